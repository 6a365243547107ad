/*
 * Exposes bridge methods to page JavaScript so a web page hosted in a fragment can open a payment
 * link in an external app, launch a WeChat mini program, or report a window close. The fragment is
 * held only weakly, and the activity, WeChat API, view model and web view are all derived from
 * that reference, so each accessor may return null once the fragment is gone. Toasts are launched
 * on the activity's lifecycleScope rather than shown directly on the calling thread.
 */
package app.jsbridge

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.WebView
import com.norvovia.ui.web.BaseWebViewFragment
import com.norvovia.ui.web.tbs.BaseTbsWebViewFragment
import com.norvovia.viewmodel.BaseWebViewViewModel
import common.AppContextHolder
import webagent.WebPageHolder
import common.AppLogger
import common.ToastUtils
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * fragment js 实现
 */
class FragmentJsInterface(fragment: Fragment) {

    /**
     * A weak reference keeps this bridge, which the WebView retains, from holding the fragment
     * alive.
     */
    private val fragmentRef: WeakReference<Fragment> = WeakReference(fragment)

    val fragment: Fragment? get() = fragmentRef.get()

    /**
     * Resolved once on first read; if the fragment is detached at that moment, null stays cached
     * for the life of this object.
     */
    private val activityLazy = lazy { fragmentRef.get()?.activity }
    val activity: FragmentActivity? get() = activityLazy.value

    /**
     * Built at most once; if the activity is finishing on first access, the cached value stays
     * null.
     */
    private val wxApiLazy: Lazy<IWXAPI?> = lazy {
        if (activity?.isFinishing == true) return@lazy null
        AppLogger.log(TAG, "mWeChatAPI")
        WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true)
    }

    val wxApi: IWXAPI? get() = wxApiLazy.value

    /**
     * 统一获取 ViewModel
     */
    val viewModel: BaseWebViewViewModel?
        get() {
            val fragment = fragmentRef.get() ?: return null
            // A fresh provider on each read still returns the same instance while the fragment's
            // ViewModelStore lives.
            return ViewModelProvider(fragment)[BaseWebViewViewModel::class.java]
        }

    /**
     * 获取 BaseWebViewFragment 中的 WebView 封装
     */
    val baseWebView: WebPageHolder?
        get() = (fragmentRef.get() as? BaseWebViewFragment<*, *>)?.webViewAgent

    /**
     * Null unless the fragment is a BaseTbsWebViewFragment.
     */
    val tbsWebView: WebView?
        get() = (fragmentRef.get() as? BaseTbsWebViewFragment<*, *>)?.webView


    /**
     * 非 Prod 渠道下提示 closeWindow 事件
     */
    @JavascriptInterface
    fun closeWindow() {
        if ("exampleProd".contains("Prod")) return
        activity?.lifecycleScope?.launch {
            ToastUtils.show("closeWindow事件")
        }
    }


    /**
     * 拉卡拉支付链接跳转支付宝
     */
    @JavascriptInterface
    fun jumpAlipay(prePayTn: String?) {
        // Null or empty links are ignored without building an intent.
        if (prePayTn.isNullOrEmpty()) return
        // 跳转支付
        val intent = Intent()
        intent.setAction(Intent.ACTION_VIEW)
        val data = Uri.parse(prePayTn)
        intent.setData(data)
        // The browsable category limits matches to activities that accept links opened from a
        // browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        // Clearing component and selector leaves only the URI and category to pick the target app.
        intent.setComponent(null)
        intent.setSelector(null)
        try {
            // If the activity is null, nothing starts but the log line below still runs.
            activity?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.show("您还未安装支付宝客户端")
            // Returning here means the log only records links whose launch did not throw.
            return
        }
        AppLogger.log(TAG, "lakala-jumpAlipay prePayTn: $data")
        if ("exampleProd".contains("Prod")) return
        activity?.lifecycleScope?.launch {
            ToastUtils.show("跳转拉卡拉支付宝小程序支付")
        }
    }


    /*
    * userName 小程序ID
    * path  小程序页面
    * universalLink 跳回url
    * miniprogramType  小程序版本
    * */
    @JavascriptInterface
    fun jumpWxApplet(userName: String, path: String, universalLink: String, miniprogramType: Int) {
        val context = AppContextHolder.getAppContext()

        // Created per call from the application context, separate from the cached wxApi.
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")


        if (api.isWXAppInstalled) {
            // 微信已安装，拉起小程序
            val req = WXLaunchMiniProgram.Req()
            req.userName = userName
            req.path = path
            req.miniprogramType = miniprogramType
            // Only userName, path and miniprogramType are sent with the request.
            api.sendReq(req)
        } else {

            if ("exampleProd".contains("Prod")) return
            activity?.lifecycleScope?.launch {
                ToastUtils.show("没有检测到安装微信")
            }
        }
    }


    companion object {

        /**
         * Prefixes log lines from both WeChat API creation and jumpAlipay.
         */
        const val TAG = "NewAndroidInterface ==>"
    }

}

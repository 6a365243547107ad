/*
 * Exposes native Android features to H5 pages as a JavaScript bridge: each @JavascriptInterface
 * method takes strings from page script, parses JSON where needed, and passes the work to session
 * storage, the WeChat and Alipay SDKs, permission requests, QR scanning or navigation. The WebView
 * calls these methods on its own bridge thread, so most UI work is moved onto the activity's or
 * fragment's lifecycleScope on the main thread. Results go back to the page by two routes: the
 * jsDispatcher of a BaseWebViewFragment's webViewAgent, and evaluateJavascript on a
 * BaseTbsWebViewFragment's webView; only the route matching the hosting fragment type is non-null.
 * The fragment is held weakly, and its ViewModel carries the region between a scan request and its
 * result. The scan launchers are registered in field initializers, so the object must be built
 * while the fragment is still being created.
 */
package app.jsbridge

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.view.KeyEvent
import android.view.MotionEvent
import android.webkit.JavascriptInterface
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.jpush.android.api.JPushInterface
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.vzan.lib_base.bean.MessageEvent
import com.norvovia.R
import com.norvovia.bean.H52PangolinPageUIBean
import com.norvovia.bean.H5ShareImage2WeChatBean
import com.norvovia.bean.H5ShareUrl2WeChatBean
import com.norvovia.bean.JsGo2AgentCenterBean
import com.norvovia.bean.MerchantTransferDataBean
import com.norvovia.bean.ScanHomeQrCodeBean
import com.norvovia.ui.HomeActivity
import com.norvovia.ui.web.BaseWebViewFragment
import com.norvovia.ui.web.H5HomeFragment
import com.norvovia.ui.web.TbsH5HomeFragment
import com.norvovia.ui.web.tbs.BaseTbsWebViewFragment
import com.norvovia.uploadtool.LogUploadInfoUtils
import com.norvovia.utils.IntentUtils
import com.norvovia.utils.JPushNotificationUtils
import com.norvovia.utils.StatusBarUtil
import com.norvovia.utils.TeenModeManager
import com.norvovia.utils.WebViewConfig
import com.norvovia.utils.deleteLocalStorageKey
import com.norvovia.viewmodel.BaseWebViewViewModel
import common.AppContextHolder
import permissions.PermissionRequest
import resources.ColorResources
import resources.StringResources
import tabs.TabRefreshable
import interceptors.PermissionTipInterceptor
import common.AppLogger
import common.EventBusHelper
import common.ImageSaver
import common.JsonHelper
import common.SpanHelper
import common.ThrottleHelper
import common.ToastUtils
import common.UserSession
import common.WeChatShareHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.json.JSONTokener
import dialogs.AuthDialog
import java.lang.ref.WeakReference

/**
 * H5 JavaScript Bridge Interface
 *
 * This interface provides native Android functionality to JavaScript running in WebView.
 * Each @JavascriptInterface method is callable from H5 pages.
 */
class WebAndroidInterface(fragment: Fragment) {

    companion object {
        /**
         * Prefix shared by every AppLogger call in this bridge.
         */
        const val TAG = "NewAndroidInterface ==>"
    }

    /**
     * 使用弱引用防止内存泄漏
     */
    private val fragmentRef: WeakReference<Fragment> = WeakReference(fragment)


    /**
     * 懒加载当前Fragment关联的Activity实例
     */
    private val activity: FragmentActivity? by lazy {
        // Resolved once, on first use, and then kept: if the fragment is detached or collected at
        // that moment, the value stays null for the life of this object, and every method that
        // needs an activity quietly does nothing.
        fragmentRef.get()?.activity
    }

    // ===== Activity Result 启动器 =====
    /**
     * 扫描二维码结果启动器
     */
    private val mScanLauncher: ActivityResultLauncher<Intent> =
        fragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            result.data?.getStringExtra("scan_result")?.let { scanResult ->
                AppLogger.d(TAG, "mScanLauncher1 $scanResult")
                // The upload is wrapped so that a failure in LogUploadInfoUtils cannot stop the
                // scan text from reaching the page below.
                try {
                    AppLogger.d(TAG, "mScanLauncher2 $scanResult")
                    val extraData =
                        "&view=StoreActivity&type=REQUEST_RESULT_VERIFICATION_CODE: $result"
                    LogUploadInfoUtils.uploadInfo(
                        7009,
                        "0",
                        0,
                        extraData
                    )
                } catch (e: Exception) {
                    AppLogger.i(TAG, "mScanLauncher3 error = ${e.message}")
                }
                AppLogger.d(TAG, "mScanLauncher5 $scanResult")
                // The result is sent on both bridge routes; the route whose fragment type does not
                // match yields null and is skipped.
                getWebViewBridge()?.jsDispatcher?.dispatch("scanQRCodeCallback", scanResult)

                // 扫码结果以JS字符串字面量传入
                getWebView()?.evaluateJavascript(
                    "javascript:scanQRCodeCallback(${JSONObject.quote(scanResult)})",
                    null
                )
            }
        }

    /**
     * 扫描宝贝绑定二维码结果启动器
     */
    private val mScanBindLauncher: ActivityResultLauncher<Intent> =
        fragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            result.data?.getStringExtra("scan_result")?.let { scanResult ->
                AppLogger.d(TAG, "mScanBindLauncher $scanResult")
                // The bind-scan result is not sent to the page; it goes to the fragment-scoped
                // BaseWebViewViewModel, which handles it in bindScanCode.
                getViewModel()?.bindScanCode(scanResult)
            }
        }

    /**
     * 扫描主题二维码结果启动器
     */
    internal val mScanTopicLauncher: ActivityResultLauncher<Intent> =
        fragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            result.data?.getStringExtra("scan_result")?.let { scanResult ->
                AppLogger.d(TAG, "mScanTopicLauncher $scanResult")
                // This launcher is the only one that is internal rather than private, so code
                // outside this class that is given the bridge, as onScanCodeTopic does, can start
                // it.
                getViewModel()?.scanTopic(scanResult)
            }
        }

    /**
     * 扫描代理结果启动器
     */
    private val mScanAgentLauncher: ActivityResultLauncher<Intent> =
        fragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            result.data?.getStringExtra("scan_result")?.let { scanResult ->
                fragmentRef.get()?.let { fragment ->
                    val region = getViewModel()?.getRegion()
                    // 使用安全调用（?.）避免空指针异常
                    // 使用 let 确保所有参数都不为空
                    getViewModel()?.let { viewModel ->
                        region?.let { regionValue ->
                            viewModel.scanBindAgent(fragment, scanResult, regionValue)
                        }
                    }
                }
            }
        }

    // ===== 延迟初始化组件 =====
    /**
     * 微信API实例
     */
    private val weChatApi: IWXAPI? by lazy {
        // If the activity is already finishing on first access, the API stays null for good, and
        // wxNativeBridge then treats the supported WeChat API level as 0.
        if (activity?.isFinishing == true) return@lazy null
        AppLogger.d(TAG, "mWeChatAPI")
        // The third argument asks the WeChat SDK to check the app signature when it creates the
        // API.
        WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true)
    }

    // ===== 辅助函数 =====
    /**
     * 获取当前Fragment
     */
    fun getFragment(): Fragment? = fragmentRef.get()

    /**
     * 模拟生成点击事件
     */
    fun simulateClick(x: Float, y: Float) {
        // Builds a synthetic tap from a down event and an up event, and feeds both straight into
        // the web view's touch handling.
        AppLogger.d(TAG, "simulateClick x = $x, y = $y")
        // Tries the TBS web view first and then the holder's web view, and returns when neither
        // fragment type hosts one.
        val view = getWebView() ?: getWebViewBridge()?.webViewHolder?.webView ?: return
        // Down and up share one timestamp, so the pair reads as an instant tap at (x, y) in view
        // coordinates; the trailing 0 is the meta state.
        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()

        val downEvent = MotionEvent.obtain(
            downTime,
            eventTime,
            MotionEvent.ACTION_DOWN,
            x,
            y,
            0
        )

        val upEvent = MotionEvent.obtain(
            downTime,
            eventTime,
            MotionEvent.ACTION_UP,
            x,
            y,
            0
        )

        AppLogger.d(TAG, "simulateClick dispatchTouchEvent 开始 x = $x, y = $y")
        // Down must arrive before up for the view to treat the pair as a click.
        view.dispatchTouchEvent(downEvent)
        view.dispatchTouchEvent(upEvent)
        AppLogger.d(TAG, "simulateClick dispatchTouchEvent 结束 x = $x, y = $y")
        // Events from MotionEvent.obtain come from a pool, so both are recycled after dispatch and
        // must not be touched again.
        downEvent.recycle()
        upEvent.recycle()
        AppLogger.d(TAG, "simulateClick dispatchTouchEvent 完成 x = $x, y = $y")
    }

    /**
     * Returns null once the fragment is gone.
     */
    fun getViewModel(): BaseWebViewViewModel? {
        // A ViewModelProvider scoped to the fragment returns the same instance on every call, so a
        // region set by one bridge method is still there when a scan launcher reads it later.
        return fragmentRef.get()?.let { fragment ->
            ViewModelProvider(fragment)[BaseWebViewViewModel::class.java]
        }
    }

    /**
     * 获取WebPageHolder实例
     */
    fun getWebViewBridge() = (fragmentRef.get() as? BaseWebViewFragment<*, *>)?.webViewAgent

    /**
     * Non-null only when the host is a BaseTbsWebViewFragment; getWebViewBridge covers
     * BaseWebViewFragment, which is why callers try both.
     */
    fun getWebView() = (fragmentRef.get() as? BaseTbsWebViewFragment<*, *>)?.webView

    /**
     * 跳转到主播中心
     */
    @JavascriptInterface
    fun Go2AgentCenter(text: String?) {
        AppLogger.d(TAG, "Go2AgentCenter")
        // Null, empty or unparseable input, or a missing encryptedUid, all end the call without
        // any feedback to the page.
        val params = text ?: return
        if (params.isEmpty()) return
        val data = try {
            JsonHelper.gson().fromJson(params, JsGo2AgentCenterBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: return
        if (data.encryptedUid.isNullOrEmpty()) {
            return
        }
        // The uid is saved on the bridge thread before the agent-centre action is queued on the
        // main thread.
        UserSession.saveEncryptedUid(data.encryptedUid)
        activity?.lifecycleScope?.launch { JsBridgeActions.OpenAgentCenterAction(data, activity!!).execute() }
    }

    @JavascriptInterface
    fun addCustomCookies(customCookies: String?) {
        AppLogger.d(TAG, "addCustomCookies")
        // The cookie string is handed to UserSession as received, null included, without parsing.
        UserSession.addCustomCookies(customCookies)
    }

    @JavascriptInterface
    fun appLog(msg: String?) {
        // Only writes the page's message to the debug log.
        AppLogger.d(TAG, "appLog msg = $msg")
    }

    @JavascriptInterface
    fun appclickEvent(msg: String?) {
        AppLogger.d(TAG, "appclickEvent msg = $msg")
        // A null msg does nothing; otherwise the text has to be a JSON object for JSONObject to
        // accept it.
        msg?.let {
            val json = JSONObject(msg)
            val x = json.optString("x")
            val y = json.optString("y")
            // 1. 立即模拟点击（第一优先级）
            activity?.lifecycleScope?.launch {
                // This runs on the main thread through lifecycleScope, as touch dispatch to a view
                // requires; the synthetic tap is sent first, and only then is the page notified by
                // event name.
                simulateClick(-10f, -10f)

                val eventName = "_clickFirstPlay"
                AppLogger.i("H5Log", eventName)
                // Upload errors are swallowed so that the event still reaches the page on both
                // routes below.
                try {
                    LogUploadInfoUtils.uploadInfo(7100, "0", 0, "&event=$eventName")
                } catch (e: Exception) {

                }
                // 2. 通过WebPageHolder通知
                getWebViewBridge()?.jsDispatcher?.dispatchEvent(eventName)

                // 3. 直接通过WebView调用
                getWebView()?.evaluateJavascript("javascript:$eventName()", null)
            }

        }
    }

    @JavascriptInterface
    fun cleanEncryptedUid() {
        AppLogger.d(TAG, "cleanEncryptedUid")
        // A new main-thread scope is used because the web views may only be touched on the main
        // thread. The order is: clear the session uid, remove Authorization from page storage on
        // either view kind, post event 655366, then finish the activity.
        CoroutineScope(Dispatchers.Main).launch {
            UserSession.saveEncryptedUid("")
            val webView = getWebViewBridge()?.webViewHolder?.webView
            if (webView != null) {
                webView.deleteLocalStorageKey("Authorization")
            }
            val view = getWebView()
            if (view != null) {
                view.evaluateJavascript("localStorage.removeItem('Authorization');", null)
            }
            EventBusHelper.post(MessageEvent<Any>(655366, null))
            activity?.finish()
        }
    }

    @JavascriptInterface
    fun cleanToken() {
        // Clears the token by saving an empty string; this runs directly on the bridge thread.
        UserSession.saveToken("")
    }

    @JavascriptInterface
    fun cleanZbid() {
        UserSession.saveZbid("")
    }

    @JavascriptInterface
    fun copyText(text: String?) {
        AppLogger.d(TAG, "copyText text = $text")
        // A null or empty text only shows a toast; the clipboard is left unchanged.
        if (text.isNullOrEmpty()) {
            ToastUtils.showToast("无内容可复制")
            return
        }
        try {
            // The application context is used, so copying still works when the fragment's activity
            // is gone.
            val clipboardManager = AppContextHolder
                .getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            // 检查剪贴板服务可用性
            if (clipboardManager == null) {
                ToastUtils.showToast("复制失败：剪贴板服务不可用")
                return
            }
            // 创建并设置剪贴板数据
            val clip = ClipData.newPlainText("Copied Text", text)
            clipboardManager.setPrimaryClip(clip)
            // 保存复制内容（失败不影响主流程）
            clip?.let {
                try {
                    UserSession.saveCopiedText(text)
                } catch (e: Exception) {
                    // 保存失败不影响用户操作，静默处理
                }
            }
            ToastUtils.showToast("复制成功.")
        } catch (e: SecurityException) {
            AppLogger.i(TAG, "copyText SecurityException text = $text e = ${e.message}")
            ToastUtils.showToast("复制失败：权限不足")
        } catch (e: IllegalStateException) {
            AppLogger.i(TAG, "copyText IllegalStateException text = $text e = ${e.message}")
            ToastUtils.showToast("复制失败：剪贴板状态异常")
        } catch (e: Exception) {
            AppLogger.i(TAG, "copyText Exception text = $text e = ${e.message}")
            ToastUtils.showToast("复制失败，请稍后重试")
        }

    }

    @JavascriptInterface
    fun doShareBase64Image2WeChat(base64: String?) {
        AppLogger.d(TAG, "doShareBase64Image2WeChat base64 = $base64")
        // Empty data only shows a toast; decoding runs on Dispatchers.IO, and the action receives
        // that IO coroutine scope.
        if (base64.isNullOrEmpty()) {
            ToastUtils.showToast("图片为空")
            return
        }
        if (activity == null) return
        activity?.lifecycleScope?.launch(Dispatchers.IO) {
            JsBridgeActions.DecodeBase64ImageAction(base64).execute(this)
        }
    }

    @JavascriptInterface
    fun doShareImage2WeChat(json: String?) {
        AppLogger.d(TAG, "doShareImage2WeChat json = $json")
        // A null json becomes an empty string; Gson parses that as null, which the check below
        // treats the same as a missing imageUrl.
        val default = json ?: ""
        val data = try {
            JsonHelper.gson().fromJson(default, H5ShareImage2WeChatBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (data == null || data.imageUrl.isNullOrEmpty()) {
            ToastUtils.showToast("图片链接为空")
            return
        }
        activity?.lifecycleScope?.launch { JsBridgeActions.ShareImageToWeChatAction(data).execute() }
    }

    @JavascriptInterface
    fun doShareUrl2WeChat(json: String?) {
        AppLogger.d(TAG, "doShareUrl2WeChat json = $json")
        // Same handling as doShareImage2WeChat: null or bad JSON ends as a null bean, which the
        // url check rejects with a toast.
        val default = json ?: ""
        val data = try {
            JsonHelper.gson().fromJson(default, H5ShareUrl2WeChatBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (data == null || data.url.isNullOrEmpty()) {
            ToastUtils.showToast("链接为空")
            return
        }

        activity?.lifecycleScope?.launch { JsBridgeActions.ShareUrlToWeChatAction(data).execute() }
    }

    @JavascriptInterface
    fun fileDownloadAction(url: String?) {
        // Does nothing without an activity; FileDownloadHelper receives the url as given, null
        // included.
        activity?.let { activity ->
            FileDownloadHelper.downloadAndOpen(activity, url)
        }
    }

    @JavascriptInterface
    fun getCustomCookies(): String {
        AppLogger.d(TAG, "getCustomCookies")
        // Returns synchronously to page script; if UserSession throws, the page gets the text {}
        // instead of an error.
        return try {
            val result = UserSession.getCustomCookies()
            AppLogger.d(TAG, "getCustomCookies success")
            result
        } catch (e: Exception) {
            AppLogger.i(TAG, "getCustomCookies 失败 e = ${e.message}")
            // 发生异常时返回空的JSON对象
            "{}"
        }
    }

    /**
     * 获取底部导航栏高度（单位：dp）
     * @return 底部导航栏高度（dp），无导航栏则返回0
     */
    @JavascriptInterface
    fun getNavigationBarHeight(): Int {
        // Looks up the platform dimen navigation_bar_height by name, and an id of 0 means the
        // platform defines none, which gives 0. This is the configured size, whether or not a bar
        // is on screen now.
        try {
            // 获取导航栏高度资源ID
            val resourceId = AppContextHolder.getContext().resources.getIdentifier(
                "navigation_bar_height", "dimen", "android"
            )
            // 获取导航栏高度（单位：px）
            val navBarPx = if (resourceId > 0) {
                AppContextHolder.getContext().resources.getDimensionPixelSize(resourceId)
            } else {
                0
            }
            AppLogger.d(TAG, "getNavigationBarHeight height = $navBarPx")
            return StatusBarUtil.pxToDp(AppContextHolder.getContext(), navBarPx)
        } catch (e: Exception) {
            AppLogger.i(TAG, "getNavigationBarHeight err = ${e.message}")
            e.printStackTrace()
            return 0
        }
    }

    /**
     * 获取状态栏高度（单位：dp），获取失败时返回35
     */
    @JavascriptInterface
    fun getStatusBarHeight(): Int {
        AppLogger.d(TAG, "getStatusBarHeight")
        val pxHeight = WebViewConfig.dp2px(AppContextHolder.getContext(), 35f)
        AppLogger.d(TAG, "getStatusBarHeight pxHeight = $pxHeight")
        // Falls back to 35 when there is no activity or the lookup throws; otherwise the
        // activity's status bar height in px is passed through StatusBarUtil.pxToDp.
        val height = try {
            activity?.let { StatusBarUtil.pxToDp(AppContextHolder.getContext(), StatusBarUtil.getStatusBarHeight(it)) }
                ?: 35
        } catch (e: Exception) {
            35
        }
        AppLogger.d(TAG, "getStatusBarHeight height = $height")
        return height
    }

    @JavascriptInterface
    fun go2watchShortPlay() {
        AppLogger.d(TAG, "go2watchShortPlay")
        // Closes the topic live view through CloseTopicLiveAction on the main thread, using the
        // activity held by this bridge.
        activity?.lifecycleScope?.launch { JsBridgeActions.CloseTopicLiveAction(activity!!).execute() }
    }

    @JavascriptInterface
    fun goBack() {
        AppLogger.d(TAG, "goBack")
        activity?.lifecycleScope?.launch {
            // In HomeActivity, back is sent to whichever web view route exists; any other activity
            // walks its own fragment back stack.
            when (activity) {
                is HomeActivity -> {
                    getWebViewBridge()?.handleBack(KeyEvent.KEYCODE_BACK)
                    getWebView()?.goBack()
                }

                else -> {
                    activity?.let {
                        val fm = it.supportFragmentManager
                        // With 2 entries a pop leaves 1 and the activity stays open; with 1 or 0
                        // entries the activity finishes instead.
                        if (fm.backStackEntryCount > 1) {
                            // 多于1个时：弹出一个层级
                            fm.popBackStack()
                        } else {
                            // 仅剩一个或无页面时：退出Activity
                            activity?.finish()
                        }
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun goHome() {
        AppLogger.d(TAG, "goHome")
        activity?.lifecycleScope?.launch {
            when (activity) {
                is HomeActivity -> {
                    // For the two home fragment types, the tag is reset through whichever base
                    // class the fragment extends; any other fragment or activity posts event
                    // 655377 with ShopMain.
                    when (getFragment()) {
                        is H5HomeFragment -> {
                            (getFragment() as? BaseWebViewFragment<*, *>)?.onTagChanged("")
                            (getFragment() as? BaseTbsWebViewFragment<*, *>)?.onTagChanged("")
                        }

                        is TbsH5HomeFragment -> {
                            (getFragment() as? BaseWebViewFragment<*, *>)?.onTagChanged("")
                            (getFragment() as? BaseTbsWebViewFragment<*, *>)?.onTagChanged("")
                        }

                        else -> EventBusHelper.post(MessageEvent<Any>(655377, "ShopMain"))
                    }
                }

                else -> EventBusHelper.post(MessageEvent<Any>(655377, "ShopMain"))
            }
        }
    }

    //去通知权限设置页
    @JavascriptInterface
    fun goToAppNotificationSettings() {
        // Uses the application context, so it works even when no activity is attached.
        JPushInterface.goToAppNotificationSettings(AppContextHolder.getContext())
    }

    @JavascriptInterface
    fun isCanShareWeChat(): Boolean {
        // Answered synchronously to page script.
        val result = WeChatShareHelper.isCanShare()
        AppLogger.d(TAG, "isCanShareWeChat result = $result")
        return result
    }

    /**
     * 接收订单的通道是否开启
     */
    @JavascriptInterface
    fun isNotificationEnabled(): Int {
        // Returns 1 or 0 rather than a Boolean, so the page receives a number.
        return if (JPushNotificationUtils.isOrderJPushChannelEnable(AppContextHolder.getContext())) 1 else 0
    }

    @JavascriptInterface
    fun jumpAlipay(prePayTn: String?) {
        // Null or empty input is ignored.
        if (prePayTn.isNullOrEmpty()) return
        Intent().setAction(Intent.ACTION_VIEW)
        // prePayTn is parsed as the whole URI, so the page has to pass a complete scheme link.
        val uri = Uri.parse(prePayTn)
        try {
            activity?.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            // When no installed app handles the URI, ActivityNotFoundException is caught, a
            // fallback action runs on a new main-thread scope, and the log line below is skipped.
            CoroutineScope(Dispatchers.Main).launch { JumpAlipayFallbackAction().execute() }
            return
        }
        AppLogger.d(TAG, "lakala-jumpAlipay prePayTn: $uri")
        if (!"alvodorProd".contains("Prod")) {
            activity?.lifecycleScope?.launch { JsBridgeActions.ReportAlipayMiniProgramAction().execute() }
        }
    }

    @JavascriptInterface
    fun jumpToAgentAction(url: String?) {
        AppLogger.d(TAG, "jumpToAgentAction url = $url")
        // The url is passed through unchecked, null included, to an action that runs on the main
        // thread.
        activity?.lifecycleScope?.launch { JsBridgeActions.OpenAgentPageWithAgentIdAction(url, activity!!).execute() }
    }

    @JavascriptInterface
    fun jumpToAgentApplyAction(url: String?) {
        AppLogger.d(TAG, "jumpToAgentApplyAction url = $url")
        // Same pattern as jumpToAgentAction, but the action works with the uid form of the agent
        // page.
        activity?.lifecycleScope?.launch { JsBridgeActions.OpenAgentPageWithUidAction(url, activity!!).execute() }
    }

    /**
     * 拉起支付宝小程序（需要传 prePayTn）
     */
    @JavascriptInterface
    fun jumpToAliPayByMiniProgram(prePayTn: String?) {
        AppLogger.d(TAG, "jumpToAliPayByMiniProgram prePayTn = $prePayTn")
        if (prePayTn.isNullOrEmpty()) return
        // If Alipay is missing, the user is sent to the Alipay download page in the app's H5
        // activity and the fallback action runs; no payment link is launched.
        if (!WebViewConfig.isAlipayInstalled(AppContextHolder.getContext())) {

            activity?.let {
                IntentUtils.startH5TopicLiveActivity(
                    context = it,
                    h5TopicUrl = "https://d.alipay.com"
                )
            }
            CoroutineScope(Dispatchers.Main).launch { JumpAlipayFallbackAction().execute() }
            return
        }
        val returnUrl = "alvodor://"
        var finaleTn = prePayTn
        if (prePayTn.contains("&thirdPartSchema=")) {
            finaleTn = prePayTn.replace("&thirdPartSchema=", "&thirdPartSchema=$returnUrl")
        } else {
            finaleTn += "&thirdPartSchema=$returnUrl"
        }

        activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(finaleTn)))
        AppLogger.d(TAG, "jumpToAliPayByMiniProgram prePayTn: $finaleTn")
    }

    /**
     * 拉起支付宝小程序（尝试传 params orderId）
     */
    @SuppressLint("UnsafeImplicitIntentLaunch")
    @JavascriptInterface
    fun jumpToAliPayByMiniProgramExt(params: String?) {
        AppLogger.d(TAG, "jumpToAliPayByMiniProgramExt params = $params")
        if (params == null) return
        // optString gives an empty string for a missing key, so the isNullOrEmpty check below also
        // catches an absent prePayTn.
        val json = JSONObject(params)
        val prePayTn = json.optString("prePayTn")
        val orderId = json.optString("orderId")
        if (prePayTn.isNullOrEmpty()) return
        if (!WebViewConfig.isAlipayInstalled(AppContextHolder.getContext())) {
            activity?.let {
                IntentUtils.startH5TopicLiveActivity(
                    context = it,
                    h5TopicUrl = "https://d.alipay.com"
                )
            }

            CoroutineScope(Dispatchers.Main).launch { JumpAlipayExtFallbackAction().execute() }

            return
        }

        // WebViewConfig.orderId is a shared field that every payment entry point in this class
        // overwrites. Here it is set only after the Alipay check passes.
        WebViewConfig.orderId = orderId
        val returnUrl = "alvodor://"
        var finaleTn = prePayTn

        if (prePayTn.contains("&thirdPartSchema=")) {
            finaleTn = prePayTn.replace("&thirdPartSchema=", "&thirdPartSchema=$returnUrl")
        } else {
            finaleTn += "&thirdPartSchema=$returnUrl"
        }

        activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(finaleTn)))
        AppLogger.d(
            TAG, "jumpToAliPayByMiniProgramExt orderId: $orderId, prePayTn: $finaleTn"
        )
    }

    /**
     * 唤起微信小程序
     * username : 微信小程序username
     * path : 拉起的微信小程序的path
     * miniprogramType : 拉起小程序版本 0-正式版 1-开发版 2-体验版
     * orderId : 订单号
     */
    @JavascriptInterface
    fun jumpToMiniProgramPay(params: String?) {
        AppLogger.d(TAG, "jumpToMiniProgramPay params = $params")
        params?.let {
            val json = JSONObject(params)
            val userName = json.optString("username")
            val path = json.optString("path")
            // A missing miniprogramType defaults to 0, the release version in the list above.
            val miniprogramType = json.optInt("miniprogramType", 0)
            val orderId = json.optString("orderId")
            // The orderId is stored before sending, even when it is empty.
            WebViewConfig.orderId = orderId

            // 通过WXAPIFactory工厂获取IWXAPI的实例
            val mWeChatAPI =
                WXAPIFactory.createWXAPI(AppContextHolder.getContext(), "YOUR_WECHAT_APP_ID")

            // extData is always sent as an empty string here, unlike in toWebChatMiniProgram.
            val req = WXLaunchMiniProgram.Req().apply {
                this.userName = userName
                this.path = path
                this.miniprogramType = miniprogramType
                extData = ""
            }
            // 拉起微信小程序
            mWeChatAPI.sendReq(req)
        }

    }

    /**
     * 唤起微信小程序
     * userName : 微信小程序username
     * path : 拉起的微信小程序的path
     * miniprogramType : 拉起小程序版本 0-正式版 1-开发版 2-体验版
     */
    @JavascriptInterface
    fun jumpWxApplet(userName: String, path: String, universalLink: String, miniprogramType: Int) {
        // 通过WXAPIFactory工厂获取IWXAPI的实例
        val mWeixinAPI =
            WXAPIFactory.createWXAPI(AppContextHolder.getContext(), "YOUR_WECHAT_APP_ID")

        // If WeChat is not installed, the request is not sent.
        if (mWeixinAPI.isWXAppInstalled) {
            // 创建WXLaunchMiniProgram.Req实例
            val req = WXLaunchMiniProgram.Req().apply {
                this.userName = userName
                this.path = path
                this.miniprogramType = miniprogramType
            }
            // 拉起微信小程序
            mWeixinAPI.sendReq(req)
        } else {
            if (!"alvodorProd".contains("Prod")) {
                activity?.lifecycleScope?.launch { JumpWxAppletFallbackAction().execute() }
            }
        }

    }

    @JavascriptInterface
    fun logoutApp() {
        AppLogger.d(TAG, "logoutApp")
        activity?.let {
            // Logout goes through IntentUtils with the current activity; without one, nothing
            // happens.
            IntentUtils.logout(it)
        }
    }

    @JavascriptInterface
    fun nativeWeChatPay(params: String?) {
        AppLogger.d(TAG, "nativeWeChatPay params = $params")
        // A null params does nothing; otherwise the JSON keys are copied into PayReq under
        // WeChat's lowercase names, with package going to packageValue.
        if (params != null) {
            val json = JSONObject(params)
            val mWeixinAPI = WXAPIFactory.createWXAPI(
                AppContextHolder.getContext(),
                "YOUR_WECHAT_APP_ID"
            )
            // Without WeChat, only a toast is shown and orderId is left unchanged.
            if (!mWeixinAPI.isWXAppInstalled) {
                ToastUtils.showToast("您还未安装微信客户端")
            } else {
                val req = PayReq()
                req.appId = json.optString("appid")
                req.partnerId = json.optString("partnerid")
                req.prepayId = json.optString("prepayid")
                req.packageValue = json.optString("package")
                req.nonceStr = json.optString("noncestr")
                req.timeStamp = json.optString("timestamp")
                req.sign = json.optString("paysign")
                // orderId is stored only on the path that actually sends the pay request.
                WebViewConfig.orderId = json.optString("orderId")
                AppLogger.d(
                    TAG,
                    "nativeWeChatPay params = $params , orderId: ${WebViewConfig.orderId}"
                )
                mWeixinAPI.sendReq(req)
            }
        }
    }

    /**
     * 申请相机权限后扫码
     */
    fun requestScanPermission() {
        AppLogger.d(TAG, "getJurisdiction")
        // Not callable from page script; scanQrCode and scanHomeQrCode use it. A denial ends
        // silently; on grant, mScanLauncher starts the scanner and the result returns to the page
        // as scanQRCodeCallback.
        val currentActivity = activity ?: return
        PermissionRequest.with(currentActivity).permissions(
            // 相机权限
            arrayOf(Manifest.permission.CAMERA)
        ).interceptor(PermissionTipInterceptor(R.string.base_web_scan_permission_request)).request a@{ permissions: List<String?>?, allGranted: Boolean ->
            if (!allGranted) {
                return@a
            }
            mScanLauncher.launch(IntentUtils.startQRCodeScan(currentActivity))
        }
    }

    @JavascriptInterface
    fun onScanCodeBind() {
        AppLogger.d(TAG, "onScanCodeBind")
        // Moves to the main thread because the permission request shows UI; on grant, the scan
        // result goes to the ViewModel through mScanBindLauncher.
        activity?.lifecycleScope?.launch {
            activity?.let {
                PermissionRequest.with(it)
                    .permissions(arrayOf(Manifest.permission.CAMERA))
                    .interceptor(PermissionTipInterceptor(R.string.base_web_scan_permission_request))
                    .request { _: List<String?>?, allGranted: Boolean ->
                        if (allGranted) {
                            mScanBindLauncher.launch(IntentUtils.startQRCodeScan(it))
                        }
                    }
            }
        }
    }

    /**
     * 扫码绑定代理
     */
    @JavascriptInterface
    fun onScanCodeBindAgent(region: String, register: Boolean?) {
        // The region is stored in the ViewModel before camera permission is asked for, because
        // mScanAgentLauncher reads it back when the scan returns and does nothing when it is null.
        AppLogger.d(TAG, "scanHomeQrCode")
        // 使用安全调用（?.）避免空指针异常
        getViewModel()?.setRegion(region)
        getFragment()?.lifecycleScope?.launch(Dispatchers.Main) {
            activity?.let { activity ->
                PermissionRequest.with(activity)
                    .permissions(arrayOf(Manifest.permission.CAMERA))
                    .interceptor(PermissionTipInterceptor(R.string.base_web_scan_permission_request))
                    .request { _: List<String?>?, allGranted: Boolean ->
                        if (allGranted) {
                            mScanAgentLauncher.launch(IntentUtils.startQRCodeScan(activity))
                        }
                    }
            }
        }
    }

    /**
     * 主题扫描
     */
    @JavascriptInterface
    fun onScanCodeTopic() {
        AppLogger.d(TAG, "onScanCodeTopic")
        // Passes this bridge to the task along with the activity; the work runs on the main
        // thread.
        activity?.lifecycleScope?.launch { ScanCodeTopicTask(activity!!, this@WebAndroidInterface).execute() }
    }

    @JavascriptInterface
    fun onTopicSubscribe() {
        AppLogger.d(TAG, "onTopicSubscribe")
        activity?.lifecycleScope?.launch {
            // The subscription is started on the main thread through the fragment's ViewModel.
            getViewModel()?.subscribeTopic()
        }
    }

    @JavascriptInterface
    fun onWeChatAuthorization() {
        // Returns early when ThrottleHelper reports a throttled call, before any dialog work is
        // queued.
        if (ThrottleHelper.isThrottled()) return
        activity?.lifecycleScope?.launch {
            val firstString =
                StringResources.getString(R.string.h5_wechat_authorization_tip_content_highlight)
            val color =
                ColorResources.getColor(R.color.login_phone_wechat_authorization_tip_content_highlight_text_color)
            val text = lazy {
                val builder = SpannableStringBuilder(
                    StringResources.getString(R.string.h5_wechat_authorization_tip_content)
                )
                // 高亮提示内容中的关键字
                val index = builder.indexOf(firstString)
                // For content abcXYZ and keyword XYZ, index is 3, so the span covers 3 to 6; if
                // the keyword is absent, start and end are both 0 and no text is coloured.
                val start = if (index < 0) 0 else index
                val end = if (index >= 0) index + firstString.length else 0
                SpanHelper.setColorSpan(builder, color, start, end)
                builder
            }.value
            // When the dialog yields a code, the reply {"code":"0","wxCode":code,"msg":""} is sent
            // to weChatAuthorizationCallback on both routes.
            AuthDialog.show(text, 1) { code: String ->
                AppLogger.i("TAG", "获取到授权码")
                val json = JSONObject()
                json.put("code", "0")
                json.put("wxCode", code)
                json.put("msg", "")
                getWebViewBridge()?.jsDispatcher?.dispatch("weChatAuthorizationCallback", json.toString())
                // The JS route places the JSON text inside single quotes, so the page receives a
                // string to parse.
                getWebView()?.evaluateJavascript("javascript:weChatAuthorizationCallback('$json')", null)
            }
        }
    }

    /**
     * 外置浏览器
     */
    @JavascriptInterface
    fun openBrowser(url: String?) {
        AppLogger.d(TAG, "openBrowser url = $url")
        // A null url leaves the intent with no data; the browser is opened only if there is an
        // activity.
        val intent = Intent(Intent.ACTION_VIEW, url?.toUri())
        activity?.startActivity(intent)
    }

    @JavascriptInterface
    fun openBusiness() {
        // The tab-opening methods all post event 655377 and differ only in the tab name they
        // carry.
        EventBusHelper.post(MessageEvent<Any>(655377, "business"))
    }

    @JavascriptInterface
    fun openHomePage() {
        EventBusHelper.post(MessageEvent<Any>(655377, "home"))
    }

    @JavascriptInterface
    fun openIntroduction() {
        EventBusHelper.post(MessageEvent<Any>(655377, "introduction"))
    }

    @JavascriptInterface
    fun openMinePage() {
        EventBusHelper.post(MessageEvent<Any>(655377, "mine"))
    }

    @JavascriptInterface
    fun openShortVideo() {
        AppLogger.d(TAG, "openShortVideo")
        // Repeated taps are throttled first, and an activity that is already finishing does not
        // open the short-video task.
        if (ThrottleHelper.isThrottled()) return
        activity?.let {
            // 检查Activity状态
            if (it.isFinishing) return
            it.lifecycleScope?.launch { OpenShortVideoTask(it).execute() }
        }
    }

    @JavascriptInterface
    fun openUrlPage(topicUrl: String?) {
        // In teen mode, the page is blocked with a toast before any activity or url check.
        if (TeenModeManager.isTopicShow()) {
            ToastUtils.showToast("当前处于青少年模式下，请勿查看敏感内容")
            return
        }
        AppLogger.d(TAG, "startTopicLivePage topicUrl = $topicUrl")
        val currentContext = activity ?: return
        topicUrl?.let {
            IntentUtils.startH5TopicLiveActivity(
                context = currentContext,
                h5TopicUrl = it
            )
        }
    }

    @JavascriptInterface
    fun openWorkPage() {
        EventBusHelper.post(MessageEvent<Any>(655377, "work"))
    }

    /**
     * 拨号
     */
    @JavascriptInterface
    fun phoneCallAction(phoneNumber: String?) {
        AppLogger.d(TAG, "phoneCallAction phoneNumber = $phoneNumber")
        if (phoneNumber != null) {
            // ACTION_DIAL with a tel: URI opens the dialer with the number filled in; the user
            // still has to press call.
            val intent = Intent(Intent.ACTION_DIAL).apply { data = "tel:$phoneNumber".toUri() }
            val currentContext = activity
            if (currentContext != null) {
                currentContext.startActivity(intent)
                return
            }
        }
        // Reached when the number is null or when there is no activity to start the dialer from.
        ToastUtils.showToast("电话号码不能为空")
    }

    @JavascriptInterface
    fun refleshPageData() {
        AppLogger.d(TAG, "refleshPageData")
        // 通过WebPageHolder通知
        getWebViewBridge()?.jsDispatcher?.dispatchEvent("refleshPageData")
        // 直接通过WebView调用（WebView 只能在主线程调用）
        activity?.lifecycleScope?.launch { getWebView()?.evaluateJavascript("javascript:refleshPageData()", null) }
    }

    /**
     * Scenarios for Permission Application
     * 权限动态申请
     */
    @JavascriptInterface
    fun requestPermissions(json: String?) {
        /**
         * 需要申请权限的传参格式如下：
         * {
         * permissions: [android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE],
         * promptMessage: "我们需要相关权限以提供服务"
         * callbackName: JS callback method name
         * }
         */
        AppLogger.d(TAG, "requestPermissions json = $json")
        // Without an activity or with empty input, the call ends without a reply to the page.
        val currentContext = activity ?: return
        if (json.isNullOrEmpty()) return
        try {
            // A JSON object sent as a quoted string, such as "{\"permissions\":[]}", is first
            // unwrapped by JSONTokener into its inner text; if the value is not a String, the
            // input is used as is.
            val cleanJson = if (json.startsWith("\"") && json.endsWith("\"")) {
                // 如果json被双引号包围，先解包装
                JSONTokener(json).nextValue() as? String ?: json
            } else {
                json
            }
            val jsonObject = JSONObject(cleanJson)
            val permissionsArray = jsonObject.optJSONArray("permissions")
            val prompt = jsonObject.optString("promptMessage", "我们需要相关权限以提供服务")
            val callbackName = jsonObject.optString("callbackName")

            // 提取权限列表
            val permissionArray = mutableListOf<String>()
            if (permissionsArray != null) {
                // Array form: each entry is taken as a permission name, in order.
                for (i in 0 until permissionsArray.length()) {
                    permissionArray.add(permissionsArray.getString(i))
                }
            } else {
                // 如果permissions是字符串而不是数组，尝试分割
                val permissionsStr = jsonObject.optString("permissions")
                if (permissionsStr.isNotEmpty()) {
                    // String form: "a,b" splits into a and b; entries are not trimmed, so "a, b"
                    // gives a space before b.
                    permissionArray.addAll(permissionsStr.split(","))
                }
            }
            // An empty list only shows a toast and starts no request.
            if (permissionArray.isEmpty()) {
                ToastUtils.showToast("权限列表为空")
                return
            }
            // 在主线程中启动权限请求
            currentContext.lifecycleScope.launch(Dispatchers.Main) {
                // The task gets the list, the prompt (which defaults to the text above), the
                // callback name (an empty string when missing) and this bridge.
                RequestPermissionsTask(currentContext, permissionArray, prompt, callbackName, this@WebAndroidInterface).execute()
            }
        } catch (e: Exception) {
            // Any parse error is only logged, and the page gets no callback.
            AppLogger.i(TAG, "requestPermissions error = ${e.message}")
        }
    }

    @JavascriptInterface
    fun saveEncryptedUid(encryptedUid: String?) {
        AppLogger.d(TAG, "saveEncryptedUid")
        // The uid is written both to the fragment's ViewModel and to UserSession, null included.
        getViewModel()?.saveEncryptedUid(encryptedUid)
        UserSession.saveEncryptedUid(encryptedUid)
    }

    @RequiresApi(26)
    @JavascriptInterface
    fun saveImageBase64(data: String?) {
        AppLogger.d(TAG, "saveImageBase64 data = $data")
        activity?.let {
            // WRITE_EXTERNAL_STORAGE is asked for first; the data is checked only after a grant,
            // so null data still triggers the permission prompt.
            PermissionRequest.with(it)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .interceptor(PermissionTipInterceptor(R.string.writePermission_permission_request))
                .request { _, allGranted: Boolean ->
                    if (!allGranted) return@request
                    if (data == null) {
                        ToastUtils.showToast("图片数据异常")
                        return@request
                    }
                    try {
                        ImageSaver.saveBase64(it, data)
                    } catch (e: Exception) {
                        ToastUtils.showToast("图片数据异常$e")
                    }
                }
        }
    }

    @JavascriptInterface
    fun saveImageUrl(url: String?) {
        AppLogger.d(TAG, "saveImageUrl url = $url")
        activity?.let {
            PermissionRequest.with(it)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .interceptor(PermissionTipInterceptor(R.string.writePermission_permission_request))
                .request { _, allGranted: Boolean ->
                    if (!allGranted) return@request
                    // 检查url有效性
                    if (url == null) return@request
                    // The url is checked after the grant, so a null url still goes through the
                    // permission prompt and then silently saves nothing.
                    ImageSaver.saveUrl(activity!!, url)
                }
        }
    }

    @JavascriptInterface
    fun saveToken(token: String?) {
        // Null is ignored, but an empty string is saved, the same way cleanToken clears the token.
        if (token == null) return
        UserSession.saveToken(token)
    }

    /**
     * 保存zbid
     */
    @JavascriptInterface
    fun saveZbid(zbid: String?) {
        // Null is ignored; any other value, empty included, replaces the stored zbid.
        AppLogger.d(TAG, "saveZbid")
        if (zbid == null) return
        UserSession.saveZbid(zbid)
    }

    /**
     * 扫描代理首页二维码
     */
    @JavascriptInterface
    fun scanHomeQrCode(json: String) {
        AppLogger.d(TAG, "scanHomeQrCode")
        val bean = try {
            // Unparseable json leaves bean null, so region is null as well.
            JsonHelper.gson().fromJson(json, ScanHomeQrCodeBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        getViewModel()?.setRegion(bean?.region)
        // Region 101 goes to the general scanner, whose result is returned to the page; any other
        // region, null included, goes to mScanAgentLauncher, which needs the region stored just
        // above.
        if (bean?.region == "101") {
            requestScanPermission()
        } else {
            getFragment()?.lifecycleScope?.launch(Dispatchers.Main) {
                activity?.let { activity ->
                    PermissionRequest.with(activity)
                        .permissions(arrayOf(Manifest.permission.CAMERA))
                        .interceptor(PermissionTipInterceptor(R.string.base_web_scan_permission_request))
                        .request { _: List<String?>?, allGranted: Boolean ->
                            if (allGranted) {
                                mScanAgentLauncher.launch(IntentUtils.startQRCodeScan(activity))
                            }
                        }
                }
            }
        }
    }

    /**
     * 扫描二维码
     */
    @JavascriptInterface
    fun scanQrCode() {
        AppLogger.d(TAG, "scanQrCode")
        // Moves to the main thread before asking for camera permission.
        getFragment()?.lifecycleScope?.launch(Dispatchers.Main) {
            requestScanPermission()
        }
    }

    @JavascriptInterface
    fun startTopicLivePage(topicUrl: String?) {
        if (TeenModeManager.isTopicShow()) {
            ToastUtils.showToast("当前处于青少年模式下，请勿查看敏感内容")
            return
        }
        AppLogger.d(TAG, "startTopicLivePage topicUrl = $topicUrl")
        val currentContext = activity ?: return
        topicUrl?.let {
            IntentUtils.startH5TopicLiveActivity(
                context = currentContext,
                h5TopicUrl = it
            )
        }
    }

    /**
     * 切换账号
     */
    @JavascriptInterface
    fun switchAccount(data: String?) {
        AppLogger.d(TAG, "switchAccount")
        if (data == null) return
        // A missing cookieVal reads as an empty string, which is still passed on to the ViewModel.
        val cookieVal = JSONObject(data).optString("cookieVal")
        getFragment()?.lifecycleScope?.launch { getViewModel()?.switchAccount(cookieVal) }

    }

    @JavascriptInterface
    fun titleShow(title: String?) {
        // The title is applied through whichever base class the fragment extends, on the main
        // thread.
        activity?.lifecycleScope?.launch(Dispatchers.Main) {
            (getFragment() as? BaseWebViewFragment<*, *>)?.showTitle(title)
            (getFragment() as? BaseTbsWebViewFragment<*, *>)?.showTitle(title)
        }
    }

    @JavascriptInterface
    fun toPangolinUIPage(json: String?) {
        AppLogger.d(TAG, "toPangolinUIPage json = $json")
        // Empty input returns before the throttle check is reached.
        if (json.isNullOrEmpty()) return
        if (ThrottleHelper.isThrottled()) return
        val data: H52PangolinPageUIBean? = try {
            JsonHelper.gson().fromJson(json, H52PangolinPageUIBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // A bean that failed to parse is still passed on as null to the action.
        activity?.lifecycleScope?.launch {
            JsBridgeActions.OpenShortPlayPageAction(data, activity!!).execute()
        }
    }

    /**
     * 调用微信SDK，唤起微信小程序
     * username : 微信小程序username
     * path : 拉起的微信小程序的path
     * miniprogramType : 拉起小程序版本 0-正式版 1-开发版 2-体验版
     */
    @JavascriptInterface
    fun toWebChatMiniProgram(params: String?) {
        // Unlike jumpToMiniProgramPay, this forwards extData from the page and leaves
        // WebViewConfig.orderId untouched.
        AppLogger.d(TAG, "jumpToMiniProgramPay params = $params")
        params?.let {
            val json = JSONObject(params)
            /**
             * 通过WXAPIFactory工厂获取IWXAPI的实例
             */
            val mWeChatAPI = WXAPIFactory.createWXAPI(
                AppContextHolder.getContext(),
                "YOUR_WECHAT_APP_ID" //appId为你在微信开放平台上申请到的APP_ID
            )

            val userName = json.optString("username")
            val path = json.optString("path")
            val extData = json.optString("extData")
            val miniprogramType = json.optInt("miniprogramType", 0)

            /**
             * 调起微信小程序
             */
            val req = WXLaunchMiniProgram.Req().apply {
                this.userName = userName
                this.path = path
                this.miniprogramType = miniprogramType
                this.extData = extData
            }
            mWeChatAPI.sendReq(req)
        }
    }

    @JavascriptInterface
    fun wxAuthFn() {
        AppLogger.d(TAG, "wxAuthFn")
        // Same highlighted prompt as onWeChatAuthorization, but it asks for a yes/no answer
        // instead of a code.
        if (ThrottleHelper.isThrottled()) return
        activity?.lifecycleScope?.launch {
            val firstString =
                StringResources.getString(R.string.h5_wechat_authorization_tip_content_highlight)
            val color =
                ColorResources.getColor(R.color.login_phone_wechat_authorization_tip_content_highlight_text_color)
            val text = lazy {
                val builder = SpannableStringBuilder(
                    StringResources.getString(R.string.h5_wechat_authorization_tip_content)
                )
                // 高亮提示内容中的关键字
                val index = builder.indexOf(firstString)
                val start = if (index < 0) 0 else index
                val end = if (index >= 0) index + firstString.length else 0
                SpanHelper.setColorSpan(builder, color, start, end)
                builder
            }.value
            // Only a true answer resets the tag, and only on a fragment that implements
            // TabRefreshable.
            val ok = AuthDialog.confirm(text)
            if (ok) {
                (getFragment() as? TabRefreshable)?.onTagChanged("")
            }
        }
    }

    @JavascriptInterface
    fun wxNativeBridge(msg: String?) {
        AppLogger.d(TAG, "wxNativeBridge msg = $msg")
        // Stops at once if the activity is finishing; a missing activity does not stop it here.
        if (activity?.isFinishing == true) return
        val json = msg ?: ""
        val data = try {
            JsonHelper.gson().fromJson(json, MerchantTransferDataBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (data == null || data.mchId.isNullOrEmpty()) {
            ToastUtils.showToast("操作失败,mchId为空！")
            return
        }
        // A null weChatApi counts as API level 0, which is below Build.OPEN_BUSINESS_VIEW_SDK_INT,
        // so the too-old toast is shown.
        if ((weChatApi?.wxAppSupportAPI ?: 0) < Build.OPEN_BUSINESS_VIEW_SDK_INT) {
            //判断微信版本是否支持商家转账功能
            ToastUtils.showToast("微信版本过低！")
            return
        }

        // 拉起微信商家转账页面
        weChatApi?.let { api ->
            val businessRequest = WXOpenBusinessView.Req()
            businessRequest.businessType = "requestMerchantTransfer"
            // Only package is URL-encoded; Uri.encode turns prepay_id=wx1&x into
            // prepay_id%3Dwx1%26x so it cannot split the query, while mchId and appId are inserted
            // as given.
            val encodedPackage = Uri.encode(data.`package`)
            businessRequest.query =
                "mchId=${data.mchId}&appId=${data.appId}&package=$encodedPackage"
            api.sendReq(businessRequest)
        }
    }
}

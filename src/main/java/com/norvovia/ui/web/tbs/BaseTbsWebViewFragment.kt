/*
 * Sets up the subclass's X5 WebView with JavaScript, DOM storage, the app's user-agent suffix and
 * two JS objects. Its clients feed the title, host and progress back to overridable hooks. Every
 * load goes through loadUrl, which normalises the URL, stores it in the view model and writes
 * session cookies before loading. The view model's load, refresh and page-data events drive loads
 * and bridge calls. Payment and mini-program results from the event bus reach the page as a JSON
 * message. The WebView is paused, resumed and destroyed along with the fragment.
 */
package com.norvovia.ui.web.tbs

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.jsbridge.FragmentJsInterface
import app.jsbridge.WebAndroidInterface
import com.norvovia.utils.WebViewConfig
import com.norvovia.viewmodel.BaseWebViewViewModel
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.vzan.lib_base.base.BaseFragment
import com.vzan.lib_base.base.BaseViewModel
import com.vzan.lib_base.bean.MessageEvent
import common.AppContextHolder
import common.AppLogger
import common.EventBusHelper
import common.UserSession
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import tabs.TabRefreshable

/**
 * A web page in the Tencent X5 (TBS) WebView of the subclass's layout, used when
 * UserSession.isTbsEnabled(): the same session cookies, JS objects ("android", "LKLWebObject"),
 * page requests of the view model and payment results as the system-WebView pages.
 */
abstract class BaseTbsWebViewFragment<VM : BaseViewModel, VB : ViewBinding> : BaseFragment<VM, VB>(), TabRefreshable {
    /**
     * Set at the end of initView and cleared in onDestroyView, so calls made outside that span
     * find null and do nothing.
     */
    var webView: WebView? = null
    private val logTag = "TbsWeb===>"

    /**
     * Always a BaseWebViewViewModel from this fragment's own store, whatever VM the subclass
     * declares. It holds the current URL and the optional cookie override.
     */
    val viewModel: BaseWebViewViewModel by lazy {
        ViewModelProvider(this).get(BaseWebViewViewModel::class.java)
    }

    val androidBridge: WebAndroidInterface by lazy { WebAndroidInterface(this) }

    val lklWebObject: FragmentJsInterface by lazy { FragmentJsInterface(this) }

    /** The X5 WebView of the layout. */
    abstract fun findWebView(): WebView

    /** The progress bar of the layout, if any. */
    open fun findProgressBar(): android.widget.ProgressBar? = null

    /** The page's title (from the page or from titleShow). */
    open fun showTitle(title: String?) {}

    open fun onPageHostChanged(host: String) {}

    override fun initView() {
        EventBusHelper.register(this)
        val view = findWebView()
        view.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            userAgentString = userAgentString + WebViewConfig.webUA
        }
        view.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Cookies are written again on every page start, which covers links and redirects
                // the page follows itself, not just loads made through loadUrl.
                syncCookies(url)
                url?.let { onPageHostChanged(Uri.parse(it).host ?: it) }
                super.onPageStarted(view, url, favicon)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                AppLogger.i(logTag, "onReceivedError ${error?.errorCode} ${error?.description} ${request?.url}")
                // A missing request also counts as main frame. Sub-resource errors are only
                // logged, so a failed image leaves the title alone.
                if (request?.isForMainFrame != false) showTitle("错误码：${error?.errorCode} ${error?.description}")
            }
        }
        view.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                showTitle(title)
            }

            override fun onProgressChanged(view: WebView?, progress: Int) {
                super.onProgressChanged(view, progress)
                findProgressBar()?.let {
                    it.progress = progress
                    it.visibility = if (progress < 100) View.VISIBLE else View.GONE
                }
            }
        }
        view.addJavascriptInterface(androidBridge, "android")
        view.addJavascriptInterface(lklWebObject, "LKLWebObject")
        webView = view
        lifecycleScope.launch { viewModel.loadUrlEvent.collect { loadUrl(it) } }
        lifecycleScope.launch { viewModel.refreshEvent.collect { reloadPage() } }
        lifecycleScope.launch { viewModel.pageDataEvent.collect { androidBridge.refleshPageData() } }
    }

    fun loadUrl(url: String?) {
        // The URL passes through replaceAppTpParam and then getDebugStr before it is stored. The
        // load then uses the view model's url, so a null result stops here.
        viewModel.setUrl(WebViewConfig.getDebugStr(WebViewConfig.replaceAppTpParam(url)))
        val target = viewModel.url ?: return
        syncCookies(target)
        webView?.loadUrl(target)
    }

    /** Loads the page's URL again (with fresh cookies). */
    fun reloadPage() {
        loadUrl(viewModel.url)
    }

    override fun onTagChanged(tag: Any) {
        super.onTagChanged(tag)
        reloadPage()
    }

    /** The session cookies for the URL's domain, as the system-WebView pages set them (the app's own pages only). */
    private fun syncCookies(url: String?) {
        // Only app pages get cookies: an empty URL or another site returns before anything is
        // written.
        if (url.isNullOrEmpty() || !WebViewConfig.isAppPage(url)) return
        val cookies = CookieManager.getInstance()
        val host = Uri.parse(url).host ?: ""
        // An empty override counts as none. For example, with extraCookie "abc" both the session
        // cookie and its app_ copy are abc; with no override they are the default cookie and the
        // user id.
        val userCookie = viewModel.extraCookie?.ifEmpty { null }
        // The leading dot in Domain also makes the cookie visible to subdomains of the host.
        cookies.setCookie(url, "${UserSession.cookieName}=${userCookie ?: UserSession.defaultCookie};Domain=.$host;path=/")
        // With no override and no user id, the app_ cookie is written with an empty value.
        cookies.setCookie(url, "app_${UserSession.cookieName}=" + (userCookie ?: UserSession.userId ?: ""))
        cookies.setCookie(url, "packagename=" + AppContextHolder.getApp().packageName)
        for (item in UserSession.customCookies.value) {
            if (item.key.isNotEmpty() && item.value.isNotEmpty()) cookies.setCookie(url, item.key + "=" + item.value)
        }
        cookies.setCookie(url, "app_zbid=" + UserSession.zbid)
        cookies.setCookie(url, "app_token=" + UserSession.token)
        cookies.flush()
    }

    /** WeChat mini-program and pay results and the Alipay return, sent to the page's channel callback. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent<Any?>) {
        // Events without data are ignored. Codes and types that match no branch also return
        // without calling the page.
        val data = messageEvent.data ?: return
        val message = JSONObject().put("type", "miniAppBackToApp")
        when {
            messageEvent.code == 655361 && data is WXLaunchMiniProgram.Resp ->
                message.put("params", data.extMsg).put("orderId", WebViewConfig.orderId)
            // For a WeChat pay response the page gets the error code as payStatus. Other response
            // types fall through to else.
            messageEvent.code == 655361 && data is PayResp && data.type == ConstantsAPI.COMMAND_PAY_BY_WX ->
                message.put("params", JSONObject().put("payStatus", data.errCode))
            // A String under this code is the Alipay return, and it is passed on with the stored
            // order id.
            messageEvent.code == 655362 && data is String ->
                message.put("params", JSONObject().put("backfromalipay", data)).put("orderId", WebViewConfig.orderId)
            else -> return
        }
        // JSONObject.quote turns the whole message into one JS string literal, so the page's
        // channel function receives it as text to parse.
        webView?.evaluateJavascript("javascript:__VzanAppChannelMessage(${JSONObject.quote(message.toString())})", null)
    }

    override fun onPause() {
        webView?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onDestroyView() {
        // Unregistering here pairs with the register call in initView, so a fragment without a
        // view gets no events.
        EventBusHelper.unregister(this)
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}

/*
 * Hosts a web page in a fragment base class. initWeb builds a fresh WebView, wraps it in a
 * WebPageHolder together with the view and chrome clients defined here, and registers three
 * JavaScript bridges on it. Every load goes through loadUrl: it rewrites the URL held by
 * BaseWebViewViewModel, writes session cookies for app pages through buildCookies, and hands the
 * final URL to the holder's controller. The view client turns load failures into text on a shared
 * error page and rebuilds the WebView after its render process dies. The chrome client handles
 * fullscreen video, console logging and the upload chooser, whose pending callback and camera file
 * stay in fragment fields until a result or cancel arrives. initView wires events from the view
 * model, AppStateHolder and EventBus, and the lifecycle overrides pause, resume and destroy
 * whichever WebView is current.
 */
package com.norvovia.ui.web

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelpay.PayResp
import com.vzan.lib_base.base.BaseFragment
import com.vzan.lib_base.base.BaseViewModel
import com.vzan.lib_base.bean.MessageEvent
import com.norvovia.R
import com.norvovia.databinding.WebErrorPageBinding
import com.norvovia.uploadtool.LogUploadInfoUtils
import com.norvovia.utils.IntentUtils
import com.norvovia.utils.MemoryUtils
import com.norvovia.utils.WebViewConfig
import com.norvovia.utils.deleteLocalStorageKey
import com.norvovia.viewmodel.BaseWebViewViewModel

import common.AppContextHolder

import webagent.CookieManagerUtils
import webagent.ExtendedWebChromeClient
import webagent.ExtendedWebViewClient
import webagent.WebPageHolder
import webagent.WebPolicy

import tabs.TabRefreshable

import app.jsbridge.FragmentJsInterface
import app.jsbridge.VideoControlInterface
import app.jsbridge.WebAndroidInterface

import common.AppLogger
import common.AppStateHolder
import common.EventBusHelper
import common.ToastUtils
import common.UserSession

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe

import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

import dialog.DialogHelper

import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Subclasses supply webContainer and may override the open hooks. webView and webViewAgent are
 * replaced together on every initWeb and cleared by destroyWebViewSafely, so any reader must
 * expect either one to be null.
 */
abstract class BaseWebViewFragment<VM : BaseViewModel, VB : ViewBinding> : BaseFragment<VM, VB>(), TabRefreshable{
    var webViewAgent: WebPageHolder? = null
    var webView: WebView? = null
    private var currentUrl: String? = null
    /**
     * onRenderProcessGone sets this flag. onResume reads it when the crash happened while the
     * fragment could not rebuild, then clears it and does a forced refresh. initWeb also clears
     * it, so a rebuild done inside the crash callback does not trigger a second one on resume.
     */
    var renderCrashed = false // 标记WebView渲染进程是否已崩溃
    /**
     * Each stored callback is answered once, with URIs or with null, before the field is replaced
     * or cleared. The answer comes from handleActivityResult, from cancelFileChooser or from a
     * newer onShowFileChooser.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var fileChooserParams: WebChromeClient.FileChooserParams? = null
    /**
     * createCameraIntent is the only place that sets cameraUri and cameraFile. hasCapturedResult
     * needs both of them to treat a result Intent without data as a photo that was taken.
     */
    private var cameraUri: Uri? = null
    private var cameraFile: File? = null
    private val logTag: String = "Web===>"

    /**
     * initWeb empties this parent and attaches the holder's view to it. It must be reachable
     * whenever initWeb runs, and that includes rebuilds after a render crash.
     */
    abstract val webContainer: ViewGroup

    /**
     * Inflated once without a parent and kept across WebView rebuilds. initWeb detaches it from
     * any earlier parent before passing it to the new holder as its error view.
     */
    private val errorPageView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.web_error_page, null)
    }

    private val errorPageBinding: WebErrorPageBinding by lazy {
        WebErrorPageBinding.bind(errorPageView)
    }
    /**
     * Registered while the fragment is being constructed, because the Activity Result API does not
     * allow registration after the fragment is created. Results go to handleActivityResult.
     */
    private val fileChooserLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handleActivityResult(result.resultCode, result.data)
    }

    /**
     * The chooser opens whether or not the permission is granted. The camera entry is offered only
     * when it is granted.
     */
    private val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            launchFileChooser(true)
        } else {
            launchFileChooser(showCamera = false)
        }
    }

    /**
     * Scoped to this fragment, so the URL and the extra cookie it holds survive WebView rebuilds.
     */
    val viewModel: BaseWebViewViewModel by lazy {
        ViewModelProvider(this).get(BaseWebViewViewModel::class.java)
    }


    /**
     * Each bridge is created once and registered again on every rebuilt WebView, under the names
     * used in initWeb.
     */
    val androidBridge: WebAndroidInterface by lazy {
        WebAndroidInterface(this)
    }

    val lklWebObject: FragmentJsInterface by lazy {
        FragmentJsInterface(this)
    }

    val pageBridge: VideoControlInterface by lazy {
        VideoControlInterface(this)
    }

    /**
     * initWeb reads this at three points: the WebView's background and layer type, the container's
     * background, and the backgrounds of the holder's views after build.
     */
    open fun useTransparentBackground(): Boolean {
        // 默认不透明
        return false
    }
    open fun showTitle(title: String?) {

    }

    /**
     * Runs after the base client's onPageFinished, for every finished URL, about:blank included.
     */
    open fun onPageFinishedHook(view: WebView?, url: String?) {

    }

    /**
     * Runs after cookies have been written and onPageHostChanged has been called for the same URL.
     */
    open fun onPageStartedHook(view: WebView?, url: String?, favicon: Bitmap?) {

    }

    /**
     * Receives one of three values: the parsed host, the raw URL when java.net.URI throws, or a
     * fixed label when SSL reports a hostname mismatch.
     */
    open fun onPageHostChanged(host: String) {

    }

    /**
     * initWeb appends this to the WebView's default user agent, ahead of WebViewConfig.webUA. The
     * empty default adds nothing.
     */
    open val userAgentSuffix: String
        get() = ""

    /**
     * 刷新页面数据
     */
    fun refreshPageData() {
        // Delegates to androidBridge.refleshPageData and issues no new loadUrl.
        // viewModel.pageDataEvent triggers it.
        AppLogger.d(logTag, "onlyRefleshPageData")
        androidBridge.refleshPageData()
    }

    /**
     * Shown whenever AppStateHolder.logoutEvent emits. Only the confirm action calls
     * IntentUtils.logout; the cancel action does nothing.
     */
    fun showLogoutDialog() {
        DialogHelper.showConfirmDialog(
            requireActivity(),
            "提示",
            getString(R.string.you_are_sure_to_log_out_),
            "确定",
            "取消",
            { IntentUtils.logout(requireActivity()) },
            { }
        )
    }

    /**
     * Hands the URL to whatever activity handles ACTION_VIEW. The error page's button calls it
     * with the last failed URL. startActivity throws when no activity matches.
     */
    @SuppressLint("UnsafeImplicitIntentLaunch")
    fun openExternalUrl(url: String) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    /**
     * Installed on every WebView that initWeb builds. Each override calls through to
     * ExtendedWebViewClient, so the holder's own handling still runs.
     */
    private val webViewClient: ExtendedWebViewClient = object : ExtendedWebViewClient() {
        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
            AppLogger.i(logTag, "onLoadResource: $url")
        }

        override fun onPageCommitVisible(view: WebView?, url: String?) {
            super.onPageCommitVisible(view, url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            AppLogger.d(logTag, "WebViewClient.onPageFinished p1 = $url")
            super.onPageFinished(view, url)
            onPageFinishedHook(view, url)
            // Every finished page is followed by a request for garbage collection, except
            // about:blank loads.
            if (url != "about:blank") {
                Runtime.getRuntime().gc()
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // Cookie errors are caught here so they never block the host notification, the base
            // call or the start hook that follow.
            try {
                buildCookies(url)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (url != null) {
                try {
                    // java.net.URI rejects some strings that WebView accepts. On that exception
                    // the whole URL is reported in place of the host.
                    val anUri = URI(url)
                    val hostName = anUri.host
                    onPageHostChanged(hostName)
                } catch (e: Exception) {
                    onPageHostChanged(url)
                }
            }

            super.onPageStarted(view, url, favicon)
            onPageStartedHook(view, url, favicon)
            AppLogger.d(logTag, "WebViewClient.onPageStarted p1 = $url")
        }

        // Maps WebViewClient error constants to fixed messages. Any other code falls to the else
        // branch with the platform's description or a default text; so does -1, which stands for a
        // null error.
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)

            val errorCode = error?.errorCode ?: -1
            val errorDescription = error?.description?.toString() ?: "未知错误"

            // 根据错误码显示不同的错误提示
            when (errorCode) {
                ERROR_HOST_LOOKUP -> showLoadError(
                    errorCode,
                    "无法解析域名，请检查网络连接",
                    request?.url
                ) // 域名解析失败
                ERROR_CONNECT -> showLoadError(
                    errorCode,
                    "无法连接到服务器",
                    request?.url
                )           // 连接失败
                ERROR_TIMEOUT -> showLoadError(errorCode, "连接服务器超时", request?.url)     // 连接超时
                ERROR_UNSUPPORTED_SCHEME -> showLoadError(
                    errorCode,
                    "不支持的URL协议",
                    request?.url
                ) // 不支持的URL协议
                ERROR_REDIRECT_LOOP -> showLoadError(
                    errorCode,
                    "页面重定向循环",
                    request?.url
                )      // 页面重定向循环
                ERROR_FAILED_SSL_HANDSHAKE -> showLoadError(
                    errorCode,
                    "SSL连接建立失败",
                    request?.url
                )   // SSL连接失败
                else -> showLoadError(errorCode, errorDescription, request?.url)             // 其他错误
            }
        }

        // A status of 0 stands for a missing response. Like any status that is not listed, it
        // shows a generic HTTP message. This path only sets the error page text and currentUrl,
        // the same as onReceivedError.
        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(view, request, errorResponse)

            // HTTP错误码处理 (4xx, 5xx)
            val statusCode = errorResponse?.statusCode ?: 0
            when (statusCode) {
                HttpURLConnection.HTTP_FORBIDDEN -> showLoadError(
                    statusCode,
                    "您没有权限访问该页面",
                    request?.url
                ) // 403
                HttpURLConnection.HTTP_NOT_FOUND -> showLoadError(
                    statusCode,
                    "访问的页面不存在",
                    request?.url
                ) // 404
                HttpURLConnection.HTTP_INTERNAL_ERROR -> showLoadError(
                    statusCode,
                    "服务器内部错误",
                    request?.url
                ) // 500
                HttpURLConnection.HTTP_BAD_GATEWAY -> showLoadError(
                    statusCode,
                    "网关响应无效",
                    request?.url
                ) // 502
                HttpURLConnection.HTTP_UNAVAILABLE -> showLoadError(
                    statusCode,
                    "服务器暂时无法处理请求",
                    request?.url
                ) // 503
                else -> showLoadError(statusCode, "HTTP错误", request?.url)
            }
        }

        // Every SSL error cancels the request, so a page with a certificate problem never loads. A
        // hostname mismatch is also reported as a fixed label through onPageHostChanged.
        // Exceptions are swallowed so the log line still runs.
        @SuppressLint("WebViewClientOnReceivedSslError")
        override fun onReceivedSslError(
            webView: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            try {
                if (error != null && error.primaryError == SslError.SSL_IDMISMATCH) {
                    onPageHostChanged("SSL ERR(Hostname Mismatch)")
                }
                handler?.cancel()
            } catch (e1: Exception) {
            }
            AppLogger.i(
                logTag,
                "WebViewClient.onReceivedSslError url = " + webView?.url + " p2 = " + error?.toString()
            )
        }


        // Returning true tells WebView the app dealt with the renderer's death, so the app process
        // is not killed with it. The dead WebView cannot be reused, which is why it is destroyed
        // and built again below.
        override fun onRenderProcessGone(
            view: WebView?,
            detail: RenderProcessGoneDetail?
        ): Boolean {
            // 设置渲染进程崩溃标志
            renderCrashed = true

            // 记录崩溃时的内存信息
            var memoryInfo = ""
            // Memory details are gathered on a best-effort basis. If that fails, both strings stay
            // empty and the upload below still goes out.
            var webViewMemory = ""
            try {
                memoryInfo = MemoryUtils.getAppMemoryInfo(requireContext())

                // 获取WebView版本信息
                val webViewInfo = try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val webViewPackage = WebView.getCurrentWebViewPackage()
                        if (webViewPackage != null) {
                            "WebView 版本：${webViewPackage.versionName}, 包名：${webViewPackage.packageName}"
                        } else {
                            "无法获取 WebView 信息"
                        }
                    } else {
                        "Android 版本过低，无法获取详细信息"
                    }
                } catch (e: Exception) {
                    "获取 WebView 信息失败：${e.message}"
                }
                // 获取 WebView 内存使用信息
                webViewMemory = MemoryUtils.getWebViewMemoryUsage(webViewInfo)

                AppLogger.i("MemoryInfo", "$memoryInfo\n$webViewMemory")
            } catch (e: Exception) {
                AppLogger.i("MemoryInfo", "获取内存信息失败：${e.message}")
            }
            // didCrash exists only from API 26, so older devices log the memory details but upload
            // nothing. A missing detail, or didCrash returning false, is reported as a kill rather
            // than a crash.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (detail == null || !detail.didCrash()) {
                    // Renderer 进程是被系统杀掉的（内存不足等原因）
                    LogUploadInfoUtils.uploadInfo(
                        7003, "0", 0L,
                        "&event=onRenderProcessGone&detail=系统因内存不足终止了渲染进程&memory_info=${
                            memoryInfo.replace(
                                "\n",
                                "|"
                            )
                        }&webViewMemory=$webViewMemory"
                    )
                } else {
                    // Newlines in memoryInfo become "|" in both uploads, which keeps the
                    // query-style payload on one line.
                    LogUploadInfoUtils.uploadInfo(
                        7003, "0", 0L,
                        "&event=onRenderProcessGone&detail=崩溃了&memory_info=${
                            memoryInfo.replace(
                                "\n",
                                "|"
                            )
                        }&webViewMemory=$webViewMemory"
                    )
                }
            }


            // 自动重建WebView
            if (isAdded && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                // The rebuild must run in this order: destroy the dead WebView and its holder,
                // build new ones, then load viewModel.url on the non-forced path. When the
                // fragment is not attached to a live activity, renderCrashed stays true for
                // onResume to act on.
                try {
                    // 使用 lifecycleScope 启动协程
                    lifecycleScope.launch {
                        destroyWebViewSafely()
                        initWeb()
                        toRefresh(false)
                    }
                } catch (e: Exception) {
                    AppLogger.i(logTag, "onRenderProcessGone 处理异常: ${e.message}")
                }
            } else {
                // Activity不在前台，将在onResume时自动恢复
                AppLogger.i(logTag, "onRenderProcessGone: Activity不在前台，将在onResume时自动恢复")
            }

            // 总是返回true，表示我们已经处理了这个异常
            return true
        }

        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            AppLogger.i(logTag, "shouldInterceptRequest: ${request?.url.toString()}")
            return super.shouldInterceptRequest(view, request)
        }

        // When request is null, url becomes the text "null", because toString is called on a
        // nullable value. Routing is left entirely to the base client.
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
            val url = request?.url.toString()
            AppLogger.d(logTag, "WebViewClient.shouldOverrideUrlLoading url = $url")
            return super.shouldOverrideUrlLoading(view, request)

        }
    }

    /**
     * Shared by every rebuilt WebView, so customView and its callback persist across rebuilds.
     */
    private val webChromeClient = object : ExtendedWebChromeClient() {
        private var customView: View? = null
        private var customViewCallback: WebChromeClient.CustomViewCallback? = null

        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            try {
                val message = consoleMessage?.message()    // 日志文本
                val lineNumber = consoleMessage?.lineNumber() // 行号
                val sourceId = consoleMessage?.sourceId()   // 来源文件

                // 根据日志级别决定处理方式
                when (consoleMessage?.messageLevel()) {
                    ConsoleMessage.MessageLevel.ERROR -> {
                        AppLogger.i("WebView_JS_ERROR", "错误：$message | 行号：$lineNumber | 文件：$sourceId")
                    }

                    ConsoleMessage.MessageLevel.WARNING -> {
                        AppLogger.w("WebView_JS_WARN", "警告：$message")
                    }

                    else -> {
                        // 普通日志
                        AppLogger.d("WebView_JS_LOG", "日志：$message")
                    }
                }
            } catch (e: Exception) {
                AppLogger.v("onConsoleMessage：$e")
            }
            // Returning true marks every console message as handled after it is logged at the
            // level it maps to.
            return true
        }

        // Does nothing unless a custom view is showing. Otherwise it undoes onShowCustomView in
        // reverse order: remove the view from the decor, clear fullscreen, set portrait, then tell
        // WebView through the callback.
        override fun onHideCustomView() {
            if (customView == null) {
                return
            }
            val decor = requireActivity().window.decorView as ViewGroup
            decor.removeView(customView)
            customView = null
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // Always sets portrait, not whatever orientation was in effect before fullscreen.
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            customViewCallback?.onCustomViewHidden()
            customViewCallback = null
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            AppLogger.d(logTag, "onReceivedTitle title = $title")
            // 检查标题是否为网页真实标题，表示页面元素已开始渲染
            if (title.isNotEmpty() && !title.contains("加载") && pageStartTime != 0L) {
                val loadTime = System.currentTimeMillis() - pageStartTime
                AppLogger.d(logTag, "加载耗时: $loadTime ms, url=${view.url}")
                pageStartTime = 0L // 重置加载开始时间
            }
            onTitleChanged(title)
        }

        // A second request while a view is already showing is refused: the new view is hidden at
        // once through its own callback.
        override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
            if (customView != null) {
                callback?.onCustomViewHidden()
                return
            }
            customView = view
            customViewCallback = callback
            // The view goes onto the window's decor view, above everything else, not into
            // webContainer.
            requireActivity().window.decorView.let { root ->
                (root as ViewGroup).addView(customView)
            }
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            setOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR
            ) // 设置为全屏模式下的屏幕方向
        }

        // Any callback still pending from an earlier chooser gets null first, so each callback is
        // answered once. The permission prompt is used only when images are accepted and CAMERA is
        // not yet granted; permissionLauncher then opens the chooser. Returning true means this
        // fragment now owns filePathCallback.
        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: WebChromeClient.FileChooserParams
        ): Boolean {
            this@BaseWebViewFragment.filePathCallback?.onReceiveValue(null)
            this@BaseWebViewFragment.filePathCallback = filePathCallback
            this@BaseWebViewFragment.fileChooserParams = fileChooserParams
            clearCameraState()
            if (acceptsImages(fileChooserParams) && needsCameraPermission()) {
                permissionLauncher.launch(Manifest.permission.CAMERA)
            } else {
                launchFileChooser(showCamera = acceptsImages(fileChooserParams))
            }
            return true
        }
    }

    /**
     * Set only in initWeb and zeroed after the first real title, so only the first page after each
     * build is timed.
     */
    var pageStartTime: Long = 0

    open fun onTitleChanged(title: String) {

    }

    /**
     * A tag change always reloads through the forced path.
     */
    override fun onTagChanged(tag: Any) {
        super.onTagChanged(tag)
        AppLogger.v("=====left==mJdtShopLinkFlow=====ben=22222w==")
        toRefresh()
    }


    /**
     * 设置屏幕方向的方法
     * @param orientation 屏幕方向
     */
    fun setOrientation(orientation: Int) {
        // Ignored once the fragment is detached or the activity is finishing. isAdded is checked
        // first because requireActivity throws when the fragment is detached.
        if (isAdded && !requireActivity().isFinishing) {
            requireActivity().requestedOrientation = orientation
        }

    }

    @SuppressLint("WebViewApiAvailability")
    private fun buildCookies(url: String?): String {
        // The empty string is returned, and no cookie is written, for an empty URL or one that
        // WebViewConfig.isAppPage rejects. Otherwise it writes the app cookies for url and returns
        // a diagnostic string.
        var cookieInfo = ""
        if (!url.isNullOrEmpty() && WebViewConfig.isAppPage(url)) {
            val cookieName = UserSession.cookieName
            // Resolves to viewModel.extraCookie when that is non-empty, and to
            // UserSession.defaultCookie when it is null or empty.
            var zbVzUserID: String = viewModel.extraCookie?.ifEmpty { UserSession.defaultCookie }
                ?: UserSession.defaultCookie
            if (!viewModel.extraCookie.isNullOrEmpty()) {
                zbVzUserID = viewModel.extraCookie ?: UserSession.defaultCookie
            }
            // The leading dot on Domain covers the host and its subdomains. For host h, name n and
            // value v the string reads n=v;Domain=.h;path=/;expires=-1, and an unparsable host
            // leaves Domain as a lone dot.
            val domain = Uri.parse(url)?.host ?: ""
            val domainCookie = String.format(
                "%s=%s;Domain=.%s;path=/;expires=-1",
                cookieName,
                zbVzUserID,
                domain
            )
            CookieManagerUtils.setCookie(url, domainCookie)

            val userId = UserSession.userId
            // The app_-prefixed cookie gets the user ID when no extra cookie is set and a user ID
            // exists, the extra cookie whenever one is set, and an empty value otherwise.
            if (viewModel.extraCookie?.isNotEmpty() != true && !userId.isNullOrEmpty()) {
                CookieManagerUtils.setCookie(
                    url,
                    "app_" + UserSession.cookieName + "=" + UserSession.userId
                )
            } else if (viewModel.extraCookie?.isNotEmpty() == true) {
                CookieManagerUtils.setCookie(
                    url,
                    "app_" + UserSession.cookieName + "=" + viewModel.extraCookie
                )
            } else {
                CookieManagerUtils.setCookie(
                    url,
                    "app_" + UserSession.cookieName + "="
                )

            }
            //新增公共的cookie
            CookieManagerUtils.setCookie(
                url,
                "wxappid=YOUR_WX_APP_ID"
            )
            CookieManagerUtils.setCookie(
                url,
                "packagename=" + AppContextHolder.getApp().packageName
            )
            CookieManagerUtils.setCookie(
                url,
                "appname=demoapp"
            )
            AppLogger.i(logTag, "同步自定义cookie11: ${UserSession.customCookies.value}")
            // Only entries whose key and value are both non-empty are written. Others are skipped
            // without a log line.
            for (item in UserSession.customCookies.value) {
                if (item.key.isNotEmpty() && item.value.isNotEmpty()) {
                    CookieManagerUtils.setCookie(url, item.key + "=" + item.value)
                    AppLogger.i(logTag, "同步自定义cookie: ${item.key}=${item.value}")
                }
            }
            CookieManagerUtils.setCookie(
                url,
                "app_zbid=" + UserSession.zbid
            )
            CookieManagerUtils.setCookie(
                url,
                "app_token=" + UserSession.token
            )

            // The cookie string holds the session token: it is neither logged nor uploaded.
            cookieInfo = url + "==" + domainCookie + "==app_zbvz_userid:" + UserSession.userId
            var webViewVersion = "无法获取"
            var webViewPackage = ""
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val info = WebView.getCurrentWebViewPackage()
                    // These fields are set only from API 26. A null package info turns both into
                    // the text "null".
                    webViewVersion = info?.versionName.toString()
                    webViewPackage = info?.packageName.toString()
                }
                AppLogger.v("======webCookies=========$cookieInfo")
            } catch (e: Exception) {
            }
            var userAgent = ""
            try {
                // If reading the session info throws, neither section is appended and cookieInfo
                // keeps what was built before.
                userAgent = UserSession.sessionInfo
                val ua = webView?.settings?.userAgentString
                // 拼接用户会话信息和User-Agent
                cookieInfo += "==$userAgent,UA：$ua"
                cookieInfo += ", webviewVersion: $webViewVersion, webviewPackage: $webViewPackage"
            } catch (e: java.lang.Exception) {
            }
        }
        return cookieInfo
    }

    /**
     * Stores the raw URL and reloads through the forced path. loadUrl applies its rewrites on that
     * reload.
     */
    fun setUrlAndRefresh(url: String?) {
        viewModel.setUrl(url)
        toRefresh()
    }

    /**
     * 加载网页
     */
    @SuppressLint("WebViewApiAvailability")
    fun loadUrl(url: String?) {
        AppLogger.v("=====loadUrl=fragment==${this}")
        // setDebugUrl records only URLs that carry no debug= parameter.
        if (url != null && !url.contains("debug=")) {
            viewModel.setDebugUrl(url)
        }

        // The URL is rewritten twice in a fixed order: replaceAppTpParam on the input, then
        // getDebugStr on the result. viewModel.url then holds the final form that the cookies, the
        // upload and the load all use.
        viewModel.setUrl(WebViewConfig.replaceAppTpParam(url))
        viewModel.setUrl(WebViewConfig.getDebugStr(viewModel.url))
        CookieManagerUtils.flush()
        try {
            val cookieInfo = buildCookies(viewModel.url)
            // A failure while building cookies or uploading is ignored, so the page still loads.
            LogUploadInfoUtils.uploadInfo(7001, "0", 0L, cookieInfo)
        } catch (_: Exception) {
        }
        // Nothing loads before initWeb has built a holder.
        webViewAgent?.controller()?.loadUrl(viewModel.url)
    }

    /**
     * With isForceRefresh false it goes straight to loadUrl. With true it first runs this
     * fragment's own onPause and onResume overrides around stopLoading, which pause and resume the
     * WebView and its timers, and then loads.
     */
    fun toRefresh(isForceRefresh: Boolean = true) {
        // 检查Fragment状态
        if (!isAdded || isDetached || requireActivity().isFinishing) {
            AppLogger.i(logTag, "Fragment状态不正确，无法执行刷新操作")
            return
        }
        // An empty or missing URL turns refresh into a no-op, so the URL has to be set through the
        // view model first.
        if (viewModel.url.isNullOrEmpty()) {
            return
        }
        AppLogger.v("======toRefresh=====33==" + viewModel.url)
        // The Authorization entry in the page's localStorage is removed before every refresh,
        // forced or not.
        webView?.deleteLocalStorageKey("Authorization")
        if (isForceRefresh) {
            // If the first attempt throws, the fallback runs resume plus load. If that also
            // throws, handleRefreshError shows a toast.
            lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    try {
                        // 暂停WebView以停止所有活动
                        this@BaseWebViewFragment.onPause()
                        webView?.stopLoading()
                        // 恢复WebView活动后再重新加载
                        this@BaseWebViewFragment.onResume()
                        loadUrl(viewModel.url)
                    } catch (e: Exception) {
                        AppLogger.i(logTag, "executeForceRefresh执行失败: ${e.message}")
                        // 如果出现异常，尝试直接重新加载
                        try {
                            this@BaseWebViewFragment.onResume()
                            loadUrl(viewModel.url)
                        } catch (innerE: Exception) {
                            AppLogger.i(logTag, "直接重新加载也失败了: ${innerE.message}")
                            // 最后的兜底方案
                            handleRefreshError()
                        }
                    }
                }
            }
        } else {
            loadUrl(viewModel.url)
        }
    }

    /**
     * 处理刷新失败的情况
     */
    private fun handleRefreshError() {
        // The toast appears only while the fragment is attached to a live activity. Any exception
        // is logged, not rethrown.
        try {
            if (isAdded && !isDetached && !requireActivity().isFinishing) {
                ToastUtils.show("刷新失败，请重试")
            }
        } catch (e: Exception) {
            AppLogger.i(logTag, "handleRefreshError 异常: ${e.message}")
        }
    }

    /**
     * Each flow is collected in its own lifecycleScope coroutine, which ends when the fragment is
     * destroyed. The EventBus registration here pairs with the unregister in onDestroyView.
     */
    override fun initView() {
        // 注册 EventBus 订阅
        EventBusHelper.register(this)
        lifecycleScope.launch {
            viewModel.loadUrlEvent.collect { url -> loadUrl(url) }
        }
        lifecycleScope.launch {
            viewModel.refreshEvent.collect { toRefresh() }
        }
        lifecycleScope.launch {
            AppStateHolder.logoutEvent.collect { showLogoutDialog() }
        }
        lifecycleScope.launch {
            viewModel.pageDataEvent.collect { refreshPageData() }
        }
        lifecycleScope.launch {
            viewModel.relayoutEvent.collect { relayoutWebViewHierarchy() }
        }
        initWeb()
    }

    /**
     * Any pending upload callback is answered with null before the WebView goes away. The holder's
     * onDestroy runs before the WebView itself is destroyed.
     */
    override fun onDestroyView() {
        cancelFileChooser()
        // 取消 EventBus 订阅
        EventBusHelper.unregister(this)
        webViewAgent?.lifecycleHandler()?.onDestroy()
        webView?.destroy()
        webView = null
        super.onDestroyView()

    }


    /**
     * Forwards EventBus results to the page on the main thread as a JSON string sent on the
     * __VzanAppChannelMessage channel. Every payload carries type miniAppBackToApp.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onMessageEvent(messageEvent: MessageEvent<Any?>) {
        when (messageEvent.code) {
            655361 -> {
                if (messageEvent.data != null) {
                    // Only responses whose type equals COMMAND_LAUNCH_WX_MINIPROGRAM are
                    // forwarded, with extMsg as params and WebViewConfig.orderId attached.
                    if (messageEvent.data is WXLaunchMiniProgram.Resp) {
                        AppLogger.v("miniApp res ===========data==" + messageEvent.data)
                        val resp = messageEvent.data as WXLaunchMiniProgram.Resp
                        if (resp.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) { //小程序
                            val extMsg = resp.extMsg
                            val jsonObject = JSONObject()
                            jsonObject.put("type", "miniAppBackToApp")
                            jsonObject.put("params", extMsg)
                            jsonObject.put("orderId", WebViewConfig.orderId)
                            webViewAgent?.callbackDispatcher()
                                ?.dispatch("__VzanAppChannelMessage", jsonObject.toString())
                        }
                    } else if (messageEvent.data is WXOpenBusinessView.Resp) {
                        // WXOpenBusinessView responses forward extMsg with no order ID, from
                        // inside a coroutine.
                        val resp = messageEvent.data as WXOpenBusinessView.Resp
                        lifecycleScope.launch {
                            val jsonObject = JSONObject()
                            jsonObject.put("type", "miniAppBackToApp")
                            jsonObject.put("params", resp.extMsg)
                            webViewAgent?.callbackDispatcher()
                                ?.dispatch("__VzanAppChannelMessage", jsonObject.toString())
                        }
                    } else if (messageEvent.data is PayResp) { //内购套餐
                        val payResp = messageEvent.data as PayResp
                        // Cancel and common errors also show a toast. Every pay result of this
                        // type, success included, is forwarded with errCode under
                        // params.payStatus.
                        if (payResp.type == ConstantsAPI.COMMAND_PAY_BY_WX) { //内购套餐
                            val jsonObject = JSONObject()
                            jsonObject.put("type", "miniAppBackToApp")
                            val obj = JSONObject()
                            when (payResp.errCode) {
                                BaseResp.ErrCode.ERR_USER_CANCEL -> ToastUtils.show("取消支付")
                                BaseResp.ErrCode.ERR_COMM -> ToastUtils.show("支付错误:" + payResp.errStr)
                            }
                            obj.put("payStatus", payResp.errCode)
                            jsonObject.put("params", obj)
                            AppLogger.v("====params=jsonObject.toString()=$jsonObject")
                            webViewAgent?.callbackDispatcher()
                                ?.dispatch("__VzanAppChannelMessage", jsonObject.toString())
                        }
                    }
                }
            }

            655362 -> {
                // Only String data is accepted. It is sent as the single params field, together
                // with WebViewConfig.orderId.
                if (messageEvent.data != null && messageEvent.data is String) {
                    val jsonObject = JSONObject()
                    val params = JSONObject()
                    params.put("backfromalipay", messageEvent.data.toString())
                    jsonObject.put("type", "miniAppBackToApp")
                    jsonObject.put("params", params)
                    jsonObject.put("orderId", WebViewConfig.orderId)
                    webViewAgent?.callbackDispatcher()
                        ?.dispatch("__VzanAppChannelMessage", jsonObject.toString())
                }
            }
        }
    }

    /**
     * The WebView is paused before super.onPause. pauseTimers affects JavaScript timers in every
     * WebView of the process, not just this one.
     */
    override fun onPause() {
        webView?.let { w ->
            w.onPause()
            webViewAgent?.lifecycleHandler()?.onPause()
            w.pauseTimers()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AppLogger.d(logTag, "onResume")
        // Covers a render crash that happened while the fragment could not rebuild. The flag is
        // cleared before toRefresh, so the onResume that the forced refresh calls again does not
        // repeat this branch.
        if (renderCrashed) {
            AppLogger.i(logTag, "onResume: 检测到WebView渲染进程已崩溃，自动重建")
            LogUploadInfoUtils.uploadInfo(
                7003, "0", 0L,
                "&event=onRenderProcessGoneonResume&detail=检测到WebView渲染进程已崩溃，自动重建"
            )
            renderCrashed = false
            toRefresh()
        }
        webView?.let { w ->
            w.onResume()
            webViewAgent?.lifecycleHandler()?.onResume()
            w.resumeTimers() // 启用 WebView 内部定时器
            // 重置触摸状态
            w.postDelayed({
                simulateTouch(w)
            }, 10)
        }


    }

    /**
     * Sends a down event and then a cancel at (0,0). Both share downTime, and the cancel's event
     * time is 10 ms later. Both are recycled after dispatch because MotionEvent.obtain takes them
     * from a pool.
     */
    private fun simulateTouch(webView: WebView) {
        // 创建触摸事件（模拟点击屏幕）
        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()
        val x = 0f
        val y = 0f
        val metaState = 0
        val downEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, metaState)
        val cancelEvent = MotionEvent.obtain(downTime, eventTime+10, MotionEvent.ACTION_CANCEL, x, y, metaState)

        // 分发触摸事件到WebView
        webView.dispatchTouchEvent(downEvent)
        webView.dispatchTouchEvent(cancelEvent)
        // 回收事件
        downEvent.recycle()
        cancelEvent.recycle()
    }


    /**
     * Builds a new WebView on every call and does not destroy the previous one, so rebuild paths
     * must call destroyWebViewSafely first. It also resets pageStartTime and renderCrashed.
     */
    private fun initWeb() {
        pageStartTime = System.currentTimeMillis() // 记录加载开始时间
        renderCrashed = false // 重置崩溃标记

        // 2. 启用 WebView 调试（仅 debug 版本）
        AppLogger.d(logTag, "initWeb")
        // Remote debugging follows UserSession.isDebug on every build. The setting applies
        // process-wide to all WebViews.
        WebView.setWebContentsDebuggingEnabled(UserSession.isDebug())
        // 3. 创建 WebView
        val start = System.currentTimeMillis()

        // requireActivity throws when the fragment is detached, so initWeb may run only while the
        // fragment is attached.
        webView = WebView(requireActivity())
        if (useTransparentBackground()) {
            // 启用透明背景时，设置WebView背景为透明
            webView!!.setBackgroundColor(Color.TRANSPARENT)
            webView!!.setBackgroundResource(android.R.color.transparent)

            // 透明背景时使用软件图层
            webView!!.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        } else {
            // 不透明背景时，使用硬件加速
            webView!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }

        AppLogger.d(logTag, "create webview >>> " + (System.currentTimeMillis() - start) + " ms, " + webView)

        // 5. 配置 WebSettings
        val settings = webView?.settings
        settings?.apply {
            // userAgentString is read back after each assignment, so the suffix and then
            // WebViewConfig.webUA end up appended, in that order, to the default agent.
            userAgentString = userAgentString + userAgentSuffix
            userAgentString = userAgentString + WebViewConfig.webUA
            javaScriptEnabled = true
            domStorageEnabled = true
            mediaPlaybackRequiresUserGesture = false // 自动播放
            cacheMode = WebSettings.LOAD_DEFAULT
            defaultTextEncodingName = "UTF-8"
        }
        // 6. 设置错误页面（先移除旧的，如果有的话）
        errorPageView.parent?.let { (it as ViewGroup).removeView(errorPageView) }
        webContainer.removeAllViews()
        if (useTransparentBackground()) {
            webContainer.setBackgroundColor(Color.TRANSPARENT)
        }


        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT

        )
        // The holder is built from this fragment, attaches to webContainer with match-parent
        // params, and uses the WebView created above along with both clients.
        webViewAgent = WebPageHolder.create(this)
            .attachContainer(webContainer, lp)
            .setup()
            .chromeClient(webChromeClient)
            .viewClient(webViewClient)
            .errorView(errorPageView)
            .checkMode(WebPageHolder.CheckMode.STRICT_CHECK)
            .webView(webView)
            .permissionPolicy(WebPolicy.PermissionPolicy.ASK)
            .enableBridge()
            .enableLogging()
            .build()
        // 透明背景配置
        if (useTransparentBackground()) {
            // Transparency is applied again, this time to the holder's root view and WebView as
            // the holder exposes them after build.
            webViewAgent?.webViewHolder()?.rootView?.setBackgroundColor(Color.TRANSPARENT)
            webViewAgent?.webViewHolder()?.webView?.apply {
                setBackgroundColor(Color.TRANSPARENT)
                setBackgroundResource(android.R.color.transparent)
            }
        }
        // The three bridges are registered under these names on each rebuilt WebView.
        webViewAgent?.jsBridgeRegistry()?.register("LKLWebObject", lklWebObject)
        webViewAgent?.jsBridgeRegistry()?.register("android", androidBridge)
        webViewAgent?.jsBridgeRegistry()?.register("VideoControlInterface", pageBridge)


        // 8. 设置缩放控制
        webView?.settings?.apply {
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            textZoom = 100
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        // The button opens currentUrl, the URL of the last error shown. It does nothing if no
        // error has been recorded.
        errorPageBinding.btnOpenBrowser.setOnClickListener {
            AppLogger.v("=========mErrorPageViewBinding=========")
            currentUrl?.let { openExternalUrl(it) }
        }

    }


    private fun acceptsImages(params: WebChromeClient.FileChooserParams?): Boolean {
        val acceptTypes = params?.acceptTypes.orEmpty()
        val normalizedTypes = acceptTypes.map { it.trim().lowercase(Locale.ROOT) }
            .filter { it.isNotBlank() }
        if (normalizedTypes.isEmpty()) {
            return true
        }
        return normalizedTypes.any {
            it == "*/*" || it.startsWith("image/") || it.contains("image/")
        }
    }

    /**
     * If launching throws, the pending callback is answered with null so WebView is not left
     * waiting.
     */
    private fun launchFileChooser(showCamera: Boolean) {
        val chooserIntent = createChooserIntent(showCamera)
        if (chooserIntent == null) {
            cancelFileChooser()
            return
        }
        try {
            fileChooserLauncher.launch(chooserIntent)
        } catch (e: Exception) {
            AppLogger.i(logTag, "launchFileChooser failed: ${e.message}")
            cancelFileChooser()
        }
    }

    /**
     * Ignored when no callback is pending, and a non-OK result cancels. Otherwise a camera capture
     * takes precedence over picked items, and an empty array is reported as null, which WebView
     * treats as a cancel.
     */
    private fun handleActivityResult(resultCode: Int, data: Intent?) {
        val callback = filePathCallback ?: return
        if (resultCode != Activity.RESULT_OK) {
            cancelFileChooser()
            return
        }
        val results = if (hasCapturedResult(data)) {
            cameraUri?.let { arrayOf(it) } ?: emptyArray()
        } else {
            parseResultUris(data)
        }
        callback.onReceiveValue(if (results.isNotEmpty()) results else null)
        clearFileChooserState()
    }

    /**
     * Counts as a capture when the result has no data URI and no clip data, yet the temp file
     * exists and has content. A 0-byte file, for example, counts as no capture.
     */
    private fun hasCapturedResult(data: Intent?): Boolean {
        val targetUri = cameraUri ?: return false
        val file = cameraFile ?: return false
        return data?.data == null &&
                data?.clipData == null &&
                file.exists() &&
                file.length() > 0L &&
                targetUri.toString().isNotBlank()
    }

    /**
     * Clip data takes precedence over the single data URI, which covers multi-select pickers. Two
     * clip items give two URIs in clip order.
     */
    private fun parseResultUris(data: Intent?): Array<Uri> {
        if (data == null) {
            return emptyArray()
        }
        val clipData = data.clipData
        if (clipData != null && clipData.itemCount > 0) {
            return Array(clipData.itemCount) { index -> clipData.getItemAt(index).uri }
        }
        return data.data?.let { arrayOf(it) } ?: emptyArray()
    }

    /**
     * The content picker is the main intent. When requested and creatable, the camera capture is
     * offered beside it as an initial intent.
     */
    private fun createChooserIntent(showCamera: Boolean): Intent? {
        val contentIntent = createFileChooserIntent(fileChooserParams)
        val extraIntents = mutableListOf<Intent>()
        if (showCamera) {
            createCameraIntent()?.let { extraIntents.add(it) }
        }

        return Intent(Intent.ACTION_CHOOSER).apply {
            putExtra(Intent.EXTRA_INTENT, contentIntent)
            putExtra(Intent.EXTRA_TITLE, "选择文件")
            if (extraIntents.isNotEmpty()) {
                putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents.toTypedArray())
            }
        }
    }

    /**
     * The temp JPEG goes to app-specific external pictures storage, or to cacheDir as a fallback,
     * and is exposed through the packageName.fileprovider authority. Any failure, including an
     * unconfigured provider, is logged and yields null with the camera state cleared.
     */
    private fun createCameraIntent(): Intent? {
        val context = context ?: return null
        return runCatching {
            val pictureDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                ?: context.cacheDir
            // The timestamp only prefixes the name. createTempFile adds a unique part, so two
            // captures within the same second do not collide.
            val imageFile = File.createTempFile(
                "web_capture_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())}",
                ".jpg",
                pictureDir
            )
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                imageFile
            )
            cameraFile = imageFile
            cameraUri = uri
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                putExtra(MediaStore.EXTRA_OUTPUT, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                // The ClipData and grant flags let the camera app write to the URI.
                // grantCameraUriPermissions also grants access explicitly to each activity that
                // resolves the intent.
                clipData = ClipData.newUri(context.contentResolver, "web_capture", uri)
                grantCameraUriPermissions(this, uri)
            }
        }.onFailure { throwable ->
            AppLogger.i(logTag, "createCameraIntent failed: ${throwable.message}")
            clearCameraState()
        }.getOrNull()
    }

    private fun grantCameraUriPermissions(intent: Intent, uri: Uri) {
        val context = context ?: return
        // Grants read and write access to every package whose activity resolves the capture intent
        // with MATCH_DEFAULT_ONLY.
        val resInfoList = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        resInfoList.forEach { resolveInfo ->
            context.grantUriPermission(
                resolveInfo.activityInfo.packageName,
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
        }
    }

    private fun createFileChooserIntent(params: WebChromeClient.FileChooserParams?): Intent {
        val acceptTypes = params?.acceptTypes.orEmpty()
        val mimeTypes = acceptTypes.filter { it.isNotBlank() }
        val mimeType = resolveMimeType(mimeTypes)

        return runCatching {
            (params?.createIntent() ?: Intent(Intent.ACTION_GET_CONTENT)).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = mimeType
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                if (mimeTypes.size > 1) {
                    putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
                }
                if (params?.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
                    putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                }
            }
        }.getOrElse {
            Intent(Intent.ACTION_GET_CONTENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = mimeType
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                if (mimeTypes.size > 1) {
                    putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
                }
                if (params?.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
                    putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                }
            }
        }
    }

    private fun resolveMimeType(mimeTypes: List<String>): String {
        if (mimeTypes.isEmpty()) {
            return "*/*"
        }
        if (mimeTypes.size == 1) {
            return mimeTypes.first()
        }
        return "*/*"
    }

    /**
     * Answers any pending callback with null before clearing, so WebView can open a chooser again.
     */
    private fun cancelFileChooser() {
        filePathCallback?.onReceiveValue(null)
        clearFileChooserState()
    }

    /**
     * Only drops references and never answers the callback. Call it after onReceiveValue, or use
     * cancelFileChooser instead.
     */
    protected fun clearFileChooserState() {
        filePathCallback = null
        fileChooserParams = null
        clearCameraState()
    }

    /**
     * Forgets the temp file but does not delete it.
     */
    private fun clearCameraState() {
        cameraFile = null
        cameraUri = null
    }

    private fun needsCameraPermission(): Boolean {
        // Returns false when the fragment is detached, which makes onShowFileChooser skip the
        // permission prompt.
        val context = context ?: return false
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED
    }

    private fun showLoadError(errorCode: Int, errorDescription: String, url: Uri?) {
        // The URL line reads "null" when url is missing.
        errorPageBinding.tvErrorMessage.text = "错误码：$errorCode\n $errorDescription \n ${url?.toString()}"
        currentUrl = url?.toString()
    }

    /**
     * Requests layout on the fragment's root view, the WebView's parent and the webView field:
     * once on the next frame and again 100 ms later. Does nothing when there is no WebView.
     * webView inside the runnables is read when they run, so after a rebuild it may not be
     * targetWebView.
     */
    fun relayoutWebViewHierarchy() {
        val targetWebView = webView ?: return
        val containerView = targetWebView.parent as? View

        // 在下一个布局帧请求重新布局
        targetWebView.post {
            requestLayoutOf(view)
            requestLayoutOf(containerView)
            requestLayoutOf(webView)
        }

        // 也在100ms后再次请求重新布局，确保布局完成
        targetWebView.postDelayed({
            requestLayoutOf(view)
            requestLayoutOf(containerView)
            requestLayoutOf(webView)
        }, 100)
    }

    /**
     * Insets are requested before layout, followed by both a direct invalidate and one synced to
     * animation.
     */
    private fun requestLayoutOf(view: View?) {
        view?.let {
            it.requestApplyInsets()
            it.requestLayout()
            it.invalidate()
            it.postInvalidateOnAnimation()
        }
    }

    /**
     * 释放 WebView 资源
     */
    private fun destroyWebViewSafely() {
        // The holder's onDestroy runs before the WebView is torn down. Each WebView step has its
        // own catch, so a failure in stopLoading or removeAllViews still reaches destroy, and both
        // references end up null on every path.
        try {
            webViewAgent?.lifecycleHandler()?.onDestroy()
            webView?.let { w ->
                try { w.stopLoading() } catch (e: Exception) { }
                try { w.removeAllViews() } catch (e: Exception) { }
                try { w.destroy() } catch (e: Exception) {
                    try { AppLogger.i(logTag, "销毁WebView失败: ${e.message}") } catch (le: Exception) {
                        AppLogger.i(logTag, "销毁WebView过程中出错: ${le.message}")
                        try { w.destroy() } catch (e2: Exception) { AppLogger.i(logTag, "强制销毁WebView失败: ${e2.message}") }
                    }
                }
            }
            webView = null
            webViewAgent = null
        } catch (e: Exception) {
            AppLogger.i(logTag, "destroyWebViewSafely 异常: ${e.message}")
            webView = null
            webViewAgent = null
        }
    }



}

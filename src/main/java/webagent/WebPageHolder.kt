/*
 * Wraps one WebView and an optional error view in a FrameLayout built by Builder, which also
 * points the view and chrome clients back at the holder. The holder registers JavaScript objects
 * and keeps their names so onDestroy can remove them. It also calls page functions on the main
 * thread, forwards pause and resume, and handles back through the page history.
 * ExtendedWebViewClient shows the error view after a failed main-frame load, and loadUrl hides it.
 */
package webagent

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import common.AppLogger
import org.json.JSONObject

/**
 * A web page in a container: the WebView with its error view over it (shown after a failed
 * main-frame load), the JS objects registered on it, calls into the page's JS, lifecycle and back.
 * The parts the callers ask for (webViewHolder, webCreator, jsBridgeRegistry, callbackDispatcher /
 * jsDispatcher, lifecycleHandler, controller) are all this holder.
 */
class WebPageHolder private constructor(
    val webView: WebView,
    val rootView: FrameLayout,
    private val errorView: View?,
    private val checkMode: CheckMode,
    internal val permissionPolicy: WebPolicy.PermissionPolicy,
    private val bridgeEnabled: Boolean,
    private val logging: Boolean,
) {
    enum class CheckMode { NORMAL, STRICT_CHECK }

    /**
     * Names given to addJavascriptInterface, in order; onDestroy removes each one.
     */
    private val registered = mutableListOf<String>()

    /**
     * Every accessor returns this holder, so calls such as jsBridgeRegistry().register(...) reach
     * the same object.
     */
    val webViewHolder: WebPageHolder get() = this
    val jsDispatcher: WebPageHolder get() = this
    fun webViewHolder() = this
    fun webCreator() = this
    fun jsBridgeRegistry() = this
    fun callbackDispatcher() = this
    fun lifecycleHandler() = this
    fun controller() = this

    /** Adds a JS object under [name]; strict mode refuses objects with no @JavascriptInterface method. */
    fun register(name: String, bridge: Any) {
        // With the bridge off, registration is logged and skipped, even in strict mode, so nothing
        // throws.
        if (!bridgeEnabled) {
            log("bridge disabled, $name not registered")
            return
        }
        // Strict mode looks through public methods, inherited ones too, for @JavascriptInterface;
        // at least one of them must carry it.
        if (checkMode == CheckMode.STRICT_CHECK &&
            bridge.javaClass.methods.none { it.isAnnotationPresent(JavascriptInterface::class.java) }
        ) {
            throw IllegalArgumentException("$name has no @JavascriptInterface method")
        }
        webView.addJavascriptInterface(bridge, name)
        registered.add(name)
        log("registered $name")
    }

    /** Calls the page's function [method] with [data] as a JS string. */
    fun dispatch(method: String, data: String?) {
        // JSONObject.quote escapes the text into a JS string literal: dispatch("onData", "a\"b")
        // runs onData("a\"b"), and null data calls onData() with no argument.
        evaluate("javascript:$method(${if (data == null) "" else JSONObject.quote(data)})")
    }

    /** Calls the page's function [method] with no argument. */
    fun dispatchEvent(method: String) {
        evaluate("javascript:$method()")
    }

    private fun evaluate(js: String) {
        log("evaluate $js")
        // WebView calls belong on the main thread, so calls from other threads are posted to the
        // view.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(js, null)
        } else {
            webView.post { webView.evaluateJavascript(js, null) }
        }
    }

    fun loadUrl(url: String?) {
        if (url.isNullOrEmpty()) return
        // The error view from an earlier failure is hidden before the new load; a null or empty
        // url does neither.
        showErrorView(false)
        log("loadUrl $url")
        webView.loadUrl(url)
    }

    internal fun showErrorView(show: Boolean) {
        errorView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Back inside the page's history; false when there is none (the caller handles back). */
    fun handleKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        // Keys other than back return false at once.
        if (keyCode != KeyEvent.KEYCODE_BACK || !webView.canGoBack()) return false
        webView.goBack()
        return true
    }

    fun handleBack(keyCode: Int): Boolean = handleKeyEvent(keyCode, null)

    fun onPause() {
        webView.onPause()
    }

    fun onResume() {
        webView.onResume()
    }

    fun onDestroy() {
        // Interfaces are removed and loading is stopped before the root leaves its parent and
        // drops its children, the WebView included.
        registered.forEach { webView.removeJavascriptInterface(it) }
        registered.clear()
        webView.stopLoading()
        (rootView.parent as? ViewGroup)?.removeView(rootView)
        rootView.removeAllViews()
    }

    internal fun log(msg: String) {
        if (logging) AppLogger.d("WebPageHolder", msg)
    }

    class Builder internal constructor(private val fragment: Fragment) {
        private var container: ViewGroup? = null
        private var layoutParams: ViewGroup.LayoutParams? = null
        private var defaults = false
        private var chromeClient: ExtendedWebChromeClient? = null
        private var viewClient: ExtendedWebViewClient? = null
        private var errorView: View? = null
        private var checkMode = CheckMode.NORMAL
        private var webView: WebView? = null
        private var permissionPolicy = WebPolicy.PermissionPolicy.DENY
        private var bridge = false
        private var logging = false

        fun attachContainer(container: ViewGroup, lp: ViewGroup.LayoutParams) = apply {
            this.container = container
            this.layoutParams = lp
        }

        /** Turns on JavaScript and DOM storage. */
        fun setup() = apply { defaults = true }
        fun chromeClient(client: ExtendedWebChromeClient) = apply { chromeClient = client }
        fun viewClient(client: ExtendedWebViewClient) = apply { viewClient = client }
        fun errorView(view: View) = apply { errorView = view }
        fun checkMode(mode: CheckMode) = apply { checkMode = mode }
        fun webView(view: WebView?) = apply { webView = view }
        fun permissionPolicy(policy: WebPolicy.PermissionPolicy) = apply { permissionPolicy = policy }
        fun enableBridge() = apply { bridge = true }
        fun enableLogging() = apply { logging = true }

        fun build(): WebPageHolder {
            // requireActivity throws when the fragment has no activity, so build must run after
            // attachment.
            val context = fragment.requireActivity()
            // A supplied WebView must not already have a parent, as adding it to the new root
            // would fail.
            val view = webView ?: WebView(context)
            val root = FrameLayout(context)
            root.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            errorView?.let {
                it.visibility = View.GONE
                // Because it is added after the WebView, the error view draws over it; it starts
                // hidden.
                root.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            // The bridge needs JavaScript, so enableBridge turns it on even without setup.
            if (defaults || bridge) view.settings.javaScriptEnabled = true
            if (defaults) view.settings.domStorageEnabled = true
            val holder = WebPageHolder(view, root, errorView, checkMode, permissionPolicy, bridge, logging)
            // Default clients are made when none were given; each one is pointed at this holder so
            // its callbacks reach it.
            val client = viewClient ?: ExtendedWebViewClient()
            client.holder = holder
            view.webViewClient = client
            val chrome = chromeClient ?: ExtendedWebChromeClient()
            chrome.holder = holder
            view.webChromeClient = chrome
            // Without attachContainer the root is not attached, and the caller must add rootView
            // itself.
            container?.addView(root, layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return holder
        }
    }

    companion object {
        @JvmStatic
        fun create(fragment: Fragment) = Builder(fragment)
    }
}

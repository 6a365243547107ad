/*
 * Checks the rules the web layer applies: which cookies a page gets and on which sites, and how
 * load errors become error texts. It also covers how WebViewConfig rewrites and classifies URLs,
 * and how the page holder registers bridges, goes back and calls page callbacks. Tests start from
 * WebTestSupport's signed-in session (user u1, token tok1) and open the we tab or another host.
 * They then drive the shadow WebView's client callbacks and read the results from CookieManager,
 * the shadow, and the files and logs the app writes.
 */
package com.norvovia.ui.web

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebResourceResponse
import android.webkit.WebViewClient
import android.widget.TextView
import com.norvovia.R
import com.norvovia.ui.web.tbs.BaseTbsWebViewFragment
import com.norvovia.ui.web.tbs.H5TopicLiveTbsActivity
import com.norvovia.utils.WebViewConfig
import common.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WebRulesTest : WebTestSupport() {
    /**
     * The URL the we tab loads, given the base URL that WebTestSupport sets.
     */
    private val url = "http://h5.norvovia.test/h5/mine"

    /**
     * Read afresh on each call, since the cookies change between steps.
     */
    private fun cookies() = CookieManager.getInstance().getCookie(url)

    @Test
    fun cookies_followTheSessionTheSwitchedAccountAndCustomCookies() {
        // Custom cookies arrive as a JSON object and are set before the tab opens, so the first
        // load carries them; an entry with an empty value is left out.
        UserSession.addCustomCookies("{\"k1\":\"v1\",\"empty\":\"\"}")
        val (_, tab) = weTab()
        assertTrue(cookies(), cookies().contains("zbvz_userid=0") && cookies().contains("app_zbvz_userid=u1"))
        assertTrue(cookies().contains("k1=v1"))
        assertFalse(cookies().contains("empty="))

        // switchAccount replaces the user cookie with the account's value and reloads the page.
        tab.webView!!.loadUrl("about:blank")
        tab.viewModel.switchAccount("acc9")
        // about:blank was loaded first, so the URL check below passes only if toRefresh reloaded
        // the tab page; the cookies are also rewritten by this refresh.
        tab.toRefresh(false)
        assertTrue(cookies(), cookies().contains("zbvz_userid=acc9") && cookies().contains("app_zbvz_userid=acc9"))
        assertEquals(url, shadowOf(tab.webView).lastLoadedUrl)

        // Signed out: the app cookie has no user.
        tab.viewModel.switchAccount(null)
        // The account is cleared, and the stored user id and token are removed or blanked, before
        // the next refresh.
        app.getSharedPreferences("user_session", 0).edit().remove("user_id").putString("token", "").commit()
        tab.toRefresh(false)
        // app_zbvz_userid is still present but no longer carries u1, while zbvz_userid keeps 0.
        assertTrue(cookies(), cookies().contains("app_zbvz_userid=") && !cookies().contains("app_zbvz_userid=u1"))
        assertTrue(cookies().contains("zbvz_userid=0"))

        // The agent centre signs its page in with the agent's uid.
        val agentUrl = "http://agent.norvovia.test/center"
        // AgentActivity takes its page URL and a uid extra; the uid becomes the zbvz_userid cookie
        // for the agent page's URL.
        val agent = Robolectric.buildActivity(AgentActivity::class.java, Intent(app, AgentActivity::class.java)
            .putExtra(AgentActivity.EXTRA_URL, agentUrl).putExtra(AgentActivity.EXTRA_UID, "enc7")).setup()
        val page = agent.get().supportFragmentManager.findFragmentById(R.id.web_fragment_container) as BaseWebViewFragment<*, *>
        assertEquals(agentUrl, shadowOf(page.webView).lastLoadedUrl)
        assertTrue(CookieManager.getInstance().getCookie(agentUrl).contains("zbvz_userid=enc7"))
        // This host is not in WebTestSupport's controller list, so it is destroyed here.
        agent.pause().stop().destroy()
    }

    @Test
    fun sessionCookies_onlyOnTheAppsSites_andNeitherLoggedNorUploaded() {
        val (_, tab) = weTab()
        // The load's record for the log service names the page but not the session's cookies.
        val record = File(app.filesDir, "log_upload/pending.log").readLines().last { it.contains("type=7001") }
        assertTrue(record, record.contains(url) && !record.contains("tok1"))
        // No log output carries the token either.
        assertFalse(ShadowLog.getLogs().any { it.msg.contains("tok1") })

        // A link the user follows to another site gets none of them, in the system and the X5 WebView.
        val web = tab.webView!!
        // Pages starting on foreign hosts, in the system WebView and in the X5 one, must leave
        // those hosts without session cookies, while the app's own topic URL keeps app_token.
        shadowOf(web).webViewClient.onPageStarted(web, "https://other.example/a", null)
        val tbs = Robolectric.buildActivity(H5TopicLiveTbsActivity::class.java,
            Intent(app, H5TopicLiveTbsActivity::class.java).putExtra(H5TopicLiveTbsActivity.EXTRA_URL, "http://h5.norvovia.test/h5/topic/8")).setup()
        val x5 = (tbs.get().supportFragmentManager.findFragmentById(R.id.web_fragment_container) as BaseTbsWebViewFragment<*, *>).webView!!.view as WebView
        shadowOf(x5).webViewClient.onPageStarted(x5, "https://third.example/b", null)
        assertTrue(CookieManager.getInstance().getCookie("http://h5.norvovia.test/h5/topic/8").contains("app_token=tok1"))
        // getCookie gives null when a URL has no cookies, so null shows that nothing at all was
        // set for these hosts.
        assertNull(CookieManager.getInstance().getCookie("https://other.example/a"))
        assertNull(CookieManager.getInstance().getCookie("https://third.example/b"))
        tbs.pause().stop().destroy()
    }

    @Test
    fun loadErrors_mapToTheirTexts_subresourceHttpErrorsKeepThePage() {
        val (_, tab) = weTab()
        val web = tab.webView!!
        val client = shadowOf(web).webViewClient
        val text = tab.webViewAgent!!.rootView.requireViewById<TextView>(R.id.tv_error_message)
        val errorPage = text.parent as View
        // Each network error code maps to its own text; ERROR_UNKNOWN has none and shows the
        // error's description instead, here net::ERR_FAILED.
        val errors = mapOf(
            WebViewClient.ERROR_CONNECT to "无法连接到服务器",
            WebViewClient.ERROR_TIMEOUT to "连接服务器超时",
            WebViewClient.ERROR_UNSUPPORTED_SCHEME to "不支持的URL协议",
            WebViewClient.ERROR_REDIRECT_LOOP to "页面重定向循环",
            WebViewClient.ERROR_FAILED_SSL_HANDSHAKE to "SSL连接建立失败",
            WebViewClient.ERROR_UNKNOWN to "net::ERR_FAILED",
        )
        // The same client and error view are reused, so each report overwrites the previous text.
        for ((code, message) in errors) {
            client.onReceivedError(web, request(url), error(code, "net::ERR_FAILED"))
            assertEquals("错误码：$code\n $message \n $url", text.text.toString())
        }
        // HTTP status codes have texts of their own; 418 has none and gets the generic HTTP error
        // text.
        val http = mapOf(403 to "您没有权限访问该页面", 404 to "访问的页面不存在", 500 to "服务器内部错误",
            502 to "网关响应无效", 503 to "服务器暂时无法处理请求", 418 to "HTTP错误")
        for ((code, message) in http) {
            client.onReceivedHttpError(web, request(url), WebResourceResponse("text/html", "utf-8", code, "x", null, null))
            assertEquals("错误码：$code\n $message \n $url", text.text.toString())
        }
        // A new load hides the error page; a failed image leaves the page up.
        tab.toRefresh(false)
        assertEquals(View.GONE, errorPage.visibility)
        // isForMainFrame is what tells them apart: the same 404 on the main frame showed the error
        // page above.
        client.onReceivedHttpError(web, request("$url/a.png", mainFrame = false), WebResourceResponse("image/png", "utf-8", 404, "x", null, null))
        assertEquals(View.GONE, errorPage.visibility)
    }

    @Test
    fun urlRules_appTpDebugTopicAndYeePay() {
        // The path's leading slash and the base URL's trailing slash are joined without doubling.
        assertEquals("http://h5.norvovia.test/h5/shop", WebViewConfig.h5Url("/shop"))
        // Only the apptp value changes; the other parameter and the fragment stay where they were.
        assertEquals("https://a.b/p?x=1&apptp=android#f", WebViewConfig.replaceAppTpParam("https://a.b/p?x=1&apptp=ios#f"))
        // Without the debug preference the URL passes through unchanged.
        assertEquals("https://a.b/p", WebViewConfig.getDebugStr("https://a.b/p"))
        app.getSharedPreferences("user_session", 0).edit().putBoolean("debug", true).commit()
        // With debug on, debug=1 goes into the query before the fragment; a URL that already has
        // debug keeps its own value.
        assertEquals("https://a.b/p?x=1&debug=1#f", WebViewConfig.getDebugStr("https://a.b/p?x=1#f"))
        assertEquals("https://a.b/p?debug=0", WebViewConfig.getDebugStr("https://a.b/p?debug=0"))
        assertTrue(WebViewConfig.isTopicPageUrl("https://a.b/live/topic/7"))
        assertFalse(WebViewConfig.isTopicPageUrl("file:///android_asset/dynamic_loading_test.html"))
        // Matching goes by host: a host that merely contains the same name inside a longer label
        // is rejected.
        assertTrue(WebViewConfig.isYiBaoPayUrl("https://cash.yeepay.com/pay"))
        assertFalse(WebViewConfig.isYiBaoPayUrl("https://notyeepay.com/pay"))
        // No Alipay package is installed in this test's package manager, so the check gives false.
        assertFalse(WebViewConfig.isAlipayInstalled(app))
    }

    class NoBridge
    /**
     * One annotated method is enough for register to accept the object.
     */
    class Bridge {
        @JavascriptInterface
        fun ping() = "pong"
    }

    @Test
    fun pageHolder_registersOnlyBridges_andBacksInsideHistory() {
        val (_, tab) = weTab()
        val holder = tab.webViewAgent!!
        // register puts the object on the WebView under the given name.
        holder.jsBridgeRegistry().register("ok", Bridge())
        assertTrue(shadowOf(tab.webView).getJavascriptInterface("ok") is Bridge)
        // Registering an object without annotated methods throws, and runCatching turns that into
        // a failure result.
        assertTrue(runCatching { holder.jsBridgeRegistry().register("bad", NoBridge()) }.isFailure)
        // The page holder registers android and LKLWebObject by itself.
        assertTrue(shadowOf(tab.webView).getJavascriptInterface("android") != null)
        assertTrue(shadowOf(tab.webView).getJavascriptInterface("LKLWebObject") != null)

        // The load plus two pushed history entries give a two-page history with the second page
        // current.
        holder.controller().loadUrl("$url/next")
        shadowOf(tab.webView).pushEntryToHistory(url)
        shadowOf(tab.webView).pushEntryToHistory("$url/next")
        // A back key with history to spare goes back one page and reports the key as handled.
        assertTrue(holder.handleKeyEvent(KeyEvent.KEYCODE_BACK, null))
        assertEquals(url, tab.webView!!.originalUrl)
        // Now at the first entry, handleBack returns false and goBack has still run only once.
        assertFalse(holder.handleBack(KeyEvent.KEYCODE_BACK))
        assertEquals(1, shadowOf(tab.webView).goBackInvocations)
        // The argument is written as a double-quoted string, so the single quote inside passes
        // through unescaped.
        holder.callbackDispatcher().dispatch("cb", "a'b")
        assertEquals("javascript:cb(\"a'b\")", shadowOf(tab.webView).lastEvaluatedJavascript)
    }
}

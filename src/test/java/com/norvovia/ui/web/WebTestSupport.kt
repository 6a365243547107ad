/*
 * Base class for the web tests. Before each test it writes a signed-in session to the user_session
 * preferences, sets the H5 and network base URLs, and clears cookies and other static state. After
 * each test it destroys every host it opened and clears the properties. weTab() and topicLive()
 * open the two page hosts and register their controllers for that teardown. request() and error()
 * build the arguments for WebViewClient error callbacks, and channelMessage() parses the last
 * message the app sent into the page.
 */
package com.norvovia.ui.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.norvovia.R
import com.norvovia.ui.HomeActivity
import com.norvovia.ui.resetClickGuard
import com.norvovia.utils.WebViewConfig
import com.vzan.lib_base.network.NetWorkHttpManager
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCookieManager

/** Shared set-up of the web tests: a signed-in session, the H5 base URL setting, the pages' hosts. */
open class WebTestSupport {
    /**
     * A getter, so each use returns the application of the test that is running now.
     */
    val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Holds the hosts opened through weTab() and topicLive(), which tearDownHosts destroys; hosts
     * built elsewhere are not in it.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun setUpSession() {
        // clear() runs first, so nothing from an earlier test survives; tok1, zb1 and u1 are the
        // values the cookie assertions look for.
        app.getSharedPreferences("user_session", Context.MODE_PRIVATE).edit().clear()
            .putBoolean("guide_finished", true).putString("token", "tok1").putString("zbid", "zb1").putString("user_id", "u1").commit()
        // The base on which page URLs such as the we tab's are built.
        System.setProperty("h5_base_url", "http://h5.norvovia.test/h5/")
        // No backend here: the home screen's calls fail at once and change nothing.
        System.setProperty(NetWorkHttpManager.BASE_URL_KEY, "http://127.0.0.1:9/")
        // Cleared before each test so that a test sees only the cookies set during it.
        ShadowCookieManager.resetCookies()
        // The static order id is cleared, so a channel message cannot carry an orderId from an
        // earlier test.
        WebViewConfig.orderId = null
        resetClickGuard()
    }

    @After
    fun tearDownHosts() {
        controllers.forEach { it.pause().stop().destroy() }
        // Cleared so that later test classes do not inherit these values.
        System.clearProperty("h5_base_url")
        System.clearProperty(NetWorkHttpManager.BASE_URL_KEY)
    }

    /**
     * Runs every task that is due on the main looper; work posted by loads and clicks happens only
     * then.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The "we" tab, opened from the home screen's tab bar. */
    fun weTab(): Pair<ActivityController<HomeActivity>, WeFragment> {
        // setup() takes the activity through to resumed, and idle() then runs what its start
        // posted.
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        controllers += controller
        idle()
        val home = controller.get()
        // Clicking the tab-bar item switches to the fragment; the cast after the lookup fails if
        // it did not appear.
        home.binding.llTabWe.performClick()
        idle()
        return controller to home.supportFragmentManager.findFragmentByTag(home.viewModel.weTabTag()) as WeFragment
    }

    /** H5TopicLiveActivity as H5TopicLiveActivity.start opens it. */
    fun topicLive(url: String? = null): Pair<ActivityController<H5TopicLiveActivity>, BaseWebViewFragment<*, *>> {
        // With url null the extra is null and the activity shows its default page, as
        // fullScreenTopicPage_videoUnderWebLayer_andBridgeControls checks.
        val intent = Intent(app, H5TopicLiveActivity::class.java).putExtra(H5TopicLiveActivity.EXTRA_URL, url)
        val controller = Robolectric.buildActivity(H5TopicLiveActivity::class.java, intent).setup()
        controllers += controller
        idle()
        val page = controller.get().supportFragmentManager.findFragmentById(R.id.web_fragment_container)
        return controller to page as BaseWebViewFragment<*, *>
    }

    /**
     * mainFrame decides whether the error concerns the page itself or only a subresource.
     */
    fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    fun error(code: Int, text: String) = object : WebResourceError() {
        override fun getErrorCode() = code
        override fun getDescription(): CharSequence = text
    }

    /** The JSON that the last __VzanAppChannelMessage call handed to the page. */
    fun channelMessage(webView: WebView): JSONObject {
        // The expected script is a single call: the prefix, one JSON string literal and a closing
        // parenthesis.
        val js = shadowOf(webView).lastEvaluatedJavascript
        val prefix = "javascript:__VzanAppChannelMessage("
        // Fails with the script itself as the message when the last script was something else.
        check(js.startsWith(prefix)) { js }
        // JSONTokener.nextValue() reads the quoted literal and undoes its escaping, which gives
        // the message's JSON text; that text is then parsed as an object, because the page
        // receives the message as a string, not as an object literal.
        return JSONObject(JSONTokener(js.removePrefix(prefix).removeSuffix(")")).nextValue() as String)
    }
}

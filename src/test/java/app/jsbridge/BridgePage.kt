/*
 * Opens app web screens under Robolectric and exposes what tests need from them: the activity, its
 * web fragment, the WebView, and the objects the page registered as "android" and "LKLWebObject".
 * open builds the activity with a url extra, runs the main looper, then drops the activities
 * started during setup, so later started() calls see only what a test itself triggers. The
 * top-level helpers run the main looper, read toasts and started intents, grant permissions, reset
 * FileProvider's static cache, poll for background work, and replay a WeChat response into the
 * app's entry activity.
 */
package app.jsbridge

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.norvovia.R
import com.norvovia.ui.web.AgentActivity
import com.norvovia.ui.web.BaseWebViewFragment
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertTrue

/**
 * Default url handed to each opened screen as its url extra.
 */
const val PAGE_URL = "http://127.0.0.1:18080/h5/agent"

/** A web page of the app, opened the way the app opens it, with the objects it registered for its JS. */
class BridgePage(val controller: ActivityController<out FragmentActivity>) {
    /**
     * These are getters, not stored values, so each use reads controller.get() again and follows
     * the live activity.
     */
    val activity: FragmentActivity get() = controller.get()
    /**
     * The cast fails if the container holds a fragment that is not a BaseWebViewFragment.
     */
    val fragment get() = activity.supportFragmentManager.findFragmentById(R.id.web_fragment_container) as BaseWebViewFragment<*, *>
    val webView get() = fragment.webViewAgent!!.webView
    /**
     * Looked up by the name the page's JS uses; the cast fails if a different type was registered
     * under that name.
     */
    val android get() = shadowOf(webView).getJavascriptInterface("android") as WebAndroidInterface
    val lkl get() = shadowOf(webView).getJavascriptInterface("LKLWebObject") as FragmentJsInterface
    /** The last call the app made into the page's JS. */
    val js: String? get() = shadowOf(webView).lastEvaluatedJavascript

    companion object {
        fun open(activity: Class<out FragmentActivity> = AgentActivity::class.java, url: String = PAGE_URL): BridgePage {
            val intent = Intent(app(), activity).putExtra("url", url)
            // setup() runs create, start and resume, and idle() then runs the posted work.
            // Clearing the started activities keeps setup's own launches out of the started()
            // checks that follow.
            return BridgePage(Robolectric.buildActivity(activity, intent).setup()).also {
                idle()
                shadowOf(app()).clearNextStartedActivities()
            }
        }
    }
}

fun app(): Application = RuntimeEnvironment.getApplication()
fun idle() = shadowOf(Looper.getMainLooper()).idle()
fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
/**
 * Pops the next started intent, so each call returns a different one, and null once none are left.
 */
fun started(): Intent? = shadowOf(app()).nextStartedActivity
/**
 * Grants at the application level, which the screens' permission checks read.
 */
fun grant(vararg permissions: String) = shadowOf(app()).grantPermissions(*permissions)

/** FileProvider caches its roots statically, but each test has new app folders: forget them. */
fun clearFileProviderRoots() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

/** Runs the main looper until [done] holds (work on other threads posts back to it). */
fun waitUntil(done: () -> Boolean) {
    // At most 500 rounds with a 10 ms sleep each, so about five seconds plus looper time, before
    // it fails.
    repeat(500) {
        idle()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** Sends [resp] to the app's WeChat entry [entry] as WeChat does, through the SDK's message channel, and runs it. */
fun fromWeChat(resp: BaseResp, entry: String = "WXEntryActivity") {
    // Sends through the SDK's own channel, so the entry activity gets an intent in the form the
    // SDK builds.
    MMessageActV2.send(app(), MMessageActV2.Args().apply {
        targetPkgName = app().packageName
        // The entry lives in the package's wxapi subpackage: the default entry targets
        // <package>.wxapi.WXEntryActivity.
        targetClassName = "${app().packageName}.wxapi.$entry"
        token = "com.tencent.mm.openapi.token"
        content = "weixin://sendresp"
        bundle = Bundle().also { resp.toBundle(it); it.putString("wx_token_key", token) }
    })
    // The send only starts an activity, so its intent is taken back here and the named class is
    // built and set up to handle it.
    val intent = started()!!
    @Suppress("UNCHECKED_CAST")
    val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    // The entry activity must finish itself after handling the response.
    assertTrue(activity.isFinishing)
    idle()
}

/*
 * A shared fixture for the home tests: it resets the preferences, flags, channel and clock the
 * home screen reads, launches HomeActivity controllers and remembers them, and tears them all down
 * afterwards. Tests call resetState in set-up and launch or the channel and audit helpers to
 * arrange a case. They use idle or waitFor to let posted work run, and destroyAll in tear-down.
 * The top-level resetClickGuard reaches the guard's static lastTime field by reflection.
 */
package com.norvovia.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.norvovia.ui.web.BaseWebViewFragment
import common.AppStateHolder
import common.ClickGuard
import com.vzan.lib_base.network.NetWorkHttpManager
import common.UserSession
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Lets the next intent through the 500 ms guard, as a later tap would (its last time outlives a test). */
fun resetClickGuard() {
    // Long.MIN_VALUE / 2 puts the last time far in the past while keeping a difference such as now
    // minus it within Long range.
    ClickGuard::class.java.getDeclaredField("lastTime").apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
}

/** Shared set-up of the home tests: a clean session, the guide done, the intent guard reset. */
open class HomeTestSupport {
    val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Every launched controller is kept so destroyAll can close it after the test.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun resetState(guideFinished: Boolean = true) {
        prefs("user_session").edit().clear().commit()
        prefs("app_state").edit().clear().commit()
        UserSession.setGuideFinished(guideFinished)
        AppStateHolder.setBottomNavSetting(null)
        AppStateHolder.setLiveList(emptyList())
        setChannel(null)
        resetClickGuard()
        // Nothing answers here, so the home's backend calls fail at once (tests that need the
        // backend start its stand-in and point this setting at it).
        System.setProperty(NetWorkHttpManager.BASE_URL_KEY, "http://127.0.0.1:9/")
        // A device has been up for a while (Robolectric's clock starts near zero).
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10))
    }

    /** The store channel the manifest would name (UMENG_CHANNEL meta-data). */
    fun setChannel(name: String?) {
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        // Replacing the whole metaData bundle drops any earlier channel, so null leaves no channel
        // entry at all.
        info.applicationInfo!!.metaData = Bundle().apply { if (name != null) putString("UMENG_CHANNEL", name) }
    }

    fun setAuditMode(on: Boolean) = prefs("user_session").edit().putBoolean("audit_mode", on).commit()

    fun launch(intent: Intent? = null): ActivityController<HomeActivity> {
        val controller = if (intent == null) Robolectric.buildActivity(HomeActivity::class.java)
        else Robolectric.buildActivity(HomeActivity::class.java, intent)
        controllers += controller
        controller.setup()
        idle()
        return controller
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (background work posts back to it). */
    fun waitFor(done: () -> Boolean) {
        // This polls for up to 200 rounds of 20 ms, about four seconds, then runs one last idle.
        // It returns without failing, so the assertion after it reports a timeout.
        repeat(200) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        idle()
    }

    fun destroyAll() {
        System.clearProperty(NetWorkHttpManager.BASE_URL_KEY)
        // runCatching keeps one controller that fails to pause, stop or destroy from blocking the
        // rest, and the property is cleared first so later tests start without it.
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        controllers.clear()
    }

    fun HomeActivity.fragment(tag: String?): Fragment? = supportFragmentManager.findFragmentByTag(tag)

    fun HomeActivity.webFragment(tag: String?) = fragment(tag) as BaseWebViewFragment<*, *>

    fun View.shown() = visibility == View.VISIBLE
}

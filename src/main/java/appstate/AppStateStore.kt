/*
 * Counts started activities to work out visibility and publishes it as a StateFlow. Callers either
 * take the flow or force a re-read, and either call first registers the callbacks with the current
 * Application. The flow holds null until a refresh or a lifecycle event sets it.
 */
package appstate

import android.app.Activity
import android.app.Application
import android.os.Bundle
import common.AppContextHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Whether the app is visible (some activity started): counted from the activity callbacks, which it
 * registers on first use.
 */
object AppStateStore : Application.ActivityLifecycleCallbacks {
    private val visible = MutableStateFlow<Boolean?>(null)
    private var started = 0
    private var registeredOn: Application? = null

    @JvmStatic
    fun appVisibleFlow(): StateFlow<Boolean?> {
        ensureRegistered()
        return visible
    }

    /** Re-reads the visibility from the started-activity count. */
    @JvmStatic
    fun refresh() {
        ensureRegistered()
        visible.value = started > 0
    }

    private fun ensureRegistered() {
        val app = AppContextHolder.getApp()
        // Registers again only when AppContextHolder returns a different Application object. The
        // count then restarts at zero, so only starts seen after registration are counted.
        if (registeredOn === app) return
        registeredOn = app
        started = 0
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        started++
        visible.value = true
    }

    override fun onActivityStopped(activity: Activity) {
        // The guard keeps the count from going below zero, for example on a stop for an activity
        // that started before registration.
        if (started > 0) started--
        visible.value = started > 0
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

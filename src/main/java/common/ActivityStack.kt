package common

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The activities that are alive, oldest first; com.norvovia.App registers it at start.
 */
object ActivityStack : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<Activity>()

    @JvmStatic
    fun currentActivity(): Activity? = activities.lastOrNull()

    /** Finishes every live activity of [clazz]. */
    @JvmStatic
    fun finishActivity(clazz: Class<out Activity>) {
        activities.filter { it.javaClass == clazz }.forEach { it.finish() }
    }

    /** Finishes every live activity that is not of [clazz]. */
    @JvmStatic
    fun finishOthers(clazz: Class<out Activity>) {
        activities.filter { it.javaClass != clazz }.forEach { it.finish() }
    }

    @JvmStatic
    fun exitApp() {
        activities.toList().forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}

/*
 * Runs before any activity is created. It fills AppContextHolder with this Application and
 * registers ActivityStack for lifecycle callbacks, so both hold from the first activity on.
 */
package com.norvovia

import android.app.Application
import common.ActivityStack
import common.AppContextHolder

/**
 * The app's Application: sets up what the code reads from the start (context holder, activity stack).
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        AppContextHolder.init(this)
        registerActivityLifecycleCallbacks(ActivityStack)
    }
}

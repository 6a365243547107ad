package common

import android.app.Application
import android.content.Context

/**
 * Holds the Application, set once by com.norvovia.App at start.
 */
object AppContextHolder {
    private lateinit var app: Application

    @JvmStatic
    fun init(application: Application) {
        app = application
    }

    @JvmStatic fun getApp(): Application = app
    @JvmStatic fun getContext(): Context = app
    @JvmStatic fun getAppContext(): Context = app.applicationContext
}

/*
 * Reads the teen mode switch from its own private preferences file; a switch that was never
 * written reads as false.
 */
package com.norvovia.utils

import android.content.Context
import common.AppContextHolder

/**
 * Teen mode, a switch kept in SharedPreferences "teen_mode": while it is on, topic pages are not shown.
 */
object TeenModeManager {
    @JvmStatic
    fun isTopicShow(): Boolean =
        AppContextHolder.getContext()
            .getSharedPreferences("teen_mode", Context.MODE_PRIVATE)
            .getBoolean("enabled", false)
}

/*
 * Reads the status bar height from the platform's dimension resource and converts pixels to dp.
 */
package com.norvovia.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context

/**
 * Status bar height (px, from the system dimension) and px to dp conversion.
 */
object StatusBarUtil {
    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    @JvmStatic
    fun getStatusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        // When the resource is missing, the id is 0 and the height returned is 0.
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun pxToDp(context: Context, px: Int): Int = (px / context.resources.displayMetrics.density + 0.5f).toInt()
}

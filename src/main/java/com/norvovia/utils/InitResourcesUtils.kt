/*
 * Reads the channel name from the app's manifest meta-data through the package manager.
 */
package com.norvovia.utils

import android.content.pm.PackageManager
import common.AppContextHolder

/**
 * App resources read at start: the store channel from the manifest's UMENG_CHANNEL meta-data.
 */
object InitResourcesUtils {
    const val CHANNEL_META_KEY = "UMENG_CHANNEL"

    /** The channel name, or "" when the manifest names none. */
    @JvmStatic
    fun getUMChannelName(): String {
        val context = AppContextHolder.getContext()
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // A missing meta-data bundle or key gives "", as does the lookup failing with
            // NameNotFoundException. Non-string values are turned into text.
            info.metaData?.get(CHANNEL_META_KEY)?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}

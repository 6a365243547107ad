/*
 * Logs each event line and appends it to a pending file in the app's files directory. Synchronized
 * stops concurrent calls from mixing their lines, and write failures are only logged.
 */
package com.norvovia.uploadtool

import common.AppContextHolder
import common.AppLogger
import java.io.File

/**
 * Event records for upload: each one is logged and appended, one line each, to
 * files/log_upload/pending.log, from where the uploader sends them.
 */
object LogUploadInfoUtils {
    private const val TAG = "LogUploadInfoUtils"

    @JvmStatic
    @Synchronized
    fun uploadInfo(type: Int, code: String, duration: Long, extra: String) {
        // extra goes right after duration, so "&k=v" gives a line ending in "&duration=120&k=v".
        val line = "time=${System.currentTimeMillis()}&type=$type&code=$code&duration=$duration$extra"
        AppLogger.i(TAG, line)
        try {
            val dir = File(AppContextHolder.getContext().filesDir, "log_upload").apply { mkdirs() }
            // Newlines become "|" so each record stays on a single line.
            File(dir, "pending.log").appendText(line.replace("\n", "|") + "\n")
        } catch (e: Exception) {
            AppLogger.w(TAG, "uploadInfo write failed: ${e.message}")
        }
    }
}

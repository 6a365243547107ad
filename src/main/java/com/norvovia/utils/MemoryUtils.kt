/*
 * Builds plain-text memory reports for the web pages' crash logs, with Chinese labels and whole
 * megabytes.
 */
package com.norvovia.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Debug

/**
 * Memory figures for the crash logs of the web pages, one "name: value" per line.
 */
object MemoryUtils {
    private const val MB = 1024 * 1024

    @JvmStatic
    fun getAppMemoryInfo(context: Context): String {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = ActivityManager.MemoryInfo()
        am.getMemoryInfo(info)
        val rt = Runtime.getRuntime()
        // Integer division truncates, so 1,572,863 bytes shows as 1MB. The app's used memory is
        // the Java heap the VM has taken minus its free part, and native memory is not included.
        return "系统可用内存：${info.availMem / MB}MB\n" +
            "系统总内存：${info.totalMem / MB}MB\n" +
            "低内存状态：${info.lowMemory}\n" +
            "应用最大内存：${rt.maxMemory() / MB}MB\n" +
            "应用已用内存：${(rt.totalMemory() - rt.freeMemory()) / MB}MB"
    }

    /** The WebView's description with the native heap in use (where the renderer's memory shows). */
    @JvmStatic
    fun getWebViewMemoryUsage(webViewInfo: String): String {
        val nativeHeap = Debug.getNativeHeapAllocatedSize() / MB
        return "$webViewInfo, Native 堆已用：${nativeHeap}MB"
    }
}

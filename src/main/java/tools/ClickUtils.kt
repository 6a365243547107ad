/*
 * elapsedRealtime is unaffected by wall-clock changes.
 */
package tools

import android.os.SystemClock

/**
 * Debounces button taps: a tap within MIN_INTERVAL_MS of the last accepted one is a fast click.
 */
object ClickUtils {
    const val MIN_INTERVAL_MS = 800L
    /**
     * Half of MIN_VALUE keeps now minus lastTime from overflowing, so the first tap is never fast.
     */
    private var lastTime = Long.MIN_VALUE / 2

    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastTime < MIN_INTERVAL_MS) return true
        lastTime = now
        return false
    }
}

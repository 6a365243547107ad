package common

import android.os.SystemClock

/**
 * Drops repeated taps: a call within one second of the last call that went through is throttled.
 */
object ThrottleHelper {
    private const val INTERVAL_MS = 1000L
    private var lastTime = -INTERVAL_MS

    @JvmStatic
    @Synchronized
    fun isThrottled(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now >= lastTime && now - lastTime < INTERVAL_MS) return true
        lastTime = now
        return false
    }
}

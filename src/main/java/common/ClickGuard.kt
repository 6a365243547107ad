package common

import android.os.SystemClock

/**
 * Guards against handling the same action twice in quick succession (intents, tab taps).
 */
object ClickGuard {
    const val MIN_INTERVAL_MS = 500L
    private var lastTime = Long.MIN_VALUE / 2

    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastTime < MIN_INTERVAL_MS) return true
        lastTime = now
        return false
    }
}

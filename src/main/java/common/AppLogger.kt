package common

import android.util.Log

/**
 * The app's log: every form the callers use writes to logcat, under "AppLogger" where no tag is given.
 */
object AppLogger {
    private const val DEFAULT_TAG = "AppLogger"

    @JvmStatic fun log(msg: String?) { Log.d(DEFAULT_TAG, msg.toString()) }
    @JvmStatic fun log(tag: String, msg: String?) { Log.d(tag, msg.toString()) }
    @JvmStatic fun logWithTag(tag: String, msg: String?) { Log.d(tag, msg.toString()) }
    @JvmStatic fun logInfo(tag: String, msg: String?) { Log.i(tag, msg.toString()) }
    @JvmStatic fun d(tag: String, msg: String?) { Log.d(tag, msg.toString()) }
    @JvmStatic fun i(tag: String, msg: String?) { Log.i(tag, msg.toString()) }
    @JvmStatic fun w(tag: String, msg: String?) { Log.w(tag, msg.toString()) }
    @JvmStatic fun v(tag: String, msg: String?) { Log.v(tag, msg.toString()) }
    @JvmStatic fun v(msg: String?) { Log.v(DEFAULT_TAG, msg.toString()) }
    @JvmStatic fun debug(msg: String?) { Log.d(DEFAULT_TAG, msg.toString()) }
    @JvmStatic fun debug(tag: String, msg: String?) { Log.d(tag, msg.toString()) }
    @JvmStatic fun info(tag: String, msg: String?) { Log.i(tag, msg.toString()) }
    @JvmStatic fun error(tag: String, msg: String?) { Log.e(tag, msg.toString()) }
}

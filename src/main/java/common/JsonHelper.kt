package common

import com.google.gson.Gson

/**
 * One shared Gson for the bridge's JSON payloads.
 */
object JsonHelper {
    private val gson = Gson()

    @JvmStatic
    fun gson(): Gson = gson
}

package common

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.vzan.lib_base.network.NetWorkHttpManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The signed-in user's session and the app's switches, kept in SharedPreferences "user_session".
 * The H5 pages' address is a setting: the system property or preference "h5_base_url" (default: the
 * /h5/ path of the backend, whose address NetWorkHttpManager reads from its own setting).
 */
object UserSession {
    const val cookieName = "zbvz_userid"
    const val defaultCookie = "0"
    private const val VERSION_CHECK_INTERVAL = 24 * 60 * 60 * 1000L

    private val prefs: SharedPreferences
        get() = AppContextHolder.getContext().getSharedPreferences("user_session", Context.MODE_PRIVATE)

    private val customCookieFlow = MutableStateFlow<Map<String, String>>(emptyMap())
    private var customCookiesLoaded = false

    val customCookies: StateFlow<Map<String, String>>
        get() {
            if (!customCookiesLoaded) {
                customCookieFlow.value = parseCookies(prefs.getString("custom_cookies", null))
                customCookiesLoaded = true
            }
            return customCookieFlow
        }

    val token: String get() = prefs.getString("token", "") ?: ""
    val zbid: String get() = prefs.getString("zbid", "") ?: ""
    val userId: String? get() = prefs.getString("user_id", null)

    /** The user agent suffix that tells the H5 pages they run inside the app. */
    val sessionInfo: String get() = "norvovia/" + AppContextHolder.getApp().packageName

    @JvmStatic fun saveToken(value: String?) = put("token", value)
    @JvmStatic fun saveZbid(value: String?) = put("zbid", value)
    @JvmStatic fun saveEncryptedUid(value: String?) = put("encrypted_uid", value)
    @JvmStatic fun getEncryptedUid(): String = prefs.getString("encrypted_uid", "") ?: ""
    @JvmStatic fun getUid(): String = userId ?: ""
    @JvmStatic fun saveCopiedText(value: String?) = put("copied_text", value)

    /** Adds the cookies of a JSON object {"name": "value", ...} to the stored ones. */
    @JvmStatic
    fun addCustomCookies(json: String?) {
        val merged = customCookies.value + parseCookies(json)
        prefs.edit().putString("custom_cookies", JsonHelper.gson().toJson(merged)).apply()
        customCookieFlow.value = merged
    }

    @JvmStatic
    fun getCustomCookies(): String = JsonHelper.gson().toJson(customCookies.value)

    private fun parseCookies(json: String?): Map<String, String> {
        if (json.isNullOrEmpty()) return emptyMap()
        val type = object : TypeToken<Map<String, String>>() {}.type
        return JsonHelper.gson().fromJson<Map<String, String>>(json, type) ?: emptyMap()
    }

    @JvmStatic fun isGuideFinished(): Boolean = prefs.getBoolean("guide_finished", false)
    @JvmStatic fun setGuideFinished(finished: Boolean) = prefs.edit().putBoolean("guide_finished", finished).apply()

    /** Audit (restricted) mode hides the tabs that the store review must not see. */
    @JvmStatic fun isAuditMode(): Boolean = prefs.getBoolean("audit_mode", false)
    @JvmStatic fun isRestrictedMode(): Boolean = isAuditMode()
    @JvmStatic fun isTbsEnabled(): Boolean = prefs.getBoolean("tbs_enabled", false)
    @JvmStatic fun isDebug(): Boolean = prefs.getBoolean("debug", false)

    @JvmStatic fun pendingTopicPath(): String? = prefs.getString("pending_topic_path", "")
    @JvmStatic fun setPendingTopicPath(path: String?) = put("pending_topic_path", path)
    @JvmStatic fun pendingTopicZbId(): String = prefs.getString("pending_topic_zbid", "") ?: ""
    @JvmStatic fun setPendingTopicZbId(zbId: String?) = put("pending_topic_zbid", zbId)
    @JvmStatic fun pendingH5Path(): String? = prefs.getString("pending_h5_path", "")
    @JvmStatic fun pendingH5ZbId(): String = prefs.getString("pending_h5_zbid", "") ?: ""

    @JvmStatic
    fun setPendingH5(path: String?, zbId: String?) {
        prefs.edit().putString("pending_h5_path", path).putString("pending_h5_zbid", zbId).apply()
    }

    @JvmStatic fun getLastTime(key: String): Long = prefs.getLong("last_time_$key", 0L)
    @JvmStatic fun setLastTime(key: String, time: Long) = prefs.edit().putLong("last_time_$key", time).apply()

    /** True at most once a day: the check time is recorded when it says yes. */
    @JvmStatic
    fun shouldCheckVersion(): Boolean {
        val now = System.currentTimeMillis()
        if (now - prefs.getLong("version_checked_at", 0L) < VERSION_CHECK_INTERVAL) return false
        prefs.edit().putLong("version_checked_at", now).apply()
        return true
    }

    @JvmStatic
    fun h5BaseUrl(): String =
        System.getProperty("h5_base_url") ?: prefs.getString("h5_base_url", null) ?: (NetWorkHttpManager.baseUrl() + "h5/")

    private fun put(key: String, value: String?) = prefs.edit().putString(key, value ?: "").apply()
}

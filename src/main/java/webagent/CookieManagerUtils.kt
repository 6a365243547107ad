/*
 * Sets, reads and persists WebView cookies on the shared CookieManager.
 */
package webagent

import android.webkit.CookieManager

/**
 * Cookies of the WebViews, through the process-wide [CookieManager].
 */
object CookieManagerUtils {
    @JvmStatic
    fun setCookie(url: String?, value: String) {
        // A null or empty url sets nothing.
        if (url.isNullOrEmpty()) return
        CookieManager.getInstance().setCookie(url, value)
    }

    @JvmStatic
    fun getCookie(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        return CookieManager.getInstance().getCookie(url)
    }

    @JvmStatic
    fun flush() {
        // flush writes the cookies to persistent storage.
        CookieManager.getInstance().flush()
    }
}

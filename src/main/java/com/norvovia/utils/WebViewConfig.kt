/*
 * Holds the URL rules that the app's WebViews share. These rules build H5 addresses from the base
 * URL setting, decide which hosts count as the app's own, and rewrite the apptp and debug
 * parameters. They also recognise topic and cashier pages and detect whether the payment app is
 * installed. The payment order id is one shared mutable value, so it holds one order at a time.
 */
package com.norvovia.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.vzan.lib_base.network.NetWorkHttpManager
import common.UserSession
import okhttp3.HttpUrl

/**
 * Settings and rules of the app's web pages: the user agent mark, the H5 page addresses (from the
 * H5 base URL setting), the URL parameters the app adds, which pages are topic or YeePay pages,
 * and the order id of the payment in progress.
 */
object WebViewConfig {
    /** Added to every WebView's user agent so the pages know they run in the app. */
    const val webUA = " norvoviaApp/android"

    private const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"

    /** Order of the payment in progress, sent back to the page with the payment's result. */
    @JvmStatic
    var orderId: String? = null

    /** The H5 page at [path] under the H5 base URL setting. */
    @JvmStatic
    fun h5Url(path: String): String = UserSession.h5BaseUrl().trimEnd('/') + "/" + path.trimStart('/')

    /**
     * The app's own pages, the only ones that get the session cookies: the site of the H5 base URL
     * (every host under its registrable domain, or its host alone where it has none, as an IP) and
     * the backend's host. Any other site the user follows a link to gets none.
     */
    @JvmStatic
    fun isAppPage(url: String?): Boolean {
        // A null URL is not an app page, and neither is one that HttpUrl.parse cannot read, which
        // includes every non-http(s) scheme.
        val page = HttpUrl.parse(url ?: return false) ?: return false
        return listOf(UserSession.h5BaseUrl(), NetWorkHttpManager.baseUrl()).mapNotNull { HttpUrl.parse(it) }.any { own ->
            page.host() == own.host() || (own.topPrivateDomain() != null && own.topPrivateDomain() == page.topPrivateDomain())
        }
    }

    /** A page's "apptp" parameter names the client: it is set to "android". */
    @JvmStatic
    fun replaceAppTpParam(url: String?): String? {
        if (url.isNullOrEmpty()) return url
        // Only an existing apptp value is rewritten, in every place it occurs, and a URL without
        // apptp comes back unchanged. "?a=1&apptp=ios#x" becomes "?a=1&apptp=android#x", because
        // the value stops at & or #.
        return url.replace(Regex("([?&]apptp=)[^&#]*"), "$1android")
    }

    /** In debug mode the page gets "debug=1" (once). */
    @JvmStatic
    fun getDebugStr(url: String?): String? {
        // Any URL already containing "debug=", whatever its value, is returned as it is.
        if (url.isNullOrEmpty() || !UserSession.isDebug() || url.contains("debug=")) return url
        val fragmentAt = url.indexOf('#')
        val base = if (fragmentAt >= 0) url.substring(0, fragmentAt) else url
        val fragment = if (fragmentAt >= 0) url.substring(fragmentAt) else ""
        // The parameter goes before the fragment: "p?a=1#top" becomes "p?a=1&debug=1#top", and
        // "p#top" becomes "p?debug=1#top".
        return base + (if (base.contains("?")) "&" else "?") + "debug=1" + fragment
    }

    /** Topic pages show without the native top bar. */
    @JvmStatic
    fun isTopicPageUrl(url: String): Boolean {
        val path = Uri.parse(url).path ?: return false
        // Only the path is tested, so "/topic" in the query or fragment does not count, while
        // paths such as "/topics/1" do.
        return path.contains("/topic")
    }

    /** YeePay's cashier pages: back reloads instead of leaving the payment half done. */
    @JvmStatic
    fun isYiBaoPayUrl(url: String?): Boolean {
        val host = Uri.parse(url ?: return false).host ?: return false
        // The host must match exactly or as a subdomain after a dot; a host that only ends in the
        // name without the dot does not match.
        return host == "yeepay.com" || host.endsWith(".yeepay.com")
    }

    @JvmStatic
    fun isAlipayInstalled(context: Context): Boolean {
        return try {
            context.packageManager.getPackageInfo(ALIPAY_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            // When the package lookup fails, any app that handles the payment URL scheme still
            // counts as installed.
            Intent(Intent.ACTION_VIEW, Uri.parse("alipays://")).resolveActivity(context.packageManager) != null
        }
    }

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}

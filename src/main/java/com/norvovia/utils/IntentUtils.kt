/*
 * Central helpers that start the app's screens and dialogs from anywhere, each a static entry that
 * Java can call. A topic URL picks one of two live page activities by the session's TBS switch.
 * Logout overwrites the stored session values and clears the WebView cookies before it restarts
 * the home screen, so the new home screen starts signed out. The clipboard and deep link helpers
 * only read state and start nothing.
 */
package com.norvovia.utils

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import androidx.fragment.app.FragmentManager
import com.norvovia.dialog.H5TopicInDialog
import com.norvovia.ui.HomeActivity
import com.norvovia.ui.login.GuidanceActivity
import com.norvovia.ui.web.AgentActivity
import com.norvovia.ui.web.H5TopicLiveActivity
import com.norvovia.ui.web.tbs.H5TopicLiveTbsActivity
import common.ActivityStack
import common.AppContextHolder
import common.AppStateHolder
import common.UserSession

/**
 * The app's screen starts: H5 topic pages (TBS or system WebView by UserSession.isTbsEnabled), the
 * topic dialog, the guide, the agent center, the QR scanner, and logout.
 */
object IntentUtils {
    /** The scanner screen (written with the JS bridge); it returns its text under "scan_result". */
    const val QR_SCAN_ACTIVITY = "com.norvovia.ui.scan.QRCodeScanActivity"
    const val EXTRA_SCAN_RESULT = "scan_result"

    @JvmStatic
    fun startH5TopicLiveActivity(context: Context?, h5TopicUrl: String?) {
        // A null context, or a null or empty URL, starts nothing, so callers need no checks of
        // their own.
        if (context == null || h5TopicUrl.isNullOrEmpty()) return
        if (UserSession.isTbsEnabled()) {
            H5TopicLiveTbsActivity.start(context, h5TopicUrl)
        } else {
            H5TopicLiveActivity.start(context, h5TopicUrl)
        }
    }

    @JvmStatic
    fun showH5TopicInDialog(fragmentManager: FragmentManager, topicPath: String) {
        // The dialog gets null as its first argument plus the path, and is shown under its own
        // TAG.
        H5TopicInDialog.newInstance(null, topicPath).show(fragmentManager, H5TopicInDialog.TAG)
    }

    /** Opens the first-run guide in place of [activity]: finishing the guide opens a fresh home screen. */
    @JvmStatic
    fun startGuidanceActivity(activity: Activity) {
        activity.startActivity(Intent(activity, GuidanceActivity::class.java))
        // The calling activity finishes right after the guide starts, so back from the guide does
        // not return to it.
        activity.finish()
    }

    @JvmStatic
    fun startAgentActivity(activity: Activity, url: String, uid: String?) {
        AgentActivity.start(activity, url, uid)
    }

    /** The scanner's intent, for an ActivityResultLauncher. */
    @JvmStatic
    fun startQRCodeScan(context: Context): Intent = Intent().setClassName(context, QR_SCAN_ACTIVITY)

    /** True when the app was opened by one of its H5 deep links (h5Type 002 or 003). */
    @JvmStatic
    fun isExternalOpenH5(uri: Uri?): Boolean {
        // getQueryParameter throws on opaque URIs such as mailto:, so these count as not H5 links
        // before any query is read.
        if (uri == null || uri.isOpaque) return false
        val h5Type = uri.getQueryParameter("h5Type")
        return h5Type == "002" || h5Type == "003"
    }

    /** The clipboard's text, or null when it holds none. */
    @JvmStatic
    fun getClipboardData(): String? {
        val clipboard = AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip = clipboard?.primaryClip ?: return null
        if (clip.itemCount == 0) return null
        // Only the first clip item is read, and coerceToText turns a URI or intent item into text;
        // text that is only whitespace comes back as null, so "  " gives null.
        return clip.getItemAt(0).coerceToText(AppContextHolder.getContext())?.toString()?.trim()?.takeIf { it.isNotEmpty() }
    }

    /** Ends the session (token, ids, zbId, cookies) and goes back to a fresh home screen. */
    @JvmStatic
    fun logout(activity: Activity) {
        UserSession.saveToken("")
        UserSession.saveEncryptedUid("")
        AppStateHolder.setZbId("")
        // The session values are overwritten with empty strings, then every WebView cookie is
        // removed without waiting for the result (null callback).
        CookieManager.getInstance().removeAllCookies(null)
        val intent = Intent(activity, HomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        // ActivityStack is asked to finish the others only after the home screen has been started
        // with CLEAR_TOP and NEW_TASK.
        ActivityStack.finishOthers(HomeActivity::class.java)
    }
}

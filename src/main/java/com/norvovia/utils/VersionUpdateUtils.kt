/*
 * Checks for app updates by sending the installed version code to the backend. The answer either
 * opens an update dialog on the foreground activity or, for manual checks only, shows a toast.
 * Automatic checks stay silent on failure and when the app is current. The job runs in the
 * caller's scope, so cancelling that scope drops the check before any dialog shows.
 */
package com.norvovia.utils

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.norvovia.R
import com.norvovia.viewmodel.HomeApi
import common.ActivityStack
import common.AppContextHolder
import common.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The newest app version the backend offers. */
data class AppVersionBean(
    val versionCode: Long? = null,
    val versionName: String? = null,
    val downloadUrl: String? = null,
    val content: String? = null
)

/**
 * Asks the backend for the newest version; a newer one is offered in a dialog whose button opens
 * its download page. A manual check also says when the app is up to date.
 */
object VersionUpdateUtils {

    @JvmStatic
    fun checkHasNewVersion(scope: CoroutineScope, isManual: Boolean): Job = scope.launch {
        val current = installedVersionCode()
        val response = HomeApi.call { getAppVersion(mapOf("platform" to "android", "versionCode" to current.toString())) }
        val bean = response.data
        // HomeApi.call turns a thrown call into a response with isok not true, so a network
        // failure also ends here, and a manual check toasts its message.
        if (response.isok != true || bean == null) {
            if (isManual) ToastUtils.show(response.msg)
            return@launch
        }
        if (isNewer(bean, current)) {
            showUpdateDialog(bean)
        } else if (isManual) {
            ToastUtils.show(AppContextHolder.getContext().getString(R.string.version_is_latest))
        }
    }

    @JvmStatic
    fun isNewer(bean: AppVersionBean, installed: Long): Boolean = (bean.versionCode ?: 0L) > installed

    private fun installedVersionCode(): Long {
        val context = AppContextHolder.getContext()
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // longVersionCode exists from API 28; older devices only have the int versionCode.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
    }

    private fun showUpdateDialog(bean: AppVersionBean) {
        val activity = ActivityStack.currentActivity() ?: return
        // The dialog needs a live window, so when there is no tracked activity, or it is
        // finishing, the offer is dropped.
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.version_new_title, bean.versionName.orEmpty()))
            .setMessage(bean.content.orEmpty())
            .setPositiveButton(R.string.version_update_now) { _, _ ->
                bean.downloadUrl?.takeIf { it.isNotEmpty() }?.let {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                }
            }
            .setNegativeButton(R.string.version_update_later, null)
            .show()
    }
}

/*
 * Downloads a file from a URL and opens it in another app. `downloadAndOpen` checks the URL, then
 * asks for write-storage permission with a tip interceptor. Only when every permission is granted
 * does it pick a file name and queue the download with `DownloadManager` on the activity's
 * `lifecycleScope`. On success it shows the saved URI and launches a view intent. On failure it
 * shows the error text.
 */
package app.jsbridge

import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.norvovia.R
import permissions.PermissionRequest
import interceptors.PermissionTipInterceptor
import common.AppLogger
import k4.DownloadManager
import common.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

object FileDownloadHelper {

    fun downloadAndOpen(activity: FragmentActivity, fileUrl: String?) {
        AppLogger.debug(FILE_DOWNLOAD_LOG_TAG, "downloadAndOpen fileUrl = $fileUrl")
        // A null or empty URL only shows a toast; no permission is requested.
        if (fileUrl.isNullOrEmpty()) {
            activity.lifecycleScope.launch { ToastUtils.showToast("文件链接不能为空") }
            return
        }
        PermissionRequest.with(activity)
            .permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .interceptor(PermissionTipInterceptor(R.string.writePermission_permission_request))
            .request { permissions, allGranted ->
                onStoragePermissionResult(activity, fileUrl, permissions, allGranted)
            }
    }

    private fun onStoragePermissionResult(
        activity: FragmentActivity,
        fileUrl: String,
        permissions: List<String?>,
        allGranted: Boolean
    ) {
        // If any permission is denied the flow stops silently, with no toast.
        if (!allGranted) return
        downloadFile(activity, fileUrl)
    }

    private fun downloadFile(activity: FragmentActivity, fileUrl: String) {
        // The name is resolved once so the same value is used both for saving and for the MIME
        // lookup in `openFile`.
        val fileName = resolveFileName(fileUrl)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            ToastUtils.showToast("开始下载...")
        }
        DownloadManager.enqueue(
            scope = activity.lifecycleScope,
            url = fileUrl,
            fileName = fileName,
            onSuccess = { savedUri ->
                openDownloadedFile(activity, fileName, savedUri)
            },
            onError = { errorMsg ->
                reportDownloadFailure(activity, errorMsg)
            }
        )
    }

    private fun openDownloadedFile(activity: FragmentActivity, fileName: String, savedUri: Uri) {
        ToastUtils.showToast("保存成功：$savedUri")
        openFile(activity, savedUri, fileName)
    }

    private fun reportDownloadFailure(activity: FragmentActivity, errorMsg: String) {
        activity.lifecycleScope.launch {
            ToastUtils.showToast("下载失败：$errorMsg")
        }
    }

    private fun resolveFileName(fileUrl: String): String {
        return try {
            val segment = Uri.parse(fileUrl).lastPathSegment
                .takeIf { !it.isNullOrEmpty() && it.contains(".") }
            segment ?: ("file_${System.currentTimeMillis()}")
        } catch (e: Exception) {
            e.printStackTrace()
            "file_${System.currentTimeMillis()}"
        }
    }

    private fun openFile(activity: FragmentActivity, uri: Uri, fileName: String) {
        try {
            val mimeType = DownloadManager.getMimeType(fileName).ifEmpty { "*/*" }
            // Content URIs are passed through as they are. Any other scheme is treated as a local
            // path and wrapped by `FileProvider`, so the authority must match a declared provider.
            val contentUri = when (uri.scheme) {
                "content" -> uri
                else -> {
                    // A URI without a path returns without opening anything or showing a message.
                    val file = uri.path?.let { File(it) } ?: return
                    FileProvider.getUriForFile(
                        activity,
                        activity.packageName + FILE_PROVIDER_SUFFIX,
                        file
                    )
                }
            }
            val viewIntent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(contentUri, mimeType)
                // Lets the receiving app read the content URI it is handed.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            activity.startActivity(viewIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            activity.lifecycleScope.launch { ToastUtils.showToast("无法打开文件：${e.message}") }
        }
    }

    const val FILE_PROVIDER_SUFFIX = ".fileprovider"
    const val FILE_DOWNLOAD_LOG_TAG = "FileDownloadHelper ==>"
}

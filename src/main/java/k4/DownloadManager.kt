/*
 * Fetches a URL on the IO dispatcher and writes it under a temporary .part name beside the target,
 * then renames it into place, so the target is only written once the copy has finished. enqueue
 * wraps download and hands either the file's Uri or an error message to the callbacks on the main
 * dispatcher.
 */
package k4

import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap
import common.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads a file into the app's Download folder (external files, or files/Download when there
 * is no external storage) and reports the saved file's Uri, or the error, on the main thread.
 */
object DownloadManager {

    fun enqueue(
        scope: CoroutineScope,
        url: String,
        fileName: String,
        onSuccess: (Uri) -> Unit,
        onError: (String) -> Unit,
    ) {
        scope.launch(Dispatchers.IO) {
            val result = try {
                Result.success(download(url, fileName))
            } catch (e: Exception) {
                Result.failure(e)
            }
            // The error text is the exception message, or the class name when there is none, e.g.
            // "SocketTimeoutException".
            withContext(Dispatchers.Main) {
                result.fold(
                    { onSuccess(Uri.fromFile(it)) },
                    { onError(it.message ?: it.javaClass.simpleName) }
                )
            }
        }
    }

    /** The MIME type of the file name's extension, or "" when it is unknown. */
    fun getMimeType(fileName: String): String {
        // Example: "Report.PDF" gives "pdf", while a name with no dot gives "", which is returned
        // at once.
        val extension = fileName.substringAfterLast('.', "").lowercase()
        if (extension.isEmpty()) return ""
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: ""
    }

    private fun download(url: String, fileName: String): File {
        val context = AppContextHolder.getContext()
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            ?: File(context.filesDir, Environment.DIRECTORY_DOWNLOADS)
        dir.mkdirs()
        val target = File(dir, fileName)
        val part = File(dir, "$fileName.part")
        val connection = URL(url).openConnection()
        connection.connectTimeout = 15_000
        connection.readTimeout = 30_000
        try {
            // Only HTTP connections are status-checked; connections for other URL schemes are read
            // as they are.
            if (connection is HttpURLConnection && connection.responseCode !in 200..299) {
                throw IllegalStateException("HTTP ${connection.responseCode}")
            }
            connection.getInputStream().use { input ->
                part.outputStream().use { output -> input.copyTo(output) }
            }
        } finally {
            (connection as? HttpURLConnection)?.disconnect()
        }
        // A failed rename falls back to copying, which overwrites any earlier file of that name.
        if (!part.renameTo(target)) {
            part.copyTo(target, overwrite = true)
            part.delete()
        }
        return target
    }
}

/*
 * Empties the cache and code-cache directories by deleting each entry recursively, leaving the
 * directories themselves; a null directory or listing is skipped.
 */
package core

import android.content.Context
import java.io.File

/**
 * Deletes the app's cache files (cache and code cache directories); call it off the main thread.
 */
object CacheCleaner {
    @JvmStatic
    fun clear(context: Context) {
        listOf(context.cacheDir, context.codeCacheDir).forEach { dir -> dir?.listFiles()?.forEach(::deleteRecursively) }
    }

    private fun deleteRecursively(file: File) {
        file.deleteRecursively()
    }
}

/*
 * Resolves color resource ids through the context AppContextHolder supplies.
 */
package resources

import androidx.core.content.ContextCompat
import common.AppContextHolder

object ColorResources {
    @JvmStatic
    fun getColor(id: Int): Int = ContextCompat.getColor(AppContextHolder.getContext(), id)
}

/*
 * Resolves string resource ids through the context AppContextHolder supplies.
 */
package resources

import common.AppContextHolder

object StringResources {
    @JvmStatic
    fun getString(id: Int): String = AppContextHolder.getContext().getString(id)
}

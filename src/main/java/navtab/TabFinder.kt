/*
 * Finds the first tab whose current tag equals tag; a null tag matches none.
 */
package navtab

object TabFinder {
    fun findByTag(tabs: List<TabItem>, tag: String?): TabItem? = tabs.firstOrNull { it.tag == tag }
}

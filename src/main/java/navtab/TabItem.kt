/*
 * Holds one bottom tab's views, icons, fragment factory and handlers, with a tag that only
 * updateTag can change.
 */
package navtab

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.ansen.shape.AnsenTextView

/**
 * One bottom tab: its fragment tag (which can change between the base and alt form), icons,
 * views, the factory of its fragment and its reselect/back handlers.
 */
class TabItem(
    tag: String,
    val selectedIcon: Int,
    val normalIcon: Int,
    val iconView: ImageView,
    val labelView: AnsenTextView,
    val fragmentFactory: () -> Fragment,
    val reselectHandler: ((Fragment) -> Unit)? = null,
    val backPressHandler: ((Fragment) -> Boolean)? = null,
    val refreshOnReselect: Boolean = true
) {
    /**
     * TabFinder searches by this tag, so after updateTag the tab is found only under its new tag.
     */
    var tag: String = tag
        private set

    fun updateTag(tag: String) {
        this.tag = tag
    }
}

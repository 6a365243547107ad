/*
 * Null-tolerant visibility setters that Java can call as statics.
 */
package views

import android.view.View

/**
 * Visibility shortcuts: hidden views are GONE.
 */
object ViewUtils {
    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        // A null view is ignored.
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic fun show(view: View?) = setVisible(view, true)
    @JvmStatic fun gone(view: View?) = setVisible(view, false)
}

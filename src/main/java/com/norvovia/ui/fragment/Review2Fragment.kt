/*
 * Shows the sign-in page through the shared shop web fragment and adds tab reselection and
 * back-key handling for the hosting screen to call.
 */
package com.norvovia.ui.fragment

import android.view.KeyEvent
import com.norvovia.ui.web.ShopMainFragment

/**
 * The second review tab (audit mode): the H5 sign-in page.
 */
class Review2Fragment : ShopMainFragment() {
    /**
     * The parent's initData joins this path to the H5 base URL.
     */
    override val pagePath: String = "review/signin"

    /** Re-tapping the tab reloads the page. */
    fun onReselected() {
        // This is the same reload that the top bar's refresh button runs.
        toRefresh()
    }

    /** Back goes back in the page's history first. */
    fun handleBackPressed(): Boolean = webViewAgent?.handleBack(KeyEvent.KEYCODE_BACK) == true

    companion object {
        @JvmStatic
        fun newInstance() = Review2Fragment()
    }
}

/*
 * Points the X5 shop fragment at the mall page path.
 */
package com.norvovia.ui.web.tbs

/**
 * The mall tab in the X5 WebView.
 */
class TbsMallMainFragment : TbsShopMainFragment() {
    override val pagePath: String = "mall"

    companion object {
        @JvmStatic
        fun newInstance() = TbsMallMainFragment()
    }
}

/*
 * Points the X5 shop fragment at the message page path.
 */
package com.norvovia.ui.web.tbs

/**
 * The message tab in the X5 WebView.
 */
class TbsMessageFragment : TbsShopMainFragment() {
    override val pagePath: String = "message"

    companion object {
        @JvmStatic
        fun newInstance() = TbsMessageFragment()
    }
}

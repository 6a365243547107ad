/*
 * Points the X5 shop fragment at the home page path under the H5 base URL.
 */
package com.norvovia.ui.web

import com.norvovia.ui.web.tbs.TbsShopMainFragment

/**
 * The decorated H5 home page in the X5 WebView.
 */
class TbsH5HomeFragment : TbsShopMainFragment() {
    override val pagePath: String = "home"

    companion object {
        @JvmStatic
        fun newInstance() = TbsH5HomeFragment()
    }
}

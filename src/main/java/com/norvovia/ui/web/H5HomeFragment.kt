/*
 * Points the shared shop web fragment at the home page path under the H5 base URL.
 */
package com.norvovia.ui.web

/**
 * The decorated H5 home page, shown over the tabs when the bottom-navigation decoration is on.
 */
class H5HomeFragment : ShopMainFragment() {
    override val pagePath: String = "home"

    companion object {
        @JvmStatic
        fun newInstance() = H5HomeFragment()
    }
}

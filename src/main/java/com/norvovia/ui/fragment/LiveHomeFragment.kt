/*
 * Supplies the live page path to the shared shop web fragment, which loads it under the H5 base
 * URL.
 */
package com.norvovia.ui.fragment

import com.norvovia.ui.web.ShopMainFragment

/**
 * The live tab: the H5 list of the shop's live rooms.
 */
class LiveHomeFragment : ShopMainFragment() {
    override val pagePath: String = "live"

    companion object {
        @JvmStatic
        fun newInstance() = LiveHomeFragment()
    }
}

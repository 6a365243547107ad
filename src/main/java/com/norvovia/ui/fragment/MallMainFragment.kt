/*
 * Points the shared shop web fragment at the mall page and shows the tab only while the cached
 * shop switch opens the mall.
 */
package com.norvovia.ui.fragment

import com.norvovia.ui.web.ShopMainFragment
import common.AppStateHolder

/**
 * The mall tab: the H5 mall page, there while the shop switch has the mall open.
 */
class MallMainFragment : ShopMainFragment() {
    override val pagePath: String = "mall"

    companion object {
        @JvmStatic
        fun newInstance() = MallMainFragment()

        /** The mall is open when the cached shop switch says so (none or null: closed). */
        @JvmStatic
        fun isEnabled(): Boolean = AppStateHolder.getCachedShopSwitch()?.mallOpen == true

        /**
         * Tab visibility uses the same test as isEnabled, so the two always agree.
         */
        @JvmStatic
        fun isTabEnabled(): Boolean = isEnabled()
    }
}

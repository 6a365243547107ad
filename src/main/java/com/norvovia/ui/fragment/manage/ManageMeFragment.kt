/*
 * Points the shared shop web fragment at the manage-mode personal page under the H5 base URL.
 */
package com.norvovia.ui.fragment.manage

import com.norvovia.ui.web.ShopMainFragment

/**
 * Manage mode, mine tab: the H5 merchant's personal page.
 */
class ManageMeFragment : ShopMainFragment() {
    override val pagePath: String = "manage/me"

    companion object {
        @JvmStatic
        fun newInstance() = ManageMeFragment()
    }
}

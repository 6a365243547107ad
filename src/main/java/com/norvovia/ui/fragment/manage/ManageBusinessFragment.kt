/*
 * Points the shared shop web fragment at the manage-mode business page under the H5 base URL.
 */
package com.norvovia.ui.fragment.manage

import com.norvovia.ui.web.ShopMainFragment

/**
 * Manage mode, business tab: the H5 business page.
 */
class ManageBusinessFragment : ShopMainFragment() {
    override val pagePath: String = "manage/business"

    companion object {
        @JvmStatic
        fun newInstance() = ManageBusinessFragment()
    }
}

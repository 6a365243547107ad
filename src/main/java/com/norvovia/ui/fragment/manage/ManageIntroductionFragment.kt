/*
 * Points the shared shop web fragment at the manage-mode introduction page, which the parent joins
 * to the H5 base URL.
 */
package com.norvovia.ui.fragment.manage

import com.norvovia.ui.web.ShopMainFragment

/**
 * Manage mode, introduction tab: the H5 introduction of the merchant's business.
 */
class ManageIntroductionFragment : ShopMainFragment() {
    override val pagePath: String = "manage/introduction"

    companion object {
        @JvmStatic
        fun newInstance() = ManageIntroductionFragment()
    }
}

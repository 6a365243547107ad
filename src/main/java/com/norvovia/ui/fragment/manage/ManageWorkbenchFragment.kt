/*
 * Points the shared shop web fragment at the manage-mode workbench page under the H5 base URL.
 */
package com.norvovia.ui.fragment.manage

import com.norvovia.ui.web.ShopMainFragment

/**
 * Manage mode, work tab: the H5 workbench.
 */
class ManageWorkbenchFragment : ShopMainFragment() {
    override val pagePath: String = "manage/workbench"

    companion object {
        @JvmStatic
        fun newInstance() = ManageWorkbenchFragment()
    }
}

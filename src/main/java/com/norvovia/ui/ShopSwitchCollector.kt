/*
 * Applies each emitted shop switch bean to the home tabs after refreshing AppStateStore. When the
 * mall is open, the shop tab is shown and the first tab selected. When the mall is closed, the
 * shop tab is hidden and selection may fall back to the default tab. Both directions act only when
 * the bean differs from the view model's mall flag, so repeated equal beans do nothing.
 */
package com.norvovia.ui

import android.view.View
import com.vzan.lib_base.bean.ShopSwitchBean
import com.norvovia.utils.ClusterType
import com.norvovia.utils.HomeStyle
import com.norvovia.utils.InitResourcesUtils
import common.AppLogger
import common.UserSession
import flow.ValueCollector
import appstate.AppStateStore

class ShopSwitchCollector(
    private val activity: HomeActivity
) : ValueCollector<ShopSwitchBean?> {

    override suspend fun emit(value: ShopSwitchBean?) = handleShopSwitch(value)

    private suspend fun handleShopSwitch(bean: ShopSwitchBean?) {
        AppLogger.debug("==========getCacheShopSwitch====6666666=======$bean")
        // Both early exits come before the store refresh, so nothing is refreshed when either of
        // them holds.
        if (ClusterType.fromValue("2") == ClusterType.STYLE_3) return
        if (UserSession.isRestrictedMode() && "".contains(
                InitResourcesUtils.getUMChannelName()
            )
        ) return
        // The refresh runs even when the bean is null.
        AppStateStore.refresh()
        AppLogger.debug("==============监听直播间id是否改变============$bean")
        bean?.let {
            if (it.mallOpen == true) {

                if (!activity.viewModel.isMallOpen()) {
                    // On a restricted channel this returns from the whole handler, and the mall
                    // flag stays false.
                    if (activity.isRestrictedChannel()) return
                    activity.viewModel.setMallOpen(true)

                    activity.binding.llTabShop.visibility = View.VISIBLE
                    activity.switchTab(activity.viewModel.firstTabTag())
                }
            } else {
                if (activity.viewModel.isMallOpen()) {
                    activity.viewModel.setMallOpen(false)
                    activity.binding.llTabShop.visibility = View.GONE
                    // When the style is STYLE_0, the shop tab is hidden but the selection is left
                    // where it is.
                    if (HomeStyle.fromValue("0") != HomeStyle.STYLE_0) {
                        activity.switchTab(activity.viewModel.defaultTabTag())
                    }
                }
            }
        }

    }
}

/*
 * On each emission this reapplies home-tab visibility from cached state. If the cached shop switch
 * bean says the mall is open and the view model has not yet recorded that, it marks the mall open,
 * shows the shop tab and switches to the first tab. The two review tabs are then shown or hidden
 * from restricted mode and the channel name.
 */
package com.norvovia.ui

import android.view.View

import com.norvovia.utils.InitResourcesUtils

import common.AppLogger
import common.AppStateHolder
import common.UserSession

import flow.ValueCollector

import views.ViewUtils

class ChannelVisibilityCollector(
    private val activity: HomeActivity
) : ValueCollector<Boolean> {

    override suspend fun emit(value: Boolean) = updateChannelVisibility(value)
    private suspend fun updateChannelVisibility(auditMode: Boolean) {
        // When there is no cached bean, control goes straight to the review-tab updates.
        AppStateHolder.getCachedShopSwitch()?.let {
            AppLogger.debug("==========getCacheShopSwitch====33333333333333333333=======")
            // On a restricted channel the cached bean opens nothing; the entries below are still updated.
            if (activity.isRestrictedChannel()) return@let
            if (it.mallOpen == true) {

                // Only the first change to open acts, so later emissions with the mall already
                // open change nothing.
                if (!activity.viewModel.isMallOpen()) {
                    activity.viewModel.setMallOpen(true)

                    activity.binding.llTabShop.visibility = View.VISIBLE
                    activity.switchTab(activity.viewModel.firstTabTag())
                }
            }
        }
        // This is a substring test of the channel name against one joined string, not a lookup in
        // a list.
        if (UserSession.isRestrictedMode() && "vivo、oppo、xiaomi、yingyongbao、huawei、honor、vzan".contains(
                InitResourcesUtils.getUMChannelName()
            )
        ) {
            ViewUtils.setVisible(activity.binding.llTabReview1, true)

        } else {
            ViewUtils.setVisible(activity.binding.llTabReview1, false)
        }
        if (UserSession.isRestrictedMode() && "".contains(
                InitResourcesUtils.getUMChannelName()
            )
        ) {
            ViewUtils.setVisible(activity.binding.llTabReview2, true)

        } else {
            ViewUtils.setVisible(activity.binding.llTabReview2, false)
        }
    }
}

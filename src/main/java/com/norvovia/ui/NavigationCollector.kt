/*
 * Applies a bottom-navigation settings bean to HomeActivity. In restricted mode the H5 home
 * container is hidden. Otherwise openDecoration decides whether the H5 home fragment is shown, by
 * reusing the one already in the container or inserting a new one, or hidden. After that the mall
 * and message tabs are visible only while their fragments report enabled. If the current tab is
 * one that has just become unavailable, the shop tab is clicked first.
 */
package com.norvovia.ui

import com.vzan.lib_base.bean.BottomNaviGaSettingBean
import com.norvovia.R
import com.norvovia.ui.fragment.MallMainFragment
import com.norvovia.ui.web.MessageFragment
import com.norvovia.utils.ClusterType

import common.UserSession

import flow.ValueCollector

import tabs.TabRefreshable

import views.ViewUtils

class NavigationCollector(
    private val activity: HomeActivity
) : ValueCollector<BottomNaviGaSettingBean?> {

    override suspend fun emit(value: BottomNaviGaSettingBean?) = updateNavigation(value)

    private fun updateNavigation(bean: BottomNaviGaSettingBean?) {
        // When this comparison holds, nothing below runs, including the mall and message tab
        // checks.
        if (ClusterType.fromValue("2") == ClusterType.STYLE_3) return
        if (UserSession.isRestrictedMode()) {
            ViewUtils.gone(activity.binding.h5HomeContainer)
        } else {
            activity.updateCurrentFragmentVisibility()
            // A null bean counts as decoration being off.
            if (bean?.openDecoration == true) {
                val existingHome =
                    activity.supportFragmentManager.findFragmentById(R.id.h5_home_container)
                if (existingHome != null) {
                    // commitNowAllowingStateLoss applies the change synchronously, so the refresh
                    // that follows runs on a fragment that is already shown, and the change is
                    // still made after the activity state has been saved.
                    activity.supportFragmentManager.beginTransaction()
                        .show(existingHome)
                        .commitNowAllowingStateLoss()
                    if (existingHome is TabRefreshable) {
                        existingHome.refresh("")
                    }
                } else {
                    // The choice between the TBS and plain H5 fragment happens only on insertion.
                    // A fragment already in the container is reused on later emissions even if the
                    // TBS setting has changed.
                    activity.supportFragmentManager.beginTransaction()
                        .replace(
                            R.id.h5_home_container,
                            if (UserSession.isTbsEnabled()) activity.tbsH5HomeFragment else activity.h5HomeFragment
                        )
                        .commitNowAllowingStateLoss()
                }
            } else {
                activity.supportFragmentManager.findFragmentById(R.id.h5_home_container)?.let {
                    activity.supportFragmentManager.beginTransaction()
                        .hide(it)
                        .commitNowAllowingStateLoss()
                }
            }

            // The container's visibility follows the flag separately from the fragment's own show
            // or hide state.
            ViewUtils.setVisible(activity.binding.h5HomeContainer, bean?.openDecoration == true)
        }
        // Leave the mall or message tab when that page is no longer available
        if (activity.viewModel.currentTabTag().value == activity.viewModel.mallTabTag() && !MallMainFragment.isEnabled()) {
            activity.binding.llTabShop.performClick()
        }
        ViewUtils.setVisible(activity.binding.llTabMall, MallMainFragment.isEnabled())

        if (activity.viewModel.currentTabTag().value == activity.viewModel.messageTabTag() && !MessageFragment.isEnabled()) {
            activity.binding.llTabShop.performClick()
        }
        ViewUtils.setVisible(activity.binding.llTabMessage, MessageFragment.isEnabled())
    }

}

package com.vzan.lib_base.bean

/**
 * Bottom navigation setting: openDecoration true shows the H5 home page over the tabs.
 */
data class BottomNaviGaSettingBean(
    val openDecoration: Boolean? = null
)

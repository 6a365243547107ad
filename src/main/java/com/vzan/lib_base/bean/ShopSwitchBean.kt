package com.vzan.lib_base.bean

/**
 * Shop switch: mallOpen true opens the mall entry; null counts as closed.
 */
data class ShopSwitchBean(
    val mallOpen: Boolean? = null
)

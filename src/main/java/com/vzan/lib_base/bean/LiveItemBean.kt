package com.vzan.lib_base.bean

/**
 * One live room of the home live list; the first one's id becomes the current live id.
 */
data class LiveItemBean(
    val id: String? = null
)

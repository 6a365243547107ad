package com.vzan.lib_base.bean

/** The account's message settings: whether pushes are on and whether they sound. */
data class MsgSettingBean(
    val pushSwitch: Boolean? = null,
    val soundSwitch: Boolean? = null
)

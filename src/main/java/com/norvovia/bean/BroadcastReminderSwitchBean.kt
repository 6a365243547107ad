/*
 * Wraps a single nullable Boolean switch, null unless one is supplied.
 */
package com.norvovia.bean

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class BroadcastReminderSwitchBean(
    val appBroadcastReminderSwitch: Boolean? = null
)

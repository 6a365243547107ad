/*
 * Holds status and audit details; status alone is mutable and defaults to "1", the rest to null.
 */
package com.norvovia.bean

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class BusinessManagerInfoBean(
    var status: String? = "1",
    val auditRemark: String? = null,
    val inviteUserName: String? = null,
    val jumpUrl: String? = null
)

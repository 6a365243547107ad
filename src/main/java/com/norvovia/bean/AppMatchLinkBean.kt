/*
 * Holds the data for a matched link, with every field nullable and null by default, and linkAttr
 * nesting a HistoryTopicBean.
 */
package com.norvovia.bean

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class AppMatchLinkBean(
    val zbId: String? = null,
    val link: String? = null,
    val linkType: String? = null,
    val paramGroup: String? = null,
    val paramValue: String? = null,
    val linkQuery: String? = null,
    val linkAttr: HistoryTopicBean? = null
)

package com.norvovia.bean

/** One page of the project list: the page's records, the page number and the total count. */
data class JdtProjectListBean(
    val records: List<recordsBean>? = null,
    val current: Int? = null,
    val total: Int? = null
)

package com.norvovia.bean

/**
 * One project of the manage home list. Every property may be missing in the server's JSON.
 */
data class recordsBean(
    val id: String? = null,
    val name: String? = null,
    val desc: String? = null,
    val coverImgList: List<String>? = null,
    val tagList: List<String?>? = null,
    val detailRedirectUrl: String? = null
)

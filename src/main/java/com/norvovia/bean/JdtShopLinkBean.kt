package com.norvovia.bean

/** The shop's search page URL and its customer service URL. */
data class JdtShopLinkBean(
    val search: String? = null,
    val customerService53Url: String? = null
)

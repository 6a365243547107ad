/*
 * Maps a style string to its entry. Null or unknown values, such as "2", give STYLE_0.
 */
package com.norvovia.utils

/**
 * Home layout style: STYLE_0 has no live tab, STYLE_1 shows it.
 */
enum class HomeStyle(val value: String) {
    STYLE_0("0"),
    STYLE_1("1");

    companion object {
        @JvmStatic
        fun fromValue(value: String?): HomeStyle = entries.firstOrNull { it.value == value } ?: STYLE_0
    }
}

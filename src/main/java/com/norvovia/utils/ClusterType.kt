/*
 * Maps a cluster string to its entry. Null or unknown values, such as "9", give STYLE_1.
 */
package com.norvovia.utils

/**
 * The app's cluster: STYLE_3 is the manage (workbench) app with its own five tabs.
 */
enum class ClusterType(val value: String) {
    STYLE_1("1"),
    STYLE_2("2"),
    STYLE_3("3");

    companion object {
        @JvmStatic
        fun fromValue(value: String?): ClusterType = entries.firstOrNull { it.value == value } ?: STYLE_1
    }
}

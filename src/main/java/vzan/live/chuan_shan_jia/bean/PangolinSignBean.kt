package vzan.live.chuan_shan_jia.bean

/** The signature the short-play SDK is started with, and the time it was made. */
data class PangolinSignBean(
    val sign: String? = null,
    val timestamp: Long? = null
)

package vzan.live.chuan_shan_jia.bean

/** An episode of a drama that the user unlocked. */
data class PangolinReportUnlockData(
    val dramaId: Long,
    val episode: Int
)

package vzan.live.chuan_shan_jia.bean

/** How far the user watched a drama: the episode and the position in it. */
data class UpdateRecordsBean(
    val dramaId: Long,
    val episode: Int,
    val progressSeconds: Int = 0
)

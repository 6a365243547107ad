package vzan.live.chuan_shan_jia.bean

/** A page of dramas. */
data class ShortPlayListBean(
    val list: List<ShortPlayBean>? = null,
    val total: Int? = null
)

/** One drama: its episode count, and how many of them the user has unlocked. */
data class ShortPlayBean(
    val id: Long? = null,
    val title: String? = null,
    val coverImage: String? = null,
    val episodes: Int? = null,
    val unlockedEpisodes: Int? = null
)

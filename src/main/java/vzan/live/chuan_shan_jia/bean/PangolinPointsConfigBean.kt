package vzan.live.chuan_shan_jia.bean

/** Points an unlock costs per episode and how many episodes of each drama are free. */
data class PangolinPointsConfigBean(
    val pointsPerEpisode: Int? = null,
    val freeEpisodes: Int? = null
)

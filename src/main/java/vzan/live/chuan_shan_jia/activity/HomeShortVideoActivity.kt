/*
 * Opens the short-play list with type "all"; createIntent builds the launch intent.
 */
package vzan.live.chuan_shan_jia.activity

import android.content.Context
import android.content.Intent

/** The short-play list screen: 所有短剧. */
class HomeShortVideoActivity : ShortPlayHostActivity("all") {
    companion object {
        fun createIntent(context: Context): Intent = Intent(context, HomeShortVideoActivity::class.java)
    }
}

/*
 * Opens the short-play list with type "collection"; newIntent builds the launch intent.
 */
package vzan.live.chuan_shan_jia.activity

import android.content.Context
import android.content.Intent

/** The short-play list screen: 收藏的短剧. */
class ShortPlayCollectionListActivity : ShortPlayHostActivity("collection") {
    companion object {
        fun newIntent(context: Context): Intent = Intent(context, ShortPlayCollectionListActivity::class.java)
    }
}

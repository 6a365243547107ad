/*
 * Opens the short-play list with type "unlock"; newIntent builds the launch intent.
 */
package vzan.live.chuan_shan_jia.activity

import android.content.Context
import android.content.Intent

/** The short-play list screen: 已解锁的短剧. */
class ShortPlayUnlockListActivity : ShortPlayHostActivity("unlock") {
    companion object {
        fun newIntent(context: Context): Intent = Intent(context, ShortPlayUnlockListActivity::class.java)
    }
}

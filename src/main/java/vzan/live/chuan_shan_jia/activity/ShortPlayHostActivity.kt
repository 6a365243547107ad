/*
 * Hosts a HomeShortVideoFragment for the type the subclass passes, placed in the content view.
 */
package vzan.live.chuan_shan_jia.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import vzan.live.chuan_shan_jia.fragments.HomeShortVideoFragment

/** A screen that shows the short-play list of one kind. */
abstract class ShortPlayHostActivity(private val type: String) : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, HomeShortVideoFragment.newInstance(type))
                .commit()
        }
    }
}

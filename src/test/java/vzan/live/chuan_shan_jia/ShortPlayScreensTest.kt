/*
 * Robolectric test that opens the full short-drama list and the collection list, waits for their
 * rows to load, and checks the row count, the status text and the titles. On the full list it also
 * taps the first drama and expects that drama's unlocked-episode count, read from the row text, to
 * rise by one.
 */
package vzan.live.chuan_shan_jia

import android.widget.TextView
import app.network.StandInBackend
import app.network.StandInBackend.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import vzan.live.chuan_shan_jia.activity.HomeShortVideoActivity
import vzan.live.chuan_shan_jia.activity.ShortPlayCollectionListActivity
import vzan.live.chuan_shan_jia.fragments.HomeShortVideoFragment

@RunWith(RobolectricTestRunner::class)
class ShortPlayScreensTest {
    /**
     * setup() takes the activity to the resumed state, and single() fails the test unless exactly
     * one fragment is attached.
     */
    private fun rows(intent: android.content.Intent, activity: Class<out androidx.fragment.app.FragmentActivity>): HomeShortVideoFragment {
        val screen = Robolectric.buildActivity(activity, intent).setup().get()
        return screen.supportFragmentManager.fragments.single() as HomeShortVideoFragment
    }

    /**
     * Every list child must be a TextView, or the cast throws.
     */
    private fun HomeShortVideoFragment.texts() = (0 until listView.childCount).map { (listView.getChildAt(it) as TextView).text.toString() }

    @Test
    fun dramaListUnlocksTheNextEpisodeOnTap() {
        StandInBackend.use()
        val context = RuntimeEnvironment.getApplication()
        val all = rows(HomeShortVideoActivity.createIntent(context), HomeShortVideoActivity::class.java)
        assertTrue(waitFor { all.listView.childCount == 5 })
        assertEquals("共5部短剧", all.statusView.text.toString())
        // The current count is read from the row instead of being fixed: for example, a row
        // containing 已解锁3/30集 gives 3, and the tap must then produce 已解锁4/30集.
        val unlocked = Regex("已解锁(\\d+)/").find(all.texts()[0])!!.groupValues[1].toInt()
        all.listView.getChildAt(0).performClick()
        assertTrue(waitFor { all.texts().firstOrNull()?.contains("已解锁${unlocked + 1}/30集") == true })

        val collection = rows(ShortPlayCollectionListActivity.newIntent(context), ShortPlayCollectionListActivity::class.java)
        assertTrue(waitFor { collection.listView.childCount == 2 })
        assertTrue(collection.texts()[0].startsWith("豪门千金"))
    }
}

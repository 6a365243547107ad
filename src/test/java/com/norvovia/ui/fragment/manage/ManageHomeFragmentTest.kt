/*
 * Drives the manage home tab of the home screen under Robolectric, against the server from
 * StandInBackend.use(). Each test sets that server's project count or merchant status before or
 * during the run. Every test goes through open(): it primes shared state, builds HomeActivity,
 * switches to the tab and waits for the fragment's view. The test then asserts on the fragment's
 * binding and view model. items() and opened() read the row count and the URL of the next started
 * page. Asserts poll with waitFor, since rows and links arrive after the call that asks for them,
 * and the paging checks assume pages of 20 rows.
 */
package com.norvovia.ui.fragment.manage

import android.view.View
import android.content.Context
import com.norvovia.ui.HomeActivity
import com.vzan.lib_base.bean.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.robolectric.RuntimeEnvironment
import app.network.StandInBackend
import app.network.StandInBackend.waitFor
import com.norvovia.R
import com.norvovia.databinding.ItemManageHomeListBinding
import com.norvovia.ui.web.H5TopicLiveActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import tools.ClickUtils

@RunWith(RobolectricTestRunner::class)
class ManageHomeFragmentTest {
    /**
     * JUnit builds a new instance of the class for each test, so every test gets a server of its
     * own.
     */
    private val server = StandInBackend.use()
    /**
     * Set only by open(), so a test must call open() before touching home;
     * recreatedScreenLoadsTheFirstPageAgain keeps using it after recreate().
     */
    private lateinit var home: ActivityController<HomeActivity>

    /**
     * projects is how many projects the server will list; with 45 the pages hold 20, 20 and 5.
     */
    private fun open(projects: Int): ManageHomeFragment {
        server.setProjectCount(projects)
        // The static lastTime is moved far into the past. Halving Long.MIN_VALUE keeps the
        // difference representable: a current millisecond time of about 1.7e12 minus about -4.6e18
        // is about 4.6e18, below Long.MAX_VALUE, where MIN_VALUE itself would overflow.
        ClickUtils::class.java.getDeclaredField("lastTime").apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
        // commit() writes synchronously, so the flag is stored before the activity below is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_session", Context.MODE_PRIVATE).edit()
            .putBoolean("guide_finished", true).commit()
        // The manage home tab, as the app reaches it: HomeActivity switches to it on event 655377 "home".
        home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        EventBus.getDefault().post(MessageEvent<Any>(655377, "home"))
        val activity = home.get()
        // Polls until the fragment found by the view model's tag exists and has a view; without
        // this wait the cast below could meet a null before the switch has run.
        assertTrue(waitFor { activity.supportFragmentManager.findFragmentByTag(activity.viewModel.mgHomeTabTag())?.view != null })
        return activity.supportFragmentManager.findFragmentByTag(activity.viewModel.mgHomeTabTag()) as ManageHomeFragment
    }

    /**
     * Gives -1 while the list has no adapter, so a wait for 0 rows cannot pass before the adapter
     * exists.
     */
    private fun ManageHomeFragment.items() = getBinding().recyclerView.adapter?.itemCount ?: -1

    /**
     * nextStartedActivity takes the intent off the queue, so each start is seen once and a later
     * call returns null unless a new activity was started.
     */
    private fun ManageHomeFragment.opened(): String? =
        shadowOf(requireActivity()).nextStartedActivity?.getStringExtra(H5TopicLiveActivity.EXTRA_URL)

    @Test
    fun recordsPageInTwentiesAndRefreshReplacesThem() {
        // With 45 projects, page 1 gives 20 rows, load-more brings the total to 40, and the last
        // load adds 5.
        val f = open(45)
        val layout = f.getBinding().refreshLayout
        // Private flag of SmartRefreshLayout, read by reflection, that turns true once the footer
        // is set to no more data.
        val noMoreData = SmartRefreshLayout::class.java.getDeclaredField("mFooterNoMoreData").apply { isAccessible = true }
        assertTrue(waitFor { f.items() == 20 })
        assertEquals(View.GONE, f.getBinding().emptyView.root.visibility)
        // A full page of 20 may be followed by more: load-more appends the next page.
        layout.autoLoadMore()
        // Waiting for RefreshState.None as well ensures this load-more has finished before the
        // next one is started.
        assertTrue(waitFor { f.items() == 40 && layout.state == RefreshState.None })
        assertFalse(noMoreData.getBoolean(layout))
        // Fewer than 20 ends loading.
        layout.autoLoadMore()
        // 45 - 40 = 5 rows arrive, fewer than 20, so the no-more-data flag turns on.
        assertTrue(waitFor { f.items() == 45 && noMoreData.getBoolean(layout) })
        // Pull-to-refresh loads page 1 again and replaces the list; an empty page shows the empty view.
        server.setProjectCount(0)
        layout.autoRefresh()
        // Waiting for exactly 0 shows the earlier 45 rows were dropped rather than kept beside the
        // new page.
        assertTrue(waitFor { f.items() == 0 })
        assertEquals("暂无数据", f.getBinding().emptyView.tvNoData.text.toString())
        assertEquals(View.VISIBLE, f.getBinding().emptyView.root.visibility)
    }

    @Test
    fun recreatedScreenLoadsTheFirstPageAgain() {
        // With 30 projects, page 1 gives 20 rows and load-more the remaining 10.
        val f = open(30)
        assertTrue(waitFor { f.items() == 20 })
        f.getBinding().refreshLayout.autoLoadMore()
        assertTrue(waitFor { f.items() == 30 })
        // After a rotation the home keeps its ViewModel; the manage tab's new view starts again at page 1.
        home.recreate()
        // Posted again so that the recreated activity instance receives the switch to the tab.
        EventBus.getDefault().post(MessageEvent<Any>(655377, "home"))
        // A lambda, so each poll reads home.get() and the tag anew; the instance changes with
        // recreate(), and the fragment may not exist yet, hence the nullable cast.
        val tab = { home.get().supportFragmentManager.findFragmentByTag(home.get().viewModel.mgHomeTabTag()) as ManageHomeFragment? }
        // 20, not 30: the second page loaded before recreation is not kept.
        assertTrue(waitFor { tab()?.view != null && tab()!!.items() == 20 })
    }

    @Test
    fun rowsShowTheirProjectAndOpenItsPage() {
        val f = open(5)
        assertTrue(waitFor { f.items() == 5 })
        val list = f.getBinding().recyclerView
        // An exact 1080x4000 measure and layout let the RecyclerView bind holders for all five
        // rows; findViewHolderForAdapterPosition returns null for positions that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Adapter positions count from zero, so row(1) is the second project.
        fun row(i: Int) = ItemManageHomeListBinding.bind(list.findViewHolderForAdapterPosition(i)!!.itemView)
        assertEquals("加盟项目2", row(1).tvTitle.text.toString())
        // Tags are read in child order, so their order is checked as well as their text.
        assertEquals(listOf("热门", "低投入"), (0 until row(1).textTagContainer.childCount).map { (row(1).textTagContainer.getChildAt(it) as android.widget.TextView).text.toString() })
        assertEquals(View.VISIBLE, row(1).iAnotherFlag.visibility)
        assertEquals(View.GONE, row(0).iAnotherFlag.visibility)
        // Project 3 has no cover: the placeholder icon.
        assertEquals(R.mipmap.icon_photo, shadowOf(row(2).ivIcon.drawable).createdFromResId)
        row(0).root.performClick()
        // opened() has consumed this start, so the null below reflects only the fifth row's click.
        assertEquals(server.baseUrl() + "h5/project/1", f.opened())
        row(4).root.performClick()
        // row(4) is the fifth project, whose link the test expects to be empty: nothing opens and
        // a toast appears instead.
        assertNull(f.opened())
        assertEquals("跳转链接为空", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shopAndCustomerServiceButtonsOpenTheShopLinks() {
        val f = open(0)
        // Before the link has arrived a tap loads it; the next tap opens it.
        f.getBinding().llSearch.performClick()
        assertNull(f.opened())
        // shopLink turning non-null marks the end of the load started by the first tap.
        assertTrue(waitFor { f.getViewModel().shopLink.value != null })
        f.getBinding().llSearch.performClick()
        assertEquals(server.baseUrl() + "h5/shop/search", f.opened())
        f.getBinding().ivCustomerService.performClick()
        // opened() returns only the start from this tap, because the earlier starts have already
        // been consumed.
        assertEquals(server.baseUrl() + "h5/kefu", f.opened())
    }

    @Test
    fun merchantCardFollowsTheStatus() {
        val f = open(0)
        val card = f.getBinding().llCertification
        // Sets the server's status and remark, asks the fragment to reload through
        // onTagChanged(""), and waits until the view model holds both values, so the card checks
        // never read the previous state.
        fun status(value: String, remark: String? = null) {
            server.setMerchantStatus(value, remark)
            f.onTagChanged("")
            assertTrue(waitFor { f.getViewModel().businessManagerInfo.value.let { it?.status == value && it.auditRemark == remark } })
        }
        // The card must be visible, and title, tips and image must match; the image is compared by
        // the resource id it was created from.
        fun shows(title: String, tips: String, image: Int) {
            assertEquals(View.VISIBLE, card.cl.visibility)
            assertEquals(title, card.title.text.toString())
            assertEquals(tips, card.tips.text.toString())
            assertEquals(image, shadowOf(card.iv.drawable).createdFromResId)
        }
        // Status -1 gives the first card state, whose tap opens the merchant auth page.
        status("-1")
        shows("认证成为店长", "解锁加盟项目 · 邀请好友 · 工作台", R.mipmap.iv_merchant_auth)
        card.cl.performClick()
        assertEquals(server.baseUrl() + "h5/merchant/auth", f.opened())
        status("0")
        shows("认证审核中", "通常 1-2 个工作日内完成审核", R.mipmap.iv_merchant_auth_progress)
        // With a remark, status 2 shows the remark itself as the tips.
        status("2", "营业执照不清晰")
        shows("认证未通过", "营业执照不清晰", R.mipmap.iv_merchant_auth_failure)
        // Status 2 without a remark falls back to a fixed text, of which only the start is
        // checked.
        status("2")
        assertTrue(card.tips.text.startsWith("哈哈哈"))
        // Status 1 hides the card altogether.
        status("1")
        assertEquals(View.GONE, card.cl.visibility)
    }
}

/*
 * Drives HomeActivity through Robolectric as the system would start it. It covers the first run
 * through the guide, tab taps and fragment reuse, the back key, deep links before and after the
 * guide, EventBus messages, and changes pushed through AppStateHolder. Each test relies on
 * HomeTestSupport for a fresh session, for launch(), which sets up and idles, and for destroyAll.
 * Changes made through AppStateHolder or preferences only reach the screen after idle() or
 * waitFor, since the activity reacts through work posted to the main looper.
 */
package com.norvovia.ui

import android.content.Intent
import android.net.Uri
import android.widget.Button
import com.norvovia.R
import com.norvovia.dialog.H5TopicInDialog
import com.norvovia.ui.fragment.manage.ManageWorkbenchFragment
import com.norvovia.ui.login.GuidanceActivity
import com.norvovia.ui.web.H5HomeFragment
import com.norvovia.ui.web.H5TopicLiveActivity
import com.norvovia.ui.web.ShopMainFragment
import com.norvovia.ui.web.WeFragment
import com.vzan.lib_base.bean.BottomNaviGaSettingBean
import com.vzan.lib_base.bean.LiveItemBean
import com.vzan.lib_base.bean.MessageEvent
import com.vzan.lib_base.bean.ShopSwitchBean
import common.AppStateHolder
import common.UserSession
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The home screen: first run, tabs, back, deep links and app events, each started as Android starts it. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest : HomeTestSupport() {

    @Before
    fun setUp() = resetState()

    @After
    fun tearDown() = destroyAll()

    @Test
    fun firstRunShowsGuideThenHomeWithDefaultTabs() {
        // With the guide unfinished, the home starts the guide and finishes itself instead of
        // staying on its tabs.
        resetState(guideFinished = false)
        val first = launch().get()
        val guideIntent = shadowOf(first).nextStartedActivity
        assertEquals(GuidanceActivity::class.java.name, guideIntent.component?.className)
        assertTrue(first.isFinishing)
        // Backing out of the guide finishes it without starting the home again.
        Robolectric.buildActivity(GuidanceActivity::class.java, guideIntent).setup().get().let {
            it.onBackPressedDispatcher.onBackPressed()
            assertTrue(it.isFinishing)
            assertNull(shadowOf(it).nextStartedActivity)
        }

        val guide = Robolectric.buildActivity(GuidanceActivity::class.java, guideIntent).setup().get()
        // Three presses of the next button reach the guide's end, which marks it finished and
        // starts the home.
        repeat(3) { guide.findViewById<Button>(R.id.btn_guide_next)!!.performClick() }
        assertTrue(UserSession.isGuideFinished())
        assertTrue(guide.isFinishing)
        val back = shadowOf(guide).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, back.component?.className)

        // The guide's own intent is passed to launch, so the home receives exactly what the guide
        // sent.
        val home = launch(back).get()
        val b = home.binding
        assertTrue(b.llTabShop.shown() && b.llTabWe.shown())
        // With no audit mode, channel, mall switch or token, only the shop and me tabs show; every
        // other tab stays hidden.
        listOf(b.llTabMall, b.llTabMessage, b.llTabReview1, b.llTabReview2, b.llTabLive, b.llTabShortPlay,
            b.llTabMgHome, b.llTabMgWork, b.llTabMgMe, b.llTabMgIntroduction, b.llTabMgBusiness)
            .forEach { assertFalse(it.shown()) }
        assertTrue(b.tvTabShop.isSelected)
        assertFalse(b.tvTabWe.isSelected)
        // The selected tab shows its highlight icon and the other its normal one, checked by the
        // resource each drawable was created from.
        assertEquals(R.mipmap.icon_main_shop_highlight, shadowOf(b.ivTabShop.drawable).createdFromResId)
        assertEquals(R.mipmap.icon_tab_mine_normal, shadowOf(b.ivTabWe.drawable).createdFromResId)
        assertTrue(home.fragment("tab_shop") is ShopMainFragment)
    }

    @Test
    fun tappingTabsShowsTheirFragmentsAndRetapRefreshes() {
        val controller = launch()
        val home = controller.get()
        // The shop fragment is kept so the test can show that switching back reuses the same
        // instance.
        val shop = home.fragment("tab_shop")!!
        home.binding.llTabWe.performClick()
        idle()
        val we = home.fragment("tab_we")
        assertTrue(we is WeFragment && we.isVisible)
        // Tabs switch by hide and show, so the shop fragment stays in the manager, only hidden.
        assertTrue(shop.isHidden)
        assertTrue(home.binding.tvTabWe.isSelected)

        home.binding.llTabShop.performClick()
        idle()
        assertSame(shop, home.fragment("tab_shop"))
        assertTrue(shop.isVisible && we!!.isHidden)

        // Re-tapping the current tab reloads its page.
        val webView = home.webFragment("tab_shop").webView!!
        val pageUrl = shadowOf(webView).lastLoadedUrl
        webView.loadUrl("about:blank")
        home.binding.llTabShop.performClick()
        idle()
        assertEquals(pageUrl, shadowOf(webView).lastLoadedUrl)

        // A page whose view the system reclaimed is rebuilt when the screen resumes.
        home.supportFragmentManager.beginTransaction().detach(shop).commitNow()
        controller.pause().resume()
        idle()
        val rebuilt = home.fragment("tab_shop")!!
        assertNotSame(shop, rebuilt)
        assertNotNull(rebuilt.view)
    }

    @Test
    fun backGoesBackInThePageThenAsksAgainThenExits() {
        val home = launch().get()
        val page = home.webFragment("tab_shop")
        val webView = page.webView!!
        // When the web view can go back, back steps back inside the page and shows no exit toast.
        shadowOf(webView).setCanGoBack(true)
        home.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertNull(ShadowToast.getLatestToast())

        // A pay page goes back and reloads instead.
        webView.loadUrl("https://cashier.yeepay.com/pay?id=1")
        // The count rising to 2 shows that back still calls goBack on a pay URL.
        home.onBackPressedDispatcher.onBackPressed()
        assertEquals(2, shadowOf(webView).goBackInvocations)

        shadowOf(webView).setCanGoBack(false)
        webView.loadUrl("https://h5.example/shop")
        home.onBackPressedDispatcher.onBackPressed()
        // The first back with nothing to go back to only shows the press-again toast and keeps the
        // home open.
        assertEquals(home.getString(R.string.again_press_exit_app), ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        // A press 3000 ms after the toast counts as too late: it shows the toast again instead of
        // exiting.
        ShadowSystemClock.advanceBy(Duration.ofMillis(3000))
        home.onBackPressedDispatcher.onBackPressed()
        assertFalse(home.isFinishing)
        // This press is 2999 ms after the previous one, inside the window, so it finishes the
        // home; the window is therefore shorter than 3000 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2999))
        home.onBackPressedDispatcher.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun deepLinksOpenTheTopicDialogAndTheH5PageAndKeepZbId() {
        val topicPath = "https://h5.example/topic/5?zbId=77"
        // This link type opens the topic dialog on launch with the decoded topicPath, and the zbId
        // inside that path becomes the current one.
        val controller = launch(Intent(Intent.ACTION_VIEW, Uri.parse("alvodor://open?h5Type=002&topicPath=" + Uri.encode(topicPath))))
        val home = controller.get()
        val dialog = home.fragment(H5TopicInDialog.TAG) as H5TopicInDialog
        assertEquals(topicPath, dialog.topicUrl)
        assertEquals("77", AppStateHolder.zbId())

        resetClickGuard()
        // The link's own zbId parameter sets the current zbId; the h5Path here carries none.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(
            "alvodor://open?h5Type=003&zbId=88&h5Path=" + Uri.encode("https://h5.example/live/1"))))
        val live = shadowOf(home).nextStartedActivity
        assertEquals(H5TopicLiveActivity::class.java.name, live.component?.className)
        assertEquals("88", AppStateHolder.zbId())

        resetClickGuard()
        // An explicit HomeActivity intent with type and content extras, the form the push activity
        // sends, also opens the live page.
        controller.newIntent(Intent(app, HomeActivity::class.java).putExtra("type", "order").putExtra("content", "https://h5.example/o/3"))
        assertEquals(H5TopicLiveActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    @Test
    fun deepLinksBeforeTheGuideAreOpenedAfterIt() {
        resetState(guideFinished = false)
        // Before the guide is finished, both links are only stored in UserSession, and no zbId is
        // taken from them yet.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("alvodor://open?h5Type=002&topicPath=" + Uri.encode("topic/9?zbId=51"))))
        resetClickGuard()
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("alvodor://open?h5Type=003&h5Path=" + Uri.encode("https://h5.example/live/2?zbId=52"))))
        assertEquals("topic/9?zbId=51", UserSession.pendingTopicPath())
        assertEquals("https://h5.example/live/2?zbId=52", UserSession.pendingH5Path())
        assertEquals("", AppStateHolder.zbId())

        UserSession.setGuideFinished(true)
        resetClickGuard()
        // Once the guide is finished, a plain launch opens the stored topic, resolves its relative
        // path against the H5 base URL, takes its zbId and clears the stored path.
        val home = launch().get()
        val dialog = home.fragment(H5TopicInDialog.TAG) as H5TopicInDialog
        assertTrue(dialog.topicUrl.endsWith("/topic/9?zbId=51"))
        assertEquals("51", AppStateHolder.zbId())
        assertEquals("", UserSession.pendingTopicPath())

        resetClickGuard()
        // The launch before opened only the topic; this one opens the stored H5 path, takes zbId
        // 52 from it and clears it.
        val next = launch().get()
        assertEquals(H5TopicLiveActivity::class.java.name, shadowOf(next).nextStartedActivity.component?.className)
        assertEquals("52", AppStateHolder.zbId())
        assertEquals("", UserSession.pendingH5Path())
    }

    @Test
    fun appEventsGoBackToShopOpenTheRewardPageAndSwitchTabs() {
        val home = launch().get()
        home.binding.llTabWe.performClick()
        idle()
        // A file in the cache dir shows whether the event clears the cache.
        val cached = File(app.cacheDir, "page.cache").apply { writeText("x") }
        AppStateHolder.setLiveList(listOf(LiveItemBean("L1"), LiveItemBean("L2")))
        // This event returns the home to the shop tab, deletes the cache and takes the first live
        // item's id as liveId; waitFor polls until both the deletion and the liveId have landed.
        EventBus.getDefault().post(MessageEvent<Any>(655367, null))
        waitFor { !cached.exists() && home.viewModel.liveId == "L1" }
        assertEquals("tab_shop", home.viewModel.currentTab().value)
        assertFalse(cached.exists())
        assertEquals("L1", home.viewModel.liveId)

        prefs("user_session").edit().putString("h5_base_url", "https://h5.example/").commit()
        AppStateHolder.setZbId("66")
        // This event opens the unlock-reward page built from the H5 base URL, the current zbId and
        // a v parameter; with an empty base URL it opens nothing.
        EventBus.getDefault().post(MessageEvent<Any>(655369, null))
        val reward = shadowOf(home).nextStartedActivity
        assertTrue(reward.getStringExtra(H5TopicLiveActivity.EXTRA_URL)!!.startsWith("https://h5.example/live/m/mine/unlockReward?zbid=66&v="))
        prefs("user_session").edit().putString("h5_base_url", "").commit()
        EventBus.getDefault().post(MessageEvent<Any>(655369, null))
        assertNull(shadowOf(home).nextStartedActivity)

        // Another activity is open when the workbench event arrives; the event finishes that
        // activity, keeps the home and shows the workbench tab.
        val other = Robolectric.buildActivity(GuidanceActivity::class.java).setup().get()
        EventBus.getDefault().post(MessageEvent<Any>(655377, "work"))
        waitFor { home.viewModel.currentTab().value == "tab_mg_work" }
        assertTrue(other.isFinishing)
        assertFalse(home.isFinishing)
        assertTrue(home.fragment("tab_mg_work") is ManageWorkbenchFragment)
    }

    @Test
    fun homeFlowsDriveDecorationShopSwitchChannelAndDialogs() {
        val home = launch().get()
        val b = home.binding
        // Decoration on: the H5 home page covers the tabs, tags take their alt form, back goes inside it.
        AppStateHolder.setBottomNavSetting(BottomNaviGaSettingBean(true))
        idle()
        assertTrue(b.h5HomeContainer.shown())
        val h5Home = home.supportFragmentManager.findFragmentById(R.id.h5_home_container)
        assertTrue(h5Home is H5HomeFragment)
        // While decoration is on, the current tab takes the _decor form of the shop tag; turning
        // it off returns to plain tab_shop.
        assertEquals("tab_shop_decor", home.viewModel.currentTab().value)
        val h5WebView = (h5Home as H5HomeFragment).webView!!
        shadowOf(h5WebView).setCanGoBack(true)
        home.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(h5WebView).goBackInvocations)
        AppStateHolder.setBottomNavSetting(BottomNaviGaSettingBean(false))
        idle()
        assertFalse(b.h5HomeContainer.shown())
        assertEquals("tab_shop", home.viewModel.currentTab().value)

        // Shop switch: the mall opens (shop tab shown, mall tab enabled), then closes.
        AppStateHolder.setLiveList(listOf(LiveItemBean("L7")))
        AppStateHolder.setShopSwitch(ShopSwitchBean(true))
        idle()
        assertTrue(home.viewModel.isMallOpen())
        assertEquals("L7", home.viewModel.liveId)
        AppStateHolder.setShopSwitch(ShopSwitchBean(false))
        idle()
        assertFalse(home.viewModel.isMallOpen())
        assertFalse(b.llTabShop.shown())
        assertEquals("0", home.viewModel.liveId)

        // Tab switch requests.
        AppStateHolder.requestSwitchTab("tab_we")
        idle()
        assertEquals("tab_we", home.viewModel.currentTab().value)

        // Channel change into the restricted channel (audit mode, no channel name; no cached switch).
        prefs("app_state").edit().clear().commit()
        setAuditMode(true)
        AppStateHolder.notifyChannelChanged(true)
        idle()
        assertEquals("tab_live", home.viewModel.currentTab().value)
        assertFalse(b.llTabShop.shown())
        assertTrue(b.llTabReview1.shown() && b.llTabReview2.shown())

        // Headline topic and live-top refresh (throttled per live room).
        home.viewModel.openTopic("https://h5.example/topic/1", 1)
        idle()
        // The dialog is found by its tag only after idle, so openTopic's dialog appears once the
        // looper runs.
        assertEquals("https://h5.example/topic/1", (home.fragment(H5TopicInDialog.TAG) as H5TopicInDialog).topicUrl)
        AppStateHolder.setZbId("10001")
        home.viewModel.setLiveId("L8")
        idle()
        // Setting a liveId while zbId is 10001 records a last refresh time under a key that
        // includes the zbId, which is what throttles the refresh per live room.
        assertTrue(UserSession.getLastTime("home_refresh_10001") > 0)
    }
}

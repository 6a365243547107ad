/*
 * Checks the home screen's rules directly: deep-link parsing into a topic or live page, which
 * bottom tabs show for audit mode, channel, mall switch and sign-in, the repeat-intent guard, and
 * the start-up, live-list and version calls against a local backend. Each test starts from
 * resetState and ends with destroyAll from HomeTestSupport, so preferences, the click guard and
 * the base URL property do not leak between tests. launch() sets up and idles the activity, and
 * later intents reuse the same controller through newIntent.
 */
package com.norvovia.ui

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import backend.BackendServer
import com.norvovia.R
import com.norvovia.dialog.H5TopicInDialog
import com.norvovia.ui.web.H5TopicLiveActivity
import com.norvovia.utils.AppVersionBean
import com.norvovia.utils.ClusterType
import com.norvovia.utils.HomeStyle
import com.norvovia.utils.IntentUtils
import com.norvovia.utils.VersionUpdateUtils
import com.vzan.lib_base.bean.BottomNaviGaSettingBean
import com.vzan.lib_base.bean.ShopSwitchBean
import com.vzan.lib_base.network.NetWorkHttpManager
import common.AppStateHolder
import common.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The rules the home screen rests on: deep-link parsing, tab visibility, the intent guard, the backend calls. */
@RunWith(RobolectricTestRunner::class)
class HomeRulesTest : HomeTestSupport() {

    @Before
    fun setUp() = resetState()

    @After
    fun tearDown() = destroyAll()

    /**
     * The caller must encode any value that carries its own query, as the h5Path cases do, or its
     * parameters would merge into the link's.
     */
    private fun view(query: String) = Intent(Intent.ACTION_VIEW, Uri.parse("alvodor://open?$query"))

    @Test
    fun deepLinkParsing() {
        assertTrue(IntentUtils.isExternalOpenH5(Uri.parse("alvodor://open?h5Type=003&h5Path=x")))
        assertFalse(IntentUtils.isExternalOpenH5(Uri.parse("alvodor://open?h5Type=004")))
        assertFalse(IntentUtils.isExternalOpenH5(null))

        // zbId comes from the link, else from inside h5Path; the first non-empty h5Path wins.
        val controller = launch(view("h5Type=003&h5Path=&h5Path=" + Uri.encode("https://h5.example/l?zbId=31")))
        val home = controller.get()
        assertEquals("https://h5.example/l?zbId=31", shadowOf(home).nextStartedActivity.getStringExtra(H5TopicLiveActivity.EXTRA_URL))
        assertEquals("31", AppStateHolder.zbId())

        // Another type, or no path at all, opens nothing; a topic link without a path says so.
        for (query in listOf("h5Type=009&h5Path=https://h5.example/x", "h5Type=003&h5Path=")) {
            // Without this, each newIntent would fall within 500 ms of the one before and be
            // dropped, and the assertNull would pass for the wrong reason.
            resetClickGuard()
            controller.newIntent(view(query))
            assertNull(shadowOf(home).nextStartedActivity)
        }
        resetClickGuard()
        controller.newIntent(view("h5Type=002"))
        // This exact toast text is what the home shows for a topic link that has no topicPath.
        assertEquals("观看url null", ShadowToast.getTextOfLatestToast())

        // Two intents within 500 ms: the second is dropped.
        resetClickGuard()
        controller.newIntent(view("h5Type=003&h5Path=https://h5.example/a"))
        controller.newIntent(view("h5Type=003&h5Path=https://h5.example/b"))
        // nextStartedActivity removes what it returns, so the following assertNull proves the
        // second intent started nothing.
        assertEquals("https://h5.example/a", shadowOf(home).nextStartedActivity.getStringExtra(H5TopicLiveActivity.EXTRA_URL))
        assertNull(shadowOf(home).nextStartedActivity)

        // Absolute URLs pass through unchanged; a relative path is joined to the session's H5 base
        // URL with its trailing slash trimmed, so no double slash appears.
        assertEquals("https://h5.example/t", H5TopicInDialog.resolveUrl("https://h5.example/t"))
        assertEquals(UserSession.h5BaseUrl().trimEnd('/') + "/topic/1", H5TopicInDialog.resolveUrl("/topic/1"))
    }

    @Test
    fun tabVisibilityRules() {
        // Both enums map the string values the settings carry onto their constants.
        assertEquals(ClusterType.STYLE_2, ClusterType.fromValue("2"))
        assertEquals(ClusterType.STYLE_3, ClusterType.fromValue("3"))
        assertEquals(HomeStyle.STYLE_0, HomeStyle.fromValue("0"))
        assertEquals(HomeStyle.STYLE_1, HomeStyle.fromValue("1"))

        // Audit mode on a named store channel: the points tab shows, the sign-in tab does not.
        setAuditMode(true)
        setChannel("vivo")
        launch().get().binding.let { b ->
            assertTrue(b.llTabShop.shown() && b.llTabReview1.shown())
            assertFalse(b.llTabReview2.shown())
        }

        // Audit mode without a channel is the restricted channel: no shop, the points tab selected.
        setChannel(null)
        // Besides the tab set, the restricted case resets the view model's liveId to "0".
        val restricted = launch().get()
        assertFalse(restricted.binding.llTabShop.shown())
        assertTrue(restricted.binding.llTabReview1.shown() && restricted.binding.llTabReview2.shown())
        assertEquals("tab_review1", restricted.viewModel.currentTab().value)
        assertTrue(restricted.binding.tvTabReview1.isSelected)
        assertEquals("0", restricted.viewModel.liveId)

        // Mall and message tabs follow their pages' switches (cached mall switch, signed-in user).
        setAuditMode(false)
        AppStateHolder.setShopSwitch(ShopSwitchBean(true))
        // A non-empty token in user_session is what makes the user count as signed in, which the
        // message tab needs.
        prefs("user_session").edit().putString("token", "t-1").commit()
        val home = launch().get()
        home.binding.let { b ->
            assertTrue(b.llTabMall.shown() && b.llTabMessage.shown())
            assertFalse(b.llTabReview1.shown())
        }

        // Signed out on the message tab: the next navigation update leaves it for the shop tab.
        home.binding.llTabMessage.performClick()
        assertEquals(home.viewModel.messageTabTag(), home.viewModel.currentTab().value)
        // Clearing the token does not move the tab by itself; the bottom-nav update set next makes
        // the home re-check its tabs, and idle runs that.
        prefs("user_session").edit().putString("token", "").commit()
        AppStateHolder.setBottomNavSetting(BottomNaviGaSettingBean(false))
        idle()
        assertEquals("tab_shop", home.viewModel.currentTab().value)
        assertFalse(home.binding.llTabMessage.shown())
    }

    @Test
    fun startupTaskAndHomeDataAndVersionCheckUseTheBackend() {
        // Port 0 lets the server take a free port, and baseUrl() reports it; the property is set
        // before launch so the start-up calls use it.
        val server = BackendServer.start(0)
        try {
            System.setProperty(NetWorkHttpManager.BASE_URL_KEY, server.baseUrl())
            AppStateHolder.setZbId("999")
            val home = launch().get()
            // The stand-in knows no zbId 999: the start-up task drops it; the live list sets the live id.
            waitFor { AppStateHolder.zbId().isEmpty() && home.viewModel.liveId == "1001" }
            assertEquals("", AppStateHolder.zbId())
            assertEquals("1001", home.viewModel.liveId)

            // The server reports no newer version, so the check ends in the latest-version toast,
            // which waitFor awaits because the answer comes later.
            VersionUpdateUtils.checkHasNewVersion(home.lifecycleScope, true)
            waitFor { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(home.getString(R.string.version_is_latest), ShadowToast.getTextOfLatestToast())
            // isNewer compares the bean's versionCode with the given code: 2 against 1 is newer,
            // and a null versionCode is not newer than 1.
            assertTrue(VersionUpdateUtils.isNewer(AppVersionBean(versionCode = 2), 1))
            assertFalse(VersionUpdateUtils.isNewer(AppVersionBean(versionCode = null), 1))
        } finally {
            server.stop()
        }
    }
}

/*
 * Drives the page's "android" bridge object on live screens and checks what it does: values saved
 * in UserSession, cookies, the clipboard, EventBus tab events, started intents, toasts, and the JS
 * sent back to the page. The logout test runs the same steps on a system WebView screen and on an
 * H5TopicLiveTbsActivity screen, showing that both register the same bridge. Many calls launch
 * screens, so each started() assertion pops exactly one intent. pass() moves the clock two seconds
 * ahead between some launches.
 */
package app.jsbridge

import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import com.norvovia.R
import com.norvovia.ui.HomeActivity
import com.norvovia.ui.web.AgentActivity
import com.norvovia.ui.web.H5TopicLiveActivity
import com.norvovia.ui.web.ShopMainFragment
import com.norvovia.ui.web.tbs.BaseTbsWebViewFragment
import com.norvovia.ui.web.tbs.H5TopicLiveTbsActivity
import com.vzan.lib_base.bean.MessageEvent
import common.UserSession
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

/** The "android" object's session, copy, navigation, device and page calls. */
@RunWith(RobolectricTestRunner::class)
class BridgeSessionNavigationTest {

    /**
     * Collects the data of EventBus MessageEvents with code 655377 only; events with any other
     * code are ignored.
     */
    class Recorder {
        val events = mutableListOf<Any?>()
        @Subscribe fun on(event: MessageEvent<Any?>) { if (event.code == 655377) events.add(event.data) }
    }

    private fun pass() = ShadowSystemClock.advanceBy(Duration.ofSeconds(2))

    @Test
    fun sessionValuesAndAccount() {
        val page = BridgePage.open()
        val js = page.android
        // Each saver writes straight to UserSession, which is read back right after.
        js.saveToken("tk1"); js.saveZbid("zb9"); js.saveEncryptedUid("enc7")
        assertEquals(listOf("tk1", "zb9", "enc7"), listOf(UserSession.token, UserSession.zbid, UserSession.getEncryptedUid()))
        js.addCustomCookies("""{"shop":"s1"}""")
        // Cookies set by the page come back as the same JSON text.
        assertEquals("""{"shop":"s1"}""", js.getCustomCookies())
        js.cleanToken(); js.cleanZbid()
        // Cleaning leaves empty strings, not nulls.
        assertEquals(listOf("", ""), listOf(UserSession.token, UserSession.zbid))
        // The cookieVal reaches the fragment's view model as its extra cookie.
        js.switchAccount("""{"cookieVal":"u42"}"""); idle()
        assertEquals("u42", page.fragment.viewModel.extraCookie)
        // Clearing the encrypted uid also sends JS containing Authorization to the page and
        // finishes the screen.
        js.cleanEncryptedUid(); idle()
        assertEquals("", UserSession.getEncryptedUid())
        assertTrue(page.js!!.contains("Authorization"))
        assertTrue(page.activity.isFinishing)
    }

    @Test
    fun logoutAppFromSystemAndTbsPages() {
        val system = BridgePage.open()
        val tbs = Robolectric.buildActivity(H5TopicLiveTbsActivity::class.java,
            Intent(app(), H5TopicLiveTbsActivity::class.java).putExtra(H5TopicLiveTbsActivity.EXTRA_URL, PAGE_URL)).setup().get()
        val x5 = tbs.supportFragmentManager.findFragmentById(R.id.web_fragment_container) as BaseTbsWebViewFragment<*, *>
        val tbsAndroid = shadowOf(x5.webView!!.view as WebView).getJavascriptInterface("android") as WebAndroidInterface
        // The same checks run on both screens, and each round restores the session values first so
        // the clearing can be seen.
        for ((page, android) in listOf(system.activity to system.android, tbs to tbsAndroid)) {
            UserSession.saveToken("tk2"); UserSession.saveEncryptedUid("enc2"); UserSession.saveZbid("zb2")
            android.logoutApp(); idle()
            // Logout happens without a confirmation dialog.
            assertNull(ShadowAlertDialog.getLatestAlertDialog())
            assertEquals(listOf("", "", ""), listOf(UserSession.token, UserSession.getEncryptedUid(), UserSession.zbid))
            // Exactly one screen is started, HomeActivity, so the next started() is null.
            assertEquals(HomeActivity::class.java.name, started()!!.component!!.className)
            assertNull(started())
            assertTrue(page.isFinishing)
        }
    }

    @Test
    fun copyText() {
        val js = BridgePage.open().android
        // Empty text only produces a toast.
        js.copyText("")
        assertEquals("无内容可复制", toast())
        js.copyText("订单 123")
        val clipboard = app().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The text becomes the first item of the primary clip.
        assertEquals("订单 123", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功.", toast())
    }

    @Test
    fun tabsBackAndPages() {
        val page = BridgePage.open()
        val js = page.android
        // The recorder is registered only around the tab calls, so it holds just their events, in
        // call order.
        val recorder = Recorder().also { EventBus.getDefault().register(it) }
        js.openHomePage(); js.openWorkPage(); js.openMinePage(); js.openBusiness(); js.openIntroduction(); js.goHome()
        EventBus.getDefault().unregister(recorder)
        // goHome posts ShopMain, and each other call posts its own lowercase tab name.
        assertEquals(listOf("home", "work", "mine", "business", "introduction", "ShopMain"), recorder.events)

        js.titleShow("店铺"); idle()
        // The cast relies on AgentActivity hosting a ShopMainFragment.
        assertEquals("店铺", (page.fragment as ShopMainFragment).binding.tvTitle.text.toString())
        js.openBrowser("https://example.com/a")
        assertEquals("https://example.com/a", started()!!.dataString)
        js.phoneCallAction("10086")
        // A phone number opens the dialer with a tel: uri rather than placing a call.
        assertEquals("tel:10086", started()!!.takeIf { it.action == Intent.ACTION_DIAL }!!.dataString)
        js.phoneCallAction(null)
        // A null number is refused with a toast.
        assertEquals("电话号码不能为空", toast())

        js.openUrlPage("https://example.com/topic/1")
        started()!!.let {
            assertEquals(H5TopicLiveActivity::class.java.name, it.component!!.className)
            assertEquals("https://example.com/topic/1", it.getStringExtra("url"))
        }
        // The teen_mode preference gates topic pages: while enabled is true, the call only shows a
        // toast and starts nothing.
        app().getSharedPreferences("teen_mode", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).commit()
        js.startTopicLivePage("https://example.com/topic/2")
        assertEquals("当前处于青少年模式下，请勿查看敏感内容", toast())
        assertNull(started())
        // Cleared with commit, so the flag does not reach later calls.
        app().getSharedPreferences("teen_mode", Context.MODE_PRIVATE).edit().clear().commit()

        // goBack on a freshly opened page finishes the screen.
        js.goBack(); idle()
        assertTrue(page.activity.isFinishing)
    }

    @Test
    fun agentShortPlayAndTopicPages() {
        // The user_id stored here is what the agent jumps append as uid.
        app().getSharedPreferences("user_session", Context.MODE_PRIVATE).edit().putString("user_id", "u7").commit()
        val page = BridgePage.open()
        val js = page.android
        js.jumpToAgentAction("https://h5.test/agent"); idle()
        started()!!.let {
            assertEquals(AgentActivity::class.java.name, it.component!!.className)
            // With no query in the url, uid is added after ?, giving ?uid=u7; with an existing
            // query it is added after &, so ?a=1 becomes ?a=1&uid=u7.
            assertEquals("https://h5.test/agent?uid=u7", it.getStringExtra("url"))
        }
        js.jumpToAgentApplyAction("https://h5.test/apply?a=1"); idle()
        // The apply jump also passes the uid as an extra.
        started()!!.let { assertEquals("https://h5.test/apply?a=1&uid=u7", it.getStringExtra("url")); assertEquals("u7", it.getStringExtra("uid")) }
        // pass() separates each short-play launch in time from the one before.
        pass(); js.openShortVideo(); idle()
        assertEquals("vzan.live.chuan_shan_jia.activity.HomeShortVideoActivity", started()!!.component!!.className)
        // pageName picks the screen: unlock opens the unlock list and Collection opens the
        // collection list.
        pass(); js.toPangolinUIPage("""{"pageName":"unlock"}"""); idle()
        assertEquals("vzan.live.chuan_shan_jia.activity.ShortPlayUnlockListActivity", started()!!.component!!.className)
        pass(); js.toPangolinUIPage("""{"pageName":"Collection"}"""); idle()
        assertEquals("vzan.live.chuan_shan_jia.activity.ShortPlayCollectionListActivity", started()!!.component!!.className)
        // Saves the given encrypted uid, opens the url with it as the uid extra, and finishes the
        // current screen.
        js.Go2AgentCenter("""{"url":"https://h5.test/center","encryptedUid":"e55"}"""); idle()
        assertEquals("e55", UserSession.getEncryptedUid())
        started()!!.let { assertEquals("https://h5.test/center", it.getStringExtra("url")); assertEquals("e55", it.getStringExtra("uid")) }
        assertTrue(page.activity.isFinishing)

        val topic = BridgePage.open(H5TopicLiveActivity::class.java)
        // On a topic screen this call finishes that screen.
        topic.android.go2watchShortPlay(); idle()
        assertTrue(topic.activity.isFinishing)
    }

    @Test
    fun device() {
        val js = BridgePage.open().android
        assertTrue(js.getStatusBarHeight() in 1..60)
        // Expects exactly 48 for the navigation bar under Robolectric's default display.
        assertEquals(48, js.getNavigationBarHeight())
        // Notifications are reported as 1 or 0, following NotificationManager's enabled flag.
        assertEquals(1, js.isNotificationEnabled())
        shadowOf(app().getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        assertEquals(0, js.isNotificationEnabled())
        js.goToAppNotificationSettings()
        // The settings intent is checked only by whether its action contains
        // NOTIFICATION_SETTINGS.
        assertTrue(started()!!.action!!.contains("NOTIFICATION_SETTINGS"))
    }

    @Test
    fun logsEventsAndRefresh() {
        val page = BridgePage.open()
        val js = page.android
        js.appLog("hello")
        // A click event makes the page run _clickFirstPlay and adds a type=7100 line to the
        // pending upload log.
        js.appclickEvent("""{"x":"1","y":"2"}"""); idle()
        assertEquals("javascript:_clickFirstPlay()", page.js)
        assertTrue(File(app().filesDir, "log_upload/pending.log").readText().contains("type=7100&code=0&duration=0&event=_clickFirstPlay"))
        // On the system WebView screen the refresh is evaluated at once on the main thread, so no
        // idle is needed.
        js.refleshPageData()
        assertEquals("javascript:refleshPageData()", page.js)
        // Evaluating x in between shows that the next call sends the refresh again.
        page.webView.evaluateJavascript("x", null)
        // Subscribing to a topic also ends in a page refresh.
        js.onTopicSubscribe(); idle()
        assertEquals("javascript:refleshPageData()", page.js)
        page.lkl.closeWindow(); idle()
        // closeWindow on LKLWebObject shows no toast.
        assertNull(toast())

        // On an X5 page the call comes on the bridge's thread; the WebView is called on the UI thread.
        val tbs = Robolectric.buildActivity(H5TopicLiveTbsActivity::class.java,
            Intent(app(), H5TopicLiveTbsActivity::class.java).putExtra(H5TopicLiveTbsActivity.EXTRA_URL, PAGE_URL)).setup().get()
        val x5 = (tbs.supportFragmentManager.findFragmentById(R.id.web_fragment_container) as BaseTbsWebViewFragment<*, *>).webView!!.view as WebView
        // Called from a plain thread and joined, so the call has finished before the checks.
        Thread { (shadowOf(x5).getJavascriptInterface("android") as WebAndroidInterface).refleshPageData() }.apply { start(); join() }
        // Nothing reaches the WebView until the main looper runs the posted work.
        assertNull(shadowOf(x5).lastEvaluatedJavascript)
        idle()
        assertEquals("javascript:refleshPageData()", shadowOf(x5).lastEvaluatedJavascript)
    }
}

/*
 * Exercises the app's web pages under Robolectric: the we tab reached from the home screen, the
 * topic live page and its TBS variant. Each test opens a host through WebTestSupport, which seeds
 * the session and tears the hosts down. It then acts as the WebView would, calling the shadow's
 * WebViewClient and WebChromeClient callbacks or the objects the page registered as JavaScript
 * interfaces. Results are read back from the shadow and the host: the last loaded URL, the last
 * evaluated script, cookies in CookieManager and activities started. WeChat answers enter through
 * fromWeChat and reach the page as channel messages, which channelMessage reads.
 */
package com.norvovia.ui.web

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.media.MediaPlayer
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import app.jsbridge.ShadowWXAPIFactory
import app.jsbridge.VideoControlInterface
import app.jsbridge.WebAndroidInterface
import app.jsbridge.fromWeChat
import com.norvovia.R
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import com.norvovia.ui.web.tbs.BaseTbsWebViewFragment
import com.norvovia.ui.web.tbs.H5TopicLiveTbsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WebContainerTest : WebTestSupport() {

    @Test
    fun pagesLoadWithSessionCookies_andLoadErrorShowsErrorPage() {
        // host is the HomeActivity controller; tab is the we-tab fragment, whose WebView has
        // already been asked to load its page.
        val (host, tab) = weTab()
        val tabUrl = "http://h5.norvovia.test/h5/mine"
        assertEquals(tabUrl, shadowOf(tab.webView).lastLoadedUrl)
        val cookies = CookieManager.getInstance().getCookie(tabUrl)
        // Each name=value must appear among the tab URL's cookies. zbvz_userid holds 0 even though
        // the session user is u1, which app_zbvz_userid carries; a failure reports the whole
        // cookie string.
        for (c in listOf("zbvz_userid=0", "app_zbvz_userid=u1", "app_token=tok1", "app_zbid=zb1", "packagename=com.norvovia")) {
            assertTrue(cookies, cookies.contains(c))
        }
        val (_, page) = topicLive("http://h5.norvovia.test/h5/topic/7?apptp=x")
        // Any apptp value in the given URL is replaced by android before loading, so x becomes
        // android.
        assertEquals("http://h5.norvovia.test/h5/topic/7?apptp=android", shadowOf(page.webView).lastLoadedUrl)

        // With TBS on, the topic page is the X5 page, loaded with the same cookies.
        val tbsHost = Robolectric.buildActivity(H5TopicLiveTbsActivity::class.java,
            Intent(app, H5TopicLiveTbsActivity::class.java).putExtra(H5TopicLiveTbsActivity.EXTRA_URL, "http://h5.norvovia.test/h5/topic/8")).setup()
        val tbs = tbsHost.get()
        // The X5 page sits in the same container id as the system page; its webView's view is cast
        // to android.webkit.WebView so the shadow can read the loaded URL.
        val x5 = tbs.supportFragmentManager.findFragmentById(R.id.web_fragment_container) as BaseTbsWebViewFragment<*, *>
        assertEquals("http://h5.norvovia.test/h5/topic/8", shadowOf(x5.webView!!.view as android.webkit.WebView).lastLoadedUrl)
        assertTrue(CookieManager.getInstance().getCookie("http://h5.norvovia.test/h5/topic/8").contains("app_token=tok1"))
        // This host is not in WebTestSupport's controller list, so it is destroyed here rather
        // than in tearDownHosts.
        tbsHost.pause().stop().destroy()

        val web = tab.webView!!
        // The host lookup failure is reported for a main-frame request, which is what request()
        // builds by default, and it replaces the page with the error view.
        shadowOf(web).webViewClient.onReceivedError(web, request(tabUrl), error(WebViewClient.ERROR_HOST_LOOKUP, "x"))
        val errorText = tab.webViewAgent!!.rootView.requireViewById<TextView>(R.id.tv_error_message)
        assertEquals(View.VISIBLE, (errorText.parent as View).visibility)
        // ERROR_HOST_LOOKUP is -2. The text is the code line, the mapped message and the failing
        // URL, joined by newlines with a space on each side of the message.
        assertEquals("错误码：-2\n 无法解析域名，请检查网络连接 \n $tabUrl", errorText.text.toString())
        tab.webViewAgent!!.rootView.requireViewById<View>(R.id.btn_open_browser).performClick()
        // The open-in-browser button starts an ACTION_VIEW intent on the URL that failed.
        val opened = shadowOf(host.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse(tabUrl), opened.data)
    }

    /**
     * Minimal chooser parameters: single-file mode, the given accept types and no capture;
     * createIntent returns a plain ACTION_GET_CONTENT.
     */
    private fun chooserParams(vararg types: String) = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes(): Array<String> = arrayOf(*types)
        override fun isCaptureEnabled() = false
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
    }

    @Test
    fun fileInputOpensChooserWithCamera_andReturnsChosenUris() {
        // The camera permission is granted first; for an image input the chooser then offers a
        // camera intent as an extra choice.
        shadowOf(app as android.app.Application).grantPermissions(Manifest.permission.CAMERA)
        val (host, tab) = weTab()
        val web = tab.webView!!
        val received = mutableListOf<Array<Uri>?>()
        // Every value handed to the page's callback is recorded, so both the number of calls and
        // their values can be checked.
        val callback = ValueCallback<Array<Uri>> { received.add(it) }
        shadowOf(web).webChromeClient.onShowFileChooser(web, callback, chooserParams("image/*"))
        // nextStartedActivityForResult takes the launch off the queue, so the later lookup sees
        // only the second chooser.
        val launched = shadowOf(host.get()).nextStartedActivityForResult
        val chooser = launched.intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("image/*", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val picked = Uri.parse("content://media/external/images/1")
        // Answering the chooser intent with RESULT_OK and a data URI hands that URI back as a
        // one-element array.
        shadowOf(host.get()).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(picked))
        // single() also fails if the callback ran more than once.
        assertEquals(listOf(picked), received.single()!!.toList())

        // A document input gets no camera; cancelling returns nothing.
        shadowOf(web).webChromeClient.onShowFileChooser(web, callback, chooserParams("application/pdf"))
        val second = shadowOf(host.get()).nextStartedActivityForResult.intent
        // For application/pdf the chooser carries no initial intents, so no camera is offered.
        assertNull(second.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))
        // A cancelled result still calls the callback, with null, which makes received grow to 2.
        shadowOf(host.get()).receiveResult(second, Activity.RESULT_CANCELED, null)
        assertEquals(2, received.size)
        assertNull(received[1])
    }

    @Test
    fun refreshFullScreenVideoRenderRecoveryAndPauseResume() {
        val (host, tab) = weTab()
        val url = "http://h5.norvovia.test/h5/mine"
        // Loading about:blank first means only the refresh can bring the tab URL back as the last
        // loaded URL.
        tab.webView!!.loadUrl("about:blank")
        tab.refresh("")
        // idle() runs whatever the refresh posted to the main looper before the URL is checked.
        idle()
        assertEquals(url, shadowOf(tab.webView).lastLoadedUrl)

        val activity = host.get()
        val video = View(activity)
        var hidden = false
        val chrome = shadowOf(tab.webView).webChromeClient
        // The callback records that the page was told to leave full screen.
        chrome.onShowCustomView(video, WebChromeClient.CustomViewCallback { hidden = true })
        // The full-screen view is attached straight to the window's decor view, the window gets
        // FLAG_FULLSCREEN, and the orientation follows the sensor.
        assertTrue(video.parent === activity.window.decorView)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.requestedOrientation)
        // Hiding reverses each step: the view is detached, the page's callback runs, and the
        // orientation returns to portrait.
        chrome.onHideCustomView()
        assertNull(video.parent)
        assertTrue(hidden)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)

        val crashed = tab.webView!!
        // Returning true reports the renderer loss as handled; after idle() the tab holds a new
        // WebView in place of the crashed one.
        assertTrue(shadowOf(crashed).webViewClient.onRenderProcessGone(crashed, null))
        idle()
        val rebuilt = tab.webView!!
        assertNotSame(crashed, rebuilt)
        assertTrue(shadowOf(crashed).wasDestroyCalled())
        assertEquals(url, shadowOf(rebuilt).lastLoadedUrl)
        // Exactly one child means the crashed view was taken out of the container, not left beside
        // the new one.
        assertTrue(rebuilt.parent != null && (tab.webContainer as ViewGroup).childCount == 1)

        // The host's lifecycle is passed on to the WebView: pause calls onPause and resume calls
        // onResume.
        host.pause()
        assertTrue(shadowOf(rebuilt).wasOnPauseCalled())
        host.resume()
        assertTrue(shadowOf(rebuilt).wasOnResumeCalled())
    }

    @Test
    @Config(shadows = [ShadowWXAPIFactory::class], instrumentedPackages = ["com.tencent.mm.opensdk.openapi"])
    fun weChatAnswersReachThePageAndAuthDialog() {
        // reset() clears whatever the shadow holds from an earlier test; installed = true makes
        // WeChat count as present.
        ShadowWXAPIFactory.reset()
        ShadowWXAPIFactory.installed = true
        val (_, tab) = weTab()
        val web = tab.webView!!
        // The object the page registered under the name android, called here as the page's script
        // would call it.
        val android = shadowOf(web).getJavascriptInterface("android") as WebAndroidInterface
        // The orderId given here is sent back later with the mini program's answer.
        android.jumpToMiniProgramPay("""{"username":"gh_1","path":"pages/pay","orderId":"order-9"}""")
        fromWeChat(WXLaunchMiniProgram.Resp().apply { extMsg = "{\"ok\":1}" })
        val message = channelMessage(web)
        // type names the event, params carries extMsg exactly as WeChat gave it, and orderId comes
        // from the pay request above.
        assertEquals(listOf("miniAppBackToApp", "{\"ok\":1}", "order-9"), listOf("type", "params", "orderId").map { message.getString(it) })

        // A pay response routed as if from WXPayEntryActivity; its errCode of -2 reaches the page
        // unchanged as payStatus.
        fromWeChat(PayResp().apply { errCode = -2 }, "WXPayEntryActivity")
        assertEquals(-2, channelMessage(web).getJSONObject("params").getInt("payStatus"))

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        // The authorization call shows a dialog, which is accepted with its positive button before
        // the auth answer arrives.
        android.onWeChatAuthorization(); idle()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        fromWeChat(SendAuth.Resp().apply { errCode = 0; code = "c0de" })
        val js = shadowOf(web).lastEvaluatedJavascript
        // The code from SendAuth.Resp is passed to the page's weChatAuthorizationCallback; on
        // failure the message is the script.
        assertTrue(js, js.startsWith("javascript:weChatAuthorizationCallback(") && js.contains("c0de"))
    }

    @Test
    fun alipayReturnReachesThePage() {
        val (host, tab) = weTab()
        val android = shadowOf(tab.webView!!).getJavascriptInterface("android") as WebAndroidInterface
        // Installing a package under the Alipay package name makes the app see Alipay as installed
        // for this test.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.eg.android.AlipayGphone" })
        android.jumpToAliPayByMiniProgramExt("""{"prePayTn":"alipays://x?appId=5","orderId":"o5"}""")
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        // The return to the app arrives as a new intent on the host with a VIEW URI; the page
        // receives that URI string as backfromalipay, along with the orderId from the jump.
        host.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("alvodor://")))
        val message = channelMessage(tab.webView!!)
        assertEquals("alvodor://", message.getJSONObject("params").getString("backfromalipay"))
        assertEquals("o5", message.getString("orderId"))
    }

    @Test
    fun fullScreenTopicPage_videoUnderWebLayer_andBridgeControls() {
        // With no URL, the topic activity shows a bundled asset page over its own video view.
        val (host, page) = topicLive()
        val activity = host.get()
        val web = page.webView!!
        assertEquals("file:///android_asset/dynamic_loading_test.html", shadowOf(web).lastLoadedUrl)
        // The asset page itself calls VideoControlInterface.pauseVideo(), the same bridge checked
        // at the end.
        assertTrue(app.assets.open("dynamic_loading_test.html").reader().readText().contains("VideoControlInterface.pauseVideo()"))
        val videoView = activity.requireViewById<VideoView>(R.id.video_view)
        assertEquals("https://www.w3school.com.cn/example/html5/mov_bbb.mp4", shadowOf(videoView).videoURIString)
        // The web layer starts hidden over the video.
        assertEquals(View.GONE, web.visibility)

        // onPrepared from the shadow starts playback and hides the progress bar.
        shadowOf(videoView).onPreparedListener.onPrepared(MediaPlayer())
        assertTrue(videoView.isPlaying)
        assertEquals(View.GONE, activity.requireViewById<ProgressBar>(R.id.progress_bar).visibility)
        // The web layer appears only after a wait in real time, not in looper time; idle() then
        // runs what that wait posted to the main looper.
        Thread.sleep(3300)
        idle()
        assertEquals(View.VISIBLE, web.visibility)

        // Looper time is advanced before and after onPageFinished, so tasks posted with delays
        // around the page's end get to run. The page is then given the video view's area, starting
        // at 0.0, 0.0 where the view sits in this layout.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        shadowOf(web).webViewClient.onPageFinished(web, "file:///android_asset/dynamic_loading_test.html")
        ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertTrue(shadowOf(web).lastEvaluatedJavascript, shadowOf(web).lastEvaluatedJavascript.startsWith("javascript:setVideoContainerArea('0.0', '0.0', '"))

        // Tapping the video toggles between pause and play, and the play icon shows while paused.
        videoView.performClick()
        assertFalse(videoView.isPlaying)
        assertEquals(View.VISIBLE, activity.requireViewById<ImageView>(R.id.iv_play_pause).visibility)
        videoView.performClick()
        assertTrue(videoView.isPlaying)

        // Each bridge call changes playback and reports the new state to the page through
        // updatePlayStatus.
        val bridge = shadowOf(web).getJavascriptInterface("VideoControlInterface") as VideoControlInterface
        bridge.pauseVideo()
        assertFalse(videoView.isPlaying)
        assertEquals("javascript:updatePlayStatus(false)", shadowOf(web).lastEvaluatedJavascript)
        bridge.playVideo()
        assertTrue(videoView.isPlaying)
        assertEquals("javascript:updatePlayStatus(true)", shadowOf(web).lastEvaluatedJavascript)
        // stopVideo stops playback and shows the progress bar again.
        bridge.stopVideo()
        assertFalse(videoView.isPlaying)
        assertEquals(View.VISIBLE, activity.requireViewById<ProgressBar>(R.id.progress_bar).visibility)
    }
}

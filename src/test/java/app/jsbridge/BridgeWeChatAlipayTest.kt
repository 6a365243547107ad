/*
 * Checks the bridge's WeChat and Alipay calls, with ShadowWXAPIFactory standing in for the SDK
 * factory. The shadow records every request sent to WeChat in sent and lets each test set
 * installed and supportApi. reset() runs before each test, so every test starts with WeChat
 * missing. Without WeChat the calls check their input and show toasts; once it is installed, the
 * recorded request objects are checked field by field. Alipay calls are checked through started
 * intents and the package manager's installed packages.
 */
package app.jsbridge

import android.content.Intent
import android.content.pm.PackageInfo
import android.app.AlertDialog
import android.content.DialogInterface
import com.norvovia.ui.web.H5TopicLiveActivity
import com.norvovia.utils.WebViewConfig
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** WeChat share, mini programs, pay and authorization; Alipay. WeChat is not installed unless said. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowWXAPIFactory::class], instrumentedPackages = ["com.tencent.mm.opensdk.openapi"])
class BridgeWeChatAlipayTest {
    /**
     * A getter, so each use reads the shadow's current list.
     */
    private val sent get() = ShadowWXAPIFactory.sent

    @Before
    fun reset() = ShadowWXAPIFactory.reset()

    private fun pass() = ShadowSystemClock.advanceBy(Duration.ofSeconds(2))

    companion object {
        const val URL_JSON = """{"url":"https://h5.test/p/1","title":"标题","desc":"描述"}"""
        const val PAY_JSON = """{"appid":"wxa","partnerid":"p1","prepayid":"pp1","package":"Sign=WXPay","noncestr":"n1","timestamp":"100","paysign":"s1","orderId":"o1"}"""
        // The package value holds a space and an ampersand, to check query encoding.
        const val TRANSFER_JSON = """{"mchId":"m1","appId":"wxa","package":"a b&c"}"""
    }

    @Test
    fun share() {
        val js = BridgePage.open().android
        assertFalse(js.isCanShareWeChat())
        // Each call is run, the looper idled and its toast read, giving one toast per call in
        // order.
        val toasts = listOf({ js.doShareUrl2WeChat("{}") }, { js.doShareImage2WeChat("{}") }, { js.doShareBase64Image2WeChat("") },
            { js.doShareUrl2WeChat(URL_JSON) }).map { it(); idle(); toast() }
        // Input is checked before installation, so only the last, valid url reaches the
        // not-installed toast.
        assertEquals(listOf("链接为空", "图片链接为空", "图片为空", "您还未安装微信客户端"), toasts)
        assertTrue(sent.isEmpty())

        ShadowWXAPIFactory.installed = true
        assertTrue(js.isCanShareWeChat())
        js.doShareUrl2WeChat(URL_JSON); idle()
        (sent.last() as SendMessageToWX.Req).let {
            // Url shares go to the chat scene and pass the SDK's own checkArgs.
            assertTrue(it.checkArgs() && it.scene == SendMessageToWX.Req.WXSceneSession)
            assertEquals(listOf("https://h5.test/p/1", "标题", "描述"), listOf((it.message.mediaObject as WXWebpageObject).webpageUrl, it.message.title, it.message.description))
        }
        // The base64 image share is built off the main thread, so the test polls until a second
        // request is recorded.
        js.doShareBase64Image2WeChat("data:image/png;base64,$PNG_BASE64")
        waitUntil { sent.size == 2 }
        assertTrue((sent.last() as SendMessageToWX.Req).message.mediaObject is WXImageObject)
    }

    @Test
    fun miniProgramsAndPay() {
        val page = BridgePage.open()
        val js = page.android
        js.nativeWeChatPay(PAY_JSON)
        // Pay needs WeChat installed and stops with a toast.
        assertEquals("您还未安装微信客户端", toast())
        js.jumpToMiniProgramPay("""{"username":"gh_1","path":"pages/pay","miniprogramType":2,"orderId":"o2"}""")
        // Mini-program pay is sent even without WeChat installed, and it stores the orderId in
        // WebViewConfig.
        assertEquals("o2", WebViewConfig.orderId)
        (sent.last() as WXLaunchMiniProgram.Req).let { assertEquals(listOf("gh_1", "pages/pay", "2", ""), listOf(it.userName, it.path, "${it.miniprogramType}", it.extData)) }
        js.toWebChatMiniProgram("""{"username":"gh_2","path":"p/2","extData":"x=1"}""")
        (sent.last() as WXLaunchMiniProgram.Req).let { assertEquals(listOf("gh_2", "p/2", "0", "x=1"), listOf(it.userName, it.path, "${it.miniprogramType}", it.extData)) }
        // jumpWxApplet sends nothing from either object while WeChat is missing, so sent still
        // holds two requests.
        js.jumpWxApplet("gh_3", "p/3", "", 0); page.lkl.jumpWxApplet("gh_3", "p/3", "", 0); idle()
        assertEquals(2, sent.size)
        js.wxNativeBridge("{}")
        // An empty object fails on the missing mchId.
        assertEquals("操作失败,mchId为空！", toast())
        js.wxNativeBridge(TRANSFER_JSON)
        // With supportApi not set, the transfer is refused as too old.
        assertEquals("微信版本过低！", toast())

        ShadowWXAPIFactory.installed = true
        // Raising supportApi to the business-view level lets the transfer through.
        ShadowWXAPIFactory.supportApi = Build.OPEN_BUSINESS_VIEW_SDK_INT
        js.nativeWeChatPay(PAY_JSON)
        (sent.last() as PayReq).let {
            // The pay request copies the JSON fields one to one, with package going to
            // packageValue and paysign to sign.
            assertEquals(listOf("wxa", "p1", "pp1", "Sign=WXPay", "n1", "100", "s1"), listOf(it.appId, it.partnerId, it.prepayId, it.packageValue, it.nonceStr, it.timeStamp, it.sign))
        }
        assertEquals("o1", WebViewConfig.orderId)
        js.jumpWxApplet("gh_3", "p/3", "", 1); page.lkl.jumpWxApplet("gh_4", "p/4", "", 0)
        // Both bridge objects now send launches, and the last two are in call order.
        assertEquals(listOf("gh_3", "gh_4"), sent.takeLast(2).map { (it as WXLaunchMiniProgram.Req).userName })
        // The query is built as mchId, appId, package with URL-encoded values: a space becomes %20
        // and & becomes %26, so a b&c gives a%20b%26c.
        js.wxNativeBridge(TRANSFER_JSON)
        (sent.last() as WXOpenBusinessView.Req).let { assertEquals(listOf("requestMerchantTransfer", "mchId=m1&appId=wxa&package=a%20b%26c"), listOf(it.businessType, it.query)) }
    }

    @Test
    fun weChatAuthorization() {
        val page = BridgePage.open()
        // Authorization asks through a dialog first; confirming without WeChat only shows a toast.
        pass(); page.android.onWeChatAuthorization(); idle()
        var dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(shadowOf(dialog).message.toString().contains("微信授权（昵称、头像）"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        assertEquals("您还未安装微信客户端", toast())

        ShadowWXAPIFactory.installed = true
        pass(); page.android.onWeChatAuthorization(); idle()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        // With WeChat present, confirming sends a SendAuth request with the userinfo scope.
        assertEquals("snsapi_userinfo", (sent.last() as SendAuth.Req).scope)

        pass(); page.android.wxAuthFn(); idle()
        dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Evaluating x first shows that the confirm itself sends the Authorization JS.
        page.webView.evaluateJavascript("x", null)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        assertTrue(page.js!!.contains("Authorization"))
    }

    @Test
    fun alipay() {
        val page = BridgePage.open()
        // The link is started as the intent's data.
        page.android.jumpAlipay("alipays://platformapi/startapp?appId=1")
        assertEquals("alipays://platformapi/startapp?appId=1", started()!!.dataString)
        page.lkl.jumpAlipay("alipays://platformapi/startapp?appId=2")
        // The LKLWebObject version also marks the intent browsable.
        started()!!.let { assertEquals("alipays://platformapi/startapp?appId=2", it.dataString); assertTrue(it.hasCategory(Intent.CATEGORY_BROWSABLE)) }

        // Without the Alipay package installed, the jump falls back to an H5TopicLiveActivity page
        // and shows a toast.
        page.android.jumpToAliPayByMiniProgram("alipays://platformapi/startapp?appId=3"); idle()
        started()!!.let {
            assertEquals(H5TopicLiveActivity::class.java.name, it.component!!.className)
            assertEquals("https://d.alipay.com", it.getStringExtra("url"))
        }
        assertEquals("您还未安装支付宝客户端", toast())

        shadowOf(app().packageManager).installPackage(PackageInfo().apply { packageName = "com.eg.android.AlipayGphone" })
        page.android.jumpToAliPayByMiniProgram("alipays://platformapi/startapp?appId=3")
        assertEquals("alipays://platformapi/startapp?appId=3&thirdPartSchema=alvodor://", started()!!.dataString)
        page.android.jumpToAliPayByMiniProgram("alipays://x?appId=4&thirdPartSchema=back")
        assertEquals("alipays://x?appId=4&thirdPartSchema=alvodor://back", started()!!.dataString)
        // The Ext variant takes the link from prePayTn and also stores the orderId.
        page.android.jumpToAliPayByMiniProgramExt("""{"prePayTn":"alipays://x?appId=5","orderId":"o5"}""")
        assertEquals("alipays://x?appId=5&thirdPartSchema=alvodor://", started()!!.dataString)
        assertEquals("o5", WebViewConfig.orderId)

        // A payment link that no installed app opens, or none at all, leaves the app running.
        shadowOf(app()).checkActivities(true)
        // Null links are passed to both objects, and neither call throws.
        page.lkl.jumpAlipay(null)
        page.android.jumpAlipay(null)
        // With activity checks on, a link no app resolves makes LKLWebObject show a toast instead
        // of throwing.
        page.lkl.jumpAlipay("alipays://platformapi/startapp?appId=6")
        assertEquals("您还未安装支付宝客户端", toast())
        // Toasts are reset, so the next check sees only the android object's own toast.
        ShadowToast.reset()
        page.android.jumpAlipay("alipays://platformapi/startapp?appId=7"); idle()
        assertEquals("您还未安装支付宝客户端", toast())
    }
}

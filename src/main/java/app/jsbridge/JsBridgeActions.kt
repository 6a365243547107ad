/*
 * Groups the bridge message handlers. Private TypeToken subclasses capture each bean type for
 * Gson. Small action classes each take a parsed bean or raw string, plus the hosting
 * FragmentActivity where needed, and perform one effect when execute is called. Actions open
 * short-play or agent pages, share images or links through WeChatShareHelper, close the hosting
 * activity, or show a toast. Each action only holds the inputs given at construction, so the
 * caller builds it from a message and then calls execute.
 */
package app.jsbridge

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import com.norvovia.bean.H52PangolinPageUIBean
import com.norvovia.bean.H5ShareImage2WeChatBean
import com.norvovia.bean.H5ShareUrl2WeChatBean
import com.norvovia.bean.JsGo2AgentCenterBean
import com.norvovia.bean.MerchantTransferDataBean
import com.norvovia.bean.ScanHomeQrCodeBean
import com.norvovia.ui.HomeActivity
import com.norvovia.ui.web.AgentActivity
import com.norvovia.ui.web.H5TopicLiveActivity
import com.norvovia.ui.web.tbs.H5TopicLiveTbsActivity
import com.norvovia.utils.IntentUtils
import common.ToastUtils
import common.UserSession
import common.WeChatShareHelper
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import vzan.live.chuan_shan_jia.activity.ShortPlayCollectionListActivity
import vzan.live.chuan_shan_jia.activity.ShortPlayUnlockListActivity

/**
 * JsBridge 各消息对应的 Gson 类型及执行行为。
 */
object JsBridgeActions {

    /**
     * Subclassing TypeToken keeps the generic bean type at runtime so Gson can deserialize the
     * message body into it.
     */
    private class ScanHomeQrCodeType : TypeToken<ScanHomeQrCodeBean>()

    private class H52PangolinPageUIBeanType : TypeToken<H52PangolinPageUIBean>()

    class OpenShortPlayPageAction(
        private val bean: H52PangolinPageUIBean?,
        private val activity: FragmentActivity,
    ) {
        suspend fun execute() {
            // A null bean or null pageName ends the action without navigation. Only the exact,
            // case-sensitive names "unlock" and "Collection" open a page, and any other name does
            // nothing.
            val pageName = bean?.pageName ?: return
            if (pageName.isEmpty()) return
            if (pageName == "unlock") {
                activity.startActivity(ShortPlayUnlockListActivity.newIntent(activity))
            } else if (pageName == "Collection") {
                activity.startActivity(ShortPlayCollectionListActivity.newIntent(activity))
            }
        }
    }

    private class MerchantTransferDataType : TypeToken<MerchantTransferDataBean>()

    private class JsGo2AgentCenterBeanType : TypeToken<JsGo2AgentCenterBean>()

    class OpenAgentCenterAction(
        private val bean: JsGo2AgentCenterBean,
        private val activity: FragmentActivity,
    ) {
        suspend fun execute() {
            val url = bean.url
            // The agent page opens only when the bean carries a url, but the finish step below
            // runs either way.
            if (url != null) {
                IntentUtils.startAgentActivity(
                    activity,
                    url,
                    bean.getEncryptedUid()
                )
            }
            // When this action runs inside an AgentActivity, that activity is closed after the new
            // one is started, so the agent center replaces it rather than stacking on it.
            if (activity is AgentActivity) {
                activity.finish()
            }
        }
    }

    class DecodeBase64ImageAction(
        private val input: String,
    ) {
        suspend fun execute(scope: CoroutineScope) {
            try {
                // 去掉 data URI 前缀（如 "data:image/png;base64,"）
                val base64 = if (input.contains(",")) {
                    // split cuts at every comma, so for "data:image/png;base64,AAAA" parts[1] is
                    // "AAAA", and any text after a second comma is dropped.
                    val parts = input.split(",")
                    if (parts.size >= 2) parts[1] else parts.lastOrNull() ?: ""
                } else {
                    input
                }
                // Text that is not valid Base64 makes decode throw, which falls into the catch
                // below.
                val data = Base64.decode(base64, Base64.DEFAULT)
                // Bytes that are not a decodable image make decodeByteArray return null, and then
                // nothing is shared and no toast is shown. A decoded bitmap is shared in a
                // coroutine launched on the main dispatcher of the caller's scope, so execute
                // returns without waiting for the share.
                BitmapFactory.decodeByteArray(data, 0, data.size)?.let { bitmap ->
                    scope.launch(Dispatchers.Main) {
                        SaveBitmapAction(bitmap).execute()
                    }
                }
            } catch (_: Throwable) {
                // Catching Throwable covers any failure while splitting or decoding, including
                // errors such as running out of memory on a large image.
                ToastUtils.show("图片解析失败")
            }
        }

        private class SaveBitmapAction(
            private val bitmap: Bitmap,
        ) {
            suspend fun execute() {
                WeChatShareHelper.shareBitmap(bitmap)
            }
        }
    }

    private class H5ShareImage2WeChatBeanType : TypeToken<H5ShareImage2WeChatBean>()

    class ShareImageToWeChatAction(
        private val bean: H5ShareImage2WeChatBean,
    ) {
        suspend fun execute() {
            // The bean's image URL is passed straight through, and any download is left to
            // WeChatShareHelper.
            WeChatShareHelper.shareImageUrl(bean.getImageUrl())
        }
    }

    private class H5ShareUrl2WeChatBeanType : TypeToken<H5ShareUrl2WeChatBean>()

    class ShareUrlToWeChatAction(
        private val bean: H5ShareUrl2WeChatBean,
    ) {
        suspend fun execute() {
            WeChatShareHelper.shareUrl(
                bean.getUrl(),
                bean.getTitle(),
                bean.getDesc(),
                bean.getThumbUrl(),
            )
        }
    }

    class CloseTopicLiveAction(
        private val activity: FragmentActivity,
    ) {
        suspend fun execute() {
            // The type checks are independent, so a host that matches none of these types is left
            // untouched.
            if (activity is HomeActivity) {
                activity.noOp()
            }
            if (activity is H5TopicLiveTbsActivity) {
                activity.finish()
            }
            if (activity is H5TopicLiveActivity) {
                activity.finish()
            }
        }
    }

    class ReportAlipayMiniProgramAction {
        suspend fun execute() {
            ToastUtils.show("\u8df3\u8f6c\u62c9\u5361\u62c9\u652f\u4ed8\u5b9d\u5c0f\u7a0b\u5e8f\u652f\u4ed8")
        }
    }

    class OpenAgentPageWithAgentIdAction(
        private val url: String?,
        private val activity: FragmentActivity,
    ) {
        suspend fun execute() {
            val suffix = if (url != null) {
                if (url.contains("?")) {
                    "&uid=" + UserSession.getUid()
                } else {
                    "?uid=" + UserSession.getUid()
                }
            } else {
                null
            }
            // Unlike the uid variant below, this passes the encrypted uid as the third argument.
            if (url != null) IntentUtils.startAgentActivity(activity, "$url$suffix", UserSession.getEncryptedUid())
        }
    }

    class OpenAgentPageWithUidAction(
        private val url: String?,
        private val activity: FragmentActivity,
    ) {
        suspend fun execute() {
            val suffix = if (url != null) {
                if (url.contains("?")) {
                    "&uid=" + UserSession.getUid()
                } else {
                    "?uid=" + UserSession.getUid()
                }
            } else {
                null
            }
            // The url is built the same way as above, but the plain uid is passed as the third
            // argument.
            if (url != null) IntentUtils.startAgentActivity(activity, "$url$suffix", UserSession.getUid())
        }
    }

}

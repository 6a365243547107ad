package common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

/**
 * Shares pictures and web pages to a WeChat chat through the WeChat SDK. Without WeChat installed
 * the user is told so and nothing is sent.
 */
object WeChatShareHelper {
    private const val APP_ID = "YOUR_WECHAT_APP_ID"
    private const val THUMB_SIZE = 120

    private fun api(): IWXAPI = WXAPIFactory.createWXAPI(AppContextHolder.getContext(), APP_ID, true)

    @JvmStatic
    fun isCanShare(): Boolean = api().isWXAppInstalled

    suspend fun shareBitmap(bitmap: Bitmap) {
        val api = installedApi() ?: return
        val message = WXMediaMessage(WXImageObject(bitmap))
        message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true))
        send(api, message, "img")
    }

    suspend fun shareImageUrl(imageUrl: String?) {
        val api = installedApi() ?: return
        val bitmap = loadBitmap(imageUrl)
        if (bitmap == null) {
            ToastUtils.showToast("图片加载失败")
            return
        }
        val message = WXMediaMessage(WXImageObject(bitmap))
        message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true))
        send(api, message, "img")
    }

    suspend fun shareUrl(url: String?, title: String?, desc: String?, thumbUrl: String?) {
        val api = installedApi() ?: return
        val message = WXMediaMessage(WXWebpageObject(url))
        message.title = title
        message.description = desc
        loadBitmap(thumbUrl)?.let {
            message.setThumbImage(Bitmap.createScaledBitmap(it, THUMB_SIZE, THUMB_SIZE, true))
        }
        send(api, message, "webpage")
    }

    private fun installedApi(): IWXAPI? {
        val api = api()
        if (!api.isWXAppInstalled) {
            ToastUtils.showToast("您还未安装微信客户端")
            return null
        }
        return api
    }

    private fun send(api: IWXAPI, message: WXMediaMessage, type: String) {
        val req = SendMessageToWX.Req()
        req.transaction = type + System.currentTimeMillis()
        req.message = message
        req.scene = SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }

    private suspend fun loadBitmap(url: String?): Bitmap? {
        if (url.isNullOrEmpty()) return null
        return withContext(Dispatchers.IO) {
            try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                AppLogger.w("WeChatShareHelper", "loadBitmap $url failed: ${e.message}")
                null
            }
        }
    }
}

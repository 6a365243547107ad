/*
 * Asks the user to agree before WeChat authorization, either by firing the WeChat SDK request
 * (show) or by suspending until the prompt closes (confirm). show's agree button leads to
 * authorize, which keeps the callback in the shared onCode field, subscribes this object to
 * EventBus and sends the SendAuth request; onWeChatResp then takes the callback, unsubscribes and
 * calls it with the code. Only one authorization waits at a time: a newer one replaces the older
 * callback.
 */
package dialogs

import android.app.AlertDialog
import com.norvovia.R
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.vzan.lib_base.bean.MessageEvent
import common.ActivityStack
import common.AppContextHolder
import common.EventBusHelper
import common.ToastUtils
import kotlinx.coroutines.suspendCancellableCoroutine
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.coroutines.resume

/**
 * The WeChat authorization prompt over the current activity. show() asks WeChat for an
 * authorization code once the user agrees; the code arrives with WeChat's answer (EventBus 655361).
 */
object AuthDialog {
    private const val APP_ID = "YOUR_WECHAT_APP_ID"
    /**
     * Cleared before the callback runs, so a repeated response cannot call it twice.
     */
    private var onCode: ((String) -> Unit)? = null

    @JvmStatic
    fun show(text: CharSequence, type: Int, onCode: (String) -> Unit) {
        // With no current activity nothing is shown and onCode is never called.
        val activity = ActivityStack.currentActivity() ?: return
        AlertDialog.Builder(activity)
            .setTitle(R.string.bridge_auth_dialog_title)
            .setMessage(text)
            .setPositiveButton(R.string.bridge_auth_dialog_agree) { _, _ -> authorize(type, onCode) }
            .setNegativeButton(R.string.bridge_auth_dialog_cancel, null)
            .show()
    }

    /** Shows the prompt and answers whether the user agreed. */
    suspend fun confirm(text: CharSequence): Boolean = suspendCancellableCoroutine { continuation ->
        val activity = ActivityStack.currentActivity()
        if (activity == null) {
            continuation.resume(false)
            return@suspendCancellableCoroutine
        }
        // The agree listener runs before the dialog dismisses, so the dismiss listener sees the
        // choice; cancel or back leaves it false.
        var agreed = false
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.bridge_auth_dialog_title)
            .setMessage(text)
            .setPositiveButton(R.string.bridge_auth_dialog_agree) { _, _ -> agreed = true }
            .setNegativeButton(R.string.bridge_auth_dialog_cancel, null)
            .setOnDismissListener { if (continuation.isActive) continuation.resume(agreed) }
            .create()
        continuation.invokeOnCancellation { dialog.dismiss() }
        dialog.show()
    }

    private fun authorize(type: Int, callback: (String) -> Unit) {
        val api = WXAPIFactory.createWXAPI(AppContextHolder.getContext(), APP_ID, true)
        // Without WeChat installed the user gets a toast, nothing is subscribed and the callback
        // is dropped.
        if (!api.isWXAppInstalled) {
            ToastUtils.showToast("您还未安装微信客户端")
            return
        }
        onCode = callback
        EventBusHelper.register(this)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "h5_auth_$type"
        api.sendReq(req)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWeChatResp(event: MessageEvent<Any?>) {
        val resp = event.data as? SendAuth.Resp ?: return
        if (event.code != 655361) return
        val callback = onCode ?: return
        onCode = null
        EventBusHelper.unregister(this)
        // A failed or cancelled authorization, or an empty code, ends silently without calling the
        // callback.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && !resp.code.isNullOrEmpty()) callback(resp.code)
    }
}

/*
 * Small tasks the web bridge runs, each holding what it needs from its constructor and doing its
 * work in one suspend execute(). The scan and permission tasks first ask for Android permissions
 * and act only inside the grant callback. The other tasks act at once, with an activity start or a
 * toast.
 */
package app.jsbridge

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.norvovia.R
import com.norvovia.utils.IntentUtils
import common.ToastUtils
import interceptors.PermissionTipInterceptor
import org.json.JSONArray
import org.json.JSONObject
import permissions.PermissionRequest
import vzan.live.chuan_shan_jia.activity.HomeShortVideoActivity

/**
 * The bridge's tasks that WebAndroidInterface starts in a coroutine and runs with execute().
 */

/** Asks for the camera, then opens the scanner; the result goes to the view model's scanTopic. */
class ScanCodeTopicTask(
    private val activity: FragmentActivity,
    private val bridge: WebAndroidInterface,
) {
    suspend fun execute() {
        PermissionRequest.with(activity)
            .permissions(arrayOf(Manifest.permission.CAMERA))
            .interceptor(PermissionTipInterceptor(R.string.base_web_scan_permission_request))
            .request { _, allGranted ->
                if (allGranted) {
                    // A denial does nothing here. The launcher is owned by the bridge, and the
                    // scan result comes back through it.
                    bridge.mScanTopicLauncher.launch(IntentUtils.startQRCodeScan(activity))
                }
            }
    }
}

/** Opens the short video screen. */
class OpenShortVideoTask(
    private val activity: FragmentActivity,
) {
    suspend fun execute() {
        activity.startActivity(HomeShortVideoActivity.createIntent(activity))
    }
}

/**
 * Asks for the page's permissions with its prompt, then calls the page's callback (when it named
 * one) with {"allGranted": Boolean, "permissions": [the granted ones]}.
 */
class RequestPermissionsTask(
    private val activity: FragmentActivity,
    private val permissions: List<String>,
    private val prompt: String,
    private val callbackName: String,
    private val bridge: WebAndroidInterface,
) {
    suspend fun execute() {
        PermissionRequest.with(activity)
            .permissions(permissions.toTypedArray())
            .interceptor(PermissionTipInterceptor(prompt))
            .request { granted, allGranted ->
                if (callbackName.isEmpty()) return@request
                // Example: asking for camera and microphone with only camera granted gives
                // {"allGranted":false,"permissions":["android.permission.CAMERA"]}.
                val result = JSONObject()
                    .put("allGranted", allGranted)
                    .put("permissions", JSONArray(granted))
                    .toString()
                // The dispatcher and the WebView are both optional, and a null at either point
                // skips that delivery without an error.
                bridge.getWebViewBridge()?.jsDispatcher?.dispatch(callbackName, result)
                bridge.getWebView()?.evaluateJavascript("javascript:$callbackName($result)", null)
            }
    }
}

/** Alipay is not installed: its download page has been opened; the user is told why. */
class JumpAlipayFallbackAction {
    suspend fun execute() {
        ToastUtils.showToast("您还未安装支付宝客户端")
    }
}

/** As JumpAlipayFallbackAction, for jumpToAliPayByMiniProgramExt. */
class JumpAlipayExtFallbackAction {
    suspend fun execute() {
        ToastUtils.showToast("您还未安装支付宝客户端")
    }
}

/** WeChat is not installed, so the mini program cannot open (told outside Prod channels). */
class JumpWxAppletFallbackAction {
    suspend fun execute() {
        ToastUtils.showToast("没有检测到安装微信")
    }
}

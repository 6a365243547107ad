/*
 * Decides each WebView permission request resource by resource, then grants the accepted ones or
 * denies the whole request.
 */
package webagent

import android.Manifest
import android.content.pm.PackageManager
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import androidx.core.content.ContextCompat

/**
 * WebChromeClient of a [WebPageHolder]: answers the page's permission requests by the holder's
 * [WebPolicy.PermissionPolicy].
 */
open class ExtendedWebChromeClient : WebChromeClient() {
    internal var holder: WebPageHolder? = null

    override fun onPermissionRequest(request: PermissionRequest) {
        val context = holder?.webView?.context
        // With no holder, the policy falls back to DENY.
        val policy = holder?.permissionPolicy ?: WebPolicy.PermissionPolicy.DENY
        val granted = request.resources.filter { resource ->
            when (policy) {
                WebPolicy.PermissionPolicy.GRANT -> true
                WebPolicy.PermissionPolicy.DENY -> false
                // ASK never prompts: it grants camera or microphone capture only when the app
                // already holds CAMERA or RECORD_AUDIO, and it refuses any other resource.
                // Example: if video and audio are asked for and only CAMERA is held, only video is
                // granted.
                WebPolicy.PermissionPolicy.ASK -> {
                    val permission = when (resource) {
                        PermissionRequest.RESOURCE_VIDEO_CAPTURE -> Manifest.permission.CAMERA
                        PermissionRequest.RESOURCE_AUDIO_CAPTURE -> Manifest.permission.RECORD_AUDIO
                        else -> null
                    }
                    context != null && permission != null &&
                            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
                }
            }
        }
        // An empty selection denies the request outright.
        if (granted.isEmpty()) request.deny() else request.grant(granted.toTypedArray())
    }
}

/*
 * Holds the state of one web page's fragment and turns requests from the page's JS bridge into
 * one-shot events that the fragment collects: a URL to load, a reload, a data refresh or a
 * relayout. The event flows have no replay, so an event sent while nothing collects is lost. A
 * collector must therefore be active to see events. Scanned codes are accepted only as http or
 * https URLs; anything else shows an invalid-code toast.
 */
package com.norvovia.viewmodel

import android.net.Uri
import androidx.fragment.app.Fragment
import com.norvovia.utils.IntentUtils
import com.vzan.lib_base.base.BaseViewModel
import common.ToastUtils
import common.UserSession
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * State of one web page (its URL, the cookie of a switched account, the scan region) and the
 * requests that the page's bridge sends to its fragment: load a URL, reload, refresh page data,
 * re-layout.
 */
class BaseWebViewViewModel : BaseViewModel() {
    private var currentUrl: String? = null
    private var region: String? = null

    /** URL as first given, before the debug switch was added. */
    private var debugUrl: String? = null

    /** Account cookie that replaces the session's user id (switchAccount, agent pages). */
    var extraCookie: String? = null

    /**
     * With no replay, a collector that starts later never gets earlier events, so each load
     * request is handled at most once per collector.
     */
    private val loadUrlFlow = MutableSharedFlow<String?>(extraBufferCapacity = 8)
    private val refreshFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 8)
    private val pageDataFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 8)
    private val relayoutFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 8)

    val loadUrlEvent: SharedFlow<String?> = loadUrlFlow
    val refreshEvent: SharedFlow<Unit> = refreshFlow
    val pageDataEvent: SharedFlow<Unit> = pageDataFlow
    val relayoutEvent: SharedFlow<Unit> = relayoutFlow

    val url: String? get() = currentUrl

    fun setUrl(url: String?) {
        currentUrl = url
    }

    fun setDebugUrl(url: String?) {
        debugUrl = url
    }

    fun getDebugUrl(): String? = debugUrl

    fun getRegion(): String? = region

    fun setRegion(region: String?) {
        this.region = region
    }

    fun requestRelayout() {
        relayoutFlow.tryEmit(Unit)
    }

    /** A scanned bind code is a page of the H5 site: the page opens it. */
    fun bindScanCode(code: String) {
        openScannedPage(code)
    }

    /** A scanned topic code opens the topic in this page. */
    fun scanTopic(code: String) {
        openScannedPage(code)
    }

    /** A scanned agent code opens the agent page for the region, signed in by the encrypted uid. */
    fun scanBindAgent(fragment: Fragment, code: String, region: String) {
        if (!isWebUrl(code)) {
            ToastUtils.show("无效的二维码")
            return
        }
        // The region is appended as one more query parameter and the existing ones are kept, so
        // "…?a=1" becomes "…?a=1&region=R".
        val url = Uri.parse(code).buildUpon().appendQueryParameter("region", region).build().toString()
        // requireActivity throws if the fragment is no longer attached to an activity.
        IntentUtils.startAgentActivity(fragment.requireActivity(), url, UserSession.getEncryptedUid())
    }

    /** After a subscription the page reloads its data. */
    fun subscribeTopic() {
        pageDataFlow.tryEmit(Unit)
    }

    fun saveEncryptedUid(encryptedUid: String?) {
        UserSession.saveEncryptedUid(encryptedUid)
    }

    /** The page continues as the account of [cookieVal]: the cookie is replaced and the page reloads. */
    fun switchAccount(cookieVal: String?) {
        // The cookie is stored before the event is sent, so a collector reacting to refreshEvent
        // already reads the new value.
        extraCookie = cookieVal
        refreshFlow.tryEmit(Unit)
    }

    private fun openScannedPage(code: String) {
        if (!isWebUrl(code)) {
            ToastUtils.show("无效的二维码")
            return
        }
        // A valid code is sent unchanged to loadUrlEvent.
        loadUrlFlow.tryEmit(code)
    }

    private fun isWebUrl(code: String): Boolean =
        code.startsWith("http://") || code.startsWith("https://")
}

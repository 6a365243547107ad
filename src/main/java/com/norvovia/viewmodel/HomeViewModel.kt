/*
 * Keeps the home screen's state across configuration changes. This covers which fragment tag each
 * switchable tab uses, the selected tab, the live id, the mall and shop switches, and the event
 * flows the tabs listen to. loadHomeData fetches the navigation setting, live list, shop switch
 * and matched link one after another in one coroutine, publishing each into AppStateHolder as it
 * arrives. It ends by pushing the matched topic to the headline flow. The manage home section
 * loads paged records, the shop link and merchant info independently, each into its own flow.
 */
package com.norvovia.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import app.network.coroutine.requestProjectList
import app.network.coroutine.requestShopLink
import com.google.gson.JsonObject
import com.norvovia.bean.ApplyWindowInsetsBean
import com.norvovia.bean.BusinessManagerInfoBean
import com.norvovia.bean.HistoryTopicBean
import com.norvovia.bean.JdtShopLinkBean
import com.norvovia.bean.recordsBean
import com.vzan.lib_base.base.BaseViewModel
import common.AppLogger
import common.AppStateHolder
import common.JsonHelper
import common.ToastUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import tabs.TabRefreshable

/**
 * The home screen's state: the tab tags (the shop, mall, "we" and message tabs each have a base and
 * an alt tag, used while the bottom navigation decoration is on), the selected tab, the live id,
 * the mall switch, the home flows, and the manage home's records, shop link and merchant info.
 */
class HomeViewModel : BaseViewModel() {
    /**
     * Each switchable tab holds either its base or its alt tag; the setters accept any string.
     */
    private var firstTag = FIRST_BASE
    private var mallTag = MALL_BASE
    private var thirdTag = THIRD_BASE
    private var messageTag = MESSAGE_BASE

    /**
     * Starts on the shop tab's base tag. refresh() looks the selected fragment up by this value,
     * so it must hold the tag the fragment was added with.
     */
    private val currentTab = MutableStateFlow<String?>(FIRST_BASE)
    private var mallOpen = false
    private var shopEnabled = false
    /**
     * "0" stands for no live; loadHomeData sets it from the first item of the live list.
     */
    var liveId: String = "0"
        private set
    /**
     * Epoch milliseconds of the last short play selection, 0 until the first one.
     */
    var shortPlaySelectedAt = 0L
        private set

    /**
     * Replay 1 hands the latest insets to tabs that start collecting after the insets arrived.
     */
    private val windowInsets = MutableSharedFlow<ApplyWindowInsetsBean>(replay = 1)
    /**
     * Buffered with no replay, so an event sent while no one collects is lost.
     */
    private val liveTopEvent = MutableSharedFlow<Boolean>(extraBufferCapacity = 4)
    private val headline = MutableSharedFlow<HistoryTopicBean>(extraBufferCapacity = 4)

    /**
     * shopTabTag and firstTabTag are two names for one value, and so are weTabTag and thirdTabTag.
     */
    fun shopTabTag() = firstTag
    fun firstTabTag() = firstTag
    fun firstTabBaseTag() = FIRST_BASE
    fun firstTabAltTag() = FIRST_ALT
    fun setFirstTabTag(tag: String) { firstTag = tag }
    fun mallTabTag() = mallTag
    fun mallTabBaseTag() = MALL_BASE
    fun mallTabAltTag() = MALL_ALT
    fun setMallTabTag(tag: String) { mallTag = tag }
    fun weTabTag() = thirdTag
    fun thirdTabTag() = thirdTag
    fun thirdTabBaseTag() = THIRD_BASE
    fun thirdTabAltTag() = THIRD_ALT
    fun setThirdTabTag(tag: String) { thirdTag = tag }
    fun messageTabTag() = messageTag
    fun messageTabBaseTag() = MESSAGE_BASE
    fun messageTabAltTag() = MESSAGE_ALT
    fun setMessageTabTag(tag: String) { messageTag = tag }
    /**
     * These tabs each have one fixed tag, with no alt variant.
     */
    fun review1TabTag() = "tab_review1"
    fun review2TabTag() = "tab_review2"
    fun liveTabTag() = "tab_live"
    fun shortPlayTabTag() = "tab_short_play"
    fun mgIntroductionTabTag() = "tab_mg_introduction"
    fun mgHomeTabTag() = "tab_mg_home"
    fun mgWorkTabTag() = "tab_mg_work"
    fun mgMeTabTag() = "tab_mg_me"
    fun mgBusinessTabTag() = "tab_mg_business"

    /** The tab to go to when the mall closes: the live tab. */
    fun defaultTabTag() = liveTabTag()

    /**
     * Both return the same mutable flow, so any holder can change the selected tab.
     */
    fun currentTab(): MutableStateFlow<String?> = currentTab
    fun currentTabTag(): MutableStateFlow<String?> = currentTab

    fun isMallOpen() = mallOpen
    fun setMallOpen(open: Boolean) { mallOpen = open }

    /** Whether the server's shop switch applies (not on a restricted channel). */
    fun setShopEnabled(enabled: Boolean) { shopEnabled = enabled }

    /** A new live id asks the live tab to refresh. */
    fun setLiveId(id: String) {
        // An unchanged id sends no event, so reloads that bring the same first live do not refresh
        // the live tab.
        if (id == liveId) return
        liveId = id
        // tryEmit never suspends here; true is the only value ever sent.
        liveTopEvent.tryEmit(true)
    }

    fun onShortPlaySelected() {
        shortPlaySelectedAt = System.currentTimeMillis()
        AppLogger.log("short play selected")
    }

    fun windowInsetsFlow(): MutableSharedFlow<ApplyWindowInsetsBean> = windowInsets
    fun liveTopEventFlow(): SharedFlow<Boolean> = liveTopEvent
    fun headlineFlow(): SharedFlow<HistoryTopicBean> = headline

    /** Opens a topic page in the headline dialog; type says where it came from (2: a deep link). */
    fun openTopic(path: String, type: Int) {
        val json = JsonObject().apply {
            addProperty("url", path)
            addProperty("title", "")
        }
        AppLogger.log("openTopic type=$type path=$path")
        // The topic is built as JSON and mapped through Gson, so HistoryTopicBean gets the url and
        // an empty title only; type is used only in the log.
        headline.tryEmit(JsonHelper.gson().fromJson(json, HistoryTopicBean::class.java))
    }

    /** Minimum time between two throttled home refreshes of one key. */
    fun refreshInterval(): Long = REFRESH_INTERVAL_MS

    /** Reloads the home data and refreshes the selected tab of [activity]. */
    fun refresh(activity: FragmentActivity) {
        // The home data reload starts in the background while the selected tab refreshes at once
        // with an empty argument. A selected fragment that is missing, or that is not
        // TabRefreshable, is skipped.
        loadHomeData()
        (activity.supportFragmentManager.findFragmentByTag(currentTab.value) as? TabRefreshable)?.refresh("")
    }

    /**
     * Loads the bottom navigation setting, the live list (its first id becomes the live id), the
     * shop switch (cached one first; only where the shop is enabled) and the matched link, whose
     * topic shows as the headline.
     */
    fun loadHomeData() {
        // The cached shop switch is applied at once, before the network answer. When shopEnabled
        // is false, neither the cache nor the request touches it, so setShopEnabled must come
        // before this call.
        if (shopEnabled) {
            AppStateHolder.getCachedShopSwitch()?.let { AppStateHolder.setShopSwitch(it) }
        }
        // The four requests run in order in one coroutine. Because HomeApi.call throws only on
        // cancellation, a failed request is skipped and the next one still runs.
        viewModelScope.launch {
            val nav = HomeApi.call { getBottomNaviGaSetting() }
            if (nav.isok == true) AppStateHolder.setBottomNavSetting(nav.data)

            val lives = HomeApi.call { getLiveList(mapOf("zbId" to AppStateHolder.zbId())) }
            if (lives.isok == true) {
                val list = lives.data.orEmpty()
                AppStateHolder.setLiveList(list)
                // An empty list sets the live id back to "0"; a failed request leaves the previous
                // list and id as they were.
                setLiveId(list.firstOrNull()?.id ?: "0")
            }

            if (shopEnabled) {
                val shop = HomeApi.call { getShopSwitch() }
                if (shop.isok == true) AppStateHolder.setShopSwitch(shop.data)
            }

            val match = HomeApi.call { getAppMatchLink() }
            val link = match.data
            if (match.isok == true && link?.linkAttr?.url != null) {
                // This is set after the live list request, so the new zbId only applies to later
                // loads.
                if (!link.zbId.isNullOrEmpty()) AppStateHolder.setZbId(link.zbId)
                // emit can suspend when the buffer is full, while openTopic's tryEmit would return
                // without sending.
                headline.emit(link.linkAttr)
            }
        }
    }

    // ---- manage home (cluster STYLE_3) ----

    var page = 1
    private val recordsFlow = MutableSharedFlow<List<recordsBean>>(extraBufferCapacity = 4)
    val records: SharedFlow<List<recordsBean>> = recordsFlow
    val shopLink = MutableStateFlow<JdtShopLinkBean?>(null)
    val businessManagerInfo = MutableStateFlow<BusinessManagerInfoBean?>(null)

    /**
     * Starts both loads at once; they run independently and either may finish first.
     */
    fun loadManageConfig() {
        refreshInfo()
        loadShopLink()
    }

    /** One page of records (PAGE_SIZE a page); a failure shows its message and an empty page. */
    fun loadRecords(page: String) {
        viewModelScope.launch {
            // The page is sent as the caller gives it, with PAGE_SIZE as a string.
            val response = requestProjectList(hashMapOf("page" to page, "pageSize" to PAGE_SIZE.toString()))
            if (response.isok != true) ToastUtils.show(response.msg)
            // A failure still emits an empty list after the toast, so a collector cannot tell a
            // failure from an empty page by the list alone.
            recordsFlow.emit(response.data?.records.orEmpty())
        }
    }

    fun loadShopLink() {
        viewModelScope.launch {
            val response = requestShopLink()
            // A failed request keeps the last link; the flow starts at null.
            if (response.isok == true) shopLink.value = response.data
        }
    }

    private var infoJob: Job? = null

    /** Loads the merchant info; a newer request replaces one still under way, so the latest answer wins. */
    fun refreshInfo() {
        // The old job is cancelled first, so its late answer can never overwrite a newer one.
        infoJob?.cancel()
        infoJob = viewModelScope.launch {
            val response = HomeApi.call { getBusinessManagerInfo() }
            if (response.isok == true) businessManagerInfo.value = response.data
        }
    }

    companion object {
        const val FIRST_BASE = "tab_shop"
        const val FIRST_ALT = "tab_shop_decor"
        const val MALL_BASE = "tab_mall"
        const val MALL_ALT = "tab_mall_decor"
        const val THIRD_BASE = "tab_we"
        const val THIRD_ALT = "tab_we_decor"
        const val MESSAGE_BASE = "tab_message"
        const val MESSAGE_ALT = "tab_message_decor"
        /**
         * One minute.
         */
        const val REFRESH_INTERVAL_MS = 60_000L
        const val PAGE_SIZE = 20
    }
}

package common

import android.content.Context
import com.vzan.lib_base.bean.BottomNaviGaSettingBean
import com.vzan.lib_base.bean.LiveItemBean
import com.vzan.lib_base.bean.ShopSwitchBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The home screen's shared state: the server's bottom navigation setting and shop switch (the last
 * shop switch is cached in SharedPreferences "app_state"), the live list, the current zbId (kept in
 * UserSession) and the request flows (shop mode, tab switch, channel changes, logout).
 */
object AppStateHolder {
    private val bottomNav = MutableStateFlow<BottomNaviGaSettingBean?>(null)
    private val shopSwitch = MutableSharedFlow<ShopSwitchBean?>(extraBufferCapacity = 8)
    private val shopMode = MutableSharedFlow<Boolean>(extraBufferCapacity = 8)
    private val switchTab = MutableSharedFlow<String?>(extraBufferCapacity = 8)
    private val channelWatch = MutableSharedFlow<Boolean>(extraBufferCapacity = 8)

    /** A request to log out: each open web page that collects it confirms, then logs out. */
    val logoutEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    @Volatile
    private var lives: List<LiveItemBean?> = emptyList()

    private val prefs
        get() = AppContextHolder.getContext().getSharedPreferences("app_state", Context.MODE_PRIVATE)

    @JvmStatic fun bottomNavSetting(): StateFlow<BottomNaviGaSettingBean?> = bottomNav
    @JvmStatic fun setBottomNavSetting(bean: BottomNaviGaSettingBean?) { bottomNav.value = bean }

    @JvmStatic fun shopModeFlow(): Flow<Boolean> = shopMode
    @JvmStatic fun shopSwitchFlow(): SharedFlow<ShopSwitchBean?> = shopSwitch

    /** Applies the server's shop switch: caches it, and emits it and its shop mode (mall open). */
    @JvmStatic
    fun setShopSwitch(bean: ShopSwitchBean?) {
        prefs.edit().putString("shop_switch", bean?.let { JsonHelper.gson().toJson(it) }).apply()
        shopSwitch.tryEmit(bean)
        shopMode.tryEmit(bean?.mallOpen == true)
    }

    /** The shop switch of the last run, or null when none was stored. */
    @JvmStatic
    fun getCachedShopSwitch(): ShopSwitchBean? {
        val json = prefs.getString("shop_switch", null) ?: return null
        return runCatching { JsonHelper.gson().fromJson(json, ShopSwitchBean::class.java) }.getOrNull()
    }

    @JvmStatic fun switchTabFlow(): Flow<String?> = switchTab
    @JvmStatic fun requestSwitchTab(tag: String?) { switchTab.tryEmit(tag) }

    @JvmStatic fun channelWatchFlow(): Flow<Boolean> = channelWatch
    @JvmStatic fun notifyChannelChanged(auditMode: Boolean) { channelWatch.tryEmit(auditMode) }

    @JvmStatic fun liveList(): List<LiveItemBean?> = lives
    @JvmStatic fun setLiveList(list: List<LiveItemBean?>) { lives = list }

    @JvmStatic fun zbId(): String = UserSession.zbid
    @JvmStatic fun setZbId(zbId: String?) = UserSession.saveZbid(zbId)

    /** The key of the throttled home refresh: one per live room (zbId), none without a room. */
    @JvmStatic
    fun getRefreshKey(): String? = zbId().takeIf { it.isNotEmpty() }?.let { "home_refresh_$it" }
}

/*
 * Declares the home screen's Retrofit endpoints as suspend functions and wraps each call so that
 * only cancellation reaches the caller as an exception. call builds a service through the shared
 * HTTP manager, runs the given endpoint on it, and returns either the server's response or a
 * substitute failure. Callers therefore only check isok.
 */
package com.norvovia.viewmodel

import com.norvovia.bean.AppMatchLinkBean
import com.norvovia.bean.BusinessManagerInfoBean
import com.norvovia.utils.AppVersionBean
import com.vzan.lib_base.bean.BottomNaviGaSettingBean
import com.vzan.lib_base.bean.LiveItemBean
import com.vzan.lib_base.bean.ShopSwitchBean
import com.vzan.lib_base.network.BaseResponse
import com.vzan.lib_base.network.NetWorkHttpManager
import kotlinx.coroutines.CancellationException
import retrofit2.http.GET
import retrofit2.http.QueryMap

/** The backend endpoints of the home screen (on the same base URL setting as the app's other calls). */
interface HomeApi {
    @GET("api/home/bottomNaviGaSetting")
    suspend fun getBottomNaviGaSetting(): BaseResponse<BottomNaviGaSettingBean>

    @GET("api/home/shopSwitch")
    suspend fun getShopSwitch(): BaseResponse<ShopSwitchBean>

    @GET("api/live/list")
    suspend fun getLiveList(@QueryMap params: Map<String, String>): BaseResponse<List<LiveItemBean>>

    /** The link the user opened before the app was installed or started (its topic is the headline). */
    @GET("api/app/matchLink")
    suspend fun getAppMatchLink(): BaseResponse<AppMatchLinkBean>

    @GET("api/business/managerInfo")
    suspend fun getBusinessManagerInfo(): BaseResponse<BusinessManagerInfoBean>

    @GET("api/app/version")
    suspend fun getAppVersion(@QueryMap params: Map<String, String>): BaseResponse<AppVersionBean>

    companion object {
        fun create(): HomeApi = NetWorkHttpManager.create(HomeApi::class.java)

        /** Runs a call; any failure but cancellation becomes a failed response with its message. */
        suspend fun <T> call(block: suspend HomeApi.() -> BaseResponse<T>): BaseResponse<T> = try {
            // A new service is built on every call; nothing here keeps one between calls.
            create().block()
        } catch (e: Exception) {
            // Cancellation is rethrown so that a cancelled coroutine, such as the replaced infoJob
            // in HomeViewModel, stops instead of reporting a failure.
            if (e is CancellationException) throw e
            // The substitute response is built with false first and the exception's message, which
            // may be null.
            BaseResponse(false, "1000", null, e.message, null)
        }
    }
}

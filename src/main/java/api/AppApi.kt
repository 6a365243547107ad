/*
 * Declares the backend calls as Retrofit suspend functions, each wrapping its payload in
 * BaseResponse. The GET calls take their query string from a map, so the caller picks the
 * parameter names. The two POST calls send their map as form fields, and Retrofit needs
 * @FormUrlEncoded for @FieldMap. Instances come from NetProvider.
 */
package api

import com.norvovia.bean.JdtProjectListBean
import com.norvovia.bean.JdtShopLinkBean
import com.vzan.lib_base.bean.MsgSettingBean
import com.vzan.lib_base.network.BaseResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/** The app's backend endpoints. */
interface AppApi {
    @GET("api/msg/setting")
    suspend fun getMsgSetting(@QueryMap params: Map<String, String>): BaseResponse<MsgSettingBean?>

    @GET("api/project/list")
    suspend fun getProjectList(@QueryMap params: Map<String, String>): BaseResponse<JdtProjectListBean?>

    /**
     * Takes no parameters, and unlike the other calls its payload type is not nullable.
     */
    @GET("api/shop/link")
    suspend fun getShopLink(): BaseResponse<JdtShopLinkBean>

    @GET("api/zbid/check")
    suspend fun checkZbid(@QueryMap params: Map<String, String>): BaseResponse<Boolean>

    @FormUrlEncoded
    @POST("api/sms/send")
    suspend fun sendSmsCode(@FieldMap params: Map<String, String>): BaseResponse<Any>

    @FormUrlEncoded
    @POST("api/account/verifyCode/v3")
    suspend fun sendAccountVerifyCodeV3(@FieldMap params: Map<String, String>): BaseResponse<Any>
}

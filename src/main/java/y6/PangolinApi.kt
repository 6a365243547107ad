/*
 * Declares the short-play backend endpoints as suspending Retrofit calls, so each must be called
 * from a coroutine, and each wraps its payload in the backend's BaseResponse. The GET calls take
 * their filters as query maps, so each map entry becomes one query parameter. The two POST calls
 * serialize a bean as the request body.
 */
package y6

import com.vzan.lib_base.network.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import vzan.live.chuan_shan_jia.bean.PangolinPointsConfigBean
import vzan.live.chuan_shan_jia.bean.PangolinReportUnlockData
import vzan.live.chuan_shan_jia.bean.PangolinSignBean
import vzan.live.chuan_shan_jia.bean.ShortPlayListBean
import vzan.live.chuan_shan_jia.bean.UpdateRecordsBean

/** The short-play (Pangolin) endpoints of the backend. */
interface PangolinApi {
    @GET("api/pangolin/summary")
    suspend fun requestGeneric(@QueryMap params: Map<String, String>): BaseResponse<Any>

    @GET("api/pangolin/ids")
    suspend fun fetchIds(): BaseResponse<ArrayList<Long?>>

    @GET("api/pangolin/points/config")
    suspend fun fetchPointsConfig(@QueryMap params: Map<String, String>): BaseResponse<PangolinPointsConfigBean>

    @GET("api/pangolin/sign")
    suspend fun fetchSign(): BaseResponse<PangolinSignBean>

    /**
     * The only map here typed with nullable values.
     */
    @GET("api/pangolin/names")
    suspend fun fetchNames(@QueryMap params: Map<String, String?>): BaseResponse<ArrayList<String?>>

    @POST("api/pangolin/records/update")
    suspend fun updateRecords(@Body bean: UpdateRecordsBean): BaseResponse<Any>

    @POST("api/pangolin/unlock/report")
    suspend fun reportUnlock(@Body data: PangolinReportUnlockData): BaseResponse<Any>

    /**
     * Listing and search return the same ShortPlayListBean, so one handler can read either.
     */
    @GET("api/pangolin/drama/list")
    suspend fun fetchDrama(@QueryMap params: Map<String, String>): BaseResponse<ShortPlayListBean>

    @GET("api/pangolin/drama/search")
    suspend fun searchDrama(@QueryMap params: Map<String, String>): BaseResponse<ShortPlayListBean>
}

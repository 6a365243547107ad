/*
 * Wraps the SMS and account verification-code calls of NetProvider's API service so that
 * exceptions become failure responses instead of propagating.
 */
package network

import api.NetProvider
import com.vzan.lib_base.network.BaseResponse
import com.vzan.lib_base.network.RequestResponseCode

/**
 * The login code requests. A failed call comes back as a response with isok false and the reason
 * in msg, so the login actions can always hide loading and report.
 */
object ApiService {
    suspend fun sendSmsCode(params: HashMap<String, String>): BaseResponse<Any> =
        failSafe { NetProvider.createApiService().sendSmsCode(params) }

    suspend fun sendAccountVerifyCodeV3(params: HashMap<String, String>): BaseResponse<Any> =
        failSafe { NetProvider.createApiService().sendAccountVerifyCodeV3(params) }

    /**
     * Every Exception thrown by the call maps to the same response carrying
     * RequestResponseCode.ERROR_CONNECT_MSG, whatever the cause.
     */
    private suspend fun failSafe(call: suspend () -> BaseResponse<Any>): BaseResponse<Any> = try {
        call()
    } catch (e: Exception) {
        BaseResponse(false, "1000", null, RequestResponseCode.ERROR_CONNECT_MSG, null)
    }
}

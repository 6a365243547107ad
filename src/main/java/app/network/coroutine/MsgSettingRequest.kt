/*
 * Fetches the message settings through the API service as a suspend call and turns each caught
 * Exception into a BaseResponse whose first argument is false, so callers check one result type
 * instead of catching. The caller's HashMap goes straight to the service call as the request
 * parameters.
 */
package app.network.coroutine

import android.net.ParseException
import api.NetProvider
import com.vzan.lib_base.bean.MsgSettingBean
import com.vzan.lib_base.network.BaseResponse
import com.vzan.lib_base.network.RequestResponseCode
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import kotlinx.coroutines.CancellationException
import org.json.JSONException
import p2.ApiException
import s6.HttpStatusException
import x2.DataParseException

/**
 * On success the service result is returned unchanged. Any Exception thrown by the call becomes a
 * failed response instead of propagating, except coroutine cancellation, which stops the caller.
 */
suspend fun requestMsgSetting(params: java.util.HashMap<String, String>):BaseResponse<MsgSettingBean?>{
    return  try {
        // The service is obtained from NetProvider on each call, and whatever getMsgSetting
        // returns becomes the result without inspection here.
        NetProvider.createApiService().getMsgSetting(params)
    } catch (e: Exception) {
         // Branches are tested top to bottom and the first match wins, so subtypes must come
         // before their supertypes. A ConnectException gives 1001, not the 1005 of its parent
         // SocketException, and an SSLException gives 1004 before the IOException branch could
         // claim it as 1003.
         when (e) {
            is CancellationException -> throw e
            is ApiException,
            is JSONException,
            is ParseException,
            is DataParseException->BaseResponse(false, "1002", null, RequestResponseCode.ERROR_PARSE_MSG, null)
            is ConnectException ->BaseResponse(false, "1001", null, RequestResponseCode.ERROR_CONNECT_MSG, null)
            is SSLException->BaseResponse(false, "1004", null, RequestResponseCode.ERROR_SSL_MSG, null)
            is SocketException->BaseResponse(false, "1005", null, RequestResponseCode.ERROR_SOCKET_MSG, null)
            is SocketTimeoutException->BaseResponse(false, "1006", null, RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG, null)
            is UnknownHostException->BaseResponse(false, "1007", null, RequestResponseCode.ERROR_UNKNOWN_HOST_MSG, null)
            is IOException->BaseResponse(false, "1003", null, RequestResponseCode.ERROR_IO_MSG, null)
            is HttpStatusException->BaseResponse(false, e.statusCode().toString(), null, e.toString(), null)
            else->BaseResponse(false, "1000", null, e.message, null)
        }
    }
}

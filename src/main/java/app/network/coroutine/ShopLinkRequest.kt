/*
 * Requests the shop link with no parameters. Failures are reported through the same BaseResponse
 * shape the other request functions use, with false as the first argument and null in the data
 * position.
 */
package app.network.coroutine

import android.net.ParseException
import api.NetProvider
import com.vzan.lib_base.network.BaseResponse
import com.vzan.lib_base.network.RequestResponseCode
import com.norvovia.bean.JdtShopLinkBean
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

suspend fun requestShopLink():BaseResponse<JdtShopLinkBean>{
    // SocketTimeoutException is not a SocketException, so its 1006 branch is still reached even
    // though it follows the SocketException branch. It must stay above IOException, its ancestor,
    // or it would become 1003.
    return try {
        // For example, an HttpStatusException whose statusCode() is 404 yields the code "404" with
        // e.toString() as the message. HTTP codes and the fixed 100x codes therefore share one
        // string field and can only be told apart by value.
        NetProvider.createApiService().getShopLink()
    } catch (e: Exception) {
        // Four types share parse code 1002. The HttpStatusException branch takes its code from
        // e.statusCode(). The last branch passes e.message, which may be null.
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

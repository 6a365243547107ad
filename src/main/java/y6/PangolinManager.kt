/*
 * Wraps each remote call of a network interface in a suspending function that runs on the IO
 * dispatcher and never lets an Exception escape to the caller. One interface instance is built
 * lazily on first use and shared by every method through the api property. Each method hands its
 * arguments to a single interface call and returns that call's response unchanged on success. On
 * failure, an identical type-ordered when block turns the caught Exception into a failed
 * BaseResponse with a fixed code string and message. Callers therefore branch on the response
 * rather than wrapping calls in try/catch.
 */
package y6

import android.net.ParseException
import com.vzan.lib_base.network.BaseResponse
import com.vzan.lib_base.network.NetWorkHttpManager
import com.vzan.lib_base.network.RequestResponseCode
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import common.AppStateHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import p2.ApiException
import s6.HttpStatusException
import vzan.live.chuan_shan_jia.bean.PangolinPointsConfigBean
import vzan.live.chuan_shan_jia.bean.PangolinReportUnlockData
import vzan.live.chuan_shan_jia.bean.PangolinSignBean
import vzan.live.chuan_shan_jia.bean.ShortPlayListBean
import vzan.live.chuan_shan_jia.bean.UpdateRecordsBean
import x2.DataParseException

/**
 * As a Kotlin object there is one instance per process, so every caller shares the same lazily
 * built interface.
 */
object PangolinManager {
    /**
     * lazy without a mode argument is synchronized, so concurrent first calls from several IO
     * threads still run createApi once and then see the same instance. If createApi throws, the
     * Lazy stays uninitialized and the next access tries again.
     */
    private val apiLazy: Lazy<PangolinApi> = lazy { createApi() }

    /**
     * Every method reads this getter inside its try block. A failure while building the interface
     * on first access is therefore caught and mapped like any request error instead of being
     * thrown to the caller.
     */
    val api: PangolinApi
        get() = apiLazy.value

    /**
     * Construction is left entirely to NetWorkHttpManager; this object adds no configuration of
     * its own.
     */
    private fun createApi(): PangolinApi =
        NetWorkHttpManager.create(PangolinApi::class.java)

    /**
     * The caller-built map is passed straight to requestGeneric without being read or copied here,
     * and the body comes back untyped as BaseResponse<Any>. withContext keeps the calling
     * coroutine suspended until both the IO work and any error mapping have finished.
     */
    suspend fun fetchJson(params: Map<String, String>): BaseResponse<Any> = withContext(Dispatchers.IO) {
        try {
            api.requestGeneric(params)
        } catch (e: Exception) {
            // Branch order matters because when takes the first matching type. ConnectException is
            // a SocketException, and SSLException and UnknownHostException are IOExceptions, so
            // each must stay above the broader branch that would otherwise absorb it. For example,
            // an UnknownHostException yields "1007", but if it were moved below IOException it
            // would yield "1003". SocketTimeoutException is not a SocketException, so the
            // SocketException branch above it does not take it. The four parse-related types all
            // share "1002".
            when (e) {
                is ApiException,
                is JSONException,
                is ParseException,
                is DataParseException             -> BaseResponse(false, "1002", null, RequestResponseCode.ERROR_PARSE_MSG, null)
                is ConnectException               -> BaseResponse(false, "1001", null, RequestResponseCode.ERROR_CONNECT_MSG, null)
                is SSLException                   -> BaseResponse(false, "1004", null, RequestResponseCode.ERROR_SSL_MSG, null)
                is SocketException                -> BaseResponse(false, "1005", null, RequestResponseCode.ERROR_SOCKET_MSG, null)
                is SocketTimeoutException         -> BaseResponse(false, "1006", null, RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG, null)
                is UnknownHostException           -> BaseResponse(false, "1007", null, RequestResponseCode.ERROR_UNKNOWN_HOST_MSG, null)
                is IOException                    -> BaseResponse(false, "1003", null, RequestResponseCode.ERROR_IO_MSG, null)
                is HttpStatusException            -> BaseResponse(false, e.statusCode().toString(), null, e.toString(), null)
                else                              -> BaseResponse(false, "1000", null, e.message, null)
            }
        }
    }

    /**
     * Takes no arguments. The list element type is Long?, so callers must expect null entries even
     * in a successful response.
     */
    suspend fun fetchSequence(): BaseResponse<ArrayList<Long?>> = withContext(Dispatchers.IO) {
        try {
            api.fetchIds()
        } catch (e: Exception) {
            // In the HttpStatusException branch the code is built from statusCode(), so a status
            // of 404 becomes the code "404", and the message is the exception's toString().
            // Anything unmatched falls to "1000" with e.message, which is null for an exception
            // created without a message.
            when (e) {
                is ApiException,
                is JSONException,
                is ParseException,
                is DataParseException             -> BaseResponse(false, "1002", null, RequestResponseCode.ERROR_PARSE_MSG, null)
                is ConnectException               -> BaseResponse(false, "1001", null, RequestResponseCode.ERROR_CONNECT_MSG, null)
                is SSLException                   -> BaseResponse(false, "1004", null, RequestResponseCode.ERROR_SSL_MSG, null)
                is SocketException                -> BaseResponse(false, "1005", null, RequestResponseCode.ERROR_SOCKET_MSG, null)
                is SocketTimeoutException         -> BaseResponse(false, "1006", null, RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG, null)
                is UnknownHostException           -> BaseResponse(false, "1007", null, RequestResponseCode.ERROR_UNKNOWN_HOST_MSG, null)
                is IOException                    -> BaseResponse(false, "1003", null, RequestResponseCode.ERROR_IO_MSG, null)
                is HttpStatusException            -> BaseResponse(false, e.statusCode().toString(), null, e.toString(), null)
                else                              -> BaseResponse(false, "1000", null, e.message, null)
            }
        }
    }

    /**
     * Passes the map to fetchPointsConfig unchanged. Every failed response here is built with null
     * in place of a PangolinPointsConfigBean, so callers must check the outcome before reading the
     * bean.
     */
    suspend fun fetchSettings(params: Map<String, String>): BaseResponse<PangolinPointsConfigBean> = withContext(Dispatchers.IO) {
        try {
            api.fetchPointsConfig(params)
        } catch (e: Exception) {
            // Only Exception is caught. Subclasses of Error, such as OutOfMemoryError, pass
            // through withContext to the caller unmapped.
            when (e) {
                is ApiException,
                is JSONException,
                is ParseException,
                is DataParseException             -> BaseResponse(false, "1002", null, RequestResponseCode.ERROR_PARSE_MSG, null)
                is ConnectException               -> BaseResponse(false, "1001", null, RequestResponseCode.ERROR_CONNECT_MSG, null)
                is SSLException                   -> BaseResponse(false, "1004", null, RequestResponseCode.ERROR_SSL_MSG, null)
                is SocketException                -> BaseResponse(false, "1005", null, RequestResponseCode.ERROR_SOCKET_MSG, null)
                is SocketTimeoutException         -> BaseResponse(false, "1006", null, RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG, null)
                is UnknownHostException           -> BaseResponse(false, "1007", null, RequestResponseCode.ERROR_UNKNOWN_HOST_MSG, null)
                is IOException                    -> BaseResponse(false, "1003", null, RequestResponseCode.ERROR_IO_MSG, null)
                is HttpStatusException            -> BaseResponse(false, e.statusCode().toString(), null, e.toString(), null)
                else                              -> BaseResponse(false, "1000", null, e.message, null)
            }
        }
    }

    /**
     * Unlike fetchTitles, this method adds no identifier from AppStateHolder. Whatever fetchSign
     * sends is decided entirely by the interface call.
     */
    suspend fun fetchSign(): BaseResponse<PangolinSignBean> = withContext(Dispatchers.IO) {
        try {
            api.fetchSign()
        } catch (e: Exception) {
            when (e) {
                is ApiException,
                is JSONException,
                is ParseException,
                is DataParseException             -> BaseResponse(false, "1002", null, RequestResponseCode.ERROR_PARSE_MSG, null)
                is ConnectException               -> BaseResponse(false, "1001", null, RequestResponseCode.ERROR_CONNECT_MSG, null)
                is SSLException                   -> BaseResponse(false, "1004", null, RequestResponseCode.ERROR_SSL_MSG, null)
                is SocketException                -> BaseResponse(false, "1005", null, RequestResponseCode.ERROR_SOCKET_MSG, null)
                is SocketTimeoutException         -> BaseResponse(false, "1006", null, RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG, null)
                is UnknownHostException           -> BaseResponse(false, "1007", null, RequestResponseCode.ERROR_UNKNOWN_HOST_MSG, null)
                is IOException                    -> BaseResponse(false, "1003", null, RequestResponseCode.ERROR_IO_MSG, null)
                is HttpStatusException            -> BaseResponse(false, e.statusCode().toString(), null, e.toString(), null)
                else                              -> BaseResponse(false, "1000", null, e.message, null)
            }
        }
    }

    /**
     * ids is one String, so any joining of several values has to happen before this call.
     */
    suspend fun fetchTitles(ids: String): BaseResponse<ArrayList<String?>> = withContext(Dispatchers.IO) {
        try {
            // The request always carries zbId from AppStateHolder.zbId(). The caller's ids string
            // is sent under the "names" key exactly as given, with no splitting or validation
            // here.
            api.fetchNames(hashMapOf(
                "zbId" to AppStateHolder.zbId(),
                "names" to ids
            ))
        } catch (e: Exception) {
            // Building the map happens inside the try, so an exception thrown by
            // AppStateHolder.zbId() is mapped here as well and is never thrown to the caller.
            when (e) {
                is ApiException,
                is JSONException,
                is ParseException,
                is DataParseException             -> BaseResponse(false, "1002", null, RequestResponseCode.ERROR_PARSE_MSG, null)
                is ConnectException               -> BaseResponse(false, "1001", null, RequestResponseCode.ERROR_CONNECT_MSG, null)
                is SSLException                   -> BaseResponse(false, "1004", null, RequestResponseCode.ERROR_SSL_MSG, null)
                is SocketException                -> BaseResponse(false, "1005", null, RequestResponseCode.ERROR_SOCKET_MSG, null)
                is SocketTimeoutException         -> BaseResponse(false, "1006", null, RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG, null)
                is UnknownHostException           -> BaseResponse(false, "1007", null, RequestResponseCode.ERROR_UNKNOWN_HOST_MSG, null)
                is IOException                    -> BaseResponse(false, "1003", null, RequestResponseCode.ERROR_IO_MSG, null)
                is HttpStatusException            -> BaseResponse(false, e.statusCode().toString(), null, e.toString(), null)
                else                              -> BaseResponse(false, "1000", null, e.message, null)
            }
        }
    }

    /**
     * The UpdateRecordsBean is handed to updateRecords as-is. The result is typed Any, so a
     * successful response offers no typed payload to inspect.
     */
    suspend fun syncProgress(bean: UpdateRecordsBean): BaseResponse<Any> = withContext(Dispatchers.IO) {
        try {
            api.updateRecords(bean)
        } catch (e: Exception) {
            when (e) {
                is ApiException,
                is JSONException,
                is ParseException,
                is DataParseException             -> BaseResponse(false, "1002", null, RequestResponseCode.ERROR_PARSE_MSG, null)
                is ConnectException               -> BaseResponse(false, "1001", null, RequestResponseCode.ERROR_CONNECT_MSG, null)
                is SSLException                   -> BaseResponse(false, "1004", null, RequestResponseCode.ERROR_SSL_MSG, null)
                is SocketException                -> BaseResponse(false, "1005", null, RequestResponseCode.ERROR_SOCKET_MSG, null)
                is SocketTimeoutException         -> BaseResponse(false, "1006", null, RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG, null)
                is UnknownHostException           -> BaseResponse(false, "1007", null, RequestResponseCode.ERROR_UNKNOWN_HOST_MSG, null)
                is IOException                    -> BaseResponse(false, "1003", null, RequestResponseCode.ERROR_IO_MSG, null)
                is HttpStatusException            -> BaseResponse(false, e.statusCode().toString(), null, e.toString(), null)
                else                              -> BaseResponse(false, "1000", null, e.message, null)
            }
        }
    }

    /**
     * A failed report comes back as a response value, not an exception. A caller that discards the
     * return value will therefore not learn that the report failed.
     */
    suspend fun postUnlockEpisode(data: PangolinReportUnlockData): BaseResponse<Any> = withContext(Dispatchers.IO) {
        try {
            api.reportUnlock(data)
        } catch (e: Exception) {
            when (e) {
                is ApiException,
                is JSONException,
                is ParseException,
                is DataParseException             -> BaseResponse(false, "1002", null, RequestResponseCode.ERROR_PARSE_MSG, null)
                is ConnectException               -> BaseResponse(false, "1001", null, RequestResponseCode.ERROR_CONNECT_MSG, null)
                is SSLException                   -> BaseResponse(false, "1004", null, RequestResponseCode.ERROR_SSL_MSG, null)
                is SocketException                -> BaseResponse(false, "1005", null, RequestResponseCode.ERROR_SOCKET_MSG, null)
                is SocketTimeoutException         -> BaseResponse(false, "1006", null, RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG, null)
                is UnknownHostException           -> BaseResponse(false, "1007", null, RequestResponseCode.ERROR_UNKNOWN_HOST_MSG, null)
                is IOException                    -> BaseResponse(false, "1003", null, RequestResponseCode.ERROR_IO_MSG, null)
                is HttpStatusException            -> BaseResponse(false, e.statusCode().toString(), null, e.toString(), null)
                else                              -> BaseResponse(false, "1000", null, e.message, null)
            }
        }
    }

    /**
     * Shares its result type, ShortPlayListBean, with searchDrama. The two methods differ only in
     * which interface call receives the map.
     */
    suspend fun fetchDrama(params: Map<String, String>): BaseResponse<ShortPlayListBean> = withContext(Dispatchers.IO) {
        try {
            api.fetchDrama(params)
        } catch (e: Exception) {
            when (e) {
                is ApiException,
                is JSONException,
                is ParseException,
                is DataParseException             -> BaseResponse(false, "1002", null, RequestResponseCode.ERROR_PARSE_MSG, null)
                is ConnectException               -> BaseResponse(false, "1001", null, RequestResponseCode.ERROR_CONNECT_MSG, null)
                is SSLException                   -> BaseResponse(false, "1004", null, RequestResponseCode.ERROR_SSL_MSG, null)
                is SocketException                -> BaseResponse(false, "1005", null, RequestResponseCode.ERROR_SOCKET_MSG, null)
                is SocketTimeoutException         -> BaseResponse(false, "1006", null, RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG, null)
                is UnknownHostException           -> BaseResponse(false, "1007", null, RequestResponseCode.ERROR_UNKNOWN_HOST_MSG, null)
                is IOException                    -> BaseResponse(false, "1003", null, RequestResponseCode.ERROR_IO_MSG, null)
                is HttpStatusException            -> BaseResponse(false, e.statusCode().toString(), null, e.toString(), null)
                else                              -> BaseResponse(false, "1000", null, e.message, null)
            }
        }
    }

    /**
     * The map goes to searchDrama unchanged. Failures map through the same ordered branches as
     * every other method, so error handling for search and fetch results can be shared by callers.
     */
    suspend fun searchDrama(params: Map<String, String>): BaseResponse<ShortPlayListBean> = withContext(Dispatchers.IO) {
        try {
            api.searchDrama(params)
        } catch (e: Exception) {
            when (e) {
                is ApiException,
                is JSONException,
                is ParseException,
                is DataParseException             -> BaseResponse(false, "1002", null, RequestResponseCode.ERROR_PARSE_MSG, null)
                is ConnectException               -> BaseResponse(false, "1001", null, RequestResponseCode.ERROR_CONNECT_MSG, null)
                is SSLException                   -> BaseResponse(false, "1004", null, RequestResponseCode.ERROR_SSL_MSG, null)
                is SocketException                -> BaseResponse(false, "1005", null, RequestResponseCode.ERROR_SOCKET_MSG, null)
                is SocketTimeoutException         -> BaseResponse(false, "1006", null, RequestResponseCode.ERROR_SOCKET_TIMEOUT_MSG, null)
                is UnknownHostException           -> BaseResponse(false, "1007", null, RequestResponseCode.ERROR_UNKNOWN_HOST_MSG, null)
                is IOException                    -> BaseResponse(false, "1003", null, RequestResponseCode.ERROR_IO_MSG, null)
                is HttpStatusException            -> BaseResponse(false, e.statusCode().toString(), null, e.toString(), null)
                else                              -> BaseResponse(false, "1000", null, e.message, null)
            }
        }
    }
}

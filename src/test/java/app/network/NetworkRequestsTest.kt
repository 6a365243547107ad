/*
 * Calls the app's request functions and PangolinManager over real HTTP against the local backend
 * server, checking the decoded data on success and the code string for each kind of failure. One
 * server is shared by all tests. setUp fixes the project count before each test. tearDown undoes
 * the system properties a test may change. failNext injects a single prepared answer for one path,
 * with a status, a body and a delay in milliseconds.
 */
package app.network

import app.network.coroutine.requestMsgSetting
import app.network.coroutine.requestProjectList
import app.network.coroutine.requestShopLink
import app.network.coroutine.requestZbidBoolean
import com.vzan.lib_base.network.NetWorkHttpManager
import com.vzan.lib_base.network.RequestResponseCode
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vzan.live.chuan_shan_jia.bean.PangolinReportUnlockData
import vzan.live.chuan_shan_jia.bean.UpdateRecordsBean
import y6.PangolinManager

/** The request functions over the real HTTP path against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class NetworkRequestsTest {
    /**
     * use() also sets the base-URL system property, so the app's requests go to this server.
     */
    private val server = StandInBackend.use()

    @Before
    fun setUp() = server.setProjectCount(45)

    @After
    fun tearDown() {
        System.clearProperty(NetWorkHttpManager.TIMEOUT_KEY)
        // Points the base URL back at the server, because the failures test leaves it on a closed
        // port.
        StandInBackend.use()
    }

    @Test
    fun appRequestsReturnTheBackendsData() = runBlocking {
        assertEquals(20, requestProjectList(hashMapOf("page" to "1", "pageSize" to "20")).data?.records?.size)
        val last = requestProjectList(hashMapOf("page" to "3", "pageSize" to "20")).data
        assertEquals(listOf("41", "42", "43", "44", "45"), last?.records?.map { it.id })
        assertEquals(true, requestMsgSetting(hashMapOf()).data?.pushSwitch)
        // The returned link is built from the server's own base URL.
        assertEquals(server.baseUrl() + "h5/shop/search", requestShopLink().data?.search)
        assertEquals(true, requestZbidBoolean("10001").data)
        assertEquals(false, requestZbidBoolean("42").data)
    }

    @Test
    fun failuresGetTheCodeOfTheirKind() = runBlocking {
        // HTTP status: the stand-in refuses a blank zbid, and a 503 is injected.
        assertEquals("400", requestZbidBoolean("").code)
        // Empty body with zero delay, so only the status 503 reaches the client and becomes its
        // code.
        server.failNext("/api/shop/link", 503, "", 0)
        assertEquals("503", requestShopLink().code)
        // Bad JSON: not JSON at all, and JSON of the wrong shape.
        server.failNext("/api/msg/setting", 200, "<html>busy</html>", 0)
        // A body that is not JSON maps to code 1002, as does JSON of the wrong shape below.
        assertEquals("1002", requestMsgSetting(hashMapOf()).code)
        server.failNext("/api/project/list", 200, "{\"isok\":true,\"data\":{\"records\":5}}", 0)
        val parse = requestProjectList(hashMapOf("page" to "1"))
        assertEquals("1002", parse.code)
        assertEquals(RequestResponseCode.ERROR_PARSE_MSG, parse.msg)
        assertNull(parse.data)
        // Timeout: the answer comes after the timeout setting.
        System.setProperty(NetWorkHttpManager.TIMEOUT_KEY, "300")
        // The answer is delayed 1500 ms against a 300 ms timeout, which is reported as code 1006.
        server.failNext("/api/zbid/check", 200, "{}", 1500)
        assertEquals("1006", requestZbidBoolean("10001").code)
        // Cleared right away so the unreachable-server checks fail on connection, not on time.
        System.clearProperty(NetWorkHttpManager.TIMEOUT_KEY)
        // Unreachable server: nothing listens on the port.
        System.setProperty(NetWorkHttpManager.BASE_URL_KEY, "http://127.0.0.1:${StandInBackend.closedPort()}/")
        // Connection refused maps to 1001, and this request picks up the base URL changed just
        // above.
        assertEquals("1001", requestShopLink().code)
        assertEquals(RequestResponseCode.ERROR_CONNECT_MSG, requestMsgSetting(hashMapOf()).msg)
        // PangolinManager's calls go through the same base URL and error codes.
        assertEquals("1001", PangolinManager.fetchSign().code)
    }

    @Test
    fun pangolinCallsReturnTheBackendsData() = runBlocking {
        // The count comes back as 5.0 because the untyped map holds JSON numbers as doubles.
        assertEquals(5.0, (PangolinManager.fetchJson(mapOf("zbId" to "10001")).data as Map<*, *>)["dramaCount"])
        assertEquals(listOf(1L, 2L, 3L, 4L, 5L), PangolinManager.fetchSequence().data)
        assertEquals(10, PangolinManager.fetchSettings(mapOf()).data?.pointsPerEpisode)
        assertEquals(64, PangolinManager.fetchSign().data?.sign?.length)
        // Unknown id 9 yields null in its place, so the titles line up with the ids requested.
        assertEquals(listOf("逆袭人生", null), PangolinManager.fetchTitles("1,9").data)
        assertEquals(true, PangolinManager.syncProgress(UpdateRecordsBean(2, 5, 30)).isok)
        // Backend rejections arrive in msg.
        assertEquals("短剧不存在", PangolinManager.syncProgress(UpdateRecordsBean(99, 1)).msg)
        assertEquals("请按顺序解锁", PangolinManager.postUnlockEpisode(PangolinReportUnlockData(3, 2)).msg)
        assertEquals(listOf(2L, 4L), PangolinManager.fetchDrama(mapOf("type" to "collection")).data?.list?.map { it.id })
        assertEquals(listOf("都市神医"), PangolinManager.searchDrama(mapOf("keyword" to "神医")).data?.list?.map { it.title })
        server.failNext("/api/pangolin/ids", 404, "", 0)
        // An HTTP status becomes the code string for PangolinManager calls too.
        assertEquals("404", PangolinManager.fetchSequence().code)
    }
}

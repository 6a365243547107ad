/*
 * Checks the bridge's QR scanning, file downloads, image saving and permission requests against a
 * real app screen. Each test starts a local HttpServer on a free port. It serves the image bytes
 * for .png paths, a 404 for /missing paths and a short PDF-like text for anything else.
 * FileProvider's static roots are cleared before and after each test, so each test's new app
 * folders are used. scan plays the scanner screen the page launched and feeds its result back to
 * the page activity. download waits on the main looper until the viewer intent appears.
 */
package app.jsbridge

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.provider.MediaStore
import android.widget.Button
import android.widget.EditText
import com.norvovia.R
import com.norvovia.ui.scan.QRCodeScanActivity
import com.norvovia.ui.web.AgentActivity
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress

/**
 * Base64 image payload, served as the body of .png requests and embedded in data urls.
 */
const val PNG_BASE64 = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="

/** Scanning, files and runtime permissions, with the branches they rest on. */
@RunWith(RobolectricTestRunner::class)
class BridgeScanFilesPermissionsTest {
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun startServer() {
        clearFileProviderRoots()
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = when {
                // The suffix check comes first, so a path such as /missing/x.png would still get
                // the image and not a 404.
                ex.requestURI.path.endsWith(".png") -> java.util.Base64.getDecoder().decode(PNG_BASE64)
                ex.requestURI.path.startsWith("/missing") -> null
                else -> "%PDF-1.4 test".toByteArray()
            }
            // A length of -1 means no body, so the 404 sends none, while a 200 declares exactly
            // body.size bytes.
            ex.sendResponseHeaders(if (body == null) 404 else 200, if (body == null) -1 else body.size.toLong())
            body?.let { ex.responseBody.write(it) }
            ex.close()
        }
        server.start()
        // Since port 0 was asked for, the real port comes from the bound address.
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stopServer() {
        server.stop(0)
        // Clearing again keeps this test's roots from reaching the next test.
        clearFileProviderRoots()
    }

    /** Runs the scanner screen that the page opened, types [text] and confirms; returns its result to the page. */
    private fun scan(page: BridgePage, text: String) {
        // Takes the scanner launch the page queued; this fails if nothing was started for a
        // result.
        val request = shadowOf(page.activity).nextStartedActivityForResult.intent
        assertEquals(QRCodeScanActivity::class.java.name, request.component!!.className)
        val scanner = Robolectric.buildActivity(QRCodeScanActivity::class.java, request).setup().get()
        // The scanner screen offers a text field and a confirm button, so the result is typed in
        // here.
        scanner.findViewById<EditText>(R.id.et_scan_result)!!.setText(text)
        scanner.findViewById<Button>(R.id.btn_scan_confirm)!!.performClick()
        assertTrue(scanner.isFinishing)
        val result = shadowOf(scanner).resultIntent
        assertEquals(text, result.getStringExtra("scan_result"))
        // The result is handed back with the original request, so its request code matches the
        // page's pending scan.
        shadowOf(page.activity).receiveResult(request, Activity.RESULT_OK, result)
        idle()
    }

    @Test
    fun scanToPageAfterCameraPermission() {
        val page = BridgePage.open()
        // Without the camera permission the call asks for it first; the scanner starts only after
        // the grant.
        page.android.scanQrCode(); idle()
        val asked = shadowOf(page.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // The permission request itself appears as an activity started for a result, so it is
        // popped here before scan looks for the scanner.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(page.activity).nextStartedActivityForResult.intent.action)
        grant(Manifest.permission.CAMERA)
        // Granting alone is not enough; the pending scan goes on only once this result callback is
        // delivered.
        page.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        scan(page, "QR-42")
        // The scanned text comes back as a quoted JS string argument.
        assertEquals("javascript:scanQRCodeCallback(\"QR-42\")", page.js)
        // Here the home-scan result is also delivered through scanQRCodeCallback.
        page.android.scanHomeQrCode("""{"region":"101"}""")
        scan(page, "QR-43")
        assertEquals("javascript:scanQRCodeCallback(\"QR-43\")", page.js)
    }

    @Test
    fun scanResultsToViewModel() {
        // The permission is granted before the screen opens, so each scan call goes straight to
        // the scanner.
        grant(Manifest.permission.CAMERA)
        val page = BridgePage.open()
        page.android.onScanCodeBind(); idle()
        // Bind and topic scans load the scanned url into the same WebView.
        scan(page, "https://h5.test/bind/1")
        assertEquals("https://h5.test/bind/1", shadowOf(page.webView).lastLoadedUrl)
        page.android.onScanCodeTopic(); idle()
        scan(page, "https://h5.test/topic/9")
        assertEquals("https://h5.test/topic/9", shadowOf(page.webView).lastLoadedUrl)
        page.android.scanHomeQrCode("""{"region":"202"}"""); idle()
        scan(page, "https://h5.test/agent")
        // A home scan opens a new agent screen and appends the region from the call's JSON as a
        // query parameter: region 202 gives ?region=202.
        started()!!.let {
            assertEquals(AgentActivity::class.java.name, it.component!!.className)
            assertEquals("https://h5.test/agent?region=202", it.getStringExtra("url"))
        }
        // Here the region comes as a plain argument, not as JSON.
        page.android.onScanCodeBindAgent("303", true); idle()
        scan(page, "https://h5.test/agent")
        assertEquals("https://h5.test/agent?region=303", started()!!.getStringExtra("url"))
    }

    /**
     * Starts a download and waits for the viewer intent, which comes only after the background
     * fetch posts back to the main looper.
     */
    private fun download(page: BridgePage, url: String): Intent {
        page.android.fileDownloadAction(url)
        var opened: Intent? = null
        waitUntil { opened = started(); opened != null }
        // showedToast searches all toasts, so a later toast cannot hide the start message.
        assertTrue(ShadowToast.showedToast("开始下载..."))
        return opened!!
    }

    @Test
    fun downloadOpensFileByNameAndMime() {
        val page = BridgePage.open()
        // An empty link is refused with a toast before the storage permission is even needed.
        page.android.fileDownloadAction("")
        idle()
        assertEquals("文件链接不能为空", toast())
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The file keeps the name from the url's last segment, and its MIME type follows the .pdf
        // extension.
        val pdf = download(page, "$base/files/report.pdf")
        assertEquals(Intent.ACTION_VIEW, pdf.action)
        assertEquals("application/pdf", pdf.type)
        // The viewer gets a FileProvider content uri under the external-files root, not a file
        // path.
        assertEquals("content://com.norvovia.fileprovider/external_files/Download/report.pdf", pdf.dataString)
        // The app that opens the uri is granted read access to it.
        assertTrue(pdf.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("%PDF-1.4 test", File(app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "report.pdf").readText())
        val noName = download(page, "$base/download")
        assertEquals("*/*", noName.type)
        assertTrue(noName.data!!.lastPathSegment!!.matches(Regex("file_\\d+")))
        // A 404 opens nothing and puts the HTTP status into the failure toast.
        page.android.fileDownloadAction("$base/missing/a.pdf")
        waitUntil { toast() == "下载失败：HTTP 404" }
    }

    @Test
    fun saveImagesToGallery() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val page = BridgePage.open()
        // A data url is decoded and inserted right away, so the toast is there without idling the
        // looper.
        page.android.saveImageBase64("data:image/png;base64,$PNG_BASE64")
        assertEquals("图片已保存到相册", toast())
        // The saved row goes into the external images collection with type image/png.
        val saved = shadowOf(app().contentResolver).insertStatements.last()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.uri)
        assertEquals("image/png", saved.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
        // Base64 that cannot be decoded gives an error toast with a fixed prefix.
        page.android.saveImageBase64("data:image/png;base64,@@@")
        assertTrue(toast()!!.startsWith("图片数据异常"))
        // A url image is fetched on another thread, so the test polls for the second insert and
        // then for the toast.
        page.android.saveImageUrl("$base/pic.png")
        waitUntil { shadowOf(app().contentResolver).insertStatements.size == 2 }
        waitUntil { toast() == "图片已保存到相册" }
    }

    /**
     * Builds the expected call: the callback name applied to one JSON-quoted string that holds
     * allGranted and the granted permissions. For example, callback("cb", true, [CAMERA]) gives
     * javascript:cb("{...}") with the inner quotes escaped.
     */
    private fun callback(name: String, allGranted: Boolean, granted: List<String>) =
        "javascript:$name(" + JSONObject.quote(JSONObject().put("allGranted", allGranted).put("permissions", org.json.JSONArray(granted)).toString()) + ")"

    @Test
    fun requestPermissionsParsesAsksAndAnswers() {
        grant(Manifest.permission.CAMERA)
        val page = BridgePage.open()
        val js = page.android
        // Every asked permission is already held, so the callback fires at once without a system
        // prompt.
        js.requestPermissions("""{"permissions":["android.permission.CAMERA"],"callbackName":"onPerm"}"""); idle()
        assertEquals(callback("onPerm", true, listOf(Manifest.permission.CAMERA)), page.js)
        // a JSON string holding the object, and the permissions as one comma-separated string
        js.requestPermissions(JSONObject.quote("""{"permissions":"android.permission.CAMERA,android.permission.RECORD_AUDIO","callbackName":"cb2","promptMessage":"需要录音"}""")); idle()
        // The promptMessage is shown as a toast before the system asks.
        assertEquals("需要录音", toast())
        val asked = shadowOf(page.activity).lastRequestedPermission
        // Only the missing permission is asked for, since camera is already granted.
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
        page.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        // On denial allGranted is false, and the list still names the permissions that are held.
        assertEquals(callback("cb2", false, listOf(Manifest.permission.CAMERA)), page.js)
        js.requestPermissions("""{"permissions":[],"callbackName":"cb3"}""")
        // An empty list stops with a toast.
        assertEquals("权限列表为空", toast())
        js.requestPermissions("not json")
        // Input that is not JSON changes nothing, so the last callback is still the cb2 one.
        assertEquals(callback("cb2", false, listOf(Manifest.permission.CAMERA)), page.js)
    }
}

/*
 * Holds one backend server per test class loader, started lazily on a free port. use points the
 * app's base URL at it. closedPort and waitFor are helpers for tests.
 */
package app.network

import android.os.Looper
import backend.BackendServer
import com.vzan.lib_base.network.NetWorkHttpManager
import java.net.ServerSocket
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** The backend stand-in from stubs/, one per test class loader, and the app's base URL set to it. */
object StandInBackend {
    /**
     * Port 0 lets the system choose; the server starts on first access and stays up for the class
     * loader.
     */
    val server: BackendServer by lazy { BackendServer.start(0) }

    fun use(): BackendServer {
        System.setProperty(NetWorkHttpManager.BASE_URL_KEY, server.baseUrl())
        return server
    }

    /** A port of this machine that nothing listens on. */
    fun closedPort(): Int = ServerSocket(0).use { it.localPort }

    /** Runs the main looper (and its clock) until [done] holds; HTTP answers arrive on other threads. */
    fun waitFor(done: () -> Boolean): Boolean {
        // 300 rounds, each advancing the looper clock by 50 ms and sleeping 10 ms: at most 15 s of
        // looper time and about 3 s of real sleep before it gives up with false.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            // The real sleep gives the HTTP threads time to post their answers.
            Thread.sleep(10)
        }
        return false
    }
}

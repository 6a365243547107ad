/*
 * Holds one analytics session in process memory. Both values are set when the object is first used
 * and change only through reset(), since their setters are private.
 */
package appstate

import java.util.UUID

/**
 * The analytics session: its id and start time; reset() starts a new session.
 */
object AnalyticsTracker {
    var sessionId: String = UUID.randomUUID().toString()
        private set
    var sessionStart: Long = System.currentTimeMillis()
        private set

    @JvmStatic
    fun reset() {
        sessionId = UUID.randomUUID().toString()
        sessionStart = System.currentTimeMillis()
    }
}

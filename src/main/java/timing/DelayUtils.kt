/*
 * Forwards to kotlinx.coroutines.delay, so the wait is cancellable.
 */
package timing

object DelayUtils {
    /** Suspends the caller for ms milliseconds without blocking its thread. */
    suspend fun delay(ms: Long) = kotlinx.coroutines.delay(ms)
}

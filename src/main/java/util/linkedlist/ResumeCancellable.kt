/*
 * Checks the continuation's Job just before resuming, using the exception from ensureActive as the
 * cancellation cause.
 */
package util.linkedlist

import kotlin.coroutines.Continuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive

/**
 * Resumes with [result] unless the continuation's job was cancelled: then [onCancellation] gets
 * the cause and the continuation resumes with it instead.
 */
fun <T> Continuation<T>.resumeCancellableWith(
    result: Result<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    // No Job in the context, or an active one, yields null and the plain result.
    val cause = context[Job]?.let { job -> runCatching { job.ensureActive() }.exceptionOrNull() }
    if (cause != null) {
        onCancellation?.invoke(cause)
        resumeWith(Result.failure(cause))
    } else {
        resumeWith(result)
    }
}

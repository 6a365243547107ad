/*
 * Starts or resumes coroutines through their interceptor with a cancellation check, so the first
 * step is dispatched and a job that is no longer active resumes with its cause instead. Every
 * entry point wraps its work in invokeOrResumeWithException: if starting throws, the completion
 * continuation is failed with the error and the error is then rethrown to the caller.
 */
package coroutines.cancellable

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import util.linkedlist.resumeCancellableWith

// Fails the continuation with the error and rethrows it
private fun resumeWithException(continuation: Continuation<*>, e: Throwable){
    continuation.resumeWith(Result.failure(e))
    throw e
}

/**
 * A failure thrown while starting is passed to the continuation and then rethrown, so both the
 * continuation and the caller see it.
 */
private inline fun invokeOrResumeWithException(continuation: Continuation<*>,crossinline block: () -> Unit){
    try {
        block()
    } catch (e: Throwable){
        resumeWithException(continuation,e)
    }
}

/**
 * Resumes this continuation with Unit through its interceptor; a throw while resuming fails
 * completion, not this continuation.
 */
fun Continuation<Unit>.resumeCancellableWithUnit(completion: Continuation<*>
){
    invokeOrResumeWithException(completion){
        intercepted().resumeCancellableWith(Result.success(Unit))
    }
}

@InternalCoroutinesApi
internal fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>
){
    invokeOrResumeWithException(completion){
        // The coroutine is created unintercepted, then wrapped by its interceptor so that its
        // first step is dispatched rather than run inline.
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    }
}

/**
 * onCancellation receives the cause when the job is no longer active at start.
 */
internal fun <R,T> (suspend R.() -> T).startCoroutineCancellableWithReceiver(
    receiver: R,
     completion: Continuation<T>,
    onCancellation:((cause: Throwable) -> Unit)? = null
){
    invokeOrResumeWithException(completion){
        createCoroutineUnintercepted(receiver,completion).intercepted().resumeCancellableWith(Result.success(Unit),onCancellation)
    }
}

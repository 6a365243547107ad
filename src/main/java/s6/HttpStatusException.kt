/*
 * An unchecked exception holding the HTTP status code, read back through statusCode().
 */
package s6

/**
 * The server answered with a non-2xx HTTP status. Not an IOException, so the request wrappers
 * report its status code rather than the IO code.
 */
class HttpStatusException(private val code: Int) : RuntimeException("HTTP status $code") {
    fun statusCode(): Int = code
}

package p2

/**
 * The server answered 2xx but with no body to read as the declared response.
 */
class ApiException(message: String) : RuntimeException(message)

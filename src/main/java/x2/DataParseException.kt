package x2

/**
 * The response body could not be read as the declared JSON type.
 */
class DataParseException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause)

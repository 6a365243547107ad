/*
 * Holds the choices for answering a page's camera or microphone requests: ask, always grant, or
 * always deny.
 */
package webagent

/**
 * Policies of a [WebPageHolder]: how the page's requests for protected resources (camera,
 * microphone) are answered.
 */
object WebPolicy {
    enum class PermissionPolicy {
        /** Grants only what the app itself holds the Android permission for; denies the rest. */
        ASK,
        GRANT,
        DENY
    }
}

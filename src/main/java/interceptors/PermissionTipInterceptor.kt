/*
 * Shows a toast explaining a permission request; the text is either a literal string or a string
 * resource id resolved against the activity.
 */
package interceptors

import android.app.Activity
import common.ToastUtils

/**
 * Tells the user why a permission is asked for, shown while the system asks for it.
 */
class PermissionTipInterceptor private constructor(
    private val messageId: Int,
    private val message: String?,
) {
    constructor(messageId: Int) : this(messageId, null)
    constructor(message: String) : this(0, message)

    fun beforeRequest(activity: Activity, permissions: List<String>) {
        ToastUtils.show(message ?: activity.getString(messageId))
    }
}

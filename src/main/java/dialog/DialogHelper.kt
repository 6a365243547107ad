/*
 * Builds and shows a titled two-button AlertDialog on an activity, and does nothing when the
 * activity is finishing.
 */
package dialog

import android.app.Activity
import android.app.AlertDialog

object DialogHelper {
    /** A two-button dialog; each button closes it and runs its action. */
    @JvmStatic
    fun showConfirmDialog(
        activity: Activity,
        title: String,
        message: String,
        confirmText: String,
        cancelText: String,
        onConfirm: () -> Unit,
        onCancel: () -> Unit,
    ) {
        if (activity.isFinishing) return
        // Dismissing by back or an outside tap runs neither action, as no cancel listener is set.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(confirmText) { _, _ -> onConfirm() }
            .setNegativeButton(cancelText) { _, _ -> onCancel() }
            .show()
    }
}

package common

import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Short toasts on the main thread, from any thread; empty texts are not shown.
 */
object ToastUtils {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun show(text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show() }
        }
    }

    @JvmStatic
    fun showToast(text: CharSequence?) = show(text)
}

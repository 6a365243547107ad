package common

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

object SpanHelper {
    /** Colours the text between start and end. */
    @JvmStatic
    fun setColorSpan(builder: SpannableStringBuilder, color: Int, start: Int, end: Int) {
        builder.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

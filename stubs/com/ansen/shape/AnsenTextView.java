// Stand-in for com.ansen.shape.AnsenTextView (ansen shape library, not served): a plain TextView without the shape attributes.
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AnsenTextView extends TextView {
    public AnsenTextView(Context context) {
        super(context);
    }

    public AnsenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Re-applies the shape drawables for the view's current (selected) state. */
    public void resetBackground() {
        // Only redraws; unlike the library, no shape drawable is rebuilt.
        refreshDrawableState();
        invalidate();
    }
}

// Stand-in for com.ansen.shape.AnsenConstraintLayout (ansen shape library, not served): a plain RelativeLayout without the shape attributes.
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout here rather than the library's ConstraintLayout, and the shape attributes are
 * ignored.
 */
public class AnsenConstraintLayout extends RelativeLayout {
    public AnsenConstraintLayout(Context context) {
        super(context);
    }

    public AnsenConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

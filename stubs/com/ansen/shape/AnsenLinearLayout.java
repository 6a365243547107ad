// Stand-in for com.ansen.shape.AnsenLinearLayout (ansen shape library, not served): a plain LinearLayout without the shape attributes.
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Ignores the shape attributes that the library layout draws.
 */
public class AnsenLinearLayout extends LinearLayout {
    public AnsenLinearLayout(Context context) {
        super(context);
    }

    public AnsenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

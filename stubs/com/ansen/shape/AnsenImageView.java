// Stand-in for com.ansen.shape.AnsenImageView (ansen shape library, not served): a plain ImageView without the shape attributes.
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The shape attributes in attrs are ignored, unlike in the library view.
 */
public class AnsenImageView extends ImageView {
    public AnsenImageView(Context context) {
        super(context);
    }

    public AnsenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

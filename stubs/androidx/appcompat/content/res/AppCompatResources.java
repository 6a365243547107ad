// Stand-in for androidx.appcompat.content.res.AppCompatResources (androidx.appcompat, not served
// from Maven Central): Glide's DrawableDecoderCompat loads placeholder drawables through it.
package androidx.appcompat.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class AppCompatResources {
    private AppCompatResources() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}

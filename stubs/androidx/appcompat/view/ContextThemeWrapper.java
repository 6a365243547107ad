// Stand-in for androidx.appcompat.view.ContextThemeWrapper (androidx.appcompat, not served from
// Maven Central): Glide's DrawableDecoderCompat wraps a theme in it to load placeholder drawables.
package androidx.appcompat.view;

import android.content.Context;
import android.content.res.Resources;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    private final Resources.Theme theme;

    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, 0);
        this.theme = theme;
    }

    @Override
    public Resources.Theme getTheme() {
        return theme;
    }
}

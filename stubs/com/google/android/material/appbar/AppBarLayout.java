// Stand-in for com.google.android.material.appbar.AppBarLayout (Material Components, not served
// from Maven Central): SmartRefreshLayout's DesignUtil links against it and its offset listener
// to follow an app bar inside a CoordinatorLayout; the app has none.
package com.google.android.material.appbar;

import android.content.Context;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(Context context) {
        super(context);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
    }
}

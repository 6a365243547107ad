package com.vzan.lib_base.base;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Status bar look of a screen.
 */
public final class StatusBarHelper {
    private StatusBarHelper() {
    }

    /**
     * @param lightBar    dark icons on a light bar (true) or light icons on a dark bar (false)
     * @param transparent draw the bar transparent over the content
     */
    public static void setStatusBarStyle(Activity activity, boolean lightBar, boolean transparent) {
        Window window = activity.getWindow();
        if (transparent) {
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.setStatusBarColor(lightBar ? Color.WHITE : Color.BLACK);
        }
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(lightBar);
    }
}

/*
 * Reads the platform's own status and navigation bar heights by resource name, and sets a
 * transparent status bar whose icon shade follows night mode.
 */
package com.transsion.kolun.assistant.smartrecognize.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

/**
 * System bar sizes from the framework's dimensions, and the status bar look of the OCR screens.
 */
public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    /**
     * Transparent status bar with dark icons by day and light icons by night.
     */
    public static void applyStatusBarStyle(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        // Masking uiMode keeps only the night bits, so other mode flags don't affect the test.
        boolean night = (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        View decorView = window.getDecorView();
        WindowInsetsController controller = decorView.getWindowInsetsController();
        if (controller != null) {
            // The mask limits the change to the light-status-bar flag: by day it is set, giving
            // dark icons, and by night it is cleared; a null controller leaves the icons
            // unchanged.
            controller.setSystemBarsAppearance(night ? 0 : WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        }
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the framework has no such dimension, so a missing name
        // yields a height of 0 rather than a lookup failure.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}

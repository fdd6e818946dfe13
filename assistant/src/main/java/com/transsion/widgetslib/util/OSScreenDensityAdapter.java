package com.transsion.widgetslib.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Keeps an activity's layout density at the system's stable density, so the library's dp sizes look the
 * same whatever display size the user picked.
 */
public final class OSScreenDensityAdapter {

    private OSScreenDensityAdapter() {
    }

    public static void setCustomDensity(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int stableDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
        if (stableDpi <= 0 || metrics.densityDpi == stableDpi) {
            return;
        }
        float scale = metrics.scaledDensity / metrics.density;
        metrics.densityDpi = stableDpi;
        metrics.density = stableDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        metrics.scaledDensity = metrics.density * scale;
    }
}

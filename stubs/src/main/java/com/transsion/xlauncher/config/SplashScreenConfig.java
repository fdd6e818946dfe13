/*
 * Stand-in for the launcher's splash-screen setting (com.transsion.xlauncher.config
 * .SplashScreenConfig): apps started from a widget show the icon splash screen.
 */
package com.transsion.xlauncher.config;

import android.os.Build;
import android.view.View;
import android.window.SplashScreen;

import com.transsion.xlauncher.utils.ActivityOptionsWrapper;

public class SplashScreenConfig {

    public static void setSplashscreenStyle(View view, ActivityOptionsWrapper wrapper) {
        if (wrapper == null || wrapper.options == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        wrapper.options.setSplashScreenStyle(SplashScreen.SPLASH_SCREEN_STYLE_ICON);
    }
}

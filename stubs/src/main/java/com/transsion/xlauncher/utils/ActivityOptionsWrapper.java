/*
 * Stand-in for the launcher's ActivityOptions holder (com.transsion.xlauncher.utils
 * .ActivityOptionsWrapper): options plus a callback run when the launch ends.
 */
package com.transsion.xlauncher.utils;

import android.app.ActivityOptions;

public class ActivityOptionsWrapper {

    public final ActivityOptions options;
    public final Runnable onEndCallback;

    public ActivityOptionsWrapper(ActivityOptions options, Runnable onEndCallback) {
        this.options = options;
        this.onEndCallback = onEndCallback;
    }
}

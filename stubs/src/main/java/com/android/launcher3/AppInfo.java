/*
 * Stand-in for the launcher's model item of an app (com.android.launcher3.AppInfo).
 */
package com.android.launcher3;

import android.content.ComponentName;

public class AppInfo {

    public ComponentName componentName;
}

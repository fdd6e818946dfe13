/*
 * Stand-in for the launcher's model item of a placed widget (com.android.launcher3
 * .LauncherAppWidgetInfo), used as a launch cookie.
 */
package com.android.launcher3;

public class LauncherAppWidgetInfo {

    public int appWidgetId = -1;
}

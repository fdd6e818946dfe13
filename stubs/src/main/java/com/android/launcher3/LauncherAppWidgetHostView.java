/*
 * Stand-in for the launcher's widget frame (com.android.launcher3.LauncherAppWidgetHostView): a
 * plain AppWidgetHostView.
 */
package com.android.launcher3;

import android.appwidget.AppWidgetHostView;
import android.content.Context;

public class LauncherAppWidgetHostView extends AppWidgetHostView {

    public LauncherAppWidgetHostView(Context context) {
        super(context);
    }
}

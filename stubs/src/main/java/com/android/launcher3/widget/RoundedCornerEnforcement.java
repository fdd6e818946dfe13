/*
 * Stand-in for the launcher's widget corner helper (com.android.launcher3.widget
 * .RoundedCornerEnforcement): finds the view a widget marks as its background.
 */
package com.android.launcher3.widget;

import android.view.View;

public class RoundedCornerEnforcement {

    /** The view with id android.R.id.background inside the widget, or null. */
    public static View findBackground(View view) {
        return view == null ? null : view.findViewById(android.R.id.background);
    }
}

/*
 * Stand-in for the launcher's top drag layer (com.android.launcher3.DragLayer): a plain
 * FrameLayout the widget launch animation adds its views to.
 */
package com.android.launcher3;

import android.content.Context;
import android.widget.FrameLayout;

public class DragLayer extends FrameLayout {

    public DragLayer(Context context) {
        super(context);
    }
}

/*
 * Stand-in for the launcher's home-screen pager (com.android.launcher3.Workspace): a plain
 * FrameLayout the remote classes attach a touch listener to.
 */
package com.android.launcher3;

import android.content.Context;
import android.widget.FrameLayout;

public class Workspace extends FrameLayout {

    public Workspace(Context context) {
        super(context);
    }
}

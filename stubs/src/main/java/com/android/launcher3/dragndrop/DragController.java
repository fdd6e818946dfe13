/*
 * Stand-in for the launcher's drag-and-drop controller (com.android.launcher3.dragndrop
 * .DragController). The remote classes only fetch it; it holds its launcher.
 */
package com.android.launcher3.dragndrop;

import com.android.launcher3.Launcher;

public class DragController {

    public final Launcher launcher;

    public DragController(Launcher launcher) {
        this.launcher = launcher;
    }
}

/*
 * Stand-in for the phone launcher's main activity (com.android.launcher3.Launcher), the host
 * program that shows the remote widgets. Only the members the remote host-side classes call: the
 * device profile, the app widget host, the workspace, drag layer, drag controller and the app
 * transition manager, each built plainly from this activity.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.android.launcher3.dragndrop.DragController;
import com.android.quickstep.src.com.android.launcher3.QuickstepAppTransitionManagerImpl;

public class Launcher extends Activity {

    private DeviceProfile mDeviceProfile;
    private LauncherAppWidgetHost mAppWidgetHost;
    private Workspace mWorkspace;
    private DragLayer mDragLayer;
    private DragController mDragController;
    private QuickstepAppTransitionManagerImpl mAppTransitionManager;

    /** The Launcher the context belongs to, unwrapping ContextWrappers; null when there is none. */
    public static Launcher getLauncher(Context context) {
        while (context != null) {
            if (context instanceof Launcher) {
                return (Launcher) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public DeviceProfile getDeviceProfile() {
        if (mDeviceProfile == null) {
            mDeviceProfile = new DeviceProfile(this);
        }
        return mDeviceProfile;
    }

    public LauncherAppWidgetHost getAppWidgetHost() {
        if (mAppWidgetHost == null) {
            mAppWidgetHost = new LauncherAppWidgetHost(this);
        }
        return mAppWidgetHost;
    }

    public Workspace getWorkspace() {
        if (mWorkspace == null) {
            mWorkspace = new Workspace(this);
        }
        return mWorkspace;
    }

    public DragLayer getDragLayer() {
        if (mDragLayer == null) {
            mDragLayer = new DragLayer(this);
        }
        return mDragLayer;
    }

    public DragController getDragController() {
        if (mDragController == null) {
            mDragController = new DragController(this);
        }
        return mDragController;
    }

    public QuickstepAppTransitionManagerImpl getAppTransitionManager() {
        if (mAppTransitionManager == null) {
            mAppTransitionManager = new QuickstepAppTransitionManagerImpl(this);
        }
        return mAppTransitionManager;
    }
}

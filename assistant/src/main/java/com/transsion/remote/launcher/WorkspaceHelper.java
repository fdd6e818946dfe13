/*
 * Holds one PageChangeHelper in a lazily created singleton and installs it as the workspace touch
 * listener. The first call creates the helper; later calls re-hook it through reset(). It also
 * looks up the launcher's drag controller. initHook attaches the view's context to
 * LauncherApplication on Q and above, skipping this when it is already attached, and logs any
 * Throwable.
 */
package com.transsion.remote.launcher;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.Workspace;
import com.android.launcher3.dragndrop.DragController;
import com.transsion.remote.LauncherApplication;
import com.transsion.remote.utils.KolunRemoteLog;

public class WorkspaceHelper {

    /**
     * Volatile so the double-checked creation in getHelper publishes a fully built instance.
     */
    private static volatile WorkspaceHelper sHelper;
    private PageChangeHelper mPageChangeHelper;

    private static final String TAG = "WorkspaceHelper";

    public static WorkspaceHelper getHelper() {
        if (sHelper == null) {
            synchronized (WorkspaceHelper.class) {
                if (sHelper == null) {
                    sHelper = new WorkspaceHelper();
                }
            }
        }
        return sHelper;
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void createLauncherPageChangeProxy(Workspace workspace) {
        if (workspace == null) return;
        if (getHelper().mPageChangeHelper == null) {
            getHelper().mPageChangeHelper = new PageChangeHelper(workspace);
            // Sets the listener again after the constructor's own hook, so the helper is installed
            // even if the constructor's reflection failed.
            workspace.setOnTouchListener(getHelper().mPageChangeHelper);
        } else {
            // Later calls, possibly with a new workspace view, reuse the same helper and re-read
            // that workspace's current listener.
            getHelper().mPageChangeHelper.reset(workspace);
        }
    }

    public static DragController getDragController(Workspace workspace) {
        Launcher launcher = Launcher.getLauncher(workspace.getContext());
        // Returns null when no Launcher is found for the workspace context.
        return launcher != null ? launcher.getDragController() : null;
    }


    private static void hookApplication(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            LauncherApplication.attachContext(view.getContext());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void initHook(View view) {
        // On Q and above an attached application returns early; below Q hookApplication does
        // nothing anyway.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (LauncherApplication.getInstance().isAttached()) {
                return;
            }
        }
        try {
            hookApplication(view);
        } catch (Throwable e) {
            KolunRemoteLog.e(TAG, "hookApplication err:", e);
        }
    }

}

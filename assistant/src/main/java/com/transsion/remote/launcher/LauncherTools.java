package com.transsion.remote.launcher;

import android.appwidget.AppWidgetHostView;
import android.view.View;
import android.view.ViewParent;
import android.widget.RemoteViews;

import com.transsion.remote.utils.KolunRemoteLog;

import java.lang.reflect.Field;

/**
 * Launcher-side lookups for a remote widget view: hooking the launcher once a widget is shown, the
 * AppWidgetHostView that holds a view, and the click handler the launcher gave that host.
 */
public class LauncherTools {

    private static final String TAG = "LauncherTools";
    private static volatile LauncherTools sInstance;

    public static LauncherTools getInstance() {
        if (sInstance == null) {
            synchronized (LauncherTools.class) {
                if (sInstance == null) {
                    sInstance = new LauncherTools();
                }
            }
        }
        return sInstance;
    }

    public void hookLauncher(View view) {
        WorkspaceHelper.initHook(view);
    }

    /** The view itself when it is an AppWidgetHostView, else its nearest such ancestor, or null. */
    public AppWidgetHostView findHostView(View view) {
        while (view != null) {
            if (view instanceof AppWidgetHostView) {
                return (AppWidgetHostView) view;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    /** The InteractionHandler the launcher set on the host view, or null when it set none. */
    public RemoteViews.InteractionHandler getInteractionHandler(AppWidgetHostView hostView) {
        if (hostView == null) {
            return null;
        }
        try {
            Field field = AppWidgetHostView.class.getDeclaredField("mInteractionHandler");
            field.setAccessible(true);
            return (RemoteViews.InteractionHandler) field.get(hostView);
        } catch (ReflectiveOperationException e) {
            KolunRemoteLog.e(TAG, "getInteractionHandler err:", e);
            return null;
        }
    }
}

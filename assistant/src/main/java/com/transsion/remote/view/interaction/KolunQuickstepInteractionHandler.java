/*
 * Handles clicks that come from remote views inside launcher widget host views. onInteraction
 * finds the enclosing LauncherAppWidgetHostView. On Android S and later, for activity
 * PendingIntents, it keeps the clicked view through a weak-reference tag and stores the
 * PendingIntent in a framework-internal tag. It then lets the launcher's own interaction handler
 * try first; only if that declines does it launch the activity itself, with launcher transition
 * options, a launch cookie and a splash screen style. The static helpers read the weak-reference
 * tag back later to pick the view a floating launch animation starts from, and a single shared
 * instance is created lazily.
 */
package com.transsion.remote.view.interaction;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.appwidget.AppWidgetHostView;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Build;
import android.util.Pair;
import android.util.Size;
import android.view.View;
import android.widget.RemoteViews;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppWidgetHostView;
import com.android.launcher3.LauncherAppWidgetInfo;
import com.android.quickstep.src.com.android.launcher3.QuickstepAppTransitionManagerImpl;
import com.transsion.remote.LauncherApplication;
import com.transsion.remote.launcher.LauncherTools;
import com.transsion.remote.view.KolunRemoteFloatingWidgetView;
import com.transsion.remote.view.SuperRemoteViews;
import com.transsion.remoteviewlib.R;
import com.transsion.xlauncher.config.SplashScreenConfig;
import com.transsion.xlauncher.utils.ActivityOptionsWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.InteractionUtils;

public class KolunQuickstepInteractionHandler implements SuperRemoteViews.SuperInteractionHandler {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile KolunQuickstepInteractionHandler sHandler;

    public static KolunQuickstepInteractionHandler getInstance() {
        if (sHandler == null) {
            synchronized (KolunQuickstepInteractionHandler.class) {
                if (sHandler == null) {
                    sHandler = new KolunQuickstepInteractionHandler();
                }
            }
        }
        return sHandler;
    }

    /**
     * Returns whether the launcher's handler consumed the click; true ends onInteraction without
     * the custom launch.
     */
    private boolean callLauncherInteraction(PendingIntent pendingIntent, RemoteViews.RemoteResponse response, LauncherAppWidgetHostView hostView, View host) {
        //先调用桌面的处理机制处理一次，否则调用定制化的处理机制
        return InteractionUtils.callInteraction(LauncherTools.getInstance().getInteractionHandler(hostView)
                , host
                , pendingIntent
                , response);
    }

    /**
     * View.setTagInternal is hidden, so it is reached by reflection; if the lookup or the call
     * fails, the error is only printed and the click continues without that tag.
     */
    private void setTagInternal(PendingIntent pendingIntent, LauncherAppWidgetHostView item) {
        try {
            Method mTagInternal = View.class.getDeclaredMethod("setTagInternal", int.class, Object.class);
            mTagInternal.setAccessible(true);
            //16909286 为 framework 内部的 tag id
            mTagInternal.invoke(item, 16909286, pendingIntent);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first declared method whose name matches, ignoring parameter types, or null when
     * none does.
     */
    private Method searchMethod(Class<RemoteViews> cls, String methodName) {
        for (Method method : cls.getDeclaredMethods()) {
            if (method.getName().equals(methodName)) {
                return method;
            }
        }
        return null;
    }

    @Override
    public boolean onInteraction(View host, PendingIntent pendingIntent, RemoteViews.RemoteResponse response) {
        AppWidgetHostView item = LauncherTools.getInstance().findHostView(host);
        //取对应的桌面容器内的 AppWidgetHostView
        LauncherAppWidgetHostView hostView = null;
        if (item instanceof LauncherAppWidgetHostView) {
            hostView = (LauncherAppWidgetHostView) item;
        }

        // Returning false reports the click as unhandled when it did not come from a launcher
        // widget host.
        if (hostView == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            //判断是否是从 Activity 启动
            if (pendingIntent.isActivity()) {
                //1、记录触发点击的 View
                hostView.setTag(R.id.super_remote_host_view, new WeakReference<>(host));
                //2、把 PendingIntent 存入 hostView 的内部 tag
                setTagInternal(pendingIntent, hostView);
            }
        }
        //用桌面的处理机制
        if (callLauncherInteraction(pendingIntent, response, hostView, host)) {
            return true;
        }
        //用定制化的处理机制
        Pair<Intent, ActivityOptions> pair = InteractionUtils.parseInteractionPair(hostView, response);
        // The intent comes from parsing the response, while the PendingIntent itself is what gets
        // launched.
        return onInteractionByCustomer(host, pendingIntent, hostView, pair);
    }

    private boolean onInteractionByCustomer(View host, PendingIntent pendingIntent, LauncherAppWidgetHostView hostView, Pair<Intent, ActivityOptions> pair) {
        // Below Android Q the custom path reports the click as unhandled; between Q and S it also
        // falls through to false after the options are built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //桌面定制化处理部分
            Launcher launcher = LauncherApplication.getInstance().getLauncher();
            // Falls back to the launcher found from the clicked view's context when the
            // application holds none.
            if (launcher == null) {
                launcher = Launcher.getLauncher(host.getContext());
            }
            QuickstepAppTransitionManagerImpl appTransitionManager = launcher.getAppTransitionManager();
            // Without a transition manager there is no launch animation to build, so the click is
            // left unhandled.
            if (appTransitionManager == null) {
                return false;
            }
            ActivityOptions options = appTransitionManager.getActivityLaunchOptions(launcher, hostView, false).options;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent.isActivity();
                InteractionUtils.setLaunchFlags(options, Intent.FLAG_ACTIVITY_NEW_TASK);
                if (hostView != null) {
                    final Object tag = hostView.getTag();
                    //WidgetInfo 从这个地方取
                    LauncherAppWidgetInfo launchCookie = new LauncherAppWidgetInfo();
                    if (tag instanceof LauncherAppWidgetInfo) {
                        launchCookie = (LauncherAppWidgetInfo) tag;
                    }
                    host.setTag(launchCookie);
                    appTransitionManager.addLaunchCookie(launchCookie, options);
                }
                // Keeps the intent parsed from the response but swaps in the launcher's options.
                Pair<Intent, ActivityOptions> newPair = Pair.create(pair.first, options);
                SplashScreenConfig.setSplashscreenStyle(hostView, new ActivityOptionsWrapper(newPair.second, null));
                return InteractionUtils.startActivityFromWidget(hostView, pendingIntent, newPair);
            }
        }
        return false;
    }

    /**
     * Chooses the view a launch animation starts from. It returns hostView unless hostView's
     * weak-reference tag still holds a view that is not flagged as a widget host view, is attached
     * to a window and lies inside a widget host; in that case the clicked view is returned.
     */
    public static View getTargetView(View hostView) {
        View mViewToIdEntry = hostView;
        Object tagObject = hostView.getTag(R.id.super_remote_host_view);
        Object targetObject = null;
        if (tagObject instanceof WeakReference) {
            targetObject = ((WeakReference<?>) tagObject).get();
        }
        if (targetObject instanceof View) {
            View targetView = (View) targetObject;

            Object isWidgetHostViewTag = targetView.getTag(R.id.super_remote_widget_host_view);
            boolean isWidgetHostView = false;
            if (isWidgetHostViewTag != null) {
                isWidgetHostView = (boolean) isWidgetHostViewTag;
            }
            if (isWidgetHostView) {
                mViewToIdEntry = hostView;
            } else {
                if (targetView.isAttachedToWindow()
                        && LauncherTools.getInstance().findHostView(targetView) != null) {
                    mViewToIdEntry = targetView;
                }
            }
        }
        return mViewToIdEntry;
    }

    /**
     * True only for widget host views carrying a weak-reference tag under super_remote_host_view,
     * such as the one onInteraction stores.
     */
    public static boolean isKolunRemoteWidget(View view) {
        return view instanceof AppWidgetHostView
                && view.getTag(R.id.super_remote_host_view) instanceof WeakReference;
    }

    public static KolunRemoteFloatingWidgetView getFloatingWidgetView(
            Launcher launcher, LauncherAppWidgetHostView hostView, RectF rect, Size adjustedSize,
            float cornerRadius, boolean isRtl, int folderBadgeCount) {

        // The floating view is built around the view getTargetView picks, which may be the clicked
        // child rather than the whole widget; the last argument passed is always 0.
        View targetView = getTargetView(hostView);

        return KolunRemoteFloatingWidgetView.getFloatingWidgetView(launcher,
                targetView,
                rect,
                adjustedSize,
                cornerRadius,
                isRtl,
                0);
    }
}

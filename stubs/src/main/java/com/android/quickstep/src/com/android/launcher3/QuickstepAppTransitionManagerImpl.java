/*
 * Stand-in for the launcher's app-launch animation manager (QuickstepAppTransitionManagerImpl):
 * launch options that scale up from the clicked view, and the launch cookies handed to it.
 */
package com.android.quickstep.src.com.android.launcher3;

import android.app.ActivityOptions;
import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppWidgetInfo;
import com.transsion.xlauncher.utils.ActivityOptionsWrapper;

import java.util.ArrayList;
import java.util.List;

public class QuickstepAppTransitionManagerImpl {

    private final Launcher mLauncher;
    public final List<LauncherAppWidgetInfo> launchCookies = new ArrayList<>();

    public QuickstepAppTransitionManagerImpl(Launcher launcher) {
        mLauncher = launcher;
    }

    public ActivityOptionsWrapper getActivityLaunchOptions(Launcher launcher, View view, boolean fromRecents) {
        ActivityOptions options = view == null ? ActivityOptions.makeBasic()
                : ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
        return new ActivityOptionsWrapper(options, null);
    }

    public void addLaunchCookie(LauncherAppWidgetInfo info, ActivityOptions options) {
        launchCookies.add(info);
    }
}

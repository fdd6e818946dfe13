/*
 * Keeps one process-wide LauncherApplication bound to the Launcher activity. attachContext creates
 * it lazily, registers it for configuration callbacks and its ActivityLifecycleOwner for activity
 * lifecycle callbacks, and records the starting locale and UI mode. When a later configuration
 * brings a different first locale or UI mode, or the activity is destroyed, clear() unregisters
 * both callbacks and drops the singleton, so the next attachContext builds and registers a fresh
 * instance. The LiveLifecycle onStart and onStop callbacks toggle the flag that isEnableRefreshUI
 * returns, and the static locale, UI mode and orientation fields outlive clear().
 */
package com.transsion.remote;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.android.launcher3.Launcher;
import com.transsion.remote.launcher.WorkspaceHelper;
import com.transsion.remote.utils.KolunRemoteLog;
import com.transsion.remote.view.SuperRemoteViews;
import com.transsion.remote.view.interaction.KolunQuickstepInteractionHandler;

import java.util.Locale;

@RequiresApi(api = Build.VERSION_CODES.Q)
public class LauncherApplication implements ComponentCallbacks, ActivityLifecycleOwner.LiveLifecycle {
    private static final String TAG = "LauncherApplication";
    /**
     * Volatile so the unlocked null check in getInstance sees a fully constructed instance;
     * clear() resets it to null.
     */
    private static volatile LauncherApplication sLauncherApplication;
    private Context mContext;
    private Launcher mLauncher;
    private boolean isEnableRefreshUI = true;
    private ActivityLifecycleOwner mLifecycleOwner = new ActivityLifecycleOwner(this);
    /**
     * Last seen Configuration.uiMode; it starts at -10 until onCreate copies the real value, and
     * any differing value in onConfigurationChanged triggers clear().
     */
    public static int sUiMode = -10;
    public static Locale lastLocal;
    public static int lastOrientation;

    //==========================================全局匹配屏幕变化============================================================//
    public interface Iapplication {
        void onLanguageChange();

        void onUiModeChange();

        void onScreenConfigChange();
    }

    private LauncherApplication() {
    }

    public static void attachContext(Context context) {
        // isAttached is false for a new instance and for one created after clear(), so onCreate
        // and its callback registration run once per instance.
        if (!LauncherApplication.getInstance().isAttached()) {
            LauncherApplication.getInstance().mContext = context.getApplicationContext();
            LauncherApplication.getInstance().onCreate(context);
        }
    }

    /**
     * Unregisters both callbacks before removeLauncher nulls the launcher, since getLauncher() is
     * needed to reach them; afterwards getInstance returns a new, unattached instance.
     */
    public static synchronized void clear() {
        KolunRemoteLog.e(TAG, "clear");
        if (null != sLauncherApplication) {
            if (sLauncherApplication.getLauncher() != null) {
                sLauncherApplication.getLauncher().unregisterComponentCallbacks(sLauncherApplication); // 注销
                if (sLauncherApplication.mLifecycleOwner != null) {
                    sLauncherApplication.getLauncher().unregisterActivityLifecycleCallbacks(sLauncherApplication.mLifecycleOwner); // 注销
                }
            }
            sLauncherApplication.removeLauncher();
            sLauncherApplication.mLifecycleOwner = null;
            sLauncherApplication.mContext = null;
            sLauncherApplication = null;
        }
    }

    public static LauncherApplication getInstance() {
        if (null == sLauncherApplication) {
            synchronized (LauncherApplication.class) {
                if (null == sLauncherApplication) {
                    sLauncherApplication = new LauncherApplication();
                }
            }
        }
        return sLauncherApplication;
    }

    /**
     * If the configuration has no locales, lastLocal keeps its earlier value, possibly null; a
     * null lastLocal makes the first locale seen in onConfigurationChanged count as a change,
     * because Locale.equals(null) is false.
     */
    private void onCreate(Context context) {
        KolunRemoteLog.i(TAG, "LauncherApplication Created==");
        Launcher launcher = Launcher.getLauncher(context);
        registerActivity(launcher);

        SuperRemoteViews.registerSuperInteractionHandler(KolunQuickstepInteractionHandler.getInstance());
        Configuration configuration = context.getResources().getConfiguration();
        LocaleList locales = configuration.getLocales();
        if (!locales.isEmpty()) {
            lastLocal = locales.get(0);
        }
        sUiMode = configuration.uiMode;

    }

    private void registerActivity(Launcher launcher) {
        this.mLauncher = launcher;
        mLauncher.registerComponentCallbacks(this); // 注册
        mLauncher.registerActivityLifecycleCallbacks(mLifecycleOwner);
        WorkspaceHelper.createLauncherPageChangeProxy(mLauncher.getWorkspace());
    }

    public Launcher getLauncher() {
        return this.mLauncher;
    }

    public boolean isAttached() {
        return mContext != null && mLifecycleOwner != null;
    }

    public void removeLauncher() {
        this.mLauncher = null;
    }

    public boolean isEnableRefreshUI() {
        return this.isEnableRefreshUI;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        KolunRemoteLog.i(TAG, "LauncherApplication onConfigurationChanged==");
        // Orientation is only logged and recorded; unlike locale and UI mode it never triggers
        // clear().
        if (lastOrientation != newConfig.orientation) {
            KolunRemoteLog.i(TAG, "LauncherApplication onConfigurationChanged1==");
        }
        lastOrientation = newConfig.orientation;
        // 监听语言变化
        LocaleList locales = newConfig.getLocales();
        if (locales.size() > 0) {
            Locale locale = locales.get(0);
            // Example: switching from en_US to fr_FR clears the singleton, while an event with the
            // same first locale leaves it attached; lastLocal is updated either way.
            if (!locale.equals(lastLocal)) {
                clear();
                KolunRemoteLog.i(TAG, "LauncherApplication onConfigurationChanged2==");
            }
            lastLocal = locale;
        }
        int uiMode = newConfig.uiMode;

        if (sUiMode != uiMode) {
            sUiMode = uiMode;
            clear();
            KolunRemoteLog.i(TAG, "LauncherApplication onConfigurationChanged3==");
        }
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onDestroyed(Activity activity) {
        clear();
    }

    @Override
    public void onStart(Activity activity) {
        // isEnableRefreshUI is true while the activity is started and false after onStop.
        this.isEnableRefreshUI = true;
    }

    @Override
    public void onStop(Activity activity) {
        this.isEnableRefreshUI = false;
    }
}

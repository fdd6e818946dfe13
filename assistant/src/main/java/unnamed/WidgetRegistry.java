package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.PackageChangeEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The installed apps that may be picked for the app widgets and app pickers: every app with a
 * launcher entry except this one. refresh loads them in the background, tells the load listener
 * and then, sorted by name, the sorted listeners. Package changes reach the change listeners.
 */
public class WidgetRegistry {
    private static final String TAG = "WidgetRegistry";

    public interface AppChangeListener {
        void onAppChange(String packageName, String action);
    }

    public interface AppLoadListener {
        void onAppLoadComplete(List<AppInfo> appInfoList);
    }

    public interface AppSortedListener {
        void onAppSorted(List<AppInfo> applications);
    }

    private static final class InstanceHolder {
        private static final WidgetRegistry INSTANCE = new WidgetRegistry();
    }

    private final List<AppChangeListener> mChangeListeners = new CopyOnWriteArrayList<>();
    private final List<AppSortedListener> mSortedListeners = new CopyOnWriteArrayList<>();
    private volatile AppLoadListener mLoadListener;
    private volatile List<AppInfo> mAppList = new ArrayList<>();

    private WidgetRegistry() {
        EventBus.getDefault().register(this);
    }

    public static WidgetRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** An app installed, removed or changed: the change listeners are told its name and action. */
    public final void onBusEvent(PackageChangeEvent event) {
        for (AppChangeListener listener : mChangeListeners) {
            listener.onAppChange(event.getPackageName(), event.getActionType());
        }
    }

    public void setAppLoadListener(AppLoadListener listener) {
        mLoadListener = listener;
    }

    public void addAppChangeListener(AppChangeListener listener) {
        mChangeListeners.add(listener);
    }

    public void addAppSortedListener(AppSortedListener listener) {
        mSortedListeners.add(listener);
    }

    /** The apps of the last load, sorted by name. */
    public List<AppInfo> getAppList() {
        return mAppList;
    }

    /** Reloads the apps on the AlarmController thread. */
    public void refresh() {
        AlarmController.getInstance().getHandler().post(this::load);
    }

    private void load() {
        Context context = ContextHolder.getContext();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            PackageInfo packageInfo = getPackageInfo(context, packageName);
            AppInfo appInfo = packageInfo == null ? null : createAppInfo(packageInfo);
            if (appInfo != null && !packageName.equals(context.getPackageName()) && !apps.contains(appInfo)) {
                apps.add(appInfo);
            }
        }
        Logger.d(TAG, "load " + apps.size() + " apps");
        AppLoadListener loadListener = mLoadListener;
        if (loadListener != null) {
            loadListener.onAppLoadComplete(new ArrayList<>(apps));
        }
        Collections.sort(apps);
        mAppList = apps;
        for (AppSortedListener listener : mSortedListeners) {
            listener.onAppSorted(new ArrayList<>(apps));
        }
    }

    /** True for an installed app other than this one that has a launcher entry. */
    public static boolean isAppSupported(String packageName, Context context) {
        if (packageName == null || packageName.equals(context.getPackageName())) {
            return false;
        }
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /** Null when the package is not installed. */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Null for a package without application info. */
    public static AppInfo createAppInfo(PackageInfo packageInfo) {
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            return null;
        }
        PackageManager pm = ContextHolder.getContext().getPackageManager();
        String name = String.valueOf(packageInfo.applicationInfo.loadLabel(pm));
        return new AppInfo(packageInfo.packageName, name, packageInfo.versionName);
    }
}

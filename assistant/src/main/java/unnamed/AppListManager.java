package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.OcrAppChangeEvent;
import com.transsion.kolun.assistant.common.components.event.OcrAppLoadCompleteEvent;
import com.transsion.kolun.assistant.common.components.event.PackageChangeEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The apps smart recognition may work in: every app with a launcher entry except this one, each
 * checked when it is in the stored set of supported packages. Until a set is stored, every app is
 * supported. The list is loaded again when an app is installed or removed.
 */
public class AppListManager {
    private static final String TAG = "AppListManager";
    private static final String KEY_SUPPORT_PKG_NAMES = "support_app_pkgnames";
    private static final AppListManager INSTANCE = new AppListManager();
    private volatile List<AppInfo> appList = new ArrayList<>();

    private AppListManager() {
        EventBus.getDefault().register(this);
    }

    public static AppListManager getInstance() {
        return INSTANCE;
    }

    /** An app installed, removed or changed: the apps are loaded again and the change reported. */
    public final void onBusEvent(PackageChangeEvent event) {
        loadAppList();
        EventBus.getDefault().post(new OcrAppChangeEvent());
    }

    /**
     * The apps of the last load, sorted by name; empty before the first load.
     */
    public List<AppInfo> getAppList() {
        return new ArrayList<>(appList);
    }

    /**
     * The stored supported packages, or every loaded app when none are stored.
     */
    public HashSet<String> getSupportPkgNames() {
        Set<String> all = new HashSet<>();
        for (AppInfo appInfo : appList) {
            all.add(appInfo.getPackageName());
        }
        return new HashSet<>(SettingsStore.getObject(KEY_SUPPORT_PKG_NAMES, all));
    }

    /**
     * Loads the apps on the calling thread and reports the end of the load on the event bus.
     */
    public void loadAppList() {
        Context context = ContextHolder.getContext();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            AppInfo appInfo = WidgetRegistry.createAppInfo(WidgetRegistry.getPackageInfo(context, packageName));
            if (appInfo != null && !packageName.equals(context.getPackageName()) && !apps.contains(appInfo)) {
                apps.add(appInfo);
            }
        }
        Collections.sort(apps);
        appList = apps;
        Set<String> supported = getSupportPkgNames();
        for (AppInfo appInfo : apps) {
            appInfo.setChecked(supported.contains(appInfo.getPackageName()));
        }
        Logger.d(TAG, "loadAppList:" + apps.size() + " apps, " + supported.size() + " supported");
        EventBus.getDefault().post(new OcrAppLoadCompleteEvent());
    }
}

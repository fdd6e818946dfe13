/*
 * Suggests the apps used most this past week: it reads the usage totals for that window, drops
 * unsuitable packages, orders the rest by foreground time and wraps the top ones as JSON items in
 * an AppWidgetInfo. Both public methods share suggest; they differ only in the filter and the tag
 * each item carries.
 */
package unnamed;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app suggestions of the app widget worked out on the device: the launchable apps the user
 * kept longest in the foreground over the last week, most used first, at most 8 (the widget's
 * size). The headphone variant keeps the audio apps only.
 */
public class WidgetAppHelper {
    private static final String TAG = "WidgetAppHelper";
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, one week back from now.
     */
    private static final long USAGE_WINDOW_MILLIS = 7L * 24 * 60 * 60 * 1000;
    private static final int MAX_APPS = 8;
    private static volatile WidgetAppHelper sInstance;

    private final Context context;

    private WidgetAppHelper(Context context) {
        this.context = context;
    }

    public static WidgetAppHelper get(Context context) {
        if (sInstance == null) {
            synchronized (WidgetAppHelper.class) {
                if (sInstance == null) {
                    // The application context is kept when there is one; the context passed to any
                    // later call is ignored.
                    sInstance = new WidgetAppHelper(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }

    /**
     * exceptPkgs are never suggested; null when no app was used
     */
    public AppWidgetInfo getWidgetAppInfo(ArrayList<String> exceptPkgs) {
        return suggest(exceptPkgs, false, "usage");
    }

    public AppWidgetInfo getWidgetAppInfoByHeadPhone() {
        return suggest(null, true, "headset");
    }

    private AppWidgetInfo suggest(List<String> exceptPkgs, boolean audioOnly, String tag) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // Returns no suggestion when the usage stats service is unavailable.
        if (usageStatsManager == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        // The stats come merged per package into one map keyed by package name, so each package
        // appears at most once.
        Map<String, UsageStats> usage = usageStatsManager.queryAndAggregateUsageStats(now - USAGE_WINDOW_MILLIS, now);
        List<UsageStats> used = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        for (UsageStats stats : usage.values()) {
            String packageName = stats.getPackageName();
            // A package is skipped if it had no foreground time, is in exceptPkgs, has no launch
            // intent, or, in audio mode, is not an audio app.
            if (stats.getTotalTimeInForeground() <= 0 || (exceptPkgs != null && exceptPkgs.contains(packageName))
                    || packageManager.getLaunchIntentForPackage(packageName) == null
                    || (audioOnly && !isAudioApp(packageManager, packageName))) {
                continue;
            }
            used.add(stats);
        }
        if (used.isEmpty()) {
            return null;
        }
        // second is compared before first, so the order is longest foreground time first.
        used.sort((first, second) -> Long.compare(second.getTotalTimeInForeground(), first.getTotalTimeInForeground()));
        JSONArray items = new JSONArray();
        try {
            for (UsageStats stats : used.subList(0, Math.min(MAX_APPS, used.size()))) {
                // score is whole minutes, rounded down by integer division: 150,000 ms gives 2,
                // and under 60,000 ms gives 0.
                items.put(new JSONObject().put("packageName", stats.getPackageName())
                        .put("score", (int) (stats.getTotalTimeInForeground() / 60000)).put("tag", tag));
            }
            return AppWidgetInfo.fromJson(new JSONObject().put("items", items));
        } catch (JSONException e) {
            Logger.w(TAG, "suggestion not built: " + e);
            return null;
        }
    }

    private static boolean isAudioApp(PackageManager packageManager, String packageName) {
        try {
            // A package that is no longer installed counts as not audio.
            return packageManager.getApplicationInfo(packageName, 0).category == ApplicationInfo.CATEGORY_AUDIO;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

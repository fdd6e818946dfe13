package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads beans that installed apps declare in their manifests: each activity whose meta-data holds
 * the key with JSON text (one object or an array) gives the beans of that activity.
 */
public final class ManifestMetaReader {
    private static final String TAG = "ManifestMetaReader";

    private ManifestMetaReader() {
    }

    /**
     * componentType names the kind of component read; activities are the only kind declared this
     * way. Text that is no JSON of the bean's shape is skipped.
     */
    public static <T> Map<ComponentName, List<T>> readMetaData(Class<?> componentType, Context context,
                                                            String key, Class<T> beanClass) {
        Map<ComponentName, List<T>> result = new HashMap<>();
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
        for (PackageInfo packageInfo : packages) {
            if (packageInfo.activities == null) {
                continue;
            }
            for (ActivityInfo activityInfo : packageInfo.activities) {
                Bundle metaData = activityInfo.metaData;
                String text = metaData == null ? null : metaData.getString(key);
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                try {
                    List<T> beans = text.trim().startsWith("[")
                            ? JsonUtils.parseArray(text, beanClass)
                            : new ArrayList<>(java.util.Collections.singletonList(JsonUtils.parseObject(text, beanClass)));
                    result.put(new ComponentName(activityInfo.packageName, activityInfo.name), beans);
                } catch (RuntimeException e) {
                    Logger.warn(TAG, "bad " + key + " in " + activityInfo.name + ": " + e);
                }
            }
        }
        return result;
    }
}

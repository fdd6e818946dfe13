package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Resource lookups by name in another app's package, for cards whose texts and images come from
 * that app.
 */
public final class ResourceIds {
    private static final String TAG = "ResourceIds";

    private ResourceIds() {
    }

    /**
     * The given context itself when the package is this app's, null when it is not installed.
     */
    public static Context createPackageContext(Context context, String packageName) {
        if (packageName == null || packageName.equals(context.getPackageName())) {
            return context;
        }
        try {
            return context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(TAG, "createPackageContext " + packageName + ": " + e);
            return null;
        }
    }

    /**
     * 0 when the context is null or the package has no such resource.
     */
    public static int getIdentifier(Context context, String name, String type) {
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDrawableIdentifier(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getDrawableId(Context context, String name) {
        return getDrawableIdentifier(context, name);
    }

    public static int getResourceId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }
}

package unnamed;

import com.transsion.kolun.assistant.cardtemplate.control.TemplateController;

/**
 * The caller check of the template binders, and the key that identifies one client.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    /** The same rule as the bridge's caller check: the package must own the uid and be allowed. */
    public static boolean isPermitted(int uid, String packageName, String processName) {
        return packageName != null && TemplateController.isInitialized()
                && TemplateController.getInstance().checkPermission(packageName, uid);
    }

    public static String buildKey(int uid, String packageName) {
        return uid + ":" + packageName;
    }
}

/*
 * Checks a permission against this app's own process through Context.checkSelfPermission; any
 * result other than granted gives false.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether this app holds a permission.
 */
public final class PermissionChecker {
    private PermissionChecker() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}

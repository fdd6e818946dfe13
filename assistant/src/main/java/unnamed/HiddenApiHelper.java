/*
 * Returns the result of the static ActivityThread.isSystem method, called through reflection. The
 * class and Method are looked up once and cached in static fields. A missing class or method, or a
 * failed invocation, is logged and reported as false.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HiddenApiHelper {

    public static Class<?> activityThreadClass = null;

    public static Method isSystemMethod = null;

    public static boolean isSystemApp() {
        try {
            if (activityThreadClass == null) {
                activityThreadClass = Class.forName("android.app.ActivityThread");
            }

            if (isSystemMethod == null) {
                isSystemMethod = activityThreadClass.getDeclaredMethod("isSystem");
                isSystemMethod.setAccessible(true);
            }

            // The null receiver works because isSystem is invoked as a static method.
            return (Boolean) isSystemMethod.invoke(null);
        } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException | InvocationTargetException e) {
            Logger.warn("AndroidHiddenApi", "Warning : invoke ActivityThread.isSystem, " + e);
        }

        return false;
    }
}

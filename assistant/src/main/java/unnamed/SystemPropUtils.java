/*
 * Thin wrappers over android.os.SystemProperties: each returns def when the key is unset, and
 * getProperty does the same lookup as get.
 */
package unnamed;

import android.os.SystemProperties;

/**
 * Reads system properties.
 */
public class SystemPropUtils {

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static String getProperty(String key, String def) {
        return get(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }
}

package unnamed;

import android.util.Log;

/**
 * Whether this build logs and dumps its debug output: on a debuggable system ("ro.debuggable")
 * or when the "KolunAssistant" log tag is set to debug.
 */
public class DebugConfig {

    public static final boolean DEBUG = SystemPropUtils.getBoolean("ro.debuggable", false)
            || Log.isLoggable("KolunAssistant", Log.DEBUG);

    public static final boolean ENABLED = DEBUG;

    public static final boolean IS_DEBUG = DEBUG;

    public static final boolean debuggable = DEBUG;

    public static final boolean enabled = DEBUG;

    /**
     * A root shell build ("ro.secure" 0) lets the debug shell commands change state.
     */
    public static final boolean isRoot = !SystemPropUtils.getBoolean("ro.secure", true);

    public static boolean isEnabled(String tag) {
        return DEBUG || Log.isLoggable(tag, Log.DEBUG);
    }
}

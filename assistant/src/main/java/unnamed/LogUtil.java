package unnamed;

import android.util.Log;

/**
 * Logger with the debug switches: a tag logs at debug level when its log property allows it or
 * the build is debuggable.
 */
public class LogUtil extends Logger {

    public static boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public static boolean isDebuggable(String tag) {
        return DebugConfig.DEBUG || isLoggable(tag);
    }

    public static boolean isAssistantDebuggable() {
        return DebugOverrides.isAssistantDebuggable();
    }
}

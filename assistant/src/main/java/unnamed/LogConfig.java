package unnamed;

import android.util.Log;

/**
 * The lowest level that Logger's *WithConfig calls let through: debug and verbose lines only on a
 * debuggable build.
 */
public class LogConfig {

    private static final LogConfig INSTANCE = new LogConfig();

    public static LogConfig get() {
        return INSTANCE;
    }

    public boolean isLoggable(int level) {
        return level >= Log.INFO || DebugConfig.DEBUG;
    }
}

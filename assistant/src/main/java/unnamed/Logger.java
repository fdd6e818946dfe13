/*
 * Static logging helpers. The single-letter methods v, d, i and w, and the e overloads, are the
 * only ones that call android.util.Log; every other method forwards to one of them under another
 * name. The variants that take a boolean first log only when that flag is true. The *WithConfig
 * variants ask a LogConfig about the level first.
 */
package unnamed;

import android.util.Log;

/**
 * The app's logger over android.util.Log. Every level takes a tag and a message, the error and
 * warning levels also a throwable. The other logger names of the app (LogUtil,
 * LogUtils and AssistantLog) are this logger.
 */
public class Logger {

    /**
     * The tag used by the one-argument log and error calls.
     */
    private static final String DEFAULT_TAG = "KolunAssistant";

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text null, so a null msg is logged as that
        // text rather than passed on to Log.
        Log.v(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void p(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void print(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        w(tag, msg, tr);
    }

    public static void warnWithCause(String tag, String msg, Throwable tr) {
        w(tag, msg, tr);
    }

    /**
     * notice logs at info level, not at warning level.
     */
    public static void notice(String tag, String msg) {
        i(tag, msg);
    }

    public static void warning(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void error(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    /**
     * logException and logThrowable are plain error-level logs. Without a throwable, only the
     * message is written.
     */
    public static void logException(String tag, String msg) {
        e(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void logThrowable(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        w(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    /**
     * The caller builds the message string before this check, so a false flag saves only the log
     * call, not the string work.
     */
    public static void debugIf(boolean enabled, String tag, String msg) {
        if (enabled) {
            d(tag, msg);
        }
    }

    public static void debug(boolean enabled, String tag, String msg) {
        debugIf(enabled, tag, msg);
    }

    public static void log(boolean enabled, String tag, String msg) {
        debugIf(enabled, tag, msg);
    }

    public static void info(boolean enabled, String tag, String msg) {
        infoIf(enabled, tag, msg);
    }

    public static void warn(boolean enabled, String tag, String msg) {
        if (enabled) {
            w(tag, msg);
        }
    }

    public static void dIf(boolean enabled, String tag, String msg) {
        debugIf(enabled, tag, msg);
    }

    public static void infoIf(boolean enabled, String tag, String msg) {
        if (enabled) {
            i(tag, msg);
        }
    }

    /**
     * Logs at the level only when the config lets it through.
     */
    public static void verboseWithConfig(LogConfig config, String tag, String msg) {
        // With the LogConfig shown, verbose passes only when DebugConfig.DEBUG is set, because
        // VERBOSE (2) is below INFO (4). The same holds for debug (3) in debugWithConfig.
        if (config.isLoggable(Log.VERBOSE)) {
            v(tag, msg);
        }
    }

    public static void debugWithConfig(LogConfig config, String tag, String msg) {
        if (config.isLoggable(Log.DEBUG)) {
            d(tag, msg);
        }
    }

    /**
     * INFO is never below INFO, so with the LogConfig shown this always logs. Only a config whose
     * isLoggable refuses INFO would stop it.
     */
    public static void infoWithConfig(LogConfig config, String tag, String msg) {
        if (config.isLoggable(Log.INFO)) {
            i(tag, msg);
        }
    }
}

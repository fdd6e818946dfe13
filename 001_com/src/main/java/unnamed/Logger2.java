package unnamed;

/**
 * Logging sink; the error and warning variants also carry a throwable.
 */
public interface Logger2 {
    void logError(String message, Throwable throwable);
    void logInfo(String message);
    void logWarning(String message, Throwable throwable);
    void logDebug(String message);

    // The app calls this name as a static logger too: the statics below are Logger's.

    static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    static void debugIf(boolean enabled, String tag, String msg) {
        Logger.debugIf(enabled, tag, msg);
    }

    static void verbose(String tag, String msg) {
        Logger.verbose(tag, msg);
    }

    static void i(String tag, String msg) {
        Logger.i(tag, msg);
    }

    static void info(String tag, String msg) {
        Logger.info(tag, msg);
    }

    static void infoIf(boolean enabled, String tag, String msg) {
        Logger.infoIf(enabled, tag, msg);
    }

    static void notice(String tag, String msg) {
        Logger.notice(tag, msg);
    }

    static void log(String tag, String msg) {
        Logger.log(tag, msg);
    }

    static void warn(String tag, String msg) {
        Logger.warn(tag, msg);
    }

    static void warn(String tag, String msg, Throwable throwable) {
        Logger.warn(tag, msg, throwable);
    }

    static void warnWithCause(String tag, String msg, Throwable throwable) {
        Logger.warnWithCause(tag, msg, throwable);
    }

    static void error(String tag, String msg) {
        Logger.error(tag, msg);
    }

    static void error(String tag, String msg, Throwable throwable) {
        Logger.error(tag, msg, throwable);
    }

    static void logException(String tag, String msg, Throwable throwable) {
        Logger.logException(tag, msg, throwable);
    }
}

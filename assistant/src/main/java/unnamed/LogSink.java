/*
 * Receives log messages at four levels, with a throwable for errors and warnings.
 */
package unnamed;

public interface LogSink {
    void logError(String message, Throwable throwable);
    void logInfo(String message);
    void logWarning(String message, Throwable throwable);
    void logDebug(String message);
}

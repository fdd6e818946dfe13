/*
 * Callback for timestamped start, stop and string-carrying event notifications.
 */
package unnamed;

public interface TimedEventListener {
    void onStart(long timestamp);

    void onEvent(long timestamp, String data);

    void onStop(long nowTimestamp);
}

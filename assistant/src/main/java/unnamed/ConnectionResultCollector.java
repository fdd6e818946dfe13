package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;

import java.util.Map;
import java.util.Set;

public final class ConnectionResultCollector {
    public KeyedMap<ConnectionKey<?>, ConnectionResult> results;
    public KeyedMap<ConnectionKey<?>, String> messages;
    public ResultHolder<Map<ConnectionKey<?>, String>> callback;
    /**
     * pendingCount must equal the number of expected results before the first call. The callback
     * fires only when it reaches exactly zero.
     */
    public int pendingCount;
    public boolean hasFailure;

    /**
     * Records the connection result and message for the given key. Once all
     * pending results have arrived, the callback receives either an
     * {@link AvailabilityException} or the collected messages.
     *
     * @param key                the connection key that identifies the connection
     * @param connectionResult   the result of the connection attempt
     * @param message            a message associated with the result
     */
    public final void onResult(ConnectionKey<?> key, ConnectionResult connectionResult, String message) {
        // A repeated key overwrites its earlier entry but still lowers pendingCount.
        results.put(key, connectionResult);
        messages.put(key, message);
        pendingCount--;

        // A single result failing this check makes the whole batch fail, even if every other
        // result succeeds.
        if (!connectionResult.D0()) {
            hasFailure = true;
        }
        if (pendingCount == 0) {
            if (hasFailure) {
                AvailabilityException exception = new AvailabilityException(results);
                callback.setException(exception);
                return;
            }

            callback.setResult(messages);
        }
    }

    public final Set<ConnectionKey<?>> getKeys() {
        return results.keySet();
    }
}

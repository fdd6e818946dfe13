/*
 * Stand-in for the vendor's usage-tracking SDK event (its real library is not served): send()
 * logs the event, its tracker id and its parameters under the tag "TrackingSdk", or logs that it
 * dropped the event when the SDK is not set up or is switched off.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

public class TrackingEvent {

    private final String name;

    private final int tid;

    private Bundle params = new Bundle();

    public TrackingEvent(String name, int tid) {
        this.name = name;
        this.tid = tid;
    }

    public TrackingEvent withBundle(Bundle params, Bundle extras) {
        if (params != null) {
            this.params.putAll(params);
        }
        if (extras != null) {
            this.params.putAll(extras);
        }
        return this;
    }

    public void send() {
        StringBuilder text = new StringBuilder();
        for (String key : params.keySet()) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(key).append('=').append(params.get(key));
        }
        if (!ServiceScheduler.isInitialized() || !ServiceScheduler.isEnabled()) {
            Log.i(ServiceScheduler.TAG, "dropped event=" + name + " tid=" + tid
                    + (ServiceScheduler.isInitialized() ? " (disabled)" : " (not initialized)"));
            return;
        }
        Log.i(ServiceScheduler.TAG, "event=" + name + " tid=" + tid + " params={" + text + "}");
    }
}

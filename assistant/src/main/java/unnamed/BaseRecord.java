package unnamed;

import android.os.Bundle;

/**
 * Base of the app's event trackers: record hands one event with its parameters to the tracking
 * SDK under the app's tracker id.
 */
public abstract class BaseRecord {

    /**
     * The app's tracker id, the same one that CardTemplateTracker passes to the SDK.
     */
    public static final int TRACKER_ID = 7669;

    public void record(Bundle params, String event) {
        new TrackingEvent(event, TRACKER_ID).withBundle(params, null).send();
    }

    public void record(String event, String key, String value) {
        final Bundle params = new Bundle();
        params.putString(key, value);
        record(params, event);
    }
}

package unnamed;

import android.os.Bundle;

/**
 * The app's usage tracker under the name that the screen recognition settings use; it is
 * EventTracker's.
 */
public class TrackerHelper extends EventTracker {

    public static void reportEvent(String event, Bundle params) {
        AnalyticsManager.getInstance().getService(EventTracker.class).record(params, event);
    }

    public static void reportEvent(String event, String key, String value) {
        track(event, key, value);
    }
}

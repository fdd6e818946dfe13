/*
 * Configures and toggles the tracking SDK through ServiceScheduler, and offers static track entry
 * points that pass events to the record methods inherited from BaseRecord.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * The app's own usage tracker: sets up the tracking SDK and records the screens' events.
 */
public class EventTracker extends BaseRecord {

    public static final String TAG = "EventTracker";

    public void init(Context context, String appKey, boolean debug) {
        Logger.info(TAG, "init track");
        ServiceScheduler.initSdk(context, appKey, TRACKER_ID, false, false);
        // The one debug flag sets both the SDK's debug mode and its logging.
        ServiceScheduler.setDebugMode(debug);
        ServiceScheduler.setLogEnabled(debug);
    }

    public void setEnabled(boolean enabled) {
        Logger.info(TAG, "enable track " + enabled);
        ServiceScheduler.setEnabled(enabled);
    }

    /**
     * Each static overload looks up the EventTracker registered with AnalyticsManager on every
     * call, so callers need no instance.
     */
    public static void track(String event, String key, String value) {
        AnalyticsManager.getInstance().getService(EventTracker.class).record(event, key, value);
    }

    public static void track(String event) {
        // A new empty Bundle is passed, so record gets a bundle even for an event without
        // parameters.
        AnalyticsManager.getInstance().getService(EventTracker.class).record(new Bundle(), event);
    }

    public static void track(String event, Bundle params) {
        AnalyticsManager.getInstance().getService(EventTracker.class).record(params, event);
    }
}

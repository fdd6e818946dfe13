package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * Tracker of the card templates and the desktop AI scenes (CardTemplateTracker). init, setEnabled
 * and record are the names that the application and the screens call.
 */
public interface DeskAiSceneTracker {

    void setTrackingEnabled(boolean status);

    void initTracking(Context context, String appKey, boolean debug);

    void trackEvent(String eventName);

    void trackEventWithBundle(String eventName, Bundle eventBundle);

    default void init(Context context, String appKey, boolean debug) {
        initTracking(context, appKey, debug);
    }

    default void setEnabled(boolean enabled) {
        setTrackingEnabled(enabled);
    }

    default void track(String eventName) {
        trackEvent(eventName);
    }

    default void track(String eventName, Bundle eventBundle) {
        trackEventWithBundle(eventName, eventBundle);
    }

    default void record(String eventName) {
        trackEvent(eventName);
    }
}

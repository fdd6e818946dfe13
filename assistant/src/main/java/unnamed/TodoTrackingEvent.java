package unnamed;

import android.os.Bundle;

/**
 * Tracker of the to-do card's clicks.
 */
public class TodoTrackingEvent extends BaseRecord {

    public void track(String event) {
        record(new Bundle(), event);
    }
}

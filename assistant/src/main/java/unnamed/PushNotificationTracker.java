/*
 * Sends analytics events through BaseRecord.record, passing the parameter bundle first and the
 * action name second. The shown and clicked notification events map to fixed action names, with
 * the notification name stored under the key "name". track sends an empty bundle.
 */
package unnamed;

import android.os.Bundle;

public class PushNotificationTracker extends BaseRecord implements CardClickEvent {
    @Override
    public void trackWithParam(String action, final String key,final String value){
        final Bundle params = new Bundle();
        params.putString(key, value);
        record(params, action);
    }

    @Override
    public void track(String action) {
        record(new Bundle(), action);
    }

    @Override
    public void trackWithBundle(String action, Bundle bundle) {
        // The caller's bundle is passed on as is, not copied.
        record(bundle, action);
    }

    @Override
    public void onNotificationShown(String name) {
        trackWithParam("sa_push_notification_show", "name", name);
    }

    @Override
    public void onNotificationClicked(String name){
        trackWithParam("sa_push_notification_cl", "name", name);
    }

}

package unnamed;

import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 * Stand-in for the always-on-display / outer-screen display service (found through
 * ServiceLocator): keeps the views each widget asked to show, keyed by display type and widget,
 * drops them on delete, and counts update requests.
 */
public class AodDisplayChannel {
    private final Map<String, RemoteViews> mShown = new LinkedHashMap<>();
    private int mUpdateRequests;

    private static String key(Bundle bundle) {
        return bundle.getInt("displayType") + "/" + bundle.getInt("widgetType") + "/" + bundle.getString("widgetId", "");
    }

    public synchronized boolean display(RemoteViews remoteViews, Bundle bundle) {
        if (remoteViews == null || bundle == null) {
            return false;
        }
        mShown.put(key(bundle), remoteViews);
        return true;
    }

    public synchronized boolean delete(Bundle bundle) {
        return bundle != null && mShown.remove(key(bundle)) != null;
    }

    public synchronized void requestUpdate(int type) {
        mUpdateRequests++;
    }

    public synchronized Map<String, RemoteViews> getShown() {
        return new LinkedHashMap<>(mShown);
    }

    public synchronized int getUpdateRequests() {
        return mUpdateRequests;
    }
}

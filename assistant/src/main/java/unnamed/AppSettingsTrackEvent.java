/*
 * Builds a Bundle for each widget or settings event and hands it to BaseRecord.record under the
 * event name. Most methods are aliases: the ones taking an event name end in track or record, and
 * the widget click variants all end in trackWidgetClick.
 */
package unnamed;

import android.os.Bundle;

/**
 * Tracker of the smart widgets and their settings. A widget event is recorded under the widget's
 * name with its type and the clicked area ("whole", a hot button…); the widgets call it under
 * several names.
 */
public class AppSettingsTrackEvent extends BaseRecord {

    public static final String KEY_TYPE = "type";
    public static final String KEY_AREA = "area";
    public static final String KEY_SIZE = "size";
    public static final String KEY_NEW = "new";

    public void track(String event) {
        record(new Bundle(), event);
    }

    public void track(String event, Bundle params) {
        // A null params is replaced by an empty Bundle, so record always gets one.
        record(params == null ? new Bundle() : params, event);
    }

    public void track(Bundle params, String event) {
        track(event, params);
    }

    public void trackEvent(String event) {
        track(event);
    }

    public void trackEvent(String event, Bundle params) {
        track(event, params);
    }

    /**
     * The event goes out with a single string parameter, key=value.
     */
    public void trackEvent(String event, String key, String value) {
        record(event, key, value);
    }

    public void trackParam(String event, String key, String value) {
        record(event, key, value);
    }

    public void trackWithParam(String event, String key, String value) {
        record(event, key, value);
    }

    public void trackWidgetClick(String widgetName, int widgetType, String area, Bundle extras) {
        // extras is copied so the type and area keys are not written into the caller's bundle;
        // they replace any same-named keys the copy already has.
        Bundle params = extras == null ? new Bundle() : new Bundle(extras);
        params.putInt(KEY_TYPE, widgetType);
        params.putString(KEY_AREA, area);
        record(params, widgetName);
    }

    public void trackClick(String widgetName, int widgetType, String area, Bundle extras) {
        trackWidgetClick(widgetName, widgetType, area, extras);
    }

    public void trackEvent(String widgetName, int widgetType, String area, Bundle extras) {
        trackWidgetClick(widgetName, widgetType, area, extras);
    }

    public void trackWidgetEvent(String widgetName, int widgetType, String area, Bundle extras) {
        trackWidgetClick(widgetName, widgetType, area, extras);
    }

    public void trackEventWithSize(String widgetName, int widgetType, String area, Bundle extras) {
        trackWidgetClick(widgetName, widgetType, area, extras);
    }

    public void send(String widgetName, int widgetType, String area, Bundle extras) {
        trackWidgetClick(widgetName, widgetType, area, extras);
    }

    /**
     * For example, trackWidgetShown("w", 2, true, 4) records event "w" with type=2, size=4 and
     * new=true.
     */
    public void trackWidgetShown(String widgetName, int widgetType, boolean isNewInstance, int widgetSize) {
        Bundle params = new Bundle();
        params.putInt(KEY_TYPE, widgetType);
        params.putInt(KEY_SIZE, widgetSize);
        params.putBoolean(KEY_NEW, isNewInstance);
        record(params, widgetName);
    }
}

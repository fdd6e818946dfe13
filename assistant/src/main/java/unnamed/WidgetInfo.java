package unnamed;

import android.os.Bundle;

/**
 * Widget data that another app hands to WidgetService.updateWidgetInfo: the widget type it is for
 * and the bundle the widget reads its data from ("extraInfo", "expireTime", ...).
 */
public class WidgetInfo {
    private final int widgetType;
    private final Bundle data;
    private final long expireTime;

    public WidgetInfo(int widgetType, Bundle data, long expireTime) {
        this.widgetType = widgetType;
        this.data = data;
        this.expireTime = expireTime;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public Bundle getData() {
        return data;
    }

    /**
     * Data whose expireTime (epoch millis) has passed is not shown any more; 0 never expires.
     */
    public boolean shouldUpdate() {
        return expireTime == 0 || expireTime > System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "WidgetInfo{widgetType=" + widgetType + ", expireTime=" + expireTime + ", data=" + data + "}";
    }
}

package unnamed;

import android.os.Bundle;

/**
 * Reads a WidgetInfo from the bundle of an updateWidgetInfo request. Numbers may come as numbers or
 * as their text (requests built from JSON); a missing or unreadable widgetType gives -1.
 */
public final class WidgetInfoParser {
    private WidgetInfoParser() {
    }

    public static WidgetInfo parse(Bundle bundle) {
        if (bundle == null) {
            return new WidgetInfo(-1, null, 0);
        }
        return new WidgetInfo((int) readLong(bundle, "widgetType", -1), bundle, readLong(bundle, "expireTime", 0));
    }

    private static long readLong(Bundle bundle, String key, long defaultValue) {
        Object value = bundle.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
}

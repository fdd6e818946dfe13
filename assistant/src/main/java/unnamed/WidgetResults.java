package unnamed;

import android.os.Bundle;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;

/**
 * The answers of WidgetService.updateWidgetInfo: "code" (0 accepted, 1 rejected because the
 * device shows no such widgets, -1 no valid widgetType), the widgetType and a message.
 */
public final class WidgetResults {
    public static final int CODE_ACCEPTED = 0;
    public static final int CODE_REJECTED = 1;
    public static final int CODE_INVALID = -1;

    private WidgetResults() {
    }

    public static Bundle acceptedResult(int widgetType) {
        return result(CODE_ACCEPTED, widgetType, "accepted");
    }

    public static Bundle rejectedResult(int widgetType) {
        return result(CODE_REJECTED, widgetType, "widget not supported");
    }

    /**
     * request is the bundle that was sent, null included.
     */
    public static Bundle invalidWidgetResult(Bundle request) {
        return result(CODE_INVALID, -1, "invalid widgetType in " + CommonUtils.bundleToString(request));
    }

    private static Bundle result(int code, int widgetType, String message) {
        Bundle result = new Bundle();
        result.putInt("code", code);
        result.putInt("widgetType", widgetType);
        result.putString("message", message);
        return result;
    }
}

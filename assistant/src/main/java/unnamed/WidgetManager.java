package unnamed;

import android.os.Bundle;
import android.widget.RemoteViews;

/**
 * The smart-brain side of the widgets that other apps show through WidgetService (the outer
 * screen's secondary home among them): it hands each request on to the app's smart widgets
 * (WidgetApi). An outer-screen widget that arrives while the secondary home is hidden is kept and
 * shown when it shows again. Runs on AlarmController's handler thread only.
 */
public class WidgetManager {
    private static final String TAG = "SmartBrainWidgetManager";
    private static final int DISPLAY_OUTER = 1;
    private static final int NO_WIDGET = -1;

    private static volatile WidgetManager sInstance;

    private boolean mSecondaryHomeShowing = true;
    /** The native widget type last asked for on the outer screen, NO_WIDGET when none. */
    private int mOuterWidgetType = NO_WIDGET;

    public static WidgetManager getInstance() {
        if (sInstance == null) {
            synchronized (WidgetManager.class) {
                if (sInstance == null) {
                    sInstance = new WidgetManager();
                }
            }
        }
        return sInstance;
    }

    private static WidgetApi widgetApi() {
        return ServiceLocator.getInstance().get(WidgetApi.class);
    }

    private static int widgetType(Bundle bundle) {
        return WidgetInfoParser.parse(bundle).getWidgetType();
    }

    private static boolean isOuter(Bundle bundle) {
        return String.valueOf(DISPLAY_OUTER).equals(String.valueOf(bundle.get("displayType")));
    }

    /**
     * "mockWidget" = "1" asks for the app's own widget of that type instead of the views sent.
     */
    public void updateWidget(RemoteViews remoteViews, Bundle bundle) {
        int widgetType = widgetType(bundle);
        WidgetApi api = widgetApi();
        if (widgetType == NO_WIDGET || api == null) {
            Logger.w(TAG, "updateWidget dropped, widgetType " + widgetType + ", api " + api);
            return;
        }
        if ("1".equals(String.valueOf(bundle.get("mockWidget"))) || remoteViews == null) {
            if (isOuter(bundle)) {
                mOuterWidgetType = widgetType;
                if (!mSecondaryHomeShowing) {
                    Logger.i(TAG, "updateWidget kept until the secondary home shows, widgetType " + widgetType);
                    return;
                }
            }
            api.displayWidget(widgetType);
        } else {
            api.insertWidget(remoteViews, remoteViews, bundle, widgetType);
        }
    }

    /**
     * litScrView is the one-cell (small screen) view, bigScrView the multi-cell one.
     */
    public void updateAnimationWidget(RemoteViews litScrView, RemoteViews bigScrView, Bundle bundle) {
        int widgetType = widgetType(bundle);
        WidgetApi api = widgetApi();
        if (widgetType == NO_WIDGET || api == null) {
            Logger.w(TAG, "updateAnimationWidget dropped, widgetType " + widgetType);
            return;
        }
        api.insertWidget(litScrView, bigScrView, bundle, widgetType);
    }

    public void removeWidget(Bundle bundle) {
        int widgetType = widgetType(bundle);
        WidgetApi api = widgetApi();
        if (widgetType == mOuterWidgetType) {
            mOuterWidgetType = NO_WIDGET;
        }
        if (api != null) {
            api.disappearWidget(widgetType, bundle.getInt("widgetFlag"));
        }
    }

    /**
     * The secondary home asks for the app's widget of widgetType on the outer screen.
     */
    public void onWidgetEvent(int widgetType) {
        mOuterWidgetType = widgetType;
        WidgetApi api = widgetApi();
        if (api != null && mSecondaryHomeShowing) {
            api.displayWidget(widgetType);
        }
    }

    public void onSecondaryHomeShow() {
        mSecondaryHomeShowing = true;
        WidgetApi api = widgetApi();
        if (api != null && mOuterWidgetType != NO_WIDGET) {
            api.displayWidget(mOuterWidgetType);
        }
    }

    public void onSecondaryHomeHide() {
        mSecondaryHomeShowing = false;
    }

    public void updateWidgetInfo(WidgetInfo widget) {
        WidgetApi api = widgetApi();
        if (api != null) {
            api.updateWidget(widget.getData(), widget.getWidgetType());
        }
    }
}

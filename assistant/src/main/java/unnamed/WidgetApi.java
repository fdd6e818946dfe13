package unnamed;

import android.os.Bundle;
import android.widget.RemoteViews;

/**
 * What other parts of the app may do with the smart widgets: show, hide, insert, update and
 * toggle a widget, render one, and hand it an outer-screen event. Served through ServiceLoader
 * (WidgetApiServiceImpl).
 */
public interface WidgetApi {

    boolean disappearWidget(int widgetType, int widgetFlag);

    boolean displayWidget(int widgetType);

    RemoteViews getRenderWidget(int widgetType, int displayType);

    boolean insertWidget(RemoteViews singleCellView, RemoteViews multiCellView, Bundle paramsBundle, int widgetType);

    boolean onOutWidgetEventHandle(Bundle bundle, int widgetType, String action);

    boolean toggleWidgetStatus(int widgetType, boolean available);

    boolean updateWidget(Bundle bundle, int widgetType);
}

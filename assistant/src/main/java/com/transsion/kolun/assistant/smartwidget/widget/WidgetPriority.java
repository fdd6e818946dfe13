package com.transsion.kolun.assistant.smartwidget.widget;

import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Widgets are identified by their mPriority value alone. Two kinds that share a value, such as
 * DATA_TRAFFIC and TODAY_WEATHER (both 190000), are treated alike by sortLimitPropertyFooter.
 */
public class WidgetPriority {
    public static long PRIORITY_WIDGET_SURVEY = 100000;
    /**
     * widget priorities setting
     */
    public static long PRIORITY_WIDGET_APP = 200000;
    public static final long PRIORITY_WIDGET_FAST_CONTACT = 120000;

    public static long PRIORITY_WIDGET_EMOTION = 250000;
    public static long PRIORITY_WIDGET_HEALTH = 500000;

    public static long PRIORITY_DATA_TRAFFIC = 190000;
    public static long PRIORITY_STORAGE = 180000;
    public static final long PRIORITY_WIDGET_TODAY_WEATHER = 190000;
    public static long PRIORITY_WIDGET_SMART_OPEN = 600000;

    public static long PRIORITY_WIDGET_HEADSET = 680000;
    public static long PRIORITY_WIDGET_BATTERY = 700000;
    public static long PRIORITY_WIDGET_PAY = 650000;
    public static long PRIORITY_WIDGET_WEATHER = 630000;
    public static long PRIORITY_WIDGET_SCHEDULE = 621000;
    public static long PRIORITY_WIDGET_TODO = 620000;
    public static long PRIORITY_WIDGET_CLOCK = 640000;
    public static long PRIORITY_WIDGET_ALARM = 635000;
    public static long PRIORITY_WIDGET_SKILL = 950000;
    public static long PRIORITY_WIDGET_SHORTCUT = 960000;
    public static final long PRIORITY_WIDGET_FIRST_SIGHT = 990001;
    public static long PRIORITY_WIDGET_TRIP = 900000;


    /**
     * Moves the footSize widgets with the highest priority to the end of the list, in ascending
     * priority order. App, todo and schedule widgets and widgets sharing the limit widget's
     * priority are never moved.
     *
     * @param abnormalFilteredTrips origin list
     * @param limitWidget           widget whose priority is excluded, may be null
     * @param footSize              number of widgets moved to the footer
     */
    public static synchronized void sortLimitPropertyFooter(List<BaseWidget> abnormalFilteredTrips,
                                                            BaseWidget limitWidget, int footSize) {
        // Example with footSize 2 and no limit widget: priorities [200000 app, 700000, 250000,
        // 950000] give the candidates 250000, 700000, 950000. The last two move, so the list
        // becomes [200000, 250000, 700000, 950000].
        List<BaseWidget> filterNeedOriginTrips = new ArrayList<>();

        // collect the widgets that may be moved to the footer
        for (BaseWidget baseWidget : abnormalFilteredTrips) {

            if (baseWidget.mPriority != PRIORITY_WIDGET_APP
                    && baseWidget.mPriority != PRIORITY_WIDGET_TODO
                    && baseWidget.mPriority != PRIORITY_WIDGET_SCHEDULE) {

                if (limitWidget == null || limitWidget.mPriority != baseWidget.mPriority) {
                    filterNeedOriginTrips.add(baseWidget);
                }
            }
        }
        filterNeedOriginTrips.sort(new Comparator<BaseWidget>() {
            @Override
            public int compare(BaseWidget o1, BaseWidget o2) {
                // Ascending order. With the values defined above, the difference fits in an int
                // and keeps its sign.
                return (int) (o1.mPriority - o2.mPriority);
            }
        });

        int filterTripSize = filterNeedOriginTrips.size();
        // Moves run from lower to higher priority, and each one lands after the previous one, so
        // the footer ends up in ascending order.
        for (int i = Math.max(0, filterTripSize - footSize); i < filterTripSize; i++) {
            BaseWidget baseWidget = filterNeedOriginTrips.get(i);
            abnormalFilteredTrips.remove(baseWidget);
            abnormalFilteredTrips.add(baseWidget);
        }
    }
}

/*
 * Styles an alarm card's text: after the base KolunCardStylist styling, it resolves four view ids
 * by resource name and passes each to setTextStyleByViewId with its own pair of integer arguments.
 */
package com.transsion.kolun.cardtemplate.stylist;

import android.content.Context;
import android.view.View;

import com.transsion.kolun.cardtemplate.engine.resource.ResourceManager;

public class AlarmCardStylist extends KolunCardStylist {

    @Override
    public void style(Context settings, View rootView) {
        super.style(settings, rootView);
        // Ids are resolved against the root view's own context, not the settings argument; the
        // settings context is only passed on to the base style call and the text style calls.
        Context rootViewContext = rootView.getContext();
        int recommendTimeViewId = ResourceManager.getResIdByName(rootViewContext, "recommend_time");
        int timeDayViewId = ResourceManager.getResIdByName(rootViewContext, "time_day");
        int recommendTimeUnitViewId = ResourceManager.getResIdByName(rootViewContext, "recommend_time_unit");
        int contentId = ResourceManager.getResIdByName(rootViewContext, "travel_alarm_content");

        setTextStyleByViewId(settings, rootView, recommendTimeViewId, 0, 0);
        setTextStyleByViewId(settings, rootView, timeDayViewId, 0, 2);
        setTextStyleByViewId(settings, rootView, recommendTimeUnitViewId, 0, 4);
        setTextStyleByViewId(settings, rootView, contentId, 2, 4);
    }
}

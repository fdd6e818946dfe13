/*
 * Builds one always-on-display view per event in the widget's AOD list, in list order, each
 * showing the title and either a minutes-until-start text or the in-time text.
 */
package com.transsion.kolun.assistant.smartwidget.widget.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScheduleEvent;
import unnamed.Logger;

public class ScheduleWidgetAODRender implements IAODWidgetRender<ScheduleWidget> {
    private static final String TAG = "ScheduleWidgetAODRender";
    private Context mContext;

    public ScheduleWidgetAODRender(Context context) {
        mContext = context;
    }

    @Override
    public List<RemoteViews> aodRender(ScheduleWidget widget) {
        Logger.debug(TAG, "aodRender succeed");
        List<RemoteViews> remoteViewsList = new ArrayList<>();
        List<ScheduleEvent> events = widget.getAodScheduleList();
        for (ScheduleEvent event : events) {
            RemoteViews scheduleView = creatAODScheduleRemoteView();
            setScheduleData(scheduleView, event);
            remoteViewsList.add(scheduleView);
        }
        Logger.debug(TAG, "aodRender remoteViewsList.size():" + remoteViewsList.size());
        return remoteViewsList;
    }

    @SuppressLint("RemoteViewLayout")
    private RemoteViews creatAODScheduleRemoteView() {
        return new RemoteViews(mContext.getPackageName(), R.layout.widget_aod_schedule);
    }

    @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
    private void setScheduleData(RemoteViews remoteViews, ScheduleEvent event) {
        remoteViews.setTextViewText(R.id.aod_schedule_title, event.title);
        int diffTime = ScheduleWidget.getDiffTime(event.startTime);
        int beforetime = R.string.aod_schedule_beforetime;
        Logger.debug(TAG, TAG + " diffTime = " + diffTime);
        // A positive diff means the start falls in a later minute: 7 minutes ahead fills the
        // beforetime string with "7". Zero or negative, meaning started or starting this minute,
        // shows the in-time string.
        if (diffTime > 0) {
            remoteViews.setTextViewText(R.id.aod_schedule_timetext, mContext.getResources().getString(beforetime, formatNumber(diffTime)));
        } else {
            remoteViews.setTextViewText(R.id.aod_schedule_timetext, mContext.getString(R.string.aod_schedule_intime));
        }
    }

    @SuppressLint("DefaultLocale")
    private static String formatNumber(int number) {
        // "%01d" adds no padding, and String.format uses the default locale, so the digits follow
        // that locale.
        return String.format("%01d", number);
    }
}

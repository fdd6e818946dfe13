/*
 * Builds the RemoteViews for the alarm widget from AlarmClockWidget's display alarm. render
 * creates the alarm layout, on Android S and later tunes margins, sizes and backgrounds for the
 * grid size and device kind through updateWidgetSize, and sets the disable button's text size from
 * the locale. Only when an alarm is shown does it fill in the time and attach click handlers. A
 * tap on the time area pairs an activity intent that opens the alarm list with an operation
 * intent, and the disable button sends an operation intent; both carry the alarm id.
 */
package com.transsion.kolun.assistant.smartwidget.widget.alarm;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.remote.view.SuperRemoteViews;

import java.util.Calendar;

import unnamed.ActivityTransitions;
import unnamed.AlarmInfo;
import unnamed.Logger;

public class AlarmClockRender extends BaseWidgetRender<AlarmClockWidget> {
    private static final String TAG = "AlarmWidgetRender";
    private final Context mContext;


    public AlarmClockRender(Context context) {
        mContext = context;
    }

    private SuperRemoteViews createAlarmRemoteView() {
        return createSuperRemoteView(mContext.getPackageName(), R.layout.layout_widget_alarm);
    }

    /**
     * Zero-pads to two digits, so 7 becomes "07" and 30 stays "30".
     */
    private static String formatNumber(int value) {
        return String.format("%02d", value);
    }

    /**
     * Builds the intent for the system alarm list, with jumpPage 2 as an extra, and returns null
     * when no activity resolves the action. The opening animation comes from ActivityTransitions,
     * and its options bundle is merged into the intent's extras.
     */
    private Intent getAlarmClockIntent() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.SHOW_ALARMS");
        intent.putExtra("jumpPage", 2);
        if (mContext.getPackageManager().resolveActivity(intent, 0) == null) {
            Logger.d(TAG, "start alarm failed");
            return null;
        }
        ActivityOptions options = ActivityTransitions.makeOpenAnimation(mContext);
        Bundle bundle = options.toBundle();
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Writes the alarm time in the user's 12 or 24 hour format; only the exact string "24" selects
     * 24 hour mode, and any other value falls through to 12 hour mode.
     */
    private void updateAlarmTime(RemoteViews remoteViews, AlarmInfo alarmInfo) {
        String timeFormat = AlarmClockWidget.currentTimeFormat(mContext);
        Logger.i(TAG, "timeFormat = " + timeFormat);
        if (timeFormat.equals("24")) {
            remoteViews.setTextViewText(R.id.alarmTime, formatNumber(alarmInfo.hour) + ":" + formatNumber(alarmInfo.minute));
            // In 24 hour mode the AM/PM view is hidden; an alarm at 7:05 shows as "07:05".
            remoteViews.setViewVisibility(R.id.alarmTimeAm, View.GONE);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, alarmInfo.hour);
            calendar.set(Calendar.MINUTE, alarmInfo.minute);
            // Maps the hour of day to 1 to 12: hour 0 gives 0 % 12 == 0 and so 12 AM, 13 gives 1
            // and so "01" with PM, and 12 gives 12 PM.
            int hour = calendar.get(Calendar.HOUR_OF_DAY) % 12 == 0 ? 12 : calendar.get(Calendar.HOUR_OF_DAY) % 12;
            // AM or PM is chosen from the stored hour, not from the calendar, so hours 12 to 23
            // read PM and 0 to 11 read AM.
            if (alarmInfo.hour >= 12) {
                remoteViews.setTextViewText(R.id.alarmTime, formatNumber(hour) + ":" + formatNumber(alarmInfo.minute));
                remoteViews.setTextViewText(R.id.alarmTimeAm, "PM");
            } else {
                remoteViews.setTextViewText(R.id.alarmTime, formatNumber(hour) + ":" + formatNumber(alarmInfo.minute));
                remoteViews.setTextViewText(R.id.alarmTimeAm, "AM");
            }
            remoteViews.setViewVisibility(R.id.alarmTimeAm, View.VISIBLE);
        }
    }

    /**
     * Needs API level S because the RemoteViews layout setters used here exist only from that
     * level, and render checks the version before calling. Devices that are neither fold devices
     * nor reported by CommonUtils.isXos get a fixed base look first, then the grid size picks
     * further margins; sizes outside 1 to 5 keep only the base look.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public synchronized void updateWidgetSize(RemoteViews views, int WidgetSize) {
        // The base look sets the title's end margin to 14 dp, swaps the disable button's
        // background, fixes its width at 100 dp and the time's height at 33 dp, and sets the
        // button's bottom margin to 0.
        if (!CommonUtils.isFoldDevice() && !CommonUtils.isXos()) {
            views.setViewLayoutMargin(R.id.alarm_title, RemoteViews.MARGIN_END, 14, TypedValue.COMPLEX_UNIT_DIP);
            views.setInt(R.id.btnDisableClock, "setBackgroundResource", R.mipmap.btn_clock_hios);
            views.setViewLayoutWidth(R.id.btnDisableClock, 100, TypedValue.COMPLEX_UNIT_DIP);
            views.setViewLayoutHeight(R.id.alarmTime, 33, TypedValue.COMPLEX_UNIT_DIP);
            views.setViewLayoutMargin(R.id.btnDisableClock, RemoteViews.MARGIN_BOTTOM, 0, TypedValue.COMPLEX_UNIT_DIP);

        }
        switch (WidgetSize) {
            case 1:
                if (CommonUtils.isFoldDevice()) {
                    if (!CommonUtils.isXos()) {
                        views.setViewLayoutMargin(R.id.alarmTimeInfo, TypedValue.COMPLEX_UNIT_DIP, 19, RemoteViews.MARGIN_TOP);
                    }
                } else {
                    // Grid size 1 on a non-fold device where CommonUtils.isXos is true also sets a
                    // 12 dp title margin and a time text size read in pixels from a dimen
                    // resource.
                    if (CommonUtils.isXos()) {
                        views.setViewLayoutMargin(R.id.alarm_title, RemoteViews.MARGIN_END, 12, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutMarginDimen(R.id.alarmTimeInfo, TypedValue.COMPLEX_UNIT_DIP, R.dimen.alarmTimeInfo_top_4x6);
                        views.setTextViewTextSize(R.id.alarmTime, TypedValue.COMPLEX_UNIT_PX,
                                mContext.getResources().getDimension(R.dimen.alarmTimeInfo_num_4x6));
                    } else {
                        views.setViewLayoutMargin(R.id.alarmTimeInfo, TypedValue.COMPLEX_UNIT_DIP, 12, RemoteViews.MARGIN_TOP);
                    }
                }
                break;
            case 2:
                if (CommonUtils.isFoldDevice()) {
                    if (!CommonUtils.isXos()) {
                        views.setViewLayoutMargin(R.id.alarmTimeInfo, TypedValue.COMPLEX_UNIT_DIP, 19, RemoteViews.MARGIN_TOP);
                    }
                } else {
                    if (CommonUtils.isXos()) {
                        views.setViewLayoutMarginDimen(R.id.alarmTimeInfo, TypedValue.COMPLEX_UNIT_DIP, R.dimen.alarmTimeInfo_top_5x6);
                    } else {
                        views.setViewLayoutMargin(R.id.alarmTimeInfo, TypedValue.COMPLEX_UNIT_DIP, 10, RemoteViews.MARGIN_TOP);
                    }
                }

                break;
            case 3:
                if (CommonUtils.isFoldDevice()) {
                    if (CommonUtils.isXos()) {

                    } else {

                    }
                } else {
                    if (CommonUtils.isXos()) {

                    } else {
                        views.setViewLayoutMargin(R.id.alarmTimeInfo, TypedValue.COMPLEX_UNIT_DIP, 9, RemoteViews.MARGIN_TOP);
                    }
                }

                break;
            case 4:
                if (CommonUtils.isFoldDevice()) {
                    if (CommonUtils.isXos()) {

                    } else {
                        views.setViewLayoutMargin(R.id.alarmTimeInfo, TypedValue.COMPLEX_UNIT_DIP, 12, RemoteViews.MARGIN_TOP);
                    }
                } else {
                    if (CommonUtils.isXos()) {

                    } else {
                        views.setViewLayoutMargin(R.id.alarmTimeInfo, TypedValue.COMPLEX_UNIT_DIP, 6, RemoteViews.MARGIN_TOP);
                    }
                }
                break;
            case 5:
                if (CommonUtils.isXos()) {
                    views.setViewLayoutMarginDimen(R.id.alarmTimeInfo, TypedValue.COMPLEX_UNIT_DIP, R.dimen.alarmTimeInfo_top_5x5);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public RemoteViews render(AlarmClockWidget widget, IWidgetRender.RenderConfig renderConfig,
                              IWidgetRender.WidgetOption option) {
        SuperRemoteViews remoteViews = createAlarmRemoteView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            updateWidgetSize(remoteViews, renderConfig.gridSize);
        }

        // The disable button's text is 8 dp when the language code contains "tr" and 11 dp
        // otherwise.
        if (mContext.getResources().getConfiguration().locale.getLanguage().contains("tr")) {
            remoteViews.setTextViewTextSize(R.id.btnDisableClock, TypedValue.COMPLEX_UNIT_DIP, 8);
        } else {
            remoteViews.setTextViewTextSize(R.id.btnDisableClock, TypedValue.COMPLEX_UNIT_DIP, 11);
        }
        AlarmInfo alarmInfo = widget.getDisplayAlarm();
        // With no alarm to show, the time stays as the layout defines it and no click handler is
        // attached.
        if (alarmInfo != null) {
            updateAlarmTime(remoteViews, alarmInfo);
            Bundle bundle = new Bundle();
            bundle.putLong("alarmId", alarmInfo.id);
            Intent clickIntent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_ALARM_ITEM_CLICK");
            clickIntent.putExtras(bundle);
            // The same bundle with alarmId goes into both operation intents, so each handler
            // receives the id of the alarm shown.
            setSuperClickPendingIntent(remoteViews, R.id.alarmTimeInfo,
                    getActivityPendingIntent(mContext, getAlarmClockIntent()),
                    getOperationPendingIntent(mContext, clickIntent));
            Intent disableIntent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_DISABLE_ALARM");
            disableIntent.putExtras(bundle);
            remoteViews.setOnClickPendingIntent(R.id.btnDisableClock, getOperationPendingIntent(mContext, disableIntent));
        }

        return remoteViews.build();
    }
}

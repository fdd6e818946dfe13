/*
 * Builds the outer alarm widget view as RemoteViews: the alarm time drawn as an image, item and
 * button clicks as pending intents carrying the alarm id, and a two-step feedback animation. That
 * animation runs on three static flags shared by all instances. A caller sets the close or open
 * flag, and the next outRender shows a progress bar and posts a callback about 67 ms later. That
 * callback clears the flag, sets the once flag and calls widget.display(). The render it triggers
 * shows the finished message and clears the once flag, so the render after it shows the normal
 * layout again.
 */
package com.transsion.kolun.assistant.smartwidget.widget.algAlarm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;

import java.util.Calendar;

import unnamed.AlarmInfo;
import unnamed.Logger;

public class OutAlarmClockRender
        implements IOutWidgetRender<AlarmClockWidget> {
    public boolean isShowAnimation = false;
    public boolean isOnceAnimation = false;
    public RemoteViews showAnimationRemoteViews;
    public RemoteViews overShowAnimationRemoteViews;
    private static final String TAG = "OutAlarmClockRender";
    private Context mContext;
    private Handler mWorkHandler;
    /**
     * Static, so every instance sees the same value and it outlives a re-created renderer; set
     * through the public setter and cleared by the delayed callback in doAnimation.
     */
    private static boolean mAlarmOpenStatus = false;
    private static boolean mAlarmCloseStatus = false;
    /**
     * Built on the same work handler; this class only resets its open and close flags once the
     * finished message is shown.
     */
    private final InnerAlarmClockRender mAlarmRender;
    /**
     * Set by the doAnimation callback and cleared by doAnimationDelay; while true and no open or
     * close flag is pending, outRender shows the finished message.
     */
    private static boolean mOnceAnimationStatus = false;

    /**
     * The close flag logged here is static, so it may already be set by an earlier instance.
     */
    public OutAlarmClockRender(Context context, Handler workHandler) {
        Logger.debug(TAG, "OutAlarmCloseStatus = " + getOutAlarmCloseStatus());
        mContext = context;
        mWorkHandler = workHandler;
        mAlarmRender = new InnerAlarmClockRender(context, mWorkHandler);
    }

    @Override
    public RemoteViews outRender(AlarmClockWidget widget) {
        RemoteViews outRenderRemoteViews = createOutAlarmRemoteView();
        Logger.debug(TAG, "outRenderRemoteViews = " + outRenderRemoteViews);
        // With no alarm to show, the bare layout is returned without time, click handlers or
        // animation.
        AlarmInfo displayAlarm = widget.getOutDisplayAlarm();
        if (displayAlarm != null) {
            updateAlarmTime(outRenderRemoteViews, displayAlarm);
            Bundle data = new Bundle();
            // The same "alarmId" extra goes on both the item intent and the button intent, so
            // either receiver can tell which alarm was tapped.
            data.putLong("alarmId", displayAlarm.alarmId);
            Intent intent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_ALARM_ITEM_OUT_CLICK");
            intent.putExtras(data);
            outRenderRemoteViews.setOnClickPendingIntent(R.id.closeAlarm_item_out, BaseWidgetRender.getOperationPendingIntent(mContext, intent));
            // Smart-alarm widgets reuse this layout but relabel the button and title with the open
            // strings, matching the enable action wired below.
            if(widget.mWidgetType == WidgetTypes.SMART_ALARM) {
                outRenderRemoteViews.setTextViewText(R.id.btn_closeAlarm_out, mContext.getResources().getString(R.string.widget_alarm_open_btn));
                outRenderRemoteViews.setTextViewText(R.id.tv_closeAlarm_outTitle, mContext.getResources().getString(R.string.widget_alarm_open));
            }
            // Only ALARM_WIDGET gets the disable action; every other type, SMART_ALARM included,
            // gets the enable action.
            if (widget.mWidgetType == WidgetTypes.ALARM_WIDGET) {
                Intent btnIntent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_DISABLE_OUT_ALARM");
                btnIntent.putExtras(data);
                outRenderRemoteViews.setOnClickPendingIntent(R.id.btn_closeAlarm_out, BaseWidgetRender.getOperationPendingIntent(mContext, btnIntent));
            } else {
                Intent btnIntent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_ENABLE_OUT_ALARM");
                btnIntent.putExtras(data);
                outRenderRemoteViews.setOnClickPendingIntent(R.id.btn_closeAlarm_out, BaseWidgetRender.getOperationPendingIntent(mContext, btnIntent));
            }
            Logger.debug(TAG, "getOutAlarmCloseStatus(): " + getOutAlarmCloseStatus() + " , getOutAlarmOpenStatus(): " + getOutAlarmOpenStatus() + " , getOutOnceAnimationStatus(): " + getOutOnceAnimationStatus());
            // A pending open or close flag takes priority and starts the progress step. The
            // finished step runs only when neither flag is set and the once flag is true. When the
            // once flag is false, the empty branch leaves the normal layout built above.
            if (getOutAlarmCloseStatus() || getOutAlarmOpenStatus()) {
                doAnimation(outRenderRemoteViews, mWorkHandler, widget);
            } else if ((getOutAlarmCloseStatus() && getOutAlarmOpenStatus()) || (!getOutOnceAnimationStatus())) {
            } else {
                doAnimationDelay(outRenderRemoteViews);
                updateCloseTime(outRenderRemoteViews, displayAlarm, widget);
            }
        }
        return outRenderRemoteViews;
    }

    private RemoteViews createOutAlarmRemoteView() {
        return new RemoteViews(mContext.getPackageName(), R.layout.layout_widget_alarm_out);
    }


    /**
     * Draws the time into an image view. In 24-hour mode the AM/PM label is hidden. Otherwise it
     * is shown, reading PM for hours 12 to 23. For example, hour 0 minute 5 gives "12:05" AM, and
     * hour 13 minute 5 gives "01:05" PM.
     */
    private void updateAlarmTime(RemoteViews remoteViews, AlarmInfo alarmInfo) {
        String timeFormat = AlarmClockWidget.currentTimeFormat(mContext);
        Logger.info(TAG, "timeFormat = " + timeFormat );
        // Any format value other than "24" takes the 12-hour path.
        if(timeFormat.equals("24")) {
            String dateAlarm = formatNumber(alarmInfo.hour) + ":" + formatNumber(alarmInfo.minute);
            Bitmap bitmap = CommonUtil.getBitmapForString(mContext, dateAlarm, R.dimen.outer_alarm_time_height, R.color.close_alarm_outTimeColor, R.dimen.common_dp_37);
            remoteViews.setImageViewBitmap(R.id.tv_closeAlarm_outTime, bitmap);
            remoteViews.setViewVisibility(R.id.tv_closeAlarm_outAm, View.GONE);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, alarmInfo.hour);
            calendar.set(Calendar.MINUTE, alarmInfo.minute);
            // 12-hour clock: hours 0 and 12 are shown as 12
            int hourOfDay = calendar.get(calendar.HOUR_OF_DAY)%12==0?12:calendar.get(calendar.HOUR_OF_DAY)%12;
            String dateAlarm = formatNumber(hourOfDay) + ":" + formatNumber(alarmInfo.minute);
            Bitmap bitmap = CommonUtil.getBitmapForString(mContext, dateAlarm, R.dimen.outer_alarm_time_height, R.color.close_alarm_outTimeColor, R.dimen.common_dp_37);
            if (alarmInfo.hour >= 12) {
                remoteViews.setImageViewBitmap(R.id.tv_closeAlarm_outTime, bitmap);
                remoteViews.setTextViewText(R.id.tv_closeAlarm_outAm, "PM");
            } else {
                remoteViews.setImageViewBitmap(R.id.tv_closeAlarm_outTime, bitmap);
                remoteViews.setTextViewText(R.id.tv_closeAlarm_outAm, "AM");
            }
            remoteViews.setViewVisibility(R.id.tv_closeAlarm_outAm, View.VISIBLE);
        }
    }

    /**
     * Zero-pads to at least two digits, so 7 becomes "07" and 12 stays "12".
     */
    private static String formatNumber(int number) {
        return String.format("%02d", number);
    }
    /**
     * Writes the finished message into the visible text view and its _temp copy with the same
     * string. ALARM_WIDGET uses the close-finished resource and other types the open-finished one.
     * Each resource gets the time and a suffix: empty in 24-hour mode, AM or PM in 12-hour mode.
     * It uses the same hour mapping as updateAlarmTime, so hour 21 minute 30 gives "09:30" with
     * "PM".
     */
    @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
    private void updateCloseTime(RemoteViews remoteViews, AlarmInfo alarmInfo, AlarmClockWidget widget) {
        int resourceId;
        int resId;
        String timeFormat = AlarmClockWidget.currentTimeFormat(mContext);
        if(widget.mWidgetType == WidgetTypes.ALARM_WIDGET) {
            resId = R.string.close_alarm_finish;
        } else {
            resId = R.string.open_alarm_finish;
        }
        Logger.info(TAG, "timeFormat = " + timeFormat);
        if (timeFormat.equals("24")) {
            String dateAlarm = formatNumber(alarmInfo.hour) + ":" + formatNumber(alarmInfo.minute);
            resourceId = resId;
            remoteViews.setTextViewText(R.id.tv_closeAlarm_out, mContext.getResources().getString(resourceId, dateAlarm , ""));
            remoteViews.setTextViewText(R.id.tv_closeAlarm_out_temp, mContext.getResources().getString(resourceId, dateAlarm , ""));
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, alarmInfo.hour);
            calendar.set(Calendar.MINUTE, alarmInfo.minute);
            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY) % 12 == 0 ? 12 : calendar.get(Calendar.HOUR_OF_DAY) % 12;
            String dateAlarm = formatNumber(hourOfDay) + ":" + formatNumber(alarmInfo.minute);
            int resourceId1;
            if (alarmInfo.hour >= 12) {
                resourceId1 = resId;
                remoteViews.setTextViewText(R.id.tv_closeAlarm_out, mContext.getResources().getString(resourceId1, dateAlarm , "PM"));
                remoteViews.setTextViewText(R.id.tv_closeAlarm_out_temp, mContext.getResources().getString(resourceId1, dateAlarm , "PM"));
            } else {
                resourceId1 = resId;
                remoteViews.setTextViewText(R.id.tv_closeAlarm_out, mContext.getResources().getString(resourceId1, dateAlarm , "AM"));
                remoteViews.setTextViewText(R.id.tv_closeAlarm_out_temp, mContext.getResources().getString(resourceId1, dateAlarm , "AM"));
            }
        }
    }

    /**
     * Progress step: hides title, time and button and shows the progress bar. It then posts a
     * callback after 200 - 133 = 67 ms that clears the flag matching the widget type, sets the
     * once flag and calls widget.display(). That renders again and reaches the finished step in
     * outRender. The flag cleared must be the one that was set, otherwise outRender keeps picking
     * this branch on every render.
     */
    public void doAnimation(RemoteViews outRenderRemoteViews, Handler workHandler, AlarmClockWidget widget) {
        Logger.debug(TAG, "doAnimation, remoteView = " + outRenderRemoteViews);
        outRenderRemoteViews.setViewVisibility(R.id.tv_closeAlarm_outTitle, View.GONE);
        outRenderRemoteViews.setViewVisibility(R.id.alarmTimeInfo_out, View.GONE);
        outRenderRemoteViews.setViewVisibility(R.id.btn_closeAlarm_out, View.GONE);
        outRenderRemoteViews.setViewVisibility(R.id.btn_progressBar_out, View.VISIBLE);
        if (widget.mWidgetType == WidgetTypes.ALARM_WIDGET) {
            workHandler.postDelayed(() -> {
                setOutAlarmCloseStatus(false);
                setOutOnceAnimationStatus(true);
                widget.display();
            }, 200 - 133);
        } else {
            workHandler.postDelayed(() -> {
                setOutAlarmOpenStatus(false);
                setOutOnceAnimationStatus(true);
                widget.display();
            }, 200 - 133);
        }
    }
    public boolean getOutAlarmCloseStatus() {
        return mAlarmCloseStatus;
    }

    public boolean getOutAlarmOpenStatus() {
        return mAlarmOpenStatus;
    }

    private boolean getOutOnceAnimationStatus() {
        return mOnceAnimationStatus;
    }

    /**
     * Sets the static close flag; the value is read on the next outRender, so set it before
     * calling display().
     */
    public void setOutAlarmCloseStatus(boolean isOpen) {
        mAlarmCloseStatus = isOpen;
    }

    /**
     * Sets the static open flag, used for types other than ALARM_WIDGET, whose callback in
     * doAnimation clears this flag.
     */
    public void setOutAlarmOpenStatus(boolean isOpen) {
        mAlarmOpenStatus = isOpen;
    }

    private void setOutOnceAnimationStatus(boolean isOpenOnce) {
        mOnceAnimationStatus = isOpenOnce;
    }
    /**
     * Finished step: hides title, time and button and shows the result image, its _temp copy and
     * the result text. Clearing the once flag makes this step run for a single render. The inner
     * renderer's open and close flags are reset here as well.
     */
    private void doAnimationDelay(RemoteViews outRemoteView){
        outRemoteView.setViewVisibility(R.id.tv_closeAlarm_outTitle, View.GONE);
        outRemoteView.setViewVisibility(R.id.alarmTimeInfo_out, View.GONE);
        outRemoteView.setViewVisibility(R.id.btn_closeAlarm_out, View.GONE);
        outRemoteView.setViewVisibility(R.id.closeAlarm_img_out_temp, View.VISIBLE);
        outRemoteView.setViewVisibility(R.id.closeAlarm_img_out, View.VISIBLE);
        outRemoteView.setViewVisibility(R.id.closeAlarm_text_out, View.VISIBLE);
        setOutOnceAnimationStatus(false);
        mAlarmRender.setAlarmCloseStatus(false);
        mAlarmRender.setAlarmOpenStatus(false);
    }
}

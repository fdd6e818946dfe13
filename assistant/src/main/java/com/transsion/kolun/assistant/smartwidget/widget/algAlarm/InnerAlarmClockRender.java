/*
 * Builds the RemoteViews for an alarm widget from one layout resource. render makes a new view on
 * each call, which replaces mRemoteViews. On Android 12 and later it first sizes the view for the
 * screen type and grid size. It then sets the button text, draws the displayed alarm's time as a
 * bitmap and attaches click intents that carry the alarm id. onAlarmClicked and onButtonDisappear
 * each build a separate view from the same layout for the confirmation and button-hidden states.
 * The open and close status flags are static, so all instances share them.
 */
package com.transsion.kolun.assistant.smartwidget.widget.algAlarm;

import static android.util.TypedValue.COMPLEX_UNIT_DIP;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.remote.view.SuperRemoteViews;

import java.util.Calendar;

import unnamed.ActivityTransitions;
import unnamed.Logger;
import unnamed.AlarmInfo;

public class InnerAlarmClockRender extends BaseWidgetRender<AlarmClockWidget> {

  private static final String TAG = "InnerAlarmClockRender";
  private SuperRemoteViews mRemoteViews;
  private  Context mContext;
  /**
   * Static, so a value set through one instance is seen by every other instance; nothing in this
   * class reads them except the getters.
   */
  private static boolean mAlarmOpenStatus = false;
  private static boolean mAlarmCloseStatus = false;

  public boolean getAlarmCloseStatus() {
    return mAlarmCloseStatus;
  }

  public boolean getAlarmOpenStatus() {
    return mAlarmOpenStatus;
  }

  public void setAlarmCloseStatus(boolean state) {
    mAlarmCloseStatus = state;
  }


  public void setAlarmOpenStatus(boolean state) {
    mAlarmOpenStatus = state;
  }


  /**
   * Only the context is kept; every view build uses it for the package name and resources.
   */
  public InnerAlarmClockRender(Context context, Handler handler) {
    mContext = context;

  }

  private SuperRemoteViews createAlarmRemoteView() {
    return BaseWidgetRender.createSuperRemoteView(mContext.getPackageName(), R.layout.layout_widget_alarm_alg);
  }

  /**
   * Pads to at least two digits, so 7 gives "07" and 12 stays "12".
   */
  private static String formatNumber(int num) {
    return String.format("%02d", num);
  }

  /**
   * Builds the alarms-screen intent and returns null when no activity resolves it. The resolve
   * check runs before the animation extras are added, so those extras are attached only to an
   * intent that can be launched.
   */
  private Intent getAlarmClockIntent() {
    Intent intent = new Intent();
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction("android.intent.action.SHOW_ALARMS");
    intent.putExtra("jumpPage", 2);
    if ((mContext.getPackageManager().resolveActivity(intent, 0)) == null) {
      Logger.debug(TAG, "start alarm failed");
      return null;
    }
    intent.putExtras(ActivityTransitions.makeOpenAnimation(mContext).toBundle());
    return intent;
  }


  /**
   * A "24" format draws, for example, 7:05 as "07:05" and hides the AM/PM label. Any other format
   * value falls through to 12-hour display.
   */
  private void updateAlarmTime(RemoteViews remoteViews, AlarmInfo alarmInfo) {
    String timeFormat = AlarmClockWidget.currentTimeFormat(mContext);
    Logger.info(TAG, "timeFormat = " + timeFormat);
    if (timeFormat.equals("24")) {
      Bitmap textBitmap = CommonUtil.getBitmapForString(mContext, formatNumber(alarmInfo.hour) + ":" + formatNumber(alarmInfo.minute), R.dimen.inner_alarm_time_height, R.color.color_alarm_text, R.dimen.common_dp_28);
      remoteViews.setImageViewBitmap(R.id.alarmTime, textBitmap);
      remoteViews.setViewVisibility(R.id.alarmTimeAm, View.GONE);
    } else {
      int int12Hour;
      // The hour is stored in a Calendar and read back; for hours 0 to 23 the value read back
      // equals alarmInfo.hour.
      Calendar mCalendar = Calendar.getInstance();
      mCalendar.set(Calendar.HOUR_OF_DAY, alarmInfo.hour);
      mCalendar.set(Calendar.MINUTE, alarmInfo.minute);
      // Maps hour 0 to 12 and 12 to 12, so 00:30 shows "12:30" and 13:05 shows "01:05".
      if (mCalendar.get(Calendar.HOUR_OF_DAY) % 12 == 0) {
        int12Hour = 12;
      } else {
        int12Hour = mCalendar.get(Calendar.HOUR_OF_DAY) % 12;
      }
      Bitmap textBitmap = CommonUtil.getBitmapForString(mContext, formatNumber(int12Hour) + ":" + formatNumber(alarmInfo.minute), R.dimen.inner_alarm_time_height, R.color.color_alarm_text, R.dimen.common_dp_28);
      // AM or PM is decided from the raw 24-hour value, so 12:00 is PM and 0:00 is AM. The same
      // bitmap is drawn in both branches.
      if (alarmInfo.hour >= 12) {
        remoteViews.setImageViewBitmap(R.id.alarmTime, textBitmap);
        remoteViews.setTextViewText(R.id.alarmTimeAm, "PM");
      } else {
        remoteViews.setImageViewBitmap(R.id.alarmTime, textBitmap);
        remoteViews.setTextViewText(R.id.alarmTimeAm, "AM");
      }
      remoteViews.setViewVisibility(R.id.alarmTimeAm, View.VISIBLE);
    }

  }

  /**
   * Fills both confirmation text views with the same formatted string; a null alarmInfo leaves
   * them unchanged. The string resource gets two arguments, the time and a suffix: the suffix is
   * empty in 24-hour mode and "AM" or "PM" otherwise, for example 18:40 gives "06:40" with "PM".
   */
  @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
  private void updateChangeTime(RemoteViews remoteViews, AlarmInfo alarmInfo, AlarmClockWidget alarmClockWidget) {
    if (alarmInfo == null) {
      return;
    }
    int string;
    String timeFormat = AlarmClockWidget.currentTimeFormat(mContext);
    // ALARM_WIDGET gets the close-finished text and every other type gets the open-finished text.
    // This matches render, which attaches the disable action only to ALARM_WIDGET.
    if (alarmClockWidget.mWidgetType == WidgetTypes.ALARM_WIDGET) {
      string = R.string.close_alarm_finish;

    } else {
      string = R.string.open_alarm_finish;
    }
    if (timeFormat.equals("24")) {
      remoteViews.setTextViewText(R.id.tv_closeAlarm, mContext.getResources().getString(string,
              formatNumber(alarmInfo.hour) + ":" + formatNumber(alarmInfo.minute),""));
      remoteViews.setTextViewText(R.id.tv_closeAlarm_temp, mContext.getResources().getString(string,
              formatNumber(alarmInfo.hour) + ":" + formatNumber(alarmInfo.minute),""));

    } else {
      int int12Hour;
      Calendar mCalendar = Calendar.getInstance();
      mCalendar.set(Calendar.HOUR_OF_DAY, alarmInfo.hour);
      mCalendar.set(Calendar.MINUTE, alarmInfo.minute);
      if (mCalendar.get(Calendar.HOUR_OF_DAY) % 12 == 0) {
        int12Hour = 12;
      } else {
        int12Hour = mCalendar.get(Calendar.HOUR_OF_DAY) % 12;
      }

      if (alarmInfo.hour >= 12) {
        remoteViews.setTextViewText(R.id.tv_closeAlarm, mContext.getResources().getString(string,
                formatNumber(int12Hour) + ":" + formatNumber(alarmInfo.minute),"PM"));
        remoteViews.setTextViewText(R.id.tv_closeAlarm_temp, mContext.getResources().getString(string,
                formatNumber(int12Hour) + ":" + formatNumber(alarmInfo.minute),"PM"));
      } else {
        remoteViews.setTextViewText(R.id.tv_closeAlarm, mContext.getResources().getString(string,
                formatNumber(int12Hour) + ":" + formatNumber(alarmInfo.minute),"AM"));
        remoteViews.setTextViewText(R.id.tv_closeAlarm_temp, mContext.getResources().getString(string, formatNumber(
                int12Hour) + ":" + formatNumber(alarmInfo.minute),"AM"));
      }
    }

  }

  /**
   * Returns a fresh plain RemoteViews, not the field built by render. It hides the time info and
   * both button views and shows the close-alarm image and text views, which updateChangeTime has
   * filled.
   */
  public RemoteViews onAlarmClicked(AlarmInfo info, AlarmClockWidget receiver, Handler handler) {
    RemoteViews confirmViews = new RemoteViews(mContext.getPackageName(), R.layout.layout_widget_alarm_alg);
    confirmViews.setViewVisibility(R.id.btnDisableClock_ff_container, View.GONE);
    confirmViews.setViewVisibility(R.id.alarmTimeInfo, View.GONE);
    confirmViews.setViewVisibility(R.id.btnDisableClock, View.GONE);
    updateChangeTime(confirmViews, info, receiver);
    confirmViews.setViewVisibility(R.id.closeAlarm_img_temp, View.VISIBLE);
    confirmViews.setViewVisibility(R.id.closeAlarm_img, View.VISIBLE);
    confirmViews.setViewVisibility(R.id.closeAlarm_text, View.VISIBLE);
    return confirmViews;
  }

  /**
   * Hides the time info and the main button and shows the ff button container instead. The view is
   * returned without calling build(), unlike in render.
   */
  public RemoteViews onButtonDisappear() {
    Logger.debug(TAG, "onButtonDisappear start");
    SuperRemoteViews remoteViews = new SuperRemoteViews(mContext.getPackageName(), R.layout.layout_widget_alarm_alg);
    remoteViews.setViewVisibility(R.id.alarmTimeInfo, View.GONE);
    remoteViews.setViewVisibility(R.id.btnDisableClock, View.GONE);
    remoteViews.setViewVisibility(R.id.btnDisableClock_ff_container, View.VISIBLE);
    return remoteViews;
  }

  /**
   * The layout-size setters used here exist only from API 31, so render calls this method only on
   * that level or above. First a base sizing is chosen by screen type: a phone (neither fold nor
   * large screen) gets a 14dp title end margin, 116dp buttons, a 42dp time row and zero bottom
   * button margins. A large screen gets only the 42dp time row, and a fold screen gets none of
   * these.
   */
  @RequiresApi(api = Build.VERSION_CODES.S)
  public synchronized void updateWidgetSize(RemoteViews remoteViews, int size) {
    // Margins and sizes depend on the screen type and on the widget grid size
    if (!CommonUtils.isFoldScreen() && !CommonUtils.isLargeScreen()) {
      remoteViews.setViewLayoutMargin(R.id.alarm_title, RemoteViews.MARGIN_END, 14.0f, COMPLEX_UNIT_DIP);
      remoteViews.setViewLayoutWidth(R.id.btnDisableClock, 116.0f, COMPLEX_UNIT_DIP);
      remoteViews.setViewLayoutWidth(R.id.btnDisableClock_ff, 116.0f, COMPLEX_UNIT_DIP);
      remoteViews.setViewLayoutHeight(R.id.alarmTime, 42.0f, COMPLEX_UNIT_DIP);
      remoteViews.setViewLayoutMargin(R.id.btnDisableClock, RemoteViews.MARGIN_BOTTOM, 0.0f, COMPLEX_UNIT_DIP);
      remoteViews.setViewLayoutMargin(R.id.btnDisableClock_ff, RemoteViews.MARGIN_BOTTOM, 0.0f, COMPLEX_UNIT_DIP);
    } else if (CommonUtils.isLargeScreen()) {
      remoteViews.setViewLayoutHeight(R.id.alarmTime, 42.0f, COMPLEX_UNIT_DIP);
    }
    // Sets the top margin of alarmTimeInfo by grid size. Sizes other than 1 to 5 keep only the
    // base sizing.
    switch (size) {
      // Size 1: a large screen uses the 4x6 dimen, and in portrait also gets a 12dp title end
      // margin; a phone gets 12dp; a fold screen gets nothing.
      case 1:
        if (CommonUtils.isFoldScreen()) {
          if (!CommonUtils.isLargeScreen()) {
          } else {
          }
        } else if (CommonUtils.isLargeScreen()) {
          if (CommonUtils.isLandscape()) {
            remoteViews.setViewLayoutMarginDimen(R.id.alarmTimeInfo, RemoteViews.MARGIN_TOP, R.dimen.alarmTimeInfo_top_4x6);
          } else {
            remoteViews.setViewLayoutMargin(R.id.alarm_title, RemoteViews.MARGIN_END, 12.0f, COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutMarginDimen(R.id.alarmTimeInfo, RemoteViews.MARGIN_TOP, R.dimen.alarmTimeInfo_top_4x6);
          }
        } else {
          remoteViews.setViewLayoutMargin(R.id.alarmTimeInfo, RemoteViews.MARGIN_TOP, 12.0f, COMPLEX_UNIT_DIP);
        }
        break;
      // Size 3: only a phone changes, to 9dp.
      case 3:
        if (CommonUtils.isFoldScreen()) {
          if (!CommonUtils.isLargeScreen()) {
          } else {
          }
        } else if (!CommonUtils.isLargeScreen()) {
          remoteViews.setViewLayoutMargin(R.id.alarmTimeInfo, RemoteViews.MARGIN_TOP, 9.0f, COMPLEX_UNIT_DIP);
        }
        break;
      // Size 2: a non-fold large screen uses the 5x6 dimen and a phone gets 10dp.
      case 2:
        if (CommonUtils.isFoldScreen()) {
          if (!CommonUtils.isLargeScreen()) {
          } else {
          }
        } else if (CommonUtils.isLargeScreen()) {
          remoteViews.setViewLayoutMarginDimen(R.id.alarmTimeInfo, RemoteViews.MARGIN_TOP, R.dimen.alarmTimeInfo_top_5x6);
        } else {
          remoteViews.setViewLayoutMargin(R.id.alarmTimeInfo, RemoteViews.MARGIN_TOP, 10.0f, COMPLEX_UNIT_DIP);
        }

        break;
      // Size 5: any large screen uses the 5x5 dimen, whether or not it is a fold screen.
      case 5:
        if (CommonUtils.isLargeScreen()) {
          remoteViews.setViewLayoutMarginDimen(R.id.alarmTimeInfo, RemoteViews.MARGIN_TOP, R.dimen.alarmTimeInfo_top_5x5);
        }
        break;
      // Size 4: a fold screen that is not large gets 12dp, a phone gets 6dp, and a large screen is
      // unchanged.
      case 4:
        if (CommonUtils.isFoldScreen()) {
          if (!CommonUtils.isLargeScreen()) {
            remoteViews.setViewLayoutMargin(R.id.alarmTimeInfo, RemoteViews.MARGIN_TOP, 12.0f, COMPLEX_UNIT_DIP);
          } else {
          }
        } else if (!CommonUtils.isLargeScreen()) {
          remoteViews.setViewLayoutMargin(R.id.alarmTimeInfo, RemoteViews.MARGIN_TOP, 6.0f, COMPLEX_UNIT_DIP);
        }
        break;
    }
  }

  @Override
  public RemoteViews render(AlarmClockWidget widget, IWidgetRender.RenderConfig config, IWidgetRender.WidgetOption option) {
    Logger.debug(TAG, "InnerAlarmClockRender render");
    mRemoteViews = createAlarmRemoteView();
    // Sizing is skipped below API 31, so older devices keep the layout's own margins.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      Logger.debug("InnerAlarmClockRender",
          "widget_type=" + ((AlarmClockWidget) widget).mWidgetType);
      updateWidgetSize(mRemoteViews, config.gridSize);
    }

    // The language check is a substring match on the language code; a match shrinks the button
    // text to 8dp, otherwise it is 11dp.
    if (mContext.getResources().getConfiguration().locale.getLanguage().contains("tr")){
      mRemoteViews.setTextViewTextSize(R.id.btnDisableClock, COMPLEX_UNIT_DIP, 8f);
    }else {
      mRemoteViews.setTextViewTextSize(R.id.btnDisableClock, COMPLEX_UNIT_DIP, 11f);
    }

    // Only SMART_ALARM replaces the button and title text with the open variants; other types keep
    // the layout's text.
    if (((AlarmClockWidget) widget).mWidgetType == WidgetTypes.SMART_ALARM) {
      mRemoteViews.setTextViewText(R.id.btnDisableClock, mContext.getResources().getString(R.string.widget_alarm_open_btn));
      mRemoteViews.setTextViewText(R.id.alarm_title_text, mContext.getResources().getString(R.string.widget_alarm_open));
    }
    // With no displayed alarm, the view is returned with no time and no click intents.
    AlarmInfo alarmInfo = ((AlarmClockWidget) widget).getDisplayAlarm();
    if (alarmInfo != null) {
      Logger.debug(InnerAlarmClockRender.class.getSimpleName(), "render info if = "
          + alarmInfo.id + " ,  minute = " + alarmInfo.minute
          + " ,  hour = " + alarmInfo.hour
          + " , algHour = " + alarmInfo.algHour
          + " , algMinute = " + alarmInfo.algMinute);
      updateAlarmTime(mRemoteViews, alarmInfo);
      // The one bundle carrying alarmId is added to both the item-click intent and the button
      // intent, so both identify the same alarm along with SIZE_TYPE.
      Bundle bundle = new Bundle();
      bundle.putLong("alarmId", alarmInfo.id);
      Intent intent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_ALARM_ITEM_CLICK");
      intent.putExtra("SIZE_TYPE", option.widgetSize);
      intent.putExtras(bundle);
      // The whole widget area gets two PendingIntents: an activity one for the alarms screen,
      // built from an intent that may be null, and an operation one for the item-click broadcast.
      setSuperClickPendingIntent(mRemoteViews, R.id.widget_rect, BaseWidgetRender.getActivityPendingIntent(mContext, getAlarmClockIntent()), BaseWidgetRender.getOperationPendingIntent(mContext, intent, option.widgetSize));
      // ALARM_WIDGET wires the button to the disable action. Every other type, SMART_ALARM
      // included, gets the enable action.
      if (((AlarmClockWidget) widget).mWidgetType == WidgetTypes.ALARM_WIDGET) {
        Intent btnDisableIntent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_DISABLE_ALARM");
        btnDisableIntent.putExtra("SIZE_TYPE", option.widgetSize);
        btnDisableIntent.putExtras(bundle);
        mRemoteViews.setOnClickPendingIntent(R.id.btnDisableClock, BaseWidgetRender.getOperationPendingIntent(mContext, btnDisableIntent, option.widgetSize));
      } else {
        Intent btnDisableIntent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_ENABLE_ALARM");
        btnDisableIntent.putExtra("SIZE_TYPE", option.widgetSize);
        btnDisableIntent.putExtras(bundle);
        mRemoteViews.setOnClickPendingIntent(R.id.btnDisableClock, BaseWidgetRender.getOperationPendingIntent(mContext, btnDisableIntent, option.widgetSize));
      }

    }

    // build() turns the configured view into the RemoteViews that render returns.
    return mRemoteViews.build();
  }
}

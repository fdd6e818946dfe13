/*
 * Shows a first-sight widget for the tips app for 30 minutes, either after a change in the first
 * four characters of the OS version or after device setup completes. The constructor compares the
 * current version with the one saved in preferences and then saves the current one, so each start
 * compares against the version seen last. Showing the widget sets mNeedDisplay, raises mPriority
 * and records mDisplayTime. A tap on the click action built by FirstSightWidgetRender, or a time
 * tick past the 30-minute window, clears mNeedDisplay and hides the widget. Both isEnable and
 * shouldDisplay depend on mNeedDisplay.
 */
package com.transsion.kolun.assistant.smartwidget.widget.firstSight;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import unnamed.Logger;

public class FirstSightWidget extends BaseWidget {
   private static final String TAG = "FirstSightWidget";
   public static final String FIRSTSIGHT_PACKAGE_NAME = "com.transsion.tips";
   private static final String[] SUPPORT_PACKAGES = {FIRSTSIGHT_PACKAGE_NAME};
   private final Context mContext;
   private FirstSightWidgetRender mRender;
   public String mOsVersion = null;
   private static final String FIRST_SIGHT_PREFS = "first_sight-prefs";
   /**
    * Every display path checks this flag. It starts false, is set true by the setup observer or a
    * version upgrade, and is cleared by a tap or the timeout.
    */
   private boolean mNeedDisplay;
   /**
    * Marks the start of the current display window and stays 0 until the widget is first shown.
    */
   private long mDisplayTime;
   private static final long DISAPPEAR_INTERVAL_TIME = 1800000L;
   private static final String KEY_LAST_OS_VERSION = "key_firstsight_widget_lastos_version";

   public FirstSightWidget(final Context context, final Handler handler) {
      super(context, 21, 990001L);
      mContext = context;
      mOsVersion = CommonUtils.getOsVersion();
      mRender = new FirstSightWidgetRender(context);
      // Watches for setup completion, and a missing setting reads as 1. On the first change that
      // reads 1, the widget is shown and the observer unregisters itself, so it acts at most once.
      context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("user_setup_complete"),
              true, new ContentObserver(handler) {
                 @Override
                 public void onChange(boolean selfChange) {
                    int setupComplete = Settings.Secure.getInt(context.getContentResolver(), "user_setup_complete", 1);
                    Logger.i(TAG, "onChange setupComplete: " + setupComplete);
                    if (setupComplete == 1) {
                       mNeedDisplay = true;
                       displayWidget();
                       context.getContentResolver().unregisterContentObserver(this);
                    }
                 }
              }
      );
      // This runs before compareOsVersion, so here it shows the widget only if the setup observer
      // has already set mNeedDisplay.
      displayWidget();
      //比较上次版本否则忽略
      compareOsVersion();
      // The version is saved only after compareOsVersion has read the previous value. Reversing
      // the two calls would make every start compare the version with itself.
      saveLastVersion(mOsVersion);
   }

   @Override
   public String[] getDisplayPackages() {
      return SUPPORT_PACKAGES;
   }

   @Override
   public boolean isEnable() {
      return mIsEnable && CommonUtil.checkAppInstalled(mContext, FIRSTSIGHT_PACKAGE_NAME)
              && CommonUtil.checkAppEnabled(mContext, FIRSTSIGHT_PACKAGE_NAME) && mNeedDisplay;
   }

   @Override
   public IWidgetRender<? extends BaseWidget> widgetRender(int sizeType) {
      return mRender;
   }

   @Override
   public void onOperationHandle(String action, Bundle extras) {
      super.onOperationHandle(action, extras);
      if (action.equals("com.transsion.kolun.assistant.smartwidget.ACTION_FIRSTSIGHT_WIDGET_CLICK")) {
         //点击消失
         disappear();
         mNeedDisplay = false;
      }
   }

   @Override
   public void onTimeTickChange() {
      super.onTimeTickChange();
      // mDisplayTime is reset each time the widget is shown, so the window restarts with every
      // display. If the widget is shown at time T, the first tick after T + 30 min hides it.
      if (System.currentTimeMillis() - mDisplayTime > DISAPPEAR_INTERVAL_TIME) {
         //已经过去30分钟, 超过了规定时间
         mNeedDisplay = false;
         if (isShown()) {
            disappear();
         }
      }
   }

   @Override
   public boolean shouldDisplay() {
      Logger.i(TAG, "shouldDisplay: " + mNeedDisplay);
      return mNeedDisplay;
   }

   /**
    * 比较当前与上次的版本号, 当前版本更新时需要显示
    */
   private void compareOsVersion() {
      String lastOsVersion = getLastVersion();
      int compare=CommonUtils.compareVersion(mOsVersion, lastOsVersion);
      Logger.d(TAG, "compareOsVersion: lastVersion: " + lastOsVersion + " , currentVersion: "
              + mOsVersion + " , compare: " +compare);
      //只比较版本号的前四位
      if(CommonUtils.compareVersion(mOsVersion.substring(0,4), lastOsVersion.substring(0,4))== 2){
         mPriority = 32767L;
         mNeedDisplay = true;
         mDisplayTime = System.currentTimeMillis();
         checkShownDisplay();
      }
   }
   /**
    * 从此刻开始, 显示提示三十分钟
    */
   private void displayWidget() {
      Logger.i(TAG, "displayWidget mNeedDisplay = " + mNeedDisplay);
      if (mNeedDisplay) {
         mPriority = 32767L;
         mDisplayTime = System.currentTimeMillis();
         checkShownDisplay();
      }
   }

   private String getLastVersion() {
      SharedPreferences sharedPreferences = mContext.getSharedPreferences(FIRST_SIGHT_PREFS,
              Context.MODE_PRIVATE);
      // A first run with nothing saved compares against this default.
      return sharedPreferences.getString(KEY_LAST_OS_VERSION, "14.0.0");
   }

   private void saveLastVersion(String currentVersion) {
      Logger.d(TAG, "saveLastVersion: "+currentVersion);
      SharedPreferences.Editor sharedPreference = mContext.getSharedPreferences(FIRST_SIGHT_PREFS,
              Context.MODE_PRIVATE).edit();
      sharedPreference.putString(KEY_LAST_OS_VERSION, currentVersion);
      sharedPreference.apply();
   }

   @Override
   public IAODWidgetRender<? extends BaseWidget> aodWidgetRender() {
      return null;
   }

   @Override
   public IOutWidgetRender<? extends BaseWidget> outWidgetRender() {
      return null;
   }

}

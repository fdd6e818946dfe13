/*
 * Renders the 4x2 quick-contact widget for the phone number in the widget's mTelNumber. render
 * fills in the number and two label strings, then sets up two click areas. One opens an SMS
 * compose screen and the other opens a new-contact form with the number filled in. Each area is
 * also given an operation intent that carries the widget size. On API 31 and above it then adjusts
 * margins and sizes to the dimensions stored in SmartWidget4x2Provider.mSizeArr, and a null number
 * yields no views.
 */
package com.transsion.kolun.assistant.smartwidget.widget.fastContact;

import static android.util.TypedValue.COMPLEX_UNIT_DIP;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.provider.SmartWidget4x2Provider;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.remote.view.SuperRemoteViews;

import unnamed.Logger;

public class FastContactWidget4x2Render extends BaseWidgetRender<FastContactWidget> {
   private static final String TAG = "FastContactWidget4x2Render";
   private final Context mContext;
   /**
    * These limits are compared against the provider's width and height, and a widget at or below
    * either one gets the compact text and icon sizes in setDiffRes4x2.
    */
   private static final int CRITICAL_WIDTH = 780;
   private static final int CRITICAL_HEIGHT = 402;
   public FastContactWidget4x2Render(Context context) {
      this.mContext = context;
   }
   @Override
   public RemoteViews render(FastContactWidget widget, IWidgetRender.RenderConfig config, IWidgetRender.WidgetOption option) {
      String telName = widget.mTelNumber;
      SuperRemoteViews superRemoteViews = createFastContact4x2RemoteViews();
      // Without a number there is nothing to message or save, so the caller receives null instead
      // of a widget.
      if (telName == null) {
         Logger.d(TAG, "render: telName is null");
         return null;
      }
      updateResource(superRemoteViews, telName);
      //点击信息, 通过隐式intent启动一个页面
     Intent msgIntent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_FASTCONTACT_WIDGET_MSG_CLICK_4x2");
      msgIntent.putExtra("SIZE_TYPE", option.widgetSize);
      PendingIntent msgOperateIntent = getOperationPendingIntent(mContext, msgIntent);
      // The activity intent is what a tap starts, here an SMS compose screen for this number, and
      // the operation intent is attached to the same message area through
      // setSuperClickPendingIntent.
      PendingIntent msgStartIntent = getActivityPendingIntent(mContext, getMessageIntent(telName));
      setSuperClickPendingIntent(superRemoteViews, R.id.fastcontact_content_msg, msgStartIntent, msgOperateIntent);
      //点击联系人, 通过隐式intent启动一个页面
      Intent telOpIntent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_FASTCONTACT_WIDGET_TEL_CLICK");
      telOpIntent.putExtra("SIZE_TYPE", option.widgetSize);
      PendingIntent telIntent = getOperationPendingIntent(mContext, telOpIntent);
      PendingIntent telStartIntent = getActivityPendingIntent(mContext, getContactIntent(telName));
      setSuperClickPendingIntent(superRemoteViews, R.id.fastcontact_content_tel, telStartIntent, telIntent);
      // The resize helpers use RemoteViews layout setters that exist only from Android 12 (API
      // 31), so older devices keep the layout's default sizes.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
         updateWidgetSize(superRemoteViews, config.gridSize);
      }
      return superRemoteViews.build();
   }
   private SuperRemoteViews createFastContact4x2RemoteViews() {
      return createSuperRemoteView(mContext.getPackageName(), R.layout.layout_widget_fastcontact_4x2);
   }
   @RequiresApi(api = 31)
   private void updateWidgetSize(SuperRemoteViews superRemoteViews, int gridSize) {
      Logger.d(TAG, "updateWidgetSize");
      // Only grid sizes 1 and 2 are adjusted. mSizeArr holds the width at index 0 and the height
      // at index 1, and the margins depend on the height alone.
      if (gridSize == 1 || gridSize == 2) {
         int[] sizeArr = SmartWidget4x2Provider.mSizeArr;
         setFastContactMargin(superRemoteViews, sizeArr[1]);
         setDiffRes4x2(superRemoteViews, sizeArr[0], sizeArr[1]);
      }
   }
   @SuppressLint("RemoteViewLayout")
   @RequiresApi(api = 31)
   private void setDiffRes4x2(SuperRemoteViews superRemoteViews, int width, int height) {
      Logger.d(TAG, "setDiffRes4x2 width: " + width + ", height: " + height);
      // One small dimension is enough to take this branch. For example, 800 by 400 takes it
      // because 400 <= 402, while 800 by 500 keeps the layout's own sizes.
      if (width <= CRITICAL_WIDTH || height <= CRITICAL_HEIGHT) {
         superRemoteViews.setTextViewTextSize(R.id.tv_tel_4x2, COMPLEX_UNIT_DIP, 16f);
         //iv_msg
         superRemoteViews.setViewLayoutWidth(R.id.iv_msg, 31f, COMPLEX_UNIT_DIP);
         superRemoteViews.setViewLayoutHeight(R.id.iv_msg, 31f, COMPLEX_UNIT_DIP);
         //iv_tel
         superRemoteViews.setViewLayoutWidth(R.id.iv_tel, 31f, COMPLEX_UNIT_DIP);
         superRemoteViews.setViewLayoutHeight(R.id.iv_tel, 31f, COMPLEX_UNIT_DIP);
         //tv_send_msg_4x2、tv_contact_4x2
         superRemoteViews.setTextViewTextSize(R.id.tv_send_msg_4x2, COMPLEX_UNIT_DIP, 10f);
         superRemoteViews.setTextViewTextSize(R.id.tv_contact_4x2, COMPLEX_UNIT_DIP, 10f);
      }
   }
   private void updateResource(SuperRemoteViews superRemoteViews, String telNumber) {
      superRemoteViews.setTextViewText(R.id.tv_tel_4x2, telNumber);
      superRemoteViews.setTextViewText(R.id.tv_send_msg_4x2, mContext.getResources().getString(R.string.tv_fast_contact_msg));
      superRemoteViews.setTextViewText(R.id.tv_contact_4x2, mContext.getResources().getString(R.string.tv_fast_contact_tel));
   }
   @RequiresApi(api = 31)
   private void setFastContactMargin(SuperRemoteViews superRemoteViews, int widgetHeight) {
      // The top margin is 14% of the widget height divided by three and applied in dp, so a height
      // of 300 gives 300 * 0.14 / 3 = 14 dp. The same gap goes above the number text and above the
      // action row.
      float textMarginTop = (float) (widgetHeight * 0.14) / 3f;
      Logger.d(TAG, "setFastContactMargin: textMarginTop: " + textMarginTop);
      superRemoteViews.setViewLayoutMargin(R.id.tv_tel_4x2, RemoteViews.MARGIN_TOP, textMarginTop, COMPLEX_UNIT_DIP);
      superRemoteViews.setViewLayoutMargin(R.id.fastcontact_content, RemoteViews.MARGIN_TOP, textMarginTop, COMPLEX_UNIT_DIP);
   }
   private Intent getMessageIntent(String recipient) {
      Intent intent = new Intent(Intent.ACTION_SENDTO);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // ACTION_SENDTO with the smsto: scheme opens a messaging compose screen addressed to the
      // number and does not send anything by itself.
      intent.setData(Uri.parse("smsto:" + recipient));
      return intent;
   }
    private Intent getContactIntent(String telName) {
      Intent intent = new Intent(Intent.ACTION_INSERT);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // This opens the insert form of the legacy Contacts.People provider, with the number filled
      // in through the "phone" extra so the user can save it as a new contact.
      intent.setData(Contacts.People.CONTENT_URI);
      intent.putExtra("phone", telName);
      return intent;
   }
}

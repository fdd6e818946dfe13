/*
 * Builds the 2x2 remote views for the fast-contact widget: the stored phone number, a localized
 * send-message label, and a click target. The click both opens an SMS compose screen addressed to
 * that number and sends an operation intent that carries the widget size. render returns null when
 * no number is set. On API level S and newer, for grid sizes 1 and 2 it reads the provider's
 * stored width and height, and shrinks the icon and text when either one is at or below its
 * threshold.
 */
package com.transsion.kolun.assistant.smartwidget.widget.fastContact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.provider.SmartWidget4x2Provider;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.remote.view.SuperRemoteViews;

import unnamed.Logger;

public class FastContactWidget2x2Render extends BaseWidgetRender<FastContactWidget> {
    private final Context mContext;
    private static final String TAG = "FastContactWidget2x2Render";

    public FastContactWidget2x2Render(Context context) {
        this.mContext = context;
    }

    private static final int CRITICAL_WIDTH = 360;
    private static final int CRITICAL_HEIGHT = 384;

    private void updateResource(SuperRemoteViews views, String tel) {
        views.setTextViewText(R.id.tv_tel_2x2, tel);
        views.setTextViewText(R.id.tv_send_msg_2x2, mContext.getResources().getString(R.string.tv_fast_contact_msg));
    }

    /**
     * ACTION_SENDTO with an smsto: URI targets messaging apps and pre-fills the recipient with
     * tel.
     */
    private Intent getMessage2x2Intent(String tel) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("smsto:" + tel));
        return intent;
    }

    private SuperRemoteViews createFastContact2x2RemoteViews() {
        return createSuperRemoteView(mContext.getPackageName(), R.layout.layout_widget_fastcontact_2x2);
    }

    /**
     * One small dimension is enough. Example: 340 × 400 has width ≤ 360, so the icon becomes 46 ×
     * 46 dp and the texts 14 and 11 dp. At 380 × 400 nothing is changed and the layout's own sizes
     * stay.
     */
    @SuppressLint("RemoteViewLayout")
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void setDiffRes2x2(SuperRemoteViews views, int width, int height) {
        Logger.debug(TAG, "setDiffRes2x2 width: " + width + ", height: " + height);
        //size less than critical value
        if (width <= CRITICAL_WIDTH || height <= CRITICAL_HEIGHT) {
            views.setViewLayoutWidth(R.id.icon_msg_2x2,
                    46.0f,
                    TypedValue.COMPLEX_UNIT_DIP
                    );
            views.setViewLayoutHeight(R.id.icon_msg_2x2,
                            46.0f,
                    TypedValue.COMPLEX_UNIT_DIP
                    );
            views.setTextViewTextSize(R.id.tv_tel_2x2,
                    TypedValue.COMPLEX_UNIT_DIP,
                    14.0f);
            views.setTextViewTextSize(R.id.tv_send_msg_2x2,
                    TypedValue.COMPLEX_UNIT_DIP,
                    11.0f);
        }
    }

    /**
     * Only grid sizes 1 and 2 are adjusted. Index 0 of the provider's static size array is passed
     * as width and index 1 as height, so the result follows whatever the provider last stored
     * there.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void updateWidgetSize(SuperRemoteViews views, int sizeType) {
        Logger.debug(TAG, "updateWidgetSize");
        if (sizeType == 1 || sizeType == 2) {
            int[] sizes = SmartWidget4x2Provider.mSizeArr;
            setDiffRes2x2(views, sizes[0], sizes[1]);
        }
    }

    @Override
    public RemoteViews render(FastContactWidget appWidget, IWidgetRender.RenderConfig config,
            IWidgetRender.WidgetOption widgetOption) {

        String telName = appWidget.mTelNumber;
        SuperRemoteViews views = createFastContact2x2RemoteViews();

        // With no number, nothing is rendered and the views built above are dropped.
        if (telName == null) {
            Logger.debug(TAG, "render: telName is null");
            return null;
        }
        updateResource(views, telName);

        Intent clickIntent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_FASTCONTACT_WIDGET_MSG_CLICK");
        clickIntent.putExtra("SIZE_TYPE", widgetOption.widgetSize);
        // The compose-screen intent and the operation intent are attached to the same content
        // view, so one tap triggers both.
        setSuperClickPendingIntent(views, R.id.fastcontact_content_2x2,
                getActivityPendingIntent(mContext, getMessage2x2Intent(telName)),
                getOperationPendingIntent(mContext, clickIntent));


        // Guard needed because the layout-size and text-size setters used by updateWidgetSize are
        // only available from API level S.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            updateWidgetSize(views, config.gridSize);
        }
        return views.build();
    }
}

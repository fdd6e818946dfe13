/*
 * Widget of type 7 that shows a payment shortcut while it holds both a payment app package name
 * and an id, which are set through updatePayInfo. A PayPresenter built with this widget and the
 * handler receives every event after the base class does. A click action records tracking and then
 * calls disappear, which clears the package name and id so shouldDisplay turns false. Only size
 * type 0 renders, with a single PayWidgetRender, and auto-disappear is set to 600000.
 */
package com.transsion.kolun.assistant.smartwidget.widget.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.PackageChangeEvent;
import com.transsion.kolun.assistant.common.components.event.PaymentAppEvent;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetPriority;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import unnamed.AppSettingsTrackEvent;
import unnamed.Logger;
import unnamed.PayPresenter;
import unnamed.TrackerManager;

public class PayWidget extends BaseWidget {

    private static final String TAG = "PayWidget";

    /**
     * Passed to setAutoDisappear in the constructor.
     */
    private static final Long DISAPPEAR_INTERVAL_TIME = 600000L;

    private final PayPresenter mPresenter;

    private String mPayPackageName;

    private String mPayId;

    private Intent[] mIntents;

    private final PayWidgetRender mWidgetRender;

    public PayWidget(Context context, Handler handler) {
        super(context, 7, WidgetPriority.PRIORITY_WIDGET_PAY);
        Logger.debug("PayWidget", "PayWidget init!!!");
        mWidgetRender = new PayWidgetRender(context);
        mPresenter = new PayPresenter(context, this, handler);
        setAutoDisappear(DISAPPEAR_INTERVAL_TIME);
    }


    /**
     * Sends two tracking events, an app-click event and a whole-widget event, both carrying the
     * package name and its resolved app name.
     */
    private void setTracking() {
        Bundle data = new Bundle();
        final String payAppName = CommonUtil.getApplicationNameByPackageName(mContext, mPayPackageName);
        Logger.debug(TAG, "setTracking setTracking=" + mPayPackageName + " payAppName=" + payAppName);
        data.putString("pkg", mPayPackageName);
        data.putString("name", payAppName);
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).trackEvent("Aitips_QrPay_App_Click", data);
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class).trackWidgetEvent(WidgetTypes.getWidgetName(mWidgetType), mWidgetType, "whole", data);
    }

    @Override
    public void disappear() {
        super.disappear();
        // Empty values make shouldDisplay false and send getDisplayPackages back to the base
        // result.
        mPayPackageName = "";
        mPayId = "";
    }

    @Override
    public String[] getDisplayPackages() {
        // Falls back to the base packages until a pay package is set.
        if (TextUtils.isEmpty(mPayPackageName)) return super.getDisplayPackages();
        return new String[]{mPayPackageName};
    }

    @Override
    public IOutWidgetRender<? extends BaseWidget> outWidgetRender() {
        // Null means this widget has no outside render.
        return null;
    }

    @Override
    public IAODWidgetRender<? extends BaseWidget> aodWidgetRender() {
        // Null means this widget has no AOD render.
        return null;
    }

    @Override
    public IWidgetRender<PayWidget> widgetRender(int widgetSizeType) {
        // The same renderer instance is returned for every size type.
        return mWidgetRender;
    }

    @Override
    public int[] supportSizeTypes() {
        // Only size type 0 is supported.
        return new int[]{0};
    }

    @Override
    public boolean interceptorEvent(EventBus.Event event) {
        // Claims payment-app and package-change events in addition to whatever the base class
        // intercepts.
        if (event instanceof PaymentAppEvent || event instanceof PackageChangeEvent) {
            return true;
        }
        return super.interceptorEvent(event);
    }

    @Override
    public String getDotColor() {
        // The colour is chosen from the dark-mode state on the first call only and then reused
        // while mDotColor stays non-empty.
        if (TextUtils.isEmpty(mDotColor)) {
            if (CommonUtils.isDarkMode()) {
                mDotColor = "#0B73F3";
            } else {
                mDotColor = "#FFDBF46F";
            }

        }

        return mDotColor;
    }

    @Override
    public boolean isEnable() {
        // Requires both the base enable flag and the "appwidget-key-pay" preference, which
        // defaults to true when unset.
        return mIsEnable && WidgetMMKV.readBoolean("appwidget-key-pay", true);
    }

    @Override
    public void onEventHandle(EventBus.Event event) {
        super.onEventHandle(event);
        // The base handler runs first, then the presenter.
        mPresenter.handleEvent(event);
    }

    @Override
    public void onOperationHandle(String action, Bundle data) {
        super.onOperationHandle(action, data);
        if ("com.transsion.kolun.assistant.smartwidget.ACTION_PAY_CLICK".equals(action)) {
            Logger.debug(TAG, "onOperationHandle click mPayPackageName=" + mPayPackageName + " mPayId=" + mPayId);
            // Tracking must run before disappear, because disappear clears the package name that
            // tracking reports.
            setTracking();
            disappear();
        }
    }

    @Override
    public boolean shouldDisplay() {
        // Both the package name and the id must be non-empty.
        return !TextUtils.isEmpty(mPayPackageName) && !TextUtils.isEmpty(mPayId);
    }

    public void updatePayInfo(String payPackageName, String payId, Intent[] intents) {
        // The three values are stored as given; null or empty values hide the widget through
        // shouldDisplay.
        mPayPackageName = payPackageName;
        mPayId = payId;
        mIntents = intents;
    }

    public Intent[] getPayIntents() {
        return mIntents;
    }

    public String getPayPackageName() {
        return mPayPackageName;
    }
}

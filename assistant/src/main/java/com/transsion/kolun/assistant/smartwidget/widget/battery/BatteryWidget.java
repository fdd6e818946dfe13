/*
 * Battery widget that passes battery, Bluetooth connection, headset plug, time and enable events
 * to a BatteryWidgetPresenter, and picks one of two prebuilt renders by widget size. The presenter
 * decides whether the widget should be displayed and supplies the battery entries to draw.
 * widgetRender loads those entries into the chosen render, or returns null and hides that size
 * when there are none. aodWidgetRender and outWidgetRender both return null.
 */
package com.transsion.kolun.assistant.smartwidget.widget.battery;

import android.content.Context;
import android.os.Handler;

import com.transsion.kolun.assistant.common.components.event.BatteryDataChangedEvent;
import com.transsion.kolun.assistant.common.components.event.BluetoothDeviceConnectStateChangedEvent;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.HeadsetPlugEvent;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;
import com.transsion.kolun.assistant.smartwidget.event.WidgetEnableEvent;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetPriority;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.battery.bean.BaseBatteryBean;

import java.util.List;

import unnamed.Logger;

public class BatteryWidget extends BaseWidget {

    private static final String TAG = "BatteryWidget";
    private final BatteryWidgetPresenter mPresenter;
    private final BatteryWidgetRender mRender2x2;
    private final BatteryWidgetRender mRender4x2;

    public BatteryWidget(Context context, Handler handler) {
        super(context, 15, WidgetPriority.PRIORITY_WIDGET_BATTERY);
        mPresenter = new BatteryWidgetPresenter(context, this, handler);
        // Size code 0 builds the 2x2 render and 1 the 4x2 render; widgetRender maps widget sizes
        // the same way.
        mRender2x2 = new BatteryWidgetRender(context, 0);
        mRender4x2 = new BatteryWidgetRender(context, 1);
    }

    @Override
    public boolean isEnable() {
        // Both the base enable flag and the stored user switch must be true; the switch counts as
        // on when it was never written.
        return mIsEnable && WidgetMMKV.readBoolean("appwidget-key-battery", true);
    }

    @Override
    public boolean isShown() {
        final boolean shown = super.isShown();
        Logger.debug(TAG, "isShown: " + shown);
        return shown;
    }

    @Override
    public boolean shouldDisplay() {
        final boolean shouldDisplayWidget = mPresenter.shouldDisplayWidget();
        Logger.debug(TAG, "shouldDisplay: " + shouldDisplayWidget);
        return shouldDisplayWidget;
    }

    /**
     * True refreshes in place when the widget is already shown and otherwise brings it to the top;
     * false hides it, but only if it is currently shown.
     */
    public void update(boolean delayHandleMsg) {
        if (delayHandleMsg) {
            if (isShown()) {
                Logger.debug(TAG, "widget refresh");
                display();
                return;
            }
            Logger.debug(TAG, "widget displayTop");
            displayTop();
        } else if (isShown()) {
            Logger.debug(TAG, "widget disappear");
            disappear();
        }
    }

    @Override
    public boolean interceptorEvent(EventBus.Event event) {
        // Only these six event types reach onEventHandle.
        return event instanceof BatteryDataChangedEvent
                || event instanceof BluetoothDeviceConnectStateChangedEvent
                || event instanceof HeadsetPlugEvent
                || event instanceof TimeTickEvent
                || event instanceof TimeChangedEvent
                || event instanceof WidgetEnableEvent;
    }

    @Override
    public void onEventHandle(EventBus.Event event) {
        // The base class handles the event before the presenter acts on it.
        super.onEventHandle(event);
        mPresenter.handleWidgetEvent(event);
    }

    @Override
    public IWidgetRender<? extends BaseWidget> widgetRender(int widgetSize) {
        BatteryWidgetRender render = mRender2x2;
        // Any size other than 1 falls back to the 2x2 render.
        if (widgetSize == 1) {
            render = mRender4x2;
        }
        List<BaseBatteryBean> batteryBeanList = mPresenter.getDisplayBatteryInfoList(widgetSize);
        // The presenter must return a non-null list, since isEmpty is called on it directly.
        if (!batteryBeanList.isEmpty()) {
            render.updateDisplayList(batteryBeanList);
        } else {
            // Returning null tells the caller there is nothing to draw, and disappear hides only
            // this size.
            render = null;
            if (isShown()) {
                Logger.e(TAG, "widgetRender widgetSize = " + widgetSize + " : empty display list, disappear");
                disappear(widgetSize);
            }
        }
        return render;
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

package com.transsion.kolun.assistant.smartwidget;

import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.common.CommonWidget;
import com.transsion.kolun.assistant.smartwidget.widget.manager.SupportWidgetSource;

import java.util.HashMap;

import unnamed.AlarmController;
import unnamed.Logger;

/**
 * What the settings screens and the widget API do to the smart widgets: switch a suggestion on
 * or off, show, hide, insert, update and toggle a widget. The widgets themselves live in
 * SupportWidgetSource.
 */
public class WidgetManager {
    private static final String TAG = "WidgetManager";
    private static volatile WidgetManager sInstance;

    private final Context mContext;
    /** Widget type to whether it may be shown, as last toggled. */
    private final HashMap<Integer, Boolean> mDisplayConfig = new HashMap<>();

    private WidgetManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static WidgetManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (WidgetManager.class) {
                if (sInstance == null) {
                    sInstance = new WidgetManager(context);
                }
            }
        }
        return sInstance;
    }

    /** Stores the switch and shows again or hides the widget it belongs to. */
    public void onSwitchChange(String key, boolean isChecked) {
        Logger.i(TAG, "onSwitchChange " + key + " " + isChecked);
        WidgetMMKV.writeBoolean(key, isChecked);
        BaseWidget widget = SupportWidgetSource.getInstance().getWidgetByKey(key);
        if (widget == null) {
            return;
        }
        if (isChecked) {
            widget.display();
        } else {
            widget.disappear();
        }
    }

    public synchronized HashMap<Integer, Boolean> getDisplayConfig() {
        return new HashMap<>(mDisplayConfig);
    }

    public void deleteWidget(int widgetType, int widgetFlag) {
        SupportWidgetSource.getInstance().deleteWidget(widgetType, widgetFlag);
    }

    /** Shows a widget the app already has, on top. */
    public void insertWidget(int widgetType) {
        BaseWidget widget = SupportWidgetSource.getInstance().getWidget(widgetType);
        if (widget == null) {
            Logger.w(TAG, "insertWidget, no widget of type " + widgetType);
            return;
        }
        widget.displayTop();
    }

    /** Shows views built by another part of the app as a widget of their own. */
    public void insertWidget(RemoteViews singleCellView, RemoteViews multiCellView, Bundle paramsBundle, int widgetType) {
        Bundle extras = paramsBundle == null ? new Bundle() : paramsBundle;
        extras.putInt("widgetType", widgetType);
        CommonWidget widget = new CommonWidget(mContext, AlarmController.getInstance().getHandler(), singleCellView, multiCellView, extras);
        SupportWidgetSource.getInstance().insertOrUpdate(widget);
    }

    public void toggleWidgetStatus(int widgetType, boolean available) {
        synchronized (this) {
            mDisplayConfig.put(widgetType, available);
        }
        BaseWidget widget = SupportWidgetSource.getInstance().getWidget(widgetType);
        if (widget == null) {
            return;
        }
        widget.setEnable(available);
        if (available) {
            widget.display();
        } else {
            widget.disappear();
        }
    }

    public void updateWidgetInfo(Bundle bundle, int widgetType) {
        SupportWidgetSource.getInstance().updateWidgetInfo(bundle, widgetType);
    }
}

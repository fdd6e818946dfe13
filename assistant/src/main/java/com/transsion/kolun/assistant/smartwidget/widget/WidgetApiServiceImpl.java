/*
 * Implements the WidgetApi entry points, registered through AutoService so ServiceLoader can find
 * it, and forwards each call to a singleton. Changes to the widget list go to WidgetManager, built
 * with the context from ContextHolder, while rendering and event handling look the widget up in
 * SupportWidgetSource. The static nativeTypes list splits widget types into two paths: native
 * types are shown by type alone through displayWidget, and every other type must bring its own
 * RemoteViews through insertWidget. Most methods return true once they have delegated, so false
 * only signals a refused type or a widget that was not found.
 */
package com.transsion.kolun.assistant.smartwidget.widget;

import android.os.Bundle;
import android.widget.RemoteViews;

import com.google.auto.service.AutoService;
import com.transsion.kolun.assistant.smartwidget.WidgetManager;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.manager.SmartRemoteWidgetClient;
import com.transsion.kolun.assistant.smartwidget.widget.manager.SupportWidgetSource;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContextHolder;
import unnamed.Logger;
import unnamed.WidgetApi;

@AutoService(WidgetApi.class)
public class WidgetApiServiceImpl implements WidgetApi {

    private static final String TAG = "WidgetApiServiceImpl";

    /**
     * Types that render themselves. contains() on this List<Integer> autoboxes the int, so lookup
     * is by value: SKILL_WIDGET (9) is listed, HEADSET_WIDGET (3) is not.
     */
    private static List<Integer> nativeTypes = new ArrayList<>();

    static {
        nativeTypes.add(WidgetTypes.APP_WIDGET);
        nativeTypes.add(WidgetTypes.SCHEDULE_WIDGET);
        nativeTypes.add(WidgetTypes.HEALTH_WIDGET);
        nativeTypes.add(WidgetTypes.CLOCK_WIDGET);
        nativeTypes.add(WidgetTypes.TODO_WIDGET);
        nativeTypes.add(WidgetTypes.PAY_WIDGET);
        nativeTypes.add(WidgetTypes.EMOTION_WIDGET);
        nativeTypes.add(WidgetTypes.SKILL_WIDGET);
        nativeTypes.add(WidgetTypes.ALARM_WIDGET);
        nativeTypes.add(WidgetTypes.SURVEY_WIDGET);
    }

    @Override
    public boolean disappearWidget(int widgetType, int widgetFlag) {
        Logger.d(TAG, "disappearWidget widgetType " + widgetType);
        WidgetManager.getInstance(ContextHolder.getContext()).deleteWidget(widgetType, widgetFlag);
        return true;
    }

    public boolean displayWidget(int widgetType) {
        Logger.i(TAG, "displayWidget, widgetType " + widgetType);
        // Types outside nativeTypes have no self-rendered view, so they are refused here;
        // HEADSET_WIDGET (3) returns false and has to come in through insertWidget.
        if (!nativeTypes.contains(widgetType)) {
            return false;
        }
        WidgetManager.getInstance(ContextHolder.getContext()).insertWidget(widgetType);
        return true;
    }

    @Override
    public RemoteViews getRenderWidget(int widgetType, int displayType) {
        Logger.d(TAG, "getRenderWidget widgetType " + widgetType + " displayType " + displayType);
        BaseWidget targetWidget =
                SupportWidgetSource.getInstance().getWidget(widgetType);

        if (targetWidget == null) {
            return null;
        }

        // displayType 0 renders through SmartRemoteWidgetClient, 1 asks the widget to render
        // itself, and any other value yields null.
        if (displayType == 0) {
            return SmartRemoteWidgetClient.getInstance().renderWidget(targetWidget, 0);

        } else if (displayType == 1) {
            return targetWidget.outRenderSelf();
        }
        return null;
    }

    @Override
    public boolean insertWidget(RemoteViews singleCellView, RemoteViews multiCellView,
                                Bundle paramsBundle, int widgetType) {
        // This is the reverse of displayWidget: caller-built views for a native type such as
        // CLOCK_WIDGET (4) are refused, so that type keeps its own rendering.
        if (nativeTypes.contains(widgetType)) {
            Logger.e(TAG, "insertWidget, native type\uff0creplace method with " +
                    "displayWidget, widgetType " + widgetType);
            return false;
        }
        Logger.d(TAG, "insertWidget widgetType " + widgetType);
        WidgetManager.getInstance(ContextHolder.getContext()).
                insertWidget(singleCellView, multiCellView, paramsBundle, widgetType);
        return true;
    }


    @Override
    public boolean onOutWidgetEventHandle(Bundle bundle, int widgetType, String action) {
        BaseWidget targetWidget =
                SupportWidgetSource.getInstance().getWidget(widgetType);
        if (targetWidget == null) {
            Logger.e(TAG, "onOutWidgetEventHandle, baseWidget not found");
            return false;
        }
        Logger.e(TAG, "onOutWidgetEventHandle, baseWidget widgetType " + widgetType
                + " action " + action);
        // The action and bundle go unchanged to the widget, which decides what the action means;
        // the return value only says that the widget was found.
        targetWidget.onOperationHandle(action, bundle);
        return true;
    }

    @Override
    public boolean toggleWidgetStatus(int widgetType, boolean available) {
        Logger.d(TAG, "toggleWidgetStatus widgetType " + widgetType + " enable " + available);
        WidgetManager.getInstance(ContextHolder.getContext()).
                toggleWidgetStatus(widgetType, available);
        return true;
    }

    @Override
    public boolean updateWidget(Bundle bundle, int widgetType) {
        Logger.d(TAG, "updateWidget widgetType " + widgetType);
        WidgetManager.getInstance(ContextHolder.getContext()).updateWidgetInfo(bundle, widgetType);
        return true;
    }


}

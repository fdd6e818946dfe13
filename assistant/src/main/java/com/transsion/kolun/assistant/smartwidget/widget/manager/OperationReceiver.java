/*
 * Turns the widget broadcasts listed in getIntentFilter into calls on one handler object supplied
 * at construction. getIntentFilter builds the set of actions to register the receiver with.
 * onReceive does no per-action dispatch of its own: it drops an empty action, logs the rest, and
 * passes the action string and extras straight through. All behaviour for each widget action
 * therefore lives in the IWidgetOperationHandle implementation, and a new action needs both a line
 * in the filter and handling there.
 */
package com.transsion.kolun.assistant.smartwidget.widget.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import unnamed.Logger;

public class OperationReceiver extends BroadcastReceiver {
    public static final String TAG = "OperationReceiver";

    /**
     * Set once in the constructor and never replaced; every non-empty broadcast that reaches
     * onReceive is forwarded to it, so it must not be null.
     */
    private final IWidgetOperationHandle mWidgetOperationHandle;

    public OperationReceiver(IWidgetOperationHandle widgetOperationHandle) {
        mWidgetOperationHandle = widgetOperationHandle;
    }

    /**
     * Returns a new filter on each call. The filter is the only gate on which actions arrive,
     * since onReceive forwards whatever it is given.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_APP_HEADSET_CLICK");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_HEALTH_CLICK");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_WEATHER_CLICK");
        // One action per checkbox slot, so the handler can tell from the action string alone which
        // of the three to-do items changed.
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_TODO_CHECKBOX_CHANGED_1");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_TODO_CHECKBOX_CHANGED_2");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_TODO_CHECKBOX_CHANGED_3");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_TODO_CLICK");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.PLAY_PRE");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.PLAY_PAUSE");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.PLAY_NEXT");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.CONNECT_ERROR");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.START_BOOMPLAY");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_CLOCK_CLICK");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_SCHEDULE_CLICK");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_EMPTYSCHEDULE_CLICK");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_EMPTY_BLANKSCHEDULE_CLICK");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_SKILL_WIDGET_CLICK");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_PAY_CLICK");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_NEW_TODO_CLICK");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_BLANK_TODO_CLICK");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_DISABLE_ALARM");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_ENABLE_ALARM");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_ALARM_ITEM_CLICK");

        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_MOOD_TRANSFER_CLICK");

        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_SURVEY_WIDGET_CLICK");

        // Eight separate icon actions, numbered 1 to 8, let the handler find the clicked icon by
        // action string without reading extras.
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_1");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_2");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_3");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_4");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_5");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_6");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_7");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_APPWIDGET_ICON_CLICK_8");

        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_STORAGE_CLICK");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_TRAFFIC_CLICK");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_TRIP_ITEM_CLICK");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_TODAY_WEATHER_ITEM_CLICK");

        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_SHORTCUT_WIDGET_LEFT_CLICK");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_SHORTCUT_WIDGET_RIGHT_CLICK");

        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_FASTCONTACT_WIDGET_MSG_CLICK");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_FASTCONTACT_WIDGET_MSG_CLICK_4x2");
        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_FASTCONTACT_WIDGET_TEL_CLICK");

        // Unlike the others, this action does not use the smartwidget prefix, so the handler must
        // match this exact string.
        intentFilter.addAction("com.transsion.ACTION_ON_WIDGET_LONG_CLICK");

        intentFilter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_FIRSTSIGHT_WIDGET_CLICK");

        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intent.getExtras returns null when the intent carries no extras, and the value is passed
        // on unchanged, so the handler has to accept a null bundle.
        Bundle bundle = intent.getExtras();

        // An empty action string is dropped here without being logged or forwarded.
        if (action.isEmpty()) {
            return;
        }
        Logger.log(TAG, "onReceive action: " + action);

        // The handler gets the raw action and bundle with no further checks or translation.
        mWidgetOperationHandle.onWidgetOperationHandle(action, bundle);
    }

    /**
     * Callback contract between this receiver and its owner. It receives each non-empty action
     * from the filter together with that intent's extras bundle, which may be null.
     */
    public interface IWidgetOperationHandle {

        /**
         * on widget operation handle
         */
        void onWidgetOperationHandle(String action, Bundle bundle);
    }
}

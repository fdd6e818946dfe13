/*
 * Receives a fixed set of widget and alarm broadcasts plus any extra actions a caller supplies,
 * and forwards each one to a single ActionListener. register stores the listener and adds the
 * extra actions to the shared filter first, then hands registration to TaskScheduler. The filter
 * is therefore complete before registerReceiver reads it. On Android 13 and later the receiver is
 * registered as not exported.
 */
package com.transsion.kolun.assistant.smartbrain.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import unnamed.ContextHolder;
import unnamed.Logger;
import unnamed.TaskScheduler;

public class SecondaryHomeReceiver extends BroadcastReceiver {
    public static final String TAG = SecondaryHomeReceiver.class.getSimpleName();
    /**
     * Actions take effect only if they are added before registerReceiver runs.
     */
    public IntentFilter filter = new IntentFilter();

    /**
     * Only one listener is held, so a later register call replaces the earlier one.
     */
    public ActionListener listener;

    public SecondaryHomeReceiver() {
        filter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_MOOD_TRANSFER_CLICK");
        filter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_DISABLE_OUT_ALARM");
        filter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_ENABLE_OUT_ALARM");
        filter.addAction("com.transsion.kolun.assistant.smartbrain.ACTION_COMMON_WIDGET_CLICK");
        filter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_ALARM_ITEM_OUT_CLICK");
        filter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_DISABLE_ALARM");
        filter.addAction("com.transsion.kolun.assistant.smartwidget.ACTION_ENABLE_ALARM");
    }

    private void registerReceiver() {
        // From TIRAMISU on, the flag overload is used to mark the receiver not exported; older
        // versions have only the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextHolder.getContext().registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextHolder.getContext().registerReceiver(this, filter);
        }
    }

    /**
     * Null or empty input does nothing, and actions already in the filter are skipped so the same
     * action is not added twice.
     */
    public final void addActions(String... actions) {
        if (actions != null && actions.length > 0) {
            for (String action : actions) {
                if (!filter.hasAction(action)) {
                    filter.addAction(action);
                }
            }
        }
    }

    public void register(ActionListener listener, String... actions) {
        this.listener = listener;
        addActions(actions);
        // Registration is queued only after the listener and actions are set, so the filter and
        // listener are final when registerReceiver runs.
        TaskScheduler.getInstance().execute(() -> {
            registerReceiver();
        });
        Logger.i(TAG, "register");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.i(TAG, "onReceive action = " + action);
        // If register was given a null listener, broadcasts are only logged and then dropped.
        if (null != listener) {
            listener.onAction(context, intent.getExtras(), action);
        }
    }

    public interface ActionListener {
        void onAction(Context context, Bundle bundle, String action);
    }
}

/*
 * Broadcast receiver for two fixed actions plus any the caller adds, forwarding each intent's
 * identifier, extras and action to a single callback. setCallback stores the callback, merges the
 * extra actions into the filter, then registers on the application context as not exported. With
 * no callback set, received broadcasts are only logged.
 */
package com.transsion.kolun.assistant.smartsubscript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import unnamed.AppContext;
import unnamed.Logger;

public class SmartEventActionReceiver extends BroadcastReceiver {
    private static final String TAG = "SmartEventActionReceiver";
    public final IntentFilter intentFilter;

    public SmartEventActionReceiver.ActionCallback listener;

    public SmartEventActionReceiver() {
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.transsion.kolun.assistant.smartsubscript.ACTION_SMART_EVENT_TRIGGER");
        intentFilter.addAction("com.transsion.kolun.assistant.smartsubscript.ACTION_SLEEP_EVENT_TRIGGER");
    }

    /**
     * A null array is ignored, and actions already in the filter are skipped, so repeated names
     * are added once.
     */
    public final void addActions(String... actions) {
        if (actions != null) {
            for (String action : actions) {
                if (!intentFilter.hasAction(action)) {
                    intentFilter.addAction(action);
                }
            }
        }
    }

    /**
     * Each call replaces any previous callback; only the latest one receives actions.
     */
    public void setCallback(SmartEventActionReceiver.ActionCallback callback, String... actions) {
        this.listener = callback;
        addActions(actions);

        AppContext.getApplication().registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        Logger.d(TAG, "register");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.d(TAG, "onReceive action = " + action);
        if (listener != null) {
            listener.onAction(intent.getIdentifier(), intent.getExtras(), action);
        }
    }
    public interface ActionCallback {
        void onAction(String identifier, Bundle extras, String action);
    }
}

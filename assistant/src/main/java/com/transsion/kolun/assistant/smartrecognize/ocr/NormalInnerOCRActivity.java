/*
 * Runs the OCR screen with the parent's behaviour and records in OcrStateManager whether it
 * started in multi-window mode. When it starts full-screen, it also sends a local SPLIT_FINISH
 * broadcast. From creation until destruction it listens for a local NORMAL_FINISH broadcast, which
 * closes its task. On destroy it clears the multi-window flag again.
 */
package com.transsion.kolun.assistant.smartrecognize.ocr;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Logger;
import unnamed.OcrStateManager;

@SuppressLint("NewApi")
public class NormalInnerOCRActivity extends OCRMainActivity {

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing 0 for both animation resources turns off the enter transition for this activity.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        Logger.log("NormalInnerOCRActivity", "onCreate");
        if (isInMultiWindowMode()) {
            OcrStateManager.getInstance().setInMultiWindow(true);
        } else {
            OcrStateManager.getInstance().setInMultiWindow(false);
            // Only the full-screen path sends SPLIT_FINISH, and it goes on the app-local bus, so
            // only receivers inside this process can see it.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("trans.intent.action.SPLIT_FINISH"));
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("trans.intent.action.NORMAL_FINISH");
        // LocalBroadcastManager delivers only broadcasts sent in-process, so NORMAL_FINISH must
        // come from this app; registration is paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(normalFinishReceiver, filter);
    }

    @Override
    public void onDestroy() {
        overridePendingTransition(0, 0);
        Logger.log("NormalInnerOCRActivity", "onDestroy");
        // Reset unconditionally so a later reader of OcrStateManager never sees this instance's
        // multi-window state after it is gone.
        OcrStateManager.getInstance().setInMultiWindow(false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(normalFinishReceiver);
        super.onDestroy();
    }

    /**
     * Kept in a field so the same receiver object can be passed to unregisterReceiver in
     * onDestroy.
     */
    public final BroadcastReceiver normalFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("NormalInnerOCRActivity", "onReceive:intent.getAction() = " + intent.getAction());
            if ("trans.intent.action.NORMAL_FINISH".equals(intent.getAction())) {
                // Closes the activity and removes its task from recents, not just the activity.
                finishAndRemoveTask();
            }
        }
    };
}

/*
 * Runs the OCR screen for split-screen use and keeps a shared flag in OcrStateManager telling
 * whether the window really is in multi-window mode. When it opens outside multi-window it sends a
 * local NORMAL_FINISH broadcast. While alive it listens for a local SPLIT_FINISH broadcast that
 * closes it and removes its task. Window mode and bounds go to and from PrefsStore under their own
 * keys, so they stay apart from the normal screen's state. The receiver registered in onCreate
 * must be unregistered in onDestroy, which also clears the split flag.
 */
package com.transsion.kolun.assistant.smartrecognize.ocr;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.transsion.kolun.assistant.ocrlogic.bean.OCRData;

import java.io.File;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Logger;
import unnamed.OCRManager;
import unnamed.PrefsStore;
import unnamed.OcrStateManager;

/**
 * Split-screen variant of OCRMainActivity: it reads the shared OCRManager data, writes to its own
 * file path and persists window state under the "split_" preference keys.
 */
@SuppressLint("NewApi")
public class SplitInnerOCRActivity extends OCRMainActivity{
    private static final String TAG = "SplitInnerOCRActivity";

    @Override
    @SuppressLint({"InlinedApi"})
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing 0 for both animations turns off the open transition. It is called before
        // super.onCreate, so it applies to this launch.
        overridePendingTransition(0,0);
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");
        // The flag follows the real window state, not the intent that started the screen, so a
        // split start shown full-screen is counted as normal.
        if (isInMultiWindowMode()) {
            OcrStateManager.getInstance().setSplitMode(true);
        } else {
            OcrStateManager.getInstance().setSplitMode(false);
            // This notice is only sent when the screen is not actually in multi-window mode.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("trans.intent.action.NORMAL_FINISH"));
        }

        final IntentFilter filter = new IntentFilter();
        filter.addAction("trans.intent.action.SPLIT_FINISH");
        // This registration is paired with the unregister in onDestroy. Without that unregister
        // the receiver would outlive the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
    }


    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy");
        overridePendingTransition(0,0);
        // The flag is reset on every destroy, including the case where a normal screen set it to
        // false just before.
        OcrStateManager.getInstance().setSplitMode(false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    /**
     * 收到分屏结束广播时，finish掉自己
     */
    public final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "onReceive:intent.getAction() = " + intent.getAction());
            // The filter only admits this action, but the check guards against any other intent
            // reaching the receiver.
            if ("trans.intent.action.SPLIT_FINISH".equals(intent.getAction())) {
                // This closes the activity and also drops its task from recents, not just the
                // activity.
                finishAndRemoveTask();
            }
        }
    };

    @Override
    public OCRData getOcrData() {
        return OCRManager.getInstance().getOcrData();
    }

    @Override
    public String getFilePath() {
        // Builds the app-specific external files directory, then the separator, then
        // split_ocr_file.
        return getExternalFilesDir(null)+ File.separator+"split_ocr_file";
    }

    @Override
    public void recoverWindowState(boolean oldNull) {
        OCRData ocrData = getOcrData();
        // State is restored only when the caller passes oldNull true and the shared data still has
        // an invalid window mode, so a mode that is already set is never overwritten. Missing keys
        // read as 0, so a first run gives mode 0 and an empty Rect(0,0,0,0).
        if (oldNull && ocrData.getWindowMode() == OCRData.WINDOWING_MODE_INVALIDATE) {
            int windowMode = PrefsStore.readInt("split_window_mode", 0);
            Logger.d(TAG, "onCreate: recover windowMode=" + windowMode);
            ocrData.setWindowMode(windowMode);
            int left = PrefsStore.readInt("split_bound_left", 0);
            int top = PrefsStore.readInt("split_bound_top", 0);
            int right = PrefsStore.readInt("split_bound_right", 0);
            int bottom = PrefsStore.readInt("split_bound_bottom", 0);
            Rect rect = new Rect(left, top, right, bottom);
            ocrData.setBound(rect);
        }
    }

    @Override
    public void saveWindowState() {
        OCRData ocrData = OCRManager.getInstance().getOcrData();
        Rect rect = ocrData.getBound();
        // With a null bound the four bound keys keep their earlier values, while the window mode
        // below is always written.
        if (rect != null) {
            PrefsStore.writeInt("split_bound_left", rect.left);
            PrefsStore.writeInt("split_bound_top", rect.top);
            PrefsStore.writeInt("split_bound_right", rect.right);
            PrefsStore.writeInt("split_bound_bottom",rect.bottom);
        }
        PrefsStore.writeInt("split_window_mode", ocrData.getWindowMode());
    }

    @Override
    public String getOcrId() {
        return "splitOCR";
    }

    @Override
    public boolean isSplitActivity() {
        return true;
    }
}

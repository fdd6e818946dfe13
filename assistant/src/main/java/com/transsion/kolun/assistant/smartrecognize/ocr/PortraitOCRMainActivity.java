/*
 * Runs the parent OCR screen unchanged and only adds disabled enter and exit transitions and its
 * own creation log line.
 */
package com.transsion.kolun.assistant.smartrecognize.ocr;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import unnamed.Logger;

@SuppressLint("NewApi")
public class PortraitOCRMainActivity extends OCRMainActivity {

    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        Logger.log("PortraitOCRMainActivity", "onCreate");
    }

    @Override
    public void onDestroy() {
        overridePendingTransition(0, 0);
        super.onDestroy();
    }
}

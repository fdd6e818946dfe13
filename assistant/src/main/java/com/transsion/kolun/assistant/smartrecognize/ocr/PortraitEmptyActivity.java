/*
 * Acts as a trampoline: it starts OCRMainActivity as the only activity in a fresh task, then
 * finishes itself at once, with transition animations turned off on both enter and exit.
 */
package com.transsion.kolun.assistant.smartrecognize.ocr;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import unnamed.Logger;

public class PortraitEmptyActivity extends AppCompatActivity {

    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        Logger.log("PortraitOCRMainActivity", "onCreate");
        Intent intent = new Intent();
        intent.setClass(this, OCRMainActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK; it clears any existing task before
        // the OCR screen starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        overridePendingTransition(0, 0);
        super.onDestroy();
    }
}

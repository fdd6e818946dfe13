package unnamed;

import android.graphics.Bitmap;

import com.transsion.kolun.assistant.ocrlogic.bean.OCRData;

/**
 * Result of OCRManager.startRecognize for the screenshot screens.
 */
public interface OCRResultCallback {
    void onResult(OCRData ocrData);

    Bitmap getBitmap();
}

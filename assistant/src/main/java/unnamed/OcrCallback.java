package unnamed;

import android.graphics.Bitmap;

import com.transsion.kolun.assistant.ocrlogic.bean.OutTextCell;

import java.util.List;

/**
 * Result of OcrEngine.recognize: the recognized cells of the bitmap it was given.
 */
public interface OcrCallback {
    Bitmap getBitmap();

    void onResult(List<OutTextCell> cells);
}

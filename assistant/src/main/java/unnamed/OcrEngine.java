/*
 * Runs OCR for a source package on one background thread and delivers the cells on the main
 * thread. recognize(String, IBinder, OcrCallback) fetches the bitmap over the binder, falls back
 * to the callback's own bitmap, runs the static recognize(Bitmap), turns its blocks into cells
 * with toCells and posts them to callback.onResult. A missing bitmap and a failed recognition both
 * reach the callback as an empty list.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.transsion.kolun.assistant.ocrlogic.bean.OutTextCell;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Recognizes the bitmap behind an IBitmapProvider binder on a worker thread and answers on the main
 * thread with one OutTextCell per recognized line.
 */
public class OcrEngine {
    private static final String TAG = "OcrEngine";
    private static final OcrEngine INSTANCE = new OcrEngine();
    /**
     * A single thread runs requests one at a time in arrival order, so two recognitions never run
     * at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OcrEngine getInstance() {
        return INSTANCE;
    }

    public void recognize(String packageName, IBinder binder, OcrCallback callback) {
        executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                IBitmapProvider provider = IBitmapProvider.Stub.asInterface(binder);
                bitmap = provider == null ? null : provider.getBitmap();
            } catch (RemoteException e) {
                Logger.e(TAG, "recognize:getBitmap failed", e);
            }
            // A null provider, a RemoteException or a provider with no bitmap all lead here, to
            // the caller's own bitmap.
            if (bitmap == null) {
                bitmap = callback.getBitmap();
            }
            List<OutTextCell> cells = bitmap == null ? new ArrayList<>() : toCells(recognize(bitmap));
            Logger.d(TAG, "recognize:" + packageName + " cells=" + cells.size());
            // The list is built on the worker and handed over unchanged; onResult receives it on
            // the main thread.
            mainHandler.post(() -> callback.onResult(cells));
        });
    }

    /**
     * Recognition failures give an empty result.
     */
    public static RecognizedText recognize(Bitmap bitmap) {
        try {
            return RecognizedText.recognize(bitmap);
        } catch (Throwable e) {
            Logger.e(TAG, "recognize failed", e);
            return new RecognizedText(new ArrayList<>());
        }
    }

    public static List<OutTextCell> toCells(RecognizedText text) {
        List<OutTextCell> cells = new ArrayList<>();
        for (RecognizedText.Block block : text.getTextBlocks()) {
            OutTextCell cell = new OutTextCell();
            cell.setText(block.getText());
            cell.setRect(block.getBoundingBox());
            cell.setLeft(block.getBoundingBox().left);
            cell.setRight(block.getBoundingBox().right);
            // Index 0 marks right-to-left text, 1 everything else.
            cell.setLanguageIndex(isRtl(block.getText()) ? 0 : 1);
            cells.add(cell);
        }
        return cells;
    }

    private static boolean isRtl(String text) {
        // The first strongly directed character decides: "123 abc" skips the digits and the space,
        // meets 'a' (left-to-right) and returns false; empty text or text with no strong character
        // also gives false.
        for (int i = 0; i < text.length(); i++) {
            byte direction = Character.getDirectionality(text.charAt(i));
            if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                return true;
            }
            if (direction == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                return false;
            }
        }
        return false;
    }
}

/*
 * Runs text recognition for two kinds of caller. startRecognize works on one background thread: it
 * gets a bitmap from the binder's IBitmapProvider, or from the callback if that fails. It turns
 * OcrEngine's result into TextCells, stores the OCRData and posts it to the main thread. recognize
 * runs on the caller's thread and answers a router request with JSON. ocrData is volatile and
 * replaced as a whole, so a reader on another thread sees either the old result or the new one
 * complete.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.api.ApiCallback;
import com.transsion.kolun.assistant.ocrlogic.bean.OCRData;
import com.transsion.kolun.assistant.ocrlogic.bean.TextCell;
import com.transsion.kolun.assistant.ocrlogic.bean.WordCell;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Recognition for the screenshot screens and the router service. Holds the last OCRData, which the
 * screens read again when they are recreated.
 */
public class OCRManager {
    private static final String TAG = "OCRManager";
    private static final int WINDOWING_MODE_FULLSCREEN = 1;
    private static final OCRManager INSTANCE = new OCRManager();
    /**
     * One worker thread runs requests in the order they arrive, so ocrData ends up holding the
     * result of the last request submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OCRData ocrData = new OCRData();

    public static OCRManager getInstance() {
        return INSTANCE;
    }

    public OCRData getOcrData() {
        return ocrData;
    }

    /**
     * Recognizes the bitmap behind the binder and answers on the main thread. A split capture is
     * marked with the multi-window mode and bound to the whole bitmap.
     */
    public void startRecognize(String id, IBinder binder, boolean realSplit, boolean splitActivity,
                               OCRResultCallback callback) {
        Logger.d(TAG, "startRecognize:id=" + id + " realSplit=" + realSplit + " splitActivity=" + splitActivity);
        executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                IBitmapProvider provider = IBitmapProvider.Stub.asInterface(binder);
                bitmap = provider == null ? null : provider.getBitmap();
            } catch (RemoteException e) {
                Logger.e(TAG, "startRecognize:getBitmap failed", e);
            }
            if (bitmap == null && callback != null) {
                bitmap = callback.getBitmap();
            }
            OCRData data = new OCRData();
            // Without any bitmap the result still goes out, with an empty cell list, so the
            // callback always receives an answer.
            data.setTextCellList(bitmap == null ? new ArrayList<>() : toTextCells(OcrEngine.recognize(bitmap)));
            // Full screen is window mode 1; only realSplit picks the mode.
            data.setWindowMode(realSplit ? OCRData.WINDOWING_MODE_MULTI_WINDOW : WINDOWING_MODE_FULLSCREEN);
            if (bitmap != null) {
                // The bound covers the whole bitmap, e.g. 1080x2400 gives (0,0,1080,2400); it
                // stays unset when there is no bitmap.
                data.setBound(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            }
            // Stored before posting, so getOcrData already returns this data when onResult runs.
            ocrData = data;
            if (callback != null) {
                mainHandler.post(() -> callback.onResult(data));
            }
        });
    }

    /**
     * Recognizes a bitmap for a router request on the calling thread and answers with the text
     * and the boxes of its lines as JSON.
     */
    public void recognize(String requestId, Bitmap bitmap, ApiCallback callback) {
        RecognizedText text = OcrEngine.recognize(bitmap);
        String content;
        try {
            JSONObject result = new JSONObject();
            result.put("id", requestId);
            result.put("text", text.getText());
            JSONArray blocks = new JSONArray();
            for (RecognizedText.Block block : text.getTextBlocks()) {
                Rect rect = block.getBoundingBox();
                JSONObject item = new JSONObject();
                item.put("text", block.getText());
                // Each box is written as [left, top, right, bottom], e.g. [10,20,110,40].
                item.put("rect", new JSONArray().put(rect.left).put(rect.top).put(rect.right).put(rect.bottom));
                blocks.put(item);
            }
            result.put("blocks", blocks);
            content = result.toString();
        } catch (JSONException e) {
            // If building the JSON fails, the content becomes a short text with the request id and
            // the exception message, and it is still sent as a success.
            content = "{id:" + requestId + ",fail msg:" + e.getMessage() + "}";
        }
        Logger.d(TAG, "recognize:id=" + requestId + " blocks=" + text.getTextBlocks().size());
        if (callback != null) {
            callback.response(ApiResponse.success(content));
        }
    }

    /**
     * One TextCell per line, each the end of its block, with a WordCell per word.
     */
    public static List<TextCell> toTextCells(RecognizedText text) {
        List<TextCell> cells = new ArrayList<>();
        int index = 0;
        for (RecognizedText.Block block : text.getTextBlocks()) {
            TextCell cell = new TextCell();
            // Cell indexes run from 0 across the whole text, while word indexes restart at 0 in
            // each block.
            cell.setIndex(index++);
            cell.setText(block.getText());
            cell.setRect(block.getBoundingBox());
            // Each block becomes exactly one cell, so every cell ends its block, and the language
            // is fixed to "en".
            cell.setBlockEnd(true);
            cell.setRecognizedLanguage("en");
            List<WordCell> words = new ArrayList<>();
            int wordIndex = 0;
            for (RecognizedText.Element element : block.getElements()) {
                WordCell word = new WordCell();
                word.setIndex(wordIndex++);
                word.setText(element.getText());
                word.setRect(element.getBoundingBox());
                words.add(word);
            }
            cell.setWordCellList(words);
            cells.add(cell);
        }
        return cells;
    }
}

/*
 * Drives the OCRSuggestionService through the APPService router as another app would. textBitmap
 * draws black text on white for the recognizer to read. request binds the bitmap through
 * BitmapBinderManager into a Bundle and sends it asynchronously, collecting answers in a queue.
 * OcrMainActivityTest and OutOcrActivityTest reuse both helpers. Native graphics mode makes the
 * canvas draw real pixels, which recognition needs.
 */
package com.transsion.kolun.assistant.smartrecognize.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.BitmapBinderManager;

/**
 * The OCR request through the app's router: a bitmap handed over as a binder is recognised and
 * answered with its text, a request that arrives while another waits replaces it, and a request
 * without a binder is answered with the failure.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrSuggestionServiceTest {

    /**
     * The width is 900 and the height is 120 plus 90 per line, so two lines give 300; baselines
     * sit at 100 plus 90 per line (100 and 190) with 56 px text, leaving the lines apart.
     */
    public static Bitmap textBitmap(String... lines) {
        Bitmap bitmap = Bitmap.createBitmap(900, 120 + lines.length * 90, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(56);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 40, 100 + i * 90, paint);
        }
        return bitmap;
    }

    public static BlockingQueue<ApiResponse> request(String method, String id, Bitmap bitmap) {
        // A fresh Bundle per call, because the four-argument overload writes into the Bundle it is
        // given.
        return request(method, id, bitmap, new Bundle());
    }

    /** Another app's router request: data with the id and, unless bitmap is null, the bitmap's binder. */
    public static BlockingQueue<ApiResponse> request(String method, String id, Bitmap bitmap, Bundle data) {
        // Writes into the caller's Bundle, so extras the caller set, such as key_pn or
        // split_start, travel along with the id and the binder.
        data.putString("key_id", id);
        if (bitmap != null) {
            data.putBinder("key_binder", BitmapBinderManager.getInstance().bind(bitmap));
        }
        BlockingQueue<ApiResponse> responses = new LinkedBlockingQueue<>();
        // responses::add is the callback, so every answer lands in the queue; LinkedBlockingQueue
        // can be filled from another thread while the test waits in poll.
        new ApiRequest.Builder().channel("APPService").apiName("OCRSuggestionService").apiMethod(method)
                .addParameter(data).build().invokeAsync(responses::add);
        return responses;
    }

    @Test
    public void requestWithBitmapIsAnsweredWithRecognizedText() throws Exception {
        // Two lines of text are expected to come back as two blocks.
        BlockingQueue<ApiResponse> responses = request("requestMLKitOCR", "req-1", textBitmap("HELLO WORLD", "CALL ME TODAY"));

        // Waits up to 120 s of real time for recognition to answer.
        ApiResponse response = responses.poll(120, TimeUnit.SECONDS);
        // The answer content is a JSON string with id, text and blocks.
        JSONObject content = new JSONObject((String) response.content());
        assertEquals("req-1", content.getString("id"));
        String text = content.getString("text").toUpperCase();
        // Passing text as the message shows what was recognised when the check fails.
        assertTrue(text, text.contains("HELLO WORLD"));
        assertTrue(text, text.contains("CALL ME TODAY"));
        assertEquals(2, content.getJSONArray("blocks").length());
    }

    @Test
    public void aWaitingRequestIsReplacedByANewerOne() throws Exception {
        // Three requests are sent back to back: the first is expected to start at once, the second
        // to wait, and the third to replace the waiting one.
        BlockingQueue<ApiResponse> first = request("requestMLKitOCR", "req-a", textBitmap("FIRST PAGE"));
        BlockingQueue<ApiResponse> second = request("requestMLKitOCR", "req-b", textBitmap("SECOND PAGE"));
        BlockingQueue<ApiResponse> third = request("requestMLKitOCR", "req-c", textBitmap("THIRD PAGE"));

        // The cancellation of req-b arrives in the third request's queue, formatted as "{id:" + id
        // + "canceled!!!}", before the third's own result.
        assertEquals("{id:req-bcanceled!!!}", third.poll(120, TimeUnit.SECONDS).content());
        assertEquals("req-a", new JSONObject((String) first.poll(120, TimeUnit.SECONDS).content()).getString("id"));
        // The same queue then receives the third request's recognised result.
        JSONObject last = new JSONObject((String) third.poll(120, TimeUnit.SECONDS).content());
        assertEquals("req-c", last.getString("id"));
        assertTrue(last.getString("text"), last.getString("text").toUpperCase().contains("THIRD PAGE"));
        // The replaced request itself is never answered.
        assertTrue(second.isEmpty());
    }

    @Test
    public void requestWithoutBinderIsAnsweredWithFailure() throws Exception {
        // Both methods are expected to reject a request without a binder in the same way.
        for (String method : new String[]{"requestMLKitOCR", "requestInnerOCR"}) {
            BlockingQueue<ApiResponse> responses = request(method, "req-2", null);

            // No recognition runs, so 5 s is enough; the method name is the assertion message, to
            // show which one failed.
            assertEquals(method, "{id:req-2,fail msg:iBinder is null !!!}", responses.poll(5, TimeUnit.SECONDS).content());
        }
    }
}

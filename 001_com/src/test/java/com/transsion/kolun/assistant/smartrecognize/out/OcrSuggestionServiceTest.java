package com.transsion.kolun.assistant.smartrecognize.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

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
 * The router's OCR request: a bitmap handed over as a binder is recognised and answered with its
 * text; a request without a binder is answered with the failure.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrSuggestionServiceTest {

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

    @Test
    public void requestWithBitmapIsAnsweredWithRecognizedText() throws Exception {
        Bundle data = new Bundle();
        data.putString("key_id", "req-1");
        data.putBinder("key_binder", BitmapBinderManager.getInstance().bind(textBitmap("HELLO WORLD", "CALL ME TODAY")));
        BlockingQueue<ApiResponse> responses = new LinkedBlockingQueue<>();

        new OCRSuggestionService().requestMLKitOCR(data, responses::add);

        ApiResponse response = responses.poll(120, TimeUnit.SECONDS);
        JSONObject content = new JSONObject((String) response.content());
        assertEquals("req-1", content.getString("id"));
        String text = content.getString("text").toUpperCase();
        assertTrue(text, text.contains("HELLO WORLD"));
        assertTrue(text, text.contains("CALL ME TODAY"));
        assertEquals(2, content.getJSONArray("blocks").length());
    }

    @Test
    public void requestWithoutBinderIsAnsweredWithFailure() throws Exception {
        Bundle data = new Bundle();
        data.putString("key_id", "req-2");
        BlockingQueue<ApiResponse> responses = new LinkedBlockingQueue<>();

        new OCRSuggestionService().requestMLKitOCR(data, responses::add);

        assertEquals("{id:req-2,fail msg:iBinder is null !!!}", responses.poll(5, TimeUnit.SECONDS).content());
    }
}

package com.transsion.kolun.assistant.smartrecognize.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.transsion.kolun.assistant.smartrecognize.R;
import com.transsion.kolun.assistant.smartrecognize.out.OcrSuggestionServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.ScreenshotCache;

/**
 * The screenshot screen recognises the screenshot it is handed and opens its result view with the
 * recognised text in the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrMainActivityTest {

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 120_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void showsTheRecognizedScreenshotTextInTheResultView() throws Exception {
        ScreenshotCache.getInstance().setBitmap(OcrSuggestionServiceTest.textBitmap("HELLO WORLD"));
        OCRMainActivity activity = Robolectric.buildActivity(OCRMainActivity.class).setup().get();

        waitUntil(() -> activity.resultView.getVisibility() == View.VISIBLE);
        EditText editor = activity.resultView.findViewById(R.id.edt_content);
        waitUntil(() -> editor.length() > 0);

        assertEquals("HELLO WORLD", editor.getText().toString().toUpperCase());
        assertEquals(View.GONE, activity.progressView.getVisibility());
    }
}

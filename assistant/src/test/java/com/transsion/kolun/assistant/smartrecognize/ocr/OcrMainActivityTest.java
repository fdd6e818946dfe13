/*
 * Tests the inner OCR screens that a requestInnerOCR router call opens. requestInnerOcr sends the
 * request through OcrSuggestionServiceTest.request with a one-line text bitmap and returns the
 * activity intent the app started. The tests then check the recognised text in the editor, the
 * restore of window mode and bound from PreferenceUtils into OCRManager's shared OCRData, and the
 * choice of the split screen. waitUntil lets real recognition threads run while the main looper
 * advances.
 */
package com.transsion.kolun.assistant.smartrecognize.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.transsion.kolun.assistant.ocrlogic.bean.OCRData;
import com.transsion.kolun.assistant.smartrecognize.R;
import com.transsion.kolun.assistant.smartrecognize.out.OcrSuggestionServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.OCRManager;
import unnamed.PreferenceUtils;

/**
 * Another app's router request opens the inner screenshot screen, which recognises the screenshot
 * it is handed and opens its result view with the recognised text in the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrMainActivityTest {

    /**
     * Each round checks the condition first, so it returns as soon as the condition holds;
     * otherwise it fails once 120 s of real time have passed.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 120_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the main looper by 100 ms of virtual time, then sleeps 20 ms of real time
            // so background recognition threads can make progress.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static Intent requestInnerOcr(Bundle data) {
        // The response queue is ignored; only the activity the request starts matters here.
        OcrSuggestionServiceTest.request("requestInnerOCR", "inner-1", OcrSuggestionServiceTest.textBitmap("HELLO WORLD"), data);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started screen is expected to be launched in a new task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started;
    }

    @Test
    public void anotherAppsScreenshotOpensTheInnerScreenWithItsRecognizedText() throws Exception {
        Bundle data = new Bundle();
        // key_pn is expected to be passed on to the screen as the "package_name" extra.
        data.putString("key_pn", "com.example.notes");
        Intent started = requestInnerOcr(data);
        assertEquals(NormalInnerOCRActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.notes", started.getStringExtra("package_name"));
        // Built from the started intent, so the activity receives the same bitmap request.
        OCRMainActivity activity = Robolectric.buildActivity(NormalInnerOCRActivity.class, started).setup().get();

        // Recognition runs asynchronously: first wait for the result view, then for text in the
        // editor.
        waitUntil(() -> activity.resultView.getVisibility() == View.VISIBLE);
        EditText editor = activity.resultView.findViewById(R.id.edt_content);
        waitUntil(() -> editor.length() > 0);

        // Upper-casing makes the check independent of the case the recognizer returns.
        assertEquals("HELLO WORLD", editor.getText().toString().toUpperCase());
        // The progress view is expected to be hidden once the result is shown.
        assertEquals(View.GONE, activity.progressView.getVisibility());
    }

    @Test
    public void aRecreatedScreenGetsBackItsSavedWindowModeAndBound() {
        PreferenceUtils.writeInt("window_mode", OCRData.WINDOWING_MODE_MULTI_WINDOW);
        PreferenceUtils.writeInt("bound_left", 10);
        PreferenceUtils.writeInt("bound_top", 20);
        PreferenceUtils.writeInt("bound_right", 300);
        PreferenceUtils.writeInt("bound_bottom", 400);
        OCRData ocrData = OCRManager.getInstance().getOcrData();
        // Setting the shared OCRData to invalidate first means only a restore from the saved
        // values can produce the expected mode.
        ocrData.setWindowMode(OCRData.WINDOWING_MODE_INVALIDATE);

        // A non-null savedInstanceState marks this as a recreated screen, which is expected to
        // read back the stored window mode and bound.
        Robolectric.buildActivity(NormalInnerOCRActivity.class).create(new Bundle());

        assertEquals(OCRData.WINDOWING_MODE_MULTI_WINDOW, ocrData.getWindowMode());
        // Rect takes left, top, right, bottom, so the stored 10, 20, 300, 400 map directly onto
        // it.
        assertEquals(new Rect(10, 20, 300, 400), ocrData.getBound());
    }

    @Test
    public void aSplitStartOpensTheSplitScreen() {
        Bundle data = new Bundle();
        // split_start set to true is expected to select SplitInnerOCRActivity and to be carried on
        // as an extra.
        data.putBoolean("split_start", true);
        Intent started = requestInnerOcr(data);

        assertEquals(SplitInnerOCRActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("split_start", false));
    }
}

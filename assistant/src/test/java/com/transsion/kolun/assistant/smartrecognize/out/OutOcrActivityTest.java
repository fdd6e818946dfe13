/*
 * Tests OutOCRActivity, which other apps open with a bitmap binder inside the "key_bundle" extra.
 * The test waits for OCRImageView to fill its cells with recognised lines, then long-presses on
 * the first word. It waits for the floating toolbar's copy action, found by its tag, clicks it,
 * and reads the clipboard. A second test expects the screen to finish when no bitmap is given.
 */
package com.transsion.kolun.assistant.smartrecognize.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.transsion.kolun.assistant.ocrlogic.bean.OutTextCell;
import com.transsion.kolun.assistant.smartrecognize.R;
import com.transsion.kolun.assistant.smartrecognize.out.views.OCRImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.BitmapBinderManager;
import unnamed.CopyMenuAction;

/**
 * The screen other apps open with a bitmap: it recognises the bitmap's text, shows the blocks, and
 * a long press selects a word that the floating toolbar copies to the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OutOcrActivityTest {

    /**
     * Each round idles the main looper fully and sleeps 50 ms of real time for recognition
     * threads; it fails after 120 s.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 120_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first search that checks a view before its children and returns the first whose tag is
     * an instance of tagClass, or null if none is; for example, the toolbar button tagged with a
     * CopyMenuAction.
     */
    static View findByTag(View view, Class<?> tagClass) {
        if (tagClass.isInstance(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByTag(group.getChildAt(i), tagClass);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsRecognizedBlocksAndCopiesASelectedWord() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // The bitmap is handed over as a binder, the same way the router request does it.
        bundle.putBinder("key_binder", BitmapBinderManager.getInstance().bind(
                OcrSuggestionServiceTest.textBitmap("HELLO WORLD", "CALL ME TODAY")));
        bundle.putString("key_id", "capture-1");
        bundle.putString("key_pn", "com.transsion.notebook");
        // The id, package and binder travel inside the "key_bundle" extra, not directly on the
        // intent.
        Intent intent = new Intent("com.transsion.kolun.assistant.START_OUT_TRANSLATE")
                .setClassName(context, OutOCRActivity.class.getName())
                .putExtra("key_bundle", bundle);
        OutOCRActivity activity = Robolectric.buildActivity(OutOCRActivity.class, intent).setup().get();
        OCRImageView image = activity.findViewById(R.id.ocr_imageview);

        // Cells are filled asynchronously once recognition finishes.
        waitUntil(() -> !image.mCells.isEmpty());
        List<String> lines = new ArrayList<>();
        for (OutTextCell cell : image.mCells) {
            lines.add(cell.getText().toUpperCase());
        }
        // One cell per drawn line is expected, in top-to-bottom order.
        assertEquals(List.of("HELLO WORLD", "CALL ME TODAY"), lines);

        // The translation offsets are added to turn the cell's rect into touch coordinates; a
        // point a quarter of the way across "HELLO WORLD" falls inside "HELLO".
        Rect first = image.mCells.get(0).getRect();
        assertTrue(image.handleLongTouch(first.left + first.width() / 4f + image.mTranslateX,
                first.centerY() + image.mTranslateY));
        View toolbar = activity.findViewById(R.id.floating_toolbar);
        // The toolbar's actions appear only after the selection is made, so the test waits for the
        // copy action.
        waitUntil(() -> findByTag(toolbar, CopyMenuAction.class) != null);
        View copy = findByTag(toolbar, CopyMenuAction.class);
        assertNotNull(copy);
        copy.performClick();

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the selected word, not the whole line, is expected on the clipboard.
        assertEquals("HELLO", clipboard.getPrimaryClip().getItemAt(0).getText().toString().toUpperCase());
    }

    @Test
    public void closesWithoutABitmap() {
        Context context = RuntimeEnvironment.getApplication();
        // No key_bundle extra; after create alone, the activity is expected to be finishing.
        Intent intent = new Intent().setClassName(context, OutOCRActivity.class.getName());
        OutOCRActivity activity = Robolectric.buildActivity(OutOCRActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}

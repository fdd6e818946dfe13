/*
 * Drives the translate screen under Robolectric against a local translation server that is started
 * once for the class. The server's base URL reaches the code under test through a system property,
 * which must be set before any test builds the activity and is cleared after all tests.
 * Asynchronous results are awaited with waitUntil, which pumps the main looper between polls. One
 * test points the property at an unreachable URL and restores it afterwards, so tests that run
 * later still reach the server.
 */
package com.transsion.kolun.assistant.smartrecognize.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.transsion.kolun.assistant.smartrecognize.R;
import com.transsion.kolun.stub.translate.TranslationServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import unnamed.LanguageSelectDialog;

/**
 * The translate screen sends the selected text through the translation SDK to the server (the
 * stand-in on 127.0.0.1) and shows its answer; a server that cannot be reached gives the
 * no-network view.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {
    private static TranslationServer server;
    /**
     * Kept so that a test which points the property elsewhere can put this server's URL back.
     */
    private static String baseUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TranslationServer(Map.of("kolun_assistant_ocr", "kolun_assistant_ocr_secret"));
        // start returns the base URL. It is published before any activity is built, so the code
        // under test finds this server.
        baseUrl = server.start();
        System.setProperty(TranslationServer.BASE_URL_SETTING, baseUrl);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clearing the property keeps later test classes in the same JVM from reaching a stopped
        // server.
        System.clearProperty(TranslationServer.BASE_URL_SETTING);
    }

    /**
     * Polls the condition for up to 30 seconds and idles the main looper each round, so callbacks
     * posted to the main thread run. A timeout fails the test with "timed out" instead of hanging.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            // The short sleep gives background threads time to finish before the next poll.
            Thread.sleep(20);
        }
    }

    @Test
    public void showsTheTranslationOfTheSelectedText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, TranslateActivity.class).putExtra("ocr_select_content", "Hello world");
        TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
        // Waits until the language list holds "de", which the later pick needs, and the target
        // field has text. At this point the field holds the source text unchanged.
        waitUntil(() -> activity.mCodeList.containsValue("de") && activity.etTargetText.length() > 0);
        assertEquals("Hello world", activity.etTargetText.getText().toString());

        // Sets the target-language field to the display name of "de" in the default locale, then
        // starts the translation directly.
        activity.recognizeTextTargetLanguage.setText(Locale.forLanguageTag("de").getDisplayName());
        activity.handleTranslateAction();
        waitUntil(() -> activity.etTargetText.length() > 0);

        assertEquals("Hallo welt", activity.etTargetText.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_translation_result).getVisibility());
    }

    @Test
    public void showsNoNetworkWhenTheServerCannotBeReached() throws Exception {
        // Points the SDK at a URL where the test expects no server, so the request fails. The
        // finally block restores the class server's URL even if an assertion fails.
        System.setProperty(TranslationServer.BASE_URL_SETTING, "http://127.0.0.1:9");
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(context, TranslateActivity.class).putExtra("ocr_select_content", "Hello");
            TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
            waitUntil(() -> activity.translateNoNetworkView.getVisibility() == View.VISIBLE);
            // On failure the no-network view is shown and the result area stays hidden.
            assertEquals(View.GONE, activity.llTranslationResult.getVisibility());
        } finally {
            System.setProperty(TranslationServer.BASE_URL_SETTING, baseUrl);
        }
    }

    @Test
    public void aLanguageDialogOpenWhenTheScreenRotatesIsShownAgain() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, TranslateActivity.class).putExtra("ocr_select_content", "Hello");
        ActivityController<TranslateActivity> controller = Robolectric.buildActivity(TranslateActivity.class, intent).setup();
        // Calls the origin-language listener directly with a null view. Idling the looper lets the
        // dialog's fragment transaction commit.
        controller.get().originLanguageClick.onClick(null);
        ShadowLooper.idleMainLooper();

        // recreate destroys and rebuilds the activity as a configuration change does, and the
        // fragment manager restores its fragments.
        controller.recreate();
        ShadowLooper.idleMainLooper();

        // Looks the dialog up by its tag. It must both exist and be showing after recreation.
        LanguageSelectDialog dialog = (LanguageSelectDialog) controller.get().getSupportFragmentManager()
                .findFragmentByTag("LanguageSelectDialog");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
    }
}

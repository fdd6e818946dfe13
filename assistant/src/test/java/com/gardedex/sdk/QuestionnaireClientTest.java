/*
 * Drives the questionnaire client end to end under Robolectric. The data service is built
 * in-process, and its binder is registered to answer the app's bind. Two questionnaires are
 * published, and the client fetches and stores the one for this app, then shows it as a bubble in
 * an activity. Results arrive through callbacks, so the test pumps the main looper and waits on
 * latches.
 */
package com.gardedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.gardedex.sdk.dao.QuestionnaireDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireClientTest {

    /** The questionnaire app's service (a stand-in) answers the app's bind. */
    public static void bindQuestionnaireService(Application app) {
        ComponentName service = new ComponentName("com.idea.questionnaire", "com.gardedex.sdk.QuestionnaireDataService");
        Intent intent = new Intent().setComponent(service);
        // Registers the service's binder so a bind to that component connects in-process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, service,
                Robolectric.buildService(QuestionnaireDataService.class, intent).create().get().onBind(intent));
    }

    @Test
    public void aFetchedQuestionnaireIsStoredAndShownAsABubble() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bindQuestionnaireService(app);
        // Published entries are kept statically by the service, so earlier runs are cleared first.
        QuestionnaireDataService.clear();
        QuestionnaireDataService.publish("q1", "{\"appName\":\"" + app.getPackageName() + "\",\"type\":1,"
                + "\"triggerCond\":\"after_use\",\"questions\":[{\"title\":\"Like it?\"}]}", "https://questionnaire.example/q1");
        // This one names another package, so the fetch must leave it out.
        QuestionnaireDataService.publish("other", "{\"appName\":\"another.app\",\"type\":1}", "https://questionnaire.example/q2");

        AtomicReference<List<QuestionnaireClient.ResultData>> fetched = new AtomicReference<>();
        CountDownLatch gotResult = new CountDownLatch(1);
        QuestionnaireClient client = QuestionnaireClient.getInstance(app);
        client.getQuestionnaires(list -> {
            fetched.set(list);
            gotResult.countDown();
        });
        // The callback may need main-looper work: each round idles the looper and waits 50 ms, for
        // up to about 5 s.
        for (int i = 0; i < 100 && gotResult.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            gotResult.await(50, TimeUnit.MILLISECONDS);
        }
        // Only the questionnaire for this app is handed back, with its trigger condition.
        assertEquals(1, fetched.get().size());
        assertEquals("q1", fetched.get().get(0).getQuestionnaireId());
        assertEquals("after_use", fetched.get().get(0).getTriggerCondition());
        // Storing may finish after the callback, so the test polls up to about 2 s for an id in
        // the database before showing q1.
        for (int i = 0; i < 100 && QuestionnaireDBHelper.getInstance(app).getAllQuestionnaireIds().isEmpty(); i++) {
            Thread.sleep(20);
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean shown = new AtomicBoolean();
        CountDownLatch answered = new CountDownLatch(1);
        client.showQuestionnaire(activity, "q1", isSuccess -> {
            shown.set(isSuccess);
            answered.countDown();
        });
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        // The bubble is attached on the main looper, so it is idled before the view lookup.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown.get());
        assertNotNull(activity.findViewById(R.id.questionsdk_bubble));
    }
}

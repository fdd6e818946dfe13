/*
 * Checks that MainActivity speaks the text of each switched-on item through the voice service, in
 * switch order. The service is built in-process, its binder answers the activity's bind, and the
 * spoken texts are recorded in a static list.
 */
package com.transsion.aiexternal.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.transsion.aiexternal.R;
import com.transsion.aivoiceassistant.external.VoiceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceDemoActivityTest {

    @Before
    public void answerTheVoiceServiceBind() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName voiceService = new ComponentName("com.transsion.aivoiceassistant",
                "com.transsion.aivoiceassistant.external.VoiceService");
        Intent intent = new Intent().setComponent(voiceService);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, voiceService,
                Robolectric.buildService(VoiceService.class, intent).create().get().onBind(intent));
        // The list is static, so entries from earlier tests would otherwise remain.
        VoiceService.spokenTexts.clear();
    }

    @Test
    public void playSpeaksEachSwitchedOnTextInTurnAsThePreviousEnds() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.timeSwitch.setChecked(true);
        activity.scheduleSwitch.setChecked(true);

        activity.refreshButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Both switched-on texts are expected, time before schedule, and nothing else.
        assertEquals(List.of(activity.getString(R.string.tts_time), activity.getString(R.string.tts_schedule)),
                VoiceService.spokenTexts);
    }
}

/*
 * Tests the voice ability service through a binder proxy, as a client in another app would call
 * it. The first test points binds for the voice assistant's VoiceService component at an
 * in-process instance. It then checks the switch list and switch state, registers a listener, and
 * starts playback of two text keys. Finally it pumps the service's TTS looper and the main looper
 * until the listener reports playOver. The second test seeds the weather service from
 * ServiceLocator and checks that the caller's coordinates reach it and its JSON comes back
 * unchanged.
 */
package com.transsion.kolun.assistant.aivoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.transsion.aiexternal.R;
import com.transsion.aivoiceassistant.external.VoiceService;
import com.transsion.kolun.ability.aivoice.AiVoiceInterface;
import com.transsion.kolun.ability.aivoice.AiVoiceListener;
import com.transsion.kolun.assistant.aivoice.service.AiVoiceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.ServiceLocator;
import unnamed.WeatherCmsService;

@RunWith(RobolectricTestRunner.class)
public class AiVoiceServiceTest {

    /** the service as a client in another app sees it: every call goes through the binder's parcels */
    private static AiVoiceInterface bind(AiVoiceService service) {
        // Wrapping the onBind binder in the proxy makes every call marshal its arguments into a
        // Parcel and go through transact, so parcelling mistakes surface as they would across
        // processes.
        return new AiVoiceInterface.AiVoiceInterfaceStub.AiVoiceInterfaceProxy(service.onBind(new Intent()));
    }

    @Test
    public void switchesAreKeptAndTheFlaggedTextsAreSpokenInOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VoiceService voice = Robolectric.buildService(VoiceService.class).create().get();
        // Any bindService for this component name now gets voice's binder, so when AiVoiceService
        // binds the voice assistant it reaches this VoiceService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.transsion.aivoiceassistant",
                "com.transsion.aivoiceassistant.external.VoiceService"), voice.onBind(new Intent()));
        // spokenTexts is static and outlives earlier tests in the same JVM; clearing it first
        // keeps the later equality exact.
        VoiceService.spokenTexts.clear();
        AiVoiceService service = Robolectric.buildService(AiVoiceService.class).create().get();
        AiVoiceInterface voiceInterface = bind(service);

        // assertArrayEquals compares position by position, so the order of the supported switches
        // is part of the contract.
        assertArrayEquals(new String[]{"custom", "time", "weather", "schedule"}, voiceInterface.getSupportedTtsSwitch());
        voiceInterface.setTtsSwitch("weather", true);
        assertTrue(voiceInterface.getTtsSwitch("weather"));
        // The time switch was never set, so it reads false; only the weather switch set above
        // reads true.
        assertFalse(voiceInterface.getTtsSwitch("time"));

        List<String> heard = new ArrayList<>();
        voiceInterface.setListener("demo", new AiVoiceListener.AiVoiceListenerStub() {
            @Override
            public void playStart() {
                heard.add("start");
            }

            @Override
            public void playEnd(int result) {
                heard.add("end " + result);
            }

            @Override
            public void playOver() {
                heard.add("over");
            }
        });
        voiceInterface.startTtsAtOnce("demo", new String[]{"tts_weather", "tts_custom"});
        // Work may move between the service's ttsThread and the main looper, so both are drained
        // in turns; the cap of 10 rounds keeps a missing playOver from hanging the test, and the
        // assertions below then fail instead.
        for (int i = 0; i < 10 && !heard.contains("over"); i++) {
            shadowOf(service.ttsThread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Only the custom text shows up in spokenTexts, resolved from the app's string resource;
        // the weather key adds no entry there.
        assertEquals(List.of(app.getString(R.string.tts_custom)), VoiceService.spokenTexts);
        // the custom text is said first, then the voice assistant's weather report ends
        assertEquals(List.of("start", "end 0", "end 0", "over"), heard);
    }

    @Test
    public void weatherIsAskedForThePlaceTheCallerGives() throws Exception {
        // The weather service is the process-wide instance from ServiceLocator, so the data set on
        // it here is what AiVoiceService reads.
        WeatherCmsService weather = ServiceLocator.getInstance().get(WeatherCmsService.class);
        weather.setWeather("[{\"weatherType\":1}]");
        AiVoiceService service = Robolectric.buildService(AiVoiceService.class).create().get();

        // The coordinates 31.2 and 121.5 travel through the proxy's parcel, and the returned
        // string must match the seeded JSON exactly.
        assertEquals("[{\"weatherType\":1}]", bind(service).requestTodayWeather("demo", 31.2, 121.5));
        // A delta of 0 demands exact equality, so the doubles must pass through the parcel
        // unchanged.
        assertEquals(31.2, weather.getLastLatitude(), 0);
        assertEquals(121.5, weather.getLastLongitude(), 0);
    }
}

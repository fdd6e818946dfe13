/*
 * Checks that two broadcast receivers pass matching broadcasts on to their callbacks. Each test
 * sends its broadcasts, idles the main looper so they are delivered, then compares what the
 * callback recorded. The SecondaryHomeReceiver test first waits for registration, which completes
 * off the test thread.
 */
package com.transsion.kolun.assistant.smartsubscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.transsion.kolun.assistant.smartbrain.broadcast.SecondaryHomeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ServicesReceiversTest {

    @Test
    public void smartEventTriggersReachTheCallback() {
        List<String> actions = new ArrayList<>();
        new SmartEventActionReceiver().setCallback((identifier, extras, action) ->
                actions.add(identifier + " " + action + " " + extras.getBoolean("cloud_smart_event_show")));
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent("com.transsion.kolun.assistant.smartsubscript.ACTION_SMART_EVENT_TRIGGER")
                .setIdentifier("card_7_0").putExtra("cloud_smart_event_show", true));
        // An action the receiver does not handle. The expected list has one entry, so this
        // broadcast must not reach the callback.
        app.sendBroadcast(new Intent("com.transsion.kolun.assistant.smartsubscript.OTHER"));
        // Broadcasts are delivered on the main looper, so nothing is recorded until it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("card_7_0 com.transsion.kolun.assistant.smartsubscript.ACTION_SMART_EVENT_TRIGGER true"), actions);
    }

    @Test
    public void secondaryHomeClicksReachTheListenerOnceRegistered() throws Exception {
        List<String> actions = new ArrayList<>();
        SecondaryHomeReceiver receiver = new SecondaryHomeReceiver();
        // register takes the listener and one extra action to listen for. ENABLE_ALARM still
        // arrives without being passed here.
        receiver.register((Context context, Bundle bundle, String action) -> actions.add(action + " " + bundle.getInt("widgetType")),
                "com.transsion.kolun.assistant.smartbrain.ACTION_EXTRA");
        Application app = RuntimeEnvironment.getApplication();
        // registration runs on the task scheduler
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        // Polls the application's registered receivers for up to five seconds, because broadcasts
        // sent before registration would be lost. If the deadline passes, the loop ends and the
        // assertions below fail.
        while (shadowOf(app).getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver == receiver)
                && System.nanoTime() < deadline) {
            Thread.sleep(10);
        }

        app.sendBroadcast(new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_ENABLE_ALARM").putExtra("widgetType", 10));
        app.sendBroadcast(new Intent("com.transsion.kolun.assistant.smartbrain.ACTION_EXTRA").putExtra("widgetType", 3));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(actions.contains("com.transsion.kolun.assistant.smartwidget.ACTION_ENABLE_ALARM 10"));
        assertTrue(actions.contains("com.transsion.kolun.assistant.smartbrain.ACTION_EXTRA 3"));
        // Exactly two entries: each broadcast is delivered once.
        assertEquals(2, actions.size());
    }
}

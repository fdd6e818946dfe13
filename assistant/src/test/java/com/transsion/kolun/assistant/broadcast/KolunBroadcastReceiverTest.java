/*
 * Checks that system broadcasts received by the app become events on the default EventBus. A
 * timezone change and an unlock each reach a subscriber, and two quick unlocks collapse into one
 * event. Subscriber keeps events in a CopyOnWriteArrayList because the bus adds to it from its own
 * thread while the test thread reads it. awaitEvents polls with a deadline because delivery is
 * asynchronous.
 */
package com.transsion.kolun.assistant.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.TimeZoneChangedEvent;
import com.transsion.kolun.assistant.common.components.event.UserPresentEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KolunBroadcastReceiverTest {

    public static class Subscriber {
        final List<EventBus.Event> events = new CopyOnWriteArrayList<>();

        /**
         * There is one overload per event type this test expects, and both add to the same list,
         * so one size check covers them together.
         */
        public final void onBusEvent(TimeZoneChangedEvent event) {
            events.add(event);
        }

        public final void onBusEvent(UserPresentEvent event) {
            events.add(event);
        }
    }

    private static void awaitEvents(Subscriber subscriber, int count) throws InterruptedException {
        // The 5-second deadline stops a missing event from hanging the test; the size assertion
        // then fails instead.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (subscriber.events.size() < count && System.nanoTime() < deadline) {
            // Each pass idles the main looper, where the receivers run, then sleeps 10 ms to give
            // the bus thread time to deliver.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void systemBroadcastsBecomeBusEventsAndUnlocksAreThrottled() throws Exception {
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        // registration runs on the bus thread: the events must not come before it
        com.transsion.kolun.assistant.common.components.event.FoundationEventBusTest.drain(EventBus.getDefault());
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        // two unlocks within 200 ms give one event
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the first two events, one timezone change and one unlock.
        awaitEvents(subscriber, 2);
        // The extra 100 ms and a further idle give a late second unlock event time to appear, so
        // the check for exactly two events really tests the throttle.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, subscriber.events.size());
        assertTrue(subscriber.events.stream().anyMatch(e -> e instanceof TimeZoneChangedEvent));
        assertTrue(subscriber.events.stream().anyMatch(e -> e instanceof UserPresentEvent));
        // Unregistering keeps this subscriber off the shared default bus for later tests.
        EventBus.getDefault().unregister(subscriber);
    }
}

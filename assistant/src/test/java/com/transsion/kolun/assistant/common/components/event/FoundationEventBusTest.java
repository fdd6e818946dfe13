/*
 * These tests check the default EventBus by registering plain objects whose final onBusEventOrder
 * methods take an event type. drain() posts a latch to the bus's private handler and waits, so
 * everything queued before it has run before the assertions. The tests check delivery order by
 * priority, a stop on cancellation, and that an event nobody receives is kept for
 * tryToFetchEvents. They also check that a parcelled TipsShortcutEvent.ShortcutRankInfoData keeps
 * its rank list.
 */
package com.transsion.kolun.assistant.common.components.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FoundationEventBusTest {

    public static class OrderEvent extends EventBus.Event {
    }

    public static class UnheardEvent extends EventBus.Event {
    }

    /**
     * Subscribers append to this list from the bus's handler while the test thread reads it, so
     * the list is synchronized. Each test clears it before counting.
     */
    static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    public static class Low {
        public final void onBusEventOrder(OrderEvent event) {
            calls.add("low");
        }
    }

    public static class High {
        public final void onBusEventOrder(OrderEvent event) {
            calls.add("high");
            // Setting cancelled to true on the event makes the bus skip every subscriber of lower
            // priority for this post.
            event.cancelled = cancel;
        }

        boolean cancel;
    }

    public static class NotFinal {
        public void onBusEventOrder(OrderEvent event) {
            calls.add("not final");
        }
    }

    /**
     * Waits until everything posted so far on the bus's looper has run.
     */
    public static void drain(EventBus bus) throws Exception {
        Field field = EventBus.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        CountDownLatch latch = new CountDownLatch(1);
        ((Handler) field.get(bus)).post(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void deliversByPriorityStopsWhenCancelledAndKeepsUnheardEvents() throws Exception {
        EventBus bus = EventBus.getDefault();

        // The bus holds its subscribers weakly: the test keeps them.
        Low low = new Low();
        High high = new High();
        NotFinal notFinal = new NotFinal();
        bus.register(low);
        bus.register(high, EventBus.EVENT_BUS_PRIORITY_HIGH);
        bus.register(notFinal);
        // Draining after register lets anything register queued on the handler finish before the
        // first post.
        drain(bus);

        calls.clear();
        bus.post(new OrderEvent());
        drain(bus);
        // High runs before Low because of its priority. NotFinal was registered, but its non-final
        // method never appears in the list.
        assertEquals(List.of("high", "low"), calls);

        calls.clear();
        high.cancel = true;
        bus.post(new OrderEvent());
        drain(bus);
        // With cancellation on, only High runs and Low is skipped.
        assertEquals(List.of("high"), calls);

        bus.post(new UnheardEvent());
        // The first fetch returns the one kept event and removes it, so the second fetch finds
        // nothing.
        assertEquals(1, bus.tryToFetchEvents(UnheardEvent.class).size());
        assertEquals(0, bus.tryToFetchEvents(UnheardEvent.class).size());
        // Unregistering keeps these subscribers from receiving events in later tests, because the
        // bus is the shared default instance.
        bus.unregister(low);
        bus.unregister(high);
        bus.unregister(notFinal);
    }

    @Test
    public void anEventPostedAfterItsLastSubscriberLeftIsKept() throws Exception {
        EventBus bus = EventBus.getDefault();
        Low low = new Low();
        bus.register(low);
        drain(bus);
        bus.unregister(low);
        // Draining after unregister means the post below happens after the bus has dropped its
        // last subscriber for OrderEvent.
        drain(bus);
        bus.post(new OrderEvent());
        drain(bus);
        assertEquals(1, bus.tryToFetchEvents(OrderEvent.class).size());
    }

    @Test
    public void aShortcutRankSentAcrossProcessesKeepsItsRanks() throws Exception {
        TipsShortcutEvent.ShortcutRankInfoData sent = new TipsShortcutEvent.ShortcutRankInfoData();
        // rank_result is a string that holds a JSON array, nested inside a data object, and the
        // whole thing is passed as a string. format parses these layers into the rank list.
        sent.format(new JSONObject().put("data", new JSONObject().put("rank_result",
                new JSONArray().put(new JSONObject().put("pkg", "com.example.pay")).toString()).toString()));
        Parcel parcel = Parcel.obtain();
        // The data is written, the parcel is rewound to position 0, and it is read back with this
        // class's loader, which is the same path it takes between processes.
        parcel.writeParcelable(sent, 0);
        parcel.setDataPosition(0);
        TipsShortcutEvent.ShortcutRankInfoData received = parcel.readParcelable(getClass().getClassLoader());
        parcel.recycle();
        assertEquals("com.example.pay", received.getShortcutRankList().get(0).getPkgName());
    }
}

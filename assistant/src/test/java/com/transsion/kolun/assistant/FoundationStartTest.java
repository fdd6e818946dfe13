/*
 * Starts the real application under Robolectric and checks its services in one pass: the
 * application class and AppContext, the MMKV store, the remote widget binder, and the event bus
 * thread. The tracking trackers are checked through their log lines, read from ShadowLog, which
 * show what reached the SDK. The user-experience setting gates reporting, so the steps must run in
 * this order.
 */
package com.transsion.kolun.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.FoundationEventBusTest;
import com.transsion.remote.common.WidgetInfo;
import com.transsion.remote.service.KolunRemoteViewsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.AnalyticsManager;
import unnamed.AppContext;
import unnamed.CardClickEvent;
import unnamed.IRemoteWidgetService;
import unnamed.MmkvStore;

@RunWith(RobolectricTestRunner.class)
public class FoundationStartTest {

    /**
     * An empty event type, posted only to reach Receiver.
     */
    public static class PingEvent extends EventBus.Event {
    }

    /**
     * Records the thread the bus delivers on and releases the latch after the first call.
     */
    public static class Receiver {
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<String> thread = new AtomicReference<>();

        public final void onBusEventPing(PingEvent event) {
            thread.set(Thread.currentThread().getName());
            latch.countDown();
        }
    }

    private static boolean logged(String text) {
        // Searches only log lines under the TrackingSdk tag, by substring.
        return ShadowLog.getLogsForTag("TrackingSdk").stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void applicationStartsWithItsServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AssistantApplication);
        assertTrue(AppContext.getApplication() instanceof AssistantApplication);

        // MMKV is up: the stores read and write.
        MmkvStore.writeStringToMMKV("foundation_key", "value");
        assertEquals("value", MmkvStore.readStringFromMMKV("foundation_key"));

        // A launcher that binds the remote widget service right after the start is answered with pages.
        Intent bind = new Intent().setComponent(new ComponentName(app, KolunRemoteViewsService.class));
        // The raw binder from onBind is wrapped as the remote interface, as a launcher would after
        // binding.
        IRemoteWidgetService widgets = IRemoteWidgetService.Stub.asInterface(
                Robolectric.buildService(KolunRemoteViewsService.class, bind).create().get().onBind(bind));
        assertNotNull(widgets.getPages(new WidgetInfo(1)));

        // Events are delivered on the bus's own looper thread.
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        FoundationEventBusTest.drain(EventBus.getDefault());
        EventBus.getDefault().post(new PingEvent());
        assertTrue(receiver.latch.await(5, TimeUnit.SECONDS));
        // Any other name would mean delivery on the posting thread or elsewhere.
        assertEquals("EventBusThread", receiver.thread.get());

        // The trackers set the tracking SDK up; with the user-experience setting missing at start, a card's event is
        // dropped, and once the user turns it on the event reaches the SDK.
        assertTrue(logged("initSdk appKey=" + app.getPackageName()));
        AnalyticsManager.getInstance().getService(CardClickEvent.class).report("sa_clone_create");
        // user_experience is absent at start, so this event is expected to be dropped.
        assertTrue(logged("dropped event=sa_clone_create"));
        Settings.System.putInt(app.getContentResolver(), "user_experience", 1);
        // Idling lets the setting change reach the trackers before the next report.
        shadowOf(Looper.getMainLooper()).idle();
        AnalyticsManager.getInstance().getService(CardClickEvent.class).report("sa_delivery_create");
        assertTrue(logged("event=sa_delivery_create tid="));
        // Both checks are needed: the event is logged with a tid and is not logged as dropped.
        assertFalse(logged("dropped event=sa_delivery_create"));
    }
}

/*
 * Tests TransferService and DebugService. TransferService is driven through a Messenger: it must
 * answer a handshake to the client's replyTo and turn a call-state message into a
 * PhoneCallStateChangedEvent on the EventBus. DebugService's dump is expected to route its
 * arguments to the named handler's shell. CallStateSubscriber records the posted event and opens a
 * latch, so the test can wait for the bus thread instead of guessing a delay.
 */
package com.transsion.kolun.assistant.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.PhoneCallStateChangedEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

    /**
     * The test expects the bus to deliver the event to onBusEvent; the latch has a count of 1, so
     * it opens on the first delivery, and event keeps the last one seen.
     */
    public static class CallStateSubscriber {
        final CountDownLatch latch = new CountDownLatch(1);
        PhoneCallStateChangedEvent event;

        public final void onBusEvent(PhoneCallStateChangedEvent event) {
            this.event = event;
            latch.countDown();
        }
    }

    @Test
    public void transferSessionAnswersTheHandshakeAndPostsTheCallState() throws Exception {
        TransferService service = Robolectric.buildService(TransferService.class).create().get();
        Messenger messenger = new Messenger(service.onBind(new Intent()));
        List<Integer> replies = new ArrayList<>();
        // Replies are handled on the main looper and their what codes are collected; the lambda
        // returns the add result, true, which marks each message handled.
        Messenger client = new Messenger(new Handler(Looper.getMainLooper(), message -> replies.add(message.what)));
        CallStateSubscriber subscriber = new CallStateSubscriber();
        EventBus.getDefault().register(subscriber);
        // registration runs on the bus thread: the call state must not come before it
        com.transsion.kolun.assistant.common.components.event.FoundationEventBusTest.drain(EventBus.getDefault());

        // The message with what 4096 carries replyTo, so the service knows where to answer; the
        // test expects that same code back.
        Message hello = Message.obtain(null, 4096);
        hello.replyTo = client;
        messenger.send(hello);
        // The call state travels in the message's Bundle under "state" and "number", which the
        // event is expected to expose unchanged.
        Message call = Message.obtain(null, 4104);
        Bundle data = new Bundle();
        data.putInt("state", 1);
        data.putString("number", "10086");
        call.setData(data);
        messenger.send(call);
        // Messages to the service are handled on its handlerThread, so its looper is idled first;
        // then the main looper, where the client's replies are delivered.
        shadowOf(service.handlerThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the handshake is answered; the call-state message gets no reply.
        assertEquals(List.of(4096), replies);
        // The event is posted on the bus thread, so the test waits up to 5 s for the latch.
        assertTrue(subscriber.latch.await(5, TimeUnit.SECONDS));
        assertEquals(1, subscriber.event.getCallState());
        assertEquals("10086", subscriber.event.getIncomingNumber());
        // Unregistering keeps this subscriber from receiving events posted by later tests.
        EventBus.getDefault().unregister(subscriber);
    }

    @Test
    public void debugDumpRunsTheShellOfTheNamedHandler() {
        DebugService service = Robolectric.buildService(DebugService.class).create().get();
        StringWriter out = new StringWriter();
        // The first argument names the handler and "list" goes to its shell, whose output is
        // expected to name both DebugController and DebugConfig.
        service.dump(FileDescriptor.out, new PrintWriter(out, true), new String[]{"DebugController", "list"});
        assertTrue(out.toString().contains("DebugController"));
        assertTrue(out.toString().contains("DebugConfig"));

        StringWriter missing = new StringWriter();
        service.dump(FileDescriptor.out, new PrintWriter(missing, true), new String[]{"Nobody"});
        // An unknown handler name is expected to print "Can't find " followed by the name.
        assertEquals("Can't find Nobody", missing.toString().trim());
    }
}

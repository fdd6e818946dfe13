/*
 * Messenger-based transfer service whose work all runs on one background HandlerThread. A bound
 * client gets the Messenger's binder and sends numbered messages, and MessageHandler routes each
 * one to a TransferManager call, the event agent or the event bus. Started intents that carry an
 * action also go to the TransferManager. Every handled message restarts a 120-second idle timer.
 * When the timer fires, the last reply-to messenger is sent message 4101 and the service stops
 * itself. onBind and onStartCommand rely on fields that onCreate sets, which Android runs first.
 */
package com.transsion.kolun.assistant.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;

import com.transsion.kolun.assistant.common.components.event.EventAgent;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.PhoneCallStateChangedEvent;
import com.transsion.kolun.event.LivingEvent;

import unnamed.Logger;
import unnamed.TransferManager;

/**
 * 数据传输服务
 */
public class TransferService extends Service {
    private static final String TAG = "TransferService";
    private static final int STOP_DELAY = 120000;
    /**
     * The thread is built along with the instance but is started only in onCreate, where its
     * looper is needed.
     */
    public HandlerThread handlerThread = new HandlerThread("TransferService", Process.THREAD_PRIORITY_BACKGROUND);

    public Handler workHandler;
    public Messenger messenger;
    /**
     * Holds the most recent non-null replyTo from any message. stopAndDisconnect uses it to notify
     * that client and clears it only after a successful send.
     */
    public Messenger clientMessenger;
    public Context context;
    public TransferManager transferManager;

    @Override
    public IBinder onBind(Intent intent) {
        Logger.i(TAG, "onBind");
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        handlerThread.start();
        workHandler = new MessageHandler(handlerThread.getLooper());
        // TransferManager gets the same handler, so its work shares the one background thread with
        // message handling.
        transferManager = new TransferManager(context, workHandler);
        messenger = new Messenger(workHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending idle stop so it cannot run after destruction; quitSafely still lets
        // messages that are already due finish.
        workHandler.removeCallbacks(stopSelfTask);
        handlerThread.quitSafely();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts can deliver a null intent, and intents without an action are
        // ignored.
        if (intent != null && intent.getAction() != null) {
            transferManager.handleIntent(intent);
        }
        return START_STICKY;
    }

    public final class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Remembers the sender on every message type, so the client that wrote most recently
            // is the one told about an idle stop.
            if (msg.replyTo != null) {
                clientMessenger = msg.replyTo;
            }
            switch (msg.what) {
                // Replies with the same code 4096 and an empty Bundle, but only when the sender
                // supplied replyTo. A failed send is printed and ignored.
                case 4096:
                    if (msg.replyTo != null) {
                        try {
                            Message replyMsg = Message.obtain(
                                    null, 4096);
                            replyMsg.setData(new Bundle());
                            msg.replyTo.send(replyMsg);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 4112:
                    transferManager.onRequestList(msg.getData());
                    break;
                case 4113:
                    transferManager.onRequestDetail(msg.getData());
                    break;
                case 4114:
                    transferManager.onRequestInfo(msg.getData());
                    break;
                case 4102:
                    transferManager.onSessionData(msg.getData());
                    break;
                case 4100:
                    transferManager.updateProgress(msg.arg1, msg.arg2);
                    break;
                case 4105:
                    transferManager.onResult(msg.arg1, msg.arg2);
                    break;
                case 4097:
                    transferManager.startTransfer(msg.arg1, msg.arg2);
                    break;
                case 4098:
                    transferManager.finishTransfer();
                    break;
                case 4099:
                    transferManager.pauseTransfer(msg.arg1);
                    break;
                case 4352:
                    transferManager.cancelTransfer();
                    break;
                // Only arg1 equal to 1 means connected; every other value means disconnected.
                case 4353:
                    transferManager.setConnected(msg.arg1 == 1);
                    break;
                case 8193:
                    EventAgent.onEvent(LivingEvent.fromMessage(msg));
                    break;
                // Bundle.getInt gives 0 when "state" is absent and getString gives null when
                // "number" is absent, so the event is still sent with those defaults.
                case 4104:
                    Bundle data = msg.getData();
                    if (data != null) {
                        PhoneCallStateChangedEvent event = new PhoneCallStateChangedEvent(
                                data.getInt("state"),
                                data.getString("number"));
                        EventBus.getDefault().send(event);
                    }
                    break;
                default:
                    break;
            }
            // Restarts the idle timer. For example, a message at 0 s schedules the stop for 120 s,
            // and another at 100 s moves it to 220 s. Nothing schedules a stop until the first
            // message arrives.
            workHandler.removeCallbacks(stopSelfTask);
            workHandler.postDelayed(stopSelfTask, STOP_DELAY);
        }
    }

    // 2分钟后，断开连接，release service
    public final Runnable stopSelfTask = this::stopAndDisconnect;

    /**
     * Runs on the work thread through stopSelfTask. If the send fails, clientMessenger is kept,
     * but stopSelf is still called. Android destroys the service only once no clients remain
     * bound.
     */
    public final void stopAndDisconnect() {
        Logger.i(TAG, "stop self and disconnect");
        if (clientMessenger != null) {
            try {
                Message replyMsg = Message.obtain();
                replyMsg.what = 4101;
                clientMessenger.send(replyMsg);
                clientMessenger = null;
                Logger.i(TAG, "reply message to disconnect");
            } catch (RemoteException e) {
                Logger.e(TAG,"stopService",e);
            }
        }
        stopSelf();
    }
}

/*
 * Binds to the assistant's local card service and exchanges Messenger messages with it. Once
 * bound, the connection callback stores the service's Messenger and notifies the caller's
 * callback. It then sends a first message whose replyTo is this object's own Messenger, so the
 * service can post back to IncomingHandler on a background HandlerThread. sendCardAction sends
 * through the stored Messenger and drops messages while it is null. The bound flag and Messenger
 * are cleared both when the system reports a disconnect and when the service sends
 * MSG_DISCONNECT_SERVICE.
 */
package com.transsion.kolun.cardtemplate.utils;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

public class ServiceHelper {

    private static final String TAG = "ServiceHelper";
    private static final String ASSISTANT_LOCAL_CARD_SERVICE_ACTION = "transsion.kolun.assistant.LOCAL_CARD_SERVICE";
    private static final String ASSISTANT_PACKAGE_NAME = "com.transsion.kolun.assistant";

    private Context mContext;
    private boolean mServiceIsBound;
    private Messenger mActionService = null;
    private ServiceConnectedCallback mCallback;
    private Messenger mMessenger;
    private ServiceHelper.IncomingHandler mIncomingHandler;

    public static final String MESSAGE_KEY_RECORD_ID = "record_id";
    /** 接收service端发过来的消息 */
    public static final int MSG_CONTENT_CLICK = 4096;

    /**
     * Value 4097; when it arrives from the service, this side unbinds.
     */
    public static final int MSG_DISCONNECT_SERVICE = MSG_CONTENT_CLICK + 1;

    @SuppressLint("StaticFieldLeak")
    private static ServiceHelper sInstance;

    public ServiceHelper(Context context) {
        mContext = context;

        initIncomingHandler();
        mMessenger = new Messenger(mIncomingHandler);
    }

    /**
     * The first caller's context is kept for the life of the singleton; contexts passed later are
     * ignored.
     */
    public static ServiceHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ServiceHelper.class) {
                if (sInstance == null) {
                    sInstance = new ServiceHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Each instance starts its own background HandlerThread, so replies from the service are
     * handled off the main thread.
     */
    private void initIncomingHandler() {
        HandlerThread mHandlerThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mIncomingHandler = new ServiceHelper.IncomingHandler(mHandlerThread.getLooper());
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            Log.d(TAG, "onServiceConnected");
            mServiceIsBound = true;
            Messenger service = new Messenger(binder);
            mActionService = service;

            // The callback runs before the registration message is sent, and it already sees
            // mActionService set.
            if (mCallback != null) {
                mCallback.onServiceConnected();
            }

            try {
                // 第一次连接时，需要通知 service 端监听消息
                Message msg = Message.obtain();
                msg.replyTo = mMessenger;
                service.send(msg);
            } catch (RemoteException e) {
                Log.d(TAG, "Receive Service Reply Fail: " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "onServiceDisconnected");
            mServiceIsBound = false;
            mActionService = null;
        }
    };

    /**
     * The intent names both package and action, which makes it explicit as bindService requires on
     * current Android. The return value only says whether binding began; the connection arrives
     * later in onServiceConnected.
     */
    public boolean bindService(ServiceHelper.ServiceConnectedCallback callback) {
        mCallback = callback;
        Intent intent = new Intent();
        intent.setPackage(ASSISTANT_PACKAGE_NAME);
        intent.setAction(ASSISTANT_LOCAL_CARD_SERVICE_ACTION);
        return mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void sendCardAction(int what, Bundle data) {
        Message message = Message.obtain(null, what, 0, 0);
        message.setData(data);
        // Reading the field once into a local keeps the null check and the send on the same
        // Messenger if another thread clears the field in between.
        Messenger service = mActionService;
        if (service == null) {
            Log.d(TAG, "Send Message Failed: service null");
            return;
        }
        try {
            service.send(message);
        } catch (RemoteException e) {
            Log.d(TAG, "Send Message Failed: " + e.getMessage());
        }
    }

    public boolean isServiceBound() {
        return mServiceIsBound;
    }
    public class IncomingHandler extends Handler {
        public IncomingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DISCONNECT_SERVICE) {
                // service 端要求断开连接
                mServiceIsBound = false;
                mActionService = null;
                mContext.unbindService(mServiceConnection);
                Log.d(TAG, "Service disconnected by server side");
            } else {
                super.handleMessage(msg);
            }

        }
    }
    /**
     * 连接 service 成功后的回调
     */
    public interface ServiceConnectedCallback {

        /**
         * 当前连接 service 成功时回调
         */
        void onServiceConnected();
    }
}

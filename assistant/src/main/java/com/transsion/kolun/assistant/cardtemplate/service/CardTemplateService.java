/*
 * Bound service that hands binder interfaces to other packages. onBind returns the single
 * CardTemplateBinder. Its getInterface first checks the caller's package and uid with
 * TemplateController, then returns a Bundle holding one binder, keyed by the requested function
 * name and fetched from TemplateController. onCreate starts a background HandlerThread with a
 * ServiceHandler on its looper, and onDestroy quits that thread. dump forwards to
 * TemplateController's command handler only when DebugConfig.DEBUG is set.
 */
package com.transsion.kolun.assistant.cardtemplate.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.transsion.kolun.assistant.cardtemplate.control.TemplateController;
import com.transsion.kolun.cardtemplate.IKolunBridge;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import unnamed.DebugConfig;
import unnamed.Logger;

public class CardTemplateService extends Service {
    private static final String TAG = "CardTemplateService";

    public HandlerThread workerThread;
    public Handler workerHandler;

    public final CardTemplateBinder binder = new CardTemplateBinder();

    /**
     * The binder is static, so it holds no reference to the service instance and reaches shared
     * state only through TemplateController.
     */
    public static class CardTemplateBinder extends IKolunBridge.Stub {

        @Override
        public Bundle getInterface(String packageName, String key, String function) throws RemoteException {
            // The uid comes from Binder for the incoming transaction, not from the caller's
            // arguments. A refused caller gets a RemoteException before any binder is looked up.
            checkCaller(packageName, key, Binder.getCallingUid());

            Bundle dummy = new Bundle();
            Logger.debug(TAG, "getInterface package : " + packageName + ", function : " + function);

            // The Bundle key equals the requested function. For example,
            // "template_image_interface" yields a Bundle whose "template_image_interface" entry is
            // TemplateController's card image binder. A null, empty or unlisted function falls
            // through to return null.
            if (!TextUtils.isEmpty(function)) {
                switch (function) {
                    case "template_card_interface":
                        dummy.putBinder(function, TemplateController.getInstance().getTemplateCardManagerService());
                        return dummy;
                    case "template_subscription_interface":
                        dummy.putBinder(function, TemplateController.getInstance().getSubscriptionManagerService());
                        return dummy;
                    case "template_action_interface":
                        dummy.putBinder(function, TemplateController.getInstance().getCardActionManagerService());
                        return dummy;
                    case "template_agreement_interface":
                        dummy.putBinder(function, TemplateController.getInstance().getCardProtocolController());
                        return dummy;
                    case "template_image_interface":
                        dummy.putBinder(function, TemplateController.getInstance().getCardImage());
                        return dummy;
                    case "template_card_tracking_interface":
                        dummy.putBinder(function, TemplateController.getInstance().getCardTrackingManagerService());
                        return dummy;
                    case "template_card_priority_interface":
                        dummy.putBinder(function, TemplateController.getInstance().getCardPriority());
                        return dummy;
                    default:
                        break;
                }
            }

            Logger.debug(TAG, "package : " + packageName + ", function : " + function
                    + ", return null!!");
            return null;
        }

        /**
         * The method throws instead of returning false so that the refusal reaches the remote
         * caller. The key is used only in the exception message.
         */
        public final void checkCaller(String packageName, String key, int uid) throws RemoteException {
            Logger.debug(TAG, "package : " + packageName + ", uid : " + uid);

            boolean isPermitted = TemplateController.getInstance().checkPermission(packageName, uid);
            if (!isPermitted) {
                throw new RemoteException(uid + " : " + packageName + " => " + key + " is not permit used!");
            }
        }
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // With debugging off, nothing is written to the dump.
        if (DebugConfig.DEBUG) {
            TemplateController.getInstance().cmd(fd, writer, args, 0);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The thread must be started before getLooper is called, because getLooper gives no looper
        // for a thread that isn't running.
        workerThread = new HandlerThread("CardTemplateService", Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        workerHandler = new ServiceHandler(workerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // quitSafely lets messages that are already due run before the looper stops.
        workerThread.quitSafely();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Handler that receives messages from the thread.
     */
    public final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}

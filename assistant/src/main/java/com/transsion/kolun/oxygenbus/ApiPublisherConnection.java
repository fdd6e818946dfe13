/*
 * Keeps one process-wide instance that registers this process's RemoteApiPublisherStub with the
 * subscribe bus server returned by OxygenBusService, and unregisters it later.
 * registerRemoteSubscribeStub creates or updates the inner register object. When there is a local
 * subscription, or the process info contains the "APPService" channel, it starts a retry loop on a
 * private HandlerThread. It also registers a screen on/off receiver. Screen-on posts a one-shot
 * registration check to the OxygenBusUtils work queue, but only if a local subscription exists.
 * Screen-off schedules unregistration 5 seconds later, and each direction cancels the other's
 * pending runnable. The register's remoteRegistered flag decides whether those checks act.
 */
package com.transsion.kolun.oxygenbus;

import static android.os.Process.THREAD_PRIORITY_DEFAULT;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.text.TextUtils;

import com.transsion.apiinvoke.common.ApiInvokeLog;
import com.transsion.apiinvoke.common.router.ProcessInfo;
import com.transsion.apiinvoke.ipc.RemoteApiPublisherStub;
import com.transsion.apiinvoke.subscribe.SubscribeManager;
import com.transsion.kolun.oxygenbus.common.OxygenBusUtils;

public class ApiPublisherConnection {
    private static final String TAG = "ApiPublisherConnection";
    /**
     * Created in the constructor and registered on the first registerRemoteSubscribeStub call. Its
     * own flag stops it from being registered twice.
     */
    private final ScreenActionReceiver mActionReceiver;
    /**
     * Created lazily and then reused, so removeCallbacks can find the queued retry and drop it
     * before a new one is posted.
     */
    private Runnable mRetryRunning;

    /**
     * The delay in milliseconds before unregistering after the screen turns off. A screen-on with
     * a local subscription inside this window removes the pending unregistration before it runs.
     */
    private static final int CONNECTION_DURING = 5 * 1000;

    public static class ApiPublisherConnectionHolder {
        private static volatile ApiPublisherConnection INSTANCE = new ApiPublisherConnection();

        private ApiPublisherConnectionHolder() {}
    }

    /**
     * Kept as one fixed instance so onSubscribeChange can remove it from the work queue by
     * identity. The same holds for unRegisterRemoteRunnable.
     */
    private final Runnable registerRemoteRunnable = () -> checkPublisherRegisterState();

    /**
     * Null until the first registerRemoteSubscribeStub call, and null again after
     * unRegisterRemoteSubscribeStub. The check methods copy it into a local before testing it.
     */
    private APIPublisherRegister publisherRegister = null;

    /**
     * Runs on the "ApiInvoke" thread and is used only by the retry loop. Screen-driven checks go
     * through OxygenBusUtils instead.
     */
    private final Handler sWorkHandler;

    /**
     * A non-static inner class, so it reads and writes the outer currentTimes, mRetryRunning and
     * sWorkHandler fields.
     */
    public class APIPublisherRegister {
        private ProcessInfo processInfo;
        private String channelName;
        private RemoteApiPublisherStub publisherStub;
        private Context context;
        /**
         * Set to true after registerSubscribeManager returns. Set to false on every unregister
         * path except when the remote unregister call throws.
         */
        private boolean remoteRegistered = false;

        /**
         * 注册远端订阅ISCAN
         */
        private synchronized void loopRegisterRemoteSubscribeStub() {
            // The check comes before the increment. Starting from 0, the calls that find
            // currentTimes at 0 through 30 each make an attempt, which is 31 attempts with
            // 5-second gaps between them. The next call finds 31, cancels any pending retry,
            // resets the count and stops.
            if (currentTimes > MAX_RETRY_TIMES) {
                if (mRetryRunning != null && sWorkHandler != null) {
                    sWorkHandler.removeCallbacks(mRetryRunning);
                }
                currentTimes = 0;
                ApiInvokeLog.logWarning(TAG, "registerRemoteSubscribeStub timeOut ");
                return;
            }
            currentTimes++;
            boolean success = registerRemoteSubscribe();
            ApiInvokeLog.logWarning(TAG, "registerRemoteSubscribeStub currentTimes "
                    + currentTimes + " success " + success);
            // On success, cancels any queued retry and resets the count, so a later registration
            // starts from zero.
            if (success) {
                if (mRetryRunning != null && sWorkHandler != null) {
                    sWorkHandler.removeCallbacks(mRetryRunning);
                }
                currentTimes = 0;
                return;
            }
            if (mRetryRunning == null) {
                mRetryRunning = () -> {
                    loopRegisterRemoteSubscribeStub();
                };
            }
            if (sWorkHandler != null) {
                // Removing the retry before posting it keeps at most one queued, even when
                // registerRemoteSubscribeStub calls again while a retry is waiting.
                sWorkHandler.removeCallbacks(mRetryRunning);
                sWorkHandler.postDelayed(mRetryRunning, 5000);
            }
        }


        /**
         * Makes one attempt. It returns false when the server is null, when processInfo is null or
         * its process is empty, or when the call throws RemoteException. The stub is reused across
         * attempts and created again if it is null.
         */
        private boolean registerRemoteSubscribe() {
            // register remote subscribe broadcastStub
            ISubscribeBusServer iScanBusServer = OxygenBusService.getSubscribeServer(context);
            if (iScanBusServer == null) {
                ApiInvokeLog.logInfo(TAG, "registerRemoteSubscribeStub == null");
                return false;
            }
            if (processInfo != null && !TextUtils.isEmpty(processInfo.process())) {
                // The server is keyed by the full processInfo.toString(), not by process() alone,
                // and unregistration passes the same key.
                String process = processInfo.toString();
                try {
                    if (publisherStub == null) {
                        publisherStub = new RemoteApiPublisherStub();
                    }
                    iScanBusServer.registerSubscribeManager(process, channelName, publisherStub);
                    try {
                        // Pauses for 20 ms. An interruption is swallowed, and the attempt is still
                        // reported as a success.
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                    }
                    remoteRegistered = true;
                    ApiInvokeLog.logWarning(TAG, "registerRemoteSubscribeStub success " + process + " >> " + channelName);
                    return true;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return false;
            } else {
                ApiInvokeLog.logWarning(TAG, "registerRemoteSubscribeStub processName == NULL");
                return false;
            }
        }

        /**
         * Unlike registration, this replaces a null or empty channel name with the process name
         * before calling the server. A RemoteException from the server propagates to the caller
         * and leaves remoteRegistered unchanged.
         */
        private void unRegisterRemoteSubscribeStub() throws RemoteException {
            ISubscribeBusServer iScanBusServer = OxygenBusService.getSubscribeServer(context);
            if (iScanBusServer == null) {
                remoteRegistered = false;
                ApiInvokeLog.logInfo(TAG, "registerRemoteSubscribeStub == NULL");
                return;
            }
            if (processInfo != null && !TextUtils.isEmpty(processInfo.process())) {
                if (channelName == null || "".equals(channelName)) {
                    channelName = processInfo.process();
                }
                ApiInvokeLog.logWarning(TAG, "unRegisterRemoteSubscribeStub processInfo = " + processInfo);
                iScanBusServer.unRegisterSubscribeManager(processInfo.toString(), channelName);
                remoteRegistered = false;
            } else {
                remoteRegistered = false;
                ApiInvokeLog.logWarning(TAG, "unRegisterRemoteSubscribeStub processName == NULL");
            }
        }


        private void updateProcessInfo(ProcessInfo info, String channelName) {
            this.processInfo = info;
            this.channelName = channelName;
        }

        /**
         * Creates the stub eagerly, so the null check in registerRemoteSubscribe only matters if
         * the field is cleared later.
         */
        private APIPublisherRegister(Context context, ProcessInfo info, String channelName) {
            this.context = context;
            updateProcessInfo(info, channelName);
            this.publisherStub = new RemoteApiPublisherStub();
        }

        private boolean isRemoteRegistered() {
            return remoteRegistered;
        }
    }

    /**
     * Makes a single attempt with no retry, and ignores the result. A failure leaves
     * remoteRegistered false, so the next screen-on tries again.
     */
    private void checkPublisherRegisterState() {
        APIPublisherRegister register = publisherRegister;
        if (register == null) {
            return;
        }
        if (!register.isRemoteRegistered()) {
            ApiInvokeLog.logInfo(TAG, "checkPublisherRegisterState call");
            register.registerRemoteSubscribe();
        }
    }

    private final Runnable unRegisterRemoteRunnable = () -> checkPublisherUnRegisterState();

    /**
     * Calls the server only when registered, and keeps publisherRegister set, so a later screen-on
     * can register again with the same stub.
     */
    private void checkPublisherUnRegisterState() {
        APIPublisherRegister register = publisherRegister;
        if (register == null) return;
        if (register.isRemoteRegistered()) {
            ApiInvokeLog.logWarning(TAG, "checkPublisherUnRegisterState called");
            try {
                register.unRegisterRemoteSubscribeStub();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            ApiInvokeLog.logWarning(TAG, "unRegisterRemoteSubscribe finish");
        }
    }

    /**
     * Does its work on the OxygenBusUtils work queue. For example, screen-off posts the
     * unregistration with a 5000 ms delay. If the screen comes on 3 s later while a local
     * subscription exists, that pending runnable is removed, a registration check is posted, and
     * the registration is kept.
     */
    public void onSubscribeChange(boolean subscribe) {
        ApiInvokeLog.logInfo(TAG, "onSubscribeChange register = " + subscribe);
        OxygenBusUtils.postWorkRunnable(() -> {
            if (subscribe) { // 订阅注册true
                if (SubscribeManager.hasLocalSubscribe()) {
                    OxygenBusUtils.removeWorkRunnable(getInstance().unRegisterRemoteRunnable);
                    // 执行注册
                    OxygenBusUtils.postWorkRunnable(getInstance().registerRemoteRunnable);
                }
            } else { // 执行反注册.延迟5秒.
                OxygenBusUtils.removeWorkRunnable(getInstance().registerRemoteRunnable);
                OxygenBusUtils.postWorkRunnable(getInstance().unRegisterRemoteRunnable, CONNECTION_DURING);
            }
        });
    }

    /**
     * 注册远端订阅者
     *
     * @param processInfo 远端processName
     */
    public void registerRemoteSubscribeStub(Context context, ProcessInfo processInfo, String channelName) {
        // Later calls replace only the process info and channel. The stub, currentTimes and
        // remoteRegistered carry over from earlier calls.
        if (publisherRegister == null) {
            publisherRegister = new APIPublisherRegister(context, processInfo, channelName);
        } else {
            publisherRegister.updateProcessInfo(processInfo, channelName);
        }
        boolean hasLocalPublish = SubscribeManager.hasLocalSubscribe();
        // 本地订阅 远端进程. 有广播注册.
        if (hasLocalPublish || processInfo.containChannel("APPService")) {
            // processInfo must be non-null here, since containChannel is called on it whenever
            // there is no local subscription.
            publisherRegister.loopRegisterRemoteSubscribeStub();
        }
        // The receiver is registered on the context from the first call. Later calls return early
        // because of the receiver's flag.
        mActionReceiver.checkRegister(context, true);
        ApiInvokeLog.logWarning(TAG, "registerRemoteSubscribeStub process "
                + processInfo + " hasLocalPublish " + hasLocalPublish);
    }

    /**
     * 反注册远端订阅者
     */
    public void unRegisterRemoteSubscribeStub(Context context, ProcessInfo processInfo, String channelName) {
        // The three parameters are only logged. The receiver stays registered, so later screen
        // events find publisherRegister null and return without doing anything.
        if (publisherRegister != null) {
            try {
                publisherRegister.unRegisterRemoteSubscribeStub();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            publisherRegister = null;
        }
        ApiInvokeLog.logWarning(TAG, "unRegisterRemoteSubscribe processInfo " + processInfo + " channelName " + channelName);
    }

    /**
     * The attempt counter for the retry loop. It is only changed inside the register's
     * synchronized loop method.
     */
    private int currentTimes;

    private static final int MAX_RETRY_TIMES = 30;

    private ApiPublisherConnection() {
        // This thread exists only to back sWorkHandler, which posts the delayed retries.
        HandlerThread handlerThread = new HandlerThread("ApiInvoke", THREAD_PRIORITY_DEFAULT);
        handlerThread.start();
        sWorkHandler = new Handler(handlerThread.getLooper());
        mActionReceiver = new ScreenActionReceiver();
    }

    public final static ApiPublisherConnection getInstance() {
        return ApiPublisherConnectionHolder.INSTANCE;
    }

    public static class ScreenActionReceiver extends BroadcastReceiver {
        private boolean isRegistered = false;

        /**
         * Registering when already registered does nothing. Unregistering happens only if this
         * instance is currently registered.
         */
        public void checkRegister(Context context, boolean registered) {
            if (registered) {
                if (isRegistered) return;
                context.registerReceiver(this, getIntentFilter());
                isRegistered = true;
            } else {
                if (isRegistered) {
                    context.unregisterReceiver(this);
                    isRegistered = false;
                }
            }
        }

        private ScreenActionReceiver() {

        }

        public IntentFilter getIntentFilter() {
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            return filter;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            // Actions other than screen on and screen off are ignored.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                getInstance().onSubscribeChange(true);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                getInstance().onSubscribeChange(false);
            }
        }
    }

}

/*
 * Process-wide singleton holding phone state: the network state from a NetworkStatus created in
 * init, and the lock state from EventBus events. Listeners registered before init are queued and
 * handed to the NetworkStatus once init creates it. The constructor registers with the EventBus,
 * and the onBusEvent handlers then record whether the phone is unlocked and when that last
 * changed. isPhoneUnlockOver30s reads those two fields.
 */
package com.transsion.kolun.assistant.common.components.controller;

import android.content.Context;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.ScreenOffEvent;
import com.transsion.kolun.assistant.common.components.event.UserPresentEvent;

import java.util.LinkedList;
import java.util.Queue;

import unnamed.Logger;

public class PhoneStatus {
    // network check.

    private NetworkStatus mNetworkStatus;
    /**
     * volatile makes the double-checked locking in getInstance work, so another thread never sees
     * a partly built instance.
     */
    private volatile static PhoneStatus sInstance;
    private final Queue<NetworkStatus.NetworkStatusListener> mTempCallbackQueue = new LinkedList<>();
    private boolean mIsPhoneUnlock;
    private long mLastScreenStatusChangedTime;
    private static final String TAG = "PhoneStatus";
    private Context mContext;
    /**
     * Registering here means the instance receives bus events from the first getInstance call,
     * before init has run.
     */
    private PhoneStatus() {
        EventBus.getDefault().register(this);
    }

    public static PhoneStatus getInstance() {
        if (sInstance == null) {
            synchronized (PhoneStatus.class) {
                if (sInstance == null) {
                    sInstance = new PhoneStatus();
                }
            }
        }
        return sInstance;
    }

    public int getNetworkStatus() {
        if (mNetworkStatus != null) {
            return mNetworkStatus.getNetworkState();
        } else {
            // 0 means init hasn't created a NetworkStatus yet, which matches NetworkStatus's own
            // state before any callback.
            return 0;
        }
    }

    public void init(Context context) {
        mContext = context;
        // Only the first init creates a NetworkStatus; later calls just replace the stored
        // context.
        if (mNetworkStatus == null) {
            mNetworkStatus = new NetworkStatus(mContext);
            Logger.debug(TAG, "init mNetworkStatus");
            // mNetworkStatus is set before draining, so each queued listener is registered
            // directly and gets the current state replayed instead of being queued again.
            while (!mTempCallbackQueue.isEmpty()) {
                registerNetworkCallback(mTempCallbackQueue.poll());
            }
        }
    }

    public boolean isPhoneUnlockOver30s() {
        long currentTime = System.currentTimeMillis();
        if (mIsPhoneUnlock) {
            // The unlock must be more than 30,000 ms old. If unlocked at t=0, a call at 31 s
            // returns true and a call at 20 s returns false. After a screen-off it stays false
            // until the next unlock.
            if (mLastScreenStatusChangedTime > 0 &&
                    currentTime - mLastScreenStatusChangedTime > 30 * 1000) {
                return true;
            }
        }
        return false;
    }

    public final void onBusEvent(final UserPresentEvent event) {
        Logger.debug(TAG, "UserPresentEvent : " + this.mIsPhoneUnlock);
        this.mLastScreenStatusChangedTime = System.currentTimeMillis();
        this.mIsPhoneUnlock = true;
    }

    public final void onBusEvent(final ScreenOffEvent event) {
        Logger.debug(TAG, "ScreenOffEvent : " + this.mIsPhoneUnlock);
        this.mLastScreenStatusChangedTime = System.currentTimeMillis();
        this.mIsPhoneUnlock = false;
    }

    public boolean registerNetworkCallback(final NetworkStatus.NetworkStatusListener callback) {
        if (mNetworkStatus != null) {
            Logger.debug(TAG, "registerNetworkCallback");
            return mNetworkStatus.registerCallback(callback);
        } else {
            // Before init the listener is queued and false is returned, even though init will
            // register it later.
            mTempCallbackQueue.offer(callback);
            Logger.debug(TAG, "mNetworkStatus null, add to queue");
        }
        return false;
    }

    public void unregisterNetworkCallback(final NetworkStatus.NetworkStatusListener callback) {
        // Before init this does nothing, so a listener still in the queue stays there and is
        // registered by init.
        if (mNetworkStatus != null) {
            mNetworkStatus.unregisterCallback(callback);
        }
    }
}

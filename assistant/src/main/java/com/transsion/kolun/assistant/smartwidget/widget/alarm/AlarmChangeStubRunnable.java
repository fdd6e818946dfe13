/*
 * Registers an alarm change listener stub with AlarmListenerRegistry from a Handler, retrying
 * until it succeeds or gives up. The constructor posts the first attempt after one second. run
 * registers the stub, and on success links a death recipient to the registry's binder, so the
 * binder's death posts a new attempt after five seconds. startListen schedules every attempt and
 * clears any pending one first, so at most one run is queued on the Handler.
 */
package com.transsion.kolun.assistant.smartwidget.widget.alarm;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import unnamed.AlarmChangeListener;
import unnamed.AlarmListenerRegistry;
import unnamed.Logger;

public class AlarmChangeStubRunnable implements Runnable {
    private static final String TAG = "AlarmChangeStubRunnable";


    private final Context mContext;
    private final Handler mHandler;
    private final AlarmChangeListener.Stub mStub;
    private boolean mHasStubRegistered = false;
    private IBinder.DeathRecipient mDeathLink;

    private static final int MAX_REGISTER_TIMES = 10;
    /**
     * Counts register calls that returned since the last reset; reaching MAX_REGISTER_TIMES stops
     * the retries.
     */
    private int currentRegisterTimes = 0;


    public AlarmChangeStubRunnable(Context context, Handler handler, AlarmChangeListener.Stub stub) {
        mContext = context;
        mStub = stub;
        mHandler = handler;

        startListen(1000);
    }

    private synchronized void linkDeath(IBinder remote) {
        try {
            // A single recipient is reused while its binder lives. It is unlinked before being
            // linked again, so a repeated successful registration does not link it twice.
            if (mDeathLink != null) {
                remote.unlinkToDeath(mDeathLink, 0);
            } else {
                mDeathLink = new IBinder.DeathRecipient() {

                    @Override
                    public void binderDied() {
                        mHasStubRegistered = false;
                        startListen(5 * 1000);
                        remote.unlinkToDeath(this, 0);
                        // The registry comes back with a new binder, where unlinking this never-linked
                        // recipient would throw.
                        mDeathLink = null;
                        Logger.i(TAG, "linkDeath remote died, try reconnect delay 5 sec");
                    }
                };
            }
            remote.linkToDeath(mDeathLink, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isRegistered() {
        return mHasStubRegistered;
    }

    @Override
    public void run() {
        try {
            mHasStubRegistered =
                    AlarmListenerRegistry.getInstance(mContext.getApplicationContext()).register(mStub);
            // Only a call that returns increments the count. A thrown exception skips the
            // increment and still goes to the retry branch, so exceptions alone do not bring the
            // count closer to MAX_REGISTER_TIMES.
            currentRegisterTimes++;
        } catch (Exception e) {
            mHasStubRegistered = false;
            Logger.w(TAG, "listenAlarmChange error " + e);
        }
        if (mHasStubRegistered) {
            currentRegisterTimes = 0;
            // register again once the registry's binder dies
            linkDeath(AlarmListenerRegistry.getInstance(mContext.getApplicationContext()).asBinder());
            mHandler.removeCallbacks(this);
            try {
                // Notifies the stub once right away, so listeners pick up the current alarm data
                // without waiting for a change from the registry.
                mStub.onDataChanged();
            } catch (Exception e) {
                Logger.w(TAG, "listenAlarmChange onDataChanged error " + e);
            }
            Logger.i(TAG, "listenAlarmChange register listener success ");
        } else {
            // After ten calls that returned false, spaced five seconds apart, the counter resets
            // and no further run is posted until startListen is called again.
            if (currentRegisterTimes >= MAX_REGISTER_TIMES) {
                currentRegisterTimes = 0;
                mHandler.removeCallbacks(this);
            } else {
                startListen(5000);
                Logger.i(TAG, "listenAlarmChange retry currentRegisterTimes " + currentRegisterTimes);
            }
        }
    }

    /**
     * durable is the delay in milliseconds before the next run.
     */
    public void startListen(long durable) {
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, durable);
        Logger.i(TAG, "startListen during " + durable + " currentRegisterTimes " + currentRegisterTimes);
    }


}

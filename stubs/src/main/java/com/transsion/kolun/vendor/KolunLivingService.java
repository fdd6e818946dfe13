/*
 * Stand-in for the vendor's "KolunLiving" system service, the living ability that in the product
 * follows the device's step counter. It holds today's steps and step calories put in with
 * setToday() and answers the binder interface "com.transsion.kolun.living.ILivingService":
 * 1 getTodayStepCount(String caller package) -> int 1 and the StepCountInfo fields (long steps,
 * long timestamp), or int 0 before any count; 2 getStepCalories() -> the calories as text, or null
 * before any count.
 */
package com.transsion.kolun.vendor;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public final class KolunLivingService extends Binder {
    public static final String NAME = "KolunLiving";
    public static final String DESCRIPTOR = "com.transsion.kolun.living.ILivingService";
    private static final KolunLivingService INSTANCE = new KolunLivingService();

    private boolean counted;
    private long steps;
    private long calories;
    private long timestamp;

    private KolunLivingService() {
    }

    public static KolunLivingService getInstance() {
        return INSTANCE;
    }

    public synchronized void setToday(long steps, long calories, long timestamp) {
        this.counted = true;
        this.steps = steps;
        this.calories = calories;
        this.timestamp = timestamp;
    }

    public synchronized void clear() {
        counted = false;
        steps = 0;
        calories = 0;
        timestamp = 0;
    }

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            data.enforceInterface(DESCRIPTOR);
            data.readString();
            reply.writeNoException();
            reply.writeInt(counted ? 1 : 0);
            if (counted) {
                reply.writeLong(steps);
                reply.writeLong(timestamp);
            }
            return true;
        }
        if (code == 2) {
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            reply.writeString(counted ? String.valueOf(calories) : null);
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}

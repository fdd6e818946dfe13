/*
 * Carries two long millisecond offsets, one for falling asleep and one for waking up, across
 * process boundaries as an Android Parcelable.
 */
package com.transsion.kolun.analysis.sleep;

import android.os.Parcel;
import android.os.Parcelable;

public class SleepRange implements Parcelable {
    public final long userSleepMillsOffset;
    public final long userWakeUpMillsOffset;

    /**
     * Reads the two longs in the same order that writeToParcel writes them, and swapping either
     * side would swap the sleep and wake values.
     */
    public SleepRange(Parcel in) {
        userSleepMillsOffset = in.readLong();
        userWakeUpMillsOffset = in.readLong();
    }

    /**
     * Parcel unmarshalling finds this field by the name CREATOR, so it must stay public, static
     * and named exactly that.
     */
    public static final Creator<SleepRange> CREATOR = new Creator<SleepRange>() {
        @Override
        public SleepRange createFromParcel(Parcel in) {
            return new SleepRange(in);
        }

        @Override
        public SleepRange[] newArray(int size) {
            return new SleepRange[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userSleepMillsOffset);
        dest.writeLong(userWakeUpMillsOffset);
    }

    @Override
    public String toString() {
        return "SleepRange{" +
                ", userSleepMillsOffset=" + userSleepMillsOffset +
                ", userWakeUpMillsOffset=" + userWakeUpMillsOffset +
                '}';
    }
}

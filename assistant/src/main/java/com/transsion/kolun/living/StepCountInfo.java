/*
 * A mutable pair of a step count and a timestamp, both longs, passed between processes as a
 * Parcelable.
 */
package com.transsion.kolun.living;

import android.os.Parcel;
import android.os.Parcelable;

public class StepCountInfo implements Parcelable {

    public long steps;
    public long timestamp;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(steps);
        dest.writeLong(timestamp);
    }

    public long getSteps() {
        return steps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads steps and then timestamp, the order writeToParcel writes them. This is the only
     * constructor, so every instance is built from a Parcel.
     */
    public StepCountInfo(Parcel in) {
        steps = in.readLong();
        timestamp = in.readLong();
    }

    public static final Creator<StepCountInfo> CREATOR = new Creator<StepCountInfo>() {
        @Override
        public StepCountInfo createFromParcel(Parcel in) {
            return new StepCountInfo(in);
        }

        @Override
        public StepCountInfo[] newArray(int size) {
            return new StepCountInfo[size];
        }
    };
}

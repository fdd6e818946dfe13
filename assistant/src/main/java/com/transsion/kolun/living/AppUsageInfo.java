/*
 * An immutable record of a package name, a total time in milliseconds and a count. It is passed
 * between processes as a Parcelable and ordered by its total time.
 */
package com.transsion.kolun.living;

import android.os.Parcel;
import android.os.Parcelable;

public class AppUsageInfo implements Comparable<AppUsageInfo>, Parcelable {
    public final String packageName;
    public final long totalTimeInMillis;
    public final int enterTimes;

    /**
     * Reads the fields in the order writeToParcel writes them: string, long, int. Changing the
     * order on only one side misaligns every field read after it.
     */
    public AppUsageInfo(Parcel in) {
        packageName = in.readString();
        totalTimeInMillis = in.readLong();
        enterTimes = in.readInt();
    }

    @Override
    public String toString() {
        return "AppUsageInfo {\n packageName=" + packageName + "\n totalTimeInMills=" + totalTimeInMillis + "\n enterTimes=" + enterTimes + "\n}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeLong(totalTimeInMillis);
        dest.writeInt(enterTimes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(AppUsageInfo o) {
        // Sorts ascending by total time, so a sorted list puts the smallest total first. Equal
        // totals compare as 0 whatever the package names are.
        return Long.compare(this.totalTimeInMillis, o.totalTimeInMillis);
    }

    public static final Creator<AppUsageInfo> CREATOR = new Creator<AppUsageInfo>() {
        @Override
        public AppUsageInfo createFromParcel(Parcel in) {
            return new AppUsageInfo(in);
        }

        @Override
        public AppUsageInfo[] newArray(int size) {
            return new AppUsageInfo[size];
        }
    };
}

/*
 * Represents one sleep-related event as a type code, a timestamp and an optional Bundle, which can
 * be passed between processes as a Parcelable. When sorted, events come out newest first.
 */
package com.transsion.kolun.analysis.sleep;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class UserSleepRelatedEvent implements Comparable<UserSleepRelatedEvent>, Parcelable {
    public static final Creator<UserSleepRelatedEvent> CREATOR = new Creator<UserSleepRelatedEvent>() {
        @Override
        public UserSleepRelatedEvent createFromParcel(Parcel in) {
            return new UserSleepRelatedEvent(in);
        }

        @Override
        public UserSleepRelatedEvent[] newArray(int size) {
            return new UserSleepRelatedEvent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as int, long, then Bundle, and the Parcel constructor must read them
        // back in exactly this order.
        dest.writeInt(eventType);
        dest.writeLong(timeStamp);
        dest.writeBundle(bundle);
    }

    /**
     * Reverses the natural order by comparing the other event's timestamp to this one. If this is
     * 100 and the other is 200, Long.compare(200, 100) gives 1, so a sort places the later event
     * first. A null argument counts as smaller than this event.
     */
    @Override
    public int compareTo(UserSleepRelatedEvent event) {
        if (event == null) {
            return 1;
        }
        return Long.compare(event.timeStamp, this.timeStamp);
    }

    public final int eventType;
    public final long timeStamp;
    public final Bundle bundle;

    public UserSleepRelatedEvent(Parcel in) {
        eventType = in.readInt();
        timeStamp = in.readLong();
        // The Bundle is read with this class's own loader, so Parcelable values stored inside it
        // can be re-created.
        bundle = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "UserSleepRelatedEvent{" +
                "eventType=" + eventType +
                ", timeStamp=" + timeStamp +
                ", bundle=" + bundle +
                '}';
    }
}

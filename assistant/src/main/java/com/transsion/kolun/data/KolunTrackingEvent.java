/*
 * Holds one tracking event: a name, a creation time in milliseconds, a category and a Bundle of
 * string parameters, and can be sent between processes as a Parcelable. Build one with create,
 * which stamps the current time, then chain withParam calls to add parameters. Parceling writes
 * the four fields in a fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.transsion.kolun.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class KolunTrackingEvent implements Parcelable {
    public final String name;
    public final long timestamp;
    public final String category;
    public final Bundle params;

    public KolunTrackingEvent(String name, long timestamp, String category) {
        this.name = name;
        this.timestamp = timestamp;
        this.category = category;
        this.params = new Bundle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, or every field
        // after the mismatch is read wrongly.
        dest.writeString(name);
        dest.writeLong(timestamp);
        dest.writeString(category);
        dest.writeBundle(params);
    }

    public static final Creator<KolunTrackingEvent> CREATOR = new Creator<KolunTrackingEvent>() {
        @Override
        public KolunTrackingEvent createFromParcel(Parcel source) {
            return new KolunTrackingEvent(source);
        }

        @Override
        public KolunTrackingEvent[] newArray(int size) {
            return new KolunTrackingEvent[size];
        }
    };

    public KolunTrackingEvent(Parcel p) {
        this.name = p.readString();
        this.timestamp = p.readLong();
        this.category = p.readString();
        this.params = p.readBundle();
    }

    /**
     * The timestamp is wall-clock time taken when this is called, not when the event is later
     * sent.
     */
    public static KolunTrackingEvent create(String name, String category) {
        return new KolunTrackingEvent(name, System.currentTimeMillis(), category);
    }

    /**
     * The fields are final, but the params Bundle itself changes; returning this lets calls be
     * chained, as in create(a, b).withParam(k, v).
     */
    public KolunTrackingEvent withParam(String key, String value) {
        this.params.putString(key, value);
        return this;
    }
}

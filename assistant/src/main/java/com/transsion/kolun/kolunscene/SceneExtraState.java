/*
 * Immutable parcelable record of a scene's token, its priority, and its modification and creation
 * times. setPriority and touch return changed copies instead of mutating the record. The Parcel
 * constructor reads the four fields in the order writeToParcel writes them.
 */
package com.transsion.kolun.kolunscene;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RequiresApi;

public class SceneExtraState implements Parcelable {

    public static final Creator<SceneExtraState> CREATOR = new Creator<SceneExtraState>() {

        @RequiresApi(api = Build.VERSION_CODES.Q)
        @Override
        public SceneExtraState createFromParcel(Parcel source) {
            return new SceneExtraState(source);
        }

        @Override
        public SceneExtraState[] newArray(int size) {
            return new SceneExtraState[size];
        }
    };

    public final int token;

    public final int priority;

    public final long modifyTime;

    public final long createTime;

    public SceneExtraState(int token, int priority, long modifyTime, long createTime) {
        this.token = token;
        this.priority = priority;
        this.modifyTime = modifyTime;
        this.createTime = createTime;
    }

    /**
     * Returns a copy with only the priority changed and leaves this instance as it was.
     */
    public SceneExtraState setPriority(int priority) {
        return new SceneExtraState(token, priority, modifyTime, createTime);
    }

    public SceneExtraState touch() {
        // The copy's modifyTime becomes the current wall-clock time in milliseconds, while
        // createTime is kept.
        return new SceneExtraState(token, priority, System.currentTimeMillis(), createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor: token, priority, modifyTime, createTime.
        dest.writeInt(token);
        dest.writeInt(priority);
        dest.writeLong(modifyTime);
        dest.writeLong(createTime);
    }

    public SceneExtraState(Parcel source) {
        token = source.readInt();
        priority = source.readInt();
        modifyTime = source.readLong();
        createTime = source.readLong();
    }
}

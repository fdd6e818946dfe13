/*
 * Holds the enabled, active and deleted flags plus a reason code for one scene identified by an
 * integer token, and lets that state cross process boundaries as a Parcelable. The setters only
 * assign fields, and delete has no inverse, so a deleted state stays deleted for the object's
 * lifetime. writeToParcel and the Parcel constructor must keep the same field order, and both rely
 * on Parcel boolean calls that need API level 29. The static pair opReasonCode and opReason
 * translate between the OpReason integers and their string forms.
 */
package com.transsion.kolun.kolunscene;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RequiresApi;

public class SceneState implements Parcelable {

    private boolean mEnabled;
    private boolean mActive;
    private boolean mDeleted;

    /**
     * Fixed identifier; toString prints it in hex, so token 255 shows as id=0xff.
     */
    public final int token;
    private int mOpReason;

    /**
     * Starts with all three flags false; mOpReason keeps its default 0, which equals
     * OpReason.UNKNOWN.
     */
    public SceneState(int token) {
        this.token = token;
        this.mEnabled = false;
        this.mActive = false;
        this.mDeleted = false;
    }

    public SceneState(int token, boolean enabled, boolean active, boolean deleted, int reason) {
        this.token = token;
        this.mEnabled = enabled;
        this.mActive = active;
        this.mDeleted = deleted;
        this.mOpReason = reason;
    }

    public void enable(boolean enabled) {
        this.mEnabled = enabled;
    }
    public void active(boolean active) {
        this.mActive = active;
    }
    public void delete() {
        this.mDeleted = true;
    }
    public void setOpReason(int reason) {
        this.mOpReason = reason;
    }

    public boolean isEnabled() {
        return this.mEnabled;
    }
    public boolean isActive() {
        return this.mActive;
    }
    public boolean isDeleted() {
        return this.mDeleted;
    }
    public int getOpReason() { return this.mOpReason;}

    /**
     * Null and any unlisted string map to UNKNOWN, so opReasonCode(opReason(99)) gives 0: 99
     * becomes "unknown", which matches no case here.
     */
    public static int opReasonCode(String opReason) {
        if (opReason == null) {
            return OpReason.UNKNOWN;
        }
        switch (opReason) {
            case "reason_1": { return OpReason.REASON_1; }
            case "reason_2": { return OpReason.REASON_2; }
            case "user": { return OpReason.USER; }
            case "event": { return OpReason.EVENT; }
            default:
                return OpReason.UNKNOWN;
        }
    }

    public static String opReason(int opReasonCode) {
        switch (opReasonCode) {
            case OpReason.REASON_1: { return "reason_1"; }
            case OpReason.REASON_2: { return "reason_2"; }
            case OpReason.USER: { return "user"; }
            case OpReason.EVENT: { return "event"; }
            default:
                return "unknown";
        }
    }

    @Override
    public String toString() {
        return "SceneState { id=" + String.format("0x%x",token)
            + " enabled=" + mEnabled + " active=" + mActive
            + " deleted=" + mDeleted
            + " " + mOpReason + " }";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void writeToParcel(Parcel dest, int flags) {
        // SceneState(Parcel) must read in exactly this order (int, three booleans, int); swapping
        // two boolean lines on one side would silently swap those flags.
        dest.writeInt(token);
        dest.writeBoolean(mEnabled);
        dest.writeBoolean(mActive);
        dest.writeBoolean(mDeleted);
        dest.writeInt(mOpReason);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public SceneState(Parcel in) {
        token = in.readInt();
        mEnabled = in.readBoolean();
        mActive = in.readBoolean();
        mDeleted = in.readBoolean();
        mOpReason = in.readInt();
    }

    public static final Creator<SceneState> CREATOR = new Creator<SceneState>() {
        @RequiresApi(api = Build.VERSION_CODES.Q)
        @Override
        public SceneState createFromParcel(Parcel in) {
            return new SceneState(in);
        }

        @Override
        public SceneState[] newArray(int size) {
            return new SceneState[size];
        }
    };

    public interface OpReason {
        int UNKNOWN = 0;
        int USER = 1;
        int EVENT = 2;
        int REASON_1 = 3;
        int REASON_2 = 4;
    }
}

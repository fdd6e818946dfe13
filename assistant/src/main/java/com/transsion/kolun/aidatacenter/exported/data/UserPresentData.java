/*
 * Copies getTime() into presentTime after the base class update, with no JSON parsing of its own,
 * and supplies the Parcelable creator.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UserPresentData extends CommonData {
    public long presentTime;

    public UserPresentData(Parcel in) {
        super(in);
    }

    public UserPresentData() {
    }

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        presentTime = getTime();
    }

    public static final Parcelable.Creator<UserPresentData> CREATOR = new Parcelable.Creator<UserPresentData>() {
        public UserPresentData createFromParcel(Parcel in) {
            return new UserPresentData(in);
        }

        @Override
        public UserPresentData[] newArray(int size) {
            return new UserPresentData[size];
        }
    };
}

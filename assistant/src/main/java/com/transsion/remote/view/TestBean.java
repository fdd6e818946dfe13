/*
 * Parcelable holder for a single name string, written and read back as that one field; CREATOR
 * rebuilds it through the Parcel constructor.
 */
package com.transsion.remote.view;

import android.os.Parcel;
import android.os.Parcelable;

public class TestBean implements Parcelable {


    public String name;

    public TestBean(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString both carry null, so a null name comes back as null.
        dest.writeString(name);
    }

    public TestBean(Parcel p) {
        name = p.readString();
    }
    public static final Creator<TestBean> CREATOR = new Creator<TestBean>() {
        @Override
        public TestBean createFromParcel(Parcel source) {
            return new TestBean(source);
        }

        @Override
        public TestBean[] newArray(int size) {
            return new TestBean[size];
        }
    };
}

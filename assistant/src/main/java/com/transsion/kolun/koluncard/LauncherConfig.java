/*
 * Immutable, parcelable description of how a card is placed: card type, a tag string, horizontal
 * and vertical spans and an extras bundle. The non-parcel constructors always set extras to
 * Bundle.EMPTY, and the first two also use the same fixed tag string.
 */
package com.transsion.kolun.koluncard;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class LauncherConfig implements Parcelable {
    public static final Creator<LauncherConfig> CREATOR = new Creator<LauncherConfig>() {
        @Override
        public LauncherConfig createFromParcel(Parcel source) {
            return new LauncherConfig(source);
        }

        @Override
        public LauncherConfig[] newArray(int i) {
            return new LauncherConfig[i];
        }
    };

    public final int cardType;

    public final String cardTag;
    public final int spanX;
    public final int spanY;
    public final Bundle extras;

    /**
     * Single-size form: spanY is set to -1 rather than copied from size.
     */
    public LauncherConfig(int cardType, int size) {
        this.cardType = cardType;
        this.cardTag = "T_0M_0M";
        this.spanX = size;
        this.spanY = -1;
        this.extras = Bundle.EMPTY;
    }

    public LauncherConfig(int cardType, int spanX, int spanY) {
        this.cardType = cardType;
        this.cardTag = "T_0M_0M";
        this.spanX = spanX;
        this.spanY = spanY;
        this.extras = Bundle.EMPTY;
    }

    public LauncherConfig(int cardType, String cardTag, int spanX, int spanY) {
        this.cardType = cardType;
        this.cardTag = cardTag;
        this.spanX = spanX;
        this.spanY = spanY;
        this.extras = Bundle.EMPTY;
    }


    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other shifts every later field.
     */
    public LauncherConfig(Parcel in) {
        cardType = in.readInt();
        cardTag = in.readString();
        spanX = in.readInt();
        spanY = in.readInt();
        // Uses this class's class loader to unpack the values inside the bundle.
        extras = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cardType);
        dest.writeString(cardTag);
        dest.writeInt(spanX);
        dest.writeInt(spanY);
        dest.writeBundle(extras);
    }

    @Override
    public String toString() {
        // extras is left out of the text.
        return "Config {" + cardType + ", " + cardTag + ", " + spanX + ", " + spanY + "}";
    }
}

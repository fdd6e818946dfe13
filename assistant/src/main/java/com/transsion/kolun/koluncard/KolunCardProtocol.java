package com.transsion.kolun.koluncard;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

/**
 * Wraps the ICardProtocol binder so protocol queries can be passed between processes. Every remote
 * failure is turned into a default return value.
 */
public class KolunCardProtocol implements Parcelable {

    /**
     * Must be non-null. Each method calls it without a null check, and writeToParcel needs its
     * binder.
     */
    public final ICardProtocol service;

    public KolunCardProtocol(ICardProtocol service) {
        this.service = service;
    }

    public KolunCardProtocol(Parcel source) {
        // Only the binder is parceled, so the receiving side rebuilds the wrapper from it.
        this.service = ICardProtocol.ICardProtocolStub.asInterface(source.readStrongBinder());
    }

    /** check whether the assistant protocol is accepted
     * @return true if protocol is accepted by user, false otherwise or if the service is disconnected
     * */
    public boolean isProtocolAccept() {
        try {
            boolean result = this.service.isProtocolAccept();
            Log.d("KolunCardProtocol","isProtocolAccept: " + result);
            return result;
        } catch (RemoteException re) {
            Log.e("KolunCardProtocol","Failed to invoke isProtocolAccept, service is disconnected e:" + re);
            return false;
        }
    }

    /**
     * get the signed protocol version by user, -1 if the call failed
     * @return signed protocol version
     * */
    public int getProtocolVersion() {
        try {
            return this.service.getProtocolVersion();
        } catch (RemoteException re) {
            Log.e("KolunCardProtocol","Failed to invoke getProtocolVersion e: " + re);
        }
        return -1;
    }
    
    /**
     * get protocol type value, -1 if the call failed
     * @return protocol type value
     * */
    public int getProtocolType() {
        try {
            int type = this.service.getProtocolType();
            Log.d("KolunCardProtocol","getProtocolType: " + type);
            return type;
        } catch (RemoteException re) {
            Log.e("KolunCardProtocol","Failed to invoke getProtocolType e: " + re);
        }
        return -1;
    }

    /**
     * get the Url for user protocol
     * @return user protocol url, null if the call failed
     * */
    public String getUserProtocolUrl() {
        try {
            return this.service.getUserProtocolUrl();
        } catch (RemoteException re) {
            Log.e("KolunCardProtocol","Failed to invoke getUserProtocolUrl e: " + re);
            return null;
        }
    }

    /**
     * get the Url for Privacy Policy
     * @return privacy Policy url, null if the call failed
     * */
    public String getPrivacyPolicyUrl() {
        // Any other exception thrown by the service call is not caught here.
        try {
            return this.service.getPrivacyPolicyUrl();
        } catch (RemoteException re) {
            Log.e("KolunCardProtocol","Failed to invoke getPrivacyPolicyUrl e: " + re);
            return null;
        }
    }

    /**
     * check whether the protocol is enabled,
     * @param type protocol type
     * @return true if service is open, otherwise false
     * */
    public boolean isProtocolEnabled(final int type) {
        // The type argument is forwarded as is. A disconnected service reads as disabled.
        try {
            return this.service.isProtocolEnable(type);
        } catch (RemoteException re) {
            Log.e("KolunCardProtocol","Failed to invoke isProtocolEnable e: " + re);
        }
        return false;
    }

    /**
     * update these cards with the given enable status
     * @param cardId card id
     * @param enable enable status
     * @return true if operation succeed
     * */
    public boolean toggleCardProtocol(int cardId, boolean enable) {
        try {
            return this.service.toggleCardProtocol(cardId, enable);
        } catch (RemoteException re) {
            Log.e("KolunCardProtocol","Failed to invoke toggleCardProtocol e: " + re);
        }
        return false;
    }

    /**
     * update the protocol enable status
     * @param enable new protocol status, true for enable
     * */
    public void toggleProtocol(boolean enable) {
        try {
            this.service.toggleProtocol(enable);
        } catch (RemoteException | SecurityException re) {
            Log.e("KolunCardProtocol","Failed to invoke toggleProtocol e: " + re);
        }
    }


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the binder. This must stay in step with KolunCardProtocol(Parcel).
        dest.writeStrongBinder(this.service.asBinder());
    }

    public static final Parcelable.Creator<KolunCardProtocol> CREATOR = new Parcelable.Creator<KolunCardProtocol>() {
        public KolunCardProtocol createFromParcel(Parcel source) {
            return new KolunCardProtocol(source);
        }

        public KolunCardProtocol[] newArray(int size) {
            return new KolunCardProtocol[size];
        }
    };
}

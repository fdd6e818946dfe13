/*
 * Carries card tracking reports from one process to another over Binder, all as one-way
 * transactions. Stub.asInterface returns a same-process implementation directly or wraps a remote
 * binder in CardTrackingInterfaceProxy. Each proxy method writes the interface token and its
 * arguments into a pooled Parcel, sends it without waiting for a reply and recycles the Parcel. On
 * the receiving side, Stub.onTransact checks the token, reads the arguments back in the same order
 * and calls the subclass's method. Bundles travel behind an int presence flag, and a static
 * defaultImpl, installed once, receives calls whose code the remote did not handle.
 */
package com.transsion.kolun.cardtemplate;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Reporting interface with four calls, all one-way. Nothing is returned, and remote failures are
 * not seen by the caller.
 */
public interface ICardTrackingInterface extends IInterface {
    /**
     * Subclasses implement the four report methods, and Binder delivers incoming transactions to
     * them through onTransact.
     */
    abstract class Stub extends Binder implements ICardTrackingInterface {
        private static final String DESCRIPTOR = "com.transsion.kolun.cardtemplate.ICardTrackingInterface";
        /**
         * The numbers, not the declaration order, must match the peer: reportCardTracking 1,
         * reportTracking 2, reportSortedCardList 3, reportTrackingDelay 4.
         */
        public static final int TRANSACTION_reportCardTracking = 1;
        public static final int TRANSACTION_reportSortedCardList = 3;
        public static final int TRANSACTION_reportTracking = 2;
        public static final int TRANSACTION_reportTrackingDelay = 4;

        public static class CardTrackingInterfaceProxy implements ICardTrackingInterface {
            /**
             * Static and shared by all proxies in the process. It is consulted only when transact
             * returns false.
             */
            public static ICardTrackingInterface defaultImpl;
            /**
             * The binder that every call on this proxy is sent to, and what asBinder returns.
             */
            public IBinder remote;

            public CardTrackingInterfaceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void reportCardTracking(String category, String action, long templateId, String para) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.cardtemplate.ICardTrackingInterface");
                    // The write order category, action, templateId, para must match the stub's
                    // reads: readString, readString, readLong, readString. Putting the long first
                    // would make the stub read the id's bytes as the category string.
                    data.writeString(category);
                    data.writeString(action);
                    data.writeLong(templateId);
                    data.writeString(para);
                    // Flag 1 is IBinder.FLAG_ONEWAY, so no reply parcel is passed. The local
                    // default runs only when the remote did not handle the code.
                    if (this.remote.transact(Stub.TRANSACTION_reportCardTracking, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().reportCardTracking(category, action, templateId, para);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void reportTracking(String category, String action, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.cardtemplate.ICardTrackingInterface");
                    data.writeString(category);
                    data.writeString(action);
                    // Presence flag for the optional bundle
                    if (bundle != null) {
                        // The stub reads this int first and builds a Bundle only when it is
                        // non-zero. A null bundle is sent as just the 0.
                        data.writeInt(1);
                        // Writes the bundle's contents right after the flag. The stub reads them
                        // back with Bundle.CREATOR.createFromParcel.
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.remote.transact(Stub.TRANSACTION_reportTracking, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    // The default receives the same bundle reference the caller passed.
                    Stub.getDefaultImpl().reportTracking(category, action, bundle);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void reportSortedCardList(String category, long[] cardList) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.cardtemplate.ICardTrackingInterface");
                    data.writeString(category);
                    // writeLongArray records the length before the values and writes a null array
                    // as length -1, which createLongArray on the stub turns back into null.
                    data.writeLongArray(cardList);
                    if (this.remote.transact(Stub.TRANSACTION_reportSortedCardList, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().reportSortedCardList(category, cardList);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void reportTrackingDelay(String defaultId, String category, String action, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.cardtemplate.ICardTrackingInterface");
                    // The order is defaultId, category, action, then the bundle flag. The stub's
                    // reportTrackingDelay case reads them in exactly this order.
                    data.writeString(defaultId);
                    data.writeString(category);
                    data.writeString(action);
                    // Presence flag for the optional bundle
                    if (bundle != null) {
                        // Same presence scheme as reportTracking: a 1 followed by the bundle, or a
                        // lone 0 for null.
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.remote.transact(Stub.TRANSACTION_reportTrackingDelay, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().reportTrackingDelay(defaultId, category, action, bundle);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }

        /**
         * Attaching under DESCRIPTOR lets queryLocalInterface in this process find this object, so
         * asInterface skips the proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A same-process ICardTrackingInterface is returned as is, so
         * its calls skip parceling, and any other binder gets a new proxy.
         */
        public static ICardTrackingInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ICardTrackingInterface)) {
                return new CardTrackingInterfaceProxy(obj);
            }
            return (ICardTrackingInterface) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each report case checks the token, reads the arguments in the proxy's write order, calls
         * the subclass and returns true without writing a reply, since the proxies send these
         * calls one-way.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Both bundle-carrying cases share this variable. It starts null, so a zero flag
            // yields a null bundle.
            Bundle bundle = null;
            switch (code) {
                case TRANSACTION_reportCardTracking:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the reads happen in the order
                    // string, string, long, string, which matches the proxy.
                    reportCardTracking(data.readString(), data.readString(), data.readLong(), data.readString());
                    return true;
                case TRANSACTION_reportTracking:
                    data.enforceInterface(DESCRIPTOR);
                    // The strings are read before the flag, matching the proxy's write order.
                    // Reading the flag first would take string data as the flag.
                    String category = data.readString();
                    String action = data.readString();
                    if (data.readInt() != 0) {
                        // Reads the bundle written by writeToParcel. With a zero flag nothing more
                        // is read and the implementation gets null.
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    reportTracking(category, action, bundle);
                    return true;
                case TRANSACTION_reportSortedCardList:
                    data.enforceInterface(DESCRIPTOR);
                    // Left-to-right evaluation reads the category before the array, and a -1
                    // length yields a null array.
                    reportSortedCardList(data.readString(), data.createLongArray());
                    return true;
                case TRANSACTION_reportTrackingDelay:
                    data.enforceInterface(DESCRIPTOR);
                    // Three strings come before the flag here, one more than in reportTracking.
                    String delayDefaultId = data.readString();
                    String delayCategory = data.readString();
                    String delayAction = data.readString();
                    if (data.readInt() != 0) {
                        // bundle is still null at this point, because each case returns before
                        // another case could set it.
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    reportTrackingDelay(delayDefaultId, delayCategory, delayAction, bundle);
                    return true;
                // Answers a descriptor query with DESCRIPTOR, without an enforceInterface check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // These codes go to Binder's own handling. When that reports a code as
                    // unhandled, a calling proxy falls back to its defaultImpl if one is set.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Throws once a default is set, even for a null argument. A null first argument is ignored
         * and returns false.
         */
        public static boolean setDefaultImpl(ICardTrackingInterface impl) {
            if (CardTrackingInterfaceProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                // Every CardTrackingInterfaceProxy in the process uses this value from now on,
                // because the field is static.
                CardTrackingInterfaceProxy.defaultImpl = impl;
                return true;
            }
        }

        public static ICardTrackingInterface getDefaultImpl() {
            return CardTrackingInterfaceProxy.defaultImpl;
        }
    }

    /**
     * No-op implementation: every report is dropped. asBinder returns null.
     */
    public static class Default implements ICardTrackingInterface {
        @Override
        public void reportCardTracking(String category, String action, long templateId, String para) throws RemoteException {
        }

        @Override
        public void reportTracking(String category, String action, Bundle param) throws RemoteException {
        }

        @Override
        public void reportSortedCardList(String category, long[] cardList) throws RemoteException {
        }

        @Override
        public void reportTrackingDelay(String defaultId, String category, String action, Bundle param) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    void reportCardTracking(String category, String action, long templateId, String para) throws RemoteException;

    void reportSortedCardList(String category, long[] cardList) throws RemoteException;

    /**
     * The bundle may be null: a proxy sends a null bundle as a lone 0 flag, and the stub passes
     * null.
     */
    void reportTracking(String category, String action, Bundle bundle) throws RemoteException;

    /**
     * defaultId is an extra leading string. Otherwise the arguments match reportTracking, with the
     * same null bundle handling.
     */
    void reportTrackingDelay(String defaultId, String category, String action, Bundle bundle) throws RemoteException;
}

/*
 * Carries two bitmap-fetching calls between processes over Android Binder. A caller turns an
 * IBinder into an IImageInterface through Stub.asInterface. It gets the local object when the
 * service lives in the same process, and an ImageInterfaceProxy otherwise. The proxy writes the
 * interface token and the arguments into a Parcel, makes a blocking transact with a numbered code,
 * and reads back an exception marker, a presence flag and an optional Bitmap. On the service side
 * Stub.onTransact reads the same fields in the same order, calls the concrete method and writes
 * the reply in that layout, while Default answers null to both calls.
 */
package com.transsion.kolun.cardtemplate;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IImageInterface extends IInterface {
    abstract class Stub extends Binder implements IImageInterface {
        /**
         * The proxy writes this string as the interface token and onTransact checks it with
         * enforceInterface; attachInterface also registers it as the key for queryLocalInterface,
         * so both ends must use the identical string.
         */
        private static final String DESCRIPTOR = "com.transsion.kolun.cardtemplate.IImageInterface";
        /**
         * Proxy and stub share these codes; changing a value on one side only makes the other side
         * dispatch the call to the wrong method or hand it to super.onTransact.
         */
        public static final int TRANSACTION_getBitmap = 1;
        public static final int TRANSACTION_getSubscriptionBitmap = 2;

        public static class ImageInterfaceProxy implements IImageInterface {
            /**
             * Process-wide fallback, read through Stub.getDefaultImpl and filled once through
             * Stub.setDefaultImpl; the proxy uses it only when transact returns false.
             */
            public static IImageInterface sDefaultImpl;
           public IBinder mRemote;
           public ImageInterfaceProxy(IBinder remote) {
               mRemote = remote;
           }

           @Override
           public IBinder asBinder() {
               return mRemote;
           }

            @Override
            public Bitmap getBitmap(String imgUrl, String params) throws RemoteException {
                // Both parcels come from the pool and are recycled in the finally block, so they
                // go back on every path, including the early fallback return and a thrown
                // RemoteException.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bitmap _result;
                try {
                    // The write order here (token, imgUrl, params) must match the reads in the
                    // TRANSACTION_getBitmap case of onTransact.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(imgUrl);
                    _data.writeString(params);
                    // Flags 0 makes this a blocking call that waits for the remote reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getBitmap, _data, _reply, 0);
                    // A false status means the remote side did not handle the code; with a
                    // fallback installed the call is answered by it, otherwise the reply is read
                    // as usual.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getBitmap(imgUrl, params);
                    }
                    // Rethrows an exception the remote wrote in place of writeNoException, before
                    // any result field is read.
                    _reply.readException();
                    // Presence flag written by the stub: 1 means a Bitmap follows in the parcel, 0
                    // means the result is null and nothing follows.
                    if (0 != _reply.readInt()) {
                        _result = Bitmap.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same round trip as getBitmap, but the request carries a long id, a URL string and an
             * int width, written in that order.
             */
            @Override public Bitmap getSubscriptionBitmap(long subscriptionId, String imgUrl, int width) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bitmap _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(subscriptionId);
                    _data.writeString(imgUrl);
                    _data.writeInt(width);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getSubscriptionBitmap, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getSubscriptionBitmap(subscriptionId, imgUrl, width);
                    }
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = Bitmap.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }


        public static IImageInterface getDefaultImpl() {
            return ImageInterfaceProxy.sDefaultImpl;
        }

        /**
         * Fills the fallback at most once: a call after a successful one throws
         * IllegalStateException, while a null argument leaves the slot empty and returns false, so
         * a later call can still set it.
         */
        public static boolean setDefaultImpl(IImageInterface impl) {
            if (ImageInterfaceProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                ImageInterfaceProxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Registering this object under DESCRIPTOR lets asInterface in the same process find it
         * through queryLocalInterface and skip the proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the object itself when it is local; otherwise it
         * wraps the binder in a new proxy on every call.
         */
        public static IImageInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IImageInterface) {
                return (IImageInterface) iin;
            } else {
                return new ImageInterfaceProxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Only codes 1 and 2 carry an interface token to check; INTERFACE_TRANSACTION lies
            // outside that range and is answered with the descriptor without a check.
            if (code >= 1 && code <= Stub.TRANSACTION_getSubscriptionBitmap) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_getBitmap:
                    String imgUrl = data.readString();
                    String params = data.readString();
                    Bitmap bitmap = getBitmap(imgUrl, params);
                    // The no-exception marker goes ahead of the result so the proxy's
                    // readException finds it first.
                    reply.writeNoException();
                    if (bitmap != null) {
                        reply.writeInt(1);
                        bitmap.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getSubscriptionBitmap:
                    long subscriptionId = data.readLong();
                    String subscriptionImgUrl = data.readString();
                    // This int is the one the proxy writes as width; it is read into widgetHeight
                    // and passed on as the third argument.
                    int widgetHeight = data.readInt();
                    Bitmap subscriptionBitmap = getSubscriptionBitmap(subscriptionId, subscriptionImgUrl, widgetHeight);
                    reply.writeNoException();
                    if (subscriptionBitmap != null) {
                        reply.writeInt(1);
                        subscriptionBitmap.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                default:
                    // Codes not handled here go to Binder's own handling, which returns false for
                    // unknown codes; the proxy then takes its fallback path.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    class Default implements IImageInterface {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public Bitmap getBitmap(String imgUrl, String params) throws RemoteException {
            return null;
        }

        @Override
        public Bitmap getSubscriptionBitmap(long subscriptionId, String imgUrl, int width) throws RemoteException {
            return null;
        }
    }

    Bitmap getBitmap(String imgUrl, String params)throws RemoteException;
    Bitmap getSubscriptionBitmap(long subscriptionId, String imgUrl, int width)throws RemoteException;
}

/*
 * Defines a Binder interface of nine subscription calls, each keyed first by a package name and an
 * interface name. A Stub dispatches incoming transactions and a proxy packs outgoing ones. Four
 * calls are sent one-way with no reply parcel: registerSubscriptionListener,
 * requestAllSubscriptionInfo, onNewSubscriptionKnown and setNewSubscriptionsKnown. For those the
 * caller does not wait and receives no result or remote exception. The other five block and read
 * an exception marker, then either a boolean sent as an int or a long array. The listener passed
 * at registration travels as a binder and is rebuilt on the service side through
 * ISubscriptionListener.Stub.asInterface, so the service can call back into the client.
 */
package com.transsion.kolun.cardtemplate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISubscriptionInterface extends IInterface {
    abstract class Stub extends Binder implements ISubscriptionInterface{
        private static final String DESCRIPTOR = "com.transsion.kolun.cardtemplate.ISubscriptionInterface";
        /**
         * The codes take the values 1 through 9, each used once; proxy and stub must agree on
         * every one. The token check at the top of onTransact spans 1 to 8, so code 9 checks the
         * token inside its own case.
         */
        public static final int TRANSACTION_getNewSubscriptions = 8;
        public static final int TRANSACTION_getSubscriptionMainSwitchStatus = 6;
        public static final int TRANSACTION_hasNewSubscription = 4;
        public static final int TRANSACTION_onNewSubscriptionKnown = 5;
        public static final int TRANSACTION_registerSubscriptionListener = 1;
        public static final int TRANSACTION_requestAllSubscriptionInfo = 2;
        public static final int TRANSACTION_setNewSubscriptionsKnown = 9;
        public static final int TRANSACTION_subscribeCard = 3;
        public static final int TRANSACTION_toggleSubscriptionMainSwitch = 7;

        public static class SubscriptionInterfaceProxy implements ISubscriptionInterface {
            /**
             * Fallback read through Stub.getDefaultImpl; it is used only when transact returns
             * false.
             */
            public static ISubscriptionInterface sDefaultImpl;
            public IBinder mRemote;
            public SubscriptionInterfaceProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Writes pkg, interfaceName, the listener's binder (null when listener is null) and
             * isBroadcast as 1 or 0, in the order the stub reads them back.
             */
            @Override
            public void registerSubscriptionListener(String pkg, String interfaceName, ISubscriptionListener listener, boolean isBroadcast) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeString(interfaceName);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    _data.writeInt(isBroadcast ? 1 : 0);
                    // FLAG_ONEWAY with a null reply parcel returns once the transaction is sent,
                    // so no reply or exception comes back from the service.
                    boolean _status = mRemote.transact(TRANSACTION_registerSubscriptionListener, _data, null, IBinder.FLAG_ONEWAY);
                    // The fallback runs only when transact returned false and one is installed; in
                    // every other case the method returns with nothing left to do.
                    if (_status || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().registerSubscriptionListener(pkg, interfaceName, listener, isBroadcast);
                } finally {
                    // Only the request parcel exists for a one-way call, so it is the only one
                    // recycled.
                    _data.recycle();
                }
            }

            /**
             * One-way call carrying just the two key strings.
             */
            @Override
            public void requestAllSubscriptionInfo(String pkg, String interfaceName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeString(interfaceName);
                    boolean _status = mRemote.transact(TRANSACTION_requestAllSubscriptionInfo, _data, null, IBinder.FLAG_ONEWAY);
                    if (_status || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().requestAllSubscriptionInfo(pkg, interfaceName);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Blocking call; subscribe travels as 1 or 0, and in the reply an int of 0 maps to
             * false and any other value to true.
             */
            @Override
            public boolean subscribeCard(String pkg, String interfaceName, long cardId, boolean subscribe) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeString(interfaceName);
                    _data.writeLong(cardId);
                    _data.writeInt(subscribe ? 1 : 0);
                    boolean _status = mRemote.transact(TRANSACTION_subscribeCard, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().subscribeCard(pkg, interfaceName, cardId, subscribe);
                    }
                    _reply.readException();
                    if (0 == _reply.readInt()) {
                        _result = false;
                    } else {
                        _result = true;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The reply is read with createLongArray: if the stub wrote a null array (length -1)
             * the result is null, and a zero-length array comes back empty.
             */
            @Override
            public long[] hasNewSubscription(String pkg, String interfaceName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeString(interfaceName);
                    boolean _status = mRemote.transact(TRANSACTION_hasNewSubscription, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().hasNewSubscription(pkg, interfaceName);
                    }
                    _reply.readException();
                    _result = _reply.createLongArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The third string is the one the stub reads into listenerKey; the reply boolean is
             * decoded as in subscribeCard.
             */
            @Override
            public boolean getSubscriptionMainSwitchStatus(String pkg, String interfaceName, String params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeString(interfaceName);
                    _data.writeString(params);
                    boolean _status = mRemote.transact(TRANSACTION_getSubscriptionMainSwitchStatus, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getSubscriptionMainSwitchStatus(pkg, interfaceName, params);
                    }
                    _reply.readException();
                    if (0 == _reply.readInt()) {
                        _result = false;
                    } else {
                        _result = true;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * One-way call carrying the two key strings; the fallback runs only if transact
             * returns false.
             */
            @Override
            public void onNewSubscriptionKnown(String pkg, String interfaceName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeString(interfaceName);
                    boolean _status = mRemote.transact(TRANSACTION_onNewSubscriptionKnown, _data, null, IBinder.FLAG_ONEWAY);
                    if (_status || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onNewSubscriptionKnown(pkg, interfaceName);
                } finally {
                    _data.recycle();
                }

            }

            /**
             * The long array goes last; writeLongArray encodes null as length -1, so a null
             * excludeIds reaches the stub as null rather than an empty array.
             */
            @Override
            public boolean toggleSubscriptionMainSwitch(String pkg, String interfaceName, String params, boolean isMainSwitchOpen, long[] excludeIds) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeString(interfaceName);
                    _data.writeString(params);
                    _data.writeInt(isMainSwitchOpen ? 1 : 0);
                    _data.writeLongArray(excludeIds);
                    boolean _status = mRemote.transact(TRANSACTION_toggleSubscriptionMainSwitch, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().toggleSubscriptionMainSwitch(pkg, interfaceName, params, isMainSwitchOpen, excludeIds);
                    }
                    _reply.readException();
                    if (0 == _reply.readInt()) {
                        _result = false;
                    } else {
                        _result = true;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same array handling as hasNewSubscription, with listenerKey as a third request
             * string.
             */
            @Override public long[] getNewSubscriptions(String pkg, String interfaceName, String listenerKey) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeString(interfaceName);
                    _data.writeString(listenerKey);
                    boolean _status = mRemote.transact(TRANSACTION_getNewSubscriptions, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNewSubscriptions(pkg, interfaceName, listenerKey);
                    }
                    _reply.readException();
                    _result = _reply.createLongArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


            /**
             * One-way call with three strings; like the other one-way calls it gets no reply and
             * only a false transact triggers the fallback.
             */
            @Override public void setNewSubscriptionsKnown(String pkg, String interfaceName, String listenerKey) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeString(interfaceName);
                    _data.writeString(listenerKey);
                    boolean _status = mRemote.transact(TRANSACTION_setNewSubscriptionsKnown, _data, null, IBinder.FLAG_ONEWAY);
                    if (_status || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().setNewSubscriptionsKnown(pkg, interfaceName, listenerKey);
                } finally {
                    _data.recycle();
                }
            }

        }
        /**
         * Shared by every proxy instance because the slot is static.
         */
        public static ISubscriptionInterface getDefaultImpl() {
            return SubscriptionInterfaceProxy.sDefaultImpl;
        }

        /**
         * A call after a successful one throws IllegalStateException; a null argument stores
         * nothing and returns false, so a later call can still set the slot.
         */
        public static boolean setDefaultImpl(ISubscriptionInterface impl) {
            if (SubscriptionInterfaceProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                SubscriptionInterfaceProxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Registering under DESCRIPTOR lets asInterface in the same process return this object
         * directly instead of a proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null, a binder local to this process gives the object itself, and any other
         * binder gets wrapped in a new proxy.
         */
        public static ISubscriptionInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISubscriptionInterface) {
                return (ISubscriptionInterface) iin;
            } else {
                return new SubscriptionInterfaceProxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Covers codes 1 through 8; INTERFACE_TRANSACTION and unknown codes are not checked
            // here, and code 9 does its own check.
            if (code >= TRANSACTION_registerSubscriptionListener && code <= TRANSACTION_getNewSubscriptions) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_registerSubscriptionListener:

                    String pkg = data.readString();
                    String interfaceName = data.readString();
                    // A null binder yields a null listener; a binder from another process is
                    // wrapped so calls on it go back to the client.
                    ISubscriptionListener listener = ISubscriptionListener.Stub.asInterface(data.readStrongBinder());
                    boolean isBroadcast = (data.readInt() != 0);
                    registerSubscriptionListener(pkg, interfaceName, listener, isBroadcast);
                    // One-way cases return true without touching reply, because the caller sent
                    // none.
                    return true;
                case TRANSACTION_requestAllSubscriptionInfo:
                    String pkg1 = data.readString();
                    String interfaceName1 = data.readString();
                    requestAllSubscriptionInfo(pkg1, interfaceName1);
                    return true;
                case TRANSACTION_subscribeCard:
                    String pkg2 = data.readString();
                    String interfaceName2 = data.readString();
                    long subscriptionId = data.readLong();
                    boolean isSubscribe = (data.readInt() != 0);
                    boolean _result = subscribeCard(pkg2, interfaceName2, subscriptionId, isSubscribe);
                    reply.writeNoException();
                    // The boolean goes back as 1 or 0 after the no-exception marker, matching the
                    // proxy's readException then readInt.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_hasNewSubscription:
                    String pkg3 = data.readString();
                    String interfaceName3 = data.readString();
                    long[] ids = hasNewSubscription(pkg3, interfaceName3);
                    reply.writeNoException();
                    // A null ids array is written as length -1, so the proxy's createLongArray
                    // yields null.
                    reply.writeLongArray(ids);
                    return true;
                case TRANSACTION_onNewSubscriptionKnown:
                    String pkg4 = data.readString();
                    String interfaceName4 = data.readString();
                    onNewSubscriptionKnown(pkg4, interfaceName4);
                    return true;
                case TRANSACTION_getSubscriptionMainSwitchStatus:
                    String pkg5 = data.readString();
                    String interfaceName5 = data.readString();
                    String listenerKey = data.readString();
                    boolean _result1 = getSubscriptionMainSwitchStatus(pkg5, interfaceName5, listenerKey);
                    reply.writeNoException();
                    reply.writeInt(_result1 ? 1 : 0);
                    return true;
                case TRANSACTION_toggleSubscriptionMainSwitch:
                    String pkg6 = data.readString();
                    String interfaceName6 = data.readString();
                    String listenerKey1 = data.readString();
                    boolean isMainSwitchOpen = (data.readInt() != 0);
                    // This is the array the proxy sends as excludeIds; it may arrive as null.
                    long[] cardIds = data.createLongArray();
                    boolean _result2 = toggleSubscriptionMainSwitch(pkg6, interfaceName6, listenerKey1, isMainSwitchOpen, cardIds);
                    reply.writeNoException();
                    reply.writeInt(_result2 ? 1 : 0);
                    return true;
                case TRANSACTION_getNewSubscriptions:
                    String pkg7 = data.readString();
                    String interfaceName7 = data.readString();
                    String listenerKey2 = data.readString();
                    long[] _result3 = getNewSubscriptions(pkg7, interfaceName7, listenerKey2);
                    reply.writeNoException();
                    reply.writeLongArray(_result3);
                    return true;
                case TRANSACTION_setNewSubscriptionsKnown:
                    // Code 9 is above the range checked at the top of the method, so the token is
                    // checked here before the strings are read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    setNewSubscriptionsKnown(_arg0, _arg1, _arg2);
                    return true;
                default:
                    // Unknown codes go to Binder's handling, which returns false for codes it does
                    // not know, and the proxy then takes its fallback path.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    class Default implements ISubscriptionInterface {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public long[] getNewSubscriptions(String pkg, String interfaceName, String newSubscriptionParams) throws RemoteException {
            return null;
        }

        @Override
        public boolean getSubscriptionMainSwitchStatus(String pkg, String interfaceName, String params) throws RemoteException {
            return false;
        }

        @Override
        public long[] hasNewSubscription(String pkg, String interfaceName) throws RemoteException {
            return null;
        }

        @Override
        public void onNewSubscriptionKnown(String pkg, String interfaceName) throws RemoteException {}

        @Override
        public void registerSubscriptionListener(String pkg, String interfaceName, ISubscriptionListener listener, boolean isBroadcast) throws RemoteException {}

        @Override
        public void requestAllSubscriptionInfo(String pkg, String interfaceName) throws RemoteException {}

        @Override
        public void setNewSubscriptionsKnown(String pkg, String interfaceName, String listenerKey) throws RemoteException {}

        @Override
        public boolean subscribeCard(String pkg, String interfaceName, long subscriptionId, boolean subscribed) throws RemoteException {
            return false;
        }

        @Override
        public boolean toggleSubscriptionMainSwitch(String pkg, String interfaceName, String params, boolean shouldOpen, long[] allCards) throws RemoteException {
            return false;
        }
    }

    /**
     * In every call's parcel, pkg and interfaceName are the first two fields after the token.
     */
    void registerSubscriptionListener(String pkg, String interfaceName, ISubscriptionListener listener, boolean isBroadcast) throws RemoteException;
    void requestAllSubscriptionInfo(String pkg, String interfaceName) throws RemoteException;
    boolean subscribeCard(String pkg, String interfaceName, long subscriptionId, boolean subscribed) throws RemoteException;
    long[] hasNewSubscription(String pkg, String interfaceName) throws RemoteException;
    void onNewSubscriptionKnown(String pkg, String interfaceName) throws RemoteException;
    boolean getSubscriptionMainSwitchStatus(String pkg, String interfaceName, String params) throws RemoteException;
    boolean toggleSubscriptionMainSwitch(String pkg, String interfaceName, String params, boolean shouldOpen, long[] allCards) throws RemoteException;
    long[] getNewSubscriptions(String pkg, String interfaceName, String newSubscriptionParams) throws RemoteException;
    void setNewSubscriptionsKnown(String pkg, String interfaceName, String listenerKey) throws RemoteException;

}

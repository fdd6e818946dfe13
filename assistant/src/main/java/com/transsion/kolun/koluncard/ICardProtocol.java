/*
 * Carries card protocol queries and switches across a binder boundary: acceptance, type and
 * version of the usage protocol, per-card switches, and two URL strings. On the receiving side,
 * ICardProtocolStub.onTransact checks the interface token, reads the arguments, calls the matching
 * abstract method on itself and writes a no-exception marker before the result. On the calling
 * side, each ICardProtocolProxy method writes the token and arguments in that same order, sends
 * them under a fixed transaction code and reads the marker and result back. If transact returns
 * false and a fallback was set with setDefaultImpl, the proxy calls the fallback instead.
 */
package com.transsion.kolun.koluncard;

public interface ICardProtocol extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class ICardProtocolStub extends android.os.Binder implements ICardProtocol {
        /**
         * Interface token written first by every proxy call and checked by enforceInterface in
         * onTransact; both ends must use the identical string or the call is rejected. It is also
         * the key under which the stub registers itself for local lookup.
         */
        private static final java.lang.String DESCRIPTOR = "com.transsion.kolun.koluncard.ICardProtocol";

        /**
         * Construct the stub at attach it to the interface.
         */
        public ICardProtocolStub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface hand
            // same-process callers this object itself instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.transsion.kolun.koluncard.ICardProtocol interface,
         * generating a proxy if needed.
         */
        public static ICardProtocol asInterface(android.os.IBinder obj) {
            // A null binder gives null rather than a proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // Same-process case: the binder is this stub, so its methods are called directly with
            // no parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICardProtocol))) {
                return ((ICardProtocol) iin);
            }
            // Remote case: a new proxy is built on every call; nothing here caches it.
            return new ICardProtocolProxy(obj);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads arguments in exactly the order the proxy wrote them, then writes
         * writeNoException before the result, because the proxy calls readException before reading
         * the value. Returning true marks the code as handled.
         */
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query; unlike the other cases it does not
                // call enforceInterface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isProtocolAccept: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isProtocolAccept();
                    reply.writeNoException();
                    // Booleans go out as 1 or 0; the proxy treats any nonzero int as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getProtocolType: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getProtocolType();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_toggleProtocol: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    // Any nonzero int counts as true, so the 1 written by the proxy for true comes
                    // back as true.
                    _arg0 = (0 != data.readInt());
                    this.toggleProtocol(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_toggleCardProtocol: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    boolean _arg1;
                    // Second int of the payload; cardId must be read first because
                    // toggleCardProtocol in the proxy writes cardId and then the flag.
                    _arg1 = (0 != data.readInt());
                    boolean _result = this.toggleCardProtocol(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isProtocolEnable: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    boolean _result = this.isProtocolEnable(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getPrivacyPolicyUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getPrivacyPolicyUrl();
                    reply.writeNoException();
                    // writeString accepts null, so a null URL from the implementation arrives as
                    // null at the proxy.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getUserProtocolUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getUserProtocolUrl();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isProtocolConstraintCard: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    boolean _result = this.isProtocolConstraintCard(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getProtocolVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getProtocolVersion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling, which returns false for
            // codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Transaction codes are consecutive offsets from FIRST_CALL_TRANSACTION, and the numbers
         * themselves go over the wire: a peer whose list is ordered differently would run a
         * different method for the same call.
         */
        public static final int TRANSACTION_isProtocolAccept = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_getProtocolType = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_toggleProtocol = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        public static final int TRANSACTION_toggleCardProtocol = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        public static final int TRANSACTION_isProtocolEnable = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        public static final int TRANSACTION_getPrivacyPolicyUrl = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        public static final int TRANSACTION_getUserProtocolUrl = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        public static final int TRANSACTION_isProtocolConstraintCard = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        public static final int TRANSACTION_getProtocolVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);

        /**
         * Installs the process-wide fallback the proxy uses when transact returns false. The first
         * non-null impl is stored and true returned; null returns false and stores nothing; any
         * call after an impl is stored throws IllegalStateException, even with the same impl, so
         * the fallback cannot be replaced or cleared through this method.
         */
        public static boolean setDefaultImpl(ICardProtocol impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (ICardProtocolProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                ICardProtocolProxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Read by every proxy method on each failed transaction, so a fallback set later still
         * applies to proxies that already exist.
         */
        public static ICardProtocol getDefaultImpl() {
            return ICardProtocolProxy.defaultImpl;
        }

        public static class ICardProtocolProxy implements ICardProtocol {
            /**
             * Cache of the default implementation.
             */
            public static ICardProtocol defaultImpl;
            /**
             * Binder of the other side; every call goes through its transact, and asBinder returns
             * it rather than the proxy.
             */
            public android.os.IBinder remote;

            public ICardProtocolProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            /**
             * Pattern shared by all proxy methods: obtain two pooled parcels, write the token,
             * transact with flags 0 so the call waits for the reply, then read the exception
             * marker and the result. The finally block recycles both parcels on every exit,
             * including the fallback return and a thrown RemoteException.
             */
            public boolean isProtocolAccept() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(ICardProtocolStub.DESCRIPTOR);
                    boolean _status = this.remote.transact(ICardProtocolStub.TRANSACTION_isProtocolAccept, _data, _reply, 0);
                    // Fallback path, taken only when transact returns false and a default impl is
                    // set; the reply parcel is then not read at all.
                    if (!_status && ICardProtocolStub.getDefaultImpl() != null) {
                        return ICardProtocolStub.getDefaultImpl().isProtocolAccept();
                    }
                    // Rethrows an exception the stub wrote in place of the no-exception marker; it
                    // must come before readInt, which would otherwise read the marker itself.
                    _reply.readException();
                    // Decodes the 1 or 0 written by the stub.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public int getProtocolType() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(ICardProtocolStub.DESCRIPTOR);
                    boolean _status = this.remote.transact(ICardProtocolStub.TRANSACTION_getProtocolType, _data, _reply, 0);
                    if (!_status && ICardProtocolStub.getDefaultImpl() != null) {
                        return ICardProtocolStub.getDefaultImpl().getProtocolType();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Returns no value, but the reply is still read so an exception thrown by the remote
             * toggleProtocol reaches the caller.
             */
            public void toggleProtocol(boolean accept) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ICardProtocolStub.DESCRIPTOR);
                    // Encoded as 1 or 0; the stub turns any nonzero int back into true.
                    _data.writeInt(((accept) ? (1) : (0)));
                    boolean _status = this.remote.transact(ICardProtocolStub.TRANSACTION_toggleProtocol, _data, _reply, 0);
                    if (!_status && ICardProtocolStub.getDefaultImpl() != null) {
                        ICardProtocolStub.getDefaultImpl().toggleProtocol(accept);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Payload order is token, cardId, then flag; e.g. cardId 7 with accept true becomes
             * the ints 7 and 1, which the stub reads back in that order.
             */
            public boolean toggleCardProtocol(int cardId, boolean accept) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(ICardProtocolStub.DESCRIPTOR);
                    _data.writeInt(cardId);
                    _data.writeInt(((accept) ? (1) : (0)));
                    boolean _status = this.remote.transact(ICardProtocolStub.TRANSACTION_toggleCardProtocol, _data, _reply, 0);
                    if (!_status && ICardProtocolStub.getDefaultImpl() != null) {
                        return ICardProtocolStub.getDefaultImpl().toggleCardProtocol(cardId, accept);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean isProtocolEnable(int cardId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(ICardProtocolStub.DESCRIPTOR);
                    _data.writeInt(cardId);
                    boolean _status = this.remote.transact(ICardProtocolStub.TRANSACTION_isProtocolEnable, _data, _reply, 0);
                    if (!_status && ICardProtocolStub.getDefaultImpl() != null) {
                        return ICardProtocolStub.getDefaultImpl().isProtocolEnable(cardId);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * readString can return null when the stub wrote a null string, so callers may receive
             * null.
             */
            public java.lang.String getPrivacyPolicyUrl() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(ICardProtocolStub.DESCRIPTOR);
                    boolean _status = this.remote.transact(ICardProtocolStub.TRANSACTION_getPrivacyPolicyUrl, _data, _reply, 0);
                    if (!_status && ICardProtocolStub.getDefaultImpl() != null) {
                        return ICardProtocolStub.getDefaultImpl().getPrivacyPolicyUrl();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public java.lang.String getUserProtocolUrl() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(ICardProtocolStub.DESCRIPTOR);
                    boolean _status = this.remote.transact(ICardProtocolStub.TRANSACTION_getUserProtocolUrl, _data, _reply, 0);
                    if (!_status && ICardProtocolStub.getDefaultImpl() != null) {
                        return ICardProtocolStub.getDefaultImpl().getUserProtocolUrl();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same shape as isProtocolEnable: one int argument out, one boolean result back
             * encoded as an int.
             */
            public boolean isProtocolConstraintCard(int cardId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(ICardProtocolStub.DESCRIPTOR);
                    _data.writeInt(cardId);
                    boolean _status = this.remote.transact(ICardProtocolStub.TRANSACTION_isProtocolConstraintCard, _data, _reply, 0);
                    if (!_status && ICardProtocolStub.getDefaultImpl() != null) {
                        return ICardProtocolStub.getDefaultImpl().isProtocolConstraintCard(cardId);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The integer is read straight from the reply with no mapping of its value.
             */
            @Override
            public int getProtocolVersion() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(ICardProtocolStub.DESCRIPTOR);
                    boolean _status = this.remote.transact(ICardProtocolStub.TRANSACTION_getProtocolVersion, _data, _reply, 0);
                    if (!_status && ICardProtocolStub.getDefaultImpl() != null) {
                        return ICardProtocolStub.getDefaultImpl().getProtocolVersion();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Returns the remote binder, while the stub's asBinder returns itself; either result
             * can be handed back to asInterface.
             */
            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }
        }
    }

    /**
     * 是否已同意卡片使用协议
     */
    boolean isProtocolAccept() throws android.os.RemoteException;

    /**
     * 获取协议类型
     *
     * @return 返回使用协议类型
     */
    int getProtocolType() throws android.os.RemoteException;

    /**
     * 协议同意开关
     *
     * @param accept true 同意，false 取消
     */
    void toggleProtocol(boolean accept) throws android.os.RemoteException;

    /**
     * 单个卡片开关
     *
     * @param cardId 卡片 id
     * @param enable true：开，false：关
     */
    boolean toggleCardProtocol(int cardId, boolean enable) throws android.os.RemoteException;

    /**
     * 判断对应卡片的协议是否启用
     *
     * @param cardId 卡片ID
     */
    boolean isProtocolEnable(int cardId) throws android.os.RemoteException;

    /**
     * 获取隐私政策
     *
     * @return 隐私政策url
     */
    java.lang.String getPrivacyPolicyUrl() throws android.os.RemoteException;

    /**
     * 获取用户协议
     *
     * @return 用户协议url
     */
    java.lang.String getUserProtocolUrl() throws android.os.RemoteException;

    /**
     * 是否开启卡片使用协议
     */
    boolean isProtocolConstraintCard(int id) throws android.os.RemoteException;

    /**
     * 获取协议版本
     */
    int getProtocolVersion() throws android.os.RemoteException;
}

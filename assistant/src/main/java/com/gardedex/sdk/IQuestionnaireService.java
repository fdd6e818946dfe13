/*
 * Defines a cross-process Binder interface that fetches a list of QuestionnaireData records by an
 * accid string and uploads one record. A service subclasses Stub, whose onTransact checks the
 * interface token, unpacks arguments by transaction code and writes results into the reply.
 * Clients call asInterface, which returns the object itself when the binder is local and otherwise
 * wraps it in a Proxy. Proxy and onTransact must write and read the same parcel layout in the same
 * order: token, arguments, then exception status and result.
 */
package com.gardedex.sdk;

import java.util.List;

public interface IQuestionnaireService extends android.os.IInterface {

    public static abstract class Stub extends android.os.Binder implements com.gardedex.sdk.IQuestionnaireService {
        /**
         * Proxy writes this token first and onTransact checks it, so both sides must use the same
         * string; queryLocalInterface also finds the local object by it.
         */
        private static final java.lang.String DESCRIPTOR = "com.gardedex.sdk.IQuestionnaireService";

        /**
         * onTransact dispatches on these codes, so client and server must agree on their numbers.
         */
        public static final int TRANSACTION_getQuestionnaireData = 1;

        public static final int TRANSACTION_uploadQuestionnaireResult = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder in this process that was attached with DESCRIPTOR
         * returns the object itself, so calls skip parceling.
         */
        public static com.gardedex.sdk.IQuestionnaireService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.gardedex.sdk.IQuestionnaireService))) {
                return ((com.gardedex.sdk.IQuestionnaireService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query, which carries no interface token to
                // check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getQuestionnaireData: {
                    // Throws a SecurityException when the caller's token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.util.List<com.gardedex.sdk.QuestionnaireData> _result = this.getQuestionnaireData(_arg0);
                    // The status goes before the result because the Proxy reads the exception
                    // status first and then the list.
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_uploadQuestionnaireResult: {
                    data.enforceInterface(DESCRIPTOR);
                    com.gardedex.sdk.QuestionnaireData _arg0;
                    // A leading int marks presence: 0 means the client sent null, and any other
                    // value means a QuestionnaireData follows.
                    if ((0 != data.readInt())) {
                        _arg0 = com.gardedex.sdk.QuestionnaireData.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.uploadQuestionnaireResult(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Binder returns false for codes it does not know, which lets a Proxy fall
                    // back to the default implementation.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IQuestionnaireService {
            /**
             * Shared by every Proxy in the process and set once through setDefaultImpl.
             */
            public static IQuestionnaireService sDefaultImpl;

            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public java.util.List<com.gardedex.sdk.QuestionnaireData>
            getQuestionnaireData(java.lang.String accid) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<com.gardedex.sdk.QuestionnaireData> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(accid);
                    // Flags 0 make this a blocking two-way call. A false status means the remote
                    // side did not handle the code, so the call goes to the default implementation
                    // when one is set.
                    boolean _status = mRemote.transact(TRANSACTION_getQuestionnaireData, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getQuestionnaireData(accid);
                    }
                    // Rethrows an exception the service recorded in the reply; otherwise the list
                    // follows, and a null list from the service comes back as null.
                    _reply.readException();
                    _result = _reply.createTypedArrayList(QuestionnaireData.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void uploadQuestionnaireResult(com.gardedex.sdk.QuestionnaireData questionnaireResult)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the presence flag that onTransact reads before it decides whether to
                    // unpack a record.
                    if ((questionnaireResult != null)) {
                        _data.writeInt(1);
                        questionnaireResult.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_uploadQuestionnaireResult, _data,
                            _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().uploadQuestionnaireResult(questionnaireResult);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Once a default is set, any later call throws, even with null. Before that, a null impl
         * returns false and leaves the field empty.
         */
        public static boolean setDefaultImpl(com.gardedex.sdk.IQuestionnaireService impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.gardedex.sdk.IQuestionnaireService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * An implementation with no remote side: uploads do nothing, and both queries and asBinder
     * return null.
     */
    class Default implements IQuestionnaireService {
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public void uploadQuestionnaireResult(com.gardedex.sdk.QuestionnaireData questionnaireResult)
                throws android.os.RemoteException {
        }

        @Override
        public java.util.List<com.gardedex.sdk.QuestionnaireData> getQuestionnaireData (java.lang.String accid)
                throws android.os.RemoteException {
            return null;
        }
    }

    List<QuestionnaireData> getQuestionnaireData(String accid)
            throws android.os.RemoteException;

    void uploadQuestionnaireResult(QuestionnaireData questionnaireResult)
            throws android.os.RemoteException;
}

/*
 * Defines a Binder IPC interface with two calls. The stub receives transactions in onTransact,
 * checks the interface token, reads the arguments in a fixed order and dispatches them to the
 * abstract methods. asInterface returns the local object for a binder in the same process and
 * wraps any other binder in the proxy. A static default implementation can be set once through
 * setDefaultImpl.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LoanInterface extends IInterface {
    void sendLoanInfo(String gaid, long absoluteDay, String country, int offset) throws RemoteException;

    void sendEncryptLoanInfo(String encryptInfo) throws RemoteException;

    abstract class LoanInterfaceStub extends Binder implements LoanInterface{

        /**
         * Both sides must use the same descriptor; enforceInterface rejects any parcel whose
         * interface token differs.
         */
        private static final String DESCRIPTOR = "com.transsion.kolun.port.loan.ILoanInterface";
        /**
         * These codes are part of the wire contract, so callers must send the same numbers for the
         * matching method.
         */
        public static final int TRANSACTION_sendLoanInfo  = 1;
        public static final int TRANSACTION_sendEncryptLoanInfo = 2;

        public static LoanInterface getDefaultImpl() {
            return LoanInterfaceProxy.sDefaultImpl;
        }

        /**
         * Throws once any default has been set; a null impl returns false and leaves the slot
         * empty, so a later call can still set it.
         */
        public static boolean setDefaultImpl(LoanInterface impl) {
            if (LoanInterfaceProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                LoanInterfaceProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public LoanInterfaceStub() {
            // Registering this object under the descriptor lets queryLocalInterface return it
            // directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static LoanInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface in = iBinder.queryLocalInterface(DESCRIPTOR);
            if (in != null && in instanceof LoanInterface) {
                return (LoanInterface) in;
            }
            // Any binder without a matching local interface is wrapped in a proxy that holds the
            // binder.
            return new LoanInterfaceProxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int transaction, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (transaction) {
                // Answers descriptor queries by writing the descriptor, without checking an
                // interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendLoanInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments must be read in the order the caller wrote them: string, long,
                    // string, int; any other order misreads every value.
                    final String gaId = data.readString();
                    final long  absoluteDay = data.readLong();
                    final String country = data.readString();
                    final int  offset = data.readInt();
                    this.sendLoanInfo(gaId, absoluteDay, country, offset);
                    // Marks the reply as successful, so the caller's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendEncryptLoanInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    final String encryptInfo = data.readString();
                    this.sendEncryptLoanInfo(encryptInfo);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not handled here fall through to Binder's default handling.
                    return super.onTransact(transaction, data, reply, flags);
                }
            }
        }

        public static class LoanInterfaceProxy implements LoanInterface {
                /**
                 * Static and shared by every proxy; assigned only through setDefaultImpl.
                 */
                public static LoanInterface sDefaultImpl;
                public IBinder remote;

                public LoanInterfaceProxy(IBinder remote) {
                    this.remote = remote;
                }

                @Override
                public void sendLoanInfo(String gaid, long absoluteDay, String country, int offset) throws RemoteException {}

                @Override
                public void sendEncryptLoanInfo(String encryptInfo) throws RemoteException {}

                @Override
                public IBinder asBinder() {
                    // Returns the wrapped remote binder, so the proxy is identified by the remote
                    // object.
                    return remote;
                }
            }
    }
}

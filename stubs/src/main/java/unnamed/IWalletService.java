/*
 * Stand-in for the binder interface of the wallet app (an outside app) that the wallet card binds
 * to through WalletConnection: login and card state and the user's payment records.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Defines a binder interface with four calls (three returning booleans, one a long), plus a Stub
 * that serves them and a Proxy that marshals them. asInterface returns the local object when the
 * binder lives in this process and otherwise wraps it in a Proxy. Each Proxy call writes the
 * interface token and its arguments, transacts, rethrows any exception carried in the reply, and
 * reads back an int as a boolean or a long. Stub.onTransact checks the token and reads arguments
 * in the order the Proxy wrote them, so the two orders must stay matched.
 */
public interface IWalletService extends IInterface {

    boolean checkPaymentRecord(int transactionType, long fromTimestamp, long toTimestamp) throws RemoteException;

    boolean hasLogIn() throws RemoteException;

    boolean hasOkCard() throws RemoteException;

    long queryLastTransactionTime(int transactionType) throws RemoteException;

    abstract class Stub extends Binder implements IWalletService {
        private static final String DESCRIPTOR = "com.transsion.wallet.IWalletService";
        static final int TRANSACTION_checkPaymentRecord = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_hasLogIn = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_hasOkCard = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_queryLastTransactionTime = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWalletService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWalletService) {
                return (IWalletService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_checkPaymentRecord:
                    data.enforceInterface(DESCRIPTOR);
                    boolean record = checkPaymentRecord(data.readInt(), data.readLong(), data.readLong());
                    reply.writeNoException();
                    reply.writeInt(record ? 1 : 0);
                    return true;
                case TRANSACTION_hasLogIn:
                    data.enforceInterface(DESCRIPTOR);
                    boolean logIn = hasLogIn();
                    reply.writeNoException();
                    reply.writeInt(logIn ? 1 : 0);
                    return true;
                case TRANSACTION_hasOkCard:
                    data.enforceInterface(DESCRIPTOR);
                    boolean okCard = hasOkCard();
                    reply.writeNoException();
                    reply.writeInt(okCard ? 1 : 0);
                    return true;
                case TRANSACTION_queryLastTransactionTime:
                    data.enforceInterface(DESCRIPTOR);
                    long time = queryLastTransactionTime(data.readInt());
                    reply.writeNoException();
                    reply.writeLong(time);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWalletService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public boolean checkPaymentRecord(int transactionType, long fromTimestamp, long toTimestamp) throws RemoteException {
                Parcel data = start();
                data.writeInt(transactionType);
                data.writeLong(fromTimestamp);
                data.writeLong(toTimestamp);
                Parcel reply = call(TRANSACTION_checkPaymentRecord, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public boolean hasLogIn() throws RemoteException {
                Parcel reply = call(TRANSACTION_hasLogIn, start());
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public boolean hasOkCard() throws RemoteException {
                Parcel reply = call(TRANSACTION_hasOkCard, start());
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public long queryLastTransactionTime(int transactionType) throws RemoteException {
                Parcel data = start();
                data.writeInt(transactionType);
                Parcel reply = call(TRANSACTION_queryLastTransactionTime, data);
                long result = reply.readLong();
                reply.recycle();
                return result;
            }
        }
    }
}

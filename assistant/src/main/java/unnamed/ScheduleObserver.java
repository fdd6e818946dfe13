/*
 * Defines a Binder interface with a single callback. asInterface returns the local implementation
 * when the binder is in the same process and otherwise wraps it in a proxy. The proxy's
 * notifyObserver writes the interface token, sends transaction 1, and reads the reply for any
 * remote exception.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ScheduleObserver extends IInterface {
    void notifyObserver() throws RemoteException;

    abstract class ScheduleObserverStub extends Binder implements ScheduleObserver{

     /**
      * Returns the static fallback held by the proxy class, which stays null until
      * ScheduleObserverProxy.sDefaultImpl is assigned.
      */
     public static ScheduleObserver getDefaultImpl() {
         return ScheduleObserverProxy.sDefaultImpl;
        }

        public static ScheduleObserver asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface in = iBinder.queryLocalInterface("com.transsion.kolun.ability.schedule.IScheduleObserver");
            if (in != null && in instanceof ScheduleObserver) {
                return (ScheduleObserver) in;
            }
            return new ScheduleObserverProxy(iBinder);
        }

        public static class ScheduleObserverProxy implements ScheduleObserver {
            public static ScheduleObserver sDefaultImpl;
            public IBinder remote;

            public ScheduleObserverProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void notifyObserver() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.ability.schedule.IScheduleObserver");
                    // Flags 0 makes the call synchronous, so it blocks until the remote side
                    // replies; a false status means the code was not handled, and the fallback is
                    // then used if one is set.
                    boolean status = remote.transact(1, data, reply, 0);
                    if (!status && ScheduleObserverStub.getDefaultImpl() != null) {
                        ScheduleObserverStub.getDefaultImpl().notifyObserver();
                        return;
                    }
                    // Rethrows any exception that the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels came from the pool through obtain and are recycled here on
                    // every exit path, including the early return and any exception.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}

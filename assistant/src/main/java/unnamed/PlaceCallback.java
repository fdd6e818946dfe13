/*
 * Receives enter and exit notifications over binder, each carrying a time and two doubles. A
 * service calls into a Stub subclass, which implements onEnter and onExit.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PlaceCallback extends IInterface
{

    public static abstract class Stub extends Binder implements PlaceCallback
    {

        public Stub()
        {
            // Attaching under the descriptor lets queryLocalInterface return this object to
            // callers in the same process.
            attachInterface(this, "com.transsion.kolun.place.IKolunPlaceCallback");
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            // enforceInterface rejects a parcel whose token does not match. The arguments are then
            // read as a long and two doubles, in the order the sender wrote them.
            if(code == 1)
            {
                data.enforceInterface("com.transsion.kolun.place.IKolunPlaceCallback");
                onEnter(data.readLong(), data.readDouble(), data.readDouble());
                return true;
            }
            if(code == 2)
            {
                data.enforceInterface("com.transsion.kolun.place.IKolunPlaceCallback");
                onExit(data.readLong(), data.readDouble(), data.readDouble());
                return true;
            }
            // Answers the descriptor query; any other unknown code goes to Binder's default
            // handling.
            if(code == INTERFACE_TRANSACTION)
            {
                reply.writeString("com.transsion.kolun.place.IKolunPlaceCallback");
                return true;
            } else
            {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onEnter(long time, double lat, double lon) throws RemoteException;

    void onExit(long time, double lat, double lon) throws RemoteException;
}

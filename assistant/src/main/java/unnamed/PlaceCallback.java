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
            // Registers this object under the descriptor so a same-process lookup can use it
            // directly instead of going through a proxy.
            attachInterface(this, "com.transsion.kolun.place.IKolunPlaceCallback");
        }

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Codes 1 and 2 read a long and then two doubles, which must match the sender's write
         * order. Neither writes a reply.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
            throws RemoteException
        {
            if(i == 1)
            {
                parcel.enforceInterface("com.transsion.kolun.place.IKolunPlaceCallback");
                onEnter(parcel.readLong(), parcel.readDouble(), parcel.readDouble());
                return true;
            }
            if(i == 2)
            {
                parcel.enforceInterface("com.transsion.kolun.place.IKolunPlaceCallback");
                onExit(parcel.readLong(), parcel.readDouble(), parcel.readDouble());
                return true;
            }
            // This code matches IBinder.INTERFACE_TRANSACTION and answers with the descriptor.
            // Unknown codes go to Binder's default handling.
            if(i == 1598968902)
            {
                parcel1.writeString("com.transsion.kolun.place.IKolunPlaceCallback");
                return true;
            } else
            {
                return super.onTransact(i, parcel, parcel1, j);
            }
        }
    }

    void onEnter(long time, double lat, double lon) throws RemoteException;

    void onExit(long time, double lat, double lon) throws RemoteException;
}

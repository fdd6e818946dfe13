package unnamed;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder client interface for alarm rows. Every method takes a leading string argument ahead of
 * its own arguments.
 */
public interface AlarmInterface extends IInterface
{

    public abstract Uri insert(String s, ContentValues contentvalues)
        throws RemoteException;

    public abstract boolean registerCallback(String s, AlarmCallback alarmCallback)
        throws RemoteException;

    public abstract List<ContentValues> queryAll(String s)
        throws RemoteException;

    public abstract ContentValues queryRow(String s, Uri uri)
        throws RemoteException;

    public abstract int delete(String s, Uri uri)
        throws RemoteException;

    public static abstract class Stub extends Binder implements AlarmInterface
    {

        /**
         * Returns null for a null binder. A same-process object found under the descriptor is
         * returned directly; otherwise calls go through a Proxy.
         */
        public static AlarmInterface asInterface(IBinder ibinder)
        {
            if(ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface("com.transsion.kolun.ability.alarm.IAlarmInterface");
            if(iinterface != null && (iinterface instanceof AlarmInterface))
                return (AlarmInterface)iinterface;
            else
                return new Proxy(ibinder);
        }

        /**
         * Null unless sDefaultImpl has been assigned; proxies only fall back to it when it is set.
         */
        public static AlarmInterface getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }

        /**
         * Marshals each call with the interface descriptor first, then the arguments in
         * declaration order. The far side must read them in that same order and under the same
         * transaction codes.
         */
        public static class Proxy
            implements AlarmInterface
        {

            public static AlarmInterface sDefaultImpl;
            public IBinder remote;

            public Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            /**
             * Uses transaction code 3. A null ContentValues is sent as a 0 flag and a present one
             * as a 1 flag followed by its contents. The reply reads the same flag-then-object
             * layout back into a Uri.
             */
            @Override
            public Uri insert(String s, ContentValues contentvalues)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.transsion.kolun.ability.alarm.IAlarmInterface");
                    parcel.writeString(s);
                    if(contentvalues != null)
                    {
                        parcel.writeInt(1);
                        contentvalues.writeToParcel(parcel, 0);
                    } else
                    {
                        parcel.writeInt(0);
                    }
                    // A false transact result with a default implementation set hands the call to
                    // that local implementation. Both parcels are still recycled in the finally
                    // block.
                    if(!remote.transact(3, parcel, parcel1, 0) && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().insert(s, contentvalues);
                    // Rethrows any exception the remote side wrote into the reply before the
                    // result is read.
                    parcel1.readException();
                    return parcel1.readInt() != 0 ? Uri.CREATOR.createFromParcel(parcel1) : null;
                } finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public boolean registerCallback(String s, AlarmCallback alarmCallback)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                IBinder ibinder;
                boolean flag2;
                try
                {
                    parcel.writeInterfaceToken("com.transsion.kolun.ability.alarm.IAlarmInterface");
                    parcel.writeString(s);
                    ibinder = null;
                    if(alarmCallback != null)
                        ibinder = alarmCallback.asBinder();
                    parcel.writeStrongBinder(ibinder);

                    flag2 = remote.transact(6, parcel, parcel1, 0);
                    if(!flag2 && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().registerCallback(s, alarmCallback);
                    } else {
                        parcel1.readException();
                        return parcel1.readInt() != 0;
                    }
                } finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public List<ContentValues> queryAll(String s)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.transsion.kolun.ability.alarm.IAlarmInterface");
                    parcel.writeString(s);
                    if(!remote.transact(1, parcel, parcel1, 0) && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().queryAll(s);
                    parcel1.readException();
                    return parcel1.createTypedArrayList(ContentValues.CREATOR);
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public ContentValues queryRow(String s, Uri uri)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.transsion.kolun.ability.alarm.IAlarmInterface");
                    parcel.writeString(s);
                    if(uri != null)
                    {
                        parcel.writeInt(1);
                        uri.writeToParcel(parcel, 0);
                    } else
                    {
                        parcel.writeInt(0);
                    }
                    if(!remote.transact(8, parcel, parcel1, 0) && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().queryRow(s, uri);
                    parcel1.readException();
                    return parcel1.readInt() != 0 ? ContentValues.CREATOR.createFromParcel(parcel1) : null;
                } finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public int delete(String s, Uri uri)
                throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.transsion.kolun.ability.alarm.IAlarmInterface");
                    parcel.writeString(s);
                    if(uri != null)
                    {
                        parcel.writeInt(1);
                        uri.writeToParcel(parcel, 0);
                    } else
                    {
                        parcel.writeInt(0);
                    }
                    if(!remote.transact(7, parcel, parcel1, 0) && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().delete(s, uri);
                    parcel1.readException();
                    return parcel1.readInt();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

        }

    }

}

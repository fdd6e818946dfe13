/*
 * Sends row-level requests to a service over binder: insert, list, read and delete ContentValues
 * rows addressed by Uri, and register a callback, with every call tagged by the caller's package
 * name. Stub.asInterface turns an IBinder into an AlarmInterface, returning the implementation in
 * this process when one is attached and otherwise wrapping the binder in a Proxy. Each Proxy
 * method writes the interface token, the package name and its arguments into pooled Parcels. It
 * then sends them with a fixed transaction code and rethrows any exception the service wrote.
 * Finally it reads the result in the same order the service wrote it.
 */
package unnamed;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface AlarmInterface extends IInterface
{

    public abstract Uri insert(String callerPackage, ContentValues values)
        throws RemoteException;

    public abstract boolean registerCallback(String callerPackage, AlarmCallback alarmCallback)
        throws RemoteException;

    public abstract List<ContentValues> queryAll(String callerPackage)
        throws RemoteException;

    public abstract ContentValues queryRow(String callerPackage, Uri uri)
        throws RemoteException;

    public abstract int delete(String callerPackage, Uri uri)
        throws RemoteException;

    public static abstract class Stub extends Binder implements AlarmInterface
    {

        /**
         * Returns null for a null binder. queryLocalInterface yields an object only when an
         * implementation in this process has attached itself under the same descriptor, so calls
         * skip parceling. Any other binder is wrapped in a new Proxy on each call.
         */
        public static AlarmInterface asInterface(IBinder binder)
        {
            if(binder == null)
                return null;
            IInterface local = binder.queryLocalInterface("com.transsion.kolun.ability.alarm.IAlarmInterface");
            if(local != null && (local instanceof AlarmInterface))
                return (AlarmInterface)local;
            else
                return new Proxy(binder);
        }

        public static AlarmInterface getDefaultImpl()
        {
            // Returns whatever is stored in Proxy.sDefaultImpl, possibly null; the Proxy methods
            // fall back to it when a transaction goes unhandled.
            return Proxy.sDefaultImpl;
        }

        public static class Proxy
            implements AlarmInterface
        {

            /**
             * Shared by all Proxy instances; when non-null, it receives any call whose transact
             * returns false, with the same arguments.
             */
            public static AlarmInterface sDefaultImpl;
            /**
             * The service's binder; every transaction goes through it and asBinder returns it.
             */
            public IBinder remote;

            public Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public Uri insert(String callerPackage, ContentValues values)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    // The token must come first and match the descriptor the receiving side
                    // enforces, or that side rejects the parcel.
                    data.writeInterfaceToken("com.transsion.kolun.ability.alarm.IAlarmInterface");
                    data.writeString(callerPackage);
                    // Nullable parcelables travel as a flag int: 1 followed by the data, or a lone
                    // 0, so the reader knows whether to unparcel anything.
                    if(values != null)
                    {
                        data.writeInt(1);
                        values.writeToParcel(data, 0);
                    } else
                    {
                        data.writeInt(0);
                    }
                    // transact returns false when the code is not handled. Only then, and only if
                    // a default implementation is set, is the call redone on it. Otherwise the
                    // reply is read as usual.
                    if(!remote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().insert(callerPackage, values);
                    // Rethrows an exception written by the service before any result is read.
                    reply.readException();
                    return reply.readInt() != 0 ? Uri.CREATOR.createFromParcel(reply) : null;
                } finally
                {
                    // Both parcels return to the pool on every path, including the early return
                    // through the default implementation.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean registerCallback(String callerPackage, AlarmCallback alarmCallback)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IBinder callbackBinder;
                try
                {
                    data.writeInterfaceToken("com.transsion.kolun.ability.alarm.IAlarmInterface");
                    data.writeString(callerPackage);
                    callbackBinder = null;
                    // A null callback is sent as a null binder. Otherwise the service receives the
                    // callback's binder and can call into it later.
                    if(alarmCallback != null)
                        callbackBinder = alarmCallback.asBinder();
                    data.writeStrongBinder(callbackBinder);

                    if(!remote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null)
                    {
                        return Stub.getDefaultImpl().registerCallback(callerPackage, alarmCallback);
                    } else {
                        reply.readException();
                        // Any nonzero int in the reply counts as true.
                        return reply.readInt() != 0;
                    }
                } finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<ContentValues> queryAll(String callerPackage)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.transsion.kolun.ability.alarm.IAlarmInterface");
                    data.writeString(callerPackage);
                    if(!remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().queryAll(callerPackage);
                    reply.readException();
                    // Rebuilds the list element by element with the ContentValues creator.
                    return reply.createTypedArrayList(ContentValues.CREATOR);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ContentValues queryRow(String callerPackage, Uri uri)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.transsion.kolun.ability.alarm.IAlarmInterface");
                    data.writeString(callerPackage);
                    if(uri != null)
                    {
                        data.writeInt(1);
                        uri.writeToParcel(data, 0);
                    } else
                    {
                        data.writeInt(0);
                    }
                    if(!remote.transact(8, data, reply, 0) && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().queryRow(callerPackage, uri);
                    reply.readException();
                    // A 0 flag from the service maps to a null row.
                    return reply.readInt() != 0 ? ContentValues.CREATOR.createFromParcel(reply) : null;
                } finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int delete(String callerPackage, Uri uri)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.transsion.kolun.ability.alarm.IAlarmInterface");
                    data.writeString(callerPackage);
                    if(uri != null)
                    {
                        data.writeInt(1);
                        uri.writeToParcel(data, 0);
                    } else
                    {
                        data.writeInt(0);
                    }
                    if(!remote.transact(7, data, reply, 0) && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().delete(callerPackage, uri);
                    reply.readException();
                    // Returns the int exactly as the service wrote it.
                    return reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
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

/*
 * Defines a Binder IPC contract for voice features: calendar and weather text lookups,
 * text-to-speech start and stop, per-engine speech switches, listener registration and an Intent
 * for starting a voice service. A caller turns an IBinder into this interface through
 * AiVoiceInterfaceStub.asInterface, which yields either the local object or an
 * AiVoiceInterfaceProxy. The proxy writes the interface token and the arguments into a Parcel and
 * sends it under a fixed numeric code. The stub's onTransact checks the token, reads the arguments
 * back in the same order and calls the matching abstract method. Both sides must agree on every
 * code and on the order and type of each value in the parcel.
 */
package com.transsion.kolun.ability.aivoice;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Every method declares RemoteException because a call may cross a process boundary; the service
 * side supplies the bodies by extending AiVoiceInterfaceStub.
 */
public interface AiVoiceInterface extends IInterface
{
    java.lang.String[] getSupportedPlayFlags() throws android.os.RemoteException;
    java.lang.String loadTodayCalendar(java.lang.String engine) throws android.os.RemoteException;
    void setListener(java.lang.String engine, com.transsion.kolun.ability.aivoice.AiVoiceListener listener) throws android.os.RemoteException;
    void startTtsAtOnce(java.lang.String engine, java.lang.String[] keywords) throws android.os.RemoteException;
    void startTts(java.lang.String engine, java.util.List<java.lang.String> keywords, java.lang.String language, long timeoutMs) throws android.os.RemoteException;
    boolean getTtsSwitch(java.lang.String engine) throws android.os.RemoteException;
    void setTtsSwitch(java.lang.String engine, boolean enabled) throws android.os.RemoteException;
    java.lang.String[] getSupportedTtsSwitch() throws android.os.RemoteException;
    void stopTts(java.lang.String engine) throws android.os.RemoteException;
    java.lang.String requestTodayWeather(java.lang.String engine, double latitude, double longitude) throws android.os.RemoteException;
    android.content.Intent getStartVoiceServiceIntent(java.lang.String intentName, java.lang.String entrance) throws android.os.RemoteException;
    /**
     * Base class for the service side: a subclass implements the eleven methods, and onTransact
     * maps the codes 1 to 11 onto them.
     */
    public static abstract class AiVoiceInterfaceStub extends android.os.Binder implements com.transsion.kolun.ability.aivoice.AiVoiceInterface
    {
        public AiVoiceInterfaceStub()
        {
            // Registering under the descriptor makes queryLocalInterface on this binder return
            // this object, which is what lets asInterface skip the proxy within one process.
            attachInterface(this, "com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
        }
        /**
         * Returns null for a null binder, the object itself when the binder is local and carries
         * this descriptor, and otherwise a new proxy that marshals each call.
         */
        public static com.transsion.kolun.ability.aivoice.AiVoiceInterface asInterface(android.os.IBinder obj)
        {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
            if (local != null && local instanceof AiVoiceInterface) {
                return (AiVoiceInterface) local;
            }
            return new AiVoiceInterfaceProxy(obj);
        }
        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            // A request for the descriptor string is answered before the switch, without any token
            // check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                return true;
            }
            // The codes do not follow declaration order (loadTodayCalendar is 1, getSupportedPlayFlags is 3).
            // Renumbering breaks any peer built with the old numbers.
            switch (code) {
                case 1:
                {
                    // enforceInterface reads the token the proxy wrote with writeInterfaceToken
                    // and throws SecurityException when it names another descriptor, so it has to
                    // run before any argument is read.
                    data.enforceInterface("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                    String result = loadTodayCalendar(data.readString());
                    // writeNoException must come before the result, because the proxy's
                    // readException consumes this marker before it reads the value.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 2:
                {
                    data.enforceInterface("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                    // Java evaluates arguments left to right, so the first double becomes latitude
                    // and the second longitude, matching the proxy's write order.
                    String result = requestTodayWeather(data.readString(), data.readDouble(), data.readDouble());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 3:
                {
                    data.enforceInterface("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                    String[] result = getSupportedPlayFlags();
                    reply.writeNoException();
                    reply.writeStringArray(result);
                    return true;
                }
                // Codes 4 to 7 arrive one-way from the proxy, so no reply is written and the
                // caller does not wait for the method to finish.
                case 4:
                    data.enforceInterface("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                    // createStringArrayList pairs with the proxy's writeStringList, and a null
                    // list written there comes back as null.
                    startTts(data.readString(), data.createStringArrayList(), data.readString(), data.readLong());
                    return true;
                case 5:
                    data.enforceInterface("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                    startTtsAtOnce(data.readString(), data.createStringArray());
                    return true;
                case 6:
                    data.enforceInterface("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                    stopTts(data.readString());
                    return true;
                case 7:
                    data.enforceInterface("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                    // The listener arrives as a strong binder; asInterface turns it back into a
                    // listener, or into null if the caller sent none.
                    setListener(data.readString(), AiVoiceListener.AiVoiceListenerStub.asInterface(data.readStrongBinder()));
                    return true;
                // Unlike the one-way calls above, setTtsSwitch is sent two-way, and the proxy
                // waits for this writeNoException before returning.
                case 8:
                    data.enforceInterface("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                    // The boolean travels as an int; any nonzero value reads as true.
                    setTtsSwitch(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 9:
                {
                    data.enforceInterface("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                    // The boolean goes back as 1 or 0, and the proxy treats any nonzero int as
                    // true.
                    int result = getTtsSwitch(data.readString()) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 10:
                {
                    data.enforceInterface("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                    String[] result = getSupportedTtsSwitch();
                    reply.writeNoException();
                    reply.writeStringArray(result);
                    return true;
                }
                case 11:
                {
                    data.enforceInterface("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                    Intent result = getStartVoiceServiceIntent(data.readString(), data.readString());
                    reply.writeNoException();
                    // A leading int says whether an Intent follows: 1 and then the Intent's
                    // fields, or 0 alone for null, which the proxy checks before unparceling.
                    if (result != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the Intent
                        // as a return value.
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default:
                    // Other codes go to Binder.onTransact, which handles the framework's own codes
                    // and returns false otherwise; a proxy that sees false then tries the default
                    // implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }
        /**
         * Client-side implementation around a remote IBinder: each method fills a request Parcel,
         * sends it under the code the stub expects and, for two-way calls, reads the reply.
         */
        public static class AiVoiceInterfaceProxy implements com.transsion.kolun.ability.aivoice.AiVoiceInterface
        {
            public AiVoiceInterfaceProxy(android.os.IBinder remote)
            {
                this.remote = remote;
            }
            @Override
            public android.os.IBinder asBinder()
            {
                return remote;
            }
            @Override
            public java.lang.String[] getSupportedPlayFlags() throws android.os.RemoteException
            {
                // Parcels come from a pool and are returned by recycle in the finally block, so
                // they are released even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                    // Falls back to the default implementation when the transaction is not handled
                    if (!remote.transact(3, data, reply, 0) && AiVoiceInterface.AiVoiceInterfaceStub.getDefaultImpl() != null) {
                        return AiVoiceInterface.AiVoiceInterfaceStub.getDefaultImpl().getSupportedPlayFlags();
                    }
                    // readException rethrows any exception the service side reported, before the
                    // string array is read.
                    reply.readException();
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public java.lang.String loadTodayCalendar(java.lang.String engine) throws android.os.RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                    data.writeString(engine);
                    if (!remote.transact(1, data, reply, 0) && AiVoiceInterface.AiVoiceInterfaceStub.getDefaultImpl() != null) {
                        return AiVoiceInterface.AiVoiceInterfaceStub.getDefaultImpl().loadTodayCalendar(engine);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void setListener(java.lang.String engine, com.transsion.kolun.ability.aivoice.AiVoiceListener listener) throws android.os.RemoteException
            {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                    data.writeString(engine);
                    // A null listener is sent as a null binder, which the stub's asInterface turns
                    // back into null.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Sent one-way with no reply parcel: transact does not wait for the service to
                    // run setListener, and nothing is read back.
                    if (remote.transact(7, data, null, IBinder.FLAG_ONEWAY) || AiVoiceInterface.AiVoiceInterfaceStub.getDefaultImpl() == null) {
                        return;
                    }
                    AiVoiceInterface.AiVoiceInterfaceStub.getDefaultImpl().setListener(engine, listener);
                } finally {
                    data.recycle();
                }
            }
            @Override
            public void startTtsAtOnce(java.lang.String engine, java.lang.String[] keywords) throws android.os.RemoteException
            {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                    data.writeString(engine);
                    data.writeStringArray(keywords);
                    if (remote.transact(5, data, null, IBinder.FLAG_ONEWAY) || AiVoiceInterface.AiVoiceInterfaceStub.getDefaultImpl() == null) {
                        return;
                    }
                    AiVoiceInterface.AiVoiceInterfaceStub.getDefaultImpl().startTtsAtOnce(engine, keywords);
                } finally {
                    data.recycle();
                }
            }
            @Override
            public void startTts(java.lang.String engine, java.util.List<java.lang.String> keywords, java.lang.String language, long timeoutMs) throws android.os.RemoteException
            {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                    data.writeString(engine);
                    // The values go in the order engine, keywords, language, timeout, and the
                    // stub's case 4 reads them in exactly this order.
                    data.writeStringList(keywords);
                    data.writeString(language);
                    data.writeLong(timeoutMs);
                    if (remote.transact(4, data, null, IBinder.FLAG_ONEWAY) || AiVoiceInterface.AiVoiceInterfaceStub.getDefaultImpl() == null) {
                        return;
                    }
                    AiVoiceInterface.AiVoiceInterfaceStub.getDefaultImpl().startTts(engine, keywords, language, timeoutMs);
                } finally {
                    data.recycle();
                }
            }
            @Override
            public boolean getTtsSwitch(java.lang.String engine) throws android.os.RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                    data.writeString(engine);
                    if (!remote.transact(9, data, reply, 0) && AiVoiceInterface.AiVoiceInterfaceStub.getDefaultImpl() != null) {
                        return AiVoiceInterface.AiVoiceInterfaceStub.getDefaultImpl().getTtsSwitch(engine);
                    }
                    reply.readException();
                    // Decodes the 1 or 0 int written by the stub's case 9.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void setTtsSwitch(java.lang.String engine, boolean enabled) throws android.os.RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                    data.writeString(engine);
                    data.writeInt(enabled ? 1 : 0);
                    // A reply parcel is used even though nothing comes back, so the caller blocks
                    // until the service side has run setTtsSwitch.
                    if (!remote.transact(8, data, reply, 0) && AiVoiceInterface.AiVoiceInterfaceStub.getDefaultImpl() != null) {
                        AiVoiceInterface.AiVoiceInterfaceStub.getDefaultImpl().setTtsSwitch(engine, enabled);
                        return;
                    }
                    // With no return value to read, this call exists to rethrow an exception the
                    // stub reported.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public java.lang.String[] getSupportedTtsSwitch() throws android.os.RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                    if (!remote.transact(10, data, reply, 0) && AiVoiceInterface.AiVoiceInterfaceStub.getDefaultImpl() != null) {
                        return AiVoiceInterface.AiVoiceInterfaceStub.getDefaultImpl().getSupportedTtsSwitch();
                    }
                    reply.readException();
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void stopTts(java.lang.String engine) throws android.os.RemoteException
            {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                    data.writeString(engine);
                    // One-way like the start calls, so a stop request returns before the service
                    // has acted on it.
                    if (remote.transact(6, data, null, IBinder.FLAG_ONEWAY) || AiVoiceInterface.AiVoiceInterfaceStub.getDefaultImpl() == null) {
                        return;
                    }
                    AiVoiceInterface.AiVoiceInterfaceStub.getDefaultImpl().stopTts(engine);
                } finally {
                    data.recycle();
                }
            }
            @Override
            public java.lang.String requestTodayWeather(java.lang.String engine, double latitude, double longitude) throws android.os.RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                    data.writeString(engine);
                    data.writeDouble(latitude);
                    data.writeDouble(longitude);
                    if (!remote.transact(2, data, reply, 0) && AiVoiceInterface.AiVoiceInterfaceStub.getDefaultImpl() != null) {
                        return AiVoiceInterface.AiVoiceInterfaceStub.getDefaultImpl().requestTodayWeather(engine, latitude, longitude);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public android.content.Intent getStartVoiceServiceIntent(java.lang.String intentName, java.lang.String entrance) throws android.os.RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.kolun.ability.aivoice.IAiVoiceInterface");
                    data.writeString(intentName);
                    data.writeString(entrance);
                    if (!remote.transact(11, data, reply, 0) && AiVoiceInterface.AiVoiceInterfaceStub.getDefaultImpl() != null) {
                        return AiVoiceInterface.AiVoiceInterfaceStub.getDefaultImpl().getStartVoiceServiceIntent(intentName, entrance);
                    }
                    reply.readException();
                    // Reads the presence flag written by case 11: 0 yields null, any other value
                    // unparcels an Intent through Intent.CREATOR.
                    return reply.readInt() != 0 ? Intent.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            /**
             * The binder every call is sent through; asBinder returns it rather than the proxy.
             */
            public IBinder remote;
            /**
             * Shared by all proxy instances and read through getDefaultImpl whenever transact
             * returns false; it starts as null.
             */
            public static com.transsion.kolun.ability.aivoice.AiVoiceInterface sDefaultImpl;
        }
        /**
         * Exposes the proxy's static fallback; this stub defines no setter, so the value changes
         * only by assigning sDefaultImpl directly.
         */
        public static com.transsion.kolun.ability.aivoice.AiVoiceInterface getDefaultImpl()
        {
            return AiVoiceInterfaceProxy.sDefaultImpl;
        }
    }
}

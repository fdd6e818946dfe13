/*
 * Client side of the SmartScene service binder. Proxy packs the interface token, the calling
 * package name and the arguments of each call, sends a blocking transaction and decodes the reply.
 * Shared helpers fix the reply shapes: callInt reads one int, callTyped reads a presence flag then
 * an object, callList reads a typed list, and writeScene encodes a Scene argument with the same
 * flag scheme. call recycles the request, and the three reply helpers recycle the reply, so each
 * method only builds its request.
 */
package com.transsion.kolun.kolunscene;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder contract of the vendor SmartScene service, client side: every call names the calling package first.
 */
public interface IKolunScene extends IInterface {
    int enableSmartScene(String packageName, boolean enable) throws RemoteException;

    List<SceneState> getSceneStates(String packageName, int flags) throws RemoteException;

    List<Scene> getScenes(String packageName, int restrain) throws RemoteException;

    Scene getScene(String packageName, int token) throws RemoteException;

    int registerScene(String packageName, Scene scene) throws RemoteException;

    int updateScene(String packageName, Scene scene) throws RemoteException;

    int unregisterScene(String packageName, int token) throws RemoteException;

    int toggleSceneState(String packageName, int token, boolean onOrOff, boolean active, int flags, String reason) throws RemoteException;

    SceneState getSceneState(String packageName, int token) throws RemoteException;

    boolean isSmartSceneRunning(String packageName) throws RemoteException;

    /**
     * Transaction codes run consecutively from FIRST_CALL_TRANSACTION in the declared order of the
     * methods; the receiving side must assign the same number to each call.
     */
    abstract class Stub extends Binder implements IKolunScene {
        /**
         * Interface token that request() puts at the head of every transaction, identifying which
         * interface the call is for.
         */
        static final String DESCRIPTOR = "com.transsion.kolun.kolunscene.IKolunScene";
        static final int TRANSACTION_enableSmartScene = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getSceneStates = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getScenes = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getScene = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_registerScene = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_updateScene = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_unregisterScene = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_toggleSceneState = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getSceneState = FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_isSmartSceneRunning = FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, a local IKolunScene found in this process as is, and
         * otherwise a Proxy over the binder.
         */
        public static IKolunScene asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IKolunScene) {
                return (IKolunScene) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IKolunScene {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Recycles the request in every case. On success it returns the reply positioned after
             * the exception header, and the caller must recycle it; on failure it recycles the
             * reply before rethrowing.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Static, since it needs no Proxy state. It writes the token and then the package
             * name, the two fields every call starts with.
             */
            private static Parcel request(String packageName) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(packageName);
                return data;
            }

            private int callInt(int code, Parcel data) throws RemoteException {
                Parcel reply = call(code, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            /**
             * A leading int of 0 means the service returned null; any other value means an object
             * follows, read with the given creator.
             */
            private <T> T callTyped(int code, Parcel data, android.os.Parcelable.Creator<T> creator) throws RemoteException {
                Parcel reply = call(code, data);
                try {
                    return reply.readInt() != 0 ? creator.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            /**
             * createTypedArrayList yields null when the service wrote a null list, and otherwise
             * builds each element with the creator.
             */
            private <T> List<T> callList(int code, Parcel data, android.os.Parcelable.Creator<T> creator) throws RemoteException {
                Parcel reply = call(code, data);
                try {
                    return reply.createTypedArrayList(creator);
                } finally {
                    reply.recycle();
                }
            }

            /**
             * Mirrors callTyped's flag: 1 followed by the scene's own fields, or a lone 0 for
             * null, so a null scene is sent as a single int.
             */
            private static void writeScene(Parcel data, Scene scene) {
                if (scene != null) {
                    data.writeInt(1);
                    scene.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            @Override
            public int enableSmartScene(String packageName, boolean enable) throws RemoteException {
                Parcel data = request(packageName);
                data.writeInt(enable ? 1 : 0);
                return callInt(TRANSACTION_enableSmartScene, data);
            }

            @Override
            public List<SceneState> getSceneStates(String packageName, int flags) throws RemoteException {
                Parcel data = request(packageName);
                data.writeInt(flags);
                return callList(TRANSACTION_getSceneStates, data, SceneState.CREATOR);
            }

            @Override
            public List<Scene> getScenes(String packageName, int restrain) throws RemoteException {
                Parcel data = request(packageName);
                data.writeInt(restrain);
                return callList(TRANSACTION_getScenes, data, Scene.CREATOR);
            }

            @Override
            public Scene getScene(String packageName, int token) throws RemoteException {
                Parcel data = request(packageName);
                data.writeInt(token);
                return callTyped(TRANSACTION_getScene, data, Scene.CREATOR);
            }

            @Override
            public int registerScene(String packageName, Scene scene) throws RemoteException {
                Parcel data = request(packageName);
                writeScene(data, scene);
                return callInt(TRANSACTION_registerScene, data);
            }

            @Override
            public int updateScene(String packageName, Scene scene) throws RemoteException {
                Parcel data = request(packageName);
                writeScene(data, scene);
                return callInt(TRANSACTION_updateScene, data);
            }

            @Override
            public int unregisterScene(String packageName, int token) throws RemoteException {
                Parcel data = request(packageName);
                data.writeInt(token);
                return callInt(TRANSACTION_unregisterScene, data);
            }

            @Override
            public int toggleSceneState(String packageName, int token, boolean onOrOff, boolean active, int flags, String reason) throws RemoteException {
                // The order of writes is the wire layout for this call: token, the two booleans as
                // 1/0 ints, flags, then the reason string. The receiving side must read them in
                // this same order.
                Parcel data = request(packageName);
                data.writeInt(token);
                data.writeInt(onOrOff ? 1 : 0);
                data.writeInt(active ? 1 : 0);
                data.writeInt(flags);
                data.writeString(reason);
                return callInt(TRANSACTION_toggleSceneState, data);
            }

            @Override
            public SceneState getSceneState(String packageName, int token) throws RemoteException {
                Parcel data = request(packageName);
                data.writeInt(token);
                return callTyped(TRANSACTION_getSceneState, data, SceneState.CREATOR);
            }

            @Override
            public boolean isSmartSceneRunning(String packageName) throws RemoteException {
                // The service's int answer becomes true for any non-zero value.
                return callInt(TRANSACTION_isSmartSceneRunning, request(packageName)) != 0;
            }
        }
    }
}

/*
 * Holds one client's uid and package with a RemoteCallbackList of its listeners;
 * notifySubscriptions and notifyUpdate send onRegistered or onSubscriptionUpdate to every
 * registered listener through broadcast. buildKey joins uid and package with a colon, so uid 10123
 * and package "pkg" give "10123:pkg".
 */
package unnamed;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.transsion.kolun.cardtemplate.ISubscriptionListener;

import java.util.List;

/**
 * One subscription client (a uid and package) of SubscriptionManager with the
 * ISubscriptionListener binders it registered.
 */
public class ClientListenerHolder {
    private static final String TAG = "ClientListenerHolder";

    public final int uid;
    public final String packageName;
    /**
     * RemoteCallbackList drops a listener whose process dies, so a dead client leaves the list
     * without removeListener being called.
     */
    public final RemoteCallbackList<ISubscriptionListener> listeners = new RemoteCallbackList<>();

    public ClientListenerHolder(int uid, String packageName) {
        this.uid = uid;
        this.packageName = packageName;
    }

    public static String buildKey(int uid, String packageName) {
        return uid + ":" + packageName;
    }

    public static ClientListenerHolder create(int uid, String packageName) {
        return new ClientListenerHolder(uid, packageName);
    }

    public void addListener(ISubscriptionListener listener) {
        if (listener != null) {
            listeners.register(listener);
        }
    }

    public void removeListener(ISubscriptionListener listener) {
        if (listener != null) {
            listeners.unregister(listener);
        }
    }

    /** The subscriptions sent right after a listener registers. */
    public void notifySubscriptions(boolean mainSwitchOn, List<String> subscriptions) {
        broadcast(listener -> listener.onRegistered(mainSwitchOn, subscriptions));
    }

    public void notifyUpdate(boolean mainSwitchOn, List<String> subscriptions, int what, String reason) {
        broadcast(listener -> listener.onSubscriptionUpdate(mainSwitchOn, subscriptions, what, reason));
    }

    private interface ListenerCall {
        void call(ISubscriptionListener listener) throws RemoteException;
    }

    private void broadcast(ListenerCall call) {
        // beginBroadcast cannot be nested on one list, so this lock keeps notify calls from
        // different threads from overlapping; the finally guarantees finishBroadcast follows every
        // beginBroadcast.
        synchronized (listeners) {
            int count = listeners.beginBroadcast();
            try {
                for (int i = 0; i < count; i++) {
                    try {
                        call.call(listeners.getBroadcastItem(i));
                    } catch (RemoteException e) {
                        Logger.error(TAG, packageName + " callback failed", e);
                    }
                }
            } finally {
                listeners.finishBroadcast();
            }
        }
    }
}

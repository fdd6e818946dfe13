/*
 * Represents one client, identified by uid, package and process, that registered ICardListener
 * binders, and sends each card event to every one of them. Each notify method wraps one listener
 * call in a lambda and passes it to broadcast, which walks the RemoteCallbackList under a lock.
 */
package unnamed;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.transsion.kolun.cardtemplate.ICardListener;

/**
 * One template-card client (a package in a process) of TemplateCardManager, holding the
 * ICardListener binders it registered and forwarding card events to them.
 */
public class TemplateCardClient {
    private static final String TAG = "CardClient";

    public final int uid;
    public final String packageName;
    public final String processName;
    /**
     * RemoteCallbackList drops listeners whose process has died, so dead clients need no manual
     * removal.
     */
    public final RemoteCallbackList<ICardListener> listeners = new RemoteCallbackList<>();

    public TemplateCardClient(int uid, String packageName, String processName) {
        this.uid = uid;
        this.packageName = packageName;
        this.processName = processName;
    }

    public static TemplateCardClient create(int uid, String packageName, String processName) {
        return new TemplateCardClient(uid, packageName, processName);
    }

    public void registerListener(ICardListener listener) {
        if (listener != null) {
            listeners.register(listener);
        }
    }

    public void unregisterListener(ICardListener listener) {
        if (listener != null) {
            listeners.unregister(listener);
        }
    }

    public void notifyProcessStatus(int slot, String code) {
        // With no card ids, an empty array is passed rather than null.
        notifyProcessStatus(slot, code, new long[0]);
    }

    public void notifyProcessStatus(int slot, String code, long[] cardIds) {
        broadcast(listener -> listener.onRegistered(cardIds, slot, code));
    }

    public void onCardUpdate(int errorCode, String errorMessage, long[] cardIds) {
        broadcast(listener -> listener.onCardUpdated(cardIds, errorCode, errorMessage));
    }

    public void onCardVisibility(long cardId, boolean visibility) {
        // Visibility reaches listeners as 1 for shown and 0 for hidden.
        broadcast(listener -> listener.onCardStatusChanged(cardId, visibility ? 1 : 0));
    }

    public void onCardSubscribed(long cardId, String cardData) {
        broadcast(listener -> listener.onSubscribeCard(cardId, cardData));
    }

    private interface ListenerCall {
        void call(ICardListener listener) throws RemoteException;
    }

    private void broadcast(ListenerCall call) {
        // RemoteCallbackList allows one broadcast at a time and throws if beginBroadcast is called
        // again before finishBroadcast, so this lock serialises calls coming from different
        // threads.
        synchronized (listeners) {
            int count = listeners.beginBroadcast();
            try {
                for (int i = 0; i < count; i++) {
                    try {
                        // A RemoteException from one listener is logged, and the loop goes on to
                        // the remaining listeners.
                        call.call(listeners.getBroadcastItem(i));
                    } catch (RemoteException e) {
                        Logger.error(TAG, packageName + " callback failed", e);
                    }
                }
            } finally {
                // finishBroadcast must run even if a call throws something other than
                // RemoteException, or the next broadcast would fail.
                listeners.finishBroadcast();
            }
        }
    }
}

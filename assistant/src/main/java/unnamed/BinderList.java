/*
 * Keeps remote callbacks keyed by their IBinder and links a DeathWatcher to each one, so a
 * callback whose process dies is removed through unregister. Both maps are guarded by the lock on
 * callbacks. The optional ChangeListener is called outside that lock, only after an actual add or
 * removal. A duplicate registration or an unknown binder returns early without notifying.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * 回调列表
 *
 */
public class BinderList<T extends IInterface> {

    public static final boolean DEBUG = DebugConfig.ENABLED;

    public final ChangeListener listener;

    /**
     * This map's monitor is the lock for both maps, and recipients always holds the same keys as
     * callbacks.
     */
    public final Map<IBinder, T> callbacks = new HashMap<>();

    public final Map<IBinder, BinderList<T>.DeathWatcher> recipients = new HashMap<>();

    public BinderList(ChangeListener listener) {
        this.listener = listener;
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    public void register(T callback) {
        if (callback == null) {
            return;
        }
        synchronized (callbacks) {
            IBinder binder = callback.asBinder();
            if (callbacks.containsKey(binder)) {
                return;
            }
            // If linkToDeath throws, the exception is only logged and the callback is still
            // stored, with a watcher that was never linked.
            DeathWatcher recipient = new DeathWatcher(binder);
            try {
                binder.linkToDeath(recipient, 0);
            } catch (RemoteException e) {
                Logger.warn("IBinderList", " LinkToDeath remote exception " + e);
            }
            callbacks.put(binder, callback);
            recipients.put(binder, recipient);
        }
        final ChangeListener listener = this.listener;
        if (listener != null) {
            listener.onChanged();
        }
    }

    /**
     * Returns a snapshot copy, so callers can iterate without holding the lock while others
     * register or unregister.
     */
    public List<T> getRegistered() {
        synchronized (callbacks) {
            return new ArrayList<>(callbacks.values());
        }
    }

    public void unregister(IBinder binder) {
        if (binder == null) {
            return;
        }
        synchronized (callbacks) {
            if (!callbacks.containsKey(binder)) {
                return;
            }
            // unlinkToDeath throws NoSuchElementException when the watcher was never linked, for
            // example after a failed linkToDeath, and that case is only logged.
            DeathWatcher recipient = recipients.remove(binder);
            if (recipient != null) {
                try {
                    binder.unlinkToDeath(recipient, 0);
                } catch (NoSuchElementException e) {
                    Logger.warn("IBinderList", " UnlinkToDeath no link " + e);
                }
            }
            callbacks.remove(binder);
        }
        final ChangeListener listener = this.listener;
        if (listener != null) {
            listener.onChanged();
        }
    }

    public interface ChangeListener {
        void onChanged();
    }

    public class DeathWatcher implements IBinder.DeathRecipient {
        public final IBinder binder;

        public DeathWatcher(IBinder binder) {
            super();
            this.binder = binder;
        }

        /**
         * The binder framework calls this when the remote process dies. It goes through
         * unregister, so the listener is notified just as for an explicit removal.
         */
        @Override
        public void binderDied() {
            Logger.debugIf(isDebug(), "IBinderList", "binderDied " + binder);
            unregister(binder);
        }
    }
}

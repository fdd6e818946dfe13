/*
 * Keeps a registry of remote client interfaces keyed by their binder, and links a death recipient
 * to each client so that a dead remote process drops its own entry. Every change to the two maps
 * happens while holding the lock on clients. The listener is called after that lock is released.
 * getClients returns a copy, so callers can iterate without holding the lock.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class BinderRegistry<T extends IInterface> {

    public final String tag;
    public final OnChangedListener listener;

    public BinderRegistry(final String tag,
                          final OnChangedListener listener) {
        this.tag = tag;
        this.listener = listener;
    }

    /**
     * clients and recipients are kept with identical key sets, and both are changed only inside
     * synchronized (clients).
     */
    public final Map<IBinder, T> clients = new HashMap<>();
    public final Map<IBinder, BinderDeathRecipient> recipients = new HashMap<>();

    public void register(final T client) {
        if (client == null) return;
        synchronized (clients) {
            final IBinder binder = client.asBinder();
            // Registering an already known binder is ignored and does not fire the listener.
            if (clients.containsKey(binder))
                return;
            final BinderDeathRecipient recipient = new BinderDeathRecipient(binder);
            // If linkToDeath throws, the client is still stored with its recipient, and only a
            // warning is logged.
            try {
                binder.linkToDeath(recipient, 0);
            } catch (RemoteException e) {
                Log.w(tag, " LinkToDeath remote exception " + e);
            }
            clients.put(binder, client);
            recipients.put(binder, recipient);
        }

        if (listener != null) listener.onChanged();
    }

    public void unregister(T client) {
        if (client == null) return;
        removeBinder(client.asBinder());
    }

    public void clear() {
        final boolean removed;
        synchronized (clients) {
            // Records whether anything existed, so the listener fires only when the registry
            // actually changed.
            removed = !clients.isEmpty();
            // Unlinking every recipient before clearing stops death notices for clients that are
            // no longer held.
            for (Map.Entry<IBinder, BinderDeathRecipient> entry : recipients.entrySet())
                unlink(entry.getKey(), entry.getValue());
            recipients.clear();
            clients.clear();
        }

        if (removed && listener != null) listener.onChanged();
    }

    private void unlink(final IBinder binder, final BinderDeathRecipient recipient) {
        if (recipient == null) return;
        try {
            binder.unlinkToDeath(recipient, 0);
        } catch (NoSuchElementException e) {
            Log.w(tag, " UnlinkToDeath no link " + e);
        }
    }

    public List<T> getClients() {
        synchronized (clients) {
            return new ArrayList<>(clients.values());
        }
    }

    public void removeBinder(final IBinder binder) {
        if (binder == null)
            return;
        T unregister;
        synchronized (clients) {
            // An unknown binder returns early without notifying, so a death callback and an
            // explicit unregister for the same binder notify only once.
            if (!clients.containsKey(binder))
                return;

            unlink(binder, recipients.remove(binder));
            unregister = clients.remove(binder);
        }

        if (listener != null) listener.onChanged();
    }

    public static String getTag(BinderRegistry registry) {
        return registry.tag;
    }

    public class BinderDeathRecipient implements IBinder.DeathRecipient {

        public final IBinder binder;

        public BinderDeathRecipient(final IBinder binder) {
            this.binder = binder;
        }

        @Override
        public void binderDied() {
            Log.d(tag, "binderDied " + binder);
            // Takes the same locked removal path, so the listener runs on whatever thread delivers
            // the death notice.
            removeBinder(binder);
        }
    }

    public interface OnChangedListener {

        void onChanged();
    }
}

/*
 * Keeps the binders apps register to receive ability requests, per package, uid and ability code,
 * and sends each request to them as a one-way binder call. registerListener adds a binder once and
 * links a death recipient that unregisters it when its process dies. unregisterListener removes
 * the entry and unlinks that recipient. Both maps are guarded by the listeners lock, and binder
 * calls are made outside it.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * The listeners apps register for assistant abilities, by package, uid and ability code. A request
 * for an ability is handed to the listeners that the requesting app registered for it, as a one-way
 * call carrying the ability code and the request JSON.
 */
public class AbilityManager {
    private static final String TAG = "AbilityManager";
    private static volatile AbilityManager instance;

    /**
     * Binders per key, in registration order; a key is dropped once its list empties.
     */
    private final Map<String, List<IBinder>> listeners = new HashMap<>();
    /**
     * The death recipient linked for each binder, kept so unregisterListener can unlink that same
     * one.
     */
    private final Map<String, Map<IBinder, IBinder.DeathRecipient>> recipients = new HashMap<>();

    public static AbilityManager getInstance() {
        if (instance == null) {
            synchronized (AbilityManager.class) {
                if (instance == null) {
                    instance = new AbilityManager();
                }
            }
        }
        return instance;
    }

    private static String key(String packageName, int uid, String devCode) {
        // Package com.example, uid 10123 and code alarm give the key com.example/10123/alarm.
        return packageName + "/" + uid + "/" + devCode;
    }

    public void registerListener(String packageName, int uid, String devCode, IBinder listener) {
        if (listener == null) {
            return;
        }
        String key = key(packageName, uid, devCode);
        IBinder.DeathRecipient recipient = () -> unregisterListener(packageName, uid, devCode, listener);
        synchronized (listeners) {
            List<IBinder> list = listeners.computeIfAbsent(key, k -> new ArrayList<>());
            // A binder registered twice under one key keeps its first entry and recipient and is
            // not linked again.
            if (list.contains(listener)) {
                return;
            }
            list.add(listener);
            recipients.computeIfAbsent(key, k -> new HashMap<>()).put(listener, recipient);
        }
        try {
            // Linking runs outside the lock; a RemoteException here means the binder is already
            // dead, so its entry is removed at once.
            listener.linkToDeath(recipient, 0);
        } catch (RemoteException e) {
            unregisterListener(packageName, uid, devCode, listener);
        }
    }

    public void unregisterListener(String packageName, int uid, String devCode, IBinder listener) {
        String key = key(packageName, uid, devCode);
        IBinder.DeathRecipient recipient = null;
        synchronized (listeners) {
            Map<IBinder, IBinder.DeathRecipient> byBinder = recipients.get(key);
            if (byBinder != null) {
                recipient = byBinder.remove(listener);
                if (byBinder.isEmpty()) {
                    recipients.remove(key);
                }
            }
            List<IBinder> list = listeners.get(key);
            if (list != null) {
                list.remove(listener);
                if (list.isEmpty()) {
                    listeners.remove(key);
                }
            }
        }
        // Only a binder that still had a recipient is unlinked, so unregistering it twice unlinks
        // it once.
        if (recipient != null) {
            try {
                listener.unlinkToDeath(recipient, 0);
            } catch (NoSuchElementException e) {
                Logger.warn(TAG, "unregisterListener, no death link for " + packageName);
            }
        }
    }

    public void getAbility(String packageName, int uid, String devCode, AbilityRequest request) {
        List<IBinder> targets;
        synchronized (listeners) {
            List<IBinder> list = listeners.get(key(packageName, uid, devCode));
            // A copy, so registrations and deaths during the loop do not change the targets.
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        if (targets.isEmpty()) {
            Logger.warn(TAG, packageName + " has no listener for " + devCode);
            return;
        }
        for (IBinder target : targets) {
            Parcel data = Parcel.obtain();
            try {
                data.writeString(devCode);
                data.writeString(request.toJson());
                // The call does not wait for the listener, and the parcel carries the ability code
                // and then the JSON, the order the listener reads them in.
                target.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
            } catch (RemoteException e) {
                Logger.error(TAG, "getAbility, listener of " + packageName + " is gone");
            } finally {
                // Recycled on every path, since each pass of the loop obtains a new parcel.
                data.recycle();
            }
        }
    }
}

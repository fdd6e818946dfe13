package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The listeners apps register for assistant abilities, by package, uid and ability code. A request
 * for an ability is handed to the listeners that the requesting app registered for it, as a one-way
 * call carrying the ability code and the request JSON.
 */
public class AbilityManager {
    private static final String TAG = "AbilityManager";
    private static volatile AbilityManager instance;

    private final Map<String, List<IBinder>> listeners = new HashMap<>();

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
        return packageName + "/" + uid + "/" + devCode;
    }

    public void registerListener(String packageName, int uid, String devCode, IBinder listener) {
        if (listener == null) {
            return;
        }
        String key = key(packageName, uid, devCode);
        synchronized (listeners) {
            List<IBinder> list = listeners.computeIfAbsent(key, k -> new ArrayList<>());
            if (list.contains(listener)) {
                return;
            }
            list.add(listener);
        }
        try {
            listener.linkToDeath(() -> unregisterListener(packageName, uid, devCode, listener), 0);
        } catch (RemoteException e) {
            unregisterListener(packageName, uid, devCode, listener);
        }
    }

    public void unregisterListener(String packageName, int uid, String devCode, IBinder listener) {
        String key = key(packageName, uid, devCode);
        synchronized (listeners) {
            List<IBinder> list = listeners.get(key);
            if (list != null) {
                list.remove(listener);
                if (list.isEmpty()) {
                    listeners.remove(key);
                }
            }
        }
    }

    public void getAbility(String packageName, int uid, String devCode, AbilityRequest request) {
        List<IBinder> targets;
        synchronized (listeners) {
            List<IBinder> list = listeners.get(key(packageName, uid, devCode));
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        if (targets.isEmpty()) {
            Logger2.warn(TAG, packageName + " has no listener for " + devCode);
            return;
        }
        for (IBinder target : targets) {
            Parcel data = Parcel.obtain();
            try {
                data.writeString(devCode);
                data.writeString(request.toJson());
                target.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
            } catch (RemoteException e) {
                Logger2.error(TAG, "getAbility, listener of " + packageName + " is gone");
            } finally {
                data.recycle();
            }
        }
    }
}

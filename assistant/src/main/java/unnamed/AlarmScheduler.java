/*
 * Wraps AlarmManager for setting and cancelling pending intents. It also reads, inserts, deletes
 * and watches clock alarm rows through the KolunAlarm binder service, converting between Alarm and
 * ContentValues with AlarmConverter. The service is looked up again for each row call, and each
 * call passes this app's package name. When the service is missing or throws RemoteException, the
 * method logs and returns null, 0, false or an empty list instead of failing.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets and cancels the alarms of the smart-subscription rulers through AlarmManager, and reads
 * and writes the clock app's alarms through the kolun alarm ability (a vendor system service,
 * "KolunAlarm"), each call naming this app's package.
 */
public class AlarmScheduler {
    private static final String TAG = "AlarmScheduler";
    private static final String ALARM_SERVICE_NAME = "KolunAlarm";
    /**
     * One instance per process, created by the first getInstance call.
     */
    private static volatile AlarmScheduler sInstance;

    private final Context context;
    private final AlarmManager alarmManager;

    private AlarmScheduler(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static AlarmScheduler getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AlarmScheduler.class) {
                if (sInstance == null) {
                    // Keeps the application context when there is one, so the singleton holds no
                    // activity; contexts passed on later calls are ignored.
                    sInstance = new AlarmScheduler(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }

    /**
     * An exact alarm wakes the device at the given time; otherwise the system may batch it.
     */
    public void scheduleAlarm(int type, long triggerAtMillis, PendingIntent operation, boolean exact) {
        // A missing AlarmManager or intent makes the call a no-op.
        if (alarmManager == null || operation == null) {
            return;
        }
        if (exact) {
            // This call also fires while the device is idle in Doze.
            alarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, operation);
        } else {
            alarmManager.set(type, triggerAtMillis, operation);
        }
    }

    public void cancel(PendingIntent operation) {
        if (alarmManager != null && operation != null) {
            // Any set alarm whose intent matches this one is removed.
            alarmManager.cancel(operation);
        }
    }

    /**
     * Same as getInstance.
     */
    public static AlarmScheduler get(Context context) {
        return getInstance(context);
    }

    /**
     * null when the device has no alarm ability
     */
    private AlarmInterface alarmAbility() {
        // Fetched on every call; nothing is cached between calls.
        IBinder binder = new ServiceFetcher(context).getService(ALARM_SERVICE_NAME);
        return binder == null ? null : AlarmInterface.Stub.asInterface(binder);
    }

    public Uri insert(Alarm alarm) {
        AlarmInterface ability = alarmAbility();
        try {
            // A null ability gives null without any call; otherwise the uri is whatever the
            // service returns for the new row.
            return ability == null ? null : ability.insert(context.getPackageName(), AlarmConverter.toContentValues(alarm));
        } catch (RemoteException e) {
            Logger.w(TAG, "insert failed: " + e);
            return null;
        }
    }

    public Alarm getByUri(Uri uri) {
        AlarmInterface ability = alarmAbility();
        try {
            // Null here can mean no ability, a failed call, or a row the converter made no alarm
            // from.
            return ability == null ? null : AlarmConverter.fromContentValues(ability.queryRow(context.getPackageName(), uri));
        } catch (RemoteException e) {
            Logger.w(TAG, "getByUri failed: " + e);
            return null;
        }
    }

    /**
     * rows that are no whole alarm are left out; empty without the ability
     */
    public List<Alarm> getAll() {
        List<Alarm> alarms = new ArrayList<>();
        AlarmInterface ability = alarmAbility();
        if (ability == null) {
            return alarms;
        }
        try {
            List<ContentValues> rows = ability.queryAll(context.getPackageName());
            // A null row list gives the same empty result as a missing ability.
            if (rows != null) {
                for (ContentValues row : rows) {
                    Alarm alarm = AlarmConverter.fromContentValues(row);
                    if (alarm != null) {
                        alarms.add(alarm);
                    }
                }
            }
        } catch (RemoteException e) {
            Logger.w(TAG, "getAll failed: " + e);
        }
        return alarms;
    }

    public boolean listen(AlarmCallback callback) {
        AlarmInterface ability = alarmAbility();
        try {
            // The && skips the binder call when the ability is missing.
            return ability != null && ability.registerCallback(context.getPackageName(), callback);
        } catch (RemoteException e) {
            Logger.w(TAG, "listen failed: " + e);
            return false;
        }
    }

    public int delete(Uri uri) {
        AlarmInterface ability = alarmAbility();
        try {
            // 0 is returned both for no ability and for a failed call, so callers cannot tell
            // these from a count of 0.
            return ability == null ? 0 : ability.delete(context.getPackageName(), uri);
        } catch (RemoteException e) {
            Logger.w(TAG, "delete failed: " + e);
            return 0;
        }
    }
}

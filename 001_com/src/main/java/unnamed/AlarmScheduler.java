package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Sets and cancels the alarms of the smart-subscription rulers through AlarmManager.
 */
public class AlarmScheduler {
    private static volatile AlarmScheduler sInstance;

    private final AlarmManager alarmManager;

    private AlarmScheduler(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static AlarmScheduler getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AlarmScheduler.class) {
                if (sInstance == null) {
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
        if (alarmManager == null || operation == null) {
            return;
        }
        if (exact) {
            alarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, operation);
        } else {
            alarmManager.set(type, triggerAtMillis, operation);
        }
    }

    public void cancel(PendingIntent operation) {
        if (alarmManager != null && operation != null) {
            alarmManager.cancel(operation);
        }
    }
}

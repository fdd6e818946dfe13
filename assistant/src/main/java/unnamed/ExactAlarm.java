/*
 * Static helpers over the system AlarmManager that set or cancel exact alarms for a PendingIntent
 * and report the outcome as a boolean instead of throwing.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Exact alarms of this app through AlarmManager; false when none could be set or cancelled.
 */
public final class ExactAlarm {
    private static final String TAG = "ExactAlarm";

    private ExactAlarm() {
    }

    private static AlarmManager alarmManager() {
        // Fetched from the application context on each call; a null result makes both methods
        // return false.
        return (AlarmManager) AppContext.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * allowWhenIdle also rings while the device idles (doze).
     */
    public static boolean set(int type, long when, PendingIntent operation, boolean allowWhenIdle) {
        AlarmManager alarmManager = alarmManager();
        if (alarmManager == null || operation == null) {
            return false;
        }
        try {
            if (allowWhenIdle) {
                // Only this variant also fires while the device idles; both ring at the exact time
                // given in type's clock.
                alarmManager.setExactAndAllowWhileIdle(type, when, operation);
            } else {
                alarmManager.setExact(type, when, operation);
            }
            return true;
        } catch (SecurityException e) {
            Logger.w(TAG, "set exact alarm not allowed: " + e);
            return false;
        }
    }

    public static boolean cancel(PendingIntent operation) {
        AlarmManager alarmManager = alarmManager();
        if (alarmManager == null || operation == null) {
            return false;
        }
        // True only means the cancel call was made, even if no alarm matched.
        alarmManager.cancel(operation);
        return true;
    }
}

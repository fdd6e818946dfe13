/*
 * A process-wide singleton over the application context. registerObserver wraps each
 * ScheduleObserver in a ContentObserver on the calendar events URI and keys it by observer in
 * contentObservers, so registering the same observer again replaces its old registration. A
 * DeadObjectException when notifying makes the wrapper remove and unregister itself.
 * querySchedules turns matching rows into ContentValues, and queryAllSchedules turns the rows not
 * marked deleted into EventInfo, skipping rows whose conversion fails.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's schedule, read from the system calendar provider's events.
 */
public class ScheduleManager {
    private static final String TAG = "ScheduleManager";
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile ScheduleManager instance;
    private final Context context;
    private final Map<ScheduleObserver, ContentObserver> contentObservers = new HashMap<>();

    private ScheduleManager(Context context) {
        // The application context lives as long as the singleton, so no shorter-lived context is
        // held.
        this.context = context.getApplicationContext();
    }

    public static ScheduleManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ScheduleManager.class) {
                // Checked again under the lock, so two threads that both saw null still create
                // only one instance; later callers' contexts are ignored.
                if (instance == null) {
                    instance = new ScheduleManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * the observer hears, on handler, each change of the calendar's events
     */
    public void registerObserver(ScheduleObserver observer, Handler handler) {
        ContentObserver contentObserver = new ContentObserver(handler) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        try {
                            observer.notifyObserver();
                        } catch (RemoteException e) {
                            Logger.w(TAG, "notifyObserver failed: " + e);
                            // Only a DeadObjectException unregisters the wrapper; other
                            // RemoteExceptions are logged and it keeps listening.
                            if (e instanceof DeadObjectException) {
                                synchronized (contentObservers) {
                                    // Removes the entry only if it still maps to this wrapper, so
                                    // a newer registration for the same observer is not dropped.
                                    if (contentObservers.get(observer) == this) {
                                        contentObservers.remove(observer);
                                    }
                                }
                                context.getContentResolver().unregisterContentObserver(this);
                            }
                        }
                    }
                };
        ContentObserver previous;
        synchronized (contentObservers) {
            // put returns the wrapper this observer had before; unregistering it keeps the
            // observer from being notified twice for one change.
            previous = contentObservers.put(observer, contentObserver);
        }
        if (previous != null) {
            context.getContentResolver().unregisterContentObserver(previous);
        }
        // notifyForDescendants is true, so changes under the events URI, such as to a single
        // event's URI, also trigger onChange.
        context.getContentResolver().registerContentObserver(CalendarContract.Events.CONTENT_URI, true,
                contentObserver);
    }

    /**
     * the event rows that match, one ContentValues a row; empty when the calendar can't be read
     */
    public List<ContentValues> querySchedules(String[] projection, String selection, String[] selectionArgs) {
        List<ContentValues> rows = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                projection, selection, selectionArgs, null)) {
            // A null cursor gives an empty list; try-with-resources closes a non-null cursor.
            while (cursor != null && cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                rows.add(values);
            }
        } catch (RuntimeException e) {
            Logger.w(TAG, "querySchedules failed: " + e);
        }
        return rows;
    }

    public List<EventInfo> queryAllSchedules() {
        List<EventInfo> schedules = new ArrayList<>();
        // Keeps only rows whose deleted column is not 1.
        for (ContentValues values : querySchedules(EventInfo.PROJECTION_BASIC, "deleted!=1", null)) {
            try {
                schedules.add(EventInfo.fromContentValues(values));
            } catch (NullPointerException e) {
                Logger.w(TAG, "queryAllSchedules skips a row: " + e);
            }
        }
        return schedules;
    }
}

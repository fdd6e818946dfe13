/*
 * mSchedules holds the last snapshot of today's events that have not ended; init fills it, and
 * updateSchedules refreshes it and calls the widget only when it changed. mClickedIds remembers
 * opened event ids across refreshes, so querySchedules marks them again on the new objects.
 * getScheduleList leaves out the marked events, while getAodScheduleList keeps them all. Methods
 * that touch mSchedules lock on this, and calls to the widget run outside the lock.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;

import com.transsion.kolun.assistant.smartwidget.widget.schedule.ScheduleWidget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads today's calendar events that have not ended yet from the calendar provider, and tells the
 * schedule widget when that list changes. Events the user opened from the widget are marked
 * (status 1) and no longer suggested.
 */
public class SchedulePresenter {
    private static final String TAG = "SchedulePresenter";
    /**
     * querySchedules reads these columns by position (0 id, 1 title, 2 begin, 3 end, 4 all-day),
     * so reordering this array breaks it.
     */
    private static final String[] PROJECTION = {CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.TITLE,
            CalendarContract.Instances.BEGIN, CalendarContract.Instances.END, CalendarContract.Instances.ALL_DAY};

    private final Context mContext;
    private final Handler mHandler;
    private final ScheduleWidget mListener;
    /**
     * Added to in markScheduleAsClick and never cleared here, so a mark lasts for the life of this
     * presenter.
     */
    private final Set<Long> mClickedIds = new HashSet<>();
    private List<ScheduleEvent> mSchedules = new ArrayList<>();

    public SchedulePresenter(Context context, Handler handler, ScheduleWidget listener) {
        mContext = context;
        mHandler = handler;
        mListener = listener;
    }

    public synchronized void init() {
        mSchedules = querySchedules();
    }

    public synchronized List<ScheduleEvent> getScheduleList() {
        // Builds a new list without the events of status 1.
        List<ScheduleEvent> result = new ArrayList<>();
        for (ScheduleEvent event : mSchedules) {
            if (event.status != 1) {
                result.add(event);
            }
        }
        return result;
    }

    public synchronized List<ScheduleEvent> getAodScheduleList() {
        // A new list, but it holds the same event objects, so status changes on them show in both
        // lists.
        return new ArrayList<>(mSchedules);
    }

    /** Reads the calendar again and tells the widget when the list differs from the last one. */
    public void updateSchedules() {
        // Queried before taking the lock, so a slow provider read does not block the getters.
        List<ScheduleEvent> schedules = querySchedules();
        synchronized (this) {
            // ScheduleEvent equality compares only id and times, so an event that was just renamed
            // leaves the list equal and the widget is not told.
            if (schedules.equals(mSchedules)) {
                return;
            }
            mSchedules = schedules;
        }
        // Called outside the lock; each getter takes the lock again on its own.
        mListener.onScheduleListUpdate(getScheduleList(), getAodScheduleList());
    }

    public void onUserPresent() {
        // Runs the refresh on the handler's thread rather than the caller's.
        mHandler.post(this::updateSchedules);
    }

    /** Marks the events shown now as opened, so they are not suggested again. */
    public void markScheduleAsClick() {
        synchronized (this) {
            for (ScheduleEvent event : mSchedules) {
                mClickedIds.add(event.id);
                // Marks every event in the current snapshot, not a single one.
                event.status = 1;
            }
        }
        mHandler.post(() -> mListener.onScheduleListUpdate(getScheduleList(), getAodScheduleList()));
    }

    private List<ScheduleEvent> querySchedules() {
        List<ScheduleEvent> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        // Setting the time fields to zero moves the calendar to local midnight of today.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long dayStart = calendar.getTimeInMillis();
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, dayStart);
        // The range ends one millisecond before the next midnight, i.e. dayStart + 86,399,999 ms,
        // which is 23:59:59.999 on a 24-hour day.
        ContentUris.appendId(builder, dayStart + 24 * 60 * 60 * 1000L - 1);
        try (Cursor cursor = mContext.getContentResolver().query(builder.build(), PROJECTION, null, null,
                CalendarContract.Instances.BEGIN + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                long end = cursor.getLong(3);
                // Drops events already over: one ending at 09:00 is still kept at exactly 09:00
                // and dropped one millisecond later.
                if (end < now) {
                    continue;
                }
                ScheduleEvent event = new ScheduleEvent(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), end, cursor.getInt(4));
                // Each query builds new event objects, so marks come back from mClickedIds rather
                // than from the old list.
                if (mClickedIds.contains(event.id)) {
                    event.status = 1;
                }
                result.add(event);
            }
        } catch (RuntimeException e) {
            Logger.w(TAG, "querySchedules error " + e);
        }
        return result;
    }
}

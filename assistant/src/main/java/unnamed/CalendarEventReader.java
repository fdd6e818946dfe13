/*
 * Reads calendar events whose start time falls in a range, together with each event's reminders,
 * from the calendar provider into a list. readRange runs the whole sequence: open a query cursor,
 * reset the list, convert one row per advance until the cursor is past its last row, then close.
 * The cursor, row index and event list are shared state between these steps.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CalendarEventReader {
  public final Context context;
  /**
   * Set by openCursor and read by every row step. closeCursor sets it back to null.
   */
  public Cursor cursor;
  public List<CalendarEvent> events;
  /**
   * Rows consumed since the last openCursor. The comparison with totalCount only writes a log
   * line.
   */
  public int index;
  public int rowCount;
  public int totalCount;

  public CalendarEventReader(Context context) {
    this.context = context;
  }

  /**
   * readEventRow always returns true, so rowCount rises by one on every call.
   */
  public final boolean advance() {
    boolean success = readEventRow();
    if (success) {
      rowCount++;
    }
    return success;
  }

  /**
   * Runs a separate query for the reminders of one event id and appends each row's minutes and
   * method as strings. Failures are logged and leave the reminders read so far in place, and the
   * cursor is closed in every case.
   */
  public final void readReminders(String eventId, CalendarEvent calendarEvent) {
    Cursor cursor = context.getContentResolver()
        .query(CalendarContract.Reminders.CONTENT_URI,
            null,
            CalendarContract.Reminders.EVENT_ID + "=?",
            new String[]{eventId}, null);
    try {
      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          CalendarEvent.Reminder reminder = new CalendarEvent.Reminder();

          String minutesColumnName = CalendarContract.Reminders.MINUTES;
          String minutesValue = cursor.getString(cursor.getColumnIndex(minutesColumnName));

          String methodColumnName = CalendarContract.Reminders.METHOD;
          String methodValue = cursor.getString(cursor.getColumnIndex(methodColumnName));

          reminder.minutes = minutesValue;
          reminder.method = methodValue;

          calendarEvent.getReminders().add(reminder);
          cursor.moveToNext();
        }
      }
    } catch (Exception e) {
      Log.w("CalendarBackupComposer", e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Each column is read only if the cursor has it. Cursors from openCursor project just _ID,
   * TITLE, DTSTART, DTEND and DESCRIPTION, so the other blocks are skipped for them. Text columns
   * that are null or empty are stored as "".
   */
  public final boolean readEventRow() {
    CalendarEvent event = new CalendarEvent();

    if (cursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID) != -1) {
      String calendarId = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID));
      event.fields().setCalendarId(calendarId);
    }

    if (cursor.getColumnIndex(CalendarContract.Events.ORGANIZER) != -1) {
      String organizer = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.ORGANIZER));
      if (TextUtils.isEmpty(organizer)) {
        organizer = "";
      }
      event.fields().setOrganizer(organizer);
    }

    if (cursor.getColumnIndex(CalendarContract.Events.TITLE) != -1) {
      String title = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
      if (TextUtils.isEmpty(title)) {
        title = "";
      }
      event.fields().setTitle(title);
    }

    if (cursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION) != -1) {
      String location = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION));
      if (TextUtils.isEmpty(location)) {
        location = "";
      }
      event.fields().setLocation(location);
    }

    if (cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION) != -1) {
      String description = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
      if (TextUtils.isEmpty(description)) {
        description = "";
      }
      event.fields().setDescription(description);
    }

    if (cursor.getColumnIndex(CalendarContract.Events.DTSTART) != -1) {
      long dtStart = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART));
      event.fields().setStart(dtStart);
    }

    if (cursor.getColumnIndex(CalendarContract.Events.DTEND) != -1) {
      long dtEnd = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTEND));
      event.fields().setEnd(dtEnd);
    }

    if (cursor.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE) != -1) {
      String timeZone = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE));
      if (TextUtils.isEmpty(timeZone)) {
        timeZone = "";
      }
      event.fields().setTimeZone(timeZone);
    }

    // Unlike most text columns, end time zone and all-day values are stored as read, with no ""
    // substitution.
    if (cursor.getColumnIndex("eventEndTimezone") != -1) {
      String endTimeZone = cursor.getString(cursor.getColumnIndex("eventEndTimezone"));
      event.fields().setEndTimeZone(endTimeZone);
    }

    if (cursor.getColumnIndex("allDay") != -1) {
      String allDay = cursor.getString(cursor.getColumnIndex("allDay"));
      event.fields().setAllDay(allDay);
    }

    if (cursor.getColumnIndex("rrule") != -1) {
      String rrule = cursor.getString(cursor.getColumnIndex("rrule"));
      if (TextUtils.isEmpty(rrule)) {
        rrule = "";
      }
      event.fields().setRrule(rrule);
    }

    if (cursor.getColumnIndex("rdate") != -1) {
      String rdate = cursor.getString(cursor.getColumnIndex("rdate"));
      if (TextUtils.isEmpty(rdate)) {
        rdate = "";
      }
      event.fields().setRdate(rdate);
    }

    if (cursor.getColumnIndex("duration") != -1) {
      String duration = cursor.getString(cursor.getColumnIndex("duration"));
      if (TextUtils.isEmpty(duration)) {
        duration = "";
      }
      event.fields().setDuration(duration);
    }

    // Reminders are looked up only for a non-empty id. The id itself is stored in either case.
    if (cursor.getColumnIndex(CalendarContract.Events._ID) != -1) {
      String id = cursor.getString(cursor.getColumnIndex(CalendarContract.Events._ID));
      if (!TextUtils.isEmpty(id)) {
        readReminders(id, event);
      }
      event.fields().setId(id);
    }

    index++;
    if (index == totalCount) {
      Log.d("CalendarBackupComposer", "mIndex==mCount");
    }
    // Moving the shared cursor here is what lets isExhausted eventually become true.
    cursor.moveToNext();

    events.add(event);
    return true;
  }

  /**
   * The selection is half-open on DTSTART. For example, with 1000 and 2000, a start of 1000 is
   * included but 2000 is not.
   */
  public final boolean openCursor(long startDate, long endDate) {
    index = 0;
    boolean isOpen = true;
    try {
      String[] projection = {
          CalendarContract.Events._ID,
          CalendarContract.Events.TITLE,
          CalendarContract.Events.DTSTART,
          CalendarContract.Events.DTEND,
          CalendarContract.Events.DESCRIPTION
      };

      String selection = CalendarContract.Events.DTSTART + " >= ? and "
          + CalendarContract.Events.DTSTART + " < ?";

      String[] selectionArgs = {startDate + "", endDate + ""};
      cursor = context.getContentResolver()
          .query(CalendarContract.Events.CONTENT_URI,
              projection,
              selection,
              selectionArgs, null);
    } catch (SecurityException e) {
      Log.w("CalendarBackupComposer", e.getMessage());
      isOpen = false;
    } catch (Exception e) {
      Log.w("CalendarBackupComposer", "calendar init:", e);
      isOpen = false;
    }

    // On a non-null cursor, positions at the first row so the first readEventRow reads it.
    // totalCount is the row count.
    if (cursor != null) {
      cursor.moveToFirst();
      totalCount = cursor.getCount();
    } else {
      totalCount = 0;
    }
    return isOpen;
  }

  public void closeCursor() {
    Log.d("CalendarBackupComposer", "onend");
    if (cursor != null) {
      cursor.close();
      cursor = null;
    }
  }

  public final boolean isExhausted() {
    return cursor == null || cursor.isAfterLast();
  }

  /**
   * Must run before advance, because readEventRow adds to this list.
   */
  public void onStart() {
    Log.d("CalendarBackupComposer", "onStart");
    this.events = new ArrayList<>();
  }

  /**
   * The result of openCursor is not checked. If the query throws on a fresh reader or after
   * closeCursor, the cursor is null, the loop does not run, and events is left empty.
   */
  public void readRange(long startDate, long endDate) {
    openCursor(startDate, endDate);
    onStart();
    while (!isExhausted()) {
      advance();
    }
    closeCursor();
  }

  public List<CalendarEvent> getEvents() {
    return events;
  }

  public int getCount() {
    return totalCount;
  }
}

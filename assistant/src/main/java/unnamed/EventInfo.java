/*
 * Holds one calendar event's fields as read from the CalendarContract Events table, with two
 * column projections for basic and full queries. fromContentValues fills a Builder from
 * ContentValues, and build() passes its fields to the constructor. Identity and text fields are
 * final, while start, end, recurrence rule and duration stay mutable; originalStartTime keeps the
 * start given at construction.
 */
package unnamed;

import android.content.ContentValues;
import android.provider.CalendarContract;

/** The calendar event info */
public class EventInfo {

  /** The string array with the projection for table */
  public static final String[] PROJECTION_BASIC =
    {
      CalendarContract.Events._ID,
      CalendarContract.Events.TITLE,
      CalendarContract.Events.ALL_DAY,
      CalendarContract.Events.DTSTART,
      CalendarContract.Events.DESCRIPTION,
      CalendarContract.Events.EVENT_LOCATION,
      CalendarContract.Events.DTEND,
      CalendarContract.Events.RRULE,
      CalendarContract.Events.DURATION,
    };

  /**
   * Wider column list that adds calendar, sync, timezone, colour, reminder, organizer and custom
   * app columns to the basic set; its order differs from PROJECTION_BASIC, so column indexes
   * cannot be shared between the two.
   */
  public static final String[] PROJECTION_FULL =
    {
      CalendarContract.Events._ID,
      CalendarContract.Events.TITLE,
      CalendarContract.Events.RRULE,
      CalendarContract.Events.ALL_DAY,
      CalendarContract.Events.CALENDAR_ID,
      CalendarContract.Events.DTSTART,
      CalendarContract.Events._SYNC_ID,
      CalendarContract.Events.EVENT_TIMEZONE,
      CalendarContract.Events.DESCRIPTION,
      CalendarContract.Events.EVENT_LOCATION,
      CalendarContract.Events.CALENDAR_ACCESS_LEVEL,
      CalendarContract.Events.CALENDAR_COLOR,
      CalendarContract.Events.EVENT_COLOR,
      CalendarContract.Events.HAS_ATTENDEE_DATA,
      CalendarContract.Events.ORGANIZER,
      CalendarContract.Events.HAS_ALARM,
      CalendarContract.Events.MAX_REMINDERS,
      CalendarContract.Events.ALLOWED_REMINDERS,
      CalendarContract.Events.CUSTOM_APP_PACKAGE,
      CalendarContract.Events.CUSTOM_APP_URI,
      CalendarContract.Events.DTEND,
      CalendarContract.Events.DURATION,
      CalendarContract.Events.ORIGINAL_SYNC_ID,
      CalendarContract.Events.ACCOUNT_TYPE,
    };

  public final int id;
  public final String title;
  public final String description;
  public final String location;
  public final int allDay;
  /**
   * Fixed copy of the constructor's startTime, kept even after startTime itself is reassigned.
   */
  public final long originalStartTime;

  /**
   * Left non-final so callers can change these after construction.
   */
  public long startTime;
  public long endTime;
  public String rrule;
  public String duration;

  public EventInfo(
      int id, String title, int allDay, long startTime, long endTime, String description,
      String location, String rrule, String duration) {
    this.id = id;
    this.title = title;
    this.allDay = allDay;
    this.startTime = startTime;
    this.originalStartTime = startTime;
    this.endTime = endTime;
    this.description = description;
    this.location = location;
    this.rrule = rrule;
    this.duration = duration;
  }

  /** Builds the event info from the content values */
  public static EventInfo fromContentValues(ContentValues values) {
    Builder builder = new Builder();
    // getAsInteger and getAsLong return boxed values, so unboxing into the builder's int and long
    // fields throws NullPointerException if _ID, ALL_DAY or DTSTART is absent.
    builder.id = values.getAsInteger(CalendarContract.Events._ID);
    builder.title = values.getAsString(CalendarContract.Events.TITLE);
    builder.allDay = values.getAsInteger(CalendarContract.Events.ALL_DAY);
    builder.startTime = values.getAsLong(CalendarContract.Events.DTSTART);
    Long endTime = values.getAsLong(CalendarContract.Events.DTEND);
    // DTEND may be null, for instance on recurring events that use DURATION instead, so a missing
    // end becomes 0.
    builder.endTime = endTime == null ? 0L : endTime;
    builder.description = values.getAsString(CalendarContract.Events.DESCRIPTION);
    builder.location = values.getAsString(CalendarContract.Events.EVENT_LOCATION);
    builder.rrule = values.getAsString(CalendarContract.Events.RRULE);
    builder.duration = values.getAsString(CalendarContract.Events.DURATION);

    return builder.build();
  }

  /** Event info to string method */
  @Override
  public String toString() {
    // Null strings print as 'null' inside the quotes.
    return "Info { "
      + "id=" + id + ", "
      + "title='" + title + '\'' + ", "
      + "allDay=" + allDay + ", "
      + "startTime=" + startTime + ", "
      + "endTime=" + endTime + ", "
      + "description='" + description + '\'' + ", "
      + "location='" + location + '\'' + ", "
      + "rrule='" + rrule + '\'' + ", "
      + "duration='" + duration + '\'' + " "
      + "}";
  }

  /** A basic event info values builder class */
  public static class Builder {
    /**
     * Fields default to 0 and null, so build() on an unfilled Builder yields an event with id 0
     * and no title.
     */
    public int id;
    public String title;
    public String description;
    public String location;
    public int allDay;
    public long startTime;
    public long endTime;
    public String rrule;
    public String duration;

    /** Returns this builds event info */
    public EventInfo build() {
      return new EventInfo(id, title, allDay, startTime, endTime, description, location, rrule,
        duration);
    }
  }
}

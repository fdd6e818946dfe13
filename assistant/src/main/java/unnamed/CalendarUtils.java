/*
 * Static helpers that turn epoch milliseconds, Date values and yyyy-MM-dd text into calendar
 * fields, shifted times and formatted strings. Most methods build a fresh Calendar through
 * getDefaultCalendar, load the input and read one field, so the class holds no state and calls do
 * not affect each other. Text round trips go through createDateFormat; parseDate and normalizeDate
 * use it to drop the time of day, and the current year and month helpers read today after that
 * step. Fields follow the device's default time zone, so one millisecond value can give different
 * fields on differently configured devices.
 */
package unnamed;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import android.content.Context;
import android.icu.util.GregorianCalendar;
import android.text.format.DateUtils;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarUtils {

    /**
     * Parses text as yyyy-MM-dd and returns the locale's short weekday name. Text that fails to
     * parse falls back to the current moment instead of throwing, so a bad input returns today's
     * name. A null text throws from toString.
     */
    public static String getWeekdayFromText(CharSequence text) {
        SimpleDateFormat format = createDateFormat();
        Date today = new Date();
        Date date = null;
        try {
            date = format.parse(text.toString());
        } catch (ParseException e) {
            date = today;
            Logger.error("DateUtils","getWeek e: " + e.toString());
        }
        return getShortWeekdayName(date);
    }

    /**
     * Compares year, month, day, hour and minute in the default zone, so seconds and milliseconds
     * are ignored: two times 59 seconds apart inside one minute match, while two times 1 second
     * apart across a minute boundary do not.
     */
    public static boolean isSameMinute(long currentEndTime, long setEndTime) {
        Calendar now = getDefaultCalendar();
        Calendar set = getDefaultCalendar();
        now.setTimeInMillis(currentEndTime);
        set.setTimeInMillis(setEndTime);
        return now.get(Calendar.YEAR) == set.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == set.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH)
                == set.get(Calendar.DAY_OF_MONTH) && now.get(Calendar.HOUR_OF_DAY)
                == set.get(Calendar.HOUR_OF_DAY) && now.get(Calendar.MINUTE) == set
                .get(Calendar.MINUTE);
    }

    /**
     * Calendar.MONTH is zero-based, so the +1 gives 1 for January through 12 for December.
     */
    public static int getMonthNumber(long currentEndTime) {
        Calendar time = getDefaultCalendar();
        time.setTimeInMillis(currentEndTime);
        return time.get(Calendar.MONTH)+1;
    }

    public static int getDayOfMonthFromMillis(long currentEndTime) {
        Calendar time = getDefaultCalendar();
        time.setTimeInMillis(currentEndTime);
        return time.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Gives the same result as getMonthDayNumber: 1 up to 28, 29, 30 or 31.
     */
    public static int getMonthDay(Date date) {

        Calendar time = getDefaultCalendar();
        time.setTime(date);
        return time.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, the same numbering getShortWeekday
     * uses to index the weekday names.
     */
    public static int getDayOfWeek(Date date) {
        Calendar time = getDefaultCalendar();
        time.setTime(date);
        int dayOfWeek = time.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek < 0 ? 0 : dayOfWeek;
    }

    public static int getDayOfYear(Date date) {
        Calendar time = getDefaultCalendar();
        time.setTime(date);
        return time.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Matches on year and day of year in the default zone, so the time of day plays no part: 23:59
     * and 00:01 of the next day give false, while two times at opposite ends of one day give true.
     */
    public static boolean isSameDay(long dateOne, long dateTwo) {
        Calendar one = Calendar.getInstance();
        one.setTimeInMillis(dateOne);
        one.set(Calendar.HOUR, 0);
        one.set(Calendar.MINUTE, 0);
        one.set(Calendar.MILLISECOND, 0);
        Calendar two = Calendar.getInstance();
        two.setTimeInMillis(dateTwo);
        return one.get(Calendar.DAY_OF_YEAR) == two.get(Calendar.DAY_OF_YEAR) &&
                one.get(Calendar.YEAR) == two.get(Calendar.YEAR);
    }

    /**
     * Shifts the given time by a number of months and moves it to 08:00:00.000,
     * optionally replacing the day of month.
     */
    public static long getShiftedMonthMillis(long baseMillis, boolean shouldKeepDayInfo,
                                             int step, int day) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(baseMillis);
        // Calendar.add clamps an overflowing day, so shifting the 31st by one month into a 30-day
        // month lands on the 30th, not on the 1st of the following month.
        cal.add(Calendar.MONTH, step);
        if (!shouldKeepDayInfo) {
            // Runs after the month shift, so day refers to the target month; the default lenient
            // Calendar rolls a day past that month's end forward, so 31 in a 30-day month gives
            // the 1st of the month after.
            cal.set(Calendar.DAY_OF_MONTH, day);
        }
        cal.set(Calendar.HOUR_OF_DAY, 8);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime().getTime();
    }

    /**
     * getActualMaximum gives 28 or 29 for February and 30 or 31 for other months, so the check
     * follows leap years.
     */
    public static boolean isLastDayOfMonth(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        return calendar.get(Calendar.DAY_OF_MONTH) == actualMaximum;
    }

    /**
     * Applies the Gregorian rule: years divisible by 4 are leap years, except century years, which
     * are leap years only when divisible by 400.
     */
    public static boolean isLeapYear(int year) {
        GregorianCalendar gc = new GregorianCalendar();
        return gc.isLeapYear(year);
    }

    /**
     * Returns a calendar set to the current instant in the default zone; callers overwrite the
     * instant before reading any field.
     */
    public static Calendar getDefaultCalendar() {
        Calendar time = Calendar.getInstance();
        time.setTimeZone(TimeZone.getDefault());
        return time;
    }

    /**
     * Midnight of today lies in the same year as now, so cutting the time through normalizeDate
     * does not change the result.
     */
    public static int getCurrentYear() {
        Calendar time = getDefaultCalendar();
        Date d = normalizeDate(new Date());
        time.setTime(d);
        return time.get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        Calendar time = getDefaultCalendar();
        Date d = normalizeDate(new Date());
        time.setTime(d);
        return time.get(Calendar.MONTH) + 1;
    }

    /**
     * month is zero-based here, unlike the 1-based month that getDaysInMonth takes. Only year,
     * month and day are set, so the hour, minute and second of the current moment stay in the
     * result.
     */
    public static Date createDate(int year, int month, int dayOfMonth) {
        Calendar time = getDefaultCalendar();
        time.set(year, month, dayOfMonth);
        return time.getTime();
    }

    public static int getMonthDayNumber(Date date) {
        Calendar time = getDefaultCalendar();
        time.setTime(date);
        return time.get(Calendar.DAY_OF_MONTH);
    }

    public static int getOrdinalDay(Date date) {
        Calendar time = getDefaultCalendar();
        time.setTime(date);
        return time.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Unboxes millis, so a null Long throws NullPointerException; the result runs from 0 to 23.
     */
    public static int getHourFromMillis(Long millis) {
        Calendar time = getDefaultCalendar();
        time.setTimeInMillis(millis);
        return time.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Whole calendar days from the day of millis to today: 0 for today, 1 for yesterday, negative
     * for a future day.
     */
    public static int getDaysBetweenToday(long millis) {
        Calendar day = getDefaultCalendar();
        day.setTimeInMillis(millis);
        Calendar today = getDefaultCalendar();
        // Each instant is first reduced to its calendar date in the default zone, so 23:59
        // yesterday and 00:01 today are 1 day apart though only two minutes separate them.
        LocalDate from = LocalDate.of(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        LocalDate to = LocalDate.of(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        return (int) ChronoUnit.DAYS.between(from, to);
    }

    public static int getHourOfDate(Date date) {
        Calendar time = getDefaultCalendar();
        time.setTime(date);
        return time.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Unboxes millis, so a null Long throws NullPointerException; the result runs from 0 to 59.
     */
    public static int getMinuteFromMillis(Long millis) {
        Calendar time = getDefaultCalendar();
        time.setTimeInMillis(millis);
        return time.get(Calendar.MINUTE);
    }

    /**
     * month is 1-based here and shifted to Calendar's zero-based field. clear() first drops the
     * current day of month, so that a current day such as 31 cannot roll a February lookup into
     * March before getActualMaximum is read.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar time = getDefaultCalendar();
        time.clear();
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month - 1);
        return time.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int getMonthNumberOfDate(Date date) {
        Calendar time = getDefaultCalendar();
        time.setTime(date);
        return time.get(Calendar.MONTH) + 1;
    }

    /**
     * Keeps the time of day and clamps the day like Calendar.add: adding one month to the 31st
     * gives the last day of a shorter month, and negative months move back.
     */
    public static long addMonths(long time, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime().getTime();
    }

    /**
     * The pattern puts a space rather than a colon between minutes and seconds, with hours from 00
     * to 23; parse the text back only with this same pattern.
     */
    public static String formatDateTime(long millis) {
        Calendar c = getDefaultCalendar();
        c.setTimeInMillis(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm ss", Locale.US);
        return sdf.format(c.getTime());
    }

    /**
     * monthOfYear is zero-based, as in createDate, so year y with month 0 and day 5 formats as
     * y-01-05; days out of range roll over leniently into the next month.
     */
    public static String formatDate(int year, int monthOfYear, int dayOfMonth) {
        Calendar c = getDefaultCalendar();
        c.set(year, monthOfYear, dayOfMonth);
        Date date = c.getTime();
        SimpleDateFormat formatter = createDateFormat();
        return formatter.format(date);
    }

    /**
     * Android DateUtils writes the date with the year shown and names abbreviated; wording and
     * field order come from the context's locale.
     */
    public static String formatDateLong(Context context, Date date) {
        Calendar c = getDefaultCalendar();
        c.setTime(date);
        return DateUtils.formatDateTime(context, c.getTimeInMillis(),
                                               DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL);
    }

    public static String formatDateShort(Context context, Date date) {
        Calendar c = getDefaultCalendar();
        c.setTime(date);
        return DateUtils.formatDateTime(context, c.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * Cuts the date to midnight, then adds days to the day-of-month field; the lenient calendar
     * carries overflow, so day 30 plus 5 in a 31-day month gives the 4th of the next month, and
     * negative days move back. Returns the yyyy-MM-dd text, or null only when the re-parse throws.
     */
    public static String addDays(Date date, int days) {
        SimpleDateFormat formatter = createDateFormat();
        Calendar c = getDefaultCalendar();
        date = normalizeDate(date);
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + days);
        try {
            date = formatter.parse(formatter.format(c.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        if (date == null) {
            return null;
        }
        return formatter.format(date);
    }

    public static String getShortWeekdayName(Date date) {
        return getShortWeekday(date, null);
    }

    /**
     * Setting the zone after setTime keeps the instant and recomputes the fields in tz, so a time
     * near midnight can give a different weekday than in the default zone. The 1 to 7 value from
     * DAY_OF_WEEK indexes getShortWeekdays directly.
     */
    public static String getShortWeekday(Date date, TimeZone tz) {
        Calendar w = Calendar.getInstance();
        w.setTime(date);
        if (tz != null) {
            w.setTimeZone(tz);
        }
        int wday = w.get(Calendar.DAY_OF_WEEK);
        DateFormatSymbols fmt = new DateFormatSymbols();
        return fmt.getShortWeekdays()[wday];
    }

    /**
     * Returns null instead of throwing when the text does not begin with a yyyy-MM-dd date; parse
     * reads only the leading match, so text after the date is ignored.
     */
    public static Date parseDate(String date) {
        Date parsed;
        SimpleDateFormat formatter = CalendarUtils.createDateFormat();
        try {
            parsed = formatter.parse(date);
        } catch (ParseException pe) {
            Logger.error("DateUtils","parse exception: " + pe);
            parsed = null;
        }
        return parsed;
    }

    /** Strips the time of day by formatting and re-parsing as yyyy-MM-dd. */
    public static Date normalizeDate(Date date) {
        SimpleDateFormat formatter = CalendarUtils.createDateFormat();
        return parseDate(formatter.format(date));
    }

    /**
     * Returns a new instance on each call, so callers on different threads never share one
     * SimpleDateFormat's mutable parse state.
     */
    public static SimpleDateFormat createDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    /**
     * Today's date in the default zone, written as yyyy-MM-dd.
     */
    public static String getTodayString() {
        SimpleDateFormat formatter = CalendarUtils.createDateFormat();
        return formatter.format(new Date());
    }
}

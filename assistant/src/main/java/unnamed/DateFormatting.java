/*
 * Turns epoch-millisecond timestamps into display strings. Single values and ranges go through the
 * smart formatters, which choose between formatDate and formatFullDate by comparing years with
 * today's calendar, unless an explicit SimpleDateFormat overrides that choice. Each default-locale
 * method delegates to its Locale variant, which formats with a formatter that DateFormats returns
 * for that locale.
 */
package unnamed;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatting {

    /**
     * Either bound may be null: when both are null the result is a pair of nulls, and when one is
     * null that side stays null while the other goes through formatSmartWith with the same
     * pattern.
     */
    public static ValuePair<String, String> formatDateRange(Long startTimestamp, Long endTimestamp, final SimpleDateFormat pattern) {
        if (startTimestamp == null && endTimestamp == null) {
            return ValuePair.of(null, null);
        } else if (startTimestamp == null) {
            return ValuePair.of(null, formatSmartWith(endTimestamp, pattern));
        } else if (endTimestamp == null) {
            return ValuePair.of(formatSmartWith(startTimestamp, pattern), null);
        }
        // Only the year is read from today's calendar, to compare with the range.
        Calendar calendar = DateFormats.getTodayCalendar();

        Calendar calendarFrom = DateFormats.getCalendar();
        calendarFrom.setTimeInMillis(startTimestamp);

        Calendar calendarTo = DateFormats.getCalendar();
        calendarTo.setTimeInMillis(endTimestamp);

        // A non-null pattern formats both ends with it and skips the year comparison, even though
        // both calendars have already been filled.
        if (pattern != null) {
            Date dateFrom = new Date(startTimestamp);
            Date dateTo = new Date(endTimestamp);
            return ValuePair.of(pattern.format(dateFrom), pattern.format(dateTo));
        } else if (calendarFrom.get(Calendar.YEAR) == calendarTo.get(Calendar.YEAR)) {
            if (calendarFrom.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                return ValuePair.of(formatDate(startTimestamp), formatDate(endTimestamp));
            } else {
                return ValuePair.of(formatDate(startTimestamp), formatFullDate(endTimestamp));
            }
        } else {
            return ValuePair.of(formatFullDate(startTimestamp), formatFullDate(endTimestamp));
        }
    }

    public static ValuePair<String, String> formatDateRangeDefault(Long startTimestamp, Long endTimestamp) {
        return formatDateRange(startTimestamp, endTimestamp, null);
    }

    public static String formatSmartWith(long timestamp, final SimpleDateFormat pattern) {
        Calendar calendar = DateFormats.getTodayCalendar();

        Calendar calendarStampDate = DateFormats.getCalendar();
        calendarStampDate.setTimeInMillis(timestamp);

        // An explicit pattern takes precedence; otherwise a timestamp in today's year goes to
        // formatDate and any other year goes to formatFullDate.
        if (pattern != null) {
            return pattern.format(new Date(timestamp));
        } else if (calendar.get(Calendar.YEAR) == calendarStampDate.get(Calendar.YEAR)) {
            return formatDate(timestamp);
        }
        return formatFullDate(timestamp);
    }

    public static String formatSmart(long timestamp) {
        return formatSmartWith(timestamp, null);
    }

    public static String formatDate(long timestamp) {
        return formatDateLocale(timestamp, Locale.getDefault());
    }

    public static String formatDateLocale(long timestamp, final Locale locale) {
        return DateFormats.getDateFormat(locale).format(new Date(timestamp));
    }

    public static String formatDateTime(long timestamp) {
        return formatDateTimeLocale(timestamp, Locale.getDefault());
    }

    public static String formatDateTimeLocale(long timestamp, final Locale locale) {
        return DateFormats.getDateTimeFormat(locale).format(new Date(timestamp));
    }

    // Year and month only, evaluated in UTC
    public static String formatDateTimeUtils(long timestamp) {
        return DateUtils.formatDateTime(null, timestamp, DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_NO_MONTH_DAY
                | DateUtils.FORMAT_UTC);
    }

    public static String formatFullDate(long timestamp) {
        return formatFullDateLocale(timestamp, Locale.getDefault());
    }

    public static String formatFullDateLocale(long timestamp, final Locale locale) {
        return DateFormats.getFullDateFormat(locale).format(new Date(timestamp));
    }

    public static String formatTime(long timestamp) {
        return formatTimeLocale(timestamp, Locale.getDefault());
    }

    public static String formatTimeLocale(long timestamp, final Locale locale) {
        return DateFormats.getTimeFormat(locale).format(new Date(timestamp));
    }

}

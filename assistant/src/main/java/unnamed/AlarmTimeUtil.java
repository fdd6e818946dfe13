package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Time checks of the smart widgets, in the device's time zone.
 */
public class AlarmTimeUtil {

    private static final int DAYS_IN_WEEK = 7;

    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }

    /**
     * The day of the date as yyyyMMdd.
     */
    public static String getDayKey(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    public static int getHourOfDay(long timeMillis) {
        return calendarOf(timeMillis).get(Calendar.HOUR_OF_DAY);
    }

    public static int getHour(long timeMillis) {
        return getHourOfDay(timeMillis);
    }

    public static int getMinute(long timeMillis) {
        return calendarOf(timeMillis).get(Calendar.MINUTE);
    }

    /**
     * The Calendar.DAY_OF_WEEK values of an alarm's repeat mask, whose bit 0 is Monday and bit 6
     * Sunday.
     */
    public static List<Integer> getRepeatDays(int repeatDays) {
        List<Integer> days = new ArrayList<>();
        for (int bit = 0; bit < DAYS_IN_WEEK; bit++) {
            if ((repeatDays & (1 << bit)) != 0) {
                days.add((bit + 1) % DAYS_IN_WEEK + 1);
            }
        }
        return days;
    }

    /**
     * Whether the current hour is at least startHour and before endHour.
     */
    public static boolean isInHourRange(int startHour, int endHour) {
        int hour = getHourOfDay(System.currentTimeMillis());
        return hour >= startHour && hour < endHour;
    }

    public static boolean isCurrentHourBetween(int startHour, int endHour) {
        return isInHourRange(startHour, endHour);
    }

    public static boolean isCurrentTime(int hour, int minute) {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) == hour && now.get(Calendar.MINUTE) == minute;
    }

    public static boolean isSameDay(long firstMillis, long secondMillis) {
        Calendar first = calendarOf(firstMillis);
        Calendar second = calendarOf(secondMillis);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long timeMillis, long nowMillis) {
        return isSameDay(timeMillis, nowMillis);
    }

    /**
     * The alarm widget's check of a stored close time: a close holds for the day it was made, as
     * in the closing alarm widget, so this is true while the time is on the same day as now.
     */
    public static boolean isExpired(long closedMillis, long nowMillis) {
        return isSameDay(closedMillis, nowMillis);
    }

    private static Calendar calendarOf(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar;
    }
}

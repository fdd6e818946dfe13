/*
 * Converts alarms between Alarm objects and ContentValues keyed by column names. fromContentValues
 * rejects input that lacks any of the nine keys hasRequiredKeys checks. toContentValues writes
 * exactly those nine keys, so its output passes that check. The optional tip, Muslim-alarm and
 * holiday columns are read when present but never written.
 */
package unnamed;

import android.content.ContentValues;

public class AlarmConverter {

    public static Alarm fromContentValues(ContentValues values) {
        // Null input or a missing required key yields null rather than a partly filled alarm.
        if (!hasRequiredKeys(values)) {
            return null;
        }

        Alarm.AlarmBuilder builder = ((Alarm.AlarmBuilder) null).newBuilder();
        builder.id(values.getAsLong("_id"))
                .minutes(values.getAsInteger("minutes"))
                .hour(values.getAsInteger("hour"))
                .daysOfWeek(values.getAsInteger("daysofweek"))
                .enabled(values.getAsBoolean("enabled"))
                .label(values.getAsString("label"))
                .deleteAfterUse(values.getAsBoolean("delete_after_use"))
                .ringtone(values.getAsString("ringtone"))
                .vibrate(values.getAsBoolean("vibrate"));

        // Each optional column is applied only when getAsInteger, getAsBoolean or getAsLong
        // returns non-null, so otherwise the builder keeps its own value.
        if (values.getAsInteger("alg_close_tips_hour") != null) {
            builder.algCloseTipsHour(values.getAsInteger("alg_close_tips_hour"));
        }
        if (values.getAsInteger("alg_close_tips_minute") != null) {
            builder.algCloseTipsMinute(values.getAsInteger("alg_close_tips_minute"));
        }

        if (values.getAsBoolean("is_muslim_alarm") != null) {
            builder.isMuslimAlarm(values.getAsBoolean("is_muslim_alarm"));
        }

        if (values.getAsLong("alg_open_tips_time_mills") != null) {
            builder.algOpenTipsTimeMills(values.getAsLong("alg_open_tips_time_mills"));
        }

        if (values.getAsInteger("is_jump_holiday") != null) {
            builder.isJumpHoliday(values.getAsInteger("is_jump_holiday"));
        }

        return builder.build();
    }

    public static ContentValues toContentValues(Alarm alarm) {
        if (alarm == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("_id", alarm.id);
        // Booleans are stored as the strings "1" and "0" rather than as Boolean values.
        values.put("vibrate", alarm.vibrate ? "1" : "0");
        values.put("minutes", alarm.minutes);
        values.put("hour", alarm.hour);
        values.put("daysofweek", alarm.daysOfWeek);
        values.put("enabled", alarm.enabled ? "1" : "0");
        values.put("label", alarm.label);
        values.put("delete_after_use", alarm.deleteAfterUse ? "1" : "0");
        values.put("ringtone", alarm.ringtone);

        return values;
    }

    public static boolean hasRequiredKeys(ContentValues values) {
        // All nine keys must be present, but their values may still be null.
        return values != null && values.containsKey("_id") && values.containsKey("hour") && values.containsKey("minutes") && values.containsKey("daysofweek") && values.containsKey("enabled") && values.containsKey("vibrate") && values.containsKey("delete_after_use") && values.containsKey("ringtone") && values.containsKey("label");
    }
}

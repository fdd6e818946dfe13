/*
 * Holds one clock alarm as plain public fields. The fields are filled directly or through
 * AlarmBuilder, which sets one field per call and returns itself so calls can be chained.
 */
package unnamed;

/**
 * One alarm of the clock app, as its alarm rows hold it (see AlarmConverter). The alg* fields are
 * the suggested-alarm tips, -1 when the alarm has none.
 */
public class Alarm {
    public long id;
    /**
     * Hour of day and minutes are separate ints, and nothing here checks their range.
     */
    public int hour;
    public int minutes;
    /** Bit mask of the repeat days; 0 for a one-shot alarm. */
    public int daysOfWeek;
    public boolean enabled;
    public String label;
    public boolean deleteAfterUse;
    public String ringtone;
    public boolean vibrate;
    /**
     * With these -1 defaults, a builder that never sets the tip fields leaves them meaning no tip.
     */
    public int algCloseTipsHour = -1;
    public int algCloseTipsMinute = -1;
    public boolean isMuslimAlarm;
    public long algOpenTipsTimeMills = -1;
    /** 1 when the alarm skips holidays. */
    public int isJumpHoliday;

    @Override
    public String toString() {
        // Prints only the id, time, repeat mask, enabled flag and label; minutes are not padded,
        // so 7:05 prints as 7:5.
        return "Alarm{id=" + id + ", " + hour + ":" + minutes + ", daysOfWeek=" + daysOfWeek + ", enabled=" + enabled
                + ", label=" + label + "}";
    }

    /**
     * Each builder owns the one Alarm created with it and writes straight into it.
     */
    public static class AlarmBuilder {
        /**
         * Starts from the field defaults, so unset tips stay -1 and unset flags stay false.
         */
        private final Alarm alarm = new Alarm();

        public static AlarmBuilder newBuilder() {
            return new AlarmBuilder();
        }

        public AlarmBuilder id(long id) {
            alarm.id = id;
            return this;
        }

        public AlarmBuilder hour(int hour) {
            alarm.hour = hour;
            return this;
        }

        public AlarmBuilder minutes(int minutes) {
            alarm.minutes = minutes;
            return this;
        }

        public AlarmBuilder daysOfWeek(int daysOfWeek) {
            alarm.daysOfWeek = daysOfWeek;
            return this;
        }

        public AlarmBuilder enabled(boolean enabled) {
            alarm.enabled = enabled;
            return this;
        }

        public AlarmBuilder label(String label) {
            alarm.label = label;
            return this;
        }

        public AlarmBuilder deleteAfterUse(boolean deleteAfterUse) {
            alarm.deleteAfterUse = deleteAfterUse;
            return this;
        }

        public AlarmBuilder ringtone(String ringtone) {
            alarm.ringtone = ringtone;
            return this;
        }

        public AlarmBuilder vibrate(boolean vibrate) {
            alarm.vibrate = vibrate;
            return this;
        }

        public AlarmBuilder algCloseTipsHour(int algCloseTipsHour) {
            alarm.algCloseTipsHour = algCloseTipsHour;
            return this;
        }

        public AlarmBuilder algCloseTipsMinute(int algCloseTipsMinute) {
            alarm.algCloseTipsMinute = algCloseTipsMinute;
            return this;
        }

        public AlarmBuilder isMuslimAlarm(boolean isMuslimAlarm) {
            alarm.isMuslimAlarm = isMuslimAlarm;
            return this;
        }

        public AlarmBuilder algOpenTipsTimeMills(long algOpenTipsTimeMills) {
            alarm.algOpenTipsTimeMills = algOpenTipsTimeMills;
            return this;
        }

        public AlarmBuilder isJumpHoliday(int isJumpHoliday) {
            alarm.isJumpHoliday = isJumpHoliday;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy: building twice gives the same object,
         * and setters called after build still change it.
         */
        public Alarm build() {
            return alarm;
        }
    }
}

package unnamed;

/*
 * Stand-in for the alarm clock app's alarm record, as its listener registry hands it out (see
 * AlarmListenerRegistry): the fields the app's alarm widgets read.
 */
public class AlarmInfo {
    public long id;
    public long alarmId;
    public int hour;
    public int minute;
    /** Bit mask of the repeat days; 0 for a one-shot alarm. */
    public int repeatDays;
    public boolean enabled;
    public boolean isDisabled;
    public boolean closed;
    public boolean deleted;
    public boolean excluded;
    /** 1 when the alarm skips holidays. */
    public int jumpHoliday;
    /** The next ring time in milliseconds, -1 when none. */
    public long triggerTime = -1;
    /** Id of the suggested alarm it stems from, -1 for an alarm the user set. */
    public long algId = -1;
    public int algHour;
    public int algMinute;
    /** When to suggest the alarm, -1 for the alarm's own time. */
    public int algTipsHour = -1;
    public int algTipsMinute = -1;

    @Override
    public String toString() {
        return "AlarmInfo{id=" + id + ", alarmId=" + alarmId + ", " + hour + ":" + minute + ", repeatDays=" + repeatDays
                + ", enabled=" + enabled + ", triggerTime=" + triggerTime + ", algId=" + algId + "}";
    }
}

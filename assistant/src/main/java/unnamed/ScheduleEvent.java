package unnamed;

import java.util.Objects;

/**
 * One calendar event of today as the schedule widget shows it. status 1 marks an event the user
 * already opened from the widget. Events are equal when their ids and times are.
 */
public class ScheduleEvent {
    public long id;
    public String title;
    public long startTime;
    public long endTime;
    /** 1 for an all-day event. */
    public int allDay;
    public int status;

    public ScheduleEvent(long id, String title, long startTime, long endTime, int allDay) {
        this.id = id;
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.allDay = allDay;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ScheduleEvent)) {
            return false;
        }
        ScheduleEvent other = (ScheduleEvent) o;
        return id == other.id && startTime == other.startTime && endTime == other.endTime;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, startTime, endTime);
    }

    @Override
    public String toString() {
        return "ScheduleEvent{" + id + ", " + title + ", " + startTime + "-" + endTime + ", allDay=" + allDay + ", status=" + status + "}";
    }
}

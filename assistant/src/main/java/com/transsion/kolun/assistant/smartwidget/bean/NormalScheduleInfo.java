/*
 * Represents one calendar event and, when built, derives the window in which it is shown from its
 * start and end times and its all-day flag. Equality and hashing use the id, all-day flag, start,
 * end, title, recurrence rule and duration. Description, location and the show window are left
 * out.
 */
package com.transsion.kolun.assistant.smartwidget.bean;

import java.util.Objects;

public class NormalScheduleInfo {
    private int id;
    private String title;
    private int allDay;
    private long startTime;
    private long endTime;
    private String description;

    /**
     * 周期性日程的时长
     */
    public String duration;
    /**
     * Like duration, this is a public field that is also reachable through a getter and setter,
     * and both take part in equality.
     */
    public String rrule;

    /**
     * 日程位置
     */
    private String location;
    /**
     * 日程显示时段的开始和结束
     */
    private long showTime;
    private long disappearTime;

    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long HOUR_MILLISECOND = 60 * 60 * 1000L;

    public NormalScheduleInfo(int id, String title, int allDay, long startTime, long endTime, String
            description, String location, String rrule, String duration) {
        this.id = id;
        this.title = title;
        this.allDay = allDay;
        this.startTime = startTime;
        this.endTime = endTime;
        this.description = description;
        this.location = location;
        this.rrule = rrule;
        this.duration = duration;
        // The window is fixed here from the constructor arguments. setStartTime, setEndTime and
        // setAllDay do not recompute showTime or disappearTime.
        if (allDay == 1) {
            //全天事件
            this.showTime = startTime + HOUR_MILLISECOND;
            this.disappearTime = startTime + 2 * HOUR_MILLISECOND;
        } else {
            //非全天事件
            this.showTime = startTime - HOUR_MILLISECOND;
            this.disappearTime = endTime - HOUR_MILLISECOND;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o != null && getClass() == o.getClass()) {
            NormalScheduleInfo that = (NormalScheduleInfo) o;
            // rrule and duration are compared with Objects.equals, so null matches null.
            return id == that.id &&
                    allDay == that.allDay &&
                    this.startTime == that.startTime &&
                    this.endTime == that.endTime &&
                    title != null && title.equals(that.title) &&
                    Objects.equals(rrule, that.rrule) &&
                    Objects.equals(duration, that.duration);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal objects hash alike.
        return Objects.hash(id, allDay, startTime, endTime, title, rrule, duration);
    }

    public int getAllDay() {
        return allDay;
    }

    public String getDescription() {
        return description;
    }

    public long getDisappearTime() {
        return disappearTime;
    }

    public String getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Returns the numeric id as a string, while setId takes an int.
     */
    public String getId() {
        return String.valueOf(id);
    }

    public String getLocation() {
        return location;
    }

    public String getRrule() {
        return rrule;
    }

    public long getShowTime() {
        return showTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setAllDay(int allDay) {
        this.allDay = allDay;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisappearTime(long disappearTime) {
        this.disappearTime = disappearTime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // The label reads ScheduleInfo rather than the class name. Every field is printed,
        // including the derived show window.
        return "ScheduleInfo{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", allDay=" + allDay +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", description='" + description + '\'' +
                ", location='" + location + '\'' +
                ", showTime=" + showTime +
                ", disappearTime=" + disappearTime +
                ", rrule=" + rrule +
                ", duration=" + duration +
                '}';
    }

}

package com.transsion.kolun.cardtemplate.subscription;

/**
 * Time window for a card. startDate and endDate are long timestamps that read 0 when unset. The
 * month, week and day bounds are kept as strings and are never parsed here. The class does not
 * compare any start with its end, so a window stored with its bounds reversed is kept as given.
 * Each field is independent, and a window can set only some of them.
 */
public class SubInfoTime {
    /**
     * Card effective start date timestamp
     */
    private long startDate;
    /**
     * Card effective end date timestamp
     */
    private long endDate;
    /**
     * Start of the card's validity within the month
     */
    private String startMonthTime;
    /**
     * End of the card's validity within the month
     */
    private String endMonthTime;
    /**
     * Start of the card's validity within the week
     */
    private String startWeekTime;
    /**
     * End of the card's validity within the week
     */
    private String endWeekTime;
    /**
     * Start of the card's validity within the day
     */
    private String startDayTime;
    /**
     * End of the card's validity within the day
     */
    private String endDayTime;

    public long getEndDate() {
        return endDate;
    }

    public String getEndDayTime() {
        return endDayTime;
    }

    public String getEndMonthTime() {
        return endMonthTime;
    }

    public String getEndWeekTime() {
        return endWeekTime;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getStartDayTime() {
        return startDayTime;
    }

    public String getStartMonthTime() {
        return startMonthTime;
    }

    public String getStartWeekTime() {
        return startWeekTime;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setEndDayTime(String endDayTime) {
        this.endDayTime = endDayTime;
    }

    public void setEndMonthTime(String endMonthTime) {
        this.endMonthTime = endMonthTime;
    }

    public void setEndWeekTime(String endWeekTime) {
        this.endWeekTime = endWeekTime;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setStartDayTime(String startDayTime) {
        this.startDayTime = startDayTime;
    }

    public void setStartMonthTime(String startMonthTime) {
        this.startMonthTime = startMonthTime;
    }

    public void setStartWeekTime(String startWeekTime) {
        this.startWeekTime = startWeekTime;
    }

    @Override
    public String toString() {
        return "SubInfoTime{" +
                "startDate=" + startDate +
                ", endDate=" + endDate +
                ", startMonthTime='" + startMonthTime + '\'' +
                ", endMonthTime='" + endMonthTime + '\'' +
                ", startWeekTime='" + startWeekTime + '\'' +
                ", endWeekTime='" + endWeekTime + '\'' +
                ", startDayTime='" + startDayTime + '\'' +
                ", endDayTime='" + endDayTime + '\'' +
                '}';
    }
}

package unnamed;

/**
 * A row of the card_time_reminder table: one day the time reminder card counts to. The
 * fields after country are worked out for display and are not stored.
 */
public class TimeReminderItem implements Comparable<TimeReminderItem> {
    /** column id; 0 lets SQLite assign one */
    private int id;
    /** column title */
    private String title;
    /** column originalDate */
    private String originalDate;
    /** column rule */
    private String rule;
    /** column country */
    private String country;
    /** days from today to the next occurrence */
    private int distanceDays;
    /** the date of the next occurrence */
    private String showDate;
    /** the date as the edit screen shows it */
    private String displayDate;
    private String extra;

    public TimeReminderItem() {
    }

    public TimeReminderItem(String title, String originalDate, String displayDate, String rule, String country) {
        this.title = title;
        this.originalDate = originalDate;
        this.displayDate = displayDate;
        this.rule = rule;
        this.country = country;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOriginalDate() {
        return originalDate;
    }

    public void setOriginalDate(String originalDate) {
        this.originalDate = originalDate;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getDistanceDays() {
        return distanceDays;
    }

    public void setDistanceDays(int distanceDays) {
        this.distanceDays = distanceDays;
    }

    public String getShowDate() {
        return showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** The date of the day, kept in originalDate. */
    public String getDate() {
        return originalDate;
    }

    public void setDate(String date) {
        this.originalDate = date;
    }

    /** How the day repeats, kept in rule. */
    public String getRepeatRule() {
        return rule;
    }

    public void setRepeatRule(String repeatRule) {
        this.rule = repeatRule;
    }


    /**
     * The card's order: nearest day first (by distanceDays), then by id, so two reminders are one
     * entry only when their ids match.
     */
    @Override
    public int compareTo(TimeReminderItem other) {
        int byDistance = Integer.compare(distanceDays, other.distanceDays);
        return byDistance != 0 ? byDistance : Integer.compare(id, other.id);
    }
}

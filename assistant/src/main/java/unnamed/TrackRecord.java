package unnamed;

/**
 * The latest scan of one parcel as the courier gateway reports it: the bill code, the action code
 * (the bill status, e.g. "5" signed), the scan text and its time "yyyy-MM-dd HH:mm:ss".
 */
public class TrackRecord {
    private String mailNo;
    private String action;
    private String message;
    private String time;

    public TrackRecord(String mailNo, String action, String message, String time) {
        this.mailNo = mailNo;
        this.action = action;
        this.message = message;
        this.time = time;
    }

    public String getMailNo() {
        return mailNo;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBillStatus() {
        return action;
    }

    public String getTrackMessage() {
        return message;
    }

    public String getTrackTime() {
        return time;
    }

    @Override
    public String toString() {
        return "TrackRecord{mailNo=" + mailNo + ", action=" + action + ", message=" + message + ", time=" + time + "}";
    }
}

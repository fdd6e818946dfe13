/*
 * A value object for one tracking update. Equality and hashing use only the bill code, bill status
 * and track time, so two updates that differ only in message or sent flag count as the same entry
 * in sets and maps.
 */
package unnamed;

/**
 * 物流信息
 */
public class TrackingInfo {
    public String billStatus;
    /**
     * 快递单号
     */
    public String billCode;
    /**
     * 物流跟踪消息
     */
    public String trackMessage;
    /**
     * 物流跟踪消息发送时间
     */
    public String trackTime;
    /**
     * 是否已经发送提示通知
     */
    public boolean notificationSent;

    /**
     * The first two parameters are code then status, while the fields are declared status first;
     * callers must follow the parameter order.
     */
    public TrackingInfo(String billCode, String billStatus, String trackMessage, String trackTime, boolean notificationSent) {
        this.billStatus = billStatus;
        this.billCode = billCode;
        this.trackMessage = trackMessage;
        this.trackTime = trackTime;
        this.notificationSent = notificationSent;
    }

    /**
     * Ignores trackMessage and notificationSent, so marking an update as sent does not change its
     * identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TrackingInfo) {
            TrackingInfo logisticsInfo = (TrackingInfo) obj;
            if (this.billCode.equals(logisticsInfo.billCode)
                    && this.billStatus.equals(logisticsInfo.billStatus)
                    && this.trackTime.equals(logisticsInfo.trackTime)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, which keeps hashing consistent with
        // equality.
        return java.util.Objects.hash(billCode, billStatus, trackTime);
    }

    /**
     * Leaves all strings null and the sent flag false until the setters are called.
     */
    public TrackingInfo() {
    }

    public String getBillStatus() {
        return billStatus;
    }

    public String getBillCode() {
        return billCode;
    }

    public String getTrackMessage() {
        return trackMessage;
    }

    public String getTrackTime() {
        return trackTime;
    }

    public boolean isNotificationSent() {
        return notificationSent;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public void setNotificationSent(boolean notificationSent) {
        this.notificationSent = notificationSent;
    }

    public void setTrackMessage(String trackMessage) {
        this.trackMessage = trackMessage;
    }

    public void setTrackTime(String trackTime) {
        this.trackTime = trackTime;
    }

    /**
     * Labels use the m-prefixed names and the label for the sent flag is spelled differently from
     * the field, so log searches must use these labels.
     */
    @Override
    public String toString() {
        return "logisticsInfo mBillCode: " + this.billCode + " mBillStatus: " + this.billStatus +
                " mTrackMessage: " + this.trackMessage + " mTrackTime: " + this.trackTime +
                " mIsNotificationSend: " + this.notificationSent;
    }

}

package unnamed;

/**
 * A row of the loans table: one loan repayment reminder.
 */
public class LoanInfo {
    /** column id, the key */
    private int id;
    /** column repayment_date */
    private long repaymentDate;
    /** column repayment_amount */
    private String repaymentAmount;
    /** column lender */
    private String lender;
    /** column tail_number */
    private String tailNumber;
    /** column repayment_status */
    private String repaymentStatus;
    /** column cleared_time */
    private long clearedTime;
    /** column status_interval */
    private int statusInterval;
    private boolean repeat;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getRepaymentDate() {
        return repaymentDate;
    }

    public void setRepaymentDate(long repaymentDate) {
        this.repaymentDate = repaymentDate;
    }

    public String getRepaymentAmount() {
        return repaymentAmount;
    }

    public void setRepaymentAmount(String repaymentAmount) {
        this.repaymentAmount = repaymentAmount;
    }

    public String getLender() {
        return lender;
    }

    public void setLender(String lender) {
        this.lender = lender;
    }

    public String getTailNumber() {
        return tailNumber;
    }

    public void setTailNumber(String tailNumber) {
        this.tailNumber = tailNumber;
    }

    public String getRepaymentStatus() {
        return repaymentStatus;
    }

    public void setRepaymentStatus(String repaymentStatus) {
        this.repaymentStatus = repaymentStatus;
    }

    public long getClearedTime() {
        return clearedTime;
    }

    public void setClearedTime(long clearedTime) {
        this.clearedTime = clearedTime;
    }

    public int getStatusInterval() {
        return statusInterval;
    }

    public void setStatusInterval(int statusInterval) {
        this.statusInterval = statusInterval;
    }

    /** The repayment amount, under the name the loan card reads it by. */
    public String getAmount() {
        return repaymentAmount;
    }

    /** When the loan ends (for a repeating loan, its last repayment), kept in cleared_time. */
    public long getEndTime() {
        return clearedTime;
    }

    /** Whether the loan repays in instalments; set by whoever builds the loan, not stored. */
    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /** The repayment status ("T" once cleared), under the name the loan card uses. */
    public String getClearStatus() {
        return repaymentStatus;
    }

    public void setClearStatus(String clearStatus) {
        this.repaymentStatus = clearStatus;
    }

    /** The status interval, under the name the loan card writes it by. */
    public void setIntervalStatus(int intervalStatus) {
        this.statusInterval = intervalStatus;
    }
}

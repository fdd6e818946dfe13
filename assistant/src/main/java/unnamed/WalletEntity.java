package unnamed;

/**
 * A row of the card_wallet table: the state of one wallet card.
 */
public class WalletEntity {
    /** column id, the key */
    private int id;
    /** column create_time */
    private long createTime;
    /** column elapsed_real_create_time */
    private long elapsedRealCreateTime;
    /** column recharge_time */
    private long rechargeTime;
    /** column recharge_click_time */
    private long rechargeClickTime;
    /** column card_current_priority */
    private int cardCurrentPriority;
    /** column card_display_period */
    private int cardDisplayPeriod;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getElapsedRealCreateTime() {
        return elapsedRealCreateTime;
    }

    public void setElapsedRealCreateTime(long elapsedRealCreateTime) {
        this.elapsedRealCreateTime = elapsedRealCreateTime;
    }

    public long getRechargeTime() {
        return rechargeTime;
    }

    public void setRechargeTime(long rechargeTime) {
        this.rechargeTime = rechargeTime;
    }

    public long getRechargeClickTime() {
        return rechargeClickTime;
    }

    public void setRechargeClickTime(long rechargeClickTime) {
        this.rechargeClickTime = rechargeClickTime;
    }

    public int getCardCurrentPriority() {
        return cardCurrentPriority;
    }

    public void setCardCurrentPriority(int cardCurrentPriority) {
        this.cardCurrentPriority = cardCurrentPriority;
    }

    public int getCardDisplayPeriod() {
        return cardDisplayPeriod;
    }

    public void setCardDisplayPeriod(int cardDisplayPeriod) {
        this.cardDisplayPeriod = cardDisplayPeriod;
    }

    /** The card id is the row id. */
    public int getCardId() {
        return id;
    }

    public void setCardId(int cardId) {
        this.id = cardId;
    }

    /** How many hours the card stays shown, kept in card_display_period. */
    public int getDisplayHours() {
        return cardDisplayPeriod;
    }

    public void setDisplayHours(int displayHours) {
        this.cardDisplayPeriod = displayHours;
    }

    /** The launcher priority of the card, kept in card_current_priority. */
    public void setPriority(int priority) {
        this.cardCurrentPriority = priority;
    }

    /** When the user last dismissed the recharge card, kept in recharge_click_time. */
    public long getDismissTime() {
        return rechargeClickTime;
    }

    public void setDismissTime(long dismissTime) {
        this.rechargeClickTime = dismissTime;
    }
}

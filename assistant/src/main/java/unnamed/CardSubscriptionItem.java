package unnamed;

/**
 * A row of the subscription table: whether the user subscribed one card, in one language.
 */
public class CardSubscriptionItem {
    /** column id; 0 lets SQLite assign one */
    private long id;
    /** column card_id */
    private long cardId;
    /** column data: the card detail as JSON */
    private String detail;
    /** column isSubscribe */
    private boolean subscribed;
    /** column language */
    private String language;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}

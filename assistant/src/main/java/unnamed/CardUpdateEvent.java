package unnamed;

/**
 * A row of the local_card table: the latest content an app pushed for one of its local cards.
 */
public class CardUpdateEvent {
    /** column id; 0 lets SQLite assign one */
    private long id;
    /** column package_name */
    private String packageName;
    /** column card_id */
    private long cardId;
    /** column pack_id */
    private int packId;
    /** column content_id */
    private int contentId;
    /** column update_period */
    private long updateInterval;
    /** column next_update_time */
    private long nextUpdateTime;
    /** column language_tag */
    private String language;
    /** column content_uri */
    private String contentUri;
    /** column card_data */
    private String cardData;
    /** column card_layout */
    private String cardLayout;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public int getPackId() {
        return packId;
    }

    public void setPackId(int packId) {
        this.packId = packId;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public long getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(long updateInterval) {
        this.updateInterval = updateInterval;
    }

    public long getNextUpdateTime() {
        return nextUpdateTime;
    }

    public void setNextUpdateTime(long nextUpdateTime) {
        this.nextUpdateTime = nextUpdateTime;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getContentUri() {
        return contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    public String getCardData() {
        return cardData;
    }

    public void setCardData(String cardData) {
        this.cardData = cardData;
    }

    public String getCardLayout() {
        return cardLayout;
    }

    public void setCardLayout(String cardLayout) {
        this.cardLayout = cardLayout;
    }

    /** The card data, under the name the storage log reads it by. */
    public String getData() {
        return cardData;
    }

    /** The card layout, under the name the storage log reads it by. */
    public String getLayout() {
        return cardLayout;
    }

    /**
     * True when other carries the same content for the card, so storing it would change nothing.
     */
    public boolean isSameContent(CardUpdateEvent other) {
        return other != null
                && cardId == other.cardId
                && packId == other.packId
                && contentId == other.contentId
                && updateInterval == other.updateInterval
                && nextUpdateTime == other.nextUpdateTime
                && java.util.Objects.equals(packageName, other.packageName)
                && java.util.Objects.equals(language, other.language)
                && java.util.Objects.equals(contentUri, other.contentUri)
                && java.util.Objects.equals(cardData, other.cardData)
                && java.util.Objects.equals(cardLayout, other.cardLayout);
    }

    public boolean isSameCardContent(CardUpdateEvent other) {
        return isSameContent(other);
    }

    /**
     * Takes over every column of from except the row id, so this row keeps its place in the table.
     */
    public void updateContentFrom(CardUpdateEvent from) {
        packageName = from.packageName;
        cardId = from.cardId;
        packId = from.packId;
        contentId = from.contentId;
        updateInterval = from.updateInterval;
        nextUpdateTime = from.nextUpdateTime;
        language = from.language;
        contentUri = from.contentUri;
        cardData = from.cardData;
        cardLayout = from.cardLayout;
    }

    public void mergeContentFrom(CardUpdateEvent from) {
        updateContentFrom(from);
    }

}

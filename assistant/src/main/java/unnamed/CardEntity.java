package unnamed;

/**
 * A row of the card_template table: one card template in one language.
 */
public class CardEntity {
    /** column id; 0 lets SQLite assign one */
    private int id;
    /** column support_business */
    private String supportBusiness;
    /** column data_source */
    private String dataSource;
    /** column data */
    private String data;
    /** column layout */
    private String layout;
    /** column card_id */
    private long cardId;
    /** column pack_id */
    private int packId;
    /** column content_id */
    private int contentId;
    /** column language_tag */
    private String languageTag;
    /** column template_source_apk */
    private String templateSourceApk;
    /** column update_time */
    private long updateTime;
    /** column create_time */
    private long createTime;
    /** column card_priority */
    private String cardPriority;
    /** column ignore_time */
    private long ignoreTime;
    /** column is_local */
    private boolean local;
    /** column is_smart_card */
    private boolean smartCard;
    /** column card_show_value */
    private String cardShowValue;
    /** column card_hide_value */
    private String cardHideValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSupportBusiness() {
        return supportBusiness;
    }

    public void setSupportBusiness(String supportBusiness) {
        this.supportBusiness = supportBusiness;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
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

    public String getLanguageTag() {
        return languageTag;
    }

    public void setLanguageTag(String languageTag) {
        this.languageTag = languageTag;
    }

    public String getTemplateSourceApk() {
        return templateSourceApk;
    }

    public void setTemplateSourceApk(String templateSourceApk) {
        this.templateSourceApk = templateSourceApk;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCardPriority() {
        return cardPriority;
    }

    public void setCardPriority(String cardPriority) {
        this.cardPriority = cardPriority;
    }

    public long getIgnoreTime() {
        return ignoreTime;
    }

    public void setIgnoreTime(long ignoreTime) {
        this.ignoreTime = ignoreTime;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isSmartCard() {
        return smartCard;
    }

    public void setSmartCard(boolean smartCard) {
        this.smartCard = smartCard;
    }

    public String getCardShowValue() {
        return cardShowValue;
    }

    public void setCardShowValue(String cardShowValue) {
        this.cardShowValue = cardShowValue;
    }

    public String getCardHideValue() {
        return cardHideValue;
    }

    public void setCardHideValue(String cardHideValue) {
        this.cardHideValue = cardHideValue;
    }

    /**
     * The language of the template, kept in language_tag.
     */
    public String getLanguage() {
        return languageTag;
    }

    /**
     * True when other carries the same template content, so storing it again would change nothing.
     */
    public boolean hasSameContent(CardEntity other) {
        return other != null
                && cardId == other.cardId
                && packId == other.packId
                && contentId == other.contentId
                && updateTime == other.updateTime
                && ignoreTime == other.ignoreTime
                && local == other.local
                && smartCard == other.smartCard
                && java.util.Objects.equals(supportBusiness, other.supportBusiness)
                && java.util.Objects.equals(dataSource, other.dataSource)
                && java.util.Objects.equals(data, other.data)
                && java.util.Objects.equals(layout, other.layout)
                && java.util.Objects.equals(languageTag, other.languageTag)
                && java.util.Objects.equals(templateSourceApk, other.templateSourceApk)
                && java.util.Objects.equals(cardPriority, other.cardPriority)
                && java.util.Objects.equals(cardShowValue, other.cardShowValue)
                && java.util.Objects.equals(cardHideValue, other.cardHideValue);
    }

    /**
     * Takes over every column of from except the row id, so this row keeps its place in the table.
     */
    public void copyFrom(CardEntity from) {
        supportBusiness = from.supportBusiness;
        dataSource = from.dataSource;
        data = from.data;
        layout = from.layout;
        cardId = from.cardId;
        packId = from.packId;
        contentId = from.contentId;
        languageTag = from.languageTag;
        templateSourceApk = from.templateSourceApk;
        updateTime = from.updateTime;
        createTime = from.createTime;
        cardPriority = from.cardPriority;
        ignoreTime = from.ignoreTime;
        local = from.local;
        smartCard = from.smartCard;
        cardShowValue = from.cardShowValue;
        cardHideValue = from.cardHideValue;
    }

    /** The template data, under the name the template cards use. */
    public String getCardData() {
        return data;
    }

    public void setCardData(String cardData) {
        this.data = cardData;
    }

    /** The template layout, under the name the template cards use. */
    public String getCardLayout() {
        return layout;
    }

    public void setCardLayout(String cardLayout) {
        this.layout = cardLayout;
    }

    /** The card priority, kept in card_priority. */
    public String getPriority() {
        return cardPriority;
    }

    public void setPriority(String priority) {
        this.cardPriority = priority;
    }

    /** The show control value, kept in card_show_value. */
    public String getControlShow() {
        return cardShowValue;
    }

    /** The hide control value, kept in card_hide_value. */
    public String getControlHide() {
        return cardHideValue;
    }

    /** Whether the card comes from a local app, kept in is_local. */
    public boolean isLocalCard() {
        return local;
    }

    /** Whether the user ignored the card earlier today (ignore_time falls on the current day). */
    public boolean isIgnoredToday() {
        return ignoreTime > 0 && CalendarUtils.isSameDay(ignoreTime, System.currentTimeMillis());
    }
}

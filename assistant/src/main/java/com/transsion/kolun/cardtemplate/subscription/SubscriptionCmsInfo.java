/*
 * Holds the metadata of one subscribable card: its identity, display texts and preview images,
 * protocol and visibility flags, sub-card apk details, and trigger rules. Trigger rules come in
 * two shapes. One is a single eventType with one SubscriptionEvent in eventData. The other is a
 * SmartTriggerEvents list in which each SubscriptionEventData carries its own type and event. The
 * class only stores values: nothing here reconciles the two shapes, validates fields or fills in
 * defaults. Unset numbers therefore read as 0, booleans as false and references as null.
 */
package com.transsion.kolun.cardtemplate.subscription;

import com.transsion.kolun.cardtemplate.bean.base.CardDeepLink;

public class SubscriptionCmsInfo {
    /**
     * Named values for privacyType, 1 and 2. The field itself is a plain int, which setPrivacyType
     * stores without comparing it to either constant.
     */
    public static final int PROTOCOL_TYPE_NO_CONSTRAINT = 1;
    public static final int PROTOCOL_TYPE_CONSTRAINT = 2;
    /**
     * Parent card id
     */
    private long parentCardId;
    /**
     * Card id
     */
    private long cardId;
    /**
     * Card title
     */
    private String serviceTitle;
    /**
     * Icon path
     */
    private String titleIcon;
    /**
     * App details
     */
    private String appDetail;
    /**
     * Service Previews
     */
    private String servicePreview;
    /**
     * Dark mode service preview
     */
    private String darkServicePreview;
    /**
     * Subscribe to Card Profile
     */
    private String introduction;
    /**
     * Developer
     */
    private String developer;
    /**
     * Read and agree the protocol
     */
    private String privacy;
    /**
     * Effective country
     */
    private String country;
    /**
     * Added time
     */
    private String addedTime;
    /**
     * Subcard type
     */
    private int type;
    /**
     * Apk/H5 version number
     */
    private String version;
    /**
     * Whether the card is invisible
     */
    private boolean invisible;
    /**
     * Automatic subscription
     */
    private int autoSub;
    /**
     * Protocol agreement type
     */
    private int privacyType;
    /**
     * Card linking tips and jump addresses
     */
    private CardDeepLink deeplink;
    /**
     * Card classification
     */
    private int category;
    /**
     * Language
     */
    private String language;
    /**
     * Whether Smart Push Card
     */
    private boolean smartCardInfo;
    /**
     * Subcard apk whether verified
     */
    private boolean apkVerifyFlag;
    /**
     * Subcard apk package name
     */
    private String apkPackageName;
    /**
     * Subcard apk version
     */
    private String apkVersion;
    /**
     * Subscription kind
     */
    private int eventType;
    /**
     * Limit scene
     */
    private SubscriptionEvent eventData;
    /**
     * CMS Priority Mark
     */
    private int priority;
    /**
     * Story Structures
     */
    private SmartTriggerEvents smartTriggerEvents;

    /**
     * Kept as a string rather than a timestamp, so any parsing or ordering by added time is left
     * to the caller.
     */
    public String getAddedTime() {
        return addedTime;
    }

    public String getApkPackageName() {
        return apkPackageName;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public String getAppDetail() {
        return appDetail;
    }

    public int getAutoSub() {
        return autoSub;
    }

    /**
     * Together with parentCardId, this forms the numeric card identity. SubscriptionEventData
     * builds its CloudCardId from a long card id plus an environment value, and this class does
     * not hold that environment value.
     */
    public long getCardId() {
        return cardId;
    }

    public int getCategory() {
        return category;
    }

    public String getCountry() {
        return country;
    }

    /**
     * The dark-mode counterpart of getServicePreview. Both are independent strings, and neither
     * falls back to the other here.
     */
    public String getDarkServicePreview() {
        return darkServicePreview;
    }

    public CardDeepLink getDeeplink() {
        return deeplink;
    }

    public String getDeveloper() {
        return developer;
    }

    /**
     * Used with getEventType as the single-trigger form. For multi-scenario rules see
     * getSmartTriggerEvents, whose entries each carry their own type and event pair.
     */
    public SubscriptionEvent getEventData() {
        return eventData;
    }

    public int getEventType() {
        return eventType;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getLanguage() {
        return language;
    }

    public long getParentCardId() {
        return parentCardId;
    }

    /**
     * Returned as stored; nothing in this class orders or compares cards by it.
     */
    public int getPriority() {
        return priority;
    }

    public String getPrivacy() {
        return privacy;
    }

    public int getPrivacyType() {
        return privacyType;
    }

    public String getServicePreview() {
        return servicePreview;
    }

    public String getServiceTitle() {
        return serviceTitle;
    }

    /**
     * Null until set. When present, its conditionalRelation string states how its listed scenarios
     * relate to each other.
     */
    public SmartTriggerEvents getSmartTriggerEvents() {
        return smartTriggerEvents;
    }

    public String getTitleIcon() {
        return titleIcon;
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Reports only the stored flag; no check of apkPackageName or apkVersion is made here.
     */
    public boolean isApkVerifyFlag() {
        return apkVerifyFlag;
    }

    /**
     * Like the other boolean accessors, this returns false until the matching setter sets it to
     * true.
     */
    public boolean isInvisible() {
        return invisible;
    }

    public boolean isSmartCardInfo() {
        return smartCardInfo;
    }

    public void setAddedTime(String addedTime) {
        this.addedTime = addedTime;
    }

    public void setApkPackageName(String apkPackageName) {
        this.apkPackageName = apkPackageName;
    }

    public void setApkVerifyFlag(boolean apkVerifyFlag) {
        this.apkVerifyFlag = apkVerifyFlag;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public void setAppDetail(String appDetail) {
        this.appDetail = appDetail;
    }

    public void setAutoSub(int autoSub) {
        this.autoSub = autoSub;
    }

    /**
     * Any long is stored; nothing here checks that it is positive or that it differs from
     * parentCardId.
     */
    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDarkServicePreview(String darkServicePreview) {
        this.darkServicePreview = darkServicePreview;
    }

    /**
     * Stores the CardDeepLink reference as given, so later changes to that object are seen through
     * getDeeplink.
     */
    public void setDeeplink(CardDeepLink deeplink) {
        this.deeplink = deeplink;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    /**
     * Does not touch eventType, so callers must keep the type and event pair consistent
     * themselves.
     */
    public void setEventData(SubscriptionEvent eventData) {
        this.eventData = eventData;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setParentCardId(long parentCardId) {
        this.parentCardId = parentCardId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public void setPrivacyType(int privacyType) {
        this.privacyType = privacyType;
    }

    public void setServicePreview(String servicePreview) {
        this.servicePreview = servicePreview;
    }

    public void setServiceTitle(String serviceTitle) {
        this.serviceTitle = serviceTitle;
    }

    public void setSmartCardInfo(boolean smartCardInfo) {
        this.smartCardInfo = smartCardInfo;
    }

    public void setSmartTriggerEvents(SmartTriggerEvents smartTriggerEvents) {
        this.smartTriggerEvents = smartTriggerEvents;
    }

    public void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints every field. Nested objects such as deeplink, eventData and smartTriggerEvents
        // add their own toString output, so a single call can produce a long, multi-level string.
        return "SubscriptionCmsInfo{" +
                "parentCardId=" + parentCardId +
                ", cardId=" + cardId +
                ", serviceTitle='" + serviceTitle + '\'' +
                ", titleIcon='" + titleIcon + '\'' +
                ", appDetail='" + appDetail + '\'' +
                ", servicePreview='" + servicePreview + '\'' +
                ", darkServicePreview='" + darkServicePreview + '\'' +
                ", introduction='" + introduction + '\'' +
                ", developer='" + developer + '\'' +
                ", privacy='" + privacy + '\'' +
                ", country='" + country + '\'' +
                ", addedTime='" + addedTime + '\'' +
                ", type=" + type +
                ", version='" + version + '\'' +
                ", invisible=" + invisible +
                ", autoSub=" + autoSub +
                ", privacyType=" + privacyType +
                ", deeplink=" + deeplink +
                ", category=" + category +
                ", language='" + language + '\'' +
                ", smartCardInfo=" + smartCardInfo +
                ", apkVerifyFlag=" + apkVerifyFlag +
                ", apkPackageName='" + apkPackageName + '\'' +
                ", apkVersion='" + apkVersion + '\'' +
                ", eventType=" + eventType +
                ", eventData=" + eventData +
                ", priority=" + priority +
                ", smartTriggerEvents=" + smartTriggerEvents +
                '}';
    }
}

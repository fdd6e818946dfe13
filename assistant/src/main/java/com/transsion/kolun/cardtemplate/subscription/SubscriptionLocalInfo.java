/*
 * Describes one subscription as seen on the device: a SubscriptionCmsInfo detail record plus an
 * action, a package name, and subscribed and template flags. isAutoSubscribe and isTypeLocal read
 * values from the detail record and compare them with the constants declared here, so both need
 * detailInfo to be set first. replaceData refreshes an entry in place from another one but keeps
 * its own subscribed flag.
 */
package com.transsion.kolun.cardtemplate.subscription;

public class SubscriptionLocalInfo {

    public final static int TYPE_LOCAL = 1;
    /**
     * Compared with detailInfo.getAutoSub() in isAutoSubscribe, in the same way that TYPE_LOCAL is
     * compared with detailInfo.getType() in isTypeLocal.
     */
    public final static int AUTO_SUBSCRIBE = 1;

    public final static int SMART_SCENE_CATEGORY_OTHERS = 1501;
    public final static int SMART_SCENE_CATEGORY_ALL_MAIN = 1500;
    public final static int SMART_SCENE_CATEGORY_LIFE = 1502;
    public final static int SMART_SCENE_CATEGORY_TRANS = 1503;
    public final static int SMART_SCENE_CATEGORY_ENTERTAINMENT = 1504;
    public final static int SMART_SCENE_CATEGORY_TOOL = 1505;
    public final static int SMART_SCENE_CATEGORY_FINANCE = 1506;
    public final static int SMART_SCENE_CATEGORY_SOCIAL = 1507;
    public final static int SMART_SCENE_CATEGORY_HEALTH = 1508;
    public final static int SMART_SCENE_CATEGORY_EDUCATION = 1509;
    public final static int SMART_SCENE_CATEGORY_BUSINESS = 1510;

    public final static int BITMAP_TYPE_ICON = 1;
    public final static int BITMAP_TYPE_PREVIEW = 2;

    public final static int BITMAP_TYPE_ICON_DAY = 3;
    public final static int BITMAP_TYPE_PREVIEW_DAY = 4;
    public final static int BITMAP_TYPE_ICON_NIGHT = 5;
    public final static int BITMAP_TYPE_PREVIEW_NIGHT = 6;

    private SubscriptionCmsInfo detailInfo;

    private String action;
    private String packageName;
    private boolean isSubscribed;
    private boolean isTemplateInfo;

    public SubscriptionLocalInfo() {
    }

    /**
     * Copies the detail record, package, action and template flag from rhs. isSubscribed stays as
     * it was on this object, so a refresh does not undo a subscribe state set earlier. A null rhs
     * leaves everything unchanged.
     */
    public void replaceData(SubscriptionLocalInfo rhs) {
        if (rhs == null) {
            return;
        }
        detailInfo = rhs.detailInfo;
        packageName = rhs.packageName;
        action = rhs.action;
        isTemplateInfo = rhs.isTemplateInfo;
    }

    public SubscriptionLocalInfo(SubscriptionCmsInfo detailInfo) {
        this.detailInfo = detailInfo;
    }

    public SubscriptionLocalInfo(SubscriptionCmsInfo detailInfo, boolean isTemplateInfo) {
        this.detailInfo = detailInfo;
        this.isTemplateInfo = isTemplateInfo;
    }

    /**
     * Leaves detailInfo null, so isAutoSubscribe and isTypeLocal throw NullPointerException until
     * setDetailInfo supplies a record.
     */
    public SubscriptionLocalInfo(String action, String packageName) {
        this.action = action;
        this.packageName = packageName;
    }

    public String getAction() {
        return action;
    }

    public SubscriptionCmsInfo getDetailInfo() {
        return detailInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isAutoSubscribe() {
        // True only when the record's auto-sub value equals 1; any other value, 0 included, reads
        // as not automatic.
        return detailInfo.getAutoSub() == AUTO_SUBSCRIBE;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public boolean isTemplateInfo() {
        return isTemplateInfo;
    }

    public boolean isTypeLocal() {
        return detailInfo.getType() == TYPE_LOCAL;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDetailInfo(SubscriptionCmsInfo detailInfo) {
        this.detailInfo = detailInfo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

    public void setTemplateInfo(boolean templateInfo) {
        isTemplateInfo = templateInfo;
    }

    @Override
    public String toString() {
        return "SubscriptionLocalInfo{" +
                "detailInfo=" + detailInfo +
                ", action='" + action + '\'' +
                ", packageName='" + packageName + '\'' +
                ", isSubscribed=" + isSubscribed +
                '}';
    }
}

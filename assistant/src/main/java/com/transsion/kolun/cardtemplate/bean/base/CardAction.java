/*
 * Plain data holder for what happens when a card is tapped: an action type plus an optional web
 * URL, deep link, quick manipulation and tracking info. Fields are filled through one of the
 * constructors or the setters and read back through the getters. Nothing here ties actionType to
 * which target field is filled, so a caller may set several targets or none. toString prints all
 * five fields and hands each nested object to its own toString.
 */
package com.transsion.kolun.cardtemplate.bean.base;

/**
 * 卡片动作，用于定义卡片的跳转行为
 * <p>
 * 定义卡片被点击后，以何种形式跳到第三方应用。目前支持三种动作：
 * 跳到特定页面（根据webUrl）、作者自定义跳转的首选 DeepLink、部分快捷动作
 */
public class CardAction {
    /**
     * 卡片跳转动作的类型
     *
     * @see {@link CardTemplateId.ActionType}
     */
    @CardTemplateId.ActionType
    private int actionType;

    /**
     * Web 跳转链接
     */
    private String webUrl;

    /**
     * 自定义跳转链接
     */
    private CardDeepLink deeplink;

    /**
     * 部分快捷动作，主要用于打开手机功能、播放音乐类型的操作
     */
    private CardManipulation manipulation;

    /**
     * 点击追踪信息
     */
    private CardTrackingInfo trackingInfo;

    /**
     * Leaves actionType at 0 and every reference field null, so callers fill the fields through
     * the setters.
     */
    public CardAction() {
    }

    /**
     * Stores each argument as given, with no null checks and no range check on actionType.
     */
    public CardAction(int actionType, String webUrl, CardDeepLink deeplink, CardManipulation manipulation, CardTrackingInfo trackingInfo) {
        this.actionType = actionType;
        this.webUrl = webUrl;
        this.deeplink = deeplink;
        this.manipulation = manipulation;
        this.trackingInfo = trackingInfo;
    }

    /**
     * With this form actionType stays 0 and manipulation and trackingInfo stay null, so set the
     * type separately if 0 is not the one intended.
     */
    public CardAction(String webUrl, CardDeepLink deeplink) {
        this.webUrl = webUrl;
        this.deeplink = deeplink;
    }

    /**
     * Only trackingInfo is set here; actionType is 0 and all three link targets are null.
     */
    public CardAction(CardTrackingInfo trackingInfo) {
        this.trackingInfo = trackingInfo;
    }

    public int getActionType() {
        return actionType;
    }

    public CardDeepLink getDeeplink() {
        return deeplink;
    }

    public CardManipulation getManipulation() {
        return manipulation;
    }

    public CardTrackingInfo getTrackingInfo() {
        return trackingInfo;
    }

    public String getWebUrl() {
        return webUrl;
    }

    /**
     * The parameter is a plain int without the ActionType annotation, so any value is accepted and
     * stored.
     */
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setDeeplink(CardDeepLink deeplink) {
        this.deeplink = deeplink;
    }

    public void setManipulation(CardManipulation manipulation) {
        this.manipulation = manipulation;
    }

    public void setTrackingInfo(CardTrackingInfo trackingInfo) {
        this.trackingInfo = trackingInfo;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public String toString() {
        // webUrl is wrapped in single quotes, nested objects print through their own toString, and
        // a null field prints as null.
        return "CardAction{" +
                "actionType=" + actionType +
                ", webUrl='" + webUrl + '\'' +
                ", deeplink=" + deeplink +
                ", manipulation=" + manipulation +
                ", trackingInfo=" + trackingInfo +
                '}';
    }
}

/*
 * Base data for one wallet sub-card. It holds display resources, priority, visibility and the
 * tokens used to route callbacks. Fixed card ids for known reminder types are built here as a
 * chain of constants; other ids can be drawn from a process-wide counter. Subclasses add
 * type-specific content.
 */
package com.transsion.kolun.assistant.card.wallet.viewdata;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 文件描述：钱包卡片基类
 */
public class WalletBean {

    /**
     * Shared by every instance in the process and starting at 1; autoCardId draws from it.
     */
    private static final AtomicInteger CARDID_FACTORY = new AtomicInteger(1);
    private static final int BASE_ID = 2;
    private static final int ID_SPACE = 1;

    /**
     * Each constant adds ID_SPACE to the previous one, giving LIFE_EXPENSES = 3 up to
     * WATER_RECHARGE_REMINDER = 10; inserting a constant shifts all those after it.
     */
    public static final int LIFE_EXPENSES = ID_SPACE + BASE_ID;
    public static final int PHONE_BILL_RECHARGE = LIFE_EXPENSES + ID_SPACE;  // 4
    public static final int PHONE_BILL_REMINDER = PHONE_BILL_RECHARGE + ID_SPACE;  // 5
    public static final int DATA_RECHARGE_RECHARGE = PHONE_BILL_REMINDER + ID_SPACE;  // 6
    public static final int DATA_RECHARGE_REMINDER = DATA_RECHARGE_RECHARGE + ID_SPACE;  // 7
    public static final int ELECTRICITY_RECHARGE_REMINDER = DATA_RECHARGE_REMINDER + ID_SPACE;  // 8
    public static final int TV_RECHARGE_REMINDER = ELECTRICITY_RECHARGE_REMINDER + ID_SPACE;  // 9
    public static final int WATER_RECHARGE_REMINDER = TV_RECHARGE_REMINDER + ID_SPACE;



    /**
     * Atomic so visibility can be read and written from different threads; it defaults to true, so
     * a new bean is shown unless it is set false.
     */
    private final AtomicBoolean isNeedShow = new AtomicBoolean(true); // 是否需要显示
    private boolean ignoreState = false;// 跳过卡片状态
    private int cardId; // 子卡片唯一标识
    private int templateId; // 模版标识
    /**
     * New beans start at priority 2 until a caller sets one.
     */
    private int priority = 2; // 卡片优先级
    private String callBackToken;// 回调token，用于WalletEventCenter接口使用
    private int launcherConfig = 8792; //卡片风格

    private int title; // 子卡片标题
    private int icon; // 子卡片icon
    private String bridgeToken; //桥接token
    private int brand;//卡片品牌

    public WalletBean() {
    }

    public WalletBean(String bridgeToken) {
        this.bridgeToken = bridgeToken;
    }

    /**
     * getAndAdd returns the value before the increment, so the first call gives 1 and the next
     * gives 2. Concurrent calls still get distinct ids.
     */
    public void autoCardId() {
        cardId = CARDID_FACTORY.getAndAdd(ID_SPACE);
    }

    public int getBrand() {
        return brand;
    }

    public String getBridgeToken() {
        return bridgeToken;
    }

    public String getCallBackToken() {
        return callBackToken;
    }

    public int getCardId() {
        return cardId;
    }

    public int getIcon() {
        return icon;
    }

    public int getLauncherConfig() {
        return launcherConfig;
    }

    public int getPriority() {
        return priority;
    }

    public int getTemplateId() {
        return templateId;
    }

    public int getTitle() {
        return title;
    }

    public boolean isIgnoreState() {
        return ignoreState;
    }

    public boolean isNeedShow() {
        return isNeedShow.get();
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public void setBridgeToken(String bridgeToken) {
        this.bridgeToken = bridgeToken;
    }

    public void setCallBackToken(String callBackToken) {
        this.callBackToken = callBackToken;
    }

    public void setCardId(int mCardId) {
        this.cardId = mCardId;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIgnoreState(boolean ignoreState) {
        this.ignoreState = ignoreState;
    }

    public void setLauncherConfig(int launcherConfig) {
        this.launcherConfig = launcherConfig;
    }

    public void setNeedShow(boolean needShow) {
        isNeedShow.set(needShow);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    /**
     * brand is not printed, and isNeedShow prints as true or false through AtomicBoolean's own
     * toString.
     */
    @Override
    public String toString() {
        return "WalletBean{" +
                "bridgeToken='" + bridgeToken + '\'' +
                ", isNeedShow=" + isNeedShow +
                ", cardId=" + cardId +
                ", ignoreState=" + ignoreState +
                ", templateId=" + templateId +
                ", priority=" + priority +
                ", callBackToken='" + callBackToken + '\'' +
                ", launcherConfig=" + launcherConfig +
                ", title=" + title +
                ", icon=" + icon +
                '}';
    }
}

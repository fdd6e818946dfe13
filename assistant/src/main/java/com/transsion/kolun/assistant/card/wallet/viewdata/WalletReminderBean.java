/*
 * Reminder-style sub-card that adds a content text, an image and one bottom button action to
 * WalletBean. The action carries a label resource and a deep link, and by default uses type
 * DEEP_LINK.
 */
package com.transsion.kolun.assistant.card.wallet.viewdata;

import com.transsion.kolun.assistant.card.wallet.bridge.WalletConnection;

/**
 * 文件描述：子卡：提醒类型
 */
public class WalletReminderBean extends WalletBean {

    private int content; // 子卡片内容的描述
    private int contentImg; // 内容图片icon
    private ReminderAction action; // 内容卡片底部button对象

    public ReminderAction getAction() {
        return action;
    }

    public int getContent() {
        return content;
    }

    public int getContentImg() {
        return contentImg;
    }

    public void setAction(ReminderAction action) {
        this.action = action;
    }

    public void setContent(int content) {
        this.content = content;
    }

    public void setContentImg(int contentImg) {
        this.contentImg = contentImg;
    }

    /**
     * 提醒类的Action对象
     */
    public static class ReminderAction extends WalletAction {
        /**
         * Same value, 199, that TVBillRechargeAffair.onEvent treats as a button click.
         */
        public static final int DEEP_LINK = 199;
        private int labelText;//底部Button内容
        private String deepLink;//底部Button跳转url

        /**
         * Aliases of WalletConnection's deep links, so callers can reach them through the action
         * class.
         */
        public static final String DEEPLINK_PHONE_BILL = WalletConnection.DEPP_LINK_AIRTIME;  //话费的deeplink
        public static final String DEEPLINK_DATA_BUNDLE = WalletConnection.DEPP_LINK_BUNDLE; //流量的deeplink

        /**
         * Lets a caller choose the action type; the other two constructors always use DEEP_LINK.
         */
        public ReminderAction(int type) {
            super(type);
        }

        public ReminderAction(int labelText, String deepLink) {
            super(DEEP_LINK);
            this.labelText = labelText;
            this.deepLink = deepLink;
        }

        public ReminderAction() {
            super(DEEP_LINK);
        }

        public String getDeepLink() {
            return deepLink;
        }

        public int getLabelText() {
            return labelText;
        }

        public void setDeepLink(String deepLink) {
            this.deepLink = deepLink;
        }

        public void setLabelText(int labelText) {
            this.labelText = labelText;
        }
    }
}

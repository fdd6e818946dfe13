/*
 * Builds tracking parameters for card clicks. The two Bundle builders turn a zero-based button or
 * menu index into a one-based name lookup. The setTrackingInfo overloads make sure a CardAction
 * carries a CardTrackingInfo, reusing an existing one. They then fill in the card id, the event,
 * and either a one-based position or a switch state. The two Trace classes and their helpers
 * serialise card id, name, position and, for smart cards, subscription status into JSON strings.
 */
package com.transsion.kolun.cardtemplate.utils;

import android.os.Bundle;

import com.transsion.kolun.cardtemplate.bean.base.CardAction;
import com.transsion.kolun.cardtemplate.bean.base.CardTrackingInfo;

import com.alibaba.fastjson.annotation.JSONField;
import unnamed.JsonUtils;
import unnamed.TrackingButtonNames;

public class TrackingHelper {
    /**
     * 组装卡片按钮点击打点参数
     *
     * @param cardId   卡片ID
     * @param cardType 卡片类型
     * @param position 按钮位置，从0开始
     * @return 参数
     */
    public static Bundle getCardClickTrackingBundle(String cardId, String cardType, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("card_id", cardId);
        bundle.putString("card_type", cardType);
        // Index 0 is passed as 1, so the first button gets the first one-based name.
        bundle.putString("button_name", TrackingButtonNames.getCardButtonName(position + 1));
        return bundle;
    }

    /**
     * 组装菜单点击打点参数
     *
     * @param cardId   卡片ID
     * @param cardType 卡片类型
     * @param position 菜单项位置，从0开始
     * @return 参数
     */
    public static Bundle getMenuClickTrackingBundle(String cardId, String cardType, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("card_id", cardId);
        bundle.putString("card_type", cardType);
        // Same one-based shift for menu items.
        bundle.putString("button_name", TrackingButtonNames.getMenuButtonName(position + 1));
        return bundle;
    }

    /**
     * 设置打点信息
     *
     * @param cardAction   cardAction
     * @param cardId       卡片ID
     * @param eventType    卡片点击事件
     * @param position     卡片位置
     */
    public static void setTrackingInfo(CardAction cardAction, String cardId, String eventType, int position) {
        // Storing the result back makes a newly created info object the action's own, so the
        // fields set below stay on it; cardAction must not be null.
        cardAction.setTrackingInfo(getValidTrackingInfo(cardAction));
        CardTrackingInfo trackingInfo = cardAction.getTrackingInfo();
        if (trackingInfo != null) {
            trackingInfo.setCardId(cardId);
            // Stored one-based as text: position 2 becomes "3".
            trackingInfo.setPosition(String.valueOf(position + 1));
            // A null eventType leaves any event already on the info unchanged.
            if (eventType != null) {
                trackingInfo.setCardTrackingEvent(eventType);
            }
        }
    }

    /**
     * 设置打点信息
     *
     * @param cardAction   cardAction
     * @param cardId       卡片ID
     * @param eventType    点击事件
     * @param switchState  开关状态(on、off)
     */
    public static void setTrackingInfo(CardAction cardAction, String cardId, String eventType,String switchState) {
        cardAction.setTrackingInfo(getValidTrackingInfo(cardAction));
        CardTrackingInfo trackingInfo = cardAction.getTrackingInfo();
        if (trackingInfo != null) {
            trackingInfo.setCardId(cardId);
            // Unlike the other overloads, this one sets eventType even when it is null, replacing
            // an earlier event.
            trackingInfo.setCardTrackingEvent(eventType);
            trackingInfo.setSwitchState(switchState);
        }
    }

    /**
     * 设置打点信息
     *
     * @param cardAction   cardAction
     * @param cardId       卡片ID
     * @param eventType    卡片点击事件
     */
    public static void setTrackingInfo(CardAction cardAction, String cardId, String eventType) {
        cardAction.setTrackingInfo(getValidTrackingInfo(cardAction));
        CardTrackingInfo trackingInfo = cardAction.getTrackingInfo();
        if (trackingInfo != null) {
            trackingInfo.setCardId(cardId);
            if (eventType != null) {
                trackingInfo.setCardTrackingEvent(eventType);
            }
        }
    }

    /**
     * An existing info is returned as is, so values set by earlier calls survive; a fresh one is
     * made only when none is attached.
     */
    private static CardTrackingInfo getValidTrackingInfo(CardAction cardAction) {
        CardTrackingInfo trackingInfo = cardAction.getTrackingInfo();
        if (trackingInfo == null) {
            trackingInfo = new CardTrackingInfo();
        }
        return trackingInfo;
    }

    public static String getResidentCardTraceJson(long cardId, String cardName, int cardPosition) {
        ResidentCardTrace trace = new ResidentCardTrace(cardId, cardName, cardPosition);
        return JsonUtils.toJSONString(trace);
    }

    public static class ResidentCardTrace {

        // 智能卡ID
        @JSONField(name = "cardid")
        public long cardId;

        // 智能卡名称
        @JSONField(name = "card_name")
        public String cardName;

        // 智能卡位置
        @JSONField(name = "card_position_no")
        public int cardPosition;

        public ResidentCardTrace(long cardId, String cardName, int cardPosition) {
            this.cardId = cardId;
            this.cardName = cardName;
            this.cardPosition = cardPosition;
        }
    }

    public static String getSmartCardTraceJson(long cardId, String cardName, int cardPosition, boolean subscribeStatus) {
        SmartCardTrace trace = new SmartCardTrace(cardId, cardName, cardPosition, subscribeStatus);
        return JsonUtils.toJSONString(trace);
    }

    /**
     * Adds subscrib_status as a boolean to the resident-card fields.
     */
    public static class SmartCardTrace {

        // 智能卡ID
        @JSONField(name = "cardid")
        public long cardId;

        // 智能卡名称
        @JSONField(name = "card_name")
        public String cardName;

        // 智能卡位置
        @JSONField(name = "card_position_no")
        public int cardPosition;

        // 智能卡订阅状态
        @JSONField(name = "subscrib_status")
        public boolean subscribeStatus;

        public SmartCardTrace(long cardId, String cardName, int cardPosition, boolean subscribeStatus) {
            this.cardId = cardId;
            this.cardName = cardName;
            this.cardPosition = cardPosition;
            this.subscribeStatus = subscribeStatus;
        }
    }
}

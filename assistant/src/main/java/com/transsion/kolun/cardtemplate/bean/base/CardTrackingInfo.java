/*
 * Mutable holder of the strings for a card tracking event: card id, position, switch state and
 * event name. The constructors fill the event and, optionally, the id and position. switchState is
 * set only through its setter. The event's getter and setter use the name CardTrackingEvent rather
 * than the field name, so accessor-based bean tools see a property with that name.
 */
package com.transsion.kolun.cardtemplate.bean.base;

public class CardTrackingInfo {
    private String cardId;
    private String position;/**卡片位置**/
    private String switchState;
    private String trackingEvent;

    public CardTrackingInfo() {
    }
    public CardTrackingInfo(String trackingEvent) {
        this.trackingEvent = trackingEvent;
    }

    public CardTrackingInfo(String cardId, String trackingEvent) {
        this.cardId = cardId;
        this.trackingEvent = trackingEvent;
    }

    public CardTrackingInfo(String cardId, String position, String trackingEvent) {
        this.cardId = cardId;
        this.position = position;
        this.trackingEvent = trackingEvent;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardTrackingEvent() {
        return trackingEvent;
    }

    public String getPosition() {
        return position;
    }

    public String getSwitchState() {
        return switchState;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardTrackingEvent(String trackingEvent) {
        this.trackingEvent = trackingEvent;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSwitchState(String switchState) {
        this.switchState = switchState;
    }

    @Override
    public String toString() {
        return "CardTrackingInfo{" +
                "cardId='" + cardId + '\'' +
                ", position='" + position + '\'' +
                ", switchState='" + switchState + '\'' +
                ", trackingEvent='" + trackingEvent + '\'' +
                '}';
    }
}

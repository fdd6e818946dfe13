/*
 * Describes one subscribed scenario: its id, trigger type and SubscriptionEvent, the CloudCardId
 * of the sub card it belongs to, and a flag recording whether its show condition has been met.
 * Objects of this type fill the list held by SmartTriggerEvents.
 */
package com.transsion.kolun.cardtemplate.subscription;

import com.transsion.kolun.cardtemplate.bean.base.CloudCardId;

public class SubscriptionEventData {
    /**
     * Unique identification for a single subscription scenario
     */
    private int id;
    /**
     * Subscription kind
     */
    private int eventType;
    /**
     * Event data
     */
    private SubscriptionEvent eventData;
    /**
     * Sub card id
     */
    private CloudCardId cloudCardId;
    /**
     * Whether the push tips conditions are met
     */
    private boolean isShowConditionMet;

    public CloudCardId getCloudCardId() {
        return cloudCardId;
    }

    public SubscriptionEvent getEventData() {
        return eventData;
    }

    /**
     * Builds a key from the CloudCardId's toString text and the scenario id. For example, id 3
     * gives that text followed by _3, and a null cloudCardId yields null_3. The key is only as
     * distinct as the CloudCardId text.
     */
    public String getEventId() {
        return cloudCardId + "_" + id;
    }

    public int getEventType() {
        return eventType;
    }

    public int getId() {
        return id;
    }

    public boolean isShowConditionMet() {
        return isShowConditionMet;
    }

    /**
     * Replaces any existing cloudCardId with a new one built from the environment value and the
     * card id.
     */
    public void setCardId(int subCardEnv, long cardId) {
        cloudCardId = new CloudCardId(subCardEnv, cardId);
    }

    public void setCloudCardId(CloudCardId cloudCardId) {
        this.cloudCardId = cloudCardId;
    }

    public void setEventData(SubscriptionEvent eventData) {
        this.eventData = eventData;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setShowConditionMet(boolean showConditionMet) {
        isShowConditionMet = showConditionMet;
    }

    @Override
    public String toString() {
        return "SubscriptionEventData{" +
                "id=" + id +
                ", eventType=" + eventType +
                ", eventData=" + eventData +
                ", isShowConditionMet=" + isShowConditionMet +
                ", cloudCardId=" + cloudCardId +
                '}';
    }
}

/*
 * Holds a list of triggered scenario records together with a string that relates them when there
 * are several. Both fields are set and read through plain accessors with no checks, and toString
 * prints them for logging.
 */
package com.transsion.kolun.cardtemplate.subscription;

import java.util.List;

public class SmartTriggerEvents {
    /**
     * A list of one or more triggered scenario structures.
     */
    private List<SubscriptionEventData> eventDataList;
    /**
     * Relationship between the scenarios when there is more than one.
     */
    private String conditionalRelation;

    public String getConditionalRelation() {
        return conditionalRelation;
    }

    public List<SubscriptionEventData> getEventDataList() {
        return eventDataList;
    }

    public void setConditionalRelation(String conditionalRelation) {
        this.conditionalRelation = conditionalRelation;
    }

    public void setEventDataList(List<SubscriptionEventData> eventDataList) {
        // Stores the caller's list reference as given, so later changes to that list show through
        // getEventDataList.
        this.eventDataList = eventDataList;
    }

    @Override
    public String toString() {
        return "SmartTriggerEvents{" +
                "eventDataList=" + eventDataList +
                ", conditionalRelation='" + conditionalRelation + '\'' +
                '}';
    }
}

package com.transsion.kolun.cardtemplate.trigger.condition;

/**
 * Base of the conditions that open or close a card trigger: time, event, scene or intention.
 */
public class TriggerCondition {
    public TriggerCondition() {
    }
}

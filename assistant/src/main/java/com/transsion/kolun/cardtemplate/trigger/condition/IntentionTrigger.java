/*
 * Trigger condition carrying the message intentions to match. The constructor sets nothing, so the
 * list is null until setMessageIntentions stores one by reference.
 */
package com.transsion.kolun.cardtemplate.trigger.condition;

import com.transsion.kolun.cardtemplate.trigger.bean.MessageIntention;

import java.util.List;

/**
 * Fires on intentions recognized in messages, such as a recharge.
 */
public class IntentionTrigger extends TriggerCondition {
    private List<MessageIntention> messageIntentions;

    public IntentionTrigger() {
    }

    public List<MessageIntention> getMessageIntentions() {
        return messageIntentions;
    }

    public void setMessageIntentions(List<MessageIntention> messageIntentions) {
        this.messageIntentions = messageIntentions;
    }
}

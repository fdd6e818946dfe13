/*
 * Groups the five ways a subscription can be driven: by time, scene, system event, purpose and
 * context awareness, each held in its own object. Any of the five may be null, and nothing here
 * requires exactly one, or at least one, of them to be set.
 */
package com.transsion.kolun.cardtemplate.subscription;

public class SubscriptionEvent {
    /**
     * Time driven
     */
    private SubInfoTime time;
    /**
     * Scene driven
     */
    private SubInfoScene scene;
    /**
     * System event driven
     */
    private SubInfoEvent event;
    /**
     * Goal driven
     */
    private SubInfoPurpose purpose;
    /**
     * Context awareness
     */
    private SubInfoAbility contextAwareness;

    public SubInfoAbility getContextAwareness() {
        return contextAwareness;
    }

    public SubInfoEvent getEvent() {
        return event;
    }

    public SubInfoPurpose getPurpose() {
        return purpose;
    }

    public SubInfoScene getScene() {
        return scene;
    }

    public SubInfoTime getTime() {
        return time;
    }

    public void setContextAwareness(SubInfoAbility contextAwareness) {
        this.contextAwareness = contextAwareness;
    }

    public void setEvent(SubInfoEvent event) {
        this.event = event;
    }

    public void setPurpose(SubInfoPurpose purpose) {
        this.purpose = purpose;
    }

    public void setScene(SubInfoScene scene) {
        this.scene = scene;
    }

    public void setTime(SubInfoTime time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Prints event before scene, unlike the field order, and shows null for each part that was
        // not set.
        return "SubscriptionEvent{" +
                "time=" + time +
                ", event=" + event +
                ", scene=" + scene +
                ", purpose=" + purpose +
                ", contextAwareness=" + contextAwareness +
                '}';
    }
}

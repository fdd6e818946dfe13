package com.transsion.kolun.assistant.common.components.event;

/**
 * One handler method of one subscriber, with the priority the subscriber was registered with.
 */
class EventHandler {

    public final Subscriber subscriber;

    public final EventHandlerMethod method;

    public final int priority;

    EventHandler(Subscriber subscriber, EventHandlerMethod method, int priority) {
        this.subscriber = subscriber;
        this.method = method;
        this.priority = priority;
    }

    @Override
    public String toString() {
        return subscriber.toString(priority) + " " + method;
    }
}

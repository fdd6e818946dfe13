/*
 * Wraps one reflected handler method together with the Event type it accepts; EventBus uses that
 * type as its key in mEventTypeMap. setAccessible is applied once at construction, and toString
 * gives text such as onBusEventFoo(FooEvent) for trace logs.
 */
package com.transsion.kolun.assistant.common.components.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class EventHandlerMethod {

    private final Method mMethod;
    public final Class<? extends EventBus.Event> eventType;

    public EventHandlerMethod(Method method, Class<? extends EventBus.Event> eventType) {
        mMethod = method;
        method.setAccessible(true);
        this.eventType = eventType;
    }

    public void invoke(Object o, EventBus.Event event) throws InvocationTargetException, IllegalAccessException {
        mMethod.invoke(o, event);
    }

    @Override
    public String toString() {
        return mMethod.getName() + "(" + eventType.getSimpleName() + ")";
    }
}

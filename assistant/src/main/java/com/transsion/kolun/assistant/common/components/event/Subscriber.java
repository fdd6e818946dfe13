/*
 * Registry entry that pairs a weakly held subscriber with the time it registered. Holding the
 * subscriber weakly means a registration does not keep that object alive.
 */
package com.transsion.kolun.assistant.common.components.event;

import java.lang.ref.WeakReference;

class Subscriber {

    private final WeakReference<Object> mSubscriber;
    public final long registrationTime;

    public Subscriber(Object subscriber, long registrationTime) {
        this.mSubscriber = new WeakReference<>(subscriber);
        this.registrationTime = registrationTime;
    }

    /**
     * Formats as "SimpleName [0xhash, Pn]", for example "Foo [0x1a2b, P3]" for priority 3, or
     * "null" once the subscriber has been collected.
     */
    public String toString(int priority) {
        Object object = this.mSubscriber.get();
        if (object != null) {
            return object.getClass().getSimpleName() + " [0x" + Integer.toHexString(System.identityHashCode(object)) + ", P" + priority + "]";
        }
        return "null";
    }

    /**
     * Returns null after garbage collection, so callers must check before dispatching.
     */
    public Object getReference() {
        return this.mSubscriber.get();
    }
}

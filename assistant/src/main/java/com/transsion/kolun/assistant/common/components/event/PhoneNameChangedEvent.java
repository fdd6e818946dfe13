/*
 * Event carrying a new phone name; the public field can also be changed after construction.
 */
package com.transsion.kolun.assistant.common.components.event;

public class PhoneNameChangedEvent extends EventBus.Event {

    public String phoneName;

    public PhoneNameChangedEvent(String name) {
        this.phoneName = name;
    }

    public String getPhoneName() {
        return phoneName;
    }
}

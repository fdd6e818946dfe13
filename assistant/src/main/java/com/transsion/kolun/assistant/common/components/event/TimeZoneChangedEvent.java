/*
 * Empty event whose class alone signals the change.
 */
package com.transsion.kolun.assistant.common.components.event;

public class TimeZoneChangedEvent extends EventBus.Event {

}

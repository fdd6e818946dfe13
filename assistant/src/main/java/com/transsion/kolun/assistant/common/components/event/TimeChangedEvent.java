/*
 * A marker event; it holds no data beyond its type.
 */
package com.transsion.kolun.assistant.common.components.event;

public class TimeChangedEvent extends EventBus.Event {
}

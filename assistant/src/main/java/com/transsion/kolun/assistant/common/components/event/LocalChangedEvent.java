/*
 * Event with no payload, so handlers react to its type alone.
 */
package com.transsion.kolun.assistant.common.components.event;

public class LocalChangedEvent extends EventBus.Event {
}

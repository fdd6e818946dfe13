/*
 * Has no fields; receivers act on the event type alone.
 */
package com.transsion.kolun.assistant.common.components.event;

public class ScreenOnEvent extends EventBus.Event {
}

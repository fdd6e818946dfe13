/*
 * Has no fields; only the event type matters to receivers.
 */
package com.transsion.kolun.assistant.common.components.event;

public class UserPresentEvent extends EventBus.Event {

}

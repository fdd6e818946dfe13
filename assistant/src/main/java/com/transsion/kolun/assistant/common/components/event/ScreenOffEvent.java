/*
 * Has no fields, so only its class tells receivers what happened.
 */
package com.transsion.kolun.assistant.common.components.event;

public class ScreenOffEvent extends EventBus.Event {

}

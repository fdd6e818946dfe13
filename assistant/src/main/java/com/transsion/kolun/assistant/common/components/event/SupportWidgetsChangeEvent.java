/*
 * No payload; the class itself is the whole message.
 */
package com.transsion.kolun.assistant.common.components.event;

public class SupportWidgetsChangeEvent extends EventBus.Event {

}

/*
 * Field-free event; receivers respond to its type only.
 */
package com.transsion.kolun.assistant.common.components.event;

public class TimeTickEvent extends EventBus.Event {
}

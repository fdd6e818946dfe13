/*
 * No payload; receivers respond to the type alone.
 */
package com.transsion.kolun.assistant.common.components.event;

public class WigAppChangeEvent extends EventBus.Event {
}

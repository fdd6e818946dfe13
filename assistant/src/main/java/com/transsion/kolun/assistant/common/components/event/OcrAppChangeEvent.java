/*
 * Event with no payload; handlers react only to its type.
 */
package com.transsion.kolun.assistant.common.components.event;

public class OcrAppChangeEvent extends EventBus.Event {
}

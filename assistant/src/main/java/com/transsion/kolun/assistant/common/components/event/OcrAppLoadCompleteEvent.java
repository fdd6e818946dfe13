/*
 * Event with no payload, so handlers react to its type alone.
 */
package com.transsion.kolun.assistant.common.components.event;

public class OcrAppLoadCompleteEvent extends EventBus.Event {
}

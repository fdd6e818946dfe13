/*
 * Payload-free EventBus event that subscribers tell apart by its type alone.
 */
package com.transsion.kolun.assistant.smartwidget.event;

import com.transsion.kolun.assistant.common.components.event.EventBus;

public class AppFilterEvent extends EventBus.Event {
}

/*
 * Field-free marker whose class alone tells receivers what changed.
 */
package com.transsion.kolun.assistant.common.components.event;

public class WallPaperChangedEvent extends EventBus.Event {
}

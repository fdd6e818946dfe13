/*
 * Turns debug mode on or off for one card, identified by cardId, with an optional Bundle of extra
 * data.
 */
package com.transsion.kolun.assistant.common.components.event;

import android.os.Bundle;

/**
 * Debug 模式下使用, 让卡片的 debug 生效
 */
public class DebugEvent extends EventBus.Event {
    public final int cardId;
    public final boolean enable;
    public final Bundle bundle;

    public DebugEvent(int cardId, boolean enable, Bundle bundle) {
        this.cardId = cardId;
        this.enable = enable;
        this.bundle = bundle;
    }
}

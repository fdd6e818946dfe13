/*
 * Reports whether AOD suggestions are supported.
 */
package com.transsion.kolun.assistant.common.components.event;

/**
 * AODSuggestion 支持情况
 */
public class AodSuggestionSupportEvent extends EventBus.Event {
    /**
     * Public and not final, so a receiver can change it after the event is sent.
     */
    public boolean isSupport;

    public AodSuggestionSupportEvent(boolean isSupport) {
        this.isSupport = isSupport;
    }

    @Override
    public String toString() {
        return "AodSuggestionSupportEvent{" +
                "isSupport=" + isSupport +
                '}';
    }
}

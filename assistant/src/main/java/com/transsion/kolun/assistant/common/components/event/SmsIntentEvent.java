/*
 * Immutable event holding five values, all stored as passed: model, flag, intent, timestamp and
 * code. Each one is exposed through a getter. The timestamp is kept as a string, so callers parse
 * it themselves when they need a time value.
 */
package com.transsion.kolun.assistant.common.components.event;

public class SmsIntentEvent extends EventBus.Event {

    public final String model;


    public final boolean flag;


    public final String intent;


    public final String timestamp;


    public final String code;

    public SmsIntentEvent(String model, boolean flag, String intent, String timestamp, String code) {
        this.model = model;
        this.flag = flag;
        this.intent = intent;
        this.timestamp = timestamp;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getIntent() {
        return intent;
    }

    public String getModel() {
        return model;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isFlag() {
        return flag;
    }
}

/*
 * Lists the alarm notification templates, each pairing a seven-digit code string with a Chinese
 * display name.
 */
package com.brivitro.intl.common.enums;

public enum AlarmTemplateEnum {

    /**
     * 威盛报警通知
     */
    ALARM_WS("1000001", "威盛报警通知"),
    /**
     * 银联报警通知
     */
    ALARM_UNIONPAY("1000002", "银联报警通知"),
    /**
     * 威盛超时回调报警
     */
    ALARM_WS_TIMEOUT("1000003", "威盛超时回调报警通知"),

    /**
     * The lone semicolon ends the constant list after the trailing comma, so new entries go just
     * above it.
     */
    ;

    private String code;

    private String message;

    private AlarmTemplateEnum(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

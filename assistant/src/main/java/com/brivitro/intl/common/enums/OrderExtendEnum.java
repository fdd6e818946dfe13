/*
 * Names the kinds of extended order attributes by a one-byte code from 1 to 4, each with a
 * description. No lookup from code back to constant is provided.
 */
package com.brivitro.intl.common.enums;

/**
 * @信息: 订单扩展属性
 **/
public enum OrderExtendEnum {

    /**
     * 子单号
     */
    SUBORDER((byte) 1, "子单号"),
    /**
     * Korex面单信息
     */
    KOREX_SHEET((byte) 2,"CJ面单信息"),
    /**
     * 韩国通关码
     */
    KOREA_CUSTOMS_CODE((byte) 3,"韩国通关码"),

    /**
     * 出口作业面单url
     */
    EXPORT_OPERATION_LABEL((byte) 4,"出口作业面单url");

    /**
     * Stored as a primitive byte, so getCode never returns null.
     */
    private byte code;
    private String message;

    private OrderExtendEnum(byte code, String message) {
        this.code = code;
        this.message = message;
    }

    public byte getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Names four ways an order status can be treated, each with a byte code from 1 to 4, and finds a
 * constant from a raw byte.
 */
package com.brivitro.intl.common.enums;

/**
 * @Description: 订单状态枚举
 */
public enum OrderStatusTypeEnum {

    /*枚举*/
    ENUM((byte)1, "枚举"),
    GREATER((byte)2, "较大的"),
    UNLIMITED((byte)3, "不限制"),
    REGARDLESS((byte)4, "不处理"),
    ;


    private Byte code;
    private String name;

    OrderStatusTypeEnum(Byte code, String name) {
        this.code = code;
        this.name = name;
    }

    public Byte getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Scans values() in order and unboxes each Byte code for the == comparison. For example 3
     * returns UNLIMITED and 5 returns null.
     */
    public static OrderStatusTypeEnum getEnum(byte status) {
        for (OrderStatusTypeEnum statusEnum:values()) {
            if(status == statusEnum.code){
                return statusEnum;
            }
        }
        return null;
    }
}

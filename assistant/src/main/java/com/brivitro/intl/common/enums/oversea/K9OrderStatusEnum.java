/*
 * Order status codes held as Short with Chinese labels: unvalidated, accepted after validation,
 * cancelled by customer and refused. No lookup by code is offered here.
 */
package com.brivitro.intl.common.enums.oversea;

public enum K9OrderStatusEnum {

    /** 新增未验证数据*/
    UNVALIDATED((short)0, "新增未验证数据"),

    /** 验证成功接单*/
    RECEIVE((short) 1, "验证成功接单"),

    /** 客户取消订单*/
    CANCEL((short)3, "客户取消订单"),

    /** 拒绝订单*/
    REFUSE((short)4, "拒绝订单");

    private Short code;

    private String name;

    K9OrderStatusEnum(Short code, String name) {
        this.code = code;
        this.name = name;
    }

    public Short getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}

/*
 * Holds two order status codes, 900 and 100, with descriptions, and turns a raw int back into a
 * constant.
 */
package com.brivitro.intl.common.enums;

public enum OmsOrderStatusEnum {
    ORDER_CANCEL(900, "订单取消"),
    CUSTOMER_ORDER(100, "客户录单");
    private Integer code;
    private String remark;
    /**
     * Overloads the built-in valueOf(String) with an int version that returns null for any code
     * other than 900 or 100. A new constant must also be added to this switch before it can be
     * found.
     */
    public static OmsOrderStatusEnum valueOf(int status) {
        switch (status) {
            case 900:
                return ORDER_CANCEL;
            case 100:
                return CUSTOMER_ORDER;
            default:
                return null;
        }
    }
    private OmsOrderStatusEnum(Integer code, String remark) {
        this.code = code;
        this.remark = remark;
    }

    public Integer getCode() {
        return code;
    }

    public String getRemark() {
        return remark;
    }
}

/*
 * Codes for kinds of order handling jobs, each with a description. The codes step by hundreds and
 * skip 400, and no method maps a code back to a constant.
 */
package com.brivitro.intl.common.enums;

/**
 * @信息: 订单处理类型
 **/
public enum OrderHandleTypeEnum {
   ORDER_TO_ELASTICSEARCH(100, "推送订单数据到ES"),
   ORDER_TO_GREEN_SHIELD(200, "推送订单数据到邮政绿盾"),
   SYNC_ORACLE_TO_OMS(300,"同步ORACLE订单至MYSQL"),
   ORDER_TO_DOMESTIC_CALLBACK(500,"订阅国内订单中心运单数据回传")
   ;
    private Integer code;
    private String name;
    private OrderHandleTypeEnum(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}

/*
 * Lists order tracking statuses as integer codes with descriptions, including negative codes for
 * refusal, return, cancellation and problem parcels. It maps a raw int back to a constant for a
 * few of those codes. Declaration order does not follow code order, so ordinal() or compareTo does
 * not rank statuses by their codes.
 */
package com.brivitro.intl.common.enums;

public enum OrderStatusEnum {
    REFUSED_VISA(-650, "拒签"),
    REFUND(-594, "退件/改寄件"),
    UNKNOWN(0, "未知"),
    ORDER_CANCEL(-10, "订单取消"),
    PROBLEM(-1, "问题件"),
    CUSTOMER_ORDER(10, "客户录单"),
    RECEIPT(1, "收件"),
    HAIR_PARTS(2, "发件"),
    TO_PIECES(3, "到件"),
    PIE(4, "派件"),
    SIGN_FOR(5, "签收"),
    ASSIGN_SITE(6, "分配网点"),
    ASSIGN_SALESMAN(7, "分配业务员"),
    BINDING_ORDER(8, "绑单"),
    FINISH(9, "完结"),
    ORDER_EXCEPTION(14, "订单异常"),
    ORDER_RECEIPT(150, "订单入库"),
    ORDER_WEIGHING(160, "订单称重"),
    DEDUCTED_FEE(171, "已扣费"),
    WAREHOUSE_DELIVERY(190, "仓库发货"),
    IN_TRANSIT(415, "运输转运中"),
    CLEARANCE(360, "清关中"),
    CLEARANCE_RELEASE(370, "清关放行"),
    TRUNK_FLIGHT_LANDING(230, "干线航班落地"),
    DEPARTURE_OF_MAIN_LINE_FLIGHT(220,"干线航班起飞"),
    SUCCESSFUL_RECEIPT(720,"收货成功")
    ;

    private Integer code;
    private String remark;


    /**
     * Recognizes only 0, -10 and 10. Any other code returns null, including listed ones such as 5
     * for SIGN_FOR, so finding those statuses means comparing getCode directly.
     */
    public static OrderStatusEnum valueOf(int status) {
        switch (status) {
            case 0:
                return UNKNOWN;
            case -10:
                return ORDER_CANCEL;
            case 10:
                return CUSTOMER_ORDER;
            default:
                return null;
        }
    }

    private OrderStatusEnum(Integer code, String remark) {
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

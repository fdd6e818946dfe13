/*
 * Kinds of background tasks, each a numeric code with a Chinese message. They cover order to bill
 * sync, K9 pushes and updates, master station and settlement pushes, track pushes, ES sync and
 * delivery pushes. Codes run 1 to 12, 14 to 21 and 41 to 44, and getMessByKey maps a code back to
 * its message.
 */
package com.brivitro.intl.common.enums.oversea;

public enum TaskTypeEnum {


    //_____________预订单到运单_____________
    //一条订单同步运单

    SINGLE_PRE_ORDER_TO_BILL_ORDER(1, "一条订单同步运单"),


    //总的订单同步运单

    TOTAL_PRE_ORDER_TO_BILL_ORDER(2, "总的订单同步运单"),


    //运单分发MQ

    ORDER_SEND_MQ(3, "运单分发MQ"),


    //分站订单同步K9订单

    PRE_ORDER_TO_K9_ORDER(4, "分站订单同步K9订单"),


    //分站运单同步K9运单

    BILL_ORDER_TO_K9_BILL_ORDER(5, "分站运单同步K9运单"),


    //订单推送K9--C端

    ORDER_TO_K9_CLIENT(6, "订单推送K9--C端"),


    //订单推送K9--B端

    ORDER_TO_K9_BUSINESS(7, "订单推送K9--B端"),


    //订单推送总站

    ORDER_TO_MASTER_STATION(8, "订单推送总站"),


    //推送海外轨迹取消明细

    PUSH_SEA_TRACK_CANCEL_DETAIL(9, "推送海外轨迹取消明细"),


    //推送海外轨迹明细

    PUSH_SEA_TRACK_DETAIL(10, "推送海外轨迹明细"),


    //推送海外运单轨迹

    PUSH_SEA_MAIL_TRACK(11, "推送海外运单轨迹"),


    //订单同步ES

    BIN_LOG_SYNC_ES(12, "订单同步ES"),


    PUSH_TO_DELIVERY_SYSTEM(14, "推送派送系统"),


    BIN_LOG_BILL_DATA_SYNC(15, "支付单数据同步"),


    PUSH_K9_CLIENT_UPDATE(16, "订单推送K9--C端更新"),

    PUSH_K9_BUSINESS_UPDATE(17, "订单推送K9--B端更新"),


    PUSH_K9_CANCEL(18, "订单推送K9--B端取消"),

    SYNC_K9_PROVIDE1(19, "同步k9的tab_bill_provide1"),

    //订单推OMS总站
    PUSH_MASTER_STATION_ORDER(20, "订单推送OMS总站"),

    //获取国内大头笔

    GET_DOMESTIC_MARK(21, "获取国内大头笔"),

    PUSH_ORDER_TO_SETTLEMENT(41, "订单推送财金结算系统"),

    SUB_TRACK_CALLBACK(42, "轨迹订阅监听"),

    PUSH_CANCEL_ORDER_TO_SETTLEMENT(43, "订单取消推送财金结算系统"),

    PUSH_ORDER_TO_SHIPBAO(44,"推送香港pluto港台件订单数据到shipbao系统"),

    ;


    private Integer code;

    private String message;

    /**
     * 根据code获取描述信息
     *
     * @param key 编码
     * @return 描述信息, 无匹配时为 null
     */
    public static String getMessByKey(int key) {
        // Linear scan in declaration order comparing the int key with each unboxed code.
        // getMessByKey(44) returns the last constant's message, while 13 or 22 match nothing and
        // return null.
        for (TaskTypeEnum tte : TaskTypeEnum.values()) {
            if (key == tte.code) {
                return tte.message;
            }
        }
        return null;
    }



    TaskTypeEnum(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

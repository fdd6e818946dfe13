/*
 * Error categories for logged failures, each a numeric code with a Chinese message. Codes are
 * grouped by thousands: 1000 to 1007 for data matching and pushes, 2001 to 2005 for binlog parsing
 * and sync tasks, 3001 to 3003 for K9 sync, and 4001 to 4002 for missing customer config. Then
 * come 5001, 6001, and 7001 to 7007 for payment sync, delivery push, and table and push failures.
 * getMessByKey maps a code back to its message.
 */
package com.brivitro.intl.common.enums.oversea;

public enum LogTypeEnum {

    //数据匹配报错

    JSON_TO_SEA_TRACK_CANCEL_DETAIL_OBJECT(1000, "JSON转海外轨迹明细取消对象"),


    JSON_TO_SEA_TRACK_DETAIL_OBJECT(1001, "JSON转海外轨迹明细对象"),


    JSON_TO_SEA_MAIL_TRACK_OBJECT(1002, "JSON转海外运单轨迹对象"),


    BINLOG_SYNC_ES_ERROR(1003,"binlog同步ES异常"),


    PUSH_ORDER_TO_SETTLEMENT_ERROR(1004, "订单推送财金结算系统异常"),


    SUB_TRACK_CALLBACK_ERROR(1005, "轨迹订阅监听异常"),


    PUSH_CANCEL_ORDER_TO_SETTLEMENT_ERROR(1006, "订单取消推送财金结算系统异常"),


    GET_DOMESTIC_MARK_ERROR(1007, "获取国内大头笔"),


    //-----------------配置异常

    //预订单到运单binlog消息体解析异常数据错误

    PARSE_PER_ORDER_BINLOG_ERROR(2001, "解析订单binlog异常"),


    //预订单到运单binlog消息体转换异常数据错误

    SYNC_PER_ORDER_TO_BILL_ORDER_ADD_ERROR(2002, "同步预订单到运单新增任务失败"),

    //预订单到运单binlog消息体转换异常数据错误

    SYNC_PER_ORDER_TO_BILL_ORDER_UPDATE_ERROR(2003, "同步预订单到运单更新任务失败"),


    //运单binlog消息体解析异常数据错误

    PARSE_ORDER_BINLOG_ERROR(2004, "解析运单binlog异常"),


    //海外站点新增任务失败

    OVERSEA_ADD_WORK_ERROR(2005, "海外站点新增任务失败"),


    //-----K9更新异常
    //没有同步K9的相关配置

    NO_SYNC_K9_CONFIG(3001, "没有同步k9的相关配置"),


    //同步到k9订单

    SYNC_TO_K9_PRE_ORDER(3002, "同步到k9订单"),


    //同步到k9运单

    SYNC_TO_K9_ORDER(3003, "同步到k9运单"),


    //同步订单时候没有客户配置

    CUSTOMER_CONFIG_PRE_ORDER_ERROR(4001, "同步订单时候没有客户配置"),


    //分发运单时候没有客户配置

    CUSTOMER_CONFIG_ORDER_ERROR(4002, "分发运单时候没有客户配置"),


    //支付单数据同步失败

    BILL_SYNC_ERROR(5001, "支付单数据同步失败"),

    //订单推送派送系统错误
    PUSH_ORDER_TO_DELIVERY_SYSTEM_ERROR(6001, "订单推送派送系统错误"),


    //同步tab_bill_provide1新增

    SYNC_TAB_BILL_PROVIDE1_ADD_ERROR(7001, "同步tab_bill_provide1新增失败"),


    //新增t_sync_provide1_fail失败

    SYNC_PROVIDE1_FAIL_ADD_ERROR(7002, "新增t_sync_provide1_fail失败"),


    //更新t_sync_provide1_fail失败

    PROVIDE1_FAIL_UPDATE_ERROR(7003, "更新t_sync_provide1_fail失败"),


    //推送总站订单数据失败推送OMS总站订单信息失败

    PUSH_MASTER_STATION_ORDER(7004,"订单推送OMS总站失败"),


    //k9账单表同步失败

    SYNC_SETTLED_ACCOUNT(7005, "k9账单表同步失败"),

    //推送港台件订单数据失败推送shipbao失败
    PUSH_TO_SHIPBAO_ERROR(7006,"推送港台件订单到shipbao失败"),

    //k9运单表同步失败
    SYNC_TAB_BILL(7007, "k9运单表同步失败"),

    ;

    /**
     * Both fields are final and set only by the constructor, so each constant's code and message
     * stay fixed.
     */
    private final Integer code;
    private final String message;

    /**
     * 根据编码获取描述信息
     *
     * @param key 编码
     * @return 描述信息, 无匹配时为 null
     */
    public static String getMessByKey(int key) {
        // Scans all constants in declaration order on every call, unboxing each Integer code for
        // the int comparison. For example, 3002 returns the K9 order sync message and 1008 returns
        // null. If two constants ever shared a code, the one declared first would be returned.
        for (LogTypeEnum lte : LogTypeEnum.values()) {
            if (key == lte.code) {
                return lte.message;
            }
        }
        return null;
    }


    LogTypeEnum(Integer code, String message) {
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

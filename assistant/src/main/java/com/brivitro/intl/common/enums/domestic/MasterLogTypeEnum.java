/*
 * Lists the type codes of master_log records, each paired with a description, and turns a code
 * back into that description by scanning the constants. Codes are not contiguous: gaps such as
 * 3–5, 14–29 and 63–80 have no entry. Nothing here checks codes for uniqueness, so a repeated code
 * would make getMessByKey return the first match in declaration order.
 */
package com.brivitro.intl.common.enums.domestic;

/**
 * master_log type类型的枚举类
 *
 */
public enum MasterLogTypeEnum {
    JSON_TO_TRACK_ORDER(1, "JSON转轨迹的订单对象"),
    JSON_TO_TRACK_DETAIL(2, "JSON转TrackDetail对象"),
    JSON_TO_SUB_INTERNAL_WAYBILL_TRACK(6, "订阅国内运单轨迹"),
    JSON_TO_SUB_INTERNAL_ORDER_TRACK(7, "订阅国内订单轨迹"),
    SUB_INTL_BILL_TRACK(8, "订阅国际运单轨迹回传"),
    SUB_INTL_BILL_TRACK_CALLBACK(9, "消费国际运单轨迹回传"),
    PUSH_K9_CLIENT(11, "推送K9--C端"),
    PUSH_K9_BUSINESS(12, "推送K9--B端"),
    PULL_K9_SORTING_CODE(13, "拉取K9分拣码"),
    JSON_TO_DOMESTIC_ORDER_CENTER(30, "JSON转DomesticOrderCenter对象"),
    JSON_TO_SYNC_ORACLE(31, "同步oracle"),
    JSON_TO_ABROAD(32, "推送海外分站"),
    PUSH_CUSTOMS_WAYBILL(33, "推送海关中台-运单"),
    PUSH_DOMESTIC_PRE_ORDER(34, "推送国内订单中心预约件"),
    PUSH_DOMESTIC_CANCEL_ORDER(35, "取消订单推送国内订单中心"),
    JSON_TO_ZTRACE(36, "推送财金发放记录"),
    PUSH_DOMESTIC_CALLBACK(37, "推送国内订单状态订阅"),
    PUSH_EXPORT_OPERATION(38, "推送出口作业系统"),
    PUSH_EXPORT_OPERATION_UPDATE(39, "推送出口作业系统--更新"),
    PULL_BASIC_WAYBILL_LABEL(40, "获取基础资料总站-面单信息"),
    PULL_BASIC_QUOTA(41, "获取基础资料分站-计费"),
    PUSH_CONSOLIDATION(42, "推送集运"),
    PULL_BASIC_SORTING_CODE(43, "拉取基础资料分拣码"),
    PUSH_CUSTOMS_ORDER(44, "推送海关中台-订单"),
    PUSH_EXPORT_OPERATION_LABEL(45, "推送出口作业面单"),
    PUSH_DOMESTIC_SETTLE_ORDER(46, "推送国内总对总取消订单"),
    PUSH_KY_EXPRESS_ORDER(51, "推送快运下单"),
    SYNC_DOMESTIC_BILL_CODE(52, "同步国内运单"),
    CANCEL_KY_EXPRESS_ORDER(53, "取消快运订单"),
    PUSH_KA_EXPRESS(54, "推送运费到KA"),
    PUSH_HAI_TAO_TONG(55, "推送宁波海淘通"),
    PUSH_EXPRESS_SHEET(56, "推送面单库存订单创建"),
    PULL_DOMESTIC_SORT_CONTENT(57, "获取国内大头笔"),
    PULL_KOREX_SORT_CONTENT(58, "获取韩国CJ大头笔"),
    PUSH_KOREX_ORDER(59, "订单推送韩国CJ订单"),
    PRODUCT_CJ_NO(60, "生成CJ NO"),
    PULL_K9_ORDER_LABEL(61, "获取K9面单"),
    PUSH_WE_WORLD_EXPRESS_ORDER(62, "推送WWE订单创建"),
    /**
     * Codes 81–85 are numbered differently from MasterTaskTypeEnum: here 81 is the binlog-to-es
     * error, while the matching task type there uses 83, so these log codes cannot be translated
     * to task codes by number.
     */
    BINLOG_SYNC_ES_ERROR(81, "binlog同步es异常"),
    SYNC_PRE_ORDER_TO_ORDER_ERROR(82, "同步订单至运单异常"),
    ORDER_DISPATCH_ERROR(83, "路由下发异常"),
    DATA_TRANSFER_ERROR(84, "订单数据迁移异常"),
    PARSE_PER_ORDER_BINLOG_ERROR(85, "解析订单binlog异常")
    ;

    private Integer code;
    private String message;

    /**
     * Linear scan over values(); each constant's Integer code is unboxed for the int comparison,
     * and null is returned when no constant matches, e.g. for 3.
     */
    public static String getMessByKey(int code) {
        for (MasterLogTypeEnum mlte : MasterLogTypeEnum.values()) {
            if (code == mlte.code) {
                return mlte.message;
            }
        }
        return null;
    }

    MasterLogTypeEnum(Integer code, String message) {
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

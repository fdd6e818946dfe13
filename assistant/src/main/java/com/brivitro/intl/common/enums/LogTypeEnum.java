/*
 * Classifies log records by an integer code and a message, with getMessByKey turning a stored code
 * back into its message. Codes fall into bands: 0 to 30 for conversion and push steps, 1001 to
 * 1007 for storage and remote-call failures, 2001 to 2004 for further JSON conversions, and 3001
 * for a number-stock shortage.
 */
package com.brivitro.intl.common.enums;

/**
 * 日志枚举类
 */
public enum LogTypeEnum {
    OTHER(0,"其他"),
    JSON_TO_TMS_ORDER(1,"JSON转TMS的订单对象"),
    JSON_TO_K9_ORDER(2,"JSON转K9的订单对象"),
    PUSH_TMS_ORDER_CHECK(3,"推送TMS对象校验"),
    PUSH_K9_ORDER_CHECK(4,"推送K9对象校验"),
    JSON_TO_ZTO_INTL_ORDER(5,"JOSN转exampleIntl的订单对象"),
    PUSH_ZTO_INTL_ORDER_CHECK(6,"推送exampleIntl对象校验"),
    JSON_TO_TRACK_ORDER(7,"JSON转轨迹的订单对象"),
    PUSH_ZTO_INTL_JIESHUAN_JOB(8,"推送exampleIntl国际段报价算费"),
    JSON_TO_INTL_BC_ORDER_REQ_BO(9,"JSON转IntlBcOrderReqBO对象"),
    JSON_TO_WS_ORDER_CALLBACK_REQ_BO(10,"JSON转WsOrderCallbackReqBO对象"),
    JSON_TO_DOMESTIC_ORDER_OLD(11,"JSON转DomesticOrderOld对象"),
    JSON_TO_DOMESTIC_WAYBILL_OLD(12,"JSON转DomesticWaybillOld对象"),
    JSON_TO_DOMESTIC_ORDER_NEW(13,"JSON转DomesticOrderNew对象"),
    JSON_TO_DOMESTIC_WAYBILL_NEW(14,"JSON转DomesticWaybillNew对象"),
    JSON_TO_EXPORT_OPERATION(15,"JSON转ExportOperation对象"),
    JSON_TO_TRACK_DETAIL(16,"JSON转TrackDetail对象"),
    DOMESTIC_CANCEL_ORDER_INTERFACE_FAIL(17,"国内取消接口失败"),
    WRITE_MONGODB_OR_WORKPIECE_ERROR(18,"写入mongoDb或Workpiece出错"),
    WRITE_TASK_ERROR(19,"写入task出错"),
    JSON_TO_DELIVERY(20,"JSON转Delivery对象"),
    K9_BUSINESS_CANCEL_ORDER_FAIL(21,"K9--B端取消订单接口失败"),
    OVERSEA_UPDATE_WORK_ERROR(22,"海外站点更新任务失败"),
    JSON_TO_OVERSEA(23,"JSON转OVERSEA对象"),
    JSON_TO_HAI_TAO_TONG(24,"JSON转HaiTaoTong对象"),
    JSON_TO_ELASTICSEARCH(25,"JSON转elasticsearch对象"),
    PUSH_TO_YDH_ORDER_UPDATE(26,"推送客户甲订单更新"),
    PUSH_TO_YSD_ORDER_UPDATE(27,"推送客户乙订单更新"),
    PUSH_TO_CUSTOMS_ORDER(28,"订单数据推送海关中台"),
    PUSH_TO_ZTO_EXPRESS_PICKUP(29,"订单推送示例快运代取件"),
    PUSH_TO_ZTRACE(30,"推送财金电子面单发放记录"),
    WRITE_MONGODB_ERROR(1001,"写入mongoDb错误，mongoDb服务器异常"),
    WRITE_ELASTICSEARCH_ERROR(1002,"写入elasticSearch错误，elasticSearch服务器异常"),
    REQUEST_K9_CANCEL_FAILED(1004,"请求K9取消失败"),
    REQUEST_K9_UPDATE_FAILED(1005,"请求K9更新失败"),
    REQUEST_EXPORT_OPERATION_UPDATE_FAILED(1006,"请求出口作业更新失败"),
    PDD_ORDER_COMPENSATE(1007,"PDD平台下单推送失败"),
    JSON_TO_DOMESTIC_ORDER_CENTER(2001,"JSON转DomesticOrderCenter对象"),
    JSON_TO_CUSTOMS_WAYBILL(2002,"JSON转CustomsCenter对象"),
    JSON_TO_ORDER_TRACK(2003,"JSON转OrderTrack对象"),
    JSON_TO_ORDER_GREEN_SHIELD(2004,"JSON转GreenShield对象"),
    INSUFFICIENT_INVENTORY_PROVIDE(3001,"单号库存不足")
    ;


    /**
     * Scans all constants in declaration order, unboxing each Integer code for the == comparison,
     * and returns null for a key no constant holds; 1003, for example, lies inside a band but has
     * no constant.
     */
    public static String getMessByKey(int key) {
        for (LogTypeEnum source : LogTypeEnum.values()) {
            if (key == source.getCode()) {
                return source.getMessage();
            }
        }
        return null;
    }


    /**
     * Held as a boxed Integer, and Integer.valueOf caches only -128 to 127, so == between two
     * getCode results can fail for 1001 though it works for 30; getMessByKey compares against a
     * primitive int instead.
     */
    private Integer code;
    private String message;
    LogTypeEnum(Integer code, String message){
        this.code = code;
        this.message = message;
    }

    public Integer getCode(){
        return code;
    }
    public String getMessage(){
        return message;
    }
}

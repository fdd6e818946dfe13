/*
 * Defines order operation types as four-digit string codes. The first digit groups them, 1 and 2
 * for export operations and 5 for import, and the last digits count upward within the group.
 */
package com.brivitro.intl.common.enums;

/**
 * 订单操作类型
 */
public enum OrderOperateTypeEnum {

    /******************出口相关**********************/

    /**
     * 出口订单操作类型
     */
    COMMON_EXPORT_ORDER_ADD("1001","通用出口订单新增"),
    COMMON_EXPORT_ORDER_UPDATE("1002","通用出口订单更新"),
    COMMON_EXPORT_ORDER_CANCLE("1003","通用出口订单取消"),
    COMMON_EXPORT_ORDER_DELETE("1004","通用出口订单删除"),

    /**
     * 义达出口订单操作类型
     */
    YDH_EXPORT_ORDER_ADD("2001","义达出口订单新增"),
    YDH_EXPORT_ORDER_LABEL_SAVE("2002","保存义达的面单信息"),
    YDH_EXPORT_ORDER_CANCEL("2003","义达出口订单取消"),
    YDH_EXPORT_ORDER_GET_LABEL("2004","获取义达出口订单的面单信息"),


    /******************进口相关**********************/

    /**
     * 通用进口订单操作类型
     */
    COMMON_IMPORT_ORDER_ADD("5001","通用进口订单新增"),
    /**
     * Adding a constant means choosing the next free code in its group, for example 5003 after
     * 5002. The codes are strings, so comparing them needs equals and not numeric order.
     */
    COMMON_IMPORT_ORDER_UPDATE("5002","通用进口订单更新");

    private String code;

    private String name;

    OrderOperateTypeEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}

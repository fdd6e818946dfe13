/*
 * Holds string keys that each pick a category of code-table entries, plus the order-status code
 * that marks an order as signed for; it has no state or methods.
 */
package com.brivitro.intl.common.constant;

/**
 * 码表常量
 * 
 */
public class CodeLibraryCst {
 
    /**
     * 订单状态
     */
    public static final String ORDER_STATUS = "OrderStatus";
    
    /**
     * 跟踪状态
     */
    public static final String TRACK_STATUS = "TrackStatus";
    /**
     * 缓存Key
     */
    public static final String DELETE_CACHE_BY_KEY = "DeleteCacheByKey";
    
    /**
     * 查询CJ号段
     */
    public static final String CJ_NO_SEGMENT = "CjNoSegment";
    
    /**
     * Category key written in the same PascalCase form as the other keys; its value is the text
     * ExportOperation.
     */
    public static final String EXPORT_OPERATION = "ExportOperation";
    
    /**
     * 签收状态码
     */
    public static final String ORDER_STATUS_FINISH_CODE = "99";
}

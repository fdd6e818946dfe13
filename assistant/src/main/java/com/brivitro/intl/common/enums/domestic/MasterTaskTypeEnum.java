/*
 * Lists the task type codes of master_task records with a description, and offers two lookups.
 * getMessByKey scans the constants for a code and returns its description, while getEnum finds the
 * constant through a map built once at class load. Both return null when the code has no constant,
 * so callers must handle that case; getEnum also accepts a null code and returns null for it.
 */
package com.brivitro.intl.common.enums.domestic;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * master_task type类型的枚举类
 *
 */
public enum MasterTaskTypeEnum {
    PUSH_ORDER_TRACK(1, "推送运单轨迹"),
    PUSH_TRACK_DETAIL(2, "推送轨迹明细-成功"),
    PUSH_CANCEL_TRACK_DETAIL(3, "推送订单取消轨迹明细"),
    SUB_INTERNAL_WAYBILL_TRACK(6, "订阅国内运单轨迹"),
    SUB_INTERNAL_ORDER_TRACK(7, "订阅国内订单轨迹"),
    SUB_INTL_BILL_TRACK(8, "订阅国际运单轨迹回传"),
    SUB_INTL_BILL_TRACK_CALLBACK(9, "消费国际运单轨迹回传"),
    PUSH_K9_CLIENT(11, "推送K9--C端"),
    PUSH_K9_BUSINESS(12, "推送K9--B端"),
    PULL_K9_SORTING_CODE(13, "拉取K9分拣码"),
    PUSH_DOMESTIC_ORDER(30, "推送国内订单中心全网件"),
    SYNC_ORACLE(31, "同步oracle"),
    PUSH_ABROAD(32, "推送海外分站"),
    PUSH_CUSTOMS_WAYBILL(33, "推送海关中台-运单"),
    PUSH_DOMESTIC_PRE_ORDER(34, "推送国内订单中心预约件"),
    PUSH_DOMESTIC_CANCEL_ORDER(35, "取消订单推送国内订单中心"),
    ORDER_TO_ZTRACE(36, "推送财金发放记录"),
    PUSH_DOMESTIC_CALLBACK(37, "推送国内订单状态订阅"),
    PUSH_EXPORT_OPERATION(38, "推送出口作业系统"),
    PUSH_EXPORT_OPERATION_UPDATE(39, "推送出口作业系统--更新"),
    PULL_BASIC_WAYBILL_LABEL(40, "获取基础资料总站-面单信息"),
    PULL_BASIC_QUOTA(41, "获取基础资料分站-计费"),
    PUSH_CONSOLIDATION(42, "推送集运"),
    PULL_BASIC_SORTING_CODE(43, "获取基础资料分拣码"),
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
     * Codes 81–85 here do not line up with the 81–85 error codes of MasterLogTypeEnum; for example
     * binlog-to-es is 83 here and 81 there.
     */
    SYNC_PRE_ORDER_TO_ORDER(81, "订单转发至运单"),
    ORDER_DISPATCHE(82, "路由下发"),
    BINLOG_SYNC_ES(83, "binlog同步es"),
    DATA_TRANSFER(84, "订单数据迁移"),
    DELETE_CACHE_BY_KEY(85, "根据key删除缓存"),
    PULL_DOMESTIC_ORDER(100, "获取国内订单信息"),
    PDD_ORDER_COMPENSATE(101, "PDD平台下单推送失败补偿");
    /**
     * Collectors.toMap throws IllegalStateException on a duplicate key, so a repeated code makes
     * class initialization fail rather than silently shadowing a constant.
     */
    private static final Map<Integer, MasterTaskTypeEnum> ENUM_MAP = Arrays.stream(MasterTaskTypeEnum.values())
            .collect(Collectors.toMap(MasterTaskTypeEnum::getCode, Function.identity()));
    private Integer code;
    private String message;

    /**
     * Gives the same result as getEnum(code).getMessage() for a known code, but finds it by a
     * linear scan and returns null instead of throwing for an unknown code such as 4.
     */
    public static String getMessByKey(int code) {
        for (MasterTaskTypeEnum mtte : MasterTaskTypeEnum.values()) {
            if (code == mtte.code) {
                return mtte.message;
            }
        }
        return null;
    }

    MasterTaskTypeEnum(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * 将指定的 code 转为枚举
     */
    public static MasterTaskTypeEnum getEnum(Integer code) {
        return ENUM_MAP.get(code);
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Identifies the kinds of synchronization tasks by four-digit string codes "6001" to "6012", each
 * with a remark naming the record or process being synced.
 */
package com.brivitro.intl.common.enums;

/**
 * @ClassName SyncZtoIntlEnum
 * @Description 同步任务的类型枚举类TaskType
 */
public enum SyncZtoIntlEnum {

    ORDER("6001", "出口订单"),

    ORDER_ITEM("6002", "订单商品"),

    PROVIDE_DETAIL_ORDER("6003", "分配运单号明细与客户订单对应表"),

    ORDER_LOG("6004", "国际进出口订单日志表"),

    PROVIDE_DETAIL("6005", "国际单号发放明细表"),

    PT_STATUS_CHANGED("6006", "运行任务表"),

    CUSTOMER_DATA("6007", "国际运单表"),

    PROVIDE("6008", "国际单号发放记录表"),

    PDD_ORDER_CONFIRM("6009", "拼多多订单同步确认"),

    CAI_NIAO_ORDER("6010", "菜鸟件同步处理"),

    KY_PT_STATUS_CHANGED("6011", "快运代取件运行任务"),

    HANG_YOU("6012", "航邮"),
    ;

    /**
     * The codes are consecutive, so the next unused value is "6013". No lookup from code to
     * constant is defined here.
     */
    private String code;

    private String remark;

    SyncZtoIntlEnum(String code, String remark) {
        this.code = code;
        this.remark = remark;
    }

    public String getCode() {
        return code;
    }

    public String getRemark() {
        return remark;
    }

}

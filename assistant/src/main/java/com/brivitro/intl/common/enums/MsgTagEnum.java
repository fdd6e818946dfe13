/*
 * Pairs each message tag code with a readable description; the constants only carry data and
 * expose it through two getters.
 */
package com.brivitro.intl.common.enums;

/**
 * @信息: 订阅topic 的tag实体
 **/
public enum MsgTagEnum {
    /**
     * No lookup from code back to constant exists here, so callers reach a tag by its constant and
     * read the text through getCode.
     */
    DISTRIBUTE_CDS_WAYBILL("CDS_WAYBILL","报关信息推送海关中台"),
    SUBSCRIBE_SYNC_ORDER_STATUS("SYNC_ORDER_STATUS","同步订单状态"),
    DISTRIBUTE_GREEN_SHIELD("","推送中邮绿盾"),
    DISTRIBUTE_ORDER_TO_CDS("CDS_ORDER_DISTRIBUTE","订单信息推送海关中台"),
    SUBSCRIBE_TRACKS("omsTrack","轨迹系统下发订单轨迹"),
    SUBSCRIBE_TRACK_ORDER("omsOrder","轨迹系统下发运单号"),
    SUBSCRIBE_TRACK_TAIWAN_ORDER("taiwanOrder","轨迹系统下发台湾件运单号"),
    SUBSCRIBE_DOMESTIC_CALLBACK("order","订阅国内订单中心回传运单数据")
    ;

    private String code;
    private String name;
    MsgTagEnum(String code, String name) {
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

/*
 * Names the channels a customs waybill can come from, pairing each code with a display name; with
 * no lookup method here, callers compare getCode values themselves.
 */
package com.brivitro.intl.common.enums;

public enum CustomsWaybillSourceEnum {
    INTL_CUSTOMER_SYSTEM("ntl_customer_system_old", "国际客服系统(老)"),
    ZTO_INTL_CDS_GW_API("zto_intl_cds_gw_api", "海关中台网关API"),
    ZTO_INTL_OMS_MQ_MSG("zto_intl_oms", "OMS推送MQ消息");


    private String code;
    private String name;

    CustomsWaybillSourceEnum(String code, String name) {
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

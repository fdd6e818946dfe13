/*
 * Lists business types as byte codes with Chinese names. The codes run from 10 to 95 with gaps
 * between them. No lookup by code is provided, so callers match getCode() themselves.
 */
package com.brivitro.intl.common.enums;

/**
 * 业务类型枚举类
 */
public enum BusinessTypeEnum {

    /**
     * 业务类型编码和名称映射
     */
    EXPORT_PACKAGE((byte) 10, "出口小包"),
    EXPRESS((byte) 20, "快运"),
    ABROAD_LOCAL((byte) 30, "海外本土件"),
    OVERSEAS_TRANSNATIONAL((byte) 40, "海外跨国件"),
    EXPORT_EXPRESS((byte) 50, "出口快递"),
    /**
     * 出口专线
     */
    EXPORT_SPECIAL_LINE((byte) 55, "出口专线"),
    EXPORT_PICKUP((byte) 60, "出口代取件"),
    IMPORT_BC((byte) 70, "BC进口"),
    IMPORT_BBC((byte) 80, "BBC进口"),
    IMPORT_CC((byte) 90, "CC进口"),

    /**
     * 港澳台本地件
     */
    HK_MACAO_TAIWAN_LOCAL((byte) 95, "港澳台本地件"),
    ;

    /**
     * Boxed Byte; every listed value fits in a signed byte.
     */
    private Byte code;

    private String name;

    BusinessTypeEnum(Byte code, String name) {
        this.code = code;
        this.name = name;
    }

    public Byte getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}

/*
 * Maps standard transport and customs-area kinds from string codes "0" to "9" to byte types of the
 * same number, each with a display name.
 */
package com.brivitro.intl.common.enums;

import org.springframework.util.StringUtils;

/**
 * @ClassName StandardShipTypeEnum
 */
public enum StandardShipTypeEnum {

    NON_BONDED_AREA("0", (byte)0, "非保税区"),
    SUPERVISED_WAREHOUSE("1", (byte)1, "监管仓库"),
    OCEAN_SHIPPING("2", (byte)2, "水路运输"),
    RAILAGE("3", (byte)3, "铁路运输"),
    ROAD_TRANSPORT("4", (byte)4, "公路运输"),
    AIR_TRANSPORT("5", (byte)5, "航空运输"),
    MAIL_SHIPPING("6", (byte)6, "邮件运输"),
    BONDED_AREA("7", (byte)7, "保税区"),
    BONDED_WAREHOUSE("8", (byte)8, "保税仓库"),
    OTHER_SHIPPING("9", (byte)9, "其它运输"),
    ;

    /**
     * Returns the byte type for a matching code and falls back to 0 for null, empty or unknown
     * input. Because 0 is also NON_BONDED_AREA's type, a fallback cannot be told apart from a real
     * "0". For example "5" yields 5, and "x" yields 0.
     */
    public static Byte getType(String code) {
        // Spring's StringUtils.isEmpty is true for null, so code.equals below is never reached
        // with a null code.
        if (!StringUtils.isEmpty(code)) {
            for (StandardShipTypeEnum sste : StandardShipTypeEnum.values()) {
                if(code.equals(sste.getCode())){
                    return sste.getType();
                }
            }
        }
        return (byte)0;
    }

    StandardShipTypeEnum(String code, Byte type, String name){
        this.code = code;
        this.type = type;
        this.name = name;
    }

    public Byte getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    private String code;

    private Byte type;

    private String name;
}

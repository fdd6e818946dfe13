/*
 * Tells import orders from export orders by a one-letter code and a numeric byte type, and
 * converts a code to its byte type.
 */
package com.brivitro.intl.common.enums;

import org.springframework.util.StringUtils;

public enum IeTypeEnum {
    IMPORT ("I", (byte) 1 , "进口订单" ),
    EXPORT("E", (byte) 2, "出口订单"),
    ;

    private String code;
    private byte type;
    private String desc;

    public byte getType(){
        return type;
    }
    /**
     * Scans the constants for an exact, case-sensitive code match, so "E" gives 2, while "e",
     * null, empty or unknown codes give null.
     */
    public static Byte getType(String code) {
        if (!StringUtils.isEmpty(code)) {
            for (IeTypeEnum source : IeTypeEnum.values()) {
                if (code.equals(source.getCode())) {
                    return source.getType();
                }
            }
        }
        return null;
    }

    IeTypeEnum(String code, byte  type, String message){
        this.code = code;
        this.type = type;
        this.desc = message;
    }

    public String getCode(){
        return code;
    }

    public String getDesc() {
        return desc;
    }
}

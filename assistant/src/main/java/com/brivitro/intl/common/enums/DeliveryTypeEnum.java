/*
 * Maps delivery-mode codes to constants and display names; ENUM_MAP is built once when the enum
 * loads, so getEnum is a single hash lookup instead of a scan.
 */
package com.brivitro.intl.common.enums;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum DeliveryTypeEnum {
    PS("PS","派送"),
    ZT("ZT","自提"),

    LAND("LAND","陆运"),
    AIR("AIR","空运"),
    EXPRESS("EXPRESS","快运"),
    SPECIAL_EXPRESS("SPECIAL_EXP","特快"),

    DOOR_DELIVER("DOOR","送货上门"),
    AGENT_DELIVER("AGENT","代理派送"),
    TRANSFER_DELIVER("TRANSFER","转单派送"),
    ;

    /**
     * Keyed by code, not constant name, so getEnum("SPECIAL_EXP") finds SPECIAL_EXPRESS; two
     * constants sharing a code would make toMap throw during class initialisation.
     */
    public static final Map<String, DeliveryTypeEnum> ENUM_MAP = Arrays.stream(values()).collect(Collectors.toMap(DeliveryTypeEnum::getCode, Function.identity()));

    private String code;
    private String name;

    DeliveryTypeEnum(String code,String name){
        this.code = code;
        this.name = name;
    }

    public static DeliveryTypeEnum getEnum(String code){
        return ENUM_MAP.get(code);
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}

/*
 * Names value-added service options and maps their codes to constants in a map built at class
 * load, reached through getEnum or as a whole through getEnumMap.
 */
package com.brivitro.intl.common.enums;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum IncrementServiceEnum {
    FLAG_INSURED("insured", "保价标识"),
    NO("0","无"),
    DOOR_PICK("1","上门取件"),
    PACKAGE_FEE("2","包装费"),
    REMOTE_FEE("3","偏远运费"),
    OTHER("4","其它"),
    CRM("crm","考拉打标"),
    VIP("VIP","商业件"),
    VVIP("vip","菜鸟VIP"),
    XLFLL("xlfll","国际星联件")
    ;

    /**
     * Keys are case-sensitive, so "VIP" and "vip" are different entries.
     */
    private static final Map<String, IncrementServiceEnum> ENUM_MAP = Arrays.stream(values()).collect(Collectors.toMap(IncrementServiceEnum::getCode, Function.identity()));

    private String code;
    private String name;

    IncrementServiceEnum(String code,String name){
        this.code = code;
        this.name = name;
    }

    /**
     * Looks up String.valueOf(code), so 3 finds REMOTE_FEE. Letter codes such as "crm" are
     * reachable only through getEnumMap, and a null argument becomes "null" and finds nothing.
     */
    public static IncrementServiceEnum getEnum(Integer code){
        // ENUM_MAP is keyed by the String form of the code
        return ENUM_MAP.get(String.valueOf(code));
    }

    /**
     * @return returns the enumMap
     */
    public static Map<String, IncrementServiceEnum> getEnumMap() {
        return ENUM_MAP;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }



}

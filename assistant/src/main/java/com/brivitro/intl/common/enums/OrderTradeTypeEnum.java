/*
 * Describes order trade types by a byte code, a short type label and a description. It offers two
 * lookups by code: getEnum goes through a map built at class initialization, and getType scans
 * values().
 */
package com.brivitro.intl.common.enums;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum OrderTradeTypeEnum {
    COLLECT_GOOD((byte) 1,"BC", "直邮集货"),
    STOCK((byte) 2, "BBC", "保税备货"),
    POST_OFFICE_EXIT((byte) 3,"POST", "邮关出口")
    ;
    /**
     * Collectors.toMap throws during class initialization if two constants share a code.
     */
    private static final Map<Byte, OrderTradeTypeEnum> ENUM_MAP = Arrays.stream(OrderTradeTypeEnum.values()).collect(Collectors.toMap(OrderTradeTypeEnum::getCode,Function.identity()));
    private Byte code;
    private String type;
    private String name;

    public String getType() {
        return type;
    }

    /**
     * Returns an empty string rather than null when code is null or matches no constant. For
     * example 2 gives "BBC" and 7 gives "".
     */
    public static String getType(Byte code) {
        if (Objects.nonNull(code)) {
            for (OrderTradeTypeEnum value : OrderTradeTypeEnum.values()) {
                if (code.equals(value.getCode())) {
                    return value.getType();
                }
            }
        }
        return "";
    }

    private OrderTradeTypeEnum(Byte code, String type, String name) {
        this.code = code;
        this.type = type;
        this.name = name;
    }

    /**
     * Returns null for a code that no constant has.
     */
    public static OrderTradeTypeEnum getEnum(Byte code){
        return ENUM_MAP.get(code);
    }


    public Byte getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}

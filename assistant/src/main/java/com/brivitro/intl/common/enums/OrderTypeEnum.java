/*
 * Maps order kinds to byte codes 1 to 4, each with a display message, and turns a stored byte back
 * into its constant through a map built once when the enum class initializes.
 */
package com.brivitro.intl.common.enums;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 订单类型枚举
 */
public enum OrderTypeEnum {
    IMPORTS((byte) 1, "进口"),

    EXPORT((byte) 2, "出口"),

    LOCAL((byte) 3, "本地件"),

    OTHER((byte) 4, "其他"),
    ;

    /**
     * Collectors.toMap throws on duplicate keys, so each constant needs its own code or class
     * initialization fails.
     */
    private static final Map<Byte, OrderTypeEnum> ENUM_MAP = Arrays.stream(values())
            .collect(Collectors.toMap(OrderTypeEnum::getCode, Function.identity()));

    private Byte code;

    private String message;

    OrderTypeEnum(Byte code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Returns null for an unknown or null code; for example (byte) 3 yields LOCAL.
     */
    public static OrderTypeEnum getEnum(Byte code) {
        return ENUM_MAP.get(code);
    }

    public Byte getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Lists payment methods keyed by short string codes such as "PP" and "CC", and turns a code back
 * into its constant through a public map built at class load.
 */
package com.brivitro.intl.common.enums;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 付款方式
 */
public enum PayTypeEnum {
    /**
     * 预付
     */
    PREPAID("PP", "预付"),
    /**
     * 到付
     */
    COD("CC", "到付"),
    /**
     * 现金
     */
    CASH("CASH", "现金"),
    /**
     * 月结
     */
    MONTHLY("MONTHLY", "月结"),
    /**
     * 代收货款
     */
    AGENT("AGENT", "代收货款"),
    /**
     * 寄付
     */
    MAIL("MAIL", "寄付");

    /**
     * Keys are matched exactly and with case, so "pp" finds nothing. A duplicate code would make
     * toMap throw during class initialization.
     */
    public static final Map<String, PayTypeEnum> ENUM_MAP = Arrays.stream(values())
            .collect(Collectors.toMap(PayTypeEnum::getCode, Function.identity()));

    private String code;

    private String name;

    PayTypeEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Returns null for a code absent from the map; "MONTHLY" yields MONTHLY.
     */
    public static PayTypeEnum getEnum(String code) {
        return ENUM_MAP.get(code);
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}

/*
 * Lists the tax payment types by a two-letter code and looks them up through a static map that is
 * built once, when the enum class initializes.
 */
package com.brivitro.intl.common.enums;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 税费支付类型枚举
 */
public enum TaxTypeEnum {

    /**
     * 预付
     */
    PREPAID("PP", "预付"),

    /**
     * 到付
     */

    COD("CC", "到付");


    /**
     * Collectors.toMap throws on duplicate keys, so a new constant that reuses "PP" or "CC" would
     * make class initialization fail.
     */
    private static final Map<String, TaxTypeEnum> ENUM_MAP = Arrays.stream(TaxTypeEnum.values())
            .collect(Collectors.toMap(TaxTypeEnum::getCode, Function.identity()));

    private String code;

    private String name;

    /**
     * Returns null for an unknown code. Matching is case-sensitive, so "PP" gives PREPAID but "pp"
     * gives null.
     */
    public static TaxTypeEnum getEnum(String code) {
        return ENUM_MAP.get(code);
    }

    public static Map<String, TaxTypeEnum> getEnumMap() {
        return ENUM_MAP;
    }

    TaxTypeEnum(String code, String name) {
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

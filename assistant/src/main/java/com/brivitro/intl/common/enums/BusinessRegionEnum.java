/*
 * Maps business region codes to Chinese region names and finds a constant from its code string
 * through a static map.
 */
package com.brivitro.intl.common.enums;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum BusinessRegionEnum {
    HD("HD", "华东"),
    SZ("SZ", "华南"),
    HK("HK", "香港"),
    TH("TH", "泰国"),
    VN("VN", "越南"),
    SG("SG", "新加坡"),
    MY("MY", "马来西亚"),
    LA("LA", "老挝"),
    KH("KH", "柬埔寨"),
    MM("MM", "缅甸");

    /**
     * Built once when the class loads; toMap throws if two constants share a code, so codes must
     * stay unique. For a code that is not in the map, getEnum returns null.
     */
    private static final Map<String, BusinessRegionEnum> ENUM_MAP = Arrays.stream(values()).collect(Collectors.toMap(BusinessRegionEnum::getCode, Function.identity()));

    public static BusinessRegionEnum getEnum(String code) {
        return ENUM_MAP.get(code);
    }

    BusinessRegionEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    private String code;

    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}

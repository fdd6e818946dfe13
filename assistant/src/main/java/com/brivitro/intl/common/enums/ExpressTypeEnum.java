/*
 * Lists shipment-type codes with display names and keeps a code-keyed map, built once when the
 * enum loads, so getEnum resolves a code with one lookup.
 */
package com.brivitro.intl.common.enums;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum ExpressTypeEnum {
    WPX("WPX", "包裹"),
    DOC("DOC", "文件"),
    BAG("BAG", "袋子"),
    LAND("LAND", "陆运"),
    EXPRESS("EXPRESS", "快运"),
    AIR_GENERAL("AIR_GEN", "航空普快"),
    AIR_EXPRESS("AIR_EXP", "航空特快"),
    ORDINARY("ORDINARY", "普通件"),
    GLOBAL_LOGISTICS("GLOBAL", "国际物流"),
    IN_PROVINCE("IN_PRO", "省内件"),
    OUT_PROVINCE("OUT_PRO", "省外件"),
    MM_INTERNAL("MM_INTE", "缅甸国内件"),
    GLOBAL_EXPRESS("GLOBAL_EXP", "国际快递"),
    LA_INTERNAL_EXPRESS("LA_INTE_EXP", "老挝国内快递"),
    LA_INTERNAL("LA_INTE", "老挝国内"),
    DELIVERY("DELIVERY", "快递");

    /**
     * Lookup goes by code, not constant name: getEnum("AIR_EXP") yields AIR_EXPRESS and
     * getEnum("AIR_EXPRESS") yields null. This map is separate from DeliveryTypeEnum's, so the
     * codes LAND and EXPRESS that both enums use resolve here to this enum's constants.
     */
    public static final Map<String, ExpressTypeEnum> ENUM_MAP = Arrays.stream(values()).collect(Collectors.toMap(ExpressTypeEnum::getCode, Function.identity()));

    private String code;
    private String name;

    ExpressTypeEnum(String code,String name){
        this.code = code;
        this.name = name;
    }

    public static ExpressTypeEnum getEnum(String code){
        return ENUM_MAP.get(code);
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}

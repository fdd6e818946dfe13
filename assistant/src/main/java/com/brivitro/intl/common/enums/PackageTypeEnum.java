/*
 * Lists package and goods categories and handling flags under string codes "1" to "22", with a
 * public map from code to constant for lookups. The codes fall into three consecutive groups:
 * general categories, cross-border package kinds and cross-border handling types. All three groups
 * share one code space, so each code stays distinct. DOCUMENT ("3") and DOC ("12") carry the same
 * name text, so a name does not lead back to a single code.
 */
package com.brivitro.intl.common.enums;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum PackageTypeEnum {
    GIFT("1", "礼品"),
    COMMERCIAL_SAMPLE("2", "商品货样"),
    DOCUMENT("3", "文件"),
    OTHER("4", "其他"),
    ELECTRONIC("5", "电子产品类（包括家用电器）"),
    OFFICE("6", "办公用品类，服装鞋帽，箱包类"),
    COSMETIC("7", "化妆品，美容产品类"),
    JEWEL("8", "珠宝，手表，眼镜，贵重饰品类"),
    FOOD("9", "食品，保健药品类"),
    CRAFTS("10", "工艺品类（包括瓷器，茶具，烹饪用品）"),
    MUSICAL("11", "玩具乐器类"),


    //跨国件包裹类型
    DOC("12", "文件"),
    GOODS("13", "物品"),
    MIX("14", "混合"),
    PRECIOUS_GOODS("15","贵重物品"),
    CIGARETTE("16", "香烟"),
    QUOTE_GOODS("17", "报价物品"),

    //跨国件操作类型
    FRAGILE("18", "易碎"),
    CHARGED("19", "带电"),
    UNCHARGED("20", "不带电"),
    PURE_ELECTRIC("21", "纯电"),
    SENSITIVE("22", "敏感货"),
    ;

    /**
     * Built once at class load from values(). A duplicate code makes toMap throw, and the enum
     * then fails to initialize.
     */
    public static final Map<String, PackageTypeEnum> ENUM_MAP = Arrays.stream(values())
            .collect(Collectors.toMap(PackageTypeEnum::getCode, Function.identity()));

    private String code;
    private String name;

    public String getName() {
        return name;
    }

    @Deprecated
    public static String getName(String code) {
        for (PackageTypeEnum pte : PackageTypeEnum.values()) {
            if(code.equals(pte.getCode())){
                return pte.getName();
            }
        }
        return null;
    }

    PackageTypeEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Map lookup that returns the constant rather than its name, or null for an unknown code; for
     * example "13" yields GOODS.
     */
    public static PackageTypeEnum getEnum(String code) {
        return ENUM_MAP.get(code);
    }

    public String getCode() {
        return code;
    }
}

/*
 * Maps each product code to a name and a separate product value. A static code-keyed map serves
 * lookups by code.
 */
package com.brivitro.intl.common.enums;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 雅顺达产品编号枚举
 */
public enum YsdProductCodeEnum {

    /**
     * 澳洲AUpost
     */
    PRODUCT_AUSTRALIAN_AUPOST("317", "澳洲AUpost", "4641"),


    /**
     * 新西兰专线
     */
    PRODUCT_NEW_ZEALAND("318", "新西兰专线", "3641"),


    /**
     * 美国专线
     */
    PRODUCT_AMERICA("319", "美国专线", "5021"),


    /**
     * 巴西专线
     */
    PRODUCT_BRAZIL("320", "巴西专线", "2661"),


    /**
     * 澳洲Fastway
     */
    PRODUCT_AUSTRALIAN_FASTWAY("321", "澳洲Fastway", "3741"),


    /**
     * 澳洲消毒液特货
     */
    PRODUCT_AUSTRALIAN_DISINFECTANT("322", "澳洲消毒液特货", "4861"),


    /**
     * 澳洲海运敏感货
     */
    PRODUCT_AUSTRALIAN_SENSITIVE_GOODS("323", "澳洲海运敏感货", "4841"),


    ;

    /**
     * The map is built once, when the class initializes. Collectors.toMap throws on duplicate
     * keys, so each code (currently "317" through "323") must stay unique.
     */
    private static final Map<String, YsdProductCodeEnum> ENUM_MAP = Arrays.stream(YsdProductCodeEnum.values())
            .collect(Collectors.toMap(YsdProductCodeEnum::getCode, Function.identity()));

    private String code;

    private String name;

    private String product;

    public String getProduct() {
        return product;
    }

    /**
     * This static overload finds the constant by code and returns its product, so "319" gives
     * "5021". For an unknown code, ENUM_MAP.get returns null and the chained call throws
     * NullPointerException rather than returning null.
     */
    public static String getProduct(String code) {
        return ENUM_MAP.get(code).getProduct();
    }

    YsdProductCodeEnum(String code, String name, String product) {
        this.code = code;
        this.name = name;
        this.product = product;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}

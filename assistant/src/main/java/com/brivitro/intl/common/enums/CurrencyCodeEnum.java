/*
 * Lists currencies, each with a three-digit numeric code string, an alphabetic currency name and a
 * Chinese description. No lookup method is provided, so callers compare getCode() or getName()
 * themselves. Both values are strings, so matching is exact text equality.
 */
package com.brivitro.intl.common.enums;

/**
 * 币种代码枚举类
 */
public enum CurrencyCodeEnum {
    /**
     * 币种名称和编码映射
     */
    HKD("110", "HKD", "港币"),
    IRR("113", "IRR", "伊朗里亚尔"),
    JPY("116", "JPY", "日本元"),
    KWD("118", "KWD", "科威特第纳尔"),
    MOP("121", "MOP", "澳门元"),
    MYR("122", "MYR", "马来西亚林吉特"),
    PKR("127", "PKR", "巴基斯坦卢比"),
    PHP("129", "PHP", "菲律宾比索"),
    SGD("132", "SGD", "新加坡元"),
    THB("136", "THB", "泰国铢"),
    CNY("142", "CNY", "人民币"),
    TWD("143", "TWD", "台币"),
    DZD("201", "DZD", "阿尔及利亚第纳尔"),
    EUR("300", "EUR", "欧元"),
    BEF("301", "BEF", "比利时法郎"),
    DKK("302", "DKK", "丹麦克朗"),
    GBP("303", "GBP", "英镑"),
    FRF("305", "FRF", "法国法郎"),
    NLG("309", "NLG", "荷兰盾"),
    ESP("312", "ESP", "西班牙比赛塔"),
    NOK("326", "NOK", "挪威克朗"),
    SEK("330", "SEK", "瑞典克朗"),
    CHF("331", "CHF", "瑞士法郎"),
    SUR("332", "SUR", "苏联卢布"),
    ASF("398", "ASF", "清算瑞士法郎"),
    CAD("501", "CAD", "加拿大元"),
    USD("502", "USD", "美元"),
    AUD("601", "AUD", "澳大利亚元"),
    NZD("609", "NZD", "新西兰元"),
    /**
     * The trailing comma before this semicolon lets new currencies be appended without editing the
     * previous line.
     */
    ;

    /**
     * 币种代码
     */
    private String code;

    /**
     * 币种名称/简称
     */
    private String name;

    /**
     * 币种描述
     */
    private String desc;

    /**
     * Argument order is code, then name, then description, which matches the order used in each
     * constant above.
     */
    CurrencyCodeEnum(String code, String name, String desc) {
        this.code = code;
        this.name = name;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }
}

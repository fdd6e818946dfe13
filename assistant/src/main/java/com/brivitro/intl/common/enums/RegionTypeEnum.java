/*
 * Names the levels of a region hierarchy from country down to district, plus a catch-all, each
 * with a lowercase string code and a display name.
 */
package com.brivitro.intl.common.enums;

/**
 * @ClassName RegionTypeEnum 地区类型枚举
 */
public enum RegionTypeEnum {

    COUNTRY("country", "国家"),

    PROVINCE("province", "省"),

    CITY("city", "市"),

    DISTRICT("district", "区县"),

    OTHER("other", "其他");

    private String code;

    private String name;

    RegionTypeEnum(String code, String name) {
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

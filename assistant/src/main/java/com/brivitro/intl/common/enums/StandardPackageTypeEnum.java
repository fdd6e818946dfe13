/*
 * Lists standard packing forms under string codes "1" to "7", each with a display name. There is
 * no lookup method, so finding a constant by code means scanning values().
 */
package com.brivitro.intl.common.enums;

/**
 * @ClassName StandardPackageTypeEnum 标准包裹类型枚举类
 */
public enum StandardPackageTypeEnum {

    WOODEN_BOX("1", "木箱"),
    CARTON("2", "纸箱"),
    BARREL("3", "桶装"),
    BULK("4", "散装"),
    TRAY("5", "托盘"),
    PACKAGE("6", "包"),
    OTHER("7", "其它");

    StandardPackageTypeEnum(String code, String name){
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    private String code;

    private String name;
}

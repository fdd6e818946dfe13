/*
 * Describes route detail operations, each with a byte code 0 to 4, a display name and a lowercase
 * type string, and offers two ways to turn a type string back into its constant.
 */
package com.brivitro.intl.common.enums;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum RouteDetailTypeEnum {
    // add、update、cancel、delete、get
    ADD((byte) 0, "新增", "add"),
    UPDATE((byte) 1, "更新", "update"),
    CANCEL((byte) 2, "取消", "cancel"),
    DELETE((byte) 3, "删除", "delete"),
    GET((byte) 4, "获取", "get");

    /**
     * Linear scan by type. A null type throws NullPointerException, whereas getEnumByType returns
     * null for it.
     */
    public static RouteDetailTypeEnum getEnumByKey(String type) {
        for (RouteDetailTypeEnum rdte : RouteDetailTypeEnum.values()) {
            if(type.equals(rdte.getType())){
                return rdte;
            }
        }
        return null;
    }

    /**
     * Enum constants initialize before static fields, so values() is complete when this map is
     * built. A duplicate type would make toMap throw.
     */
    private static final Map<String, RouteDetailTypeEnum> TYPE_ENUM_MAP = Arrays.stream(values())
            .collect(Collectors.toMap(RouteDetailTypeEnum::getType, Function.identity()));


    private Byte code;

    private String name;

    private String type;

    RouteDetailTypeEnum(Byte code, String name, String type) {
        this.code = code;
        this.name = name;
        this.type = type;
    }

    /**
     * Map-based counterpart of getEnumByKey: "cancel" yields CANCEL, and an unknown or null type
     * yields null.
     */
    public static RouteDetailTypeEnum getEnumByType(String type) {
        return TYPE_ENUM_MAP.get(type);
    }

    public Byte getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}

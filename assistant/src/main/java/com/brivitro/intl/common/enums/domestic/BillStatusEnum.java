/*
 * Maps waybill status codes to constants with a display name; getEnum resolves a code through a
 * map built once at class load.
 */
package com.brivitro.intl.common.enums.domestic;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 运单状态 枚举,
 * <p>
 * 0 未处理 1 收件；2 发件；3 到件；4 派件；5 签收 10 订单创建成功 -1 问题件；-10 取消
 *
 */
public enum BillStatusEnum {
    UNKNOWN(0, "未处理"),
    RECEIPT(1, "收件"),
    SEND(2, "发件"),
    ARRIVE(3, "到件"),
    DISPATCH(4, "派件"),
    SIGN_FOR(5, "签收"),
    CREATE_SUCCESS(10, "订单创建成功"),
    PROBLEM(-1, "问题件"),
    CANCEL(-10, "取消"),
    ;
    /**
     * Keyed by code; Collectors.toMap throws on a duplicate key, so every constant needs a
     * distinct code or class loading fails.
     */
    private static final Map<Integer, BillStatusEnum> ENUM_MAP = Arrays.stream(BillStatusEnum.values()).collect(Collectors.toMap(BillStatusEnum::getCode, Function.identity()));
    private Integer code;
    private String name;

    /**
     * 将指定的 code 转为枚举
     */
    public static BillStatusEnum getEnum(Integer code) {
        // Returns null for a code with no constant, such as 6 or null.
        return ENUM_MAP.get(code);
    }

    public static Map<Integer, BillStatusEnum> getEnumMap() {
        return ENUM_MAP;
    }

    BillStatusEnum(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}

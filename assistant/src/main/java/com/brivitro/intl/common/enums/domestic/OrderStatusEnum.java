/*
 * Maps logistics order status codes to constants with a display name. Positive codes mark progress
 * stages and 99 completion, while negative codes mark failures, three of them mirroring a stage
 * (-1 for 1, -2 for 2, -3 for 3).
 */
package com.brivitro.intl.common.enums.domestic;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 物流订单状态枚举
 *
 */
public enum OrderStatusEnum {
    UNKNOWN(0, "未处理"),
    ASSIGNED(1, "已分配网点"),
    RECEIVE(2, "网点接单"),
    COLLECT(3, "揽件(转运中)"),
    FINISH(99, "完结"),
    ASSIGNED_FAIL(-1, "分单失败"),
    RECEIVE_FAIL(-2, "接单失败"),
    COLLECT_FAIL(-3, "揽件失败"),
    SIGN_FOR_FAIL(-4, "签收失败"),
    CANCEL(-5, "取消订单"),
    REFUSE(-6, "拒单"),
    ;

    private static final Map<Integer, OrderStatusEnum> ENUM_MAP = Arrays.stream(OrderStatusEnum.values()).collect(Collectors.toMap(OrderStatusEnum::getCode, Function.identity()));

    private Integer code;
    private String name;

    /**
     * Linear-scan counterpart of getEnum for a primitive code; both return null when no constant
     * matches, e.g. 4, but only getEnum can take null.
     */
    public static OrderStatusEnum getEnumByKey(int code) {
        for (OrderStatusEnum ose : OrderStatusEnum.values()) {
            if (code == ose.code) {
                return ose;
            }
        }
        return null;
    }

    OrderStatusEnum(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * 将指定的 code 转为枚举
     */
    public static OrderStatusEnum getEnum(Integer code) {
        return ENUM_MAP.get(code);
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}

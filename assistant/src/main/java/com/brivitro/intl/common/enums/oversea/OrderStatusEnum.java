/*
 * Order handling statuses, each a numeric code with an i18n message key and a Chinese label.
 * Progress runs 0 to 3 with 99 for finished, while failures, cancel and refusal use -1 to -6.
 * Codes map back to constants either by a linear scan in getEnumByKey or by the static map behind
 * getEnum and the static getName. Both give the same constant for a listed code and null
 * otherwise.
 */
package com.brivitro.intl.common.enums.oversea;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum OrderStatusEnum {

    /**
     * 未处理
     */
    UNKNOWN(0, "order.status.unknown", "未处理"),

    /**
     * 已分配
     */
    ASSIGNED(1, "order.status.assigned", "已分配网点"),

    /**
     * 接单
     */
    RECEIVE(2, "order.status.receive", "网点接单"),

    /**
     * 揽件
     */
    COLLECT(3, "order.status.collect", "揽件(转运中)"),

    /**
     * 完结
     */
    FINISH(99, "order.status.finish", "完结"),

    /**
     * 分单失败
     */
    ASSIGNED_FAIL(-1, "order.status.assigned-fail", "分单失败"),

    /**
     * 接单失败
     */
    RECEIVE_FAIL(-2, "order.status.receive-fail", "接单失败"),

    /**
     * 揽件失败
     */
    COLLECT_FAIL(-3, "order.status.collect-fail", "揽件失败"),

    /**
     * 签收失败
     */
    SIGN_FOR_FAIL(-4, "order.status.sign-for-fail", "签收失败"),

    /**
     * 取消订单
     */
    CANCEL(-5, "order.status.cancel", "取消订单"),

    /**
     * 拒单
     */
    REFUSE(-6, "order.status.refuse", "拒单");

    /**
     * Initialised after all constants exist; toMap throws during class loading if two codes
     * collide.
     */
    private static final Map<Integer, OrderStatusEnum> ORDER_STATUS_MAP =
            Arrays.stream(OrderStatusEnum.values()).collect(Collectors.toMap(
                    OrderStatusEnum::getCode,
                    Function.identity()
            ));

    private Integer code;

    private String i18n;

    private String name;


    /**
     * 根据索引获取枚举类
     *
     * @param key 编码
     * @return OrderStatusEnum
     */
    public static OrderStatusEnum getEnumByKey(int key) {
        // Compares the int key with each unboxed code in declaration order, so getEnumByKey(99)
        // returns FINISH and getEnumByKey(4) returns null.
        for (OrderStatusEnum ose : OrderStatusEnum.values()) {
            if (key == ose.code) {
                return ose;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the constant for the code, typed as Enum, rather than a label; call getName() on the
     * result for the text.
     */
    public static Enum getName(Integer integer) {
        return ORDER_STATUS_MAP.get(integer);
    }



    OrderStatusEnum(Integer code, String i18n, String name) {

        this.code = code;

        this.i18n = i18n;

        this.name = name;

    }

    /**
     * 根据code获取枚举值
     *
     * @param key key
     * @return OrderStatusEnum
     */
    public static OrderStatusEnum getEnum(Integer key) {
        return ORDER_STATUS_MAP.get(key);
    }

    public Integer getCode() {
        return code;
    }

    public String getI18n() {
        return i18n;
    }
}

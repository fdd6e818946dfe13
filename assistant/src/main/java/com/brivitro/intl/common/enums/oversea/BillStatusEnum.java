/*
 * Shipment bill statuses, each with a numeric code, an i18n message key and a Chinese label.
 * Forward steps use 0 to 5 plus 10, while problem, return and cancel use negative codes. A map
 * built from all constants turns a stored code back into its constant.
 */
package com.brivitro.intl.common.enums.oversea;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum BillStatusEnum {

    /**
     * 未处理
     */
    UNKNOWN(0, "bill.status.unknown", "未处理"),

    /**
     * 收件
     */
    RECEIPT(1, "bill.status.receipt", "收件"),

    /**
     * 发件
     */
    SEND(2, "bill.status.send", "发件"),

    /**
     * 到件
     */
    ARRIVE(3, "bill.status.arrive", "到件"),

    /**
     * 派件
     */
    DISPATCH(4, "bill.status.dispatch", "派件"),

    /**
     * 签收
     */
    SIGN_FOR(5, "bill.status.sign_for", "签收"),

    /**
     * 订单创建成功
     */
    CREATE_SUCCESS(10,"bill.status.create_success", "订单创建成功"),

    /**
     * 问题件
     */
    PROBLEM(-1, "bill.status.problem", "问题件"),

    /**
     * 退件
     */
    REFUND(-710, "bill.status.refund", "退件"),

    /**
     * 取消
     */
    CANCEL(-10, "bill.status.cancel", "取消"),

    ;

    /**
     * Built after the constants exist, because enum constants are initialised before other static
     * fields. Collectors.toMap would fail class loading if two constants shared a code.
     */
    private static final Map<Integer, BillStatusEnum> BILL_STATUS_MAP =
            Arrays.stream(BillStatusEnum.values()).collect(Collectors.toMap(
                    BillStatusEnum::getCode,
                    Function.identity()
            ));

    private Integer code;

    private String i18n;

    private String name;

    public String getName() {
        return name;
    }

    /**
     * Same lookup as getEnum but typed as Enum, so callers must cast. An unlisted code such as 6
     * yields null.
     */
    public static Enum getName(Integer integer) {
        return BILL_STATUS_MAP.get(integer);
    }

    BillStatusEnum(Integer code, String i18n, String name) {

        this.code = code;

        this.i18n = i18n;

        this.name = name;

    }

    /**
     * 根据编码获取枚举类
     *
     * @param key 编码
     * @return BillStatusEnum
     */
    public  static BillStatusEnum getEnum(Integer key) {
        return BILL_STATUS_MAP.get(key);
    }

    public Integer getCode() {
        return code;
    }

    public String getI18n() {
        return i18n;
    }
}

/*
 * Channels an order can come from, each a byte code with a Chinese remark; codes run 0 to 12 plus
 * 55. Lookups go by code through a map or by exact remark through a scan. inEnum tests membership
 * in a fixed group of four sources.
 */
package com.brivitro.intl.common.enums.oversea;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public enum OrderSourceEnum {

    /** excel导入 **/
    IMPORT((byte)0, "excel导入"),

    /** 逐个下单*/
    ORDER_BY_ONE((byte)1, "逐个下单"),

    /** 接口对接  **/
    INTERFACE_DOCKING((byte) 2, "接口对接"),


    /** 掌中通对接  **/
    PALM_ZTO((byte) 3, "掌中通对接"),

    /** C端APP下单  **/
    APP_ORDER((byte) 4, "C端APP下单"),

    /** 微信下单  **/
    INTL_WECHAT_ORDER((byte) 5, "微信下单"),

    /** WEB下单  **/
    INTL_WEB_ORDER((byte) 6, "WEB下单"),

    /** 网点下单  **/
    INTL_SITE_ORDER((byte) 7, "网点下单-阿尔戈斯"),

    /** PLUTUS-PC **/
    PLUTUS_PC_ORDER((byte) 8, "PLUTUS-PC"),

    /** PLUTUS-APP **/
    PLUTUS_APP_ORDER((byte) 9, "PLUTUS-APP"),

    /** PDA下单  **/
    PDA_IMPORT((byte) 10, "PDA对接"),

    /** 分享下单  **/
    PLUTUS_SHARE_ORDER((byte) 11, "分享下单"),

    /** 网点下单  **/
    INTL_SITE_ORDER_K9((byte) 12, "网点下单-K9"),

    /** 搜优东南亚5国 **/
    SOU_YOU((byte) 55, "搜优东南亚5国"),

    ;

    private static final Map<Byte, OrderSourceEnum> ENUM_MAP =
            Arrays.stream(OrderSourceEnum.values()).collect(Collectors.toMap(
                    OrderSourceEnum::getCode,
                    Function.identity()
            ));

    private Byte code;

    private String remark;

    /**
     * 根据索引获取枚举类
     * @param key 枚举key值
     * @return OrderSourceEnum
     */
    public static OrderSourceEnum getEnumByKey(int key) {
        // The int is narrowed to byte before the map lookup, so only its low eight bits count. For
        // example, 256 becomes 0 and returns IMPORT, and 311 becomes 55 and returns SOU_YOU.
        return getEnum((byte) key);
    }

    /**
     * 根据描述获取枚举类
     * @param print 描述
     * @return OrderSourceEnum
     */
    public static OrderSourceEnum getEnumByRemark(String print) {
        // StringUtils.equals is null-safe, so a null remark returns null instead of throwing.
        // Matching is exact, so 网点下单 alone matches nothing, because both site sources carry a
        // suffix.
        for (OrderSourceEnum ose : OrderSourceEnum.values()) {
            if (StringUtils.equals(print, ose.getRemark())) {
                return ose;
            }
        }
        return null;
    }

    /**
     * 判断是否为PDA对接、网点下单-阿尔戈斯、excel导入或掌中通对接
     * @param key 枚举的key值
     * @return true 是, false 否
     */
    public static boolean inEnum(int key) {
        // Each Byte code is unboxed and widened to int, with no narrowing of key. So 10, 7, 0 and
        // 3 return true, while 256 returns false even though getEnumByKey(256) finds IMPORT.
        return PDA_IMPORT.getCode() == key || INTL_SITE_ORDER.getCode() == key
                || IMPORT.getCode() == key || PALM_ZTO.getCode() == key;
    }

    OrderSourceEnum(Byte code, String remark) {
        this.code = code;
        this.remark = remark;
    }

    public static OrderSourceEnum getEnum(Byte key) {
        return ENUM_MAP.get(key);
    }

    public Byte getCode() {
        return code;
    }

    public String getRemark() {
        return remark;
    }
}

/*
 * Lists the sources an order cancellation can come from, as byte codes 0 to 7 with Chinese
 * remarks, plus a linear lookup from a primitive byte key.
 */
package com.brivitro.intl.common.enums;

/**
 * @Description:取消订单来源
 */

public enum CancelOrderSourceEnum {
    /**
     * WEB取消订单
     */
    WWE((byte) 0, "WEB取消"),
    /**
     * 柬埔寨小程序取消订单
     */
    KAMPUCHEA_MINI_PROGRAM((byte) 1, "柬埔寨小程序取消"),
    /**
     * K9 取消
     */
    K9_BUSINESS((byte) 2, "K9--B端取消"),
    /**
     * 宁波海淘通日本CC专线取消
     */
    HAI_TAO_TONG((byte) 3, "宁波海淘通日本CC专线取消"),
    /**
     * K9 取消
     */
    K9_SG_BUSINESS((byte) 4, "K9--新加坡B端取消"),
    /**
     * K9 取消
     */
    K9_MY_BUSINESS((byte) 5, "K9--马来西亚B端取消"),
    /**
     * KY 取消
     */
    KY_EXPRESS_BUSINESS((byte) 6, "快运代取件"),
    /**
     * PLOUTS 取消
     */
    PLOUTS_CANCLE_BUSINESS((byte) 7, "K9--普罗托斯取消");

    /**
     * Scans the constants in declaration order and returns the first one whose code matches; a key
     * with no match, such as 8, gives null rather than an exception.
     */
    public static CancelOrderSourceEnum getEnumByKey(byte key) {
        for (CancelOrderSourceEnum ret : CancelOrderSourceEnum.values()) {
            // The stored Byte is unboxed here, so this compares numeric values rather than
            // references.
            if (key == (ret.code) ) {
                return ret;
            }
        }
        return null;
    }

    private CancelOrderSourceEnum(Byte code, String remark) {
        this.code = code;
        this.remark = remark;
    }

    private Byte code;

    private String remark;

    public Byte getCode() {
        return code;
    }

    public String getRemark() {
        return remark;
    }
}

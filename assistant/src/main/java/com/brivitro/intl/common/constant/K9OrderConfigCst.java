/*
 * Fixed code values filled into K9 international orders: order and platform sources, site codes,
 * carrier, payment and class codes, door-to-door flags and the piece count. All are strings except
 * DEFAULT_PIECE, so compare them with equals.
 */
package com.brivitro.intl.common.constant;

/**
 * K9国际订单默认配置类
 *
 */
public class K9OrderConfigCst {

    /**
     * Starts with the same ztointl_ text that ORDER_SOURCE_HK_KH holds alone.
     */
    public static final String ORDER_SOURCE_EXPRESS = "ztointl_CN_KH_Express";

    /**
     * Contains non-ASCII characters, so the bytes sent depend on the charset used to encode it.
     */
    public static final String EXPORT_OPERATION_ORDER_SOURCE = "ZTOINTL_中国出口马来西亚";

    public static final String EXPORT_OPERATION_PLATFORM_SOURCE = "ZTO_OMS";

    public static final String REC_SITE_CODE_EXPRESS = "88049";

    public static final String PAYMENT_TYPE_CODE_EXPRESS = "03";

    /**
     * Differs from DEFAULT_SOON_PIECE_TYPE_CODE, which is 3, so the two are not interchangeable.
     */
    public static final String SOON_PIECE_TYPE_CODE = "18";

    /**
     * Same value as DEFAULT_CARRIER_CODE.
     */
    public static final String CARRIER_CODE = "01";

    /**
     * The class type codes run 01, 02, 03 for shipping express, general transport and express.
     */
    public static final String CLASS_TYPE_CODE_SHIPPING_EXPRESS = "01";

    public static final String CLASS_TYPE_CODE_GENERAL_TRANSPORT = "02";

    public static final String CLASS_TYPE_CODE_EXPRESS = "03";

    /**
     * 默认操作码
     */
    public static final String DEFAULT_REASON_CODE = "1008";

    /**
     * 01 means door to door and 02 means not door to door.
     */
    public static final String DEFAULT_DOOR_TO_DOOR= "01";

    public static final String DEFAULT_NO_DOOR_TO_DOOR= "02";

    /**
     * 1, 2 and 3 mark file, goods and multi; CLASS_NAME_CODE reuses the value 1.
     */
    public static final String DEFAULT_FILE= "1";

    public static final String DEFAULT_GOODS= "2";

    public static final String DEFAULT_MULTI= "3";

    /**
     * 默认件数
     */
    public static final Integer DEFAULT_PIECE = 1;

    public static final String ORDER_SOURCE_HK_KH = "ztointl_";

    public static final String REC_SITE_CODE_HK_KH = "88025";

    public static final String DEFAULT_CARRIER_CODE = "01";

    public static final String DEFAULT_SOON_PIECE_TYPE_CODE = "3";

    public static final String CLASS_NAME_CODE = "1";

    public static final String PLATFORM_SOURCE_HK_KH = "ztoIntlOms";
}

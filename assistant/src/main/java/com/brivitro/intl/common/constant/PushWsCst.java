package com.brivitro.intl.common.constant;

/**
 * 推单常量类
 *
 */
public class PushWsCst {

    /**
     * 结算货币
     */
    public static final String DEFUALT_CURRENCY = "CNY";

    /**
     * 商品价值是否含税
     */
    public static final String DEFUALT_GOODS_PRICE_INCLUDE_TAX = "1";

    /**
     * 运输物品性质【0:文件;1:商品】
     */
    public static final String DEFUALT_NONCERI = "1";

    /**
     * 进口国家
     */
    public static final String DEFUALT_REC_COUNTRY = "CN";

    /**
     * 当地物流公司编码
     */
    public static final String DEFUALT_LOCAL_EXPRESS_CODE = "ZTO";


}

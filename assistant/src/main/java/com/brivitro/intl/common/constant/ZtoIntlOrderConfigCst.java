package com.brivitro.intl.common.constant;

/**
 * 国际订单默认配置类
 * 
 */
public class ZtoIntlOrderConfigCst {
    /**
     * 是否需要中通56接收
     */
    public static final short DEFUALT_IS_ZTO56 = 1;

    /**
     * 订单需要修改状态
     */
    public static final  Short RECEIVE = 1;

    /**
     * 订单不需要修改状态
     */
    public static final  Short NO_RECEIVE = 0;
}

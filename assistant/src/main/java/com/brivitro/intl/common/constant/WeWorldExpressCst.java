package com.brivitro.intl.common.constant;

/**
 * @Description: 全世通内部常量
 */
public interface WeWorldExpressCst {


    /**
     * 默认包裹类型：bag-文件、pak-包裹
     */
    String LOGISTICS_COMPANY_SERVICE_PAK = "TRBG";

    /**
     * 默认包裹类型：bag-文件、pak-包裹
     */
    String LOGISTICS_COMPANY_SERVICE_BAG = "TRXB";

    /**
     * 订单接收服务名称
     */
    String ORDER_CREATE_SERVICE_NAME = "wwe.order.create";

    /**
     * 税费到付
     */
    String PAYMENT_TYPE_TAX_COD = "DDU";

    /**
     * 税费预付
     */
    String PAYMENT_TYPE_TAX_PREPAID = "DDP";

    /**
     * 发件系统
     */
    String DEFAULT_SENDER = "zto";

    /**
     * 版本号
     */
    String DEFAULT_VERSION = "1.0";

    /**
     * 协议
     */
    String DEFAULT_MESSAGE_WAY = "request";
    /**
     * 自定义类型-其他
     */
    String DEFAULT_CUSTOMS_TYPE = "QT";

    /**
     * 订单来源
     */
    String DEFAULT_SOURCE = "OMS";
}

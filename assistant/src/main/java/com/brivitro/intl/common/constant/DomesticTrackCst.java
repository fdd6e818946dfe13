package com.brivitro.intl.common.constant;

/**
 * 国内物流轨迹推送常量
 *
 */
public class DomesticTrackCst {

    /**
     * 消息类型，订阅、推送、全部
     */
    public static final String DEFAULT_MSG_TYPE = "SUB";

    /**
     * 推送消息类型
     */
    public static final String DEFAULT_PUSH_CATEGORY = "INTERNAL_SYSTEM";

    /**
     * 推送走了中通物流逻辑
     */
    public static final String DEFAULT_PUSH_CATEGORY_ORDER = "callBackOrder";

    /**
     * 推送目标系统代码
     */
    public static final String DEFAULT_PUSH_TARGET = "ZtoIntlBillStatus";

    /**
     * 推送频率（单位：分钟）
     */
    public static final Integer DEFAULT_PUSH_TIME = 1;

    /**
     * 创建人
     */
    public static final String DEFAULT_CREATE_BY = "dayuguoji";

    /**
     * 订阅类型（订阅类型：0主订阅、1副1运单、2副2运单、4副3运单、8副4运单、16副5运单、32端口、63全部）
     */
    public static final Integer DEFAULT_SUBSCRIBE_TYPE = 63;

    /**
     * 订单订阅
     */
    public static final Integer DEFAULT_SUB_ORDER_CATEGORY = 62;

    /**
     * 运单号
     */
    public static final Integer DEFAULT_SUB_BILL_CODE = 2;

    /**
     * 运单订阅
     */
    public static final Integer DEFAULT_SUB_BILL_CATEGORY = 0;
}

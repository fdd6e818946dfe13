package com.brivitro.intl.common.constant;

/**
 * 轨迹默认值常量
 *
 */
public class TrackConfigCst {

    /**
     * 默认签收状态
     */
    public static final Short DEFAULT_IS_SIGN = 0;

    /**
     * 冲突码
     */
    public static final String DEFAULT_ALREADY_EXIST_CODE = "track-15";

    /**
     * 推送轨迹成功反馈码
     */
    public static final String DEFAULT_SUCCESS_CODE = "200";

    /**
     * 默认取消
     */
    public static final String DEFAULT_CANCEL_ACTION = "-10";

    /**
     * 默认取消
     */
    public static final String DEFAULT_CANCEL_ACTION_NAME = "订单取消";

    /**
     * 默认创建编码
     */
    public static final String DEFAULT_SUCCESS_ACTION = "10";

    /**
     * 默认创建信息
     */
    public static final String DEFAULT_SUCCESS_ACTION_NAME = "订单创建成功";

    /**
     * 默认新状态描述
     */
    public static final String DEFAULT_NEW_STATUS_DESC = "订单创建成功";

    /**
     * 默认业务来源
     */
    public static final String DEFAULT_BUS_SOURCE = "ztoFreight";
}

/*
 * Lists message topic names and consumer group names, each with a description. Some constants name
 * a topic and the next one names the group that consumes it.
 */
package com.brivitro.intl.common.enums;

/**
 * @信息: 消息订阅topic 实体
 **/
public enum MsgTopicEnum {
    ZTO_INTL_OMS_ORDER("intl_oms_order_distribute","OMS系统内部订单分发"),
    ZTO_INTL_ORDER_DISTRIBUTE("intl_dispatch_order_topic","OMS系统分发外部系统"),
    ZTO_INTL_TRACK_CONSUMER("oms_track_consumer","新轨迹系统轨迹订阅"),
    /**
     * Declared as a pair with the following consumer-group constant, as are the track push and
     * domestic order entries below. Keep each pair together when renaming.
     */
    INTL_OMS_ORDER_HANDLER_TOPIC("intl_oms_order_handler","OMS系统任务主题"),
    INTL_OMS_ORDER_HANDLER_CONSUMER("intl_oms_order_handler_consumer","OMS系统任务消费组"),
    POST_GREEN_SHIELD_ORDER_LABEL("t_realname_ztointl_order","推送中邮绿盾"),
    //轨迹运单下发
    TRACK_PUSH_ORDER_TOPIC("track_push_order_topic","轨迹运单下发OMS主题"),
    TRACK_PUSH_ORDER_CONSUMER("track_push_order_consumer","轨迹运单下发OMS消费组"),
    //国内订单中心下发运单数据
    ZTO_INTL_DOMESTIC_ORDER_TOPIC("zto_intl_domestic_order_topic","国内订单中心下发运单数据"),
    /**
     * Constants carry only data and there is no lookup by code, so nothing here enforces that code
     * strings are unique.
     */
    ZTO_INTL_DOMESTIC_ORDER_CONSUMER("zto_intl_domestic_order_consumer","国内订单中心下发运单数据消费组");

    private String code;
    private String name;
    MsgTopicEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}

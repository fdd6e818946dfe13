package com.brivitro.intl.common.constant;

/**
 * @Description: MQ消息常量类
 */
public interface MsgConstants {

    /**
     * 菜鸟topic
     */
    interface Topic {
        /**
         * 中心正向转发考拉topic
         */
        String ORDER_CENTER_FORWARD_KOALA = "ORDER_CENTER_FORWARD_KOALA";

        /**
         * 中心正向转发考拉topic消费组
         */
        String ORDER_CENTER_FORWARD_KOALA_CONSUMER = "ORDER_CENTER_FORWARD_KOALA_CONSUMER";

        /**
         * 国际派单topic
         */
        String ZTO_INTL_ORDER_DISTRIBUTE = "intl_dispatch_order_topic";

        /**
         * 同步国内订单topic
         */
        String ZTO_INTL_OMS_ORDER = "intl_oms_order_distribute";

        /**
         * 新增修改订单action topic
         */
        String INTL_OMS_ORDER_ACTION_TOPIC = "intl_oms_order_action_topic";
        /**
         * 新增修改订单action topic 订阅消费组
         */
        String INTL_OMS_ORDER_ACTION_CONSUMER = "intl_oms_order_action_consumer";

        /**
         * 新增修改订单处理器 topic
         */
        String INTL_OMS_ORDER_HANDLER_TOPIC = "intl_oms_order_handler";
        /**
         * 新增修改订单处理器topic 订阅消费组
         */
        String INTL_OMS_ORDER_HANDLER_CONSUMER = "intl_oms_order_handler_consumer";

        /**
         * 卓志跟踪推送屋 topic 订阅消费组
         */
        String ZTO_INTL_TRACK_CONSUMER = "oms_track_consumer";

        /**
         * oralce是否收到消息标识
         */
        String INTL_OMS_SYNC_ES_TOPIC = "intl_oms_sync_es_topic";
        /**
         * oralce是否收到消息标识 订阅消费组
         */
        String INTL_OMS_SYNC_ES_CONSUMER = "intl_oms_sync_es_consumer";

        /**
         * 台湾面单 topic
         */
        String POST_GREEN_SHIELD_ORDER_LABEL = "t_realname_ztointl_order";

        /**
         * 跟踪推送 topic
         */
        String TRACK_PUSH_ORDER_TOPIC = "track_push_order_topic";
        /**
         * 跟踪推送 topic 订阅消费组
         */
        String TRACK_PUSH_ORDER_CONSUMER = "track_push_order_consumer";

        /**
         * 卓志跟踪推送屋 topic
         */
        String ZTO_INTL_TRACK_SUB_TOPIC = "zto_intl_track_sub_topic";
        /**
         * 卓志跟踪推送屋 topic 订阅消费组
         */
        String ZTO_INTL_TRACK_SUB_CONSUMER = "zto_intl_track_sub_consumer";

    }


    /**
     * 菜鸟topic 订阅方消费tag
     */
    interface Tag {

        /**
         * 新增
         */
        String CAI_NIAO_CREATE_ORDER = "create";

        /**
         * 修改
         */
        String CAI_NIAO_UPDATE_ORDER = "update";

        /**
         * 发现系统不存在此条数据,则新增,并将新增成功label通过openapi通知菜鸟
         */
        String CAI_NIAO_ORDER_COMPENSATE = "compensate";

        /**
         * 国内打标topid 订阅消费组
         */
        String SUBSCRIBE_SYNC_ORDER_STATUS = "SYNC_ORDER_STATUS";

        /**
         * 县区派单给CDS消息TAG-category
         */
        String DISTRIBUTE_ORDER_TO_CDS = "CDS_ORDER_DISTRIBUTE";

        /**
         * 绿盾账号开通面单信息推送TAG-category
         */
        String DISTRIBUTE_CDS_WAYBILL = "CDS_WAYBILL";

        /**
         * 绿盾账号信息推送TAG-category
         */
        String DISTRIBUTE_GREEN_SHIELD = "";

        /**
         * 台湾面单接收国内补充订单轨迹
         */
        String SUBSCRIBE_TRACKS = "omsTrack";

        /**
         * 台湾面单接收韵达供件推送TagCategory
         */
        String SUBSCRIBE_TRACK_KY_PICKUP_ORDER = "kyPickupOrder";

        /**
         * 台湾面单接收国内订单TagCategory
         */
        String SUBSCRIBE_TRACK_TAIWAN_ORDER = "taiwanOrder";

        /**
         * 台湾面单接收国内订单TagCategory
         */
        String SUBSCRIBE_TRACK_ORDER = "omsOrder";


        /**
         * 跟踪推送 topic 消费者编号
         */
        String SUB_INTL_BILL_TRACK = "8";

        /**
         * 延迟推送订阅
         */
        String MASTER_TASK_TYPE_33 = "33";

        /**
         * 卓志跟踪推送屋 topic 订阅消费组 标签
         */
        String ZTO_INTL_TRACK_SUB_TAG = "T-SUB";

        /**
         * 拼多多订单变更消息类型
         */
        String PDD_ORDER_COMPENSATE = "pddOrder";

    }
}

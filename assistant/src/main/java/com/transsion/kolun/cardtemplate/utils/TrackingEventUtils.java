/*
 * Defines the string values used in tracking: event names for clicks and exposures, parameter
 * keys, card-type and switch values. DEFAULT_ACTION_EVENT_LIST groups the refresh, ignore and
 * retry-refresh clicks. The TrackingType annotation limits annotated String parameters to a fixed
 * subset of the event names, and lint checks this rather than the running code.
 */
package com.transsion.kolun.cardtemplate.utils;

import androidx.annotation.StringDef;

/**
 * Holds only constants and the nested annotation, with no instance state.
 */
public class TrackingEventUtils {
    public static final String TRACKING_TEMPLATE_CARD_CLICK = "template_card_tracking";
    public static final String TRACKING_DEFAULT_CARD_CLICK = "default_click_tracking";
    public static final String TRACKING_EMPTY_BUNDLE = "empty_bundle_tracking";

    /**
     * Lint accepts only these constants where a TrackingType value is expected.
     * EVENT_BUTTON_RETRY_REFRESH_CLICK, EVENT_SUBSCRIBE and EVENT_UNSUBSCRIBE are not listed, so
     * an event meant for such a parameter has to be added here as well as declared below.
     */
    @StringDef({
            //点击
            EVENT_MORE_BUTTON_CLICK,
            EVENT_MORE_SETTING_CLICK,
            EVENT_MORE_SETTING_REFRESH_CLICK,
            EVENT_MORE_SETTING_IGNORE_CLICK,
            EVENT_BUTTON_CLICK,
            EVENT_CONTENT_CLICK,
            EVENT_CONTENT_BUTTON_CLICK,
            EVENT_CONTENT_SWITCH_CLICK,
            EVENT_ICON_CLICK,
            EVENT_PICTURE_CLICK,
            EVENT_CARD_CLICK,
            EVENT_LIST_CARD_CLICK,

            //曝光
            EVENT_LAUNCHER_SMART_CARDS,
            EVENT_LAUNCHER_SUBSCRIBE_RESIDENT_CARDS,
    })
    public @interface TrackingType {

    }

    //点击
    public static final String EVENT_MORE_BUTTON_CLICK = "more_button_cl";
    //更多区按钮点击事件
    public static final String EVENT_MORE_SETTING_CLICK = "more_ribbon_cl";
    //更多区刷新
    public static final String EVENT_MORE_SETTING_REFRESH_CLICK = "refresh_cl";
    //更多区忽略卡片
    public static final String EVENT_MORE_SETTING_IGNORE_CLICK = "lgnored_this_time_cl";
    //重试刷新点击
    public static final String EVENT_BUTTON_RETRY_REFRESH_CLICK = "retry_refresh_cl";
    //底部区点击
    public static final String EVENT_BUTTON_CLICK = "bottom_button_cl";
    //对内容区域内全局无按钮区域内点击
    public static final String EVENT_CONTENT_CLICK = "content_area_hot_area_cl";
    //对内容区域内按钮点击
    public static final String EVENT_CONTENT_BUTTON_CLICK = "content_area_button";
    //内容区域内切换事件
    public static final String EVENT_CONTENT_SWITCH_CLICK = "content_area_switch";
    //iconurl事件
    public static final String EVENT_ICON_CLICK = "Icon_hot_zone";
    //picturerul热区点击事件
    public static final String EVENT_PICTURE_CLICK = "picture_hot_zone";
    //除了按钮区之外
    public static final String EVENT_CARD_CLICK = "card_cl";
    //列表卡片点击事件
    public static final String EVENT_LIST_CARD_CLICK = "list_card_hot_zone";

    //曝光
    //订阅列表中曝光
    public static final String EVENT_LAUNCHER_SMART_CARDS = "AI_scene_list";
    //Subscribed and still resident
    public static final String EVENT_LAUNCHER_SUBSCRIBE_RESIDENT_CARDS = "subscribe_list";

    //通用
    public static final String EVENT_SUBSCRIBE = "subscribe";
    /**
     * Subscribe and unsubscribe are general events that fall outside the TrackingType set.
     */
    public static final String EVENT_UNSUBSCRIBE = "unsubscribe";

    //通用：cardid
    public static final String KEY_CARD_ID = "cardid";
    //通用：template_type
    public static final String KEY_TEMPLATE_TYPE = "template_type";
    //用户行为:event
    public static final String KEY_EVENT = "event";
    //卡片内部元素点击事件上报 button_name
    public static final String KEY_BUTTON_NAME = "button_name";
    /**
     * TrackingHelper records positions one-based, storing index 0 as "1".
     */
    public static final String KEY_POSITION = "position";
    //获取卡片信息 sorting
    public static final String KEY_CARD_TYPE = "card_sorting";
    //获取卡片信息 card_attribute
    public static final String KEY_CARD_ATTRIBUTE = "card_attribute";
    //订阅的卡片状态信息 subscrib_status
    public static final String KEY_SUBSCRIBE_STATUS = "subscrib_status";
    //卡片名称 card_name
    public static final String KEY_CARD_NAME = "card_name";
    //卡片位置 card_position_no
    public static final String KEY_CARD_POSITION = "card_position_no";
    //内容区域内切换事件 switch
    public static final String KEY_SWITCH = "switch";

    /**
     * 常驻卡片
     */
    public static final String KEY_RESIDENT_CARD = "permanent";
    /**
     * 智能卡片
     */
    public static final String KEY_SMART_CARD = "smart";

    /**
     * Values for KEY_SWITCH, matching the on/off switchState that TrackingHelper.setTrackingInfo
     * accepts.
     */
    public static final String VALUE_SWITCH_ON = "on";

    public static final String VALUE_SWITCH_OFF = "off";

    /**
     * 点击应该需要回传到OS的 action_event 事件列表
     */
    public static final String[] DEFAULT_ACTION_EVENT_LIST = {
            EVENT_MORE_SETTING_REFRESH_CLICK,
            EVENT_MORE_SETTING_IGNORE_CLICK,
            EVENT_BUTTON_RETRY_REFRESH_CLICK
    };

}

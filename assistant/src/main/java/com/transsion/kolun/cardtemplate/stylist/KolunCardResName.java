package com.transsion.kolun.cardtemplate.stylist;

/**
 * 卡片样式化时，按名称查找控件和颜色资源所用的资源名称
 */
public interface KolunCardResName {
    /**
     * 卡片基础部分
     */
    // 卡片根布局View，一般用于设置卡片背景
    String CARD_BG_LAYOUT = "card_root_container";
    // 卡片根面板布局
    String CARD_BG_PANEL_LAYOUT = "card_root_panel";
    // 卡片菜单按钮
    String POPUP_MENU_BUTTON = "card_menu";
    // 按钮区域的分割线
    String CARD_BUTTON_AREA_SEPARATOR_LINE = "card_button_divider";
    // 特殊状态视图
    String SPECIAL_STATE_VIEW = "special_state_view";

    /**
      * 卡标题区域 标题图标 、标题 、 副标题
     */
    // 主标题区域 标题图标 、标题 、 副标题
    String TITLE_AREA = "card_title_panel";
    // 主标题图标
    String TITLE_ICON = "card_icon";
    // 主标题
    String TITLE_TEXT = "card_title";
    // 副标题
    String SUB_TITLE_TEXT = "card_sub_title";

    /**
     * 卡内容区域
     */
    // 内容区域
    String CONTENT_PANEL = "card_content_panel";
    // 定制化内容卡片背景板
    String CUSTOM_CONTENT_PANEL = "card_custom_panel";
    // 默认模板部分图标
    String DEFAULT_CONTENT_IMAGE = "default_content_img";
    // 默认模板主标题
    String DEFAULT_CONTENT_TEXT = "default_content_text";
    // 默认模板副标题
    String DEFAULT_CONTENT_SUB_TEXT = "default_content_sub_text";


    /**
     * 卡按钮区域
     */
    // 按钮区域
    String BUTTON_AREA = "card_button_container";
    // 按钮面板
    String BUTTON_PANEL = "card_button_panel";
    // 无按钮时的底部留白
    String CARD_BOTTOM_SPACE = "without_button_bottom_Space";
    // 积极按钮
    String POSITIVE_BUTTON = "btn_positive";
    // 中立按钮
    String NEUTRAL_BUTTON = "btn_neutral";
    // 消极按钮
    String NEGATIVE_BUTTON = "btn_negative";
    // 按钮分割线
    String CARD_BUTTON_SEPARATOR_1 = "card_button_separator_1";
    /**
     * Each value is a layout id name and must match the layout exactly. Lookups are made by
     * string, so a mismatch can only show up at run time.
     */
    String CARD_BUTTON_SEPARATOR_2 = "card_button_separator_2";


    /**
     * FlightCardStylist - 航班卡片
     */
    // 附加行程的容器
    String FLIGHT_ADDITIONAL_CONTENT_CONTAINER = "additional_content_container";
    // 航班取消颜色
    String FLIGHT_TIME_CANCEL_COLOR = "flight_card_weak_cancel_second_param";
    // 航班中出发机场 - 第一组
    String FLIGHT_DEPART_AIRPOTT = "first_param_start";
    // 航班中出发航站楼
    String FLIGHT_DEPART_TERMINAL = "first_param_start_first";
    // 航班中出发时间 - 第一组
    String FLIGHT_DEPART_TIME = "second_param_start";
    // 航班中出发时间单位 - 第一组
    String FLIGHT_DEPART_TIME_UNIT = "second_param_unit_start";
    // 航班中出发时间日期 - 第一组
    String FLIGHT_DEPART_DATETIME = "third_param_start";
    // 航班中抵达机场 - 第一组
    String FLIGHT_ARRIVAL_AIRPOTT = "first_param_end";
    // 航班中抵达航站楼
    String FLIGHT_ARRIVAL_TERMINAL = "first_param_end_third";
    // 航班中抵达时间 - 第一组
    String FLIGHT_ARRIVAL_TIME = "second_param_end";
    // 航班中抵达时间单位 - 第一组
    String FLIGHT_ARRIVAL_TIME_UNIT = "second_param_unit_end";
    // 航班中抵达时间日期 - 第一组
    String FLIGHT_ARRIVAL_DATETIME = "third_param_end";
    // 航班头信息
    String FLIGHT_HEAD_INFO = "flight_fly_info";
    // 航班状态图标 - 第一组
    String FLIGHT_STATUS_ICON = "first_middle_img";
    // 经停信息容器
    String FLIGHT_STOPOVER_CONTAINER = "stopover_container";
    // 经停描述
    String FLIGHT_STOPOVER_DESC = "stopover_description";
    // 底部信息 - 第一行
    String FLIGHT_FOOT_UPPER_ITEM_1 = "first_params1";
    /**
     * Upper foot row, items 2 to 4. FlightCardStylist styles all four upper items with the same
     * values, so an item added here must also be added there.
     */
    String FLIGHT_FOOT_UPPER_ITEM_2 = "first_params2";
    String FLIGHT_FOOT_UPPER_ITEM_3 = "first_params3";
    String FLIGHT_FOOT_UPPER_ITEM_4 = "first_params4";
    // 底部信息 - 第二行
    String FLIGHT_FOOT_BELOW_ITEM_1 = "sec_params1";
    /**
     * Lower foot row, items 2 to 4. These are styled in the same pass as the upper row but with
     * their own shared values.
     */
    String FLIGHT_FOOT_BELOW_ITEM_2 = "sec_params2";
    String FLIGHT_FOOT_BELOW_ITEM_3 = "sec_params3";
    String FLIGHT_FOOT_BELOW_ITEM_4 = "sec_params4";
    // 航班改签容器
    String FLIGHT_BOOK_CONTAINER = "rebook_container";
    // 航班过期时间出发 - 第一组
    String FLIGHT_EXPIRED_DEPART_TIME = "expired_param_start";
    // 航班过期时间抵达 - 第一组
    String FLIGHT_EXPIRED_ARRIVAL_TIME = "expired_param_end";
    // 附加行程的航班信息的容器
    String FLIGHT_ENDORSE_ADDITION_CONTENT_CONTAINER = "endorse_additional_content_container";
    // 附加行程中飞机型号标题
    String FLIGHT_ENDORSE_ADDITION_AIRCRAFT_TYPE_TITLE = "first_param";
    // 附加行程中飞机型号
    String FLIGHT_ENDORSE_ADDITION_AIRCRAFT_TYPE = "second_param";
    // 附加行程的提示
    String FLIGHT_ENDORSE_FLY_INFO = "endorse_fly_info";


    /**
     * LoanCardStylist - 贷款卡片
     */
    // 金额标题
    String LOAN_TITLE = "tv_loan_amount_title";
    // 金额
    String LOAN_AMOUNT_NUM = "tv_loan_amount_num";
    // 金额单位
    String LOAN_AMOUNT_UNIT = "tv_loan_amount_unit";
    // 提示
    String LOAN_TIPS = "tv_loan_tip";
    // 已还清时提示的色号
    String LOAN_TIPS_CLEARED_COLOR = "loan_cleared_opacity_20_000000";
    // 到期还款日提示
    String LOAN_DEADLINE = "tv_loan_repayment_deadline";
    // 到期还款日期
    String LOAN_DEADLINE_DATA = "tv_loan_repayment_deadline_data";
    // 贷方提示
    String LOAN_LENDER = "tv_loan_lender";
    // 贷款方名称
    String LOAN_LENDER_DATA = "tv_loan_lender_data";


    /**
     * WalletCardStylist - 钱包类卡片
     */
    // 钱包区域1 图标
    String WALLET_ICON_ZONE_ONE = "iv_zone1";
    // 钱包区域2 图标
    String WALLET_ICON_ZONE_TWO = "iv_zone2";
    // 钱包区域3 图标
    String WALLET_ICON_ZONE_THREE = "iv_zone3";
    // 钱包区域4 图标
    String WALLET_ICON_ZONE_FOUR = "iv_zone4";
    // 钱包区域1 文字
    String WALLET_TEXT_ZONE_ONE = "tv_zone1";
    // 钱包区域2 文字
    String WALLET_TEXT_ZONE_TWO = "tv_zone2";
    // 钱包区域3 文字
    String WALLET_TEXT_ZONE_THREE = "tv_zone3";
    // 钱包区域4 文字
    String WALLET_TEXT_ZONE_FOUR = "tv_zone4";

    /**
     * MemoryCardStylist - 记忆卡
     */
    // 记忆集内容标题
    String MEMORY_CONTENT_TITLE = "tv_album_content_title";
    // 记忆集内容日期
    String MEMORY_CONTENT_DATE = "tv_album_content_date";


    /**
     *  ReminderCardStylist - 倒数日卡片
     */
    String REMINDER_CONTENT_CONTAINER = "content_container";
    /**
     * These reminder names carry no card prefix. A layout id name maps to one id everywhere, so a
     * view is only told apart by the view tree it is searched from.
     */
    String REMINDER_EMPTY_TEXT = "empty_template_text";
    String REMINDER_ITEM_NAME = "item_name";
    String REMINDER_ITEM_DAYS = "item_days";
    String REMINDER_ITEM_DATE = "item_show_date";
    String REMINDER_ITEM_DAY_DESC = "item_days_description";

    /**
     * AlarmCardStylist - 便捷闹钟卡
     */
    // 闹钟内容
    String ALARM_CONTENT = "travel_alarm_content";
    // 闹钟时间
    String ALARM_TIME = "recommend_time";
    // 闹钟时间单位
    String ALARM_TIME_UNIT = "recommend_time_unit";
    // 闹钟日期
    String ALARM_DAY = "time_day";


    /**
     * SkillCardStylist - 品牌类卡片
     */
    // 品牌信息区域
    String BRAND_AREA = "card_brand_info";


    /**
     * MoverCardStylist - 物流类型卡片
     */
    // 物流运单号
    String LOGISTICS_BILL_CODE = "bill_code";
    // 物流运单名称
    String LOGISTICS_BILL_CODE_NAME = "bill_code_name";
    // 物流追踪消息
    String LOGISTICS_BILL_TRACKING_MSG = "bill_track_message";


    /**
     * WeatherCardStylist - 天气卡片
     */
    // 当日天气查询地址 + 日期
    String WEATHER_LOCATION_DATE = "weather_today_location_date";
    // 当日 icon
    String WEATHER_TODAY_ICON = "weather_today_icon";
    // 当日高温
    String WEATHER_HIGH_TEMPERATURE = "weather_today_high_temperature";
    // 当日高温单位
    String WEATHER_HIGH_TEMPERATURE_UNIT = "weather_today_high_temperature_unit";
    // 当日低温
    String WEATHER_LOW_TEMPERATURE = "weather_today_low_temperature";
    // 当日低温单位
    String WEATHER_LOW_TEMPERATURE_UNIT = "weather_today_low_temperature_unit";
    // 未来几日的容器
    String WEATHER_FUTURE_CONTAINER = "weather_future_container";
    // 未来天气标题
    String WEATHER_FUTURE_TITLE = "weather_future_title";
    // 未来日期
    String WEATHER_FUTURE_DATE = "weather_future_date";
    // 未来 icon
    String WEATHER_FUTURE_ICON = "weather_future_icon";
    // 未来高温
    String WEATHER_FUTURE_HIGH_TEMPERATURE = "weather_future_high_temperature";
    // 未来高温单位
    String WEATHER_FUTURE_HIGH_TEMPERATURE_UNIT = "weather_future_high_temperature_unit";
    // 未来低温
    String WEATHER_FUTURE_LOW_TEMPERATURE = "weather_future_low_temperature";
    // 未来低温单位
    String WEATHER_FUTURE_LOW_TEMPERATURE_UNIT = "weather_future_low_temperature_unit";


}

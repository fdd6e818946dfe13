package com.example.future_technology;

public final class R {

    private R() {}

    public static final class color {

        private color() {}

        public static final int black = 2130771968;

        public static final int color_clock_offset = 2130771969;

        public static final int color_clock_timezone = 2130771970;

        public static final int color_clock_title = 2130771971;

        public static final int color_emotion_title = 2130771972;

        public static final int color_headset_album_name = 2130771973;

        public static final int color_headset_earphone_access = 2130771974;

        public static final int color_headset_title = 2130771975;

        public static final int color_schedule_item_content = 2130771976;

        public static final int color_schedule_item_time = 2130771977;

        public static final int color_schedule_item_title = 2130771978;

        public static final int color_widget_app_label_headset = 2130771979;

        public static final int color_widget_app_label_headset_recommend = 2130771980;

        public static final int color_widget_headset_earphone_detect = 2130771981;

        public static final int color_widget_health_calorie = 2130771982;

        public static final int color_widget_health_step = 2130771983;

        public static final int color_widget_health_step_unit = 2130771984;

        public static final int color_widget_pay_text = 2130771985;

        public static final int color_widget_todo_checked_text = 2130771986;

        public static final int color_widget_todo_time = 2130771987;

        public static final int color_widget_todo_title = 2130771988;

        public static final int color_widget_todo_unchecked_text = 2130771989;

        public static final int color_widget_weather_address = 2130771990;

        public static final int color_widget_weather_content = 2130771991;

        public static final int color_widget_weather_temperature = 2130771992;

        public static final int purple_200 = 2130771993;

        public static final int purple_500 = 2130771994;

        public static final int purple_700 = 2130771995;

        public static final int teal_200 = 2130771996;

        public static final int teal_700 = 2130771997;

        public static final int white = 2130771998;
    }

    public static final class drawable {

        private drawable() {}

        public static final int drawable_widget_todo_checkbox = 2130837522;

        public static final int ic_clock_hour_hand = 2130837523;

        public static final int ic_clock_minute_hand = 2130837524;

        public static final int ic_clock_panel = 2130837525;

        public static final int ic_headset_next = 2130837526;

        public static final int ic_headset_play = 2130837527;

        public static final int ic_headset_previous = 2130837528;

        public static final int ic_widget_app_bg = 2130837529;

        public static final int ic_widget_app_headset_bg = 2130837530;

        public static final int ic_widget_clock_bg = 2130837531;

        public static final int ic_widget_headset_no_music = 2130837532;

        public static final int ic_widget_pay_arrow = 2130837533;

        public static final int ic_widget_pay_background = 2130837534;

        public static final int ic_widget_pay_btn_background = 2130837535;

        public static final int ic_widget_pay_scan = 2130837536;

        public static final int ic_widget_schedule_bg = 2130837537;

        public static final int ic_widget_weather_location = 2130837538;

        public static final int ic_widget_weather_lower_quote = 2130837539;
    }

    public static final class mipmap {

        private mipmap() {}

        public static final int ic_clock_hour_hand = 2130903040;

        public static final int ic_clock_minute_hand = 2130903041;

        public static final int ic_clock_panel = 2130903042;

        public static final int ic_headset_no_net = 2130903043;

        public static final int ic_headset_pause = 2130903044;

        public static final int ic_headset_play = 2130903045;

        public static final int ic_widget_app_headset_bg = 2130903046;

        public static final int ic_widget_clock_bg = 2130903047;

        public static final int ic_widget_emotion_bg = 2130903048;

        public static final int ic_widget_emotion_update_mood = 2130903049;

        public static final int ic_widget_headset_bg = 2130903050;

        public static final int ic_widget_health_bg = 2130903051;

        public static final int ic_widget_health_calories = 2130903052;

        public static final int ic_widget_health_image = 2130903053;

        public static final int ic_widget_schedule_rectangle1 = 2130903054;

        public static final int ic_widget_schedule_rectangle2 = 2130903055;

        public static final int ic_widget_schedule_rectangle3 = 2130903056;

        public static final int ic_widget_todo_bg = 2130903057;

        public static final int ic_widget_todo_checkbox_disable = 2130903058;

        public static final int ic_widget_todo_checkbox_enable = 2130903059;

        public static final int ic_widget_weather_bg = 2130903060;

        public static final int ic_widget_weather_rain = 2130903061;
    }

    public static final class string {

        private string() {}

        public static final int app_name = 2130968576;
    }
}

package com.example.natural;

public final class R {
	private R() {}

	public static final class color {
		private color() {}

		public static final int black = 0x7f010000;
		public static final int color_clock_offset = 0x7f010001;
		public static final int color_clock_timezone = 0x7f010002;
		public static final int color_clock_title = 0x7f010003;
		public static final int color_emotion_title = 0x7f010004;
		public static final int color_headset_album_name = 0x7f010005;
		public static final int color_headset_earphone_access = 0x7f010006;
		public static final int color_headset_title = 0x7f010007;
		public static final int color_schedule_item_content = 0x7f010008;
		public static final int color_schedule_item_time = 0x7f010009;
		public static final int color_schedule_item_title = 0x7f01000a;
		public static final int color_widget_app_label_headset = 0x7f01000b;
		public static final int color_widget_app_label_headset_recommend = 0x7f01000c;
		public static final int color_widget_health_calorie = 0x7f01000d;
		public static final int color_widget_health_calorie_unit = 0x7f01000e;
		public static final int color_widget_health_step = 0x7f01000f;
		public static final int color_widget_health_step_unit = 0x7f010010;
		public static final int color_widget_pay_text = 0x7f010011;
		public static final int color_widget_todo_checked_text = 0x7f010012;
		public static final int color_widget_todo_time = 0x7f010013;
		public static final int color_widget_todo_title = 0x7f010014;
		public static final int color_widget_todo_unchecked_text = 0x7f010015;
		public static final int color_widget_weather_address = 0x7f010016;
		public static final int color_widget_weather_content = 0x7f010017;
		public static final int color_widget_weather_temperature = 0x7f010018;
		public static final int purple_200 = 0x7f010019;
		public static final int purple_500 = 0x7f01001a;
		public static final int purple_700 = 0x7f01001b;
		public static final int teal_200 = 0x7f01001c;
		public static final int teal_700 = 0x7f01001d;
		public static final int white = 0x7f01001e;
	}

	public static final class drawable {
		private drawable() {}

		public static final int ic_clock_panel = 0x7f020026;
		public static final int ic_headset_boomplay_bg = 0x7f020027;
		public static final int ic_headset_next = 0x7f020028;
		public static final int ic_headset_play_pause = 0x7f020029;
		public static final int ic_headset_previous = 0x7f02002a;
		public static final int ic_launcher_background = 0x7f02002b;
		public static final int ic_schedule_divider = 0x7f02002c;
		public static final int ic_widget_app_bg = 0x7f02002d;
		public static final int ic_widget_headset_bg = 0x7f02002e;
		public static final int ic_widget_headset_no_music = 0x7f02002f;
		public static final int ic_widget_pay_background = 0x7f020030;
		public static final int ic_widget_pay_btn_background = 0x7f020031;
		public static final int ic_widget_pay_scan = 0x7f020032;
		public static final int ic_widget_schedule_bg = 0x7f020033;
		public static final int ic_widget_weather_location = 0x7f020034;
		public static final int ic_widget_weather_lower_quote = 0x7f020035;
		public static final int ic_widget_weather_rain = 0x7f020036;
		public static final int ic_widget_weather_upper_quote = 0x7f020037;
	}

	public static final class mipmap {
		private mipmap() {}

		public static final int ic_clock_hour_hand = 0x7f030000;
		public static final int ic_clock_minute_hand = 0x7f030001;
		public static final int ic_clock_panel = 0x7f030002;
		public static final int ic_headset_boomplay_bg = 0x7f030003;
		public static final int ic_headset_pause = 0x7f030004;
		public static final int ic_headset_play = 0x7f030005;
		public static final int ic_widget_app_headset_bg = 0x7f030006;
		public static final int ic_widget_clock_bg = 0x7f030007;
		public static final int ic_widget_emotion_bg = 0x7f030008;
		public static final int ic_widget_emotion_update_mood = 0x7f030009;
		public static final int ic_widget_headset_bg = 0x7f03000a;
		public static final int ic_widget_health_bg = 0x7f03000b;
		public static final int ic_widget_health_calories = 0x7f03000c;
		public static final int ic_widget_health_image = 0x7f03000d;
		public static final int ic_widget_schedule_rectangle1 = 0x7f03000e;
		public static final int ic_widget_schedule_rectangle2 = 0x7f03000f;
		public static final int ic_widget_todo_bg = 0x7f030010;
		public static final int ic_widget_todo_checkbox_disable = 0x7f030011;
		public static final int ic_widget_todo_checkbox_enable = 0x7f030012;
		public static final int ic_widget_weather_bg = 0x7f030013;
		public static final int ic_widget_weather_rain = 0x7f030014;
		public static final int icon_boompaly = 0x7f030015;
	}

	public static final class string {
		private string() {}

		public static final int app_name = 0x7f040000;
	}
}

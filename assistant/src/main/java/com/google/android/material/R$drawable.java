/*
 * Holds integer handles for drawable resources, one public static final int per drawable name, for
 * code that refers to drawables through the Android Resources API. Callers pass a constant such as
 * abc_ic_clear_material to calls like Context.getDrawable or ImageView.setImageResource, and the
 * platform maps the number to the packaged drawable. Nothing changes at runtime: every member is a
 * constant and the class cannot be instantiated, so there is no call order to keep. Names appear
 * in alphabetical order, and their values rise in the same order, though not always by one.
 */
package com.google.android.material;

/**
 * Marked final and given only a private constructor, so the type serves purely as a namespace for
 * constants; nothing with behaviour belongs here.
 */
public final class R$drawable {
  /**
   * Each initializer is a literal, which makes every field a compile-time constant. The Java
   * compiler copies the number into each class that references it, so changing a value here has no
   * effect on classes already built against the old value until they are recompiled. Because they
   * are constant expressions, these fields may also serve as case labels in a switch on a resource
   * id.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230834;
  
  public static final int abc_action_bar_item_background_material = 2131230835;
  
  public static final int abc_btn_borderless_material = 2131230836;
  
  public static final int abc_btn_check_material = 2131230837;
  
  /**
   * Pairs such as abc_btn_check_material and abc_btn_check_material_anim are distinct resources
   * with adjacent ids (2131230837 and 2131230838). Code must pick the one it wants by name, never
   * by adding 1 to the other.
   */
  public static final int abc_btn_check_material_anim = 2131230838;
  
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230839;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230840;
  
  public static final int abc_btn_colored_material = 2131230841;
  
  public static final int abc_btn_default_mtrl_shape = 2131230842;
  
  public static final int abc_btn_radio_material = 2131230843;
  
  public static final int abc_btn_radio_material_anim = 2131230844;
  
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230845;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230846;
  
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230847;
  
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230848;
  
  public static final int abc_cab_background_internal_bg = 2131230849;
  
  public static final int abc_cab_background_top_material = 2131230850;
  
  public static final int abc_cab_background_top_mtrl_alpha = 2131230851;
  
  public static final int abc_control_background_material = 2131230852;
  
  public static final int abc_dialog_material_background = 2131230853;
  
  public static final int abc_edit_text_material = 2131230854;
  
  public static final int abc_ic_ab_back_material = 2131230855;
  
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230856;
  
  public static final int abc_ic_clear_material = 2131230857;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230858;
  
  public static final int abc_ic_go_search_api_material = 2131230859;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230860;
  
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230861;
  
  public static final int abc_ic_menu_overflow_material = 2131230862;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230863;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230864;
  
  public static final int abc_ic_menu_share_mtrl_alpha = 2131230865;
  
  public static final int abc_ic_search_api_material = 2131230866;
  
  public static final int abc_ic_voice_search_api_material = 2131230867;
  
  public static final int abc_item_background_holo_dark = 2131230868;
  
  public static final int abc_item_background_holo_light = 2131230869;
  
  public static final int abc_list_divider_material = 2131230870;
  
  public static final int abc_list_divider_mtrl_alpha = 2131230871;
  
  public static final int abc_list_focused_holo = 2131230872;
  
  public static final int abc_list_longpressed_holo = 2131230873;
  
  public static final int abc_list_pressed_holo_dark = 2131230874;
  
  public static final int abc_list_pressed_holo_light = 2131230875;
  
  public static final int abc_list_selector_background_transition_holo_dark = 2131230876;
  
  public static final int abc_list_selector_background_transition_holo_light = 2131230877;
  
  public static final int abc_list_selector_disabled_holo_dark = 2131230878;
  
  public static final int abc_list_selector_disabled_holo_light = 2131230879;
  
  public static final int abc_list_selector_holo_dark = 2131230880;
  
  public static final int abc_list_selector_holo_light = 2131230881;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230882;
  
  public static final int abc_popup_background_mtrl_mult = 2131230883;
  
  public static final int abc_ratingbar_indicator_material = 2131230884;
  
  public static final int abc_ratingbar_material = 2131230885;
  
  public static final int abc_ratingbar_small_material = 2131230886;
  
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230887;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230888;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230889;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230890;
  
  public static final int abc_scrubber_track_mtrl_alpha = 2131230891;
  
  public static final int abc_seekbar_thumb_material = 2131230892;
  
  public static final int abc_seekbar_tick_mark_material = 2131230893;
  
  public static final int abc_seekbar_track_material = 2131230894;
  
  public static final int abc_spinner_mtrl_am_alpha = 2131230895;
  
  public static final int abc_spinner_textfield_background_material = 2131230896;
  
  /**
   * The ids are not contiguous. abc_spinner_textfield_background_material is 2131230896, but the
   * next field here is 2131230899, so 2131230897 and 2131230898 have no name in this class. Never
   * compute one handle from another or iterate over a numeric range of them.
   */
  public static final int abc_switch_thumb_material = 2131230899;
  
  public static final int abc_switch_track_mtrl_alpha = 2131230900;
  
  public static final int abc_tab_indicator_material = 2131230901;
  
  public static final int abc_tab_indicator_mtrl_alpha = 2131230902;
  
  public static final int abc_text_cursor_material = 2131230903;
  
  public static final int abc_textfield_activated_mtrl_alpha = 2131230907;
  
  public static final int abc_textfield_default_mtrl_alpha = 2131230908;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230909;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230910;
  
  public static final int abc_textfield_search_material = 2131230911;
  
  public static final int abc_vector_test = 2131230912;
  
  /**
   * The name prefixes (abc_, avd_, btn_, design_, ic_, m3_, material_, mtrl_ and so on) only
   * affect sort order; nothing in this class treats fields differently by prefix.
   */
  public static final int avd_hide_password = 2131230915;
  
  public static final int avd_show_password = 2131230916;
  
  public static final int btn_checkbox_checked_mtrl = 2131230917;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230918;
  
  public static final int btn_checkbox_unchecked_mtrl = 2131230919;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230920;
  
  public static final int btn_radio_off_mtrl = 2131230921;
  
  public static final int btn_radio_off_to_on_mtrl_animation = 2131230922;
  
  public static final int btn_radio_on_mtrl = 2131230923;
  
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230924;
  
  /**
   * Another gap: btn_radio_on_to_off_mtrl_animation ends its run at 2131230924, and
   * design_fab_background starts at 2131230945, a jump of 21.
   */
  public static final int design_fab_background = 2131230945;
  
  public static final int design_ic_visibility = 2131230946;
  
  public static final int design_ic_visibility_off = 2131230947;
  
  public static final int design_password_eye = 2131230948;
  
  public static final int design_snackbar_background = 2131230949;
  
  public static final int ic_clock_black_24dp = 2131230956;
  
  public static final int ic_keyboard_black_24dp = 2131230957;
  
  /**
   * ic_m3_chip_* and ic_mtrl_chip_* are separate entries with separate ids. Swapping one name for
   * the other selects a different drawable even though the names look alike.
   */
  public static final int ic_m3_chip_check = 2131230960;
  
  public static final int ic_m3_chip_checked_circle = 2131230961;
  
  public static final int ic_m3_chip_close = 2131230962;
  
  public static final int ic_mtrl_checked_circle = 2131230963;
  
  public static final int ic_mtrl_chip_checked_black = 2131230964;
  
  public static final int ic_mtrl_chip_checked_circle = 2131230965;
  
  public static final int ic_mtrl_chip_close_circle = 2131230966;
  
  /**
   * Values keep increasing across prefix boundaries. For example, ic_mtrl_chip_close_circle is
   * 2131230966 and m3_appbar_background follows at 2131230975, so numeric order matches the name
   * order shown.
   */
  public static final int m3_appbar_background = 2131230975;
  
  public static final int m3_popupmenu_background_overlay = 2131230976;
  
  public static final int m3_radiobutton_ripple = 2131230977;
  
  public static final int m3_selection_control_ripple = 2131230978;
  
  public static final int m3_tabs_background = 2131230979;
  
  public static final int m3_tabs_line_indicator = 2131230980;
  
  public static final int m3_tabs_rounded_line_indicator = 2131230981;
  
  public static final int m3_tabs_transparent_background = 2131230982;
  
  public static final int material_cursor_drawable = 2131230983;
  
  public static final int material_ic_calendar_black_24dp = 2131230984;
  
  public static final int material_ic_clear_black_24dp = 2131230985;
  
  public static final int material_ic_edit_black_24dp = 2131230986;
  
  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131230987;
  
  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131230988;
  
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131230989;
  
  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131230990;
  
  public static final int material_ic_menu_arrow_down_black_24dp = 2131230991;
  
  public static final int material_ic_menu_arrow_up_black_24dp = 2131230992;
  
  public static final int mtrl_dialog_background = 2131230993;
  
  public static final int mtrl_dropdown_arrow = 2131230994;
  
  public static final int mtrl_ic_arrow_drop_down = 2131230995;
  
  public static final int mtrl_ic_arrow_drop_up = 2131230996;
  
  public static final int mtrl_ic_cancel = 2131230997;
  
  public static final int mtrl_ic_error = 2131230998;
  
  public static final int mtrl_navigation_bar_item_background = 2131230999;
  
  /**
   * mtrl_popupmenu_background, mtrl_popupmenu_background_overlay and
   * m3_popupmenu_background_overlay (2131231000, 2131231001 and 2131230976) are three separate
   * handles, so code must name the exact one it needs.
   */
  public static final int mtrl_popupmenu_background = 2131231000;
  
  public static final int mtrl_popupmenu_background_overlay = 2131231001;
  
  public static final int mtrl_tabs_default_indicator = 2131231002;
  
  public static final int navigation_empty_icon = 2131231003;
  
  /**
   * The notification_ group runs through consecutive values from 2131231004 to 2131231014, and
   * notify_panel_notification_icon_bg follows at 2131231015.
   */
  public static final int notification_action_background = 2131231004;
  
  public static final int notification_bg = 2131231005;
  
  public static final int notification_bg_low = 2131231006;
  
  public static final int notification_bg_low_normal = 2131231007;
  
  public static final int notification_bg_low_pressed = 2131231008;
  
  public static final int notification_bg_normal = 2131231009;
  
  public static final int notification_bg_normal_pressed = 2131231010;
  
  public static final int notification_icon_background = 2131231011;
  
  public static final int notification_template_icon_bg = 2131231012;
  
  public static final int notification_template_icon_low_bg = 2131231013;
  
  public static final int notification_tile_bg = 2131231014;
  
  public static final int notify_panel_notification_icon_bg = 2131231015;
  
  /**
   * This is the largest jump in the class: test_custom_background is 2131231382, which is 367
   * above the previous field. tooltip_frame_dark then skips to 2131231384, leaving 2131231383
   * unnamed here.
   */
  public static final int test_custom_background = 2131231382;
  
  public static final int tooltip_frame_dark = 2131231384;
  
  public static final int tooltip_frame_light = 2131231385;
  
  /**
   * Private and empty, so no instance can be created; every member is reached statically, as in
   * R$drawable.tooltip_frame_light.
   */
  private R$drawable() {}
}

/*
 * Holds named int constants, all starting 0x7f12 and lying between 0x7f120048 and 0x7f120290, for
 * other code to refer to by name. There are no methods and no mutable state. Each field is public
 * static final with a constant initializer, so reads are copied into the using classes at compile
 * time and do not initialize this class. Values rise in the same order as the names sort
 * alphabetically, though neighbouring names often differ by more than one.
 */
package app.resource.ids;

public final class StringIds
{
    /**
     * This is the lowest value. 0x7f120048 is 2,131,886,152 in decimal, and every value here is a
     * positive int because the top byte 0x7f stays below the sign bit.
     */
    public static final int abc_action_bar_home_description = 0x7f120048;
    public static final int abc_action_bar_up_description = 0x7f120049;

    /**
     * The abc_ entries run unbroken from 0x7f120048 through 0x7f120062, 27 values, even where
     * blank lines split them into groups.
     */
    public static final int abc_action_menu_overflow_description = 0x7f12004a;
    public static final int abc_action_mode_done = 0x7f12004b;

    public static final int abc_activity_chooser_view_see_all = 0x7f12004c;
    public static final int abc_activitychooserview_choose_application = 0x7f12004d;

    /**
     * These two neighbours are 0x7f12004e and 0x7f12004f. Since the values differ, both can appear
     * as case labels in one switch.
     */
    public static final int abc_capital_off = 0x7f12004e;
    public static final int abc_capital_on = 0x7f12004f;

    /**
     * Nine consecutive values, 0x7f120050 to 0x7f120058, go one per name in alphabetical order of
     * the part between abc_menu_ and _shortcut_label.
     */
    public static final int abc_menu_alt_shortcut_label = 0x7f120050;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f120051;
    public static final int abc_menu_delete_shortcut_label = 0x7f120052;
    public static final int abc_menu_enter_shortcut_label = 0x7f120053;
    public static final int abc_menu_function_shortcut_label = 0x7f120054;
    public static final int abc_menu_meta_shortcut_label = 0x7f120055;
    public static final int abc_menu_shift_shortcut_label = 0x7f120056;
    public static final int abc_menu_space_shortcut_label = 0x7f120057;
    public static final int abc_menu_sym_shortcut_label = 0x7f120058;
    /**
     * 0x7f120059 follows directly after abc_menu_sym_shortcut_label.
     */
    public static final int abc_prepend_shortcut_label = 0x7f120059;

    public static final int abc_search_hint = 0x7f12005a;
    public static final int abc_searchview_description_clear = 0x7f12005b;
    public static final int abc_searchview_description_query = 0x7f12005c;
    public static final int abc_searchview_description_search = 0x7f12005d;
    public static final int abc_searchview_description_submit = 0x7f12005e;
    public static final int abc_searchview_description_voice = 0x7f12005f;

    public static final int abc_shareactionprovider_share_with = 0x7f120060;
    public static final int abc_shareactionprovider_share_with_application = 0x7f120061;

    /**
     * This is the last abc_ entry, at 0x7f120062. The next constant, aeps_button_retry, is
     * 0x7f120078, a jump of 0x16 (22).
     */
    public static final int abc_toolbar_collapse_description = 0x7f120062;

    /**
     * The aeps_ values start at 0x7f120078 and climb by one through 0x7f120091 at
     * aeps_header_narration.
     */
    public static final int aeps_button_retry = 0x7f120078;
    public static final int aeps_cancel = 0x7f120079;
    public static final int aeps_closing_ac_bal = 0x7f12007a;
    public static final int aeps_connect_device = 0x7f12007b;
    public static final int aeps_des_aeps_logo = 0x7f12007c;

    public static final int aeps_des_bank_logo = 0x7f12007d;
    public static final int aeps_des_close = 0x7f12007e;
    public static final int aeps_des_device_logo = 0x7f12007f;
    public static final int aeps_des_icon = 0x7f120080;

    public static final int aeps_device_not_connected = 0x7f120081;
    public static final int aeps_device_not_registered = 0x7f120082;
    public static final int aeps_device_ready = 0x7f120083;
    public static final int aeps_device_retry = 0x7f120084;
    public static final int aeps_enter_aadhar_card = 0x7f120085;
    public static final int aeps_enter_amount = 0x7f120086;
    public static final int aeps_enter_mobile = 0x7f120087;

    public static final int aeps_error_enter_aadhar = 0x7f120088;
    public static final int aeps_error_enter_amount = 0x7f120089;
    public static final int aeps_error_enter_number = 0x7f12008a;
    public static final int aeps_error_fetching_order_id = 0x7f12008b;
    public static final int aeps_error_select_bank = 0x7f12008c;

    public static final int aeps_error_select_device = 0x7f12008d;
    public static final int aeps_gps_network_not_enabled = 0x7f12008e;
    public static final int aeps_header_amount = 0x7f12008f;
    public static final int aeps_header_date = 0x7f120090;
    public static final int aeps_header_narration = 0x7f120091;
    /**
     * The count skips 0x7f120092: aeps_header_narration is 0x7f120091 and this is 0x7f120093, so
     * these two adjacent names are not one apart.
     */
    public static final int aeps_menu_deposit = 0x7f120093;
    public static final int aeps_menu_enquiry = 0x7f120094;
    public static final int aeps_menu_mini_statement = 0x7f120095;
    public static final int aeps_menu_to_bank = 0x7f120096;
    public static final int aeps_menu_withdrawal = 0x7f120097;

    /**
     * From 0x7f120093 the aeps_ values run unbroken again up to 0x7f1200aa at
     * aeps_terms_condition.
     */
    public static final int aeps_mini_statement = 0x7f120098;
    public static final int aeps_name = 0x7f120099;

    public static final int aeps_net_req_message = 0x7f12009a;
    public static final int aeps_no_device_info = 0x7f12009b;
    public static final int aeps_ok = 0x7f12009c;
    public static final int aeps_print = 0x7f12009d;
    public static final int aeps_proceed = 0x7f12009e;

    public static final int aeps_rd_info_empty = 0x7f12009f;
    public static final int aeps_reinit = 0x7f1200a0;

    /**
     * Six consecutive values, 0x7f1200a1 to 0x7f1200a6, have suffixes that sort alphabetically in
     * the same order as their numbers.
     */
    public static final int aeps_scanner_evolute = 0x7f1200a1;
    public static final int aeps_scanner_mantra = 0x7f1200a2;
    public static final int aeps_scanner_morpho = 0x7f1200a3;
    public static final int aeps_scanner_precision = 0x7f1200a4;
    public static final int aeps_scanner_secugen = 0x7f1200a5;
    public static final int aeps_scanner_startek = 0x7f1200a6;

    public static final int aeps_search_bank = 0x7f1200a7;
    public static final int aeps_search_device = 0x7f1200a8;
    public static final int aeps_something_went_wrong = 0x7f1200a9;
    public static final int aeps_terms_condition = 0x7f1200aa;

    /**
     * 0x7f1200ac follows 0x7f1200aa with one value skipped. The next line then leaps to
     * 0x7f1200bd.
     */
    public static final int aeps_transaction_cancelled = 0x7f1200ac;
    public static final int appbar_scrolling_view_behavior = 0x7f1200bd;

    /**
     * From here the values spread out. bottom_sheet_behavior (0x7f1200cc) is 15 above the line
     * before, and the next entry is 8 further on at 0x7f1200d4.
     */
    public static final int bottom_sheet_behavior = 0x7f1200cc;
    public static final int character_counter_content_description = 0x7f1200d4;

    public static final int character_counter_overflowed_content_description = 0x7f1200d5;
    public static final int character_counter_pattern = 0x7f1200d6;
    /**
     * chip_text (0x7f1200d8) skips 0x7f1200d7, and the next entry is the following integer,
     * 0x7f1200d9.
     */
    public static final int chip_text = 0x7f1200d8;
    public static final int clear_text_end_icon_content_description = 0x7f1200d9;
    /**
     * The common_ entries run unbroken from 0x7f1200de to 0x7f1200ef, eighteen values, across the
     * blank lines that split them.
     */
    public static final int common_google_play_services_enable_button = 0x7f1200de;

    public static final int common_google_play_services_enable_text = 0x7f1200df;
    public static final int common_google_play_services_enable_title = 0x7f1200e0;
    public static final int common_google_play_services_install_button = 0x7f1200e1;
    public static final int common_google_play_services_install_text = 0x7f1200e2;
    public static final int common_google_play_services_install_title = 0x7f1200e3;
    public static final int common_google_play_services_notification_channel_name = 0x7f1200e4;

    public static final int common_google_play_services_notification_ticker = 0x7f1200e5;
    public static final int common_google_play_services_unknown_issue = 0x7f1200e6;
    public static final int common_google_play_services_unsupported_text = 0x7f1200e7;
    public static final int common_google_play_services_update_button = 0x7f1200e8;
    public static final int common_google_play_services_update_text = 0x7f1200e9;

    public static final int common_google_play_services_update_title = 0x7f1200ea;
    public static final int common_google_play_services_updating_text = 0x7f1200eb;
    public static final int common_google_play_services_wear_update_text = 0x7f1200ec;

    public static final int common_open_on_phone = 0x7f1200ed;
    public static final int common_signin_button_text = 0x7f1200ee;
    public static final int common_signin_button_text_long = 0x7f1200ef;
    /**
     * 0x7f120166 is a jump of 0x77 (119) from common_signin_button_text_long at 0x7f1200ef.
     */
    public static final int error_icon_content_description = 0x7f120166;
    public static final int exposed_dropdown_menu_content_description = 0x7f12016a;

    public static final int fab_transformation_scrim_behavior = 0x7f12016b;
    public static final int fab_transformation_sheet_behavior = 0x7f12016c;

    /**
     * 0x7f12018b lies 0x1f (31) above fab_transformation_sheet_behavior.
     */
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f12018b;

    /**
     * 0x7f1201c8 is 0x3d (61) above the line before.
     */
    public static final int icon_content_description = 0x7f1201c8;

    public static final int item_view_role_description = 0x7f1201d5;
    /**
     * _end sorts before _start, and its value 0x7f1201f9 is one lower than 0x7f1201fa, so value
     * order matches name order here too.
     */
    public static final int material_slider_range_end = 0x7f1201f9;
    public static final int material_slider_range_start = 0x7f1201fa;

    /**
     * The mtrl_ values run unbroken from 0x7f120201 to 0x7f120223, 35 values ending at
     * mtrl_picker_toggle_to_year_selection.
     */
    public static final int mtrl_badge_numberless_content_description = 0x7f120201;
    public static final int mtrl_chip_close_icon_content_description = 0x7f120202;
    public static final int mtrl_exceed_max_badge_number_content_description = 0x7f120203;

    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f120204;
    public static final int mtrl_picker_a11y_next_month = 0x7f120205;
    public static final int mtrl_picker_a11y_prev_month = 0x7f120206;
    public static final int mtrl_picker_announce_current_selection = 0x7f120207;
    public static final int mtrl_picker_cancel = 0x7f120208;

    public static final int mtrl_picker_confirm = 0x7f120209;
    public static final int mtrl_picker_date_header_selected = 0x7f12020a;
    public static final int mtrl_picker_date_header_title = 0x7f12020b;
    public static final int mtrl_picker_date_header_unselected = 0x7f12020c;
    public static final int mtrl_picker_day_of_week_column_header = 0x7f12020d;
    public static final int mtrl_picker_invalid_format = 0x7f12020e;
    public static final int mtrl_picker_invalid_format_example = 0x7f12020f;
    public static final int mtrl_picker_invalid_format_use = 0x7f120210;
    public static final int mtrl_picker_invalid_range = 0x7f120211;

    public static final int mtrl_picker_navigate_to_year_description = 0x7f120212;
    public static final int mtrl_picker_out_of_range = 0x7f120213;
    public static final int mtrl_picker_range_header_only_end_selected = 0x7f120214;
    public static final int mtrl_picker_range_header_only_start_selected = 0x7f120215;
    public static final int mtrl_picker_range_header_selected = 0x7f120216;
    public static final int mtrl_picker_range_header_title = 0x7f120217;

    public static final int mtrl_picker_range_header_unselected = 0x7f120218;
    public static final int mtrl_picker_save = 0x7f120219;
    public static final int mtrl_picker_text_input_date_hint = 0x7f12021a;
    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f12021b;
    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f12021c;

    public static final int mtrl_picker_text_input_day_abbr = 0x7f12021d;
    public static final int mtrl_picker_text_input_month_abbr = 0x7f12021e;
    public static final int mtrl_picker_text_input_year_abbr = 0x7f12021f;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f120220;
    public static final int mtrl_picker_toggle_to_day_selection = 0x7f120221;

    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f120222;
    public static final int mtrl_picker_toggle_to_year_selection = 0x7f120223;

    /**
     * This starts a run of five consecutive values, 0x7f120233 to 0x7f120237.
     */
    public static final int password_toggle_content_description = 0x7f120233;
    public static final int path_password_eye = 0x7f120234;
    public static final int path_password_eye_mask_strike_through = 0x7f120235;
    public static final int path_password_eye_mask_visible = 0x7f120236;

    public static final int path_password_strike_through = 0x7f120237;
    /**
     * 0x7f12026d is 0x36 (54) above path_password_strike_through.
     */
    public static final int search_menu_title = 0x7f12026d;
    /**
     * This is the highest value, 0x7f120290, or 2,131,886,736 in decimal. Because reads are
     * inlined, a changed value reaches a using class only when that class is recompiled.
     */
    public static final int status_bar_notification_info_overflow = 0x7f120290;
}

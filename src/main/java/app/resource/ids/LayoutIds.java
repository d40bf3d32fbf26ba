/*
 * Holds named int constants, all between 0x7f0d0000 and 0x7f0d0119, for other code to refer to by
 * name. There are no methods and no mutable state. Each field is public static final with a
 * constant initializer, so the compiler copies its value into every class that reads it, and such
 * a read does not initialize this class.
 */
package app.resource.ids;

/**
 * Every value here starts 0x7f0d, while every StringIds value starts 0x7f12, so an id taken from
 * one class never equals one taken from the other.
 */
public final class LayoutIds
{
    /**
     * This is the lowest value. In decimal 0x7f0d0000 is 2,131,558,400, so all ids here print as
     * positive ints from that up to 2,131,558,681 (0x7f0d0119).
     */
    public static final int abc_action_bar_title_item = 0x7f0d0000;
    public static final int abc_action_bar_up_container = 0x7f0d0001;
    public static final int abc_action_menu_item_layout = 0x7f0d0002;
    public static final int abc_action_menu_layout = 0x7f0d0003;
    public static final int abc_action_mode_bar = 0x7f0d0004;
    public static final int abc_action_mode_close_item_material = 0x7f0d0005;
    public static final int abc_activity_chooser_view = 0x7f0d0006;
    public static final int abc_activity_chooser_view_list_item = 0x7f0d0007;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0d0008;
    public static final int abc_alert_dialog_material = 0x7f0d0009;
    public static final int abc_alert_dialog_title_material = 0x7f0d000a;
    /**
     * The numbers are not consecutive. The line before is 0x7f0d000a, this is 0x7f0d000c, and the
     * next is 0x7f0d000e, so adding one to an id does not give its neighbour.
     */
    public static final int abc_cascading_menu_item_layout = 0x7f0d000c;
    public static final int abc_dialog_title_material = 0x7f0d000e;
    public static final int abc_expanded_menu_layout = 0x7f0d000f;
    public static final int abc_list_menu_item_checkbox = 0x7f0d0010;
    public static final int abc_list_menu_item_icon = 0x7f0d0011;
    public static final int abc_list_menu_item_layout = 0x7f0d0012;
    public static final int abc_list_menu_item_radio = 0x7f0d0013;
    public static final int abc_popup_menu_header_item_layout = 0x7f0d0014;
    public static final int abc_popup_menu_item_layout = 0x7f0d0015;
    public static final int abc_screen_content_include = 0x7f0d0016;
    public static final int abc_screen_simple = 0x7f0d0017;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0d0018;
    public static final int abc_screen_toolbar = 0x7f0d0019;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0d001a;
    public static final int abc_search_view = 0x7f0d001b;
    public static final int abc_select_dialog_material = 0x7f0d001c;
    public static final int abc_tooltip = 0x7f0d001d;

    /**
     * Values jump here from 0x7f0d001d to 0x7f0d006e, a gap of 0x51 (81). Across the class the
     * values climb in the same order as the names sort alphabetically.
     */
    public static final int aeps_activity_action = 0x7f0d006e;
    public static final int aeps_activity_main = 0x7f0d006f;
    public static final int aeps_activity_mini_statement = 0x7f0d0070;
    public static final int aeps_activity_scan_finger_print = 0x7f0d0071;
    public static final int aeps_activity_splash = 0x7f0d0072;

    /**
     * Counting continues straight on from aeps_activity_splash (0x7f0d0072). The aeps_ entries
     * therefore form one unbroken run of nine values, 0x7f0d006e to 0x7f0d0076.
     */
    public static final int aeps_dialog_action_confirm = 0x7f0d0073;
    public static final int aeps_dialog_response_display = 0x7f0d0074;

    public static final int aeps_fragment_bank_selection_bottom_sheet = 0x7f0d0075;
    public static final int aeps_fragment_device_selection_bottom_sheet = 0x7f0d0076;

    /**
     * It sits alone at 0x7f0d007c, six above the last aeps_ value and two below the first design_
     * value.
     */
    public static final int custom_dialog = 0x7f0d007c;

    /**
     * The design_ entries run unbroken from 0x7f0d007e to 0x7f0d008c, fifteen values. Being
     * compile-time constants, any of them can be a case label in a switch over an int.
     */
    public static final int design_bottom_navigation_item = 0x7f0d007e;
    public static final int design_bottom_sheet_dialog = 0x7f0d007f;
    public static final int design_layout_snackbar = 0x7f0d0080;
    public static final int design_layout_snackbar_include = 0x7f0d0081;
    public static final int design_layout_tab_icon = 0x7f0d0082;
    public static final int design_layout_tab_text = 0x7f0d0083;
    public static final int design_menu_item_action_area = 0x7f0d0084;
    public static final int design_navigation_item = 0x7f0d0085;
    public static final int design_navigation_item_header = 0x7f0d0086;
    public static final int design_navigation_item_separator = 0x7f0d0087;
    public static final int design_navigation_item_subheader = 0x7f0d0088;
    public static final int design_navigation_menu = 0x7f0d0089;
    public static final int design_navigation_menu_item = 0x7f0d008a;
    public static final int design_text_input_end_icon = 0x7f0d008b;
    public static final int design_text_input_start_icon = 0x7f0d008c;

    public static final int dialog_loading = 0x7f0d0090;

    /**
     * Four consecutive values, 0x7f0d00b0 to 0x7f0d00b3, come after a jump of 0x20 (32) from
     * dialog_loading.
     */
    public static final int item_bank_selection = 0x7f0d00b0;
    public static final int item_device_selection = 0x7f0d00b1;
    public static final int item_menu_layout = 0x7f0d00b2;
    public static final int item_mini_statement = 0x7f0d00b3;

    /**
     * The mtrl_ run covers 0x7f0d00d3 to 0x7f0d00ee without a break, 28 values, and the
     * notification_ entries start at 0x7f0d00ef right after it.
     */
    public static final int mtrl_alert_dialog = 0x7f0d00d3;
    public static final int mtrl_alert_dialog_actions = 0x7f0d00d4;
    public static final int mtrl_alert_dialog_title = 0x7f0d00d5;
    public static final int mtrl_alert_select_dialog_item = 0x7f0d00d6;
    public static final int mtrl_alert_select_dialog_multichoice = 0x7f0d00d7;
    public static final int mtrl_alert_select_dialog_singlechoice = 0x7f0d00d8;
    public static final int mtrl_calendar_day = 0x7f0d00d9;
    public static final int mtrl_calendar_day_of_week = 0x7f0d00da;
    public static final int mtrl_calendar_days_of_week = 0x7f0d00db;
    public static final int mtrl_calendar_horizontal = 0x7f0d00dc;
    public static final int mtrl_calendar_month = 0x7f0d00dd;
    public static final int mtrl_calendar_month_labeled = 0x7f0d00de;
    public static final int mtrl_calendar_month_navigation = 0x7f0d00df;
    public static final int mtrl_calendar_months = 0x7f0d00e0;
    public static final int mtrl_calendar_vertical = 0x7f0d00e1;
    public static final int mtrl_calendar_year = 0x7f0d00e2;
    public static final int mtrl_layout_snackbar = 0x7f0d00e3;
    public static final int mtrl_layout_snackbar_include = 0x7f0d00e4;
    public static final int mtrl_picker_actions = 0x7f0d00e5;
    public static final int mtrl_picker_dialog = 0x7f0d00e6;
    public static final int mtrl_picker_fullscreen = 0x7f0d00e7;
    public static final int mtrl_picker_header_dialog = 0x7f0d00e8;
    public static final int mtrl_picker_header_fullscreen = 0x7f0d00e9;
    public static final int mtrl_picker_header_selection_text = 0x7f0d00ea;
    public static final int mtrl_picker_header_title_text = 0x7f0d00eb;
    public static final int mtrl_picker_header_toggle = 0x7f0d00ec;
    public static final int mtrl_picker_text_input_date = 0x7f0d00ed;
    public static final int mtrl_picker_text_input_date_range = 0x7f0d00ee;

    public static final int notification_action = 0x7f0d00ef;
    public static final int notification_action_tombstone = 0x7f0d00f0;
    /**
     * The run breaks here: 0x7f0d00f0 jumps to 0x7f0d00f7, and 0x7f0d00f8 jumps to 0x7f0d00fc, so
     * counting up from notification_action does not step through these constants in turn.
     */
    public static final int notification_template_custom_big = 0x7f0d00f7;
    public static final int notification_template_icon_group = 0x7f0d00f8;
    public static final int notification_template_part_chronometer = 0x7f0d00fc;
    public static final int notification_template_part_time = 0x7f0d00fd;

    public static final int select_dialog_item_material = 0x7f0d0101;
    public static final int select_dialog_multichoice_material = 0x7f0d0102;
    public static final int select_dialog_singlechoice_material = 0x7f0d0103;

    public static final int support_simple_spinner_dropdown_item = 0x7f0d0109;

    /**
     * The test_ and text_view_ entries form the top run, fourteen consecutive values from
     * 0x7f0d010c to 0x7f0d0119.
     */
    public static final int test_action_chip = 0x7f0d010c;
    public static final int test_chip_zero_corner_radius = 0x7f0d010d;
    public static final int test_design_checkbox = 0x7f0d010e;
    public static final int test_design_radiobutton = 0x7f0d010f;
    public static final int test_reflow_chipgroup = 0x7f0d0110;
    public static final int test_toolbar = 0x7f0d0111;
    public static final int test_toolbar_custom_background = 0x7f0d0112;
    public static final int test_toolbar_elevation = 0x7f0d0113;
    public static final int test_toolbar_surface = 0x7f0d0114;
    public static final int text_view_with_line_height_from_appearance = 0x7f0d0115;
    public static final int text_view_with_line_height_from_layout = 0x7f0d0116;
    public static final int text_view_with_line_height_from_style = 0x7f0d0117;
    public static final int text_view_with_theme_line_height = 0x7f0d0118;
    /**
     * This is the last and highest constant. Because every read was copied in as a literal, a
     * changed value here reaches another class only after that class is recompiled.
     */
    public static final int text_view_without_line_height = 0x7f0d0119;
}

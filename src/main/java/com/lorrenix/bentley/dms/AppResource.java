/*
 * Gathers resource ids into nested holder classes, one group per resource kind, so module code
 * reads them as AppResource.Id.x, AppResource.Layout.x and so on. Each field is a static final
 * copy of the same-named field in the matching group: Id from R.id, Layout from R.layout,
 * ResString from R.string, Drawable and Drawables from R.drawable, Color, Color2 and Colors from
 * R.color, ArrayRes from R.array, and Styleable from R.styleable. Apart from the Styleable arrays
 * there is no state; renaming or removing a resource stops this class from compiling until the
 * matching field here is changed.
 */
package com.lorrenix.bentley.dms;

/**
 * The dms module's resource ids under the names its classes use; each is the id in R.
 */
public final class AppResource {

    /**
     * View ids, listed in name order. Whether a value is a compile-time constant follows its
     * source field: if R.id.x is a constant, Java inlines it into every class that reads Id.x, so
     * those classes must be recompiled when it changes; if not, it is read once when Id is
     * initialised and cannot be used as a switch case label.
     */
    public static final class Id {
        /**
         * a_time_et, b_time_et, c_time_et, h_time_et and m_time_et are separate fields with
         * separate source ids; they share only the _time_et ending.
         */
        public static final int a_time_et = R.id.a_time_et;
        public static final int b_time_et = R.id.b_time_et;
        public static final int bottom_layout = R.id.bottom_layout;
        public static final int btn_assign = R.id.btn_assign;
        public static final int btn_calculate = R.id.btn_calculate;
        public static final int btn_edit = R.id.btn_edit;
        public static final int btn_edit_clear = R.id.btn_edit_clear;
        /**
         * Each field name matches its source name exactly, so a search for the id name finds both
         * this copy and the source.
         */
        public static final int btn_first_pay_percentage_selector = R.id.btn_first_pay_percentage_selector;
        public static final int btn_follow = R.id.btn_follow;
        public static final int btn_loan_years_selector = R.id.btn_loan_years_selector;
        public static final int btn_more = R.id.btn_more;
        public static final int btn_price = R.id.btn_price;
        public static final int btn_reset = R.id.btn_reset;
        public static final int btn_save = R.id.btn_save;
        public static final int btn_select_all = R.id.btn_select_all;
        public static final int btn_transfer = R.id.btn_transfer;
        public static final int c_time_et = R.id.c_time_et;
        /**
         * clear_search and search_bar, search_bar_text further down are three separate ids.
         */
        public static final int clear_search = R.id.clear_search;
        public static final int container_ll = R.id.container_ll;
        public static final int et_apr = R.id.et_apr;
        public static final int et_content = R.id.et_content;
        public static final int et_financial_service_charge = R.id.et_financial_service_charge;
        /**
         * et_insureAmount1 to et_insureAmount9 are nine separate fields in number order; code that
         * loops over them needs its own list, since Java gives no way to index fields by number.
         */
        public static final int et_insureAmount1 = R.id.et_insureAmount1;
        public static final int et_insureAmount2 = R.id.et_insureAmount2;
        public static final int et_insureAmount3 = R.id.et_insureAmount3;
        public static final int et_insureAmount4 = R.id.et_insureAmount4;
        public static final int et_insureAmount5 = R.id.et_insureAmount5;
        public static final int et_insureAmount6 = R.id.et_insureAmount6;
        public static final int et_insureAmount7 = R.id.et_insureAmount7;
        public static final int et_insureAmount8 = R.id.et_insureAmount8;
        public static final int et_insureAmount9 = R.id.et_insureAmount9;
        public static final int et_max_budget = R.id.et_max_budget;
        public static final int et_min_budget = R.id.et_min_budget;
        /**
         * et_nakedPrice and et_naked_price on the next line are two different fields copied from
         * two different source ids, so a lookup with one does not find a view tagged with the
         * other.
         */
        public static final int et_nakedPrice = R.id.et_nakedPrice;
        public static final int et_naked_price = R.id.et_naked_price;
        public static final int et_renewal_margin = R.id.et_renewal_margin;
        /**
         * The filter_ ids sit next to the FilterTabView attributes in Styleable, but nothing here
         * ties them together.
         */
        public static final int filter_brand = R.id.filter_brand;
        public static final int filter_layout = R.id.filter_layout;
        public static final int filter_normal = R.id.filter_normal;
        public static final int filter_seller = R.id.filter_seller;
        public static final int filter_sort = R.id.filter_sort;
        public static final int filter_status = R.id.filter_status;
        public static final int filter_text = R.id.filter_text;
        public static final int fl_discount_container = R.id.fl_discount_container;
        public static final int h_time_et = R.id.h_time_et;
        /**
         * The ic_ fields here are view ids copied from R.id, not drawables; drawables are in the
         * Drawable class below.
         */
        public static final int ic_arrive_time = R.id.ic_arrive_time;
        public static final int ic_car_buy = R.id.ic_car_buy;
        public static final int ic_car_intention = R.id.ic_car_intention;
        public static final int ic_delivery_time = R.id.ic_delivery_time;
        public static final int ic_estimated_time = R.id.ic_estimated_time;
        public static final int ic_follow_time = R.id.ic_follow_time;
        /**
         * ic_follow_time and ic_follow_time_u are two fields with two source ids.
         */
        public static final int ic_follow_time_u = R.id.ic_follow_time_u;
        public static final int ic_order_time = R.id.ic_order_time;
        public static final int ic_unsubscribe_time = R.id.ic_unsubscribe_time;
        public static final int ie_guarantee = R.id.ie_guarantee;
        public static final int ie_mortgage = R.id.ie_mortgage;
        public static final int iv_bottom_line = R.id.iv_bottom_line;
        /**
         * iv_checkbox1 to iv_checkbox9 run in number order like the et_insureAmount fields and,
         * like them, cannot be reached by index.
         */
        public static final int iv_checkbox1 = R.id.iv_checkbox1;
        public static final int iv_checkbox2 = R.id.iv_checkbox2;
        public static final int iv_checkbox3 = R.id.iv_checkbox3;
        public static final int iv_checkbox4 = R.id.iv_checkbox4;
        public static final int iv_checkbox5 = R.id.iv_checkbox5;
        public static final int iv_checkbox6 = R.id.iv_checkbox6;
        public static final int iv_checkbox7 = R.id.iv_checkbox7;
        public static final int iv_checkbox8 = R.id.iv_checkbox8;
        public static final int iv_checkbox9 = R.id.iv_checkbox9;
        public static final int iv_clean = R.id.iv_clean;
        public static final int iv_companyLogo = R.id.iv_companyLogo;
        public static final int iv_companyZing = R.id.iv_companyZing;
        public static final int iv_glassBreak_arrow = R.id.iv_glassBreak_arrow;
        public static final int iv_logo_delete = R.id.iv_logo_delete;
        public static final int iv_scratch_arrow = R.id.iv_scratch_arrow;
        public static final int iv_thirdLab_arrow = R.id.iv_thirdLab_arrow;
        public static final int iv_zing_delete = R.id.iv_zing_delete;
        /**
         * The layout_ fields here are view ids in R.id; the inflatable layouts are in the Layout
         * class.
         */
        public static final int layout_budget = R.id.layout_budget;
        public static final int layout_car_buy = R.id.layout_car_buy;
        public static final int layout_car_intention = R.id.layout_car_intention;
        public static final int layout_connect = R.id.layout_connect;
        public static final int layout_defeated_reason = R.id.layout_defeated_reason;
        public static final int layout_level = R.id.layout_level;
        public static final int layout_unsubscribe_reason = R.id.layout_unsubscribe_reason;
        public static final int left_btn = R.id.left_btn;
        public static final int ll_max_day = R.id.ll_max_day;
        public static final int ll_root_view = R.id.ll_root_view;
        public static final int m_time_et = R.id.m_time_et;
        public static final int me_clue_follow_memo = R.id.me_clue_follow_memo;
        public static final int me_defeated_reason = R.id.me_defeated_reason;
        public static final int me_unsubscribe_reason = R.id.me_unsubscribe_reason;
        public static final int need_revisit_cb = R.id.need_revisit_cb;
        /**
         * note and title further down are names with no prefix; they are copied the same way as
         * every other id.
         */
        public static final int note = R.id.note;
        public static final int rb_left = R.id.rb_left;
        public static final int rb_right = R.id.rb_right;
        /**
         * recycle_view and the recycler_ fields that follow are different names, so each must be
         * used as spelled.
         */
        public static final int recycle_view = R.id.recycle_view;
        public static final int recycler_car_buy = R.id.recycler_car_buy;
        public static final int recycler_car_intention = R.id.recycler_car_intention;
        public static final int recycler_connect = R.id.recycler_connect;
        public static final int recycler_defeated_reason = R.id.recycler_defeated_reason;
        public static final int recycler_home = R.id.recycler_home;
        public static final int recycler_level = R.id.recycler_level;
        public static final int recycler_operation = R.id.recycler_operation;
        public static final int recycler_pull = R.id.recycler_pull;
        public static final int recycler_report = R.id.recycler_report;
        public static final int recycler_status = R.id.recycler_status;
        public static final int recycler_unsubscribe_reason = R.id.recycler_unsubscribe_reason;
        public static final int refresh = R.id.refresh;
        public static final int revisit_ll = R.id.revisit_ll;
        public static final int revisit_time_et = R.id.revisit_time_et;
        public static final int revisit_type_ll = R.id.revisit_type_ll;
        public static final int revisit_type_tv = R.id.revisit_type_tv;
        public static final int rg_either = R.id.rg_either;
        public static final int right_txt = R.id.right_txt;
        public static final int rv_attr = R.id.rv_attr;
        public static final int rv_sale = R.id.rv_sale;
        public static final int rv_table = R.id.rv_table;
        public static final int se_company_address = R.id.se_company_address;
        public static final int se_company_name = R.id.se_company_name;
        public static final int se_contact_name = R.id.se_contact_name;
        public static final int se_contact_tel = R.id.se_contact_tel;
        public static final int se_inner = R.id.se_inner;
        public static final int se_one_word = R.id.se_one_word;
        public static final int se_outer = R.id.se_outer;
        public static final int search_bar = R.id.search_bar;
        public static final int search_bar_text = R.id.search_bar_text;
        public static final int sep_top = R.id.sep_top;
        public static final int switch_cb = R.id.switch_cb;
        /**
         * title and tv_title are two different ids.
         */
        public static final int title = R.id.title;
        public static final int tv_connect_title = R.id.tv_connect_title;
        public static final int tv_custom = R.id.tv_custom;
        public static final int tv_defeated_title = R.id.tv_defeated_title;
        public static final int tv_discountPriceCount = R.id.tv_discountPriceCount;
        public static final int tv_first_pay = R.id.tv_first_pay;
        public static final int tv_first_pay_percentage = R.id.tv_first_pay_percentage;
        public static final int tv_gender = R.id.tv_gender;
        public static final int tv_jqDiscount = R.id.tv_jqDiscount;
        public static final int tv_jqInsuranceCount = R.id.tv_jqInsuranceCount;
        public static final int tv_level = R.id.tv_level;
        /**
         * tv_level_cur and tv_status_cur are view ids; the similar names dms_clue_level_cur and
         * dms_clue_status_cur in ResString are strings, not views.
         */
        public static final int tv_level_cur = R.id.tv_level_cur;
        public static final int tv_level_title = R.id.tv_level_title;
        public static final int tv_loan_years = R.id.tv_loan_years;
        public static final int tv_max_date = R.id.tv_max_date;
        public static final int tv_min_date = R.id.tv_min_date;
        public static final int tv_mobile = R.id.tv_mobile;
        public static final int tv_month = R.id.tv_month;
        public static final int tv_month_pay = R.id.tv_month_pay;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_num = R.id.tv_num;
        public static final int tv_originPriceCount = R.id.tv_originPriceCount;
        public static final int tv_pay_count = R.id.tv_pay_count;
        public static final int tv_sale = R.id.tv_sale;
        public static final int tv_select_count = R.id.tv_select_count;
        public static final int tv_standard = R.id.tv_standard;
        public static final int tv_status = R.id.tv_status;
        public static final int tv_status_cur = R.id.tv_status_cur;
        public static final int tv_status_title = R.id.tv_status_title;
        public static final int tv_syDiscount = R.id.tv_syDiscount;
        public static final int tv_syInsuranceCount = R.id.tv_syInsuranceCount;
        public static final int tv_target = R.id.tv_target;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_today = R.id.tv_today;
        public static final int tv_unit = R.id.tv_unit;
        public static final int tv_unsubscribe_title = R.id.tv_unsubscribe_title;
        public static final int tv_week = R.id.tv_week;
        /**
         * view_bottom_line and iv_bottom_line above are two different ids.
         */
        public static final int view_bottom_line = R.id.view_bottom_line;
        /**
         * Last id; a new view id is added as one more line in the same form, and its source id
         * must exist or this class does not compile.
         */
        public static final int view_root = R.id.view_root;
    }

    /**
     * Layout resource ids, in no name order, for inflating whole screens and views. The same
     * constant and recompile rules as Id hold here.
     */
    public static final class Layout {
        public static final int dms_activity_defeat_revisit = R.layout.dms_activity_defeat_revisit;
        public static final int dms_activity_dms_home = R.layout.dms_activity_dms_home;
        public static final int dms_activity_dms_report = R.layout.dms_activity_dms_report;
        public static final int dms_activity_follow_revisit = R.layout.dms_activity_follow_revisit;
        public static final int dms_activity_poster_settings = R.layout.dms_activity_poster_settings;
        public static final int dms_view_date_picker = R.layout.dms_view_date_picker;
        public static final int dms_activity_sale_todo = R.layout.dms_activity_sale_todo;
        public static final int dms_activity_assign = R.layout.dms_activity_assign;
        public static final int dms_activity_pull_recycler = R.layout.dms_activity_pull_recycler;
        /**
         * view_item_load_more and view_item_no_more further down have no dms_ prefix, unlike the
         * other layouts here; they are copied the same way.
         */
        public static final int view_item_load_more = R.layout.view_item_load_more;
        public static final int dms_activity_loan_calc = R.layout.dms_activity_loan_calc;
        public static final int dms_view_filter_tab = R.layout.dms_view_filter_tab;
        public static final int dms_view_item_either = R.layout.dms_view_item_either;
        public static final int dms_view_item_ins_edit = R.layout.dms_view_item_ins_edit;
        public static final int dms_view_multi_edit = R.layout.dms_view_multi_edit;
        public static final int view_item_no_more = R.layout.view_item_no_more;
        public static final int dms_activity_insurance_calc = R.layout.dms_activity_insurance_calc;
        public static final int dms_activity_clue_detail = R.layout.dms_activity_clue_detail;
        public static final int dms_activity_clue_follow = R.layout.dms_activity_clue_follow;
        public static final int dms_activity_clue_list = R.layout.dms_activity_clue_list;
    }

    /**
     * String resource ids. The field holds only the id: the text is looked up through a Context or
     * Resources, which returns it in the device's locale.
     */
    public static final class ResString {
        public static final int dms_preference_defeat_title = R.string.dms_preference_defeat_title;
        public static final int dms_preference_manager = R.string.dms_preference_manager;
        public static final int dms_preference_seller = R.string.dms_preference_seller;
        public static final int dms_clue_search_text = R.string.dms_clue_search_text;
        public static final int dms_preference_follow_title = R.string.dms_preference_follow_title;
        public static final int dms_setting_title = R.string.dms_setting_title;
        public static final int dms_title_item_assign = R.string.dms_title_item_assign;
        /**
         * Only the id is held here; whether the string takes format arguments depends on the
         * resource, not on this field.
         */
        public static final int dms_select_count = R.string.dms_select_count;
        public static final int dms_cancel = R.string.dms_cancel;
        public static final int dms_assign = R.string.dms_assign;
        public static final int dms_empty_clue = R.string.dms_empty_clue;
        public static final int dms_loan_calc = R.string.dms_loan_calc;
        public static final int dms_share = R.string.dms_share;
        public static final int dms_save = R.string.dms_save;
        public static final int dms_insurance_calc = R.string.dms_insurance_calc;
        public static final int dms_clue_add = R.string.dms_clue_add;
        public static final int dms_clue_delete_success = R.string.dms_clue_delete_success;
        public static final int dms_clue_import = R.string.dms_clue_import;
        /**
         * dms_clue_level_cur and dms_clue_status_cur are strings, separate from the view ids
         * tv_level_cur and tv_status_cur.
         */
        public static final int dms_clue_level_cur = R.string.dms_clue_level_cur;
        public static final int dms_clue_status_cur = R.string.dms_clue_status_cur;
        public static final int dms_clue_title = R.string.dms_clue_title;
        public static final int dms_detail_clue_add = R.string.dms_detail_clue_add;
        public static final int dms_detail_clue_delete = R.string.dms_detail_clue_delete;
        public static final int dms_detail_clue_other = R.string.dms_detail_clue_other;
        public static final int dms_detail_price_history = R.string.dms_detail_price_history;
        public static final int dms_empty_clue_detail = R.string.dms_empty_clue_detail;
        public static final int dms_follow = R.string.dms_follow;
        /**
         * The dms_time_ hints follow in one block; each is its own string id.
         */
        public static final int dms_time_arrive_before_hint = R.string.dms_time_arrive_before_hint;
        public static final int dms_time_delivery_after_hint = R.string.dms_time_delivery_after_hint;
        public static final int dms_time_delivery_before_hint = R.string.dms_time_delivery_before_hint;
        public static final int dms_time_estimated_after_hint = R.string.dms_time_estimated_after_hint;
        public static final int dms_time_follow_after_hint = R.string.dms_time_follow_after_hint;
        public static final int dms_time_follow_before_hint = R.string.dms_time_follow_before_hint;
        public static final int dms_time_order_before_hint = R.string.dms_time_order_before_hint;
        /**
         * dms_time_order_before_hint and its _cancel, _extension and _transaction variants are
         * four separate ids, so picking one per case is up to the caller.
         */
        public static final int dms_time_order_before_hint_cancel = R.string.dms_time_order_before_hint_cancel;
        public static final int dms_time_order_before_hint_extension = R.string.dms_time_order_before_hint_extension;
        public static final int dms_time_order_before_hint_transaction = R.string.dms_time_order_before_hint_transaction;
        public static final int dms_time_unsubscribe_after_hint = R.string.dms_time_unsubscribe_after_hint;
        public static final int dms_time_unsubscribe_before_hint = R.string.dms_time_unsubscribe_before_hint;
    }

    /**
     * Drawable ids, listed in name order.
     */
    public static final class Drawable {
        /**
         * dms_icon_item_down_filter and dms_icon_item_down_normal are separate drawables, as are
         * the three dms_icon_pull_ ones below.
         */
        public static final int dms_icon_item_down_filter = R.drawable.dms_icon_item_down_filter;
        public static final int dms_icon_item_down_normal = R.drawable.dms_icon_item_down_normal;
        public static final int dms_icon_item_up = R.drawable.dms_icon_item_up;
        public static final int dms_icon_mobile = R.drawable.dms_icon_mobile;
        public static final int dms_icon_pull_filter = R.drawable.dms_icon_pull_filter;
        public static final int dms_icon_pull_normal = R.drawable.dms_icon_pull_normal;
        public static final int dms_icon_pull_select = R.drawable.dms_icon_pull_select;
        public static final int dms_icon_transfer = R.drawable.dms_icon_transfer;
        public static final int dms_tb_icon_help = R.drawable.dms_tb_icon_help;
        public static final int dms_tb_icon_more = R.drawable.dms_tb_icon_more;
        /**
         * icon_cb_circle_enable, icon_cb_circle_normal and icon_cb_circle_select are three
         * separate drawable ids.
         */
        public static final int icon_cb_circle_enable = R.drawable.icon_cb_circle_enable;
        public static final int icon_cb_circle_normal = R.drawable.icon_cb_circle_normal;
        public static final int icon_cb_circle_select = R.drawable.icon_cb_circle_select;
        public static final int icon_empty_client = R.drawable.icon_empty_client;
        public static final int icon_search = R.drawable.icon_search;
        public static final int topbar_icon_addcustomer = R.drawable.topbar_icon_addcustomer;
        /**
         * topbar_icon_msg and topbar_icon_msg_wp are two different drawables.
         */
        public static final int topbar_icon_msg = R.drawable.topbar_icon_msg;
        public static final int topbar_icon_msg_wp = R.drawable.topbar_icon_msg_wp;
        public static final int topbar_icon_search = R.drawable.topbar_icon_search;
    }

    /**
     * A second drawable holder that also copies from R.drawable; a drawable is reachable from here
     * only if it is listed in Drawables itself, not just in Drawable.
     */
    public static final class Drawables {
        public static final int dms_poster_logo_add = R.drawable.dms_poster_logo_add;
        public static final int dms_poster_zing_add = R.drawable.dms_poster_zing_add;
    }

    /**
     * Color ids: the field holds the resource id, not the colour value, so a colour int must still
     * be resolved through a Context before use.
     */
    public static final class Color {
        /**
         * bg_grey is also copied in Color2, and white also in Colors; both copies of each hold the
         * same value.
         */
        public static final int bg_grey = R.color.bg_grey;
        public static final int white = R.color.white;
    }

    /**
     * Another colour holder from R.color; its names carry the hex digits as spelled in the
     * resource names, and the resolved colour is whatever the resource defines.
     */
    public static final class Color2 {
        public static final int bg_grey = R.color.bg_grey;
        public static final int black_373737 = R.color.black_373737;
        public static final int black_626262 = R.color.black_626262;
        public static final int grey_AFAFAF = R.color.grey_AFAFAF;
        public static final int orange_FF8903 = R.color.orange_FF8903;
        public static final int orange_FF9933 = R.color.orange_FF9933;
        public static final int red_FF5B2C = R.color.red_FF5B2C;
    }

    /**
     * A third colour holder with only white, the same value as Color.white.
     */
    public static final class Colors {
        public static final int white = R.color.white;
    }

    /**
     * Array resource ids; the field is only the id, and the array is loaded through Resources by
     * the caller.
     */
    public static final class ArrayRes {
        public static final int dms_params_sale_type = R.array.dms_params_sale_type;
    }

    /**
     * Styleable arrays and their index constants, for reading custom view attributes. Each int[]
     * field holds the attribute array to pass when obtaining styled attributes, and each name_attr
     * field is the index into the returned TypedArray for that attribute.
     */
    public static final class Styleable {
        /**
         * The int[] field refers to the very same array object as its source, not a copy, so
         * writing one of its elements changes it for every reader.
         */
        public static final int[] DatePickerView = R.styleable.DatePickerView;
        /**
         * The index of datePickerTitle within the DatePickerView array, used to read that
         * attribute from the TypedArray obtained with DatePickerView.
         */
        public static final int DatePickerView_datePickerTitle = R.styleable.DatePickerView_datePickerTitle;
        /**
         * FilterTabView's seven index constants follow; each one is valid only for a TypedArray
         * obtained with this FilterTabView array.
         */
        public static final int[] FilterTabView = R.styleable.FilterTabView;
        public static final int FilterTabView_filter_drawable = R.styleable.FilterTabView_filter_drawable;
        public static final int FilterTabView_filter_text = R.styleable.FilterTabView_filter_text;
        public static final int FilterTabView_filter_text_color = R.styleable.FilterTabView_filter_text_color;
        public static final int FilterTabView_normal_drawable = R.styleable.FilterTabView_normal_drawable;
        public static final int FilterTabView_normal_text_color = R.styleable.FilterTabView_normal_text_color;
        public static final int FilterTabView_select_drawable = R.styleable.FilterTabView_select_drawable;
        public static final int FilterTabView_select_text_color = R.styleable.FilterTabView_select_text_color;
        public static final int[] ItemEither = R.styleable.ItemEither;
        /**
         * ItemEither_itemBottomLineShow and MultiEdit_itemBottomLineShow are separate constants
         * that can hold different indexes, because each is the position inside its own array.
         */
        public static final int ItemEither_itemBottomLineShow = R.styleable.ItemEither_itemBottomLineShow;
        public static final int ItemEither_itemBottomMarginLeft = R.styleable.ItemEither_itemBottomMarginLeft;
        public static final int ItemEither_itemBottomMarginRight = R.styleable.ItemEither_itemBottomMarginRight;
        public static final int ItemEither_itemTitleTag = R.styleable.ItemEither_itemTitleTag;
        public static final int ItemEither_itemTitleText = R.styleable.ItemEither_itemTitleText;
        /**
         * ItemInsEdit's eleven index constants follow; every one of them indexes only a TypedArray
         * obtained with the ItemInsEdit array.
         */
        public static final int[] ItemInsEdit = R.styleable.ItemInsEdit;
        public static final int ItemInsEdit_itemBottomMarginLeft = R.styleable.ItemInsEdit_itemBottomMarginLeft;
        public static final int ItemInsEdit_itemBottomMarginRight = R.styleable.ItemInsEdit_itemBottomMarginRight;
        public static final int ItemInsEdit_itemContentColor = R.styleable.ItemInsEdit_itemContentColor;
        public static final int ItemInsEdit_itemContentHint = R.styleable.ItemInsEdit_itemContentHint;
        public static final int ItemInsEdit_itemContentHintColor = R.styleable.ItemInsEdit_itemContentHintColor;
        public static final int ItemInsEdit_itemContentInputType = R.styleable.ItemInsEdit_itemContentInputType;
        public static final int ItemInsEdit_itemContentText = R.styleable.ItemInsEdit_itemContentText;
        public static final int ItemInsEdit_itemTitleColor = R.styleable.ItemInsEdit_itemTitleColor;
        public static final int ItemInsEdit_itemTitleText = R.styleable.ItemInsEdit_itemTitleText;
        public static final int ItemInsEdit_itemUnitColor = R.styleable.ItemInsEdit_itemUnitColor;
        public static final int ItemInsEdit_itemUnitText = R.styleable.ItemInsEdit_itemUnitText;
        /**
         * MultiEdit's index constants follow; the shared attribute names with ItemEither and
         * ItemInsEdit do not make the indexes interchangeable.
         */
        public static final int[] MultiEdit = R.styleable.MultiEdit;
        public static final int MultiEdit_itemBottomLineShow = R.styleable.MultiEdit_itemBottomLineShow;
        public static final int MultiEdit_itemBottomMarginLeft = R.styleable.MultiEdit_itemBottomMarginLeft;
        public static final int MultiEdit_itemBottomMarginRight = R.styleable.MultiEdit_itemBottomMarginRight;
        public static final int MultiEdit_itemContentCanOverMax = R.styleable.MultiEdit_itemContentCanOverMax;
        public static final int MultiEdit_itemContentHint = R.styleable.MultiEdit_itemContentHint;
        public static final int MultiEdit_itemContentMaxLength = R.styleable.MultiEdit_itemContentMaxLength;
        public static final int MultiEdit_itemContentText = R.styleable.MultiEdit_itemContentText;
        public static final int MultiEdit_itemHeightSelfAdaption = R.styleable.MultiEdit_itemHeightSelfAdaption;
        public static final int MultiEdit_itemTitleShow = R.styleable.MultiEdit_itemTitleShow;
        public static final int MultiEdit_itemTitleTag = R.styleable.MultiEdit_itemTitleTag;
        /**
         * Last Styleable entry; a new attribute needs both its array member in the resources and
         * an index constant here.
         */
        public static final int MultiEdit_itemTitleText = R.styleable.MultiEdit_itemTitleText;
    }
}

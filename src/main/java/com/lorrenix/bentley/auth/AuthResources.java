/*
 * Gives the auth screens one place to reach this package's R. Each nested holder copies resource
 * ids of one kind into public static final int fields, and screens read AuthResources.AuthIdRes.x
 * and the like instead of R.id.x. No field is computed; each takes the R field of the same name,
 * so a value changes only when the resources change. AuthStringRes mixes string and array ids, and
 * several names appear in two holders. Deleting or renaming a resource stops this class from
 * compiling, which points at every holder that still names it.
 */
package com.lorrenix.bentley.auth;

/**
 * The auth screens' resources under the names they use: ids, layouts, texts, colours, drawables
 * and view attributes of this module's R. AuthStringRes holds both texts and step arrays.
 */
public final class AuthResources {
    /**
     * View ids, sorted by name. A lookup with one of them finds a view only in a layout that
     * declares that id, so the id and the inflated layout have to match.
     */
    public static final class AuthIdRes {
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_code = R.id.btn_code;
        public static final int btn_company_name_del = R.id.btn_company_name_del;
        public static final int btn_download = R.id.btn_download;
        public static final int btn_get_file = R.id.btn_get_file;
        public static final int btn_name_del = R.id.btn_name_del;
        public static final int btn_next = R.id.btn_next;
        public static final int btn_num_del = R.id.btn_num_del;
        public static final int btn_scan = R.id.btn_scan;
        public static final int btn_submit = R.id.btn_submit;
        public static final int btn_sure = R.id.btn_sure;
        public static final int code = R.id.code;
        public static final int company = R.id.company;
        public static final int company_brand_list = R.id.company_brand_list;
        public static final int cp_authorization = R.id.cp_authorization;
        public static final int cp_iv_card = R.id.cp_iv_card;
        public static final int cp_iv_company_license = R.id.cp_iv_company_license;
        public static final int cp_legal_cert_back = R.id.cp_legal_cert_back;
        public static final int cp_legal_cert_front = R.id.cp_legal_cert_front;
        public static final int cp_tv_hint = R.id.cp_tv_hint;
        public static final int decs = R.id.decs;
        public static final int email_text = R.id.email_text;
        public static final int et_applyReason = R.id.et_applyReason;
        public static final int et_cdCard = R.id.et_cdCard;
        public static final int et_company_name = R.id.et_company_name;
        public static final int et_name = R.id.et_name;
        public static final int et_num = R.id.et_num;
        public static final int et_realName = R.id.et_realName;
        /**
         * The ev_ and et_ entries are separate ids even where the rest of the name matches:
         * et_name and ev_name are two values, so a view declared with one is not found by the
         * other.
         */
        public static final int ev_address_decs = R.id.ev_address_decs;
        public static final int ev_name = R.id.ev_name;
        public static final int ev_phone = R.id.ev_phone;
        public static final int guarantee = R.id.guarantee;
        public static final int guarantee_image_first = R.id.guarantee_image_first;
        public static final int guarantee_image_second = R.id.guarantee_image_second;
        public static final int guarantee_video = R.id.guarantee_video;
        public static final int icon = R.id.icon;
        public static final int icon_decs = R.id.icon_decs;
        public static final int iv_admin_file = R.id.iv_admin_file;
        public static final int iv_cdCardDelete = R.id.iv_cdCardDelete;
        public static final int iv_enter = R.id.iv_enter;
        public static final int iv_file = R.id.iv_file;
        public static final int iv_realNameDelete = R.id.iv_realNameDelete;
        public static final int legao_person_back = R.id.legao_person_back;
        public static final int legao_person_front = R.id.legao_person_front;
        public static final int multi_edit_content = R.id.multi_edit_content;
        public static final int multi_edit_count = R.id.multi_edit_count;
        public static final int name = R.id.name;
        public static final int order_num = R.id.order_num;
        public static final int phone = R.id.phone;
        public static final int pic_company_license = R.id.pic_company_license;
        public static final int pic_cpCard = R.id.pic_cpCard;
        public static final int pic_frontImg = R.id.pic_frontImg;
        public static final int pic_onJob = R.id.pic_onJob;
        public static final int pic_storeImg = R.id.pic_storeImg;
        public static final int receive_address = R.id.receive_address;
        /**
         * recycle_view and recycler_view are two distinct ids one letter apart. A lookup must use
         * the one the inflated layout declares, or findViewById returns null.
         */
        public static final int recycle_view = R.id.recycle_view;
        public static final int recycler_view = R.id.recycler_view;
        public static final int rv_admins = R.id.rv_admins;
        public static final int select_address = R.id.select_address;
        public static final int to_email = R.id.to_email;
        public static final int tv_address = R.id.tv_address;
        public static final int tv_applyReason = R.id.tv_applyReason;
        public static final int tv_brandType = R.id.tv_brandType;
        public static final int tv_city = R.id.tv_city;
        public static final int tv_companyName = R.id.tv_companyName;
        public static final int tv_companyTitle = R.id.tv_companyTitle;
        public static final int tv_companyType = R.id.tv_companyType;
        public static final int tv_companyVipLevel = R.id.tv_companyVipLevel;
        public static final int tv_companyVipLevelDetail = R.id.tv_companyVipLevelDetail;
        public static final int tv_companyVipLevelTitle = R.id.tv_companyVipLevelTitle;
        public static final int tv_desc = R.id.tv_desc;
        public static final int tv_email = R.id.tv_email;
        public static final int tv_exit = R.id.tv_exit;
        public static final int tv_job_file = R.id.tv_job_file;
        public static final int tv_msg = R.id.tv_msg;
        public static final int tv_note = R.id.tv_note;
        public static final int tv_person_type = R.id.tv_person_type;
        public static final int tv_picMsg = R.id.tv_picMsg;
        public static final int tv_picTitle = R.id.tv_picTitle;
        public static final int tv_position = R.id.tv_position;
        public static final int tv_role = R.id.tv_role;
        public static final int tv_selectBrandType = R.id.tv_selectBrandType;
        public static final int tv_selectCity = R.id.tv_selectCity;
        public static final int tv_selectCompanyType = R.id.tv_selectCompanyType;
        public static final int tv_send_voice = R.id.tv_send_voice;
        public static final int tv_status = R.id.tv_status;
        public static final int tv_step = R.id.tv_step;
        public static final int tv_template = R.id.tv_template;
        public static final int video_ex = R.id.video_ex;
        public static final int view_4sStoreImg = R.id.view_4sStoreImg;
        public static final int view_applyManager = R.id.view_applyManager;
        public static final int view_authStatus = R.id.view_authStatus;
        public static final int view_auth_step = R.id.view_auth_step;
        public static final int view_brandType = R.id.view_brandType;
        public static final int view_city = R.id.view_city;
        public static final int view_companyInfo = R.id.view_companyInfo;
        public static final int view_companyType = R.id.view_companyType;
        public static final int view_companyVipLevel = R.id.view_companyVipLevel;
        public static final int view_cpCard = R.id.view_cpCard;
        public static final int view_emptyMsg = R.id.view_emptyMsg;
        public static final int view_left_line = R.id.view_left_line;
        public static final int view_onJob = R.id.view_onJob;
        public static final int view_personalInfo = R.id.view_personalInfo;
        public static final int view_pic = R.id.view_pic;
        public static final int view_pic1 = R.id.view_pic1;
        public static final int view_right_line = R.id.view_right_line;
    }

    /**
     * Layout ids for inflating screens and views. view_example sits here even though it lacks the
     * auth_ prefix, so the prefix does not tell which holder a layout is in.
     */
    public static final class AuthLayoutRes {
        public static final int auth_activity_advanced_card = R.layout.auth_activity_advanced_card;
        public static final int auth_activity_advanced_proxy = R.layout.auth_activity_advanced_proxy;
        public static final int auth_activity_auth_result = R.layout.auth_activity_auth_result;
        public static final int auth_activity_company_auth_detail = R.layout.auth_activity_company_auth_detail;
        public static final int auth_activity_company_auth_submit = R.layout.auth_activity_company_auth_submit;
        public static final int auth_activity_company_brand = R.layout.auth_activity_company_brand;
        public static final int auth_activity_company_info = R.layout.auth_activity_company_info;
        public static final int auth_activity_company_join = R.layout.auth_activity_company_join;
        public static final int auth_activity_company_search = R.layout.auth_activity_company_search;
        public static final int auth_activity_email_file = R.layout.auth_activity_email_file;
        public static final int auth_activity_finance_email = R.layout.auth_activity_finance_email;
        public static final int auth_activity_guarantee = R.layout.auth_activity_guarantee;
        public static final int auth_activity_identity_info = R.layout.auth_activity_identity_info;
        public static final int auth_activity_recycler = R.layout.auth_activity_recycler;
        public static final int auth_activity_sign_frame = R.layout.auth_activity_sign_frame;
        public static final int auth_activity_upload_signature = R.layout.auth_activity_upload_signature;
        public static final int auth_activity_write_company_expre = R.layout.auth_activity_write_company_expre;
        public static final int auth_activity_write_expre = R.layout.auth_activity_write_expre;
        public static final int auth_view_company_info = R.layout.auth_view_company_info;
        public static final int auth_view_multi_edit_text = R.layout.auth_view_multi_edit_text;
        public static final int auth_view_step = R.layout.auth_view_step;
        public static final int view_example = R.layout.view_example;
    }

    /**
     * Holds ids of two kinds. auth_advanced_legal, auth_advanced_proxy, auth_company_type_array,
     * auth_frame and auth_frame_legal_have_advance come from R.array, and the rest come from
     * R.string. Both kinds are plain ints, so nothing stops a mix-up: read array ids with
     * Resources.getStringArray and string ids with getString.
     */
    public static final class AuthStringRes {
        public static final int auth_advanced = R.string.auth_advanced;
        public static final int auth_advanced_legal = R.array.auth_advanced_legal;
        public static final int auth_advanced_proxy = R.array.auth_advanced_proxy;
        public static final int auth_authorization = R.string.auth_authorization;
        public static final int auth_company_type_array = R.array.auth_company_type_array;
        /**
         * This auth_frame is an array id, while AuthTextRes.auth_frame is a string id with the
         * same name. The two constants hold different values and cannot stand in for each other.
         */
        public static final int auth_frame = R.array.auth_frame;
        public static final int auth_frame_legal_have_advance = R.array.auth_frame_legal_have_advance;
        public static final int auth_info_failed_note = R.string.auth_info_failed_note;
        public static final int auth_info_ing_note = R.string.auth_info_ing_note;
        public static final int auth_re_auth = R.string.auth_re_auth;
        public static final int auth_submit = R.string.auth_submit;
        /**
         * common_cancel_apply and the toast_ and warn_ entries lack the auth_ prefix, but they are
         * string ids like the auth_ strings around them.
         */
        public static final int common_cancel_apply = R.string.common_cancel_apply;
        public static final int toast_email_empty = R.string.toast_email_empty;
        public static final int toast_email_error = R.string.toast_email_error;
        public static final int warn_net_error = R.string.warn_net_error;
    }

    /**
     * String ids only. auth_advanced, auth_re_auth and auth_submit also sit in AuthStringRes,
     * taken from the same R.string fields, so either holder gives the same int for them.
     */
    public static final class AuthTextRes {
        public static final int auth_advanced = R.string.auth_advanced;
        public static final int auth_company_brand_choose = R.string.auth_company_brand_choose;
        public static final int auth_company_brand_title = R.string.auth_company_brand_title;
        public static final int auth_company_type_title = R.string.auth_company_type_title;
        public static final int auth_doing_note = R.string.auth_doing_note;
        public static final int auth_fail_note = R.string.auth_fail_note;
        public static final int auth_frame = R.string.auth_frame;
        public static final int auth_in_job_content = R.string.auth_in_job_content;
        public static final int auth_re_auth = R.string.auth_re_auth;
        public static final int auth_submit = R.string.auth_submit;
        public static final int auth_suc_note = R.string.auth_suc_note;
        public static final int common_next_step = R.string.common_next_step;
    }

    /**
     * These are colour resource ids, not ARGB values. Resolve one with ContextCompat.getColor
     * before giving it to a setter that takes a colour; passing the id itself gives a wrong colour
     * and no error.
     */
    public static final class AuthColorRes {
        public static final int black_373737 = R.color.black_373737;
        public static final int blue_note = R.color.blue_note;
        public static final int red_FF5B2C = R.color.red_FF5B2C;
        public static final int red_note = R.color.red_note;
    }

    /**
     * A larger colour set. black_373737, blue_note and red_note repeat AuthColorRes from the same
     * R.color fields, so using either holder for these three gives the same ids.
     */
    public static final class Color2 {
        public static final int black_373737 = R.color.black_373737;
        public static final int blue_note = R.color.blue_note;
        public static final int green_note = R.color.green_note;
        public static final int grey_AFAFAF = R.color.grey_AFAFAF;
        public static final int grey_C0CCDA = R.color.grey_C0CCDA;
        public static final int orange_FF8903 = R.color.orange_FF8903;
        public static final int red_note = R.color.red_note;
        public static final int white = R.color.white;
    }

    /**
     * Drawable ids, one for each step marker name (completed, normal, selected). Load them with
     * ContextCompat.getDrawable or setImageResource.
     */
    public static final class Drawable2 {
        public static final int auth_svg_step_completed = R.drawable.auth_svg_step_completed;
        public static final int auth_svg_step_normal = R.drawable.auth_svg_step_normal;
        public static final int auth_svg_step_selected = R.drawable.auth_svg_step_selected;
    }

    /**
     * Each int[] is an attribute list to pass to obtainStyledAttributes, and each int field is an
     * index into the TypedArray that call returns. AuthStepView_ indexes fit only the AuthStepView
     * list, and MultiEditText_ indexes fit only the MultiEditText list. The arrays are the same
     * objects as R's, not copies, so writing into one changes R's as well.
     */
    public static final class Styleable {
        /**
         * Example: obtain a with context.obtainStyledAttributes(attrs, Styleable.AuthStepView).
         * Reading index Styleable.AuthStepView_auth_step from a gives the auth_step value set in
         * XML, or the getter's default when it is absent. Then call a.recycle().
         */
        public static final int[] AuthStepView = R.styleable.AuthStepView;
        public static final int AuthStepView_auth_cur_step = R.styleable.AuthStepView_auth_cur_step;
        public static final int AuthStepView_auth_step = R.styleable.AuthStepView_auth_step;
        /**
         * Same pattern for MultiEditText: obtain with this list, then read countVisible,
         * editContent, hint and maxCount by their indexes. An AuthStepView index used on this
         * TypedArray reads the wrong slot.
         */
        public static final int[] MultiEditText = R.styleable.MultiEditText;
        public static final int MultiEditText_countVisible = R.styleable.MultiEditText_countVisible;
        public static final int MultiEditText_editContent = R.styleable.MultiEditText_editContent;
        public static final int MultiEditText_hint = R.styleable.MultiEditText_hint;
        public static final int MultiEditText_maxCount = R.styleable.MultiEditText_maxCount;
    }
}

package com.game.sdk;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int file_paths = 0x7f0e0000;

        private xml() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0c0005;

        public static final int AppTheme = 0x7f0c0006;

        public static final int MyDialog = 0x7f0c00a2;

        public static final int customDialog = 0x7f0c015f;

        public static final int passwordEdit = 0x7f0c0160;

        public static final int qifengMainAppTheme = 0x7f0c0161;

        public static final int qifengNextChapterTheme = 0x7f0c0162;

        public static final int qifengNoActionBarNoAnimation = 0x7f0c0163;

        public static final int qifengPromptTheme = 0x7f0c0164;

        public static final int qifengTranslucentNoActionBarNoAnimationTheme = 0x7f0c0165;

        public static final int qifeng_activity_container = 0x7f0c0166;

        public static final int qifeng_buy_activity_container = 0x7f0c0167;

        public static final int qifeng_buyh5_activity_container = 0x7f0c0168;

        public static final int qifeng_login_activity_container = 0x7f0c0169;

        public static final int qifeng_notice_activity_container = 0x7f0c016a;

        public static final int qifeng_webview_full_activity = 0x7f0c016b;

        private style() {
        }
    }

    public static final class string {

        public static final int account_update_remind = 0x7f0b0027;
        public static final int agreement = 0x7f0b0041;
        public static final int app_name = 0x7f0b0043;
        public static final int confirm = 0x7f0b0044;
        public static final int demo_btn_login = 0x7f0b0045;
        public static final int demo_pay = 0x7f0b0046;
        public static final int demo_screenView = 0x7f0b0047;
        public static final int demo_switchAccount = 0x7f0b0048;
        public static final int demo_upgradeRole = 0x7f0b0049;
        public static final int demo_userRole = 0x7f0b004a;
        public static final int demo_vupdate = 0x7f0b004b;
        public static final int fast_register = 0x7f0b004c;
        public static final int fogort_password = 0x7f0b004d;
        public static final int fogort_password_title = 0x7f0b004e;
        public static final int get_msg_login_code = 0x7f0b004f;
        public static final int go_affirm = 0x7f0b0050;
        public static final int go_register = 0x7f0b0051;
        public static final int hin_et_id = 0x7f0b0052;
        public static final int hin_et_name = 0x7f0b0053;
        public static final int hin_img_code = 0x7f0b0054;
        public static final int hin_input_password = 0x7f0b0055;
        public static final int hin_login_password = 0x7f0b0056;
        public static final int hin_login_username = 0x7f0b0057;
        public static final int hin_msg_login_code = 0x7f0b0058;
        public static final int hin_msg_login_phone = 0x7f0b0059;
        public static final int identity_desc = 0x7f0b0078;
        public static final int identity_desc_tip1 = 0x7f0b0079;
        public static final int identity_desc_tip2 = 0x7f0b007a;
        public static final int identity_text = 0x7f0b007b;
        public static final int identity_title = 0x7f0b007c;
        public static final int img_name = 0x7f0b007d;
        public static final int input_num_and_abc = 0x7f0b007e;

        public static final int loading_msg = 0x7f0b00ab;

        public static final int login_buuton = 0x7f0b00ac;
        public static final int login_logo = 0x7f0b00ad;
        public static final int login_msg = 0x7f0b00ae;
        public static final int msg_login = 0x7f0b00af;
        public static final int no_tip = 0x7f0b00b0;
        public static final int one_register_success = 0x7f0b00b2;
        public static final int one_register_tip = 0x7f0b00b3;
        public static final int pay_kefu = 0x7f0b00b4;
        public static final int pay_title = 0x7f0b00b5;
        public static final int pay_view_order_alipay = 0x7f0b00b6;
        public static final int pay_view_order_card = 0x7f0b00b7;
        public static final int pay_view_order_card_title = 0x7f0b00b8;
        public static final int pay_view_order_goto_pay = 0x7f0b00b9;
        public static final int pay_view_order_name = 0x7f0b00ba;
        public static final int pay_view_order_payway = 0x7f0b00bb;
        public static final int pay_view_order_unit = 0x7f0b00bc;
        public static final int pay_view_order_wx = 0x7f0b00bd;
        public static final int register_desc = 0x7f0b00c0;
        public static final int save_register_photo = 0x7f0b00c1;
        public static final int ssdk_accountkit = 0x7f0b00c3;
        public static final int ssdk_alipay = 0x7f0b00c4;
        public static final int ssdk_alipay_client_inavailable = 0x7f0b00c5;
        public static final int ssdk_alipaymoments = 0x7f0b00c6;
        public static final int ssdk_bluetooth = 0x7f0b00c7;
        public static final int ssdk_cmcc = 0x7f0b00c8;
        public static final int ssdk_cmcc_auth = 0x7f0b00c9;
        public static final int ssdk_cmcc_exchange_account = 0x7f0b00ca;
        public static final int ssdk_cmcc_get_vercode = 0x7f0b00cb;
        public static final int ssdk_cmcc_loading_text = 0x7f0b00cc;
        public static final int ssdk_cmcc_login_again = 0x7f0b00cd;
        public static final int ssdk_cmcc_login_argree = 0x7f0b00ce;
        public static final int ssdk_cmcc_login_grant = 0x7f0b00cf;
        public static final int ssdk_cmcc_login_one_key = 0x7f0b00d0;
        public static final int ssdk_cmcc_owner_number = 0x7f0b00d1;
        public static final int ssdk_cmcc_phone_number = 0x7f0b00d2;
        public static final int ssdk_cmcc_quick_login = 0x7f0b00d3;
        public static final int ssdk_cmcc_send_again = 0x7f0b00d4;
        public static final int ssdk_cmcc_send_sms_bar = 0x7f0b00d5;
        public static final int ssdk_cmcc_terms_of_service = 0x7f0b00d6;
        public static final int ssdk_cmcc_title_logon = 0x7f0b00d7;
        public static final int ssdk_cmcc_ver_code = 0x7f0b00d8;
        public static final int ssdk_dingding = 0x7f0b00d9;
        public static final int ssdk_dont_keep_activitys_client = 0x7f0b00da;
        public static final int ssdk_douban = 0x7f0b00db;
        public static final int ssdk_douyin = 0x7f0b00dc;
        public static final int ssdk_dropbox = 0x7f0b00dd;
        public static final int ssdk_email = 0x7f0b00de;
        public static final int ssdk_evernote = 0x7f0b00df;
        public static final int ssdk_facebook = 0x7f0b00e0;
        public static final int ssdk_facebookmessenger = 0x7f0b00e1;
        public static final int ssdk_facebookmessenger_client_inavailable = 0x7f0b00e2;
        public static final int ssdk_flickr = 0x7f0b00e3;
        public static final int ssdk_foursquare = 0x7f0b00e4;
        public static final int ssdk_gender_female = 0x7f0b00e5;
        public static final int ssdk_gender_male = 0x7f0b00e6;
        public static final int ssdk_google_plus_client_inavailable = 0x7f0b00e7;
        public static final int ssdk_googleplus = 0x7f0b00e8;
        public static final int ssdk_instagram = 0x7f0b00e9;
        public static final int ssdk_instagram_client_inavailable = 0x7f0b00ea;
        public static final int ssdk_instapager_email_or_password_incorrect = 0x7f0b00eb;
        public static final int ssdk_instapager_login_html = 0x7f0b00ec;
        public static final int ssdk_instapaper = 0x7f0b00ed;
        public static final int ssdk_instapaper_email = 0x7f0b00ee;
        public static final int ssdk_instapaper_login = 0x7f0b00ef;
        public static final int ssdk_instapaper_logining = 0x7f0b00f0;
        public static final int ssdk_instapaper_pwd = 0x7f0b00f1;
        public static final int ssdk_kaixin = 0x7f0b00f2;
        public static final int ssdk_kakaostory = 0x7f0b00f3;
        public static final int ssdk_kakaostory_client_inavailable = 0x7f0b00f4;
        public static final int ssdk_kakaotalk = 0x7f0b00f5;
        public static final int ssdk_kakaotalk_client_inavailable = 0x7f0b00f6;
        public static final int ssdk_laiwang = 0x7f0b00f7;
        public static final int ssdk_laiwang_client_inavailable = 0x7f0b00f8;
        public static final int ssdk_laiwangmoments = 0x7f0b00f9;
        public static final int ssdk_line = 0x7f0b00fa;
        public static final int ssdk_line_client_inavailable = 0x7f0b00fb;
        public static final int ssdk_linkedin = 0x7f0b00fc;
        public static final int ssdk_meipai = 0x7f0b00fd;
        public static final int ssdk_mingdao = 0x7f0b00fe;
        public static final int ssdk_mingdao_share_content = 0x7f0b00ff;
        public static final int ssdk_neteasemicroblog = 0x7f0b0100;
        public static final int ssdk_pinterest = 0x7f0b0101;
        public static final int ssdk_pinterest_client_inavailable = 0x7f0b0102;
        public static final int ssdk_plurk = 0x7f0b0103;
        public static final int ssdk_pocket = 0x7f0b0104;
        public static final int ssdk_qq = 0x7f0b0105;
        public static final int ssdk_qq_client_inavailable = 0x7f0b0106;
        public static final int ssdk_qzone = 0x7f0b0107;
        public static final int ssdk_reddit = 0x7f0b0108;
        public static final int ssdk_renren = 0x7f0b0109;
        public static final int ssdk_share_to_facebook = 0x7f0b010a;
        public static final int ssdk_share_to_googleplus = 0x7f0b010b;
        public static final int ssdk_share_to_mingdao = 0x7f0b010c;
        public static final int ssdk_share_to_qq = 0x7f0b010d;
        public static final int ssdk_share_to_qzone = 0x7f0b010e;
        public static final int ssdk_share_to_qzone_default = 0x7f0b010f;
        public static final int ssdk_share_to_youtube = 0x7f0b0110;
        public static final int ssdk_shortmessage = 0x7f0b0111;
        public static final int ssdk_sina_web_close = 0x7f0b0112;
        public static final int ssdk_sina_web_login_title = 0x7f0b0113;
        public static final int ssdk_sina_web_net_error = 0x7f0b0114;
        public static final int ssdk_sina_web_refresh = 0x7f0b0115;
        public static final int ssdk_sina_web_title = 0x7f0b0116;
        public static final int ssdk_sinaweibo = 0x7f0b0117;
        public static final int ssdk_sms_btn_next = 0x7f0b0118;
        public static final int ssdk_sms_btn_sende_voice = 0x7f0b0119;
        public static final int ssdk_sms_btn_submit = 0x7f0b011a;
        public static final int ssdk_sms_china = 0x7f0b011b;
        public static final int ssdk_sms_choose_country = 0x7f0b011c;
        public static final int ssdk_sms_code = 0x7f0b011d;
        public static final int ssdk_sms_country_search = 0x7f0b011e;
        public static final int ssdk_sms_dialog_btn_back = 0x7f0b011f;
        public static final int ssdk_sms_dialog_btn_cancel = 0x7f0b0120;
        public static final int ssdk_sms_dialog_btn_login = 0x7f0b0121;
        public static final int ssdk_sms_dialog_btn_ok = 0x7f0b0122;
        public static final int ssdk_sms_dialog_btn_sure = 0x7f0b0123;
        public static final int ssdk_sms_dialog_btn_wait = 0x7f0b0124;
        public static final int ssdk_sms_dialog_close_identify_page = 0x7f0b0125;
        public static final int ssdk_sms_dialog_confirm_des = 0x7f0b0126;
        public static final int ssdk_sms_dialog_confirm_title = 0x7f0b0127;
        public static final int ssdk_sms_dialog_error_code = 0x7f0b0128;
        public static final int ssdk_sms_dialog_error_des = 0x7f0b0129;
        public static final int ssdk_sms_dialog_error_desc_100 = 0x7f0b012a;
        public static final int ssdk_sms_dialog_error_desc_101 = 0x7f0b012b;
        public static final int ssdk_sms_dialog_error_desc_102 = 0x7f0b012c;
        public static final int ssdk_sms_dialog_error_desc_103 = 0x7f0b012d;
        public static final int ssdk_sms_dialog_error_desc_104 = 0x7f0b012e;
        public static final int ssdk_sms_dialog_error_desc_105 = 0x7f0b012f;
        public static final int ssdk_sms_dialog_error_desc_106 = 0x7f0b0130;
        public static final int ssdk_sms_dialog_error_desc_107 = 0x7f0b0131;
        public static final int ssdk_sms_dialog_error_desc_108 = 0x7f0b0132;
        public static final int ssdk_sms_dialog_error_desc_109 = 0x7f0b0133;
        public static final int ssdk_sms_dialog_error_title = 0x7f0b0134;
        public static final int ssdk_sms_dialog_login_success = 0x7f0b0135;
        public static final int ssdk_sms_dialog_net_error = 0x7f0b0136;
        public static final int ssdk_sms_dialog_send_success = 0x7f0b0137;
        public static final int ssdk_sms_dialog_smart_dec = 0x7f0b0138;
        public static final int ssdk_sms_dialog_smart_title = 0x7f0b0139;
        public static final int ssdk_sms_dialog_system_error = 0x7f0b013a;
        public static final int ssdk_sms_dialog_voice_text = 0x7f0b013b;
        public static final int ssdk_sms_input_code_hint = 0x7f0b013c;
        public static final int ssdk_sms_input_phone_hint = 0x7f0b013d;
        public static final int ssdk_sms_input_voice_code = 0x7f0b013e;
        public static final int ssdk_sms_login = 0x7f0b013f;
        public static final int ssdk_sms_phone = 0x7f0b0140;
        public static final int ssdk_sms_send_again = 0x7f0b0141;
        public static final int ssdk_sms_top_identify_text = 0x7f0b0142;
        public static final int ssdk_sms_top_text = 0x7f0b0143;
        public static final int ssdk_sms_zone = 0x7f0b0144;
        public static final int ssdk_sohumicroblog = 0x7f0b0145;
        public static final int ssdk_sohusuishenkan = 0x7f0b0146;
        public static final int ssdk_symbol_ellipsis = 0x7f0b0147;
        public static final int ssdk_telecom = 0x7f0b0148;
        public static final int ssdk_telegram = 0x7f0b0149;
        public static final int ssdk_telegram_client_inavailable = 0x7f0b014a;
        public static final int ssdk_tencentweibo = 0x7f0b014b;
        public static final int ssdk_tumblr = 0x7f0b014c;
        public static final int ssdk_twitter = 0x7f0b014d;
        public static final int ssdk_use_login_button = 0x7f0b014e;
        public static final int ssdk_vkontakte = 0x7f0b014f;
        public static final int ssdk_website = 0x7f0b0150;
        public static final int ssdk_wechat = 0x7f0b0151;
        public static final int ssdk_wechat_client_inavailable = 0x7f0b0152;
        public static final int ssdk_wechatfavorite = 0x7f0b0153;
        public static final int ssdk_wechatmoments = 0x7f0b0154;
        public static final int ssdk_weibo_oauth_regiseter = 0x7f0b0155;
        public static final int ssdk_weibo_upload_content = 0x7f0b0156;
        public static final int ssdk_wework = 0x7f0b0157;
        public static final int ssdk_whatsapp = 0x7f0b0158;
        public static final int ssdk_whatsapp_client_inavailable = 0x7f0b0159;
        public static final int ssdk_yixin = 0x7f0b015a;
        public static final int ssdk_yixin_client_inavailable = 0x7f0b015b;
        public static final int ssdk_yixinmoments = 0x7f0b015c;
        public static final int ssdk_youdao = 0x7f0b015d;
        public static final int ssdk_youtube = 0x7f0b015e;
        public static final int tel_register = 0x7f0b0161;
        public static final int uname = 0x7f0b0162;
        public static final int upw = 0x7f0b017b;

        private string() {
        }
    }

    public static final class layout {

        public static final int dialog_layout_progress = 0x7f09001d;

        public static final int dialog_outapp_layout = 0x7f09001e;

        public static final int dialog_version_layout = 0x7f09001f;

        public static final int float_qifeng_layout = 0x7f090020;

        public static final int float_qifeng_notificationbar = 0x7f090021;

        public static final int sdk_agreement_layout = 0x7f090033;

        public static final int sdk_card_item = 0x7f090034;

        public static final int sdk_identity_layout = 0x7f090035;

        public static final int sdk_main_tablayout_landscape = 0x7f090036;

        public static final int sdk_main_tablayout_portrait = 0x7f090037;

        public static final int sdk_main_view_landscape = 0x7f090038;

        public static final int sdk_main_view_portrait = 0x7f090039;

        public static final int sdk_notice_layout = 0x7f09003a;

        public static final int sdk_pay_game_layout = 0x7f09003b;

        public static final int sdk_payway_h5 = 0x7f09003c;

        public static final int sdk_user_fast_register = 0x7f09003d;

        public static final int sdk_user_forgot_pw = 0x7f09003e;

        public static final int sdk_user_image_code_layout = 0x7f09003f;

        public static final int sdk_user_login = 0x7f090040;

        public static final int sdk_user_one_register_success = 0x7f090041;

        public static final int sdk_user_save_to_album = 0x7f090042;

        public static final int sdk_user_tel_login = 0x7f090043;

        public static final int sdk_user_tel_register = 0x7f090044;

        public static final int sdk_user_web = 0x7f090045;

        public static final int sdk_webview_full = 0x7f090046;

        public static final int view_goto_game_button = 0x7f09004e;

        public static final int view_listview_item = 0x7f09004f;

        private layout() {
        }
    }

    public static final class id {

        public static final int agreement_detials = 0x7f07001c;

        public static final int btn_close = 0x7f07002d;

        public static final int btn_fast_register = 0x7f07002e;

        public static final int btn_forget = 0x7f07002f;

        public static final int btn_forgetPassword_forget = 0x7f070030;

        public static final int btn_login = 0x7f070031;

        public static final int btn_out_sdk = 0x7f070033;

        public static final int btn_register_send_code = 0x7f070034;

        public static final int btn_send_code_forget = 0x7f070035;

        public static final int btn_tel_login = 0x7f070036;

        public static final int btn_tel_register = 0x7f070037;

        public static final int btn_tel_sendcode = 0x7f070038;

        public static final int button_layout = 0x7f07003a;

        public static final int cacel = 0x7f07003b;

        public static final int canUsedCard = 0x7f07003c;

        public static final int card_down = 0x7f07003f;

        public static final int card_down_img = 0x7f070040;

        public static final int card_list = 0x7f070041;

        public static final int card_time = 0x7f070042;

        public static final int card_title = 0x7f070043;

        public static final int close_lin = 0x7f07004b;

        public static final int close_rel = 0x7f07004c;

        public static final int code_cacel = 0x7f07004d;

        public static final int code_editxt_img = 0x7f07004e;

        public static final int code_image = 0x7f07004f;

        public static final int code_submit = 0x7f070050;

        public static final int confirm = 0x7f070052;

        public static final int customerService = 0x7f070059;

        public static final int dialog_title = 0x7f07005c;

        public static final int downloadProgressbar = 0x7f07005f;

        public static final int download_progressbar = 0x7f070061;

        public static final int et_code_forget = 0x7f070065;

        public static final int et_id = 0x7f070066;

        public static final int et_name = 0x7f070067;

        public static final int et_pwd = 0x7f070068;

        public static final int et_pwd_forget = 0x7f070069;

        public static final int et_tel_phone = 0x7f07006a;

        public static final int et_tel_sendcode = 0x7f07006b;

        public static final int et_username = 0x7f07006c;

        public static final int et_username_forget = 0x7f07006d;

        public static final int fast_et_pwd = 0x7f070070;

        public static final int fast_et_username = 0x7f070071;

        public static final int fast_register_lin = 0x7f070072;

        public static final int fast_rigister_des = 0x7f070073;

        public static final int fast_rigister_success_lin = 0x7f070074;

        public static final int fast_sucess_tv_password = 0x7f070075;

        public static final int fast_sucess_tv_username = 0x7f070076;

        public static final int file_max = 0x7f070077;

        public static final int file_min = 0x7f070078;

        public static final int file_progress = 0x7f070079;

        public static final int float_reddot_bgimg = 0x7f07007d;

        public static final int float_reddot_centerimg = 0x7f07007e;

        public static final int float_reddot_relative = 0x7f07007f;

        public static final int float_relative = 0x7f070080;

        public static final int forget_password_rel = 0x7f070082;

        public static final int full_back = 0x7f070084;

        public static final int goto_game = 0x7f070085;

        public static final int gotopay = 0x7f070086;

        public static final int handLoginlayout = 0x7f070088;

        public static final int ib_delete = 0x7f07008e;

        public static final int im_img = 0x7f070092;

        public static final int img_ver_code = 0x7f070096;

        public static final int item_divider = 0x7f070099;

        public static final int iv_circle = 0x7f07009a;

        public static final int iv_close = 0x7f07009b;

        public static final int iv_float = 0x7f07009c;

        public static final int iv_float_rel = 0x7f07009d;

        public static final int iv_loadingtu = 0x7f07009e;

        public static final int iv_logo = 0x7f07009f;

        public static final int iv_userselect = 0x7f0700a0;

        public static final int linearlayout = 0x7f0700a6;

        public static final int linearlayoutCode = 0x7f0700a7;

        public static final int linearlayout_quicklogin = 0x7f0700a8;

        public static final int ll_back_user_forget_password = 0x7f0700ab;

        public static final int ll_back_user_login = 0x7f0700ac;

        public static final int ll_back_user_tel_register = 0x7f0700ad;

        public static final int ll_close_save = 0x7f0700ae;

        public static final int ll_des = 0x7f0700af;

        public static final int ll_fast_register_back = 0x7f0700b0;

        public static final int ll_login_frame = 0x7f0700b1;

        public static final int ll_logo = 0x7f0700b2;

        public static final int ll_pw = 0x7f0700b3;

        public static final int ll_tellogin_back = 0x7f0700b4;

        public static final int login_album_img = 0x7f0700b5;

        public static final int lv_pw = 0x7f0700b7;

        public static final int mainWebView = 0x7f0700b8;

        public static final int main_webview_lin = 0x7f0700b9;

        public static final int no_point = 0x7f0700c0;

        public static final int no_point_check = 0x7f0700c1;

        public static final int notice_lin = 0x7f0700c4;

        public static final int notificationbar_content = 0x7f0700c8;

        public static final int notificationbar_relative = 0x7f0700c9;

        public static final int order_money = 0x7f0700ca;

        public static final int order_name = 0x7f0700cb;

        public static final int pay_game_lin = 0x7f0700cd;

        public static final int pay_money = 0x7f0700ce;

        public static final int pay_setoff = 0x7f0700cf;

        public static final int progressBar = 0x7f0700d1;

        public static final int ptb_balance = 0x7f0700d4;

        public static final int refrsh_lin = 0x7f070105;

        public static final int register_et_code = 0x7f070106;

        public static final int register_et_pwd = 0x7f070107;

        public static final int register_et_username = 0x7f070108;

        public static final int register_webview = 0x7f070109;

        public static final int right_img = 0x7f07010c;

        public static final int right_rel = 0x7f07010d;

        public static final int rl_login = 0x7f070110;

        public static final int rl_name = 0x7f070111;

        public static final int rl_password = 0x7f070112;

        public static final int rl_pwd = 0x7f070113;

        public static final int rl_tab = 0x7f070114;

        public static final int rl_username = 0x7f070115;

        public static final int root_relative = 0x7f070116;

        public static final int rr_login_frame = 0x7f070117;

        public static final int save_account_img = 0x7f070118;

        public static final int sdk_agreement_layout = 0x7f07011e;

        public static final int seleced_UsedCard = 0x7f070129;

        public static final int seleced_ptb = 0x7f07012a;

        public static final int seleced_ptb_rel = 0x7f07012b;

        public static final int selectCardTag = 0x7f07012c;

        public static final int select_pay_alipay_rl = 0x7f07012e;

        public static final int select_pay_status_alipay = 0x7f07012f;

        public static final int select_pay_status_wx = 0x7f070130;

        public static final int select_pay_wx_rl = 0x7f070131;

        public static final int shumeiCapter = 0x7f070136;

        public static final int shumeiCapter_rel = 0x7f070137;

        public static final int ssdk_sina_web_title_id = 0x7f07013e;

        public static final int ssdk_sms_id_clCountry = 0x7f07013f;

        public static final int ssdk_sms_id_et_put_identify = 0x7f070140;

        public static final int ssdk_sms_id_ivSearch = 0x7f070141;

        public static final int ssdk_sms_id_iv_clear = 0x7f070142;

        public static final int ssdk_sms_id_llSearch = 0x7f070143;

        public static final int ssdk_sms_id_llTitle = 0x7f070144;

        public static final int ssdk_sms_id_ll_back = 0x7f070145;

        public static final int ssdk_sms_id_tv_title = 0x7f070146;

        public static final int surfaceview = 0x7f07014a;

        public static final int tab_lin = 0x7f07014c;

        public static final int tel_login_rel = 0x7f070150;

        public static final int tel_register_lin = 0x7f070151;

        public static final int title_left_linear = 0x7f07015d;

        public static final int title_name = 0x7f07015e;

        public static final int title_relat = 0x7f07015f;

        public static final int title_right = 0x7f070160;

        public static final int title_right_imgview = 0x7f070161;

        public static final int tv_copy = 0x7f070166;

        public static final int tv_cut_login = 0x7f070167;

        public static final int tv_desc = 0x7f070168;

        public static final int tv_desc1 = 0x7f070169;

        public static final int tv_desc2 = 0x7f07016a;

        public static final int tv_fast_register = 0x7f07016b;

        public static final int tv_info = 0x7f07016c;

        public static final int tv_msg = 0x7f07016d;

        public static final int tv_password = 0x7f07016e;

        public static final int tv_quick_username = 0x7f07016f;

        public static final int tv_tellogin = 0x7f070170;

        public static final int tv_telregister = 0x7f070171;

        public static final int tv_title = 0x7f070172;

        public static final int tv_useinfo = 0x7f070173;

        public static final int tv_username = 0x7f070174;

        public static final int unselectCardTag = 0x7f070176;

        public static final int versionFrameLayout = 0x7f07017b;

        public static final int version_des = 0x7f07017c;

        public static final int version_nb = 0x7f07017e;

        public static final int web_lin = 0x7f070180;

        public static final int web_title = 0x7f070181;

        private id() {
        }
    }

    public static final class drawable {

        public static final int back = 0x7f060054;

        public static final int backgroud_41ff = 0x7f060055;

        public static final int backgroud_circle_identity = 0x7f060056;

        public static final int backgroud_circle_red = 0x7f060057;

        public static final int backgroud_gray_c3 = 0x7f060058;

        public static final int backgroud_orange = 0x7f060059;

        public static final int backgroud_payway_defaul = 0x7f06005a;

        public static final int backgroud_payway_select = 0x7f06005b;

        public static final int backgroud_title_bg = 0x7f06005c;

        public static final int backgroud_view = 0x7f06005d;

        public static final int backgroud_view_buy_button = 0x7f06005e;

        public static final int backgroud_view_buy_button_1 = 0x7f06005f;

        public static final int backgroud_view_buy_ptb = 0x7f060060;

        public static final int backgroud_view_login_list = 0x7f060061;

        public static final int backgroud_view_main = 0x7f060062;

        public static final int backgroud_view_notice = 0x7f060063;

        public static final int backgroud_view_notificationbar = 0x7f060064;

        public static final int backgroud_view_out_button = 0x7f060065;

        public static final int backgroud_view_quicklogin = 0x7f060066;

        public static final int backgroud_white = 0x7f060067;

        public static final int circle_orange = 0x7f060068;

        public static final int circle_white = 0x7f060069;

        public static final int close = 0x7f06006a;

        public static final int dialog_version_point = 0x7f06006b;

        public static final int floating_view_icon_normal = 0x7f06006c;

        public static final int floating_view_icon_normal_no_element = 0x7f06006d;

        public static final int horizontal_progress_down = 0x7f06006e;

        public static final int img_agreement_check = 0x7f060070;

        public static final int img_agreement_un_check = 0x7f060071;

        public static final int img_card_small_ico = 0x7f060072;

        public static final int img_out_tip = 0x7f060073;

        public static final int img_payway_alipay = 0x7f060074;

        public static final int img_payway_wx = 0x7f060075;

        public static final int img_quick_login_change = 0x7f060076;

        public static final int img_quick_login_progess = 0x7f060077;

        public static final int img_radio_seleced = 0x7f060078;

        public static final int img_radio_unseleced = 0x7f060079;

        public static final int img_shadow = 0x7f06007a;

        public static final int img_shadow_portrait = 0x7f06007b;

        public static final int img_shumei_code_close = 0x7f06007c;

        public static final int img_shumei_code_refresh = 0x7f06007d;

        public static final int img_square_check = 0x7f06007e;

        public static final int img_square_un_check = 0x7f06007f;

        public static final int jbshape = 0x7f060080;

        public static final int logo = 0x7f060088;

        public static final int sdk_album_bg_account = 0x7f060097;

        public static final int sdk_album_desc_dj = 0x7f060098;

        public static final int sdk_edit_one_bg = 0x7f060099;

        public static final int sdk_float_close = 0x7f06009a;

        public static final int sdk_float_reddot = 0x7f06009b;

        public static final int sdk_float_reddot_bg = 0x7f06009c;

        public static final int sdk_gray_back = 0x7f06009d;

        public static final int sdk_identity_id_ico = 0x7f06009e;

        public static final int sdk_identity_name_ico = 0x7f06009f;

        public static final int sdk_img_down = 0x7f0600a0;

        public static final int sdk_img_up = 0x7f0600a1;

        public static final int sdk_login_close = 0x7f0600a2;

        public static final int sdk_login_close_backgroud = 0x7f0600a3;

        public static final int sdk_login_code = 0x7f0600a4;

        public static final int sdk_login_down = 0x7f0600a5;

        public static final int sdk_login_first_register_success = 0x7f0600a6;

        public static final int sdk_login_in = 0x7f0600a7;

        public static final int sdk_login_ok = 0x7f0600a8;

        public static final int sdk_login_pw = 0x7f0600a9;

        public static final int sdk_login_uname = 0x7f0600aa;

        public static final int sdk_login_up = 0x7f0600ab;

        public static final int sdk_payway_status = 0x7f0600ac;

        public static final int ssdk_auth_title_back = 0x7f0600ad;

        public static final int ssdk_back_arr = 0x7f0600ae;

        public static final int ssdk_logo = 0x7f0600af;

        public static final int ssdk_title_div = 0x7f0600b0;

        public static final int ttw_quilogin_bg = 0x7f0600b4;

        public static final int webview_pg = 0x7f0600bb;

        private drawable() {
        }
    }

    public static final class dimen {

        public static final int fast_register_view_h = 0x7f050054;

        public static final int identity_view_w = 0x7f05005c;

        public static final int login_tel_view_h = 0x7f05005d;

        public static final int login_view_h = 0x7f05005e;

        public static final int login_view_w = 0x7f05005f;

        public static final int notice_view_h = 0x7f050060;

        public static final int notice_view_w = 0x7f050061;

        public static final int pay_view_h = 0x7f050071;

        public static final int pay_view_w = 0x7f050072;

        public static final int tel_register_view_h = 0x7f050073;

        public static final int text_size_10sp = 0x7f050074;

        public static final int text_size_11sp = 0x7f050075;

        public static final int text_size_12sp = 0x7f050076;

        public static final int text_size_13sp = 0x7f050077;

        public static final int text_size_14sp = 0x7f050078;

        public static final int text_size_16sp = 0x7f050079;

        public static final int text_size_18sp = 0x7f05007a;

        public static final int text_size_20sp = 0x7f05007b;

        public static final int text_size_22sp = 0x7f05007c;

        public static final int text_size_6sp = 0x7f05007d;

        public static final int text_size_8sp = 0x7f05007e;

        public static final int text_size_9sp = 0x7f05007f;

        private dimen() {
        }
    }

    public static final class color {
        public static final int black = 0x7f04001e;

        public static final int black333 = 0x7f04001f;

        public static final int blacks = 0x7f040020;

        public static final int blues = 0x7f040021;

        public static final int color3331 = 0x7f04002a;
        public static final int color3737 = 0x7f04002b;
        public static final int color3E = 0x7f04002c;
        public static final int color41FF = 0x7f04002d;
        public static final int color9494 = 0x7f04002e;
        public static final int colorB200 = 0x7f040030;
        public static final int colorE6FF = 0x7f040031;
        public static final int color_view_backgroud = 0x7f040034;
        public static final int colord1 = 0x7f040035;
        public static final int colordd = 0x7f040036;
        public static final int colorddd = 0x7f040037;
        public static final int colore8 = 0x7f040038;
        public static final int gray = 0x7f040044;
        public static final int gray1 = 0x7f040045;
        public static final int gray4 = 0x7f040046;
        public static final int gray5 = 0x7f040047;
        public static final int orange = 0x7f040058;
        public static final int red = 0x7f040061;
        public static final int title_bg = 0x7f04006e;
        public static final int tranparent = 0x7f040071;
        public static final int white = 0x7f040078;

        private color() {
        }
    }
}

package cm.pass.sdk;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {

        }
        public static final int umcsdk_account_login = 2131887630;
        public static final int umcsdk_account_name = 2131887631;
        public static final int umcsdk_auto_login = 2131887632;
        public static final int umcsdk_auto_login_ing = 2131887633;
        public static final int umcsdk_capability = 2131887634;
        public static final int umcsdk_capaids_text = 2131887635;
        public static final int umcsdk_cmcc_wap = 2131887637;
        public static final int umcsdk_cmcc_wifi = 2131887638;
        public static final int umcsdk_get = 2131887639;
        public static final int umcsdk_get_sms_code = 2131887640;
        public static final int umcsdk_getphonenumber_timeout = 2131887641;
        public static final int umcsdk_getsmscode_failure = 2131887642;
        public static final int umcsdk_hint_passwd = 2131887643;
        public static final int umcsdk_hint_username = 2131887644;
        public static final int umcsdk_local_mobile = 2131887645;
        public static final int umcsdk_login = 2131887646;
        public static final int umcsdk_login_account_info_expire = 2131887647;
        public static final int umcsdk_login_failure = 2131887648;
        public static final int umcsdk_login_ing = 2131887649;
        public static final int umcsdk_login_limit = 2131887650;
        public static final int umcsdk_login_other_number = 2131887651;
        public static final int umcsdk_login_owner_number = 2131887652;
        public static final int umcsdk_login_success = 2131887653;
        public static final int umcsdk_network_error = 2131887654;
        public static final int umcsdk_oauth_version_name = 2131887655;
        public static final int umcsdk_openapi_error = 2131887656;
        public static final int umcsdk_other_wap = 2131887657;
        public static final int umcsdk_other_wifi = 2131887658;
        public static final int umcsdk_permission = 2131887659;
        public static final int umcsdk_permission_no = 2131887660;
        public static final int umcsdk_permission_ok = 2131887661;
        public static final int umcsdk_permission_tips = 2131887662;
        public static final int umcsdk_phonenumber_failure = 2131887663;
        public static final int umcsdk_pref_about = 2131887664;
        public static final int umcsdk_pref_item1 = 2131887665;
        public static final int umcsdk_pref_item2 = 2131887666;
        public static final int umcsdk_pref_value1 = 2131887667;
        public static final int umcsdk_pref_value2 = 2131887668;
        public static final int umcsdk_sms_login = 2131887669;
        public static final int umcsdk_smscode_error = 2131887670;
        public static final int umcsdk_smscode_wait_time = 2131887671;
        public static final int umcsdk_smslogin_failure = 2131887672;
        public static final int umcsdk_sure = 2131887673;
        public static final int umcsdk_switch_account = 2131887674;
        public static final int umcsdk_verify_identity = 2131887675;
        public static final int umcsdk_version_name = 2131887676;
    }

    public static final class drawable {
        private drawable() {

        }
        public static final int dialog_loading = 2131231248;
        public static final int loading = 2131231512;
        public static final int umcsdk_check_image = 2131232303;
        public static final int umcsdk_exception_bg = 2131232304;
        public static final int umcsdk_exception_icon = 2131232305;
        public static final int umcsdk_get_smscode_btn_bg = 2131232306;
        public static final int umcsdk_load_complete_w = 2131232307;
        public static final int umcsdk_load_dot_white = 2131232308;
        public static final int umcsdk_login_btn_bg = 2131232309;
        public static final int umcsdk_login_btn_normal = 2131232310;
        public static final int umcsdk_login_btn_press = 2131232311;
        public static final int umcsdk_login_btn_unable = 2131232312;
        public static final int umcsdk_mobile_logo = 2131232313;
        public static final int umcsdk_return_bg = 2131232314;
        public static final int umcsdk_shape_input = 2131232315;
        public static final int umcsdk_sms_normal = 2131232316;
        public static final int umcsdk_sms_press = 2131232317;
        public static final int umcsdk_sms_unable = 2131232318;
        public static final int umcsdk_toast_bg = 2131232319;
        public static final int umcsdk_uncheck_image = 2131232320;
    }

    public static final class dimen {
        public static final int umcsdk_btn_height = 2131166799;
        public static final int umcsdk_capaids_margin = 2131166800;
        public static final int umcsdk_dimen_eight = 2131166801;
        public static final int umcsdk_dimen_fifteen = 2131166802;
        public static final int umcsdk_dimen_ten = 2131166803;
        public static final int umcsdk_dimen_twenty = 2131166804;
        public static final int umcsdk_font_eighteen = 2131166805;
        public static final int umcsdk_font_eleven = 2131166806;
        public static final int umcsdk_font_fourteen = 2131166807;
        public static final int umcsdk_font_seventeen = 2131166808;
        public static final int umcsdk_font_sixteen = 2131166809;
        public static final int umcsdk_font_ten = 2131166810;
        public static final int umcsdk_font_thirteen = 2131166811;
        public static final int umcsdk_font_twenteen = 2131166812;
        public static final int umcsdk_loginbtn_left = 2131166813;
        public static final int umcsdk_loginbtn_margin = 2131166814;
        public static final int umcsdk_min_width = 2131166815;
        public static final int umcsdk_mobilelogo_margin = 2131166816;
        public static final int umcsdk_padding_account = 2131166817;
        public static final int umcsdk_padding_container = 2131166818;
        public static final int umcsdk_server_checkbox_size = 2131166819;
        public static final int umcsdk_server_clause_margin = 2131166820;
        public static final int umcsdk_smscode_login_margin = 2131166821;
        public static final int umcsdk_smscode_margin = 2131166822;
        public static final int umcsdk_title_height = 2131166823;
        public static final int umcsdk_version_margin = 2131166824;

        private dimen() {}
    }

    public static final class anim {
        public static final int umcsdk_anim_loading = 2130772076;

        private anim() {}
    }
}

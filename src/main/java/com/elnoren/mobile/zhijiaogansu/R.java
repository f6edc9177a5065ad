package com.elnoren.mobile.zhijiaogansu;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int alpha_out = 2130771980;
        public static int slide_in_right = 2130772048;

        private anim() {
        }
    }

    public static final class attr {
        public static int actionColor = 2130968590;
        public static int actionCompoundDrawablePadding = 2130968591;
        public static int actionDistance = 2130968592;
        public static int actionSize = 2130968615;
        public static int albumColumnWidth = 2130968621;
        public static int albumColumns = 2130968622;
        public static int albumHorizontalSpacing = 2130968623;
        public static int albumPaddingBottom = 2130968624;
        public static int albumPaddingLeft = 2130968625;
        public static int albumPaddingRight = 2130968626;
        public static int albumPaddingTop = 2130968627;
        public static int albumVerticalSpacing = 2130968628;
        public static int animAlphaStart = 2130968638;
        public static int animDuration = 2130968639;
        public static int areaBackground = 2130968647;
        public static int borderFlag = 2130968693;
        public static int centerBlockBackgroundResource = 2130968750;
        public static int centerBlockLayoutResource = 2130968751;
        public static int centerBlockPaddingBottom = 2130968752;
        public static int centerBlockPaddingLeft = 2130968753;
        public static int centerBlockPaddingRight = 2130968754;
        public static int centerBlockPaddingTop = 2130968755;
        public static int cl_bg_select_color = 2130968808;
        public static int cl_bg_today_color = 2130968809;
        public static int cl_current_lunar_text_color = 2130968810;
        public static int cl_current_text_color = 2130968811;
        public static int cl_max_year = 2130968816;
        public static int cl_max_year_month = 2130968817;
        public static int cl_min_year = 2130968818;
        public static int cl_min_year_month = 2130968819;
        public static int cl_other_lunar_text_color = 2130968820;
        public static int cl_other_text_color = 2130968821;
        public static int cl_select_day = 2130968826;
        public static int cl_select_month = 2130968827;
        public static int cl_select_year = 2130968828;
        public static int cl_today_lunar_text_color = 2130968830;
        public static int cl_today_text_color = 2130968831;
        public static int cl_week_bg_color = 2130968832;
        public static int cl_week_class = 2130968833;
        public static int cl_week_height = 2130968834;
        public static int cl_week_text_color = 2130968835;
        public static int cl_week_text_size = 2130968836;
        public static int cl_weekday_labels = 2130968837;
        public static int collapseAction = 2130968853;
        public static int collapseDrawable = 2130968855;
        public static int columns = 2130968907;
        public static int contentColor = 2130968917;
        public static int contentLineSpacingExtra = 2130968925;
        public static int contentLineSpacingMultiplier = 2130968926;
        public static int contentSize = 2130968935;
        public static int count = 2130968951;
        public static int dividerColor = 2130968986;
        public static int dividerDrawable = 2130968987;
        public static int dividerMarginLeft = 2130968991;
        public static int dividerMarginRight = 2130968992;
        public static int dividerSize = 2130968994;
        public static int dividerWidth = 2130968997;
        public static int drag_view_id = 2130969002;
        public static int expandAction = 2130969047;
        public static int expandDrawable = 2130969049;
        public static int hMargin = 2130969138;
        public static int horizontalBorderColor = 2130969158;
        public static int horizontalBorderWidth = 2130969159;
        public static int lineColor = 2130969316;
        public static int lineMinHeight = 2130969318;
        public static int lineSpace = 2130969319;
        public static int lineWidth = 2130969321;
        public static int maxCollapsedLines = 2130969416;
        public static int maxRotation = 2130969420;
        public static int net_image_height = 2130969495;
        public static int net_image_margin_bottom = 2130969496;
        public static int net_image_margin_end = 2130969497;
        public static int net_image_margin_start = 2130969498;
        public static int net_image_margin_top = 2130969499;
        public static int net_image_padding_bottom = 2130969500;
        public static int net_image_padding_end = 2130969501;
        public static int net_image_padding_start = 2130969502;
        public static int net_image_padding_top = 2130969503;
        public static int net_image_width = 2130969504;
        public static int normalTextColor = 2130969505;
        public static int numColumns = 2130969506;
        public static int ratable = 2130969587;
        public static int riv_border_color = 2130969606;
        public static int riv_border_width = 2130969607;
        public static int riv_corner_radius = 2130969608;
        public static int riv_mutate_background = 2130969609;
        public static int riv_oval = 2130969610;
        public static int riv_tile_mode = 2130969611;
        public static int riv_tile_mode_x = 2130969612;
        public static int riv_tile_mode_y = 2130969613;
        public static int rockerBackground = 2130969614;
        public static int rockerCallBackMode = 2130969615;
        public static int rockerScale = 2130969616;
        public static int rockerSpeedLevel = 2130969617;
        public static int rounds = 2130969621;
        public static int rvOrientation = 2130969622;
        public static int scaleDownGravity = 2130969624;
        public static int scroll_view_id = 2130969649;
        public static int selectedTextColor = 2130969658;
        public static int star_padding = 2130969716;
        public static int stat_half = 2130969722;
        public static int stat_off = 2130969723;
        public static int stat_on = 2130969724;
        public static int top_view_id = 2130969908;
        public static int unselectedAlpha = 2130969934;
        public static int unselectedSaturation = 2130969935;
        public static int unselectedScale = 2130969936;
        public static int useStaggerLayout = 2130969940;
        public static int vMargin = 2130969941;
        public static int verticalBorderColor = 2130969943;
        public static int verticalBorderWidth = 2130969944;
        public static int video_duration_margin_bottom = 2130969948;
        public static int video_duration_margin_end = 2130969949;
        public static int video_shadow_height = 2130969950;
        public static int waveOrientation = 2130969961;

        private attr() {
        }
    }

    public static final class color {
        public static int bg_activity = 2131099709;
        public static int bg_efeff4 = 2131099711;
        public static int bottom_tool_bar_bg = 2131099720;
        public static int colorAccent = 2131099767;
        public static int colorPrimary = 2131099768;
        public static int colorPrimaryDark = 2131099769;
        public static int customer_dialog_bg_color = 2131099816;
        public static int date_line = 2131099859;
        public static int divider_line = 2131099916;
        public static int gray_b3b3b3 = 2131099938;
        public static int gray_bg = 2131099939;
        public static int normal_black = 2131100592;
        public static int normal_blue = 2131100593;
        public static int normal_gray = 2131100594;
        public static int normal_red = 2131100595;
        public static int normal_title_color = 2131100597;
        public static int side_menu_bg = 2131100657;
        public static int transparent = 2131100688;
        public static int view_selected = 2131100690;
        public static int white = 2131100698;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165277;
        public static int activity_vertical_margin = 2131165278;
        public static int idcard_marginTop = 2131165413;
        public static int padding_end = 2131165923;
        public static int padding_start = 2131165924;
        public static int text_size_button = 2131165936;
        public static int text_size_content = 2131165937;
        public static int text_size_item_content = 2131165938;
        public static int text_size_item_title = 2131165939;
        public static int text_size_main_page_item = 2131165940;
        public static int text_size_normal = 2131165941;
        public static int text_size_page_title = 2131165942;
        public static int top_bar_height = 2131165953;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_circular_corner_4_white = 2131230914;
        public static int bg_dropdown_unit_list = 2131230918;
        public static int bg_unit_item_selected = 2131230934;
        public static int bg_unit_item_unselected = 2131230935;
        public static int bg_unread_count_tip = 2131230936;
        public static int border_blue = 2131230938;
        public static int bottom_toolbar_bg = 2131230941;
        public static int btn_blue_bg = 2131230943;
        public static int btn_blue_normal_xml = 2131230944;
        public static int btn_blue_pressed_xml = 2131230945;
        public static int button_black_stroke = 2131230980;
        public static int button_blue_stroke = 2131230981;
        public static int button_red_stroke = 2131230982;
        public static int checkbox_group_one_member = 2131230993;
        public static int cx_icp_logo = 2131231100;
        public static int home = 2131231136;
        public static int home_nomal = 2131231137;
        public static int ic_arrow_down = 2131231145;
        public static int ic_launcher_background = 2131231151;
        public static int ic_launcher_foreground = 2131231152;
        public static int img = 2131231180;
        public static int loading_bg = 2131231216;
        public static int main_tab_bottom_selected = 2131231273;
        public static int mine = 2131231306;
        public static int mine_nomal = 2131231324;
        public static int navigation_red_packet = 2131231378;
        public static int newversion_logo = 2131231379;
        public static int privacy_policy_dialog_background = 2131231432;
        public static int red_circle_bg_tag = 2131231445;
        public static int resource = 2131231452;
        public static int resource_unselect = 2131231453;
        public static int ripple_black = 2131231454;
        public static int ripple_rectangle = 2131231455;
        public static int scan = 2131231456;
        public static int selectable_item_background = 2131231477;
        public static int splash = 2131231500;
        public static int tab_home = 2131231511;
        public static int tab_mine = 2131231512;
        public static int tab_resource = 2131231513;
        public static int tab_work = 2131231514;
        public static int updateversion_dialog_bg = 2131231530;
        public static int work = 2131231554;
        public static int work_nomal = 2131231565;
        public static int zhijiaogansu = 2131231570;

        private drawable() {
        }
    }

    public static final class id {
        public static int HORIZONTAL = 2131296263;
        public static int VERTICAL = 2131296304;
        public static int address = 2131296403;
        public static int auto = 2131296541;
        public static int btnBack = 2131296588;
        public static int btnCancel = 2131296589;
        public static int btnClose = 2131296590;
        public static int btnDone = 2131296592;
        public static int btnLeft = 2131296593;
        public static int btnOk = 2131296595;
        public static int btnOper = 2131296596;
        public static int btnRight2 = 2131296597;
        public static int btnSubmit = 2131296598;
        public static int cb_select = 2131296681;
        public static int clamp = 2131296699;
        public static int container = 2131296903;
        public static int contentSV = 2131296906;
        public static int cv_card = 2131296935;
        public static int cv_group = 2131296936;
        public static int cv_note = 2131296937;
        public static int cv_notice = 2131296938;
        public static int cv_personal_info = 2131296939;
        public static int cv_settings = 2131296940;
        public static int cv_suggest = 2131296941;
        public static int dropdown_unit_list = 2131297042;
        public static int fill_parent = 2131297157;
        public static int flContainer = 2131297173;
        public static int fragment_container = 2131297193;
        public static int guanwang = 2131297229;
        public static int ibtnWebHome = 2131297263;
        public static int item_storage_settings = 2131297328;
        public static int item_update_settings = 2131297332;
        public static int ivClose = 2131297335;
        public static int ivOper = 2131297338;
        public static int ivRedTag = 2131297339;
        public static int ivTitle = 2131297343;
        public static int iv_arrow = 2131297344;
        public static int iv_avatar = 2131297345;
        public static int iv_badgeImage = 2131297346;
        public static int iv_badgeNum = 2131297347;
        public static int iv_badgeText = 2131297348;
        public static int iv_dropdown_arrow = 2131297350;
        public static int iv_icp = 2131297352;
        public static int iv_logo = 2131297355;
        public static int iv_splash = 2131297362;
        public static int iv_wv_error = 2131297363;
        public static int left_to_right = 2131297400;
        public static int ll_bottom = 2131297446;
        public static int ll_close = 2131297447;
        public static int ll_web_toolbar_left = 2131297454;
        public static int ll_web_toolbar_right = 2131297455;
        public static int loading_view = 2131297458;
        public static int main = 2131297552;
        public static int mask_background = 2131297578;
        public static int match_parent = 2131297581;
        public static int mirror = 2131297910;
        public static int pbLoading = 2131298220;
        public static int pbWait = 2131298221;
        public static int pbWebClientWait = 2131298222;
        public static int realtabcontent = 2131298326;
        public static int repeat = 2131298333;
        public static int right_to_left = 2131298407;
        public static int rlContent = 2131298409;
        public static int rlCurVersion = 2131298410;
        public static int rlIcp = 2131298411;
        public static int rlUpgrade = 2131298412;
        public static int rlVersion = 2131298413;
        public static int rv_cache_file = 2131298420;
        public static int rv_cache_list = 2131298421;
        public static int rv_unit_list = 2131298422;
        public static int scan = 2131298434;
        public static int settings_sign_out = 2131298483;
        public static int size_view = 2131298572;
        public static int sv_content = 2131298641;
        public static int tabButton = 2131298669;
        public static int tabButton2 = 2131298670;
        public static int tabButtonNoText = 2131298671;
        public static int titleBar = 2131298725;
        public static int toolBar = 2131298735;
        public static int toolbar = 2131298737;
        public static int topBar = 2131298752;
        public static int topBarContainer = 2131298753;
        public static int tvCurVersion = 2131298781;
        public static int tvLabelCurVersion = 2131298782;
        public static int tvLatestVersion = 2131298783;
        public static int tvLoading = 2131298784;
        public static int tvMessage = 2131298785;
        public static int tvOper = 2131298786;
        public static int tvSearch = 2131298787;
        public static int tvTip1 = 2131298789;
        public static int tvTip2 = 2131298790;
        public static int tvTip3 = 2131298791;
        public static int tvTip4 = 2131298792;
        public static int tvTip5 = 2131298793;
        public static int tvTip6 = 2131298794;
        public static int tvTip7 = 2131298795;
        public static int tvTitle = 2131298796;
        public static int tvVersionArrow = 2131298797;
        public static int tv_1 = 2131298798;
        public static int tv_agree = 2131298799;
        public static int tv_cancel = 2131298801;
        public static int tv_card = 2131298802;
        public static int tv_name = 2131298818;
        public static int tv_school_name = 2131298824;
        public static int tv_size = 2131298826;
        public static int tv_sponsor = 2131298827;
        public static int tv_suggest = 2131298830;
        public static int tv_tech_support = 2131298831;
        public static int tv_title = 2131298834;
        public static int tv_unit_name = 2131298836;
        public static int tv_unread_count = 2131298837;
        public static int updateversion_parent = 2131298857;
        public static int vWaiting = 2131298867;
        public static int vgWait = 2131298873;
        public static int view_1 = 2131298876;
        public static int view_2 = 2131298877;
        public static int web_toolbar_close = 2131298910;
        public static int web_toolbar_left_action = 2131298911;
        public static int web_toolbar_left_action2 = 2131298912;
        public static int web_toolbar_net_image = 2131298913;
        public static int web_toolbar_right_action = 2131298914;
        public static int web_toolbar_right_action2 = 2131298915;
        public static int web_toolbar_right_action3 = 2131298916;
        public static int web_toolbar_text = 2131298917;
        public static int web_view_fragment = 2131298918;
        public static int web_view_fragment_toolbar = 2131298919;
        public static int webviewer = 2131298922;
        public static int wrap_content = 2131299064;
        public static int wvContent = 2131299066;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_fragment = 2131492901;
        public static int activity_icp_info = 2131492904;
        public static int activity_main = 2131492907;
        public static int activity_top_bar_common = 2131492917;
        public static int activity_top_bar_gccx = 2131492918;
        public static int activity_web_app_viewer = 2131492919;
        public static int dialog_intimate = 2131493104;
        public static int dropdown_unit_list = 2131493114;
        public static int fragment_cache = 2131493122;
        public static int fragment_cache_file = 2131493123;
        public static int fragment_mine2 = 2131493124;
        public static int fragment_service = 2131493125;
        public static int fragment_service1 = 2131493126;
        public static int fragment_service2 = 2131493127;
        public static int item_cache = 2131493155;
        public static int item_cache_file = 2131493156;
        public static int item_unit_list = 2131493162;
        public static int layout_setting = 2131493166;
        public static int n_activity_splash = 2131493305;
        public static int tab_main_bottom_button_view = 2131493413;
        public static int titled_webview_gccx = 2131493415;
        public static int updateversion_dialog2 = 2131493417;
        public static int version_upgrad = 2131493418;
        public static int view_web_toolbar_action = 2131493419;
        public static int view_web_toolbar_left = 2131493420;
        public static int view_web_toolbar_right = 2131493421;
        public static int wait_circle_bar_with_text = 2131493426;
        public static int wait_circle_bar_with_text_match_parent_transprent = 2131493427;
        public static int web_client = 2131493428;
        public static int webviewer = 2131493429;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int card = 2131623970;
        public static int cx_ic_navigation_close_24dp = 2131624026;
        public static int group = 2131624064;
        public static int ibtn_web_home = 2131624086;
        public static int ic_avatar_75dp = 2131624087;
        public static int ic_launcher_round = 2131624088;
        public static int ic_launcher_study = 2131624089;
        public static int ic_my_group = 2131624090;
        public static int ic_my_note = 2131624091;
        public static int ic_my_setting = 2131624092;
        public static int ic_right_arrow = 2131624093;
        public static int loading_error = 2131624248;
        public static int navigation_img_back = 2131624536;
        public static int navigation_img_done = 2131624537;
        public static int newversion_logo = 2131624538;
        public static int note = 2131624541;
        public static int notice = 2131624542;
        public static int setting = 2131624582;
        public static int state_checked = 2131624609;
        public static int state_unchecked = 2131624610;
        public static int suggest = 2131624614;
        public static int top_toolbar_bg = 2131624617;
        public static int updateversion_close = 2131624628;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131820586;
        public static int cancel = 2131820615;
        public static int go_upgrad = 2131820754;
        public static int loading_data_please_wait = 2131820789;
        public static int message_no_network = 2131820903;
        public static int no_need_to_update = 2131821072;
        public static int setting_icp_title = 2131821145;
        public static int setting_logout = 2131821146;
        public static int setting_privacy_policy = 2131821147;
        public static int setting_suggest = 2131821148;
        public static int setting_user_protocol = 2131821149;
        public static int string_go_to_search = 2131821174;
        public static int submit = 2131821175;
        public static int switch_apk_title = 2131821176;
        public static int tab_home = 2131821192;
        public static int tab_mine = 2131821193;
        public static int tab_resource = 2131821194;
        public static int tab_work = 2131821195;
        public static int update_cancel = 2131821227;
        public static int update_close = 2131821228;
        public static int update_ignore = 2131821229;
        public static int update_ok = 2131821230;
        public static int update_required = 2131821231;
        public static int update_tip1 = 2131821232;
        public static int update_tip2 = 2131821233;
        public static int update_title = 2131821234;
        public static int upgrade_now = 2131821235;
        public static int version_cur_beta_label = 2131821237;
        public static int version_cur_label = 2131821238;
        public static int version_latest_label = 2131821239;
        public static int yes = 2131821275;

        private string() {
        }
    }

    public static final class style {
        public static int AppBaseTheme = 2131886095;
        public static int AppTheme = 2131886096;
        public static int BtnStyle = 2131886363;
        public static int Button_blue_Submit = 2131886364;
        public static int CardInfoRed = 2131886375;
        public static int CardInfoText = 2131886376;
        public static int CardInfoTitle = 2131886377;
        public static int CheckBoxText = 2131886382;
        public static int Cx_ShapeAppearance_Rounded50p = 2131886443;
        public static int SpinnerText = 2131886600;
        public static int StatusLabel = 2131886601;
        public static int Text_Title_Page = 2131886731;
        public static int Text_secTitle_updateVersion = 2131886732;
        public static int btn_stroke_black_default = 2131887310;
        public static int btn_stroke_blue_default = 2131887311;
        public static int btn_stroke_red_default = 2131887312;
        public static int button_stroke_red_3_words = 2131887313;
        public static int customer_dialog = 2131887341;

        private style() {
        }
    }

    public static final class styleable {
        public static int AlbumGrid_albumColumnWidth = 0;
        public static int AlbumGrid_albumColumns = 1;
        public static int AlbumGrid_albumHorizontalSpacing = 2;
        public static int AlbumGrid_albumPaddingBottom = 3;
        public static int AlbumGrid_albumPaddingLeft = 4;
        public static int AlbumGrid_albumPaddingRight = 5;
        public static int AlbumGrid_albumPaddingTop = 6;
        public static int AlbumGrid_albumVerticalSpacing = 7;
        public static int BorderGridView_borderFlag = 0;
        public static int BorderGridView_horizontalBorderColor = 1;
        public static int BorderGridView_horizontalBorderWidth = 2;
        public static int BorderGridView_verticalBorderColor = 3;
        public static int BorderGridView_verticalBorderWidth = 4;
        public static int CalendarPunchView_cl_bg_select_color = 0;
        public static int CalendarPunchView_cl_bg_today_color = 1;
        public static int CalendarPunchView_cl_current_lunar_text_color = 2;
        public static int CalendarPunchView_cl_current_text_color = 3;
        public static int CalendarPunchView_cl_max_year = 4;
        public static int CalendarPunchView_cl_max_year_month = 5;
        public static int CalendarPunchView_cl_min_year = 6;
        public static int CalendarPunchView_cl_min_year_month = 7;
        public static int CalendarPunchView_cl_other_lunar_text_color = 8;
        public static int CalendarPunchView_cl_other_text_color = 9;
        public static int CalendarPunchView_cl_select_day = 10;
        public static int CalendarPunchView_cl_select_month = 11;
        public static int CalendarPunchView_cl_select_year = 12;
        public static int CalendarPunchView_cl_today_lunar_text_color = 13;
        public static int CalendarPunchView_cl_today_text_color = 14;
        public static int CalendarPunchView_cl_week_bg_color = 15;
        public static int CalendarPunchView_cl_week_class = 16;
        public static int CalendarPunchView_cl_week_height = 17;
        public static int CalendarPunchView_cl_week_text_color = 18;
        public static int CalendarPunchView_cl_week_text_size = 19;
        public static int CalendarPunchView_cl_weekday_labels = 20;
        public static int CustomGridView_columns = 0;
        public static int CustomGridView_count = 1;
        public static int CustomGridView_hMargin = 2;
        public static int CustomGridView_vMargin = 3;
        public static int FancyCoverFlow_actionDistance = 0;
        public static int FancyCoverFlow_maxRotation = 1;
        public static int FancyCoverFlow_scaleDownGravity = 2;
        public static int FancyCoverFlow_unselectedAlpha = 3;
        public static int FancyCoverFlow_unselectedSaturation = 4;
        public static int FancyCoverFlow_unselectedScale = 5;
        public static int GeneralSelectBar_centerBlockBackgroundResource = 0;
        public static int GeneralSelectBar_centerBlockLayoutResource = 1;
        public static int GeneralSelectBar_centerBlockPaddingBottom = 2;
        public static int GeneralSelectBar_centerBlockPaddingLeft = 3;
        public static int GeneralSelectBar_centerBlockPaddingRight = 4;
        public static int GeneralSelectBar_centerBlockPaddingTop = 5;
        public static int HomeVideo_video_duration_margin_bottom = 0;
        public static int HomeVideo_video_duration_margin_end = 1;
        public static int HomeVideo_video_shadow_height = 2;
        public static int HorizontalListView_android_divider = 1;
        public static int HorizontalListView_android_fadingEdgeLength = 0;
        public static int HorizontalListView_android_requiresFadingEdge = 2;
        public static int HorizontalListView_dividerWidth = 3;
        public static int PowerfulRecyclerView_dividerColor = 0;
        public static int PowerfulRecyclerView_dividerDrawable = 1;
        public static int PowerfulRecyclerView_dividerMarginLeft = 2;
        public static int PowerfulRecyclerView_dividerMarginRight = 3;
        public static int PowerfulRecyclerView_dividerSize = 4;
        public static int PowerfulRecyclerView_numColumns = 5;
        public static int PowerfulRecyclerView_rvOrientation = 6;
        public static int PowerfulRecyclerView_useStaggerLayout = 7;
        public static int RobotExpandCollapseView_actionColor = 0;
        public static int RobotExpandCollapseView_actionCompoundDrawablePadding = 1;
        public static int RobotExpandCollapseView_actionSize = 2;
        public static int RobotExpandCollapseView_animAlphaStart = 3;
        public static int RobotExpandCollapseView_animDuration = 4;
        public static int RobotExpandCollapseView_collapseAction = 5;
        public static int RobotExpandCollapseView_collapseDrawable = 6;
        public static int RobotExpandCollapseView_contentColor = 7;
        public static int RobotExpandCollapseView_contentLineSpacingExtra = 8;
        public static int RobotExpandCollapseView_contentLineSpacingMultiplier = 9;
        public static int RobotExpandCollapseView_contentSize = 10;
        public static int RobotExpandCollapseView_expandAction = 11;
        public static int RobotExpandCollapseView_expandDrawable = 12;
        public static int RobotExpandCollapseView_maxCollapsedLines = 13;
        public static int RobotSpeechWaveView_lineColor = 0;
        public static int RobotSpeechWaveView_lineMinHeight = 1;
        public static int RobotSpeechWaveView_lineSpace = 2;
        public static int RobotSpeechWaveView_lineWidth = 3;
        public static int RobotSpeechWaveView_waveOrientation = 4;
        public static int RockerView_areaBackground = 0;
        public static int RockerView_rockerBackground = 1;
        public static int RockerView_rockerCallBackMode = 2;
        public static int RockerView_rockerScale = 3;
        public static int RockerView_rockerSpeedLevel = 4;
        public static int RoundImageView_rounds = 0;
        public static int RoundedImageView_riv_border_color = 0;
        public static int RoundedImageView_riv_border_width = 1;
        public static int RoundedImageView_riv_corner_radius = 2;
        public static int RoundedImageView_riv_mutate_background = 3;
        public static int RoundedImageView_riv_oval = 4;
        public static int RoundedImageView_riv_tile_mode = 5;
        public static int RoundedImageView_riv_tile_mode_x = 6;
        public static int RoundedImageView_riv_tile_mode_y = 7;
        public static int StarRatingView_ratable = 0;
        public static int StarRatingView_star_padding = 1;
        public static int StarRatingView_stat_half = 2;
        public static int StarRatingView_stat_off = 3;
        public static int StarRatingView_stat_on = 4;
        public static int TabButton1_normalTextColor = 0;
        public static int TabButton1_selectedTextColor = 1;
        public static int WebActionView_net_image_height = 0;
        public static int WebActionView_net_image_margin_bottom = 1;
        public static int WebActionView_net_image_margin_end = 2;
        public static int WebActionView_net_image_margin_start = 3;
        public static int WebActionView_net_image_margin_top = 4;
        public static int WebActionView_net_image_padding_bottom = 5;
        public static int WebActionView_net_image_padding_end = 6;
        public static int WebActionView_net_image_padding_start = 7;
        public static int WebActionView_net_image_padding_top = 8;
        public static int WebActionView_net_image_width = 9;
        public static int draggable_view_drag_view_id = 0;
        public static int draggable_view_scroll_view_id = 1;
        public static int draggable_view_top_view_id = 2;
        public static int[] AlbumGrid = {2130968621, 2130968622, 2130968623, 2130968624, 2130968625, 2130968626, 2130968627, 2130968628};
        public static int[] BorderGridView = {2130968693, 2130969158, 2130969159, 2130969943, 2130969944};
        public static int[] CalendarPunchView = {2130968808, 2130968809, 2130968810, 2130968811, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130968826, 2130968827, 2130968828, 2130968830, 2130968831, 2130968832, 2130968833, 2130968834, 2130968835, 2130968836, 2130968837};
        public static int[] CustomGridView = {2130968907, 2130968951, 2130969138, 2130969941};
        public static int[] FancyCoverFlow = {2130968592, 2130969420, 2130969624, 2130969934, 2130969935, 2130969936};
        public static int[] GeneralSelectBar = {2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755};
        public static int[] HomeVideo = {2130969948, 2130969949, 2130969950};
        public static int[] HorizontalListView = {16842976, 16843049, 16843685, 2130968997};
        public static int[] PowerfulRecyclerView = {2130968986, 2130968987, 2130968991, 2130968992, 2130968994, 2130969506, 2130969622, 2130969940};
        public static int[] RobotExpandCollapseView = {2130968590, 2130968591, 2130968615, 2130968638, 2130968639, 2130968853, 2130968855, 2130968917, 2130968925, 2130968926, 2130968935, 2130969047, 2130969049, 2130969416};
        public static int[] RobotSpeechWaveView = {2130969316, 2130969318, 2130969319, 2130969321, 2130969961};
        public static int[] RockerView = {2130968647, 2130969614, 2130969615, 2130969616, 2130969617};
        public static int[] RoundImageView = {2130969621};
        public static int[] RoundedImageView = {2130969606, 2130969607, 2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969613};
        public static int[] StarRatingView = {2130969587, 2130969716, 2130969722, 2130969723, 2130969724};
        public static int[] TabButton1 = {2130969505, 2130969658};
        public static int[] WebActionView = {2130969495, 2130969496, 2130969497, 2130969498, 2130969499, 2130969500, 2130969501, 2130969502, 2130969503, 2130969504};
        public static int[] draggable_view = {2130969002, 2130969649, 2130969908};

        private styleable() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;

        private xml() {
        }
    }
}

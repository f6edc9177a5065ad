/*
 * Gathers the app's fixed values in one class: numeric business-type codes, Android broadcast
 * action strings, storage key names, database file names and small option lists for upload and
 * live-video pickers. The static final String and primitive fields are compile-time constants, so
 * javac copies their values into every class that reads them, while the non-final static String
 * fields and the lists are read at run time. Two static blocks fill the option lists once, when
 * the class is first initialized. getNameByBizType turns a business-type code into a Chinese
 * display name, using the APP_ code constants as switch labels.
 */
package com.bribetor.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constants {
	public static final String MENU_ECP = "ecp";
	/**
	 * Kept as byte rather than int, so comparing them with a byte value needs no cast; 0 means
	 * success and 1 means error.
	 */
	public static final byte RESPONSE_SUCCESS = 0;
	public static final byte RESPONSE_ERROR = 1;
	/**
	 * A charset name given as a String, the form taken by String.getBytes(String) and new
	 * String(byte[], String); those calls throw UnsupportedEncodingException for unknown names,
	 * but every Java platform supports UTF-8.
	 */
	public static final String CHAR_SET = "UTF-8";
    public static final int NOTIFICATION_ID = 0;
    public static final String NMA_ACTIVITY = "com.bribetor.nma.action.REFRESH_ACTIVITY";

	/**
	 * app im
	 */
	public static final String APP_MAIL = "1000";
	/**
	 * Business-type codes are mostly four-digit strings, with the first two digits naming the
	 * module and sub-codes changing the last digits. For example, 1500 is APP_DOC, and 1501 and
	 * 1502 are its in and out kinds.
	 */
	public static final String APP_INFO = "1100";
	public static final String APP_DOCUMENT = "1200";
    public static final String APP_MEET = "1300";
    public static final String APP_VMEET = "1400";
    public static final String APP_DOC = "1500";
    /**
     * Made entirely of zeros, unlike its neighbours; it has no case in getNameByBizType, so its
     * name lookup returns an empty string.
     */
    public static final String APP_DOC_DOWNLOAD = "0000";
    public static final String APP_DOC_IN = "1501";
    public static final String APP_DOC_OUT = "1502";
	public static final String APP_COLLABORATE = "1600";
	/**
	 * Holds the same 1600 value as APP_COLLABORATE, so an equals check cannot tell the two apart,
	 * and only one of them may be a label in any single switch.
	 */
	public static final String APP_COLLABORATE_CREATE = "1600";
    public static final String APP_TASK = "1700";
    public static final String APP_PLAN = "1800";
    public static final String APP_REPORT = "1900";
    public static final String APP_SMS = "2000";
    public static final String APP_CONTACT = "2100";
	public static final String APP_ATTENDENCE = "2200";
	public static final String APP_VOTE = "2300";
	public static final String APP_SURVEY = "2400";
	public static final String APP_TOPIC = "2500";
    public static final String APP_CUSTOM = "2600";
    public static final String APP_CALENDAR = "2700";
	/**
	 * Seven digits: the calendar code 2700 followed by 500, so "2700500".startsWith(APP_CALENDAR)
	 * is true, while an equals check against APP_CALENDAR is false.
	 */
	public static final String APP_WORK_ARRANGEMENT = "2700500";
	public static final String APP_OUT_MAIL = "2800";
	public static final String APP_MEETINGPASS = "2900";
	/**
	 * Holds the same 2900 value as APP_MEETINGPASS, so getNameByBizType returns the meeting-pass
	 * name for it as well.
	 */
	public static final String APP_JSSQ = "2900";
    public static final String APP_WQ = "3100";
    /**
     * Sub-codes keep the 31 prefix of APP_WQ: 3101 for pictures and 3105 for video. No constant
     * here uses 3102 to 3104.
     */
    public static final String APP_WQ_PIC = "3101";
    public static final String APP_WQ_VIDEO = "3105";

	/**
	 * app hb
	 */
	public static final String APP_NEWS = "8300";
	/**
	 * A picture sub-code in the 83 series of APP_NEWS; it has no case in getNameByBizType, so its
	 * name is empty.
	 */
	public static final String APP_NEWS_PIC = "8301";

	/**
	 * app hr
	 */
	public static final String APP_WAGE = "7000";
	/**
	 * Of the hr codes, only APP_WAGE (7000) has a case in getNameByBizType. The others, such as
	 * 7100 or 7900, return an empty string there.
	 */
	public static final String APP_CRPT = "7100";
	public static final String APP_ZC_FLTJ = "7700";
	public static final String APP_ZC_NDTJ = "7800";
	public static final String APP_CR_SJTJ = "7400";
	public static final String APP_QY_XXSH = "7600";
	public static final String APP_QY_YBTJ = "7500";
	public static final String APP_TZ_XMTJ = "7900";

	/**
	 * app za
	 */
	public static final String APP_CAR_MANAGE = "6700";
	/**
	 * 6790 keeps the 67 prefix of APP_CAR_MANAGE; neither code is a switch case, so both return an
	 * empty name.
	 */
	public static final String APP_ORDER_DINNER = "6790";
	/**
	 * app sys
	 */
	public static final String APP_SYS_ORG_LOGO = "9001";
	/**
	 * The system image codes run from 9001 to 9004; none is a switch case, so each maps to an
	 * empty name.
	 */
	public static final String APP_SYS_CLIENT_LOGO = "9002";
	public static final String APP_SYS_CLIENT_BG = "9003";
	public static final String APP_SYS_USER_PHOTO = "9004";

	//im视频会议编码
	public static final String APP_VIDEO_MEET = "videoMetting";
	//直播聊天
	public static final String APP_LIVE_CHAT = "videoPaly";

	/**
	 * locations in android app
	 */
	public static final String APP   = "app";
	/**
	 * Short location names rather than numeric codes; getNameByBizType does not handle them.
	 */
	public static final String IM    = "im";
	public static final String OFFICE= "office";
	public static final String CONTACT = "contact";
	public static final String MINISNS = "minisns";
	public static final String MESSAGE = "message";

	/**
	 * action sendBroadcast in android app
	 */
	public static final String ACTION_NAME_APP = "com.bribetor.REFRESH_APP_VIEW";
	/**
	 * Android delivers a broadcast only to receivers whose IntentFilter lists the exact action
	 * string, so a sender and its receivers must both use these constants, with no change in case
	 * or spelling.
	 */
	public static final String ACTION_NAME_OFFICE = "com.bribetor.REFRESH_OFFICE_LIST";
	public static final String ACTION_NAME_MINISNS = "com.bribetor.REFRESH_MINISNS";
	public static final String ACTION_NAME_MINE = "com.bribetor.REFRESH_NEW_VIEW";
	public static final String ACTION_NAME_NOTICE_TYPE = "com.bribetor.REFRESH_TYPE_UNREAD";
	public static final String ACTION_NOTICE_REFRESHLIST = "com.bribetor.REFRESH_NOTICE_LIST";
	public static final String ACTION_LIVE_CHAT_ROOM_REFRESHLIST = "com.bribetor.ACTION_LIVE_CHAT_ROOM_REFRESHLIST";

	/**
	 * These four share the REFRESH_MINISNS stem but are separate actions, because action matching
	 * compares whole strings. A receiver registered for ACTION_NAME_MINISNS does not get them.
	 */
	public static final String ACTION_NAME_MINISNS_HELP   = "com.bribetor.REFRESH_MINISNS_HELP";
	public static final String ACTION_NAME_MINISNS_SAY   = "com.bribetor.REFRESH_MINISNS_SAY";
	public static final String ACTION_NAME_MINISNS_EVENT   = "com.bribetor.REFRESH_MINISNS_EVENT";
	public static final String ACTION_NAME_MINISNS_COLLEAGUE   = "com.bribetor.REFRESH_MINISNS_COLLEAGUE";
	//重设系统红点
	public static final String ACTION_NAME_CALL_SETREDEAD   = "com.bribetor.SET_CALL_REDEAD";
	//设置首页下面滚动新闻
	public static final String ACTION_NAME_MINISNS_CHANGEWIDGET = "com.bribetor.MINISNS_CHANGEWIDGET";

	//判断是否是视频来电
	public static final String ACTION_NAME_VIDEO_ISUEE   = "com.bribetor.VIDEO_ISUEE";

	//判断TAB是否选中
	public static final String ACTION_NAME_CALL   = "com.bribetor.ACTION_NAME_CALL";
	/**
	 * Holds the same 8301 value as APP_NEWS_PIC, so string comparison cannot tell a call code from
	 * a news picture code.
	 */
	public static final String APP_CALL = "8301";
	public static final String APP_CALL_CODE = "8350";

	/**
	 * 活动地址
	 */
	public static String MINE_ACTIVITY_URL="MINE_ACTIVITY_URL";

	/**
	 * 新闻最后一个刷新时间
	 */
	public static String NEWS_LAST_REFRESH_TIME="NEWS_LAST_REFRESH_TIME";
	/**
	 * 个人中心右上角活动状态值
	 */
	public static String MINE_DOING_STATE_VALUE="MINE_ACTIVITY_STATE";
	//全拼
	public static String FULL_ORG_NAME="full_org_name";
	//活动开始以后
	public static String MINE_ACTIVITY_START_TIME="MINE_ACTIVITY_START_TIME";
	//活动结束以后
	public static String MINE_ACTIVITY_END_TIME="MINE_ACTIVITY_END_TIME";
	//活动状态
	public static String MINE_ACTIVITY_STATE="MINE_ACTIVITY_STATE";
	//android客户端更新路径
	public static String CLIENT_DOWNLOAD_ADDRESS="CLIENT_DOWNLOAD_ADDRESS";
	//软件帮助地址
	public static String HELP_URL="HELP_URL";
	//扫码登录网页版提示
	public static String MINE_SHARE_CLIENT_URL_TIPS="MINE_SHARE_CLIENT_URL_TIPS";
	//移动接口
	public static String ECP_TOKEN="ecp_token";
	//用户名
	public static String USER_NAME="user_name";
	//用户电话
	public static String USER_PHONE="user_phone";
	/**
	 * These key fields are static but not final. Each is read when used, and code that reassigns
	 * one changes the key for every later reader. Because they are not constant variables, they
	 * also cannot serve as switch case labels.
	 */
	public static String ECP_USER_PHONE="ecp_user_phone";
	public static String ECP_ORG_PHONE="ecp_org_phone";
	//单位网址提示
	public static String MINE_UNIT_WEBSITE_TIPS="MINE_UNIT_WEBSITE_TIPS";
	public static String ECP_ORG_OR_USER="ecp_org_or_user";

	//本地表
	public static final String DATABASE_NAME = "nma.db";
  //登录信息本地数据库
	public static final String DATABASE_LOGIN_INFO = "logininfo.db";
	//最近联系本地库
	public static final String DATABASE_CALL = "call.db";
	public static final String DATABASE_APPWIDGET_INFO = "appwidget.db";
	public static final String DATABASE_WORKMATE = "workmate.db";
	/**
	 * An int compile-time constant: the value 5 is copied into each class that reads it, so a
	 * change takes effect only after those classes are recompiled.
	 */
	public static final int    DATABASE_VERSION = 5;

	/**
	 * 文件相关
	 */
	public static String ATTACHMENT_UPLOAD_ADDRESS="attachment_upload_address";
	public static String ATTACHMENT_DOWNLOAD_ADDRESS="attachment_download_address";
	public static String ATTACHMENT_DELETE_ADDRESS="attachment_delete_address";
	public static String ATTACHMENT_UPLOAD_MICRO_ADDRESS="attachment_upload_micro_address";
	public static String ATTACHMENT_DELETE_MICRO_ADDRESS="attachment_delete_micro_address";

	public static String DOCUMENT_UPLOAD_ADDRESS="document_upload_address";
	public static String DOCUMENT_DOWNLOAD_ADDRESS="document_download_address";
	public static String DOC_CONTENT_DOWNLOAD_ADDRESS="doc_document_download_address";

	public static String DYNAMIC_ATTACHMENT_UPLOAD_ADDRESS="dynamic_attachment_upload_address";


	/**
	 * Document status and kind codes share the 00 prefix and differ by the final letter, for
	 * example 00R for unread and 00I for the in kind. They are non-final, so they cannot be switch
	 * labels.
	 */
	public static String DOC_TYPE_UNREAD = "00R";
	public static String DOC_TYPE_PADDING = "00D";
	public static String DOC_TYPE_END = "00H";
	public static String DOC_TYPE_SENDED = "00Y";
	public static String DOC_KIND_IN = "00I";
	public static String DOC_TYPE = "00A";
	public static String DOC_KIND_OUT = "00U";

	public static String PHOTO_UPLOAD_ADDRESS="photo_upload_address";
	public static String PHOTO_DOWNLOAD_ADDRESS="photo_download_address";

	public static String FRAME_TYPE="frame_type";
	public static String UNREAD_URL="unread_url";
	public static String ACTIVITYPICS="activitypics";
	//个人中心头像
	public static String HEAD_SCULPTURE="headSculpture.jpg";
	//引导首页
	public static String FIRST_INSTALL="FIRST_INSTALL";
	//指纹设置
	public static String FINGER_SET="FINGER_SET";
	//推送设置
	public static String PUSH_SET="PUSH_SET";
	// 顶部用户头像标识
	public static final String TOP_USER_IMG_FLAG="TOP_USER_IMG_FLAG";
	//单位网站地址
	public static String OA_URL="oa_url";
	//单位PC端网站地址
	public static String ADDRESS_PC_URL="address_pc_url";
	//信息分享地址
	public static String INFO_SHARE_URL="info_share_url";
	//是否在线客服
	public static final String CUST_SERVICE_ONLINE = "cust_service_online";
	//单位网站Logo地址
	public static String ORG_LOGO_URL="org_logo_url";
	// 存储单位Logo
	public static String ORG_DEFAULT_LOGO ="org_default_logo";
	//单位显示名称
	public static String ORG_DISPLAY_NAME="org_display_name";
	// 客户端登录单位背景图图片
	public static String ORG_BG_URL="org_bg_url";
//个人中心签名
	public static String SIGN_CONTENT="SIGN_CONTENT";
	//是否已设置签名
	public static String  IS_SIGN="IS_SIGN";
	public static String SIGN_AND_SO_ON="*********";
	//个人中心签名图片
	public static String SIGN_IMG_URL="SIGN_IMG_URL";

	//是否是管理员
	public static String IS_ORG_ADMIN="IS_ORG_ADMIN";
	//是否拥有共有关系管理
	public static String IS_HAVE_RELATIVEORG="is_have_relativeorg";
	//日程列表
	public static String CALENDAR_LIST="calendar_list";
	//日程我的
	public static String CALENDAR_MINE="calendar_mine";
	//日程关注
	public static String CALENDAR_CONCERN="calendar_concern";
	//日程共享
	public static String CALENDAR_SHARE="calendar_share";
	//融云token
	public static final String RONG_YUN_TOKEN="RONG_YUN_TOKEN";

	/**
	 * Each TOKEN_ string pairs with the UID_ constant just after it that has the same suffix. Each
	 * UID_ value is a 32-character lowercase hex string.
	 */
	public static final String TOKEN_ZHANGXG = "MeMORd2Th3JyzFHm9fz+J3EpYaJWoxVh8KSPNcY3itwraLPa2R3jXmnCaDE+sA7RSGZEjwkiuMYGNpUxmx6d+yBSjo+0VPJ1iI2Phzvw/GxVOgjB7zHHZziVcSX0hG00zNUqdi3JlqM=";
	public static final String UID_ZHANGXG = "ff80808142b3c9070142bbb548667e3c";

	public static final String TOKEN_ZHONGXL = "H+ndWerUttFw8oR686f0A8Z9bSHKqwuOSgMocFFz3vsgsl42eBDSFCgDUW7cVlU7NPUOxJhkXVlbc0eMYL8ZqJzMwrS44RF4v4SY7LrGqVaGYb/ZIzZIImKpoIGlmrUVKgbEaUgS1j4=";
	public static final String UID_ZHONGXL = "ff808081449d4d9101449d65b1ba02ad";

	public static final String TOKEN_WANGC = "jMY1qqrRDkJmROXT/zvKOrtLZCZi6sVpS95FULddtKNAA9OLOpifQFdrjcIR6+e5c7yt1AMOMxkY/awK2L7taZOIpEOMGEeKDKOHBL5owJfO2+kbXBenumqWm4dhOhyN";
	public static final String UID_WANGC = "ff8080813f64a4eb013f655c548b125c";

	// 来电开启闪现提醒与来电开启震动提醒
	public  static String SCREEN_POPUP="SCREEN_POPUP";

	public static final String TOKEN_WHR = "hpv4MQUcpfB1dK/4RoQ2Z3EpYaJWoxVh8KSPNcY3itxe/4/PfbbDPwe3PR8m3Ata2JPEFefBm+IGNpUxmx6d+yqa+Xx88AETIMGznxBszdrYDLRzD1hv0TZaNIgUYEX6zNUqdi3JlqM=";
	public static final String UID_WHR = "ff808081425555ca014259bdebb2474a";
	/**
	 * 用户存储名 与密码
	 */
	public static final String LOGIN_NAME_REAL = "login_name_real";
	public static final String LOGIN_NAME = "login_name";
	public static final String LOGIN_PWD = "login_pwd";
	public static final String LOGIN_AUTO = "login_auto";
	public static final String LOGIN_USER_ID_WEI_PAI = "LOGIN_USER_ID_WEI_PAI";//唯一标识用户

	public static final String PER_FOOT = "per_foot";
	public static final String PER_GRADE = "per_grade";
	public static final String PER_LEVEL = "per_level";
	public static final String PER_NEWS = "per_news";
	public static final String PER_TOP = "per_top";

	public static final String SAVE_CACHE_INFO = "NMA_CACHE";
	public static final String SAVE_SETTING_INFO = "NMA_SETTING";
	public static final String SAVE_MENU_INFO = "MENU_SETTING";

	public static final String SYS_TAG = "nma_log";
	/**
	 * The standard Android broadcast action for an incoming SMS; receiving it requires the
	 * RECEIVE_SMS permission.
	 */
	public static final String SMS_ACTION ="android.provider.Telephony.SMS_RECEIVED";

	public static final String NMA_ACTION_UNREAD = "com.bribetor.nma.action.NOTIFY_UNREAD";
	public static final String NMA_ACTION_REFRESH = "com.bribetor.nma.action.NOTIFY_REFRESH";
	public static final String NMA_ACTION_ERROR = "com.bribetor.nma.action.NOTIFY_ERROR";
	public static final String NMA_ACTION_REFRESH_IM_LIST = "com.bribetor.nma.action.IM_LIST_REFRESH";
	public static final String NMA_ACTION_REFRESH_WORKMATE = "com.bribetor.nma.action.WORKMATE_REFRESH";
	public static final String NMA_ACTION_REFRESH_WORKLIST = "com.bribetor.nma.action.WORKLIST_REFRESH";
	/**
	 * Unlike the values around it, this one has no com.bribetor.nma.action prefix. Code matching
	 * actions by that prefix would not include it.
	 */
	public static final String NMA_WORKMATE_SERVICE = "NMA_WORKMATE_SERVICE";
	public static final String NMA_WORKMATE_DYNAMIC = "com.bribetor.nma.action.WORKMATE_DYNAMIC";
	public static final String NMA_WORKMATE_FAQS    = "com.bribetor.nma.action.WORKMATE_FAQS";
	public static final String NMA_REFRESH_WORKMATE = "com.bribetor.nma.action.REFRESH_WORKMATE";
	public static final String NMA_ACTION_NETWORK_UNAVAILABLE = "com.bribetor.nma.action.NETWORK_UNAVAILABLE";
	public static final String NMA_ACTION_NETWORK_CONNECTED = "com.bribetor.nma.action.NETWORK_CONNECTED";
	public static final String NMA_CALL = "com.bribetor.nma.action.CALL";

	public static final String   NMA_LOG_TAG   = "nma";
	/**
	 * Compile-time boolean constants, so an if on one of them has a constant condition, and javac
	 * may omit the branch that cannot run. Changing either value has no effect on other classes
	 * until they are rebuilt.
	 */
	public static final boolean  NMA_SWITCH    = false;
	public static final boolean  NMA_LOG       = true;
	public static final String   SESSION_ID    = "sessionId";
	public static final String   SID 		   = "sid";
	public static final String   NMA_SERVICE_CODE = "code";

	/* 清除缓存设置 */
	public static final String NOTIFICATION_RESET_CODE = "nma_clear_data";
	public static final String NOTIFICATION_TYPE_RESET = "117151";

	public static final String  SYS_KEY  	= "SYS_KEY_PLACEHOLDER_0000";

	public static String APP_KEY = "app_key";

	public static String APP_VERSION_CODE = "APP_VERSION_CODE";
	//软件引导相关
	public static String  FUNCTION_GUIDE_TIPS_STATE = "FUNCTION_GUIDE_TIPS_STATE";
	public static String  FUNCTION_GUIDE_IM_MESSAGE = "FUNCTION_GUIDE_IM_MESSAGE";
	public static String  FUNCTION_GUIDE_MINISNS = "FUNCTION_GUIDE_MINISNS";
	public static String  FUNCTION_GUIDE_PERSON_CENTER = "FUNCTION_GUIDE_PERSON_CENTER";
	public static String  FUNCTION_GUIDE_QIANDAO = "FUNCTION_GUIDE_QIANDAO";
	public static String  FUNCTION_GUIDE_WAIQIN = "FUNCTION_GUIDE_WAIQIN";

	public static String  IS_HAS_JT_HUIYT = "IS_HAS_JT_HUIYT";

	/***
	 * 上传菜单动作
	 */
	public static final String ACTION_LOCAL_FILE = "ACTION_LOCAL_FILE";
	/**
	 * These are the id values placed in the upload option maps built by the static block below.
	 */
	public static final String ACTION_TAKE_PHOTO = "ACTION_TAKE_PHOTO";
	public static final String ACTION_PHOTO_WALL = "ACTION_PHOTO_WALL";


	/**
	 * Upload picker entries, each a map with a "title" label and an "id" holding an ACTION_ value.
	 * The static block below adds them in order: take photo first, then photo wall.
	 */
	public static List<Map<String,String>> UPLOAD_MENU_LIST =new ArrayList<>();
	/**
	 * The local-file option uses the same title and id keys but is kept in its own map, so
	 * iterating UPLOAD_MENU_LIST never yields it.
	 */
	public static Map<String,String> UPLOAD_FILE_MAP=new HashMap<>();
	static {
		// Static blocks run once at class initialization, in textual order after the field
		// initializers above them, so both collections already exist when this block adds to them.
		Map<String,String> map1=new HashMap<String,String>();
		// Title means "take a photo and upload"; the next entry's title means "upload from local
		// album".
		map1.put("title","拍照上传");
		map1.put("id",ACTION_TAKE_PHOTO);
		UPLOAD_MENU_LIST.add(map1);
		Map<String,String> map2=new HashMap<String,String>();
		map2.put("title","从本地相册上传");
		map2.put("id",ACTION_PHOTO_WALL);
		UPLOAD_MENU_LIST.add(map2);
		UPLOAD_FILE_MAP.put("title","选择本地文件");
		UPLOAD_FILE_MAP.put("id",ACTION_LOCAL_FILE);
	}

	// 问卷调查答案发送给下个页面
	public static String QUESTION_SURVEY_MAP="question_survey_map";

	public static String MENUS_RIGHT="menu_right";
	public static String MENU_LIST="menu_list";

	public  static String ISSHOWSURVERY="isShowSurvery";

	public  static String ISSHOWACTIVITY="isshowactivity";

	//功能限制
	public static final String  LIMIT_FUNCTION = "limit_function";

	public static String SMS_RIGHT="sms_right";

/**
 * 启动页功能相关
 *
 * */
	public static final String LOGIN_START_PAGE_ID = "LOGIN_START_PAGE_ID";
	//存储启动页图片url
	public static final String LOGIN_START_PAGE_URL = "LOGIN_START_PAGE_URL";
	//存储启动页点击跳转地址
	public static final String LOGIN_START_PAGE_CLICK_URL = "LOGIN_START_PAGE_CLICK_URL";
	//存储启动页显示时间
	public static final String LOGIN_START_PAGE_DURATION = "LOGIN_START_PAGE_DURATION";
	//1表示有范围，0表示全网可见
	public static final String LOGIN_START_PAGE_SCOPE_TYPE = "LOGIN_START_PAGE_SCOPE_TYPE";
	//范围列表
	public static final String LOGIN_START_PAGE_SCOPE_LIST = "LOGIN_START_PAGE_RANGE_LIST";
	//开始是时间
	public static final String LOGIN_START_PAGE_START_TIME = "LOGIN_START_PAGE_START_TIME";
	//结束是时间
	public static final String LOGIN_START_PAGE_END_TIME = "LOGIN_START_PAGE_END_TIME";
	//启动页剩余可用次数
	public static final String LOGIN_START_PAGE_USEFUL_COUNT = "LOGIN_START_PAGE_USEFUL_COUNT";

	public static final String COPYRIGHT_VALUE_FORTRY = "SxD/phFsuhBWZSmMVtSjKZmm/c/3zSMrkV2Bbj5tznSkEVZmTwJv0wwMmH/+p6wLDvEkZ8cgj8mM8LF1l/81WxwENncmDYkWclgyNW/qBDq3J6IA/tHaYGHdTwt/BO731foX/0ElWGLeOMdQqmIHmjoG2k1CXQl8QmMwVpinDZVFdn2fOySRNZX7OIRbognjxNkUHacEusMEIHtZoJjK657CHHwcDBnMVj8djMthFaapMFm/i6swvGEQ2JoygFU3CQHU1ScyOebPLnpsDlQDzDDlOlu2D/ImuH/+Fvtldwjx6aD2yiupr6ji7hzsE6/Qp4lZ+67Q8zumu3NAsAlXsGbOGDsTXe358SjOA3eCpX9fjgZng3BAkQ0sSjCWwWV92Vb7oR6/OtUarfTm5kMn3aZJhr2fg9mMpqlUrMXb+X4JAdTVJzI55s8uemwOVAPMMOU6W7YP8ia4f/4W+2V3CG9XmCmwlZlxKnkAgp1jgbY=";

	/**
	 * These key values must be used exactly as written, including the "swith" spelling in several
	 * of them, since any other spelling is a different key.
	 */
	public static String CONTACT_SWITH_DEPT="contact_swith_dept";
	public static String CONTACT_SWITH_NAME="contact_swith_name";
	public static String CONTACT_SWITH_COMBINE="contact_swith_combine";
	public static String MINISNS_SWITCH_COLLEAGUE="minisns_switch_colleague";
	public static String MINISNS_SWITCH_ACTIVITY="minisns_swith_activity";
	public static String MINISNS_SWITCH_SAY="minisns_switch_say";
	public static String MINISNS_SWITCH_HELP="minisns_swith_help";

	//公文箱类型
	public static String DOC_EX_IN_TYPE_PADDING="00B";
	/**
	 * Same 00-prefix pattern as the DOC_TYPE codes, with new letters B and C, so none of them
	 * collides with the letters used above.
	 */
	public static String DOC_EX_IN_TYPE_SENDED="00C";

    /**
     * Enum ordinals follow declaration order: ALERT 0, CONFIRM 1, INFO 2. Reordering the values
     * changes any ordinal a caller has saved or compared.
     */
    public enum TOAST_TYPE {
        ALERT, CONFIRM, INFO
    }

	/**
	 * 视频直播相关
	 */
	public static List<Map<String,String>> LV_TYPE_LIST = new ArrayList<>();
	/**
	 * Filled by the static block below: four live-stream types and three speaking-permission
	 * options, each a title and id map.
	 */
	public static List<Map<String,String>> LV_ROOM_POWER_LIST = new ArrayList<>();
	static{

		// In both lists, each entry's id is the string form of its index. For example,
		// LV_TYPE_LIST.get(2) has id "2" (meeting live stream). Adding or reordering entries must
		// keep ids and positions aligned if callers rely on either.
		Map<String,String> map1=new HashMap<String,String>();
		map1.put("title","单位直播");
		map1.put("id","0");
		LV_TYPE_LIST.add(map1);

		Map<String,String> map2=new HashMap<String,String>();
		map2.put("title","部门直播");
		map2.put("id","1");
		LV_TYPE_LIST.add(map2);

		Map<String,String> map3=new HashMap<String,String>();
		map3.put("title","会议直播");
		map3.put("id","2");
		LV_TYPE_LIST.add(map3);

		Map<String,String> map4=new HashMap<String,String>();
		map4.put("title","活动直播");
		map4.put("id","3");
		LV_TYPE_LIST.add(map4);

		// The three permission options read: only the host may speak, everyone may speak, and only
		// the selected people may speak.
		Map<String,String> pow1=new HashMap<String,String>();
		pow1.put("title","仅主播发言");
		pow1.put("id","0");
		LV_ROOM_POWER_LIST.add(pow1);

		Map<String,String> pow2=new HashMap<String,String>();
		pow2.put("title","全员发言");
		pow2.put("id","1");
		LV_ROOM_POWER_LIST.add(pow2);

		Map<String,String> pow3=new HashMap<String,String>();
		pow3.put("title","仅选中人员发言");
		pow3.put("id","2");
		LV_ROOM_POWER_LIST.add(pow3);

	}

	public static String ORG_ID="org_id";//登录时点击的单位id


	public static final String DB_PWD = "DB_PASSWORD_PLACEHOLDER";

	//根据业务类型编码返回名称，未知编码返回空串
	public static final String getNameByBizType(String bizType){
		// Begins as the empty string, so a code with no case, such as 2500 or 7100, leaves the
		// switch unmatched and returns it.
		String name = "";
		// A String switch compares with equals, so a null bizType throws NullPointerException here
		// instead of returning empty. Each label must be a compile-time constant, and no two may
		// share a value; that is why only static final APP_ fields appear.
		switch (bizType){
			case APP_MAIL:
				name = "邮件";
				break;
			case APP_INFO:
				name = "公告";
				break;
			case APP_NEWS:
				name = "动态";
				break;
			case APP_DOCUMENT:
				name = "文件柜";
				break;
			case APP_MEET:
				name = "会议";
				break;
			case APP_VMEET:
				name = "视频会议";
				break;
			// Trace: getNameByBizType("1500") matches APP_DOC here and returns the name for
			// official documents.
			case APP_DOC:
				name = "公文";
				break;
			// APP_COLLABORATE_CREATE is also 1600, so passing it reaches this case too, because
			// the switch compares values, not field names.
			case APP_COLLABORATE:
				name = "审批";
				break;
			case APP_TASK:
				name = "任务";
				break;
			case APP_PLAN:
				name = "计划";
				break;
			case APP_REPORT:
				name = "汇报";
				break;
			case APP_SMS:
				name = "短信";
				break;
			case APP_CONTACT:
				name = "通讯录";
				break;
			case APP_ATTENDENCE:
				name = "考勤";
				break;
			case APP_VOTE:
				name = "投票";
				break;
			case APP_SURVEY:
				name = "调查";
				break;
			case APP_CUSTOM:
				name = "客户";
				break;
			case APP_CALENDAR:
				name = "日程";
				break;
			case APP_OUT_MAIL:
				name = "外网邮件";
				break;
			// APP_JSSQ holds the same 2900, so it gets this name as well.
			case APP_MEETINGPASS:
				name = "会议通";
				break;
			case APP_WQ:
				name = "外勤";
				break;
			case APP_WAGE:
				name = "工资条";
				break;
			// APP_DOC_READ and APP_DOC_EXIN are declared after this method. A method body may use
			// them before their declaration, and as static final literals they still count as
			// constant labels.
			case APP_DOC_READ:
				name = "公文阅读";
				break;
			case APP_DOC_EXIN:
				name = "公文箱";
				break;
		}
		return name;
	}

	/**
	 * Must stay static final with literal values, or the two case labels that use them stop
	 * compiling; 1503 and 1504 continue the 150x document series.
	 */
	public static final String APP_DOC_EXIN="1504";//公文箱
	public static final String APP_DOC_READ="1503";//公文阅读
}

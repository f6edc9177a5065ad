/*
 * Holds process-wide session values, server addresses, permission flags, menu lists, caches and
 * counters in public static fields, reachable directly or through the single shared instance. As a
 * Parcelable it flattens a fixed subset of those statics into a Parcel: 41 strings, five lists,
 * one int and four more strings, in that order. CREATOR.createFromParcel reads them back in the
 * same order into the same statics and returns the shared instance. Because every field is static,
 * restoring from a parcel overwrites global state for the whole process instead of building an
 * independent copy, and fields outside the subset keep their current values.
 */
package com.bribetor.util;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.bribetor.androidnma.domain.Contact;
import com.bribetor.androidnma.domain.MissionTypeBean;
import com.bribetor.androidnma.domain.NoticePublicType;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Cache implements Parcelable {

	/**
	 * The only instance: getInstance and createFromParcel both return it, and since every field is
	 * static, cache.X and Cache.X are the same storage.
	 */
	static Cache cache = new Cache();

	
	/**
	 * First value in the parcel layout, so it is written first and read first.
	 */
	public static String UPLOAD_FILE_LIMIT_SIZE;
	
	/**
	 * Not written by writeToParcel, so a parcel round trip leaves whatever value the process
	 * already holds.
	 */
	public static String RESOLUTION;
	
	public static String SID;

	public static String SESSION_ID;

	public static String USER_ACCOUNT;

	public static String USER_PWD;
	
	public static String USER_NAME;

	public static String USER_PHONE;
	
	public static String ECP_USER_PHONE;
	
	public static String ECP_ORG_PHONE;
	
	public static String ECP_ORG_OR_USER;
	
	public static String ECP_TOKEN;
	
	public static String REAL_USER_PHONE;
	
	public static String FULL_ORG_NAME;
	
	public static String OA_URL;
	
	public static String UNREAD_URL;

	public static String ATTACHMENT_DOWNLOAD_ADDRESS;

	public static String ATTACHMENT_UPLOAD_ADDRESS;
	
	// 批文单文件上传地址
	public static String DYNAMIC_ATTACHMENT_UPLOAD_ADDRESS;

	public static String ATTACHMENT_DELETE_ADDRESS;

	public static String DOCUMENT_DOWNLOAD_ADDRESS;

	public static String DOCUMENT_UPLOAD_ADDRESS;

	public static String PHOTO_DOWNLOAD_ADDRESS;

	public static String PHOTO_UPLOAD_ADDRESS;

	public static String DOC_CONTENT_DOWNLOAD_ADDRESS;

	public static String FILE_DELETE_URL;

	/**
	 * Like RESOLUTION, this and MENUS_APP below are outside the parceled subset.
	 */
	public static String DOC_IS_READ;

	
	public static String ORG_ID;

	public static String ORG_DISPLAY_NAME;

	public static String ORG_DEFAULT_LOGO;

	public static String ORG_LOGO_URL;

	public static String ORG_BG_URL;
	
	public static String IS_HAVE_SMS_RIGHT;
	
	public static String IS_HAVE_RELATIVEORG;

	public static String IS_HAVE_MEETING_APPLY;
	// 客服热线
	public static String CUST_SERVICE_ONLINE;
	// 人员名片需要的字段
	public static String ADDRESS_PC_URL;

	public static String SIGNATURE;

	public static String OFFICE_PHONE;

	public static String DEPTS;

	public static String RIGHTS;

	public static String HELP_URL;

	public static String IS_ORG_ADMIN;

	/**
	 * Travels through writeList/readArrayList, so its maps must hold values a Parcel can write; a
	 * null list comes back as null.
	 */
	public static List<Map<String, String>> calList;

	// 待办代办
	public static List<Map<String, Map<String, String>>> calAgentList;
	/**
	 * Starts as an empty list, but createFromParcel replaces it with whatever list was read, which
	 * may be null if null was written.
	 */
	public static List<Map> calendarList = new ArrayList<Map>();

	// 权限
	public static List<Map<String, String>> MENUS_RIGHT;

	public static List<Map<String, String>> MENUS_APP;

	/**
	 * Same as calendarList: the initial empty list is replaced on restore.
	 */
	public static List<Map<String, String>> MENU_LIST = new ArrayList<Map<String, String>>();
	
	public static int SCREENWIDTH;

	public static NoticePublicType[] publishableType;

	// 公共图片资源，通过类名来进行查询
	// Report.class=softreference(drawable)
	public static Map<String, SoftReference<Drawable>> commonImageCache = new HashMap<String, SoftReference<Drawable>>();

	public static Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	/**
	 * The LinkedHashMap values keep insertion order, so contacts are iterated in the order they
	 * were put in.
	 */
	public static Map<String, LinkedHashMap<String, Contact>> conUnitSel = new HashMap<String, LinkedHashMap<String, Contact>>();
	public static Map<String, LinkedHashMap<String, Contact>> conPersonSel = new HashMap<String, LinkedHashMap<String, Contact>>();
	/**
	 * Outer key is an Integer; each value has the same shape as conUnitSel.
	 */
	public static Map<Integer, Map<String, LinkedHashMap<String, Contact>>> conUnitMap = new HashMap<Integer, Map<String, LinkedHashMap<String, Contact>>>();

	public static Map<String, LinkedHashMap<String, Contact>> mPersonSel = new HashMap<String, LinkedHashMap<String, Contact>>();
	
	//判断用户是否有新闻模块发布权限
	public static int hasPublicRight = 0;
	//我的订阅未读新闻计数
	public static List<Map<String, Object>> noticeTypeUnread = new ArrayList<Map<String, Object>>();
	
	public static List<Map<String, String>> ls2 = new ArrayList<Map<String, String>>();
	
	public static List<Map<String, String>> colLs2 = new ArrayList<Map<String, String>>();

	public static Map COL_MAP = new HashMap();
	
	// 首页待办个数
	public static int DOC_IN_COUNT;
	public static int DOC_RREAD_COUNT;
	public static int DOC_OUT_COUNT;
	public static int MISSION_COUNT;
	public static int INFO_COUNT;
	public static int MAIL_COUNT;
	public static int SURVEY_COUNT;
	public static int COL_COUNT;
	public static int VOTE_COUNT;
	public static int REPORT_COUNT;
	public static int ATTENDANCE_COUNT;
	public static int CALENDAR_COUNT;
	public static int MEETING_COUNT;
	public static int WORKPLAN_COUNT;

	// 公共地图数据
	public static String COMMON_PROVINCE_CODE;

	// 消息未读数
	public static int NEWS_COUNT=0;
	
	//我的信箱活动界面地址
	public static String MINE_ACTIVITY_URL="";
	//我的信箱是否开启活动界面
	public static boolean MINE_ACTIVITY_STATE=false;
	//分享客户端url的提示信息
	public static String MINE_SHARE_CLIENT_URL_TIPS="";
	//单位网址提示信息
	public static String  MINE_UNIT_WEBSITE_TIPS="";

	public static int LOGIN_START_PAGE_USEFUL_COUNT=0;
	/**
	 * Starts at 1 while the useful count above starts at 0.
	 */
	public static int LOGIN_START_PAGE_DURATION = 1;
	public static String LOGIN_START_PAGE_SCOPE_TYPE;
	public static String LOGIN_START_PAGE_SCOPE_LIST;
	public static String LOGIN_START_PAGE_URL;
	public static String LOGIN_START_PAGE_CLICK_URL;
	public static String LOGIN_START_PAGE_END_TIME;
	public static String LOGIN_START_PAGE_START_TIME;
	public static String LOGIN_START_PAGE_ID;
	public static String EXPERINCE_STATE;
	/**
	 * Held as the strings "false"/"true" rather than booleans; both this and isShowSurvery are
	 * parceled as strings.
	 */
	public static String isShowActivity="false";
	public static String isShowSurvery="false";//是否显示问卷调查
	
	public static String ATTEND_OUT_ADU;
	
	public static String APP_KEY;

	/**
	 * Rebuilds state by assigning the statics in place rather than constructing a new Cache.
	 */
	public static final Parcelable.Creator<Cache> CREATOR = new Parcelable.Creator<Cache>() {

		@Override
		public Cache[] newArray(int size) {
			return null;
		}

		@Override
		public Cache createFromParcel(Parcel in) {
			// Must mirror writeToParcel exactly: a Parcel carries no field names, so adding,
			// removing or reordering a read on either side shifts every later value into the wrong
			// field.
			cache.UPLOAD_FILE_LIMIT_SIZE = in.readString();
			cache.SID = in.readString();
			cache.SESSION_ID = in.readString();
			cache.USER_ACCOUNT = in.readString();
			cache.USER_PWD = in.readString();
			cache.USER_NAME = in.readString();
			cache.USER_PHONE = in.readString();
			cache.ECP_USER_PHONE = in.readString();
			cache.ECP_ORG_PHONE = in.readString();
			cache.ECP_ORG_OR_USER = in.readString();
			cache.ECP_TOKEN = in.readString();
			cache.REAL_USER_PHONE = in.readString();
			cache.FULL_ORG_NAME = in.readString();
			cache.OA_URL = in.readString();
			cache.UNREAD_URL = in.readString();
			cache.ATTACHMENT_DOWNLOAD_ADDRESS = in.readString();
			cache.ATTACHMENT_UPLOAD_ADDRESS = in.readString();
			cache.DYNAMIC_ATTACHMENT_UPLOAD_ADDRESS = in.readString();
			cache.ATTACHMENT_DELETE_ADDRESS = in.readString();
			cache.DOCUMENT_DOWNLOAD_ADDRESS = in.readString();
			cache.DOCUMENT_UPLOAD_ADDRESS = in.readString();
			cache.PHOTO_DOWNLOAD_ADDRESS = in.readString();
			cache.PHOTO_UPLOAD_ADDRESS = in.readString();
			cache.DOC_CONTENT_DOWNLOAD_ADDRESS = in.readString();
			cache.FILE_DELETE_URL = in.readString();
			cache.ORG_ID = in.readString();
			cache.ORG_DISPLAY_NAME = in.readString();
			cache.ORG_DEFAULT_LOGO = in.readString();
			cache.ORG_LOGO_URL = in.readString();
			cache.ORG_BG_URL = in.readString();
			cache.IS_HAVE_SMS_RIGHT = in.readString();
			cache.IS_HAVE_RELATIVEORG = in.readString();
			cache.IS_HAVE_MEETING_APPLY = in.readString();
			cache.CUST_SERVICE_ONLINE = in.readString();
			cache.ADDRESS_PC_URL = in.readString();
			cache.SIGNATURE = in.readString();
			cache.OFFICE_PHONE = in.readString();
			cache.DEPTS = in.readString();
			cache.RIGHTS = in.readString();
			cache.HELP_URL = in.readString();
			cache.IS_ORG_ADMIN = in.readString();
			// The class loader passed here is the one readArrayList uses to resolve element
			// classes when reading the list back.
			cache.calList = in.readArrayList(ArrayList.class.getClassLoader());
			cache.calAgentList = in.readArrayList(ArrayList.class
					.getClassLoader());
			cache.calendarList = in.readArrayList(ArrayList.class
					.getClassLoader());
			cache.MENUS_RIGHT = in.readArrayList(ArrayList.class
					.getClassLoader());
			cache.MENU_LIST = in.readArrayList(ArrayList.class
					.getClassLoader());
			// The only primitive in the layout, read with readInt to match writeInt.
			cache.SCREENWIDTH=in.readInt();
			cache.isShowActivity=in.readString();
			cache.isShowSurvery=in.readString();
			cache.ATTEND_OUT_ADU=in.readString();
			// I_APP_OFFICE_KEY is declared further down, which is fine for a static field; it is
			// the last value in the layout.
			cache.I_APP_OFFICE_KEY=in.readString();
			// Returns the shared instance, so every caller sees the restored values.
			return cache;
		}
	};

	/**
	 * Returns the one instance; all its state is static anyway.
	 */
	public static Cache getInstance() {
		return cache;
	}

	@Override
	public int describeContents() {
		// 0 means no special contents such as file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes only static fields; this sequence defines the parcel format that createFromParcel
		// reads back.
		out.writeString(UPLOAD_FILE_LIMIT_SIZE);
		out.writeString(SID);
		out.writeString(SESSION_ID);
		out.writeString(USER_ACCOUNT);
		out.writeString(USER_PWD);
		out.writeString(USER_NAME);
		out.writeString(USER_PHONE);
		out.writeString(ECP_USER_PHONE);
		out.writeString(ECP_ORG_PHONE);
		out.writeString(ECP_ORG_OR_USER);
		out.writeString(ECP_TOKEN);
		out.writeString(REAL_USER_PHONE);
		out.writeString(FULL_ORG_NAME);
		out.writeString(OA_URL);
		out.writeString(UNREAD_URL);
		out.writeString(ATTACHMENT_DOWNLOAD_ADDRESS);
		out.writeString(ATTACHMENT_UPLOAD_ADDRESS);
		out.writeString(DYNAMIC_ATTACHMENT_UPLOAD_ADDRESS);
		out.writeString(ATTACHMENT_DELETE_ADDRESS);
		out.writeString(DOCUMENT_DOWNLOAD_ADDRESS);
		out.writeString(DOCUMENT_UPLOAD_ADDRESS);
		out.writeString(PHOTO_DOWNLOAD_ADDRESS);
		out.writeString(PHOTO_UPLOAD_ADDRESS);
		out.writeString(DOC_CONTENT_DOWNLOAD_ADDRESS);
		out.writeString(FILE_DELETE_URL);
		out.writeString(ORG_ID);
		out.writeString(ORG_DISPLAY_NAME);
		out.writeString(ORG_DEFAULT_LOGO);
		out.writeString(ORG_LOGO_URL);
		out.writeString(ORG_BG_URL);
		out.writeString(IS_HAVE_SMS_RIGHT);
		out.writeString(IS_HAVE_RELATIVEORG);
		out.writeString(IS_HAVE_MEETING_APPLY);
		out.writeString(CUST_SERVICE_ONLINE);
		out.writeString(ADDRESS_PC_URL);
		out.writeString(SIGNATURE);
		out.writeString(OFFICE_PHONE);
		out.writeString(DEPTS);
		out.writeString(RIGHTS);
		out.writeString(HELP_URL);
		out.writeString(IS_ORG_ADMIN);
		// Lists are written after all 41 strings; calList, calAgentList, calendarList, MENUS_RIGHT
		// and MENU_LIST must stay in this order.
		out.writeList(calList);
		out.writeList(calAgentList);
		out.writeList(calendarList);
		out.writeList(MENUS_RIGHT);
		out.writeList(MENU_LIST);
		// Written as an int between the lists and the final four strings.
		out.writeInt(SCREENWIDTH);
		out.writeString(isShowActivity);
		out.writeString(isShowSurvery);
		out.writeString(ATTEND_OUT_ADU);
		// Last write; any new field appended here needs a matching read appended after
		// I_APP_OFFICE_KEY in createFromParcel.
		out.writeString(I_APP_OFFICE_KEY);
	}

	/**
	 * Not parceled; starts empty and lives only in process memory.
	 */
	public static List<MissionTypeBean> missionTypeList = new ArrayList<MissionTypeBean>();
	
	//云会议分配账号最大人数
	public static int VM_MAX_PEOPLE = 10;
	
	public static String I_APP_OFFICE_KEY;
	
	/**
	 * RLAppKey and RLAppToken start with fixed string values and are not parceled.
	 */
	public static String RLAppKey ="YOUR_RL_APP_KEY";
	
	public static String RLAppToken="YOUR_RL_APP_TOKEN";
	
	public static String HANDMODEL;//手机型号
	
	public static String HANDSYS;//手机系统版本号
	
	public static String NMAVERSION;//开关是否是新版本
	
	public static String IMSI;//客户端手机sim卡标示
	
	public static String IMEI;//客户端终端设备标识
	
	public static String LOGIN_USER_ID_WEI_PAI;//云帐号id
	
	//信息列表的最后一次刷新时间
	public static String NEWS_LAST_REFRESH_TIME;
	
	public static String MINE_ACTIVITY_START_TIME;
	
	public static String MINE_ACTIVITY_END_TIME;
	
	/**
	 * Paging counter starting at 1, not parceled.
	 */
	public static int currentPage =1;

}

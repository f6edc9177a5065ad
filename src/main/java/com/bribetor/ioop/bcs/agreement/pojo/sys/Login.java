package com.bribetor.ioop.bcs.agreement.pojo.sys;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

import java.io.Serializable;

/**
 * @Title Login
 * @Description 登录
 */
public interface Login extends Sys {

	/**
	 * Path for account login; WPLogin has its own path and its own set of types.
	 */
	public static final String SERVICE = "/resources/sys/login";

	public interface Request extends IRequestObject {

		public static final String LOGIN_NAME = "LOGIN_NAME";// string 32 否
																	// 基于手机号的电信账号
		public static final String PASSWORD = "PASSWORD";// string 32 否 口令
		/**
		 * No underscore in this key, unlike DynamicCode's "DY_PASSWORD".
		 */
		public static final String DYPASSWORD = "DYPASSWORD";// string 20 否
																// 动态密码
		public static final String PROVINCE = "PROVINCE";// string 20 否 访问UMP的域名
		/**
		 * The misspelled string is the wire key. Changing it would stop matching clients that send
		 * it.
		 */
		public static final String HAND_RRSOLUTION = "HAND_RRSOLUTION";// string
																		// 32
																		// 否
																		// 手机分辨率
		public static final String HAND_SYSTEM = "HAND_SYSTEM";// string 20 否
																// 手机系统
		public static final String HAND_IMSI = "HAND_IMSI";// string 32 否
															// Double手机IMSI
		public static final String HAND_MODEL = "HAND_MODEL";// string 32 否
																// 手机型号
		public static final String HAND_SYSTEM_VERSION = "HAND_SYSTEM_VERSION";// string
																				// 20
																				// 否
																				// 手机系统版本号
		public static final String NMA_VERSION = "NMA_VERSION";// string 20 否
																// 基础平台客户端版本号
		public static final String CLIENT_TIME = "CLIENT_TIME";// string 24 是
																// 用户登录发送客户端时间
		
		

		public static enum HAND_SYSTEM_ENUM implements Serializable {
			 /**
			  * Values are upper-case strings; a match needs the exact text returned by getValue().
			  */
			 ANDROID("ANDROID"), IPHONE("IPHONE");

			String value;

			private HAND_SYSTEM_ENUM(String value) {
				this.value = value;
			}

			public String getValue() {
				return value;
			}

		}
	}

	public interface Response extends IResponseObject {

		/**
		 * The value is "S" for success and "F" for failure, as held by LOGIN_SUCCESS_ENUM.
		 */
		public static final String LOGIN_SUCCESS = "LOGIN_SUCCESS"; // String
																		// 32
																		// 是
																		// F:失败
																		// S成功

		public static enum LOGIN_SUCCESS_ENUM implements Serializable {
			 SUCCESS("S"), FAILURE("F");

			String value;

			private LOGIN_SUCCESS_ENUM(String value) {
				this.value = value;
			}

			public String getValue() {
				return value;
			}

		}

		public static final String LOGIN_MSG = "LOGIN_MSG";// string 256 是
															// 如果登录失败，返回提示信息
		public static final String SNS_ADDRESS = "SNS_ADDRESS";// string 128
																// 是 访问ums地址
		public static final String SURVEY_ADDRESS = "SURVEY_ADDRESS";// string
																		// 128
																		// 是
																		// 访问survey地址
		public static final String ADDRESS_PC_URL = "ADDRESS_PC_URL";// string
																		// 128
																		// 是
																		// 访问addressbook地址(跳转pc端)
		public static final String ADDRESS_PC_NEW_URL = "ADDRESS_PC_NEW_URL";// 通讯录地址url
		public static final String DOWNLOAD_ADDRESS = "DOWNLOAD_ADDRESS";// string
																			// 32
																			// 是
																			// 客户端下载地址
		public static final String RIGHTS = "RIGHTS";// string 128 是 权限列表
		/**
		 * MENUS, MENUS_TOP and MENU_LIST are three distinct keys despite the same description.
		 */
		public static final String MENUS = "MENUS";// list 是 菜单列表
		public static final String MENUS_TOP = "MENUS_TOP";// list 是 菜单列表
		public static final String MENU_LIST = "MENU_LIST";// list 是 菜单列表
		public static final String AGENT_TYPE_LIST = "AGENT_TYPE_LIST";// list
																		// 是
																		// 代办类型列表
		public static final String NEW_VERSION = "NEW_VERSION";// String 32
																// 是 最新版本节点
		public static final String EXPERINCE_STATE = "EXPERINCE_STATE";// String
																		// 32
																		// 否
																		// 体验状态
																		// 0:非体验;1:体验结束;2:体验中;
		public static final String SIGNATURE = "SIGNATURE";// String 32 否 加密的签名
		public static final String ACTIVITY_PC_URL = "ACTIVITY_PC_URL";// string
																		// 32 否
																		// 分享地址
		public static final String USER_PHONE = "USER_PHONE";// String 64 否
																// 用户私有号码
		public static final String ORG_PHONE = "ORG_PHONE";// string 32 否 企业电话
		public static final String PHONE_ROLL = "PHONE_ROLL";// string 128 否
																// 服务提供商电话
		public static final String CUSTOMER_SERVICE_URL = "CUSTOMER_SERVICE_URL";// string
																					// 128
																					// 否
																					// 客服地址
		public static final String IS_ENFORCE = "IS_ENFORCE";// string 1
																// 是 是否强制升级
																// 0,强制升级；1,不强制升级

		public static enum IS_ENFORCE_ENUM implements Serializable {
			 /**
			  * YES (force upgrade) is 0 and NO is 1, the reverse of a usual flag. The key is
			  * documented as a one-character string, so the byte from getValue() must become text
			  * before comparing, e.g. 0 becomes "0".
			  */
			 YES((byte) 0), NO((byte) 1);

			byte value;

			private IS_ENFORCE_ENUM(byte value) {
				this.value = value;
			}

			public byte getValue() {
				return value;
			}

		}

		/**
		 * Several keys below differ from their constant names. For example,
		 * DOC_CONTENT_DOWNLOAD_ADDRESS is sent as "dcda" and IS_HAVE_SHAREORG as "IS_SHARE", so
		 * parse by the string, not the name. ORG_LOGO_DOWNLAD's key keeps that spelling. In
		 * IS_SHARE, "0" means sharing exists and "1" means none.
		 */
		public static final String UPDATE_MSG = "UPDATE_MSG";// string 256
																// 否 更新提示信息
		public static final String DOC_CONTENT_DOWNLOAD_ADDRESS = "dcda";// string
																			// 128
																			// 否
																			// 公文内容下载地址
		public static final String DOC_CONTENT_ADDRESS = "dca";// string 128 否
																// 公文访问地址
		public static final String DOCUMENT_UPLOAD_ADDRESS = "dua";// string 128
																	// 否
																	// 公文上传地址
		public static final String DOCUMENT_DOWNLOAD_ADDRESS = "dda";// string
																		// 128
																		// 否
																		// 公文下载地址
		public static final String ATTACHMENT_UPLOAD_ADDRESS = "aua";// string
																		// 128
																		// 否
																		// 附件上传地址
		public static final String ATTACHMENT_DOWNLOAD_ADDRESS = "ada";// string
																		// 128
																		// 否
																		// 附件下载地址
		public static final String ATTACHMENT_DELETE_ADDRESS = "att_da";// string
																		// 128
																		// 否
																		// 附件删除地址
		public static final String PHOTO_UPLOAD_ADDRESS = "pua";// string 128 否
																// 图片上传地址
		public static final String PHOTO_DOWNLOAD_ADDRESS = "pda";// string 128
																	// 否
																	// 图片下载地址
		public static final String FCK_IMAGE_URL = "fiu";// string 128 否
															// ueditor图片显示地址
		public static final String HANGDWRITE_PHOTO_ADDRESS = "doc_handwrite_upload_address";// string
																							// 128
																							// 否
																							// 手写签批图片上传地址
		public static final String DEFAULT_ORG_LOGO = "DEFAULT_ORG_LOGO";// string
																			// 128
																			// 否
																			// 默认组织logo名称
		public static final String ORG_LOGO_DOWNLAD = "ORG_LOGO_DOWNLAD";// string
																			// 128
																			// 否
																			// 企业logo下载地址
		public static final String IS_HAVE_SHAREORG = "IS_SHARE";// string 1
																	// 否
																	// 0:拥有共享
																	// 1:没有共享
		public static final String COLLABORATE_IMG = "COLLABORATE_IMG";// string
																		// 128
																		// 否
																		// 没有协同图片地址
		public static final String CLIENT_SIZE = "CLIENT_SIZE";// string 128 否
																// 登录的手机端属于那个分辨率
																// 460:低分辨率
																// 800:高分辨率
		public static final String SUMMARY = "SUMMARY";// String 1 否
														// 标签，判断首页根据审批决定菜单还是日志决定菜单
														// 0：审批
														// 1：日志
		public static final String ECP_USER_PHONE = "ECP_USER_PHONE";// String
																		// 64 否
																		// 用户登录账号
		public static final String REAL_USER_PHONE = "REAL_USER_PHONE";// String
																		// 64
																		// 否
																		// 用户登录账号
		public static final String USER_ID = "USER_ID";
		public static final String SID = "SID";
		public static final String GID = "GID";
		public static final String PARTY_TYPE_ID = "PARTY_TYPE_ID";
		public static final String TOKEN = "TOKEN";

		public static final String SESSION_ID = "SESSION_ID";
		public static final String PICTURE_ID = "PICTURE_ID";
		public static final String PICTURE_SET = "PICTURE_SET";

		public static final String PRIVILEGE = "PRIVILEGE";// string 10 否 用户权力

		/**
		 * The key is lower-case "user_name", unlike the upper-case keys around it.
		 */
		public static final String USER_NAME = "user_name";// string 64 否
															// 用户姓名
		public static final String GUID = "GUID";// string 64 否 用户guid
		/**
		 * FULL_ORG_NAME and ORG_FULL_NAME further down are separate keys, both described as the
		 * enterprise's full name.
		 */
		public static final String OFFICE_PHONE = "OFFICE_PHONE";// string 64 否
																	// 办公室电话
		public static final String FULL_ORG_NAME = "FULL_ORG_NAME";// string 64
																	// 否
																	// 登陆用户所属企业全称
		public static final String UNREAD_ADRESS = "UNREAD_ADRESS";// string 64
																	// 否
																	// 消息地址
		public static final String MENUS_RIGHT = "MENUS_RIGHT";// string 64 否
																// Oa底下面板
		public static final String CALENDAR_TYPE = "CALENDAR_TYPE";// string 64
																	// 否 0
																	// :阴历,1:阳历
		public static final String MAX_UPLOAD_SIZE = "mus";// string 64 否
															// 最大上传文件大小
		public static final String TIMES = "TIMES";
		/**
		 * Here DEPTS is documented as a string of up to 2048, while WPLogin declares the same key
		 * as a list.
		 */
		public static final String IS_HAVE_RELATIVEORG = "IS_HAVE_RELATIVEORG";// string
																				// 2048
																				// 否
																				// 是否有下级组织
		public static final String DEPTS = "DEPTS";// string 2048 否 下级组织
		public static final String MCRM_DOWNLOAD_ADDRESS = "MCRM_DOWNLOAD_ADDRESS";// string
																					// 256
																					// 否
																					// 下载地址
		public static final String LOGIN_NUMBER = "LOGIN_NUMBER";// string 256
																	// 否
																	// 登陆人员数量
		public static final String ORG_ID = "ORG_ID";// string 256 否 企业ID
		public static final String EHR_ADDRESS = "EHR_ADDRESS";// string 256 否
																// 人事EHR地址
		public static final String SMS_RIGHT = "SMS_RIGHT";// string 2048 否
															// 短信权限
		public static final String ORG_CUSTOM_IMAGE = "ORG_CUSTOM_IMAGE";// string
																			// 256
																			// 否
																			// 宣传图
		public static final String ORG_ADDRESS_IMAGE = "ORG_ADDRESS_IMAGE";// string
																			// 256
																			// 否
																			// 通讯录封面宣传图
		public static final String MEET_RIGHT = "MEET_RIGHT";// string 256 否 视频会议权限
		public static final String ORG_FULL_NAME = "ORG_FULL_NAME";// string
																	// 256 否
																	// 企业全称
		public static final String SCOPE_ID = "SCOPE_ID";// string 256 否 组织编号
		/**
		 * Together with ORG_OR_USER below, these tell whether the login was made as a user or as
		 * an organization.
		 */
		public static final String SCOPE_TYPE = "SCOPE_TYPE";// string 60 否
																// 组织类型
		public static final String ORG_OR_USER = "ORG_OR_USER";// string 60 否
																// 判断是登陆以用户登陆还是以组织登陆
		public static final String DYNAMIC_ATTACHMENT_UPLOAD_ADDRESS = "daua";// string
																				// 1024
																				// 否
																				// 附件上传url
		public static final String OA_URL = "OA_URL";// OA地址
		/**
		 * Keys from here down carry no type, length or required note, so this interface fixes no
		 * format for them.
		 */
		public static final String HELP_URL = "HELP_URL";// 帮助地址
		public static final String PIC_URL = "PIC_URL";// 图片地址
		public static final String ACT_TITLE = "ACT_TITLE";// 活动标题
		public static final String ACT_URL = "ACT_URL";// 活动地址
		public static final String ACT_STARTTIME = "ACT_STARTTIME";// 活动开始时间
		public static final String ACT_ENDTIME = "ACT_ENDTIME";// 活动结束时间
		/**
		 * START_TIME and END_TIME are separate keys from ACT_STARTTIME and ACT_ENDTIME.
		 */
		public static final String START_TIME = "START_TIME";
		public static final String END_TIME = "END_TIME";
	}
}

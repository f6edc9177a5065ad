/*
 * Declares the service path and the parameter keys for a contact list lookup, with no behaviour or
 * state. Unlike the collaborate interfaces, it extends Contact. The request has the single key
 * SEARCH_PARTEN. The response defines the list key CONTACT_LIST, plus organisation and department
 * keys and per-user keys such as USER_ID, USER_NAME and the phone, e-mail and spelling fields.
 */
package com.bribetor.ioop.bcs.agreement.pojo.contacts;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

/**
 * The response pairs phone keys (USER_PHONE, OFFICE_PHONE, SHORT_NUM) with the spelling keys
 * USER_ALL_SPEL and USER_FIRST_SPEL. These match the phone and pinyin forms that the SEARCH_PARTEN
 * comment says a search accepts.
 */
public interface AssocUnitContactList extends Contact {

	/**
	 * 服务请求
	 */
	public static final String SERVICE = "/resources/contacts/contactList";

	/**
	 * 功能: 客户端参数设置
	 */
	public static interface Request extends IRequestObject {
		/** 搜索条件，支持中文，拼音和电话号码 */
		public static final String SEARCH_PARTEN = "SEARCH_PARTEN";
	}

	/**
	 * 功能: 服务端返回参数设置
	 */
	public static interface Response extends IResponseObject {
		/** 部门ID */
		public static final String DEPT_CODE = "DEPT_CODE";
		/** 部门名称 */
		public static final String DEPT_NAME = "DEPT_NAME";
		/** 用户微博 */
		public static final String MICROBLOG = "MICROBLOG";
		/** 用户家庭电话 */
		public static final String HOME_PHONE = "HOME_PHONE";
		/** 是否开通视频 */
		public static final String IS_OPEN_VIDEO = "IS_OPEN_VIDEO";
		/** 其他电话 */
		public static final String OTHER_NUM = "OTHER_NUM";
		/** 工作电话 */
		public static final String OFFICE_PHONE = "OFFICE_PHONE";
		/** 职务 */
		public static final String GROUP_NAMES = "GROUP_NAMES";
		/** 联系人列表 */
		public static final String CONTACT_LIST = "CONTACT_LIST";
		/** 微信 */
		public static final String WECHAT = "WECHAT";
		/** 单位ID */
		public static final String ORG_ID = "ORG_ID";
		/** 岗位名称 */
		public static final String POST_NAMES = "POST_NAMES";
		/** 短号 */
		public static final String SHORT_NUM = "SHORT_NUM";
		/** 用户ID */
		public static final String USER_ID = "USER_ID";
		/** 用户所有拼音 */
		public static final String USER_ALL_SPEL = "USER_ALL_SPEL";
		/** 用户e-mail */
		public static final String USER_EMAIL = "USER_EMAIL";
		/** 用户名每个字的第一个拼音 */
		public static final String USER_FIRST_SPEL = "USER_FIRST_SPEL";
		/** 头像 */
		public static final String USER_IMG = "USER_IMG";
		/** 用户名称 */
		public static final String USER_NAME = "USER_NAME";
		/** 手机 */
		public static final String USER_PHONE = "USER_PHONE";
		/** 用户性别 1-男 0-女 */
		public static final String USER_SEX = "USER_SEX";
	}
}

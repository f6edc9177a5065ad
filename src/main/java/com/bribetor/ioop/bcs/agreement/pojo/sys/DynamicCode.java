package com.bribetor.ioop.bcs.agreement.pojo.sys;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

/**   
 * @Title DynamicCode
 * @Description 获取动态码
 */
public interface DynamicCode extends Sys {

	public static final String SERVICE = "/resources/sys/dynamic_code";

	public interface Request extends IRequestObject {
		public static final String HAND_IMSI = "HAND_IMSI";// string 32 是 手机IMSI
		public static final String PASSWORD = "PASSWORD";// string 32 是 口令
		public static final String LOGIN_NAME = "LOGIN_NAME";// string 32 是 电信号
		public static final String HAND_SYSTEM = "HAND_SYSTEM";// string 32
																// 是手机系统
		public static final String OA_VERSION = "OA_VERSION";// string 32 是 OA版本
		/**
		 * The key has an underscore, "DY_PASSWORD", while Login reads "DYPASSWORD"; the two are
		 * not interchangeable.
		 */
		public static final String DY_PASSWORD = "DY_PASSWORD";// string 32 是
																// 新增服务生成的动态密码
	}

	public interface Response extends IResponseObject {
		/**
		 * Success is "Y" here, not "S" as in Login, and failure is "F". On success,
		 * CODE_ADD_MESSAGE carries the generated code.
		 */
		public static final String CODE_ADD_STATE = "CODE_ADD_STATE";// string
																		// 32 是
																		// Y:接口调用成功
																		// F:接口调用失败
		public static final String CODE_ADD_MESSAGE = "CODE_ADD_MESSAGE";// string
																			// 32
																			// 是
																			// 生成的动态码
	}
}

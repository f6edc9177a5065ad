/*
 * Keys and values for the logout call: the client sends its user message and session id to
 * SERVICE, and the reply's LOGIN_OUT_SUCCESS field carries S or F, which LOGIN_OUT_SUCCESS_ENUM
 * maps to SUCCESS or FAILURE.
 */
package com.bribetor.ioop.bcs.agreement.pojo.sys;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

import java.io.Serializable;

/**   
 * @Title LoginOut
 * @Description 注销登录
 */
public interface LoginOut extends Sys {

	/**
	 * Unlike the resources/sys paths of the Login and WPLogin calls, this logout endpoint sits
	 * under an nma/esb path.
	 */
	public static final String SERVICE = "/nma/esb/login_out_mobile_esb_service";

	public interface Request extends IRequestObject {
		public static final String USER_MSG = "USER_MSG";// string 128 是 注销信息
		public static final String SESSION_ID = "SESSION_ID";// string 128 是
																// session信息
	}

	public interface Response extends IResponseObject {
		public static final String LOGIN_OUT_SUCCESS = "LOGIN_OUT_SUCCESS";// String
																			// 32
																			// 是
																			// F:失败
																			// S成功

		public static enum LOGIN_OUT_SUCCESS_ENUM implements Serializable {
			 SUCCESS("S"), FAILURE("F");

			String value;

			private LOGIN_OUT_SUCCESS_ENUM(String value) {
				this.value = value;
			}

			public String getValue() {
				return value;
			}

		}
	}
}

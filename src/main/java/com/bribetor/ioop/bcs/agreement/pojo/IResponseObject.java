/*
 * Adds a next-page parameter name and two enums for responses: the byte success codes, and fixed
 * user-facing error messages.
 */
package com.bribetor.ioop.bcs.agreement.pojo;

import java.io.Serializable;

public interface IResponseObject extends IMutual{
	
	public static final String NEXT_PAGE = "NEXT_PAGE";
	
	/**
	 * 
	 * description: 响应成功与否枚举
	 */
	public enum SUCCESS_ENUM implements Serializable{
		/**操作成功*/
		SUCCESS_OK((byte)0),
		/**操作失败*/
		SUCCESS_NO((byte)1);
		
		/**
		 * 0 marks success and 1 marks failure; ResponseObject starts its success field at
		 * SUCCESS_OK, so 0 is the default.
		 */
		byte value;
		
		SUCCESS_ENUM(byte v) {
			this.value = v;
		}
		
		public byte getValue() {
			return value;
		}
	}
	
	/**
	 * 
	 * @Title: MSG_ENUM
	 * @Description: 常用操作返回信息
	 * 
	 */
	public enum MSG_ENUM implements Serializable{
		
		/**
		 * The three messages say, in order, that the server gave no response, that the server is
		 * busy and the user should try later, and that the session idled too long and the user
		 * must log in again.
		 */
		MSG_001("服务端无任何响应"),
		
		MSG_002("服务端繁忙，请稍后再尝试"),
		
		MSG_003("长时间未操作,请您重新登录后进行操作");
		
		String value;
		
		MSG_ENUM(String v){
			this.value = v;
		}
		
		public String getValue() {
			return value;
		}
	}

}

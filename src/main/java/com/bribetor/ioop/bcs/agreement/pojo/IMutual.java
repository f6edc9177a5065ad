/*
 * Defines the request parameter names for paging, along with an enum of defaults read through
 * getValue: page number 1 and page size 10.
 */
package com.bribetor.ioop.bcs.agreement.pojo;

import com.bribetor.ioop.bcs.agreement.Agreement;

import java.io.Serializable;

public interface IMutual extends Agreement{
	
	/**分页处理*/
	/** 页码参数*/
	public static final String PAGE_NO = "PAGE_NO";
	/** 页大小参数*/
	public static final String PAGE_SIZE = "PAGE_SIZE";
	
	/**页码默认值<br>默认页码为 1，每页显示 10 条*/
	public enum PAGE_ENUM implements Serializable{
		DEFAULT_PAGE_NO(1),
		DEFAULT_PAGE_SIZE(10);
		int value;
		
		PAGE_ENUM(int v) {
			this.value = v;
		}
		
		public int getValue() {
			return value;
		}
	}
}

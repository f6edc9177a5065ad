package com.bribetor.ioop.bcs.agreement.pojo;

import com.bribetor.ioop.bcs.agreement.Agreement;

/**
 * 
 *         协议实体基类
 *         decription:请求对象与响应对象的共同父类
 */
public abstract class AgreementPojo implements Agreement{

	private static final long serialVersionUID = 4317024566617345781L;

	public AgreementPojo() {
		super();
	}
}

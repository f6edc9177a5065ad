package com.bribetor.ioop.bcs.agreement.parser;

import com.bribetor.ioop.bcs.agreement.Agreement;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;

/**
 * 
 *         协议解析器
 *         decription:把服务端返回的报文转换为响应对象
 */
public interface AgreementParser extends Agreement{

	/**
	 * 报文转换为响应对象
	 * @param response 服务端返回的报文
	 * @return 响应对象;报文为空或无法解析时返回 null
	 */
	public ResponseObject stringToResponse(String response);
}

/*
 * Hands out the JSON implementation as the default agreement parser.
 */
package com.bribetor.ioop.bcs.agreement.parser;

import com.bribetor.ioop.bcs.agreement.Agreement;
import com.bribetor.ioop.bcs.agreement.parser.impl.AgreementJsonParser;

/**
 * 
 *         协议解析器工厂
 *         decription:构造并返回系统默认协议解析器
 */
public class AgreementParserFactory implements Agreement{

	private static final long serialVersionUID = -5714072806789450754L;

	/**
	 * 返回JSON协议解析器
	 * @return
	 * AgreementParser
	 */
	public static AgreementParser getAgreementParser(){
		// Each call builds a new parser instance rather than reusing one.
		return new AgreementJsonParser();
	}
}

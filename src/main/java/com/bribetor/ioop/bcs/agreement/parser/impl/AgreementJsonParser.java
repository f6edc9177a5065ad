package com.bribetor.ioop.bcs.agreement.parser.impl;

import com.bribetor.ioop.bcs.agreement.parser.AgreementParser;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;

import org.codehaus.jackson.map.ObjectMapper;

import java.util.Map;

/**
 * 
 *         JSON协议解析器
 *         decription:报文格式 {"success":0|1,"msg":"...","data":{...}},
 *         success 为 0 表示成功、1 表示失败;data 中的键值原样放入响应对象,由 getString/getList/getMap 等读取
 */
public class AgreementJsonParser implements AgreementParser{

	private static final long serialVersionUID = 6023398717187958871L;

	private static final String SUCCESS = "success";
	private static final String MSG = "msg";
	private static final String DATA = "data";

	/**
	 * 报文为空、不是 JSON 对象或 success 不是数字时返回 null,调用方按失败处理。
	 */
	public ResponseObject stringToResponse(String response) {
		if(response == null || "".equals(response.trim())){
			return null;
		}
		try {
			Map<String, Object> json = new ObjectMapper().readValue(response, Map.class);
			if(json == null){
				return null;
			}
			ResponseObject responseObject = new ResponseObject();
			Object success = json.get(SUCCESS);
			if(success instanceof Number){
				responseObject.setSuccess(((Number) success).byteValue());
			}else if(success != null){
				responseObject.setSuccess(Byte.parseByte(success.toString().trim()));
			}
			if(json.containsKey(MSG)){
				Object msg = json.get(MSG);
				responseObject.setMsg(msg == null ? null : msg.toString());
			}
			Object data = json.get(DATA);
			if(data instanceof Map){
				responseObject.setData((Map<String, Object>) data);
			}
			return responseObject;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

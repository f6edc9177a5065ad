package com.bribetor.androidnma.client;

import com.bribetor.http.HttpClient;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 短信客户端:群发短信。
 */
public class MessageClient extends BaseClient {

	/**
	 * 群发短信
	 * 
	 * @param mobiles 手机号码,逗号分隔
	 * @param names 接收人姓名,逗号分隔
	 * @param content 短信内容
	 */
	public ResponseObject sendMsg(String mobiles, String names, String content) throws Exception {
		List<BasicNameValuePair> params = createReqParam();
		params.add(new BasicNameValuePair("MOBILES", mobiles));
		params.add(new BasicNameValuePair("NAMES", names));
		params.add(new BasicNameValuePair("CONTENT", content));
		resultJSON = HttpClient.post("/resources/sms/send", params);
		return getResult(resultJSON);
	}
}

package com.bribetor.androidnma.client;

import com.bribetor.http.HttpClient;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 桌面小部件客户端:待办列表(WIDGETLIST)。
 * 由后台服务调用,会话取自参数而不是 Cache。
 */
public class AppWidgetClient extends BaseClient {

	/**
	 * 获取小部件待办列表
	 * 
	 * @param sid 会话
	 * @param orgId 单位编号
	 */
	public ResponseObject getAppWidgetList(String sid, String orgId) throws Exception {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("SID", sid));
		params.add(new BasicNameValuePair("COMMON_ORG_ID", orgId));
		resultJSON = HttpClient.post("/resources/widget/list", params);
		return getResult(resultJSON);
	}
}

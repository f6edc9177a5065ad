/*
 * Builds request data for the user's own account features, such as feedback, password and
 * signature changes, plus a few lookups. newFeedback sends its request itself and returns the
 * parsed ResponseObject. The other methods only return RequestParams from commonParams, for a
 * caller to send.
 */
package com.bribetor.androidnma.client;

import com.bribetor.http.HttpClient;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MineClient extends BaseClient {

	/**
	 * 新建一条意见反馈数据
	 * 
	 * @param type
	 * @param content
	 * @return
	 * @throws Exception
	 */
	public ResponseObject newFeedback(String type, String content)
			throws Exception {
		// Unlike the other methods, this one fills the list from createReqParam and posts it with
		// HttpClient.post. That call returns the reply, so the caller waits for it. The raw reply
		// is kept in the inherited resultJSON, which getResult then parses, so the post must come
		// first.
		List<BasicNameValuePair> params = createReqParam();
		params.add(new BasicNameValuePair("ADVICE_TITLE", type));
		params.add(new BasicNameValuePair("ADVICE_CONTENT", content));
		// ADVICE_ID is always empty, in line with the Javadoc's description of creating a new
		// entry.
		params.add(new BasicNameValuePair("ADVICE_ID", ""));
		resultJSON = HttpClient.post("/resources/feedback/feedback_add", params);
		return this.getResult(resultJSON);
	}

	public RequestParams modifyPasswordParams(String oldPassword,
			String newPassword) throws Exception {
		RequestParams params = commonParams();
		params.add("CURRENT_PASSWORD", oldPassword);
		params.add("NEW_PASSWORD", newPassword);
		return params;
	}

	public RequestParams modifyUserSignParams(String sign) throws Exception {
		RequestParams params = commonParams();
		params.add("SIGNATURE", sign);
		return params;
	}

	public RequestParams getUnitWebsiteParams(String type, String UPG_VER_ID)
			throws Exception {
		return commonParams();
	}

	public RequestParams saveSign(String userId, String userPicBase64) {
		return commonParams();
	}

	public RequestParams getSignedUserList() {
		return commonParams();
	}
}

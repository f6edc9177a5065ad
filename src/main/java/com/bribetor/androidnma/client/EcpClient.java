/*
 * Builds RequestParams on commonParams for conference features: inviting participants, activating
 * with a code, fetching groups and switching account.
 */
package com.bribetor.androidnma.client;

import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.loopj.android.http.RequestParams;

public class EcpClient extends BaseClient {

	/**
	 * 创建会议
	 * @param name
	 * @param type
	 * @param time
	 * @param key
	 * @return
	 * @throws Exception 
	 */
	public ResponseObject applyMeeting(String name , String type , String time , String key) throws Exception{
		createReqParam();
		return getResult(resultJSON);
	}
	
	/*
	 * 时时邀请会议成员
	 */
	public RequestParams inviteMeegingUserParams(String conferenceIdentifier,String participants,String ecpPhone) {
		RequestParams params =commonParams();
		// The conference ID and the participant string are passed through unchanged, together with
		// ECP_PHONE.
		params.add("ConferenceIdentifier", conferenceIdentifier);
		params.add("Participants", participants);
		params.add("ECP_PHONE", ecpPhone);
		return params;
	}
	
	
	public RequestParams activateParams(String key) {
		RequestParams params = commonParams();
		// The activation key is sent under CODE.
		params.add("CODE", key);
		return params;
	}
	
	public RequestParams getGroupParams() throws Exception{
		return commonParams();
	}
	
	public RequestParams switchUserParams(String account) throws Exception{
		RequestParams params = commonParams();
		params.add("ACCOUNT", account);
		return params;
	}
}

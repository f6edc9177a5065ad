/*
 * Builds the request data for login, single sign-on and session-ID authentication, and sends the
 * other system calls (unread counts, log-off, dynamic code, first-login password) through
 * HttpClient.post. The RequestParams builders only fill parameters and return them. The other
 * methods post at once and parse the reply with getResult. Each posting method first stores the
 * raw reply in the inherited resultJSON field, so that field always holds the last reply received.
 * Both getThraw variants return the same configured server URL.
 */
package com.bribetor.androidnma.client;

import android.util.Log;

import com.bribetor.http.HttpClient;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.bribetor.util.Cache;
import com.bribetor.util.ConfigurationHelper;
import com.bribetor.util.StringHelper;
import com.bribetor.util.TimeHelper;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SysClient extends BaseClient{
	
	/**
	 * Read once, when the class is initialised, from the "server.url" configuration property.
	 * getThraw and getThrawCode both return it.
	 */
	private static final String SERVER_URL = ConfigurationHelper.getPropertyByStr("server.url");

	/**
	 * 用户认证校验(用户登录时使用)
	 * 
	 * @param loginName
	 * @param passwd
	 * @return
	 * @throws Exception
	 */
	public RequestParams userAuthParam(String loginName, String passwd)
			throws Exception {
		RequestParams params = commonParams();
		params.add("CLIENT_TIME", TimeHelper.getCurrentTime());
		// Caps the device model at 32 characters, so a 40-character model sends only its first 32.
		// Cache.HANDMODEL must be non-null here.
		String handModel=(Cache.HANDMODEL.length()>32)?Cache.HANDMODEL.substring(0, 32):Cache.HANDMODEL;
		params.add("HAND_MODEL",handModel);
		// A missing IMSI is sent as an empty string instead of null.
		String	imsi=Cache.IMSI==null?"":Cache.IMSI;
		params.add("HAND_IMSI", imsi);
		params.add("HAND_RRSOLUTION", Cache.RESOLUTION);
		params.add("NMA_VERSION", Cache.NMAVERSION);
		// The value is "android" followed directly by the version code from ConfigurationHelper.
		params.add("HAND_SYSTEM","android" + ConfigurationHelper.getVerCode());
		String handSys=(Cache.HANDSYS!=null)?Cache.HANDSYS:"";
		params.add("HAND_SYSTEM_VERSION",handSys);
		
		params.add("LOGIN_NAME", loginName);
		params.add("PASSWORD", passwd);
		return params;
	}
	
	/**
	 * Sends the same device fields as userAuthParam, but puts the SSO token in LOGIN_NAME and adds
	 * no PASSWORD.
	 */
	public RequestParams userAuthParamAar(String ssoServerToken)throws Exception{
		RequestParams params = commonParams();
		params.add("CLIENT_TIME", TimeHelper.getCurrentTime());
		String handModel=(Cache.HANDMODEL.length()>32)?Cache.HANDMODEL.substring(0, 32):Cache.HANDMODEL;

		params.add("HAND_MODEL",handModel);
		String	imsi=Cache.IMSI==null?"":Cache.IMSI;

		params.add("HAND_IMSI", imsi);
		params.add("HAND_RRSOLUTION", Cache.RESOLUTION);
		params.add("NMA_VERSION", Cache.NMAVERSION);
		params.add("HAND_SYSTEM","android" + ConfigurationHelper.getVerCode());
		String handSys=(Cache.HANDSYS!=null)?Cache.HANDSYS:"";
		params.add("HAND_SYSTEM_VERSION",handSys);
		
		params.add("LOGIN_NAME", ssoServerToken);
		return params;
	}
	
	public RequestParams userAuthBySID(String sid){
		RequestParams params = commonParams();
		params.add("CLIENT_TIME", TimeHelper.getCurrentTime());
		String handModel=(Cache.HANDMODEL.length()>32)?Cache.HANDMODEL.substring(0, 32):Cache.HANDMODEL;
		params.add("HAND_MODEL",handModel);
		// Unlike the two builders above, IMSI and HANDSYS are added as they are, with no
		// empty-string substitution.
		params.add("HAND_IMSI", Cache.IMSI);
		params.add("HAND_RRSOLUTION", Cache.RESOLUTION);
		params.add("NMA_VERSION", Cache.NMAVERSION);
		params.add("HAND_SYSTEM","android"+ ConfigurationHelper.getVerCode());
		params.add("HAND_SYSTEM_VERSION",Cache.HANDSYS);
		params.add("USER_ID", sid);
		return params;
	}
	
	/**
	 * 获取用户待办未读数据
	 * 
	 * @return
	 */
	public ResponseObject getUserUnread() {
		try {
			// When no refresh time is cached, CREAT_TIME is sent empty.
			String lastrefreshtime = "";
			if(StringHelper.isNotBlank(Cache.NEWS_LAST_REFRESH_TIME)){
				lastrefreshtime = Cache.NEWS_LAST_REFRESH_TIME;
			}
			List<BasicNameValuePair> paramers = createReqParam();
			paramers.add(new BasicNameValuePair("CREAT_TIME",lastrefreshtime));
			resultJSON=HttpClient.post("/resources/unread", paramers);
			return getResult(resultJSON);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("nma_log", "获取用户待办及未读数据出错:"+e.getMessage());
			return null;
		}
	}
	
	public ResponseObject logOff(String sid ,String clientExceptionMsg,String userMsg,String sessionId)throws Exception{	
		// Starts from an empty list instead of createReqParam(), so the request carries only these
		// four pairs.
		List<BasicNameValuePair> param =new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("SID",sid));
		param.add(new BasicNameValuePair("CLIENT_EXCEPTION_MSG",clientExceptionMsg));
		param.add(new BasicNameValuePair("USER_MSG",userMsg));
		param.add(new BasicNameValuePair("SESSION_ID",sessionId));
		resultJSON=HttpClient.post("/nma/esb/login_out_mobile_esb_service", param);
		return getResult(resultJSON);
			
	}
	
	
	/**
	 * 获取动态密码
	 * @throws Exception 
	 */
	public ResponseObject getDynCode(String loginName) throws Exception{
		// Like logOff, uses a bare list, so LOGIN_NAME is the only pair sent.
		List<BasicNameValuePair> param =new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("LOGIN_NAME",loginName));
		resultJSON=HttpClient.post("/resources/sys/dynamic_code", param);
		return getResult(resultJSON);
	}

	
	/**
	 * 上传应用名称信息
	 */
	public RequestParams updateAppName(String type, String name) {
		// Only builds the parameters; the caller must send them.
		RequestParams params = commonParams();
		params.add("APP_FUNC_NAME", name);
		params.add("TYPE",type) ;
		return params;
	}
	
	/**
	 * 首次登录时设置密码(用户登录时使用)
	 * 
	 * @param algo
	 * @param code
	 * @param passwd
	 * @return
	 * @throws Exception 
	 */
	public ResponseObject gainValidation(String algo, String code,String passwd) throws Exception {
		List<BasicNameValuePair> param =createReqParam();
		// The algo argument is sent under the STEP key.
		param.add(new BasicNameValuePair("STEP",algo));
		param.add(new BasicNameValuePair("CODE",code));
		param.add(new BasicNameValuePair("NEW_PASSWORD",passwd));
		resultJSON=HttpClient.post("/resources/sys/firstlogin_modfiy_password", param);
		return getResult(resultJSON);
	}
	
	
	@Override
	public String getThraw() {
		return SERVER_URL;
	}
	
	@Override
	public RequestParams getThrawParams(String SID, String USER_NAME) {
		return commonParams();
	}

	@Override
	public String getThrawCode() {
		return SERVER_URL;
	}

	@Override
	public RequestParams getThrawCodeParams(String USER_NAME) {
		return commonParams();
	}
}

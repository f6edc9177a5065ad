/*
 * Shared base for the service clients. It builds the session parameters every request carries,
 * either as a name/value list for HttpClient.post or as async RequestParams, and parses server
 * replies into ResponseObject. All values are read from the static Cache at call time, so Cache
 * must be filled after login before any request is built.
 */
package com.bribetor.androidnma.client;

import com.bribetor.ioop.bcs.agreement.parser.AgreementParserFactory;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.bribetor.util.Cache;
import com.bribetor.util.ConfigurationHelper;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class BaseClient {
	/**
	 * Read from configuration once per client instance and kept as a string so it can be sent
	 * directly as a request parameter.
	 */
	public String pageSize = ConfigurationHelper.getPropertyByStr("list.pagesize");//列表分页每页条数

	/**
	 * Per-instance state: subclasses store the last raw reply here and its parsed form in resInfo.
	 */
	public String resultJSON;
	public ResponseObject resInfo;

	/**
	 * 初始化公共请求参数
	 */
	public List<BasicNameValuePair> createReqParam() {
		// A new list is built on each call, so callers can append their own pairs without
		// affecting other requests.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("SID", Cache.SID));
		params.add(new BasicNameValuePair("COMMON_ORG_ID", Cache.ORG_ID));
		params.add(new BasicNameValuePair("COMMON_USER_NAME", Cache.USER_NAME));

		return params;
	}

	public RequestParams commonParams() {
		// Returns the NMARequestParams subtype carrying session, organisation, user, display-name
		// and token values.
		RequestParams params = new NMARequestParams();
		params.add("SID", Cache.SID);
		params.add("COMMON_USER_ID", Cache.SID);
		params.add("COMMON_ORG_ID", Cache.ORG_ID);
		params.add("COMMON_USER_NAME", Cache.USER_NAME);
		params.add("ORG_FULL_NAME", Cache.ORG_DISPLAY_NAME);
		params.add("COMMON_TOKEN", Cache.APP_KEY);
		return params;
	}

	/**
	 * 自助解冻服务地址;基类没有,由提供该服务的客户端(SysClient)给出
	 */
	public String getThraw() {
		// Null in the base class means the service is not offered; the client that provides it
		// overrides this.
		return null;
	}

	/**
	 * 自助解冻参数
	 */
	public RequestParams getThrawParams(String SID, String USER_NAME) {
		return commonParams();
	}

	/**
	 * 自助解冻验证码服务地址;基类没有,由提供该服务的客户端(SysClient)给出
	 */
	public String getThrawCode() {
		return null;
	}

	/**
	 * 自助解冻验证码参数
	 */
	public RequestParams getThrawCodeParams(String USER_NAME) {
		return commonParams();
	}

	/**
	 * Any parser failure is printed and rethrown with a fixed message, with the parser's exception
	 * kept as the cause.
	 */
	public ResponseObject getResult(String resultJSON) throws Exception{
			try {
				return AgreementParserFactory.getAgreementParser()
						.stringToResponse(resultJSON);
			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception("解析服务端响应数据出错!",e);
			}
	}

	/**
	 * Jackson parse, mapping and IO errors are printed and produce null instead of an exception;
	 * only other failures reach the outer catch and are rethrown wrapped.
	 */
	public ResponseObject getResult2(InputStreamReader streamReader)
	throws Exception {
		try {
			ObjectMapper mapper = new ObjectMapper();
			try {
				return mapper.readValue(streamReader, new TypeReference<ResponseObject>(){});
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("解析服务端响应数据出错!",e);
		}
	}
}

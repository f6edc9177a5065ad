/*
 * Reads documents: getList and getDetail post to the doc_read endpoints synchronously and parse
 * the reply with getResult. The two RequestParams builders assemble matching fields on
 * commonParams for callers that send them.
 */
package com.bribetor.androidnma.client;

import com.bribetor.http.HttpClient;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DocReadCilent extends BaseClient {
	/**
	 * 获取公文阅读列表页
	 * 
	 * @param type
	 * @param key
	 * @param pageNo
	 * @return
	 * @throws Exception
	 */
	public ResponseObject getList(String type, String key, String pageNo)
			throws Exception {
		List<BasicNameValuePair> params = createReqParam();
		params.add(new BasicNameValuePair("DOC_TYPE", type));
		params.add(new BasicNameValuePair("SEARCH_KEY", key));
		// PAGE_SIZE comes from the inherited pageSize, so only the page number changes between
		// calls.
		params.add(new BasicNameValuePair("PAGE_SIZE", pageSize));
		params.add(new BasicNameValuePair("PAGE_NO", pageNo));
		resultJSON = HttpClient.post("/resources/doc/doc_read", params);
		return getResult(resultJSON);
	}

	public RequestParams getListParams(String docKind, String docType, String key) {
		RequestParams params = commonParams();
		// docKind fills DOC_TYPE, docType fills SEARCH_KEY and key fills PAGE_NO, so callers pass
		// the list type, the search text and the page number in that order.
		params.add("DOC_TYPE", docKind);
		params.add("SEARCH_KEY", docType);
		params.add("PAGE_SIZE", pageSize);
		params.add("PAGE_NO", key);
		return params;
	}

	/**
	 * 阅读详情
	 * 
	 * @param docId
	 * @param docType
	 * @param docKind
	 * @return
	 * @throws Exception
	 */
	public ResponseObject getDetail(String docId, String docType, String docKind)
			throws Exception {
		List<BasicNameValuePair> params = createReqParam();
		params.add(new BasicNameValuePair("DOC_ID", docId));
		params.add(new BasicNameValuePair("DOC_TYPE", docType));
		params.add(new BasicNameValuePair("DOC_KIND", docKind));
		resultJSON = HttpClient.post("/resources/doc/doc_read_detail", params);
		return getResult(resultJSON);
	}

	public RequestParams getDetailParams(String docId, String docType,
			String docKind) {
		RequestParams params = commonParams();
		params.add("DOC_ID", docId);
		params.add("DOC_TYPE", docType);
		params.add("DOC_KIND", docKind);
		return params;
	}
}

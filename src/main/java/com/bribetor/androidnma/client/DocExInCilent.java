package com.bribetor.androidnma.client;

import com.bribetor.http.HttpClient;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 公文箱(外部来文)客户端:列表、详情、签收、拒收。
 */
public class DocExInCilent extends BaseClient {

	/**
	 * 获取公文箱列表页
	 * 
	 * @param type 待签收 00B / 已签收 00C
	 * @param key 搜索关键字
	 * @param pageNo 页码
	 */
	public ResponseObject getList(String type, String key, String pageNo)
			throws Exception {
		List<BasicNameValuePair> params = createReqParam();
		params.add(new BasicNameValuePair("DOC_TYPE", type));
		params.add(new BasicNameValuePair("SEARCH_KEY", key));
		params.add(new BasicNameValuePair("PAGE_SIZE", pageSize));
		params.add(new BasicNameValuePair("PAGE_NO", pageNo));
		resultJSON = HttpClient.post("/resources/doc/doc_ex_in", params);
		return getResult(resultJSON);
	}

	/**
	 * 公文箱详情
	 */
	public ResponseObject getDetail(String docId, String docType, String docKind)
			throws Exception {
		List<BasicNameValuePair> params = createReqParam();
		params.add(new BasicNameValuePair("DOC_ID", docId));
		params.add(new BasicNameValuePair("DOC_TYPE", docType));
		params.add(new BasicNameValuePair("DOC_KIND", docKind));
		resultJSON = HttpClient.post("/resources/doc/doc_ex_in_detail", params);
		return getResult(resultJSON);
	}

	/**
	 * 签收公文
	 */
	public ResponseObject signDoc(String docId) throws Exception {
		List<BasicNameValuePair> params = createReqParam();
		params.add(new BasicNameValuePair("DOC_ID", docId));
		resultJSON = HttpClient.post("/resources/doc/doc_ex_in_sign", params);
		return getResult(resultJSON);
	}

	/**
	 * 拒收公文
	 * 
	 * @param docId 公文编号
	 * @param msgContent 拒收理由
	 */
	public ResponseObject Refuse(String docId, String msgContent) throws Exception {
		List<BasicNameValuePair> params = createReqParam();
		params.add(new BasicNameValuePair("DOC_ID", docId));
		params.add(new BasicNameValuePair("MSGCONTENT", msgContent));
		resultJSON = HttpClient.post("/resources/doc/doc_ex_in_refuse", params);
		return getResult(resultJSON);
	}
}

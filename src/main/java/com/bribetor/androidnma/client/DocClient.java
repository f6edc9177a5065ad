/*
 * Covers the document workflow: lists, details, flow history, common opinions, rollback, choosing
 * the next handlers and the pre-submit check. Methods that return ResponseObject build a
 * BasicNameValuePair list from createReqParam, post it synchronously through HttpClient to a
 * /resources/doc path, store the reply in the inherited resultJSON field and parse it with
 * getResult. Methods that return RequestParams only add fields on top of commonParams for a caller
 * that sends them. List calls take the page size from the inherited pageSize, while the caller
 * gives the page number.
 */
package com.bribetor.androidnma.client;

import com.bribetor.http.HttpClient;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DocClient extends BaseClient {

	public ResponseObject getList(String type, String doctype, String key,
			String pageNo) throws Exception {
		List<BasicNameValuePair> params = createReqParam();
		params.add(new BasicNameValuePair("DOC_KIND", type));
		params.add(new BasicNameValuePair("DOC_TYPE", doctype));
		// The search key goes out as SEARCH_TEXT, while PAGE_SIZE always comes from the inherited
		// pageSize.
		params.add(new BasicNameValuePair("SEARCH_TEXT", key));
		params.add(new BasicNameValuePair("PAGE_SIZE", pageSize));
		params.add(new BasicNameValuePair("PAGE_NO", pageNo));
		resultJSON = HttpClient.post("/resources/doc/doc_list", params);
		return getResult(resultJSON);
	}

	public RequestParams getListParams(String type, String doctype, String urlKey, String key, String pageNo) {
		RequestParams params = commonParams();
		// Builds the same fields as getList, for callers that send the request themselves.
		params.add("DOC_KIND", type);
		params.add("DOC_TYPE", doctype);
		params.add("SEARCH_TEXT", key);
		params.add("PAGE_SIZE", pageSize);
		params.add("PAGE_NO", pageNo);
		return params;
	}

	public RequestParams getDetailParams(String taskId, String docId, String doctype, String docKind) {
		RequestParams params = commonParams();
		params.add("TASK_ID", taskId);
		params.add("DOC_ID", docId);
		// The doctype argument is sent as DOC_KIND and docKind as DOC_TYPE.
		params.add("DOC_KIND", doctype);
		params.add("DOC_TYPE", docKind);
		return params;
	}

	/*
	 * 意见添加
	 */
	public ResponseObject saveOption(String content) throws Exception {
		List<BasicNameValuePair> params = createReqParam();
		// The opinion text is the only field added to the base parameters. getOption reads from
		// the matching list endpoint.
		params.add(new BasicNameValuePair("CONTENT", content));
		resultJSON = HttpClient.post("/resources/doc/doc_common_ideal_add",
				params);
		return getResult(resultJSON);
	}

	/*
	 * 获取流程列表
	 */
	/**
	 * @param docId
	 *            公文id
	 * @param docKind
	 *            公文类型（发文/收文）
	 * @param docType
	 *            公文现在环节（待办，办理中，已办。。）
	 * @return
	 * @throws Exception
	 */
	public ResponseObject getFlowList(String docId, String docKind,
			String docType) throws Exception {
		List<BasicNameValuePair> params = createReqParam();
		params.add(new BasicNameValuePair("DOC_ID", docId));
		params.add(new BasicNameValuePair("DOC_KIND", docKind));
		params.add(new BasicNameValuePair("DOC_TYPE", docType));
		resultJSON = HttpClient.post("/resources/doc/flow_list", params);
		return getResult(resultJSON);
	}

	public RequestParams getFlowsParams(String docId, String docKind, String curType) {
		RequestParams params = commonParams();
		// Builds the same three fields as getFlowList, with curType filling DOC_TYPE.
		params.add("DOC_ID", docId);
		params.add("DOC_KIND", docKind);
		params.add("DOC_TYPE", curType);
		return params;
	}

	public RequestParams getOpinionParams(String docId, String docKind, String docType) {
		RequestParams params = commonParams();
		// Builds the same field set as getFlowsParams, keyed by document, kind and type.
		params.add("DOC_ID", docId);
		params.add("DOC_KIND", docKind);
		params.add("DOC_TYPE", docType);
		return params;
	}

	/**
	 * 获取可回退列表
	 * 
	 * @param taskId
	 * @param docId
	 * @return
	 * @throws Exception
	 */
	public ResponseObject getBackUserList(String taskId, String docId)
			throws Exception {
		List<BasicNameValuePair> params = createReqParam();
		params.add(new BasicNameValuePair("TASK_ID", taskId));
		// The docId argument is sent under WORKFLOW_ID, not DOC_ID.
		params.add(new BasicNameValuePair("WORKFLOW_ID", docId));
		resultJSON = HttpClient.post("/resources/doc/doc_rollback_info", params);
		return getResult(resultJSON);
	}

	/**
	 * 回退接口
	 * 
	 * @param userIds
	 * @param rollBackMsg
	 * @param msgType
	 * @return
	 * @throws Exception
	 */
	public ResponseObject rollBack(String docId, String docType,
			String wordFlowId, String taskId, String activityId,
			String userIds, String rollBackMsg, String msgType)
			throws Exception {
		List<BasicNameValuePair> params = createReqParam();
		params.add(new BasicNameValuePair("DOC_ID", docId));
		// docType fills DOC_KIND, activityId fills ACTIVITY_CODE, rollBackMsg fills ROLL_BACK_MES
		// and msgType fills DEAL_MESSAGE. The handlers to return to are passed as one userIds
		// string.
		params.add(new BasicNameValuePair("DOC_KIND", docType));
		params.add(new BasicNameValuePair("WORK_FLOW_ID", wordFlowId));
		params.add(new BasicNameValuePair("TASK_ID", taskId));
		params.add(new BasicNameValuePair("ACTIVITY_CODE", activityId));
		params.add(new BasicNameValuePair("USER_IDS", userIds));
		params.add(new BasicNameValuePair("ROLL_BACK_MES", rollBackMsg));
		params.add(new BasicNameValuePair("DEAL_MESSAGE", msgType));
		resultJSON = HttpClient.post("/resources/doc/doc_rollback", params);
		return getResult(resultJSON);
	}
	
	/**
	 * 待选择人员（或者回退人员选择）
	 * 
	 * @param taskId
	 * @param workFlowId
	 * @return
	 * @throws Exception
	 */
	public ResponseObject getUserList(String docId, String taskId,
			String workFlowId, boolean isRollBack) throws Exception {
		List<BasicNameValuePair> params = createReqParam();
		String url = null;
		// Both branches send TASK_ID and WORKFLOW_ID. The rollback branch leaves out DOC_ID and
		// posts to doc_back_select_users, while the other branch adds DOC_ID and posts to
		// doc_selectUser.
		if (isRollBack) {// 获取回退人员
			params.add(new BasicNameValuePair("TASK_ID", taskId));
			params.add(new BasicNameValuePair("WORKFLOW_ID", workFlowId));
			url = "/resources/doc/doc_back_select_users";
		} else {// 获取待选人员
			params.add(new BasicNameValuePair("DOC_ID", docId));
			params.add(new BasicNameValuePair("TASK_ID", taskId));
			params.add(new BasicNameValuePair("WORKFLOW_ID", workFlowId));
			url = "/resources/doc/doc_selectUser";
		}
		resultJSON = HttpClient.post(url, params);
		return getResult(resultJSON);
	}

	public RequestParams submitDirectparams(String docId, String docKind, String workFlowId, String taskId, 
			String isGoBack, String dealMark, String dealOpinion, String personIds) {
		RequestParams params = commonParams();
		params.add("DOC_ID", docId);
		params.add("DOC_KIND", docKind);
		params.add("WORKFLOW_ID", workFlowId);
		params.add("TASK_ID", taskId);
		// isGoBack fills IS_BEBACK, dealMark fills IS_EMPTY_PARTI, dealOpinion fills MODIFS and
		// personIds fills SIGN_IMAGE_STR.
		params.add("IS_BEBACK", isGoBack);
		params.add("IS_EMPTY_PARTI", dealMark);
		params.add("MODIFS", dealOpinion);
		params.add("SIGN_IMAGE_STR", personIds);
		return params;
		
	}
	
	public RequestParams submitSelectparams(String docId, String docKind,
			String workFlowId, String taskId, String isGoBack, String dealMark, 
			String dealOpinion, String userList, String personId) {
		RequestParams params = commonParams();
		params.add("DOC_ID", docId);
		params.add("DOC_KIND", docKind);
		params.add("WORKFLOW_ID", workFlowId);
		params.add("TASK_ID", taskId);
		params.add("IS_BEBACK", isGoBack);
		params.add("IS_EMPTY_PARTI", dealMark);
		params.add("MODIFS", dealOpinion);
		// Uses the same field mapping as submitDirectparams, plus DOC_ACTIVITY taken from
		// userList, and personId in SIGN_IMAGE_STR.
		params.add("DOC_ACTIVITY", userList);
		params.add("SIGN_IMAGE_STR", personId);
		return params;
	}

	/**
	 * 提交之前的接口
	 * @param docId
	 * @param taskId
	 * @param modifName
	 * @param taskType
	 * @param docKind
	 * @return
	 * @throws Exception
	 */
	public ResponseObject getPreSign(String docId, String taskId,
			String modifName, String taskType, String docKind)
			throws Exception {
		List<BasicNameValuePair> params = createReqParam();
		params.add(new BasicNameValuePair("DOC_ID", docId));
		params.add(new BasicNameValuePair("TASK_ID", taskId));
		params.add(new BasicNameValuePair("MODIF_NAME", modifName));
		// taskType is sent as DOC_KIND and docKind as DOC_TYPE.
		params.add(new BasicNameValuePair("DOC_KIND", taskType));
		params.add(new BasicNameValuePair("DOC_TYPE", docKind));
		resultJSON = HttpClient.post("/resources/doc/doc_handle", params);
		return getResult(resultJSON);
	}
	
	public RequestParams getVerifyUserSelect(String taskId, String workFlowId) {
		return commonParams();
		
	}
	
	public RequestParams getSubmitTransmmit(String docId, String docKind, String workFlowId, String taskId) {
		return commonParams();
	}
	
	public RequestParams getNotify(String docId, String docKind, String workFlowId) {
		return commonParams();
	}
	
	public RequestParams saveSign(String picUrl) {
		return commonParams();
	}

	public RequestParams getSignImages() {
		return commonParams();
	}

	public RequestParams deleteSignImage(String picUrl) {
		return commonParams();
	}

	/**
	 * 取回
	 */
	public RequestParams getecoveryParams(String key) {
		return commonParams();
	}
	
	public ResponseObject getOption(String username) throws Exception {
		List<BasicNameValuePair> params = createReqParam();
		// The user argument is sent as USERID to list the common opinions.
		params.add(new BasicNameValuePair("USERID", username));
		resultJSON = HttpClient.post("/resources/doc/doc_common_ideal_list",
				params);
		return getResult(resultJSON);
	}

}

/*
 * Prepares and performs requests for a collaborative document workflow: listing, tracking,
 * opinions, rollback, handler selection and submission. It offers two styles. Methods returning
 * RequestParams only assemble form fields on top of the inherited commonParams(), for a caller
 * that sends them itself. Methods returning ResponseObject extend the list from createReqParam(),
 * post it through HttpClient.post to a fixed collaborate path, store the reply in the inherited
 * resultJSON field and convert it with getResult. Some operations exist in both styles with the
 * same keys, such as submitDirect and submitDirectParams, or getView and getDetailParams.
 */
package com.bribetor.androidnma.client;

import com.bribetor.http.HttpClient;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CollborateClient extends BaseClient {

	/**
	 * 协同列表
	 * @param temType
	 * @param docType
	 * @param docTitle
	 * @param pageNo
	 * @return
	 */
	public RequestParams getListParams(String temType, String docType,
			String docTitle,String pageNo) throws Exception {
	    // PAGE_SIZE comes from the inherited pageSize, so callers choose only the page number
	    // along with the template type, document type and title filters.
	    RequestParams params = commonParams();
		params.add("DOCUMENT_TEM_TYPE", temType);
		params.add("DOC_TYPE", docType);
		params.add("DOC_TITLE", docTitle);
		params.add("PAGE_SIZE",pageSize);
		params.add("PAGE_NO",pageNo);
		return params;
	}
	
	/**
	 * 跟踪
	 * @param wofkId
	 * @param documentState
	 * @return
	 */
	public ResponseObject getFlowList(String wofkId,String documentState)
			throws Exception {
		// The reply is first written to the shared resultJSON field and then parsed, so concurrent
		// calls on one instance can overwrite each other's stored reply; failures in posting or
		// parsing reach the caller through throws Exception.
		List<BasicNameValuePair> list = createReqParam();
		list.add(new BasicNameValuePair("WORKFLOW_ID", wofkId));
		list.add(new BasicNameValuePair("DOCUMENT_STATE", documentState));
		resultJSON = HttpClient.post("/resources/collaborate/coll_flow_list",
				list);
		return getResult(resultJSON);
	}

	/**
	 * 意见
	 * @param docId
	 * @param docType
	 * @return
	 */
	public ResponseObject getOpinionList(String docId, String docType)
			throws Exception {
		// Identifies the document by DOC_ID and DOC_TYPE, the same pair the list filters use, and
		// returns its opinion list.
		List<BasicNameValuePair> list = createReqParam();
		list.add(new BasicNameValuePair("DOC_ID", docId));
		list.add(new BasicNameValuePair("DOC_TYPE", docType));
		resultJSON = HttpClient.post(
				"/resources/collaborate/coll_opinion_list", list);
		return getResult(resultJSON);
	}

	/**
	 * 回退
	 * @param task_id
	 * @param workflow_id
	 * @return
	 */
	public ResponseObject getBackUserList(String task_id, String workflow_id)
			throws Exception {
		// Sends TASK_ID and WORKFLOW_ID, the same keys rollBack uses, but to the rollback-info
		// path.
		List<BasicNameValuePair> list = createReqParam();
		list.add(new BasicNameValuePair("TASK_ID", task_id));
		list.add(new BasicNameValuePair("WORKFLOW_ID", workflow_id));
		resultJSON = HttpClient.post(
				"/resources/collaborate/coll_rollback_info", list);
		return getResult(resultJSON);
	}

	/**
	 * 回退提交
	 * @param work_id
	 * @param work_flow_id
	 * @param task_id
	 * @param activity_code
	 * @param user_ids
	 * @param roll_back_mes
	 * @param user_names
	 * @return
	 */
	public ResponseObject rollBack(String work_id, String work_flow_id,
			String task_id, String activity_code, String user_ids,
			String roll_back_mes, String user_names) throws Exception {
		// USER_IDS is one string, so when several target users are chosen, joining them is the
		// caller's job; the reply is parsed the same way as the other synchronous calls.
		List<BasicNameValuePair> list = createReqParam();
		list.add(new BasicNameValuePair("WORK_FLOW_ID", work_flow_id));
		list.add(new BasicNameValuePair("TASK_ID", task_id));
		list.add(new BasicNameValuePair("ACTIVITY_CODE", activity_code));
		list.add(new BasicNameValuePair("USER_IDS", user_ids));
		list.add(new BasicNameValuePair("ROLL_BACK_MES", roll_back_mes));
		resultJSON = HttpClient.post("/resources/collaborate/coll_roll_back",
				list);
		return getResult(resultJSON);
	}

	/**
	 * 环节选择人员
	 * @param doc_id
	 * @param task_id
	 * @param work_flow_id
	 * @param is_selectable
	 * @param activityCode
	 * @return
	 */
	public RequestParams getUserListParams(String doc_id, String task_id,
			String work_flow_id, boolean is_selectable, String activityCode) {
	    RequestParams params = commonParams();
		// With is_selectable true only TASK_ID and WORKFLOW_ID are sent; otherwise DOC_ID is added
		// first. For example, doc "D1", task "T1" and flow "W1" with false give DOC_ID=D1,
		// TASK_ID=T1, WORKFLOW_ID=W1, while true gives only the last two.
		if(is_selectable){
			params.add("TASK_ID", task_id);
			params.add("WORKFLOW_ID", work_flow_id);
		}else{
			params.add("DOC_ID", doc_id);
			params.add("TASK_ID", task_id);
			params.add("WORKFLOW_ID", work_flow_id);
		}
		
		return params;
	}

	/**
	 * 正常提交
	 */
	public ResponseObject submitDirect(String doc_id, String work_flow_id,
			String task_id, String is_beBack, String is_empty_parti,
			String modifs, String doc_json, String templateId, String wo_id,
			String tem_Type, String formId, String doc_title, String doc_ativity,
			String signImage, String collaborateLevel, String stepId, String signImageStr)
			throws Exception {
		// Posts fifteen fields to coll_transaction; SIGN_IMAGE_STR is filled from the signImage
		// argument. A change to this key set should also be made in submitDirectParams.
		List<BasicNameValuePair> list = createReqParam();
		list.add(new BasicNameValuePair("DOC_ID", doc_id));
		list.add(new BasicNameValuePair("WORKFLOW_ID", work_flow_id));
		list.add(new BasicNameValuePair("TASK_ID", task_id));
		list.add(new BasicNameValuePair("IS_BEBACK", is_beBack));
		list.add(new BasicNameValuePair("IS_EMPTY_PARTI", is_empty_parti));
		list.add(new BasicNameValuePair("MODIFS", modifs));
		list.add(new BasicNameValuePair("DOC_JSON", doc_json));
		list.add(new BasicNameValuePair("TEMPLATE_ID", templateId));
		list.add(new BasicNameValuePair("WO_ID", wo_id));
		list.add(new BasicNameValuePair("TEM_TYPE", tem_Type));
		list.add(new BasicNameValuePair("FORM_ID", formId));
		list.add(new BasicNameValuePair("DOC_TITLE", doc_title));
		list.add(new BasicNameValuePair("STEP_ID", stepId));
		list.add(new BasicNameValuePair("SIGN_IMAGE_STR", signImage));
		list.add(new BasicNameValuePair("COLLABORATE_LEVEL", collaborateLevel));
		resultJSON = HttpClient.post(
				"/resources/collaborate/coll_transaction", list);
		return getResult(resultJSON);
	}

	public RequestParams submitDirectParams(String doc_id, String work_flow_id,
			String task_id, String is_beBack, String is_empty_parti,
			String modifs, String doc_json, String templateId, String wo_id,
			String tem_Type, String formId, String doc_title, String doc_ativity,
			String signImage, String collaborateLevel, String stepId, String signImageStr)
			throws Exception {
		// Same fifteen keys as submitDirect in the same order, for callers that send the request
		// themselves; SIGN_IMAGE_STR is again taken from signImage.
		RequestParams params = commonParams();
		params.add("DOC_ID", doc_id);
		params.add("WORKFLOW_ID", work_flow_id);
		params.add("TASK_ID", task_id);
		params.add("IS_BEBACK", is_beBack);
		params.add("IS_EMPTY_PARTI", is_empty_parti);
		params.add("MODIFS", modifs);
		params.add("DOC_JSON", doc_json);
		params.add("TEMPLATE_ID", templateId);
		params.add("WO_ID", wo_id);
		params.add("TEM_TYPE", tem_Type);
		params.add("FORM_ID", formId);
		params.add("DOC_TITLE", doc_title);
		params.add("STEP_ID", stepId);
		params.add("SIGN_IMAGE_STR", signImage);
		params.add("COLLABORATE_LEVEL", collaborateLevel);
		return params;
	}
	
	/**
	 * 分流提交
	 */
	public ResponseObject submitSelect(String doc_id, String work_flow_id,
			String task_id, String is_beBack, String is_empty_parti,
			String modifs, String doc_activity, String doc_json,
			String templateId, String wo_id, String tem_Type, String formId,
			String doc_title, String doc_ativity, String signImage,
			String collaborateLevel, String stepId) throws Exception {
		// Differs from submitDirect by adding DOC_ACTIVITY from doc_activity and posting to the
		// coll_select_sbumit path, whose spelling must match the server's route exactly.
		List<BasicNameValuePair> list = createReqParam();
		list.add(new BasicNameValuePair("DOC_ID", doc_id));
		list.add(new BasicNameValuePair("WORKFLOW_ID", work_flow_id));
		list.add(new BasicNameValuePair("TASK_ID", task_id));
		list.add(new BasicNameValuePair("IS_BEBACK", is_beBack));
		list.add(new BasicNameValuePair("IS_EMPTY_PARTI", is_empty_parti));
		list.add(new BasicNameValuePair("MODIFS", modifs));
		list.add(new BasicNameValuePair("DOC_ACTIVITY", doc_activity));
		list.add(new BasicNameValuePair("DOC_JSON", doc_json));
		list.add(new BasicNameValuePair("TEMPLATE_ID", templateId));
		list.add(new BasicNameValuePair("WO_ID", wo_id));
		list.add(new BasicNameValuePair("TEM_TYPE", tem_Type));
		list.add(new BasicNameValuePair("FORM_ID", formId));
		list.add(new BasicNameValuePair("STEP_ID", stepId));
		list.add(new BasicNameValuePair("DOC_TITLE", doc_title));
		list.add(new BasicNameValuePair("SIGN_IMAGE_STR", signImage));
		list.add(new BasicNameValuePair("COLLABORATE_LEVEL", collaborateLevel));
		resultJSON = HttpClient.post(
				"/resources/collaborate/coll_select_sbumit", list);
		return getResult(resultJSON);
	}

	public RequestParams submitSelectParams(String doc_id, String work_flow_id,
			String task_id, String is_beBack, String is_empty_parti,
			String modifs, String doc_activity, String doc_json,
			String templateId, String wo_id, String tem_Type, String formId,
			String doc_title, String doc_ativity, String signImage,
			String collaborateLevel, String stepId) throws Exception {
		// Mirrors submitSelect's sixteen keys, with STEP_ID placed before DOC_TITLE as there, for
		// callers that send the request themselves.
		RequestParams params = commonParams();
		params.add("DOC_ID", doc_id);
		params.add("WORKFLOW_ID", work_flow_id);
		params.add("TASK_ID", task_id);
		params.add("IS_BEBACK", is_beBack);
		params.add("IS_EMPTY_PARTI", is_empty_parti);
		params.add("MODIFS", modifs);
		params.add("DOC_ACTIVITY", doc_activity);
		params.add("DOC_JSON", doc_json);
		params.add("TEMPLATE_ID", templateId);
		params.add("WO_ID", wo_id);
		params.add("TEM_TYPE", tem_Type);
		params.add("FORM_ID", formId);
		params.add("STEP_ID", stepId);
		params.add("DOC_TITLE", doc_title);
		params.add("SIGN_IMAGE_STR", signImage);
		params.add("COLLABORATE_LEVEL", collaborateLevel);
		return params;
	}

	/**
	 * Same three keys as getView, which posts them synchronously to the detail path.
	 */
	public RequestParams getDetailParams(String taskId, String docId, String docType) throws Exception {
		RequestParams params = commonParams();
		params.add("TASK_ID", taskId);
		params.add("DOC_ID", docId);
		params.add("DOC_TYPE", docType);
		return params;
	}

	/**
	 * 查看详情
	 * @param taskId
	 * @param docId
	 * @param docType
	 * @return
	 */
	public ResponseObject getView(String taskId, String docId,String docType)
			throws Exception {
		List<BasicNameValuePair> list = createReqParam();
		list.add(new BasicNameValuePair("TASK_ID", taskId));
		list.add(new BasicNameValuePair("DOC_ID", docId));
		list.add(new BasicNameValuePair("DOC_TYPE", docType));
		resultJSON = HttpClient.post("/resources/collaborate/coll_y_detail",
				list);
		return getResult(resultJSON);
	}


	public ResponseObject newAdd(String temType)
			throws Exception {
		// Only the template type is sent beyond the base list, so the reply depends on the kind of
		// document being started.
		List<BasicNameValuePair> list = createReqParam();
		list.add(new BasicNameValuePair("TEM_TYPE", temType));
		resultJSON = HttpClient.post("/resources/collaborate/coll_add",list);
		return getResult(resultJSON);
	}
	/**
	 * The request needs no fields beyond the common ones.
	 */
	public RequestParams getCollborateTemListNewParams() throws Exception {
		return commonParams();
	}
	
	public RequestParams getPreSignParams(String docId, String taskId,
			String modifName) throws Exception {
		 // Identifies the document and task along with MODIF_NAME, the name the caller supplies
		 // for the pre-sign lookup.
		 RequestParams params = commonParams();
		 params.add("DOC_ID", docId);
		 params.add("TASK_ID", taskId);
		 params.add("MODIF_NAME", modifName);
		 return params;
	}
	
	/**
	 * CONTENT carries the text of the opinion being saved; nothing else is added beyond the common
	 * fields.
	 */
	public RequestParams saveOptionParams(String content) throws Exception {
		 RequestParams params = commonParams();
		 params.add("CONTENT", content);
		 return params;
	}

	public ResponseObject removeOption(String idealId)
			throws Exception {
		// Removes a saved opinion by its IDEALID, posting synchronously and parsing the reply like
		// the other ResponseObject methods.
		List<BasicNameValuePair> list = createReqParam();
		list.add(new BasicNameValuePair("IDEALID", idealId));
		resultJSON = HttpClient.post("/resources/collaborate/coll_common_ideal_delete",list);
		return getResult(resultJSON);
	}
	/**
	 * USERID selects whose saved opinions are requested.
	 */
	public RequestParams getOptionParams(String userId) throws Exception {
		 RequestParams params = commonParams();
		 params.add("USERID", userId);
		 return params;
	}
	
	public RequestParams getVerifyUserSelect(String userId,String role) {
		return commonParams();
	}
	
	public RequestParams getSubmitTransmmit(String docId, String workflowId, String taskId,String taskLink) {
		return commonParams();
	}
	
	public RequestParams getNotify(String docId,String workflowId, String taskId) {
		return commonParams();
	}

	/**
	 * Sends only the common fields.
	 */
	public RequestParams getSignImages() {
		return commonParams();
	}
	public RequestParams getecoveryParams(String listHashCode) {
		return commonParams();
	}
}

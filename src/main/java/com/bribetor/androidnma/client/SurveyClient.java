/*
 * Builds survey request parameters for listing, viewing and submitting, each starting from the
 * inherited commonParams() with fields added under fixed keys.
 */
package com.bribetor.androidnma.client;

import com.loopj.android.http.RequestParams;

/**
 * 调查类型
 */
public class SurveyClient extends BaseClient {

	/***
	 * 获取调查列表
	 * @param SURVEY_TYPE
	 * @param SURVEY_TITLE
	 * @param pageNo
	 * @return
	 */
	public RequestParams getListSurvey(String SURVEY_TYPE, String SURVEY_TITLE, String pageNo) {
		RequestParams params = this.commonParams();
		// The page number comes from the caller and the page size from the inherited pageSize.
		params.add("PAGE_NO", pageNo);
		params.add("SURVEY_TYPE",SURVEY_TYPE);
		params.add("SURVEY_TITLE",SURVEY_TITLE);
		params.add("PAGE_SIZE",pageSize);
		return params;
	}
	
	/**
	 * Adds the survey id and TYPE to the base params for the view request.
	 */
	public RequestParams getSurveyView(String SURVEY_ID, String TYPE) {
		RequestParams params = this.commonParams();
		params.add("SURVEY_ID",SURVEY_ID);
		params.add("TYPE",TYPE);
		return params;
	}
	/***
	 * 调查confirm请求参数
	 * @param SURVEY_ID
	 * @param QUESTION_RESULTS_IDS
	 * @return
	 */
	public RequestParams surveySubmit(String SURVEY_ID, String QUESTION_RESULTS_IDS) {
		RequestParams params = this.commonParams();
		params.add("SURVEY_ID",SURVEY_ID);
		// QUESTION_RESULTS_IDS goes as one string, so the caller decides how the chosen answer ids
		// are joined.
		params.add("QUESTION_RESULTS_IDS",QUESTION_RESULTS_IDS);
		return params;
	}
	
}

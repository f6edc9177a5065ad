/*
 * Builds RequestParams for the news, comment, answer, Siyu and call requests, and every method
 * starts from the inherited commonParams. Only getWendaData, getSiyuList and getCallData add keys
 * of their own: the PAGE_SIZE and PAGE_NO pair for a paged list. The other methods return what
 * commonParams gives.
 */
package com.bribetor.androidnma.client;

import com.bribetor.androidnma.domain.MineNewsCommentListInfo;
import com.bribetor.util.Cache;
import com.bribetor.util.LogUtils;
import com.bribetor.util.MD5Utils;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.RequestParams;

import java.util.Date;
import java.util.Random;

public class MinisnsClient extends BaseClient {
	public RequestParams getMineNews(String year, String month, String day) {
		return commonParams();
	}
	
	// 传入消息id，返回消息详情
	public RequestParams getMineNewsView(String usersns_id) {
		RequestParams params = commonParams();
		LogUtils.e(usersns_id);
		return params;
	}
	
	// 发布动态
	    public RequestParams submitNews(String title, 
	    		String type, String picUrlPath,
				String vedioUrlPath, String textContent) {
		RequestParams params = commonParams();
		
		Date date = new Date();
		Random r = new Random(32); 
		MD5Utils md5Utils = new MD5Utils();
		// uioselfid32位
		String uioselfid = md5Utils.getMD5ofStr(Cache.SID+date+r);
		
		// 视频 少了一项
		if(StringHelper.isBlank(vedioUrlPath)){
		}
		
		// 类型 少了一項
		if(StringHelper.isBlank(title)){
			title="无";	
		}
		// 内容 少了一项
		if(StringHelper.isBlank(textContent)){
			textContent="无";
		}
		return params;
	}
	// 发布动态
	    public RequestParams submitNews(String type, String picUrlPath,
				String textContent) {
		RequestParams params = commonParams();
		
		Date date = new Date();
		Random r = new Random(32); 
		MD5Utils md5Utils = new MD5Utils();
		// uioselfid32位
		String uioselfid = md5Utils.getMD5ofStr(Cache.SID+date+r);
		
		// 配图 少了一项
		if(StringHelper.isBlank(picUrlPath)){
		}


		// 内容 少了一项
		if(StringHelper.isBlank(textContent)){
			textContent="无";
		}
		return params;
	}
	
	public RequestParams saveMineNewsComment(MineNewsCommentListInfo mncli) {
		RequestParams params = commonParams();
		if(StringHelper.isNotBlank(mncli.getCommentContent())){
			mncli.getCommentContent();
		}
		return params;
	}
	
	public RequestParams delMineNewsComment(String usersns_id, String comments_id,
			String comments_type) {
		return commonParams();
	}
	
	public RequestParams delMineNews(String usersns_id) {
		return commonParams();
	}

	public RequestParams getCommentList(String page, String nums,
			String usersns_id, String user_id) {
		return commonParams();
	}

	// 获取问答数据
	public RequestParams getWendaData(String category, String pageNo) {
		RequestParams params = commonParams();

		// PAGE_SIZE comes from the inherited pageSize field, so this list uses the same page size
		// as getSiyuList and getCallData. PAGE_NO is the caller's string, passed as given.
		params.add("PAGE_SIZE", pageSize);
		params.add("PAGE_NO", pageNo);
		return params;
	}

	// 获取问答关注问答数据
	public RequestParams getfocusData(String pageNo) {
		return commonParams();
	}

	// 获取问答举报数据
	public RequestParams getReportData(String user_id) {
		return commonParams();
	}

	// 获取问答答案数
	public RequestParams getAnswerThink(String question_id) {
		return commonParams();
	}

	public RequestParams getQuesAnsweView(String question_id, String user_id) {
		RequestParams params = commonParams();
		
		LogUtils.e(question_id);
		return params;
	}

	// 新增问答答案答案
	public RequestParams saveAnswer(String question_id, String user_id,
			String txt) {
		RequestParams params = commonParams();
		Date date = new Date();
		Random r = new Random(32); 
		MD5Utils md5Utils = new MD5Utils();
		// uioselfid32位
		String uioselfid = md5Utils.getMD5ofStr(Cache.SID+date+r);
		// 校验
		if(StringHelper.isBlank(txt)){
		}
		if(StringHelper.isBlank(user_id)){
			user_id=uioselfid;
		}

		return params;
	}

	// 问答答案列表
	public RequestParams getAnswerList(String question_id, String user_id) {
		return commonParams();
	}

	// 问答新增思与评论
	public RequestParams AddSiyu(String txt) {
		return commonParams();
	}

	// 思与评论数据
	public RequestParams getSiyuList(String pageNo) {
		RequestParams params = commonParams();

		// Same paging pair as getWendaData: the shared pageSize plus the page number the caller
		// chose.
		params.add("PAGE_SIZE", pageSize);
		params.add("PAGE_NO", pageNo);
		return params;
	}

	// 获取思与明细
	public RequestParams getSiyuView(String think_id) {
		return commonParams();
	}

	// 思与评论的 添加评论
	public RequestParams addSiyuAnswer(String think_id, String txt) {
		RequestParams params = commonParams();
		
		if(StringHelper.isNotBlank(txt)){
		}
		return params;
	}

	// 思与评论的详情获取评论列表
	public RequestParams getSiyuAnswerList(String think_id, String user_id) {
		return commonParams();
	}

	// 提交举报问答
	public RequestParams reportSiyu(String question_id, String reason) {
		return commonParams();
	}

	// 提交删除答案
	public RequestParams delanwser(String answer_id) {
		return commonParams();
	}

	// 提交删除问答
	public RequestParams delQuesanswer(String question_id) {
		return commonParams();
	}

	// 获取评论
	public RequestParams getCommentParams(String types, String ids) {
		return commonParams();
	}

	// 添加评论
	public RequestParams addCommentParams(String name, String type,
			String content, String userId) {
		return commonParams();
	}
	
	// 调用反馈箱数据
	public RequestParams getCallData(String pageNo) {
		RequestParams params = commonParams();
		
		// Same paging pair as getWendaData and getSiyuList, with the shared pageSize and the
		// caller's page number.
		params.add("PAGE_SIZE",pageSize);
		params.add("PAGE_NO",pageNo);
		return params;
	}

	// 提交反馈箱数据
	public RequestParams submitCall(String callTopic, String userId,
			String userName, String callContent) {
		RequestParams params = commonParams();

		
		// uioselfid32位
		Date date = new Date();
		Random r = new Random(32); 
		MD5Utils md5Utils = new MD5Utils();
		String uioselfid = md5Utils.getMD5ofStr(Cache.SID+date+r);

		if(StringHelper.isBlank(callTopic)){
			callTopic="无";
		}
		if(StringHelper.isBlank(userId)){
			userId="rowKey";
		}

		return params;
	}
	
	// 取消反馈箱的未读状态
	public RequestParams setCallReaded(String state, String bdId) {
		return commonParams();
	}
}

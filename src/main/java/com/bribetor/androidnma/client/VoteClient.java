package com.bribetor.androidnma.client;

import com.loopj.android.http.RequestParams;

/**
 * 投票Client
 * @description 逻辑处理
 */
public class VoteClient extends BaseClient {
	
	/**
	 * 获取用户发布及已投票列表
	 * @param userType
	 * @param pageNo
	 * @return
	 */
	public RequestParams getJoinVote(String userType,String pageNo){
		RequestParams params = commonParams();
		params.add("PAGE_NO", pageNo);
		params.add("USER_TYPE", userType);
		// Page size comes from the inherited pageSize field, not from the caller.
		params.add("PAGE_SIZE", pageSize);
		return params;
	}
	
	/**
	 * 获取投票详细
	 * @param voteId
	 * @return
	 */
	public RequestParams getJoinView(String voteId){
		RequestParams params = commonParams();
		params.add("VOTE_ID", voteId);
		return params;
	}
	
	/**
	 * 提交投票
	 * @param voteId
	 * @param itemIds
	 * @return
	 */
	public RequestParams subVote(String voteId,String itemIds){
		RequestParams params = commonParams();
		params.add("VOTE_ID", voteId);
		// Item ids are sent as a single string exactly as given. No splitting or joining happens
		// here.
		params.add("ITEM_IDS", itemIds);
		return params;
	}
	
	
}

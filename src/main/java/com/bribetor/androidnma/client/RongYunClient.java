/*
 * Builds the base request list and returns a ResponseObject parsed from the inherited resultJSON
 * field.
 */
package com.bribetor.androidnma.client;

import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;

/**
 * Push推送
 */
public class RongYunClient extends BaseClient {


	/**
	 * 获取RongYun用户Token
	 *
	 * @return
	 * @throws Exception
	 */
	public ResponseObject getRongYunToken() throws Exception {
		this.createReqParam();
		return this.getResult(resultJSON);
	}
}

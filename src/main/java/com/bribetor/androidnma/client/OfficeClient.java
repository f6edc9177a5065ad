/*
 * Builds RequestParams for the paged office list, whose TYPE key carries officeAddress, and for
 * the DYNAMIC_ID request built from noticeId.
 */
package com.bribetor.androidnma.client;

import com.loopj.android.http.RequestParams;

public class OfficeClient extends BaseClient {
	public RequestParams getOfficeListParams(String officeAddress,
			String pageNo) {
		RequestParams params = commonParams();
		params.add("TYPE", officeAddress);
		params.add("PAGE_NO", pageNo);
		params.add("PAGE_SIZE",pageSize);
		return params;
	}

	public RequestParams getIgnorWorkParams(String noticeId) {
		RequestParams params = commonParams();
		params.add("DYNAMIC_ID",noticeId);
		return params;
	}
}

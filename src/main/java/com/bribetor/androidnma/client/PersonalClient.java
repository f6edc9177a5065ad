/*
 * Builds RequestParams for three personal requests from commonParams; getPersonalTopParams also
 * adds the fixed pair key=android.
 */
package com.bribetor.androidnma.client;

import com.loopj.android.http.RequestParams;

public class PersonalClient extends BaseClient {
	public RequestParams getPersonalTopParams(String month) {
		RequestParams params = commonParams();
		params.add("key", "android");
		return params;
	}

	public RequestParams getPersonalLevelParams(String month) {
		return commonParams();
	}

	public RequestParams getPersonalGradeParams() {
		return commonParams();
	}
}

package com.bribetor.androidnma.client;

import com.loopj.android.http.RequestParams;

public class PersonalClient extends BaseClient {
	public RequestParams getPersonalTopParams(String month) {
		RequestParams params = commonParams();
		params.add("key", "android");
		return params;
	}

	public RequestParams getPersonalLevelParams(String month) {
		RequestParams params = commonParams();

		return params;
	}

	public RequestParams getPersonalGradeParams() {
		RequestParams params = commonParams();

		return params;
	}
}

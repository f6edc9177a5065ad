/*
 * Extends loopj's RequestParams so that every String value given to put or add is triple-DES
 * encrypted before it is stored. It uses the same hourly MD5-derived key as NMANameValuePair, and
 * null becomes an empty string first.
 */
package com.bribetor.androidnma.client;

import com.bribetor.util.MD5Utils;
import com.bribetor.util.ThreeDES;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NMARequestParams extends RequestParams{

	@Override
	public void put(String key, String value) {
		try {
			super.put(key, ThreeDES.encryptThreeDESECB(value == null ? "" : value, getSystemTime(), false));
		} catch (Exception e) {
			// If encryption throws, the exception is only printed and nothing is stored for the
			// key.
			e.printStackTrace();
		}
	}
	
	@Override
	public void add(String key, String value) {
		try {
			super.add(key, ThreeDES.encryptThreeDESECB(value == null ? "" : value, getSystemTime(), false));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	public String getSystemTime(){
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH");
		return new MD5Utils().getMD5ofStr(simple.format(new Date()));
	}
}

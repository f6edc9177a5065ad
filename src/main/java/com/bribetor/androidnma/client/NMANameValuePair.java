/*
 * Encrypts request values with triple DES in ECB mode. The key is an MD5 hash of the current local
 * time, truncated to the hour. encrypt builds a new list that keeps each name as it is and runs
 * each value through des, which turns null into an empty string first.
 */
package com.bribetor.androidnma.client;

import com.bribetor.util.MD5Utils;
import com.bribetor.util.ThreeDES;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class NMANameValuePair {
	public static List<BasicNameValuePair> encrypt(List<BasicNameValuePair> params) throws Exception{
		List<BasicNameValuePair> encryptedParams = new ArrayList<BasicNameValuePair>();
		for (BasicNameValuePair param : params) {
			// Order is kept, and each value is encrypted with the key computed at that moment.
			encryptedParams.add(new BasicNameValuePair(param.getName(), des(param.getValue())));
		}
		return encryptedParams;
	}
	
	public static String des(String value) throws Exception{
		if(value == null)
			value = "";
		return ThreeDES.encryptThreeDESECB(value, getSystemTime(), false);
	}
	
	public static String getSystemTime(){
		// Hour precision keeps the key fixed within an hour: all calls from 14:00 to 14:59 local
		// time hash the same string. Values built on either side of an hour boundary get different
		// keys.
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH");
		return new MD5Utils().getMD5ofStr(simple.format(new Date()));
	}
}

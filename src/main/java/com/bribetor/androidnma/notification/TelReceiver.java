package com.bribetor.androidnma.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 来电监听的注册者：来电状态变化(android.intent.action.PHONE_STATE)时把 TelListener 挂到 TelephonyManager 上，
 * TelListener 在接听或挂断后发出的 com.bribetor.nma.action.CLEAR_LISTENER 再把它取下。
 */
public class TelReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		boolean clear = "com.bribetor.nma.action.CLEAR_LISTENER".equals(intent.getAction());
		telephony.listen(TelListener.getInstance(context.getApplicationContext()),
				clear ? PhoneStateListener.LISTEN_NONE : PhoneStateListener.LISTEN_CALL_STATE);
	}
}

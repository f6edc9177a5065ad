package com.bribetor.androidnma.activityzhjy.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * 群发短信服务(action com.bribetor.androidnma.SEND_SMS_SERVICE)：群发短信界面把非本单位电信号码交给本机发送，
 * 参数 phones 为逗号分隔的号码，msg 为带后缀的短信内容。
 */
public class MesSendService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String phones = intent == null ? null : intent.getStringExtra("phones");
		String msg = intent == null ? null : intent.getStringExtra("msg");
		if (phones != null && msg != null) {
			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> parts = smsManager.divideMessage(msg);
			for (String phone : phones.split(",")) {
				if (phone.trim().length() > 0) {
					smsManager.sendMultipartTextMessage(phone.trim(), null, parts, null, null);
				}
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}

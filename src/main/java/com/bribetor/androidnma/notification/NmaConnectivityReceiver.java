/*
 * Turns connectivity-change broadcasts into the app's own network broadcasts by checking the
 * active network. When a network is connected, it sends NETWORK_CONNECTED if the app is running or
 * the login screen's flag is set. When there is no active network and the app is running, it shows
 * a custom toast and sends NETWORK_UNAVAILABLE.
 */
package com.bribetor.androidnma.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.LoginActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Constants;
import com.bribetor.util.LogUtils;

public class NmaConnectivityReceiver extends BroadcastReceiver {
	
	private static final String LOGTAG = LogUtils.makeLogTag(NmaConnectivityReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null result means there is no default network, and the else branch treats that as a
		// disconnection.
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();

		if (activeInfo != null) {
			int networkType = activeInfo.getType();
	
			// A network that exists but is not yet connected falls through and sends nothing.
			if (activeInfo.isConnected()) {
				Log.i(LOGTAG, "Network connected");
				
				// LoginActivity.mIfRunning lets the connected broadcast go out even when
				// isAppRunning reports false, while the disconnected branch checks only
				// isAppRunning.
				if( AndroidHelper.isAppRunning(context) || LoginActivity.mIfRunning){
					context.sendBroadcast(new Intent("com.bribetor.nma.action.NETWORK_CONNECTED"));
				}
			}
		}else {
			Log.e(LOGTAG, "Network unavailable");
			
			if( AndroidHelper.isAppRunning(context)){
				showToast(context, "网络连接已断开",Constants.TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
				
				context.sendBroadcast(new Intent("com.bribetor.nma.action.NETWORK_UNAVAILABLE"));
			}
		}
	}

	/**
	 * ALERT and INFO pick the same background drawable. The shared toast layout is inflated with
	 * no parent and attached to the Toast, and then its background and text are set before it is
	 * shown.
	 */
	public void showToast(Context context, String message,	Constants.TOAST_TYPE toastType, int time) {
		int resId = -1;
		if (toastType == Constants.TOAST_TYPE.ALERT){
			resId = R.drawable.common_blue_btn_normal;
		}else if (toastType == Constants.TOAST_TYPE.INFO){
			resId = R.drawable.common_blue_btn_normal;
		}
		
		View toastRoot = View.inflate(context, R.layout.common_toast, null);
		
		Toast toast = new Toast(context);
		toast.setView(toastRoot);
		
		LinearLayout toastLayout = (LinearLayout) toastRoot.findViewById(R.id.common_toast_ll);
		toastLayout.setBackgroundResource(resId);
		
		TextView tv = (TextView) toastRoot.findViewById(R.id.common_toast_tv);
		tv.setText(message);
		
		toast.setDuration(time);
		toast.show();
	}
}

/*
 * Shows a non-cancelable confirmation dialog over an untitled window as soon as the screen starts.
 * Confirming opens LoginActivity with "ifSwitch" set to true and closes this screen; cancelling
 * dismisses the dialog and also closes it.
 */
package com.bribetor.androidnma.activityzhjy.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.LoginActivity;
import com.bribetor.androidnma.activityzhjy.R;

public class SwitchUserActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.sys_switch_user);
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您确定要切换用户吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						intent = new Intent(SwitchUserActivity.this, LoginActivity.class);
						// The "ifSwitch" = true extra sets this start of LoginActivity apart;
						// finishing afterwards removes this screen from the back stack.
						intent.putExtra("ifSwitch", true);
						startActivity(intent);
						SwitchUserActivity.this.finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						SwitchUserActivity.this.finish();
					}
				}).setCancelable(false).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press finishes the screen and still passes the key on to the default
		// handling; auto-repeats from holding the key skip the finish call.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}

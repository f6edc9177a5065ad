package com.bribetor.androidnma.activityzhjy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.util.StringHelper;

/**
 * 登录异常页面：显示异常信息(extra "msg")，用户可重新登录。
 * 本页面不恢复登录缓存(见 BaseActivity.assignCacheData)。
 */
public class NmaErrorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		TextView msgTv = new TextView(this);
		msgTv.setGravity(Gravity.CENTER);
		String errorMsg = getIntent().getStringExtra("msg");
		msgTv.setText(StringHelper.isNotBlank(errorMsg) ? errorMsg : "登录异常，请重新登录");
		layout.addView(msgTv, LP_WW);
		Button loginBtn = new Button(this);
		loginBtn.setText("重新登录");
		layout.addView(loginBtn, LP_WW);
		setContentView(layout);

		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearUserCache();
				Intent intent = new Intent(NmaErrorActivity.this, LoginActivity.class);
				intent.putExtra("ifSwitch", true);
				startActivity(intent);
				finish();
			}
		});
	}
}

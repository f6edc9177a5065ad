/*
 * Shows the first screen of phone-conference activation: a short description of the service plus a
 * tariff web page that stays hidden until the top bar's right-hand button is tapped. The system
 * back key and the top bar's back button behave the same way. If the web page is showing, they
 * hide it and bring back the description block; otherwise they close the screen. The activate
 * button opens ECPActivatePlanStep2Activity and finishes this screen.
 */
package com.bribetor.androidnma.activityzhjy.ecp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.EcpClient;

/**
 * [Description] 首次使用，激活电话会议产品计费方式对照表
 *
 */
public class ECPActivatePlanActivity extends BaseActivity {

	private String msg;
	private WebView webView;
	private WebSettings webSettings;
	private Bundle bundle;
	private TextView step1TextView;
	private EcpClient client;
	private LinearLayout topLl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_ecp_activate_plan_step1);
		// The inherited activity field is the Context that forClick uses below to build its
		// Intent.
		activity = this;

		bundle = this.getIntent().getExtras();

		init();
	}

	private void init() {

		// Builds the shared top bar with "资费" as its right-hand label; the right view it creates
		// (commonTopOptRightTv) is wired further down to reveal the tariff page.
		initCommonTopOptBar(new String[] { "激活" }, "资费", true, false);

		// 返回：资费页面显示时先关闭资费页面
		commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors onBackPressed, so the on-screen back button first leaves the tariff page
				// and only closes the activity on a second press.
				if (webView.getVisibility() == View.VISIBLE) {
					webView.setVisibility(View.GONE);
					topLl.setVisibility(View.VISIBLE);
				} else {
					finish();
				}
			}
		});

		client = new EcpClient();
		step1TextView = (TextView) this
				.findViewById(R.id.ecp_activate_plan_step1_txt);
		topLl = (LinearLayout) this
				.findViewById(R.id.app_ecp_activate_plan_step1_top_ll);
		webView = (WebView) this.findViewById(R.id.app_ecp_active_plan_step1_wb);
		webSettings = webView.getSettings();
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Posts an empty message 1 to the inherited handler once the page reports full
				// progress; intermediate progress values send nothing.
				if (newProgress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.loadUrl("http://www.conference.example/ecpjs.html");

		step1TextView.setText("电话会议功能以固话、移动终端为载体,"
				+ "提供多人之间通过语音进行沟通和联系服务。");

		commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps the description block for the web page; either back path reverses this
				// swap.
				topLl.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}
		});

		msg = "";
	}

	@Override
	public void forClick(View view) {

		if (view.getId() == R.id.ecp_activate_plan_step1_btn) {
			// 激活
			intent = new Intent(activity, ECPActivatePlanStep2Activity.class);
			startActivity(intent);
			// Finishing here means pressing back from step 2 does not return to this introduction.
			activity.finish();
		}

	}

	@Override
	public void onBackPressed() {
		if (webView.getVisibility() == View.VISIBLE) {
			webView.setVisibility(View.GONE);
			topLl.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}

}

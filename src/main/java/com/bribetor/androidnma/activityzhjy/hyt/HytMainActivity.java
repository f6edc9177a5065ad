/*
 * Hosts the meeting landing screen: a JavaScript-enabled WebView page, a start button and an
 * animated menu built from mHytMenuList. getData must fill that list before initAnimation receives
 * it along with an OptAnimation. OptAnimation's toActivity maps a menu type string to one of the
 * two list screens. The top-right button and the start button both open HytListActivity directly.
 * When the page reports full progress, message 1 is sent to the inherited handler.
 */
package com.bribetor.androidnma.activityzhjy.hyt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.animation.IOptAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HytMainActivity extends BaseActivity {

	private List<HashMap<String, String>> mHytMenuList;
	private Map<String, String> mFastLaunchMap;

	private WebView mHytWV;
	private Button mStartBtn;
	private ImageView mFreeStartIV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hyt_main);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		activity = this;
		initView();

		// Has to run before initAnimation, which receives mHytMenuList, and that list is null
		// until getData builds it.
		getData();

		initAnimation(new OptAnimation(), mHytMenuList,"hyt");
	}

	private void initView() {
		initCommonTopOptBar(new String[] { "会易通" }, "列表", true, false);

		commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(activity, HytListActivity.class);
				startActivity(intent);
			}
		});


		mHytWV = (WebView) findViewById(R.id.hyt_wv);
		mCanversLayout = (FrameLayout) findViewById(R.id.rl_canvers);

		WebSettings wsetting = mHytWV.getSettings();
		wsetting.setJavaScriptEnabled(true);

		mHytWV.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {// 网页加载完毕时
					// Only a progress of 100 sends message 1; lower values send nothing.
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}

		});
		mHytWV.loadUrl("http://www.portal.example/huiyt_index.html");

		mStartBtn = (Button) findViewById(R.id.hyt_start);
		mFreeStartIV = (ImageView) findViewById(R.id.hyt_free_use_iv);

		mStartBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, HytListActivity.class);
				startActivity(intent);
			}
		});
	}

	public void getData() {

		// Rebuilt on each call with a single entry of type "mHytNoFree", so the menu offers one
		// item, which toActivity routes to HytListActivity.
		mHytMenuList = new ArrayList<HashMap<String, String>>();

		mFastLaunchMap = new HashMap<String, String>();
		mFastLaunchMap.put("name", "付费列表");
		mFastLaunchMap.put("type", "mHytNoFree");
		// The raw cast succeeds because the map was created as a HashMap.
		mHytMenuList.add((HashMap) mFastLaunchMap);
	}
	private class OptAnimation implements IOptAnimation {

		@Override
		public void disApear(String value) {

			// value is ignored; the call defers to the inherited disappear().
			disappear();
		}

		@Override
		public void toActivity(String menuTypeString) {

			// Types other than "mHytFree" and "mHytNoFree" open nothing, yet the animation and
			// overlay hiding below still run.
			if (menuTypeString.equals("mHytFree")) {
				Intent intent = new Intent();
				intent.setClass(activity, FreeHytListActivity.class);
				startActivity(intent);
			} else if(menuTypeString.equals("mHytNoFree")){
				Intent intent = new Intent();
				intent.setClass(activity, HytListActivity.class);
				startActivity(intent);
			}
			commonTopOptRightBtn.startAnimation(antiopenwiseAm);
			mCanversLayout.setVisibility(View.GONE);
		}
	}

}

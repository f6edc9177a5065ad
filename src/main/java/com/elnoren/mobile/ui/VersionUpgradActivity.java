/*
 * Runs an "about" screen that shows the installed version, finds the latest version through
 * AppUpgradeManager, and opens an ICP info screen or a web page from tapped rows. The
 * isShowLatestVersion flag splits version checks into two kinds. The first check starts
 * automatically and only fills the latest-version label. Each later check comes from tapping the
 * upgrade row and hands off to the manager's upgrade flow. A waiting overlay covers each check,
 * and the activity lifecycle and the back key pause the manager.
 */
package com.elnoren.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.webview.WebAppViewerActivity;
import com.elnoren.mobile.webview.WebViewerParams;
import com.elnoren.mobile.widget.Global;
import com.elnoren.mobile.zhijiaogansu.R;

public class VersionUpgradActivity extends DefaultFragmentActivity implements View.OnClickListener{
	public static final String URL_LOGOUT = "https://passport.example/logoutAccount/applyLogout";
	private static final String URL_SUGGEST = "https://apps.example/app/feedback/feedbackFill";
	private static final String URL_USERPROTOCOL = "https://home.example/agree/userAgreement?appId=YOUR_APP_ID";
	private static final String URL_PRIVACYPOLICY = "https://home.example/agree/privacyPolicy?appId=YOUR_APP_ID";
 	private GestureDetector gestureDetector;
	private Context context;
	private CToolbar mToolbar;
	private String puid;
	private TextView address;
	private TextView tvCurVersion;
	private TextView tvLatestVersion;
	private View rlUpgrade;
	private View rlCurVersion;
	private View rlIcp;
	private View vWaiting;
	private TextView tvLabelCurVersion;
	private AppUpgradeManager upgradeManager;
	private String RelApkApplicationId="com.elnoren.mobile";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// User id passed to every version check; it is null when the intent has no "uid" extra.
		puid = getIntent().getStringExtra("uid");
		setContentView(R.layout.version_upgrad);
		// Must follow setContentView, because every lookup in injectView searches that layout.
		injectView();
	}
	
	private void injectView() {
		mToolbar = (CToolbar)findViewById(R.id.topBar);
		mToolbar.setTitle("关于");
		mToolbar.setOnActionClickListener(actionClickListener);
		rlUpgrade = findViewById(R.id.rlUpgrade);
		rlUpgrade.setOnClickListener(this);
		vWaiting = findViewById(R.id.vWaiting);
		address = (TextView) findViewById(R.id.address);
		address.setOnClickListener(this);

		tvCurVersion = (TextView) findViewById(R.id.tvCurVersion);
		tvLatestVersion = (TextView) findViewById(R.id.tvLatestVersion);
		rlCurVersion = findViewById(R.id.rlCurVersion);
		tvLabelCurVersion = (TextView) findViewById(R.id.tvLabelCurVersion);

		rlIcp = findViewById(R.id.rlIcp);
		rlIcp.setOnClickListener(this);
		

		tvLabelCurVersion.setText(R.string.version_cur_label);
		rlCurVersion.setVisibility(View.VISIBLE);
		// Order matters: initData reads the local version from upgradeManager, which
		// initUpdateManager creates.
		initUpdateManager();
		initData();
	}

	private void initUpdateManager() {
		upgradeManager = new AppUpgradeManager(this);
		// This first check runs while isShowLatestVersion is still true, so its completion only
		// fills the latest-version label.
		upgradeManager.checkVersion(puid);
		upgradeManager.setCheckVersionListener(new AppUpgradeManager.CheckVersionListener() {
			@Override
			public void checkVersionFromNetStart() {
				// The loading text differs so the user can tell the automatic first check from one
				// they started.
				if (isShowLatestVersion) {
					TextView textView = vWaiting.findViewById(R.id.tvLoading);
					textView.setText("正在检测新版本，请稍候…");
				} else {
					TextView textView = vWaiting.findViewById(R.id.tvLoading);
					textView.setText("正在检测更新，请稍候...");
				}
				vWaiting.setVisibility(View.VISIBLE);
			}
			@Override
			public void checkVersionFinish(boolean isNewVersion, String upgrade_info) {
				vWaiting.setVisibility(View.GONE);
				// Clearing the flag here sends every later completion to the else branch, which
				// runs upgradeOperation.
				if (isShowLatestVersion) {
					tvLatestVersion.setText(Global.verName);
					isShowLatestVersion = false;
				} else {
					upgradeManager.upgradeOperation();
					// Fills the label only if it is still empty, for example when a tap started a
					// check before the first one finished filling it.
					if (TextUtils.isEmpty(tvLatestVersion.getText().toString())) {
						tvLatestVersion.setText(Global.verName);
					}
				}
			}
		});
	}




	private void initData() {
		tvCurVersion.setText(upgradeManager.getLocalVersion());
	}

	/**
	 * True until the first check completes; read and cleared by the check listener.
	 */
	private boolean isShowLatestVersion = true;
	private CToolbar.OnActionClickListener actionClickListener = new CToolbar.OnActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View v) {
            // Goes through onBackPressed so the left toolbar action follows the same
            // waiting-overlay rule as the back key.
            if (v == toolbar.getLeftAction()) {
                onBackPressed();
            }
        }
    };

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the manager while the activity is in the background; onResume clears the pause.
		upgradeManager.setPause(true);
	}


	@Override
	protected void onResume() {
		super.onResume();
		upgradeManager.setPause(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector gets each event only when one has been set, and the event still goes on to
		// the default dispatch.
		if (gestureDetector != null) {
		    gestureDetector.onTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public void onBackPressed() {
		// While a check is showing, back hides the overlay and pauses the manager but leaves the
		// activity open; a second back then finishes it.
		if (vWaiting.getVisibility() == View.VISIBLE) {
    		upgradeManager.setPause(true);
    		vWaiting.setVisibility(View.GONE);
    	} else {
    		finish();
	        super.onBackPressed();
    	}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Returning null adds no fragment view; the screen comes from setContentView in onCreate.
        return null;
    }


	@Override
	public void onClick(View v) {
		// R's ids are not constants here (library R), so no switch on them.
		int id = v.getId();
		if (id == R.id.rlUpgrade) {
			// A tap starts another check; if it comes before the first one completes, the flag is
			// still true and the result only fills the label.
			upgradeManager.checkVersion(puid);
		} else if (id == R.id.rlIcp) {
			openIcpInfoActivity();
		} else if (id == R.id.address) {
			openWeb("https://edu-portal.example/");
		}
	}

	private void openIcpInfoActivity() {
		Intent intent = new Intent(this, IcpInfoActivity.class);
		startActivity(intent);
	}

	/**
	 * Wraps the URL in WebViewerParams with the client tool state enabled, and passes them under
	 * the "webViewerParams" extra.
	 */
	public void openWeb(String url) {
		Intent intent = new Intent(this, WebAppViewerActivity.class);
		WebViewerParams params = new WebViewerParams();
		params.setUseClientTool(WebViewerParams.STATE_USE_CLIENT_TOOL);
		params.setUrl(url);
		intent.putExtra("webViewerParams", params);
		startActivity(intent);
	}
 


}

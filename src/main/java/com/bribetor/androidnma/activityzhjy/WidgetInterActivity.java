/*
 * Routes a tap on a home-screen widget to the screen for the tapped item. onCreate loads the saved
 * login settings from the NMA_SETTING preferences and sends the user to LoginActivity when none
 * are stored, or when the app is running and no password is saved. Otherwise widget() reads the
 * intent extras. When the launch is marked as coming from the widget, it sends a login request
 * with the saved name and password and opens the mail, notice, document, meeting or home screen
 * picked by the type extra, then finishes. onStart also opens the appwidget database helper and
 * calls widget().
 */
package com.bribetor.androidnma.activityzhjy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;

import com.bribetor.androidnma.activityzhjy.doc.DocDealActivity;
import com.bribetor.androidnma.activityzhjy.mail.MailViewActivity;
import com.bribetor.androidnma.activityzhjy.meeting.MeetingViewActivity;
import com.bribetor.androidnma.activityzhjy.notice.NoticeViewActivity;
import com.bribetor.androidnma.client.SysClient;
import com.bribetor.androidnma.db.AppwidgetDbHelper;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.codehaus.jackson.map.ObjectMapper;

public class WidgetInterActivity extends BaseActivity {
	private Button btnBack;
	private AppwidgetDbHelper dbHelper;
	private Map<String, String> loginSet;
	private SysClient sysClient;
	private String pw = "";// 密码
	private String sessionId = "";// 取得sessionID
	private String fromWidget = "";// 标识是否来自widget
	private String org_id = "";
	private String sid = "";
	private String login_name = "";// 用户名

	/**
	 * json化的类
	 */
	private ObjectMapper mapper = new ObjectMapper();
	private Map<String, String> map = new HashMap<String, String>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// If reading the preferences throws, map keeps its initial empty HashMap, so the size
		// check below still routes to login.
		try {
			map = getMenu("NMA_SETTING");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (map == null || map.size() == 0) {
			startActivity(new Intent(WidgetInterActivity.this,
					LoginActivity.class));
			finish();
		} else {
			// Keys that were never saved come back as null, so pw may be null here; StringHelper's
			// blank checks are used on it below.
			loginSet = getMenu("NMA_SETTING");
			sessionId = loginSet.get("sessionId");
			pw = loginSet.get("login_pwd");
			org_id = loginSet.get("ORG_ID");
			sid = loginSet.get("sid");
			login_name = loginSet.get("login_name");
			// A blank password while the app is running means the saved user was switched or
			// logged out, so the user must log in again instead of following the widget link.
			if (AndroidHelper.isAppRunning(this)
					&& StringHelper.isBlank(pw)) {
				// 切换用户 密码为空 终止activity 执行自动退出
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			} else {
				assignCacheData();
				widget();
			}
		}
	}

	protected void onStart() {
		super.onStart();
		dbHelper = new AppwidgetDbHelper(this, "appwidget.db", null);
		// 分析响应事件
		widget();
	}

	/**
	 * @param prefsName
	 *            菜单名称
	 * @return 菜单项
	 */
	private HashMap<String, String> getMenu(String prefsName) {
		SharedPreferences widgetSettings;
		widgetSettings = getSharedPreferences(prefsName, MODE_PRIVATE);
		return (HashMap<String, String>) widgetSettings
				.getAll();
	}

	// 桌面小部件
	public void widget() {
		// Extras that were not put on the launching intent are null; the from check below is what
		// gates all routing.
		String from = getIntent().getStringExtra("from");
		String type = getIntent().getStringExtra("type");
		String id = getIntent().getStringExtra("Id");
		String extField = getIntent().getStringExtra("extfield");
		String user = getIntent().getStringExtra("user");
		String time = getIntent().getStringExtra("time");
		Intent intent;
		Log.e("widget", type);
		intent = new Intent();
		// ----------------首页widget-------------------//

		if (StringHelper.isNotBlank(from) && from.equals("widget")) {
			// The saved sid is put into the shared Cache before the login request so later
			// requests can use it.
			Cache.SID=sid;
			// Nothing below reads the response; onSuccess alone stores it into resInfo whenever it
			// arrives.
			requestLoginAuth();
			if (StringHelper.isNotBlank(pw)) {
				// A type that matches none of these branches starts nothing and leaves this
				// activity open.
				if (type.equals("mail")) {// 邮件
					intent.setClass(WidgetInterActivity.this,
							MailViewActivity.class);
					// The action joins type and id, e.g. mail42 for id 42, so intents for
					// different items carry different actions.
					intent.setAction("mail" + id);
					intent.putExtra("mailId", id);
					intent.putExtra("from", "widget");
					startActivity(intent);
					finish();
				} else if (type.equals("eBulletin")) {// 通告
					intent.setClass(WidgetInterActivity.this,
							NoticeViewActivity.class);
					intent.setAction("eBulletin" + id);
					intent.putExtra("noticeId", id);
					intent.putExtra("from", "widget");
					startActivity(intent);
					finish();
				} else if (type.equals("docIn")) {// 收文
					// Incoming and outgoing documents both open DocDealActivity with docType 00D
					// and differ only in docKind, 00I here and 00U below. The task id is taken
					// from the extfield extra.
					intent.setAction("doctIn" + id);
					intent.setClass(WidgetInterActivity.this,
							DocDealActivity.class);
					intent.putExtra("docId", id);
					intent.putExtra("taskId", extField);
					intent.putExtra("from", "widget");
					intent.putExtra("time", time);
					intent.putExtra("username", user);
					intent.putExtra("docType", "00D");
					intent.putExtra("docKind", "00I");
					startActivity(intent);
					finish();
				} else if (type.equals("docOut")) {// 发文
					intent.setClass(WidgetInterActivity.this,
							DocDealActivity.class);
					intent.setAction("docOut" + id);
					intent.putExtra("docId", id);
					intent.putExtra("docKind", "00U");
					intent.putExtra("docType", "00D");
					intent.putExtra("time", time);
					intent.putExtra("username", user);
					intent.putExtra("from", "widget");
					intent.putExtra("taskId", extField);
					startActivity(intent);
					finish();
				} else if (type.equals("meeting")) {// 会议
					intent.setClass(WidgetInterActivity.this,
							MeetingViewActivity.class);
					intent.setAction("meeting" + id);
					intent.putExtra("meetingId", id);
					intent.putExtra("from", "widget");
					startActivity(intent);
					finish();
				} else if (type.equals("2")) {// 首页
					intent.setClass(WidgetInterActivity.this,
							MainActivity.class);
					intent.putExtra("from", "widget");
					startActivity(intent);
					finish();
				}
			} else {
				// Without a saved password no item screen is opened; the user lands on
				// MainActivity with no extras.
				startActivity(new Intent(WidgetInterActivity.this,
						MainActivity.class));
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 reacts only to the first press, not to the auto-repeat
		// events of a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		// finish is posted through handler rather than called here, so it runs as a later message
		// after onKeyDown returns true.
		handler.post(new Runnable() {
			public void run() {
				finish();
			}
		});
	}

	/**
	 * 请求登录认证
	 */
	private void requestLoginAuth() {
		try {
			// Posts the saved login name and password, packed by SysClient.userAuthParam, to the
			// login endpoint. Failures only reach the log.
			AsyncHttpclient.post("/resources/sys/login",
					new SysClient().userAuthParam(login_name, pw),
					new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							LogUtils.e(throwable.getMessage());
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								// A response that getResult cannot handle is logged and leaves
								// resInfo as it was.
								resInfo = getResult(responseString);
							} catch (Exception e) {
								LogUtils.e(e.getMessage());
							}
						}
					}, true);
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
	}
}

/*
 * Loads the agent user list from /resources/calendar/agent_list and shows it with selectable
 * users. initLayout wires the top-right button and starts the request. A successful response fills
 * the adapter, stores the list in CalendarHelper.agentUser and shows the button. The button runs
 * edit(), which reads the adapter's checked ids and names and opens CalendarEditActivity with
 * them.
 */
package com.bribetor.androidnma.activityzhjy.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.CalendarAgentAdapter;
import com.bribetor.androidnma.client.CalendarClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 日程代理Activity
 */
public class CalendarAgentActivity extends BaseActivity {

	/**
	 * Builds the request parameters for agent_list; it is created in onCreate before initLayout
	 * starts the request.
	 */
	private CalendarClient mClient;

	/**
	 * Replaced by the server's AGENT_LIST on success, and that same object is also stored in
	 * CalendarHelper.agentUser.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	private CalendarAgentAdapter mAdapter;

	private String mAgentUserIds;

	private String mAgentUserNames;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_calendar_agent);
		this.activity = this;

		mClient = new CalendarClient();

		initLayout();
	}

	@Override
	protected void onDestroy() {
		// Closes a dialog that is still showing if the screen is destroyed while the request runs.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 初始化布局
	 */
	public void initLayout() {
		this.initCommonTopOptBar(new String[] { "日程委托" }, "新建", true, false);
		commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit();
			}
		});
		// The list view must be found before agentUser() runs, because the success callback sets
		// its adapter.
		listView = (ListView) findViewById(R.id.calendar_list_view);
		agentUser();
	}

	/**
	 * 查询日程所属人
	 */
	private void agentUser() {

		try {

			AsyncHttpclient.post("/resources/calendar/agent_list",
					mClient.getAgentUserParams(), new TextHttpResponseHandler() {
						@Override
						public void onStart() {
							// The dialog is created when the request starts. It is dismissed in
							// every outcome: in finally on success, in onFailure, or in the outer
							// catch if post throws.
							progressDialog = CustomProgressDialog.show(
									activity, "", "正在同步日程代理,请稍候...", true);
						}

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, String res) {

							try {
								resInfo = getResult(res);

								// A success code of 0 means the call succeeded; a null result or
								// any other code shows the failure toast.
								if (resInfo != null
										&& resInfo.getSuccess() == 0) {
									list = resInfo.getList("AGENT_LIST");
									CalendarHelper.agentUser = list;
									// An empty or missing list leaves the view without an adapter
									// and the right button as it was.
									if (list != null && list.size() > 0) {
										mAdapter = new CalendarAgentAdapter(CalendarAgentActivity.this, list);
										listView.setAdapter(mAdapter);
										commonTopOptRightTv.setVisibility(View.VISIBLE);
									}

								} else {
									showToast(activity, "日程代理同步失败!",
											Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
								}

							} catch (Exception e) {
								e.printStackTrace();
								showToast(activity, "日程代理同步失败!",
										Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							} finally {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,String res, Throwable e) {
							e.printStackTrace();
							showToast(activity, "日程代理同步失败!",
									Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}

					}, true);

		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, "日程代理同步失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 新建日程
	 */
	private void edit() {
		mAgentUserIds = mAdapter.getCheckUser();
		mAgentUserNames = mAdapter.getCheckUserName();
		
		// An empty id string means no user is checked; otherwise the ids and names go to the edit
		// screen as MANDATORY_ID and MANDATORY_NAME.
		if (mAgentUserIds.equals("")) {
			showToast(activity, "请选择要委托日程的用户!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
		} else {
			intent = new Intent(this, CalendarEditActivity.class);
			intent.putExtra("MANDATORY_ID", mAgentUserIds);
			intent.putExtra("MANDATORY_NAME", mAgentUserNames);
			startActivity(intent);
			// This screen finishes, so Back from the edit screen does not return to it.
			finish();
		}
	}
}

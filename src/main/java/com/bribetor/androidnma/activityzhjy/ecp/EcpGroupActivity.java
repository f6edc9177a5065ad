/*
 * Lists the server's conference call groups and returns the ones the user checks. onCreate reads
 * "size", the number of participants already chosen, and then groupList posts the request. On
 * success, the "CONFERENCE_GROUP_LIST" entries feed a new EcpGroupAdapter on the list view. The
 * top bar's "完成" button checks the selection against ECPApplyMeetingActivity.max_user and returns
 * it under "groupList" with RESULT_OK.
 */
package com.bribetor.androidnma.activityzhjy.ecp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.EcpGroupAdapter;
import com.bribetor.androidnma.client.EcpClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class EcpGroupActivity extends BaseActivity {

	private Button topBtnBack;
	private Button topBtnFin;
	private ListView listView;
	private EcpGroupAdapter adapter;
	private List<Map<String, Object>> groupList;
	/**
	 * Participants already chosen by the caller, defaulting to 0; it is added to the number of
	 * checked entries in the limit check.
	 */
	private int size;
	private EcpClient client;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_ecp_group_list);
		activity = this;
		client = new EcpClient();
		// initLayout assigns listView, and the success handler of the request started below relies
		// on that.
		initLayout();
		Intent intent = getIntent();
		size = intent.getIntExtra("size", 0);
		groupList();
	}
	
	private void initLayout(){
		initCommonTopOptBar(new String[] { "电话会议群组" }, "完成", true, false);
		commonTopOptRightTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// the adapter only exists once the group list has loaded
				List<Map<String, Object>> list = adapter != null ? adapter.getCheckUser() : null;
				if (list != null && list.size() > 0) {
					// Each checked entry counts as one; for example, with size 20 and 6 checked
					// entries, 26 is compared with max_user and the toast blocks the return if it
					// is larger.
					if (size + list.size() > ECPApplyMeetingActivity.max_user) {
						showToast(activity, "电话会议参会人员不能超过25人!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
						return;
					}
					intent = new Intent();
					// The caller reads the checked maps from this extra in its result handler.
					intent.putParcelableArrayListExtra("groupList", (ArrayList) list);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}else {
					showToast(activity, "请选择群组！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
				}
			}
		});
		listView = (ListView) findViewById(R.id.ecp_group_list);
	}
	
	private void groupList(){
		try {
			RequestParams params = client.getGroupParams();
			AsyncHttpclient.post("/resources/meeting/teleConferrenceGroupList", params, new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					progressDialog = CustomProgressDialog.show(activity, "", "正在获取电话会议群组，请稍候...", true);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						resInfo = getResult(responseString);
						if (resInfo != null && resInfo.getSuccess() == 0) {
							// The adapter is created only here, so after a failed load the done
							// button finds no selection.
							groupList = resInfo.getList3("CONFERENCE_GROUP_LIST");
							adapter = new EcpGroupAdapter(activity, groupList);
							listView.setAdapter(adapter);
						}else {
							showToast(activity, "获取数据失败！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast(activity, "获取数据失败！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
					}finally{
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					throwable.printStackTrace();
					showToast(activity, "获取数据失败！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}

			}, true);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, "获取数据失败！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
	
}

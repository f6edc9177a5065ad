package com.bribetor.androidnma.activityzhjy.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.NoticeClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 公告阅读统计：已阅(type 1)/未阅(type 0)/点赞(type 2)人员
 */
public class NoticeReaCouActivity extends BaseActivity {
	private String type;
	private String noticeId;
	private GridView gridView;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private NoticeClient client = new NoticeClient();

	private String TITLE = "已阅人员";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_view_selected);

		activity = this;
		Intent gets = getIntent();
		type = gets.getStringExtra("type");
		noticeId = gets.getStringExtra("id");
		init();
	}

	private void init() {
		if ("0".equals(type)) {
			TITLE = "未阅人员";
		} else if ("2".equals(type)) {
			TITLE = "点赞人员";
		}

		initCommonTopOptBar(new String[] { TITLE }, null, false, false);
		int width = this.getWindowManager().getDefaultDisplay().getWidth() - 10;
		gridView = (GridView) this.findViewById(R.id.con_view_selected_gridview);
		gridView.setNumColumns(width / 100 <= 4 ? width / 100 : 4);
		findViewById(R.id.on_view_selected_ll).setVisibility(View.GONE);
		findViewById(R.id.contact_view).setVisibility(View.GONE);

		callRestReadCount();
	}

	/**
	 * 获取人员列表
	 */
	private void callRestReadCount() {
		AsyncHttpclient.post("/resources/ebulletin/readList", client.getReadCount(noticeId, type), new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				progressDialog = CustomProgressDialog.show(activity, "", "正在读取数据,请稍候...", false);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.i("NMARest", "\n response:\n" + responseString);
				try {
					resInfo = getResult(responseString);
					if (resInfo != null && resInfo.getSuccess() == 0) {
						List<Map<String, String>> temList = resInfo.getList("USER_LIST");
						if (temList != null) {
							list = temList;
						}
						commonTopOptMid1Tv.setText(TITLE + "(" + list.size() + ")");
						gridView.setAdapter(new MyAdapter(activity, list));
					} else if (resInfo != null && !TextUtils.isEmpty(resInfo.getMsg())) {
						showToast(activity, resInfo.getMsg(), Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
					} else {
						showToast(activity, "数据读取失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				showToast(activity, "数据读取失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			}
		}, true);
	}

	/**
	 * 人员列表显示适配器
	 */
	private class MyAdapter extends BaseAdapter {
		private Context mContext;
		private List<Map<String, String>> mList;

		public MyAdapter(Context context, List<Map<String, String>> list) {
			this.mContext = context;
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String userName = mList.get(position).get("userName");
			if (userName == null) {
				userName = "";
			}
			convertView = View.inflate(mContext, R.layout.contact_view_selected_item, null);
			ImageView headImageView = (ImageView) convertView.findViewById(R.id.con_view_selected_item_head);
			TextView shortNameText = (TextView) convertView.findViewById(R.id.con_view_selected_item_head_text);
			convertView.findViewById(R.id.con_view_selected_item_image).setVisibility(View.GONE);
			headImageView.setImageResource(R.color.contact_person_head_color1);
			shortNameText.setText(userName.length() > 2 ? userName.substring(userName.length() - 2) : userName);
			((TextView) convertView.findViewById(R.id.con_view_selected_item_name)).setText(userName);
			return convertView;
		}
	}
}

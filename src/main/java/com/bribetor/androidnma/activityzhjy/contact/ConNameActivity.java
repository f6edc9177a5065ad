/*
 * Shows an organization's contacts from the local database in a list with an alphabetic
 * quick-scroll bar and a search box. On creation it opens the database helper, rebuilds the list
 * on every search-text change, and loads the full list in a background task behind a progress
 * dialog. A sync started by asyncContact runs ContactService, then polls the database's sync state
 * once a second through runnable, which posts status codes to handler; handler dismisses the
 * dialog and reloads the list. The text watcher, the load task and the handler share mCursor,
 * list, contactIdMap, mAdapter and progressDialog.
 */
package com.bribetor.androidnma.activityzhjy.contact;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.ConNameAdapter;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.ContactBean;
import com.bribetor.androidnma.service.ContactService;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.bribetor.util.ConfigurationHelper;
import com.bribetor.util.Constants;
import com.bribetor.util.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConNameActivity extends BaseActivity {

	private View mSearchV;
	private EditText mSearchET;
	private ImageButton searchClear;
	/**
	 * When false, the next text change is the clear made by asyncContact; the watcher then sets it
	 * back to true.
	 */
	private boolean bIfSearch = true;

	// 显示信息
	private ConNameAdapter mAdapter;
	private List<ContactBean> list;
	private QuickAlphabeticBar mAlpha;
	private ContactDbHelper mDbHelper;
	/**
	 * Rebuilt on every load; keys are user ids, so only the first row seen for each id becomes a
	 * list entry.
	 */
	private Map<String, ContactBean> contactIdMap = null;
	/**
	 * Written by both the search watcher and the load task, and closed at the end of each of them.
	 */
	private Cursor mCursor;
	/**
	 * Captured once at creation; the search watcher and the timeout branch read Cache.ORG_ID
	 * directly instead.
	 */
	private String mOrgId;

	// 列表选中状态
	private int mFirstCount = 0;
	private int mVisibleCount = 0;
	// 超时时间
	private int mTotalSeconds = ConfigurationHelper.getPropertyByInt("client.socketout") / 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init looks up its views.
		setContentView(R.layout.contact_name);

		this.activity = this;
		mOrgId = Cache.ORG_ID;

		init();
	}

	public void init() {
		// 控件初始化
		listView = (ListView) findViewById(android.R.id.list);
		mAlpha = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);

		// 数据加载
		mDbHelper = new ContactDbHelper(activity);
		// Opened before the watcher or the load task can query through it.
		mDbHelper.open();

		mSearchV = findViewById(R.id.contact_search_v);
		mSearchET = (EditText) findViewById(R.id.contact_search_et);
		searchClear = (ImageButton) findViewById(R.id.contact_search_clear_ib);
		searchClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged with an empty string, which rebuilds
				// the list from an empty-filter query.
				mSearchET.setText("");
			}
		});

		mSearchET.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable cs) {
				if (bIfSearch) {
					String sSearch = cs.toString();
				} else {
					// Resets the flag so later edits by the user are handled normally.
					bIfSearch = true;
					if (mSearchV.getVisibility() == View.VISIBLE) {
					}
				}

				// 数据加载
				mCursor = mDbHelper.queryUserDataByOrgId(Cache.ORG_ID, cs.toString());
				// A null or empty result still replaces the adapter, so the list is shown empty.
				if (mCursor == null || mCursor.getCount() <= 0) {
					list = new ArrayList<ContactBean>();
					setAdapter(list, 1);
				} else {
					contactIdMap = new HashMap<String, ContactBean>();
					list = new ArrayList<ContactBean>();
					mCursor.moveToFirst();
					for (int i = 0; i < mCursor.getCount(); i++) {
						mCursor.moveToPosition(i);
						String id = mCursor.getString(mCursor.getColumnIndex("id"));// 人员ID
						String userName = mCursor.getString(mCursor.getColumnIndex("name"));// 人员用户名
						String phoneNum = mCursor.getString(mCursor.getColumnIndex("size"));// 人员姓名
						String tempUrl = mCursor.getString(mCursor.getColumnIndex("code"));// 头像地址
						String sortKey = mCursor.getString(mCursor.getColumnIndex("sortkey"));// 联系人首字母
						String other = mCursor.getString(mCursor.getColumnIndex("other_num"));
						String deptName = mCursor.getString(mCursor.getColumnIndex("dept_name"));// 人员所在部门
						// If two rows share id "7", for example one per department, only the first
						// one read is listed.
						if (!contactIdMap.containsKey(id)) {
							ContactBean contactBean = new ContactBean();
							contactBean.setUserId(id);
							contactBean.setDisplayName(userName);
							contactBean.setPhoneNum(phoneNum);
							contactBean.setPhotoUrl(tempUrl);
							contactBean.setSortKey(sortKey);
							contactBean.setOtherNum(other);
							contactBean.setDeptName(deptName);

							list.add(contactBean);
							contactIdMap.put(id, contactBean);
						}
					}
					// The first row is always added, so this holds whenever the cursor had rows.
					if (list.size() > 0) {
						setAdapter(list, 1);
					}
				}
				// The beans keep only the strings read out of the cursor, so it can be closed once
				// the list is built.
				if (mCursor != null) {
					mCursor.close();
				}
			}
		});
		// Initial full load with an empty search string.
		new GetUserDataAsync().execute("");
	}

	/**
	 * 滑动监听
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A finger drag clears the adapter's extra state; reaching idle re-arms first-load and
			// resets its click flag.
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				mAdapter.clearMore();
			}
			if (scrollState == SCROLL_STATE_IDLE) {
				mAdapter.setFirstLoad(true);
				mAdapter.setBIfClickFalse();
			}
			// First-load stays true only until the next touch scroll after the list settles.
			if (mAdapter.isFirstLoad() && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				mAdapter.setFirstLoad(false);
			}
			mAdapter.setScrollState(scrollState);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// Tracks the visible window on every scroll callback.
			mFirstCount = firstVisibleItem;
			mVisibleCount = visibleItemCount;
		}
	};

	/**
	 * 更新适配器
	 * 
	 * @param showlist
	 */
	private void setAdapter(List<ContactBean> showlist, int mark) {
		// A new adapter is made on each call, with the parent activity as context; mark is 0 for
		// the full background load and 1 for the search path.
		mAdapter = new ConNameAdapter(activity.getParent(), showlist, mAlpha, listView, getScren(), mark);
		listView.setAdapter(mAdapter);
		// The scroll listener is attached again because it calls into whichever adapter was
		// created last.
		listView.setOnScrollListener(scrollListener);

		mAlpha.init(activity);
		mAlpha.setListView(listView);
		// The alphabet bar is rebound to the list each time the adapter changes.
		mAlpha.setHight(mAlpha.getHeight());
		mAlpha.setVisibility(View.VISIBLE);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				ContactBean bean = (ContactBean) mAdapter.getItem(position);
			}
		});
	}

	/**
	 * @Description:获取手机分辨率
	 * @return
	 */
	public int getScren() {
		// Falls back to 225 when reading the display throws.
		int width;
		try {
			Display display = getWindowManager().getDefaultDisplay();
			getWindow().getAttributes();
			width = display.getWidth();
		} catch (Exception e) {
			width = 225;
			e.printStackTrace();
		}
		return width;
	}

	/**
	 * @Description:隐藏搜索布局
	 */
	public void btSearchLYState() {
		// Toggles the search layout between shown and gone.
		if (mSearchV.getVisibility() == View.VISIBLE) {
			mSearchV.setVisibility(View.GONE);
		} else {
			mSearchV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @Description:显示搜索布局
	 */
	public void swithSearchLYState() {
		// Only shows the layout; an already visible layout is left alone.
		if (mSearchV.getVisibility() == View.GONE) {
			mSearchV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @Description 通讯录同步
	 */
	public void asyncContact() {

		// 开始服务
		intent = new Intent(activity, ContactService.class);
		// The service is told which organization to sync.
		intent.putExtra("org_id", Cache.ORG_ID);
		startService(intent);

		// 框出现效果
		progressDialog = CustomProgressDialog.show(activity.getParent(), "",
				"\u6b63\u5728\u540c\u6b65\u901a\u8baf\u5f55,\u8bf7\u7a0d\u5019...", false);

		// Resets the countdown so each sync gets the full polling budget.
		mTotalSeconds = ConfigurationHelper.getPropertyByInt("client.socketout") / 1000;

		// A non-empty search is cleared first; the flag marks that clear, and the watcher reloads
		// the unfiltered list.
		if (!TextUtils.isEmpty(mSearchET.getText().toString().trim())) {
			bIfSearch = false;
			mSearchET.setText("");
		}
		// The first poll runs one second after the sync starts.
		handler.postDelayed(runnable, 1000);
	}

	/**
	 * @Description:获取本地数据
	 */
	private class GetUserDataAsync extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Carries the cursor from the background thread to onPostExecute.
		 */
		private Cursor mLoadCursor;

		@Override
		protected void onPreExecute() {

			// 等待进度框
			progressDialog = CustomProgressDialog.show(activity.getParent(), "",
					"\u6b63\u5728\u83b7\u53d6\u901a\u8baf\u5f55,\u8bf7\u7a0d\u5019...", true);
		}

		// 后台运行的子线程
		@Override
		protected Boolean doInBackground(String... params) {

			boolean isResult = true;
			try {
				// Queried off the main thread with no search text; any exception reports failure
				// as false.
				mLoadCursor = mDbHelper.queryUserDataByOrgId(mOrgId, "");
			} catch (Exception e) {
				return false;
			}

			return isResult;
		}

		// 执行完成后对主线程的更新
		@Override
		protected void onPostExecute(Boolean result) {

			// Copied into the shared field so the finally block closes it.
			mCursor = mLoadCursor;
			try {
				if (result) {
					// A null cursor shows a failure toast, but zero rows leave the current list
					// unchanged with no message.
					if (mCursor == null || mCursor.getCount() <= 0) {

						if (mCursor == null) {
							showToast(activity, "\u83b7\u53d6\u901a\u8baf\u5f55\u6570\u636e\u5931\u8d25!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
						}
					} else {
						contactIdMap = new HashMap<String, ContactBean>();
						list = new ArrayList<ContactBean>();
						mCursor.moveToFirst();
						for (int i = 0; i < mCursor.getCount(); i++) {
							mCursor.moveToPosition(i);
							String id = mCursor.getString(mCursor.getColumnIndex("id"));// 人员ID
							String userName = mCursor.getString(mCursor.getColumnIndex("name"));// 人员用户名
							String phoneNum = mCursor.getString(mCursor.getColumnIndex("size"));// 人员姓名
							String tempUrl = mCursor.getString(mCursor.getColumnIndex("code"));// 头像地址
							String sortKey = mCursor.getString(mCursor.getColumnIndex("sortkey"));// 联系人首字母
							String other = mCursor.getString(mCursor.getColumnIndex("other_num"));
							String deptName = mCursor.getString(mCursor.getColumnIndex("dept_name"));// 人员所在部门
							if (!contactIdMap.containsKey(id)) {
								ContactBean contactBean = new ContactBean();
								contactBean.setUserId(id);
								contactBean.setDisplayName(userName);
								contactBean.setPhoneNum(phoneNum);
								contactBean.setPhotoUrl(tempUrl);
								contactBean.setSortKey(sortKey);
								contactBean.setOtherNum(other);
								contactBean.setDeptName(deptName);

								list.add(contactBean);
								contactIdMap.put(id, contactBean);
							}
						}
						if (list.size() <= 0) {
						} else {
							// Mark 0 identifies the full, unfiltered load.
							setAdapter(list, 0);
						}
					}
				} else {
					// 提示信息
					showToast(activity, "\u83b7\u53d6\u901a\u8baf\u5f55\u6570\u636e\u5931\u8d25!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				}
			} catch (Exception e) {
				e.printStackTrace();

				// 显示错误
				showToast(activity, "\u83b7\u53d6\u901a\u8baf\u5f55\u6570\u636e\u5931\u8d25!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			} finally {

				// 关闭进度框
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}
	}

	/**
	 * @Description:同步状态处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes come from runnable: 0 still pending, 1 sync reported "false", 2 sync reported
			// "true", 3 timed out.
			switch (msg.what) {
			case 0:
				// Schedules the next poll, continuing the one-second loop.
				handler.postDelayed(runnable, 1000);
				break;
			case 1:

				// 关闭同步进度对话框
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				// 提示获取同步结果失败
				showToast(activity, "\u83b7\u53d6\u901a\u8baf\u5f55\u540c\u6b65\u5931\u8d25!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);

				// 重新获取本地数据
				if (mDbHelper.bIfHasDeptAndPersonByOrgId(mOrgId)) {
					new GetUserDataAsync().execute("");// 异步获取数据
				}
				break;
			case 2:

				// 关闭同步进度对话框
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				// 重新获取本地数据
				new GetUserDataAsync().execute("");
				break;
			case 3:

				// 关闭同步进度对话框
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				// 提示超时
				showToast(activity, "\u8fde\u63a5\u8d85\u65f6,\u901a\u8baf\u5f55\u540c\u6b65\u5931\u8d25!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);

				// 重新获取本地数据
				if (mDbHelper.bIfHasDeptAndPersonByOrgId(Cache.ORG_ID)) {
					new GetUserDataAsync().execute("");// 异步获取数据
				}
				break;
			}
		}
	};

	/**
	 * @Description:同步处理
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			// 返回状态
			Message msg = new Message();
			// Recreates or reopens the helper if needed, since the poll may run after it was
			// closed.
			if (mDbHelper == null) {
				mDbHelper = new ContactDbHelper(activity);
			}
			if (!mDbHelper.bIfDBOpen()) {
				mDbHelper.open();
			}
			// The sync state is compared with "", "false" and "true"; any other value leaves
			// msg.what at its default of 0, so polling continues.
			String syncState = mDbHelper.ifNeedSync(Cache.ORG_ID);
			// The countdown is checked before the sync state, but a sync finishing on the last
			// poll is reported as done, not as a timeout.
			mTotalSeconds--;
			// Example: with two polls left, the first decrements to 1 and "" gives 0; the second
			// decrements to 0 and "true" gives 2 rather than 3.
			if (mTotalSeconds < 1 && !syncState.equals("true")) {
				msg.what = 3;// 超时
			} else {
				if (syncState.equals("")) {
					msg.what = 0;// 继续显示进度框
				} else {
					if (syncState.equals("false")) {
						msg.what = 1;// 获取同步结果

					} else {
						if (syncState.equals("true")) {
							msg.what = 2;// 获取成功
						}
					}
				}
			}
			// Delivered to handler on the thread that created it, where the dialog and list are
			// updated.
			handler.sendMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// Drops the pending poll and queued messages so polling stops once the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}

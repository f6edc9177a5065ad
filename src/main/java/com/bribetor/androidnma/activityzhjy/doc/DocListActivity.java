/*
 * Shows a paged, pull-to-refresh list of documents for the kind passed in the intent, loaded from
 * "/resources/doc/doc_list". onCreate reads the kind and a cached read flag, builds three or four
 * top tabs, then calls initLayout and the first load. Switching tabs changes mDocType through
 * switchList and reloads page one. Pulling from the start refreshes page one, and pulling from the
 * end appends the next page, using the inherited pageNum and pageNextNum fields. Tapping a row
 * opens a deal or view screen, and a RESULT_OK from either one reloads the list.
 */
package com.bribetor.androidnma.activityzhjy.doc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.search.SearchActivity;
import com.bribetor.androidnma.adapter.DocListAdapter;
import com.bribetor.androidnma.client.DocClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.Constants.TOAST_TYPE;
import com.bribetor.util.FileHelper;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 公文列表页面
 */
public class DocListActivity extends BaseActivity {
	/**
	 * Builds the request parameters for every list call; it is only created when a kind was
	 * passed, so the loading code relies on that.
	 */
	private DocClient mClient;
	private String mDocKind; // 公文分类
	private String mDocType; // 列表类型
	/**
	 * Copied from unread_Flag once in onCreate and sent with each request.
	 */
	private String mDocUnRead; // 是否查询待阅
	/**
	 * Title filter sent with each request; reload resets it to "" so tab switches and returns from
	 * detail screens are unfiltered.
	 */
	private String mSerachTitle = "";
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>(); // 列表数据
	private DocListAdapter mAdapter;
	private EditText searchEditText;
	private ImageButton searchIB;
	private TextView searchTV;
	/**
	 * "1" adds a 待阅 tab, which shifts how tab indexes map to document types in switchList.
	 */
	private String unread_Flag = "";
	private String mTitle;
	private List mTmp;

	/**
	 * Static handle to the live list screen; it is cleared on the first back press or in
	 * onDestroy.
	 */
	public static Activity COL_LIST_ACTIVITY;
	String menu[];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 隐藏输入法，防止EditView抢占焦点
		setContentView(R.layout.app_doc_list);
		activity = this;

		// 获取传递过来的公文分类
		mDocKind = getIntent().getStringExtra("DOC_KIND");
		// Starts on the pending type, matching the first tab that is highlighted below.
		mDocType = Constants.DOC_TYPE_PADDING;
		// A blank kind shows a toast and finishes; the else branch keeps the client, tabs and list
		// from being set up in that case.
		if (StringHelper.isBlank(mDocKind)) {
			showToast(activity, "参数传递错误!", TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			finish();
		} else {
			mClient = new DocClient();
			// Normalises a blank cached flag to "" so the later equals("1") checks never run on
			// null.
			unread_Flag = StringHelper.isBlank(Cache.DOC_IS_READ) ? ""
					: Cache.DOC_IS_READ;
			mDocUnRead = unread_Flag;

			// Example: with flag "1" there are four tabs and the second is 待阅; otherwise there are
			// three tabs and the second is 已办.
			if (unread_Flag.equals("1")) {
				menu = new String[] { "待办", "待阅", "已办", "已办结" };
			} else {
				menu = new String[] { "待办", "已办", "已办结" };
			}
			initCommonTopOptBar(menu, "",false, false);
			commonTopOptMid1View.setVisibility(View.VISIBLE);
			commonTopOptMid1Tv.setTextColor(getResources().getColor(
					R.color.main_line_select_color));
			initLayout(); // 初始化界面
			// The list is still empty here, so appending (0) gives the same result as a refresh.
			getDocListData(0); // 加载公文列表
		}
	}

	// 初始化界面(布局显示及初始化数据)
	private void initLayout() {
		initSearchBar(); // 初始化搜索栏

		// onCreate has just set the pending type, so on this path mDocType stays pending.
		if (Constants.DOC_TYPE_PADDING.equals(mDocType)) {
			mDocType = Constants.DOC_TYPE_PADDING;
		} else {
			mDocType = Constants.DOC_TYPE_SENDED;
		}
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		// Both pull directions start enabled; after each load, onSuccess narrows this to
		// PULL_FROM_START when the server returns no next page.
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView.setOnItemClickListener(onItemClickListener);
		ILoadingLayout startLabels = mPullToRefreshListView.getLoadingLayoutProxy(
				true, false);
		ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("上拉加载更多...");
		startLabels.setPullLabel("下拉刷新...");

		mListViewNoDataLL = (LinearLayout) this.findViewById(R.id.listview_nodata);
		// Registered as the empty view but hidden until a finished load leaves zero rows.
		mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
		mListViewNoDataLL.setVisibility(View.GONE);

		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The direction of the pull picks the load: from the start, pageNum goes back to
				// "1" and the rows are replaced (-1); from the end, the next page is appended,
				// because updateUI has already advanced pageNum.
				if (mPullToRefreshListView.getCurrentMode().name()
						.equals("PULL_FROM_START")) {
					pageNum = "1";
					getDocListData(-1);
				} else {
					getDocListData(0);
				}
			}
		});
		// This static reference to the activity is cleared by the first back key press in
		// onKeyDown or when the activity is destroyed.
		COL_LIST_ACTIVITY = this;
	}
    
	
	// 初始化搜索栏
	private void initSearchBar() {
		searchEditText = (EditText) this.findViewById(R.id.common_search_et);
		
		
		// Tapping the field types nothing here: it hides the keyboard and opens SearchActivity
		// with the module, kind and current type, so the search runs on that screen.
		searchEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(
								getCurrentFocus().getApplicationWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				Intent intent = new Intent(DocListActivity.this, SearchActivity.class);
				intent.putExtra("module", "doc");
				intent.putExtra("DocKind", mDocKind);
				intent.putExtra("DocType", mDocType);
				startActivity(intent);
			}
		});
	}

	/**
	 * 加载公文列表
	 * 
	 * @param loadType -1表示刷新（清空原有数据），0表示追加加载
	 */
	private void getDocListData(final int loadType) {
		// Sends the kind, type, unread flag, title and current page, and handles the reply on the
		// callbacks below.
		AsyncHttpclient.post("/resources/doc/doc_list", mClient.getListParams(
				mDocKind, mDocType, mDocUnRead, mSerachTitle, pageNum),
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						mListViewNoDataLL.setVisibility(View.GONE);
						// The blocking dialog only appears for page one; appended pages rely on
						// the pull footer.
						if (pageNum.equals("1")) {
							progressDialog = CustomProgressDialog.show(
									DocListActivity.this, "", "数据加载中,请稍候...", true);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable error) {
						try {
							LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString
									+ "|||错误：" + error.getMessage());
							showToast(activity, "获取列表失败!", TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
						} catch (Exception e) {
							LogUtils.e(e.getMessage());
						} finally {
							mPullToRefreshListView.onRefreshComplete();
							if (progressDialog != null)
								progressDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							resInfo = getResult(responseString);
							if (resInfo != null && resInfo.getSuccess() == 0) {
								// Stored before updateUI, which copies it into pageNum for the
								// next append; an empty value disables pull-up in the finally
								// block.
								pageNextNum = resInfo.getString("NEXT_PAGE");
								// 刷新的时判断
								if (loadType == -1) {
									mList.clear();
								}
								mList.addAll(resInfo.getList("DOC_LIST"));
								// Overwrites DOC_DEPT on every row, including rows from earlier
								// pages, with the cached organisation name.
								for(Map<String,String> m:mList){
									m.put("DOC_DEPT", Cache.ORG_DISPLAY_NAME);
								}
								// 通知刷新应用视图
								Intent intent = new Intent("com.bribetor.REFRESH_APP_VIEW");
								sendBroadcast(intent);
								updateUI();
							} else {
								// Uses a default message when the inherited msg is blank.
								msg = StringHelper.isBlank(msg) ? "数据获取失败！" : msg;
								requestFailTips(resInfo, msg);
							}
							// If an exception is thrown above it, the catch makes this call. The finally
							// block still dismisses the dialog and sets the list mode.
							mPullToRefreshListView.onRefreshComplete();
						} catch (Exception err) {
							err.printStackTrace();
							mPullToRefreshListView.onRefreshComplete();
							showToast(activity, "获取列表失败!", TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
						} finally {
							// Runs after a good reply, a failed status or an exception: it
							// dismisses the dialog, shows the empty view for zero rows and sets
							// the pull mode from pageNextNum.
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							if (mList.size() == 0) {
								mListViewNoDataLL.setVisibility(View.VISIBLE);
							}
							if (pageNextNum.equals("")) {
								mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
							} else {
								mPullToRefreshListView.setMode(Mode.BOTH);
							}
						}
					}

				}, true);
	}

	// 查询列表
	private void search() {
		pageNum = "1";
		mList.clear();
		mAdapter.notifyDataSetChanged();
		getDocListData(-1);
	}

	// 更新界面组件
	private void updateUI() {
		// On page one a new adapter is bound to the same mList; later pages only notify the
		// existing adapter.
		if (pageNum.equals("1")) {
			if (mDocKind.equals(Constants.DOC_KIND_OUT)) {
				mAdapter = new DocListAdapter(DocListActivity.this, mList, mDocKind,
						mDocType);
			} else {
				mAdapter = new DocListAdapter(DocListActivity.this, mList, mDocKind,
						mDocType);
			}
			mPullToRefreshListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// Advances to the next page only when the server gave one; otherwise pageNum stays as it
		// was and pull-up is already disabled.
		if (!StringHelper.isBlank(pageNextNum)) {
			pageNum = pageNextNum;
		}
	}

	// 清空搜索条件并重新加载第一页
	private void reload() {
		// Clears the search text and title, returns to page one and replaces the rows; this runs
		// after a tab switch and after a RESULT_OK from a detail screen.
		searchEditText.setText("");
		mSerachTitle = "";
		pageNum = "1";
		getDocListData(-1);
	}
	
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 打开公文前删除手写签批文件夹
			try{
				// Deletes the nmafiles/sign folder under external storage before each open; a
				// missing folder or a failed delete is only logged, and the open still proceeds.
				File signDir = new File(Environment.getExternalStorageDirectory()+File.separator+"nmafiles"+File.separator+"sign");
				if (signDir.exists()) {
					FileHelper.deleteDir(signDir);
				} else {
					LogUtils.i("手写签批文件夹不在");
				}
			}catch(Exception e){
				LogUtils.i("手写签批文件夹删除失败");
			}
			try {
				// The click position is one ahead of mList, so position 1 reads mList.get(0); any
				// exception in this block is swallowed and nothing opens.
				Map<String, String> docMap = mList.get(position - 1);
				String docId = docMap.get("DOC_ID");
				String taskId = docMap.get("TASK_ID");
				String docTitile = docMap.get("DOC_TITLE");
				String username = docMap.get("DOC_SENDER");
				String time = docMap.get("DOC_DATE");
				String icon = docMap.get("DOC_SENDUSER_ID");

				open(docId, docTitile, taskId, username, time, icon);
			} catch (Exception err) {
			}
		}
	};

	// 滚动到底部且存在下一页时加载更多
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads the next page only when scrolling stops on the last row and a next page
			// exists.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1
					&& !StringHelper.isBlank(pageNextNum)) {
				getDocListData(0);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	private void open(String docId, String docTitle, String taskId,
			String username, String time, String icon) {
		intent = new Intent();
		intent.putExtra("taskId", taskId);
		intent.putExtra("docId", docId);
		intent.putExtra("docTitle", docTitle);
		intent.putExtra("docKind", mDocKind);
		intent.putExtra("docType", mDocType);
		intent.putExtra("username", username);
		intent.putExtra("time", time);
		intent.putExtra("icon", icon);
		// Pending and unread types open DocDealActivity with request 1; all other types open
		// DocViewActivity with request 3. onActivityResult handles both codes.
		if (mDocType.equals(Constants.DOC_TYPE_PADDING)
				|| mDocType.equals(Constants.DOC_TYPE_UNREAD)) {
			intent.setClass(DocListActivity.this, DocDealActivity.class);
			startActivityForResult(intent, 1);
		} else {
			intent.setClass(DocListActivity.this, DocViewActivity.class);
			startActivityForResult(intent, 3);
		}
	}

	@Override
	public void forClick(View view) {
		// Each tab shows its own underline, highlights its text, turns the other three black, then
		// passes its 1-based index to switchList; with three tabs the fourth views are still
		// updated.
		int vId = view.getId();
		if (vId == R.id.common_top_opt_panel_mid1_tv) {
			commonTopOptMid1View.setVisibility(View.VISIBLE);
			commonTopOptMid2View.setVisibility(View.GONE);
			commonTopOptMid3View.setVisibility(View.GONE);
			commonTopOptMid4View.setVisibility(View.GONE);
			commonTopOptMid1Tv.setTextColor(getResources().getColor(
					R.color.main_line_select_color));
			commonTopOptMid2Tv.setTextColor(getResources().getColor(
					R.color.black));
			commonTopOptMid3Tv.setTextColor(getResources().getColor(
					R.color.black));
			commonTopOptMid4Tv.setTextColor(getResources().getColor(
					R.color.black));
			switchList(1);
		} else if (vId == R.id.common_top_opt_panel_mid2_tv) {
			commonTopOptMid1View.setVisibility(View.GONE);
			commonTopOptMid2View.setVisibility(View.VISIBLE);
			commonTopOptMid3View.setVisibility(View.GONE);
			commonTopOptMid4View.setVisibility(View.GONE);
			commonTopOptMid1Tv.setTextColor(getResources().getColor(
					R.color.black));
			commonTopOptMid2Tv.setTextColor(getResources().getColor(
					R.color.main_line_select_color));
			commonTopOptMid3Tv.setTextColor(getResources().getColor(
					R.color.black));
			commonTopOptMid4Tv.setTextColor(getResources().getColor(
					R.color.black));
			switchList(2);
		} else if (vId == R.id.common_top_opt_panel_mid3_tv) {
			commonTopOptMid1View.setVisibility(View.GONE);
			commonTopOptMid2View.setVisibility(View.GONE);
			commonTopOptMid3View.setVisibility(View.VISIBLE);
			commonTopOptMid4View.setVisibility(View.GONE);
			commonTopOptMid1Tv.setTextColor(getResources().getColor(
					R.color.black));
			commonTopOptMid2Tv.setTextColor(getResources().getColor(
					R.color.black));
			commonTopOptMid3Tv.setTextColor(getResources().getColor(
					R.color.main_line_select_color));
			commonTopOptMid4Tv.setTextColor(getResources().getColor(
					R.color.black));
			switchList(3);
		} else if (vId == R.id.common_top_opt_panel_mid4_tv) {
			commonTopOptMid1View.setVisibility(View.GONE);
			commonTopOptMid2View.setVisibility(View.GONE);
			commonTopOptMid3View.setVisibility(View.GONE);
			commonTopOptMid4View.setVisibility(View.VISIBLE);
			commonTopOptMid1Tv.setTextColor(getResources().getColor(
					R.color.black));
			commonTopOptMid2Tv.setTextColor(getResources().getColor(
					R.color.black));
			commonTopOptMid3Tv.setTextColor(getResources().getColor(
					R.color.black));
			commonTopOptMid4Tv.setTextColor(getResources().getColor(
					R.color.main_line_select_color));
			switchList(4);
		}
	}

	// 根据选中的标签切换列表
	private void switchList(int taskNum) {
		// Example: with flag "1", tabs 1 to 4 give pending, unread, sended and end; without it,
		// tabs 1 to 3 give pending, sended and end.
		switch (taskNum) {
		case 1:
			mDocType = Constants.DOC_TYPE_PADDING;
			break;
		case 2:
			// 判断unread_Flag"1"，则mDocType为待阅
			if (unread_Flag.equals("1")) {
				mDocType = Constants.DOC_TYPE_UNREAD;
			} else {
				mDocType = Constants.DOC_TYPE_SENDED;
			}
			break;
		case 3:
			if (unread_Flag.equals("1")) {
				mDocType = Constants.DOC_TYPE_SENDED;
			} else {
				mDocType = Constants.DOC_TYPE_END;
			}
			break;
		case 4:
			mDocType = Constants.DOC_TYPE_END;
			break;
		default:
			break;
		}
		reload();
	}

	/**
	 * 接收后续页面变更值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes reload only on RESULT_OK; any other code or result leaves the list
		// unchanged.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				reload();
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				reload();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first press, with repeat count 0, clears the static handle; super still
			// performs the normal back handling.
			if (event.getRepeatCount() == 0) {
				COL_LIST_ACTIVITY = null;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Clears the handle only if it still points to this instance, so a handle that now refers
		// to another list screen is kept.
		if (COL_LIST_ACTIVITY == this) {
			COL_LIST_ACTIVITY = null;
		}
		super.onDestroy();
	}
}

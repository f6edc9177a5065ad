/*
 * Lists incoming documents for one of two tabs in a pull-to-refresh list that pages through
 * results from DocExInCilent. Every load goes through LoadDataTask, which fetches the page named
 * by pageNum for the current docType and search title. It then replaces or extends the shared list
 * and calls UpdateUI, which moves pageNum on to the server's next page. Tab clicks, searches,
 * pull-down and a return from the detail screen restart at page 1 and replace the list, while
 * pull-up appends. Tapping a row opens DocExInViewActivity for a result, and its return triggers a
 * reload.
 */
package com.bribetor.androidnma.activityzhjy.docexin;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.DocExInCilent;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocExInListActivity extends BaseActivity {
	private final static int DOC_VIEW = 0;

	private SimpleAdapter adapter;
	private EditText searchEditText;
	private ImageButton searchIB;
	private String title;
	private String mSerachTitle = "";
	private TextView searchTV;
	private DocExInCilent docExInClient;
	/**
	 * This is the category sent to getList. switchList replaces it with one of two Constants
	 * values, and it is also forwarded to the detail screen when a row is opened.
	 */
	private String docType = "00B";
	/**
	 * Backing rows for the SimpleAdapter, each a map keyed by DOC_ID, DOC_TITLE, DOC_SENDER and
	 * similar keys. It is changed only in onPostExecute and the search click handler, both on the
	 * UI thread.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.app_docexin_list);
		this.activity = this;
		docExInClient = new DocExInCilent();
		initLayout();
		// Mode 0 appends rather than clears, which here gives the same result as a replace because
		// the list starts empty.
		new LoadDataTask().execute(0);
	}

	private void initLayout() {
		String[] titles=new String[]{"待签收","已签收"};
		initCommonTopOptBar(titles,null, false, false);
		initSearchBar();
		commonTopOptMid1View.setVisibility(View.VISIBLE);
		commonTopOptMid1Tv.setTextColor(getResources().getColor(
				R.color.main_line_select_color));
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnItemClickListener(onItemClickListener);
		ILoadingLayout startLabels = mPullToRefreshListView
				.getLoadingLayoutProxy(true, false);
		ILoadingLayout endLabels = mPullToRefreshListView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		startLabels.setPullLabel("下拉刷新...");
		mListViewNoDataLL = (LinearLayout) findViewById(R.id.listview_nodata);
		mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Pull-down restarts at page "1" with mode -1, so the list is replaced.
						// Pull-up keeps pageNum, which UpdateUI already advanced to the next page,
						// and appends with mode 0.
						if (mPullToRefreshListView.getCurrentMode().name()
								.equals("PULL_FROM_START")) {
							pageNum = "1";
							new LoadDataTask().execute(-1);
						} else {
							new LoadDataTask().execute(0);
						}
					}
				});
	}

	private void UpdateUI() {
		// A page-1 result gets a fresh adapter so the list view rebinds from scratch. Later pages
		// only notify the existing adapter, which therefore must have been created by an earlier
		// page-1 load.
		if (pageNum.equals("1")) {
			this.adapter = new SimpleAdapter(this, list,
					R.layout.app_col_list_item_simple_icon, new String[] {
							"DOC_TITLE", "DOC_SENDER", "DOC_DATE" }, new int[] {
							R.id.tv_title, R.id.tv_content, R.id.tv_desc });
			mPullToRefreshListView.setAdapter(this.adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// A blank next page leaves pageNum unchanged, and onPostExecute then limits pulling to the
		// start. For example, pageNum "1" with NEXT_PAGE "2" leaves pageNum "2" for the next
		// pull-up.
		if (!StringHelper.isBlank(pageNextNum)) {
			pageNum = pageNextNum;
		}
		list.size();
	}

	private void initSearchBar() {
		this.searchEditText = ((EditText) findViewById(R.id.common_search_et));
		this.searchEditText.addTextChangedListener(new TextWatcher() {
			CharSequence tmp;

			public void onTextChanged(
					CharSequence text,
					int start, int before,
					int count) {
				tmp = text;

			}

			public void beforeTextChanged(CharSequence text,
					int start, int count,
					int after) {

			}

			// tmp holds the text captured in onTextChanged. The search and clear controls appear
			// once the field has text and disappear when it is emptied.
			public void afterTextChanged(Editable editable) {

				if (tmp.length() == 0) {
					searchTV.setVisibility(View.GONE);
					searchIB.setVisibility(View.GONE);
				} else if (searchTV.getVisibility() == View.GONE) {
					searchTV.setVisibility(View.VISIBLE);
					searchIB.setVisibility(View.VISIBLE);
				}

			}

		});
		this.searchTV = ((TextView) findViewById(R.id.common_search_tv));
		this.searchTV.setText("搜索");
		this.searchTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (searchEditText.getText().toString().trim().equals("")) {
					showToast(activity, "请输入查询内容!",
							Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
				} else {
					mSerachTitle = searchEditText.getText().toString().trim();
					pageNum = "1";
					// The list is emptied and the adapter notified before the request starts, so
					// old results are not shown while the filtered page 1 loads.
					list.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					new LoadDataTask().execute(-1);
					InputMethodManager inputMethodManager = (InputMethodManager) searchEditText
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		this.searchIB = ((ImageButton) findViewById(R.id.common_search_clear_ib));
		this.searchIB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Clearing resets the filter and the field but does not reload. The next pull or
				// tab switch then loads without a search title.
				mSerachTitle = "";
				searchEditText.setText("");
			}
		});
	}

	/**
	 * Any return reloads page 1 without a filter, whatever the request or result code, so changes
	 * made in DocExInViewActivity show in the list.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		reload();
	}

	private void reload() {
		searchEditText.setText("");
		mSerachTitle = "";
		pageNum = "1";
		new LoadDataTask().execute(-1);
	}

	private void open(String docId, String docKind, String docType,
			String docTitle, String username, String time, String sendId,
			String  singState) {
		intent = new Intent();
		intent.putExtra("docId", docId);
		intent.putExtra("sendId", sendId);
		intent.putExtra("docKind", docKind);
		intent.putExtra("docType", docType);
		intent.putExtra("docTitle", docTitle);
		intent.putExtra("username", username);
		intent.putExtra("time", time);
		intent.putExtra("singState", singState);
		intent.setClass(this, DocExInViewActivity.class);
		startActivityForResult(intent, DOC_VIEW);
	}

	/**
	 * 列表选项单击事件
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent,
				View view, int position, long id) {
			try {
				// The click position is shifted down by one to index the list, so position 1 reads
				// row 0. Any exception, such as an out-of-range index, is swallowed and nothing
				// opens.
				Map map = list.get(position - 1);
				String docId = (String) map.get("DOC_ID");
				String docKind = (String) map.get("DOC_KIND");
				String docTitle = (String) map.get("DOC_TITLE");
				String username = (String) map.get("DOC_SENDER");
				String time = (String) map.get("DOC_DATE");
				String sendId = (String) map.get("SEND_ID");
				String singState =(String) map.get("STATE");
				
				open(docId, docKind, docType, docTitle, username, time, sendId, singState);
			} catch (Exception e) {
			}
		}
	};

	@Override
	public void forClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_opt_panel_mid1_tv:
			commonTopOptMid1View.setVisibility(View.VISIBLE);
			commonTopOptMid2View.setVisibility(View.GONE);
			commonTopOptMid1Tv.setTextColor(getResources().getColor(
					R.color.main_line_select_color));
			commonTopOptMid2Tv.setTextColor(getResources().getColor(
					R.color.black));
			switchList(1);
			break;
		case R.id.common_top_opt_panel_mid2_tv:
			commonTopOptMid1View.setVisibility(View.GONE);
			commonTopOptMid2View.setVisibility(View.VISIBLE);
			commonTopOptMid1Tv.setTextColor(getResources().getColor(
					R.color.black));
			commonTopOptMid2Tv.setTextColor(getResources().getColor(
					R.color.main_line_select_color));
			switchList(2);
			break;
		default:
			break;
		}
	}

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		// When scrolling stops on the last row and a next page is known, that page is fetched and
		// appended.
		public void onScrollStateChanged(AbsListView view,
				int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if ((view.getLastVisiblePosition() == view
						.getCount() - 1) && (!StringHelper.isBlank(pageNextNum))) {
					new LoadDataTask().execute(0);
				}
				break;
			}
		}

		public void onScroll(AbsListView view,
				int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	private class LoadDataTask extends
			AsyncTask<Integer, Integer, Boolean> {
		private String msg = "";
		private int mode;
		private List dataList;

		private LoadDataTask() {
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// Only page-1 loads show the blocking progress dialog, while appends rely on the
			// pull-to-refresh indicator.
			if (pageNum.equals("1")) {
				progressDialog = CustomProgressDialog.show(activity, "",
						"数据加载中,请稍候...", true);
			}
		}

		protected Boolean doInBackground(
				Integer[] params) {
			try {
				resInfo = docExInClient.getList(docType,
						mSerachTitle, pageNum);
				// A getSuccess() value of 0 counts as success. mode, pageNextNum and dataList are
				// set only on that path; otherwise msg takes the server message or a fallback
				// text.
				if ((resInfo != null) && (resInfo.getSuccess() == 0)) {
					mode = params[0];
					pageNextNum = resInfo.getString("NEXT_PAGE");
					dataList = resInfo.getList("DOCEXIN_LIST");
					return true;
				}
				this.msg = (resInfo != null) ? resInfo.getMsg() : "数据加载失败";
			} catch (Exception e) {
				e.printStackTrace();
				this.msg = e.getMessage();
			}
			return false;
		}

		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			try {
				if (success) {
					// Mode -1 replaces the list and mode 0 appends to it. If dataList is null,
					// addAll throws and the catch shows the exception message.
					if (mode == -1) {
						list.clear();
					}
					list.addAll(dataList);
					UpdateUI();
				} else {
					showToast(activity, this.msg,
							Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
				}
				mPullToRefreshListView.onRefreshComplete();
			} catch (Exception e) {
				e.printStackTrace();
				showToast(activity, e.getMessage(),
						Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			} finally {

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// An empty next page disables pull-up, and any other value enables both directions
				// again, so paging stops at the last page.
				if (pageNextNum.equals("")) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		}
	}

	/**
	 * 顶部选项切换事件
	 * 
	 * @param index
	 */
	private void switchList(int index) {
		// Index 1 selects the pending tab and 2 the signed tab. Any other index keeps the current
		// docType but still reloads.
		switch (index) {
		// 待签收
		case 1:
			docType = Constants.DOC_EX_IN_TYPE_PADDING;
			break;
		// 已签收
		case 2:
			docType = Constants.DOC_EX_IN_TYPE_SENDED;
			break;
		default:
			break;
		}
		reload();
	}
}

/*
 * Shows a pull-to-refresh list with a search box, titled "政策法规" when the configured platform code
 * is "ZST" and "单位网址" otherwise. The list reads mWebSiteList through mAdapter. A search resets
 * pageNum to "1", clears that list and refreshes the adapter when one exists. Pulling at either
 * end only stamps the last-updated time and ends the refresh. A text watcher shows the search and
 * clear buttons while the box holds text, and hides them when it is empty.
 */
package com.bribetor.androidnma.activityzhjy.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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
import com.bribetor.androidnma.client.MineClient;
import com.bribetor.util.ConfigurationHelper;
import com.bribetor.util.Constants;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单位网址列表
 *
 */
public class UnitWebsiteActivity extends BaseActivity {

	private MineClient mClient = new MineClient();

	/**
	 * Page number held as a string; each new search sets it back to "1".
	 */
	protected String pageNum = "1";

	// 是否展示进度条
	private boolean isDisplayLoadding = true;

	private EditText searchEditText;

	private TextView searchTV;

	private String mSearchTitle;

	private ImageButton searchIB;

	private SimpleAdapter mAdapter;

	private List<Map<String, String>> mWebSiteList = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_unit_website);
		activity = this;
		// The title depends on the "platform.code" property: "ZST" selects one title and every
		// other value selects the other.
		String plat = ConfigurationHelper.getPropertyByStr("platform.code");
		if (plat.equals("ZST")) {
			initCommonTopOptBar(new String[] { "政策法规" }, null, false, false);
		} else {
			initCommonTopOptBar(new String[] { "单位网址" }, null, false, false);
		}
		init();
	}
	
	private void init() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// 设置上拉、下拉监听
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// The (true, false) proxy covers only the top header and (false, true) only the bottom
		// footer, so each pull label is set on one end.
		ILoadingLayout startLabels = mPullToRefreshListView.getLoadingLayoutProxy(true, false);
		ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true);

		endLabels.setPullLabel("上拉加载更多...");
		startLabels.setPullLabel("下拉刷新...");

		mListViewNoDataLL = (LinearLayout) findViewById(R.id.listview_nodata);
		// The no-data layout is shown in place of the list while the adapter has no rows.
		mPullToRefreshListView.setEmptyView(mListViewNoDataLL);

		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The label is the current date and time in abbreviated form, used as the
				// last-updated text on the pulled end.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Nothing is fetched here, so the refresh ends at once instead of spinning on.
				mPullToRefreshListView.onRefreshComplete();
			}
		});

		searchEditText = (EditText) findViewById(R.id.common_search_et);
		searchEditText.addTextChangedListener(textWatcher);
		searchIB = (ImageButton) findViewById(R.id.common_search_clear_ib);
		// The clear button starts hidden; the text watcher shows it once text is typed.
		searchIB.setVisibility(View.GONE);
		searchIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also fires the watcher, which hides both buttons again; the
				// stored search term is reset as well.
				searchEditText.setText("");
				mSearchTitle = "";
			}
		});
		searchTV = (TextView) findViewById(R.id.common_search_tv);
		searchTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断文本框是否为空
				if (searchEditText.getText().toString().trim().equals("")) {
					showToast(activity, "请输入查询内容!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
				} else {
					// A trimmed, non-empty query starts a fresh search: page "1", an emptied list,
					// and an adapter redraw if the adapter exists.
					mSearchTitle = searchEditText.getText().toString().trim();
					pageNum = "1";
					mWebSiteList.clear();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					InputMethodManager inputMethodManager = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden through the focused view's window token;
					// HIDE_NOT_ALWAYS leaves it open if it was shown with SHOW_FORCED.
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
	}

	/**
	 * The watcher stores the latest text in onTextChanged and checks its length in
	 * afterTextChanged, which runs after onTextChanged for the same edit.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		CharSequence tmp;

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			tmp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			if (tmp.length() == 0) {
				searchTV.setVisibility(View.GONE);
				searchIB.setVisibility(View.GONE);
			} else {
				// Both buttons are shown together, and only while the search label is hidden, so
				// typing further characters changes nothing.
				if (searchTV.getVisibility() == View.GONE) {
					searchTV.setVisibility(View.VISIBLE);
					searchIB.setVisibility(View.VISIBLE);
				}
			}
		}
	};

}

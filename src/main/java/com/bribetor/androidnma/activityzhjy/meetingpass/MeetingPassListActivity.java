/*
 * Shows a paged list of meeting passes filtered by meeting state and an optional title keyword.
 * The list reloads after searches, tab switches, pulls and OK results from the detail and apply
 * screens. Each reload sets the shared fields searchTitle, meetingState, mPageNo and mPullOrUp,
 * then starts getListAsync. That task reads the fields on a background thread through
 * MeetingPassClient and updates the list view on the UI thread. mPageNo advances only after a
 * successful load that leaves mAllList non-empty; a pull-down, search or tab switch first resets
 * it to 1.
 */
package com.bribetor.androidnma.activityzhjy.meetingpass;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.MeetingpassListAdapter;
import com.bribetor.androidnma.client.MeetingPassClient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MeetingPassListActivity extends BaseActivity {

  private EditText searchText;
  private ImageView cleanSearchImageView;
  private TextView searchOk;
  /**
   * changeTopBtn draws any value other than "2" as the in-progress tab.
   */
  private String meetingState = "1"; // 会议状态(1进行中，2已结束)
  /**
   * Set to true before a load that should show the progress dialog; onPreExecute clears it, so
   * pulls and searches, which leave it false, load without a dialog.
   */
  private boolean mIsShowLoading = true;
  /**
   * The same list object is handed to every adapter built here, so clearing it changes the rows
   * once the adapter is notified or replaced.
   */
  private List<Map<String, String>> mAllList = new ArrayList<Map<String, String>>();
  private MeetingPassClient mClient = new MeetingPassClient();
  private MeetingpassListAdapter mAdapter;
  /**
   * Request codes that onActivityResult matches to choose how to reload.
   */
  private final int REQ_MEET_VIEW = 1, REQ_MEET_ADD = 2;
  private String searchTitle = "";// 搜索关键字 
  /**
   * Read only in onPostExecute; while it is blank, pull-up loading is switched off.
   */
  private String mNextPageNo = ""; //下次页号 
  /**
   * Starts at 1; onPostExecute adds one after each successful non-empty load, e.g. 1 becomes 2, so
   * the next pull-up fetches page 2.
   */
  private int mPageNo = 1; //请求页号 
  /**
   * 00C is the plain reload used at start and after returning from another screen, 00A marks a
   * pull-down and 00B a pull-up; only 00A makes onPostExecute discard the existing rows.
   */
  private String mPullOrUp = "00C"; // 请求模式
  private Button mApplyTV;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.meetingpass_list);
    // Keeps the keyboard hidden on open even though the screen has a search box.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    // The activity field is used as the context by the listeners and the task below.
    activity = this;
    initView();
    // First load: state 1, page 1, empty keyword, mode 00C, with the dialog shown.
    new getListAsync().execute(""); // 获取列表
  }
  
  private void initView() {
    ((Button) findViewById(R.id.common_top_panel_left_btn)).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        activity.finish();
      }
    });
    changeTopBtn();
    mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
    mListViewNoDataLL = (LinearLayout) findViewById(R.id.listview_nodata);
    mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
    // Registered as the list's empty view but hidden until a load finishes with no rows, so it
    // does not flash before the first result.
    mListViewNoDataLL.setVisibility(View.GONE);
    mAdapter = new MeetingpassListAdapter(this.activity, mAllList);
    mPullToRefreshListView.setAdapter(mAdapter);
    mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail screen receives the current state; an OK result from it reloads the list from
        // page 1.
        intent = new Intent(activity, MeetingPassViewActivity.class);
        intent.putExtra("meetingState", meetingState); // 会议状态(1进行中，2已结束)
        startActivityForResult(intent, REQ_MEET_VIEW);
      }
    });

    mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // The mode is compared by enum name; PULL_FROM_START means the user pulled down, and
        // anything else is treated as a pull-up that keeps mPageNo.
        if (mPullToRefreshListView.getCurrentMode().name().equals("PULL_FROM_START")) { // 下拉
          mPullOrUp = "00A"; // 安卓标识：下拉刷新
          mPageNo = 1; // 下拉刷新页号
        } else {
          mPullOrUp = "00B"; // 安卓标识：上拉加载
        }
        // No dialog appears here, since mIsShowLoading is false after the first load;
        // onRefreshComplete in onPostExecute ends the pull animation.
        new getListAsync().execute("");
      }
    });
    
    // 申请发起会议
    mApplyTV = (Button) findViewById(R.id.common_top_panel_right_btn);
    mApplyTV.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        intent = new Intent(activity, MeetingPassApplyActivity.class);
        startActivityForResult(intent, REQ_MEET_ADD);
      }
    });
    
    // 搜索框
    searchText = (EditText) findViewById(R.id.common_search_et);
    searchText.addTextChangedListener(new TextWatcher() {
      CharSequence tmp;
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // onTextChanged runs before afterTextChanged for the same edit, so tmp is already set when
        // it is read.
        tmp = s;
      }
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override
      public void afterTextChanged(Editable s) {
        // Empty text hides only the confirm button; the clear icon keeps its state until it is
        // clicked.
        if (tmp.length() <= 0) {
          searchOk.setVisibility(View.GONE);
        } else {
          searchOk.setVisibility(View.VISIBLE);
          cleanSearchImageView.setVisibility(View.VISIBLE);
        }
      }
    });

    // 搜索确定按钮
    searchOk = (TextView) findViewById(R.id.common_search_tv);
    // Both views are looked up after the watcher is registered; the watcher only runs on later
    // edits, so both are set before it touches them.
    cleanSearchImageView = (ImageView) findViewById(R.id.common_search_clear_ib);
    cleanSearchImageView.setVisibility(View.GONE);
    searchOk.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // The keyword is captured only on confirm, so typing alone does not change the query; the
        // rows are emptied on screen at once and refilled from page 1.
        searchTitle = searchText.getText().toString();
        mAllList.clear();
        mAdapter.notifyDataSetChanged();
        mPageNo = 1; // 请求页号为1
        new getListAsync().execute("");
      }
    });

    // 清除内容
    cleanSearchImageView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // setText triggers the watcher, which hides the confirm button; the clear icon is hidden
        // below because the watcher never hides it.
        searchText.setText("");
        searchTitle = "";
        cleanSearchImageView.setVisibility(View.GONE);
        searchOk.setVisibility(View.GONE);
        if (mAllList.size() > 0) {
          mAllList.clear();
        }
        mPageNo = 1; // 请求页号为1
        new getListAsync().execute("");
      }
    });
  }
  
  @Override
  public void forClick(View v) {
    switch (v.getId()) {
    // Both tabs follow the same steps: set the state, recolour the tabs, show the dialog, clear
    // the rows and reload page 1.
    case R.id.btn_doing : // 进行中
      meetingState = "1";
      changeTopBtn();
      mIsShowLoading = true;
      if (mAllList.size() > 0) {
        mAllList.clear();
        mAdapter.notifyDataSetChanged();
      }
      mPageNo = 1; // 页号
      new getListAsync().execute("");
      break;
    case R.id.btn_done : // 已结束
      meetingState = "2";
      changeTopBtn();
      mIsShowLoading = true;
      if (mAllList.size() > 0) {
        mAllList.clear();
        mAdapter.notifyDataSetChanged();
      }
      mPageNo = 1; //页号
      new getListAsync().execute("");
      break;
    default :
      break;
    }
  }
  
  /**
   * 改变顶部菜单颜色
   */
  @SuppressWarnings("deprecation")
  private void changeTopBtn() {
    // Only exactly "2" highlights the ended tab; every other state value highlights the
    // in-progress tab.
    if (meetingState.equals("2")) {
      findViewById(R.id.btn_doing).setBackgroundResource(R.drawable.common_btn_left_normal); // 颜色
      findViewById(R.id.btn_done).setBackgroundResource(R.drawable.common_btn_right_pressed);
      ((Button) findViewById(R.id.btn_doing)).setTextColor(getResources().getColor(R.color.app_doc_top_col));
      ((Button) findViewById(R.id.btn_done)).setTextColor(getResources().getColor(R.color.white));
    } else {
      findViewById(R.id.btn_doing).setBackgroundResource(R.drawable.common_btn_left_pressed);
      findViewById(R.id.btn_done).setBackgroundResource(R.drawable.common_btn_right_normal);
      ((Button) findViewById(R.id.btn_doing)).setTextColor(getResources().getColor(R.color.white));
      ((Button) findViewById(R.id.btn_done)).setTextColor(getResources().getColor(R.color.app_doc_top_col));
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or other results leave the list as it is.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
      case REQ_MEET_VIEW:
        mPullOrUp = "00C";
        mIsShowLoading = true;
        mPageNo = 1; // 页号
        if (mAllList.size() > 0) {
          mAllList.clear();
        }
        new getListAsync().execute("");
        break;
      // A new application belongs under the in-progress tab, so the state is forced to 1 and the
      // tabs are recoloured before reloading.
      case REQ_MEET_ADD:
        mPullOrUp = "00C";
        mIsShowLoading = true;
        mPageNo = 1; // 页号
        meetingState = "1"; // 会议状态-进行中
        changeTopBtn();
        if (mAllList.size() > 0) {
          mAllList.clear();
        }
        new getListAsync().execute("");
        break;
      }
    }
  }

  /**
   * 请求列表
   */
  private class getListAsync extends AsyncTask<String, Integer, Boolean> {

    @Override
    protected void onPreExecute() {
      // Hides the no-data view while loading; the finally block in onPostExecute shows it again if
      // the list is still empty.
      mListViewNoDataLL.setVisibility(View.GONE);
      if (mIsShowLoading) {
        progressDialog = CustomProgressDialog.show(activity, "", "正在获取会议列表,请稍候...");
        mIsShowLoading = false;
      }
    }
    @Override
    protected Boolean doInBackground(String... params) {
      try {
        // The response lands in the resInfo field, which onPostExecute reads for the error
        // message.
        resInfo = mClient.getMeetingPassList(searchTitle, meetingState, String.valueOf(mPageNo));
        // A success code of 0 is the only success case; a null response or an exception both end
        // as false.
        if (resInfo != null && resInfo.getSuccess() == 0) {
          return true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
      try {
        if (result) {
          // Only a pull-down replaces the rows; other modes keep them.
          if (mPullOrUp.equals("00A")) { // 如果是下拉刷新，清空所有数据
            if (mAllList != null && mAllList.size() > 0) {
              mAllList.clear();
            }
          }
          if (mAllList != null && mAllList.size() > 0) {
            // The page number advances only when rows are present, e.g. after page 1 it becomes 2;
            // an empty result keeps it, so the same page is requested again.
            mPageNo = mPageNo + 1;
            mAdapter = new MeetingpassListAdapter(activity, mAllList);
            mPullToRefreshListView.setAdapter(mAdapter);
          }
        } else {
          // The message is chosen in order: the server message if non-blank, else an earlier
          // non-blank msg, else the default text.
          if (resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())) {
            msg = resInfo.getMsg();
          } else if (StringHelper.isBlank(msg)) {
            msg = "获取会议列表失败!";
          }
          showToast(activity, msg, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        // Runs on success, failure or exception, so a shown dialog is dismissed in every outcome.
        if (progressDialog != null) {
          progressDialog.dismiss();
        }
        if (mAllList == null || mAllList.size() < 1) {
          mListViewNoDataLL.setVisibility(View.VISIBLE);
        }
        // While mNextPageNo is blank, the list allows only pull-down, which turns off pull-up
        // loading.
        if (StringHelper.isBlank(mNextPageNo)) {
          mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 不允许上拉加载更多
        }
        // Ends the refresh animation that a pull started.
        mPullToRefreshListView.onRefreshComplete();
      }
    }
  }

}

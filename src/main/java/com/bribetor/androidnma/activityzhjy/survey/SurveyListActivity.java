/*
 * Shows the user's surveys in a paged, pull-to-refresh list with two tabs, surveys started (type
 * "1") and surveys joined (type "2"), loading each page by POSTing to /resources/survey/list.
 * onCreate builds the views in init and requests the first page. Each response fills the shared
 * list, stores the next page number and decides whether pulling up is allowed. Tab switches and a
 * RESULT_OK return from the detail screen reset to page "1" and reload. Tapping a row opens
 * SurveyViewActivity with that survey's id and the current type.
 */
package com.bribetor.androidnma.activityzhjy.survey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.search.SearchActivity;
import com.bribetor.androidnma.adapter.VoteSurveyAdapter;
import com.bribetor.androidnma.client.SurveyClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SurveyListActivity extends BaseActivity {
	
	private Button launchListButton;
	private Button participantListButton;
	private Button refreshLL;
    private EditText searchEditText;
    private TextView searchTV;
    private ImageButton searchIB;
    private String mSearchTitle;
	/**
	 * The type is sent with every list request, passed to the adapter and the search page, and is
	 * only changed by bottomBtnPressed.
	 */
	private String surveyType = "1";//默认为发起的调研

	/**
	 * Rows backing the adapter; a response for page "1" clears it, later pages append to it, and
	 * subject values are edited in place after each load.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private VoteSurveyAdapter adapter;

	private SurveyClient client = new SurveyClient();

	protected String surveyId;
	
	private Button btnBack;//返回按钮

	/** 公共变量 */
    private int totalPage = 0;// 总共页数
    
	/**
	 * When true, the next request's onStart shows the loading dialog and sets this back to false,
	 * so pull-up loads for later pages run without a dialog until a tab press sets it true again.
	 */
	private boolean isDisplayLoadding = true;//是否显示加载框

	
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	     // Must run before setContentView, since Android rejects window features requested after
	     // the content is set.
	     requestWindowFeature(Window.FEATURE_NO_TITLE);
	     this.setContentView(R.layout.survey_list);
	        
	        // The inherited activity field is set before init and the first load because the
	        // response handlers use it for the dialog and toasts.
	        activity = this;
	        init();
	        callRestGetList();
	        
	    }
	 
	public void init() {
        // 初始化顶部Bar
        initCommonTopOptBar(new String[]{"我发起", "我参与"}, "", false, false);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        mPullToRefreshListView.setOnItemClickListener(onItemClickListener);
        
        commonTopOptBackTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SurveyListActivity.this.finish();
			}
		});
        
        
        searchEditText = (EditText) findViewById(R.id.common_search_et);
        searchEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 触发搜索：跳转到搜索页面
            	((InputMethodManager) SurveyListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(SurveyListActivity.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            	// The search page gets the current surveyType, so a search runs within whichever
            	// tab is active.
            	Intent intent = new Intent(SurveyListActivity.this, SearchActivity.class);
                intent.putExtra("module", "survery");
                intent.putExtra("surveyType", surveyType);
                startActivity(intent);
            }
        });
        // Highlights tab one at start, matching the default surveyType of "1".
        commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.common_toast_blue_bg));
        commonTopOptMid1View.setVisibility(View.VISIBLE);
        commonTopOptMid1Tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomBtnPressed(1);
			}
		});
        commonTopOptMid2Tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomBtnPressed(2);
			}
        });
        
        // Both pull directions start enabled; after each response the mode drops to
        // PULL_FROM_START whenever no next page is known.
        mPullToRefreshListView.setMode(Mode.BOTH);
        mPullToRefreshListView.setOnItemClickListener(onItemClickListener);
        
        
        // The proxy for (true, false) sets the header labels and the one for (false, true) sets
        // the footer labels.
        ILoadingLayout startLabels = mPullToRefreshListView
                .getLoadingLayoutProxy(true, false);
        ILoadingLayout endLabels = mPullToRefreshListView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");
        startLabels.setPullLabel("下拉刷新...");
        
        mListViewNoDataLL = (LinearLayout) findViewById(R.id.listview_nodata);
        mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
        
        //下拉刷新的响应事件
        mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
               // 更新刷新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Only a pull-down resets to page "1"; a pull-up keeps pageNum, which updateUI
                // already advanced to NEXT_PAGE, so the same call fetches the following page.
                if (mPullToRefreshListView.getCurrentMode().name().equals("PULL_FROM_START")) {
                    // 下拉刷新
                	pageNum = "1";
                }
                
                callRestGetList();
			}
        });
    }

	
	
	
	
	private void callRestGetList(){
		String methodName = "/resources/survey/list";
        // mSearchTitle stays null until a tab press sets it to an empty string.
        RequestParams params = client.getListSurvey(surveyType,mSearchTitle,pageNum);

        AsyncHttpclient.post(methodName, params,  new TextHttpResponseHandler() {
            @Override
            public void onStart() {
            	//数据准备开启前需要先隐藏无内容页面
            	mListViewNoDataLL.setVisibility(View.GONE);
                // Any earlier dialog is dismissed first so at most one loading dialog is on
                // screen.
                if (isDisplayLoadding) {
                	//加载数据：弹出loading框
                	if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                	progressDialog = CustomProgressDialog.show(activity, "",
                            "正在获取数据,请稍候...", true);
                    isDisplayLoadding = false;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    resInfo = getResult(responseString);
                    // A null result or any success code other than 0 counts as failure; the list,
                    // pageNum and pageNextNum are left unchanged.
                    if (resInfo == null || resInfo.getSuccess() != 0) {
                        //返回数据失败，显示错误内容
                        showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                    } else {
                        // 正常返回数据
                    	if(pageNum.equals("1")){//首页、或者重新查询后清空list
                    		// pageNum is read when the response arrives, and updateUI only moves
                    		// it afterwards, so this still reflects the page that was requested.
                    		list.clear();
                    	}              	
                    	// Marks where the appended rows begin so only this page's rows are
                    	// decorated; rows from earlier pages already carry the suffix and would
                    	// get it twice.
                    	int firstNewRow = list.size();
                    	list.addAll(resInfo.getList("SURVEY_LIST"));
                    	
                    	for (Map<String, String> map : list.subList(firstNewRow, list.size())) {
                    		if(StringHelper.isNotBlank(map.get("SURVEY_USER_NAME"))){
                    			// For example, subject "Q1" with user name "U" becomes "Q1(U)";
                    			// rows with a blank user name keep their subject unchanged.
                    			map.put("SURVEY_SUBJECT", map.get("SURVEY_SUBJECT") + "(" + map.get("SURVEY_USER_NAME") + ")");
                        	}
						}
                    	
                        // An empty NEXT_PAGE means there is no further page, which the finally
                        // block turns into disabling pull-up.
                        pageNextNum = resInfo.getString("NEXT_PAGE");
                        //发送刷新广播
                        Intent intent = new Intent("com.bribetor.REFRESH_APP_VIEW");
                        sendBroadcast(intent);         
                        //更新主界面UI
                        updateUI();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(activity, e.getMessage(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                } finally {
                    // Runs after both normal handling and an exception, so the dialog closes and
                    // the refresh indicator stops in every success-callback case.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    mPullToRefreshListView.onRefreshComplete();
                    // 没有下一页禁止上拉加载
                    if (pageNextNum.equals("")) {
                    	mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
                    } else {
                    	mPullToRefreshListView.setMode(Mode.BOTH);
                    }            
                    // The empty view was hidden in onStart and is shown again only when no rows
                    // remain.
                    if(list.size() < 1){
	            		  mListViewNoDataLL.setVisibility(View.VISIBLE);
	            	  }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            	// A failed request changes neither the list nor paging; the pull mode is
            	// recomputed from the last known pageNextNum.
            	showToast(activity, "获取信息失败", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                mPullToRefreshListView.onRefreshComplete();
                // 没有下一页禁止上拉加载
                if (pageNextNum.equals("")) {
                	mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
                } else {
                	mPullToRefreshListView.setMode(Mode.BOTH);
                }  
                if(list.size() < 1){
            		  mListViewNoDataLL.setVisibility(View.VISIBLE);
            	  } 
            }
        }, true);
	}
	
	 /**
	  * Applies a loaded page to the list view and moves pageNum forward; called only after a
	  * successful response.
	  */
	 private void updateUI() {
         if (pageNum.equals("1")) {
             // A new adapter is built on page "1" so it receives the current surveyType after a
             // tab switch; later pages only notify the existing adapter.
             adapter = new VoteSurveyAdapter(this, list,surveyType,false);
             mPullToRefreshListView.setAdapter(adapter);
         } else {
             adapter.notifyDataSetChanged();
         }
         // If page "1" returns NEXT_PAGE "2", pageNum becomes "2" and the next pull-up requests
         // it; a blank NEXT_PAGE leaves pageNum unchanged.
         if (StringHelper.isNotBlank(pageNextNum))
             pageNum = pageNextNum;
         if (list.size() == 0) {
             mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
         }
     }
	 
	 private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
			// The row's id, not the position i, is used as the index into list.
			Map<String, String> map = list.get((int)id);
        	surveyId = map.get("SURVEY_ID");
        	intent = new Intent();
        	intent.setClass(SurveyListActivity.this, SurveyViewActivity.class);
        	intent.putExtra("surveyId", surveyId);///传递ID即可
        	intent.putExtra("surveyType", surveyType);///surveyType=1 表示我发起，2表示我参与
    		// Request code 1 is passed, but onActivityResult reloads on RESULT_OK whatever the
    		// request code.
    		SurveyListActivity.this.startActivityForResult(intent,1);
		}    
    };
    
    
    /**
     * Shows the search label and button while the text is non-empty and hides both when it becomes
     * empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        CharSequence currentText;

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            currentText = cs;
        }

        @Override
        public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable ed) {
        	 // Relies on onTextChanged having stored the new text, which TextWatcher calls before
        	 // afterTextChanged.
        	 if (currentText.length() == 0) {
                 searchTV.setVisibility(View.GONE);
                 searchIB.setVisibility(View.GONE);
             } else {
                 if (searchTV.getVisibility() == View.GONE) {
                     searchTV.setVisibility(View.VISIBLE);
                     searchIB.setVisibility(View.VISIBLE);
                 }
             }        
        }       
    };
    
    /**
     * Switches tabs: i of 1 or 2 highlights that tab, greys the other two, clears the search box
     * and sets surveyType; every call then clears the title filter and reloads from page "1".
     */
    private void bottomBtnPressed(int i) {
    	isDisplayLoadding = true;
    	if (i==1) {
            commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.common_toast_blue_bg));
            commonTopOptMid1View.setVisibility(View.VISIBLE);
            commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.black));
            commonTopOptMid2View.setVisibility(View.GONE);
            commonTopOptMid3Tv.setTextColor(getResources().getColor(R.color.black));
            commonTopOptMid3View.setVisibility(View.GONE);
            searchEditText.setText("");
            surveyType = "1";
            mListViewNoDataLL.setVisibility(View.GONE);
            // Tab one shows the dialog here and clears the flag, so onStart does not show a second
            // one; the tab two branch leaves the flag true and onStart shows it instead.
            if (isDisplayLoadding) {
            	if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            	progressDialog = CustomProgressDialog.show(activity, "",
                        "正在获取数据,请稍候...", true);
                isDisplayLoadding = false;
            }
         } else if (i==2) {
            commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.common_toast_blue_bg));
            commonTopOptMid2View.setVisibility(View.VISIBLE);
            commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.black));
            commonTopOptMid1View.setVisibility(View.GONE);
            commonTopOptMid3Tv.setTextColor(getResources().getColor(R.color.black));
            commonTopOptMid3View.setVisibility(View.GONE);
            searchEditText.setText("");
            surveyType = "2";
         }
    	// Any other value of i skips both branches and reloads page "1" with the existing
    	// surveyType.
    	mSearchTitle = "";
    	totalPage = 0;
    	pageNum = "1";    	
    	callRestGetList();
    }

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return reloads; the list restarts at page "1", so pages loaded earlier
		// are dropped.
		if(resultCode == Activity.RESULT_OK){
    		pageNum = "1";
    		callRestGetList();
    	}
	}

}

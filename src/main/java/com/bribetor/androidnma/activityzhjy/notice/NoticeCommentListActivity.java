/*
 * Shows the comments of the notice named by the "noticeId" extra in a pull-to-refresh list, loaded
 * page by page from "/resources/comment/list". onCreate sets up the views and sends the first
 * request; pulling down reloads page 1 and replaces the rows, pulling up requests mPageNo and
 * appends. mPullOrUp records which gesture started the current request, and the response handler
 * uses it to advance mPageNo and to choose between clearing and appending. The response's
 * NEXT_PAGE value, kept in pageNextNum, switches pull-up on or off. The static instance lets the
 * add-comment screen close this list before opening a fresh one.
 */
package com.bribetor.androidnma.activityzhjy.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.NoticeCommontAdapter;
import com.bribetor.androidnma.client.NoticeClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.ioop.bcs.agreement.parser.AgreementParserFactory;
import com.bribetor.util.Constants.TOAST_TYPE;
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

public class NoticeCommentListActivity extends BaseActivity{
	/**
	 * The adapter is built over this exact list object, so rows must be changed in place with
	 * clear and add, then followed by notifyDataSetChanged.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private NoticeCommontAdapter adapter;
	private NoticeClient client=new NoticeClient();
	private RequestParams params=new RequestParams();
	private String noticeId;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at the activity being
	 * destroyed, so destroying an older list never wipes the reference to a newer one.
	 */
	public static NoticeCommentListActivity instance;
	private String msg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉系统自带的标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice_comment_list);
		// Assigned before the id check, so a list that finishes at once is still registered until
		// its onDestroy clears it.
		instance=this;
		activity=this;
		noticeId=getIntent().getStringExtra("noticeId");
		if(StringHelper.isBlank(noticeId)){
			this.showToast(activity, "参数传递错误!", TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			this.finish();
			return;
		}
		init();
		callRestGetCommentList();
	}
	private void init(){
		initCommonTopBar("评论列表");
		// The title bar's back control is reused as the add-comment button: it opens the add
		// screen on ACTION_DOWN rather than on click, and ACTION_UP restores the normal icon.
		commonTopBackTV.setBackgroundResource(R.drawable.notice_comment_add_normal);
		commonTopBackTV.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					commonTopBackTV.setBackgroundResource(R.drawable.notice_comment_add_pressed);
					intent = new Intent(activity, NoticeCommentAddActivity.class);
					intent.putExtra("noticeId", noticeId);
					startActivity(intent);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					commonTopBackTV.setBackgroundResource(R.drawable.notice_comment_add_normal);
				}
				// Returning false leaves the touch unconsumed, so the view's other handlers still
				// receive it.
				return false;
			}
		});
		mPullToRefreshListView=(PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		mListViewNoDataLL = (LinearLayout)findViewById(R.id.listview_nodata);
		mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
		mListViewNoDataLL.setVisibility(View.GONE);
		// Both pull directions start enabled; the response handler drops to PULL_FROM_START once
		// NEXT_PAGE comes back empty.
		mPullToRefreshListView.setMode(Mode.BOTH);
		adapter=new NoticeCommontAdapter(activity, list);
		mPullToRefreshListView.setAdapter(adapter);		
		ILoadingLayout startLabels = mPullToRefreshListView.getLoadingLayoutProxy(true, false);
		ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");// 刚下拉时，显示的提示
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 显示最后更新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The mode is compared by its enum name: PULL_FROM_START means a pull-down that
				// reloads page 1 ("00A"); any other mode is taken as a pull-up ("00B").
				if (mPullToRefreshListView.getCurrentMode().name().equals("PULL_FROM_START")) {
					mPullOrUp = "00A";// 下拉刷新
					mPageNo = 1;
				} else {
					mPullOrUp = "00B";// 上拉加载
				}
				callRestGetCommentList();
			}
		});
	}
	private String mPullOrUp = "00A";// 00A:下拉刷新；00B:上拉加载
	/**
	 * It starts at 2, but the first load in onCreate runs as "00A" and sends page 1. After a
	 * successful response it holds the next page to request.
	 */
	private int mPageNo=2;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(instance==this){
			instance=null;
		}
	}
	/**
	 * 获取评论列表数据
	 */
	public void callRestGetCommentList() {
		// Only a pull-up keeps the page held in mPageNo, and only while pageNextNum is non-empty;
		// every other request asks for page 1. Example: the first load succeeds and sets mPageNo
		// to 2, so a pull-up asks for page 2 and, on success, raises it to 3.
		if (mPullOrUp.equals("00B")) { // 上拉加载更多
			if (pageNextNum.equals("")) {
				mPageNo = 1;
			} else {
				mPageNo = mPageNo;
			}
		} else {
			mPageNo = 1;
		}
		AsyncHttpclient.post("/resources/comment/list", client.GetNoticeCommentListParams(noticeId, mPageNo)
				,new TextHttpResponseHandler( ) {
			        @Override
			        public void onStart() {
			        	mListViewNoDataLL.setVisibility(View.GONE);
			        	// A dialog is created only while progressDialog is null; this class never
			        	// sets it back to null after dismissing it.
			        	if(progressDialog==null)
			        		progressDialog = CustomProgressDialog.show(activity,"","正在获取数据,请稍候...",true);
			        }
			
			        @Override
			        public void onSuccess(int statusCode, Header[] headers, String responseString) {
			        	Log.i("NMARest", "\n response:\n"+responseString);
				        resInfo=AgreementParserFactory.getAgreementParser().stringToResponse(responseString.toString());
				        try {
				            // A rejected response returns early, but the finally block still
				            // dismisses the dialog, shows the empty view if no rows exist and ends
				            // the refresh animation.
				            if(resInfo==null||resInfo.getSuccess()!=0){
				            	if(StringHelper.isNotBlank(msg)){
				            		showToast(activity,msg,TOAST_TYPE.INFO,Toast.LENGTH_SHORT);
				            	}else{
				            		showToast(activity,"获取评论列表失败!",TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
				            	}
				            	return;
				            }
				            // 刷新页码
				            if (mPullOrUp.equals("00B")) { // 上拉加载更多
								// The page number moves only after a successful response, so a
								// failed pull-up asks for the same page again; after a pull-down
								// page 1 is loaded and page 2 comes next.
								mPageNo++;
				            } else {
				            	mPageNo = 2;
				            }
					        List<Map<String, String>> tempList = resInfo.getList("COMMON_LIST");
					        pageNextNum = resInfo.getString("NEXT_PAGE");
							// An empty NEXT_PAGE leaves only pull-down enabled, so the user cannot
							// request a page past the last.
							if(pageNextNum.equals("")){
								mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
							}else{
								mPullToRefreshListView.setMode(Mode.BOTH);
							}
					            // A null COMMON_LIST leaves the shown rows unchanged.
					            if(tempList!=null&&(tempList.size()!=0||!pageNum.equals("1"))){
					            	// On a pull-down the list is cleared before adding, so the
					            	// adapter shows only the page just received; a pull-up
					            	// appends to the rows already shown.
					            	if (mPullOrUp.equals("00A")) {
					            		list.clear();
					            	}
					            	for (Map<String, String> map : tempList) {
										list.add(map);
									}
					            adapter.notifyDataSetChanged();
					            }
			            }catch(Exception e){
			            	e.printStackTrace();
							showToast(activity,"获取评论列表失败!",TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
			            }finally {
			                if (progressDialog != null) {
			                    progressDialog.dismiss();
			                }
			                // Shown after any request that leaves no rows; onStart hides it again
			                // before the next request.
			                if (list.size() == 0) {
								mListViewNoDataLL.setVisibility(View.VISIBLE);
							}
							if (mPullToRefreshListView != null) {
								// 无论请求是否成功都关闭刷新
								mPullToRefreshListView.onRefreshComplete();
							}
			            }
			        }
			
			        @Override
			        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			        	try{
				            // A blank msg gets the default so requestFailTips always has text; the
				            // same value is then reused by the rejected-response branch of later
				            // requests.
				            if(StringHelper.isBlank(msg)){
				            	msg="获取评论列表失败!";
				            }
				            requestFailTips(resInfo,msg);
				        }catch(Exception e){
			            	e.printStackTrace();
							showToast(activity,"获取评论列表失败!",TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
			            }finally {
			                if (progressDialog != null) {
			                    progressDialog.dismiss();
			                }
			                if (list.size() == 0) {
								mListViewNoDataLL.setVisibility(View.VISIBLE);
							}
							if (mPullToRefreshListView != null) {
								// 无论请求是否成功都关闭刷新
								mPullToRefreshListView.onRefreshComplete();
							}
			            }
			        }
			},true);
	}
}

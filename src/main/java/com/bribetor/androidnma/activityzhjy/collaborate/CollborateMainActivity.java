/*
 * Loads the approval categories from the server and lists them in a left-hand column. Picking a
 * category fills the right-hand list with that category's templates, and tapping a template opens
 * CollborateAddActivity with its type and name. The path is onCreate, then init, then gainList,
 * which posts the request; the success callback builds the column, calls changeColor and sets the
 * adapter. mList holds the parsed response and pos holds the selected index, and the click
 * handlers, changeColor and getDataAtPosition all read both. The back button always finishes this
 * screen and opens a fresh CollborateAllListActivity.
 */
package com.bribetor.androidnma.activityzhjy.collaborate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.CollborateClient;
import com.bribetor.androidnma.domain.CollborateModule;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Description: 协同首页操作
 *
 */
public class CollborateMainActivity extends BaseActivity{
	
	/**
	 * Holds the most recently created instance so other screens can reach it; it is set in
	 * onCreate and cleared in onDestroy.
	 */
	public static Activity MAIN_ACTIVITY;
	
	//左侧大类
	private LinearLayout mLeftLl;
	
	//网络请求类
	private CollborateClient mClient = new CollborateClient();
	
	//左侧列表的数据
	private List<Map<String,String>> mList;
	
	//左侧列表点击位置
	private int pos = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_collborate_main);
		activity = this;
		MAIN_ACTIVITY = this;
		
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Only clears the reference while it still points at this instance, so an older instance
		// being destroyed cannot erase a newer one that has already replaced it.
		if ( MAIN_ACTIVITY == this ){
			MAIN_ACTIVITY = null;
		}
		super.onDestroy();
	}
	
	private void init(){
		
		initCommonTopOptBar(new String[]{"审批分类"}, null, false, false);
		commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Closes any list screen still held in that static reference before starting a new
				// one, so the old one is not left in the back stack under the new one.
				if ( CollborateAllListActivity.COL_ALL_LIST_ACTIVITY != null ){
					CollborateAllListActivity.COL_ALL_LIST_ACTIVITY.finish();
					CollborateAllListActivity.COL_ALL_LIST_ACTIVITY = null;
				}	
				
				Intent intent = new Intent();
				intent.setClass(activity, CollborateAllListActivity.class);
				activity.startActivity(intent);
				
				//无论如何都跳转到“我的待办”的所有数据列表界面
				activity.finish();
			}
		});
		
		mLeftLl = (LinearLayout)findViewById(R.id.app_coll_main_left_ll);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		// Pull-to-refresh is turned off; the widget serves only as a plain list with an empty-view
		// placeholder.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListViewNoDataLL = (LinearLayout) findViewById(R.id.listview_nodata);
		mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
		mListViewNoDataLL.setVisibility(View.GONE);
		
		gainList();
	}
	
	/**
	 * 获取审批分类列表
	 */
	private void gainList(){
		// Catches exceptions thrown while building the parameters or starting the post; errors in
		// the response itself are handled inside the callbacks.
		try {
			AsyncHttpclient.post("/resources/collaborate/coll_temtypeList",
					mClient.getCollborateTemListNewParams(), new TextHttpResponseHandler() {

						@Override
						public void onStart() {
							// 开始获取信息前，显示
							progressDialog = CustomProgressDialog.show(activity,"", "审批分类获取中,请稍候...",true);
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,String result, Throwable e) {
							if (progressDialog != null)
								progressDialog.dismiss();
							// resInfo is not parsed on this path, so it still holds whatever an
							// earlier call left in it, or null.
							requestFailTips(resInfo, "审批分类获取失败!");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String result) {
							try {
								resInfo = getResult(result);
								// A success code of 0 marks a good response; any other code, or a
								// null result, goes to the failure tip below.
								if (resInfo != null && resInfo.getSuccess() == 0) {
									//数据获取成功
									mList = (List<Map<String,String>>) resInfo.getList("COLL_TEMTYPE_LIST");
									
									//显示数据
									if ( mList != null && mList.size() != 0 ){
										// Removes earlier items so that a repeated load does not
										// add the categories a second time.
										mLeftLl.removeAllViews();
										for (int i = 0, size = mList.size(); i < size; i++) {
											View item = View.inflate(activity, R.layout.app_collborate_main_left_item, null);
											TextView item_tv = (TextView)item.findViewById(R.id.app_col_main_left_item_tv);
											item_tv.setText(mList.get(i).get("COLL_TEMTYPE_NAME"));
											// The loop index stored as the tag maps a tapped view
											// back to its row in mList; for example, the third
											// category gets tag 2.
											item_tv.setTag(i);
											item_tv.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View view) {
													
													//获取当前点击的索引
													int current_pos = Integer.parseInt(view.getTag().toString());
													
													// Tapping the category that is already selected does
													// nothing. Otherwise pos is updated first, because
													// changeColor and getDataAtPosition both read it.
													if ( current_pos != pos ){
														pos = current_pos;
														
														changeColor();
														
														//设置右侧列表
														MyAdapter myAdapter = new MyAdapter(getDataAtPosition(pos));
														mPullToRefreshListView.setAdapter(myAdapter);
													}
												}
											});
											mLeftLl.addView(item);
										}
										
										// On the first build this highlights index pos, which is
										// still 0 on a new screen.
										changeColor();
										
										//设置右侧列表
										MyAdapter myAdapter = new MyAdapter(getDataAtPosition(pos));
										mPullToRefreshListView.setAdapter(myAdapter);
										
										mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											
											@Override
											public void onItemClick(AdapterView<?> adapterView,
													View view, int position, long arg3) {
												// Reads the template list of the currently selected
												// category, which is the same list the current
												// adapter was built from.
												List<Map<String,String>> detailList = (List<Map<String,String>>) ((Map) mList.get(pos)).get("COLL_TEMTYPE_ITEMLIST");
												
												Intent intent = new Intent();
												// The pull-to-refresh list adds its own header row,
												// so adapter positions arrive shifted by one:
												// tapping the first template gives position 1, which
												// reads index 0.
												intent.putExtra("DOCUMENT_TEM_TYPE", detailList.get(position-1).get("DOCUMENT_TEM_TYPE"));
												intent.putExtra("TEM_TYPE_NAME", detailList.get(position-1).get("DOCUMENT_TEM_NAME"));
												intent.setClass(activity, CollborateAddActivity.class);
												startActivity(intent);
											}
										});
									}else{
										// With a missing or empty list, only a toast is shown and
										// the left column keeps whatever it already had.
										showToast(activity, "暂无审批分类!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
									}
								}else{
									requestFailTips(resInfo, "审批分类获取失败!");
								}
							} catch (Exception e) {
								LogUtils.e(e.getMessage());
								requestFailTips(resInfo, "审批分类获取失败!");
							}finally{
								// Dismisses the dialog on every exit from onSuccess, including
								// when an exception is thrown.
								if (progressDialog != null)
									progressDialog.dismiss();
							}
						}
						
					}, true);
			
		} catch (Exception e) {
			if (progressDialog != null)
				progressDialog.dismiss();
			requestFailTips(resInfo, "审批分类获取失败!");
		}
	}
	
	/**
	 * 改变颜色
	 */
	private void changeColor(){
		// Relies on the column's children being in the same order as mList, which the build loop
		// ensures; the child at index pos gets the selection colour and white text, and every
		// other child gets a white background and black text.
		if ( mLeftLl != null && mLeftLl.getChildCount() > 0 ){
			for (int i = 0; i < mLeftLl.getChildCount(); i++) {
				TextView tv = (TextView)mLeftLl.getChildAt(i).findViewById(R.id.app_col_main_left_item_tv);
				if ( i == pos ){
					tv.setBackgroundResource(R.color.main_line_select_color);
					tv.setTextColor(getResources().getColor(R.color.white));
				}else{
					tv.setBackgroundResource(R.color.white);
					tv.setTextColor(getResources().getColor(R.color.black));
				}
			}
		}
	}

	/**
	 * 每个位置下具体的数据
	 */
	private List<CollborateModule> getDataAtPosition(int position){
		List<CollborateModule> colModuleList = new ArrayList<CollborateModule>();
		
		// Returns an empty list when there is no data or when the entry at this position is null
		// or empty, and the right-hand list then shows no rows. Otherwise each template map
		// becomes one CollborateModule built from its type, name and icon values.
		if ( mList != null && mList.get(position) != null && mList.get(position).size() > 0 ){
			List<Map<String,String>> tempList = (List<Map<String, String>>) ((Map) mList.get(position)).get("COLL_TEMTYPE_ITEMLIST");
			
			for ( Map<String,String> temp : tempList ){
				colModuleList.add(new CollborateModule(
						temp.get("DOCUMENT_TEM_TYPE"), 
						temp.get("DOCUMENT_TEM_NAME"), 
						temp.get("MOA_ICON")));
			}
		}
		
		return colModuleList;
	}
	
	/*************************************右侧列表内部类**************************************/
	private class MyAdapter extends BaseAdapter{

		private List<CollborateModule> mModuleList;
		
		public MyAdapter(List<CollborateModule> moduleList){
			mModuleList = moduleList;
		}
		
		@Override
		public int getCount() {
			return mModuleList.size();
		}
	
		@Override
		public CollborateModule getItem(int position) {
			return mModuleList.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CollborateModule item = mModuleList.get(position);
	
			View view = View.inflate(activity, R.layout.app_collorate_main_right_item, null);
			TextView subject_tv = (TextView) view.findViewById(R.id.app_col_main_right_item_title_tv);
			TextView time_tv = (TextView) view.findViewById(R.id.app_col_main_right_item_subtitle_tv);
			
			//设置显示的名字
			subject_tv.setText(item.name);
			
			//设置显示待办数据
			if (Cache.COL_MAP != null && Cache.COL_MAP.get(item.id) != null) {
				if (Integer.parseInt(Cache.COL_MAP.get(item.id).toString()) > 0) {
					String temp = "该分类下有" + Cache.COL_MAP.get(item.id) + "条待办";
					SpannableStringBuilder style = new SpannableStringBuilder(temp);
					// The span runs from index 5, just after the five-character prefix "该分类下有", up
					// to the "条" that follows the number, so only the count is coloured. For
					// example, a count of 12 gives "该分类下有12条待办" and colours indices 5 and 6.
					style.setSpan(
							new ForegroundColorSpan(
									getResources().getColor(
											R.color.main_line_select_color)), 5,temp.indexOf("条"),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					time_tv.setText(style);
				}else{
					// A count of zero or less shows the same "暂无待办" text as a missing entry.
					time_tv.setText("暂无待办");
				}
			}else {
				time_tv.setText("暂无待办");
			}
			
			return view;
		}
	}
}

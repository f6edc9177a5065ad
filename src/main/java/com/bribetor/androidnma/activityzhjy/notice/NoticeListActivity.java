package com.bribetor.androidnma.activityzhjy.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.search.SearchActivity;
import com.bribetor.androidnma.adapter.NoticeAdapter;
import com.bribetor.androidnma.client.NoticeClient;
import com.bribetor.androidnma.domain.NoticePublicType;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.navigation.NavigationHorizontalScrollView;
import com.bribetor.util.Cache;
import com.bribetor.util.ConfigurationHelper;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class NoticeListActivity extends BaseActivity implements NavigationHorizontalScrollView.OnNavigationItemClickListener {
	
	private static final String TAG = "NoticeListActivity";

	private NavigationHorizontalScrollView mHorizontalScrollView;
	
	private NavigationAdapter mNavigationAdapter;
	
	private NoticeAdapter mSimpleAdapter;
	
	LayoutInflater inflater;

	private static ViewPager mPager;// 页卡内容

	private DataPageAdapter mPageAdapter;

	private List<View> list = new ArrayList<View>();
	
	// 搜索关键字EditText
	private EditText mSearchET;
	
	private NoticeClient mNoticeClient = new NoticeClient();
	
	private List<Map<String, String>> mNoticeDataList = new ArrayList<Map<String, String>>();
	
	private List<Map<String, String>> mNoticeTypeList = new ArrayList<Map<String, String>>();
	
	public static int mCurrentTypePos = 0;
	
	private String mNeedType = "1";
	
	private String mTypeId = "";
	
	private String mCurrentNoticeTypeName;
	
	private String mSerachTitle = "";

	/**
	 * 是否显示进度条
	 */
	private boolean isDisplayLoadding = true;

	/**
	 * 搜索标题值
	 */
	private String mSearchTitle = "";

	/**
	 * 标示当前类型需要刷新
	 */
	private boolean bifrefresh = false;

	/**
	 * 判断适合有创建公告的标记值
	 */
	private String havePermissions = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_list);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		activity = this;
		//注册通知刷新list
		registerBoradcastReceiver();
		
		//初始化相关控件
		init();
		//初始化相关监听
		initEvent();
		
		// 公告分类列表
		callRest();
	}
	
	public void init() {
		// 是否可以添加
		boolean isPublishable = StringHelper.isNotBlank(Cache.RIGHTS) && Cache.RIGHTS.contains("1100");
		// 初始化公共顶部控件
		initCommonTopOptBar(new String[] {"", "公告", ""}, "写公告", isPublishable, false);

		inflater = getLayoutInflater();

		// 设置Navigation
		mHorizontalScrollView = (NavigationHorizontalScrollView)this.findViewById(R.id.horizontal_scrollview);
		mHorizontalScrollView.setArrow((ImageView)findViewById(R.id.pre_arrow_iv), (ImageView)findViewById(R.id.next_arrow_iv));
		mHorizontalScrollView.setOnNavigationItemClickListener(this);
		// 设置页卡
		mPager = (ViewPager) findViewById(R.id.notice_kind_list_pager_vp);
		mPager.setOffscreenPageLimit(0); //将缓存页关掉
		mPageAdapter = new DataPageAdapter();
		mPager.setAdapter(mPageAdapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(onPageChangeListener);

		// 搜索关键字EditText
		mSearchET = (EditText) findViewById(R.id.common_search_et);
	}

	/**
	 * 初始化相关监听
	 */
	private void initEvent(){

		// 写公告按钮
		commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						//跳转到写公告界面，带上当前公告类型
						intent = new Intent(activity, NoticeAddActivity.class);
						intent.putExtra("NOTICETYPE", Cache.publishableType[mCurrentTypePos + 1].getId());
						activity.startActivityForResult(intent, 2);
					}
				});

		// 设置EditText的点击事件
		mSearchET.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏软键盘
		        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).
		        	hideSoftInputFromWindow(NoticeListActivity.this.getCurrentFocus().getApplicationWindowToken(),
		                InputMethodManager.HIDE_NOT_ALWAYS);
		        Intent intent = new Intent(NoticeListActivity.this, SearchActivity.class);
		        // 设置查询标志位，用于标示当前操作是公告管理
		        intent.putExtra("module", "notice");
		        intent.putExtra("TypeId", mTypeId);
		        intent.putExtra("NeedType", mNeedType);
		        NoticeListActivity.this.startActivity(intent);
			}
		});
	}

	ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			isDisplayLoadding = true;
			mNeedType = "0";
			// 切换页面时刷新PullToRefreshListView
			setRefreshListView(position);
			// 切换页面后清空搜索标题值
			mSerachTitle = "";
			// 重置界面加载页数
			pageNum = "1";
			pageNextNum = "";
			// 调用后台获去数据

			callRest();
			mHorizontalScrollView.setSelection(mCurrentTypePos);
		}
	};

	@Override
	public void navItemClick(int pos) {
		if (ConfigurationHelper.getPropertyByStr("platform.code").equals("JWY")) {
			havePermissimn(pos);
		}
		mPager.setCurrentItem(pos);
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // 发布公告后需要刷新公告列表, 同时要定位到同公告类型的对应位置
        if (resultCode == RESULT_OK) {
        	if (requestCode == 2 && mNoticeDataList.size() > 0) {
    			mNoticeDataList.clear();
    			pageNum = "1";
    			pageNextNum = "";
    			isDisplayLoadding = true;
    			if (data != null) {
    				mTypeId = data.getStringExtra("typeId");
    			}
    			for (int i = 0; i < mNoticeTypeList.size(); i++) {
    				if (mNoticeTypeList.get(i).get("TALK_TYPE_ID").equals(mTypeId)) {
    					if (mCurrentTypePos != i) {
    						mCurrentTypePos = i;
    					} else {
    						bifrefresh = true;
    					}
    					break;
    				}
    			}
    		}
    		if (list.size()>0){
    			if (list.get(mCurrentTypePos)!=null){
    				mPullToRefreshListView = (PullToRefreshListView) list.get(mCurrentTypePos).findViewById(R.id.pull_to_refresh_listview);
    			}
    		}
    		
    		if (bifrefresh){
    			isDisplayLoadding = true;
    			callRest();
    		}
	        mHorizontalScrollView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mHorizontalScrollView.setSelection(mCurrentTypePos);
				}
			}, 50);
        }
	}

	/**
	 * 根据公告类型判断是否显示写公告按钮
	 */
	private void havePermissimn(int num){
		if (StringHelper.isNotBlank(havePermissions = mNoticeTypeList.get(num).get("NEED_SEND_INFO"))) {
			if(havePermissions.equals("1")){
				commonTopOptRightTv.setVisibility(View.VISIBLE);
			}else{
				commonTopOptRightTv.setVisibility(View.GONE);
			}
		}
	}

	
	
	
	public void noticeKindList() {
		for (int i = 0; i < mNoticeTypeList.size(); i++) {
			View v = inflater.inflate(R.layout.notice_pulltorefresh_listview, null);
			list.add(v);
		}
		mPageAdapter.notifyDataSetChanged();
		setRefreshListView(0);
	}
	
	private void setRefreshListView (int pos) {
		mCurrentTypePos = pos;
		bifrefresh = false;
		mTypeId = mNoticeTypeList.get(pos).get("TALK_TYPE_ID");
		mCurrentNoticeTypeName = mNoticeTypeList.get(mCurrentTypePos).get("TALK_TYPE_NAME");
		mPullToRefreshListView = (PullToRefreshListView) list.get(mCurrentTypePos).findViewById(R.id.pull_to_refresh_listview);

		mListViewNoDataLL = (LinearLayout) list.get(mCurrentTypePos).findViewById(R.id.listview_nodata);

		mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
		mListViewNoDataLL.setVisibility(View.GONE);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout startLabels = mPullToRefreshListView.getLoadingLayoutProxy(true, false);// 获取该方向的LoadingLayout
		ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");// /*刚下拉时，显示的提示*/
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示

		// 下拉监听器
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上次刷新时间
						String label = DateUtils.formatDateTime(
								getApplicationContext(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						if (mPullToRefreshListView.getCurrentMode().name().equals("PULL_FROM_START")) {
							pageNum = "1";
							pageNextNum = "";
						}
						callRest();
					}
				});

		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int pos, long id) {
				go2Detail(pos, v);
			}
		});
	}

	private void go2Detail(int pos, View view) {
		Map<String, String> map = mNoticeDataList.get(pos-1);
		Intent intent = new Intent();
		intent.setClass(activity, NoticeViewActivity.class);
		intent.putExtra("noticeId", map.get("BULLETIN_ID"));
		intent.putExtra("titleName", mCurrentNoticeTypeName);
		intent.putExtra("typeId", mTypeId);
		intent.putExtra("unReadFlag", map.get("BULLETIN_STATE").equals("未读") ? true : false);
		if (map.get("BULLETIN_STATE").equals("未读")) {
			TextView zt = (TextView)view.findViewById(R.id.notice_item_type);
			zt.setText("已读");
			zt.setTextColor(activity.getResources().getColor(R.color.green));
			map.put("BULLETIN_STATE", "已读");
			mNoticeDataList.set(pos-1, map);
		}
		startActivity(intent);
	}
	
	public void registerBoradcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bribetor.REFRESH_TYPE_UNREAD");
		filter.addAction("com.bribetor.REFRESH_NOTICE_LIST");
		this.registerReceiver(mBroadcastReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// 注册时使用的是当前Activity，注销时也须使用同一个Context
			NoticeListActivity.this.unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			Log.i(TAG, "notice broadcastReceiver not register");
		}
	}
    
    // 创建广播接收器
 	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
 		@Override
 		public void onReceive(Context context, Intent intent) {
 			String action = intent.getAction();
 			int pushNum = intent.getIntExtra("num", 0);
 			String typeId = "";
 			try {
 				typeId = intent.getStringExtra("typeId");
 			} catch (Exception e) {
 			}
 			// 刷新Navigation栏上未读按钮
 			if (action.equals("com.bribetor.REFRESH_TYPE_UNREAD")) {
 				if (pushNum != 0 && !(typeId.equals(""))) {
 					for (int i = 0; i < Cache.noticeTypeUnread.size(); i++) {
 						if (Cache.noticeTypeUnread.get(i).get(typeId) != null) {
 							Cache.noticeTypeUnread.get(i).put(typeId,
 									((Integer)Cache.noticeTypeUnread.get(i).get(typeId)+pushNum)>0 ?
 											((Integer)Cache.noticeTypeUnread.get(i).get(typeId)+pushNum) : 0);
 							break;
 						}
 					}
 				}
 				if (mNavigationAdapter != null) {
 					mNavigationAdapter.notifyDataSetChanged();
 				}
 				mHorizontalScrollView.postDelayed(new Runnable() {
 					@Override
 					public void run() {
 						mHorizontalScrollView.afterUpdateUnread(mCurrentTypePos);
 					}
 				}, 50);
 			}
 			if (action.equals("com.bribetor.REFRESH_NOTICE_LIST")) {
 				// 刷新通知模块
 				if (mNoticeDataList.size()>0) {
 					mNoticeDataList.clear();
 					pageNum = "1";
 					pageNextNum = "";
 					isDisplayLoadding = true;
 				}
 				if (list.size()>0){
    				if (list.get(mCurrentTypePos)!=null){
    					mPullToRefreshListView = (PullToRefreshListView) list.get(mCurrentTypePos).findViewById(R.id.pull_to_refresh_listview);
    				}
    			}
 				isDisplayLoadding = true;
 				callRest();
 				mHorizontalScrollView.postDelayed(new Runnable() {
 					@Override
 					public void run() {
 						mHorizontalScrollView.setSelection(mCurrentTypePos);
 					}
 				}, 50);
 			}
 		}
 	};
	
    /**
     * 列表数据调用
     */
	public void callRest() {
		AsyncHttpclient.post("/resources/ebulletin/allList", mNoticeClient.getListDataParams(mNeedType,mTypeId,mSerachTitle,pageNum),new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				if (isDisplayLoadding) {
					if (progressDialog != null){
						progressDialog.dismiss();
					}
					if(!NoticeListActivity.this.isFinishing()){
						progressDialog = CustomProgressDialog.show(activity, "", "正在获取数据,请稍候...", true);
						isDisplayLoadding = false;
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.i("NMARest", "\n errorResponse:\n" + responseString);
				try{
					msg = "获取列表失败!";
					showToast(activity, msg, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				}catch(Exception e){
					e.printStackTrace();
					showToast(activity, "获取列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				}finally{
					if (progressDialog != null)
						progressDialog.dismiss();
					if (mNoticeDataList.size() < 1 && (mSearchTitle.equals("") || mSearchTitle == null)) {
						if (mListViewNoDataLL != null) {
							mListViewNoDataLL.setVisibility(View.VISIBLE);
						}
					}
					if(mPullToRefreshListView != null){
						mPullToRefreshListView.onRefreshComplete();
						if (pageNextNum.equals("")){
							mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}else{
							mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						}
					}
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.i("NMARest", "\n response:\n" + responseString);
				try{
					resInfo = getResult(responseString);
					if (resInfo != null && resInfo.getSuccess() == 0) {
						//更新公告模块未读数量
						Intent intent = new Intent("com.bribetor.REFRESH_APP_VIEW");
						sendBroadcast(intent);
						
						List<Map<String, String>> mNoticeTmpList = new ArrayList<Map<String, String>>();
						if(pageNum.equals("1")){
							mNoticeDataList.clear();
						}
						mNoticeTmpList = resInfo.getList("BULLETIN_LIST");
						mNoticeDataList.addAll(mNoticeTmpList);
						
						if (mNeedType.equals("1")) {
							mNoticeTypeList = resInfo.getList("TALK_LIST");
							Cache.publishableType = new NoticePublicType[mNoticeTypeList.size() + 1];
							Cache.publishableType[0] = new NoticePublicType("", "请选择发布类型", "0", "0");
							for (int i = 0; i < mNoticeTypeList.size(); i++) {
								NoticePublicType noticePublicType = new NoticePublicType(
										mNoticeTypeList.get(i).get("TALK_TYPE_ID"), 
										mNoticeTypeList.get(i).get("TALK_TYPE_NAME"),
										mNoticeTypeList.get(i).get("IS_RELATION"),
										mNoticeTypeList.get(i).get("NEED_ATTACH"));
								Cache.publishableType[i + 1] = noticePublicType;
							}
							noticeKindList();// 初始化通知类型
							mNavigationAdapter = new NavigationAdapter();
							if (ConfigurationHelper.getPropertyByStr("platform.code").equals("JWY")) {
							  havePermissimn(0);
							}
							mHorizontalScrollView.setAdapter(mNavigationAdapter);
						}
						
						if(pageNum.equals("1")){
							mSimpleAdapter = new NoticeAdapter(activity,mNoticeDataList);
							mPullToRefreshListView.setAdapter(mSimpleAdapter);
							mSimpleAdapter.setItemLoadCompletedListener(new NoticeAdapter.OnItemLoadCompletedListener() {
								@Override
								public void onItemLoad(int position,Object data) {
								
								}
							});
						}else{
							mSimpleAdapter.notifyDataSetChanged();
						}
						pageNextNum = resInfo.getString("NEXT_PAGE");
						pageNum = String.valueOf(Integer.parseInt(pageNum)+1);
					}else {
						if (resInfo != null && StringHelper.isNotBlank(resInfo.getMsg().replaceAll(" ", ""))) {
							msg = resInfo.getMsg().replaceAll(" ", "");
						} else if (StringHelper.isBlank(msg)) {
							msg = "获取列表失败!";
						}
						showToast(activity, msg, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
					}
				}catch(Exception e){
					e.printStackTrace();
					showToast(activity, "获取列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				}finally{
					if (progressDialog != null)
						progressDialog.dismiss();
					if (mNoticeDataList.size() < 1 && (mSearchTitle.equals("") || mSearchTitle == null)) {
						if (mListViewNoDataLL != null) {
							mListViewNoDataLL.setVisibility(View.VISIBLE);
						}
					}
					if(mPullToRefreshListView != null){
						mPullToRefreshListView.onRefreshComplete();
						if (pageNextNum.equals("")){
							mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}else{
							mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						}
					}
				}
			}
			
			@Override
			public void onCancel() {
				super.onCancel();
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		},true);
	}

	/**
	 * 公告类型页卡适配器
	 */
	class DataPageAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(View container, int position) {
			Log.d("instantiateItem", container + " " + position);

            try
            {
                if (list.get(position).getParent() == null)
                {
                    ((ViewPager) container).addView(list.get(position), 0);
                }
                else
                {
                    ((ViewGroup) list.get(position).getParent()).removeView(list.get(position));
                    ((ViewPager) container).addView(list.get(position), 0);
                }
            }
            catch (Exception ex)
            {
            	Log.d("parent=", ""+list.get(position).getParent());
            	ex.printStackTrace();
            }

			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
    class NavigationAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mNoticeTypeList.size();
		}

		@Override
		public Object getItem(int position) {
			return mNoticeTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.common_navigation_item, null);
			}
			TextView menuTitle = (TextView) convertView.findViewById(R.id.menu_title);
			ImageButton unreadMessage = (ImageButton) convertView.findViewById(R.id.unread_message);
			for (int i = 0; i < Cache.noticeTypeUnread.size(); i++) {
				if (Cache.noticeTypeUnread.get(i).get(mNoticeTypeList.get(position).get("TALK_TYPE_ID")) != null) {
					if ((Integer) Cache.noticeTypeUnread.get(i).get(mNoticeTypeList.get(position).get("TALK_TYPE_ID")) > 0) {
						unreadMessage.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
			if (position == 0) {
				menuTitle.setTextColor(NoticeListActivity.this.getResources().getColor(R.color.common_toast_blue_bg));
			}
			menuTitle.setText(mNoticeTypeList.get(position).get("TALK_TYPE_NAME"));
			return convertView;
		}
		
	}
}

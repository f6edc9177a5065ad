/*
 * Shows one of three mailboxes (inbox "AN", sent "BN", drafts "CN") as a pull-to-refresh list
 * loaded page by page from /resources/mail/list, with batch deletion, single-row deletion and a
 * bottom menu for composing or entering select mode. Choosing a tab in changeTopBtn resets paging
 * and the search text, stores the mailbox code in comeFrom and calls getMailData, which each
 * reload path in the file also goes through. Its reply handler turns each MAIL_LIST row into a
 * MailListInfo and builds the adapter on a refresh or on the first request. mailListInfo is shared
 * by the adapter, the click handlers and both delete handlers, so every stored position and mapPos
 * index refers to it. Returning with RESULT_OK from the view, compose or search screens (request
 * code 1) triggers a reload.
 */
package com.bribetor.androidnma.activityzhjy.mail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.search.SearchActivity;
import com.bribetor.androidnma.adapter.MailListNewAdapter;
import com.bribetor.androidnma.client.MailClient;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.MailListInfo;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.animation.IOptAnimation;
import com.bribetor.components.zlistview.enums.Mode;
import com.bribetor.components.zlistview.widget.ZListView;
import com.bribetor.components.zlistview.widget.ZListView.IXListViewListener;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.ConfigurationHelper;
import com.bribetor.util.Constants;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.bribetor.util.TimeHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 邮件列表界面
 * 
 */
public class MailListActivity extends BaseActivity{
	/**
	 * Counts list requests started since the last reset; onStart increments it before the reply
	 * arrives, so the first request after a reset sees 1 in onSuccess and rebuilds the adapter.
	 */
	private int TOTAL_PAGE=0;
	/**
	 * Sent as the title filter of every list request; changeTopBtn resets it to an empty string.
	 */
	private String searchTitle="";
	private MailClient mailClient = new MailClient();
	/**
	 * Backing list for the adapter. The notifyDataSetChanged calls guarded by size() > 0 run only
	 * after a load has put rows in it.
	 */
	private ArrayList<MailListInfo>mailListInfo = new ArrayList<MailListInfo>();
	private MailListNewAdapter adapter;
	public ScrollView mScrollView;
	private LinearLayout ll;
	private EditText searchEditText;
	/**
	 * Select-mode flag; rows added by later loads copy it into their showState, so new pages match
	 * the current mode.
	 */
	private boolean ifShow = false;
	/**
	 * Mailbox code sent with each list request and used by goToMailView to choose the target
	 * screen.
	 */
	private String comeFrom;
	private String currentDate;
	private ContactDbHelper mContactDbHelper;
	private ZListView mPullToRefreshListView;
	private String mPullOrUp = "00A";  //"00A" 表示刷新  "00B"表示加载更多
	/**
	 * Page number used by load-more. It starts at 2 because a refresh always asks for page 1, and
	 * each reply with a non-blank NEXT_PAGE replaces it.
	 */
	private int pageUpNum = 2;
	private String delId;
	/**
	 * delId, delPostion and tmpMailListInfo hold the row removed by a single delete, so a failed
	 * reply can put it back at the same index.
	 */
	private int delPostion = -1;
	private MailListInfo tmpMailListInfo;
	private String setReadId;
	private int setReadPostion = -1;
	/**
	 * Maps each checked mail id to its index in mailListInfo when batch delete is confirmed; a
	 * duplicate id keeps only its last index.
	 */
	private Map<String,Integer>mapPos;
	private String delSuccessIds;
	/**
	 * Shared by the delete handlers: the batch handler stores a partial-success summary or an
	 * exception message, and the single delete uses it only when it is not blank.
	 */
	private String msg;
	private List<HashMap<String, String>> mMailMenuList;
	private Map<String,String> mFastLaunchMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mail_list);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		activity = this;
		
		mContactDbHelper = new ContactDbHelper(activity);
		// ContactDbHelper.open is called only when bIfDBOpen reports the database closed; the
		// helper is later handed to each new adapter.
		if (!mContactDbHelper.bIfDBOpen()) {
			ContactDbHelper.open();
		}

		mPullToRefreshListView = (ZListView) findViewById(R.id.pull_to_refresh_listview);
		mListViewNoDataLL = (LinearLayout) findViewById(R.id.listview_nodata);
		// The no-data layout is shown by the list whenever it has no rows, and getMailDataFinish
		// also toggles it directly.
		mPullToRefreshListView.setEmptyView(mListViewNoDataLL);

		// Order matters: init wires the top bar and bottom bar views, and getData must fill
		// mMailMenuList before initAnimation receives it.
		init();
		getData();
		initAnimation(new OptAnimation(), mMailMenuList, "mail");
		
		mPullToRefreshListView.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				mPullOrUp = "00A";
				getMailData();
			}
			
			@Override
			public void onLoadMore() {
				mPullOrUp = "00B";
				getMailData();
			}
		});
		mPullToRefreshListView.setPullLoadEnable(true);
		mPullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// List positions run one ahead of mailListInfo: position 1 reads index 0. An
					// out-of-range position is caught below and only logged.
					MailListInfo info = mailListInfo.get(position - 1);
					// In select mode a tap toggles the row's checkbox; otherwise it opens the
					// mail.
					if (info.isShowState()) {
						info.setCheckState(!info.isCheckState());
						adapter.notifyDataSetChanged();
					} else {
						adapter.notifyDataSetChanged();
						goToMailView(info.getMailId());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mPullToRefreshListView.setOnScrollListener(scrollListener);
		// Called last, after all listeners are set, so the first load runs as a normal tab switch;
		// it also replaces any comeFrom taken from the intent with "AN".
		changeTopBtn(1);
	}
	/**
	 * 列表滚动监听
	 * */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Going idle marks the adapter as first-load. The first touch scroll
			// (SCROLL_STATE_TOUCH_SCROLL) clears that mark. The adapter then receives the raw
			// state.
			if (scrollState == SCROLL_STATE_IDLE) {
				adapter.setFirstLoad(true);
			}
			if (adapter.isFirstLoad() && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				adapter.setFirstLoad(false);
			}
			adapter.setScrollState(scrollState);
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
	};
	
	private void init(){
		comeFrom = getIntent().getStringExtra("comeFrom");
		// Falls back to the inbox code "AN" when the intent carries no comeFrom extra.
		comeFrom = (comeFrom == null) ? "AN":getIntent().getStringExtra("comeFrom");
		currentDate = TimeHelper.getCurrentDate();
		//公共顶部栏初始化
		String[] topNames={"收件箱","发件箱","草稿箱"};
		initCommonTopOptBar(topNames,"",false,true);
		ll = (LinearLayout) findViewById(R.id.common_bottom_del_ll);
		//文本框点击事件
		searchEditText=(EditText) findViewById(R.id.common_search_et);
		searchEditText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/* 收起键盘 */
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            // The keyboard is hidden before the search screen opens.
	            imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				Intent intent = new Intent(MailListActivity.this, SearchActivity.class);
				intent.putExtra("module","mail");
				intent.putExtra("comeFrom", comeFrom);
				// Request code 1 makes a RESULT_OK return reload the list in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
		// 页面顶部中间按钮--收件箱
		commonTopOptMid1Tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				changeTopBtn(1);
			}
		});

		// 页面顶部中间按钮--发件箱
		commonTopOptMid2Tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTopBtn(2);
			}
		});

		// 页面顶部中间按钮--草稿箱
		commonTopOptMid3Tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				changeTopBtn(3);
			}
		});
	}
	
	/**
	 * 切换页签
	 * @param tab
	 */
	private void changeTopBtn(int tab){
		
		// Switching tabs leaves select mode, so the new mailbox's rows load without checkboxes.
		ifShow = false;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Closes the bottom menu with its closing animation if it is open.
		if (mCanversLayout.getVisibility() == View.VISIBLE) {
			mCanversLayout.setVisibility(View.INVISIBLE);
			mCanversLayout.startAnimation(mAnimationBottom);
		}
		// Tab 1, 2 and 3 map to "AN", "BN" and "CN"; any other value keeps comeFrom and the
		// current highlight but still reloads.
		if(tab==1){
			commonTopOptMid1Tv
					.setTextColor(getResources().getColor(R.color.main_line_select_color));
			commonTopOptMid1View.setVisibility(View.VISIBLE);
			commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.black));
			commonTopOptMid2View.setVisibility(View.GONE);
			commonTopOptMid3Tv.setTextColor(getResources().getColor(R.color.black));
			commonTopOptMid3View.setVisibility(View.GONE);
			comeFrom = "AN";
		}else if(tab==2){
			commonTopOptMid2Tv
					.setTextColor(getResources().getColor(R.color.main_line_select_color));
			commonTopOptMid2View.setVisibility(View.VISIBLE);
			commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.black));
			commonTopOptMid1View.setVisibility(View.GONE);
			commonTopOptMid3Tv.setTextColor(getResources().getColor(R.color.black));
			commonTopOptMid3View.setVisibility(View.GONE);
			comeFrom = "BN";
		}else if(tab==3){
			commonTopOptMid3Tv
					.setTextColor(getResources().getColor(R.color.main_line_select_color));
			commonTopOptMid3View.setVisibility(View.VISIBLE);
			commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.black));
			commonTopOptMid1View.setVisibility(View.GONE);
			commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.black));
			commonTopOptMid2View.setVisibility(View.GONE);
			comeFrom = "CN";
		}

		// Hides the batch-delete bar and clears the search before reloading.
		ll.setVisibility(View.GONE);
		searchTitle="";
		searchEditText.setText("");
		if(mailListInfo.size() > 0){
			mailListInfo.clear();
			adapter.notifyDataSetChanged();
		}
		// Resets paging; with mPullOrUp "00A" the request asks for page 1 and the reply rebuilds
		// the adapter.
		TOTAL_PAGE=0;
		pageNum = "1";
		mPullOrUp = "00A";
		getMailData();
	}
	
	/**
	 * 底部弹出框的数据
	 */
	public void getData() {
		// Each entry's "type" is the tag that OptAnimation.toActivity compares against.
		mMailMenuList = new ArrayList<HashMap<String, String>>();
		
		mFastLaunchMap = new HashMap<String, String>();
		mFastLaunchMap.put("name", "新建");
		mFastLaunchMap.put("type", "mailAdd");
		mMailMenuList.add((HashMap<String, String>) mFastLaunchMap);
		// A fresh map is needed here; reusing the first one would overwrite the entry already
		// added to the list.
		mFastLaunchMap= new HashMap<String, String>();
		mFastLaunchMap.put("name", "删除");
		mFastLaunchMap.put("type", "mailDel");
		mMailMenuList.add((HashMap<String, String>) mFastLaunchMap);
	
	}
	@Override
	public void forClick(View view) {
		switch (view.getId()) {
		// 公共底部栏
		case R.id.common_bottom_del_all://全选
			adapter.checkAll();
			break;
		case R.id.common_bottom_del_reverse://反选
			adapter.reverse();;
			break;
		case R.id.common_bottom_del_del://删除
			// Builds a comma list with a trailing comma, e.g. checked ids a and c give "a,c,", and
			// records each id's row index for removal once the server answers.
			ids = "";
			mapPos = new HashMap<String,Integer>();
			for(int i=0;i<mailListInfo.size();i++){
				if(mailListInfo.get(i).isCheckState()){
					mapPos.put(mailListInfo.get(i).getMailId(), i);
					ids += mailListInfo.get(i).getMailId()+",";
				}
			}
			// The confirm dialog is opened only when at least one row is checked; its button runs
			// delCliclListener.
			if(mapPos.size()>0){
				mTipDialog=new TipDialog(getApplicationContext(), -1, 0.35, "您确认要删除吗?",
						null, null, delCliclListener).getInstance();
			}else{
				showToast(activity, "请选择要删除的邮件!", Constants.TOAST_TYPE.INFO,Toast.LENGTH_SHORT);
			}
			break;
		case R.id.common_bottom_del_cancel://取消
			try {
				// Cancel leaves select mode by clearing both flags on every row and hiding the
				// delete bar.
				for (MailListInfo info : mailListInfo) {
					info.setShowState(false);
					info.setCheckState(false);
				}
				adapter.notifyDataSetChanged();
				ll.setVisibility(View.GONE);
				ifShow = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	/**
	 * 点击Back键动作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press finishes the screen; repeated key events fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void back() {
		handler.post(new Runnable() {
			public void run() {
				finish();
			}
		});
	}

	@Override
	public void eventDeal(final FrameLayout parentLayout,final View childView) {
		// The horizontal shift, as a fraction of the image's own width, depends on screen width:
		// 480 or less gives -0.47, 800 or more gives -0.18 with guide_bg_l, anything between gives
		// -0.4.
		float shift = 0;
		if(AndroidHelper.getEqumentWidth(this) <= 480){
			childView.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_bg));
			shift = (float)-0.47;
		}else if(AndroidHelper.getEqumentWidth(this) >= 800){
			childView.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_bg_l));
			shift = (float)-0.18;
		}else{
			childView.setBackgroundDrawable(getResources().getDrawable(R.drawable.guide_bg));
			shift = (float)-0.4;
		}
		// Timeline of the guide: the hand shrinks from 1000 ms for 500 ms, the three moves start
		// at 1500 ms for 800 ms, and the banner fades in from 2000 ms for 800 ms.
		AnimationSet animationSet1=new AnimationSet(true);
		/*移动*/
		TranslateAnimation translate = new TranslateAnimation (
				  Animation.RELATIVE_TO_SELF , (float) 0.0, Animation.RELATIVE_TO_SELF , shift,
				  Animation.RELATIVE_TO_SELF , (float) 0.0, Animation.RELATIVE_TO_SELF , (float) 0.0);
		translate.setStartOffset(1500);
		translate.setDuration(800);
		animationSet1.addAnimation(translate);
		
		AnimationSet animationSet2=new AnimationSet(true);
		/*移动*/
		translate = new TranslateAnimation (
				  Animation.RELATIVE_TO_SELF , (float) 0.0, Animation.RELATIVE_TO_SELF , -1,
				  Animation.RELATIVE_TO_SELF , (float) 0.0, Animation.RELATIVE_TO_SELF , (float) 0.0);
		translate.setStartOffset(1500);
		translate.setDuration(800);
		animationSet2.addAnimation(translate);
		
		AnimationSet animationSet3=new AnimationSet(true);
		/*缩小*/
		ScaleAnimation scale=new ScaleAnimation(1.0f, 0.7f,
				1.0f, 0.7f, Animation.RELATIVE_TO_SELF,
				0.7f, Animation.RELATIVE_TO_SELF,
				0.7f);
		scale.setStartOffset(1000);
        scale.setDuration(500);
        /*移动*/
        translate = new TranslateAnimation (
				  Animation.RELATIVE_TO_SELF , (float) 0.0, Animation.RELATIVE_TO_SELF , (float) -1.5,
				  Animation.RELATIVE_TO_SELF , (float) 0.0, Animation.RELATIVE_TO_SELF , (float) 0.0);
		translate.setStartOffset(1500);
		translate.setDuration(800);
        animationSet3.addAnimation(scale);
        animationSet3.addAnimation(translate);
        AnimationSet animationSet4=new AnimationSet(true);
        AlphaAnimation banAniAP=new AlphaAnimation(0.0f,1.0f);
        banAniAP.setStartOffset(2000);
        banAniAP.setDuration(800);
        animationSet4.addAnimation(banAniAP);
        // Dismisses the loading dialog so it does not cover the guide.
        if(progressDialog != null){
        	progressDialog.dismiss();
        }
        ImageView img = (ImageView) childView.findViewById(R.id.skip);
        // setFillAfter keeps each image at its end position instead of snapping back.
        animationSet1.setFillAfter(true);
        img.startAnimation(animationSet1);
        img=(ImageView)childView.findViewById(R.id.mail_oper);
        animationSet2.setFillAfter(true);;
        img.startAnimation(animationSet2);
        img=(ImageView)childView.findViewById(R.id.hand);
        animationSet3.setFillAfter(true);;
        img.startAnimation(animationSet3);
        img=(ImageView)childView.findViewById(R.id.banner);
        animationSet4.setFillAfter(true);
        img.startAnimation(animationSet4);
		//点击让消失
		childView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						parentLayout.removeView(childView);
					}
				});
				
	}
	/**
	 * Confirm button of the batch-delete dialog; it closes the dialog and sends the ids gathered
	 * in forClick.
	 */
	private OnClickListener delCliclListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mTipDialog != null) {
				mTipDialog.dismiss();
			}
			delMailData();
		}
	};

	/**
	 * 判断日期
	 * 
	 * @param dateStr
	 * @return 1：今天 2：昨天 3：前天 4：前天之前
	 */
	private int judgeDate(String dateStr) {
		// Dates are matched by string equality, so dateStr must use the same format as
		// TimeHelper.getCurrentDate. currentDate is read once in init, so buckets stay relative to
		// that day.
		String yesterday = TimeHelper.addDay(currentDate, -1);
		String beforeYesterday = TimeHelper.addDay(currentDate, -2);
		int sort = 0;
		if (currentDate.equals(dateStr)) {
			sort = 1;
		} else if (yesterday.equals(dateStr)) {
			sort = 2;
		} else if (beforeYesterday.equals(dateStr)) {
			sort = 3;
		} else {
			sort = 4;
		}
		return sort;
	}

	/**
	 * 更新页面显示
	 */
	private void updateViews() {
		if (mailListInfo.size() > 0) {
			mailListInfo.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 跳转到邮件查看或添加页面
	 */
	private void goToMailView(final String mailId) {
		handler.post(new Runnable() {
			public void run() {
				// The mailbox chooses the target: inbox and sent mail open the viewer (sent adds
				// opt 4), drafts open the compose screen to edit; an unknown code opens nothing.
				if ("AN".equals(comeFrom)) {//查看收件箱邮件
					Intent intent = new Intent(MailListActivity.this,MailViewActivity.class);
					intent.putExtra("mailId", mailId);
					intent.putExtra("mailbox", comeFrom);
					startActivityForResult(intent, 1);
				} else if ("BN".equals(comeFrom)) {//查看已发送邮件
					Intent intent = new Intent(MailListActivity.this,MailViewActivity.class);
					intent.putExtra("mailId", mailId);
					intent.putExtra("mailbox", comeFrom);
					intent.putExtra("opt", 4);
					startActivityForResult(intent, 1);
				} else if ("CN".equals(comeFrom)) {//查看草稿箱
					Intent intent = new Intent(MailListActivity.this,MailAddActivity.class);
					intent.putExtra("mailId", mailId);
					intent.putExtra("mailbox", comeFrom);
					intent.putExtra("bIfNew", true);
					startActivityForResult(intent, 1);
				}

			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any screen started with request code 1 that returns RESULT_OK clears the list and
		// reloads it.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if(mailListInfo.size()>0){
				mailListInfo.clear();
				adapter.notifyDataSetChanged();
			}
			// A saved draft switches to the drafts tab, which reloads on its own.
			if(data!=null&&data.getBooleanExtra("saveDraft", false)){
				changeTopBtn(3);
			}else{
				TOTAL_PAGE = 0;
				pageNum = "1";
				mPullOrUp = "00A";
				getMailData();
			}
		}
		
		// Slides the whole window down from minus the search box's top to its resting place over
		// 520 ms.
		if(requestCode == 1000){//隐藏键盘动画
			float moveY = searchEditText.getTop();
			TranslateAnimation animation = new TranslateAnimation(0, 0, -moveY, 0);
			animation.setDuration(520);
			animation.setFillAfter(true);
			getWindow().getDecorView().startAnimation(animation);
		}
		
	}
	
	private void getMailData(){
		
		// A refresh always asks for page "1"; load-more asks for pageUpNum.
		AsyncHttpclient.post("/resources/mail/list",
				mailClient.getMailListParams(comeFrom, mPullOrUp.equals("00A") ? "1" : String.valueOf(pageUpNum), searchTitle), 
				new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				// Any earlier dialog is dismissed first, so only one is held in progressDialog.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				mListViewNoDataLL.setVisibility(View.GONE);
				// A refresh empties the list before the reply arrives, so rows from the old page
				// or mailbox are not mixed in.
				if (mPullOrUp.equals("00A")) {
					if (mailListInfo != null && mailListInfo.size() > 0) {
						mailListInfo.clear();
						adapter.notifyDataSetChanged();
					}
				}
				/*初始化提示框*/
				progressDialog = CustomProgressDialog.show(activity, "",
						"正在加载数据,请稍候...", false);
				TOTAL_PAGE++;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				try {
					LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString+ "|||错误："+throwable.getMessage());
					showToast(activity, "获取列表失败!", Constants.TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
				} catch (Exception e) {
					LogUtils.e(e.getMessage());
				} finally {
					getMailDataFinish();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					resInfo = getResult(responseString);
					// A blank NEXT_PAGE leaves pageUpNum unchanged, and getMailDataFinish then
					// turns load-more off.
					if (resInfo != null) pageNextNum =  resInfo.getString("NEXT_PAGE");
					if (pageNextNum != null && !pageNextNum.equals("")) {
						pageUpNum = Integer.parseInt(pageNextNum);
					}
					// A success code of 0 means the call succeeded; any other code or an unparsed
					// reply goes to requestFailTips.
					if (resInfo != null && resInfo.getSuccess() == 0) {
						List<Map<String, String>> List = resInfo.getList("MAIL_LIST");
						if (List != null && List.size() > 0) {
							for (int i = 0; i < List.size(); i++) {
								String mailTitle = List.get(i).get("MAIL_TITLE");
								String mailTime = List.get(i).get("SEND_TIME");
								// Keeps only the text before the first space, e.g. "D T" becomes
								// "D". A value with no space makes substring throw; the catch logs
								// it and the remaining rows of this reply are skipped.
								mailTime = mailTime.substring(0,
												mailTime.indexOf(" "));
								String readFalg = List.get(i).get("READ_FLAG");
								String mailStep = List.get(i).get("MAIL_STEP");
								String attach = List.get(i).get("ATTACHS");
								String mailId = List.get(i).get("MAIL_ID");
								String headIds = List.get(i).get("UIDS");
								String userNames = List.get(i).get("UNAMES");
								// Bucket from judgeDate: 1 today, 2 yesterday, 3 the day before, 4
								// older.
								int mailSort = judgeDate(mailTime);
								MailListInfo mInfo = new MailListInfo();
								mInfo.setMailIcon(0);
								mInfo.setMailTitle(mailTitle);
								mInfo.setMailTime(mailTime);
								mInfo.setMailSender(List.get(i).get("MAIL_SEND"));
								mInfo.setMailId(mailId);
								mInfo.setMailSort(mailSort);
								mInfo.setCheckState(false);
								mInfo.setShowState(ifShow);
								mInfo.setAttach(attach);
								mInfo.setReadFlag(readFalg);
								mInfo.setMailStep(mailStep);
								// Index within this reply, not within mailListInfo: the first row
								// of page 2 also gets 0.
								mInfo.setPosition(i);
								mInfo.setHeadIds(headIds);
								mInfo.setUserNames(userNames);
								mailListInfo.add(mInfo);
							}
							// The first request after a reset or any refresh gets a new adapter; a
							// load-more reply only notifies the existing one.
							if(TOTAL_PAGE==1||mPullOrUp.equals("00A")){
								adapter = new MailListNewAdapter(activity,
										mailListInfo,comeFrom,mContactDbHelper,new IMailOpteration() {
											
											@Override
											public void del(int position) {
												delId = mailListInfo.get(position).getMailId();
												delPostion = position;
												tmpMailListInfo = mailListInfo.get(position);
												// The row is removed before the server answers. On a
												// non-success reply or a failed request,
												// delSingleMailData puts tmpMailListInfo back at delPostion.
												mailListInfo.remove(position);
												delSingleMailData();
											}
											
											@Override
											public void read(int position) {
												// Marks the row read locally by setting its flag to
												// "1"; no request is sent here.
												setReadId = mailListInfo.get(position).getMailId();
												setReadPostion = position;
												mailListInfo.get(position).setReadFlag("1");
												adapter.notifyDataSetChanged();
											}
							
										});
								// Mode.Single is set on each new adapter.
								adapter.setMode(Mode.Single);
								mPullToRefreshListView.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
							
						}
					} else {
						// The load failure text is shown here, not the msg field shared with
						// the delete handlers.
						requestFailTips(resInfo, "获取数据失败！");
					}

				} catch (Exception e) {
					LogUtils.e(e.getMessage());
				} finally {
					getMailDataFinish();
				}
			}
		},true);
	}
	/**
	 * Runs after every list reply, success or failure: stops the refresh spinner, shows the
	 * no-data view when the list is empty, and enables load-more only when NEXT_PAGE was
	 * non-blank.
	 */
	private void getMailDataFinish() {
		mPullToRefreshListView.stopRefresh();

		if (mailListInfo.size() <= 0) {
			mListViewNoDataLL.setVisibility(View.VISIBLE);
		} else {
			mListViewNoDataLL.setVisibility(View.GONE);
		}
		if (pageNextNum == null || pageNextNum.equals("")) {
			mPullToRefreshListView.setPullLoadEnable(false);
		} else {
			mPullToRefreshListView.setPullLoadEnable(true);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

	}
	private String ids="";
	/**
	 * Sends the comma list in ids and, once the server answers with the deleted ids, removes the
	 * matching rows and reloads from page 1.
	 */
	private void delMailData(){
		AsyncHttpclient.post("/resources/mail/delete", mailClient.deleteMailParams(ids),
				new TextHttpResponseHandler() {
					String[] arrId = null;
					@Override
					public void onStart() {
						progressDialog = CustomProgressDialog.show(activity, "","正在删除邮件,请稍候...",true);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						try {
							LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString+ "|||错误："+throwable.getMessage());
							showToast(activity, "邮件删除失败!", Constants.TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
						} catch (Exception e) {
							LogUtils.e(e.getMessage());
						}finally{
							if(progressDialog!=null){
								progressDialog.dismiss();
							}
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							resInfo = getResult(responseString);
							if (resInfo != null && resInfo.getSuccess() == 0) {// 调用接口成功
								delSuccessIds = resInfo.getString("MAIL_DEL_OK_IDS");
								// MAIL_DEL_OK_IDS is a comma list of the ids the server deleted.
								arrId= delSuccessIds.split(",");
								int i=0;
								for(String mailId:arrId){
									// Each removal shifts later rows down by one, so the count
									// already removed is subtracted: checked positions 2 and 5
									// remove index 2, then 5 - 1 = 4. This needs the ids in
									// ascending position order.
									int pos = mapPos.get(mailId);
									mailListInfo.remove(pos-i++);
								}
								adapter.notifyDataSetChanged();
								showToast(activity, "删除邮件成功!", Constants.TOAST_TYPE.INFO,Toast.LENGTH_SHORT);
							} else if (resInfo == null) {
								// With no parsed reply, the toast shows whatever msg holds from an
								// earlier delete.
								showToast(activity, msg,Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							} else {
								delSuccessIds = resInfo.getString("MAIL_DEL_OK_IDS");
								arrId= delSuccessIds.split(",");
								for(String mailId:arrId){
									mailListInfo.remove(mapPos.get(mailId));
								}
								adapter.notifyDataSetChanged();
								// e.g. 3 rows checked and 2 ids returned gives a summary of 3
								// total and 2 deleted.
								msg = "总共删除邮件 "+mapPos.size()+" 封，成功删除邮件 "+arrId.length+" 封";
								showToast(activity, msg,Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							msg = e.getMessage();
							showToast(activity, "邮件删除失败!", Constants.TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
						}finally{
							if(progressDialog != null){
								progressDialog.dismiss();
							}
							// Any reply that produced arrId clears the list and reloads page 1,
							// replacing the local removals with the server's list.
							if(arrId!=null&&arrId.length>0){
								if(mailListInfo.size()>0){
									mailListInfo.clear();
									adapter.notifyDataSetChanged();
								}
								TOTAL_PAGE = 0;
								pageNum = "1";
								mPullOrUp = "00A";
								getMailData();
							}
						}

					}
		},true);
	}
	/**
	 * Deletes the single row already removed by the adapter's del callback. On success it only
	 * adjusts load-more; on a failed or non-success reply it restores the row.
	 */
	private void delSingleMailData(){
		AsyncHttpclient.post("/resources/mail/delete", mailClient.deleteMailParams(delId),
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						try {
							LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString+ "|||错误："+throwable.getMessage());
							if(delPostion != -1){
								mailListInfo.add(delPostion, tmpMailListInfo);
							}
							adapter.notifyDataSetChanged();
							showToast(activity, "删除邮件失败!", Constants.TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
						} catch (Exception e) {
							LogUtils.e(e.getMessage());
						}finally{
							if(progressDialog!=null){
								progressDialog.dismiss();
							}
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							resInfo = getResult(responseString);
							if (resInfo != null && resInfo.getSuccess() == 0) {// 调用接口成功
								// Fewer rows than the configured list.pagesize turns load-more
								// off, e.g. a page size of 10 with 9 rows left.
								if(mailListInfo.size() < Integer.parseInt(ConfigurationHelper.getPropertyByStr("list.pagesize"))){
									mPullToRefreshListView.setPullLoadEnable(false);
								}else{
									mPullToRefreshListView.setPullLoadEnable(true);
								}
								// When the last row was deleted, the list is refetched with the
								// current mPullOrUp.
								if(mailListInfo.size()<1){
									getMailData();
								}
							} else {
								if(delPostion != -1){
									mailListInfo.add(delPostion, tmpMailListInfo);
								}
								adapter.notifyDataSetChanged();
								// Falls back to a fixed message only when msg is blank, so a
								// message left by the batch delete may be shown instead.
								if(StringHelper.isBlank(msg)) msg = "删除邮件失败!";
								requestFailTips(resInfo, msg);
							}
						} catch (Exception e) {
							requestFailTips(null, "删除邮件失败!");
						}finally{
							// Notifies in every case, since the row was removed before the request
							// and may have been restored.
							adapter.notifyDataSetChanged();
						}

					}
		},true);
	}
	/**
	 * Callbacks from the bottom menu built from mMailMenuList; the tags match each entry's "type".
	 */
	private class OptAnimation implements IOptAnimation{
		@Override
		public void disApear(String tag) {
			disappear();
		}

		@Override
		public void toActivity(String tag) {
			Intent intent = new Intent();
			if (tag.equals("mailAdd")) {
				intent = new Intent(MailListActivity.this, MailAddActivity.class);
				// bIfNew is true here as well as when editing a draft in goToMailView; returning
				// with RESULT_OK reloads the list.
				intent.putExtra("bIfNew", true);
				startActivityForResult(intent, 1);
			} else if (tag.equals("mailDel")) {
				// Select mode is entered only when there are rows, so an empty list never shows
				// the delete bar.
				if(mailListInfo.size() > 0){
					for(MailListInfo info : mailListInfo){
						info.setShowState(true);
					}
					adapter.notifyDataSetChanged();
					ll.setVisibility(View.VISIBLE);
					ifShow = true;
				}
			}
			// Whichever tag is chosen, the menu closes: the right button plays its reverse
			// animation and the menu layout is hidden.
			commonTopOptRightBtn.startAnimation(antiopenwiseAm);
			mCanversLayout.setVisibility(View.INVISIBLE);
		}
		
	}
}

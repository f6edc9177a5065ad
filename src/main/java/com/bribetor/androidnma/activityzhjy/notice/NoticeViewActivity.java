/*
 * Shows one bulletin notice chosen by the "noticeId" extra, and lets the user praise it, comment
 * on it and, with the right permissions, audit it. onCreate binds the views and builds the default
 * menu, then starts a fixed chain of requests. The detail request fills the header, HTML body,
 * attachments and counters. When it succeeds it fetches the praise records, and that step in turn
 * loads the first page of comments if the notice allows comments. The praise toggle, comment box,
 * pull-to-load paging and audit dialog each post their own request and update shared fields such
 * as mPraiseNum, praiseId, mPageNo and resInfo.
 */
package com.bribetor.androidnma.activityzhjy.notice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.MainActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.NoticeCommontAdapter;
import com.bribetor.androidnma.client.NoticeClient;
import com.bribetor.androidnma.client.OfficeClient;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.androidnma.service.AppWidgetService;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.animation.IOptAnimation;
import com.bribetor.ioop.bcs.agreement.parser.AgreementParserFactory;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.GuideMode;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.ListViewUtil;
import com.bribetor.util.NoticeComListView;
import com.bribetor.util.StringHelper;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 公告详情
 * 
 */
public class NoticeViewActivity extends BaseActivity {

	/** NoticeClient **/
	private NoticeClient client = new NoticeClient();
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	
	private String state ="";

	/** TextView **/
	private TextView noticeAuditTit,noticeAuditCon;//审核意见
	private TextView noticeTitle, noticeDate, noticeIssue, noticeRange, clickTimes;
	
	private WebView noticeContent;
	private ScrollView noticeLayout;
	private Button optButton;
	
	
	private String noticeId, msg;
	private String titleName = "", coverUrl,mTypeId;
	private String allowCommont, deleteright, strAllAudit, count;
	String content;
	String allowShare = "0";
	private ImageView mHeadImg;
	private TextView mHeadNameTv;

	private LinearLayout fileView, fileContains, bottomLL;
	private List<FileInfo> fileList = new ArrayList<FileInfo>();
	
	private TextView bottomTv;
	private EditText bottomEditText;

	/**
	 * bIfBackToMain picks the result code returned on exit, bIfFromHome decides whether the list
	 * position extra is read, and unReadFlag makes a successful load broadcast unread-count
	 * refreshes.
	 */
	private boolean bIfFromHome,bIfBackToMain,unReadFlag;
	
	/**
	 * Position of this notice in the calling list, sent back in the refresh broadcast after the
	 * detail loads; it stays -1 unless the caller came from the home list.
	 */
	private int postion = -1; 
	
	/** 功能菜单 **/
	private List<HashMap<String, String>> mNoticeMenuList;
	private Map<String, String> mFastLaunchMap;
	
	/**点赞吐槽的属性  BEGIN */
	
    private String from;
    
	/** 阅读统计/点赞/未读 **/
	private TextView mReadCountTv,mPraiseTV,mUnReadCuontTv;
	private ImageView mPraiseIV ;
	/**
	 * Label texts built from the responses; mAuditState is "1" for pass and "2" for reject, and
	 * mAuditContent is the opinion sent by callRestGetNoticeAudit.
	 */
	private String mReadCuont,mPraisedCuont,mUnReadCuont,mAuditState,mAuditContent;
	private String mHasPraise;
	private View popupWindowView;
	/** 右上角菜单项 **/
	private List menuItems = new ArrayList();
	
	
	/** 点赞弹出窗口宽高 ****/
	private int  mPopupWindowWidth;
	/**
	 * Size of the praise popup, recomputed in viewClick on each tap of the praise row.
	 */
	private int  mPopupWindowHeight;
	
	/**底部评论标题**/
	private TextView mNoticeCommentTitle;
	/**
	 * Holds only entries whose COMMON_TYPE is "0", while praiseList holds the "1" entries; both
	 * come from the same list endpoint.
	 */
	private List<Map<String, String>> commentList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> praiseList = new ArrayList<Map<String, String>>();//点赞
	/**
	 * Id of the current user's own praise record, taken from the praise list or from the save
	 * response; callRestDelPraise sends it to remove the praise.
	 */
	private String praiseId;//点赞ID 主键
	private NoticeCommontAdapter adapter;
	private NoticeComListView mCommentListView;
	/**
	 * Only the first comment-list request shows a progress dialog, so later pull-to-load requests
	 * refresh without one.
	 */
	private boolean isFirstIn = true;
	// 分页相关标识
	private  int    mPageNo = 2;
	/**
	 * mPageNo is the page the next pull-up asks for, and it starts at 2 because the first comment
	 * request fetches page 1. mPullOrUp "00A" reloads from page 1 and replaces the list; "00B"
	 * appends the next page.
	 */
	private String	mPullOrUp = "00A";//"00A" 下拉，"00B" 上拉
	
	private RequestParams params = new RequestParams();
	//点赞数
	private int mPraiseNum = 0;
	
	
	/**点赞吐槽的属性  END */
	
	private OfficeClient mClient=new OfficeClient();
	
	/**
	 * Without a "from" extra, a non-empty noticeId is required. Without a "from" extra, a missing
	 * session is first restored through assignCacheData. With "from" set, loading happens only
	 * when a session already exists; otherwise the screen stays empty. Each loading branch runs
	 * initView, getData, initAnimation and then callRestGetNoticeView, in that order, because the
	 * request callbacks write into views found by initView and into the menu list built by
	 * getData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nitice_view);
		//隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		activity = NoticeViewActivity.this;
		 mInflater = LayoutInflater.from(activity);
		mCanversLayout = (FrameLayout) findViewById(R.id.rl_canvers);

		noticeId = getIntent().getStringExtra("noticeId");
		titleName = getIntent().getStringExtra("titleName");
		mTypeId = getIntent().getStringExtra("typeId");
		
		// Both flags start from the "bIfFromHome" extra; the widget branch below sets
		// bIfBackToMain to true.
		bIfBackToMain = getIntent().getBooleanExtra("bIfFromHome", false);
		bIfFromHome = getIntent().getBooleanExtra("bIfFromHome", false);
		
		if (bIfFromHome) {
			//如果是首页Home的item, 删除之后，刷新首页列表，并开启animation 
			postion = getIntent().getIntExtra("postion", -1);
		}
		// Opens the contact database if needed, because the detail response later looks up the
		// sender's head image through ContactDbHelper.getImageUrl.
		ContactDbHelper dbHelper = new ContactDbHelper(this);
		if(!dbHelper.bIfDBOpen()){
			ContactDbHelper.open();
		}
		unReadFlag = getIntent().getBooleanExtra("unReadFlag",false);
		//审核状态
		state = getIntent().getStringExtra("state");
		
		from = getIntent().getStringExtra("from");
		mHeadNameTv= (TextView) findViewById(R.id.mail_view_person_name_short);
		if(StringHelper.isBlank(from)){
			if(noticeId == null || noticeId.equals("")){
				showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
				this.finish();
			}
			else{
				// With no session id, assignCacheData is tried; if it returns false the user is
				// told they are not logged in and the screen closes.
				if(StringHelper.isBlank(Cache.SESSION_ID)){
					if(assignCacheData()){
						initView();
						getData();
						initAnimation(new OptAnimation(), mNoticeMenuList, "notice");
						callRestGetNoticeView();
					}else{
						showToast(activity, "您还没有登录!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
						finish();
					}
				}
				else{
					initView();
					getData();
					initAnimation(new OptAnimation(), mNoticeMenuList, "notice");
					callRestGetNoticeView();
				}
			}
		}else{
			//从widget打开
			if(!StringHelper.isBlank(Cache.SESSION_ID)){
				// A launch through the widget path returns the "1100" result code on exit.
				bIfBackToMain=true;
				initView();
				getData();
				initAnimation(new OptAnimation(), mNoticeMenuList, "notice");
				callRestGetNoticeView();
			}
		}
		//设置引导相关
		setGuideMode(GuideMode.VIEW);
		// Guide settings are applied on every path, including the ones that called finish.
		setGuideResId(R.layout.guide_mail_view_layout);
	}
	
	 @Override  
	public void onBackPressed() {  
		// When this activity is the root of its task, MainActivity is started first, so backing
		// out lands in the app instead of leaving it.
		if (isTaskRoot()) {//判断该Activity是不是任务空间的源Activity,即该activity为从重打开的activity 
			intent = new Intent(activity, MainActivity.class);  
			startActivity(intent);  
		}
		// The code parsed from "1100" is returned when bIfBackToMain is set, otherwise RESULT_OK;
		// the top-bar back button repeats this choice.
		if(bIfBackToMain){
			this.setResult(StringHelper.stringToInt("1100"));
		}else{
			intent = new Intent();
			setResult(RESULT_OK, intent);
		}
		finish();
	 } 
	 
	    /**
	     * Binds all detail views and wires their listeners; it must run before any request
	     * callback, since those write straight into these fields. A blank titleName falls back to
	     * "公告详情".
	     */
	    private void initView() {
	    	 if (StringHelper.isBlank(titleName))
					titleName = "公告详情";
			 initCommonTopOptBar(new String[] {titleName}, "", false,false);
			 
			 noticeTitle = (TextView) findViewById(R.id.noitce_view_title);
			 // Lets a long title scroll inside its box.
			 noticeTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
			 
			 noticeDate = (TextView) findViewById(R.id.notice_view_date_content);
			 
			 noticeAuditTit = (TextView) findViewById(R.id.notice_view_audit_title);
			 noticeAuditCon = (TextView) findViewById(R.id.notice_view_audit_content);
			 
			 mHeadImg = (ImageView) findViewById(R.id.mail_view_listitem_pic);
			 mCanversLayout = (FrameLayout) findViewById(R.id.rl_canvers);
			 
			 
			 noticeContent = (WebView) findViewById(R.id.notice_view_content);
			 // Turns JavaScript on so the notice HTML loaded into this WebView later can run its
			 // scripts.
			 noticeContent.getSettings().setJavaScriptEnabled(true);
			 
			 noticeIssue = (TextView) findViewById(R.id.notice_view_issue_content);
			 noticeRange = (TextView) findViewById(R.id.notice_view_range_content);
			 fileView = (LinearLayout) findViewById(R.id.file_view);
			 
			 fileContains = (LinearLayout) findViewById(R.id.file_contains);
			 clickTimes = (TextView) findViewById(R.id.notice_view_click_time);
			 
			 /**
			  * 底部：发表评论
			  */
			 
			 bottomLL = (LinearLayout) findViewById(R.id.nitice_view_bottom_ll);
			 bottomEditText = (EditText) findViewById(R.id.nitice_view_bottom_edt);
			 bottomTv = (TextView) findViewById(R.id.nitice_view_bottom_btn);
			 
			 /**
			  * 底部:已阅未阅读点赞吐槽
			  */
			 mReadCountTv = (TextView) findViewById(R.id.notice_view_read);
			 mPraiseIV = (ImageView) findViewById(R.id.notice_view_praise_iv);
			 mPraiseTV = (TextView) findViewById(R.id.notice_view_praise_tv);
			 mUnReadCuontTv = (TextView) findViewById(R.id.notice_view_unread);
		
			 // Both counters open NoticeReaCouActivity with the notice id; "type" is "1" for the
			 // read list here and "0" for the unread list below, and the praise popup uses "2".
			 mReadCountTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent();
					intent.setClass(activity, NoticeReaCouActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("id", noticeId);
					startActivity(intent);
				}
			});
			 
			 mUnReadCuontTv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(activity, NoticeReaCouActivity.class);
					intent.putExtra("type", "0");
					intent.putExtra("id", noticeId);
					startActivity(intent);
				}
			});
			mNoticeCommentTitle = (TextView) findViewById(R.id.notice_comment_title);
			
			// Sends a comment only when the trimmed text is non-blank and contains no '<' or '>'.
			// If it has either character, the first one is selected so the user can see it, and
			// nothing is sent.
			bottomTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					//不允许输入 < 和 > 字符
					String strBottomEdt = bottomEditText.getText().toString().trim();
					if (StringHelper.isBlank(strBottomEdt)) {
						showToast(activity, "请输入评论内容!", Constants.TOAST_TYPE.ALERT,
								Toast.LENGTH_SHORT);
					} else {
						if (strBottomEdt.indexOf("<") > -1) {
							showToast(activity, "请不要输入特殊字符!",
									Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
						    bottomEditText.setSelection(strBottomEdt.indexOf("<"), strBottomEdt.indexOf("<")+1);
						    return;
						} else if (strBottomEdt.indexOf(">") > -1) {
							showToast(activity, "请不要输入特殊字符!",
									Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
						    bottomEditText.setSelection(strBottomEdt.indexOf(">"), strBottomEdt.indexOf(">")+1);
						    return;
						}
						
						// The request reads the text from bottomEditText itself, so the field is
						// cleared only on success inside the callback.
						callRestSubmitNoticeComment();
						InputMethodManager imm = (InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								bottomEditText.getWindowToken(), 0);
					}
				}
			});
			// Replaces the base back action so the top-bar back button sets the same result code
			// as onBackPressed.
			commonTopOptBackTv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(bIfBackToMain){
						NoticeViewActivity.this.setResult(StringHelper.stringToInt("1100"));
					}else{
						intent = new Intent();
						setResult(RESULT_OK, intent);
					}
					NoticeViewActivity.this.finish();
				}
			});
			
			/**
			 * 添加底部评论列表
			 * 
			 */
			mCommentListView = (NoticeComListView)findViewById(R.id.notice_view_lv);
			// The list callbacks build a new adapter over commentList after each load, so this
			// first adapter only covers the empty start.
			adapter = new NoticeCommontAdapter(activity, commentList);
			mCommentListView.setAdapter(adapter);
			// The comment list sits inside the scrolling detail page, so its height is recomputed
			// from its children after each data change.
			ListViewUtil.setListViewHeightBasedOnChildren(mCommentListView);
			/**下拉刷新*/
			mPullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pull_to_refresh_listview);
			mListViewNoDataLL = (LinearLayout) this.findViewById(R.id.listview_nodata);
			mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
			mListViewNoDataLL.setVisibility(View.GONE);
			// Pull-to-refresh starts disabled; the comment list callback switches it to
			// PULL_FROM_END only when the server reports a next page.
			mPullToRefreshListView.setMode(Mode.DISABLED);
			// 设置下拉刷新文本
			ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(true, false);
			endLabels.setPullLabel("下拉刷新...");
	
			// 设置上拉加载文本
			ILoadingLayout startLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true);
			startLabels.setPullLabel("上拉加载更多...");
	
			mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						// 显示最后更新的时间
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						//下拉
						if (mPullToRefreshListView.getCurrentMode().name().equals("PULL_FROM_START")) {
							// A pull from the start resets to page 1 in "00A" mode; any other mode
							// is a pull-up for the next page in "00B" mode. A request is sent only
							// when comments are allowed.
							mPullOrUp = "00A";
							mPageNo = 1;
						}else{
							mPullOrUp = "00B";
						}
						if(StringHelper.isNotBlank(allowCommont) && allowCommont.equals("1")){
							callRestGetNoticeCommentList();
						}
					}
			});
			
			/**
			 * 初始化点赞pop内容
			 */
			mInflater=LayoutInflater.from(activity);
			// The praise popup view is inflated once here and reused by every PopupWindow that
			// initPopuptWindow creates; the detail callback also sets mPopupPraiseTV from
			// HAS_PRAISED.
			popupWindowView=mInflater.inflate(R.layout.notice_view_pupop_window, null);
			mPopupPraiseTV = (TextView) popupWindowView.findViewById(R.id.pupop_praise_tv);
	    }
	    
	    
	    /**
	     * Click handler for the three bottom rows. The read and unread rows forward to their text
	     * views' listeners, and the praise row toggles the praise popup.
	     */
	    public void viewClick(View v){
	    	switch(v.getId()){
			case R.id.notice_view_read_ll:
				mReadCountTv.performClick();
				break;
			case R.id.notice_view_unread_ll:
				mUnReadCuontTv.performClick();
				break;
			case R.id.notice_view_praise_ll:
				// The popup width is 40 percent of the screen width and its height is the measured
				// height of the praise row. For example, a 1080 px wide screen and a 90 px row
				// give a 432 by 105 popup (90 + 15) with a y offset of -30.
				mPopupWindowWidth = (int) (AndroidHelper.getEqumentWidth(activity) * 0.4);
				mPopupWindowHeight  = ((LinearLayout) findViewById(R.id.notice_view_praise_ll)).getMeasuredHeight();
				
				// A second tap while the popup is showing closes it instead of opening another.
				if(functionPopupWindow!=null && functionPopupWindow.isShowing())
					functionPopupWindow.dismiss();
				else{
					//弹出功能菜单
					int xOffSet = -60;//调节X偏移
					int yOffSet = - mPopupWindowHeight/3;//调节Y偏移
					initPopuptWindow(v,mPopupWindowWidth,mPopupWindowHeight+15,xOffSet,yOffSet);
				}
				break;
	    	}
	    }
	    
	    /**
	     * Reattaches both listeners on every call, then creates a new PopupWindow around the
	     * shared popupWindowView.
	     */
	    private void initPopuptWindow(View v,int width,int height,int xOffSet,int yOffSet){
	    	LinearLayout LLPraise = (LinearLayout) popupWindowView.findViewById(R.id.pupop_praise_ll);
	    	LinearLayout LLView = (LinearLayout) popupWindowView.findViewById(R.id.pupop_view_ll);
	    	LLPraise.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The popup label stands for the praise state: "赞" means not yet praised and
					// "取消" means praised. The label and icon flip before the request is sent, and
					// the request callbacks flip them back if it fails.
					if(mPopupPraiseTV.getText().equals("赞")){
						mPopupPraiseTV.setText("取消");
						mPraiseIV.setBackgroundResource(R.drawable.notice_praise);
						
						callRestSubmitPraise();
						functionPopupWindow.dismiss();
						
					}else if(mPopupPraiseTV.getText().equals("取消")){
						mPopupPraiseTV.setText("赞");
						mPraiseIV.setBackgroundResource(R.drawable.notice_unpraise);
						
						callRestDelPraise();
					    functionPopupWindow.dismiss();
						
					}
				}
			});
	    	LLView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(activity, NoticeReaCouActivity.class);
					intent.putExtra("type", "2");
					intent.putExtra("id", noticeId);
					activity.startActivity(intent);
					functionPopupWindow.dismiss();
				}
			});
	    
	    	functionPopupWindow=new PopupWindow(popupWindowView,width,height);
	    	functionPopupWindow.setAnimationStyle(R.style.AnimationDown);
	    	functionPopupWindow.setFocusable(true);
	    	// A focusable window with a background drawable lets a tap outside the popup close it.
	    	functionPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	    	//setFocusable(true) 使控件可以获得焦点
	    	//setBackgroundDrawable(new BitmapDrawable()) 使用户可以通过点击弹出窗口之外的区域关闭弹出窗口更为方便
	    	functionPopupWindow.showAsDropDown(v, xOffSet, -yOffSet);
	    	functionPopupWindow.showAtLocation(v,Gravity.RIGHT,xOffSet,yOffSet);
	    	
	    }
	    
	    /**
	     * 点赞Rest请求
	     */
		public void callRestSubmitPraise() {
			
			// Posts to the comment save endpoint with empty text and "1" as the last argument. The
			// count is raised before the response is read and lowered again on any failure.
			AsyncHttpclient.post("/resources/comment/save", client.addComment(noticeId, "", "1"),
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						// A transport failure restores the unpraised label and icon; the count is
						// not touched on this path.
						mPopupPraiseTV.setText("赞");
						mPraiseIV.setBackgroundResource(R.drawable.notice_unpraise);
						showToast(activity, "点赞失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							// The count goes up before the response is parsed. With mPraiseNum at
							// 3 the label becomes "已赞  4", and a non-success response or an
							// exception takes it back to "已赞  3".
							mPraiseNum = mPraiseNum  + 1;
							mPraisedCuont = "已赞  "+ mPraiseNum;
							resInfo = getResult(responseString);
							if ( resInfo != null && resInfo.getSuccess() == 0) {
								// Keeps the new record id so a later cancel can delete it.
								praiseId  = resInfo.getString("COMMENT_ID");
							} else {
								mPraiseNum = mPraiseNum - 1;
								mPraisedCuont = "已赞  "+ mPraiseNum;
								mPopupPraiseTV.setText("赞");
								mPraiseIV.setBackgroundResource(R.drawable.notice_unpraise);
						        showToast(activity, "点赞失败!", Constants.TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
							}
						}catch (Exception e) {
							mPraiseNum = mPraiseNum - 1;
							mPraisedCuont = "已赞  "+ mPraiseNum;
							mPopupPraiseTV.setText("赞");
							mPopupPraiseTV.setText("赞");
							mPraiseIV.setBackgroundResource(R.drawable.notice_unpraise);
					        showToast(activity, "点赞失败!", Constants.TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
						} finally{
							// The label is written in finally, so it shows whichever count
							// survived the checks.
							if(progressDialog!=null)
								progressDialog.dismiss();
							mPraiseTV.setText(mPraisedCuont);
						    mPraiseTV.invalidate();
						}
					}
			}, true);
		}
		
		
		/**
	     * 取消点赞Rest请求
	     */
		public void callRestDelPraise() {
			
			// Deletes the record named by praiseId. The count is lowered before the result is
			// checked, and it is restored along with the praised label and icon on a non-success
			// response or an exception. On success the label uses the "N人已赞" wording.
			AsyncHttpclient.post("/resources/comment/delete", client.delPraise(praiseId), 
				new TextHttpResponseHandler() {
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						// A transport failure only restores the praised label and icon; the count
						// is unchanged.
						mPopupPraiseTV.setText("取消");
						mPraiseIV.setBackgroundResource(R.drawable.notice_praise);
				        showToast(activity, "操作失败!", Constants.TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							resInfo=getResult(responseString);
							
							mPraiseNum = mPraiseNum - 1;
							mPraisedCuont = mPraiseNum+"人已赞";
							
							if ( resInfo != null && resInfo.getSuccess() == 0) {
								
							}else{
								mPraiseNum = mPraiseNum + 1;
								mPraisedCuont = "已赞  "+ mPraiseNum;
								
								mPopupPraiseTV.setText("取消");
								mPraiseIV.setBackgroundResource(R.drawable.notice_praise); 
						        showToast(activity, "操作失败!", Constants.TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
							}
						}catch (Exception e) {
							mPraiseNum = mPraiseNum + 1;
							mPraisedCuont = "已赞  "+ mPraiseNum;
							
							mPopupPraiseTV.setText("取消");
							mPraiseIV.setBackgroundResource(R.mipmap.notice_praise);
					        showToast(activity, "操作失败!", Constants.TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
							e.printStackTrace();
						} finally{
							if(progressDialog!=null)
								progressDialog.dismiss();
							mPraiseTV.setText(mPraisedCuont);
						    mPraiseTV.invalidate();
						}
					}
			}, true);
		}
		
		
		/**
		 * Sets a fixed height of 100 for titles longer than 30 characters; shorter titles keep the
		 * layout height.
		 */
		private void noticeTile(String title){
			if(title.length()>30){
				noticeTitle.setHeight(100);
				
			}
		}
		
		
		/** 右上角功能按钮 **/
		public void topRightMenu(){
			
			// Rebuilds menuItems on each call. "分享" is always added, and "评论" is added when
			// allowCommont is "1". With one item the top view becomes a single button; with two, a
			// full-width popup holds both entries and a cover layer shows while it is open.
			menuItems = new ArrayList();
			menuItems.add("分享");
			
			if(StringHelper.isNotBlank(allowCommont) && allowCommont.equals("1")){
				menuItems.add("评论");
			}
			if(menuItems.size()==1){
				//支持评论
			    if(StringHelper.isNotBlank(allowCommont) && allowCommont.equals("1")){	
					commonTopBackTV.setBackgroundResource(R.drawable.comment_list_normal);
					// On ACTION_DOWN this swaps to the pressed background and opens
					// NoticeCommentListActivity, and ACTION_UP restores the normal background.
					// Returning false leaves the event to other handlers.
					commonTopBackTV.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
								if(event.getAction() == MotionEvent.ACTION_DOWN){
									if(mPopupWindow!=null){
										mPopupWindow.dismiss();
									}
									v.setBackgroundResource(R.drawable.comment_list_pressed);
							        Intent intent = new Intent();
									intent.setClass(activity, NoticeCommentListActivity.class);
									intent.putExtra("noticeId", noticeId);
									startActivity(intent);
								}else if(event.getAction() == MotionEvent.ACTION_UP){
									v.setBackgroundResource(R.drawable.comment_list_normal);
								}
							return false;
						}
					});
					//不支持评论
				}else{
					setBtnRight(R.drawable.share_top_normal, "");
					commonTopBackTV.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
								if(event.getAction() == MotionEvent.ACTION_DOWN){
									v.setBackgroundResource(R.drawable.share_top_pressed);
								}else if(event.getAction() == MotionEvent.ACTION_UP){
									v.setBackgroundResource(R.drawable.share_top_normal);
								}
							return false;
						}
					});
				}
			}else if(menuItems.size()>1){
				mInflater=LayoutInflater.from(activity);
				mPopView = mInflater.inflate(R.layout.notice_view_menu,null);
				mCanversLayout = (FrameLayout) findViewById(R.id.rl_canvers);
				mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
				setBtnRight(R.drawable.skin_conversation_title_right_btn, "");
				// Dismissing the menu by any route hides the cover and restores the button image.
				mPopupWindow.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						mCanversLayout.setVisibility(View.GONE);
						setBtnRight(R.drawable.skin_conversation_title_right_btn, "");
					}
				});
				// Opening the menu anchors it to commonTopBackTV and shows the cover under it.
				commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setPopWindow(mPopupWindow, commonTopBackTV);
						mCanversLayout.setVisibility(View.VISIBLE);
					}
				});
				//评论
				if(StringHelper.isNotBlank(allowCommont) && allowCommont.equals("1")){
					mPopView.findViewById(R.id.notice_view_comment).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
							mCanversLayout.setVisibility(View.GONE);
							
							Intent intent = new Intent();
							intent.setClass(activity, NoticeCommentListActivity.class);
							intent.putExtra("noticeId", noticeId);
							startActivity(intent);
						}
					});
				} else {
					mPopView.findViewById(R.id.notice_view_comment).setVisibility(View.GONE);;
				}
			    //分享
				mPopView.findViewById(R.id.notice_view_share).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						mCanversLayout.setVisibility(View.GONE);
					}
			  });
		   }else{
				commonTopBackTV.setVisibility(View.GONE);
			}
		}
		
		
		private PopupWindow mPopupWindow;
		private View mPopView;
		private LayoutInflater mInflater;
		private PopupWindow functionPopupWindow;
		private TextView mPopupPraiseTV;
		private FrameLayout mCanversLayout;
		
		
		 /**
		  * An empty opinion is replaced by a default pass message, state "1" is set and the audit
		  * request is sent; nOSave does the same with a reject message and state "2".
		  */
		 public void save(String content) { 
			 mAuditContent = content.equals("")?"审核通过！":content;
			 mAuditState = "1";
			 callRestGetNoticeAudit();
			 
		 }
		 public void nOSave(String content) { 
			 mAuditContent = content.equals("")?"审核不通过！":content;
			 mAuditState = "2";
			 callRestGetNoticeAudit();
		 }
		 
		 //审核页面
		 private Dialog audit() {
				
				//  获取屏幕宽高
				WindowManager windowManager = getWindowManager();
	            // The dialog is 90 percent of the screen width and 60 percent of its height; on a
	            // 1080 by 1920 display that is 972 by 1152.
	            Display display = windowManager.getDefaultDisplay();
	            
				int dialogWidth = (int) (display.getWidth() * 0.90);
				int dialogHeight = (int) (display.getHeight() * 0.6);
				//  创建dialog，参数是样式，具体看 res/values/styles.xml
				final Dialog dialog = new Dialog(this, R.style.dialog_bg_transparent);  
				//  通过LayoutInflater来加载一个xml的布局文件作为一个View对象  
				View view = View.inflate(this, R.layout.common_pop_input_dialog, null);
				//  获取自定义布局中控件的引用，对相应控件的操作仍在自己的class中进行，因此需要view.findViewById()
				view.findViewById(R.id.common_pop_input_dialog_cancel_iv).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				TextView titleTv = (TextView) view.findViewById(R.id.common_pop_input_dialog_title_tv);  
				TextView leftTv = (TextView) view.findViewById(R.id.common_pop_input_dialog_left_tv);
				TextView rightTv = (TextView) view.findViewById(R.id.common_pop_input_dialog_right_tv);
				View dividerView = view.findViewById(R.id.common_pop_input_dialog_divide_view);
			    final EditText mEditText= (EditText) view.findViewById(R.id.common_pop_input_dialog_input_et);
				
				titleTv.setText("审核意见");
				leftTv.setText("通过");
				// Both buttons read the current input, hand it to save or nOSave and close the
				// dialog; the request goes on after the dialog is gone.
				leftTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						String content = mEditText.getText().toString();
						save(content);
						
						dialog.dismiss();
					}
					
				});
				rightTv.setText("不通过");
				rightTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						String content = mEditText.getText().toString();
						nOSave(content);
						dialog.dismiss();
					}
				});
				//  设置布局并显示  
				dialog.setContentView(view);
				dialog.getWindow().setLayout(dialogWidth, dialogHeight);
				dialog.show();
				
				return dialog;  
		 }
		
		/** 
	     * 获取点赞相关数据
	     */
		public void callRestGettPraise() {
			// Reads the shared list for this notice and keeps the type "1" entries as praises.
			// mPraiseNum becomes the number of praise entries, and praiseId the id of the entry
			// whose COMMON_USER_ID equals Cache.SID, which is the record callRestDelPraise can
			// remove.
			AsyncHttpclient.post("/resources/comment/list", client.getPraiseParams(noticeId),
					 
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,String responseString) {
						Log.i("NMARest", "\n response:\n" + responseString);
						
						try {
							resInfo = getResult(responseString);
						    if (resInfo  != null && resInfo.getSuccess() == 0) {
								List<Map<String, String>> temList = resInfo.getList("COMMON_LIST");
								praiseList = new ArrayList<Map<String, String>>();
								for (Map<String, String> map : temList) {									
									if (map.get("COMMON_TYPE").equals("1") ) {
										praiseList.add(map);
										mPraiseNum = praiseList.size();
										if (map.get("COMMON_USER_ID").equals(Cache.SID)) {
											praiseId  = map.get("COMMON_ID");
										}										
									}
								}	
								if(praiseList!=null&& praiseList.size() >= 0){
									mPraisedCuont = "已赞  "+ praiseList.size();
									mPraiseTV.setText(mPraisedCuont);
								    mPraiseTV.invalidate();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						finally{
							// Loading comments sits in finally, so it runs after the praise step
							// whether parsing succeeded or threw, as long as comments are allowed.
							// The failure callback is empty, so a transport failure here does not
							// load comments.
							if(StringHelper.isNotBlank(allowCommont) && allowCommont.equals("1")){
						    	 callRestGetNoticeCommentList();
							}
						}
						
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						
					}
			}, true);
		}
	
		
	@Override
	public void eventDeal(final FrameLayout parent, final View childView) {

		// Plays the guide overlay animation. The portrait phone image turns 90 degrees about its
		// centre over 1.3 seconds at linear speed and keeps that pose; it is then hidden and the
		// landscape image is shown. Tapping the overlay removes it from its parent.
		AnimationSet animationSet = new AnimationSet(true);

		LinearInterpolator lin = new LinearInterpolator();

		RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 90.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1300);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setInterpolator(lin);

		animationSet.addAnimation(rotateAnimation);

		// Closes any open progress dialog so it does not sit over the guide.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		final ImageView phoneImageView = (ImageView) childView.findViewById(R.id.port_phone);
		final ImageView landImageView = (ImageView) childView.findViewById(R.id.land_phone);
		animationSet.setFillAfter(true);
		animationSet.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				phoneImageView.clearAnimation();
				//手动隐掉本窗口，显示另一个view
				phoneImageView.setVisibility(View.INVISIBLE);
				landImageView.setVisibility(View.VISIBLE);
				
			}
		});

		phoneImageView.startAnimation(animationSet);

		childView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				parent.removeView(childView);
			}
		});

	}

	//==  begin    公告查看详细  === 

	public void callRestGetNoticeView() {
		// Posts the notice id and shows a progress dialog until the response is handled.
		AsyncHttpclient.post("/resources/ebulletin/view", client.GetNoticeViewParams(noticeId),
					 
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						progressDialog = CustomProgressDialog.show(activity, "", "正在获取公告详情,请稍候...");
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,String responseString) {
						Log.i("NMARest", "\n response:\n" + responseString);
						resInfo = AgreementParserFactory.getAgreementParser().stringToResponse(responseString.toString());
					   // The unread refresh broadcast is sent as soon as any response arrives,
					   // before success is checked.
					   if(unReadFlag){
						    sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));
					   }
						try {
							resInfo = getResult(responseString);
							if ( resInfo != null && resInfo.getSuccess() == 0) {
								// On success other screens are told to refresh: the office list
								// gets this notice's position, the widget service is started, and
								// with unReadFlag an unread change of -1 is broadcast for mTypeId.
								Intent intent = new Intent("com.bribetor.REFRESH_OFFICE_LIST");
							    intent.putExtra("postion", postion);
							    sendBroadcast(intent);
							    startService(new Intent(getApplicationContext(), AppWidgetService.class));
							   if(unReadFlag){
								   Intent unreadIntent = new Intent("com.bribetor.REFRESH_TYPE_UNREAD");
								    unreadIntent. putExtra("num", -1);
								    unreadIntent.putExtra("typeId", mTypeId);
								    sendBroadcast(unreadIntent);
							    }

								allowShare = allowShare == null ? "0" : allowShare;
								noticeTitle.setText(StringHelper.dealHtml( StringHelper.changeEscapeCharacter(resInfo.getString("BULLETIN_TITLE"))));
								noticeDate.setText(resInfo.getString("SEND_TIME"));
								String strFlag = resInfo.getString("AUDIT_STATE");
	
								// A non-empty AUDIT_STATE other than "通过" forces allowShare to
								// "0"; the same string is shown as the audit opinion further down.
								if (strFlag != null && !strFlag.equals("通过")&& !strFlag.equals("")) {
									allowShare = "0";
								}
								
								allowCommont = resInfo.getString("ALLOW_COMMENT");
								
	                            //审核与删除权限
								strAllAudit = resInfo.getString("AUDIT_RIGHT");
								strAllAudit = strAllAudit==null?"":strAllAudit;
								
								// The right-hand menu depends on AUDIT_RIGHT and deleteright. When
								// both are "1", the full audit and delete list from getData is
								// kept. With audit rights only, the list is rebuilt with just the
								// audit entry. With delete rights only, the list is cleared and
								// the delete entry added. The button is hidden when the list ends
								// up empty, and initAnimation is rerun with the new list.
								if(StringHelper.isNotBlank(strAllAudit) && strAllAudit.equals("1")&& StringHelper.isNotBlank(deleteright)&&deleteright.equals("1")){
									commonTopOptRightTv.setVisibility(View.GONE);
									commonTopOptRightBtn.setVisibility(View.VISIBLE);
									if(mNoticeMenuList.size()<1){
										commonTopOptRightBtn.setVisibility(View.GONE);
									}
									initAnimation(new OptAnimation(), mNoticeMenuList, "notice");
								}else if(StringHelper.isNotBlank(strAllAudit) && strAllAudit.equals("1")){
									commonTopOptRightTv.setVisibility(View.GONE);
									commonTopOptRightBtn.setVisibility(View.VISIBLE);
									mNoticeMenuList.clear();
									getAuditData();
									if(mNoticeMenuList.size()<1){
										commonTopOptRightBtn.setVisibility(View.GONE);
									}
									initAnimation(new OptAnimation(), mNoticeMenuList, "notice");
									
								}else if(StringHelper.isNotBlank(deleteright) && deleteright.equals("1")){
									commonTopOptRightTv.setVisibility(View.GONE);
									commonTopOptRightBtn.setVisibility(View.VISIBLE);
									mNoticeMenuList.clear();
									getdelData();
									if(mNoticeMenuList.size()<1){
										commonTopOptRightBtn.setVisibility(View.GONE);
									}
									initAnimation(new OptAnimation(), mNoticeMenuList, "notice");
								}
								
								
								//==begin:  阅读  未读,点赞,吐槽
								mReadCuont = "已阅  "+ resInfo .getString("READ_COUNT");
								mUnReadCuont = "未阅  "+ resInfo .getString("NO_READ_COUNT");
								mReadCountTv.setText(mReadCuont);
								mUnReadCuontTv.setText(mUnReadCuont);
								
								// HAS_PRAISED "00B" means the user has already praised; this sets
								// the icon and the popup label that the toggle reads.
								mHasPraise =  resInfo .getString("HAS_PRAISED");
								 if (StringHelper.isNotBlank(mHasPraise) && mHasPraise.equals("00B")) {
									mPraiseIV.setBackgroundResource(R.drawable.notice_praise);
									mPopupPraiseTV.setText("取消");
									
								} else{
									mPraiseIV.setBackgroundResource(R.drawable.notice_unpraise);
									mPopupPraiseTV.setText("赞");
								}
								//==end     阅读  未读,点赞,吐槽
								
								content = resInfo.getString("BULLENIN_CONTENT");
								// The body HTML is rewritten before display. Runs of four no-break
								// spaces become one em space, and zero line heights become 20px.
								// Heights of two or more digits after whitespace become auto, so
								// "height: 320px;" becomes "height: auto;". Text indents of two or
								// more digits become 40px.
								content = content.replaceAll(
										"&nbsp; &nbsp; &nbsp; &nbsp;",
										"&emsp;");
								content = content.replaceAll(
										"&nbsp;&nbsp;&nbsp;&nbsp;", "&emsp;");
								content = content.replaceAll(
										"style=\"line-height: 0px;\"",
										"style=\"line-height: 20px;\"");
								content = content.replaceAll(
										"style'line-height: 0px;'",
										"style='line-height: 20px;'");
								content = content.replaceAll(
										"line-height: 0px;",
										"line-height: 20px;");

								// 固定像素高度改为自适应
								content = content.replaceAll(
										"height:\\s+\\d{2,}px;",
										"height: auto;");

								// 段落缩进统一为 40px
								content = content.replaceAll(
										"TEXT-INDENT:\\s+\\d{2,}px",
										"TEXT-INDENT: 40px");
								content = content.replaceAll(
										"text-indent:\\s+\\d{2,}px",
										"text-indent: 40px");
								// Strips the width attribute and inline pixel or auto widths from
								// img tags, so images follow the injected CSS rule.
								content = replaceHtmlTag(content, "img",
										"width");
								// Prefixes "/ioop-view/" paths with the OA server URL, since the
								// page is loaded with a null base URL and relative paths could not
								// resolve.
								content = content.replaceAll("/ioop-view/",getOaUrl()
										+ "/ioop-view/");

								// The prepended stylesheet draws table borders, breaks long words
								// anywhere and makes each image float left at 99 percent width.
								content = "<style type=text/css> table{ border-collapse:collapse;}   th, td{   border: 2px solid ;} *{ word-break: break-all; } img{float: left; width:99% }  </style>" + content;
								
								noticeContent.loadDataWithBaseURL(null, content, "text/html", "UTF-8",  null);
								noticeContent.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
								noticeContent.setVisibility(View.VISIBLE);
								noticeIssue.setText(resInfo.getString("SEND_PERSON"));
								noticeRange.setText(resInfo.getString("SCOPE_STATE"));
								clickTimes.setText(resInfo.getString("CLICK_NUM"));
	
								// Each attachment row becomes a FileInfo, with INFO_FILE_TITLE
								// used for both name and type. Entries are appended to fileList,
								// and the attachment section is shown only when fileList is
								// non-empty.
								List<Map<String, String>> temList = resInfo.getList("INFO_FILE_LIST");
									
								if (temList != null && temList.size()>0) {
									for (int k = 0; k < temList.size(); k++) {
										FileInfo file = new FileInfo();
										file.setFileId(temList.get(k).get("INFO_FILE_ID"));
										file.setFileName(temList.get(k).get("INFO_FILE_TITLE"));
										file.setFileType(temList.get(k).get("INFO_FILE_TITLE"));
										file.setFileSize(temList.get(k).get("INFO_FILE_SIZE"));
										file.setaUrl(temList.get(k).get("INFO_FILE_URL"));
										file.setViewUrl(temList.get(k).get("FILE_VIEW_URL"));
										fileList.add(file);
									}
								}

								if (fileList != null&& fileList.size() > 0) {
										fileView.setVisibility(View.VISIBLE);
										setFileRowView(fileContains, activity,fileList, 1);
								}
								if(strFlag !=null && !strFlag.equals("")){
								    noticeAuditTit.setVisibility(View.VISIBLE);
								    noticeAuditCon.setVisibility(View.VISIBLE);
								    noticeAuditCon.setText(strFlag);
								}
								
								// Without ALLOW_COMMENT "1", the comment box and comment title are
								// hidden.
								if(!StringHelper.isNotBlank(allowCommont) || !allowCommont.equals("1")){
									bottomLL.setVisibility(View.GONE);
									mNoticeCommentTitle.setVisibility(View.GONE);
								}

								try {
					                String strHeadJid = "";

									// If the stored image value contains "&", it is cut at the
									// first "&" and the part before it is used; for example
									// "a.png&12" gives "a.png". Otherwise, or if the lookup
									// throws, the default head image is shown with the sender name
									// from getName, or "无" when SEND_PERSON is empty.
									strHeadJid = ContactDbHelper.getImageUrl(resInfo.getString("BULLETIN_SEND_USERID"));

									strHeadJid = strHeadJid==null? "" : ContactDbHelper.getImageUrl(resInfo.getString("BULLETIN_SEND_USERID"));
									
									if ( !TextUtils.isEmpty(strHeadJid) && strHeadJid.contains("&")) {
										int firstLocation = strHeadJid.indexOf("&");
										String headUrl = strHeadJid.substring(0, firstLocation);
										
										mHeadNameTv.setVisibility(View.GONE);
										mHeadImg.setTag(headUrl);
										ImageHelper.displayImage(mHeadImg);
									} else { 
										mHeadNameTv.setVisibility(View.VISIBLE);
										if (resInfo.getString("SEND_PERSON").equals("")) {
											mHeadNameTv.setText("无");
										} else{
											mHeadNameTv.setText(getName(resInfo.getString("SEND_PERSON")));
										}
										mHeadImg.setBackgroundResource(DEFAULT_HEAD_RESOURCE);
									}
								} catch (Exception e) {
									e.printStackTrace();
									mHeadNameTv.setVisibility(View.VISIBLE);
									if (resInfo.getString("SEND_PERSON").equals("")) {
										mHeadNameTv.setText("无");
									} else{
										mHeadNameTv.setText(getName(resInfo.getString("SEND_PERSON")));
									}
									mHeadImg.setBackgroundResource(DEFAULT_HEAD_RESOURCE);
								}
							} else {
								String msg = null;
								// Uses the server message, or "获取详情失败" when none is given.
								msg = resInfo == null ? null : resInfo.getMsg();
								msg = msg == null ? "获取详情失败" : msg;
						        showToast(activity, msg, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
						        // A message containing "该公告已被撤销" triggers ignoreWork for this
						        // notice id, which clears the related to-do item.
						        if(!(msg.indexOf("该公告已被撤销") == -1)){
						        	ignoreWork(noticeId);
						        }
						        // When opened from the widget, a failed load sends the user to
						        // MainActivity.
						        if(StringHelper.isNotBlank(from) && from.equals("widget")){
									startActivity(new Intent(NoticeViewActivity.this,MainActivity.class));
								}
							} 
						} catch (Exception e) {
							if(StringHelper.isNotBlank(from) && from.equals("widget")){
								startActivity(new Intent(NoticeViewActivity.this,MainActivity.class));
							}
					        e.printStackTrace();
					    } finally {
							
							 if(progressDialog!=null)
								   progressDialog.dismiss();
							 
							 // The next step of the chain runs only after a successful detail
							 // response; the praise request then starts the comment list.
							 if(resInfo != null && resInfo.getSuccess() == 0){
								 callRestGettPraise();	
							 }
					    }
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
						try {
							showToast(activity, "获取详情失败！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
							if(StringHelper.isNotBlank(from) && from.equals("widget")){
								startActivity(new Intent(NoticeViewActivity.this,MainActivity.class));
							}
					    } catch (Exception e) {
					        e.printStackTrace();
					    } finally {
							if(progressDialog!=null) progressDialog.dismiss();
							// resInfo is not updated on a transport failure, so this check sees
							// whatever an earlier request left there.
							if(resInfo != null && resInfo.getSuccess() == 0){
								if(StringHelper.isNotBlank(allowCommont) && allowCommont.equals("1")){
									 callRestGetNoticeCommentList();	
								}
							}
					}
					
				}
			}, true);
	}
	
	//==  end    公告查看详细  === 
	
	
	//==  begin    审核公告   ===
	public void callRestGetNoticeAudit() {
	// Sends the opinion and state set by save or nOSave; any open progress dialog is closed before
	// a new one is shown.
	AsyncHttpclient.post("/resources/ebulletin/audit", client.GetNoticeAuditParams(noticeId,mAuditContent,mAuditState),
		 
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						if(progressDialog!=null) progressDialog.dismiss();
						progressDialog = CustomProgressDialog.show(activity, "", "正在保存意见，请稍候...",false);
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,String responseString) {
						Log.i("NMARest", "\n response:\n" + responseString);

						try {
							resInfo = getResult(responseString);
						    // On success the opinion is shown under the audit title and
						    // strAllAudit becomes "0".
						    if (resInfo != null && resInfo.getSuccess() == 0) {
								
								noticeAuditTit.setVisibility(View.VISIBLE);
							    noticeAuditCon.setVisibility(View.VISIBLE);
							    noticeAuditCon.setText(mAuditContent);
							    strAllAudit = "0";

								showToast(activity, "审核成功！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							} else {
								showToast(activity, "审核失败！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
					        e.printStackTrace();
					        showToast(activity, "审核失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
					    } finally {
					    	if(progressDialog!=null) progressDialog.dismiss();
					    }
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// The shared msg field gets a default, so requestFailTips has text to
						// show.
						if (StringHelper.isBlank(msg)) {
							msg = "审核失败!";
						}
						requestFailTips(resInfo, msg);
						if(progressDialog!=null)
							progressDialog.dismiss();
					}
			}, true);
	}
	
    //==  end    审核公告   === 
	
	
	
	//== begin 提交评论  ===
	public void callRestSubmitNoticeComment() {
		AsyncHttpclient.post("/resources/comment/save", client.GetSubmitCommentParams(noticeId,bottomEditText.getText().toString().trim()),
			 
			new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					// The send button stays disabled from start until the response is handled, so
					// the same comment cannot be sent twice while waiting.
					bottomTv.setEnabled(false);
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,String responseString) {
					Log.i("NMARest", "\n response:\n" + responseString);
					  
					try {
						resInfo=getResult(responseString);
						// Success empties the input and reloads the list from page 1 in "00A"
						// mode, so the new comment appears with the rest.
						if (resInfo != null && resInfo.getSuccess() == 0) {
							bottomEditText.setText("");	
						    //提交成功再次拉取评论
							mPullOrUp = "00A";
							callRestGetNoticeCommentList();
						} else {
							showToast(activity, "提交评论失败!", Constants.TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
						} 
					} catch (Exception e) {
						showToast(activity, "提交评论失败!", Constants.TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
					} finally {
						bottomTv.setEnabled(true);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					showToast(activity, "提交评论失败!", Constants.TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
					bottomTv.setEnabled(true);
				}
			}, true);
	}
	//== end      ===
	
	
	//== begin 公告评论列表  === 
	public void callRestGetNoticeCommentList() {
		// A pull-up ("00B") keeps mPageNo unless the last response had no next page, in which case
		// it falls back to 1; any other mode starts at page 1.
		if (mPullOrUp.equals("00B")) {
			mPageNo = pageNextNum.equals("") ? 1: mPageNo;
		} else {
			mPageNo = 1;
		}

		AsyncHttpclient.post("/resources/comment/list",client.GetNoticeCommentListParams(noticeId,mPageNo),
				 
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						if (isFirstIn) {
							progressDialog = CustomProgressDialog.show(activity,"", "正在获取评论数据,请稍候...", true);
							isFirstIn = false;
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,String responseString) {
						Log.i("NMARest", "\n response:\n" + responseString);
						
						try {
							resInfo = getResult(responseString);
							if (resInfo  != null&& resInfo.getSuccess() == 0) {
								 
								// After success, mPageNo points at the following page: a reload
								// from page 1 leaves 2, and a pull-up that fetched page 3 leaves
								// 4.
								if (mPullOrUp.equals("00B")) {
									mPageNo = mPageNo + 1;
								} else {
									mPageNo = 2;
								}

								//加载数据
								List<Map<String, String>> temList = resInfo.getList("COMMON_LIST");
								// An empty NEXT_PAGE disables pulling; otherwise only pulling from
								// the end is allowed.
								pageNextNum = resInfo.getString("NEXT_PAGE");
								if (pageNextNum.equals("")) {
									mPullToRefreshListView.setMode(Mode.DISABLED);
								} else {
									mPullToRefreshListView.setMode(Mode.PULL_FROM_END);
								}

								// With no list, or an empty list when pageNum is "1", commentList
								// is replaced by a new empty list. Otherwise a reload clears the
								// old entries and a pull-up appends to them. Only COMMON_TYPE "0"
								// entries count as comments, since praises come from the same
								// endpoint.
								if (temList ==null || (temList.size() == 0 && pageNum.equals("1"))) {
									commentList = new ArrayList<Map<String, String>>();
								} else {
									if (!mPullOrUp.equals("00B")) {
										commentList.clear();
									}
									for (Map<String, String> map : temList) {													
										if (map.get("COMMON_TYPE").equals("0") ) {
											commentList.add(map);
										}
									}
								
									// A new adapter and a new height pass are needed because the
									// list view is sized to its content.
									adapter = new NoticeCommontAdapter(activity, commentList);
				                    mCommentListView.setAdapter(adapter);
				                    ListViewUtil.setListViewHeightBasedOnChildren(mCommentListView);
								}
							} else {
								if (StringHelper.isNotBlank(msg)) {
									showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
								} else {
									showToast(activity, "获取评论列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
								}
							}
						} catch (Exception e) {
					        e.printStackTrace();
					        showToast(activity, "获取评论列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
					    } finally {
					    	if(progressDialog!=null)
								progressDialog.dismiss();
							commentList.size();
							// onRefreshComplete closes the pull indicator on every outcome.
							if(mPullToRefreshListView!=null)
							  mPullToRefreshListView.onRefreshComplete();
					    }
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
						try {
							
							if (StringHelper.isNotBlank(msg)) {
								showToast(activity, msg, Constants.TOAST_TYPE.INFO,Toast.LENGTH_SHORT);
							} else {
								showToast(activity, "获取评论列表失败!", Constants.TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
							}
					    } catch (Exception e) {
					        e.printStackTrace();
					        showToast(activity, "获取评论列表失败!", Constants.TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
					    } finally {
					    	if(progressDialog!=null) progressDialog.dismiss();
							commentList.size();
							if(mPullToRefreshListView!=null) mPullToRefreshListView.onRefreshComplete();
					    }
					}
			}, true);
	}
	//== end      === 
	
	
	/**
	 * 处理公告详情图片
	 * 
	 */
	public static String replaceHtmlTag( String str, String tag, String property ) {
	    // Finds each opening tag named by tag and drops the first property="..." attribute from
	    // it, ignoring case. It rebuilds the tag as "<img  " plus the remaining attributes, then
	    // removes inline "width: Npx;" and "width: auto;" text. The closing ">" is outside the
	    // match and stays. Example: <img width="300" src="a.png" style="width: 300px;"> becomes
	    // <img   src="a.png" style="">.
	    String reg = "<\\s*" + tag + "\\s+([^>]*)\\s*";
	    String propertyReg = property + "=\\s*\"([^\"]+)\"";
	    Pattern p_tag = Pattern.compile( reg, Pattern.CASE_INSENSITIVE );
	    Pattern p_property = Pattern.compile( propertyReg, Pattern.CASE_INSENSITIVE );
	
	    Matcher m_tag = p_tag.matcher( str );
	
	    StringBuffer sb = new StringBuffer();

	    boolean result_tag = m_tag.find();
	    while( result_tag ) {
	        StringBuffer sb_tag = new StringBuffer( "<img  " );
	        String attributes = m_tag.group( 1 );
	        Matcher m_property = p_property.matcher( attributes );
	        
		    boolean result_property = m_property.find();
		    
		    if ( result_property ) {
		    	m_property.appendReplacement( sb_tag, "" );
		    }
			m_property.appendTail( sb_tag );
	
	        // Matcher.quoteReplacement keeps any "$" or "\" in the rebuilt tag literal.
	        m_tag.appendReplacement( sb, Matcher.quoteReplacement( sb_tag.toString().replaceAll("width\\s*:\\s*\\d+px;|width\\s*:\\s*auto;", "") ) );
	        result_tag = m_tag.find();
	    }
	    m_tag.appendTail( sb );
	
	    return sb.toString();
	}
	
	    /**
	     * Builds the default menu with audit and delete entries; the "type" values are the keys
	     * that OptAnimation.toActivity dispatches on.
	     */
	    public void getData(){
	    	mNoticeMenuList = new ArrayList<HashMap<String, String>>();
			mFastLaunchMap = new HashMap<String, String>();
			mFastLaunchMap.put("name", "审核");
			mFastLaunchMap.put("type", "bulletin_audit");
			mNoticeMenuList.add((HashMap<String, String>) mFastLaunchMap);
			
			mFastLaunchMap = new HashMap<String, String>();
			mFastLaunchMap.put("name", "删除");
			mFastLaunchMap.put("type", "bulletin_del");
			mNoticeMenuList.add((HashMap<String, String>) mFastLaunchMap);
	    }
	    
	    //只有审核的时候
	    public void getAuditData(){
	    	// Replaces the list with one that holds only the audit entry.
	    	mNoticeMenuList = new ArrayList<HashMap<String, String>>();
			mFastLaunchMap = new HashMap<String, String>();
			mFastLaunchMap.put("name", "审核");
			mFastLaunchMap.put("type", "bulletin_audit");
			mNoticeMenuList.add((HashMap<String, String>) mFastLaunchMap);
	   }
	    
	    //只有删除的时候
	    public void getdelData(){
	    	// Adds to the existing list, so callers clear it first to end up with only the delete
	    	// entry.
	    	mFastLaunchMap = new HashMap<String, String>();
			mFastLaunchMap.put("name", "删除");
			mFastLaunchMap.put("type", "bulletin_del");
			mNoticeMenuList.add((HashMap<String, String>) mFastLaunchMap);
	    }
	
		/**
		 * Callback for the animated right-hand menu. "bulletin_audit" opens the audit dialog, and
		 * "bulletin_del" opens a confirmation dialog whose confirm button runs leftClickListener.
		 * After either choice the menu button rotates back and the cover is hidden.
		 */
		private class OptAnimation implements IOptAnimation {
			public void disApear(String id) {
				disappear();
			}
			@Override
			public void toActivity(String type) {
				if (type.equals("bulletin_share")) {
					
				}else if (type.equals("bulletin_audit")) {
					audit();
				}else if (type.equals("bulletin_del")) {
					mTipDialog = new TipDialog(getApplicationContext(), 0.8, 0.3, "你确认要删除吗?", null,null, leftClickListener)
							.getInstance();
				}
				commonTopOptRightTv.startAnimation(antiopenwiseAm);
				mCanversLayout.setVisibility(View.INVISIBLE);
			}
		}
		/**
		 * Closes the confirmation dialog before calling deleteNotice.
		 */
		private OnClickListener leftClickListener = new OnClickListener() {
	        public void onClick(View v) {
				if (mTipDialog != null)
					mTipDialog.dismiss();
				deleteNotice();
			}
		};
		
		public void deleteNotice(){
			
		}
		
		//忽略已办
		public void ignoreWork(String businessId){
			// Posts businessId to the to-do read endpoint. A transport failure is ignored, while a
			// non-success response or a parse error shows a tip.
			AsyncHttpclient.post("/resources/toDo/readDynamic", mClient.getIgnorWorkParams(businessId),
					new TextHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								resInfo = getResult(responseString);
								if (resInfo != null && resInfo.getSuccess() == 0) {
									
								} else {
									if (StringHelper.isBlank(msg)) {
										msg = "忽略失败！";
									}
									requestFailTips(resInfo, msg);
								}
							} catch (Exception e) {
								requestFailTips(null, "忽略失败！");
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
						}
				}, true);
			
		}
	

}

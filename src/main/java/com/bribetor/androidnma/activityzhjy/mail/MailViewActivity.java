/*
 * Shows one mail. onCreate reads the mail id and options from the launching intent, builds the
 * top-right action menu and posts a detail request. Its success callback copies the response into
 * fields and the static detail map, fills the read and unread lists and the attachments, sets
 * loaded, and calls updateUI, which rewrites the HTML body and shows it in a WebView. Reply,
 * forward, edit and delete each do nothing until loaded is true. Several of them write a rebuilt
 * body into detail and the attachments into MailClient.fileList before opening MailAddActivity
 * with an opt code, and delete goes through a confirm dialog and a second request.
 */
package com.bribetor.androidnma.activityzhjy.mail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.MainActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.MailClient;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.animation.IOptAnimation;
import com.bribetor.util.ConfigurationHelper;
import com.bribetor.util.Constants;
import com.bribetor.util.GuideMode;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class MailViewActivity extends BaseActivity {

    private Button btnBack;

    private TextView titleTv;
    private TextView senderTv;
    private TextView mainReciverTv;
    private TextView copyReciverTv;
    private LinearLayout fileLayout;
    private LinearLayout filesLayout;
    private WebView contentWV;
    private ScrollView mailLayout;
    /**
     * Set from the "bIfFromHome" extra. It decides whether postion is read, whether delete sets a
     * plain RESULT_OK first, and which branch back() takes.
     */
    private boolean bIfFromHome;

    private String mainRevicer;
    private String copyRevicer;
    private String title;
    private String content;
    private String sender;
    private String sendTime;
    /**
     * Fallback text for requestFailTips. It is only filled the first time a request fails, so
     * later failures reuse the first text (detail or delete) that was stored here.
     */
    private String msg = "";
    /**
     * Becomes true only after a successful detail response; every user action checks it so none
     * runs on empty fields.
     */
    private boolean loaded = false;
    /**
     * Filled once from MAIL_FILE_LIST and never cleared; it is handed to MailAddActivity through
     * the static MailClient.fileList.
     */
    private List<FileInfo> fileList = new ArrayList<FileInfo>();
	private MailClient mailClient = new MailClient();
	private String mailId;
	private String from = "";
	/**
	 * Raw detail map from the last successful response, shared statically. Reply, forward and edit
	 * overwrite its MAIL_CONTENT entry before opening MailAddActivity.
	 */
	public static Map detail;

	private IOptAnimation iOptAnimation;
	
	public ScrollView mScrollView;
	
	private List<HashMap<String, String>> mMailMenuList;
	
	private Map<String, String> mFastLaunchMap;
	
	/**
	 * List position passed back in the REFRESH_OFFICE_LIST broadcast; it stays -1 unless the
	 * screen was opened with bIfFromHome.
	 */
	private int postion = -1; 
	
	private String mailBox,mReadCuont,mUnReadCuont;
	
	private View mFileLineTop, mFileLineBottom;
	
	private BaseActivity.PopupWindows pw;
	
	private ImageView mHeadImg;
	
	private TextView mHeadNameTv;
	
	private String mHeadId;//该邮件联系人的网点id
	
	/**
	 * Opt code from the intent, default 10. Only the value 4 changes behaviour: it gives the
	 * edit/revoke menu and makes resend open MailAddActivity directly.
	 */
	private int mailOpt = 10;
	
	private TextView mReadCountTv,mUnReadCuontTv,mBottomReplyTv;
	
	private TextView mainSendMoreTv;//主送更多
	 
	private TextView mainSendUpTv;//主送收起
	
	private TextView copySendMoreTv;//抄送更多
	
	private TextView copySendUpTv;//抄送收起
	
	private LayoutInflater mInflater;
	
	private LinearLayout mBottomLl;
	
	private LinearLayout mBottomReplyLl;
	
	/**
	 * Read and unread user lists, static so they outlive this instance; the read-count viewer is
	 * started with only a type extra, and onDestroy sets both to null.
	 */
	public static List<Map<String, String>> lsRead = new ArrayList<Map<String, String>>();
	
	public static List<Map<String, String>> lsUnRead = new ArrayList<Map<String, String>>();
	
	private boolean unReadFlag; //判断是否是红点消除广播，用于是否发送broadcast刷新未读消息
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mail_view);
        activity=this;
        // mailId is the only required extra; without it onCreate shows an error toast and finishes
        // before any layout or request work.
        mailId = getIntent().getStringExtra("mailId");
        from = getIntent().getStringExtra("from");
        bIfFromHome = getIntent().getBooleanExtra("bIfFromHome", false);
        unReadFlag = getIntent().getBooleanExtra("unReadFlag", false);//判断是否来自红点广播（消息未读提示）
        mailBox = getIntent().getStringExtra("mailbox");
        mailOpt = getIntent().getIntExtra("opt", 10);
        if (bIfFromHome) {
			postion = getIntent().getIntExtra("postion", -1);
		}
        
        // Opens the contact database if it is closed, because the detail callback later reads the
        // sender's avatar URL from it.
        ContactDbHelper dbHelper = new ContactDbHelper(this);
    	if(!dbHelper.bIfDBOpen()) {
    		ContactDbHelper.open();
    	}
    	
        if (mailId != null) {
            // Order matters: views must exist before the request callback touches them, and the
            // menu list from getData must exist before initAnimation receives it.
            initLayout();
            getData();
			initAnimation(new OptAnimation(), mMailMenuList, "mail");
            getMailDetailData();
		} else {
			showToast(activity, "参数传递错误！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			finish();
		}
		
    }

	private void initLayout() {
		// Sets up the shared top bar and shows its right button, which opens the action menu built
		// in getData.
		initCommonTopOptBar(new String[]{"", getResources().getString(R.string.top_title_mail_view), ""}, "", false, true);
		commonTopOptRightBtn.setVisibility(View.VISIBLE);
		this.titleTv = (TextView) this.findViewById(R.id.tv_title);
		this.senderTv = (TextView) this.findViewById(R.id.tv_sender);
		this.mainReciverTv = (TextView) this.findViewById(R.id.tv_main_reciver);
		this.copyReciverTv = (TextView) this.findViewById(R.id.tv_copy_reciver);

		this.fileLayout = (LinearLayout) this.findViewById(R.id.layout_file);
		this.filesLayout = (LinearLayout) this.findViewById(R.id.layout_file_list);
		mFileLineTop = findViewById(R.id.mail_file_line_top);
		mFileLineBottom = findViewById(R.id.mail_file_line_bottom);
		
		mHeadImg = (ImageView) findViewById(R.id.mail_view_listitem_pic);
	    mHeadNameTv = (TextView) findViewById(R.id.mail_view_person_name_short);
		this.mailLayout = (ScrollView) this.findViewById(R.id.layout_mail);
		this.contentWV = (WebView) this.findViewById(R.id.wv_content);
		this.contentWV.setVerticalScrollBarEnabled(false);
		contentWV.setVisibility(View.GONE);
		
		mReadCountTv = (TextView) findViewById(R.id.mail_view_read);
		mUnReadCuontTv = (TextView) findViewById(R.id.mail_view_unread);
		
		//点击查看已阅、未阅人员
		mReadCountTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mReaCouIntent = new Intent();
				mReaCouIntent.setClass(activity, MailReaCouActivity.class);
				mReaCouIntent.putExtra("type", "1");
				startActivity(mReaCouIntent);
			}
		});
		
         mUnReadCuontTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mUnReaCouIntent = new Intent();
				mUnReaCouIntent.setClass(activity, MailReaCouActivity.class);
				mUnReaCouIntent.putExtra("type", "0");
				startActivity(mUnReaCouIntent);
			}
		});
         
         mainSendMoreTv = (TextView) findViewById(R.id.mail_mainsend_view_more_tv);
         // Expand handler: it swaps the more/less buttons and lifts the line limit to 200 so the
         // full recipient text shows; it does nothing before the detail has arrived.
         mainSendMoreTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mainRevicer != null) {
					mainSendUpTv.setVisibility(View.VISIBLE);
					mainSendMoreTv.setVisibility(View.GONE);
					mainReciverTv.setMaxLines(200);
					mainReciverTv.setText(mainRevicer);
				}
			}
		});
         mainSendUpTv = (TextView) findViewById(R.id.mail_mainSend_view_up_tv);//点击收起，只显示前两行主送人
         // Collapse handler: it limits the recipients back to two lines; updateUI only shows these
         // buttons when the text is longer than 200 characters.
         mainSendUpTv.setOnClickListener(new OnClickListener() {
        	 @Override
        	public void onClick(View v) {
        		 if (mainRevicer != null) {
        			 mainSendMoreTv.setVisibility(View.VISIBLE);
        			 mainSendUpTv.setVisibility(View.GONE);
        			 mainReciverTv.setMaxLines(2);
        			 mainReciverTv.setText(mainRevicer);
 				}
        	}
		});
         
         copySendMoreTv = (TextView) findViewById(R.id.mail_copysend_view_more_tv);
         copySendMoreTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same expand logic for the copy recipients, guarded by copyRevicer so a click
				// before loading changes nothing.
				if (copyRevicer != null) {
					copySendUpTv.setVisibility(View.VISIBLE);
					copySendMoreTv.setVisibility(View.GONE);
					copyReciverTv.setText(copyRevicer);
					copyReciverTv.setMaxLines(200);
				}
			}
		});
         
         copySendUpTv = (TextView) findViewById(R.id.mail_copySend_view_up_tv);//点击抄送收起
         copySendUpTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (copyRevicer != null) {
					copySendMoreTv.setVisibility(View.VISIBLE);
					copySendUpTv.setVisibility(View.GONE);
					copyReciverTv.setText(copyRevicer);
					copyReciverTv.setMaxLines(2);
				}
			}
		});
         
		mInflater = LayoutInflater.from(this);
		
		// Cover layout and guide resource used by the base class's guide mode; eventDeal below
		// animates the guide view shown there.
		mCanversLayout = (FrameLayout) findViewById(R.id.rl_canvers);
		setGuideMode(GuideMode.VIEW);
		setGuideResId(R.layout.guide_mail_view_layout);
		mBottomLl = (LinearLayout) findViewById(R.id.mail_view_read_bottom_ll);
		mBottomReplyLl = (LinearLayout) findViewById(R.id.mail_view_bottom_reply_ll);
		mBottomReplyTv = (TextView) findViewById(R.id.mail_view_bottom_replay_title_tv);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static lists so a later screen does not see readers from a closed mail.
		lsRead = null;
		lsUnRead = null;
	}
	
	public void getData() {
		
		// Builds the menu entries for the top-right button. Each entry's "type" string is what
		// OptAnimation.toActivity dispatches on, so the two must stay in step.
		mMailMenuList = new ArrayList<HashMap<String, String>>();
		
		// A fresh HashMap is made for every entry; reusing one map would leave all list items
		// pointing at the last entry's values.
		mFastLaunchMap = new HashMap<String, String>();// 转发
		mFastLaunchMap.put("name", "转发");
		mFastLaunchMap.put("type", "mailResend");
		mMailMenuList.add((HashMap<String, String>)mFastLaunchMap);
		
		// With opt 4 the menu is forward, edit, revoke, delete; otherwise it is forward, reply,
		// reply with original, reply all, delete.
		if (mailOpt == 4) {
			mFastLaunchMap = new HashMap<String, String>();// 编辑
			mFastLaunchMap.put("name", "编辑");
			mFastLaunchMap.put("type", "mailViewEdit");
			mMailMenuList.add((HashMap<String, String>) mFastLaunchMap);
			mFastLaunchMap = new HashMap<String, String>();// 撤销
			mFastLaunchMap.put("name", "撤销");
			mFastLaunchMap.put("type", "mailRevoke");
			mMailMenuList.add((HashMap<String, String>) mFastLaunchMap);
		}else {
			mFastLaunchMap = new HashMap<String, String>();// 回复
			mFastLaunchMap.put("name", "回复");
			mFastLaunchMap.put("type", "mailReply");
			mMailMenuList.add((HashMap<String, String>) mFastLaunchMap);
			
			mFastLaunchMap = new HashMap<String, String>();// 带原文回复
			mFastLaunchMap.put("name", "带原文回复");
			mFastLaunchMap.put("type", "mailReplyContent");
			mMailMenuList.add((HashMap<String,String>)mFastLaunchMap);
			
			mFastLaunchMap = new HashMap<String, String>();// 回复所有人
			mFastLaunchMap.put("name", "回复所有人");
			mFastLaunchMap.put("type", "mailReplyAll");
			mMailMenuList.add((HashMap<String,String>)mFastLaunchMap);
		}
		
		mFastLaunchMap = new HashMap<String, String>();// 删除
		mFastLaunchMap.put("name", "删除");
		mFastLaunchMap.put("type", "mailViewDel");
		mMailMenuList.add((HashMap<String,String>)mFastLaunchMap);
	}

	private void updateUI() {
		
		// Runs only after detail is set. Any exception inside, such as a null recipient or body
		// string, is caught and printed, leaving the later views unchanged.
		if (detail != null ) {
			try {
				// Keeps at most the first 19 characters of the send time, so anything after that
				// position, such as fractional seconds, is cut off.
				if (sendTime.length() > 19) {
					sendTime = sendTime.substring(0, 19);
				}
				// The sender and the time are HTML-escaped before being placed in markup, so angle
				// brackets in a name cannot change the formatting that Html.fromHtml applies.
				String sender_sendTime = TextUtils.htmlEncode(String.valueOf(sender)) + " <font color='#858e99'>"
						+ TextUtils.htmlEncode(sendTime) + "</span>";

				titleTv.setText(title);
				senderTv.setText(Html.fromHtml(sender_sendTime));
				
				//主送不为空且大于200时，显示展开标签
				if (mainRevicer.length() > 200) {
					mainSendMoreTv.setVisibility(View.VISIBLE);
					mainReciverTv.setMaxLines(2);
					mainReciverTv.setText(mainRevicer);
				}else {
					mainReciverTv.setMaxLines(200);
					mainReciverTv.setText(mainRevicer);
				}
				
				//抄送不为空且大于200，显示展开标签
				if (copyRevicer.length() > 200) {
					copySendMoreTv.setVisibility(View.VISIBLE);
					copyReciverTv.setMaxLines(2);
					copyReciverTv.setText(copyRevicer);
				}else {
					copyReciverTv.setMaxLines(200);
					copyReciverTv.setText(copyRevicer);
				}

				if (StringHelper.isBlank(this.content)) {
					contentWV.setVisibility(View.GONE);
				} else {
					// Removes meeting and task links, then prefixes each "../../" path with
					// getOaUrl(); the replacement's escaped dots give "/../../", so "../../x.png"
					// becomes getOaUrl() + "/../../x.png".
					content = content.replaceAll("<a href='../meeting.*?'>.*?</a>", "");
					content = content.replaceAll("<a href='../task.*?'>.*?</a>", "");
					content = content.replaceAll("\\.\\./\\.\\./", getOaUrl()+ "/\\.\\./\\.\\./");
					// Zero line heights become 20px, and indents of two or more digits become
					// 40px, so "text-indent: 120px" turns into 40px. "text-indent: 8px" and
					// "text-indent:32px" with no space are left unchanged.
					content = content.replaceAll("style=\"line-height: 0px;\"", "style=\"line-height: 20px;\"");
					content = content.replaceAll("style='line-height: 0px;'", "style='line-height: 20px;'");
					content = content.replaceAll("TEXT-INDENT:\\s+\\d{2,}px", "TEXT-INDENT: 40px");
					content = content.replaceAll("text-indent:\\s+\\d{2,}px", "text-indent: 40px");

                    // Removes a quoted width attribute and inline pixel or auto widths from every
                    // img tag, so the injected style can size images to the screen.
                    content = replaceHtmlTag(content, "img", "width");

					// This style block is put at the very start of content. The reply, forward and
					// edit actions strip it again with "^<style type=text/css>.+?</style>", so the
					// opening must stay exactly like this.
					String head = "<style type=text/css> table{ border-collapse:collapse;}   th, td{   border: 2px solid ;} *{ word-break: break-all; } img{float: left; width:99%; }  </style>";
					content = head + content;
                    // Only when the body uses border-width, the left and right border properties
                    // are merged into the generic ones. Any value shaped like "border-width:
                    // 0.5pt" is then replaced by "border: 1px solid;".
                    if(content.contains("border-width")){
                        content = content.replaceAll("border-left-width","border-width");
                        content = content.replaceAll("border-left-color","border-color");
                        content = content.replaceAll("border-right-width","border-width");
                        content = content.replaceAll("border-right-color","border-color");
                        Pattern bodrerPattern = Pattern.compile("border-width: [0-9].[0-9]pt");
                        Matcher matcher = bodrerPattern.matcher(content);
                        content = matcher.replaceAll("border: 1px solid;");
                    }
					// A null base URL is used because the relative paths were already made
					// absolute above.
					contentWV.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
					contentWV.setVisibility(View.VISIBLE);
				}

				if (sender != null) {
					// Mail from the sender "系统" hides the reply button.
					if (sender.equals("系统")) {
						findViewById(R.id.mail_view_reply).setVisibility(View.GONE);
					}
				}

				if (this.fileList != null && this.fileList.size() > 0) {
					// Attachment rows are only built and shown when at least one file came back;
					// otherwise the file section and its divider lines keep their layout
					// visibility.
					setFileRowView(this.filesLayout, this, this.fileList, 1);
					this.fileLayout.setVisibility(View.VISIBLE);
					mFileLineTop.setVisibility(View.VISIBLE);
					mFileLineBottom.setVisibility(View.VISIBLE);
				}

				this.mailLayout.setVisibility(View.VISIBLE);
				this.titleTv.requestFocus();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
    private void getMailDetailData() {
    	// Posts the mail id and mailbox to the detail endpoint; the progress dialog from onStart
    	// is dismissed in the finally block of both outcomes.
    	AsyncHttpclient.post("/resources/mail/detail", mailClient.getMailViewParams(mailId, mailBox),
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						progressDialog = CustomProgressDialog.show(MailViewActivity.this,
								"", "正在获取邮件详情，请稍候...", true);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						try {
                            LogUtils.e("网络状态："+statusCode + "|||响应：" + responseString
                                    + "|||错误：" + throwable.getMessage());
							showToast(MailViewActivity.this.activity, "获取详情失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
						} catch (Exception e) {
                            LogUtils.e(e.getMessage());
						} finally {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							resInfo = MailViewActivity.this.getResult(responseString);
							// A success code of 0 means the data is usable; any other code or a
							// null result shows the fail tips and closes the screen.
							if (resInfo != null && resInfo.getSuccess() == 0) {

								detail = resInfo.getData();
								// Tells the list screen to refresh, passing postion so it can
								// update that row.
								Intent countIntent = new Intent("com.bribetor.REFRESH_OFFICE_LIST");
								countIntent.putExtra("postion", postion);
								sendBroadcast(countIntent);

								title = (String) detail.get("MAIL_TITLE");
								content = (String) detail.get("MAIL_CONTENT");
								// Makes "/ioop-" links absolute: every "ioop-bcs-rest/" is removed
								// from the configured server.url, and the rest is put before each
								// "/ioop-" in the body.
								content = content.replace("/ioop-", ConfigurationHelper.getPropertyByStr("server.url").replace("ioop-bcs-rest/", "") + "/ioop-");
								sender = (String) detail.get("SEND_USER_NAME");
								sendTime = (String) detail.get("SEND_TIME");
								mainRevicer = (String) detail.get("ADDR_TEXT");
								copyRevicer = (String) detail.get("COPY_TEXT");
								mHeadId = (String)detail.get("ADDRESSER");
								try {//从数据库取联系人头像
									// The avatar URL is cut at the first "&" and set as the view
									// tag for ImageHelper. With no "&", or if the lookup throws, a
									// name label from getName is shown instead, or "无" for an
									// empty sender.
									String usSrc = ContactDbHelper.getImageUrl(mHeadId);
									if (usSrc.indexOf("&") != -1) {
										String imageUrl = usSrc.substring(0, usSrc.indexOf("&"));
										mHeadNameTv.setVisibility(View.GONE);
										mHeadImg.setTag(imageUrl);

										ImageHelper.displayImage(mHeadImg);
									}else {
										mHeadNameTv.setVisibility(View.VISIBLE);
										//该联系人名字为空
										if (sender.equals("")) {
											mHeadNameTv.setText("无");
										}else {
											mHeadNameTv.setText(getName(sender));
										}
									}
								} catch (Exception e) {
                                    LogUtils.e("邮件获取详情时从数据库取头像报错："+ e.getMessage());
									//该联系人未同步头像
									mHeadNameTv.setVisibility(View.VISIBLE);
									if (sender.equals("")) {
										mHeadNameTv.setText("无");
									}else {
										mHeadNameTv.setText(getName(sender));
									}
								}
								// The default head image is set as the background in every case,
								// so it shows behind or instead of a loaded avatar.
								mHeadImg.setBackgroundResource(DEFAULT_HEAD_RESOURCE);
								
	                            // The "AN" mailbox swaps the read-count bar for a quick-reply bar.
	                            // It appends the sender to the bar's existing text and opens
	                            // MailRapidReplyActivity with request code 4321; onActivityResult
	                            // ignores the reply.
	                            if ("AN".equals(mailBox)) {
	                            	mBottomLl.setVisibility(View.GONE);
	                            	mBottomReplyLl.setVisibility(View.VISIBLE);
	                            	mBottomReplyTv.append(sender);
	                            	mBottomReplyLl.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent mailReplyIntent = new Intent(activity, MailRapidReplyActivity.class);
											mailReplyIntent.putExtra("senderId", mHeadId);
											mailReplyIntent.putExtra("senderName", sender);
											mailReplyIntent.putExtra("title", title);
											MailViewActivity.this.startActivityForResult(mailReplyIntent, 4321);
											MailViewActivity.this.overridePendingTransition(R.anim.pop_enter,R.anim.pop_out);
										}
									});
								}else {
									mBottomReplyLl.setVisibility(View.GONE);
									
									//已阅、未阅列表赋值
									lsRead = resInfo.getList("READ_USERS");
		                            lsUnRead = resInfo.getList("NO_READ_USERS");
		                            // Missing lists are replaced by empty ones so the size() calls
		                            // below and the static readers never see null.
		                            if (lsRead == null) {
		                                lsRead = new ArrayList<Map<String, String>>();
		                            }
		                            if (lsUnRead == null) {
		                                lsUnRead = new ArrayList<Map<String, String>>();
		                            }
		                            mReadCountTv.setText("已阅  "+lsRead.size());
		                            mUnReadCuontTv.setText("未阅  "+lsUnRead.size());
		                            mReadCuont = lsRead.size() + "人已阅";
		                            mUnReadCuont = lsUnRead.size() + "人未阅";
		                            
		                            // These texts replace the "已阅  n" labels set just above, so
		                            // the "n人已阅" form is what shows.
		                            mReadCountTv.setText(mReadCuont);
		                            mUnReadCuontTv.setText(mUnReadCuont);
								}

                                List<Map<String, String>> files = resInfo
                                        .getList("MAIL_FILE_LIST");

                                if (files != null && files.size() > 0) {

                                    // Copies each attachment map's keys into a FileInfo; a missing
                                    // key leaves that FileInfo field as whatever get returned,
                                    // which is null.
                                    for (int i = 0; i < files.size(); i++) {
                                        FileInfo uftFileInfo = new FileInfo();
                                        uftFileInfo.setFileId(files.get(i).get(
                                                "MAIL_FILE_ID"));
                                        uftFileInfo.setFileName(files.get(i)
                                                .get("MAIL_FILE_TITLE"));
                                        uftFileInfo.setFileType(files.get(i)
                                                .get("MAIL_FILE_TYPE"));
                                        uftFileInfo.setFileSize(files.get(i)
                                                .get("MAIL_FILE_SIZE"));
                                        uftFileInfo.setaUrl(files.get(i).get(
                                                "MAIL_FILE_URL"));
                                        uftFileInfo.setViewUrl(files.get(i).get(
                                                "FILE_VIEW_URL"));
                                        fileList.add(uftFileInfo);
                                    }
                                }

                                // loaded is set before updateUI, so actions are enabled even if
                                // updateUI hits an exception.
                                loaded = true;
                                // Only when the screen was opened from the unread notice is a
                                // refresh broadcast sent, so the unread marker can be cleared.
                                if (unReadFlag) {
                                    Intent intent = new Intent(
                                            "com.bribetor.nma.action.NOTIFY_REFRESH");
                                    sendBroadcast(intent);
                                }
                                MailViewActivity.this.setResult(RESULT_OK);
                                updateUI();
							} else {
								if (StringHelper.isBlank(msg)) {
									msg = "获取邮件详情失败！";
								}
								requestFailTips(resInfo, msg);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(MailViewActivity.this.activity,
									"邮件详情获取失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                            LogUtils.e("邮件详情获取失败：" + e.getMessage());
						} finally {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}
				}, true);
    }
    
    private void mailDelete() {
    	// Sends the delete request for mailId; on failure the screen stays open with a toast.
    	AsyncHttpclient.post("/resources/mail/delete", mailClient.deleteMailParams(mailId),
    			new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						progressDialog = CustomProgressDialog.show(MailViewActivity.this,
								"", "正在删除邮件，请稍候...", true);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						try {
                            LogUtils.e("网络状态："+statusCode + "|||响应：" + responseString
                                    + "|||错误：" + throwable.getMessage());
							showToast(MailViewActivity.this.activity, "删除邮件失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
						} catch (Exception e) {
                            LogUtils.e(e.getMessage());
						} finally {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							resInfo = MailViewActivity.this.getResult(responseString);
							if (resInfo != null && resInfo.getSuccess() == 0) {
								showToast(MailViewActivity.this.activity,
										"邮件删除成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);

								// Calls to setResult replace one another, so the result that
								// counts is the RESULT_OK with search_isRefresh set just below.
								if (!bIfFromHome) {
									MailViewActivity.this.setResult(RESULT_OK);
								}

								// When this screen is the only one in its task, MainActivity is
								// started first so finishing does not leave the app with nothing
								// to show.
								if (MailViewActivity.this.isTaskRoot()) {
									intent = new Intent(MailViewActivity.this.activity, MainActivity.class);
									MailViewActivity.this.startActivity(intent);
								}
								intent = new Intent();
								intent.putExtra("search_isRefresh", true);
								MailViewActivity.this.setResult(RESULT_OK,
										intent);
								sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));
								MailViewActivity.this.finish();
							} else {
								if (StringHelper.isBlank(msg)) {
									msg = "邮件删除失败！";
								}
								requestFailTips(resInfo, msg);
							}
						} catch (Exception e) {
							showToast(MailViewActivity.this.activity,e.getMessage(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
						} finally {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}
    			}, true);
	}

    @Override
    public void forClick(View view) {
        // Maps the button ids to the same actions as the popup menu; two ids lead to resend and
        // two to delete.
        int id = view.getId();
        if (id == R.id.mail_view_reply) {
            reply();
        } else if (id == R.id.mail_view_resend) {
            resend();
        } else if (id == R.id.mail_view_delete) {
            delete();
        } else if (id == R.id.mail_view_reply_content) {
            replayContent();
        } else if (id == R.id.mail_view_reply_all) {
            replayAll();
        } else if (id == R.id.mail_view_resend_send) {
            resend();
        } else if (id == R.id.mail_view_edit) {
            mailAdd();
        } else if (id == R.id.mail_view_del_resend) {
            delete();
        }
    }

	@SuppressWarnings("unchecked")
	private void delete() {
		// Only asks for confirmation here; the actual request runs from leftClickListener after
		// the dialog's confirm button is pressed.
		if (this.loaded) {
			mTipDialog = new TipDialog(getApplicationContext(), 0.8, 0.3, "你确认要删除吗?", null, null, leftClickListener).getInstance();
		}
	}

	private void reply() {
		if (this.loaded) {
			// Opens MailAddActivity with opt 3. Unlike the other reply forms it does not set
			// MailClient.fileList, so that field keeps whatever it held before.
			optMail(3);
		}
	}

	@SuppressWarnings("unchecked")
	private void replayContent() {
		// 设置参数为回复原文
		if (this.loaded) {
			// The quoted body is rebuilt from this.content each time, with the leading injected
			// style removed. Because of this, repeated clicks do not stack quotes even though
			// detail's MAIL_CONTENT is overwritten.
			StringBuffer contentData = new StringBuffer("-----------回复前原始邮件-----------<br/><br/>");
			if (StringHelper.isNotBlank(this.content)) {
				contentData.append(this.content.replaceFirst("^<style type=text/css>.+?</style>", ""));
			}
			detail.put("MAIL_CONTENT", contentData.toString());
			MailClient.fileList = this.fileList;
			optMail(5);
		}
	}

	private void replayAll() {
		// 设置参数为回复所有人
		if (this.loaded) {
			MailClient.fileList = this.fileList;
			// Reply-all hands over the attachment list but leaves detail's body as it is, then
			// opens MailAddActivity with opt 6.
			optMail(6);
		}
	}

	@SuppressWarnings("unchecked")
	private void resend() {
		if (this.loaded) {
			// The forward header lists the recipients, title, sender and the first 16 characters
			// of sendTime; a sendTime shorter than 16 characters makes substring throw.
			StringBuffer contentData = new StringBuffer("-----------转发前原始邮件-----------<br/><br/>");
			contentData.append("主送:" + this.mainRevicer + "<br/>");
			contentData.append("抄送:" + this.copyRevicer + "<br/>");
			contentData.append("主题:" + this.title + " <br/>");
			contentData.append("发件人: " + sender + "<br/>");
			contentData.append("发送时间:" + sendTime.substring(0, 16) + " <br/>");
			if (StringHelper.isNotBlank(this.content)) {
				contentData.append(this.content.replaceFirst("^<style type=text/css>.+?</style>", ""));
			}
			detail.put("MAIL_CONTENT", contentData.toString());
			MailClient.fileList = this.fileList;
			// With opt 4 the editor is started at once with opt 2; otherwise optMail posts the
			// same intent through the handler.
			if (mailOpt == 4) {
				Intent mIntent = null;
				mIntent = new Intent(MailViewActivity.this, MailAddActivity.class);
				mIntent.putExtra("opt", 2);
				mIntent.putExtra("mailId", mailId);
				MailViewActivity.this.startActivity(mIntent);
			}else{
				optMail(2);
            }
		}
	}
	
	@SuppressWarnings("unchecked")
	private void mailAdd() {
		if (this.loaded) {
			StringBuffer contentData = new StringBuffer();
			if (StringHelper.isNotBlank(this.content)) {
				contentData.append(this.content.replaceFirst("^<style type=text/css>.+?</style>", ""));
			}
			// Edit sends the body without the injected style, and also puts the whole detail map
			// in the bundle as "mail". The cast assumes the map returned by getData is
			// Serializable.
			detail.put("MAIL_CONTENT", contentData.toString());
			MailClient.fileList = this.fileList;
			Intent mailAddIntent = new Intent(this, MailAddActivity.class);
			mailAddIntent.putExtra("opt", 8);
			mailAddIntent.putExtra("mailId", mailId);
			Bundle bundle = new Bundle();
			bundle.putSerializable("mail", (Serializable)detail);
			mailAddIntent.putExtras(bundle);
			startActivity(mailAddIntent);
		}
	}
	
	private  void optMail(final int optType) {
		// The intent is started from a Runnable posted to the handler, so it runs after the
		// current callback returns.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent mIntent = null;
				mIntent = new Intent(MailViewActivity.this, MailAddActivity.class);
				mIntent.putExtra("opt", optType);
				mIntent.putExtra("mailId", mailId);
				MailViewActivity.this.startActivity(mIntent);
			}
		});
	}

	/**
	 * Confirm action of the delete dialog: it closes the dialog first, then starts the delete
	 * request.
	 */
	private OnClickListener leftClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mTipDialog != null) {
				mTipDialog.dismiss();
			}
			mailDelete();
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key press is handled here; repeated key events fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// From a widget or the home list, the screen finishes with the result code parsed
				// from "1000". Otherwise MainActivity is reopened when this is the task's last
				// screen.
				if ((StringHelper.isNotBlank(from) && from.equals("widget"))||bIfFromHome) {
					MailViewActivity.this.setResult(StringHelper.stringToInt("1000"));
				}else {
					if(MailViewActivity.this.isTaskRoot()){
						intent=new Intent(MailViewActivity.this.activity,MainActivity.class);
						MailViewActivity.this.startActivity(intent);
					}
				}
				MailViewActivity.this.finish();
			}
		});
	}

	@Override
	public void eventDeal(final FrameLayout parentLayout, final View childView) {
		// Guide animation: it turns the portrait phone image 90 degrees about its centre over 1300
		// ms at a steady speed and keeps the end pose.
		AnimationSet animationSet = new AnimationSet(true);
        LinearInterpolator lin = new LinearInterpolator();
        RotateAnimation rotate = new RotateAnimation(0, +90, Animation.RELATIVE_TO_SELF,  
        		0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
        rotate.setDuration(1300);
        rotate.setFillAfter(true);
        rotate.setInterpolator(lin);
        animationSet.addAnimation(rotate); 
        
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
				// At the end, the rotated portrait image is hidden and the landscape image is
				// shown in its place.
				phoneImageView.clearAnimation();
				phoneImageView.setVisibility(View.INVISIBLE);
				landImageView.setVisibility(View.VISIBLE);
			}
		});
		
		phoneImageView.startAnimation(animationSet);
		// Tapping the guide view removes it from the cover layout.
		childView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                parentLayout.removeView(childView);
            }
        });
	}
	
    private class OptAnimation implements IOptAnimation {
        @Override
        public void disApear(String modleType) {
            disappear();
        }

        @Override
        public void toActivity(String modleType) {
            // Dispatches on the "type" strings set in getData; "mailRevoke" only closes the menu.
            Intent intent = new Intent();
            if (modleType.equals("mailViewEdit")) {
                mailAdd();
            } else if (modleType.equals("mailViewDel")) {
                delete();
            } else if (modleType.equals("mailReply")) {
                reply();
            } else if (modleType.equals("mailResend")) {
                resend();
            } else if (modleType.equals("mailReplyContent")) {
                replayContent();
            } else if (modleType.equals("mailReplyAll")) {
                replayAll();
            } else if (modleType.equals("mailRevoke")) {
                // 撤销暂无操作
            }
            // After any choice, the right button plays its reverse rotation and the cover layout
            // is hidden.
            commonTopOptRightBtn.startAnimation(antiopenwiseAm);
            mCanversLayout.setVisibility(View.INVISIBLE);
        }
    }

    //将指定标签改写为img标签，并去掉其中的指定属性及宽度样式
    public static String replaceHtmlTag(String str, String tag, String property) {
        // Matches "<tag" plus its attributes up to but not including ">", so the closing bracket
        // stays in the text. Group 1 is the attribute text.
        String regxpForTag = "<\\s*" + tag + "\\s+([^>]*)\\s*";
        String regxpForTagAttrib =property + "=\\s*\"([^\"]+)\"";
        Pattern patternForTag = Pattern.compile(regxpForTag, Pattern.CASE_INSENSITIVE);
        Pattern patternForAttrib = Pattern.compile(regxpForTagAttrib, Pattern.CASE_INSENSITIVE);
        Matcher matcherForTag = patternForTag.matcher(str);
        StringBuffer sb = new StringBuffer();
        boolean found = matcherForTag.find();
        while (found) {
            StringBuffer sbreplace = new StringBuffer("<img  ");
            // Only the first quoted property attribute is removed. For example, width="300"
            // src="a.png" style="width:300px;" becomes <img   src="a.png" style="" once the inline
            // width is also dropped.
            Matcher matcherForAttrib = patternForAttrib.matcher(matcherForTag.group(1));
            if (matcherForAttrib.find()) {
                matcherForAttrib.appendReplacement(sbreplace, "");
            }
            matcherForAttrib.appendTail(sbreplace);
            matcherForTag.appendReplacement(sb, sbreplace.toString().replaceAll("width\\s*:\\s*\\d+px;|width\\s*:\\s*auto;",""));
            found = matcherForTag.find();
        }
        // Text after the last match, including the final tag's ">", is copied unchanged.
        matcherForTag.appendTail(sb);
        return sb.toString();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}

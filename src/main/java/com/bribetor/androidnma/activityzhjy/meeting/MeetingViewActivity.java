package com.bribetor.androidnma.activityzhjy.meeting;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.MainActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConDeptSelActivity;
import com.bribetor.androidnma.client.MeetingClient;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.crouton.Style;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 会议查看
 *
 */
public class MeetingViewActivity extends BaseActivity {
	private static final int REQUEST_CODE_JOIN_USER = 0; // 选择替会人员

	/**
	 * These are set only by a successful delete on a screen opened neither from the home screen
	 * nor from search.
	 */
	public static String S_DELETED_ID = "";
	public static boolean B_IF_DELETE = false;
	private MeetingClient client = new MeetingClient();
	private TextView meetTheme;
	private TextView meetDate;
	private TextView meetTime;
	private TextView meetRoom;
	private TextView meetApply;
	private TextView meetHost;
	private TextView meetRecord;
	private TextView meetPeople;
	private TextView meetContent;
	private TextView otherNames;
	private TextView orgDept;
	private String meetingId;
	private String meetId;
	private TextView mEditTv;
	private View mLineView;
	private LinearLayout filesLayout;
	private List<FileInfo> fileList = new ArrayList<FileInfo>();
	private boolean bIfHasPower = false;
	private String isDate;
	private int isWeek;
	private TextView peopleNotAddTextView;
	private TextView peopleNotAddTV;
	private LinearLayout peopleNotAddLL;
	private EditText peopleNotAddEditText;
	private String peopleNotAddShow;
	private TextView peopleAddTextView;
	private TextView peopleAddTV;
	private int isTaday;
	private boolean bIfSearch;
	private String search;
	private boolean bIfFromHome;
	private String ifConfirm;
	private LinearLayout attachDownloadLL;
	private String peopleAddShow;
	private boolean bIfHasChecked = false;
	private String notAddReason;
	// 不参加理由
	private String txt;
	/**
	 * Request code for the edit screen. A RESULT_OK from it closes this screen.
	 */
	private final int REQ_MEET_UPDATE = 3834;
	private int postion = -1;
	private String meetRoomId;
	private String from;
	private String is_display_btn = "";
	private RelativeLayout meeting_profile_layout;// 查看会议详情
	private String recorderId = "";

	//替参名单ll
	private LinearLayout replaceLl;
	//替参 按钮
	private ImageButton replaseJion;
	//替参名单 et
	private EditText replaceet;

	//已选人员map
	private Map<String, LinkedHashMap<String, Contact>> conUnitSel = new HashMap<String, LinkedHashMap<String, Contact>>();
	private Map<String, LinkedHashMap<String, Contact>> conPerSel = new HashMap<String, LinkedHashMap<String, Contact>>();

	//替会人员名称
	private String names = "";
	//替会人员id
	private String nameIds = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting_view);
		activity = this;
		isWeek = getIntent().getIntExtra("isWeek", -1);
		isDate = getIntent().getStringExtra("isDate") == null ? "" : getIntent()
				.getStringExtra("isDate");
		isTaday = getIntent().getIntExtra("isTaday", -1);
		meetingId = getIntent().getStringExtra("meetingId");
		bIfSearch = getIntent().getBooleanExtra("ifSearch", false);
		search = getIntent().getStringExtra("search");
		bIfFromHome = getIntent().getBooleanExtra("bIfFromHome", false);
		from = getIntent().getStringExtra("from");
		if (bIfFromHome) {
			postion = getIntent().getIntExtra("postion", -1);
		}
		// Only a plain launch is checked: it needs an isTaday other than -1 and a non-empty
		// meetingId. Launches from the home screen, from search or with a "from" value skip these
		// checks and load straight away.
		if (StringHelper.isBlank(from)) {
			if (!bIfFromHome && !bIfSearch) {
				if ((isDate == null || isTaday == -1) || meetingId == null || meetingId.equals("")) {
					showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
					this.setResult(RESULT_CANCELED);
					activity.finish();
				} else {
					initView();
					client = new MeetingClient();
					this.getMeetView();
				}
			} else {
				initView();
				client = new MeetingClient();
				this.getMeetView();
			}
		} else {
			initView();
			client = new MeetingClient();
			this.getMeetView();
		}

		
	}

	private void initView() {
		String[] options = { "会议查看" };
		initCommonTopOptBar(options, null, false, false);

		//添加监听
		commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The RESULT_OK set here is replaced in back() when the screen is not the task
				// root.
				if(bIfFromHome) {
					setResult(RESULT_OK);
				}
				back();
			}
		});

		replaceLl = (LinearLayout)findViewById(R.id.replace_ll);
		replaseJion = (ImageButton)findViewById(R.id.meeting_jion_btn);
		replaceet = (EditText)findViewById(R.id.meeting_jion_replace);
		// The substitute field cannot be typed into. It is filled only by the contact picker's
		// result.
		replaceet.setCursorVisible(false);
		replaceet.setInputType(InputType.TYPE_NULL);
		replaceet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the picker opens, this screen's unit selection is copied into the shared
				// cache, along with the already chosen substitute ids, so the picker starts with
				// the current choice.
				copyMapData(conUnitSel, Cache.conUnitSel, false);
				addUserToCacheByUserId(nameIds);
				intent = new Intent(activity, ConDeptSelActivity.class);
				intent.putExtra("bIfChooseMutiUnit", false);
				activity.startActivityForResult(intent, REQUEST_CODE_JOIN_USER);
			}
		});
		replaseJion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				replaceet.performClick();
			}
		});

		// 附件外面一层布局默认不显示
		attachDownloadLL = (LinearLayout) findViewById(R.id.meeting_view_file_out_ll);
		attachDownloadLL.setVisibility(View.GONE);
		meetTheme = (TextView) findViewById(R.id.meeting_view_theme);
		meetDate = (TextView) findViewById(R.id.meeting_view_date);
		meetTime = (TextView) findViewById(R.id.meeting_view_time);
		meetRoom = (TextView) findViewById(R.id.meeting_view_room);
		meetApply = (TextView) findViewById(R.id.meeting_view_apply);
		meetHost = (TextView) findViewById(R.id.meeting_view_host);
		meetRecord = (TextView) findViewById(R.id.meeting_view_record);
		meetPeople = (TextView) findViewById(R.id.meeting_view_joiner);
		meetContent = (TextView) findViewById(R.id.meeting_view_content);
		orgDept = (TextView)findViewById(R.id.org_dept);
		otherNames = (TextView)findViewById(R.id.other_names);

		commonTopOptRightTv.setText("删除");
		commonTopOptRightTv.setVisibility(View.GONE);
		commonTopOptRightTv
				.setOnClickListener(new TextView.OnClickListener() {

					@Override
					public void onClick(View v) {
						mTipDialog = new TipDialog(activity, 0.8, 0.25,
								"您确认要删除会议吗?", null, null, delListener);
					}
				});

		mEditTv = (TextView) findViewById(R.id.meeting_view_edit_tv);
		mEditTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				intent = new Intent(activity, MeetingApplyActivity.class);
				intent.putExtra("meetingId", meetingId);
				intent.putExtra("bIfEdit", true);
				intent.putExtra("isWeek", isWeek);
				intent.putExtra("isDate", isDate);
				intent.putExtra("isTaday", isTaday);
				intent.putExtra("ifSearch", bIfSearch);
				intent.putExtra("search", search);
				startActivityForResult(intent, REQ_MEET_UPDATE);
			}
		});

		mLineView = findViewById(R.id.meeting_view_bottom_line_view);

		filesLayout = (LinearLayout) findViewById(R.id.meeting_view_file_ll);

		peopleAddTV = (TextView) findViewById(R.id.meeting_view_joined_tv);
		peopleAddTV.setOnClickListener(new TextView.OnClickListener() {

			@Override
			public void onClick(View v) {

				// "1" marks acceptance and "2" marks a decline. The value is stored before the
				// dialog, and meetCheck sends it along with the reason and the substitute names
				// and ids.
				ifConfirm = "1";
				mTipDialog = new TipDialog(activity, 0.8, 0.3,
						"确认参加会议吗?", "是", "否", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (mTipDialog != null) {
									mTipDialog.dismiss();
								}
								// 修改数据
								meetCheck();

							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (mTipDialog != null) {
									mTipDialog.dismiss();
								}
							}
						}).getInstance();
			}
		});

		peopleAddTextView = (TextView) findViewById(R.id.meeting_view_joined);

		peopleNotAddTV = (TextView) findViewById(R.id.meeting_view_unjoin_tv);
		peopleNotAddTV.setOnClickListener(new TextView.OnClickListener() {

			@Override
			public void onClick(View v) {
				txt = peopleNotAddEditText.getText().toString().trim();
				if(txt.equals("")) {
					// If the field already has focus, focus is moved away first, so the following
					// requestFocus really lands on it again.
					if (peopleNotAddEditText.isFocused()) {
						peopleAddTV.requestFocus();
					}
					peopleNotAddEditText.requestFocus();
					showCrouton(createCrouton(activity, "请输入不参加的理由", Style.ALERT, R.id.meeting_view_unjoin_et_fl), 1000);
				} else if(txt.indexOf("<") > -1) {
					if (peopleNotAddEditText.isFocused()) {
						peopleAddTV.requestFocus();
					}
					peopleNotAddEditText.requestFocus();
					// Selects the first offending character so the user can see it. For example,
					// "a<b" selects index 1 to 2.
					peopleNotAddEditText.setSelection(txt.indexOf("<") , txt.indexOf("<")+1);
					showCrouton(createCrouton(activity, "请不要输入特殊字符", Style.ALERT, R.id.meeting_view_unjoin_et_fl), 1000);
				} else if(txt.indexOf(">") > -1) {
					if (peopleNotAddEditText.isFocused()) {
						peopleAddTV.requestFocus();
					}
					peopleNotAddEditText.requestFocus();
					peopleNotAddEditText.setSelection(txt.indexOf(">") , txt.indexOf(">") + 1);
					showCrouton(createCrouton(activity, "请不要输入特殊字符", Style.ALERT, R.id.meeting_view_unjoin_et_fl), 1000);
				} else {
					// An empty substitute field asks whether to pick one first. A filled field
					// asks to submit the decline together with it.
					if(StringHelper.isBlank(replaceet.getText().toString().trim())) {
						mTipDialog = new TipDialog(activity, 0.8, 0.3,
								"是否需要选择替会人员?", "是", "否", yesListener, noListener).getInstance();
					} else {
						mTipDialog = new TipDialog(activity, 0.8, 0.3,
								"您已选择替会人员，是否提交?", "是", "否", yesSubListener, noSubListener).getInstance();
					}
				}
			}
		});

		peopleNotAddEditText = (EditText) findViewById(R.id.meeting_view_unjoin_et);
		peopleNotAddLL = (LinearLayout) findViewById(R.id.meeting_view_unjoin_ll);
		peopleNotAddTextView = (TextView) findViewById(R.id.meeting_view_unjoin);

		//查看会议详情
		meeting_profile_layout = (RelativeLayout)this.findViewById(R.id.meeting_profile_layout);
		meeting_profile_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeetingViewActivity.this,MeetingProfileActivity.class);
				if(!TextUtils.isEmpty(is_display_btn)&&!TextUtils.isEmpty(meetId)){
					intent.putExtra("is_display_btn", is_display_btn);
					intent.putExtra("meetId", meetId);
					intent.putExtra("recorderId", recorderId);
					startActivity(intent);
				}else{
					showToast(activity, "获取失败", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
				}
			}
		});
	}

	View.OnClickListener yesSubListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			ifConfirm = "2";
			notAddReason = txt;
			meetCheck();
			if (mTipDialog != null) {
				mTipDialog.dismiss();
			}
		}
	};

	View.OnClickListener noSubListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if (mTipDialog != null) {
				mTipDialog.dismiss();
			}
		}
	};

	View.OnClickListener yesListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Only opens the picker and submits nothing. The user has to press decline again after
			// choosing.
			replaceet.performClick();
			replaceet.requestFocus();
			if (mTipDialog != null) {
				mTipDialog.dismiss();
			}
		}
	};

	View.OnClickListener noListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Declines without a substitute. names and nameIds are sent as they stand.
			ifConfirm = "2";
			notAddReason = txt;
			meetCheck();
			if (mTipDialog != null) {
				mTipDialog.dismiss();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. A cancelled picker or a cancelled edit leaves the
		// screen unchanged.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_JOIN_USER:
					if(resultCode == RESULT_OK) {
						// The local selection is cleared here. InitSelPerson then refills it from
						// the shared cache that the picker filled.
						conUnitSel.clear();
						conPerSel.clear();
						new InitSelPerson().execute("join");
					}
					break;
				case REQ_MEET_UPDATE:
					// After an edit, this screen closes and passes the edit result on. The result
					// is withheld when the screen was opened from the home screen.
					if (bIfSearch) {
						data.putExtra("search", search);
					}
					if(!bIfFromHome) {
						setResult(RESULT_OK, data);
					}
					activity.finish();
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs setSurface off the UI thread and writes the built names into the substitute field. Only
	 * the "join" parameter sets type 1. Any other parameter builds nothing.
	 */
	private class InitSelPerson extends AsyncTask<String, Integer, Boolean> {

		StringBuffer ids;
		StringBuffer users;
		int type;
		String res;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ids = new StringBuffer();
			users = new StringBuffer();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				if(params[0].equals("join")) {
					type = 1;
				}

				res = setSurface(type, ids, users);
				if(!TextUtils.isEmpty(res)) {
					return false;
				} else {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);

			if (aBoolean) {
				if(type == 1) {
					replaceet.setText(names);
				}
			} else {
				if(!TextUtils.isEmpty(res)) {
					showToast(activity, res, Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
				}
			}
		}
	}

	/**
	 * Always returns "", so InitSelPerson fails only when an exception is thrown. Only key 1
	 * rebuilds names and nameIds. Other keys just walk the cached units.
	 */
	private String setSurface(int key, StringBuffer ids, StringBuffer users) {
		if(!Cache.conUnitSel.isEmpty()) {
			for(Map.Entry<String, LinkedHashMap<String, Contact>> entry : Cache.conUnitSel.entrySet()) {
				String unitKey = entry.getKey();
				LinkedHashMap<String, Contact> value = entry.getValue();
				for (Map.Entry<String, Contact> entry2 : value.entrySet()) {
					getUserIdAndNameByDeptId(unitKey, entry2.getValue().getDeptCode());
				}
			}
		}

		//已参加
		if(key == 1) {
			copyMapData(Cache.conUnitSel, conUnitSel, true);
			copyMapData(Cache.conPersonSel, conPerSel, true);

			if(!conPerSel.isEmpty()) {
				for(Map.Entry<String, LinkedHashMap<String, Contact>> entry : conPerSel.entrySet()) {
					String ddkey = entry.getKey();
					LinkedHashMap<String, Contact> value = entry.getValue();

					for (Map.Entry<String, Contact> entry2 : value.entrySet()) {
						if(ddkey.equals(Cache.ORG_ID)) {
							ids.append(entry2.getValue().getDeptId()).append(",");
							users.append(entry2.getValue().getDeptName()).append(",");
						} else {
							// Contacts from another organisation get an "ACCOUNTUSER_" id prefix
							// and a 【org name】 label. Contacts under Cache.ORG_ID keep the bare
							// dept id and name.
							ids.append("ACCOUNTUSER_").append(entry2.getValue().getDeptId()).append(",");
							users.append("【" + getOrgNameByDeptId(ddkey) + "】").append(entry2.getValue().getDeptName()).append(",");
						}
					}

				}
			}

			if (!conPerSel.isEmpty()) {
				names = users.toString();
				nameIds = ids.toString();
				// Drops the trailing comma. For example, ids "7,9," become "7,9" and names "A,B,"
				// become "A,B".
				names = names.substring(0, names.lastIndexOf(","));
				nameIds = nameIds.substring(0, nameIds.lastIndexOf(","));

			} else {
				names = "";
				nameIds = "";
			}
		}


		return "";
	}

	/**
	 * 获取会议的详情
	 */
	private void getMeetView() {
		try {
			AsyncHttpclient.post("/resources/meeting/meetDetail",
					client.getMeetViewParams(meetingId),
					new TextHttpResponseHandler() {
						@Override
						public void onStart() {
							progressDialog = CustomProgressDialog.show(activity, "",
									"正在获取会议详情,请稍候...");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable error) {
							requestFailTips(null, "获取会议详情失败!");

							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							// A widget launch has nothing else to show, so a failed load closes
							// the screen.
							if(StringHelper.isNotBlank(from) && from.equals("widget")) {
								activity.finish();
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseBody) {

							try {
								resInfo = getResult(responseBody);

								if (resInfo != null && resInfo.getSuccess() == 0) {
									meetTheme.setText(resInfo.getString("MEET_TITLE"));
									meetDate.setText(resInfo.getString("MEET_DATE"));
									meetTime.setText(resInfo.getString("MEET_START_TIME") + "  ~  " + resInfo.getString("MEET_END_TIME"));
									meetRoom.setText(resInfo.getString("M_ROOM_NAME"));
									meetApply.setText(resInfo.getString("APPLY_NAME"));
									meetHost.setText(resInfo.getString("MEET_PERSON"));
									meetRecord.setText(resInfo.getString("MEET_RECORDER"));
									meetPeople.setText(resInfo.getString("MEET_USERS"));
									meetContent.setText(resInfo.getString("MEET_CONTENT"));
									// meetId comes from the server and is kept apart from the
									// meetingId passed in. The profile screen opens only when both
									// it and is_display_btn are non-empty.
									meetId = resInfo.getString("MEETING_ID");
									meetRoomId = resInfo.getString("M_ROOM_CODE");
									recorderId=resInfo.getString("RECORDER_ID");
									// Only the exact value "ok" grants the edit, delete and
									// divider controls. Any other value, including an empty one,
									// leaves them hidden.
									bIfHasPower = resInfo.getString("IS_DELETE").equals("ok");
									is_display_btn=resInfo.getString("is_display_btn");
									// The profile row's visibility is touched only for province
									// code JWY. Elsewhere, and for is_display_btn values other
									// than "0" to "2", it keeps whatever the layout gave it.
									if (Cache.COMMON_PROVINCE_CODE.equals("JWY")) {
										//查看会议详情
										switch (is_display_btn) {
											case "0":
												meeting_profile_layout.setVisibility(View.GONE);
												break;
											case "1":
												meeting_profile_layout.setVisibility(View.VISIBLE);
												break;
											case "2":
												meeting_profile_layout.setVisibility(View.VISIBLE);
												break;
										}
									}

									peopleAddShow = resInfo.getString("MEET_CONFIRM_NAMES");
									peopleNotAddShow = resInfo.getString("MEET_NO_CONFIRM_NAMES");
									peopleAddTextView.setText(peopleAddShow);
									peopleNotAddTextView.setText(peopleNotAddShow);

									// "no" means the current user has not yet answered. Only then
									// are the join, decline and substitute controls made visible.
									// They are hidden again only in changeUI.
									bIfHasChecked = resInfo.getString("IS_CONFIRM").equals("no");

									if(bIfHasChecked) {
										peopleAddTV.setVisibility(View.VISIBLE);
										peopleNotAddLL.setVisibility(View.VISIBLE);
										replaceLl.setVisibility(View.VISIBLE);
									}
									fileList.clear();
									filesLayout.removeAllViews();
									List<Map<String, String>> file_list = resInfo.getList("MEET_FILE_LIST");

									if (file_list != null && file_list.size() > 0) {
										attachDownloadLL.setVisibility(View.VISIBLE);
										for (int i = 0; i < file_list.size(); i++) {
											FileInfo info = new FileInfo();
											info.setFileId(file_list.get(i).get("MEET_FILE_ID"));
											info.setFileName(file_list.get(i).get("MEET_FILE_TITLE"));
											info.setFileType(file_list.get(i).get("MEET_FILE_TYPE"));
											info.setFileSize(file_list.get(i).get("MEET_FILE_SIZE"));
											info.setaUrl(file_list.get(i).get("MEET_FILE_URL"));
											info.setViewUrl(file_list.get(i).get(
													"FILE_VIEW_URL"));
											fileList.add(info);
										}
									}
									if (fileList != null && fileList.size() > 0) {
										setFileRowView(filesLayout, activity,
												fileList, 1);
									}
									if (bIfHasPower) {
										mEditTv.setVisibility(View.VISIBLE);
										mLineView.setVisibility(View.VISIBLE);
										commonTopOptRightTv.setVisibility(View.VISIBLE);
										// Without power, the right button is made INVISIBLE rather
										// than GONE, so it still holds its place in the top bar.
										commonTopOptRightBtn.setVisibility(View.GONE);
									} else {
										mEditTv.setVisibility(View.GONE);
										mLineView.setVisibility(View.GONE);
										commonTopOptRightTv.setVisibility(View.GONE);
										commonTopOptRightBtn.setVisibility(View.INVISIBLE);
									}

								} else {
									if (StringHelper.isBlank(msg)) {
										msg = "获取会议详情失败！";
									}
									requestFailTips(resInfo, msg);
									if(StringHelper.isNotBlank(from) && from.equals("widget")) {
										activity.finish();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								requestFailTips(null, "获取会议详情失败!");
								if(StringHelper.isNotBlank(from) && from.equals("widget")) {
									activity.finish();
								}
							} finally {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							}

						}
					}, true);
		} catch (Exception e) {
			e.printStackTrace();
			requestFailTips(null, "获取会议详情失败!");
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 删除会议
	 *
	 */
	private void delMeet() {
		try {
			AsyncHttpclient.post("/resources/meeting/meetDelete",
					client.meetDeleteParams(meetingId),
					new TextHttpResponseHandler() {

						@Override
						public void onStart() {

							progressDialog = CustomProgressDialog.show(activity, "",
									"正在删除会议,请稍候..");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable error) {
							requestFailTips(null, "删除会议失败! ");
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseBody) {

							try {
								resInfo = getResult(responseBody);
								if (resInfo != null
										&& resInfo.getSuccess() == 0) {
									// The refresh broadcast carries postion, which stays -1 unless
									// the screen was opened from the home screen.
									Intent intent = new Intent("com.bribetor.REFRESH_OFFICE_LIST");
									intent.putExtra("postion", postion);
									sendBroadcast(intent);
									showToast(activity, "删除会议成功！",Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
									// A home-screen launch leaves the result alone. A search
									// launch returns the search text. Any other launch records the
									// deleted id in the static fields.
									if (!bIfFromHome) {
										if (bIfSearch) {
											Intent dintent = new Intent();
											dintent.putExtra("search", search);
											setResult(RESULT_OK, dintent);
										} else {
											S_DELETED_ID = meetId;
											B_IF_DELETE = true;
										}
									}
									refreshUnread("1300",-1);
									sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));
									activity.finish();
								} else {
									if (StringHelper.isBlank(msg)) {
										msg = "删除会议失败! ";
									}
									requestFailTips(resInfo, msg);
								}

							} catch (Exception e) {
								e.printStackTrace();
								requestFailTips(null, "删除会议失败! ");
							} finally {
								progressDialog.dismiss();
								if(resInfo !=null){
									// A success code of 1 reloads the details so the screen
									// matches the server again.
									if(resInfo.getSuccess()==1){
										getMeetView();
									}
								}
							}

						}
					}, true);
		} catch (Exception e) {
			e.printStackTrace();
			requestFailTips(null, "删除会议失败! ");
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 需要会议确认签到
	 *
	 */

	private void meetCheck() {
		try {
			AsyncHttpclient.post("/resources/meeting/meetConfirm",
					client.checkMeetingParams(meetingId,ifConfirm,notAddReason,names,nameIds),
					new TextHttpResponseHandler() {

						// meetCheck shows no progress dialog. A failure only shows the tip, and
						// the controls stay as they were, so the user can retry.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable error) {
							msg = "提交失败,请重试!";
							requestFailTips(resInfo, msg);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseBody) {
							try {
								resInfo = getResult(responseBody);

								if (resInfo != null && resInfo.getSuccess() == 0) {
									changeUI();
								} else {
									requestFailTips(resInfo, msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								requestFailTips(null, "提交失败,请重试!");
							}

						}
					}, true);
		} catch (Exception e) {
			e.printStackTrace();
			requestFailTips(resInfo, "提交失败,请重试!");
		}
	}

	/**
	 * Appends the current user to the joined or declined list straight away, then reloads the
	 * details from the server.
	 */
	public void changeUI() {

		if(ifConfirm.equals("2")) {
			// 将控件变化
			String nskName = Cache.USER_NAME+"("+txt+")";
			if (!peopleNotAddTextView.getText().toString().trim().equals("")) {
				peopleNotAddTextView.append(",");
			}
			peopleNotAddTextView.append(nskName);
			peopleAddTV.setVisibility(View.GONE);
			replaceLl.setVisibility(View.GONE);
			peopleNotAddLL.setVisibility(View.GONE);

		} else {
			notAddReason = "";

			if (!peopleAddTextView.getText().toString().trim().equals("")) {
				peopleAddTextView.append(",");
			}
			peopleAddTextView.append(Cache.USER_NAME);
			peopleAddTV.setVisibility(View.GONE);
			replaceLl.setVisibility(View.GONE);
			peopleNotAddLL.setVisibility(View.GONE);
		}

		this.getMeetView();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	View.OnClickListener delListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mTipDialog != null) {
				mTipDialog.dismiss();
			}
			delMeet();
		}

	};

	/**
	 * Posted to the handler, so it runs after the current event has finished. As the task root,
	 * the screen opens MainActivity before closing, so leaving does not end the app.
	 */
	private void back() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(isTaskRoot()) {
					// 位于任务栈底时打开主界面
					intent = new Intent(activity, MainActivity.class);
					startActivity(intent);
				}else{
					if((StringHelper.isNotBlank(from) && from.equals("widget")) || bIfFromHome) {
						// Widget and home-screen launches get the result code built from "1300",
						// the same code the delete passes to refreshUnread. This replaces the
						// RESULT_OK set by the back button.
						setResult(StringHelper.stringToInt("1300"));
					}
				}
				finish();
			}
		});
	}

}

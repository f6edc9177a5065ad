/*
 * Collects, checks and posts a meeting application: topic, content, host, recorder, room, date,
 * start and end times, participants, attachments and reminder flags, sent to
 * /resources/meeting/meetSave. onCreate checks rights, reads the caller's extras, wires the views,
 * builds the participant text from the shared selection cache and then loads the room list; in
 * edit mode the room-list success chains into getMeetView to prefill the form. People are picked
 * in ConDeptSelActivity through the shared Cache.conUnitSel and Cache.conPersonSel maps, and
 * InitSelPerson/setSurface fold the result into per-role maps and comma-joined name and id
 * strings. Attachments come back from FileUploadActivity as rows in filesLayout, and each row's
 * delete goes to the server before the row is removed.
 */
package com.bribetor.androidnma.activityzhjy.meeting;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePopupWindow;
import com.bigkoo.pickerview.TimePopupWindow.OnTimeSelectListener;
import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConDeptSelActivity;
import com.bribetor.androidnma.activityzhjy.file.FileUploadActivity;
import com.bribetor.androidnma.client.FileClient;
import com.bribetor.androidnma.client.MeetingClient;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.crouton.Style;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.Constants.TOAST_TYPE;
import com.bribetor.util.StringHelper;
import com.bribetor.util.TimeHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.Header;

/**
 * 申请会议
 */
public class MeetingApplyActivity extends BaseActivity {
	private RelativeLayout repartView;
	private TextView repartLabel;
	private ImageView directionImageView;
	private ImageButton messageImageButton;
	private LinearLayout settingsLinearLayout;
	private RelativeLayout settingsRelativeLayout;
	private Spinner applyRoomSpinner;
	private Button meetingStartTimeView;
	private ImageButton meetingStartTimeIb;
	private Button meetingEndTimeView;
	private ImageButton meetingEndTimeIb;
	private Button btnOk;
	private ImageView fileIconImageView;
	private ImageView fileDeleteBtn;
	private TextView fileNameTv;
	/**
	 * Meeting being edited; sent to meetSave and to meetDetail, so in create mode it is whatever
	 * the caller passed, possibly null.
	 */
	private String meetingId = "";
	private EditText meetingThemeView;
	private EditText meetinContentView;
	private EditText meetingHostView;
	private EditText meetingRecord;
	private ImageButton meetingJionBtn;
	private EditText meetingJionNamesView;
	private EditText applyRoomView, otherJoinName;
	private EditText meetingStartDateView;
	private ImageButton meetingStartDateBtnView, roomBtnView,
			meetingHostButton, meetingRecordButton;
	/**
	 * True when the caller opens an existing meeting; it makes the room-list success fetch
	 * details, picks the file icon by extension and selects which unread adjustment runs after
	 * saving.
	 */
	private boolean bIfEdit;
	private MeetingClient client = new MeetingClient();
	/**
	 * Snapshots of the form. The submit click refreshes all of them from the views; the three time
	 * fields are also set by the pickers and seed the picker's starting value.
	 */
	private String theme, content, meetStartDate,
			meetStartTime, meetEndTime;
	private LinearLayout filesLayout, filesOutLL;
	private TimePopupWindow pwStartDate;
	private TimePopupWindow pwStartTime;
	private TimePopupWindow pwEndTime;
	private boolean bIfFromCon;
	private boolean bIfDept;
	private String userId;
	private String code;
	private String orgId;
	private String userName;
	private String date;
	/**
	 * Parallel arrays filled from the room list in server order; the popup itself reads
	 * mMeetRoomList.
	 */
	private String[] roomId;
	private String[] roomName;
	private CheckBox smsCheckBox, messageCheckBox, smsCheckBoxOne,
			smsCheckBoxTwo, smsCheckBoxThree;
	/**
	 * Selection maps are keyed by organisation id (conPerSel's key is compared with Cache.ORG_ID),
	 * and each inner LinkedHashMap keeps picks in insertion order so that the joined names and ids
	 * line up entry for entry.
	 */
	private Map<String, LinkedHashMap<String, Contact>> conUnitSel = new HashMap<String, LinkedHashMap<String, Contact>>();
	private Map<String, LinkedHashMap<String, Contact>> conPerSel = new HashMap<String, LinkedHashMap<String, Contact>>();
	private Map<String, LinkedHashMap<String, Contact>> conUnitHostSel = new HashMap<String, LinkedHashMap<String, Contact>>();
	private Map<String, LinkedHashMap<String, Contact>> conPerHostSel = new HashMap<String, LinkedHashMap<String, Contact>>();
	private Map<String, LinkedHashMap<String, Contact>> conUnitRecordSel = new HashMap<String, LinkedHashMap<String, Contact>>();
	private Map<String, LinkedHashMap<String, Contact>> conPerRecordSel = new HashMap<String, LinkedHashMap<String, Contact>>();
	private List<FileInfo> fileList = new ArrayList<FileInfo>();
	/**
	 * Request codes 0, 1 and 2 tell onActivityResult which role the ConDeptSelActivity result
	 * belongs to.
	 */
	private static final int REQUEST_CODE_JOIN_USER = 0;
	private static final int REQUEST_CODE_HOST_USER = 1;
	private static final int REQUEST_CODE_RECORD_USER = 2;
	private static final int REQUEST_CODE_FILE = 111;
	/**
	 * Attachment group id returned by FileUploadActivity; it is passed back on every later upload
	 * and on submit, and reset to empty when the last file is removed.
	 */
	private String objectId = "";
	/**
	 * Typed host and recorder text, kept current by the TextWatchers and compared with the picked
	 * names in setSurface and InitSelPerson.
	 */
	private String registrant = "";
	private String record = "";
	private String recordId = "";
	/**
	 * Id of the chosen room; it stays empty until a popup item is picked or meetDetail supplies
	 * M_ROOM_CODE, and empty blocks submission.
	 */
	private String room = "";
	/**
	 * Comma-joined participant names and ids in matching order, set only by setSurface or
	 * meetDetail, never from the participant field's text.
	 */
	private String names = "";
	private String nameIds = "";
	private String hostNames = "";
	private String hostNameIds = "";
	private String recordNames = "";
	private String recordNameIds = "";
	/**
	 * Both patterns are zero-padded and fixed-width, which is what lets the submit checks compare
	 * dates and times as plain strings: "09:30".compareTo("10:00") is below zero, just as the
	 * times are.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	private ScrollView scrollView;
	/**
	 * Calendar position taken from the caller and replaced by the server's NUM and MEET_DATE after
	 * a save, then returned in the result intent.
	 */
	private String isDate;
	private int isTaday, isWeek;
	public String smsCheck;
	private boolean bIfSearch;
	private String search;
	private final int REQUEST_MESSAGE_OPT = 2349;// 短信操作的返回
	private EditText messageEditText;
	private String messageString;
	private EditText meetingOrgDept;
	private String otherName, orgDept;
	private boolean bIfExpand = false;
	private int[] location;
	/**
	 * Running tag counter for filesLayout children: it grows by one per separator or row added and
	 * drops by one per view removed.
	 */
	private int pos = 0;
	/**
	 * Two-character reminder flags: "10" or "00" for SMS, "01" or "00" for the other channel;
	 * submit combines them into one remind state.
	 */
	private String isSmsSend = "10";
	private String isMessageSendString = "01";
	/**
	 * One slot per reminder-time checkbox, holding "10", "20", "30" or "" when unchecked; only the
	 * first starts on.
	 */
	private String[] messageSend = new String[] { "10", "", "" };
	/**
	 * Room popup entries, each a map with "title" and "id"; the popup position indexes this list
	 * directly.
	 */
	private List<Map<String, String>> mMeetRoomList = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting_apply);
		activity = this;
		// The rights gate only applies when RIGHTS is non-blank; a blank rights string lets the
		// user through.
		if (StringHelper.isNotBlank(Cache.RIGHTS)
				&& !Cache.RIGHTS.contains("1300")) {
			showToast(activity,"您没有申请会议的权限!",TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
			finish();
			return;
		}
		// The pickers must exist before initView, which registers their select listeners.
		pwStartDate = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
		pwStartTime = new TimePopupWindow(this, TimePopupWindow.Type.HOURS_MINS);
		pwEndTime = new TimePopupWindow(this, TimePopupWindow.Type.HOURS_MINS);
		bIfEdit = getIntent().getBooleanExtra("bIfEdit", false);
		meetingId = getIntent().getStringExtra("meetingId");
		isWeek = getIntent().getIntExtra("isWeek", -1);
		isDate = getIntent().getStringExtra("isDate");
		isTaday = getIntent().getIntExtra("isTaday", -1);
		bIfSearch = getIntent().getBooleanExtra("ifSearch", false);
		if (bIfSearch) {
			search = getIntent().getStringExtra("search");
		}
		bIfFromCon = getIntent().getBooleanExtra("ifFromCon", false);
		// Views are bound first because the contact path and initDefaultValue write into them.
		initView();
		if (bIfFromCon) {
			// Opened from a contact: the person or department in the extras goes to getJoiner
			// before the join task below reads the selection cache.
			userId = getIntent().getStringExtra("userId");
			bIfDept = getIntent().getBooleanExtra("bIfDept", false);
			userName = getIntent().getStringExtra("name");
			code = getIntent().getStringExtra("code");
			orgId = getIntent().getStringExtra("orgId");
			getJoiner(bIfDept, orgId, code, userId, userName, "");
		}
		initDefaultValue();
		// Builds the participant text from whatever is already in the shared cache.
		new InitSelPerson().execute("join");
		// Starts the room-list request; in edit mode its success then loads the meeting details.
		initParas();
	}

	private void initDefaultValue() {
		// Only the views get defaults; meetStartDate and the time fields stay unset, so the
		// pickers open at the current moment until one is chosen.
		date = TimeHelper.getCurrentDate();
		meetingStartDateView.setText(date);

		// Characters 11 to 16 of the current timestamp, laid out as yyyy-MM-dd HH:mm:ss, are the
		// HH:mm part.
		meetingStartTimeView.setText(TimeHelper.getCurrentTime().substring(11,
				16));
		meetingEndTimeView.setText(TimeHelper.getCurrentTime().substring(11,
				16));
	}

	private void initView() {
		initCommonTopOptBar(new String[] { "发布会议" }, null, false, false);
		commonTopOptBackTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// back() returns false only for an empty form, which may leave at once; otherwise
				// it has shown a confirm dialog and the dialog decides.
				if (!back()) {
					Cache.conUnitSel.clear();
					Cache.conPersonSel.clear();
					finish();
				}
			}
		});

		// The upload menu list is shared, so the file entry is added only when absent to avoid a
		// duplicate each time this screen opens.
		if (!Constants.UPLOAD_MENU_LIST.contains(Constants.UPLOAD_FILE_MAP)) {
			Constants.UPLOAD_MENU_LIST.add(Constants.UPLOAD_FILE_MAP);
		}
		scrollView = (ScrollView) findViewById(R.id.meeting_scroll_view);
		applyRoomSpinner = (Spinner) findViewById(R.id.meeting_choose_room);
		applyRoomView = (EditText) findViewById(R.id.meeting_choose_text);
		// The room popup lists mMeetRoomList, which stays empty until initParas succeeds.
		applyRoomView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mPopupWindow = new PopupWindows(getApplicationContext(),
						applyRoomView, mMeetRoomList, mOnItemClickListener);
			}
		});
		roomBtnView = (ImageButton) findViewById(R.id.meeting_choose_btn);
		meetingThemeView = (EditText) findViewById(R.id.meeting_title);
		meetinContentView = (EditText) findViewById(R.id.meeting_content);
		meetinContentView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				content = meetinContentView.getText().toString();
			}
		});
		meetingHostView = (EditText) findViewById(R.id.meeting_host);

		meetingStartDateView = (EditText) findViewById(R.id.meeting_date_start_text);// 会议开始日期
		meetingStartDateBtnView = (ImageButton) findViewById(R.id.meeting_date_start_btn);
		meetingStartTimeView = (Button) findViewById(R.id.meeting_start_time);// 会议开始时间
		meetingStartTimeIb = (ImageButton) findViewById(R.id.meeting_start_time_ib);
		meetingEndTimeView = (Button) findViewById(R.id.meeting_end_time);// 会议结束时间
		meetingEndTimeIb = (ImageButton) findViewById(R.id.meeting_end_time_ib);
		meetingJionNamesView = (EditText) findViewById(R.id.meeting_jion_names);
		// The participant field is display-only; its text is set from the selection, and a tap
		// opens the selector.
		meetingJionNamesView.setCursorVisible(false);//不显示光标
		meetingJionNamesView.setInputType(InputType.TYPE_NULL);//不能弾出软键盘
		meetingRecord = (EditText) findViewById(R.id.meeting_record);
		meetingJionBtn = (ImageButton) findViewById(R.id.meeting_jion_btn);
		filesLayout = (LinearLayout) findViewById(R.id.meeting_file_names);
		// The file list is registered for a long-press context menu.
		registerForContextMenu(filesLayout);
		filesOutLL = (LinearLayout) findViewById(R.id.meeting_apply_file_ll);
		otherJoinName = (EditText) findViewById(R.id.other_meeting_jion_names);
		meetingOrgDept = (EditText) findViewById(R.id.meeting_org);

		meetingStartDateView.setOnClickListener(new OnClickListener() {// 开始日期设定

					@Override
					public void onClick(View v) {
						Date date2;
						try {
							if (!TextUtils.isEmpty(meetStartDate)) {
								date2 = df.parse(meetStartDate);
							} else {
								date2 = new Date();
							}
							pwStartDate.showAtLocation(meetingStartDateView,
									Gravity.BOTTOM, 0, 0, date2);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

				});
		// The icon buttons forward to the text view's click so that each picker has a single
		// opening path.
		meetingStartDateBtnView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				meetingStartDateView.performClick();
			}
		});

		pwStartDate.setOnTimeSelectListener(new OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				// A picked date is stored and shown in yyyy-MM-dd, the same form that the submit
				// checks compare as text.
				meetStartDate = df.format(date);
				meetingStartDateView.setText(meetStartDate);
			}
		});
		roomBtnView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow = new PopupWindows(getApplicationContext(),
						applyRoomView, mMeetRoomList, mOnItemClickListener);
			}
		});
		meetingStartTimeView.setOnClickListener(new OnClickListener() {// 开始时间设定

					@Override
					public void onClick(View v) {
						Date date2;
						try {
							if (!TextUtils.isEmpty(meetStartTime)) {
								date2 = sdf.parse(meetStartTime);
							} else {
								date2 = new Date();
							}
							pwStartTime.showAtLocation(meetingStartTimeView,
									Gravity.BOTTOM, 0, 0, date2);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				});

		meetingStartTimeIb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				meetingStartTimeView.performClick();
			}
		});
		pwStartTime.setOnTimeSelectListener(new OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				meetStartTime = sdf.format(date);
				meetingStartTimeView.setText(meetStartTime);
			}
		});
		meetingEndTimeView.setOnClickListener(new OnClickListener() {// 结束时间设定

					@Override
					public void onClick(View v) {
						Date date2;
						try {
							if (!TextUtils.isEmpty(meetEndTime)) {
								date2 = sdf.parse(meetEndTime);
							} else {
								date2 = new Date();
							}
							pwEndTime.showAtLocation(meetingEndTimeView,
									Gravity.BOTTOM, 0, 0, date2);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				});
		meetingEndTimeIb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				meetingEndTimeView.performClick();
			}
		});
		pwEndTime.setOnTimeSelectListener(new OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				meetEndTime = sdf.format(date);
				meetingEndTimeView.setText(meetEndTime);
			}
		});

		meetingJionNamesView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				copyMapData(conUnitSel, Cache.conUnitSel, false);
				addUserToCacheByUserId(nameIds);
				intent = new Intent(activity, ConDeptSelActivity.class);
				List<Map<String, String>> list = Cache.MENU_LIST;
				for (int i = 0; i < list.size(); i++) {
					Map<String, String> map = list.get(i);
					if (map.get("type").equals("1300")
							&& map.get("unit").equals("1")) {
						intent.putExtra("bIfChooseMutiUnit", true);
						break;
					}
				}
				activity.startActivityForResult(intent, REQUEST_CODE_JOIN_USER);
			}
		});

		meetingJionBtn = (ImageButton) findViewById(R.id.meeting_jion_btn);
		meetingJionBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				meetingJionNamesView.performClick();
			}
		});
		// If a host was picked and the text no longer matches it, the picked host is dropped so
		// that a hand-edited name is not sent with the old id. Example: pick "A", then type "AB":
		// hostNameIds and hostNames become empty and registrant becomes "AB".
		meetingHostView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(hostNames)){
					if(!meetingHostView.getText().toString().equals(hostNames)){
						conUnitHostSel.clear();
						conPerHostSel.clear();
						hostNameIds = "";
						hostNames  = "";
					}
				}
				
				registrant = meetingHostView.getText().toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		// 选择主持人
		meetingHostButton = (ImageButton) findViewById(R.id.meeting_host_btn);
		meetingHostButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				copyMapData(conUnitHostSel, Cache.conUnitSel, false);
				copyMapData(conPerHostSel, Cache.conPersonSel, false);
				intent = new Intent(activity, ConDeptSelActivity.class);
				activity.startActivityForResult(intent,
						REQUEST_CODE_HOST_USER);
			}
		});
		// 选择记录人
		meetingRecordButton = (ImageButton) findViewById(R.id.meeting_record_btn);
		meetingRecordButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				copyMapData(conUnitRecordSel, Cache.conUnitSel, false);
				copyMapData(conPerRecordSel, Cache.conPersonSel, false);
				intent = new Intent(activity, ConDeptSelActivity.class);
				activity.startActivityForResult(intent,
						REQUEST_CODE_RECORD_USER);
			}
		});
		// Same rule as the host watcher, applied to the recorder name, its ids and its maps.
		meetingRecord.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(recordNames)){
					if(!meetingRecord.getText().toString().equals(recordNames)){
						conUnitRecordSel.clear();
						conPerRecordSel.clear();
						recordNameIds = "";
						recordNames  = "";
					}
				}
				
				record = meetingRecord.getText().toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});

		btnOk = (Button) findViewById(R.id.meeting_submit);
		btnOk.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				theme = meetingThemeView.getText().toString().trim();
				content = meetinContentView.getText().toString();
				registrant = meetingHostView.getText().toString();
				record = meetingRecord.getText().toString();
				meetStartDate = meetingStartDateView.getText().toString();
				meetStartTime = meetingStartTimeView.getText().toString();
				meetEndTime = meetingEndTimeView.getText().toString();

				otherName = otherJoinName.getText().toString().trim();
				orgDept = meetingOrgDept.getText().toString().trim();
				// Current HH:mm and current date, both in the same fixed-width form as the inputs
				// so they compare as strings.
				String nowTime = TimeHelper.getCurrentTime().substring(11, 16);
				String nowDate = TimeHelper.getCurrentDate();
				if (!StringHelper.isBlank(theme)) {
					// An angle bracket in the theme is highlighted: for "a<b" the selection is 1
					// to 2. Focus first moves to another field, and scrollTo then returns it to
					// the theme view.
					if (theme.indexOf("<") > -1) {
						if (meetingThemeView.isFocusable()) {
							meetinContentView.requestFocus();
						}

						scrollTo(meetingThemeView);
						meetingThemeView.setSelection(
								theme.indexOf("<"),
								theme.indexOf("<") + 1);
						showCrouton(createCrouton(activity, "请不要输入非法字符!",
								Style.ALERT, R.id.meeting_title_fl),1000);
					} else if (theme.indexOf(">") > -1) {
						if (meetingThemeView.isFocusable()) {
							meetinContentView.requestFocus();
						}

						scrollTo(meetingThemeView);
						meetingThemeView.setSelection(
								theme.indexOf(">"),
								theme.indexOf(">") + 1);
						showCrouton(createCrouton(activity, "请不要输入非法字符!",
								Style.ALERT, R.id.meeting_title_fl),1000);
					} else if (!content.equals("") && content.indexOf("<") > -1) {
						if (meetinContentView.isFocusable()) {
							meetingThemeView.requestFocus();
						}

						scrollTo(meetinContentView);
						meetinContentView.setSelection(
								content.indexOf("<"),
								content.indexOf("<") + 1);
						showCrouton(createCrouton(activity, "请不要输入非法字符!",
								Style.ALERT, R.id.meeting_content_fl),1000);
					} else if (!content.equals("") && content.indexOf(">") > -1) {
						if (meetinContentView.isFocusable()) {
							meetingThemeView.requestFocus();
						}

						scrollTo(meetinContentView);
						meetinContentView.setSelection(
								content.indexOf(">"),
								content.indexOf(">") + 1);
						showCrouton(createCrouton(activity, "请不要输入非法字符!",
								Style.ALERT, R.id.meeting_content_fl),1000);
					} else if (!registrant.equals("") && registrant.indexOf("<") > -1) {
						if (meetingHostView.isFocusable()) {
							meetingThemeView.requestFocus();
						}

						scrollTo(meetingHostView);
						meetingHostView.setSelection(
								registrant.indexOf("<"),
								registrant.indexOf("<") + 1);
						showCrouton(createCrouton(activity, "请不要输入非法字符!",
								Style.ALERT, R.id.meeting_host_fl),1000);
					} else if (!registrant.equals("")
							&& registrant.indexOf(">") > -1) {
						if (meetingHostView.isFocusable()) {
							meetingThemeView.requestFocus();
						}

						scrollTo(meetingHostView);
						meetingHostView.setSelection(
								registrant.indexOf(">"),
								registrant.indexOf(">") + 1);
						showCrouton(createCrouton(activity, "请不要输入非法字符!",
								Style.ALERT, R.id.meeting_host_fl),1000);
					} else if (room.equals("")) {
						// 获得applyRoomView在窗体的位置
						scrollTo(applyRoomView);
						showCrouton(createCrouton(activity, "请选择会议室!", Style.ALERT,
								R.id.meeting_choose_text_fl),1000);

					} else if (meetStartDate.equals("")) {
						if (meetingStartDateView.isFocusable()) {
							meetingStartTimeView.requestFocus();
						}
						scrollTo(meetingStartDateView);
						showCrouton(createCrouton(activity, "会议开始日期不能为空!",
								Style.ALERT, R.id.meeting_date_start_text_fl),1000);

					} else if (meetStartDate.compareTo(nowDate) < 0) {
						if (meetingStartDateView.isFocusable()) {
							meetingStartTimeView.requestFocus();
						}
						scrollTo(meetingStartDateView);
						showCrouton(createCrouton(activity, "会议开始日期不能早于今天!",
								Style.ALERT, R.id.meeting_date_start_text_fl),1000);

					} else if (meetStartTime.equals("")) {
						scrollTo(meetingStartTimeView);
						showCrouton(createCrouton(activity, "会议开始时间不能为空!",
								Style.ALERT, R.id.meeting_start_time_fl),1000);

					} else if (meetStartDate.compareTo(nowDate) == 0
							&& nowTime.compareTo(meetStartTime) >= 0) {
						if (meetingStartTimeView.isFocused()) {
							meetingStartTimeView.requestFocus();
						}
						scrollTo(meetingStartTimeView);

						showCrouton(createCrouton(activity, "会议开始时间不能早于、等于现在时间!",
								Style.ALERT, R.id.meeting_start_time_fl),1000);

					} else if (meetEndTime.equals("")) {

						scrollTo(meetingEndTimeView);

						showCrouton(createCrouton(activity, "会议结束时间不能为空!",
								Style.ALERT, R.id.meeting_start_time_fl),1000);

					} else if (theme.length() > 32) {
						if (meetingThemeView.isFocusable()) {
							meetinContentView.requestFocus();
						}
						scrollTo(meetingThemeView);
						showCrouton(createCrouton(activity, "会议主题长度不能大于32个字符!",
								Style.ALERT, R.id.meeting_title_fl),1000);

					} else if (content.length() > 128) {
						if (meetinContentView.isFocusable()) {
							meetingThemeView.requestFocus();
						}
						scrollTo(meetinContentView);
						showCrouton(createCrouton(activity, "会议内容长度不能大于128个字符!",
								Style.ALERT, R.id.meeting_content_fl),1000);

					} else if (registrant.length() > 16) {
						if (meetingHostView.isFocusable()) {
							meetingThemeView.requestFocus();
						}
						scrollTo(meetingHostView);
						showCrouton(createCrouton(activity, "会议主持人长度不能大于16个字符!",
								Style.ALERT, R.id.meeting_host_fl),1000);

					} else if (record.length() > 16) {
						if (meetingRecord.isFocusable()) {
							meetingThemeView.requestFocus();
						}
						scrollTo(meetingRecord);
						showCrouton(createCrouton(activity, "会议记录人长度不能大于16个字符!",
								Style.ALERT, R.id.meeting_record_fl),1000);

					} else if (!record.equals("") && record.indexOf(">") > -1) {
						if (meetingRecord.isFocusable()) {
							meetingThemeView.requestFocus();
						}

						scrollTo(meetingRecord);
						meetingRecord.setSelection(
								record.indexOf(">"),
								record.indexOf(">") + 1);
						showCrouton(createCrouton(activity, "请不要输入非法字符!",
								Style.ALERT, R.id.meeting_record_fl),1000);
					} else if (!record.equals("") && record.indexOf("<") > -1) {
						if (meetingRecord.isFocusable()) {
							meetingThemeView.requestFocus();
						}

						scrollTo(meetingRecord);
						meetingRecord.setSelection(
								record.indexOf("<"),
								record.indexOf("<") + 1);
						showCrouton(createCrouton(activity, "请不要输入非法字符!",
								Style.ALERT, R.id.meeting_record_fl),1000);

					}

					else if (StringHelper.isNotBlank(otherName)
							&& !otherName.matches("^[A-Za-z0-9\\u4e00-\\u9fa5\\ ，, 。、：:（）()]+$")) {
						showCrouton(createCrouton(activity, "请不要输入非法字符!",
								Style.ALERT, R.id.meeting_othername_fl),1000);
					} else if (StringHelper.isNotBlank(orgDept)
							&& !orgDept.matches("^[A-Za-z0-9\\u4e00-\\u9fa5- — ()（）]+$")) {
						showCrouton(createCrouton(activity, "请不要输入非法字符!",
								Style.ALERT, R.id.meeting_orgdept_fl),1000);
					} else {
						try {

						// HH:mm strings compare in clock order: start "14:00" with end "13:30" is
						// rejected, while equal times pass.
						if (meetStartTime.compareTo(meetEndTime) > 0) {
							meetingEndTimeView.requestFocus();
							scrollTo(meetingStartTimeView);

							showCrouton(createCrouton(activity,
									"结束时间不能早于开始时间！", Style.ALERT,
									R.id.meeting_start_time_fl),1000);

						} else {
						
						// Participants are required and are judged by names, which only a
						// selection or the loaded meeting fills.
						if (names.length() == 0) {
							meetingJionNamesView.requestFocus();
							scrollTo(meetingJionNamesView);
							showCrouton(createCrouton(activity,"会议参加人不能为空！",Style.ALERT,R.id.meeting_jion_names_fl),1000);	
						}else if(TextUtils.isEmpty(registrant)){
								meetingHostView.requestFocus();
								scrollTo(meetingHostView);
							showCrouton(createCrouton(activity, "会议主持人不能为空！", Style.ALERT,
									R.id.meeting_host_fl),1000);	
					
							
						} else {
								// Blank content is replaced by the theme before sending, so the
								// server always receives some content.
								if (StringHelper.isBlank(content.trim())) {
									//会议内容为空时就用会议主题来填充会议内容
									content = theme;
								}
								submit();
						}
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
					}

				} else {
					if (meetingThemeView.isFocusable()) {
						meetinContentView.requestFocus();
					}
					scrollTo(meetingThemeView);
					showCrouton(createCrouton(activity, "会议主题不能为空!", Style.ALERT,
							R.id.meeting_title_fl),1000);
				}
			}
		});
		// The SMS checkbox sets isSmsSend to "10" or "00".
		smsCheckBox = (CheckBox) findViewById(R.id.meeting_send_sms);
		smsCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isSmsSend = "10";
						} else {
							isSmsSend = "00";
						}

					}
				});

		// The second reminder checkbox sets its flag to "01" or "00".
		messageCheckBox = (CheckBox) findViewById(R.id.meeting_send_message);
		messageCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isMessageSendString = "01";
						} else {
							isMessageSendString = "00";
						}

					}
				});

		// The three time checkboxes each fill or empty their own slot of messageSend.
		smsCheckBoxOne = (CheckBox) findViewById(R.id.meeting_send_one);
		smsCheckBoxOne
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							messageSend[0] = "10";
						} else {
							messageSend[0] = "";

						}

					}
				});

		smsCheckBoxTwo = (CheckBox) findViewById(R.id.meeting_send_two);
		smsCheckBoxTwo
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {

							messageSend[1] = "20";
						} else {

							messageSend[1] = "";

						}

					}
				});

		smsCheckBoxThree = (CheckBox) findViewById(R.id.meeting_send_three);
		smsCheckBoxThree
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							messageSend[2] = "30";
						} else {
							messageSend[2] = "";

						}

					}
				});

	}

	/**
	 * The view's on-screen coordinates are used as the scroll offset. The start-time button is
	 * special-cased to y = 0, which scrolls to the top. Every validation message goes through
	 * here, and it ends by focusing the view.
	 */
	private void scrollTo(View view) {
		location = new int[2];
		view.getLocationOnScreen(location);
		if (view.getId() == R.id.meeting_start_time) {
			location[1] = 0;
		}
		scrollView.scrollTo(location[0], location[1]);
		view.requestFocus();
	}

	private void submit() {
		try {
				// The two flags are merged into one two-character state: SMS "10" plus other "01"
				// gives "11", and both "00" give "00". Any other isSmsSend value, for example one
				// loaded by getMeetView, is sent unchanged.
				String remindState = isSmsSend;
				if (isSmsSend.equals("10") && isMessageSendString.equals("01")) {
					remindState = "11";
				} else if (isSmsSend.equals("00") && isMessageSendString.equals("00")) {
					remindState = "00";
				}else if(isSmsSend.equals("00") && isMessageSendString.equals("01")){
					remindState = "01";
				}else if(isSmsSend.equals("10") && isMessageSendString.equals("00")){
					remindState = "10";
				}
			// Non-empty reminder slots are joined, each followed by a comma: all three checked
			// gives "10,20,30,", none checked gives "".
			String isMessageSend = "";
			for (int i = 0; i < messageSend.length; i++) {
				if (!TextUtils.isEmpty(messageSend[i])) {

					isMessageSend = isMessageSend + messageSend[i] + ",";
				}

			}
			// Times gain ":00" so they are sent as HH:mm:ss. The arguments are positional, and the
			// "" literals fill slots this form does not set.
			AsyncHttpclient.post("/resources/meeting/meetSave",
					client.meetEditParams(meetingId, theme, content,
							registrant, record, room, "", meetStartDate, "",
							meetStartTime + ":00", meetEndTime + ":00",
							nameIds, names, "", objectId, messageString,
							hostNameIds, recordNameIds,remindState,isMessageSend,otherName, orgDept),
					new TextHttpResponseHandler() {

						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {

							try {
								// On success the shared selector cache is cleared, and the
								// server's week number and meeting date go back to the caller with
								// the search state so it can reposition.
								resInfo = getResult(responseString);
								if (resInfo != null
										&& resInfo.getSuccess() == 0) {
									showToast(activity, "申请会议成功!",
											TOAST_TYPE.INFO,Toast.LENGTH_LONG);
									Cache.conUnitSel.clear();
									Cache.conPersonSel.clear();
									intent = new Intent();
									isWeek = Integer.parseInt(resInfo
											.getString("NUM"));
									isDate = resInfo.getString("MEET_DATE");
									isTaday = -1;
									intent.putExtra("isWeek", isWeek);
									intent.putExtra("isDate", isDate);
									intent.putExtra("isTaday", isTaday);
									intent.putExtra("ifSearch", bIfSearch);
									intent.putExtra("search",
											search == null ? "" : search);
									setResult(RESULT_OK, intent);
									if(!bIfEdit){
										// The unread count is only adjusted for meetings on
										// today's date, by 1 or 0 when new and by 0 or -1 when
										// edited, depending on whether the current user is a
										// participant. Wrapping in commas makes the match exact:
										// ",12,345," does not contain ",34,".
										if (TimeHelper.compareToDate(meetStartDate, TimeHelper.getCurrentDate(), "yyyy-MM-dd") == 0) {
											if (("," + nameIds + ",").contains("," + Cache.SID + ",")) {
												refreshUnread("1300", 1);
											}else{
												refreshUnread("1300", 0);
											}
										}
									}else{											
										if (TimeHelper.compareToDate(meetStartDate, TimeHelper.getCurrentDate(), "yyyy-MM-dd") == 0) {
											if (("," + nameIds + ",").contains("," + Cache.SID + ",")) {
												refreshUnread("1300", 0);
											}else{
												refreshUnread("1300", -1);
											}
										}
									}
									// Tells other screens to refresh before this one closes.
									sendBroadcast(new Intent(
											"com.bribetor.nma.action.NOTIFY_REFRESH"));
									activity.finish();
								} else {
									// msg is an inherited field; it is only defaulted when blank,
									// and requestFailTips shows it together with the server
									// response.
									if (StringHelper.isBlank(msg)) {
										msg = "申请会议失败!";
									}
									requestFailTips(resInfo, msg);
								}

							} catch (Exception e) {
								e.printStackTrace();
								showToast(activity, "申请会议失败!",
										TOAST_TYPE.INFO,Toast.LENGTH_LONG);
							} finally {
								// Every outcome of the response dismisses the dialog that onStart
								// opened.
								if (progressDialog != null) {
									progressDialog.dismiss();
								}

							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							throwable.printStackTrace();
							showToast(activity, "申请会议失败!", TOAST_TYPE.INFO,Toast.LENGTH_LONG);
							if (progressDialog != null) {
								progressDialog.dismiss();
							}

						}

						@Override
						public void onStart() {
							progressDialog = CustomProgressDialog.show(
									activity, "", "正在申请会议，请稍候...");
						}

					}, true);

		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, "申请会议失败!", TOAST_TYPE.INFO,Toast.LENGTH_LONG);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	private void initParas() {
		try {
			AsyncHttpclient.post("/resources/meeting/meetRoomList", client
					.getRoomListParams(), new TextHttpResponseHandler() {
				// Set only on a successful parse; the finally block uses it to decide whether to
				// chain the details request.
				boolean result = false;

				@Override
				public void onStart() {
					progressDialog = CustomProgressDialog.show(activity, "",
							"正在获取会议室信息,请稍候...");
				}

				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {

					try {
						resInfo = getResult(responseString);
						if (resInfo != null
								&& resInfo.getSuccess() == 0) {
							result = true;
							List<Map<String, String>> list = resInfo
									.getList("ROOM_LIST");
							if (list != null && list.size() > 0) {
								roomId = new String[list.size()];
								roomName = new String[list.size()];
								// The list is cleared before filling so that a repeated load does
								// not duplicate rooms.
								mMeetRoomList.clear();
								for (int i = 0; i < list.size(); i++) {
									String id = list.get(i).get("M_ROOM_ID");
									String title = list.get(i)
											.get("M_ROOM_NAME");
									roomId[i] = id;
									roomName[i] = title;
									Map<String, String> map = new HashMap<String, String>();
									map.put("title", title);
									map.put("id", id);
									mMeetRoomList.add(map);
								}
							}
						} else {
							// A server message is preferred over the inherited msg, and the fixed
							// text is used only when both are blank.
							if (resInfo != null
									&& !TextUtils
											.isEmpty(resInfo.getMsg())) {
								msg = resInfo.getMsg();
							} else if (StringHelper.isBlank(msg)) {
								msg = "获取会议室出错!";
							}
							showToast(activity, msg, TOAST_TYPE.INFO,Toast.LENGTH_LONG);
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast(activity, "获取会议室出错!", TOAST_TYPE.INFO,Toast.LENGTH_LONG);
						// 退出当前页面
						bIfEdit = false;
						activity.finish();
					} finally {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						// The details request runs only after the room list loaded, so both
						// requests use the same dialog slot one after the other.
						if (result && resInfo != null
								&& resInfo.getSuccess() == 0
								&& bIfEdit) {
							getMeetView();
						}
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					if (resInfo != null
							&& !TextUtils.isEmpty(resInfo.getMsg())) {
						msg = resInfo.getMsg();
					} else if (StringHelper.isBlank(msg)) {
						msg = "获取会议室出错!";
					}
					showToast(activity, msg, TOAST_TYPE.INFO,Toast.LENGTH_LONG);
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}

			}, true);

		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, "获取会议室出错!", TOAST_TYPE.INFO,Toast.LENGTH_LONG);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	private void getMeetView() {
		try {
			AsyncHttpclient.post("/resources/meeting/meetDetail",
					client.getMeetViewParams(meetingId),
					new TextHttpResponseHandler() {

						@Override
						public void onStart() {
							progressDialog = CustomProgressDialog.show(
									activity, "", "正在获取会议详情,请稍候...");
						}

						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {

							try {
								resInfo = getResult(responseString);
								if (resInfo != null
										&& resInfo.getSuccess() == 0) {
									// setText on the host and recorder fires their watchers while
									// hostNames and recordNames are still unset, so the watchers
									// only copy the text into registrant and record. The picked
									// names are assigned afterwards and then match the text.
									meetingThemeView.setText(resInfo
											.getString("MEET_TITLE"));
									meetinContentView.setText(resInfo
											.getString("MEET_CONTENT"));
									meetingHostView.setText(resInfo
											.getString("MEET_PERSON"));
									meetingRecord.setText(resInfo
											.getString("MEET_RECORDER"));
									applyRoomView.setText(resInfo
											.getString("M_ROOM_NAME"));
									meetingStartDateView.setText(resInfo
											.getString("MEET_DATE"));
									meetingJionNamesView.setText(resInfo
											.getString("MEET_USERS"));
									meetStartTime = resInfo
											.getString("MEET_START_TIME");
									meetEndTime = resInfo
											.getString("MEET_END_TIME");
									meetingStartTimeView
											.setText(meetStartTime);
									meetingEndTimeView
											.setText(meetEndTime);
									// Room, participants and attachment group come from the
									// server, overwriting anything the earlier join task built.
									room = resInfo.getString("M_ROOM_CODE");
									names = resInfo.getString("MEET_USERS");
									nameIds = resInfo.getString("MEET_USERIDS");
									objectId = resInfo.getString("OBJECT_ID");
									// Each server file becomes a FileInfo in fileList and a row in
									// filesLayout, in server order.
									List<Map<String, String>> list = resInfo
											.getList("MEET_FILE_LIST");
									if (list != null && list.size() > 0) {
										for (int i = 0; i < list.size(); i++) {
											FileInfo file = new FileInfo();
											file.setFileId(list.get(i)
													.get("MEET_FILE_ID"));
											file.setFileName(list.get(i).get(
													"MEET_FILE_TITLE"));
											file.setFileType(list.get(i).get(
													"MEET_FILE_TYPE"));
											file.setFileSize(list.get(i).get(
													"MEET_FILE_SIZE"));
											file.setaUrl(list.get(i).get(
													"MEET_FILE_URL"));
											fileList.add(file);
											loadAttach(file);
										}
									}
									// The loaded host is put into conPerHostSel under the user's
									// own organisation so the host selector opens with it picked;
									// a null HOSTER_ID becomes the empty key.
									hostNameIds = resInfo.getString("HOSTER_ID") == null ?"":resInfo.getString("HOSTER_ID");
									hostNames = resInfo.getString("MEET_PERSON");
									if(conPerHostSel.get(Cache.ORG_ID) == null){
										LinkedHashMap<String, Contact> map = new LinkedHashMap<String, Contact>();
										map.put(hostNameIds, new Contact(1,Cache.ORG_ID,hostNameIds,"",hostNames,""));
										conPerHostSel.put(Cache.ORG_ID, map);
									}else{
										conPerHostSel.get(Cache.ORG_ID).put(hostNameIds, new Contact(1,Cache.ORG_ID,hostNameIds,"",hostNames,""));
									}
									
									recordId = resInfo.getString("RECORDER_ID") == null ?"":resInfo.getString("RECORDER_ID");
									recordNameIds = recordId;
									recordNames = resInfo.getString("MEET_RECORDER");
									// The recorder is added only when no map exists yet for the
									// organisation; an existing map is left as is.
									if(conPerRecordSel.get(Cache.ORG_ID) == null){
										LinkedHashMap<String, Contact> map = new LinkedHashMap<String, Contact>();
										map.put(recordId, new Contact(1,Cache.ORG_ID,recordId,"",recordNames,""));
										conPerRecordSel.put(Cache.ORG_ID, map);
									}
									
									// REMIND_STATE sets the two checkboxes: "10" SMS only, "01"
									// the other channel only, "00" neither, any other value both.
									// The empty string falls into that last case and is then
									// switched off by the check that follows.
									isSmsSend = resInfo.getString("REMIND_STATE") == null ?"":resInfo.getString("REMIND_STATE");
									if (isSmsSend.equals("10")) {
										smsCheckBox.setChecked(true);
										messageCheckBox.setChecked(false);
									} else if (isSmsSend.equals("01")) {
										smsCheckBox.setChecked(false);
										messageCheckBox.setChecked(true);
									} else if (isSmsSend.equals("00")) {
										smsCheckBox.setChecked(false);
										messageCheckBox.setChecked(false);
									} else {
										smsCheckBox.setChecked(true);
										messageCheckBox.setChecked(true);
									}
									if (isSmsSend.equals("")) {
										smsCheckBox.setChecked(false);
										messageCheckBox.setChecked(false);
									}
									// Each time checkbox is checked when its code appears anywhere
									// in REMIND_TIME: "10,30," checks the first and third.
									smsCheck = resInfo.getString("REMIND_TIME") ==null?"":resInfo.getString("REMIND_TIME");
									if (smsCheck.contains("10")) {
										smsCheckBoxOne.setChecked(true);
									} else {
										smsCheckBoxOne.setChecked(false);
									}
									if (smsCheck.contains("20")) {

										smsCheckBoxTwo.setChecked(true);
									} else {
										smsCheckBoxTwo.setChecked(false);
									}
									if (smsCheck.contains("30")) {

										smsCheckBoxThree.setChecked(true);
									} else {
										smsCheckBoxThree.setChecked(false);
									}
									if (smsCheck.equals("")) {
										smsCheckBoxOne.setChecked(false);
										smsCheckBoxTwo.setChecked(false);
										smsCheckBoxThree.setChecked(false);
									}
								} else {
									if (StringHelper.isBlank(msg)) {
										msg = "获取会议详情失败!";
									}
									requestFailTips(resInfo, msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								requestFailTips(null,"获取会议详情失败!");
							} finally {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							throwable.printStackTrace();
							requestFailTips(null, "获取会议详情失败!");
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}, true);
		} catch (Exception e) {
			e.printStackTrace();
			requestFailTips(null,"获取会议详情失败!");
		}
	}

	@Override
	public void forClick(View view) {
		// The upload menu popup is anchored to the start-date view; the pick is handled by
		// itemClickListener.
		if (view.getId() == R.id.meeting_files_btn) {
			mPopupWindow = new PopupWindows(getApplicationContext(),
					meetingStartDateView, Constants.UPLOAD_MENU_LIST,
					itemClickListener);
		}

	}

	private void loadAttach(FileInfo fileInfo) {
		try {
			// A separator goes before every row except the first, so rows and separators
			// alternate: row, separator, row.
			if (filesLayout.getChildCount() > 0) {
				View mView = new View(this);
				mView.setBackgroundColor(getResources().getColor(
						R.color.listviewseperate));
				// LP_FW_1_H is a shared params object, and its margins are set again on each use.
				LP_FW_1_H.setMargins(0, 10, 0, 10);
				// pos+++"" is pos++ followed by string concatenation: the tag is the old value,
				// and pos grows by one.
				mView.setTag(pos+++"");
				filesLayout.addView(mView, LP_FW_1_H);
			}
			
			LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
					activity).inflate(R.layout.list_item_file_edit, null);
			fileIconImageView = (ImageView) linearLayout
					.findViewById(R.id.iv_icon);
			// In edit mode the icon comes from the name's extension ("a.docx" gives ".docx"), with
			// the unknown icon when there is no dot; otherwise it comes from the file type.
			if (bIfEdit) {
				if (fileInfo.getFileName().lastIndexOf(".") < 0) {
					fileIconImageView.setBackgroundResource(R.drawable.common_file_type_unknow__icon);
				} else {
					fileIconImageView.setBackgroundResource
						(AndroidHelper.getTypePic(fileInfo.getFileName().substring(fileInfo.getFileName().lastIndexOf(".")))); 
				}
			} else {
				fileIconImageView.setBackgroundResource(AndroidHelper
						.getTypePic(fileInfo.getFileType()));
			}

			fileNameTv = (TextView) linearLayout.findViewById(R.id.tv_title);
			fileDeleteBtn = (ImageView) linearLayout
					.findViewById(R.id.iv_delete);
			String fileName = fileInfo.getFileName() + "("
					+ fileInfo.getFileSize() + ")";
			fileNameTv.setText(Html.fromHtml(fileName));
			// The delete button carries its FileInfo, and confirmDelete reads it back.
			fileDeleteBtn.setTag(fileInfo);
			fileDeleteBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDelete(v);
				}
			});
			linearLayout.setTag(pos+++"");
			filesLayout.addView(linearLayout, LP_FW);

			filesLayout.setVisibility(View.VISIBLE);
			filesOutLL.setVisibility(View.VISIBLE);
			
			// After adding a row, the scroll view jumps to the file list's screen position.
			location = new int[2];
			filesLayout.getLocationOnScreen(location);
			scrollView.scrollTo(location[0], location[1]);
		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void confirmDelete(View v) {
		FileInfo fileInfo = (FileInfo) v.getTag();
		// Asks for confirmation naming the file; the dialog's confirm button runs DelClickListener
		// with the file and the button.
		String msg = "您确定要删除该文件("
				+ fileInfo.getFileName().toString() + ")吗？";
		mTipDialog = new TipDialog(getApplicationContext(), 0.8, 0.35, msg,
				null, null, new DelClickListener(fileInfo, v)).getInstance();
	}

	/**
	 * Binds one file and its delete button to the confirm button, so the file is still known when
	 * the dialog is confirmed.
	 */
	private class DelClickListener implements OnClickListener {

		private FileInfo file;
		private View view;

		public DelClickListener(FileInfo file, View view) {
			this.file = file;
			this.view = view;
		}

		public void onClick(View v) {
			if (mTipDialog != null) {
				mTipDialog.dismiss();
			}
			// The server deletion comes first, and the row is only removed from the UI once the
			// server confirms it.
			deleteAttach(file.getFileId(), file, view);
		}
	}

	private void deleteAttach(String fileId, final FileInfo file,
			final View view) {
		FileClient client = new FileClient();
		try {
			// The "1" argument goes to deleteFileParams as given. This request passes false where
			// the other requests pass true, and it has no onStart, so it shows no progress dialog.
			AsyncHttpclient.post(Cache.ATTACHMENT_DELETE_ADDRESS,
					client.deleteFileParams(fileId, "1"),
					new TextHttpResponseHandler() {

						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							throwable.printStackTrace();
							showToast(activity, "删除附件失败!",
									TOAST_TYPE.INFO,Toast.LENGTH_LONG);
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}

						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {

							try {
								// The response may carry text before its JSON, so parsing starts
								// at the first {" sequence. A response without one makes substring
								// throw, and the catch shows the failure toast.
								String json = responseString
										.substring(responseString
												.indexOf("{\""));
								resInfo = getResult(json);
								if (resInfo != null
										&& resInfo.getSuccess() == 0) {
									removeAttach(file, view);
									showToast(activity, "删除附件成功!",
											TOAST_TYPE.INFO,Toast.LENGTH_LONG);
								} else {
									showToast(activity, resInfo.getMsg(),
											TOAST_TYPE.INFO,Toast.LENGTH_LONG);
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToast(activity, "删除附件失败!",
										TOAST_TYPE.INFO,Toast.LENGTH_LONG);
							}

						}
					}, false);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, "删除附件失败!", TOAST_TYPE.INFO,Toast.LENGTH_LONG);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Removes a file row together with one separator: the one before it, or for the first row (index
	 * 0) the separator at index 1 after it. pos drops once per view removed.
	 */
	private void removeAttach(FileInfo file, View v) {
		try {
			if (filesLayout.getChildCount() > 1) {
				int posi = filesLayout.indexOfChild((View) v.getParent());
				filesLayout.removeView(filesLayout.getChildAt(posi > 0 ? posi - 1 : 1));
				pos--;
			}
			// When the last file goes, the group id is reset so the next upload starts without
			// one, and the file area is hidden.
			if (fileList != null && fileList.size() > 0) {
				fileList.remove(file);
			}
			if (fileList != null && fileList.size() == 0) {
				objectId = "";
				filesLayout.setVisibility(View.GONE);
				filesOutLL.setVisibility(View.GONE);
			}
			// The row is the delete button's parent. With children row0, separator, row1, deleting
			// row1 removes index 1 then row1, and deleting row0 removes index 1 then row0.
			filesLayout.removeView((View) v.getParent());
			pos--;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_JOIN_USER:
			if (resultCode == RESULT_OK) {
				// A confirmed pick replaces the role's previous selection: its maps are cleared,
				// and the task rebuilds them from the shared cache.
				conUnitSel.clear();
				conPerSel.clear();
				new InitSelPerson().execute("join");
			}
			break;
		case REQUEST_CODE_HOST_USER:
			if (resultCode == RESULT_OK) {
				conUnitHostSel.clear();
				conPerHostSel.clear();
				// Typed text is cleared so that InitSelPerson shows the picked name instead of the
				// old text.
				registrant = "";
				new InitSelPerson().execute("host");
			}
			break;
		case REQUEST_CODE_RECORD_USER:
			if (resultCode == RESULT_OK) {
				conUnitRecordSel.clear();
				conPerRecordSel.clear();
				record = "";
				new InitSelPerson().execute("record");
			}
			break;
		case REQUEST_MESSAGE_OPT:
			if (resultCode == RESULT_OK) {
				// Only "00Y" and "00N" change the displayed answer; any other value is stored
				// without touching the view.
				messageString = data.getStringExtra("opt");
				if (messageString.equals("00Y")) {
					messageEditText.setText("是");
					messageString = "00Y";
				} else if (messageString.equals("00N")) {
					messageEditText.setText("否");
					messageString = "00N";
				}
				scrollTo(messageEditText);
			} else if (resultCode == RESULT_CANCELED) {
				scrollTo(messageEditText);
			}
			break;
		case REQUEST_CODE_FILE:
			if (resultCode == RESULT_OK) {
				// Each upload returns the group id to reuse and the FileInfo to render.
				objectId = data.getStringExtra("objectId");
				FileInfo file = (FileInfo) data.getSerializableExtra("fileInfo");
				fileList.add(file);
				loadAttach(file);
			}
			break;
		}
	}

	/**
	 * Runs on the background thread of InitSelPerson. It turns the shared cache into this form's
	 * role maps and joined strings, and returns an error text or "" on success. ids and users come
	 * empty from onPreExecute.
	 */
	private String setSurface(int type, StringBuffer ids, StringBuffer users) {
		// Each picked unit's contacts are first expanded by department through
		// getUserIdAndNameByDeptId.
		if (!Cache.conUnitSel.isEmpty()) {// 根据部门code查询部门下人员信息
			Set<Entry<String, LinkedHashMap<String, Contact>>> ite = Cache.conUnitSel
					.entrySet();
			Iterator<Entry<String, LinkedHashMap<String, Contact>>> it = ite.iterator();// 获得集合中的迭代器对象
			while (it.hasNext()) {
				Entry<String, LinkedHashMap<String, Contact>> unitEntry = it.next();// 返回集合中下一个元素
				String deptId = unitEntry.getKey();
				LinkedHashMap<String, Contact> map = unitEntry.getValue();// value:Map集合
				Set<Entry<String, Contact>> itt = map.entrySet();
				for (Iterator<Entry<String, Contact>> li = itt.iterator(); li
						.hasNext();) {
					Entry<String, Contact> contactEntry = li.next();
					Contact value = contactEntry.getValue();
					this.getUserIdAndNameByDeptId(deptId, value.getDeptCode());
				}
			}
		}

		// The host and the recorder each allow one person: picks are counted across all
		// organisations, and more than one is refused.
		if (type == 2 || type == 3) {
			int size = 0;
			for (Iterator<Entry<String, LinkedHashMap<String, Contact>>> it = Cache.conPersonSel
					.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, LinkedHashMap<String, Contact>> entry = it
						.next();
				size += entry.getValue().size();
			}
			if (size > 1 && type == 2) {

				return "只能选择一个主持人";
			} else if (size > 1 && type == 3) {
				return "只能选择一个记录人";
			}
			
			// With exactly one pick, typed text that differs from the earlier picked name is
			// refused rather than silently replaced.
			if (!TextUtils.isEmpty(registrant)) {
				if(size == 1){
					if(!TextUtils.isEmpty(hostNames)){
						if(!registrant.equals(hostNames)){
							return "只能选择一个主持人";
						}
					}
				}
			}
			
			if (!TextUtils.isEmpty(record)) {
				if(size == 1){
					if(!TextUtils.isEmpty(recordNames)){
						if(!record.equals(recordNames)){
							return "只能选择一个记录人";
						}
					}
				}
			}
		}

		switch (type) {
		case 1:// 参加人
			// The selector result is copied into this form's participant maps, so the next
			// selector opening starts from it.
			copyMapData(Cache.conUnitSel, conUnitSel, true);
			copyMapData(Cache.conPersonSel, conPerSel, true);
			// 判断对象是否存在，是否为空。
			if (!conPerSel.isEmpty()) {
				// 初始化人员选择对象和姓名属性
				Iterator<Entry<String, LinkedHashMap<String, Contact>>> ipu = conPerSel
						.entrySet().iterator();
				while (ipu.hasNext()) {
					Entry<String, LinkedHashMap<String, Contact>> pu = ipu.next();
					String p = pu.getKey();
					Iterator<Entry<String, Contact>> ip = pu.getValue()
							.entrySet().iterator();
					while (ip.hasNext()) {
						Entry<String, Contact> perCon = ip.next();
						// People in the user's own organisation are sent by bare id. Others get an
						// "ACCOUNTUSER_" id and a 【organisation】 name prefix: own-org id 7 "A"
						// plus other-org id 9 "B" gives nameIds "7,ACCOUNTUSER_9" and names
						// "A,【org】B".
						if (p.equals(Cache.ORG_ID)) {
							ids.append(perCon.getValue().getDeptId()).append(",");
							users.append(perCon.getValue().getDeptName())
									.append(",");
						} else {
							ids.append("ACCOUNTUSER_")
									.append(perCon.getValue().getDeptId())
									.append(",");
							users.append("【"
									+ this.getOrgNameByDeptId(p)
									+ "】")
									.append(perCon.getValue().getDeptName())
									.append(",");
						}
					}
				}
			}
			// 判断对象是否存在，是否为空。
			if (!conPerSel.isEmpty()) {
				names = users.toString();
				nameIds = ids.toString();
				// The trailing comma is cut at its last position; an empty selection clears both
				// strings instead.
				names = names.substring(0, names.lastIndexOf(","));
				nameIds = nameIds.substring(0, nameIds.lastIndexOf(","));
			} else {
				names = "";
				nameIds = "";
			}
			break;
		case 2:// 主持人
			// Host ids and names are joined without the organisation prefix, whatever their
			// organisation.
			copyMapData(Cache.conUnitSel, conUnitHostSel, true);
			copyMapData(Cache.conPersonSel, conPerHostSel, true);

			if (!conPerHostSel.isEmpty()) {// 初始化人员选择对象和姓名属性
				Iterator<Entry<String, LinkedHashMap<String, Contact>>> ipu = conPerHostSel
						.entrySet().iterator();
				while (ipu.hasNext()) {
					Entry<String, LinkedHashMap<String, Contact>> pu = ipu.next();
					String p = pu.getKey();
					Iterator<Entry<String, Contact>> ip = pu.getValue()
							.entrySet().iterator();
					while (ip.hasNext()) {
						Entry<String, Contact> perCon = ip.next();
						ids.append(perCon.getValue().getDeptId()).append(",");
						users.append(perCon.getValue().getDeptName())
								.append(",");
					}
				}
			}

			// 判断对象是否存在，是否为空。
			if (!conPerHostSel.isEmpty()) {
				hostNames = users.toString();
				hostNameIds = ids.toString();
				hostNames = hostNames.substring(0, hostNames.lastIndexOf(","));
				hostNameIds = hostNameIds.substring(0,
						hostNameIds.lastIndexOf(","));
			} else {
				hostNames = "";
				hostNameIds = "";
			}
			break;
		case 3:// 记录人
			// The recorder is built exactly like the host, into its own maps and strings.
			copyMapData(Cache.conUnitSel, conUnitRecordSel, true);
			copyMapData(Cache.conPersonSel, conPerRecordSel, true);

			// 判断对象是否存在，是否为空。
			if (!conPerRecordSel.isEmpty()) {// 初始化人员选择对象和姓名属性
				Iterator<Entry<String, LinkedHashMap<String, Contact>>> ipu = conPerRecordSel
						.entrySet().iterator();
				while (ipu.hasNext()) {
					Entry<String, LinkedHashMap<String, Contact>> pu = ipu.next();
					String p = pu.getKey();
					Iterator<Entry<String, Contact>> ip = pu.getValue()
							.entrySet().iterator();
					while (ip.hasNext()) {
						Entry<String, Contact> perCon = ip.next();
						ids.append(perCon.getValue().getDeptId()).append(",");
						users.append(perCon.getValue().getDeptName())
								.append(",");
					}
				}
			}

			// 判断对象是否存在，是否为空。
			if (!conPerRecordSel.isEmpty()) {
				recordNames = users.toString();
				recordNameIds = ids.toString();
				recordNames = recordNames.substring(0, recordNames.lastIndexOf(","));
				recordNameIds = recordNameIds.substring(0,recordNameIds.lastIndexOf(","));
			} else {
				recordNames = "";
				recordNameIds = "";
			}
			break;
		}
		return "";
	}

	private boolean back() {
		// An empty theme and content allow leaving at once: the unit cache is reset here, and the
		// caller clears both caches.
		if (meetingThemeView.getText().toString().trim().equals("")
				&& meetinContentView.getText().toString().trim().equals("")) {
			Cache.conUnitSel = new HashMap<String, LinkedHashMap<String, Contact>>();
			return false;
		} else {
			mTipDialog = new TipDialog(activity, 0.8, 0.3,
					"离开后您填写的数据将会丢弃，您确定要离开吗?", null, null,
					exitListener).getInstance();
			return true;
		}

	}

	/**
	 * Confirming the leave dialog clears the shared selector cache so the next screen does not
	 * inherit these picks.
	 */
	private OnClickListener exitListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (mTipDialog != null) {
				mTipDialog.dismiss();
			}
			Cache.conUnitSel.clear();
			Cache.conPersonSel.clear();
			finish();
		}
	};

	/**
	 * Builds one role's selection off the UI thread and shows it on completion. The argument
	 * "join", "host" or "record" picks type 1, 2 or 3. Any other string leaves type 0: setSurface
	 * then only expands units and returns "", and nothing is shown.
	 */
	private class InitSelPerson extends AsyncTask<String, Integer, Boolean> {

		int type;// 1参加人 2主持人 3记录人
		StringBuffer ids;
		StringBuffer users;
		String res;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				if (params[0].equals("join")) {
					type = 1;
				} else if (params[0].equals("host")) {
					type = 2;
				} else if (params[0].equals("record")) {
					type = 3;
				}
				res = setSurface(type, ids, users);
				// A non-empty result is an error text: the task reports false, and onPostExecute
				// shows it as a toast.
				if (!TextUtils.isEmpty(res)) {
					return false;
				} else {
					return true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				switch (type) {
				case 1:
					meetingJionNamesView.setText(names);
					break;
				case 2:
					// Picked and typed names are reconciled: matching or empty typed text shows
					// the picked names, while other typed text is kept. onActivityResult clears
					// registrant, so a fresh pick always shows.
					if (hostNames.equals(registrant)) {
						meetingHostView.setText(hostNames);
					} else if (!TextUtils.isEmpty(registrant)) {
						meetingHostView.setText(registrant);
					}else{
						meetingHostView.setText(hostNames);
					}
					break;
				case 3:
					if (recordNames.equals(record)) {
						meetingRecord.setText(recordNames);
					} else if (!TextUtils.isEmpty(record)) {
						meetingRecord.setText(record);
					}else{
						meetingRecord.setText(recordNames);
					}
					break;
				}
			} else {
				if (!TextUtils.isEmpty(res)) {
					showToast(activity, res, TOAST_TYPE.INFO,Toast.LENGTH_LONG);
				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Fresh buffers are made per run on the UI thread before setSurface appends to them.
			ids = new StringBuffer();
			users = new StringBuffer();
		}

	}

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int operType = 1;
			// Menu ids map to operation types 1 (camera), 2 (gallery) and 3 (local file); any
			// other id gives 0.
			String action = Constants.UPLOAD_MENU_LIST.get(position).get("id");
			switch (action) {
			case "ACTION_TAKE_PHOTO":
				operType = 1;
				break;
			case "ACTION_PHOTO_WALL":
				operType = 2;
				break;
			case "ACTION_LOCAL_FILE":
				operType = 3;
				break;
			default:
				operType = 0;
				break;
			}
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			intent = new Intent(activity, FileUploadActivity.class);
			intent.putExtra("operType", operType);
			// The current group id is passed so that new uploads join the same attachment group.
			intent.putExtra("objectId", objectId);
			intent.putExtra("uploadType", FileUploadActivity.UPLOAD_TYPE_ONE);
			intent.putExtra("appCode", "1300");
			activity.startActivityForResult(intent, REQUEST_CODE_FILE);
		}

	};
	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			// The chosen position indexes the same list the popup was built from, and it sets both
			// the room id sent on submit and the shown title.
			Map<String, String> res = mMeetRoomList.get(position);
			room = res.get("id");
			applyRoomView.setText(res.get("title"));

		}

	};
}

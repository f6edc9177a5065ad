/*
 * Collects a meeting request and submits it through MeetingPassClient: a topic, a host password,
 * an attendee password, an optional attendee cap and an attendee list. Attendees come from four
 * sources: intent extras, a manual-entry screen, the unit contact picker (through the shared Cache
 * maps) and the device contacts. All of them are kept in showSet as display strings; phoneMap
 * gives each string's phone number, and mPersonList mirrors showSet for the list adapter. On
 * submit, dealPerson turns showSet into the "name,phone;" user list and the "phone(name),"
 * participant string, the click handler checks the form in a fixed order, and SubmitAsync sends it
 * and closes the screen with RESULT_OK on success. The shared Cache selections are cleared when
 * leaving the screen so the next picker starts empty.
 */
package com.bribetor.androidnma.activityzhjy.meetingpass;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConDeptSelActivity;
import com.bribetor.androidnma.activityzhjy.ecp.ECPApplyInputPersonActivity;
import com.bribetor.androidnma.activityzhjy.ecp.OnClickDeleteInterface;
import com.bribetor.androidnma.adapter.MeetingpassApplyListAdapter;
import com.bribetor.androidnma.client.MeetingPassClient;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.components.AlertDialog;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.crouton.Style;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.ListViewUtil;
import com.bribetor.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议申请：填写会议主题、主持人密码、参会密码及参会人后提交申请。
 */
public class MeetingPassApplyActivity extends BaseActivity {

	/** 初始化控制属性变量 **/
	private String theme = "";								// 会议主题
	/**
	 * Topic passed in by the caller under the "theme" extra; it is only used to prefill the topic
	 * field.
	 */
	private String meetingPasstheme;						// 外部传入会议主题
	private EditText meetingThemeET ;						// 会议主题输入框
	private EditText meetingHostPasswordET ;				// 会议主持人密码输入框
	private EditText meetingPasswordET ;					// 会议密码输入框
	private RadioGroup meetingRecordingRG ;					// 会议主持人是否参会单选框
	private RadioButton meetingRecordingTrueRB ;			// 选中会议主持人是否参会单选框
	private RadioButton meetingRecordingFalseRB ;			// 未选中会议主持人是否参会单选框
	private ImageButton meetingPeopleChooseBtn ;			// 选择参会人按钮
	private Button meetingSubmitBtn ;						// 会议申请按钮
	private ScrollView scrollView ;							// 滚动视图
	/**
	 * Scratch buffer that scrollTo refills with a view's on-screen x and y.
	 */
	private int[] location ;
	private String TAG = MeetingPassApplyActivity.class.getSimpleName();
	private MeetingPassClient client = new MeetingPassClient();

	/** 申请会议数据变量 **/
	private Map<String, LinkedHashMap<String, Contact>> conUnitSel = new HashMap<String, LinkedHashMap<String, Contact>>();			// 选中单位
	/**
	 * Person picker selection copied out of Cache.conPersonSel and turned into attendees by
	 * InitSelPerson.
	 */
	private Map<String, LinkedHashMap<String, Contact>> conPerSel = new HashMap<String, LinkedHashMap<String, Contact>>();			// 选中人员
	/**
	 * Written by InitSelPerson in the background as "dept(phone),..." text and split again in its
	 * onPostExecute; namePhones holds the matching phones in the same order.
	 */
	private String names = "";						// 名字
	private String nameIds = "";
	private String hostPassWord = "";				// 主持人密码
	private String meetingPassPassword;				// 外部传入参会密码
	private String namePhones;
	private String meetingPassHostPassWord;			// 外部传入主持人密码
	/**
	 * "1" when the host attends and "0" otherwise; when it is "1", dealPerson adds the signed-in
	 * user's phone unless it is already in the list.
	 */
	private String isHostAttend = "1";					// 主持人是否参与
	private String meetingPassword = "";			// 会议密码
	private String meetingId;						// 会议id
	/**
	 * Built by dealPerson as one "name,phone;" pair per attendee and sent as the user list.
	 */
	private String userList = "";					// 参会人
	/**
	 * Built by dealPerson as one "phone(name)," item per attendee and sent alongside userList.
	 */
	private String participant = "";				// 参会人号码
	/**
	 * Optional cap from the form; if it is left blank, submit fills it with the counted attendees.
	 */
	private String meetingMaxNum = "";				// 会议最多人数
	private EditText mMeetingMaxNumET;				// 会议最多人数
	/**
	 * Collects the reasons picked contacts were skipped, after a fixed prefix; only text past the
	 * prefix leads to a dialog.
	 */
	private StringBuilder skipNames = null; 
	/**
	 * Maps each display string in showSet to the phone number sent to the server; hand-entered
	 * numbers map to themselves.
	 */
	private Map<String, String> phoneMap = new HashMap<String, String>();
	private List<String> meetingPassUserList;
	
	/**
	 * Adapter-backed copy of showSet; every change rebuilds it from showSet, in order, before the
	 * list is refreshed.
	 */
	List<String> mPersonList = new ArrayList<String>();
	ListView mPersonListView;
	MeetingpassApplyListAdapter mAdapter;
	/**
	 * Ordered attendee display strings, such as "Dept(13800000000)" or a bare number; it is a
	 * List, so repeats are possible and removal drops the first match.
	 */
	private List showSet = new ArrayList();
	/**
	 * The request codes tell onActivityResult which picker is returning: manual entry, unit
	 * contacts or device contacts.
	 */
	private static final int REQUEST_HAND_USER = 8343;
	private static final int REQUEST_UNIT_USER = 8345;
	private static final int REQUEST_PERSON_USER = 8346;
	/**
	 * Set by dealPerson when an attendee's phone equals Cache.USER_PHONE, so the host is neither
	 * counted nor added twice.
	 */
	boolean isContainHost = false;
	
	/** Begin OnCreate */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meetingpass_apply);
		// Keeps the keyboard closed when the screen opens, even though the topic field can take
		// focus.
		this
		.getWindow()
		.setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		activity = this;
		initCommonTopBar("会议申请");
		// Optional prefill from the caller; each entry is used as both the display text and the
		// phone number.
		meetingPassUserList = this.getIntent().getStringArrayListExtra("userList");
		meetingPasstheme = this.getIntent().getStringExtra("theme");
		meetingPassHostPassWord = this.getIntent().getStringExtra("hostPassWord");
		meetingPassPassword = this.getIntent().getStringExtra("meetingPassword");
		initView();
	}
	
	private void initView( ) {
		commonTopBackTV = (Button) findViewById(R.id.common_top_panel_left_btn);
		commonTopBackTV.setOnClickListener(new View.OnClickListener() {
			public void onClick( View v ) {
				// Clearing the shared picker selections here matches what onBackPressed and
				// onDestroy do.
				Cache.conUnitSel.clear();
				Cache.conPersonSel.clear();
				finish();
			}
		});
		scrollView = (ScrollView) findViewById(R.id.meeting_scroll_view);
		meetingThemeET = (EditText) findViewById(R.id.meeting_title);
		if ( meetingPasstheme != null ) {
			meetingThemeET.setText(meetingPasstheme);
		}
		meetingPasswordET = (EditText) findViewById(R.id.meeting_password);
		if ( meetingPassPassword != null ) {
			meetingPasswordET.setText(meetingPassPassword);
		}
		meetingHostPasswordET = (EditText) findViewById(R.id.host_password);
		if ( meetingPassHostPassWord != null ) {
			meetingHostPasswordET.setText(meetingPassHostPassWord);
		}
		meetingRecordingRG = (RadioGroup) findViewById(R.id.meeting_Recording_RG);
		meetingRecordingTrueRB = (RadioButton) findViewById(R.id.meeting_Recording_true_cb);
		meetingRecordingFalseRB = (RadioButton) findViewById(R.id.meeting_Recording_false_cb);
		meetingPeopleChooseBtn = (ImageButton) findViewById(R.id.meeting_jion_btn);
		meetingSubmitBtn = (Button) findViewById(R.id.meeting_submit);
		// The attendee button opens the context menu built in onCreateContextMenu; forClick turns
		// a plain click into a long click so both open the same menu.
		registerForContextMenu(meetingPeopleChooseBtn);
		mMeetingMaxNumET = (EditText) findViewById( R.id.meeting_max_num_et );
		mPersonListView = (ListView) findViewById( R.id.meetingpass_person_listview );
		if ( meetingPassUserList != null ) {
			// mPersonList now aliases the caller's list; clearing it below does no harm because
			// showSet already holds the entries, which are copied back in order.
			mPersonList = meetingPassUserList;
			for (String userPhone : meetingPassUserList) {
				showSet.add(userPhone);
				phoneMap.put(userPhone, userPhone);
			}
			mPersonList.clear();
			for (Object obj : showSet) {
				mPersonList.add(obj.toString());
			}
		}
		// The adapter gets the delete callback so that its rows can remove attendees through
		// showSet and phoneMap.
		mAdapter = new MeetingpassApplyListAdapter( activity, mPersonList, delete );
		mPersonListView.setAdapter( mAdapter );
		ListViewUtil.setListViewHeightBasedOnChildren( mPersonListView );
		// Any id other than the two known buttons, such as a cleared group, falls back to the host
		// attending.
		meetingRecordingRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.meeting_Recording_true_cb) {
					isHostAttend = "1";
				} else if (checkedId == R.id.meeting_Recording_false_cb) {
					isHostAttend = "0";
				}  else {
					isHostAttend = "1";
				}
			}
		});
		/** 提交会议申请 */
		meetingSubmitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick( View v ) {
				// Every field is re-read on each click, so the values sent are the ones shown when
				// submit is pressed.
				theme = meetingThemeET.getText().toString().trim();
				hostPassWord = meetingHostPasswordET.getText().toString().trim();
				meetingPassword = meetingPasswordET.getText().toString().trim();
				meetingMaxNum = mMeetingMaxNumET.getText().toString().trim();
				if ( showSet != null ) {
					if ( phoneMap != null ){
						// dealPerson runs before validation because it also sets isContainHost,
						// which the head-count check below depends on.
						userList = dealPerson();
					}
				}
				// The checks run in this order and only the first failure is reported: topic
				// blank; topic containing "<" or ">"; host password blank or shorter than six
				// characters; attendee password blank or shorter than six; the two passwords
				// equal; a filled-in cap outside 2 to 120.
				if ( StringHelper.isBlank(theme) ) {
					if ( meetingThemeET.isFocusable() ) {
						scrollTo(meetingThemeET);
					}
					MeetingPassApplyActivity.this.showCrouton(createCrouton(activity, "会议主题不能为空!",Style.ALERT, R.id.meeting_title_fl), 1000);
				} else if ( theme.indexOf("<") > -1 ) {
					if ( meetingThemeET.isFocusable() ) {
						scrollTo(meetingThemeET);
					}
					// Selects the offending character so it is highlighted; for a topic of "a<b"
					// the selection runs from index 1 to 2.
					meetingThemeET.setSelection(theme.indexOf("<"), theme.indexOf("<")+1);
					MeetingPassApplyActivity.this.showCrouton(createCrouton(activity, "请不要输入非法字符!",Style.ALERT, R.id.meeting_title_fl), 1000);
				} else if ( theme.indexOf(">") > -1 ){
					if ( meetingThemeET.isFocusable() ) {
						scrollTo(meetingThemeET);
					}
					meetingThemeET.setSelection(theme.indexOf(">"), theme.indexOf(">")+1);
					MeetingPassApplyActivity.this.showCrouton(createCrouton(activity, "请不要输入非法字符!",Style.ALERT, R.id.meeting_title_fl), 1000);
				} else if ( StringHelper.isBlank(hostPassWord) ) {
					if ( meetingHostPasswordET.isFocusable() ) {
						scrollTo(meetingHostPasswordET);
					}
					MeetingPassApplyActivity.this.showCrouton(createCrouton(activity, "主持人密码不能为空!",Style.ALERT, R.id.host_password_fl), 1000);
				} else if ( StringHelper.isNotBlank(hostPassWord) && hostPassWord.length() < 6 ) {
					if ( meetingHostPasswordET.isFocusable() ) {
						scrollTo(meetingHostPasswordET);
					}
					MeetingPassApplyActivity.this.showCrouton(createCrouton(activity, "密码必须为6位数字!",Style.ALERT, R.id.host_password_fl), 1000);
				} else if ( StringHelper.isBlank(meetingPassword) ) {
					meetingPasswordET.requestFocus();
					scrollTo(meetingPasswordET);
					MeetingPassApplyActivity.this.showCrouton(createCrouton(activity, "参会密码不能为空!",Style.ALERT, R.id.meeting_password_fl), 1000);
				} else if ( StringHelper.isNotBlank(meetingPassword) && meetingPassword.length() < 6 ) {
					meetingPasswordET.requestFocus();
					scrollTo(meetingPasswordET);
					MeetingPassApplyActivity.this.showCrouton(createCrouton(activity, "密码必须为6位数字!",Style.ALERT, R.id.meeting_password_fl), 1000);
				} else if( meetingPassword.equals( hostPassWord ) ) {
					meetingPasswordET.requestFocus();
					scrollTo(meetingPasswordET);
					MeetingPassApplyActivity.this.showCrouton(createCrouton(activity, "主持人密码和参会密码不能相同!",Style.ALERT, R.id.meeting_password_fl), 1000);
				} else if( StringHelper.isNotBlank( meetingMaxNum ) && ( 2 > Integer.parseInt( meetingMaxNum ) || Integer.parseInt( meetingMaxNum ) > 120 ) ) {
					if ( !mMeetingMaxNumET.isFocused() ) {
						mMeetingMaxNumET.requestFocus();
					}
					scrollTo( mMeetingMaxNumET );
					MeetingPassApplyActivity.this.showToast( activity, "参会人数范围必须为2~120人之间！", Constants.TOAST_TYPE.INFO,Toast.LENGTH_LONG );
				} else {
					try {
						if( StringHelper.isBlank(userList) ) {
							MeetingPassApplyActivity.this.showToast( activity, "请选择会议参加人！", Constants.TOAST_TYPE.INFO,Toast.LENGTH_LONG );
						} else if( StringHelper.isNotBlank(userList) && showSet != null ){
							// The head count is the number of attendee entries, plus the host when
							// attending and not already listed. One picked attendee with the host
							// attending gives 2 and passes; with the host not attending it gives 1
							// and is rejected.
							int userListSize = showSet.size();
							if ( isHostAttend.equals("1") ) {
								if ( !isContainHost ) {
									userListSize++;
								}
							}
							if ( userListSize < 2 ) {
								MeetingPassApplyActivity.this.showToast( activity, "会议参加人数不能少于两个！", Constants.TOAST_TYPE.INFO,Toast.LENGTH_LONG );
							} else {
								// With a cap set, more counted attendees than the cap stops the
								// submit, for example a cap of 5 with 6 counted.
								if ( StringHelper.isNotBlank( meetingMaxNum ) ) { 
									if ( userListSize > Integer.parseInt( meetingMaxNum ) ) {
										if ( !mMeetingMaxNumET.isFocused() ) {
											mMeetingMaxNumET.requestFocus();
										}
										scrollTo( mMeetingMaxNumET );
										MeetingPassApplyActivity.this.showToast( activity, "已选人数大于会议限制人数！ ", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG );
										return;
									}
								} else {
									// A blank cap becomes the head count, so 130 counted attendees
									// fail the 2 to 120 range here and nothing is sent.
									meetingMaxNum = String.valueOf( userListSize );
									if ( StringHelper.isNotBlank( meetingMaxNum ) && ( 2 > Integer.parseInt( meetingMaxNum ) || Integer.parseInt( meetingMaxNum ) > 120 ) ) {
										MeetingPassApplyActivity.this.showToast( activity, "参会人数范围必须为2~120人之间！", Constants.TOAST_TYPE.INFO,Toast.LENGTH_LONG );
										return;
									}
								}
								// SubmitAsync reads userList, participant, theme, both passwords
								// and meetingMaxNum from the fields set above.
								new SubmitAsync().execute("");
							}
						}
					} catch ( Exception e ) {
						e.printStackTrace();
					}	
				}
			}
		});
	}
	
	@Override
	public void forClick(View v) {
		switch ( v.getId() ) {
		case R.id.meeting_jion_btn: // 参会人
			// Opens the context menu registered on this button, giving the same choices as a long
			// press.
			meetingPeopleChooseBtn.performLongClick();
			break;
		case R.id.meeting_fee_tips_btn: // 服务费说明
			intent = new Intent();
			break;
		}
	}
	
	private void scrollTo(View v) {
		location = new int[2];
		// These are absolute screen coordinates, which include the window's own offset and not
		// only the view's position inside the scroll view.
		v.getLocationOnScreen(location);
		// For the view with id meeting_start_time the vertical target is forced to 0, which
		// scrolls to the top.
		if (v.getId() == R.id.meeting_start_time ) {
			location[1] = 0;
		}
		scrollView.scrollTo(location[0], location[1]);
		v.requestFocus();
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_HAND_USER://输入完后确定，记录选中的手机号码
				// Each returned string becomes both a display entry and its own phone number.
				String[] results = data.getStringArrayExtra("result");
				for (String result : results) {
	    			showSet.add( result );
					phoneMap.put(result, result);
	    		}
				mPersonList.clear();
				for (Object obj : showSet) {
					mPersonList.add(obj.toString());
				}
				initUserListView();
				break;
			case REQUEST_UNIT_USER: //选择返回 组织同事
				conUnitSel.clear();
				conPerSel.clear();
				// Cache is copied before it is cleared below; conPerSel is filled from
				// Cache.conPersonSel in the same way before InitSelPerson runs.
				conUnitSel.putAll(Cache.conUnitSel);
				if ( !conUnitSel.isEmpty() ) {
					for (Map.Entry<String, LinkedHashMap<String, Contact>> entity : conUnitSel.entrySet()) {
						String unitName = entity.getKey();
						for (Map.Entry<String, Contact> unitUser : entity.getValue().entrySet()) {
							Contact user = unitUser.getValue();
							// Called once per contact in each unit, with the unit key and that
							// contact's department code.
							getUserIdAndNameByDeptId(unitName, user.getDeptCode());
						}
					}
				}
				conPerSel.putAll(Cache.conPersonSel);
				Cache.conUnitSel.clear();
				Cache.conPersonSel.clear();
				// InitSelPerson filters conPerSel in the background and adds the accepted contacts
				// afterwards.
				new InitSelPerson().execute("");
				break;
			case REQUEST_PERSON_USER:
				// 联系人
				String phoneNo = "";
				String fullName = "";
				String personName = "";
				//获得联系人的联系方式 
				Uri personUri = data.getData(); 
				Cursor cursor = getContentResolver().query(personUri, null, null, null, null); 
				// An empty cursor leaves personName blank, so nothing below is added.
				if ( cursor.moveToFirst() ) { 
					//联系人名称
					fullName = cursor.getString(cursor.getColumnIndex( ContactsContract.Contacts.DISPLAY_NAME )); 
					//是否有电话号码
					String hasPhone = cursor.getString( cursor.getColumnIndex( ContactsContract.Contacts.HAS_PHONE_NUMBER ) ); 
					//联系人ID
					String contactId = cursor.getString(cursor.getColumnIndex( ContactsContract.Contacts._ID ));
					String temp = "true";
					// HAS_PHONE_NUMBER is compared as the string "1"; any other value counts as
					// having no phone.
					if ( !hasPhone.equalsIgnoreCase("1") ) {
						temp = "false";
					}
					boolean istrue = Boolean.parseBoolean(temp);
					if ( istrue ) {
						Cursor phones = getContentResolver().query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,  ContactsContract.CommonDataKinds.Phone.CONTACT_ID+" = ?", new String[]{ contactId }, null); 
						while( phones.moveToNext() ) { 
							// All of the contact's numbers are joined with commas and the trailing
							// comma is then cut. Two numbers give "13800000000,01012345678" and
							// the entry "Name(13800000000)"; only the first number is validated
							// and stored.
							phoneNo += phones.getString(phones.getColumnIndex( ContactsContract.CommonDataKinds.Phone.NUMBER ) ) + ",";
						}
						phones.close(); 
						phoneNo = phoneNo.substring(0,phoneNo.length()-1);
						personName = fullName + "(" + phoneNo.split(",")[0] + ")";
					} else {
						showToast( activity, "该人员电话号码为空! ", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT );
					}
				}
				cursor.close();
				// personName stays empty when the contact has no phone, so the checks below are
				// skipped.
				if ( personName != null && !personName.equals("")) {
					skipNames = new StringBuilder(); 
					skipNames.append("您选择的以下人员：");
					String prefix = skipNames.toString();
					// Accepts an 11-digit mobile number starting with 13, 15 (but not 154), 17,
					// 18, 198 or 199.
					if ( phoneNo.split(",")[0].matches("((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-9])|(19[8,9]))\\d{8}") ) {
    					String content = "";
    					for (Object obj : showSet) {
    						content += obj.toString() + ",";
	        			}
    					// The duplicate test searches the comma-joined text of all current entries
    					// for the first number.
    					if ( content.indexOf(phoneNo.split(",")[0]) > -1 ) {
    						String msg = personName + "已经存在！";
        					final AlertDialog alert = new AlertDialog( activity );
        					alert.setTitle("提示").setIcon( R.drawable.common_tips ).setMsg( msg ).setLeftBtnText("确定")
        						.setLeftBtnListener( new View.OnClickListener() {
        						public void onClick(View v) {
        							alert.dismiss();
        						}
        					});
    					} else {
    						showSet.add( personName );
    						// The entry's phone is the first number only, which personName also
    						// holds in parentheses.
    						phoneMap.put(personName, phoneNo.split(",")[0] );
    						mPersonList.clear();
    						for (Object obj : showSet) {
    							mPersonList.add(obj.toString());
    						}
    						initUserListView();
    					}
    				} else if ( phoneNo.split(",")[0].matches("0(((10|2[0-57-9])\\d{8})|([3-9]\\d{9,10}))") ) {
    					String content = "";
    					for (Object obj : showSet) {
    						content += obj.toString() + ",";
	        			}
    					if ( content.indexOf(phoneNo.split(",")[0]) > -1 ) {
    						String msg = personName + "已经存在！";
        					final AlertDialog alert = new AlertDialog( activity );
        					alert.setTitle("提示").setIcon( R.drawable.common_tips ).setMsg( msg ).setLeftBtnText("确定")
        						.setLeftBtnListener( new View.OnClickListener() {
        						public void onClick(View v) {
        							alert.dismiss();
        						}
        					});
    					} else {
    						showSet.add( personName );
    						phoneMap.put(personName, phoneNo.split(",")[0] );
    						mPersonList.clear();
    						for (Object obj : showSet) {
    							mPersonList.add(obj.toString());
    						}
    					}
    					// In this branch the list view is refreshed whether or not the number was
    					// new.
    					initUserListView();
    				} else {
    					// A number that matches neither pattern is reported with the prefix and
    					// not added.
    					String msg = prefix + personName + "不是手机或固话!";
        				final AlertDialog alert = new AlertDialog( activity ); 
            			alert.setTitle("提示").setIcon( R.drawable.common_tips ).setMsg( msg )
            				.setLeftBtnText("确定").setLeftBtnListener( new View.OnClickListener() {
            				public void onClick(View v) {
            					alert.dismiss();
            				}
            			});
    				}
				}
				break;
			default:break;
			}
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids 1 to 4 are the ones matched in onContextItemSelected.
		menu.add(0, 1, 1, "手动输入");
		menu.add(0, 2, 1, "单位通讯录");
		menu.add(0, 3, 2, "本机通讯录");
		menu.add(0, 4, 3, "取消");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1: // 手动输入
			// Passes the current count and the comma-joined entries to the manual-entry screen;
			// its answer comes back under REQUEST_HAND_USER as a "result" array.
			String str = "";
			for (Object obj : showSet) {
				str += obj.toString() + ",";
			}
			intent = new Intent(activity, ECPApplyInputPersonActivity.class);
			intent.putExtra("size", showSet.size());//选择联系人的总数
			intent.putExtra("str", str);//选择联系人电话号码
			Cache.conUnitSel.clear();//单位通讯录选择的联系者
			activity.startActivityForResult(intent, REQUEST_HAND_USER);
			break;
		case 2: // 单位通讯录
			// The unit picker works through the shared Cache maps; onActivityResult reads them
			// back under REQUEST_UNIT_USER and then clears them.
			copyMapData(conUnitSel, Cache.conUnitSel, false);
			addUserToCacheByUserId(nameIds);
			intent = new Intent(activity, ConDeptSelActivity.class);
			activity.startActivityForResult(intent, REQUEST_UNIT_USER);
			break;
		case 3: // 本机通讯录
			// Opens the device contact picker; the chosen contact's URI comes back under
			// REQUEST_PERSON_USER.
			Intent pickIntent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
			Cache.conUnitSel.clear();
			startActivityForResult(pickIntent, REQUEST_PERSON_USER);
			break;
		case 4: // 取消
			break;
		}
		return super.onContextItemSelected(item);
	}
	
	private class InitSelPerson extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Created fresh in onPreExecute so each run starts with empty buffers; they hold the
		 * accepted phones and the "dept(phone)" entries, each followed by a comma.
		 */
		StringBuffer phones = null;
		StringBuffer users = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			phones = new StringBuffer();
			users = new StringBuffer();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Reset first so that a run which accepts nobody leaves no stale values for
				// onPostExecute.
				names = "";
				namePhones = "";
				// Returns true only when person selections exist; otherwise it returns false and
				// onPostExecute does nothing.
				if(!conPerSel.isEmpty()) {
					// The current attendees are joined with commas for the substring duplicate
					// test.
					String content = "";
					for (Object obj : showSet) {
						content += obj.toString() + ",";
        			}
					skipNames = new StringBuilder(); 
					skipNames.append("您选择的以下人员：");
					for (Map.Entry<String, LinkedHashMap<String, Contact>> entry: conPerSel.entrySet()) {
						String userX = entry.getKey();
						LinkedHashMap<String, Contact> userContacts = entry.getValue();
				    	// A contact is accepted when its phone is non-empty, does not occur in the
				    	// current entries and matches the mobile or landline pattern; otherwise
				    	// the reason is appended to skipNames.
				    	for (Map.Entry<String, Contact> ent: userContacts.entrySet()) {
				    		//判断手机号码是否合法
				    		if ( !ent.getValue().getPhone().equals("")
				    				&& content.indexOf(ent.getValue().getPhone()) < 0
				    				&& (ent.getValue().getPhone().matches("((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9])|(19[8,9]))\\d{8}")
				    				|| ent.getValue().getPhone().matches("0(((10|2[0-57-9])\\d{8})|([3-9]\\d{9,10}))")) ) {
				    			// 合法
				    			phones.append(ent.getValue().getPhone()).append(",");
				    			// getDeptName supplies the display name, giving entries such as
				    			// "Name(13800000000)".
				    			users.append(ent.getValue().getDeptName()+"("+ent.getValue().getPhone()+")").append(",");
					    	} else {
					    		// A phone of "lead" is reported the same way as an empty one.
					    		if ( !ent.getValue().getPhone().equals("") && !ent.getValue().getPhone().equals("lead") ) {
					    			if ( content.indexOf(ent.getValue().getPhone()) > -1 ) {
					    				skipNames.append(ent.getValue().getDeptName())
							    		.append("(").append(ent.getValue().getPhone()).append(")").append("已经存在！");
					    			} else {
					    				skipNames.append(ent.getValue().getDeptName())
							    		.append("(").append(ent.getValue().getPhone()).append(")").append("不是正确的手机或固话！");
					    			}
				    			} else {
				    				skipNames.append(ent.getValue().getDeptName())
				    				.append("没有电话号码！");
				    			}
				    		}
			        	}
			        }
				    // Drops the trailing comma, so "13800000000,13900000000," becomes
				    // "13800000000,13900000000".
				    if( phones.length() > 0 ) {
				    	names = users.toString();
						namePhones = phones.toString();
						names = names.substring(0, names.lastIndexOf(","));
						namePhones = namePhones.substring(0, namePhones.lastIndexOf(","));
				    }
				 	return true;
				}
			}  catch(Exception ex) {
				ex.printStackTrace();
			}
			return false;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if( result ) {
				String content = skipNames.toString();
				//存在合法号码时加入参会人列表
				if( phones.length() > 0 ) {
					// names and namePhones were built in the same order, so index i pairs each
					// display entry with its phone.
					String[] nameArray = names.split( "," );
					String[] phoneArray = namePhones.split( "," );
					int i = 0;
	    			for (String name : nameArray) {
	    				String phone = phoneArray[ i++ ];
	    				showSet.add( name );
						phoneMap.put(name, phone);
	        		}
	    			mPersonList.clear();
					for (Object obj : showSet) {
						mPersonList.add(obj.toString());
					}
					initUserListView();
				}
				//存在一条信息没有选择成功
				if ( !content.endsWith("：") ) {
        			final AlertDialog alert = new AlertDialog( activity ); 
        			alert.setTitle("提示").setIcon( R.drawable.common_tips ).setMsg( content )
        				.setLeftBtnText("确定").setLeftBtnListener( new View.OnClickListener() {
        				public void onClick(View v) {
        					alert.dismiss();
        				}
        			});
				}
				// Reset so that the next run or device pick starts from the bare prefix.
				skipNames = new StringBuilder(); 
				skipNames.append("您选择的以下人员：");
			}
		}
	}
	
	private class SubmitAsync extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(activity, "", "正在申请会议，请稍候...");
		}
		@Override
		protected Boolean doInBackground(String... args) {
			try {
				// Sends the fields set by the submit handler and dealPerson; a success code of 0
				// means the request was accepted.
				resInfo = client.addMeetingPass( userList, participant, theme, hostPassWord, meetingPassword, meetingMaxNum );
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
			super.onPostExecute( result );
			try {
				if (result ) {
					Log.i( TAG, meetingId +"");
				} else {
					// The server's message is shown first; failing that, an earlier non-blank msg
					// is kept, and otherwise the generic failure text is used.
					if ( resInfo != null && !TextUtils.isEmpty(resInfo.getMsg()) ) {
						msg = resInfo.getMsg();
					} else if ( StringHelper.isBlank(msg) ) {
						msg = "申请会议失败!";
					}
					MeetingPassApplyActivity.this.showToast( activity, msg, Constants.TOAST_TYPE.INFO,Toast.LENGTH_LONG );
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage() );
			} finally {
				// In the finally block the progress dialog is dismissed even if showing the
				// message threw.
				if ( progressDialog != null ) {
					progressDialog.dismiss();
				}
				// RESULT_OK is returned and the screen closed only on success; after a failure the
				// form stays open for another try.
				if (result ) {
					setResult(Activity.RESULT_OK);
					activity.finish();
				}
			}
		}
	}
	
	/**
	 * Walks showSet in order, returns the userList text and stores the participant text in the
	 * field. The entry "Sales(13800000000)" gives "Sales,13800000000;" and "13800000000(Sales),",
	 * while a bare "13800000000" gives "13800000000;" and "13800000000,".
	 */
	private String dealPerson() {
		StringBuffer users = new StringBuffer();
		StringBuffer participantBuffer = new StringBuffer();
		// Reset on every call so that a host removed from the list no longer counts.
		this.isContainHost = false;
		try {
			Iterator itf;
			String participant;//参会人号码
			for(itf = showSet.iterator();itf.hasNext(); ) {
				participant = itf.next().toString();
	    		if ( StringHelper.isNotBlank( participant ) ) {
					// The name is everything before the last "(", so "A(b)(13800000000)" yields
					// "A(b)".
					int j = participant.lastIndexOf("(");
					String names = "";
					if ( j != -1 ) {
						names = participant.substring( 0, j );
						names = names.trim();
					}
					// The number comes from phoneMap, not from the display text.
					participant = phoneMap.get(participant);
					participant = participant.trim();
					if ( participant.equals( Cache.USER_PHONE ) ) {
						this.isContainHost = true;
					}
					if ( StringHelper.isNotBlank( participant ) ) {
						if ( StringHelper.isNotBlank( names ) ) {
							users.append( names ).append(",");
						}
						users.append( participant ).append( ";" );
					}
					if ( StringHelper.isNotBlank( participant ) ) {
						participantBuffer.append( participant );
						if ( StringHelper.isNotBlank( names ) ) {
							participantBuffer.append("(").append(names).append(")").append(",");
						} else {
							participantBuffer.append(",");
						}
					}
	    		}
				
			}	
			
			// When the host attends and is not listed, the Cache name and phone are appended in
			// both formats, for example "Host,13900000000;" and "13900000000(Host),".
			if ( isHostAttend.equals("1") ) {
				if ( !isContainHost ) {
					if ( StringHelper.isNotBlank(Cache.USER_PHONE) ) {
						if ( StringHelper.isNotBlank(Cache.USER_NAME) ) {
		    				users.append(Cache.USER_NAME).append(",");
		    			}
						users.append(Cache.USER_PHONE).append(";");
						participantBuffer.append(Cache.USER_PHONE);
						if ( StringHelper.isNotBlank(Cache.USER_NAME) ) {
							participantBuffer.append("(").append(Cache.USER_NAME).append(")").append(",");
		    			} else {
		    				participantBuffer.append(",");
		    			}
	    			}
				}
			}
			this.participant = participantBuffer.toString();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return users.toString();
	}

	/**
	 * @see Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cache.conUnitSel and Cache.conPersonSel are reached through the class and shared with
		// the pickers, so they are emptied when this screen goes away.
		Cache.conUnitSel.clear();
		Cache.conPersonSel.clear();
	}

	/** 
	 * @see Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Cache.conUnitSel.clear();
		Cache.conPersonSel.clear();
		finish();
	}

	/**
	 * Removes the first entry equal to the tapped row from both lists. The phone mapping is kept
	 * while an identical entry remains, because both entries share one key.
	 */
	private OnClickDeleteInterface delete = new OnClickDeleteInterface() {
		@Override
		public void delete( int position ) {
			String item = mPersonList.get( position );
			showSet.remove(item);
			mPersonList.remove(item);
			if ( !showSet.contains(item) ) {
				phoneMap.remove(item);
			}
			initUserListView();
		}
	};
	
	/**
	 * The adapter is normally created in initView, so this mostly notifies it; the list height is
	 * recomputed after every change.
	 */
	private void initUserListView() {
		if ( mAdapter == null ) {
			mAdapter = new MeetingpassApplyListAdapter(activity, mPersonList, delete );
			mPersonListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		ListViewUtil.setListViewHeightBasedOnChildren(mPersonListView);
	}
	
}

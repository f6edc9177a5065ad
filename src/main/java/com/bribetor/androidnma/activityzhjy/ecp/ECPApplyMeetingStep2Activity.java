/*
 * Lets the user build a list of phone-meeting participants and asks the server to start the call
 * or invite more people to it. Participants come from four sources: manual entry, the unit
 * directory, the device contacts and groups. Each source runs as a child activity whose result is
 * merged in onActivityResult. Three collections stay in step: showSet holds the display strings in
 * order, phoneMap maps each display string to its phone number, and list is the adapter's copy
 * rebuilt from showSet. The meeting id returned by the server is kept in the "mi" preferences
 * across recreation and cleared when the screen is left through back().
 */
package com.bribetor.androidnma.activityzhjy.ecp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConDeptSelActivity;
import com.bribetor.androidnma.adapter.ECPApplyInputPersonAdapter;
import com.bribetor.androidnma.client.EcpClient;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.popmenu.OnPopMenuClickListener;
import com.bribetor.components.popmenu.PopMenu;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.RegexlUtils;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 申请电话会议：添加与会人员
 */
@SuppressWarnings("rawtypes")
public class ECPApplyMeetingStep2Activity extends BaseActivity {

	/**
	 * Backing list handed to the participant adapter; after most changes it is cleared and
	 * refilled from showSet so both keep the same order.
	 */
	private List<String> list = new ArrayList<String>();
	private ECPApplyInputPersonAdapter adapter;// 与会人员适配器
	/**
	 * Ordered display strings of the chosen participants, either a bare number or name(number);
	 * its size is the count shown in the title and checked before inviting.
	 */
	private List showSet = new ArrayList();
	private TextView step2TitleTextView;
	private TextView step2AccountTextView;
	private ListView step2ListView;
	private String step2Title;
	private EcpClient client;
	private String meetingId;// 返回的会议id
	private String account;// 登录帐号
	/**
	 * Maps each display string in showSet to the number sent to the server; for bare numbers the
	 * key and value are equal.
	 */
	private Map<String, String> phoneMap = new HashMap<String, String>();
	private StringBuilder skipNames;
	/**
	 * Contact selections keyed by department id, filled from Cache after the unit directory
	 * returns.
	 */
	private Map<String, Contact> conSel = new LinkedHashMap<String, Contact>(); // 选中的联系人

	private Map<String, LinkedHashMap<String, Contact>> conUnitSel = new HashMap<String, LinkedHashMap<String, Contact>>(); // 选单位的联系人
	private Map<String, LinkedHashMap<String, Contact>> conPerSel = new HashMap<String, LinkedHashMap<String, Contact>>();// 选人员的联系人
	private final int REQUEST_HAND_USER = 8343;// 请求添加与会人员--手动输入
	private final int REQUEST_UNIT_USER = 8345;// 请求添加与会人员--单位通讯录
	private final int REQUEST_PERSON_USER = 8346;// 请求添加与会人员--本机通讯录
	private final int REQUEST_GROUP_USER = 8348;// 请求添加与会人员--群组
	private final int REQUEST_SWITCH_USER = 4325;// 请求切换帐号
	/**
	 * Optional extras from the starting intent; a non-empty "phone" with an optional "name" adds a
	 * second participant in init().
	 */
	private Bundle bundle;// 接收传过来的与会人员的电话和姓名
	/**
	 * Results of InitSelPerson.doInBackground: comma-joined names and numbers at matching
	 * positions, read back in onPostExecute.
	 */
	private String names;

	private String namePhones;

	private TextView switchAccountButton;// 切换账号
	
	private WebView webview;
	
	private LinearLayout bottomOneLL;// 底部按钮栏初始页面显示
	private LinearLayout bottomTwoLL;// 底部按钮栏点击发送后显示

	private Button personChooseButton;

	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

	private WebSettings webSettings;
	
	private LinearLayout topLl;
	
	private TextView insTextView;
	
	private boolean ifOrgAccount = false;// 判断当前是否单位账号
	
	/**
	 * Runs init() first, which resets meetingId to ""; only afterwards is a saved id read back
	 * from the "mi" preferences, so the order matters.
	 */
	@SuppressWarnings({ "unchecked" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_ecp_apply_meeting_step2);
		activity = this;
		SharedPreferences sp = getSharedPreferences("mi", Context.MODE_PRIVATE);

		bundle = this.getIntent().getExtras();
		init();
		initPopMenuBtn();

		client = new EcpClient();
		String mistr = "";
		// The key is absent until onSaveInstanceState has stored an id, so a fresh start keeps
		// mistr empty.
		if (sp.getAll().get("mi") != null) {
			mistr = sp.getAll().get("mi").toString();
		}
		if (StringHelper.isNotBlank(mistr)) {
			this.meetingId = mistr;
			// 与会人员清空
			showSet.clear();
			// A stored id means a meeting is already running, so the creator and any bundle
			// participant are dropped and the reinvite / new-meeting bar is shown instead of the
			// start bar.
			phoneMap.clear();
			list.clear();
			adapter.notifyDataSetChanged();
			step2TitleTextView.setText("已选择的与会人员(0)");
			bottomOneLL.setVisibility(View.GONE);
			bottomTwoLL.setVisibility(View.VISIBLE);
			bundle = null;
		}

	}
	
	@SuppressWarnings("deprecation")
	private void init() {
		String[] title = { "电话会议" };
		// The right-hand "资费" action swaps the top area for the WebView page; back() swaps them
		// back.
		initCommonTopOptBar(title, "资费", true, false);
		commonTopOptRightTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				topLl.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
				commonTopOptRightTv.setVisibility(View.INVISIBLE);
			}
		});

		commonTopOptBackTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		topLl = (LinearLayout)findViewById(R.id.app_ecp_apply_meeting_step2_top_ll);
		webview = (WebView) findViewById(R.id.app_ecp_apply_meeting_step2_webview);
		webSettings = webview.getSettings();
		
		WebChromeClient wvcc = new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		};
		webview.setWebChromeClient(wvcc);
		// The page loads in the background and stays hidden until the tariff action makes the
		// WebView visible.
		webview.loadUrl("http://www.meeting-tariff.example/ecpjs.html");

		step2ListView = (ListView) findViewById(R.id.ecp_apply_metting_step2_listview);
		// Counts 1 for the creator's own account, and 2 when the passed bundle carries a phone.
		step2Title = "已选择的与会人员(" + (this.bundle == null || TextUtils.isEmpty(this.bundle.getString("phone")) ? "1" : "2") + ")";

		step2TitleTextView = (TextView) findViewById(R.id.ecp_apply_metting_step2_title);
		step2TitleTextView.setText(step2Title);
		switchAccountButton = (TextView) findViewById(R.id.ecp_apply_metting_step2_top_btn);
		account = "";
		// 判断个人账号还是单位账号
		if (Cache.ECP_ORG_OR_USER.equals("USER")) {
			account = Cache.ECP_USER_PHONE;
			if (StringHelper.isBlank(Cache.ECP_ORG_PHONE)) {
				switchAccountButton.setVisibility(View.INVISIBLE);
			} else {
				switchAccountButton.setVisibility(View.VISIBLE);
			}
		} else if (Cache.ECP_ORG_OR_USER.startsWith("ORG")) {
			// 单位账号，显示账号和切换按钮
			account = Cache.ECP_ORG_OR_USER.substring((Cache.ECP_ORG_OR_USER
					.indexOf("_") + 1));
			// By here account is the text after the first underscore; for example "ORG_111,222,"
			// becomes "111,222,", loses its trailing comma to give "111,222", and then keeps only
			// the first entry "111".
			if (account.endsWith(",")) {
				account = account.substring(0, account.length() - 1);
			}
			if (account.split(",").length > 1) {
				account = account.split(",")[0];
			}
			// The switch button stays hidden only when there is no personal number and just one
			// unit number, because there is then nothing to switch to.
			if (StringHelper.isBlank(Cache.ECP_USER_PHONE)
					&& Cache.ECP_ORG_PHONE.split(",").length == 1) {
				switchAccountButton.setVisibility(View.INVISIBLE);
			} else {
				switchAccountButton.setVisibility(View.VISIBLE);
			}
		}
		//新建会议自动把创会人的手机号作为与会人员
		showSet.add(account);
		// The creator's own account is always the first entry in all three collections, keyed and
		// valued by the same number.
		phoneMap.put(account, account);
		list.add(account);
		
		if (this.bundle != null) {
			String name = bundle.getString("name");
			String phone = bundle.getString("phone");
			String showStr = "";
			if(!TextUtils.isEmpty(phone)){
				if (TextUtils.isEmpty(name))
					showStr = phone;
				else
					showStr = name + "("+phone+")";
				
				showSet.add(showStr);
				phoneMap.put(showStr, phone);
				list.add(showStr);
			}
		}
		
		
		Display display = getWindowManager().getDefaultDisplay();
		// For example a 1080 by 1920 display gives 864 and 480, which are passed to the adapter.
		int displayWidth = (int)(display.getWidth() * 0.8);
		int displayHeight =  (int)(display.getHeight() * 0.25);
		adapter = new ECPApplyInputPersonAdapter(activity, list, del,displayWidth,displayHeight);
		step2ListView.setAdapter(adapter);

		skipNames = new StringBuilder("您选择的以下人员：");
		
		step2AccountTextView = (TextView) findViewById(R.id.ecp_apply_metting_step2_top_account);
		step2AccountTextView.append(account);
		// Cleared so invite() asks for a new meeting; onCreate may put a stored id back
		// afterwards.
		meetingId = "";

		bottomOneLL = (LinearLayout) findViewById(R.id.ecp_apply_metting_step2_one_ll);
		bottomTwoLL = (LinearLayout) findViewById(R.id.ecp_apply_metting_step2_two_ll);

	}

	/**
	 * Fills the popup rows with the four participant sources; the "id" values are the keys
	 * itemClickListener switches on.
	 */
	private void addChooseData() {
		dataList.clear();
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", "手动输入");
		map.put("id", "hand");
		dataList.add(map);

		map = new HashMap<String, String>();
		map.put("title", "单位通讯录");
		map.put("id", "unit");
		dataList.add(map);

		map = new HashMap<String, String>();
		map.put("title", "本机通讯录");
		map.put("id", "local");
		dataList.add(map);
		map = new HashMap<String, String>();
		map.put("title", "群组");
		map.put("id", "group");
		dataList.add(map);
	}

	/**
	 * Builds account-switch rows: a personal row only when unit numbers exist, then one row per
	 * comma-separated unit number. An empty ECP_ORG_PHONE still splits into one empty element and
	 * gives one row with a blank number.
	 */
	private void addSwitchData() {
		dataList.clear();
		if (!TextUtils.isEmpty(Cache.ECP_ORG_PHONE)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", "个人账号: " + Cache.ECP_USER_PHONE);
			map.put("id", "personal");
			dataList.add(map);
		}

		String[] accounts = Cache.ECP_ORG_PHONE.split(",");

		for (String orgPhone : accounts) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", "单位账号: " + orgPhone);
			map.put("id", "unit");
			dataList.add(map);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Persists the current meeting id so a recreated activity can continue inviting into the
		// same meeting.
		SharedPreferences sp = getSharedPreferences("mi",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("mi", this.meetingId);
		edit.commit();
		super.onSaveInstanceState(outState);
	}

	

	public void onBackPressed() {
		this.back();
	}

	/**
	 * The first back press only closes the tariff page; the next one clears the stored meeting id
	 * so a later start begins a new meeting, then finishes.
	 */
	private void back() {
		if (this.webview.getVisibility() == View.VISIBLE) {
			this.topLl.setVisibility(View.VISIBLE);
			this.webview.setVisibility(View.GONE);
			this.commonTopOptRightTv.setVisibility(View.VISIBLE);
		} else {
			SharedPreferences sp = getSharedPreferences("mi",
					Context.MODE_PRIVATE);
			Editor edit = sp.edit();
			edit.clear();
			edit.commit();
			finish();
		}
	}

	@SuppressWarnings({ "deprecation"})
	private void initPopMenuBtn() {
		personChooseButton = (Button) findViewById(R.id.ecp_apply_metting_step2_title_btn);
		personChooseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// dataList is refilled before each popup because it is shared and could hold other
				// rows.
				addChooseData();
				mPopupWindow = new PopupWindows(activity,
						personChooseButton, dataList, itemClickListener);// 弹出窗口
			}
		});
	}

	/**
	 * Starting and creating a new meeting need at least two participants, the creator and one
	 * more; reinvite needs just one, since after a successful invite the list is emptied and only
	 * people to add to the running meeting are entered.
	 */
	public void forClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.ecp_apply_metting_step2_btn:
			
			if (showSet == null || showSet.size() <= 0){
				showToast(activity, "请添加与会人员后再开始会议!", Constants.TOAST_TYPE.INFO,Toast.LENGTH_SHORT);	
			}
			else if(showSet.size() == 1){
				showToast(activity, "与会人员最少需要两人!", Constants.TOAST_TYPE.INFO,Toast.LENGTH_SHORT);
			}else
				invite();
			break;
		case R.id.ecp_apply_metting_step2_top_btn:// 切换账号
			intent = new Intent(activity,ECPSwitchUserActivity.class);
			startActivityForResult(intent, REQUEST_SWITCH_USER);
			break;
		case R.id.ecp_apply_metting_step2_reinvite:// 重新邀请 
			if (showSet == null || showSet.size() <= 0){
				showToast(activity, "请添加与会人员后再开始会议!", Constants.TOAST_TYPE.INFO,Toast.LENGTH_SHORT);	
			}
			else 
				invite();
			break;
		case R.id.ecp_apply_metting_step2_newmeeting:// 新建会议
			if (showSet == null || showSet.size() <= 0){
				showToast(activity, "请添加与会人员后再开始会议!", Constants.TOAST_TYPE.INFO,Toast.LENGTH_SHORT);
			}
			else if(showSet.size() == 1){
				showToast(activity, "与会人员最少需要两人!", Constants.TOAST_TYPE.INFO,Toast.LENGTH_SHORT);
			}
			else {
				//新建会议，必须把会议id设为空
				meetingId = ""; 
				// With meetingId emptied, the request asks for a new meeting rather than adding
				// people to the old one.
				invite();
			}
			break;
		}
	}

	private void invite() {// 启动会议
		// Sends the current meeting id (empty for a new meeting), the comma-joined numbers from
		// getUserNumbers() and the calling account; the last argument is passed straight to
		// AsyncHttpclient.post.
		AsyncHttpclient.post("/resources/ecp/ecp_invite",
				client.inviteMeegingUserParams(meetingId, getUserNumbers(),
						account), new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						progressDialog = CustomProgressDialog.show(activity, "",
								"正在申请电话会议，请稍候...");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						throwable.printStackTrace();
						showToast(activity, "邀请参会人员出错，请稍后重试！", Constants.TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
						if (progressDialog != null)
							progressDialog.dismiss();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							resInfo = getResult(responseString);
							if (resInfo != null && resInfo.getSuccess() == 0) {
								// 并且能获取到会议id
								meetingId = resInfo
										.getString("ConferenceIdentifier");
								// On success the returned ConferenceIdentifier becomes the meeting
								// id for later reinvites, and all collections are emptied so the
								// next invite sends only newly added people.
								step2TitleTextView.setText("已选择的与会人员(0)");
								personChooseButton.setVisibility(View.VISIBLE);
								bottomOneLL.setVisibility(View.GONE);
								bottomTwoLL.setVisibility(View.VISIBLE);
								showToast(activity, "请稍候，电话会议即将开始!", Constants.TOAST_TYPE.INFO,Toast.LENGTH_SHORT);
								// 与会人员清空
								showSet.clear();
								phoneMap.clear();
								list.clear();
								adapter.notifyDataSetChanged();
							} else {
								if (resInfo != null
										&& !TextUtils.isEmpty(resInfo
												.getMsg())) {
									msg = resInfo.getMsg();
								} else {
									msg = "邀请参会人员出错，请稍后重试！";
								}
								// An expired-token message opens a dialog whose button leads to
								// reactivation; every other failure is only shown as a toast.
								if (msg.startsWith("token不存在或已失效")) {
									mTipDialog = new TipDialog(activity, 0.8, 0.35,
											"电话会议会话已过期，需要重新激活！", null, null,
											reactiveListener).getInstance();
								} else {
									showToast(activity, msg, Constants.TOAST_TYPE.INFO,Toast.LENGTH_SHORT);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(activity, "邀请参会人员出错，请稍后重试！", Constants.TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
						} finally {

							// Runs on both branches and after exceptions, so the progress dialog
							// opened in onStart is always closed on success callbacks.
							if (progressDialog != null)
								progressDialog.dismiss();
						}
					}
				}, true);
	}

	private String getUserNumbers() {
		// Looks up each display string in phoneMap in showSet order; for example showSet [111,
		// Ann(222)] with matching entries gives "111,222", with no trailing comma.
		StringBuffer sb = new StringBuffer();

		Iterator iterator = showSet.iterator();
		while (iterator.hasNext()) {
			Object key = iterator.next();
			sb.append(phoneMap.get(key));
			if (iterator.hasNext()) {
				sb.append(",");
			}
		}

		return sb.toString();
	}

	/**
	 * Opens the activation screen, clears the stored meeting id so the old session is not reused,
	 * and closes this screen.
	 */
	private View.OnClickListener reactiveListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			intent = new Intent(activity, ECPActivatePlanActivity.class);
			startActivity(intent);
			getSharedPreferences("mi", Context.MODE_PRIVATE).edit().clear().commit();
			activity.finish();
		}
	};
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			// Dispatches on the row id written by addChooseData.
			String tmpId = dataList.get(position).get("id");
			switch (tmpId) {
			case "hand":// 手动输入
				// Passes the current count and every display string joined with a trailing comma,
				// for example "111,Ann(222),", to the manual-entry screen.
				Iterator iterator = showSet.iterator();
				String str = "";
				while (iterator.hasNext()) {
					Object key = iterator.next();
					str += key.toString() + ",";
				}
				intent = new Intent(activity, ECPApplyInputPersonActivity.class);
				intent.putExtra("size", showSet.size());
				intent.putExtra("str", str);
				Cache.conUnitSel.clear();
				activity.startActivityForResult(intent, REQUEST_HAND_USER);
				break;
			case "unit":// 单位通信录
				Cache.conPersonSel.clear();
				intent = new Intent(activity, ConDeptSelActivity.class);
				// 判断单位是否能跨单位选人
				for (Map<String, String> menu : Cache.MENUS_RIGHT) {
					// Any ECP menu entry whose unit flag is "1" allows choosing people from more
					// than one unit.
					if (menu.get("type").equals("ecp")) {
						String unit = menu.get("unit");
						if (unit.equals("1"))
							intent.putExtra("bIfChooseMutiUnit", true);
					}
				}
				activity.startActivityForResult(intent, REQUEST_UNIT_USER);
				break;
			case "group":// 群组
				Intent groupIntent = new Intent(activity, EcpGroupActivity.class);
				groupIntent.putExtra("size", showSet.size());
				activity.startActivityForResult(groupIntent, REQUEST_GROUP_USER);
				break;
			case "local":// 本机通信录
				// Opens the system contact picker; the picked contact comes back as a URI handled
				// in the REQUEST_PERSON_USER branch.
				Intent pickIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				Cache.conUnitSel.clear();
				startActivityForResult(pickIntent, REQUEST_PERSON_USER);
				break;
			}
		}
	};

	/**
	 * Performs the same four actions as itemClickListener, but keyed by PopMenu ids 1 to 4 instead
	 * of row ids.
	 */
	private OnPopMenuClickListener onMenuClickListener = new OnPopMenuClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v, Object obj) {
			int menuId = ((PopMenu) obj).getId();
			if (menuId == 1) {// 手动输入
				Iterator iterator = showSet.iterator();
				String str = "";
				while (iterator.hasNext()) {
					Object key = iterator.next();
					str += key.toString() + ",";
				}
				intent = new Intent(activity, ECPApplyInputPersonActivity.class);
				intent.putExtra("size", showSet.size());
				intent.putExtra("str", str);
				Cache.conUnitSel.clear();
				activity.startActivityForResult(intent, REQUEST_HAND_USER);
			} else if (menuId == 2) {// 单位通信录
				Cache.conPersonSel.clear();
				intent = new Intent(activity, ConDeptSelActivity.class);
				// 判断单位是否能跨单位选人
				for (Map<String, String> menu : Cache.MENUS_RIGHT) {
					if (menu.get("type").equals("ecp") && menu.get("unit").equals("1")) {
						intent.putExtra("bIfChooseMutiUnit", true);
					}
				}
				activity.startActivityForResult(intent, REQUEST_UNIT_USER);
			} else if (menuId == 3) {// 本机通信录
				Intent pickIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				Cache.conUnitSel.clear();
				startActivityForResult(pickIntent, REQUEST_PERSON_USER);
			} else if (menuId == 4) {// 群组
				Intent groupIntent = new Intent(activity, EcpGroupActivity.class);
				groupIntent.putExtra("size", showSet.size());
				activity.startActivityForResult(groupIntent, REQUEST_GROUP_USER);
			}
		}
	};

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			if (mTipDialog != null)
				mTipDialog.dismiss();
		}
	};

	/**
	 * Removes the tapped row's display string from all three collections by value, so position is
	 * only used to find the key in list.
	 */
	private OnClickDeleteInterface del = new OnClickDeleteInterface() {
		@Override
		public void delete(int position) {
			String key = list.get(position);
			showSet.remove(key);
			list.remove(key);
			phoneMap.remove(key);
			adapter.notifyDataSetChanged();

			step2Title = "已选择的与会人员(" + showSet.size() + ")";
			step2TitleTextView.setText(step2Title);
		}
	};

	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. Any other result code is passed straight to super.
		if (resultCode != RESULT_OK) {
			// Passes cancelled or failed results on to the base class without reading data, which
			// may be null in those cases.
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// Manual entries are numbers used as both the display key and the value; list is then
		// rebuilt in showSet order.
		if (requestCode == REQUEST_HAND_USER) {// 手动输入添加
			String[] resultStr = data.getStringArrayExtra("result");
			for (String str : resultStr) {
				showSet.add(str);
				phoneMap.put(str, str);
			}
			list.clear();
			Iterator iterator = showSet.iterator();
			while (iterator.hasNext()) {
				list.add(iterator.next().toString());
			}
			adapter.notifyDataSetChanged();
			step2Title = "已选择的与会人员(" + showSet.size() + ")";
			step2TitleTextView.setText(step2Title);
		} else if (requestCode == REQUEST_UNIT_USER) {// 单位通讯录添加
			// Both local maps are reset so selections from an earlier visit to the unit directory
			// are not merged twice.
			conUnitSel.clear();
			conPerSel.clear();
			conUnitSel.putAll(Cache.conUnitSel);// 选单位的联系人
			if (!conUnitSel.isEmpty()) {
				for (Map.Entry<String, LinkedHashMap<String, Contact>> m : conUnitSel
						.entrySet()) {
					String deptId = m.getKey();
					LinkedHashMap<String, Contact> contacts = m.getValue();
					for (Map.Entry<String, Contact> p : contacts.entrySet()) {
						Contact pe = p.getValue();
						String deptCode = pe.getDeptCode();
						// Called once for each contact under each chosen department with that
						// department's id and the contact's code.
						getUserIdAndNameByDeptId(deptId, deptCode);
					}
				}
			}
			conPerSel.putAll(Cache.conPersonSel);// 选中人员的联系人
			// The shared Cache maps are emptied once copied, so the next directory visit starts
			// with no selection.
			Cache.conUnitSel.clear();
			Cache.conPersonSel.clear();
			// Counts every selected person before filtering, so the limit check may reject a
			// selection even if some of its people would be skipped later.
			int size = 0;
			for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : conPerSel
					.entrySet()) {
				size += entry.getValue().size();
			}
			if(size+showSet.size() >ECPApplyMeetingActivity.max_user){
				showToast(activity, "参与电话会议的人数最多不能超过25个!", Constants.TOAST_TYPE.INFO,Toast.LENGTH_SHORT);
			}else{
				new InitSelPerson().execute("");
			}
		} else if (requestCode == REQUEST_PERSON_USER) {// 本机通信录添加
			String contactName = "";
			String phoneNumber = "";

			// The picked URI returns a single contact row; its id is used to query all of that
			// contact's phone rows.
			Cursor cursor = this.managedQuery(data.getData(), null, null, null,
					null);
			if (cursor.moveToFirst()) {
				contactName = cursor.getString(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				String hasPhone = cursor
						.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

				String id = cursor
						.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				// Only a HAS_PHONE_NUMBER value of "1" counts as having a phone.
				if (Boolean.parseBoolean(hasPhone
						.equalsIgnoreCase("1") ? "true" : "false")) {
					Cursor callphones = getContentResolver()
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = " + id, null, null);
					while (callphones.moveToNext()) {
						phoneNumber += callphones
								.getString(callphones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
								+ ",";// data1

					}
					callphones.close();
					// For example rows 111 and 222 give "111,222," and then "111,222"; only the
					// first number, 111, is used, as "Name(111)".
					phoneNumber = phoneNumber.substring(0,
							phoneNumber.length() - 1);// 去除尾部逗号
					contactName = contactName + "("
							+ phoneNumber.split(",")[0] + ")";// 默认选择第一个
				} else {
					showToast(activity, "该人员电话号码为空! ", Constants.TOAST_TYPE.INFO,Toast.LENGTH_SHORT);
					contactName = "";
				}

			}
			// An empty contactName means nothing was picked or the contact had no phone, so
			// nothing is added.
			if (contactName != null && !contactName.equals("")) {
				skipNames = new StringBuilder("您选择的以下人员：");
				if((showSet.size()+1) > ECPApplyMeetingActivity.max_user){
					showToast(activity, "参会人员最多不能超过25人!", Constants.TOAST_TYPE.INFO,Toast.LENGTH_SHORT);
				}else{
					// 判断手机号
					String namestr = skipNames.toString();
					// The first number must match one of two patterns, mobile or landline, before
					// it can be added.
					if (phoneNumber
							.split(",")[0]
							.matches("((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-9])|(19[8,9]))\\d{8}")
							|| phoneNumber
									.split(",")[0]
									.matches("0(((10|2[0-57-9])\\d{8})|([3-9]\\d{9,10}))")) {
	
						// 如果已存在，则提示
						String existing = "";
						Iterator iterator = showSet.iterator();
						while (iterator.hasNext()) {
							Object key = iterator.next();
							existing += key.toString() + ",";
						}
						// Counts as existing when the first number occurs anywhere in the
						// comma-joined display strings.
						if (existing.indexOf(phoneNumber.split(",")[0]) > -1) {
							if (namestr.length() >= 50)
								this.mTipDialog = new TipDialog(activity, 0.8, 0.6,contactName + "已经存在！",
										null, null, clickListener).getInstance();
							else
								this.mTipDialog = new TipDialog(activity, 0.8, 0.25,
										contactName + "已经存在！", null, null,
										clickListener).getInstance();
						} else {
							// The contact is keyed by its name(number) string and mapped to the
							// first number only.
							showSet.add(contactName);
							phoneMap.put(contactName, phoneNumber.split(",")[0]);
	
							list.clear();
							Iterator iterator2 = showSet.iterator();
							while (iterator2.hasNext()) {
								list.add(iterator2.next().toString());
							}
							adapter.notifyDataSetChanged();
							step2Title = "已选择的与会人员(" + showSet.size() + ")";
							step2TitleTextView.setText(step2Title);
						}
					} else {
						String tip = namestr + contactName + "不是手机或固话!";
						if (tip.length() < 50)
							this.mTipDialog = new TipDialog(activity, 0.8, 0.35, tip,
									null, null, clickListener)
									.getInstance();
						else
							this.mTipDialog = new TipDialog(activity, 0.8, 0.7,
									tip, null, null,
									clickListener).getInstance();
					}
				}
			}

		} else if (requestCode == REQUEST_SWITCH_USER) {// 切换帐号
			// A blank phone from the switch screen is treated as having no usable account, so the
			// flow goes to activation and the stored meeting id is cleared.
			if (StringHelper.isBlank(data.getStringExtra("phone"))) {
				intent = new Intent(activity, ECPActivatePlanActivity.class);
				startActivity(intent);
				getSharedPreferences("mi", Context.MODE_PRIVATE).edit().clear().commit();
				activity.finish();
			} else {
				String accounts = step2AccountTextView.getText().toString();
				// Keeps the label text up to and including the full-width colon and appends the
				// new number.
				accounts = accounts.substring(0,accounts.indexOf("：") + 1) + data.getStringExtra("phone");
				// 去除尾部逗号
				if (accounts.endsWith(",")) {
					accounts = accounts.substring(0, accounts.length() - 1);
				}
				step2AccountTextView.setText(accounts);
				// Switching accounts resets the participants to the new account alone, as init()
				// does for the creator.
				showSet.clear();
				phoneMap.clear();
				account = data.getStringExtra("phone");
				showSet.add(data.getStringExtra("phone"));
				phoneMap.put(data.getStringExtra("phone"),data.getStringExtra("phone"));
				list.clear();
				list.add(data.getStringExtra("phone"));
				adapter.notifyDataSetChanged();
				step2Title = "已选择的与会人员(" + showSet.size() + ")";
				step2TitleTextView.setText(step2Title);
			}
		} else if (requestCode == REQUEST_GROUP_USER) {// 群组添加
			List userData = new ArrayList();
			// Each group item is read as a map with USER_NAME and USER_PHONE keys.
			userData = data.getCharSequenceArrayListExtra("groupList");
			String phoneStr = "";
			ObjectMapper mapper = new ObjectMapper();
			try {
				// phoneMap is written out as JSON once, and each group number is then looked up as
				// a substring of that text to detect duplicates.
				phoneStr = mapper.writeValueAsString(phoneMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			skipNames = new StringBuilder("您选择的以下人员：");
			for (Map<String, String> map : (List<Map<String, String>>) userData) {
				if (StringHelper.isBlank(map.get("USER_PHONE"))) {
					skipNames.append(map.get("USER_NAME") + "没有电话号码,");
				} else if (!RegexlUtils.isPhone(map.get("USER_PHONE"))) {
					skipNames.append(map.get("USER_NAME") + "的电话号码不正确,");
				} else {// 如果已存在，则提示
					// Unlike the other sources, no participant limit is checked here before
					// adding.
					if (phoneStr.indexOf(map.get("USER_PHONE")) > -1) {
						skipNames.append(map.get("USER_NAME") + "("
								+ map.get("USER_PHONE") + ")" + "已经存在,");
					} else {
						showSet.add(map.get("USER_NAME") + "("
								+ map.get("USER_PHONE") + ")");
						phoneMap.put(
								map.get("USER_NAME") + "("
										+ map.get("USER_PHONE") + ")",
								map.get("USER_PHONE"));
					}
				}
			}
			String err = skipNames.toString();
			// If only the prefix is left, ending in the full-width colon, nothing was skipped and
			// no dialog is shown; messages of 50 or more characters get the larger second size
			// argument.
			if (!err.endsWith("：")) {
				if(err.length() < 50){
					this.mTipDialog = new TipDialog(activity, 0.8, 0.35, err, null,
							null, clickListener).getInstance();
				}else{
					this.mTipDialog = new TipDialog(activity, 0.8, 0.7, err, null,
							null, clickListener).getInstance();
				}
			}
			// list is rebuilt even when nothing was added, so the adapter always mirrors showSet.
			list.clear();
			Iterator iterator = showSet.iterator();
			while (iterator.hasNext()) {
				list.add(iterator.next().toString());
			}
			adapter.notifyDataSetChanged();
			step2Title = "已选择的与会人员(" + showSet.size() + ")";
			step2TitleTextView.setText(step2Title);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Filters the picked contacts off the UI thread, then adds them in onPostExecute.
	 * doInBackground passes its results through the outer names and namePhones fields and the
	 * task's own skipNames.
	 */
	private class InitSelPerson extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Comma-terminated numbers of accepted contacts, in the same order as users.
		 */
		StringBuffer phones;
		/**
		 * Comma-terminated name(number) strings of accepted contacts.
		 */
		StringBuffer users;
		/**
		 * Collects the reasons contacts were skipped; this inner field hides the outer skipNames.
		 */
		StringBuilder skipNames;
		/**
		 * Display strings already in the list joined by commas, used for substring duplicate
		 * checks.
		 */
		String existing;
		/**
		 * Copy of conPerSel taken on the UI thread so the background work iterates its own map.
		 */
		Map<String, LinkedHashMap<String, Contact>> selected;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			phones = new StringBuffer();
			users = new StringBuffer();
			skipNames = new StringBuilder("您选择的以下人员：");
			// showSet and conPerSel are read here on the UI thread, so doInBackground does not
			// touch them.
			selected = new HashMap<String, LinkedHashMap<String, Contact>>(conPerSel);
			existing = "";
			Iterator iterator = showSet.iterator();
			while (iterator.hasNext()) {
				existing += iterator.next().toString() + ",";
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isReturn = false;
			try {
				// Results are reset on every run so an empty selection leaves no leftovers from an
				// earlier run.
				names = "";
				namePhones = "";
				if (!selected.isEmpty()) {
					// 如果已存在，则提示

					skipNames = new StringBuilder("您选择的以下人员：");
					for (Map.Entry<String, LinkedHashMap<String, Contact>> m : selected
							.entrySet()) {
						String deptId = m.getKey();
						LinkedHashMap<String, Contact> contacts = m.getValue();
						for (Map.Entry<String, Contact> p : contacts.entrySet()) {
							Contact pe = p.getValue();
							// A contact is accepted when it has a number, that number is not
							// already a substring of existing, and it matches the mobile or
							// landline pattern.
							if (!pe.getPhone().equals("")
									&& existing.indexOf(pe.getPhone()) < 0
									&& (pe.getPhone()
									.matches("((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9])|(19[8,9]))\\d{8}")
									|| pe.getPhone()
											.matches(
													"0(((10|2[0-57-9])\\d{8})|([3-9]\\d{9,10}))"))) {
								phones.append(pe.getPhone()).append(",");
								users.append(pe.getDeptName()).append(
										"(" + pe.getPhone() + ")").append(",");
							} else {
								// The number "lead" is reported like an empty one, as having no
								// phone number.
								if (!pe.getPhone().equals("")
										&& !pe.getPhone().equals("lead")) {
									if (existing.indexOf(pe.getPhone()) > -1) {
										skipNames.append(pe.getDeptName())
												.append("(")
												.append(pe.getPhone())
												.append(")").append("已经存在！");
									} else {
										skipNames.append(pe.getDeptName())
												.append("(")
												.append(pe.getPhone())
												.append(")")
												.append("不是正确的手机或固话！");
									}
								} else {
									skipNames.append(pe.getDeptName()).append(
											"没有电话号码！");
								}
							}
						}
					}
					// Strips the final comma; for example "A(111),B(222)," becomes "A(111),B(222)"
					// and numbers "111,222," become "111,222".
					if (phones.length() > 0) {
						names = users.toString();
						namePhones = phones.toString();
						names = names.substring(0, names.lastIndexOf(","));
						namePhones = namePhones.substring(0, namePhones.lastIndexOf(","));
					}
				} else {
					names = "";
					namePhones = "";
				}
				isReturn = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isReturn;
		}

		@Override
		protected void onPostExecute(Boolean isReturn) {
			super.onPostExecute(isReturn);
			if (isReturn == true) {
				String namestr = skipNames.toString();
				if (phones.length() > 0) {
					// Names and numbers are split by comma and paired by index, so the i-th name
					// is mapped to the i-th number.
					String[] ns = names.split(",");
					String[] pn = namePhones
							.split(",");
					// p steps through pn in step with the loop over ns.
					int p = 0;
					for (String str : ns) {
						String phone = pn[p];
						showSet.add(str);
						phoneMap.put(str, phone);
						p++;
					}
					list.clear();
					Iterator iterator = showSet.iterator();
					while (iterator.hasNext()) {
						list.add(iterator.next().toString());
					}
					adapter.notifyDataSetChanged();
				}
				// 有人员未能加入时，给用户报以提示
				if (!namestr.endsWith("：")) {
					// Short messages under 50 characters get the smaller size argument and longer
					// ones the larger.
					if(namestr.length() < 50){
						mTipDialog = new TipDialog(activity, 0.8, 0.35, namestr, null,
								null, clickListener).getInstance();
					}else{
						mTipDialog = new TipDialog(activity, 0.8, 0.70, namestr, null,
								null, clickListener).getInstance();
					}
				}
				step2Title = "已选择的与会人员(" + showSet.size() + ")";
				step2TitleTextView.setText(step2Title);
				// Reset to the bare prefix so a later run starts with no skipped names.
				skipNames = new StringBuilder("您选择的以下人员：");
			}
		}
	}
}

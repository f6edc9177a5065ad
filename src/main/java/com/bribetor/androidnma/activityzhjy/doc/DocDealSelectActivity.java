/*
 * Lets the user choose who handles each next workflow step of a document and returns that choice
 * as JSON to the calling screen. On start a background task fetches the step list for the
 * document, task and workflow ids from the intent, builds one empty selection map per step, then
 * adds one row (label, read-only field, checkbox) per step. Tapping a row's field opens one of
 * several pickers depending on the candidate lists the step carries, and onActivityResult writes
 * the returned choice into that step's selection map and shows the names in the field.
 * mSelectedList, mSList and mUList share indexes with the step list, and mCurrentIndex tells every
 * callback which row it acts on. Static Cache maps carry picker state between screens: Cache.ls2
 * is cleared on save and cancel, the contact caches in onDestroy.
 */
package com.bribetor.androidnma.activityzhjy.doc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConDeptSelActivity;
import com.bribetor.androidnma.client.DocClient;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class DocDealSelectActivity extends BaseActivity {
	/**
	 * Request codes let onActivityResult tell which picker returned: user list, contact tree, org
	 * list, or combined user and org list.
	 */
	public static final int REQUEST_CODE_USER = 1001;
	public static final int REQUEST_CODE_CONTACT = 1002;
	public static final int REQUEST_CODE_ORG = 1006;
	public static final int REQUEST_CODE_GROUP_ALL = 1007;
	private TextView mCancelBtn;
	private LinearLayout mLayout;
	private EditText mCurrentEt;
	/**
	 * Scratch reference reused by several methods, sometimes a raw step map from mActivityList and
	 * sometimes a selection map from mSelectedList, so it only means something within the method
	 * that just set it.
	 */
	private Map mMapActivity;
	/**
	 * One selection map per step, in step order, holding activityCode, activityName, userList and
	 * orgList; the checked entries are serialized on save.
	 */
	private List mSelectedList;

	/**
	 * Contact-picker unit result copied from Cache.conUnitSel, keyed by unit id then by contact
	 * key, and merged into Cache.conUnitMap for the current row.
	 */
	public Map<String, LinkedHashMap<String, Contact>> conUnitSel = new HashMap<String, LinkedHashMap<String, Contact>>();
	/**
	 * Person result from the contact picker; replaced by a fresh map on each contact result and
	 * stored as the row field's tag.
	 */
	public Map<String, LinkedHashMap<String, Contact>> conPerSel = new HashMap<String, LinkedHashMap<String, Contact>>();
	/**
	 * Fields and checkboxes added in row order by addActivit, so index i matches step i in
	 * mActivityList and mSelectedList.
	 */
	private List<EditText> mUList;
	private List<CheckBox> mSList;
	private DocClient mClient;
	/**
	 * Row the last field or checkbox tap acted on; starts at 0, and every picker result and
	 * setDocActivity call writes to this row.
	 */
	private int mCurrentIndex;
	private String mDocId;
	private String mTaskId;
	private ObjectMapper mOp;
	/**
	 * JSON array of the checked selection maps, built by getDocActivity and returned as the
	 * docActivity extra.
	 */
	private String mDocActivity;
	/**
	 * Split mode from the intent: "AND" keeps every row checked, "ONL" lets only one row stay
	 * checked, and under "XOR" a picker returning nothing unchecks its row.
	 */
	private String mSplitType;
	private String mChooseState;
	private List mActivityList;
	private boolean mIsBack;
	private String mDocKind = "";

	private String mWorkflowId;
	private String mCurrentnames;
	/**
	 * Never reassigned in this class, so every serial extra sent to a picker is true.
	 */
	private String serial = "0";
	/**
	 * Combined user and org list for the groupAll picker, emptied at the start of each selectUser.
	 */
	private List<Map<String,String>> mListAll = new ArrayList<Map<String,String>>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_hand_sign_doc_flows);
		activity = DocDealSelectActivity.this;

		mDocId = getIntent().getStringExtra("docId");
		mTaskId = getIntent().getStringExtra("taskId");
		mWorkflowId = getIntent().getStringExtra("workflowId");
		mSplitType = getIntent().getStringExtra("splitType");
		mChooseState = getIntent().getStringExtra("chooseState");
		String isBack = getIntent().getStringExtra("isBack");
		mDocKind = getIntent().getStringExtra("mDocKind");
		// Only the exact text "true" turns on back mode, which changes the title and is passed to
		// the server request.
		mIsBack = "true".equals(isBack);

		// Without a document id nothing can be loaded, so the screen closes before the layout or
		// the task is set up.
		if (mDocId == null || mDocId.equals("")) {
			showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			finish();
			return;
		}
		mOp = new ObjectMapper();
		mClient = new DocClient();
		mSelectedList = new ArrayList();
		mSList = new ArrayList();
		mUList = new ArrayList();
		initLayout();
		// No row exists until this load succeeds, because rows are only added in onPostExecute;
		// the string argument is never read.
		new LoadDataTask().execute("");
	}

	private void initLayout() {
		TextView titleTv = (TextView) findViewById(R.id.common_top_panel_middle_tv);
		titleTv.setText(mIsBack ? "选择要办理用户" : "选择下一环节办理人");
		findViewById(R.id.layout_toolbar).setVisibility(View.VISIBLE);
		mCancelBtn = (TextView) findViewById(R.id.common_top_panel_left_btn);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				//退出时清除缓存
				Cache.ls2.clear();
				finish();
			}
		});

		mLayout = (LinearLayout) findViewById(R.id.layout_doc);
	}

	private void updateUI() {
		// Reads DOC_ACTIVITY again from resInfo, the same list stored in mActivityList, so row
		// position i lines up with mSelectedList entry i.
		List<Map<String, String>> activities = resInfo.getList("DOC_ACTIVITY");
		for (int i = 0; i < activities.size(); i++) {
			addActivit(activities.get(i).get("ACTIVITY_NAME"), i);
		}
	}

	/**
	 * Inflates one step row and wires its field, select button and checkbox; position is captured
	 * by the listeners and becomes mCurrentIndex when they fire.
	 */
	private void addActivit(String name, final int position) {
		RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.app_doc_deal_select, null);
		TextView tv = (TextView) itemLayout.findViewById(R.id.tv_label);

		final EditText et = (EditText) itemLayout.findViewById(R.id.et_users);
		final CheckBox cb = (CheckBox) itemLayout.findViewById(R.id.cb_activity);
		tv.setText(name);
		LinearLayout ll = null;
		// A checked, disabled box cannot be unchecked, so under AND every row is submitted and
		// each needs a handler; mSplitType must be non-null since equals is called on it.
		if (mSplitType.equals("AND")) {//合办时提交必须要选择处理人
			cb.setChecked(true);
			cb.setEnabled(false);
		}
		// Steps with ACTIVITY_CODE "-1" hide the selection area, and getDocActivity accepts them
		// without a handler.
		if ("-1".equals(((Map) mActivityList.get(position)).get("ACTIVITY_CODE"))) {
			ll = (LinearLayout) itemLayout.findViewById(R.id.layout_select);
			ll.setVisibility(View.GONE);
		}
		mSList.add(cb);
		mUList.add(et);
		AndroidHelper.setEditTextReadOnly(et);

		et.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picker results are written into whichever field is stored here.
				mCurrentEt = et;
				// 单环节时需要清除前面缓存的值
				if (mSplitType.equals("ONL") && mCurrentIndex != position
						&& mCurrentEt != null) {
					mCurrentEt.setTag(null);
				}
				// The row is made current and checked before the picker opens, so the result lands
				// on this row.
				mCurrentIndex = position;
				mSList.get(mCurrentIndex).setChecked(true);

				// Under ONL every other row is unchecked and its text blanked, and Cache.ls2
				// entries of other rows are marked unchecked; their selection maps are left as
				// they are on this path.
				if (mSplitType.equals("ONL")) {
					for (int i = 0; i < mSList.size(); i++) {
						if (i != mCurrentIndex) {
							mSList.get(i).setChecked(false);
							mUList.get(i).setText("");
							clearCache("ONL");
						}
					}
				}
				selectUser();
			}
		});

		itemLayout.findViewById(R.id.btn_sel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The select button replays the field's click, so both share one handler.
						et.performClick();
					}
				});
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentIndex = position;

				// Unchecking a row empties its field, its user and org lists and its tag, then
				// marks its Cache.ls2 entries unchecked; any type other than "ONL" takes that
				// branch of clearCache.
				if (!mSList.get(mCurrentIndex).isChecked()) {
					mUList.get(mCurrentIndex).setText("");
					
					//取消选中时清空该环节已选的人员和组织
					Map sMap = (Map) mSelectedList.get(mCurrentIndex);
					((List) sMap.get("userList")).clear();
					((List) sMap.get("orgList")).clear();
					mSelectedList.remove(mCurrentIndex);
					mSelectedList.add(mCurrentIndex, sMap);
					mUList.get(mCurrentIndex).setTag(null);
					//删除已选组织or人员
					clearCache("XOR");
					
				}
				// Under ONL any checkbox tap fully resets every other row, including its selection
				// map, so at most the tapped row keeps a choice.
				if (mSplitType.equals("ONL")) {
					for (int i = 0; i < mSList.size(); i++) {
						if (i != mCurrentIndex) {
							mSList.get(i).setChecked(false);
							mUList.get(i).setText("");
							
							Map sMap = (Map) mSelectedList.get(i);
							((List) sMap.get("userList")).clear();
							((List) sMap.get("orgList")).clear();
							mSelectedList.remove(i);
							mSelectedList.add(i, sMap);
							mUList.get(i).setTag(null);
							
							clearCache("ONL");
						}
					}
					if (mCurrentEt != null) {
						mCurrentEt.setTag(null);
					}

				}
			}
		});
		mLayout.addView(itemLayout, LP_FW);
	}

	//清除已选组织or人员
	private void clearCache(String type) {
		// Each Cache.ls2 entry names its row under "currentIndex" as a string. Example with
		// mCurrentIndex 1 and entries for rows 0 and 1: "ONL" sets check "f" on the row 0 entry,
		// any other type on the row 1 entry.
		if(Cache.ls2!=null && Cache.ls2.size()>0){
			for(int i=0;i<Cache.ls2.size();i++){
				if(type.equals("ONL")){
					//单选环节:非当前环节的缓存置为未选中
					if(!String.valueOf(mCurrentIndex).equals(Cache.ls2.get(i).get("currentIndex"))){
						Cache.ls2.get(i).put("check", "f");
					}
					
				}else{
					//多选环节:当前环节的缓存置为未选中
					if(String.valueOf(mCurrentIndex).equals(Cache.ls2.get(i).get("currentIndex"))){
						Cache.ls2.get(i).put("check", "f");
					}
				}
			}
		}
		
		
	}
	
	private void selectUser() {
		mListAll.clear();
		mMapActivity = (Map) mActivityList.get(mCurrentIndex);
		List userList = (List) mMapActivity.get("USER_LIST");
		List orgList = (List) mMapActivity.get("ORG_LIST");
		
		// The picker follows the step's candidate lists: both non-empty gives the combined
		// groupAll picker, only users the user picker, only orgs the org picker, neither the
		// contact tree; an empty list counts as absent.
		if (userList != null && userList.size() > 0 && orgList != null && orgList.size() > 0) {
			//先转移数据,再使用人与部门一起选择功能
			for (int i = 0; i < userList.size(); i++) {
				mListAll.add((Map)userList.get(i));
			}
			for (int i = 0; i < orgList.size(); i++) {
				mListAll.add((Map)orgList.get(i));
			}
			intent = new Intent(this, DocSelectUserActivity.class);
			intent.putExtra("title", "选择下一环节办理人");
			intent.putExtra("type", "groupAll");
			intent.putExtra("currentIndex", String.valueOf(mCurrentIndex));
			intent.putParcelableArrayListExtra("userList", (ArrayList) mListAll);
			startActivityForResult(intent, REQUEST_CODE_GROUP_ALL);
			
		}else if (userList != null && userList.size() > 0) {
			// Cache.conPersonSel is emptied before the user picker opens; the org and groupAll
			// branches leave it as it is.
			Cache.conPersonSel.clear();
			intent = new Intent(this, DocSelectUserActivity.class);
			intent.putExtra("title", "选择下一环节办理人");
			intent.putExtra("serial", serial.equals("0"));
			intent.putExtra("type", "user");
			intent.putExtra("currentIndex", String.valueOf(mCurrentIndex));
			intent.putParcelableArrayListExtra("userList", (ArrayList) userList);
			startActivityForResult(intent, REQUEST_CODE_USER);
		} else if (orgList != null && orgList.size() > 0) {
			intent = new Intent(this, DocSelectUserActivity.class);
			intent.putExtra("title", "选择下一环节办理人");
			intent.putExtra("serial", serial.equals("0"));
			intent.putExtra("type", "org");
			intent.putExtra("currentIndex", String.valueOf(mCurrentIndex));
			intent.putParcelableArrayListExtra("userList", (ArrayList) orgList);
			startActivityForResult(intent, REQUEST_CODE_ORG);
		} else {
			
			boolean bIfChooseMutiUnit = false;
			boolean bIfChooseMutiDept = false;
			// A non-null tag means this row already returned from the contact picker, so its
			// stored unit map (by row index) and person map (the tag) are copied back into the
			// shared Cache selections to preload the picker; with no stored unit map both are
			// cleared first and the tag is still copied.
			if (mCurrentEt.getTag() != null) {
				if (Cache.conUnitMap.get(mCurrentIndex) != null) {
					copyMapData(Cache.conUnitMap.get(mCurrentIndex),
							Cache.conUnitSel, false);
				} else {
					Cache.conUnitSel.clear();
					Cache.conPersonSel.clear();
				}
				
				copyMapData((Map) mCurrentEt.getTag(), Cache.conPersonSel,
						false);
			} else {
				Cache.conUnitSel.clear();
				Cache.conPersonSel.clear();
			}
			intent = new Intent(this, ConDeptSelActivity.class);
			intent.putExtra("currentIndex", String.valueOf(mCurrentIndex));
			intent.putExtra("title", "选择下一环节办理人");
			intent.putExtra("serial", serial.equals("0"));
			// A "1501" entry with unit "1" sets bIfChooseMutiUnit and a "1502" entry with unit "1"
			// sets bIfChooseMutiDept; every entry needs non-null type and unit since equals is
			// called on them.
			for (Map<String, String> menu : Cache.MENU_LIST) {
				
				if (menu.get("type").equals("1501")) {
					if (menu.get("unit").equals("1")) {
						bIfChooseMutiUnit = true;
					}
				} else if (menu.get("type").equals("1502")) {
					if (menu.get("unit").equals("1")) {
						bIfChooseMutiDept = true;
					}

				}
			}
           
			
			// Only kind "00I" sends the 1501 flag; every other kind, null included, sends the 1502
			// flag under the same extra name.
			if ("00I".equals(mDocKind)) {
				intent.putExtra("bIfChooseMutiUnit", bIfChooseMutiUnit);
			} else {
				intent.putExtra("bIfChooseMutiUnit", bIfChooseMutiDept);
			}

			startActivityForResult(intent, REQUEST_CODE_CONTACT);
		}
	}

	/**
	 * Stores a picker list by reference into the current row's selection map under userList or
	 * orgList; any other type changes nothing, and errors are logged rather than thrown.
	 */
	private void setDocActivity(List list, String type) {
		try {
			mMapActivity = (Map) mSelectedList.get(mCurrentIndex);
			if ("user".equals(type)) {
				mMapActivity.put("userList", list);
			}
			if ("org".equals(type)) {
				mMapActivity.put("orgList", list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("nma_log", "setDocActivity 出错：" + e.getMessage());
		}
	}

	/**
	 * Checks the rows and, if they pass, serializes the checked ones into mDocActivity; returns
	 * false after a toast on the first rule that fails, or on any exception.
	 */
	private boolean getDocActivity() {
		try {
			boolean isChoose = false;
			for (CheckBox cb : mSList) {
				if (cb.isChecked()) {
					isChoose = true;
				}
			}
			if (!isChoose) {
				showToast(activity, "请选择提交的办理环节!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
				return false;
			}

			boolean selectResult = false;
			for (int index = 0; index < mSelectedList.size(); index++) {
				// Under ONL and XOR each checked row needs a user or org unless its activityCode
				// is "-1", and the first failing row names its step in the toast.
				if (mSList.get(index).isChecked()
						&& (mSplitType.equals("ONL") || mSplitType.equals("XOR"))) {
					mMapActivity = (Map) mSelectedList.get(index);
					List userList = (List) mMapActivity.get("userList");
					List orgList = (List) mMapActivity.get("orgList");
					String activityName = (String) mMapActivity
							.get("activityName");
					if ((userList == null || userList.size() <= 0)
							&& (orgList == null || orgList.size() <= 0)
							&& !(mMapActivity.get("activityCode").equals("-1"))) {
						showToast(activity, "请为【" + activityName
								+ "】环节选择执行人", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
						return false;
					}
					selectResult = true;
				}else {
					if (mSList.get(index).isChecked()
							&& mSplitType.equals("AND")) {
						mMapActivity = (Map) mSelectedList.get(index);
						List userList = (List) mMapActivity.get("userList");
						List orgList = (List) mMapActivity.get("orgList");
						// For AND, the first checked row with neither users nor orgs ends the loop
						// with failure, unless its activityCode is "-1".
						if ((userList == null || userList.size() <= 0)
								&& (orgList == null || orgList.size() <= 0)
								&& !"-1".equals(mMapActivity.get("activityCode"))) {
							// Example: rows 0 and 1 checked under AND, row 0 with users, row 1
							// empty with a code other than "-1": selectResult goes true, then
							// false, and the loop stops.
							selectResult = false;
							break;
						}
						selectResult = true;
					}
				}
			}
			// A current row whose step has ACTIVITY_CODE "-1" passes the check whatever the other
			// rows hold; mCurrentIndex is 0 if no row was ever tapped.
			mMapActivity = (Map) mActivityList.get(mCurrentIndex);
			if ("-1".equals(mMapActivity.get("ACTIVITY_CODE"))) {
				selectResult = true;
			}
			if (!selectResult) {
				showToast(activity, "请选择办理环节的办理人!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
				return false;
			}
			// Only checked rows are serialized, in row order, as a JSON array of their selection
			// maps.
			List list = new ArrayList();
			for (int index = 0; index < mSList.size(); index++) {
				if (mSList.get(index).isChecked()) {
					list.add((Map) mSelectedList.get(index));
				}
			}
			mDocActivity = mOp.writeValueAsString(list);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("nma_log", "getDocActivity 出错：" + e.getMessage());
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker changes nothing; on RESULT_OK the names text is rebuilt from empty
		// and the branch is chosen by request code.
		if (resultCode == RESULT_OK) {
			mCurrentnames = "";
			List userList = new ArrayList();
			List orgList = new ArrayList();
			if (requestCode == REQUEST_CODE_CONTACT) {
				// The unit choice the contact picker left in Cache.conUnitSel is copied here, then
				// merged into this row's entry of Cache.conUnitMap so a later reopen can preload
				// it.
				copyMapData(Cache.conUnitSel, conUnitSel, true);
				
				if (!Cache.conUnitMap.containsKey(mCurrentIndex)) {
					Cache.conUnitMap.put(mCurrentIndex,
							new HashMap<String, LinkedHashMap<String, Contact>>());
				}
				
				if (!conUnitSel.isEmpty()) {
					for (Map.Entry<String, LinkedHashMap<String, Contact>> deptEntry : conUnitSel
							.entrySet()) {
						
						for (Map.Entry<String, Contact> userEntry : deptEntry
								.getValue().entrySet()) {
							
							// Merging keeps contacts already stored for a unit and adds or
							// overwrites by contact key; a unit not yet stored gets a new ordered
							// map.
							if (Cache.conUnitMap.get(mCurrentIndex).get(
									deptEntry.getKey()) != null) {
								Cache.conUnitMap.get(mCurrentIndex).get(
										deptEntry.getKey()).put(
										userEntry.getKey(), userEntry.getValue());
							} else {
								
								LinkedHashMap<String, Contact> deptMap = new LinkedHashMap<String, Contact>();
								deptMap.put(userEntry.getKey(), userEntry
										.getValue());
								Cache.conUnitMap.get(mCurrentIndex).put(
										deptEntry.getKey(), deptMap);
							}
						}
					}
					
					for (Map.Entry<String, LinkedHashMap<String, Contact>> deptEntry : conUnitSel
							.entrySet()) {
						String unitId = deptEntry.getKey();
						
						for (Map.Entry<String, Contact> userEntry : deptEntry
								.getValue().entrySet()) {
							String deptId = userEntry.getValue().getDeptCode();
							// Called once per selected contact, with the outer key and that
							// contact's dept code.
							getUserIdAndNameByDeptId(unitId, deptId);
						}
					}
					
					
				} else {
					// An empty unit choice clears Cache.conUnitMap for every row, not only the
					// current one.
					Cache.conUnitMap.clear();
				}
				
				// A fresh map each time, so the object already stored as a field's tag is not
				// passed to copyMapData again.
				conPerSel = new HashMap<String, LinkedHashMap<String, Contact>>();
				copyMapData(Cache.conPersonSel, conPerSel, true);
				if (!conPerSel.isEmpty()) {
					userList = new ArrayList();
					for (Map.Entry<String, LinkedHashMap<String, Contact>> unitEntry : conPerSel
							.entrySet()) {
						String unitId = unitEntry.getKey();
						for (Map.Entry<String, Contact> deptEntry : unitEntry
								.getValue().entrySet()) {
							// Each chosen contact becomes a Users entry from its dept id and dept
							// name; names join with a trailing comma, so "A" and "B" give "A,B,".
							String deptId = deptEntry.getValue().getDeptId();
							String deptName = deptEntry.getValue()
									.getDeptName();
							mCurrentnames =  mCurrentnames + deptName + ",";
							userList.add(new Users(deptId, deptName));
						}
					}
					
				} else if (mSplitType.equals("XOR")) {
					mSList.get(mCurrentIndex).setChecked(false);
				}
				setDocActivity(userList, "user");
				// The tag is what selectUser copies back into Cache.conPersonSel when this row's
				// contact picker is reopened.
				mCurrentEt.setTag(conPerSel);
				mCurrentEt.setText(mCurrentnames);
				
			} else if (requestCode == REQUEST_CODE_USER) {
				// selList holds maps with USER_ID and USER_NAME; a missing or empty list stores an
				// empty userList, while the row's orgList is not touched.
				List mapList = data.getParcelableArrayListExtra("selList");
				
				if (mapList != null && !mapList.isEmpty()) {
					userList = new ArrayList();
					for (int i = 0; i < mapList.size(); i++) {
						Map map = (Map) mapList.get(i);
						String userId = (String) map.get("USER_ID");
						String userName = (String) map.get("USER_NAME");
						userList.add(new Users(userId, userName));
						mCurrentnames = mCurrentnames + userName +",";
						
					}
				} else if (mSplitType.equals("XOR")) {
					mSList.get(mCurrentIndex).setChecked(false);
				}
				setDocActivity(userList, "user");
				mCurrentEt.setText(mCurrentnames);
			}  else if (requestCode == REQUEST_CODE_ORG) {
				// Only the row's orgList is replaced here; its userList stays as it was.
				List mapList = data.getParcelableArrayListExtra("selList");

				if (mapList != null && !mapList.isEmpty()) {
					orgList = new ArrayList();
					mCurrentnames = "";
					for (int i = 0; i < mapList.size(); i++) {
						Map map = (Map) mapList.get(i);
						String orgId = (String) map.get("ORG_ID");
						String orgName = (String) map.get("ORG_NAME");
						String orgType = (String) map.get("ORG_TYPE");
						orgList.add(new Org(orgId, orgName,orgType));
						mCurrentnames = mCurrentnames + orgName +",";
						
					}
				} else if (mSplitType.equals("XOR")) {
					mSList.get(mCurrentIndex).setChecked(false);
				}
				setDocActivity(orgList, "org");
				mCurrentEt.setText(mCurrentnames);
			} else if (requestCode == REQUEST_CODE_GROUP_ALL) {
				List mapList = data.getParcelableArrayListExtra("selList");

				if (mapList != null && !mapList.isEmpty()) {
					orgList = new ArrayList();
					userList = new ArrayList();
					mCurrentnames = "";
					for (int i = 0; i < mapList.size(); i++) {
						Map map = (Map)mapList.get(i);
						// Entries with ORG_TYPE become orgs, all others users. The two calls after
						// the loop store both final lists, so an empty result clears both lists of
						// the row.
						if(map.get("ORG_TYPE") != null) {//部门
							String orgId = (String) map.get("ORG_ID");
							String orgName = (String) map.get("ORG_NAME");
							String orgType = (String) map.get("ORG_TYPE");
							orgList.add(new Org(orgId, orgName,orgType));
							mCurrentnames =  mCurrentnames + orgName + ",";
							setDocActivity(orgList, "org");
						}else {//个人
							String userId = (String) map.get("USER_ID");
							String userName = (String) map.get("USER_NAME");
							userList.add(new Users(userId, userName));
							mCurrentnames = mCurrentnames + userName + ",";
							setDocActivity(userList, "user");
						}
						
					}
					mCurrentEt.setText(mCurrentnames);
				} else if (mSplitType.equals("XOR")) {
					mSList.get(mCurrentIndex).setChecked(false);
				}
				setDocActivity(orgList, "org");
				setDocActivity(userList, "user");
				
				
				mCurrentEt.setText(mCurrentnames);
			}
			
		}
	}

	@Override
	public void forClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			if (!getDocActivity()) {
				return;
			}

			// Saving returns the JSON built by getDocActivity as the docActivity extra with
			// RESULT_OK.
			intent = new Intent();
			intent.putExtra("docActivity", mDocActivity);
			setResult(RESULT_OK, intent);
			//退出时清除缓存
			Cache.ls2.clear();
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// These caches are static, so they are emptied whenever this screen is destroyed, after
		// save and cancel alike.
		Cache.conUnitSel.clear();
		Cache.conPersonSel.clear();
		Cache.conUnitMap.clear();
		super.onDestroy();
	}
	
	/**
	 * Builds one selection map per step in mActivityList order, copying code and name and starting
	 * with empty org and user lists; these keys become the JSON keys on save.
	 */
	private void initSelectedList() {
		
		for (int i = 0; i < mActivityList.size(); i++) {
			mMapActivity = (Map) mActivityList.get(i);
			Map map = new HashMap();
			map.put("activityCode", mMapActivity.get("ACTIVITY_CODE"));
			map.put("activityName", mMapActivity.get("ACTIVITY_NAME"));
			map.put("orgList", new ArrayList<Org>());
			map.put("userList", new ArrayList<Users>());
			mSelectedList.add(map);
		}
	}

	/**
	 * Loads the step list off the main thread behind a progress dialog; msg carries the failure
	 * text to onPostExecute.
	 */
	private class LoadDataTask extends AsyncTask<String, Integer, Boolean> {

		private String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(
					DocDealSelectActivity.this, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// resInfo is a shared field, written here in the background and read on the main
				// thread by updateUI and requestFailTips.
				resInfo = mClient.getUserList(mDocId, mTaskId, mWorkflowId,
						mIsBack);
				// A non-zero success code is a server failure, and its message becomes the shown
				// text.
				if (resInfo == null || resInfo.getSuccess() != 0) {
					msg = resInfo.getMsg();
					return false;
				}
				// IS_EXIST_DOC "-1" means the document was already handled: result code -2 is set
				// for the caller before the screen finishes.
				if (resInfo.getString("IS_EXIST_DOC").equals("-1")) {
					msg = "公文已被办理!";
					setResult(-2);
					return false;
				}
				// initSelectedList runs here, before any row exists, so mSelectedList is complete
				// when updateUI adds rows.
				mActivityList = resInfo.getList("DOC_ACTIVITY");
				initSelectedList();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					updateUI();
				} else {
					// A blank message falls back to a generic one; either way the screen closes.
					if (StringHelper.isBlank(msg)) {
						msg = "数据获取失败！";
					}
					requestFailTips(resInfo, msg);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				requestFailTips(null, "数据获取失败！");
				finish();
			} finally {
				// Dismissing in finally closes the dialog on success, failure and exceptions
				// alike.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}
}

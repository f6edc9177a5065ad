/*
 * Lets the user send a collaborative document task back to an earlier workflow step, choosing the
 * step and the people who will handle it. onCreate checks the intent ids, builds the screen and
 * starts LoadDataTask, which fetches the list of steps; updateUI then adds one row per step.
 * Tapping a row opens the user picker, and onActivityResult stores the chosen ids and names.
 * submit validates the choices and starts RollBackTask, which posts the rollback and closes the
 * screen. The row handlers share mCurrentIndex, mCurrentEt, mUserIds and the static Cache.colLs2
 * selection cache.
 */
package com.bribetor.androidnma.activityzhjy.collaborate;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.CollborateClient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.crouton.Style;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class CollborateRollbackActivity extends BaseActivity {
	private String mDocTitle;
	private String mWorkflowId;
	private String mTaskId;
	private String mDocId;
	private TextView mNameTv;
	private Button mSubmitBtn;
	private EditText mMessageEt;
	/**
	 * Raw list of maps parsed from the DEF_NEXT_ACTIVITY JSON; each map is read for activityName,
	 * activityCode and userList, and its index is the row's position.
	 */
	private List mActivityList;
	/**
	 * The three view lists stay index-aligned with mActivityList because addActivit appends one
	 * entry to each per row.
	 */
	private List<CheckBox> mCheckList;
	private List<EditText> mUserEtList;
	private List<ImageButton> mImageList;
	/**
	 * Field of the row whose picker was opened last; onActivityResult writes the chosen names into
	 * it, so a row click must set it before the picker returns.
	 */
	private EditText mCurrentEt;
	private ObjectMapper mMapper;
	private final int REQUEST_CODE_USER = 1001;
	private LinearLayout mLayout;
	private int mCurrentIndex;
	/**
	 * Comma-terminated ids from the picker, e.g. "a,b,"; a blank value makes submit stop with a
	 * prompt.
	 */
	private String mUserIds;
	private String mBackMessage;
	private String mUserNames;
	private String mActivityName;
	/**
	 * Set in selectUser from the row that opened the picker, then sent by RollBackTask as the
	 * target step.
	 */
	private String mActivityCode;
	private CollborateClient mClient;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_doc_roll_back);
		this.activity = this;
		
		mDocId = getIntent().getStringExtra("docId"); // 公文ID
		mTaskId = getIntent().getStringExtra("taskId"); // 任务ID
		mWorkflowId = getIntent().getStringExtra("workflowId");// 流程ID
		mDocTitle = getIntent().getStringExtra("docTitle");
		
		mClient = new CollborateClient();
		mMapper = new ObjectMapper();
		
		// The title is not checked; only the three ids are required, and missing any of them
		// closes the screen at once.
		if (StringHelper.isBlank(mDocId) || StringHelper.isBlank(mTaskId) ||StringHelper.isBlank(mWorkflowId)) {
			showToast(this.activity, "参数传递错误!",
					Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			finish();
			return;
		} else {
			// The lists must exist before any row is added, since addActivit appends to them.
			mCheckList  = new ArrayList<CheckBox>();
			mUserEtList  = new ArrayList<EditText>();
			mImageList  = new ArrayList<ImageButton>();
			initLayout();
			// Started after initLayout so that updateUI can find mLayout when the load completes.
			new LoadDataTask().execute("");
		}
	}
	// 初始化功能事件
	private void initLayout() {
		this.initCommonTopOptBar(new String[] { mDocTitle+"回退" }, null, false,false);
		this.getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
		mNameTv = (TextView) findViewById(R.id.tv_name);
		mSubmitBtn = (Button) findViewById(R.id.btn_rollback);
		mMessageEt = (EditText) findViewById(R.id.et_sign);
		mLayout = (LinearLayout)findViewById(R.id.layout_doc);
		
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submit();
			}
		});
	}
	private void updateUI(){
		mNameTv.setText(mActivityName);
		// The toolbar is made visible only once the load has succeeded.
		View headerView  = findViewById(R.id.layout_toolbar);
		headerView.setVisibility(View.VISIBLE);
		// Each step gets a row, and its index i is passed so the row's handlers can find the
		// matching checkbox, field and step map.
		for(int i=0;i<mActivityList.size();i++){
			Map activityMap = (Map)mActivityList.get(i);
			String activityName = (String) activityMap.get("activityName");
			addActivit(activityName,i);
		}
	}
	private void addActivit(String title,final int position){
		LayoutInflater inflater= LayoutInflater.from(this);
		RelativeLayout itemLayout = (RelativeLayout) inflater.inflate(R.layout.app_doc_deal_select, null);
		TextView labelTv  = (TextView)itemLayout.findViewById(R.id.tv_label);
		final EditText et  = (EditText)itemLayout.findViewById(R.id.et_users);
		CheckBox cb = (CheckBox)itemLayout.findViewById(R.id.cb_activity);
		ImageButton ib = (ImageButton)itemLayout.findViewById(R.id.btn_sel);
		mCheckList.add(cb);
		mUserEtList.add(et);
		mImageList.add(ib);
		labelTv.setText(title);
		AndroidHelper.setEditTextReadOnly(et);
		// Clicking the field keeps a single selection: it checks its own box and unchecks and
		// empties every other row before opening the picker.
		et.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCurrentEt = et;
				mCurrentIndex = position;
				mCheckList.get(mCurrentIndex).setChecked(true);
				for(int i=0;i<mCheckList.size();i++){
					if(i!=mCurrentIndex){
						mCheckList.get(i).setChecked(false);
						mUserEtList.get(i).setText("");
						clearCache("A");
					}
				}
				selectUser();
			}
		});
		itemLayout.findViewById(R.id.btn_sel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The select button reuses the field's click handler, so both paths run the same
				// single-selection logic.
				et.performClick();
			}
		});
		
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCurrentIndex = position;
				// Any checkbox tap discards the chosen users, so the user must pick them again
				// before submit will pass.
				mUserIds = "";
				mUserNames = "";
				// Unchecking a row empties its own field and marks its own cache entries with "f"
				// through type "B".
				if(!mCheckList.get(mCurrentIndex).isChecked()){
					mUserEtList.get(mCurrentIndex).setText("");
					clearCache("B");
				}
				for(int i=0;i<mCheckList.size();i++){
					if(i!=mCurrentIndex){
						mCheckList.get(i).setChecked(false);
						mUserEtList.get(i).setText("");
						clearCache("A");
					}
				}
			}
		});
		
		mLayout.addView(itemLayout, LP_FW);
	}
	
	/**
	 * Type "A" sets check to "f" on every cached entry whose currentIndex differs from
	 * mCurrentIndex, and any other type sets it on the entries that match. For example, with
	 * mCurrentIndex 1 and entries "0", "1", "2", "A" marks "0" and "2" while "B" marks "1". A null
	 * or empty cache is skipped.
	 */
	private void clearCache(String type){
		if (Cache.colLs2!=null&&Cache.colLs2.size()>0) {
			for (int j = 0; j < Cache.colLs2.size(); j++) {
				if (type.equals("A")) {
					if (!String.valueOf(mCurrentIndex).equals(
							Cache.colLs2.get(j).get("currentIndex")) ) {
									Cache.colLs2.get(j).put("check", "f");
							}
				} else {
					if (String.valueOf(mCurrentIndex).equals(
							Cache.colLs2.get(j).get("currentIndex"))) {
						Cache.colLs2.get(j).put("check", "f");
					}
				}
			}
		}
	}
	
	private void selectUser(){
		Map activityMap = (Map)mActivityList.get(mCurrentIndex);
		// The step code is stored when the picker opens, not when users are returned, so it
		// follows the last row clicked.
		mActivityCode  = (String) activityMap.get("activityCode");
		List userList = (List) activityMap.get("userList");
		intent = new Intent(CollborateRollbackActivity.this,
				CollborateSelectUserActivity.class);
		intent.putExtra("title", "选择回退环节办理人");
		intent.putExtra("isBack", true);
		intent.putParcelableArrayListExtra("userList", (ArrayList) userList);
		// The index is sent as a String, the same form clearCache compares against the cache's
		// currentIndex values.
		intent.putExtra("currentIndex", String.valueOf(mCurrentIndex));
		startActivityForResult(intent, REQUEST_CODE_USER);
	}
	
	/**
	 * 事件处理
	 */
	private void submit() {
		mBackMessage= mMessageEt.getText().toString();
		boolean checked = false;
		// The checks run in order: a checked step, then chosen users, then a non-blank message.
		// Only the last one shows a crouton instead of a toast.
		for(CheckBox cb:mCheckList){
			if(cb.isChecked()){
				checked = true;
			}
		}
		if(!checked){
			 showToast(this.activity, "请选择要回退的办理环节!",
						Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			return;
		}
		if (StringHelper.isBlank(mUserIds)) {
			// 没选择用户
			showToast(this.activity, "请选择回退环节的办理人!",
					Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			return;
		}
		if (StringHelper.isBlank(mBackMessage)) {
			showCrouton(createCrouton(this.activity,"请填写回退意见！", Style.ALERT,
					R.id.col_roolback_title_fl), 1000);
			return;
		}
		
		new RollBackTask().execute("");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			// Each successful result replaces the earlier choice. Picking ids a and b named A and
			// B gives mUserIds "a,b," and mUserNames "A,B,".
			mUserIds = "";
			mUserNames = "";
			List<User> holdLs = new ArrayList<User>();
			if (CollborateRollbackActivity.this.REQUEST_CODE_USER == requestCode) {// 人员选中
				List userList = data
						.getParcelableArrayListExtra("selList");
				if (userList != null && !userList.isEmpty()) {
					User holdUser = null;
					int i = 0;
					for (int k = 0; k < userList.size(); k++) {
						Map<String, String> _map = (Map<String, String>) userList.get(k);
						String _uid = _map.get("id");
						String _name = _map.get("name");
						i++;
						// Users are numbered from "1" in selection order.
						holdUser = new User(_uid, _name, i + "");
						holdLs.add(holdUser);
						mUserIds = mUserIds + _uid + ",";
						mUserNames = mUserNames + _name + ",";
					}
					mCurrentEt.setText(mUserNames);
				}
				// This runs even when selList is null or empty, so an empty selection blanks the
				// field.
				mCurrentEt.setText(mUserNames);
			}
		}
	}
	
	private class LoadDataTask extends AsyncTask<String, Integer, Boolean> {

		private String msg = "";

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(
					CollborateRollbackActivity.this, "", "数据加载中,请稍候...", true);
		}

		// 后台加载回退环节数据
		protected Boolean doInBackground(String... params) {
			boolean isSuccess = false;
			try {
				// A success code of 0 means the step list and the current step name are present in
				// the response.
				resInfo = mClient.getBackUserList(mTaskId,mWorkflowId);
				if(null!=resInfo && resInfo.getSuccess() == 0){
					mActivityName = resInfo.getString("CURRENT_ACTIVITY_NAME");
					String defNextActivity  = resInfo.getString("DEF_NEXT_ACTIVITY");
					// The steps are parsed on the background thread, and updateUI reads them on
					// the main thread after onPostExecute.
					mActivityList = mMapper.readValue(defNextActivity, List.class);
					isSuccess = true;
				}else{
					this.msg = resInfo.getMsg();
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.msg = e.getMessage();
			}
			return isSuccess;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					updateUI();
				} else {
					// 更新失败
					if (StringHelper.isBlank(msg)) {
						msg = "数据获取失败！";
					}
					// A failed load closes the screen, because no rows can be built without the
					// step list.
					CollborateRollbackActivity.this.requestFailTips(resInfo, msg);
					CollborateRollbackActivity.this.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				CollborateRollbackActivity.this.requestFailTips(null, "数据获取失败！");
				CollborateRollbackActivity.this.finish();
			} finally {
				// The progress dialog is dismissed on every path, including the exception path.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}
	
	private class RollBackTask extends AsyncTask<String, Integer, Boolean> {

		private String msg = "";

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(
					CollborateRollbackActivity.this, "", "数据提交中,请稍候...", true);
		}

		// 后台提交回退
		protected Boolean doInBackground(String... params) {
			boolean isSuccess = false;
			try {
				// The rollback uses the step code and user ids from the last picker use, plus the
				// typed message.
				resInfo = mClient.rollBack(mDocId, mWorkflowId, mTaskId,mActivityCode,mUserIds,mBackMessage,"");
				if(null!=resInfo && resInfo.getSuccess() == 0){
					isSuccess = true;
				}else{
					this.msg = resInfo.getMsg();
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.msg = e.getMessage();
			}
			return isSuccess;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					showToast(CollborateRollbackActivity.this.activity, "回退成功！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
					CollborateRollbackActivity.this.setResult(RESULT_OK);
					// The shared selection cache is cleared only after a successful rollback. On
					// failure it keeps its entries.
					Cache.colLs2.clear();
					CollborateRollbackActivity.this.finish();
				} else {
					// 回退失败
					if (StringHelper.isBlank(msg)) {
						msg = "回退失败！";
					}
					CollborateRollbackActivity.this.requestFailTips(resInfo, msg);
					// A failed rollback also closes the screen without setting RESULT_OK.
					CollborateRollbackActivity.this.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				CollborateRollbackActivity.this.requestFailTips(null, "回退失败！");
				CollborateRollbackActivity.this.finish();
			} finally {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}
}

/*
 * Lets the user send a document back to an earlier workflow step. onCreate checks the four extras
 * docId, docKind, taskId and workflowId, then LoadDataTask fetches the current step name and the
 * steps that can be returned to. updateUI adds one row per step. Tapping a row checks it, unchecks
 * the rest and opens DocSelectUserActivity, whose result fills mUserIds, mUserNames and that row's
 * field. submit requires a checked row, chosen handlers and a comment before RollBackTask sends
 * mActivityCode, mUserIds and the comment. The static list Cache.ls2 holds selection entries
 * tagged with currentIndex and is cleared on back or after a successful rollback.
 */
package com.bribetor.androidnma.activityzhjy.doc;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.bribetor.androidnma.client.DocClient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants.TOAST_TYPE;
import com.bribetor.util.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 公文回退
 */
public class DocRollbackActivity extends BaseActivity {
	private String mDocId, mDocKind, mTaskId;// 公文ID
	private String mWorkflowId;
	private String mActivityName, mActivityCode;// 当前节点名称
	private String mBackMessage;// 公文回退意见
	private String mUserNames, mUserIds;// 回退环节的办理人
	/**
	 * Each element is a Map parsed from the DEF_NEXT_ACTIVITY JSON and is read by the keys
	 * activityName, activityCode and userList; its order fixes the row indexes.
	 */
	private List mActivityList;// 下环节列表
	/**
	 * mSList, mUList and mImageList are parallel: element i of each belongs to row i, in the order
	 * addActivit appends them.
	 */
	private List<CheckBox> mSList;
	private List<EditText> mUList;
	private List<ImageButton> mImageList;
	private TextView mNameTv;
	private EditText mMessageEt, mCurrentEt;
	/**
	 * Index of the row last tapped; selectUser and clearCache read it, and it goes to the chooser
	 * as a string so Cache.ls2 entries can be matched to a row.
	 */
	private int mCurrentIndex;
	private Button mSubmitBtn;
	private LinearLayout mLayout;
	// 提交公文业务对象
	private DocClient mClient;
	private ObjectMapper mOp;
	/**
	 * Passed with startActivityForResult in selectUser and checked again in onActivityResult.
	 */
	private final int REQUEST_CODE_USER = 1001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_doc_roll_back);
		activity=this;
		mDocId = getIntent().getStringExtra("docId");
		mDocKind = getIntent().getStringExtra("docKind");
		mTaskId = getIntent().getStringExtra("taskId");
		mWorkflowId = getIntent().getStringExtra("workflowId");
		mClient = new DocClient();
		mOp = new ObjectMapper();
		// 必要参数判空
		if (StringHelper.isBlank(mDocId) || StringHelper.isBlank(mDocKind) || StringHelper.isBlank(mTaskId) || StringHelper.isBlank(mWorkflowId)) {
			showToast(activity, "参数传递错误!", TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			finish();
			return;
		}
		// The lists are created before LoadDataTask starts, since updateUI appends to them once
		// data arrives.
		mSList = new ArrayList<CheckBox>();
		mUList = new ArrayList<EditText>();
		mImageList = new ArrayList<ImageButton>();
		initLayout();
		new LoadDataTask().execute("");
	}

	/**
	 * 初始化页面控件
	 */
	private void initLayout() {
		initCommonTopOptBar(new String[] { "公文回退" }, null, false, false);
		// Tapping the top bar back option clears the shared selection list Cache.ls2 before
		// finishing, as onBackPressed does.
		commonTopOptBackTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清空会话
				Cache.ls2.clear();
				activity.finish();
			}
		});
		// 设置输入窗口模式
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// mLayout is the container that the step rows are added to.
		mNameTv = (TextView) findViewById(R.id.tv_name);
		mSubmitBtn = (Button) findViewById(R.id.btn_rollback);
		mMessageEt = (EditText) findViewById(R.id.et_sign);
		mLayout = (LinearLayout) findViewById(R.id.layout_doc);
		// 公文回退
		mSubmitBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void updateUI() {
		// Runs on the UI thread after a successful load, and the toolbar is made visible only
		// here.
		mNameTv.setText(mActivityName);
		findViewById(R.id.layout_toolbar).setVisibility(View.VISIBLE);
		// 拼接下一环节布局
		final int n = mActivityList.size();
		// An empty step list adds no rows, so submit will stop at the prompt to choose a step.
		for (int i = 0; i < n; i++) {
			Map map = (Map) mActivityList.get(i);
			addActivit((String) map.get("activityName"), i);
		}
	}
	
	/**
	 * 添加环节选择
	 * @param text
	 * @param index
	 */
	private void addActivit(String text, final int index) {
		// Each row is inflated from app_doc_deal_select, and its views go into the parallel lists,
		// so its index matches its position in mActivityList.
		RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.app_doc_deal_select, null);
		TextView tv = (TextView) relativeLayout.findViewById(R.id.tv_label);
		final EditText et = (EditText) relativeLayout.findViewById(R.id.et_users);
		final CheckBox cb = (CheckBox) relativeLayout.findViewById(R.id.cb_activity);
		ImageButton ib = (ImageButton) relativeLayout.findViewById(R.id.btn_sel);
		mSList.add(cb);
		mUList.add(et);
		mImageList.add(ib);
		tv.setText(text);
		// 设置输入框为不可写(只读)
		AndroidHelper.setEditTextReadOnly(et);
		// Tapping the field makes this row the only checked one and clears the other rows' text
		// and Cache.ls2 entries. It then opens the handler chooser for this row.
		et.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mCurrentEt = et;
				mCurrentIndex = index;
				mSList.get(mCurrentIndex).setChecked(true);
				for (int i = 0; i < mSList.size(); i++) {
					if (i != mCurrentIndex) {
						mSList.get(i).setChecked(false);
						mUList.get(i).setText("");
						//清空其他环节的已选人员
						clearCache("A");
					}
				}
				selectUser();
			}
		});
		// The button only reuses the field's click handling.
		relativeLayout.findViewById(R.id.btn_sel).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				et.performClick();
			}
		});
		// 环节选择
		cb.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mCurrentIndex = index;
				// By the time onClick runs, the checkbox has already toggled, so an unchecked box
				// here means the user deselected it. Its names and matching Cache.ls2 entries are
				// then cleared with flag B.
				if (!mSList.get(mCurrentIndex).isChecked()) {
					mUList.get(mCurrentIndex).setText("");
					//清空当前环节的已选人员
					clearCache("B");
				}
				// Whether this box was checked or unchecked, every other row is unchecked and
				// emptied, so at most one row stays checked.
				for (int i = 0; i < mSList.size(); i++) {
					if (i != mCurrentIndex) {
						mSList.get(i).setChecked(false);
						mUList.get(i).setText("");
						//清空其他环节的已选人员
						clearCache("A");
					}
				}
			}
		});
		mLayout.addView(relativeLayout, LP_FW);
	}

	/**
	 * 
	 * @param flag A:清空非当前环节的已选人员;其他:清空当前环节的已选人员
	 */
	private void clearCache(String flag){
		//如果选人页面切换上一环节,则之前选择的人员信息需要清空
		if(Cache.ls2!=null&& Cache.ls2.size() > 0){
			// With flag A, each entry whose currentIndex differs from mCurrentIndex is marked
			// check=f; with any other flag, only entries with the same index are. For example,
			// with mCurrentIndex 1 and entries for indexes 0 and 1, A marks the first entry and B
			// marks the second.
			for(int i=0;i<Cache.ls2.size();i++){
				if(flag.equals("A")){
					//会话中记录的环节下标与当前环节不同
					if(!String.valueOf(mCurrentIndex).equals(Cache.ls2.get(i).get("currentIndex"))){
						Cache.ls2.get(i).put("check", "f");
						// Any matching entry also empties mUserIds and mUserNames, so submit will
						// ask for handlers again.
						mUserIds="";
						mUserNames="";
					}
				}else if(String.valueOf(mCurrentIndex).equals(Cache.ls2.get(i).get("currentIndex"))){
					Cache.ls2.get(i).put("check", "f");
					mUserIds="";
					mUserNames="";
				}
			}
		}
	}
	
	/**
	 * 选择办理人
	 */
	private void selectUser() {
		// mActivityCode comes from the row chosen here and is what RollBackTask later sends as the
		// target step.
		Map map = (Map) mActivityList.get(mCurrentIndex);
		mActivityCode = (String) map.get("activityCode");
		List dataList = (List) map.get("userList");
		intent = new Intent(this, DocSelectUserActivity.class);
		intent.putExtra("title", "选择回退环节办理人");
		intent.putExtra("isBack", true);//已添加可以退回标志
		// The step's own userList is passed as the candidate list, and isBack marks the chooser as
		// serving a rollback.
		intent.putParcelableArrayListExtra("userList", (ArrayList) dataList);
		intent.putExtra("currentIndex", String.valueOf(mCurrentIndex));//设置当前索引,用于返回时区别数据
		startActivityForResult(intent, REQUEST_CODE_USER);
	}

	/**
	 * 公文回退
	 */
	private void submit() {
		// 校验参数
		mBackMessage = mMessageEt.getText().toString();
		// The check only tests whether some box is checked; the step that gets sent is the one
		// last opened in selectUser.
		boolean isSelected = false;
		for (CheckBox checkBox : mSList) {
			if (checkBox.isChecked()) {
				isSelected = true;
			}
		}
		if (!isSelected) {
			showToast(activity, "请选择要回退的办理环节!", TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			return;
		}
		// mUserIds is filled only by onActivityResult, so handlers must have been picked through
		// the chooser.
		if (StringHelper.isBlank(mUserIds)) {
			showToast(activity, "请选择回退环节的办理人!", TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			return;
		}
		if (StringHelper.isBlank(mBackMessage)) {
			mMessageEt.requestFocus();
			mMessageEt.setError("请填写回退意见！");
			return;
		}
		new RollBackTask().execute("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result empties the current handlers first. If the returned selList is null or
		// empty, the method returns with them still empty.
		if (resultCode == Activity.RESULT_OK) {
			// 办理人初始化
			mUserIds = "";
			mUserNames = "";
			List userList = new ArrayList();
			// 选择环节办理人
			if (requestCode == REQUEST_CODE_USER) {
				// Each entry is a Map with USER_ID and USER_NAME keys.
				List list = data.getParcelableArrayListExtra("selList");
				if (list == null || list.isEmpty()) {
					return;
				}
				User user;
				List users = new ArrayList();
				Map map;
				int k = 0;
				for (int i = 0; i < list.size(); i++) {
					map = (Map) list.get(i);
					String userId = (String) map.get("USER_ID");
					String userName = (String) map.get("USER_NAME");
					++k;
					user = new User(userId, userName, k + "");
					users.add(user);
					// Ids and names are joined with a trailing comma: picking u1 and u2 gives
					// mUserIds "u1,u2,", and the field shows the names the same way.
					mUserIds += userId + ",";
					mUserNames += userName + ",";
				}
				//设置数据,并显示到编辑框
				mCurrentEt.setText(mUserNames);
			}
		}
	}

	/**
	 * 异步提交公文回退
	 */
	private class RollBackTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Holds the exception message, if one occurred, to show on failure instead of the default
		 * text.
		 */
		private String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "", "数据提交中,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// 调用远程接口
				resInfo = mClient.rollBack(mDocId, mDocKind,mWorkflowId, mTaskId, mActivityCode, mUserIds,mBackMessage, "");
				// Success means getSuccess() returns 0; any other value, or a null response,
				// counts as failure.
				if (resInfo != null && (resInfo.getSuccess() == 0)) {
					return true;
				}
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
					showToast(activity, "公文回退成功！", TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
					// RESULT_OK tells the caller the document was returned, and Cache.ls2 is
					// cleared because the selection is finished.
					setResult(Activity.RESULT_OK);
					Cache.ls2.clear();
					finish();
				} else {
					// A failure also closes the screen, after requestFailTips shows the response
					// or the message.
					if (StringHelper.isBlank(msg))
						msg = "公文回退失败！";
					requestFailTips(resInfo, msg);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				requestFailTips(null, "公文回退失败！");
				finish();
			} finally {
				// The dialog is dismissed whichever branch ran, including when one of them throws.
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}
	}

	/**
	 * 异步加载数据
	 */
	private class LoadDataTask extends AsyncTask<String, Integer, Boolean> {
		private String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// 调用远程接口
				resInfo = mClient.getBackUserList(mTaskId, mWorkflowId);
				if (resInfo != null && (resInfo.getSuccess() == 0)) {
					// DEF_NEXT_ACTIVITY is a JSON array that Jackson turns into a List of Maps; a
					// parse error lands in the catch and fails the load.
					mActivityName = resInfo.getString("CURRENT_ACTIVITY_NAME");
					String defNextActivity = resInfo.getString("DEF_NEXT_ACTIVITY");
					mActivityList = mOp.readValue(defNextActivity, List.class);
					return true;
				}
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
					// A failed load closes the screen, since no step rows can be built without the
					// step list.
					updateUI();
				} else {
					if (StringHelper.isBlank(msg))
						msg = "数据获取失败！";
					requestFailTips(resInfo, msg);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				requestFailTips(null, "数据获取失败！");
				finish();
			} finally {
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// 清空会话
		Cache.ls2.clear();
		activity.finish();
	}

}

/*
 * Collects a "transfer" opinion for one of several named sign entries and tells the caller whether
 * any entry has text. onCreate parses the JSON "signList" extra with Jackson into the static
 * mTransmitSignList, one SignMsg per MODIF_NAME with empty content, but only when that list is
 * null or empty, so text survives between launches in the same process. The spinner sets
 * currentPostion, saveSign writes the prefixed opinion into that entry, and quitSign picks the
 * result code. The result intent carries an empty Bundle, so the text itself stays only in the
 * public static list.
 */
package com.bribetor.androidnma.activityzhjy.doc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.CustomSpinnerAdapter;
import com.bribetor.androidnma.adapter.DialogListAdapter;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

@SuppressWarnings({"unchecked", "unused"})
public class DocTransmitSignActivity extends BaseActivity {
	private final String SIGN_SUCCESS = "true";
	private final String SIGN_FAILURE = "false";
	private String mTaskId;
	private String mDocId;
	private String mFileName;
	private String mDocKind;
	private String mDocType;
	private String mModify_name;
	private String mSignState;
	private LinearLayout mDocLayout;
	private EditText mSignET;
	private EditText mSingEt;
	private ImageView mOpinionAdd;
	private TextView mSaveBtn;
	private TextView mCancelBtn;
	private EditText mCurrentEdit;
	private TextView mTextView;
	private Spinner mLabelSpi;
	private ObjectMapper op = new ObjectMapper();
	private String path;
	private String s;
	private Map<String, String> mSignImageMap = new HashMap<String, String>();

	private static final int USER_OPTER_SAVE_CODE = 5;
	private static final int USER_OPTER_NOAVE_CODE = 6;
	private int baseNum = 242383;
	private int i = 1;
	private Bitmap mSignBitmap;
	private Button mIdeaBtn;
	private TextView mLabelTv;

	// Public and static, so it is shared by every instance and outlives this activity.
	public static List<SignMsg> mTransmitSignList;
	private DialogListAdapter mAdapter;
	private AlertDialog mDialog;
	private String mHandWriteWeb;

	private Button mHandwriteBtn;
	private Button mViewSignBtn;
	private List mHandSignList = new ArrayList();
	private List<Map<String, String>> mOpinionList = new ArrayList<Map<String,String>>();
	private int currentPostion = 0;

	public class SignMsg {
		public String msgName;
		public String msgContent;
		public SignMsg(String msgName, String msgContent){
			this.msgName = msgName;
			this.msgContent = msgContent;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_hand_transmit_sign_doc_flows);
		activity = this;
		String signList = getIntent().getStringExtra("signList");
		mDocId = getIntent().getStringExtra("docId");
		mDocKind = getIntent().getStringExtra("docKind");
		mDocType = getIntent().getStringExtra("docType");
		// 参数判断
		if (StringHelper.isBlank(signList)) {
			showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			finish();
		}
		mLabelSpi = (Spinner) findViewById(R.id.tv_label);
		mLabelSpi.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				currentPostion = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				currentPostion = 0;
			}

		});

		try {
			List ls = op.readValue(signList, List.class);
			// A list that is already filled is kept as is, even if this launch passes a different
			// signList.
			if(mTransmitSignList == null || mTransmitSignList.isEmpty()) {
				mTransmitSignList = new ArrayList<SignMsg>(ls.size());
				for(Object item : ls) {
					Map<String, Object> itemObj = (Map<String, Object>) item;
					String msgName = (String) itemObj.get("MODIF_NAME");
					mTransmitSignList.add(new SignMsg(msgName, ""));
				}
			}
		} catch (Exception e) {
			// A parse failure is only printed, and layout still proceeds with whatever list
			// already exists.
			e.printStackTrace();
		}
		initLayout();
	}

	/**
	 * 初始化界面
	 */
	private void initLayout() {
		((TextView) findViewById(R.id.common_top_panel_middle_tv)).setText("公文转办");
		mSignET = (EditText) findViewById(R.id.et_sign);
		mDocLayout = (LinearLayout) findViewById(R.id.layout_doc);
		mSaveBtn = (TextView) findViewById(R.id.btn_save);
		mCancelBtn = (TextView) findViewById(R.id.common_top_panel_left_btn);
		mSignState = SIGN_FAILURE;
		mSaveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveSign();
			}
		});
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Cancel always reports RESULT_CANCELED, whatever text was entered.
                setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		mLabelSpi.setAdapter(new CustomSpinnerAdapter(this, mTransmitSignList));
	}

	/*
	 * 保存转办意见
	 */
	private void saveSign() {
		// The blank test uses trimmed text, but the stored text is untrimmed and prefixed with
		// "【转办】", overwriting any earlier text for that entry.
		if (StringHelper.isNotBlank(mSignET.getText().toString().trim())) {
			mTransmitSignList.get(currentPostion).msgContent = ("【转办】" + mSignET.getText().toString());
			quitSign(true);
		} else {
			showToast(DocTransmitSignActivity.this, "请输入转办意见!",
					Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
		}
	}

	// The result is RESULT_OK if any entry, including one filled on an earlier launch, has
	// non-blank content. With isFinsh false the activity exits through the cancel button's handler
	// instead of calling finish directly.
	private void quitSign(boolean isFinsh){
		boolean isHaveChange = false;
		for(SignMsg msg : mTransmitSignList){
			if(!StringHelper.isBlank(msg.msgContent)) {
				isHaveChange = true;
			}
		}
		if(isHaveChange) {
			intent = new Intent();
			Bundle newMap = new Bundle();
			intent.putExtras(newMap);
			setResult(Activity.RESULT_OK, intent);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		if(!isFinsh) {
			mCancelBtn.performClick();
		} else {
			finish();
		}
	}

	/**
	 * 返回按钮的监听事件
	 */
	@Override
	public void onBackPressed() {
		// The back key exits without storing the text currently in the input box.
		quitSign(false);
	}
}

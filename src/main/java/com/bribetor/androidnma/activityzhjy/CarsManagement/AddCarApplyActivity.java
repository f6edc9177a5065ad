/*
 * Presents a fixed "request a car" form, checks what the user entered, and posts it to the
 * car-management service. In onCreate the form rows are built from a JSON field list, and the
 * auditor choices are taken from the "menList" list passed in the intent. save() reads the rows by
 * their position and checks them in a set order, then asyncSave posts the request. On success the
 * activity returns RESULT_OK and closes. Picking an auditor from the popup fills the shared
 * auditor fields that save and asyncSave read. onActivityResult separately rebuilds comma-joined
 * contact names, ids and encrypted phones from Cache.
 */
package com.bribetor.androidnma.activityzhjy.CarsManagement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePopupWindow;
import com.bigkoo.pickerview.TimePopupWindow.OnTimeSelectListener;
import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.CarsManageClient;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.JsonHelper;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.bribetor.util.ThreeDES;
import com.bribetor.util.TimeHelper;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 我要用车界面
 */
public class AddCarApplyActivity extends BaseActivity{
	private LayoutInflater mInflater;
	private LinearLayout filedsLayout;
	private String licheng = "{\"value\":\"\",\"key\":\"行驶里程数(单位:km)\",\"type\":\"input\",\"right\":\"modify\"},";
	/**
	 * Field definitions in display order; save() reads layout children 0 to 4 by index, so
	 * reordering or inserting entries before the "sel" entry changes which value lands in which
	 * request parameter.
	 */
	private String filedas = "[{\"value\":\"\",\"key\":\"用车理由\",\"type\":\"textarea\",\"right\":\"modify\"},{\"value\":\"\",\"key\":\"用车时间起\",\"type\":\"date_single\",\"right\":\"modify\"},{\"value\":\"\",\"key\":\"用车时间止\",\"type\":\"date_single\",\"right\":\"modify\"},{\"value\":\"\",\"key\":\"乘车人数(单位:人)\",\"type\":\"input\",\"right\":\"modify\"},{\"value\":\"\",\"key\":\"目的地\",\"type\":\"input\",\"right\":\"modify\"},{\"value\":\"\",\"key\":\"选择审核人\",\"type\":\"sel\",\"right\":\"modify\"}]";
	private List<Map<String, String>> filedsList = new ArrayList<Map<String, String>>();
	private CarsManageClient client = null;
	/**
	 * Intent list whose maps carry auditorUserName, auditorUserId and auditorPhone; onCreate
	 * copies each into dataList.
	 */
	private List<Map<String, String>> mCarList;

	/**
	 * Only results with this request code are handled in onActivityResult.
	 */
	private static final int REQUEST_CODE_RECORD_USER = 5;

	/**
	 * Filled from Cache by onActivityResult, and cleared before each copy so earlier selections do
	 * not accumulate.
	 */
	private Map<String, LinkedHashMap<String, Contact>> conUnitSel = new HashMap<String, LinkedHashMap<String, Contact>>();
	private Map<String, LinkedHashMap<String, Contact>> conPerSel = new HashMap<String, LinkedHashMap<String, Contact>>();
	
	
	/**
	 * Key passed to ThreeDES when encrypting contact phone numbers in onActivityResult.
	 */
	private static final String KEY = "YOUR_3DES_KEY";//秘钥
	/**
	 * These three hold comma-joined values built in onActivityResult; they are empty strings when
	 * no contact was selected.
	 */
	private String auditName;
	private String userId;
	private String userPhone;//電話號碼
	
	/**
	 * 弹框显示数据
	 */
	private EditText input;
	/**
	 * Entries use the keys title, id and phone; rangListener reads them by the clicked list
	 * position, so this list must match what the popup displays.
	 */
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	/**
	 * 选择审核人信息
	 */
	private String auditorUserName = "";
	/**
	 * Set together by rangListener; save refuses to submit while the auditor name is blank, and
	 * asyncSave sends all three.
	 */
	private String auditorUserId = "";
	private String auditorPhone = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcarapply);
		activity = this;
		intent = getIntent();
		/**
		 * 获取车审人列表
		 */
		mCarList = (List<Map<String, String>>) intent.getSerializableExtra("menList");
		// Converts each auditor record into the title/id/phone shape that the popup list and
		// rangListener expect.
		if (mCarList.size() > 0) {
			for (int i = 0; i < mCarList.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("title", mCarList.get(i).get("auditorUserName"));
				map.put("id", mCarList.get(i).get("auditorUserId"));
				map.put("phone", mCarList.get(i).get("auditorPhone"));
				dataList.add(map);
			}
		} else {
			showToast(activity, "无审核人，请设置", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			activity.finish();
		}
		
		
		client = new CarsManageClient();
		filedsList = JsonHelper.jsonToList(filedas);
		mInflater = this.getLayoutInflater();
		initTiele();
		filedsLayout = (LinearLayout) findViewById(R.id.layout_fileds);
		Button addBtnOK = (Button) findViewById(R.id.add_btn_send);
		addBtnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				save();
			}
		});
		// Adds one row per field in filedsList order, so each row's child index in filedsLayout
		// equals its position in filedas.
		for (int i = 0; i < filedsList.size(); i++) {
			Map<String, String> filed = filedsList.get(i);
			View viewNV = mInflater.inflate(R.layout.carsmanage_name_value, null);
			TextView name = (TextView) viewNV.findViewById(R.id.name);
			final EditText value = (EditText) viewNV.findViewById(R.id.value);
			name.setText(filed.get("key"));
			value.setText(filed.get("value"));
			// The reason field is shown as a five-line box with text aligned to the top.
			if (filed.get("type").equals("textarea")) {
				value.setMinLines(5);
				value.setSingleLine(false);
				value.setGravity(Gravity.TOP);
			} else if (filed.get("type").equals("date_single")) {
				value.setSingleLine(true);
				// Each date field gets its own picker and formatter; a chosen time is written as
				// "yyyy-MM-dd HH:mm", which save() later strips to 12 digits.
				final TimePopupWindow pwTime = new TimePopupWindow(activity, TimePopupWindow.Type.ALL);
				final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Drawable drawable = getResources().getDrawable(R.mipmap.edit_time);
				value.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				// Not focusable, so tapping opens the time picker instead of the keyboard.
				value.setFocusable(false);
				value.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Date date;
							// The picker opens at the time already in the field, or at the current
							// time when the field is empty; if parsing fails, the exception is
							// only printed and no picker appears.
							if (!TextUtils.isEmpty(value.getText().toString().trim())) {
								date = sdf.parse(value.getText().toString().trim());
							} else {
								date = new Date();
							}
							pwTime.showAtLocation(value, Gravity.BOTTOM, 0, 0, date);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				pwTime.setOnTimeSelectListener(new OnTimeSelectListener() {

					@Override
					public void onTimeSelect(Date date) {
						value.setText(sdf.format(date));
					}
				});
			}
			//审核人
			else if (filed.get("type").equals("sel")) {
				// The auditor row uses a different layout with no R.id.value view; save() reads
				// only indexes 0 to 4, so this row at index 5 is never read there.
				viewNV = mInflater.inflate(R.layout.carsmanage_sel_name_value, null);
				TextView name1 = (TextView) viewNV.findViewById(R.id.name);
				name1.setText("审核人");
				ImageButton sel = (ImageButton) viewNV.findViewById(R.id.sel);
				sel.setVisibility(View.GONE);//箭头隐藏
				// Stored in a field so rangListener and onActivityResult can write the chosen name
				// into it.
				input = (EditText) viewNV.findViewById(R.id.input);
				input.setHint("选择审核人");
				input.setSingleLine(true);
				input.setFocusable(false);//不可编辑
				selOrInputDName(sel, input);
			} else {
				value.setSingleLine(true);
				value.setLines(1);
			}
			filedsLayout.addView(viewNV);
		}
	}

	private void initTiele() {
		initCommonTopBar("我要用车");
		commonTopBackTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取控件内填写的内容值并校验
	 */
	private void save() {
		String reason = "";//用车理由
		String startTime = "";//用车起时间  201605041000
		String endTime = "";//用车止时间
		String passengers = "";//乘车人数
		String destination = "";//目的地
		// Each child index maps to one field: 0 reason, 1 start, 2 end, 3 passengers, 4
		// destination.
		for (int j = 0; j < filedsLayout.getChildCount(); j++) {
			if (j == 0) {
				reason = ((EditText) filedsLayout.getChildAt(j).findViewById(R.id.value)).getText().toString();
			} else if (j == 1) {
				// Removes "-", spaces and ":" so the value becomes yyyyMMddHHmm digits, which lets
				// a String compare follow time order.
				startTime = ((EditText) filedsLayout.getChildAt(j).findViewById(R.id.value)).getText().toString().trim()
						.replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "");
			} else if (j == 2) {
				endTime = ((EditText) filedsLayout.getChildAt(j).findViewById(R.id.value)).getText().toString().trim()
						.replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "");
			} else if (j == 3) {
				passengers = ((EditText) filedsLayout.getChildAt(j).findViewById(R.id.value)).getText().toString();
			}else if(j == 4){
				destination = ((EditText) filedsLayout.getChildAt(j).findViewById(R.id.value)).getText().toString();
			}
		}
		// The current time is stripped the same way, so the checks below compare digit strings
		// that share one layout.
		String curTime = TimeHelper.getCurrentTime().replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "");
		/*判断
		 * 1.用车理由非空
		 * 2.用车起始时间不能早于当前时间
		 * 3.用车截止时间不能早于当前时间和起始时间
		 * 4.乘车人数：必须是数字
		 * 5.目的地非空
		 * 6.审核人必须选择
		 */
		if (reason.equals("")) {
			showToast(activity, "请输入用车理由!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			return;
		} else if (startTime.equals("")) {
			showToast(activity, "请输入用车起始时间!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			return;
		}else if (startTime.compareTo(curTime) <= 0) {
			showToast(activity, "用车起开始时间不能早于当前时间", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			return;
		}else if (endTime.equals("")) {
			showToast(activity, "请输入用车结束时间!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			return;
		}else if (endTime.compareTo(curTime) <= 0) {
			showToast(activity, "用车结束时间不能早于当前时间", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			return;
		} else if (endTime.compareTo(startTime) <= 0) {
			showToast(activity, "用车结束时间不能早于或等"
					+ "于用车起始时间", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			return;
		} else if (passengers.equals("")) {
			showToast(activity, "请输入乘车人数!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			return;
		} else if (!passengers.matches("^[0-9]*$")) {
			showToast(activity, "请正确输入乘车人数!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			return;
		} else if (destination.equals("")) {
			showToast(activity, "请输入目的地!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			return;
		}
		// The auditor comes from the popup selection, not from the form rows, so it is checked
		// separately after the row checks.
		if (StringHelper.isBlank(auditorUserName)) {//获取审核人是否为空
			showToast(activity, "审核人不能为空!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			return;
		}
		
		asyncSave(reason,startTime,endTime,passengers,"",destination);

	}

	/**
	 * 异步提交数据
	 */
	private void asyncSave(final String reason,final String startTime,final String endTime,
			final String passengers,final String onCarUsers,final String destination) {
		// Appends "00" seconds, so a 12-digit yyyyMMddHHmm value is sent as 14 digits; the auditor
		// values come from the popup selection.
		RequestParams map = client.applaySaveParams(reason, startTime+"00",endTime+"00",passengers,destination,"",auditorUserId,auditorPhone, auditorUserName);
		AsyncHttpclient.post(client.applaySave(), map, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				// A progress dialog appears when the request starts, and the finally blocks of
				// both callbacks dismiss it.
				progressDialog = CustomProgressDialog.show(activity, "", "正在提交数据,请稍候...");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					 resInfo = getResult(responseString);
					// A success code of 0 counts as accepted; the server message is shown,
					// RESULT_OK is returned to the caller, and the activity closes.
					if (resInfo!=null && resInfo.getSuccess() == 0) {
						showToast(activity, resInfo.getMsg(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
						setResult(RESULT_OK);
						finish();
					} else {
						// msg and resInfo are inherited fields; a blank msg is replaced with a
						// default failure text before requestFailTips is called.
						if (StringHelper.isBlank(msg)) {
							msg = "提交失败！";
						}
						requestFailTips(resInfo, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				try {
					// Logs the HTTP status, response body and error message, then shows a generic
					// failure toast.
					LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString + "|||错误：" + throwable.getMessage());
					showToast(activity, "数据提交失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				} catch (Exception e) {
					LogUtils.e(e.getMessage());
				}finally {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			}
		}, false);

	}

	/**
	 * 弹出已选择的审核人列表
	 * @param sel
	 * @param input
	 */
	public void selOrInputDName(ImageButton sel, EditText input) {
		// Returning false lets the touch continue to the default handling; each ACTION_UP creates
		// a new popup listing dataList.
		input.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The popup is kept in the inherited mPopupWindow field so rangListener can
					// dismiss it after a choice.
					mPopupWindow = new PopupWindows(activity, input, dataList, rangListener);
				}
				return false;
			}
		});

	}

	/**
	 * 点击审核人列表
	 */
	private AdapterView.OnItemClickListener rangListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mPopupWindow != null)
				mPopupWindow.dismiss();
			auditorUserName = "";
			auditorUserId = "";
			auditorPhone = "";
			// The clicked position indexes dataList directly, replacing any earlier auditor choice
			// with this entry's name, id and phone.
			Map<String, String> map = dataList.get(position);
			auditorUserName = map.get("title");// 审核人
			auditorUserId = map.get("id");
			auditorPhone = map.get("phone");
			input.setText(auditorUserName);
		}
	};

	/**
	 * 选择审核人回传的数据处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_RECORD_USER) {
			final StringBuffer contactUnitIds = new StringBuffer();
			final StringBuffer contactUnitNames = new StringBuffer();
			final StringBuffer phoneCon=new StringBuffer();
			// Clears the local maps and then copies in the unit and person selections currently
			// held in Cache.
			conUnitSel.clear();
			conPerSel.clear();
			copyMapData(Cache.conUnitSel, conUnitSel, true);// 获取选择的联系单位的值
			copyMapData(Cache.conPersonSel, conPerSel, true);// 获取选择的联系人的值
			// 遍历出所有的联系人
			if (!conPerSel.isEmpty()) {
				// For every selected contact in every group, appends its department id, department
				// name and encrypted phone, each followed by a comma.
				for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : conPerSel.entrySet()) {
					String key = entry.getKey();
					for (Map.Entry<String, Contact> unitEntry : entry.getValue().entrySet()) {
						contactUnitIds.append(unitEntry.getValue().getDeptId()).append(",");
						contactUnitNames.append(unitEntry.getValue().getDeptName()).append(",");
						try {
							// If encryption throws, the exception is only printed and no phone
							// entry is appended for that contact.
							phoneCon.append(ThreeDES.encryptThreeDESECB(unitEntry.getValue().getPhone(), KEY, false)).append(",");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		if (!conPerSel.isEmpty()) {
			auditName="";
			userId="";
			userPhone="";
			auditName=contactUnitNames.toString();
			userId=contactUnitIds.toString();
			userPhone=phoneCon.toString();
			// Drops the trailing comma, so "A,B," becomes "A,B"; this runs only when at least one
			// contact was appended.
			auditName = auditName.substring(0, auditName.lastIndexOf(","));
			userId = userId.substring(0, userId.lastIndexOf(","));
			userPhone=phoneCon.substring(0, userPhone.lastIndexOf(","));
			
		}else {
			// With no selected contacts, all three values are reset to empty strings.
			auditName="";
			userId="";
			userPhone="";
		}
			// Shows the joined names in the auditor field; this does not change auditorUserName,
			// which save checks.
			input.setText(auditName);
		}
	}

}

/*
 * Shows one car's details read-only and passes them to an editing screen. onCreate reads the car
 * id, a JSON list of car types and an index from the launching intent. loadData then posts the id,
 * and on a successful reply it stores the returned field map and rebuilds the layout row by row.
 * The edit button copies that map into an intent for AddCarActivity with request code 1. When the
 * editor returns OK, the screen reloads with the returned id, and leaving by the back button or
 * back key hands the index back with RESULT_OK.
 */
package com.bribetor.androidnma.activityzhjy.CarsManagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.CarsManageClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.JsonHelper;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CarViewActivity extends BaseActivity {

	private String mCarId;
	private CarsManageClient mClient;
	private LinearLayout filedsLayout;
	/**
	 * Field map from the last successful response. It is null until then, so the edit button does
	 * nothing before data arrives.
	 */
	private Map<String, Object> filedsMap;
	private LayoutInflater mInflater;

	private String mtype;

	private String mTypeId;
	private boolean typeId;

	/**
	 * Car types parsed from the "type" extra. Each entry is read through its "id" and "name" keys
	 * to turn the vehiclesType id into a display name.
	 */
	private List<Map<String, String>> carTypeList = new ArrayList<Map<String, String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_view);
		activity = this;
		mClient = new CarsManageClient();
		mCarId = getIntent().getStringExtra("id");
		mtype = getIntent().getStringExtra("type");
		carTypeList=JsonHelper.jsonToList(mtype);
		// Kept only so it can be handed back to the caller on exit.
		mTypeId = getIntent().getStringExtra("index");
		mInflater = getLayoutInflater();
		init();
		loadData();
	}
	@Override
	protected void exit() {
		super.exit();
	}
	/**
	 * 绑定并处理各种事件
	 * */
	private void init() {
		initTitle();
		filedsLayout = (LinearLayout) findViewById(R.id.ll);
	}
	private void initTitle() {
		initCommonTopOptBar(new String[] {}, "编辑", true, false);
		commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("index", mTypeId);
				CarViewActivity.this.setResult(RESULT_OK, intent);
				CarViewActivity.this.finish();

			}
		});
		commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (filedsMap == null) {
					return;
				}
				Intent intent = new Intent(activity, AddCarActivity.class);
				// Each field becomes a string extra, and a null value or the literal string "null"
				// becomes "". For example, a null remark arrives in the editor as an empty field.
				for (Iterator<Map.Entry<String, Object>> it = filedsMap.entrySet().iterator(); it.hasNext(); ) {
					Map.Entry<String, Object> item = it.next();
					intent.putExtra(item.getKey(), item.getValue() == null || item.getValue().equals("null") ? "" : item
							.getValue().toString());
				}
				// These three extras are put after the field loop, so they replace any field extra
				// with the same key.
				intent.putExtra("mCarId", mCarId);
				intent.putExtra("type", JsonHelper.listToJson(carTypeList));
				intent.putExtra("editor", "1");
				CarViewActivity.this.startActivityForResult(intent, 1);
			}
		});
	}
	private void loadData() {
		TextHttpResponseHandler handler = new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				// Dismiss any earlier dialog before showing a new one, so repeated loads after an
				// edit do not stack dialogs.
				if (progressDialog != null)
					progressDialog.dismiss();
				progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// 返回失败信息
				throwable.printStackTrace();
				CarViewActivity.this.requestFailTips(null, "获取数据失败！");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// 返回成功信息
				try {
					resInfo = getResult(responseString);
					// A success code of 0 means the data is valid; any other code, or a null
					// result, takes the failure branch below.
					if (resInfo != null && resInfo.getSuccess() == 0) {
						filedsMap = resInfo.getData();
						updateOrderUI();
					} else {
						// 查询失败
						if (msg.contains(":")) {
							msg = msg.substring(msg.indexOf(":") + 1, msg.length());
							showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							CarViewActivity.this.finish();
						} else {
							if (StringHelper.isBlank(msg)) {
								msg = "获取数据失败！";
							}
							CarViewActivity.this.requestFailTips(resInfo, msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					CarViewActivity.this.requestFailTips(null, "获取数据失败！");
				} finally {
					// Runs on every path of the success handler, including parse exceptions, so
					// the dialog never stays open.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			}
		};
		try {
			AsyncHttpclient.post(mClient.carManageView(), mClient.carManageViewParams(mCarId), handler, false);
		} catch (Exception e) {
			e.printStackTrace();
			CarViewActivity.this.requestFailTips(null, "获取数据失败！");
		}
	}
	/**
	 * Only request 1, the editor, is handled. The type list is re-parsed from the original "type"
	 * extra, not from the editor's result, and then the data is reloaded with the returned id.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					mCarId = data.getStringExtra("id");
					carTypeList.clear();
					carTypeList=JsonHelper.jsonToList(mtype);
					mTypeId = data.getStringExtra("index");
					loadData();
				}
				break;
		}
	}
	/**
	 * The back key runs the same path as the title back button, so the caller still receives the
	 * index. super.onKeyDown is called afterwards as well.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			commonTopOptBackTv.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Clears the layout first so that reloading after an edit does not duplicate rows, then adds
	 * the photo row followed by the text rows in a fixed order.
	 */
	private void updateOrderUI() {
		filedsLayout.removeAllViews();
		addImage("车辆照片","vehiclesIcon");
		addFiled("车辆名称","vehiclesName");
		addFiled("车牌","plateNumber");
		addFiled("车辆颜色","vehiclesColour");
		addFiled("类型","vehiclesType");
		addFiled("座位","displaySeatNum");
		addFiled("车龄","vehiclesAge");
		addFiled("价格","vehiclesPrice");
		addFiled("里程数","mileAge");
		addFiled("发动机号","engineNo");
		addFiled("购买日期","purchaseDate");
		addFiled("是否可用","displayState");
		addFiled("备注","remark");

	}
	private void addImage(String name, String value) {
		View contentOrder = mInflater.inflate(R.layout.carsmanage_name_imageview, null);
		TextView orderKey = (TextView) contentOrder.findViewById(R.id.name);
		ImageView orderValue = (ImageView) contentOrder.findViewById(R.id.img);
		orderKey.setText(name);
		// The image value reaches ImageHelper only through the view's tag; a missing value leaves
		// an empty string there.
		orderValue.setTag(getValue(value));
		ImageHelper.displayImage(orderValue);
		filedsLayout.addView(contentOrder);
	}
	private void addFiled(String name, String value) {
		View contentOrder = mInflater.inflate(R.layout.carsmanage_name_value, null);
		TextView orderKey = (TextView) contentOrder.findViewById(R.id.name);
		EditText orderValue = (EditText) contentOrder.findViewById(R.id.value);
		orderValue.setEnabled(false);
		orderKey.setText(name);
		orderValue.setMinLines(1);
		// The type row shows the name of the first list entry whose id equals the stored value. If
		// none matches, the row stays empty.
		if(value.equals("vehiclesType")) {
			for(int i = 0;i<carTypeList.size();i++){
				if(carTypeList.get(i).get("id").equals(getValue(value))){
					orderValue.setText(carTypeList.get(i).get("name"));
					break;
				}
			}
		}else{
			// The remark row is given at least five lines, with its text aligned to the top.
			if(value.equals("remark")){
				orderValue.setMinLines(5);
				orderValue.setGravity(Gravity.TOP);
			}
			orderValue.setText(getValue(value));
		}
		filedsLayout.addView(contentOrder);
	}
	/**
	 * Scans every entry for the key and returns "" when the key is missing, its value is null, or
	 * its value is the string "null". filedsMap must already be set.
	 */
	private String getValue(String key) {
		for (Iterator<Map.Entry<String, Object>> it = filedsMap.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, Object> item = it.next();
			if (item.getKey().equals(key) && item.getValue() != null && !item.getValue().equals("null"))
				return item.getValue().toString();
		}
		return "";
	}

	/**
	 * Same id-to-name lookup as the type row, returning "" when no entry has a matching id.
	 */
	private String getType(String id) {
		for (int j = 0; j < carTypeList.size(); j++) {
			if (carTypeList.get(j).get("id").equals(id)){
				return carTypeList.get(j).get("name");
			}
		}
		return "";
	}
}

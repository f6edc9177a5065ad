/*
 * Dialog-sized screen where the user types phone numbers to add to a meeting, or only mobile
 * numbers when the ifMessage extra is true. onCreate reads the size, str and ifMessage extras and
 * builds the view only when size is not -1 and str is present; otherwise it toasts and closes. On
 * save, forClick checks each comma-separated number and rejects any already found in str, then
 * returns the array as the result extra with RESULT_OK; cancel returns RESULT_CANCELED.
 */
package com.bribetor.androidnma.activityzhjy.ecp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.Constants;

/**
 * 手输与会人员
 */
public class ECPApplyInputPersonActivity extends BaseActivity {

	private EditText numberEditText;
	private TextView titleTextView;

	private int size;
	private String str;
	/**
	 * When true only mobile numbers pass; when false a landline number with an area code is also
	 * accepted.
	 */
	private boolean bIfMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_ecp_apply_input_person);
		activity = this;

		size = getIntent().getIntExtra("size", -1);
		str = getIntent().getStringExtra("str");
		bIfMessage = getIntent().getBooleanExtra("ifMessage", false);
		if (size != -1 && str != null) {
			init();
		} else {
			showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.INFO,
					Toast.LENGTH_LONG);
			finish();
			return;
		}

	}

	private void init() {
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// Example: a 1920x1080 display gives a window 1344 high and 972 wide.
		p.height = (int) (d.getHeight() * 0.7); // 高度设置为屏幕的0.7
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		getWindow().setAttributes(p); // 设置生效
		getWindow().setGravity(Gravity.CENTER);

		numberEditText = (EditText) findViewById(R.id.ecp_apply_input_person_et_sign);

		if (bIfMessage) {
			titleTextView = (TextView) findViewById(R.id.ecp_apply_input_person_title);
			titleTextView.setText("请输入手机号码，多个号码中间以英文逗号分隔。");
		}
	}

	@Override
	public void forClick(View view) {
		int id = view.getId();
		if (id == R.id.ecp_apply_input_person_btn_save) {
			String numberString = numberEditText.getText().toString();
			if (numberString.equals("")) {
				if (bIfMessage) {
					showToast(activity, "请输入手机号码!", Constants.TOAST_TYPE.INFO,
							Toast.LENGTH_LONG);
				} else {
					showToast(activity, "请输入与会人员号码!", Constants.TOAST_TYPE.INFO,
							Toast.LENGTH_LONG);
				}
				return;
			}

			// Full-width commas become ASCII commas so either separator splits the input; an empty
			// piece such as the middle one in "a,,b" fails both patterns below.
			numberString = numberString.replaceAll("，", ",");
			String[] participants = numberString.split(",");

			for (String t : participants) {
				// 判断录入的号码格式是否正确
				if (!(t.matches("((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-9])|(19[8,9]))\\d{8}"))) {
					if (bIfMessage) {
						showToast(activity, "请输入正确的手机号码!",
								Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
						return;
					} else {
						// The landline form is 0, then 10 or a 2x code and 8 digits (e.g.
						// 01012345678), or 0, a digit 3-9 and 9 to 10 more digits.
						if (!(t.matches("0(((10|2[0-57-9])\\d{8})|([3-9]\\d{9,10}))"))) {
							showToast(activity, "请输入正确的手机或固话号码， 固话号码需要加区号!",
									Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							return;
						}
					}

				}

				// This is a substring match, so a number found anywhere inside str counts as
				// present and stops the whole save.
				int index = str.indexOf(t);
				if (index > -1) {
					showToast(activity, "电话号码：" + t + "已经存在！",
							Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					return;
				}
			}

			intent = new Intent();
			intent.putExtra("result", participants);
			setResult(RESULT_OK, intent);
			finish();

		} else if (id == R.id.ecp_apply_input_person_btn_cancel) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

}

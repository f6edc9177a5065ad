/*
 * Dialog-style screen for choosing mail send options and returning them to the caller. It reads
 * the isReceipt and mailStep extras, pre-selects the receipt checkbox and one of three radio
 * buttons, and keeps mailStep in sync as the selection changes. The values 1, 2 and 3 map in
 * reverse to buttons 03, 02 and 01. OK returns the choices in a result intent, while cancel and
 * back return RESULT_CANCELED.
 */
package com.bribetor.androidnma.activityzhjy.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.Constants;

/**
 *　邮件发送选项
 *
 */
public class MailAddOptionActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private CheckBox isSaveCb;
	private CheckBox isReceiptCb;
	private String isSave;
	private String isReceipt;
	private String mailStep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.bundle=getIntent().getExtras();
		setContentView(R.layout.mail_add_option);
		isSave=getIntent().getStringExtra("isSave");
		isReceipt=getIntent().getStringExtra("isReceipt");
		mailStep=getIntent().getStringExtra("mailStep");
		// Missing receipt or step extras close the screen before any layout is set up.
		if (isReceipt==null || mailStep == null) {
			showToast(activity, "参数传递错误！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			finish();
			return;
		}
		initLayout();
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	private void initLayout() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Width is 90% of the screen, e.g. 1080 px gives 972 px.
		p.width = (int) (d.getWidth() * 0.90); // 宽度设置为屏幕的 9/10
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);
		isReceiptCb=(CheckBox) findViewById(R.id.cb_is_receipt);
		((RadioButton)findViewById(R.id.mail_step_01)).setOnCheckedChangeListener(this);
		((RadioButton)findViewById(R.id.mail_step_02)).setOnCheckedChangeListener(this);
		((RadioButton)findViewById(R.id.mail_step_03)).setOnCheckedChangeListener(this);
		// The checkbox is checked only when the incoming value is exactly "1".
		isReceiptCb.setChecked(isReceipt!=null && isReceipt.equals("1"));
		// A value other than 1, 2 or 3 leaves no radio button checked and keeps the original
		// mailStep.
		if (mailStep!=null) {
			if (mailStep.equals("1")) {
				((RadioButton)findViewById(R.id.mail_step_03)).setChecked(true);
			}else if(mailStep.equals("2")){
				((RadioButton)findViewById(R.id.mail_step_02)).setChecked(true);
			}else if(mailStep.equals("3")){
				((RadioButton)findViewById(R.id.mail_step_01)).setChecked(true);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button updates mailStep; the event for the button losing its
		// check is ignored.
		if(isChecked){
			switch (buttonView.getId()) {
			case R.id.mail_step_01:
				mailStep="3";
				break;
			case R.id.mail_step_02:
				mailStep="2";
				break;
			case R.id.mail_step_03:
				mailStep="1";
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Any view id other than OK or cancel sets no result and still finishes.
	 */
	public void forClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			intent = new Intent();
			// isSave is always returned as "1", whatever value came in.
			intent.putExtra("isSave", "1");
			// The checkbox state is encoded as "1" or "0".
			intent.putExtra("isReceipt", isReceiptCb.isChecked()?"1":"0");
			intent.putExtra("mailStep", mailStep);
			setResult(RESULT_OK, intent);
			break;
		case R.id.btn_cancel:
			setResult(RESULT_CANCELED);
			break;
		}

		finish();
	}
}

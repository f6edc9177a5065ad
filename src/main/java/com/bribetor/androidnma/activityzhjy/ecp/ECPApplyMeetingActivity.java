/*
 * Screen where the user sets up a phone meeting: pick a date and time, choose whether others may
 * join, enter host and join passwords, then submit. forClick drives the pickers, the collapsible
 * section and the password row, and its submit button calls submit, which copies the form into
 * fields that ApplyTask sends through EcpClient on a background thread. On success the task opens
 * ECPApplyMeetingStep2Activity for a result, and onActivityResult closes this screen when that
 * step returns RESULT_OK with ifClose set.
 */
package com.bribetor.androidnma.activityzhjy.ecp;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.EcpClient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.bribetor.util.TimeHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 电话会议设定
 */
public class ECPApplyMeetingActivity extends BaseActivity {

	/**
	 * Shown or hidden by tapping ecp_apply_meeting_rl; directionImageView shows an up arrow while
	 * it is visible and a down arrow while it is hidden.
	 */
	private LinearLayout collapsibleLayout;

	private EditText step1DateEditText;
	private EditText step1TimeEditText;
	private EditText step1HostPwdEditText;
	private EditText step1JoinPwdEditText;
	private RadioButton step1YesRadioButton;
	private ImageView directionImageView;
	private LinearLayout pswLL;

	/**
	 * Chosen date as yyyy-MM-dd and time as HH:mm; the pickers reopen at these values when they
	 * are non-empty.
	 */
	private String step1Date;
	private String step1Time;
	private String curDate = "";
	private String curTime = "";
	private String hostPwd = "";
	private String joinPwd = "";
	private String joinAllowed = "";
	private String meetingId;
	private EcpClient client;
	/**
	 * Formats the picked date for both step1Date and the date field.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	public static final int max_user = 25;

	/**
	 * Request code passed to startActivityForResult for step 2 and matched again in
	 * onActivityResult.
	 */
	private final int REQUEST_CHOOSE_PERSON = 3423;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_ecp_apply_meeting_step1);
		activity = this;
		init();
	}

	private void init() {
		TextView mWiTextView = (TextView) findViewById(R.id.common_top_panel_middle_tv);
		mWiTextView.setText(getResources().getString(
				R.string.ecp_apply_metting_title));

		client = new EcpClient();
		collapsibleLayout = (LinearLayout) findViewById(R.id.ecp_apply_metting_step1_ll);
		step1Date = "";
		step1Time = "";
		step1DateEditText = (EditText) findViewById(R.id.ecp_apply_metting_step1_date_edt);
		// The date starts as today, while the time stays empty until picked, so the time picker
		// first opens at the current clock time.
		step1DateEditText.setText(step1Date = TimeHelper.getCurrentDate());
		step1TimeEditText = (EditText) findViewById(R.id.ecp_apply_metting_step1_time_edt);
		step1HostPwdEditText = (EditText) findViewById(R.id.ecp_apply_metting_step1_host_psw);
		step1JoinPwdEditText = (EditText) findViewById(R.id.ecp_apply_metting_step1_join_psw);
		step1YesRadioButton = (RadioButton) findViewById(R.id.ecp_apply_metting_step1_radio_1);
		directionImageView = (ImageView) findViewById(R.id.ecp_apply_meeting_direction_img);
		pswLL = (LinearLayout) findViewById(R.id.ecp_apply_metting_step1_psw);
	}

	@Override
	public void forClick(View view) {
		int id = view.getId();
		if (id == R.id.ecp_apply_metting_step1_date_edt
				|| id == R.id.ecp_apply_metting_step1_date_img) {
			final Calendar cal = Calendar.getInstance();
			if (step1Date != null && !step1Date.equals("")) {
				cal.setTime(TimeHelper.convertDateTime("yyyy-MM-dd HH:mm", step1Date + " 00:00:01"));
			}
			new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int year,
						int month, int day) {
					// Calendar months are zero-based, as is the month the picker reports, so the
					// value is stored unchanged.
					cal.set(Calendar.YEAR, year);
					cal.set(Calendar.MONTH, month);
					cal.set(Calendar.DAY_OF_MONTH, day);
					step1Date = df.format(cal.getTime());
					step1DateEditText.setText(df.format(cal.getTime()));
				}
			}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
					.get(Calendar.DAY_OF_MONTH)).show();
		} else if (id == R.id.ecp_apply_metting_step1_time_edt
				|| id == R.id.ecp_apply_metting_step1_time_img) {
			final Calendar cal = Calendar.getInstance();
			if (step1Time != null && !step1Time.equals("")) {
				cal.setTime(TimeHelper.convertDateTime("yyyy-MM-dd HH:mm", TimeHelper.getCurrentDate() + " " + step1Time));
			}
			new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker timePicker, int hour,
						int minute) {
					// Pads both parts to two digits, e.g. hour 9 and minute 5 give "09:05".
					String hourString = hour < 10 ? "0" + String.valueOf(hour)
							: String.valueOf(hour);
					String minuteString = minute < 10 ? "0"
							+ String.valueOf(minute) : String.valueOf(minute);
					step1Time = hourString + ":" + minuteString;
					step1TimeEditText.setText(step1Time);
				}
			}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true)
					.show();
		} else if (id == R.id.ecp_apply_metting_step1_btn) {
			submit();
		} else if (id == R.id.ecp_apply_meeting_rl) {
			if (collapsibleLayout.getVisibility() == View.GONE) {
				directionImageView.setBackgroundResource(R.drawable.icon_meeting_up);
				collapsibleLayout.setVisibility(View.VISIBLE);

			} else {
				directionImageView.setBackgroundResource(R.drawable.icon_meeting_down);
				collapsibleLayout.setVisibility(View.GONE);
			}

		}else if(id==R.id.ecp_apply_metting_step1_radio_1){
			pswLL.setVisibility(View.VISIBLE);
		}else if(id==R.id.ecp_apply_metting_step1_radio_2){
			pswLL.setVisibility(View.GONE);
		}
	}

	private void submit() {
		curDate = TimeHelper.getCurrentDate();
		// Takes characters 11 to 15, which is the HH:mm part when the string has the form
		// yyyy-MM-dd HH:mm:ss.
		curTime = TimeHelper.getCurrentTime().substring(11, 16);

		hostPwd = step1HostPwdEditText.getText().toString();
		joinPwd = step1JoinPwdEditText.getText().toString();

		// The join permission is sent as the text "true" or "false".
		joinAllowed = step1YesRadioButton.isChecked() ? "true" : "false";

		// The request runs off the UI thread; the progress dialog and the handling of the result
		// happen in ApplyTask's onPreExecute and onPostExecute.
		new ApplyTask().execute();
	}

	private class ApplyTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Error text for onPostExecute, set on the worker thread and read only after
		 * doInBackground has returned.
		 */
		String msg = "";

		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(activity, "", "正在申请会议，请稍候...");
		}

		@Override
		protected Boolean doInBackground(String... params) {
		    boolean ret = true;
			try {
				resInfo = client.applyMeeting("",
						joinAllowed, hostPwd, joinPwd);
				// A null response or a nonzero success code counts as failure; an exception also
				// fails, and its message becomes the toast text.
				if (resInfo == null || resInfo.getSuccess() != 0) {
					ret = false;
					msg = resInfo == null ? "电话会议申请失败，请稍后重试！" : resInfo.getMsg();
				}
			} catch (Exception e) {
				msg = e.getMessage();
				ret = false;
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if (result) {
					showToast(activity, "电话会议申请成功，请选择参会人员!", Constants.TOAST_TYPE.INFO,
							Toast.LENGTH_SHORT);
					intent = new Intent(activity, ECPApplyMeetingStep2Activity.class);
					intent.putExtra("meetingId", meetingId);
					startActivityForResult(intent, REQUEST_CHOOSE_PERSON);
				} else {
					showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
				}

			} catch (Exception e) {
				e.printStackTrace();
				showToast(activity, "电话会议申请失败，请稍后重试！", Constants.TOAST_TYPE.ALERT,
						Toast.LENGTH_SHORT);
			} finally {
				// Dismissed in finally so the dialog closes after success, failure or an exception
				// while the result is shown.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled step 2 leaves this screen open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CHOOSE_PERSON:
				// Step 2 asks this screen to close as well by returning ifClose as true.
				if (data.getBooleanExtra("ifClose", false)) {
					activity.finish();
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}

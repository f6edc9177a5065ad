/*
 * Shows one calendar entry fetched from the server and, for the user's own entries ("MINE"),
 * offers edit and delete. onCreate reads the intent extras and requires calendarId; initLayout
 * then sets up the top bar and views, and calView posts a detail request whose response fills the
 * string fields and is written to the views by initData. Edit hands those fields to
 * CalendarEditActivity, and its result bundle refills them and the views. Delete asks for
 * confirmation, posts to the delete endpoint, then removes the entry from Cache.calendarList and
 * returns a result. How the screen closes depends on bIfFromHome and on whether this activity is
 * the task root.
 */
package com.bribetor.androidnma.activityzhjy.calendar;

import static com.bribetor.util.Constants.TOAST_TYPE.ALERT;
import static com.bribetor.util.Constants.TOAST_TYPE.INFO;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.MainActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.CalendarClient;
import com.bribetor.androidnma.db.CalendarDBHelper;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;

/**
 * 类功能描述：日程内容详情查看界面
 */
public class CalendarViewActivity extends  BaseActivity{

    /**
     * Request code for the edit screen; onActivityResult ignores results carrying any other code.
     */
    private static final int TRANSFER=1;
	
	private String title;
	private TextView titleTv;
	private String content;
	private TextView contentTv;
	private String categoryName;
	private String categoryId;
	private String cId;
	private TextView categoryTextView;
	private LinearLayout categoryLL;
	private View categoryView;
	private String startTime;
	private TextView startTimeTv;
	private String endTime;
	private TextView endTimeTv;
	
	private String isImport;
	private TextView importTv;
	
	private String remindTime;
	private TextView remindTimeTv;
	private String remindType;
	private TextView remindTypeTv;
	
	private TextView endDateTv;
	
	private Button editButton;
	
	private String calendarId;
	/**
	 * Read from the "ID" extra, with -1 when it is absent. deleteLocal receives it, but its loop
	 * matches cache entries by calendarId instead.
	 */
	private int calendarDbId;
	private String calendarType;
	
	/**
	 * Set from the edit screen's result bundle. When true, the top-bar back button returns
	 * RESULT_OK and broadcasts a refresh.
	 */
	private boolean edit=false;
	
	private CalendarClient client;
	private Map<String, String> calDetail;
	/**
	 * When true, no RESULT_CANCELED is set on back, and a successful delete leaves through back(),
	 * which opens MainActivity.
	 */
	private boolean bIfFromHome;
	/**
	 * Sent back in the delete result so the caller knows which list row the entry was.
	 */
	private int pos;//日程在列表中的位置
	private CalendarDBHelper dbHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_calendar_view);
		
		activity = this;
		
		calendarDbId=getIntent().getIntExtra("ID", -1);//调用方传入的日程ID
		pos=getIntent().getIntExtra("pos", -1);
		bIfFromHome=getIntent().getBooleanExtra("bIfFromHome", false);
		
		// Defaults to "MINE" when the extra is missing, so the later equals calls never see null.
		// Any other value hides delete and edit.
		calendarType=getIntent().getStringExtra("calendarType")==null?"MINE":getIntent().getStringExtra("calendarType");//我的日程为MINE
		calendarId=getIntent().getStringExtra("calendarId");
		
		// finish() only schedules closing, so the back listener below is still attached when
		// calendarId is null.
		if (calendarId==null) {
			showToast(activity, "参数传递错误!", ALERT, Toast.LENGTH_SHORT);
			finish();
		}else{
			client=new CalendarClient();
			dbHelper=new CalendarDBHelper(this);
			initLayout();
		}
		
		// setResult calls are ordered so the last one wins. After an edit, RESULT_OK replaces the
		// earlier RESULT_CANCELED.
		commonTopOptBackTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!bIfFromHome){
					setResult(RESULT_CANCELED);
				}
				if (edit==true) {
					setResult(RESULT_OK);
					sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));
				}
				// When no activity lies below this one, MainActivity is started so closing does
				// not leave the app.
				if (isTaskRoot()) {
					intent=new Intent(activity, MainActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initLayout(){
		
		editButton=(Button)findViewById(R.id.btn_edit);
		if(calendarType.equals("MINE")){
			initCommonTopOptBar(new String[]{"日程查看"}, "删除", true, false);
			commonTopOptRightTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					delete();
				}
			});
			editButton.setVisibility(View.VISIBLE);
		}
		else {
			initCommonTopOptBar(new String[]{"日程查看"}, "", false, false);
			commonTopOptRightTv.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
		}

		titleTv=(TextView)findViewById(R.id.tv_title);
		contentTv=(TextView)findViewById(R.id.tv_content);
		categoryTextView=(TextView)findViewById(R.id.tv_category);
		categoryLL=(LinearLayout)findViewById(R.id.calendar_view_category_ll);
		categoryView=findViewById(R.id.calendar_view_category_view);
		startTimeTv=(TextView)findViewById(R.id.tv_startTime);
		endTimeTv=(TextView)findViewById(R.id.tv_endTime);
		importTv=(TextView)findViewById(R.id.tv_isImport);

		remindTypeTv=(TextView)findViewById(R.id.tv_remindType);
		remindTimeTv=(TextView)findViewById(R.id.tv_remindTime);
		
		// Called last because the response handlers write into the views looked up above.
		calView();
	}
	/**
	 * Expects the fields to be filled by calView or onActivityResult first. If isImport is null,
	 * equals throws; the catch then shows a toast and closes the screen. Only "1" is shown as
	 * important.
	 */
	private void initData(){
		try {
			if(calendarId!=null){
				if(calendarType.equals("MINE")){
					editButton.setVisibility(View.VISIBLE);
				}

				titleTv.setText(content);
				startTimeTv.setText(startTime);
				endTimeTv.setText(endTime);
				importTv.setText(isImport.equals("1")?"重要":"一般");
				remindTypeTv.setText(getRemindType(remindType));
				remindTimeTv.setText(getRemindTime(remindTime));

				if (!StringHelper.isBlank(remindType)) {
					findViewById(R.id.layout_end_date).setVisibility(View.VISIBLE);
				}else {
					findViewById(R.id.layout_end_date).setVisibility(View.VISIBLE);
				}

			}else{
				showToast(activity, "该日程还没有同步过,请手动同步后查看!", ALERT, Toast.LENGTH_SHORT);
				finish();
			}

		} catch (Exception e) {
			showToast(activity, "日程类型出错!", ALERT, Toast.LENGTH_SHORT);
			finish();
		}
	}

	@Override
	public void forClick(View v) {
		int vId=v.getId();
		switch (vId) {
			case R.id.btn_edit:
				intent = new Intent(this, CalendarEditActivity.class);
				intent.putExtra("bIfEdit", true);
				intent.putExtra("calendarId", calendarId);
				intent.putExtra("remindStatus", remindType);
				// isImport and a non-blank remindTime must hold decimal integers here, or parseInt
				// throws NumberFormatException before the edit screen opens.
				if (!StringHelper.isBlank(remindTime)) {
					// A blank remindTime sends no extra, so the edit screen gets its own default.
					intent.putExtra("remindTime", Integer.parseInt(remindTime));
				}
				intent.putExtra("isImport", Integer.parseInt(isImport));
				intent.putExtra("content", content);
				intent.putExtra("startTime", startTime);
				intent.putExtra("endTime", endTime);
				startActivityForResult(intent, TRANSFER);
				break;
			default:
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Expects the edit screen to return a bundle with every key read below; a missing key
		// leaves that field null.
		if(resultCode==RESULT_OK&&requestCode==TRANSFER){
			Bundle bundle=data.getExtras();
			calendarId=bundle.getString("calendarId");
			remindType=bundle.getString("remindType");
			remindTime=bundle.getString("remindTime");
			isImport=bundle.getString("isImport");
			content=bundle.getString("content");
			startTime=bundle.getString("startTime");
			endTime=bundle.getString("endTime");
			edit=bundle.getBoolean("edit");
			initData();
		}
	}


	/**
	 * Finds the index of remindType in remind_type_value and returns the label at the same index
	 * in remind_type_text, so both arrays must line up. If nothing matches, including null, index
	 * 0's label is used. For example, a match at index 2 returns text[2].
	 */
	private String getRemindType(String remindType)
	{
		String remindTypeValue[] = getResources().getStringArray(R.array.remind_type_value);
		int i = 0;
		for (int j = 0; j < remindTypeValue.length; j++)
		{
			if(remindTypeValue[j].equals(remindType)){
				i=j;
				break;
			}
		}
		String remindTypeLabel[] = getResources().getStringArray(R.array.remind_type_text);
		return remindTypeLabel[i];
	}
	/**
	 * Same index lookup as getRemindType. A null remindTime becomes the string "null" through
	 * String.valueOf, so it usually matches nothing and index 0's label is used.
	 */
	private String getRemindTime(String remindTime)
	{
		String remindTimeValue[] = getResources().getStringArray(R.array.remind_time_value);
		int i = 0;
		for (int j = 0; j < remindTimeValue.length; j++)
		{
			if(String.valueOf(remindTime).equals(remindTimeValue[j])){
				i=j;
				break;
			}
		}
		String remindTimeLabel[] = getResources().getStringArray(R.array.remind_time_text);
		return remindTimeLabel[i];
	}

	/**
	 * 功能描述：弹出删除日程确认对话框
	 */
	private void delete() {
		// Nothing is deleted here; only confirming the dialog runs deleteListener.
		mTipDialog= new TipDialog(activity, 0.8, 0.25,
				"您确定要删除本条日程吗？", null, null, deleteListener).getInstance();
	}
	/**
	 * Dismisses the dialog before starting the request, so only the progress dialog is on screen.
	 */
	private OnClickListener deleteListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mTipDialog != null){
				mTipDialog.dismiss();
			}
			deleteRemote();

		}
	};
	@Override
	public void onBackPressed() {
		if(!bIfFromHome){
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Posts the parameters built by client.getViewParams. onStart shows the progress dialog, and
	 * each outcome dismisses it. On failure the screen stays open with empty views and a toast.
	 */
	private void calView(){
		try {
			AsyncHttpclient.post("/resources/calendar/detail", client.getViewParams(calendarId),
					new TextHttpResponseHandler() {
						@Override
						public void onStart() {
							progressDialog= CustomProgressDialog.show(CalendarViewActivity.this, "", "正在获取详情,请稍候...", true);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String data,
											  Throwable throwable) {
							throwable.printStackTrace();
							showToast(activity, "获取日程详情失败!", ALERT, Toast.LENGTH_SHORT);
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String data) {
							try {
								resInfo=getResult(data);
								// A success code of 0 means the request succeeded; the entry is
								// read from the "CALENDAR" map.
								if (null!=resInfo&&resInfo.getSuccess()==0) {
									calDetail = resInfo.getMap("CALENDAR");
									calendarId=calDetail.get("CALENDAR_ID");
									content=calDetail.get("CONTENT");
									startTime=calDetail.get("STARTTIME");
									endTime=calDetail.get("ENDTIME");
									isImport=calDetail.get("IMPORT");
									remindType=calDetail.get("REMIND_STATUS");
									remindTime=calDetail.get("REMIND_TIME");
									initData();
								}else{
									if("".equals(msg)){
										msg=resInfo.getMsg();
									}
									showToast(activity, "获取日程详情失败!", ALERT, Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToast(activity, e.getMessage(), ALERT, Toast.LENGTH_SHORT);
							} finally {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							}
						}
					}, true);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, "获取日程详情失败!", ALERT, Toast.LENGTH_SHORT);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Server-first delete: the local cache is changed only after the server reports success code
	 * 0.
	 */
	private void deleteRemote(){
		try {
			AsyncHttpclient.post("/resources/calendar/delete", client.delete(calendarId),new TextHttpResponseHandler(){

				@Override
				public void onStart() {
					progressDialog= CustomProgressDialog.show(activity, "", "数据删除中,请稍候...", true);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String data,
									  Throwable throwable) {
					throwable.printStackTrace();
					showToast(activity, "数据删除失败", INFO, Toast.LENGTH_SHORT);
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String data) {
					try {
						resInfo=getResult(data);
						if (null!=resInfo&&resInfo.getSuccess()==0) {
							//返回成功后，删除本地数据
							deleteLocal(calendarDbId);
							msg=resInfo.getMsg();
							if("".equals(msg)){
								// When the server message is empty, a fixed success text is shown
								// instead.
								msg="日程删除成功！";
							}
							showToast(activity, msg, INFO, Toast.LENGTH_SHORT);
							// Static flag other calendar screens can read to learn that the data
							// changed.
							CalendarHelper.DATA_CHANGED = true;
							//删除数据后，刷新未读数
							refreshUnread("2700", -1);
							sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));
							finish();
						}else{
							showToast(activity, "数据删除失败", INFO, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast(activity, "数据删除失败", INFO, Toast.LENGTH_SHORT);
					} finally {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				}
			}, true);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, "数据删除失败", INFO, Toast.LENGTH_SHORT);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 功能描述：从本地缓存列表中删除相关日程，并返回上一界面
	 */
	private void deleteLocal(int id) {
		try {
			if (null!=Cache.calendarList&&Cache.calendarList.size()>0) {
				for (int i = 0; i < Cache.calendarList.size(); i++) {
					if (Cache.calendarList.get(i).get("CALENDAR_ID").equals(calendarId)) {
						Cache.calendarList.remove(i);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, e.getMessage(), ALERT, Toast.LENGTH_SHORT);
		}finally{
			if(!bIfFromHome){
				intent = new Intent();
				// Sends pos with RESULT_OK so the caller can drop that row without reloading.
				intent.putExtra("pos", pos);
				setResult(RESULT_OK,intent);
			}else{
				back();
			}
			finish();
		}
	}

	/**
	 * Only the first back event (repeat count 0) goes through back(); repeats from a held key go
	 * to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Posts the work to the handler so it runs after the current callback finishes. From home it
	 * always opens MainActivity; otherwise it does so only when this activity is the task root.
	 */
	private void back(){

		handler.post(new Runnable() {

			@Override
			public void run() {
				if(bIfFromHome){
					startActivity(new Intent(CalendarViewActivity.this,MainActivity.class));
				}else{
					if (isTaskRoot()) {
						intent=new Intent(activity, MainActivity.class);
						startActivity(intent);
					}
				}
				finish();
			}
		});
	}
	
}

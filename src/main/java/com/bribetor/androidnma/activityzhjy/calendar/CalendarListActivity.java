/*
 * Lists schedules either for one date (extra "date") or for a keyword (extra "search");
 * CalendarClient computes both from Cache.calendarList. The SimpleAdapter is bound to the list
 * field once, so every refresh clears and refills that same list and then notifies the adapter.
 * Tapping a row opens CalendarViewActivity with the row's position. When the detail screen reports
 * a change, onActivityResult uses that position to drop the row. The sync button runs
 * SyncRemoteTask, which syncs in the background and then shows the date again or reruns the
 * search.
 */
package com.bribetor.androidnma.activityzhjy.calendar;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.CalendarClient;
import com.bribetor.androidnma.db.CalendarDBHelper;
import com.bribetor.components.AlertDialog;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.bribetor.util.TimeHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 日程列表界面
 */
public class CalendarListActivity extends BaseActivity {

	private CalendarClient client;
	
	private CalendarDBHelper dbHelper;
	
	/**
	 * Bound to the adapter in initLayout; after that it must be changed in place, not reassigned,
	 * or the adapter keeps showing the old list.
	 */
	private List<Map> list = new ArrayList<Map>();
	
	private SimpleAdapter adapter;
	
	/**
	 * pos is the row handed to the detail screen, and -1 when there is none. index, calendarDbId
	 * and calendarId hold the row chosen by a long press.
	 */
	private int index, calendarDbId, pos = -1;
	
	private String date, searchKey, calendarId, getAll = "0";
	
	private TextView displayText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.app_calendar_list);
		this.activity = this;
		
		date = getIntent().getStringExtra("date");
		searchKey = getIntent().getStringExtra("search");
		
		// At least one of date or search is required. When both are given, initLayout uses date.
		if (StringHelper.isBlank(date) && StringHelper.isBlank(searchKey)) {
			showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			finish();
		}
		
		client = new CalendarClient();
		dbHelper = new CalendarDBHelper(this);
		
		initLayout();
	}
	
	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * 初始化日程列表界面
	 */
	public void initLayout() {
		//初始化顶部栏
		TextView topTitle = (TextView) findViewById(R.id.common_top_panel_middle_tv);
		topTitle.setText(getResources().getString(R.string.top_title_calendar));
		// The today button and the date header exist only in date mode. displayText stays null in
		// search mode, and SyncRemoteTask checks for that.
		findViewById(R.id.btn_today).setVisibility(StringHelper.isBlank(date) ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_agent).setVisibility(CalendarHelper.CAN_AGENT ? View.VISIBLE : View.GONE);
		
		if (!StringHelper.isBlank(date)) {
			list = CalendarClient.calcScheduleByDate(date, Cache.calendarList);
			displayText = (TextView) findViewById(R.id.tv_month);
			displayText.setText(TimeHelper.formatDate(date, "yyyy年MM月dd日"));
			findViewById(R.id.layout_display).setVisibility(View.VISIBLE);
		} else {
			list = CalendarClient.searchByKeyWord(searchKey, Cache.calendarList);
		}
		
		listView = (ListView) findViewById(R.id.calendar_list_view);
		// CONTENT feeds both the title and the content views.
		adapter = new SimpleAdapter(this, (List) list, R.layout.app_calendar_list_item, 
				new String[]{"ICON", "CONTENT", "CONTENT", "STARTTIME"}, 
				new int[]{R.id.iv_icon, R.id.tv_title, R.id.tv_content, R.id.tv_time});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		if (list.isEmpty()) {
			showToast(activity, "无查询结果", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
		}
	}
	
	@Override
	public void forClick(View v) {
		if (v.getId() == R.id.btn_sync) {
			// doInBackground does not read the string argument.
			new SyncRemoteTask().execute("");
		} else if (v.getId() == R.id.btn_agent) {
			intent = new Intent(this, CalendarAgentActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.btn_today) {
			today();
		} else if (v.getId() == R.id.btn_add) {
			add();
		} else if (v.getId() == R.id.iv_pre_month) {
			switchDay(-1);
		} else if (v.getId() == R.id.iv_next_month) {
			switchDay(1);
		}
	}
	
	/**
	 * 切换日期
	 * @param day
	 */
	private void switchDay(int day) {
		// If nothing has changed, the date moves by the given number of days, and 0 reloads the
		// current date. If DATA_CHANGED is set and the detail screen handed back a row (pos), only
		// that row is removed and nothing is reloaded.
		if (!CalendarHelper.DATA_CHANGED || pos < 0) {
			date = TimeHelper.addDay(date, day);
			displayText.setText(TimeHelper.formatDate(date, "yyyy年MM月dd日"));
			List<Map> schedules = CalendarClient.calcScheduleByDate(date, Cache.calendarList);
			this.list.clear();
			// This notify updates the view when the new date has no schedules, because the second
			// notify runs only if rows were added.
			adapter.notifyDataSetChanged();
			if (schedules != null && schedules.size() > 0) {
				this.list.addAll(schedules);
				adapter.notifyDataSetChanged();
			}
		} else {
			// Example: the detail screen returns pos 2, so the third row is removed and the date
			// is not recalculated.
			if (pos > -1) this.list.remove(pos);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 新建日程
	 */
	private void add() {
		intent = new Intent(this, CalendarEditActivity.class);
		// In search mode there is no date, so a new schedule defaults to the current date, and
		// date keeps that value for later calls.
		date = StringHelper.isBlank(date) ? TimeHelper.getCurrentDate() : date;
		intent.putExtra("date", TimeHelper.formatDate(date, "yyyy-MM-dd"));
		// view() uses the same request code 1. onActivityResult does not check the code, so both
		// paths rely on DATA_CHANGED and pos.
		startActivityForResult(intent, 1);
	}
	
	/**
	 * 日程详情
	 * @param calendarId
	 */
	private void view(String calendarId) {
		intent = new Intent(this, CalendarViewActivity.class);
		intent.putExtra("calendarId", calendarId);
		// The position goes to the detail screen and must come back as extra pos for the row to be
		// removed.
		intent.putExtra("pos", pos);
		startActivityForResult(intent, 1);
	}
	
	//返回日程详情更新标志
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result with DATA_CHANGED set removes a row. switchDay(0) then takes
		// its removal branch because pos is non-negative.
		if (resultCode == RESULT_OK && CalendarHelper.DATA_CHANGED) {
			pos = data.getIntExtra("pos", -1);
			if (pos > -1) switchDay(0);
		}
		// The row is dropped once; DATA_CHANGED stays set for the calendar screen's refresh.
		pos = -1;
	}
	
	/**
	 * 跳转到今天
	 */
	private void today() {
		// Unlike switchDay, this ignores DATA_CHANGED and pos and always reloads the current date.
		date = TimeHelper.getCurrentDate();
		displayText.setText(TimeHelper.formatDate(date, "yyyy年MM月dd日"));
		List<Map> schedules = CalendarClient.calcScheduleByDate(date, Cache.calendarList);
		this.list.clear();
		if (schedules != null && schedules.size() > 0) {
			this.list.addAll(schedules);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 同步日程数据
	 */
	private class SyncRemoteTask extends AsyncTask<String, Integer, Boolean>{
		
		/**
		 * Holds failure text from the background thread for the toast in onPostExecute.
		 */
		private String msg = "";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(CalendarListActivity.this, "", "正在同步日程数据,请稍候...", true);
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Runs off the UI thread. Only the result and msg reach onPostExecute, which
				// rebuilds the list from Cache.calendarList.
				resInfo = client.syncCalendar(CalendarListActivity.this);
				if (resInfo != null
						&& resInfo.getSuccess() == 0) {
					return true;
				} else {
					msg = resInfo.getMsg();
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
					showToast(activity, "同步日程数据成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
					// switchDay(0) redisplays the current date.
					if (displayText != null) {
						switchDay(0);
					} else {
						// No date header means search mode, so the keyword search is rerun into
						// the same list.
						list.clear();
						list.addAll(CalendarClient.searchByKeyWord(searchKey, Cache.calendarList));
						adapter.notifyDataSetChanged();
					}
				} else {
					showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The dialog is dismissed in finally, so a failed refresh still closes it.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}

	}
	
	/**
	 * 列表单击事件监听
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// pos is set before view() so that it goes into the intent.
			if (!list.isEmpty()) {
				Map map = list.get(position);
				pos = position;
				view((String) map.get("CALENDAR_ID"));
			}
		}
       
	};
	
	/**
	 * 列表长按监听事件
	 */
	private AdapterView.OnItemLongClickListener onItemLongClickListerer = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (!list.isEmpty()) {
				// index is the list row to remove later. calendarDbId and calendarId identify the
				// schedule locally and on the server.
				index = position;
				Map map = list.get(position);
				calendarDbId = (Integer) map.get("ID");
				calendarId = (String) map.get("CALENDAR_ID");
				final AlertDialog dialog = new AlertDialog(CalendarListActivity.this);
				dialog.setTitle("删除确认")
				.setIcon(R.drawable.common_tips)
				.setMsg("您确认要删除该日程吗？")
				.setLeftBtnText("确定")
				.setRightBtnText("取消")
				.setLeftBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Confirm sends the server delete for calendarId; Cancel only closes the
						// dialog.
						deleteRemote();
					}
				})
				.setRightBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
			}
			// Returning false leaves the long press unconsumed, so a normal click can follow it.
			return false;
		}
		
		
	};
	
	/**
	 * 删除远程数据
	 */
	private void deleteRemote() {
		try {
			AsyncHttpclient.post("/resources/calendar/delete", client.delete(calendarId), 
					new TextHttpResponseHandler() {
						
						@Override
						public void onStart() {
							progressDialog = CustomProgressDialog.show(activity, "", "数据删除中,请稍候...", true);
						}
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, String res) {
								
							try {
								resInfo = getResult(res);
								if (resInfo!=null && resInfo.getSuccess() == 0) {
									// Only the shared DATA_CHANGED flag is set; the rows shown
									// here are left as they are.
									CalendarHelper.DATA_CHANGED = true;
									showToast(activity, "数据删除成功！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
								} else {
									showToast(activity, "数据删除失败", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToast(activity, "数据删除失败", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							} finally {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							}
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String res, Throwable e) {
							e.printStackTrace();
							showToast(activity, "数据删除失败", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					
				}, true);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, "数据删除失败", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * 删除本地数据
	 * @param id
	 */
	private void deleteLocal(int id) {
		try {
			// The flag is set before the database delete, so it stays set even if the delete or
			// the row removal throws.
			CalendarHelper.DATA_CHANGED = true;
			dbHelper.delete(id);
			// Removes the row recorded as index by the last long press.
			list.remove(index);
			adapter.notifyDataSetChanged();
			showToast(activity, "删除日程成功！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			refreshUnread("2700", -1);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, e.getMessage(), Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
		}
	}

}

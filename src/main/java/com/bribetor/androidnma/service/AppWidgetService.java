/*
 * Keeps the home-screen widget's cached item list current. Each start broadcasts TAKE_NEED_THINGS
 * and runs a new getAppwidgetAsy task. The task's onPreExecute opens the widget database and
 * copies the sid and org id from the NMA_SETTING preferences into fields and Cache. doInBackground
 * fetches the list with those values and clears the old rows when the reply is usable.
 * onPostExecute stores the new rows and broadcasts again, so the fields sid, orgId, map, resInfo
 * and appwidgetDbHelper carry state between the three phases.
 */
package com.bribetor.androidnma.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.bribetor.androidnma.client.AppWidgetClient;
import com.bribetor.androidnma.db.AppwidgetDbHelper;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AppWidgetService extends Service {
	/**
	 * Receivers get this once when the service starts and again after new rows are stored. On a
	 * refresh start it also carries "active"="refresh".
	 */
	public static String TAKE_NEED_THINGS = "com.bribetor.components.widget.TAKE_NEED_THINGS";
	/* 数据缓存 */
	private AppwidgetDbHelper appwidgetDbHelper;

	/* 调度接口 */
	protected ResponseObject resInfo = null;

	/* 调度类 */
	private AppWidgetClient appWidgetClient;

	private Intent intent = new Intent();

	/**
	 * Gives the day the rows were stored, as year/month/day, for the row's date column.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	Map<String, String> map;
	/**
	 * These fields outlive a single run. If the preferences are empty, onPreExecute returns before
	 * reassigning them, and the fetch uses the values from the previous run, or "" on the first
	 * run.
	 */
	private String sid = "";
	private String orgId = "";
	private String active = "";

	private getAppwidgetAsy dataAsy = new getAppwidgetAsy();

	private Timer timer;
	private TimerTask timerTask;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 接收服务启动传递的参数
		try {
			// A null intent makes this call throw; the error is logged and active keeps its value
			// from the previous start because it is a field.
			active = intent.getStringExtra("active");
		} catch (Exception e) {
			Log.e("appwidget", "参数为空");
		}
		// With a non-blank active, the refresh broadcast goes out before the task starts;
		// otherwise the plain broadcast follows the task start.
		if (StringHelper.isNotBlank(active)) {
			sendBroadcast(new Intent(TAKE_NEED_THINGS).putExtra("active", "refresh"));
			new getAppwidgetAsy().execute("");
		} else {
			new getAppwidgetAsy().execute("");
			sendBroadcast(new Intent(TAKE_NEED_THINGS));
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * @desc 读取指定名称的SharedPreferences内容
	 */
	private HashMap<String, String> getMenu(String key) {
		// Returns every entry of the preferences file named by key. The cast assumes each stored
		// value is a String.
		SharedPreferences preference = this.getApplicationContext().getSharedPreferences(key, MODE_PRIVATE);
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) preference.getAll();
		return map;
	}

	/**
	 * @desc 桌面微件模块数据接口
	 */

	private class getAppwidgetAsy extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The database is opened here, on the main thread, where the widget opens its own
			// helper on the same file: two helpers opening a new file at once both create the table.
			if (appwidgetDbHelper == null) {
				appwidgetDbHelper = new AppwidgetDbHelper(getApplicationContext(), "appwidget.db", null);
			}
			appwidgetDbHelper.getWritableDatabase();
			try {
				map = getMenu("NMA_SETTING");
			} catch (Exception e) {
				Toast.makeText(AppWidgetService.this.getApplicationContext(), "您是首次使用，请先登录客户端！", 4000).show();
				e.printStackTrace();
			}
			// Returning here only ends onPreExecute; doInBackground still runs with whatever sid
			// and orgId already hold.
			if (map == null || map.size() == 0) {
				return;
			}
			sid = map.get("sid");
			orgId = map.get(Constants.ORG_ID);

			// Cache is only overwritten with non-blank values, so a blank stored entry leaves the
			// earlier session values in place.
			if (StringHelper.isNotBlank(sid)) {
				Cache.SID = sid;
			}
			if (StringHelper.isNotBlank(orgId)) {
				Cache.ORG_ID = orgId;
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {

				appWidgetClient = new AppWidgetClient();
				resInfo = appWidgetClient.getAppWidgetList(sid, orgId);

				// Clears the cached rows only when getSuccess() is 0 and a list is present;
				// onPostExecute then inserts the new rows.
				if (resInfo != null && resInfo.getSuccess() == 0 && resInfo.getList("WIDGETLIST") != null) {
					appwidgetDbHelper.delete();
				}
				// True means only that no exception occurred; onPostExecute checks getSuccess()
				// again before storing anything.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				long cTime = System.currentTimeMillis();
				// 缓存操作
				if (result && resInfo != null) {
					if (resInfo.getSuccess() == 0) {
						// 响应成功数据处理
						List<Map<String, String>> list = resInfo.getList("WIDGETLIST");

						for (int i = 0; i < list.size(); i++) {
							Map<String, String> map = list.get(i);
							String title = map.get("title");
							try {
								if (StringHelper.isNotBlank(title)) {
									// Apostrophes become spaces, so a title of "it's due" is
									// stored as "it s due".
									if (title.contains("'")) {
										title = title.replace("'", " ");
									}
								} else {
									// Items with a blank title are skipped and never stored.
									continue;
								}
							} catch (Exception e) {

							}
							appwidgetDbHelper.insert(map.get("id"), map.get("type"), title, map.get("issuer"),
									map.get("time"), dateFormat.format(new Date()), map.get("taskId"), "t");
						}
						// The database is closed and the broadcast is sent only after every row is
						// inserted, so receivers read the complete new list.
						appwidgetDbHelper.close();
						sendBroadcast(new Intent(TAKE_NEED_THINGS));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

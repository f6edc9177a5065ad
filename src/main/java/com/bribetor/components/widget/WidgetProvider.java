/*
 * Drives a home-screen widget that pages through the current day's to-do rows from a local
 * database helper, four rows per page. onUpdate and onEnabled show a loading state and start
 * AppWidgetService with "active"="refresh". TAKE_NEED_THINGS broadcasts, including those sent by
 * the widget's own paging buttons, carry an "active" mode that onReceive uses to choose error,
 * refresh, previous-page or next-page handling. onReceive counts the rows, picks the page, fills
 * the slots through updateUi, then binds the click PendingIntents and pushes the whole view. Every
 * display helper writes into the static mView, so a branch must assign a fresh mView before
 * calling them; the page number the user sees lives in Cache.currentPage.
 */
package com.bribetor.components.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.LoginActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.WidgetInterActivity;
import com.bribetor.androidnma.db.AppwidgetDbHelper;
import com.bribetor.androidnma.service.AppWidgetService;
import com.bribetor.util.Cache;
import com.bribetor.util.NetworkHelper;
import com.bribetor.util.StringHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class WidgetProvider extends AppWidgetProvider {
	private static final String ACTION_WIDGET_UPDATE = "com.bribetor.components.widget.APPWIDGET_UPDATE";
	public static final String TAKE_NEED_THINGS = "com.bribetor.components.widget.TAKE_NEED_THINGS";
	private int countNum = 0;
	private int appWidgetId;
	private AppwidgetDbHelper dbHelper;
	private RemoteViews loadingRemoteViews;
	private RemoteViews loadFailRemoteViews;
	/**
	 * Formats the current date, which is passed as the date argument to getCount and getData, so
	 * counting and paging both use the same day string.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Shared target of updateUi, getCurrentPage and every display helper. It is static so those
	 * methods all draw into the view built at the start of the current onReceive branch.
	 */
	private static RemoteViews mView = null;
	/**
	 * Receives getCurrentPage's return value, which is one less than the shown page except when
	 * "pre" lands on page 1. The shown page is Cache.currentPage. countPageNum is the ceiling of
	 * the row total divided by four.
	 */
	private static int currentPageNum = 1;
	private static int countPageNum = 1;
	/**
	 * Rows of the current page, each a map read by updateUi through the keys model, title, send,
	 * time, extfield and id. getData and getCurrentPage replace it with a new list rather than
	 * filling it.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		dbHelper = new AppwidgetDbHelper(context, "appwidget.db", null);
		int countWidget = appWidgetIds.length;
		// Each widget id gets its own loading layout and its own service start, so placing two
		// widgets asks the service to refresh twice.
		for (int i = 0; i < countWidget; i++) {
			int widgetId = appWidgetIds[i];
			appWidgetId = widgetId;
			updateAppWidget(context, appWidgetManager, widgetId);
		}
	}
	@Override
	public void onDisabled(Context context) {
		// 关闭服务
		Intent intent = new Intent(context, AppWidgetService.class);
		context.stopService(intent);
		super.onDisabled(context);
	}
	@Override
	public void onEnabled(Context context) {
		// 启动服务
		Intent intent = new Intent(context, AppWidgetService.class);
		// 标志位
		intent.putExtra("active", "refresh");
		// The "active"="refresh" extra uses the same key and value as the refresh button and
		// updateAppWidget, so the first widget placed sends the service the same request.
		context.startService(intent);
		super.onEnabled(context);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		// Calls equals on the action, so the broadcast must carry a non-null action.
		if (action.equals(ACTION_WIDGET_UPDATE)) {
			// A fresh RemoteViews is built for each broadcast and merged into the shown one, so
			// earlier click bindings stay and the newest value for a view wins.
			mView = new RemoteViews(context.getPackageName(),
					R.layout.app_widget_shortcut);
			displayRefresh();
			AppWidgetManager gm = AppWidgetManager.getInstance(context);
			gm.partiallyUpdateAppWidget(gm.getAppWidgetIds(new ComponentName(context, WidgetProvider.class)),
					mView);
			
		}else if (action.equals(TAKE_NEED_THINGS)) {
			// The helper is created again here because this branch does not depend on onUpdate
			// having run in the same object.
			dbHelper = new AppwidgetDbHelper(context, "appwidget.db", null);
			mView = new RemoteViews(context.getPackageName(),
					R.layout.app_widget_shortcut);
			//获取实例
			AppWidgetManager gm = AppWidgetManager.getInstance(context);
			//获取名字
			ComponentName cm = new ComponentName(context, WidgetProvider.class);
			// 更改ui，显示最新待办
			String mode = intent.getStringExtra("active");
			String updateTime = dateFormat.format(new Date());
			// The page count is recomputed from the day's row total on every broadcast, so paging
			// limits follow new data. For example, 9 rows give 3 pages.
			int total = (int)dbHelper.getCount(updateTime);
			countPageNum = getCountPage(total);
			try {
				// A blank or missing mode goes to the last else, which reloads page one the same
				// way as an unrecognised mode.
				if (StringHelper.isNotBlank(mode)) {
					Log.e("widget", mode);
					// Network state changes only the error, refresh and other-mode paths. Paging
					// reads stored rows whether or not a network is connected. Offline, every
					// non-paging mode shows a toast and reloads page one.
					if (NetworkHelper.isConnected(context)) {
						if (mode.equals("error")) {
							// Error mode only shows the failure text and pushes it; it reads no
							// rows.
							displayfail();
							gm.updateAppWidget(cm, mView);
						} else if (mode.equals("refresh")) {
							// The page resets to 1 and the loading text is pushed immediately, so
							// it is visible while getData runs.
							Cache.currentPage =  1;
							displayLoading();
							gm.updateAppWidget(cm, mView);//更新界面信息
							list.clear();
							// Offset 0 requests the first page. The list is replaced, so the clear
							// above only empties the old list object.
							list = dbHelper.getData(String.valueOf(0),updateTime);
							if (list.size() > 0) {
								hideInfo();
								updateUi(context, list);
							} else {
								hideInfo();
								displayNoData();
							}
						} else if(mode.equals("pre") || mode.equals("next")) {
							gm.updateAppWidget(cm, mView);
							hideInfo();
							// getCurrentPage moves Cache.currentPage, writes the page label and
							// loads that page's rows into list, which the next line checks.
							currentPageNum = getCurrentPage(mode,updateTime,context);
							if (list.size() > 0) {
								hideInfo();
								updateUi(context, list);
							} else {
								hideInfo();
								displayNoData();
							}
						}else {
							Cache.currentPage =  1;
							list.clear();
							list = dbHelper.getData(String.valueOf(0),updateTime);
							if (list.size() > 0) {
								hideInfo();
								updateUi(context, list);
							} else {
								hideInfo();
								displayNoData();
							}
							
						}
					} else {
						if(mode.equals("pre") || mode.equals("next")) {
							gm.updateAppWidget(cm, mView);
							hideInfo();
							currentPageNum = getCurrentPage(mode,updateTime,context);
							if (list.size() > 0) {
								hideInfo();
								updateUi(context, list);
							} else {
								hideInfo();
								displayNoData();
							}
						}else {
							Toast.makeText(context, "网络已断开,请连网后刷新！", Toast.LENGTH_LONG).show();
							Cache.currentPage =  1;
							list.clear();
							list = dbHelper.getData(String.valueOf(0),updateTime);
							if (list.size() > 0) {
								hideInfo();
								updateUi(context, list);
							} else {
								hideInfo();
								displayNoData();
							}
						}
					
					}
				} else {
					Cache.currentPage =  1;
					list.clear();
					list = dbHelper.getData(String.valueOf(0),updateTime);
					if (list.size() > 0) {
						hideInfo();
						updateUi(context, list);
					} else {
						hideInfo();
						displayNoData();
					}
					
				}
			} catch (Exception e) {
				// Any exception while reading or drawing is only printed. The click bindings below
				// are still set and pushed.
				e.printStackTrace();
			}
			Intent loginIntent = new Intent(context, LoginActivity.class);
			PendingIntent takePending = PendingIntent.getActivity(context,
					UUID.randomUUID().hashCode(), loginIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		
			// Each PendingIntent gets a random request code, and each slot intent gets a random
			// action. This keeps them distinct, because intent matching ignores extras, and
			// FLAG_UPDATE_CURRENT would otherwise make the slots share one set of extras. A slot
			// that updateUi did not fill keeps an intent with no target class.
			PendingIntent pendingIntent1 = PendingIntent.getActivity(context,
					UUID.randomUUID().hashCode(),
					intent1.setAction("" + new Random().nextFloat() * 100),
					PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent pendingIntent2 = PendingIntent.getActivity(context,
					UUID.randomUUID().hashCode(),
					intent2.setAction("" + new Random().nextFloat() * 100),
					PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent pendingIntent3 = PendingIntent.getActivity(context,
					UUID.randomUUID().hashCode(),
					intent3.setAction("" + new Random().nextFloat() * 100),
					PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent pendingIntent4 = PendingIntent.getActivity(context,
					UUID.randomUUID().hashCode(),
					intent4.setAction("" + new Random().nextFloat() * 100),
					PendingIntent.FLAG_UPDATE_CURRENT);
			//读取联系人
			intent5.setClass(context, WidgetInterActivity.class);
			// The contact button opens WidgetInterActivity with from=widget and type=2.
			intent5.setAction("" + new Random().nextFloat() * 100);
			intent5.putExtra("from", "widget");
			intent5.putExtra("type", "2");
			PendingIntent pendingIntent5 = PendingIntent.getActivity(context,
					UUID.randomUUID().hashCode(), intent5,
					PendingIntent.FLAG_UPDATE_CURRENT);

			mView.setOnClickPendingIntent(R.id.widget_body_1, pendingIntent1);
			mView.setOnClickPendingIntent(R.id.widget_body_2, pendingIntent2);
			mView.setOnClickPendingIntent(R.id.widget_body_3, pendingIntent3);
			mView.setOnClickPendingIntent(R.id.widget_body_4, pendingIntent4);
			mView.setOnClickPendingIntent(R.id.widget_contact, pendingIntent5);
			
			//刷新
			PendingIntent intentSync = PendingIntent.getService(context,
					UUID.randomUUID().hashCode(), new Intent(context,
							AppWidgetService.class).putExtra("active",
							"refresh"), PendingIntent.FLAG_UPDATE_CURRENT);
			mView.setOnClickPendingIntent(R.id.widget_refresh, intentSync);
			//上一页
			Intent preIntent = new Intent(TAKE_NEED_THINGS);
			// The paging buttons broadcast TAKE_NEED_THINGS with active=pre or active=next. That
			// re-enters the branch above and reaches getCurrentPage.
			PendingIntent preSync = PendingIntent.getBroadcast(context,
					UUID.randomUUID().hashCode(),
					preIntent.putExtra("active", "pre"),
					PendingIntent.FLAG_UPDATE_CURRENT);
			mView.setOnClickPendingIntent(R.id.pre_btn, preSync);
			//下一页
			Intent nextIntent = new Intent(TAKE_NEED_THINGS);
			PendingIntent nextSync = PendingIntent.getBroadcast(context,
					UUID.randomUUID().hashCode(),
					nextIntent.putExtra("active", "next"),
					PendingIntent.FLAG_UPDATE_CURRENT);
			mView.setOnClickPendingIntent(R.id.next_btn, nextSync);
			// A full update replaces the widget content with mView, carrying both the drawn rows
			// and every click binding. Earlier pushes in this branch only showed interim states.
			gm.updateAppWidget(cm, mView);
			
		}
	}
	
	/**
	 * 第一次手动添加
	 * 
	 * @param context
	 * @param appWidgetManager
	 * @param appWidgetId
	 */
	private void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {

		mView = new RemoteViews(context.getPackageName(),
				R.layout.app_widget_shortcut);

		initLayout(mView);
		// 通过这种方式告知service需要实现的人为操作为更新，加载中，加载失败中的哪一种，通过一个（active参数)来实现
		Intent serviceIntent = new Intent(context, AppWidgetService.class);
		serviceIntent.putExtra("active", "refresh");
		context.startService(serviceIntent);
		// 这一步的作用是将上述界面操作推送至屏幕
		appWidgetManager.updateAppWidget(appWidgetId, mView);
	}
	
	
	Intent intent1 = new Intent();
	Intent intent2 = new Intent();
	Intent intent3 = new Intent();
	Intent intent4 = new Intent();
	Intent intent5 = new Intent();

	/**
	 * Moves the shown page one step, loads its four rows into list and writes the label. For "pre"
	 * with Cache.currentPage 3, the page becomes 2 and the label "2/n"; the page is then lowered
	 * to 1, rows load from offset 4, and it returns 1. For "pre" on page 1, the page stays 1, rows
	 * load from offset 0, and it returns 1. For "next" from page 1 of 3, rows load from offset 4
	 * and it returns 1. Any other type loads nothing and returns currentPageNum unchanged.
	 */
	public int getCurrentPage(String type,String updateTime,Context context) {
		if(StringHelper.isNotBlank(type) && type.equals("pre")) {
			currentPageNum = Cache.currentPage;
			if(currentPageNum != 1) {
				currentPageNum--;
			}
			currentPageNum = currentPageNum ;
			Log.i("widget", currentPageNum + "/" + countPageNum);
			Cache.currentPage =  currentPageNum;
			mView.setTextViewText(R.id.news_num_tag, Cache.currentPage + "/" + countPageNum);
			// This total is only used when the page is 1, where it gives offset 0.
			int CurrentPageNumTotal = currentPageNum * 4;
			if(currentPageNum == 1) {
				list = dbHelper.getData(String.valueOf(CurrentPageNumTotal - 4), updateTime);
			}else {
				currentPageNum--;
				list = dbHelper.getData(String.valueOf(currentPageNum * 4), updateTime);
			}
			return currentPageNum;
		}else if(StringHelper.isNotBlank(type) && type.equals("next")){
			currentPageNum = Cache.currentPage;
			// "next" stops at countPageNum, so on the last page the same rows are reloaded. With 0
			// rows countPageNum is 0, no step is taken, and offset 0 is read.
			if(currentPageNum < countPageNum ) {
				currentPageNum++;
			}
			currentPageNum = currentPageNum ;
			Log.i("widget", currentPageNum + "/" + countPageNum);
			Cache.currentPage =  currentPageNum;
			mView.setTextViewText(R.id.news_num_tag, Cache.currentPage + "/" + countPageNum);
			list = dbHelper.getData(String.valueOf((currentPageNum - 1) * 4), updateTime);
			currentPageNum--;
			return currentPageNum;
		}
		return currentPageNum;
	}
	
	/**
	 * Fills the four slots from list positions 0 to 3, each in its own try, so a missing position
	 * or bad row hides only that slot. With 2 rows, get(2) and get(3) throw and slots 3 and 4
	 * become invisible. Each filled slot also loads intent1 to intent4 with the row's fields for
	 * the PendingIntents built later in onReceive, so updateUi must run before those are created.
	 */
	public void updateUi(Context context, List<Map<String, String>> list) {
		try {
			mView.setTextViewText(R.id.news_num_tag, Cache.currentPage + "/" + WidgetProvider.countPageNum);
			Map<String, String> map = list.get(0);//标签   标题 时间   发送人'title','send','model','extfield' 
			if (map != null && map.size() > 0) {
				String judgeModel = judgeModel(map.get("model"));
				mView.setViewVisibility(R.id.widget_body_1, View.VISIBLE);
				mView.setTextViewText(R.id.widget_model_1,judgeModel);//标签
				mView.setTextViewText(R.id.widget_title_1, map.get("title"));//标题
				mView.setTextViewText(R.id.widget_user_1, map.get("send"));//发送人
				// docIn labels get one color and every other model gets the other.
				if(map.get("model").equals("docIn")){
					mView.setTextColor(R.id.widget_model_1, Color.parseColor("#08B3F0"));
				}else {
					mView.setTextColor(R.id.widget_model_1, Color.parseColor("#ff7a00"));
				}
				// For docIn and docOut, only characters 10 to 18 of the time text are kept. A time
				// string shorter than 19 characters throws, and the slot is hidden.
				if(!map.get("model").equals("docIn") && !map.get("model").equals("docOut")){
					mView.setTextViewText(R.id.widget_date_1, map.get("time"));//时间
				}else {
					String time = map.get("time").substring(10, 19);
					mView.setTextViewText(R.id.widget_date_1, time);
				}
				intent1.setClass(context, WidgetInterActivity.class);
				intent1.putExtra("type", map.get("model"));
				intent1.putExtra("time", map.get("time"));
				// user is the text after the first full-width colon in send. With no colon,
				// indexOf gives -1, so the whole string is kept.
				intent1.putExtra("user", map.get("send").substring(map.get("send").indexOf("：")+1, map.get("send").length()));
				intent1.putExtra("extfield", map.get("extfield"));
				intent1.putExtra("Id", map.get("id"));
				intent1.putExtra("from", "widget");
			}
		} catch (Exception e) {
			mView.setViewVisibility(R.id.widget_body_1, View.INVISIBLE);
		}
		
		try {
			// Slots 2 to 4 repeat the same steps with their own view ids and intent.
			Map<String, String> map = list.get(1);
			if (map != null && map.size() > 0) {
				String judgeModel = judgeModel(map.get("model"));
				mView.setViewVisibility(R.id.widget_body_2, View.VISIBLE);
				mView.setTextViewText(R.id.widget_model_2,judgeModel);
				mView.setTextViewText(R.id.widget_title_2, map.get("title"));
				mView.setTextViewText(R.id.widget_user_2, map.get("send"));
				if(map.get("model").equals("docIn")){
					mView.setTextColor(R.id.widget_model_2, Color.parseColor("#08B3F0"));
				}else {
					mView.setTextColor(R.id.widget_model_2, Color.parseColor("#ff7a00"));
				}
				if(!map.get("model").equals("docIn") && !map.get("model").equals("docOut")){
					mView.setTextViewText(R.id.widget_date_2, map.get("time"));
				}else {
					String time = map.get("time").substring(10, 19);
					mView.setTextViewText(R.id.widget_date_2, time);
				}
				intent2.setClass(context, WidgetInterActivity.class);
				intent2.putExtra("type", map.get("model"));
				intent2.putExtra("time", map.get("time"));
				intent2.putExtra("user", map.get("send").substring(map.get("send").indexOf("：")+1, map.get("send").length()));
				intent2.putExtra("extfield", map.get("extfield"));
				intent2.putExtra("Id", map.get("id"));
				intent2.putExtra("from", "widget");
			}
		} catch (Exception e) {
			mView.setViewVisibility(R.id.widget_body_2, View.INVISIBLE);
		}
		
		try {
			Map<String, String> map = list.get(2);
			if (map != null && map.size() > 0) {
				String judgeModel = judgeModel(map.get("model"));
				mView.setViewVisibility(R.id.widget_body_3, View.VISIBLE);
				mView.setTextViewText(R.id.widget_model_3,judgeModel);
				mView.setTextViewText(R.id.widget_title_3, map.get("title"));
				mView.setTextViewText(R.id.widget_user_3, map.get("send"));
				if(map.get("model").equals("docIn")){
					mView.setTextColor(R.id.widget_model_3, Color.parseColor("#08B3F0"));
				}else {
					mView.setTextColor(R.id.widget_model_3, Color.parseColor("#ff7a00"));
				}
				if(!map.get("model").equals("docIn") && !map.get("model").equals("docOut")){
					mView.setTextViewText(R.id.widget_date_3, map.get("time"));
				}else {
					String time = map.get("time").substring(10, 19);
					mView.setTextViewText(R.id.widget_date_3, time);
				}
				
				intent3.setClass(context, WidgetInterActivity.class);
				intent3.putExtra("extfield", map.get("extfield"));
				intent3.putExtra("type", map.get("model"));
				intent3.putExtra("time", map.get("time"));
				intent3.putExtra("user", map.get("send").substring(map.get("send").indexOf("：")+1, map.get("send").length()));
				intent3.putExtra("Id", map.get("id"));
				intent3.putExtra("from", "widget");
			}
		} catch (Exception e) {
			mView.setViewVisibility(R.id.widget_body_3, View.INVISIBLE);
		}
		
		try {
			Map<String, String> map = list.get(3);
			if (map != null && map.size() > 0) {
				String judgeModel = judgeModel(map.get("model"));
				mView.setViewVisibility(R.id.widget_body_4, View.VISIBLE);
				mView.setTextViewText(R.id.widget_model_4,judgeModel);
				mView.setTextViewText(R.id.widget_title_4, map.get("title"));
				mView.setTextViewText(R.id.widget_user_4, map.get("send"));
				if(map.get("model").equals("docIn")){
					mView.setTextColor(R.id.widget_model_4, Color.parseColor("#08B3F0"));
				}else {
					mView.setTextColor(R.id.widget_model_4, Color.parseColor("#ff7a00"));
				}
				if(!map.get("model").equals("docIn") && !map.get("model").equals("docOut")){
					mView.setTextViewText(R.id.widget_date_4, map.get("time"));
				}else {
					String time = map.get("time").substring(10, 19);
					mView.setTextViewText(R.id.widget_date_4, time);
				}
				intent4.setClass(context, WidgetInterActivity.class);
				intent4.putExtra("time", map.get("time"));
				intent4.putExtra("user", map.get("send").substring(map.get("send").indexOf("：")+1, map.get("send").length()));
				intent4.putExtra("extfield", map.get("extfield"));
				intent4.putExtra("type", map.get("model"));
				intent4.putExtra("Id", map.get("id"));
				intent4.putExtra("from", "widget");
			}
		} catch (Exception e) {
			mView.setViewVisibility(R.id.widget_body_4, View.INVISIBLE);
		}
	}
	
	//获取最大页数
	public int getCountPage(int countNum) {
		// Ceiling of rows divided by four, also stored in countPageNum: 8 rows give 2 pages, 9
		// give 3, and 0 give 0.
		if(countNum % 4 == 0) {
			countPageNum = countNum / 4;
			Log.i("widget", countNum + "/" + countPageNum);
			return countPageNum;
		}else {
			countPageNum = countNum / 4 + 1;
			Log.i("widget", countNum + "/" + countPageNum);
			return countPageNum;
		}
	}
	//判断model获取标签
	public String judgeModel(String model) {
		// Maps the five known model codes to their labels, and any other code yields an empty
		// label. A null code throws NullPointerException, which the catch in updateUi turns into a
		// hidden slot.
		String type = "";
		if (model.equals("mail")) {
			type = "邮件";
		}else if (model.equals("eBulletin")) {
			type = "公告";
		}else if (model.equals("docIn")) {
			type = "收文";
		}else if (model.equals("docOut")) {
			type = "发文";
		}else if (model.equals("meeting")) {
			type = "会议";
		}
		return type;
	}
	
	/**
	 * 1.初始化界面
	 */
	public void initLayout(RemoteViews mView) {
		// The parameter shadows the static mView, but displayLoading writes to the static one, so
		// both must refer to the same object, as they do in updateAppWidget.
		mView.setViewVisibility(R.id.widget_body_layout, View.INVISIBLE);
		displayLoading();
	}
	/**
	 * 2.加载中样式
	 */
	public void displayLoading() {
		// Hides the rows, shows the status text and resets the page label to 1/1. displayNoData
		// differs only in its message.
		mView.setViewVisibility(R.id.widget_body_layout, View.INVISIBLE);
		mView.setViewVisibility(R.id.widget_loadding, View.VISIBLE);
		mView.setTextViewText(R.id.widget_error_or_loadding, "正在加载待办数据...");
		mView.setTextViewText(R.id.news_num_tag, "1/1");
	}
	/**
	 * 3.无数据样式
	 */
	public void displayNoData() {
		mView.setViewVisibility(R.id.widget_body_layout, View.INVISIBLE);
		mView.setViewVisibility(R.id.widget_loadding, View.VISIBLE);
		// Callers run hideInfo first, so this call sets the final visibility: rows hidden, status
		// shown.
		mView.setTextViewText(R.id.widget_error_or_loadding, "暂时没有待办数据！");
		mView.setTextViewText(R.id.news_num_tag, "1/1");
	}
	/**
	 * 4.点击刷新样式
	 */
	public void displayRefresh() {
		// Used by the ACTION_WIDGET_UPDATE branch. It reveals loadding_widget, the same id that
		// displayfail and netWork use.
		mView.setViewVisibility(R.id.widget_body_layout, View.INVISIBLE);
		mView.setViewVisibility(R.id.loadding_widget, View.VISIBLE);
		mView.setTextViewText(R.id.widget_error_or_loadding, "点击刷新，查看最新待办！");
		mView.setTextViewText(R.id.news_num_tag, "1/1");
	}
	/**
	 * 加载失败样式
	 */
	public void displayfail() {
		mView.setViewVisibility(R.id.widget_body_layout, View.INVISIBLE);
		mView.setViewVisibility(R.id.loadding_widget, View.VISIBLE);
		mView.setTextViewText(R.id.widget_error_or_loadding, "加载数据失败！");
		mView.setTextViewText(R.id.news_num_tag, "1/1");
	}
	/**
	 * 隐藏提示信息
	 */
	public void hideInfo() {
		// Shows the rows and hides the status view. updateUi does not change these two views, so
		// hideInfo is called before every updateUi.
		mView.setViewVisibility(R.id.widget_body_layout, View.VISIBLE);
		mView.setViewVisibility(R.id.widget_loadding, View.INVISIBLE);
	}
	/**
	 * 网络失败
	 */
	public void netWork() {
		// Same as displayfail but with the offline message; onReceive shows that message as a
		// toast instead.
		mView.setViewVisibility(R.id.widget_body_layout, View.INVISIBLE);
		mView.setViewVisibility(R.id.loadding_widget, View.VISIBLE);
		mView.setTextViewText(R.id.widget_error_or_loadding, "网络已断开,请连网后刷新！");
		mView.setTextViewText(R.id.news_num_tag, "1/1");
	}
}

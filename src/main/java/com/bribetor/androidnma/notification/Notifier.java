package com.bribetor.androidnma.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bribetor.androidnma.activityzhjy.MainActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.calendar.CalendarViewActivity;
import com.bribetor.androidnma.activityzhjy.collaborate.CollborateDealActivity;
import com.bribetor.androidnma.activityzhjy.doc.DocDealActivity;
import com.bribetor.androidnma.activityzhjy.docRead.DocReadViewActivity;
import com.bribetor.androidnma.activityzhjy.info.DocumentManagerActivity;
import com.bribetor.androidnma.activityzhjy.mail.MailViewActivity;
import com.bribetor.androidnma.activityzhjy.meeting.MeetingViewActivity;
import com.bribetor.androidnma.activityzhjy.mission.MissionViewActivity;
import com.bribetor.androidnma.activityzhjy.notice.NoticeViewActivity;
import com.bribetor.androidnma.activityzhjy.report.ReportViewActivity;
import com.bribetor.androidnma.activityzhjy.survey.SurveyViewActivity;
import com.bribetor.androidnma.activityzhjy.vote.VoteViewActivity;
import com.bribetor.androidnma.activityzhjy.workplan.WorkplanViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息提醒类，提供向通知栏发送消息的接口.
 */

public class Notifier {
	// 上下文
	private Context mContext;
	// 通知管理器
	private NotificationManager mNotificationManager;
	// 消息ID
	private String msgId;
	// 应用编码
	private String appCode;
	// 业务ID
	private String bizId;
	// 单例
	private static Notifier mNotifier;
	// 上一条通知的ID(时间)：一次轮询的多条消息可能在同一毫秒内发出
	private static long mLastId;
	
	@SuppressWarnings("unused")
	private static String MSG_CONTENT = "MSG_CONTENT";
	@SuppressWarnings("unused")
	private static String MSG_ID = "MSG_ID";
	@SuppressWarnings("unused")
	private static String MSG_TITLE = "MSG_TITLE";
	/**
	 * Only APP_CODE is read through this constant; the other keys are written inline.
	 */
	private static String APP_CODE = "APP_CODE";


	/**
	 * 初始化mContext变量，获取系统通知服务.
	 * 
	 * @param context 当前上下文对象
	 */
	public Notifier(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 获取实例.
	 * 
	 * @param context 当前上下文对象
	 * @return Notifier 消息提醒对象
	 */
	public static Notifier getInstance(Context context) {
		// The first caller's context is kept for the life of the process; later contexts are
		// ignored.
		if (mNotifier == null) {
			mNotifier = new Notifier(context);
		}
		return mNotifier;
	}

	/**
	 * 通知.
	 * 
	 * @param title 标题
	 * @param msg 消息内容
	 * @param extraJsonObject 附加参数
	 */
	public void notify(String title, String msg, JSONObject extraJsonObject) {
		// Posts one status-bar entry whose tap target is chosen from APP_CODE in the extras.
		Notification.Builder builder = new Notification.Builder(mContext);
		Intent notificationIntent = null;

		builder.setSmallIcon(R.drawable.logo_small); // 设置通知小ICON

		builder.setDefaults(Notification.DEFAULT_ALL);// DEFAULT_ALL :
														// 默认亮灯，默认声音，震动效果。
	
		builder.setWhen(System.currentTimeMillis()); // 设置通知时间
		// 通知ID，也是延时意图的请求码：当前时间，不晚于上一条时取上一条加一
		mLastId = Math.max(System.currentTimeMillis(), mLastId + 1);
		int id = (int) mLastId;

		// 根据消息中的应用编号跳转到相应的移动办公模块
		bizId = null;
		appCode = "";
		msgId = null;
		if (extraJsonObject != null && extraJsonObject.length() != 0) {
			// bizId, appCode and msgId are reset on each call, so null or empty extras, or a
			// missing key that stops the reads at that point, leave them empty rather than
			// holding the values from the previous call.
			try {
				bizId = extraJsonObject.getString("ID");//业务ID 
				appCode = extraJsonObject.getString(APP_CODE);
				msgId = extraJsonObject.getString("MSG_ID");//消息ID
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// 邮件
		if (appCode.equals("1000")) {
			notificationIntent = new Intent(mContext, MailViewActivity.class);
			notificationIntent.putExtra("mailId", bizId);
			notificationIntent.putExtra("mailbox", "AN");
		} 
		// 通知公告
		else if (appCode.equals("1100")) {
			notificationIntent = new Intent(mContext, NoticeViewActivity.class);
			notificationIntent.putExtra("noticeId", bizId);
			notificationIntent.putExtra("titleName", getByKeyValue(extraJsonObject, "INFO_TYPE_NAME"));
		} 
		// 情况上报
		else if (appCode.equals("1900")) {
			notificationIntent = new Intent(mContext, ReportViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("reportId", bizId);
			bundle.putString("subType", getByKeyValue(extraJsonObject, "REPORT_SUB_TYPE"));
			bundle.putString("reportType", getByKeyValue(extraJsonObject, "REPORT_TYPE"));
			bundle.putString("inType", "00B");
			notificationIntent.putExtras(bundle);
		} 
		// 工作计划
		else if (appCode.equals("1800")) {
			notificationIntent = new Intent(mContext, WorkplanViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("workplanId", bizId);
			bundle.putString("subType", getByKeyValue(extraJsonObject, "PLAN_SUB_TYPE"));
			bundle.putString("planType", getByKeyValue(extraJsonObject, "PLAN_TYPE"));
			bundle.putString("inType", "00B");
			notificationIntent.putExtras(bundle);
		} 
		// 任务
		else if (appCode.equals("1700")) {
			notificationIntent = new Intent(mContext, MissionViewActivity.class);
			notificationIntent.putExtra("id", bizId);
			notificationIntent.putExtra("parentId",getByKeyValue(extraJsonObject, "PARENT_ID"));
			notificationIntent.putExtra("missionState", "1");
			notificationIntent.putExtra("type", "00A");
		} 
		// 待办公文
		else if (appCode.equals("1500")) {
			notificationIntent = new Intent(mContext, DocDealActivity.class);
			notificationIntent.putExtra("docId", bizId);
			notificationIntent.putExtra("taskId", getByKeyValue(extraJsonObject,"TASK_ID"));
			notificationIntent.putExtra("docKind", getByKeyValue(extraJsonObject, "DOC_KIND"));
			notificationIntent.putExtra("time", getByKeyValue(extraJsonObject, "ASSIGN_TIME"));
			notificationIntent.putExtra("username", getByKeyValue(extraJsonObject, "EDIT_NAME"));
			notificationIntent.putExtra("docType", "00D");
			notificationIntent.putExtra("docTitle", getByKeyValue(extraJsonObject, "DOC_TITLE"));
		} 
		// 已办公文
		else if (appCode.equals("1503")) {
			notificationIntent = new Intent(mContext, DocReadViewActivity.class);
			notificationIntent.putExtra("docId", bizId);
			notificationIntent.putExtra("docKind", getByKeyValue(extraJsonObject, "DOC_KIND"));
			notificationIntent.putExtra("docType", "00D");
		}
		// 调查
		else if (appCode.equals("2400")) {
			notificationIntent = new Intent(mContext, SurveyViewActivity.class);
			notificationIntent.putExtra("surveyId", bizId);
			notificationIntent.putExtra("surveyType", "2");
		}
		// 投票
		else if (appCode.equals("2300")) {
			notificationIntent = new Intent(mContext, VoteViewActivity.class);
			notificationIntent.putExtra("voteID", bizId);
		} 
		// 会议
		else if(appCode.equals("1300")){
			notificationIntent = new Intent(mContext, MeetingViewActivity.class);
			notificationIntent.putExtra("meetingId", bizId);
			notificationIntent.putExtra("bIfFromHome", true);
		}
		// 待办协同文
		else if (appCode.equals("1600")) {
			notificationIntent = new Intent(mContext, CollborateDealActivity.class);
			notificationIntent.putExtra("docId", bizId);
			notificationIntent.putExtra("taskId", getByKeyValue(extraJsonObject, "TASK_ID"));
			notificationIntent.putExtra("docKind", getByKeyValue(extraJsonObject, "DOC_KIND"));
			notificationIntent.putExtra("TEM_TYPE_NAME",getByKeyValue(extraJsonObject, "DOC_TYPE_NAME"));
			notificationIntent.putExtra("docType", "00D");
			notificationIntent.putExtra("docTitle", getByKeyValue(extraJsonObject, "DOC_TITLE"));
			notificationIntent.putExtra("modify", getByKeyValue(extraJsonObject, "IS_NOTIFY"));
		} 
		// 排期、活动
		else if (appCode.equals("2700")) {
			notificationIntent = new Intent(mContext, CalendarViewActivity.class);
			notificationIntent.putExtra("calendarId", bizId);
		} 
		else if (appCode.equals("1200")) {
			notificationIntent = new Intent(mContext, DocumentManagerActivity.class);
			notificationIntent.putExtra("mailId", bizId);
		}
		else if(appCode.equals("8350")){
				notificationIntent = new Intent(mContext,MainActivity.class);	
				notificationIntent.putExtra("appCode", "8350");
		}
		else{
			notificationIntent = null;
		}
		if (notificationIntent != null) {
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
					| Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		
		PendingIntent pendingIntent = null; // 延时意图

		// Codes 1500 and 1600 open their screen only when OPEN is "true". All other known codes
		// open it only when O is "1" or "0". Otherwise the tap fires an empty service intent, so the
		// notification just clears. A missing key reads as "", which means no screen is opened.
		if(appCode.equals("1600") || appCode.equals("1500")) {
			if(getByKeyValue(extraJsonObject, "OPEN").equals("true")) {
				// The request code is the notification's id, so each notification gets its own
				// PendingIntent. FLAG_CANCEL_CURRENT replaces one that happens to share the same
				// truncated code.
				pendingIntent = PendingIntent.getActivity(
						mContext, id,
						notificationIntent,PendingIntent.FLAG_CANCEL_CURRENT);
			}
			else {
				Intent intent = new Intent();
				pendingIntent = PendingIntent.getService(mContext, id,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
			}
		}
		else {
			if(notificationIntent == null || !getByKeyValue(extraJsonObject, "O").equals("1") 
					&& !getByKeyValue(extraJsonObject, "O").equals("0")) {
				Intent intent = new Intent();
				pendingIntent = PendingIntent.getService(mContext, id,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
			}
			else {
				pendingIntent = PendingIntent.getActivity(
						mContext, id,
						notificationIntent,PendingIntent.FLAG_CANCEL_CURRENT);
			}
		}

		builder.setContentTitle(title);
		builder.setContentText(msg); // 设置通知栏显示内容
		builder.setContentIntent(pendingIntent);

		Notification nt = builder.getNotification();
		// Tapping removes the notification from the bar.
		nt.flags |= Notification.FLAG_AUTO_CANCEL;
		nt.tickerText = msg;
		// The id is the truncated current time (the previous id plus one when that is later), so
		// every call adds a new entry rather than replacing an earlier one.
		mNotificationManager.notify(id, nt); // 刷新通知栏
	}
	
	/**
	 * 通过key获取json中的值.
	 * 
	 * @param extraJsonObject 附加参数
	 * @param keyString key字符串
	 * @return String 若存在，则返回value，否则为空字符串
	 */
	public String getByKeyValue(JSONObject extraJsonObject,String keyString){
		// Returns "" when the key is absent or its value cannot be read as a string. Callers can
		// therefore call equals on the result without a null check.
		String result = "";
		try {
			result = extraJsonObject == null ? "" : extraJsonObject.getString(keyString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}

/*
 * Fetches and queries calendar schedules. syncCalendar fetches the user's schedules and replaces
 * the static Cache.calendarList. The static queries read that cache to mark the days of a month
 * that have events and to list one day's events. queryByMonthList filters by REMIND_STATUS ("0"
 * once, "1" daily, "2" weekly, "3" monthly) against the month's range, while queryByDayList
 * filters by timestamps only. calcScheduleByMonth and calcScheduleByDate then expand the repeats
 * into day strings or tagged schedule maps. The other methods only build RequestParams on top of
 * the common session parameters, and every schedule map must hold STARTTIME and ENDTIME as
 * "yyyy-MM-dd HH:mm:ss" strings.
 */
package com.bribetor.androidnma.client;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.calendar.CalendarHelper;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.http.HttpClient;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.bribetor.util.Cache;
import com.bribetor.util.TimeHelper;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class CalendarClient extends BaseClient {

	/**
	 * Static, so these selection maps are shared by every CalendarClient instance for the life of
	 * the process.
	 */
	public static Map<String, LinkedHashMap<String, Contact>> shareSendPerSel; // 本次操作已选中的联系人
	public static Map<String, LinkedHashMap<String, Contact>> shareSendUnitSel; // 本次操作已选择的单位或部门节点
	public static Map<String, LinkedHashMap<String, Contact>> concernSendPerSel; // 本次操作已选中的联系人
	public static Map<String, LinkedHashMap<String, Contact>> concernSendUnitSel; // 本次操作已选择的单位或部门节点

	public ResponseObject syncCalendar(Context context) throws Exception {
		try {
			// 调用服务，向服务端发起请求
			List<BasicNameValuePair> params = this.createReqParam();
			params.add(new BasicNameValuePair("GET_ALL","0"));

			// The raw reply stays in resultJSON and the parsed reply in resInfo, both fields
			// inherited from BaseClient.
			resultJSON = HttpClient.post("/resources/calendar/list", params);
			resInfo = getResult(resultJSON);

			// 返回码（0:成功 其他:失败）
			if (resInfo != null && resInfo.getSuccess() == 0) {
				List<Map<String, String>> apps = resInfo.getList("SCHEDULE");
				String agent = resInfo.getString("AGENT_FLAG");
				// Only the value "00Y" turns agent mode on and records the agent id that
				// getAgentUserParams sends later; any other or empty value turns it off without
				// clearing AGENT_ID.
				if(!TextUtils.isEmpty(agent) && agent.equals("00Y")){
					String agentId = resInfo.getString("AGENT_ID");
					CalendarHelper.AGENT_ID = agentId;
					CalendarHelper.CAN_AGENT = true;
				}else{
					CalendarHelper.CAN_AGENT = false;
				}

				// Cleared before refilling so the cache mirrors this reply exactly; an empty or
				// missing SCHEDULE list leaves it empty.
				Cache.calendarList.clear();

				if(apps!=null && apps.size()>0){
					for(int i=0;i<apps.size();i++){
						Cache.calendarList.add(apps.get(i));
					}
				}
				return resInfo;
			}
			// An unparseable reply raises an exception here, and the outer catch rewraps it, so
			// callers see one prefixed message for every failure.
			if (resInfo == null) {
				throw new Exception("同步日程-查询数据出错:返回数据无法解析");
			}
			String errStr = "同步日程-查询数据出错:" + resInfo.getMsg();
			Log.e("nma_log", errStr);
			return resInfo;
		} catch (Exception e) {
			e.printStackTrace();
			String errstr = "同步日程数据出错:" + e.getMessage();
			throw new Exception(errstr);
		}
	}

	public RequestParams syncCalendarParams(String macAddress) throws Exception {
		RequestParams params = this.commonParams();
		params.add("GET_ALL","0");
		return params;
	}
	
	public RequestParams syncAgentCalendarParams(String macAddress) throws Exception {
		RequestParams params = this.commonParams();
		params.add("GET_ALL","0");
		return params;
	}
	
	/**
	 * 根据日历中的日期，查询日历中每月有事件的日期（日历中加标记）
	 * @param default_date 年-月（yyyy-MM）
	 * @throws Exception 
	 */
	public static Set<String> queryByMonthList(String default_date) throws Exception {
		// Reads the cache filled by syncCalendar, so it returns an empty set until a sync has
		// succeeded.
		List<Map> schedules = new ArrayList<Map>();
		List<Map> dataList = new ArrayList<Map>();
		List<Map> calendarList = Cache.calendarList;
		// The first field of yyyy-MM is the year and the second is the month, passed in that
		// order. A 30-day month gives monthLastDay ending in "-30".
		int year = Integer.parseInt(default_date.split("-")[0]);
		int month = Integer.parseInt(default_date.split("-")[1]);
		// A month has 28 to 31 days, always two digits, so appending the count needs no padding;
		// "2024-02" gives "2024-02-29" when the helper reports 29 days.
		int daysInMonth = TimeHelper.getMaxDayByYearMonth(year,month);
		String monthFirstDay = default_date+"-01";//默认当前月的一号 0000-00-01
		String monthLastDay = default_date+"-"+daysInMonth;//默认当前月的底数日 0000-00-30
		if(calendarList!=null && calendarList.size()>0){
			for(int i = 0; i< calendarList.size(); i++){
				Calendar cal = Calendar.getInstance();
				// Only the date part is compared, so STARTTIME and ENDTIME need at least ten
				// characters, and REMIND_STATUS must be non-null for the checks below.
				String start_colend = ((String)calendarList.get(i).get("STARTTIME")).substring(0,10);
				String end_colend = ((String)calendarList.get(i).get("ENDTIME")).substring(0,10);
				String remindStatus =(String)calendarList.get(i).get("REMIND_STATUS");
				// A one-off schedule counts only if its start date falls inside the month; a
				// status outside "0" to "3" is never kept.
				if(remindStatus.equals("0")){//只提醒一次
					int time_flag_first = TimeHelper.compareToDate(start_colend,monthFirstDay,"yyyy-MM-dd");
					int time_flag_end = TimeHelper.compareToDate(start_colend,monthLastDay,"yyyy-MM-dd");
					if(time_flag_first>=0 && time_flag_end<=0){
						schedules.add(calendarList.get(i));
					}
				}else if(remindStatus.equals("1")){//每天提醒  日历中当前月日程的开始时间<=月底数日 并且 日历中当前月日程的结束时间>=月第一天
					// A daily schedule counts when its start..end range overlaps the month.
					int time_flag_first2 = TimeHelper.compareToDate(start_colend,monthLastDay,"yyyy-MM-dd");
					int time_flag_end2 = TimeHelper.compareToDate(end_colend,monthFirstDay,"yyyy-MM-dd");
					if(time_flag_first2<=0 && time_flag_end2>=0){
						schedules.add(calendarList.get(i));
					}
				}else if(remindStatus.equals("2")){//每周提醒  当前月日程的开始时间大于等于月第一天并小于等于月最后一天 或  当前月日程的结束时间大于等于月第一天并小于等于月最后一天
					//如果当前月日程的开始时间大于等于月第一天并小于等于月最后一天 或  当前月日程的结束时间大于等于月第一天并小于等于月最后一天;那么日程属于某周中的一天
					if((TimeHelper.compareToDate(start_colend,monthFirstDay,"yyyy-MM-dd") >= 0 && TimeHelper.compareToDate(start_colend,monthLastDay,"yyyy-MM-dd") <= 0) || ( TimeHelper.compareToDate(end_colend,monthFirstDay,"yyyy-MM-dd") >= 0 && TimeHelper.compareToDate(end_colend,monthLastDay,"yyyy-MM-dd") <= 0)){
						schedules.add(calendarList.get(i));
					}else if(TimeHelper.compareToDate(start_colend,monthFirstDay,"yyyy-MM-dd") < 0 && TimeHelper.compareToDate(end_colend,monthLastDay,"yyyy-MM-dd") > 0){//如果当前月日程的开始时间小于月第一天 并且  当前月日程的结束时间大于月低数日，那么日程肯定属于某周中的一天
						schedules.add(calendarList.get(i));
					}
				}else if(remindStatus.equals("3")){//每月提醒 当前月的日程开始时间大于等于月第一天并小于等于月最后一天 或  当前月日程的结束时间大于等于月第一天并小于等于月最后一天
					int time_flag_first4 = TimeHelper.compareToDate(start_colend,monthFirstDay,"yyyy-MM-dd");
					int time_flag_end4 = TimeHelper.compareToDate(start_colend,monthLastDay,"yyyy-MM-dd");
					// Uses the same overlap test as the weekly case; which days are actually
					// marked is decided in calcScheduleByMonth.
					if((time_flag_first4 >= 0 && time_flag_end4 <= 0) || (TimeHelper.compareToDate(end_colend,monthFirstDay,"yyyy-MM-dd") >= 0 && TimeHelper.compareToDate(end_colend,monthLastDay,"yyyy-MM-dd") <= 0)){
						schedules.add(calendarList.get(i));
					}else if(TimeHelper.compareToDate(start_colend,monthFirstDay,"yyyy-MM-dd") < 0 && TimeHelper.compareToDate(end_colend,monthLastDay,"yyyy-MM-dd") > 0){//如果当前月日程的开始时间小于月第一天 并且  当前月日程的结束时间大于月底数日，那么日程肯定覆盖当前月
						schedules.add(calendarList.get(i));
					}
				}
			}
		}
		// Turns the kept schedules into the set of day strings to mark.
		return calcScheduleByMonth(default_date,schedules);//计算重复数
	}
	
	/**
	 * 根据日历中的日期，查询日历中对应天的日历记录
	 * @param default_date 年-月-日（yyyy-MM-dd）
	 * @throws Exception 
	 */
	public static List<Map> queryByDayList(String default_date) throws Exception {
		// Full-day bounds let the first test keep any schedule whose timestamps overlap the chosen
		// day.
		String dayEnd = default_date+" 23:59:59";
		String dayStart = default_date+" 00:00:00";
		List<Map> schedules = new ArrayList<Map>();
		List<Map> dataList = new ArrayList<Map>();
		List<Map> calendarList = Cache.calendarList;
		schedules.clear();
		if(calendarList!=null && calendarList.size()>0){
			for(int i = 0; i< calendarList.size(); i++){
				String start_colend = (String)calendarList.get(i).get("STARTTIME");
				String end_colend = (String)calendarList.get(i).get("ENDTIME");
				//无重复数据添加
				if(TimeHelper.compareToDate(start_colend,dayEnd,"yyyy-MM-dd HH:mm:ss") <=0 && TimeHelper.compareToDate(end_colend,dayStart,"yyyy-MM-dd HH:mm:ss") >=0){
					schedules.add(calendarList.get(i));
				}else if(TimeHelper.compareToDate(start_colend.substring(0,10),default_date,"yyyy-MM-dd") == 0){//开始时间和选中的日期相等
					schedules.add(calendarList.get(i));
				}
			}
		}
		// The prefilter only narrows the candidates; calcScheduleByDate drops entries whose repeat
		// rule does not land on this day, so a one-off spanning three days is listed only on its
		// start day.
		return calcScheduleByDate(default_date,schedules);
	}
	
	
	/**
	 * 保存当前日程
	 * @param CALENDAR_ID		日程ID（修改情况必须填写CALENDAR_ID）
	 * @param CONTENT			日程内容
	 * @param STARTTIME			日程开始时间
	 * @param ENDTIME			日程结束时间
	 * @param IMPORT			重要程度
	 * @param REMIND_STATUS		提醒状态
	 * @param REMIND_TIME		提醒时长
	 * @param USER_ID			拥有者ID
     */
	public RequestParams saveParams(String CALENDAR_ID,String CONTENT,String STARTTIME,String ENDTIME,Integer IMPORT,String REMIND_STATUS,Integer REMIND_TIME,String USER_ID) {
		RequestParams params = this.commonParams();
		params.add("CALENDAR_ID",CALENDAR_ID);
		params.add("CONTENT",CONTENT);
		params.add("STARTTIME",STARTTIME);
		params.add("ENDTIME",ENDTIME);
		// String.valueOf on a null Integer sends the text "null".
		params.add("IMPORT", String.valueOf(IMPORT));
		params.add("REMIND_STATUS", REMIND_STATUS);
		params.add("REMIND_TIME", String.valueOf(REMIND_TIME));
		params.add("USER_ID",USER_ID);
		return params;
	}
	
	/**
	 * 删除当前日程信息
	 * @param CALENDAR_ID 日程ID
	 * @throws Exception
	 */
	public RequestParams delete(String CALENDAR_ID) throws Exception {
		RequestParams params = this.commonParams();
		params.add("CALENDAR_ID", CALENDAR_ID);
		return params;
	}
	
	/**
	 * 获取被代理人服务
	 * @throws Exception
	 */
	public RequestParams getAgentUserParams() throws Exception {
		RequestParams params = this.commonParams();
		// AGENT_ID is set by syncCalendar, so a sync that reports agent rights must have run
		// first.
		params.add("AGENT_ID",CalendarHelper.AGENT_ID);
		return params;
	}

	/**
	 * 根据ID查询当前日程信息
	 * @param CALENDAR_ID 日程ID
	 * @throws Exception
     */
	public RequestParams getViewParams(String CALENDAR_ID) throws Exception {
		RequestParams params = this.commonParams();
		params.add("CALENDAR_ID", CALENDAR_ID);
		return params;
	}

	/**
	 * 按月计算重复日程
     */
	public static Set<String> calcScheduleByMonth(String dateStr,List<Map> dateList){
		Set<String> resultSet = new HashSet<String>();
		// Turns each stepped date back into "yyyy-MM-dd" so it can be added to the result set.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");//日程格式--年-月-日 去掉时分秒(仅适用yyyy-MM-dd HH:mm:ss格式)
		// One try wraps the whole loop, so an exception on any item stops processing, and the set
		// built so far is returned.
		try{
		for(int i=0;i<dateList.size();i++){
			String status = (String)dateList.get(i).get("REMIND_STATUS");
			String start_colend = (String)dateList.get(i).get("STARTTIME");//样式-（yyyy-MM-dd HH:mm:ss）
			String startday = start_colend.substring(0, 10);//开始时间--年-月-日
			String end_colend = (String)dateList.get(i).get("ENDTIME");//结束时间--年-月-日 时处分秒
			String endday = end_colend.substring(0, 10);//结束时间--年-月-日
			// dateStr here is "yyyy-MM" as passed by queryByMonthList, so these strings are the
			// month's first day and a nominal 31st.
			String month = dateStr.substring(0, 7)+"-01";
			String month1 = dateStr.substring(0, 7)+"-31";//当月最后一天（按31日计）


			int number = 0;
			//调用日期转换方法
			Date startDate = TimeHelper.convertToDate(startday);
			Date endDate = TimeHelper.convertToDate(endday);
			Date monthStart = TimeHelper.convertToDate(month);
			Date monthEnd = TimeHelper.convertToDate(month1);

			if(status.equals("0")){//不重复

				// A one-off schedule marks its start date when its start month equals the
				// requested month.
				if(start_colend.substring(0, 7).equals(dateStr))//同一个月 添加颜色标记
					resultSet.add(start_colend.substring(0, 10));

			}else if(status.equals("3")){//重复频率为每月重复
				// When the schedule ends in this month, the occurrence is dropped if its start
				// day-of-month is after its end day-of-month, for example a start on the 25th and
				// an end on the 10th.
				if(dateStr.equals(end_colend.substring(0,7))){
					monthStart = TimeHelper.convertToDate(dateStr+"-"+start_colend.substring(8,10));
					monthEnd = TimeHelper.convertToDate(dateStr+"-"+end_colend.substring(8,10));
					if(monthStart.after(monthEnd)){
						continue;
					}
				}
				number = 0;
				// The mark keeps the time part: "2024-03" plus the tail of "2024-01-15 09:00:00"
				// gives "2024-03-15 09:00:00". number stays 0, so the stepping loop is skipped.
				resultSet.add(dateStr+start_colend.substring(7));//添加日期

			}else if(status.equals("1")){//重复频率为每天
				number = 1;//隔天循环,间隔一天就是2
			}else if(status.equals("2")){
				number = 7;//隔周循环
			}

			// Steps from the start date to the end date inclusive, by 1 or 7 days, keeping only
			// dates inside the month. A weekly schedule from 2024-02-26 to 2024-03-20 marks 03-04,
			// 03-11 and 03-18 for "2024-03". The walk always begins at the start date, so its
			// length grows with the whole span.
			if(number>0){
				Date time = startDate;
				while (time.before(endDate) || time.equals(endDate)) {
					String dateString = formatter.format(time);  //转换日期格式
					if((time.after(monthStart)||time.equals(monthStart)) && (time.before(endDate) || time.equals(endDate)) && (time.before(monthEnd) || time.equals(monthEnd))){
						resultSet.add(dateString);//筛选日期
					}
					time = addDay(time, number);
				}
			}
		}

		}catch (Exception e) {
			e.printStackTrace();
			Log.d("nma", "计算重复日程出错："+e.getMessage());
		}

		return resultSet;


	}

	/**
	 * 按天计算日程 (保留时分秒)
     */
	public static List<Map> calcScheduleByDate(String dateStr,List<Map> dateList){
		// Returns the schedule maps themselves with ICON written onto them; since those maps come
		// from Cache.calendarList, the cached entries keep the tag.
		List<Map> schedules = new ArrayList<Map>();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");//日程格式--年-月-日 去掉时分秒(仅适用yyyy-MM-dd HH:mm:ss格式)
		try{
			for(int i=0;i<dateList.size();i++){
				String status = (String)dateList.get(i).get("REMIND_STATUS");
				String start_colend = (String)dateList.get(i).get("STARTTIME");//样式-（yyyy-MM-dd HH:mm:ss）
				String startday = start_colend.substring(0, 10);//开始时间--年-月-日
				String end_colend = (String)dateList.get(i).get("ENDTIME");//结束时间--年-月-日 时处分秒
				String endday = end_colend.substring(0, 10);//结束时间--年-月-日
				String month = dateStr.substring(0, 7)+"-01";
				String month1 = dateStr.substring(0, 7)+"-31";//当月最后一天（按31日计）

				int number = 0;
				//调用日期转换方法
				Date startDate = TimeHelper.convertToDate(startday);
				Date endDate = TimeHelper.convertToDate(endday);
				Date monthStart = TimeHelper.convertToDate(month);
				Date monthEnd = TimeHelper.convertToDate(month1);

				// A one-off schedule is listed only when its start date equals the chosen day.
				if(status.equals("0")){//不重复
					if( start_colend.substring(0, 10).equals(dateStr)){//同一天 添加颜色标记
						dateList.get(i).put("STARTTIME",start_colend );
						dateList.get(i).put("ICON", R.drawable.app_icon_ring);
						schedules.add(dateList.get(i));
					}
					continue;
				}else if(status.equals("3")){//重复频率为每月重复
					// A monthly schedule matches on day-of-month alone, so one starting on the
					// 15th is listed on the 15th of any month passed in, with no check against its
					// start or end range.
					if(dateStr.substring(8,10).equals(start_colend.substring(8,10))){
						dateList.get(i).put("STARTTIME",start_colend );
						dateList.get(i).put("ICON", R.drawable.app_icon_ring);
						schedules.add(dateList.get(i));
					}
					continue;
				}else if(status.equals("1")){//重复频率为每天
					number = 1;//隔天循环,间隔一天就是2
				}else if(status.equals("2")){
					number = 7;//隔周循环
				}

				// A daily or weekly schedule walks its occurrences and is listed once, at the
				// first one equal to the chosen day; for example, weekly from 2024-03-01 matches
				// "2024-03-15" on the third occurrence. Any other status leaves number at 0, and
				// nothing is added.
				if(number>0){
					Date time = startDate;
					while (time.before(endDate) || time.equals(endDate)) {
						String dateString = formatter.format(time);  //转换日期格式
						if((time.after(monthStart)||time.equals(monthStart)) && (time.before(endDate) || time.equals(endDate)) && (time.before(monthEnd) || time.equals(monthEnd))){
							if(dateString.equals(dateStr)){
								dateList.get(i).put("STARTTIME",start_colend );
								dateList.get(i).put("ICON",R.drawable.app_icon_ring);
								schedules.add(dateList.get(i));
								break;
							}
						}
						time = addDay(time, number);
					}
				}
			}

		}catch (Exception e) {
			e.printStackTrace();
			Log.d("nma", "计算重复日程出错："+e.getMessage());
		}

		return schedules;


	}
	
	//日期计算 计算DAY天以后是几号
	private static Date addDay(Date date, int day) {
		// Calendar.add rolls over months and years, so 2024-01-29 plus 7 days gives 2024-02-05.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, day);
		return calendar.getTime();
	}
	
		
	/**
	 * 根据关键字查询日历
	 * @param keyWord
	 * @param calendarList
	 */
	public static List<Map> searchByKeyWord(String keyWord, List<Map> calendarList) {
		List<Map> searchResultList = new ArrayList<Map>();
		
		// A plain case-sensitive substring match on CONTENT; every map must have a non-null
		// CONTENT.
		for(int i=0;i<calendarList.size();i++){
			//CONTENT: 日历正文
			if(((String)calendarList.get(i).get("CONTENT")).indexOf(keyWord)>=0){
				searchResultList.add(calendarList.get(i));
				// Tags the matched map in place, so the caller's list entries carry ICON
				// afterwards.
				calendarList.get(i).put("ICON",R.drawable.app_icon_ring);
			}
		}
		
		return searchResultList;
	}
	
	
	/*************************************** 日历共享 ****************************************/

	public RequestParams getConcernParams() {
		return this.commonParams();
	}

	public RequestParams sendRequestConcernParams(String receiverId) {
		return this.commonParams();
	}
	
	public RequestParams dealRequestConcernParams(String requesterId,String result) {
		return this.commonParams();
	}
	
	public RequestParams delConcernOrShareParams(String updotId,String opType,String JSON) {
		return this.commonParams();
	}

	public RequestParams addShareParams(String shareIds) {
		return this.commonParams();
	}
}

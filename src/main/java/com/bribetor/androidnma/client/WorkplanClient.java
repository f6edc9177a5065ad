/*
 * Builds request parameters for the work-plan endpoints and computes the date ranges offered for
 * day, week, month, quarter and year plans. Each *Params method starts from commonParams()
 * inherited from BaseClient, adds its own upper-case keys and returns the RequestParams for the
 * caller to send. Each get* range method reads the current time fresh from Calendar.getInstance()
 * and returns a list of maps. Apart from getDay, each map holds a "title" key whose value is a
 * display label, and under that label the range as "yyyy-MM-dd yyyy-MM-dd". The only state shared
 * between calls is the quarter template table, which the code here only reads.
 */
package com.bribetor.androidnma.client;

import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作计划接口的TAG
 */
public class WorkplanClient extends BaseClient {

	// 草稿箱中的计划
	public static final String LIST_TYPE_DRAFTS = "00B";
	// 已发送的计划
	public static final String LIST_TYPE_SENT = "00A";
	// 需阅读的工作计划
	public static final String LIST_TYPE_SEE = "00D";
	// 未阅读的工作计划
	public static final String LIST_TYPE_UNSEE = "00C";
	// 累积未反馈工作任务
	public static final String LIST_TYPE_UNSUB = "00E";

	// 日计划
	public static final String WORKPLAN_TYPE_DAY = "0";
	// 周计划
	public static final String WORKPLAN_TYPE_WEEK = "1";
	// 月计划
	public static final String WORKPLAN_TYPE_MONTH = "2";
	// 季计划
	public static final String WORKPLAN_TYPE_JI = "3";
	// 年计划
	public static final String WORKPLAN_TYPE_YEAR = "4";
	// 其他计划
	public static final String WORKPLAN_TYPE_OTHER = "5";
	// 全部计划
	public static final String WORKPLAN_TYPE_ALL = "";
	
	/**
	 * Four rows, one per quarter in calendar order, so row index 0–3 matches quarters 1–4; column
	 * 0 is the display label and column 1 the range, and getQuarter replaces every X in both with
	 * a year.
	 */
	private static String[][] quarter = {
		{"X年第1季度 1月1日 至 3月31日","X-01-01 X-03-31"},
		{"X年第2季度 4月1日 至 6月30日","X-04-01 X-06-30"},
		{"X年第3季度 7月1日 至 9月30日","X-07-01 X-09-30"},
		{"X年第4季度 10月1日 至 12月31日","X-10-01 X-12-31"},
	};

	/**
	 * 获取工作计划列表参数
	 * 
	 * @param listType
	 *            计划类型
	 */
	public RequestParams getPlanListParams(String listType, String subType,
			String planType, String searchWord, String pageNo) {
		// PAGE_SIZE comes from the inherited pageSize rather than from an argument, so every list
		// request uses the client's page size while pageNo is passed through unchanged as a
		// string.
		RequestParams params = commonParams();
		params.add("LIST_TYPE", listType);
		params.add("SUB_TYPE", subType);
		params.add("PLAN_TYPE", planType);
		params.add("SEARCH_WORD", searchWord);
		params.add("PAGE_NO", pageNo);
		params.add("PAGE_SIZE", pageSize);
		return params;
	}

	/**
	 * 工作计划查看
	 */
	public RequestParams getPlanViewParams(String planId, String inType) {
		// Sends the plan id together with IN_TYPE; getExaminePlanViewParams below builds the same
		// request without IN_TYPE.
		RequestParams params = commonParams();
		params.add("PLAN_ID", planId);
		params.add("IN_TYPE", inType);
		return params;
	}
	
	public RequestParams getExaminePlanViewParams(String planId) {
		RequestParams params = commonParams();
		params.add("PLAN_ID", planId);
		return params;
	}

	/**
	 * 创建工作计划
	 */
	public RequestParams createReportParams(String planId) {
		// For the same id this yields the same keys and values as cancelPlanParams, since both add
		// only PLAN_ID to the common parameters.
		RequestParams params = commonParams();
		params.add("PLAN_ID", planId);
		return params;
	}

	/**
	 * 暂存，发送 工作计划参数
	 * @param planId 对应工作计划  编号
	 * @param planTitle 工作计划  标题
	 * @param planType 工作计划  类型
	 * @param state 工作计划  状态
	 * @param displayTime 用户页面显示 时间
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param pyIds 工作计划  接收人编号
	 * @param pyNames 工作计划  接收人姓名
	 * @param copyIds 工作计划  抄送人编号
	 * @param copyNames 工作计划  抄送人姓名
	 * @param planContent 工作计划  内容
	 * @param planDetail 工作计划  详细内容
	 * @param planTarget 工作计划  目标信息
	 * @param objectId 工作计划  优先项编号
	 * @param smsFlag 是否短信提醒
	 * @param msgFlag 是否站内提醒
	 */
	public RequestParams addPlanParams(String planId, String planTitle, String planType, 
			String state, String displayTime, String startTime, String endTime, String pyIds, String pyNames, 
			String copyIds, String copyNames, String planContent, String planDetail, String planTarget, 
			String objectId, String smsFlag, String msgFlag ) {
		// Each argument goes to one upper-case key with no checking or reformatting, so date
		// strings and id lists must already be in the form the server expects.
		RequestParams params = commonParams();
		params.add("PLAN_ID", planId);
		params.add("PLAN_TITLE", planTitle);
		params.add("PLAN_TYPE", planType);
		params.add("STATE", state);
		params.add("DISPLAY_TIME", displayTime);
		params.add("START_TIME", startTime);
		params.add("END_TIME", endTime);
		params.add("PY_IDS", pyIds);
		params.add("PY_NAMES", pyNames);
		params.add("COPY_IDS", copyIds);
		params.add("COPY_NAMES", copyNames);
		params.add("PLAN_CONTENT", planContent);
		params.add("PLAN_DETAIL", planDetail);
		params.add("PLAN_TARGET", planTarget);
		params.add("OBJECT_ID", objectId);
		params.add("SMS_FLAG", smsFlag);
		params.add("MSG_FLAG", msgFlag);
		return params;
	}
	
	/***
	 * 删除计划
	 */
	public RequestParams delPlanParams(String planIds) {
		// The key is the plural PLAN_IDS, but the string is passed through unchanged, so any
		// joining of several ids must be done before this call.
		RequestParams params = commonParams();
		params.add("PLAN_IDS", planIds);
		return params;
	}
	
	/**
	 * 撤销计划
	 */
	public RequestParams cancelPlanParams(String planId) {
		RequestParams params = commonParams();
		params.add("PLAN_ID", planId);
		return params;
	}
	
	/**
	 * 日计划 start = end = 今天
	 */
	public List<Map<String, String>> getDay(){
		// Returns a single map whose key is today's yyyy-MM-dd date and whose value is that date
		// twice, space-separated. Unlike the other range methods it adds no "title" entry, so a
		// caller that looks up "title" gets null for this list.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put(sdf_yyyyMMdd.format(cal.getTime()), sdf_yyyyMMdd.format(cal.getTime())+" "+sdf_yyyyMMdd.format(cal.getTime()));
		
		list.add(map);
		return list;
	}
	
	/**
	 * 周计划
	 */
	public List<Map<String, String>> getWeek(){
		
		// Produces five Sunday-to-Saturday weeks in this order: this week, last week, this week
		// again, next week and the week after. A single Calendar moves through them in sequence,
		// so each block starts from the Saturday the previous block left it on.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf_MMdd = new SimpleDateFormat("MM月dd日");
		
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		//本周
		Map<String, String> map = new HashMap<String, String>();
		
		// Year is read again once the calendar reaches this week's Saturday, so every title uses
		// the year of its Saturday.
		int year = cal.get(Calendar.YEAR);
		
		cal.setTime(new Date());
		// DAY_OF_WEEK 1 is Sunday and 7 is Saturday. Weeks are set to start on Sunday, so the
		// Sunday picked always comes before the Saturday, whatever the default locale.
		cal.setFirstDayOfWeek(Calendar.SUNDAY);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY); // 周日
		String start = sdf_yyyyMMdd.format(cal.getTime());
		String startStr = sdf_MMdd.format(cal.getTime());
		
		// cal stays on Saturday after this, and the later year, month and week-of-month reads come
		// from that Saturday.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		year = cal.get(Calendar.YEAR);
		String end = sdf_yyyyMMdd.format(cal.getTime());
		String endStr = sdf_MMdd.format(cal.getTime());
		
		// Month and WEEK_OF_MONTH are read on the Saturday, so a week whose Sunday is in one month
		// and whose Saturday is in the next is labelled with the later month; the label ends with
		// a MM月dd日 pair such as 03月29日-04月04日.
		String title = year+"年"+(cal.get(Calendar.MONTH) + 1)+"月第"+cal.get(Calendar.WEEK_OF_MONTH) + "周 "+startStr + "-" + endStr;
		// The label is both a key and the value of "title": a reader looks up "title" first, then
		// uses that label as the key for the space-separated range.
		map.put(title, start + " " +end);
		map.put("title", title);
		
		list.add(map);
		
		
		//上周
		Map<String, String> mapF = new HashMap<String, String>();
		// Going back one week from this week's Saturday lands on last week's Saturday, and setting
		// SUNDAY next moves to the start of that same week.
		cal.add(Calendar.WEEK_OF_YEAR, -1);
		//获取上周的开始时间和星期
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		start = sdf_yyyyMMdd.format(cal.getTime());
		startStr = sdf_MMdd.format(cal.getTime());
		
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		end = sdf_yyyyMMdd.format(cal.getTime());
		endStr = sdf_MMdd.format(cal.getTime());
		//跨年时使用该周所在年份
		if(year != cal.get(Calendar.YEAR)){
			year = cal.get(Calendar.YEAR);
		}
		title = year+"年"+(cal.get(Calendar.MONTH) + 1)+"月第"+cal.get(Calendar.WEEK_OF_MONTH) + "周 "+startStr + "-" + endStr;
		mapF.put(title, start + " " +end);
		mapF.put("title", title);
		
		list.add(mapF);
		
		//本周
		Map<String, String> mapS = new HashMap<String, String>();
		// Moving forward one week from last week returns to the current week, so this third entry
		// repeats the first entry's label and range.
		cal.add(Calendar.WEEK_OF_YEAR, 1);// 本周
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		start = sdf_yyyyMMdd.format(cal.getTime());
		startStr = sdf_MMdd.format(cal.getTime());
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		end = sdf_yyyyMMdd.format(cal.getTime());
		endStr = sdf_MMdd.format(cal.getTime());
		if(year != cal.get(Calendar.YEAR)){
			year = cal.get(Calendar.YEAR);
		}
		title = year+"年"+(cal.get(Calendar.MONTH) + 1)+"月第"+cal.get(Calendar.WEEK_OF_MONTH) + "周 "+startStr + "-" + endStr;
		mapS.put(title, start + " " +end);
		mapS.put("title", title);
		list.add(mapS);
		//下周
		Map<String, String> mapT = new HashMap<String, String>();
		// Starting from the current week's Saturday, one more week gives next week; the following
		// block repeats the same step to reach the week after.
		cal.add(Calendar.WEEK_OF_YEAR, 1);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		start = sdf_yyyyMMdd.format(cal.getTime());
		startStr = sdf_MMdd.format(cal.getTime());
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		end = sdf_yyyyMMdd.format(cal.getTime());
		endStr = sdf_MMdd.format(cal.getTime());
		// This check changes year when next week's Saturday already falls in the following
		// January.
		if(year != cal.get(Calendar.YEAR)){
			year = cal.get(Calendar.YEAR);
		}
		title = year+"年"+(cal.get(Calendar.MONTH) + 1)+"月第"+cal.get(Calendar.WEEK_OF_MONTH) + "周 "+startStr + "-" + endStr;
		mapT.put(title, start + " " +end);
		mapT.put("title", title);
		list.add(mapT);
		
		//下下周
		Map<String, String> mapFo = new HashMap<String, String>();
		cal.add(Calendar.WEEK_OF_YEAR, 1);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		start = sdf_yyyyMMdd.format(cal.getTime());
		startStr = sdf_MMdd.format(cal.getTime());
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		end = sdf_yyyyMMdd.format(cal.getTime());
		endStr = sdf_MMdd.format(cal.getTime());
		if(year != cal.get(Calendar.YEAR)){
			year = cal.get(Calendar.YEAR);
		}
		title = year+"年"+(cal.get(Calendar.MONTH) + 1)+"月第"+cal.get(Calendar.WEEK_OF_MONTH) + "周 "+startStr + "-" + endStr;
		mapFo.put(title, start + " " +end);
		mapFo.put("title", title);
		list.add(mapFo);
		
		return list;
	}
	
	/**
	 * Returns four months: the current month twice, then the next two. Each block first moves cal
	 * to the last day of its month, and that day supplies both the end date and, through the fixed
	 * -01 in the start pattern, the first day.
	 */
	public List<Map<String, String>> getMonth(){
		
		Calendar cal = Calendar.getInstance();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		
		//本月份
		Map<String, String> map = new HashMap<String, String>();
		//本月开始日期
		SimpleDateFormat sdf_yyyyMM01 = new SimpleDateFormat("yyyy-MM-01");
		// In yyyy-MM-01 only y and M are pattern letters; the digits print as written, so start is
		// always the 1st of cal's month.
		SimpleDateFormat sdf_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf_yyyyMM = new SimpleDateFormat("yyyy年MM月");
		//本月最后一天
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DATE));
		String start = sdf_yyyyMM01.format(cal.getTime());
		// getActualMaximum gives 28, 29, 30 or 31 for cal's month, for example 29 for February in
		// a leap year, so end is always that month's last day.
		String end = sdf_yyyyMMdd.format(cal.getTime());
		String title = sdf_yyyyMM.format(cal.getTime());
		map.put(title, start +" " + end);
		map.put("title", title);
		
		list.add(map);
		
		//本月
		Map<String, String> mapF = new HashMap<String, String>();
		// The second entry reuses the first entry's strings, so the two maps are equal.
		mapF.put(title, start +" " + end);
		mapF.put("title", title);
		
		list.add(mapF);
		
		//下月
		Map<String, String> mapFo = new HashMap<String, String>();
		// Adding a month from the last day clamps to the next month's length, for example from
		// January 31 to February 28 or 29, so cal never skips a month; December rolls into January
		// and the year in every pattern advances with it.
		cal.add(Calendar.MONTH, 1);// 一月
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DATE));
		start = sdf_yyyyMM01.format(cal.getTime());
		end = sdf_yyyyMMdd.format(cal.getTime());
		title = sdf_yyyyMM.format(cal.getTime());
		mapFo.put(title, start + " " + end);
		mapFo.put("title", title);
		list.add(mapFo);
		
		//下下月
		Map<String, String> mapSec = new HashMap<String, String>();
		cal.add(Calendar.MONTH, 1);// 一月
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DATE));
		start = sdf_yyyyMM01.format(cal.getTime());
		end = sdf_yyyyMMdd.format(cal.getTime());
		title = sdf_yyyyMM.format(cal.getTime());
		mapSec.put(title, start + " " + end);
		mapSec.put("title", title);
		list.add(mapSec);
		
		return list;
	}
	
	/**
	 * Returns four years: the current year twice, then the next two, each running from 01-01 to
	 * 12-31 of that year.
	 */
	public List<Map<String, String>> getYear(){
		
		Calendar cal = Calendar.getInstance();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		
		//今年
		Map<String, String> map = new HashMap<String, String>();
		SimpleDateFormat sdf_yyyy = new SimpleDateFormat("yyyy年");
		// As with the 12-31 pattern, only yyyy is taken from cal, so start is always January 1 of
		// cal's year.
		SimpleDateFormat sdf_yyyy01 = new SimpleDateFormat("yyyy-01-01");
		// This pattern prints a fixed 12-31, so only the year comes from cal.
		SimpleDateFormat sdf_yyyy1231 = new SimpleDateFormat("yyyy-12-31");
		
		String start = sdf_yyyy01.format(cal.getTime());
		String end = sdf_yyyy1231.format(cal.getTime());
		String title = sdf_yyyy.format(cal.getTime());
		map.put(title, start +" " + end);
		map.put("title", title);
		
		list.add(map);
		
		//今年
		Map<String, String> mapF = new HashMap<String, String>();
		// The second entry reuses the first entry's strings, so the two maps are equal.
		mapF.put(title, start +" " + end);
		mapF.put("title", title);
		
		list.add(mapF);
		
		//明年
		Map<String, String> mapFo = new HashMap<String, String>();
		// Adding a year from February 29 lands on February 28, which still carries the right year,
		// and only the year is printed.
		cal.add(Calendar.YEAR, 1);// 一年
		start = sdf_yyyy01.format(cal.getTime());
		end = sdf_yyyy1231.format(cal.getTime());
		title = sdf_yyyy.format(cal.getTime());
		mapFo.put(title, start + " " + end);
		mapFo.put("title", title);
		list.add(mapFo);
		
		//后年
		Map<String, String> mapSec = new HashMap<String, String>();
		cal.add(Calendar.YEAR, 1);// 一年
		start = sdf_yyyy01.format(cal.getTime());
		end = sdf_yyyy1231.format(cal.getTime());
		title = sdf_yyyy.format(cal.getTime());
		mapSec.put(title, start + " " + end);
		mapSec.put("title", title);
		list.add(mapSec);
		
		return list;
	}
	
	/**
	 * Chooses one of four fixed sequences by the current month: the current quarter, the quarter
	 * before it, the current quarter again, then the two after it, crossing into the previous or
	 * next year where needed. For example, month index 4 (May) hits the April–June case and yields
	 * Q2, Q1, Q2, Q3 and Q4 of the current year.
	 */
	public List<Map<String, String>> getQuarter(){
		
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Calendar now=Calendar.getInstance();
		int year=now.get(Calendar.YEAR);
		// MONTH is zero-based (JANUARY is 0), which is why the cases compare against the Calendar
		// constants rather than 1–12.
		int month=now.get(Calendar.MONTH);
		// Holds last, this and next year; years[0] is used only in the first-quarter case and
		// years[2] only in the third- and fourth-quarter cases.
		int[] years = new int[3];
		years[0] =year -1;
		years[1] =year;
		years[2] =year +1;
		
		switch (month) {
		case Calendar.JANUARY:
		case Calendar.FEBRUARY:
		case Calendar.MARCH:
			//本年第一季度
			Map<String, String> map = new HashMap<String, String>();
			// replaceAll takes X as a regex, but as a plain letter it matches only the
			// placeholders, which appear once in the label and twice in the range.
			map.put(quarter[0][0].replaceAll("X", ""+years[1]), quarter[0][1].replaceAll("X", ""+years[1]));
			map.put("title", quarter[0][0].replaceAll("X", ""+years[1]));
			list.add(map);
			
			//上年第四季度
			
			Map<String, String> mapF = new HashMap<String, String>();
			// In the first quarter the quarter before is last year's fourth, so the year comes
			// from years[0].
			mapF.put(quarter[3][0].replaceAll("X", ""+years[0]), quarter[3][1].replaceAll("X", ""+years[0]));
			mapF.put("title", quarter[3][0].replaceAll("X", ""+years[0]));
			list.add(mapF);
			
			//本年第一季度
			Map<String, String> mapFo = new HashMap<String, String>();
			mapFo.put(quarter[0][0].replaceAll("X", ""+years[1]), quarter[0][1].replaceAll("X", ""+years[1]));
			mapFo.put("title", quarter[0][0].replaceAll("X", ""+years[1]));
			list.add(mapFo);
			
			//本年第二季度
			Map<String, String> mapSec = new HashMap<String, String>();
			mapSec.put(quarter[1][0].replaceAll("X", ""+years[1]), quarter[1][1].replaceAll("X", ""+years[1]));
			mapSec.put("title", quarter[1][0].replaceAll("X", ""+years[1]));
			list.add(mapSec);
			
			//本年第三季度
			Map<String, String> mapTh = new HashMap<String, String>();
			mapTh.put(quarter[2][0].replaceAll("X", ""+years[1]), quarter[2][1].replaceAll("X", ""+years[1]));
			mapTh.put("title", quarter[2][0].replaceAll("X", ""+years[1]));
			list.add(mapTh);
			
			break;

		case Calendar.APRIL:
		case Calendar.MAY:
		case Calendar.JUNE:
			//本年第二季度
			Map<String, String> mapJ = new HashMap<String, String>();
			mapJ.put(quarter[1][0].replaceAll("X", ""+years[1]), quarter[1][1].replaceAll("X", ""+years[1]));
			mapJ.put("title", quarter[1][0].replaceAll("X", ""+years[1]));
			list.add(mapJ);
			
			//本年第一季度
			
			Map<String, String> mapJF = new HashMap<String, String>();
			mapJF.put(quarter[0][0].replaceAll("X", ""+years[1]), quarter[0][1].replaceAll("X", ""+years[1]));
			mapJF.put("title", quarter[0][0].replaceAll("X", ""+years[1]));
			list.add(mapJF);
			
			//本年第二季度
			Map<String, String> mapJFo = new HashMap<String, String>();
			mapJFo.put(quarter[1][0].replaceAll("X", ""+years[1]), quarter[1][1].replaceAll("X", ""+years[1]));
			mapJFo.put("title", quarter[1][0].replaceAll("X", ""+years[1]));
			list.add(mapJFo);
			
			//本年第三季度
			Map<String, String> mapJSec = new HashMap<String, String>();
			mapJSec.put(quarter[2][0].replaceAll("X", ""+years[1]), quarter[2][1].replaceAll("X", ""+years[1]));
			mapJSec.put("title", quarter[2][0].replaceAll("X", ""+years[1]));
			list.add(mapJSec);
			
			//本年第四季度
			Map<String, String> mapJTh = new HashMap<String, String>();
			mapJTh.put(quarter[3][0].replaceAll("X", ""+years[1]), quarter[3][1].replaceAll("X", ""+years[1]));
			mapJTh.put("title", quarter[3][0].replaceAll("X", ""+years[1]));
			list.add(mapJTh);
			break;
		case Calendar.JULY:
		case Calendar.AUGUST:
		case Calendar.SEPTEMBER:
			//本年第三季度
			Map<String, String> mapL = new HashMap<String, String>();
			mapL.put(quarter[2][0].replaceAll("X", ""+years[1]), quarter[2][1].replaceAll("X", ""+years[1]));
			mapL.put("title", quarter[2][0].replaceAll("X", ""+years[1]));
			list.add(mapL);
			
			//本年第二季度
			
			Map<String, String> mapLF = new HashMap<String, String>();
			mapLF.put(quarter[1][0].replaceAll("X", ""+years[1]), quarter[1][1].replaceAll("X", ""+years[1]));
			mapLF.put("title", quarter[1][0].replaceAll("X", ""+years[1]));
			list.add(mapLF);
			
			//本年第三季度
			Map<String, String> mapLFo = new HashMap<String, String>();
			mapLFo.put(quarter[2][0].replaceAll("X", ""+years[1]), quarter[2][1].replaceAll("X", ""+years[1]));
			mapLFo.put("title", quarter[2][0].replaceAll("X", ""+years[1]));
			list.add(mapLFo);
			
			//本年第四季度
			Map<String, String> mapLSec = new HashMap<String, String>();
			mapLSec.put(quarter[3][0].replaceAll("X", ""+years[1]), quarter[3][1].replaceAll("X", ""+years[1]));
			mapLSec.put("title", quarter[3][0].replaceAll("X", ""+years[1]));
			list.add(mapLSec);
			
			//下年第一季度
			Map<String, String> mapLTh = new HashMap<String, String>();
			// After the fourth quarter comes next year's first, so this entry uses years[2].
			mapLTh.put(quarter[0][0].replaceAll("X", ""+years[2]), quarter[0][1].replaceAll("X", ""+years[2]));
			mapLTh.put("title", quarter[0][0].replaceAll("X", ""+years[2]));
			list.add(mapLTh);
			
			break;
		case Calendar.OCTOBER:
		case Calendar.NOVEMBER:
		case Calendar.DECEMBER:
			//本年第四季度
			Map<String, String> mapFi = new HashMap<String, String>();
			mapFi.put(quarter[3][0].replaceAll("X", ""+years[1]), quarter[3][1].replaceAll("X", ""+years[1]));
			mapFi.put("title", quarter[3][0].replaceAll("X", ""+years[1]));
			list.add(mapFi);
			
			//本年第三季度
			
			Map<String, String> mapFiF = new HashMap<String, String>();
			mapFiF.put(quarter[2][0].replaceAll("X", ""+years[1]), quarter[2][1].replaceAll("X", ""+years[1]));
			mapFiF.put("title", quarter[2][0].replaceAll("X", ""+years[1]));
			list.add(mapFiF);
			
			//本年第四季度
			Map<String, String> mapFiFo = new HashMap<String, String>();
			mapFiFo.put(quarter[3][0].replaceAll("X", ""+years[1]), quarter[3][1].replaceAll("X", ""+years[1]));
			mapFiFo.put("title", quarter[3][0].replaceAll("X", ""+years[1]));
			list.add(mapFiFo);
			
			//下年第一季度
			Map<String, String> mapFiSec = new HashMap<String, String>();
			// The two quarters after the fourth are next year's first and second, so both of the
			// last entries use years[2].
			mapFiSec.put(quarter[0][0].replaceAll("X", ""+years[2]), quarter[0][1].replaceAll("X", ""+years[2]));
			mapFiSec.put("title", quarter[0][0].replaceAll("X", ""+years[2]));
			list.add(mapFiSec);
			
			//下年第二季度
			Map<String, String> mapFiTh = new HashMap<String, String>();
			mapFiTh.put(quarter[1][0].replaceAll("X", ""+years[2]), quarter[1][1].replaceAll("X", ""+years[2]));
			mapFiTh.put("title", quarter[1][0].replaceAll("X", ""+years[2]));
			list.add(mapFiTh);
			
			break;

		// Reached only when MONTH is outside JANUARY–DECEMBER; the list is then returned empty.
		default:
			break;
		}
		
		return list;
	}
}

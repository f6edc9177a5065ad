/*
 * Builds the request data for work-report screens and date-range choices for report periods. Most
 * methods start from the inherited commonParams(), add fields under fixed upper-case keys, and
 * return a RequestParams for the caller to send. addComment instead posts its fields through
 * HttpClient, stores the reply in the inherited resultJSON field and parses it with getResult. The
 * get* period helpers each build a fresh Calendar from the device clock, so calls share no date
 * state. They return lists of maps in which a display label maps to a "start end" string of
 * yyyy-MM-dd dates; most maps also carry a "title" entry.
 */
package com.bribetor.androidnma.client;

import com.bribetor.http.HttpClient;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 工作动态Client
 */
public class ReportClient extends BaseClient {

	/**
	 * List-type codes are three-character strings and the report-type codes below are single
	 * digits; all are plain strings so they can be added straight into RequestParams.
	 */
	public static final String LIST_TYPE_SENT = "00A";//发起的

	public static final String LIST_TYPE_DRAFTS = "00B";//草稿箱

	public static final String LIST_TYPE_UNSEE = "00C";//未审--审批中

	public static final String LIST_TYPE_SEE = "00D";//已审--审批完成

	public static final String LIST_TYPE_UNSUB = "00E";//审批中--待我审批

	public static final String REPORT_TYPE_DAY = "0";//日报

	public static final String REPORT_TYPE_WEEK = "1";//周报

	public static final String REPORT_TYPE_MONTH = "2";//月报

	public static final String REPORT_TYPE_JI = "3";//季报

	public static final String REPORT_TYPE_YEAR = "4";//年报

	public static final String REPORT_TYPE_OTHER = "5";//其他

	public static final String REPORT_TYPE_ALL = "6";//综合

	/**
	 * Four rows indexed 0 to 3 in quarter order; column 0 is the display label and column 1 is the
	 * "start end" range, and getQuarter replaces every X with a four-digit year. getQuarter
	 * indexes rows by position, so reordering them changes which quarter it returns.
	 */
	private static String[][] quarter = {
			{"X年第1季度 1月1日 至 3月31日", "X-01-01 X-03-31"},
			{"X年第2季度 4月1日 至 6月30日", "X-04-01 X-06-30"},
			{"X年第3季度 7月1日 至 9月30日", "X-07-01 X-09-30"},
			{"X年第4季度 10月1日 至 12月31日", "X-10-01 X-12-31"}
	};

	/***
	 * 工作动态发起页请求参数
	 * @param LIST_TYPE
	 * @param SUB_TYPE
	 * @param REPORT_TYPE
	 * @param SEARCH_WORD
	 * @param pageNo
	 * @return
	 */
	public RequestParams getReportListParams(String LIST_TYPE, String SUB_TYPE, String REPORT_TYPE, String SEARCH_WORD, String pageNo) {
		// Adds the filters onto the shared base params, and the caller passes them through as
		// given.
		RequestParams params = this.commonParams();
		params.add("LIST_TYPE", LIST_TYPE);
		params.add("SUB_TYPE", SUB_TYPE);
		params.add("REPORT_TYPE", REPORT_TYPE);
		params.add("SEARCH_WORD", SEARCH_WORD);
		params.add("PAGE_NO", pageNo);
		// The page number comes from the caller, but the page size comes from the inherited
		// pageSize, so every list page uses the same size.
		params.add("PAGE_SIZE", pageSize);
		return params;
	}

	/***
	 * 工作动态展示查看页请求参数
	 * @param REPORT_ID
	 * @param REPORT_TYPE
	 * @return
	 */
	public RequestParams getReportViewParams(String REPORT_ID, String REPORT_TYPE) {
		RequestParams params = this.commonParams();
		params.add("REPORT_ID", REPORT_ID);
		return params;
	}

	/***
	 * 添加工作动态
	 *
	 * @param REPORT_ID
	 * @param REPORT_TITLE
	 * @param REPORT_TYPE
	 * @param STATE
	 * @param DISPLAY_TIME
	 * @param START_TIME
	 * @param END_TIME
	 * @param PY_IDS
	 * @param PY_NAMES
	 * @param COPY_IDS
	 * @param COPY_NAMES
	 * @param REPORT_CONTENT
	 * @param REPORT_DETAIL_LIST
	 * @param OBJECT_ID
	 * @param SMS_FLAG
	 * @param MSG_FLAG
	 * @param mApKey
	 * @return
	 */
	public RequestParams addReportParams(String REPORT_ID, String REPORT_TITLE, String REPORT_TYPE, String STATE, String DISPLAY_TIME, String START_TIME, String END_TIME,
										 String PY_IDS, String PY_NAMES, String COPY_IDS, String COPY_NAMES,
										 String REPORT_CONTENT, String REPORT_DETAIL_LIST, String OBJECT_ID, String SMS_FLAG, String MSG_FLAG, String mApKey) {
		// Each field is sent under a key matching its parameter name. The id and name lists and
		// REPORT_DETAIL_LIST each go as one string, so any joining or serialising is up to the
		// caller.
		RequestParams params = this.commonParams();
		params.add("REPORT_ID", REPORT_ID);
		params.add("REPORT_TITLE", REPORT_TITLE);
		params.add("REPORT_TYPE", REPORT_TYPE);
		params.add("STATE", STATE);
		params.add("DISPLAY_TIME", DISPLAY_TIME);
		params.add("START_TIME", START_TIME);
		params.add("END_TIME", END_TIME);
		params.add("PY_IDS", PY_IDS);
		params.add("PY_NAMES", PY_NAMES);
		params.add("COPY_IDS", COPY_IDS);
		params.add("COPY_NAMES", COPY_NAMES);
		params.add("REPORT_CONTENT", REPORT_CONTENT);
		params.add("REPORT_DETAIL_LIST", REPORT_DETAIL_LIST);
		params.add("OBJECT_ID", OBJECT_ID);
		params.add("SMS_FLAG", SMS_FLAG);
		params.add("MSG_FLAG", MSG_FLAG);
		return params;
	}

	/**
	 * 删除工作动态
	 *
	 * @param REPORT_IDS
	 * @return
	 */
	public RequestParams delReportParams(String REPORT_IDS) {
		RequestParams params = this.commonParams();
		// All ids travel in the one REPORT_IDS value; combining several ids into it is left to the
		// caller.
		params.add("REPORT_IDS", REPORT_IDS);
		return params;
	}

	/**
	 * 通过
	 *
	 * @param REPORT_ID
	 * @param SELF_PY
	 * @param PY_COMM
	 * @return
	 */
	public RequestParams getExamineParams(String REPORT_ID, String SELF_PY, String PY_COMM) {
		// The pass request carries the reviewer comment PY_COMM; notPassParams sends the same
		// first two fields without it.
		RequestParams params = this.commonParams();
		params.add("REPORT_ID", REPORT_ID);
		params.add("SELF_PY", SELF_PY);
		params.add("PY_COMM", PY_COMM);
		return params;
	}

	/**
	 * 不通过
	 *
	 * @param REPORT_ID
	 * @param SELF_PY
	 * @return
	 */
	public RequestParams notPassParams(String REPORT_ID, String SELF_PY) {
		RequestParams params = this.commonParams();
		params.add("REPORT_ID", REPORT_ID);
		params.add("SELF_PY", SELF_PY);
		return params;
	}

	/***
	 * 获取评论列表
	 *
	 * @param reportId
	 * @param pageNo
	 * @return
	 */
	public RequestParams getCommentListParams(String reportId, String pageNo) {
		RequestParams params = this.commonParams();
		params.add("BIZ_ID", reportId);
		// Page size is fixed at 10000 here rather than the inherited pageSize, so one page can
		// hold up to 10000 comments.
		params.add("PAGE_SIZE", "10000");
		params.add("PAGE_NO", pageNo);
		return params;
	}

	/***
	 * 添加评论  提交
	 *
	 * @param reportId
	 * @param COMMON_CONTENT
	 * @return
	 */
	public ResponseObject addComment(String reportId, String COMMON_CONTENT) throws Exception {
		// Fields are appended to the list that createReqParam returns, so that list must accept
		// additions.
		List<BasicNameValuePair> params = this.createReqParam();
		params.add(new BasicNameValuePair("BIZ_ID", reportId));
		// BIZ_TYPE and COMMENT_TYPE use the same fixed values as addCommentParams; change both
		// together so both paths send the same request.
		params.add(new BasicNameValuePair("BIZ_TYPE", "1900"));
		params.add(new BasicNameValuePair("COMMENT_TYPE", "0"));
		params.add(new BasicNameValuePair("COMMON_CONTENT", COMMON_CONTENT));
		// The reply is kept in the inherited resultJSON before getResult turns it into a
		// ResponseObject; any failure surfaces through the declared Exception.
		resultJSON = HttpClient.post("/resources/comment/save", params);
		return getResult(resultJSON);
	}

	/***
	 * 添加评论  提交
	 *
	 * @param reportId
	 * @param COMMON_CONTENT
	 * @return
	 */
	public RequestParams addCommentParams(String reportId, String COMMON_CONTENT) {
		// Same four fields as addComment, returned as RequestParams for the caller to send itself.
		RequestParams params = this.commonParams();
		params.add("BIZ_ID", reportId);
		params.add("BIZ_TYPE", "1900");
		params.add("COMMENT_TYPE", "0");
		params.add("COMMON_CONTENT", COMMON_CONTENT);
		return params;
	}


	/**
	 * 获取日统计
	 *
	 * @return
	 */
	public List<Map<String, String>> getDay() {
		// Returns a single map for today whose key is the date and whose value repeats it as both
		// start and end, for example key d and value "d d". There is no "title" entry.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		List<Map<String, String>> maps = new ArrayList<>();
		Map<String, String> map = new HashMap<>();
		map.put(dayFormat.format(c.getTime()), dayFormat.format(c.getTime()) + " " + dayFormat.format(c.getTime()));
		maps.add(map);
		return maps;
	}

	/**
	 * 周统计
	 *
	 * @return
	 */
	public List<Map<String, String>> getWeek() {
		// Returns four maps in this order: current week, previous week, current week again, next
		// week. Each maps a label to "start end" and also holds the same label under "title".
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");
		List<Map<String, String>> maps = new ArrayList<>();
		Map<String, String> map = new HashMap<>();

		// The year is read before the day changes and is then refreshed from the Saturday after
		// each move, so a week that crosses into a new year is labelled with its Saturday's year.
		int Y = c.get(Calendar.YEAR);
		c.setTime(new Date());
		// Setting DAY_OF_WEEK moves within the calendar's current week, so which Sunday and
		// Saturday are picked depends on the Calendar's first-day-of-week setting for the default
		// locale.
		c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY); //  取得所在星期的第一天
		String start = dayFormat.format(c.getTime());
		String start2 = monthDayFormat.format(c.getTime());
		c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY); //  取得所在星期的最后一天
		String end = dayFormat.format(c.getTime());
		String end2 = monthDayFormat.format(c.getTime());

		if (Y != c.get(Calendar.YEAR)) {
			Y = c.get(Calendar.YEAR);
		}
		// The label uses the Saturday's month and WEEK_OF_MONTH, because c still points at the
		// Saturday. One is added because Calendar months start at 0, so month field 0 prints as 1.
		map.put(Y + "年" + (c.get(Calendar.MONTH) + 1) + "月第" + c.get(Calendar.WEEK_OF_MONTH) + "周 " + start2 + "-" + end2, start + " " + end);
		map.put("title", Y + "年" + (c.get(Calendar.MONTH) + 1) + "月第" + c.get(Calendar.WEEK_OF_MONTH) + "周 " + start2 + "-" + end2);
		maps.add(map);
		Map<String, String> map2 = new HashMap<>();
		// Stepping back one week before recomputing gives the previous week's range for the second
		// entry.
		c.add(Calendar.WEEK_OF_YEAR, -1);
		c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY); //  取得所在星期的第一天
		String start1 = dayFormat.format(c.getTime());
		String start3 = monthDayFormat.format(c.getTime());
		c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY); //  取得所在星期的最后一天
		String end1 = dayFormat.format(c.getTime());
		String end3 = monthDayFormat.format(c.getTime());
		if (Y != c.get(Calendar.YEAR)) {
			Y = c.get(Calendar.YEAR);
		}
		map2.put(Y + "年" + (c.get(Calendar.MONTH) + 1) + "月第" + c.get(Calendar.WEEK_OF_MONTH) + "周 " + start3 + "-" + end3, start1 + " " + end1);
		map2.put("title", Y + "年" + (c.get(Calendar.MONTH) + 1) + "月第" + c.get(Calendar.WEEK_OF_MONTH) + "周 " + start3 + "-" + end3);
		maps.add(map2);
		Map<String, String> map3 = new HashMap<>();
		// Moving forward one week returns to the current week, so the third entry repeats the
		// first.
		c.add(Calendar.WEEK_OF_YEAR, 1);
		c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY); //  取得所在星期的第一天
		String start4 = dayFormat.format(c.getTime());
		String start5 = monthDayFormat.format(c.getTime());
		c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY); //  取得所在星期的最后一天
		String end4 = dayFormat.format(c.getTime());
		String end5 = monthDayFormat.format(c.getTime());
		if (Y != c.get(Calendar.YEAR)) {
			Y = c.get(Calendar.YEAR);
		}
		map3.put(Y + "年" + (c.get(Calendar.MONTH) + 1) + "月第" + c.get(Calendar.WEEK_OF_MONTH) + "周 " + start5 + "-" + end5, start4 + " " + end4);
		map3.put("title", Y + "年" + (c.get(Calendar.MONTH) + 1) + "月第" + c.get(Calendar.WEEK_OF_MONTH) + "周 " + start5 + "-" + end5);
		maps.add(map3);
		Map<String, String> map4 = new HashMap<>();
		// One more week forward gives the next week for the last entry.
		c.add(Calendar.WEEK_OF_YEAR, 1);
		c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY); //  取得所在星期的第一天
		String start6 = dayFormat.format(c.getTime());
		String start7 = monthDayFormat.format(c.getTime());
		c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY); //  取得所在星期的最后一天
		String end6 = dayFormat.format(c.getTime());
		String end7 = monthDayFormat.format(c.getTime());
		if (Y != c.get(Calendar.YEAR)) {
			Y = c.get(Calendar.YEAR);
		}
		map4.put(Y + "年" + (c.get(Calendar.MONTH) + 1) + "月第" + c.get(Calendar.WEEK_OF_MONTH) + "周 " + start7 + "-" + end7, start6 + " " + end6);
		map4.put("title", Y + "年" + (c.get(Calendar.MONTH) + 1) + "月第" + c.get(Calendar.WEEK_OF_MONTH) + "周 " + start7 + "-" + end7);
		maps.add(map4);


		return maps;
	}

	/**
	 * 获取月统计
	 *
	 * @return
	 */
	public List<Map<String, String>> getMonth() {
		// Returns four maps: current month, current month again, next month, and the month after.
		Calendar c = Calendar.getInstance();
		List<Map<String, String>> maps = new ArrayList<>();
		Map<String, String> maps_current = new HashMap<>();
		// The "01" in this pattern has no letters, so it prints literally and always yields the
		// first day of c's month.
		SimpleDateFormat first = new SimpleDateFormat("yyyy-MM-01");
		SimpleDateFormat last = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat label = new SimpleDateFormat("yyyy年MM月");
		// Moving to the last day lets the "last" formatter print the month end; in a 30-day month
		// dd becomes 30.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		maps_current.put(label.format(c.getTime()), first.format(c.getTime()) + " " + last.format(c.getTime()));
		maps_current.put("title", label.format(c.getTime()));
		maps.add(maps_current);
		// The second entry repeats the current month.
		Map<String, String> maps_current_again = new HashMap<>();
		maps_current_again.put(label.format(c.getTime()), first.format(c.getTime()) + " " + last.format(c.getTime()));
		maps_current_again.put("title", label.format(c.getTime()));
		maps.add(maps_current_again);
		Map<String, String> maps_add = new HashMap<>();
		// Adding a month from a month end can clamp to a shorter month: from day 31 into February
		// it lands on 28 or 29. From 28 February it lands on the 28th of a 31-day month, so
		// resetting to the actual maximum is needed to reach 31.
		c.add(Calendar.MONTH, 1);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		maps_add.put(label.format(c.getTime()), first.format(c.getTime()) + " " + last.format(c.getTime()));
		maps_add.put("title", label.format(c.getTime()));
		maps.add(maps_add);
		Map<String, String> maps_add1 = new HashMap<>();
		c.add(Calendar.MONTH, 1);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		maps_add1.put(label.format(c.getTime()), first.format(c.getTime()) + " " + last.format(c.getTime()));
		maps_add1.put("title", label.format(c.getTime()));
		maps.add(maps_add1);


		return maps;
	}

	/**
	 * 获取年统计
	 *
	 * @return
	 */
	public List<Map<String, String>> getYear() {
		// Returns four maps: current year, current year again, next year, and the year after.
		Calendar c = Calendar.getInstance();

		List<Map<String, String>> maps = new ArrayList<>();

		Map<String, String> maps_current = new HashMap<>();
		SimpleDateFormat label = new SimpleDateFormat("yyyy年");
		// Month and day are literal digits in these patterns, so only the year varies, giving a
		// range from January 1 to December 31 of c's year.
		SimpleDateFormat firstDay = new SimpleDateFormat("yyyy-01-01");
		SimpleDateFormat lastDay = new SimpleDateFormat("yyyy-12-31");
		maps_current.put(label.format(c.getTime()), firstDay.format(c.getTime()) + " " + lastDay.format(c.getTime()));
		maps_current.put("title", label.format(c.getTime()));
		maps.add(maps_current);
		Map<String, String> maps_current_again = new HashMap<>();
		maps_current_again.put(label.format(c.getTime()), firstDay.format(c.getTime()) + " " + lastDay.format(c.getTime()));
		maps_current_again.put("title", label.format(c.getTime()));
		maps.add(maps_current_again);
		Map<String, String> maps_add = new HashMap<>();
		// Only the year field moves; the literal month and day keep the range spanning the whole
		// year.
		c.add(Calendar.YEAR, 1);
		maps_add.put(label.format(c.getTime()), firstDay.format(c.getTime()) + " " + lastDay.format(c.getTime()));
		maps_add.put("title", label.format(c.getTime()));

		maps.add(maps_add);
		Map<String, String> maps_add1 = new HashMap<>();
		c.add(Calendar.YEAR, 1);
		maps_add1.put(label.format(c.getTime()), firstDay.format(c.getTime()) + " " + lastDay.format(c.getTime()));
		maps_add1.put("title", label.format(c.getTime()));

		maps.add(maps_add1);


		return maps;
	}

	/**
	 * 获取季统计
	 *
	 * @return
	 */
	public List<Map<String, String>> getQuarter() {
		// Returns five maps: the current quarter first, then a window of four quarters starting
		// one quarter back, so the current quarter appears twice.
		int[] years = new int[3];
		// 获得一个日历的实例
		Calendar calendar = Calendar.getInstance();
		// 获得年
		int year = calendar.get(Calendar.YEAR);
		//获得月
		int month = calendar.get(Calendar.MONTH);
		// Holds previous, current and next year, so quarters that cross a year boundary take the
		// right year.
		years[0] = year - 1;
		years[1] = year;
		years[2] = year + 1;
		List<Map<String, String>> maps = new ArrayList<>();
		Map<String, String> map = new HashMap<>();

		// Calendar.MONTH is 0-based like the constants it is compared with; the trailing numbers
		// are the 1-based month names.
		switch (month) {
			case Calendar.JANUARY://1
			case Calendar.FEBRUARY://2
			case Calendar.MARCH://3
				// replaceAll treats "X" as a regex that matches only the letter, so every X in the
				// template becomes the year, for example "X-01-01" becomes the year followed by
				// "-01-01".
				map.put(quarter[0][0].replaceAll("X", "" + years[1]), quarter[0][1].replaceAll("X", "" + years[1]));
				map.put("title", quarter[0][0].replaceAll("X", "" + years[1]));
				maps.add(map);

				Map<String, String> map1 = new HashMap<>();
				// In the first quarter the previous quarter is Q4 of last year, so years[0] is
				// used.
				map1.put(quarter[3][0].replaceAll("X", "" + years[0]), quarter[3][1].replaceAll("X", "" + years[0]));
				map1.put("title", quarter[3][0].replaceAll("X", "" + years[0]));
				maps.add(map1);

				Map<String, String> map2 = new HashMap<>();
				map2.put(quarter[0][0].replaceAll("X", "" + years[1]), quarter[0][1].replaceAll("X", "" + years[1]));
				map2.put("title", quarter[0][0].replaceAll("X", "" + years[1]));
				maps.add(map2);

				Map<String, String> map3 = new HashMap<>();
				map3.put(quarter[1][0].replaceAll("X", "" + years[1]), quarter[1][1].replaceAll("X", "" + years[1]));
				map3.put("title", quarter[1][0].replaceAll("X", "" + years[1]));
				maps.add(map3);

				Map<String, String> map4 = new HashMap<>();
				map4.put(quarter[2][0].replaceAll("X", "" + years[1]), quarter[2][1].replaceAll("X", "" + years[1]));
				map4.put("title", quarter[2][0].replaceAll("X", "" + years[1]));
				maps.add(map4);
				break;
			case Calendar.APRIL://4
			case Calendar.MAY://5
			case Calendar.JUNE://6
				map.put(quarter[1][0].replaceAll("X", "" + years[1]), quarter[1][1].replaceAll("X", "" + years[1]));
				map.put("title", quarter[1][0].replaceAll("X", "" + years[1]));
				maps.add(map);

				Map<String, String> map11 = new HashMap<>();
				// From Q2 the window runs Q1 to Q4 of the current year.
				map11.put(quarter[0][0].replaceAll("X", "" + years[1]), quarter[0][1].replaceAll("X", "" + years[1]));
				map11.put("title", quarter[0][0].replaceAll("X", "" + years[1]));
				maps.add(map11);

				Map<String, String> map21 = new HashMap<>();
				map21.put(quarter[1][0].replaceAll("X", "" + years[1]), quarter[1][1].replaceAll("X", "" + years[1]));
				map21.put("title", quarter[1][0].replaceAll("X", "" + years[1]));
				maps.add(map21);

				Map<String, String> map31 = new HashMap<>();
				map31.put(quarter[2][0].replaceAll("X", "" + years[1]), quarter[2][1].replaceAll("X", "" + years[1]));
				map31.put("title", quarter[2][0].replaceAll("X", "" + years[1]));
				maps.add(map31);

				Map<String, String> map41 = new HashMap<>();
				map41.put(quarter[3][0].replaceAll("X", "" + years[1]), quarter[3][1].replaceAll("X", "" + years[1]));
				map41.put("title", quarter[3][0].replaceAll("X", "" + years[1]));
				maps.add(map41);
				break;
			case Calendar.JULY://7
			case Calendar.AUGUST://8
			case Calendar.SEPTEMBER://9
				map.put(quarter[2][0].replaceAll("X", "" + years[1]), quarter[2][1].replaceAll("X", "" + years[1]));
				map.put("title", quarter[2][0].replaceAll("X", "" + years[1]));
				maps.add(map);

				Map<String, String> map12 = new HashMap<>();
				// From Q3 the window starts at Q2 and ends at Q1 of next year.
				map12.put(quarter[1][0].replaceAll("X", "" + years[1]), quarter[1][1].replaceAll("X", "" + years[1]));
				map12.put("title", quarter[1][0].replaceAll("X", "" + years[1]));
				maps.add(map12);

				Map<String, String> map22 = new HashMap<>();
				map22.put(quarter[2][0].replaceAll("X", "" + years[1]), quarter[2][1].replaceAll("X", "" + years[1]));
				map22.put("title", quarter[2][0].replaceAll("X", "" + years[1]));
				maps.add(map22);

				Map<String, String> map32 = new HashMap<>();
				map32.put(quarter[3][0].replaceAll("X", "" + years[1]), quarter[3][1].replaceAll("X", "" + years[1]));
				map32.put("title", quarter[3][0].replaceAll("X", "" + years[1]));
				maps.add(map32);

				Map<String, String> map42 = new HashMap<>();
				// Q1 after Q4 belongs to the next year, hence years[2].
				map42.put(quarter[0][0].replaceAll("X", "" + years[2]), quarter[0][1].replaceAll("X", "" + years[2]));
				map42.put("title", quarter[0][0].replaceAll("X", "" + years[2]));
				maps.add(map42);
				break;
			case Calendar.OCTOBER://10
			case Calendar.NOVEMBER://11
			case Calendar.DECEMBER://12
				map.put(quarter[3][0].replaceAll("X", "" + years[1]), quarter[3][1].replaceAll("X", "" + years[1]));
				map.put("title", quarter[3][0].replaceAll("X", "" + years[1]));
				maps.add(map);

				Map<String, String> map13 = new HashMap<>();
				map13.put(quarter[2][0].replaceAll("X", "" + years[1]), quarter[2][1].replaceAll("X", "" + years[1]));
				map13.put("title", quarter[2][0].replaceAll("X", "" + years[1]));
				maps.add(map13);

				Map<String, String> map23 = new HashMap<>();
				map23.put(quarter[3][0].replaceAll("X", "" + years[1]), quarter[3][1].replaceAll("X", "" + years[1]));
				map23.put("title", quarter[3][0].replaceAll("X", "" + years[1]));
				maps.add(map23);

				Map<String, String> map33 = new HashMap<>();
				// From Q4 the last two entries are Q1 and Q2 of next year.
				map33.put(quarter[0][0].replaceAll("X", "" + years[2]), quarter[0][1].replaceAll("X", "" + years[2]));
				map33.put("title", quarter[0][0].replaceAll("X", "" + years[2]));
				maps.add(map33);

				Map<String, String> map43 = new HashMap<>();
				map43.put(quarter[1][0].replaceAll("X", "" + years[2]), quarter[1][1].replaceAll("X", "" + years[2]));
				map43.put("title", quarter[1][0].replaceAll("X", "" + years[2]));
				maps.add(map43);
				break;

			// Any other month value leaves the list empty.
			default:
				break;
		}

		return maps;
	}
}

package com.bribetor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间处理工具类
 * Dates travel as text: "yyyy-MM-dd" for days and "yyyy-MM-dd HH:mm:ss" for times.
 */
public class TimeHelper {

	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String TIME_FORMAT2 = "yyyy-MM-dd HH:mm";

	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

	/**
	 * 当前日期 yyyy-MM-dd
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat(DATE_FORMAT).format(new Date());
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat(TIME_FORMAT).format(new Date());
	}

	/**
	 * 按指定格式取当前时间
	 */
	public static String getCurrentDateTimeForFormat(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * 毫秒数按指定格式输出
	 */
	public static String getDateFormatForString(Long time, String format) {
		return new SimpleDateFormat(format).format(new Date(time));
	}

	/**
	 * 日期加减天数
	 * @param date yyyy-MM-dd
	 * @param days 天数，负数为往前
	 * @return yyyy-MM-dd；date 无法解析时原样返回
	 */
	public static String addDay(String date, int days) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(sdf.parse(date));
			c.add(Calendar.DAY_OF_MONTH, days);
			return sdf.format(c.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
	}

	/**
	 * 按格式比较两个时间
	 * @return 1：date1晚于date2；0：相等；-1：date1早于date2
	 */
	public static int compareToDate(String date1, String date2, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			Date d1 = sdf.parse(date1);
			Date d2 = sdf.parse(date2);
			if (d1.getTime() > d2.getTime()) {
				return 1;
			} else if (d1.getTime() < d2.getTime()) {
				return -1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 按格式把字符串转为时间
	 * @param format 格式
	 * @param dateTime 时间字符串
	 * @return 无法解析时返回null
	 */
	public static Date convertDateTime(String format, String dateTime) {
		try {
			return new SimpleDateFormat(format).parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * yyyy-MM-dd 转为日期
	 */
	public static Date convertToDate(String date) {
		return convertDateTime(DATE_FORMAT, date);
	}

	/**
	 * yyyy-MM-dd HH:mm 转为时间
	 */
	public static Date convertToTime2(String time) {
		return convertDateTime(TIME_FORMAT2, time);
	}

	/**
	 * yyyy-MM-dd 转为日期
	 */
	public static Date parseDate(String date) {
		return convertDateTime(DATE_FORMAT, date);
	}

	/**
	 * 年、月(1-12)、日 转为当天零点的时间
	 */
	public static Date parseDate(Integer year, Integer month, Integer day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return c.getTime();
	}

	/**
	 * 时间字符串按新格式输出；先按 yyyy-MM-dd HH:mm:ss 解析，不成再按 yyyy-MM-dd
	 * @return 无法解析时原样返回
	 */
	public static String formatDate(Object date, String format) {
		if (date == null) {
			return "";
		}
		if (date instanceof Date) {
			return new SimpleDateFormat(format).format((Date) date);
		}
		String str = date.toString();
		Date d = null;
		try {
			d = new SimpleDateFormat(TIME_FORMAT).parse(str);
		} catch (ParseException e) {
			try {
				d = new SimpleDateFormat(DATE_FORMAT).parse(str);
			} catch (ParseException e1) {
				return str;
			}
		}
		return new SimpleDateFormat(format).format(d);
	}

	/**
	 * 两个日期相隔的天数，首尾两天都计入：同一天为1，相邻两天为2
	 * @param startDate yyyy-MM-dd（之后的内容不计）
	 * @param endDate yyyy-MM-dd（之后的内容不计）
	 * @throws ParseException 日期无法解析
	 */
	public static int getDaysBetween(String startDate, String endDate) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		Calendar start = Calendar.getInstance();
		start.setTime(sdf.parse(startDate));
		Calendar end = Calendar.getInstance();
		end.setTime(sdf.parse(endDate));
		// Both are midnights; the half day absorbs a daylight-saving hour.
		long diff = end.getTimeInMillis() - start.getTimeInMillis();
		long days = (diff + (diff >= 0 ? ONE_DAY / 2 : -ONE_DAY / 2)) / ONE_DAY;
		return (int) days + 1;
	}

	/**
	 * 某年某月的天数
	 */
	public static int getMaxDayByYearMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month - 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 发布时间转为显示文字：刚刚、N分钟前、N小时前、昨天 HH:mm，更早的显示 yyyy-MM-dd HH:mm
	 * @param publishDate yyyy-MM-dd HH:mm:ss
	 * @return 无法解析时原样返回
	 */
	public static String exchangePublishDate(CharSequence publishDate) {
		if (publishDate == null) {
			return "";
		}
		String str = publishDate.toString();
		Date date;
		try {
			date = new SimpleDateFormat(TIME_FORMAT).parse(str);
		} catch (ParseException e) {
			return str;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < 0) {
			return new SimpleDateFormat(TIME_FORMAT2).format(date);
		}
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		String today = getCurrentDate();
		String day = new SimpleDateFormat(DATE_FORMAT).format(date);
		if (day.equals(today)) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		if (day.equals(addDay(today, -1))) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		return new SimpleDateFormat(TIME_FORMAT2).format(date);
	}
}

package com.bribetor.components.calendar;

import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;

/**
 * Names the Chinese lunar date of a day of the Gregorian calendar, worked out by the platform's
 * ChineseCalendar, e.g. 2024-02-11 is 正月初二.
 */
public class LunarCalendar {

	private static final String[] MONTHS = { "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月",
			"冬月", "腊月" };
	private static final String[] DIGITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	/**
	 * @param month 1-12
	 * @param isDay true: the day's name alone ("初二", "廿五"), but the month's name on its first day
	 *            ("正月", "闰二月"), as a calendar cell shows it; false: month and day ("正月初二")
	 */
	public String getLunarDate(int year, int month, int day, boolean isDay) {
		GregorianCalendar solar = new GregorianCalendar(year, month - 1, day);
		ChineseCalendar lunar = new ChineseCalendar();
		lunar.setTimeZone(solar.getTimeZone());
		lunar.setTimeInMillis(solar.getTimeInMillis());
		String monthName = (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
				+ MONTHS[lunar.get(ChineseCalendar.MONTH)];
		int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		if (isDay) {
			return lunarDay == 1 ? monthName : dayName(lunarDay);
		}
		return monthName + dayName(lunarDay);
	}

	private static String dayName(int day) {
		if (day <= 10) {
			return "初" + DIGITS[day - 1];
		}
		if (day < 20) {
			return "十" + DIGITS[day - 11];
		}
		if (day == 20) {
			return "二十";
		}
		if (day < 30) {
			return "廿" + DIGITS[day - 21];
		}
		return "三十";
	}
}

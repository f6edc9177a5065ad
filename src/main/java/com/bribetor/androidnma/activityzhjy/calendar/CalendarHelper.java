/*
 * Static state shared by the calendar screens: the agent list, the change and agent flags, and a
 * cache of which days of each month have schedules. getSchedules fills the cache and clear empties
 * it.
 */
package com.bribetor.androidnma.activityzhjy.calendar;

import android.content.Context;
import android.util.Log;

import com.bribetor.androidnma.client.CalendarClient;
import com.bribetor.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalendarHelper {
	public static String AGENT_ID;
	
	public static boolean DATA_CHANGED;

	public static boolean CAN_AGENT;
	
	public static List agentUser = new ArrayList();
	
	private static final String LOGTAG = LogUtils.makeLogTag(CalendarHelper.class);
	
	public static Map<String, Set<Integer>> schedules = new HashMap<String, Set<Integer>>();
	
	public static void clear() {
		AGENT_ID = null;
		CAN_AGENT = false;
		agentUser.clear();
		schedules.clear();
	}
	
	public static void getSchedules(Context context, int year, int month) {
		try {
			// The month is padded so it matches the returned strings, e.g. month 3 gives -03,
			// while the map key written below stays unpadded as -3.
			String date = year + "-" + (month < 10 ? "0" + month : String.valueOf(month));
			Set<String> dates = CalendarClient.queryByMonthList(date);
			Set<Integer> days = new HashSet<Integer>();
			for (String st : dates) {
				int index = st.indexOf(date);
				if (index == -1) continue;
				// In a yyyy-MM-dd string, characters 8 and 9 hold the day, and spaces are stripped
				// before parsing. A parse failure jumps to the catch, so the month gets no new
				// entry.
				int day = Integer.parseInt(st.substring(8, 10).replaceAll(" ", ""));
				days.add(day);
			}
			schedules.put(year + "-" + month, days);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOGTAG, "查询日程月视图出错:" + e.getMessage());
		}
	}
	
}

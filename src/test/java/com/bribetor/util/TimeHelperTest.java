package com.bribetor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.junit.Test;

/** Date arithmetic behind the home feed's day groups, leave-day fields, the calendar and the list filters. */
public class TimeHelperTest {

    @Test
    public void daysBetweenCountsBothEnds() throws Exception {
        // The home feed shows 1 as 今天, 2 as 昨天, 3 as 前天; approval forms write the count as leave days.
        assertEquals(1, TimeHelper.getDaysBetween("2024-03-01", "2024-03-01"));
        assertEquals(2, TimeHelper.getDaysBetween("2024-02-29", "2024-03-01"));
        assertEquals(3, TimeHelper.getDaysBetween("2024-02-28 09:00", "2024-03-01 18:00"));
        assertEquals(366, TimeHelper.getDaysBetween("2024-01-01", "2024-12-31"));
        try {
            TimeHelper.getDaysBetween("昨天", "2024-03-01");
            throw new AssertionError("no ParseException");
        } catch (ParseException expected) {
            // WorkActivity's caller falls back to 今天 on this
        }
    }

    @Test
    public void calendarMonthsAndDayShifts() {
        assertEquals(29, TimeHelper.getMaxDayByYearMonth(2024, 2));
        assertEquals(28, TimeHelper.getMaxDayByYearMonth(2023, 2));
        assertEquals(31, TimeHelper.getMaxDayByYearMonth(2024, 12));
        assertEquals("2024-02-29", TimeHelper.addDay("2024-03-01", -1));
        assertEquals("2025-01-01", TimeHelper.addDay("2024-12-31", 1));
        // the date picker hands months 1-12 on
        assertEquals("2024-03-01", new SimpleDateFormat("yyyy-MM-dd").format(TimeHelper.parseDate(2024, 3, 1)));
        assertEquals("2024-03-01", TimeHelper.getDateFormatForString(
                TimeHelper.parseDate(2024, 3, 1).getTime(), "yyyy-MM-dd"));
    }

    @Test
    public void comparesAndFormatsByPattern() {
        assertEquals(1, TimeHelper.compareToDate("2024-03-01 10:00", "2024-03-01 09:30", "yyyy-MM-dd HH:mm"));
        assertEquals(0, TimeHelper.compareToDate("2024-03-01", "2024-03-01", "yyyy-MM-dd"));
        assertEquals(-1, TimeHelper.compareToDate("2024-02-29", "2024-03-01", "yyyy-MM-dd"));
        // mail rows give full times, the calendar list gives days
        assertEquals("24/03/05", TimeHelper.formatDate("2024-03-05 10:20:30", "yy/MM/dd"));
        assertEquals("2024年03月05日", TimeHelper.formatDate("2024-03-05", "yyyy年MM月dd日"));
        assertEquals("--", TimeHelper.formatDate("--", "yy/MM/dd"));
        assertTrue(TimeHelper.getCurrentTime().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals(TimeHelper.getCurrentDate(), TimeHelper.getCurrentTime().substring(0, 10));
    }
}

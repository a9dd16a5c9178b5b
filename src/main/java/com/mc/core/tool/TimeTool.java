/*
 * Formats, parses and breaks down dates, using Core.SIMPLE_DATE_FORMAT as the default pattern, and
 * computes month lengths, weekdays and Sunday-to-Saturday week ranges. Each method creates its own
 * SimpleDateFormat or GregorianCalendar, so no formatter is shared between calls. getDaysOfWeek
 * calls getIndexOfWeek, which validates through getDaysOfMonth, so the year and month checks apply
 * along that chain. Months are 0-based, as in Calendar.
 */
package com.mc.core.tool;

import com.mc.core.crux.Core;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 时间工具
 */
public final class TimeTool {

    /**
     * 获取日期时间
     * @return 时间串
     */
    public static String getTime() {
        SimpleDateFormat date = new SimpleDateFormat(Core.SIMPLE_DATE_FORMAT);
        return date.format(new Date());
    }

    /**
     * 获取日期时间
     * @param time 时间串
     * @param format 时间格式（默认yyyy-MM-dd HH:mm:ss）
     * @return 日期
     */
    public static Date getTime(String time, String format) throws Exception {
        // Null or empty text returns null; unparseable text throws ParseException, and any text
        // after the part the pattern needs is ignored.
        if (time == null || time.equals("")) {
            return null;
        }
        if (format == null) {
            format = Core.SIMPLE_DATE_FORMAT;
        }
        SimpleDateFormat date = new SimpleDateFormat(format);
        return date.parse(time);
    }

    /**
     * 获取日期时间
     * @param time 时间
     * @param format 时间格式（默认yyyy-MM-dd HH:mm:ss）
     * @return 时间串
     */
    public static String getTime(long time, String format) {
        if (format == null) {
            format = Core.SIMPLE_DATE_FORMAT;
        }
        SimpleDateFormat date = new SimpleDateFormat(format);
        // Zero or negative values mean "now", so the epoch instant itself cannot be formatted
        // here.
        return date.format(time > 0 ? new Date(time) : new Date());
    }

    /**
     * 获取日期时间
     * @param time 日期
     * @param format 时间格式（默认yyyy-MM-dd HH:mm:ss）
     * @return 时间串
     */
    public static String getTime(Date time, String format) {
        if (format == null) {
            format = Core.SIMPLE_DATE_FORMAT;
        }
        SimpleDateFormat date = new SimpleDateFormat(format);
        // A null date means the current moment.
        return date.format(time != null ? time : new Date());
    }

    /**
     * 获取详细时间
     * @param time 时间
     * @param format 月份是否加1（true时月份从1开始，false时从0开始）
     * @return 时间（0年、1月、2日、3周、4时、5分、6秒、7毫秒）
     */
    public static int[] getTime(Date time, boolean format) {
        GregorianCalendar cal = new GregorianCalendar();
        // With no date, the calendar keeps the current moment it was created with.
        if (time != null) {
            cal.setTime(time);
        }
        // Index 3 holds Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday, and index 4 is
        // the 24-hour hour. Only the month is shifted by the flag: true gives 1–12, false gives
        // Calendar's 0–11.
        int[] info = new int[8];
        // 设置年
        info[0] = cal.get(Calendar.YEAR);
        // 设置月
        info[1] = cal.get(Calendar.MONTH) + (format ? 1 : 0);
        // 设置日
        info[2] = cal.get(Calendar.DATE);
        // 设置周
        info[3] = cal.get(Calendar.DAY_OF_WEEK);
        // 设置时
        info[4] = cal.get(Calendar.HOUR_OF_DAY);
        // 设置分
        info[5] = cal.get(Calendar.MINUTE);
        // 设置秒
        info[6] = cal.get(Calendar.SECOND);
        // 设置毫秒
        info[7] = cal.get(Calendar.MILLISECOND);
        return info;
    }

    /**
     * 获取有效最小日期
     * @return 最小日期：1970-01-01 00:00:01
     */
    public static Date getTimeMin() throws Exception {
        SimpleDateFormat date = new SimpleDateFormat(Core.SIMPLE_DATE_FORMAT);
        // The constant is parsed in the JVM's default time zone, so the returned instant depends
        // on that zone; the same holds for the maximum.
        return date.parse(Core.SIMPLE_DATE_MIN);
    }

    /**
     * 获取有效最大日期
     * @return 最大日期：2099-12-31 23:59:59
     */
    public static Date getTimeMax() throws Exception {
        SimpleDateFormat date = new SimpleDateFormat(Core.SIMPLE_DATE_FORMAT);
        return date.parse(Core.SIMPLE_DATE_MAX);
    }

    /**
     * 获取某月的天数（自动判断闰年、平年）
     * @param year 年（1900-）
     * @param month 月（0-11）
     * @return 天数
     */
    public static int getDaysOfMonth(int year, int month) throws Exception {
        // Years below 1900 and months outside 0–11 are rejected.
        if (year < 1900 || (month < 0 || month > 11)) {
            throw new Exception("请求参数非法");
        }
        int[] days = new int[]{ 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 }; // 天数
        // Gregorian leap rule: 2000 and 2024 give February 29 days, 1900 gives 28. Only index 1,
        // February, gets the extra day.
        if (month == 1 && ((year % 400 == 0) || (year % 4 == 0 && year % 100 != 0))) {
            return days[month] + 1; // 闰年
        }
        return days[month]; // 平年
    }

    /**
     * 获取某年某周的日期范围（一周的开始为周日，结束为周六）
     * @param year 年
     * @param week 周
     * @return 日期集合（0-6）
     */
    public static Date[] getDaysOfWeek(int year, int week) throws Exception {
        // Week numbers must be between 1 and 53.
        if (year < 1900 || (week < 1 || week > 53)) {
            throw new Exception("请求参数非法");
        }
        // weekTime is the weekday of January 1. If that is Sunday, week n covers days of the year
        // 7n−6 to 7n. Otherwise week 1 is the first full Sunday-start week, shifted by 8 −
        // weekTime. Example: if January 1 is a Wednesday (4), week 1 ends on day 7 + 4 = 11 and
        // starts on day 5, and days 1–4 belong to no week.
        int weekTime = getIndexOfWeek(year, 0, 1), endTime = 7 * week;
        if (weekTime != 1) {
            endTime += 7 - weekTime + 1;
        }
        int startTime = endTime - 6;
        GregorianCalendar cal = new GregorianCalendar();
        Date[] dates = new Date[7]; int i = 0;
        // Late weeks can run past the year's length, as far as day 378 for week 53; the lenient
        // calendar rolls those days into the next January.
        for (int time = startTime; time <= endTime; time++) {
            // Only year and day of year are set on a calendar built from the current moment, so
            // each returned Date carries the present hour, minute, second and millisecond.
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.DAY_OF_YEAR, time);
            dates[i++] = cal.getTime();
        }
        return dates;
    }

    /**
     * 获取某年某月某日的星期索引
     * @param year 年
     * @param month 月(0-11)
     * @param day 日
     * @return 索引（1日、2一……6五、7六）
     */
    public static int getIndexOfWeek(int year, int month, int day) throws Exception {
        // The day is checked against the month's length, which also applies getDaysOfMonth's year
        // and month checks.
        if (day < 1 || day > getDaysOfMonth(year, month)) {
            throw new Exception("请求参数非法");
        }
        GregorianCalendar cal = new GregorianCalendar();
        // This set leaves the current time of day in place, which does not matter because only the
        // weekday is read.
        cal.set(year, month, day);
        return cal.get(Calendar.DAY_OF_WEEK);
    }

}

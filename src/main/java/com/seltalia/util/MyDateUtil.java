/*
 * Builds start-of-day (00:00:00) and end-of-day (23:59:59) timestamps for today or for a day
 * offset from today. The String methods format the date part and append the fixed time. Each Date
 * method calls its String counterpart and parses the result, so it can throw ParseException.
 */
package com.seltalia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import utils.DateUtil;

public class MyDateUtil extends DateUtil {

    /**
     * 得到今天开始时间
     */
    public static String getCurrentDateFirstSecondStr() {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        // The result has the form yyyy-MM-dd 00:00:00, in the default time zone.
        String str = formater.format(new Date()) + " 00:00:00";
        return str;
    }

    /**
     * 得到今天开始时间
     */
    public static Date getCurrentDateFirstSecond() throws ParseException {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        // The date-only pattern reads just the leading yyyy-MM-dd and ignores the appended time,
        // so the Date is local midnight today.
        Date date = formater.parse(getCurrentDateFirstSecondStr());
        return date;
    }

    /**
     * 得到某天开始时间
     */
    public static String getDateFirstSecondStr(int day) {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        // Shifts the current instant by day times 86400000 ms, one day. For example, day = -1
        // gives yesterday and day = 2 gives the day after tomorrow. The long literal keeps the
        // product from overflowing int.
        long longTime = new Date().getTime() + 86400000L * day;
        // DateFormat.format accepts the Long as milliseconds since the epoch.
        String str = formater.format(longTime) + " 00:00:00";
        return str;
    }

    /**
     * 得到某天开始时间
     */
    public static Date getDateFirstSecond(int day) throws ParseException {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        Date date = formater.parse(getDateFirstSecondStr(day));
        return date;
    }

    /**
     * 得到今天结束时间
     */
    public static String getCurrentDateLastSecondStr() {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        String str = formater.format(new Date()) + " 23:59:59";
        return str;
    }

    /**
     * 得到今天结束时间
     */
    public static Date getCurrentDateLastSecond() throws ParseException {
        // Uses the full pattern so that 23:59:59 is kept in the Date, unlike the start-of-day
        // methods, which yield midnight.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = formater.parse(getCurrentDateLastSecondStr());
        return date;
    }

    /**
     * 得到某天结束时间
     *
     * @param day 距离今天的天数
     */
    public static String getDateLastSecondStr(int day) {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        // Uses the same offset as getDateFirstSecondStr, so the same day argument names the same
        // calendar day in both.
        long longTime = new Date().getTime() + 86400000L * day;
        String str = formater.format(longTime) + " 23:59:59";
        return str;
    }

    /**
     * 得到某天结束时间
     *
     * @param day 距离今天的天数
     */
    public static Date getDateLastSecond(int day) throws ParseException {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = formater.parse(getDateLastSecondStr(day));
        return date;
    }
}

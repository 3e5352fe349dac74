/*
 * Turns "yyyy-MM-dd HH:mm:ss" timestamps into short display text: a time of day for today, 昨天 for
 * yesterday, and a two-digit-year date otherwise. getTime parses the input, then checks today by
 * comparing formatted dates and yesterday by a millisecond range built on a shared Calendar.
 */
package com.brarovia.ncb.widget.utils;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间格式转换工具类
 */
public class TimeUtil {
    /**
     * Shared by both yesterday methods, each of which resets it to the current time before use.
     */
    private static Calendar mCalendar = Calendar.getInstance(); // 获取日历实例对象

    /**
     * 根据指定时间，判断是"今天"，"昨天"，还是显示"年月日"
     */
    public static String getTime(String time){
        long today = System.currentTimeMillis(); // 当前时间

        String result = null;
        // Checked in order, so a time counted as today never reaches the yesterday test; with the
        // clock at 10:00, an input at 08:30 today gives "08:30".
        if (isToday(getTimeValue(time),today)) { // 如果是今天
            result = getHour(getTimeValue(time)); // 返回"时间"
        }else if (isYesterday(getTimeValue(time))) {
            result = "昨天"; // 返回"昨天"
        }else{
            result = getDate2(getTimeValue(time)); // 返回"年月日"
        }
        return result;
    }

    /**
     * 返回long型的毫秒值，解析失败时返回 0
     */
    public static long getTimeValue(String time){
        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time1 = 0;
        try {
            // An unparsable string leaves time1 at 0, the epoch, so getTime then shows an
            // epoch-era date instead of failing.
            time1 = sdformat.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time1;
    }

    /**
     * 返回“年月日”格式的时间
     */
    public static String getDate(long time){

        Date date = new Date(time);
        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
        String time1 = sdformat.format(date);
        return time1;
    }

    /**
     * 返回“年月日”格式的时间
     */
    public static String getDate2(long time){

        Date date = new Date(time);
        // Two-digit year with slashes, unlike getDate's four-digit yyyy-MM-dd.
        SimpleDateFormat sdformat = new SimpleDateFormat("yy/MM/dd");
        String time1 = sdformat.format(date);
        return time1;
    }

    /**
     * 返回“时分”格式的时间
     */
    public static String getHour(long time){
        Date date = new Date(time);
        SimpleDateFormat sdformat = new SimpleDateFormat("HH:mm");
        String time1 = sdformat.format(date);
        return time1;
    }

    /**
     * 判断是否"今天"
     */
    public static boolean isToday(long time, long today) {
        // Both instants are formatted in the default time zone, so equal strings mean the same
        // calendar day, whatever the hours.
        String times = getDate(time); // 输入的时间
        String todays = getDate(today); // 当前时间

        return todays.equals(times);
    }

    /**
     * 获取昨天 0点 0分 0秒 的毫秒值
     */
    public static long getYesterdayMinTimeMillis(){
        long currTime = System.currentTimeMillis(); // 获取当前系统时间
        mCalendar.setTime(new Date(currTime));

        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        // set(year, month, day, hour, minute, second) leaves the MILLISECOND field untouched, so
        // it is cleared separately on the next line.
        mCalendar.set(year, month, day, 0, 0, 0); // 设置为当天的 0点 0分 0秒
        mCalendar.set(Calendar.MILLISECOND, 0);
        long minToday = mCalendar.getTimeInMillis() - DateUtils.DAY_IN_MILLIS; // 减去1天毫秒数，得到昨天 0点 0分 0秒

        return minToday;
    }
    /**
     * 获取昨天 23点 59分 59秒 的毫秒值
     */
    public static long getYesterdayMaxTimeMillis(){
        long currTime = System.currentTimeMillis();
        mCalendar.setTime(new Date(currTime));

        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        mCalendar.set(year, month, day, 23, 59, 59); // 设置为当天的 23点 59分 59秒
        long minToday = mCalendar.getTimeInMillis() - DateUtils.DAY_IN_MILLIS; // 减去1天毫秒数，得到昨天 23点 59分 59秒

        return minToday;
    }

    /**
     * 判断某一时间是否为昨天
     */
    public static boolean isYesterday(long time){
        // Inclusive on both ends: yesterday 00:00:00 and yesterday 23:59:59 both count, while
        // today 00:00:00 does not.
        return time >= getYesterdayMinTimeMillis() && time <= getYesterdayMaxTimeMillis();
    }
}

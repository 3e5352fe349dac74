/*
 * Maps a Calendar day-of-week constant, such as Calendar.MONDAY, to a short Chinese weekday name
 * through a switch.
 */
package com.brarovia.ncb.widget.utils;

import java.util.Calendar;

public class TimeUtils {

    /**
     * 返回 Calendar 星期值对应的中文星期
     */
    public static String getWeek(int date) {
        String week;
        switch (date){
            case Calendar.MONDAY:
                week = "周一";
                break;
            case Calendar.TUESDAY:
                week = "周二";
                break;
            case Calendar.WEDNESDAY:
                week = "周三";
                break;
            case Calendar.THURSDAY:
                week = "周四";
                break;
            case Calendar.FRIDAY:
                week = "周五";
                break;
            case Calendar.SATURDAY:
                week = "周六";
                break;
            // Every value other than MONDAY to SATURDAY, including SUNDAY and any out-of-range
            // int, falls here and yields 周日.
            default:
                week = "周日";
        }
        return week;
    }
}

/*
 * Static helpers that cut fixed-width prefixes from server date strings and turn a leading
 * yyyy-MM-dd into a Date or a weekday name.
 */
package net.telvonix.ycfd.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 服务器日期字符串("yyyy-MM-dd HH:mm:ss")的截取与解析
 */
public class DateUtil {
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * A null input gives "". A string shorter than end yields its tail from start, or the whole
     * string when it is not longer than start; for example, a 7-char input to getDate returns all
     * 7 chars.
     */
    private static String sub(String date, int start, int end) {
        if (date == null) {
            return "";
        }
        if (date.length() < end) {
            return date.length() > start ? date.substring(start) : date;
        }
        return date.substring(start, end);
    }

    // yyyy-MM-dd
    public static String getDate(String date) {
        return sub(date, 0, 10);
    }

    // yyyy-MM-dd HH:mm
    public static String getDateForMinute(String date) {
        return sub(date, 0, 16);
    }

    // yyyy-MM-dd HH:mm:ss
    public static String getDateForSecond(String date) {
        return sub(date, 0, 19);
    }

    // HH:mm
    public static String getMinute(String date) {
        // Needs at least 16 chars, because chars 11 to 15 hold HH:mm in the server format.
        if (date == null || date.length() < 16) {
            return "";
        }
        return date.substring(11, 16);
    }

    // 解析"yyyy-MM-dd"开头的日期
    public static Date parseDate(String date) {
        try {
            // parse() reads only the leading pattern, so a trailing time is ignored; unparsable or
            // null input prints the stack trace and returns null.
            return new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Calendar.DAY_OF_WEEK -> 星期几
    public static String getWeekString(int dayOfWeek) {
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so 1 maps to index 0.
        return WEEKS[(dayOfWeek - 1) % 7];
    }

    // 日期对应的星期几
    public static String parseWeek(String date) {
        Date d = parseDate(date);
        if (d == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        return getWeekString(calendar.get(Calendar.DAY_OF_WEEK));
    }

    // 该日期所在年份的最后一天 yyyy-12-31
    public static String getLastDHMOfYear(String date) {
        // Takes the first four chars as the year.
        return sub(date, 0, 4) + "-12-31";
    }
}

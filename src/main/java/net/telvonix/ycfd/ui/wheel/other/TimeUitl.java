/*
 * Gives the current time as text, a countdown to a future epoch-millisecond time, hour and minute
 * differences between two formatted times, and an ordering check. The static helpers build a new
 * SimpleDateFormat on each call in the default time zone and share no state. Only getPoorSysTime
 * runs on the lazily created singleton, dividing by its per-day, per-hour and per-minute second
 * counts. Failed parses become a default result ("0", 0 or false) instead of an exception, and
 * getCurNetTime falls back from a network Date header to the local clock.
 */
package net.telvonix.ycfd.ui.wheel.other;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUitl {
    /**
     * Filled on the first getInstance call and returned by every later one.
     */
    private static TimeUitl instance = null;
    private long justNow = 60;// 刚刚
    private long hourSpan = 60 * 60;// 小时
    private long daySpan = 60 * 60 * 24;// 天
    private long weekSpan = 60 * 60 * 24 * 7;// 周
    /**
     * Seconds in a day, hour and minute; getPoorSysTime divides by these.
     */
    private long oneday = 60 * 60 * 24;// 天
    private long onehour = 60 * 60;// 小时
    private long oneminute = 60;
    /**
     * Index i holds the Chinese numeral for month i + 1.
     */
    public final String[] num_month = new String[]{"一", "二", "三", "四", "五",
            "六", "七", "八", "九", "十", "十一", "十二"};

    private TimeUitl() {

    }

    public static TimeUitl getInstance() {
        if (instance == null) {
            instance = new TimeUitl();
        }
        return instance;
    }

    /**
     * Worked example: now plus 90,061,000 ms is 90,061 s, which is 1 day; the remainder of 3,661 s
     * is 1 hour, and the remainder of 61 s is 1 minute, giving "1天 1小时 1分钟 ". Zero units and
     * leftover seconds are dropped. A time now or in the past, or text that is not a long, returns
     * "0"; a future time under a minute returns an empty string.
     */
    public String getPoorSysTime(String time) {
        String retime = "0";
        try {
            long ctime = Long.parseLong(time);
            long stime = System.currentTimeMillis();
            long poor = (ctime - stime) / 1000;
            if (poor > 0) {
                long day = poor / oneday;
                long hour = 0;
                long minute = 0;
                long leve = poor % oneday;
                if (leve > 0) {
                    hour = leve / onehour;
                    leve = leve % onehour;
                    if (leve > 0) {
                        minute = leve / oneminute;
                    }
                }
                retime = "";
                if (day > 0) {
                    retime += day + "天 ";
                }
                if (hour > 0) {
                    retime += hour + "小时 ";
                }
                if (minute > 0) {
                    retime += minute + "分钟 ";
                }
            }
        } catch (Exception e) {

        }
        return retime;
    }

    // 当前时间 YYYY-MM-DD
    public static String getCurrentDay() {
        // Each call builds its own SimpleDateFormat in the default time zone, so no formatter is
        // shared between threads; the three methods below do the same with other patterns.
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }

    // 当前时间 ，yyyyMMdd
    public static String getCurrentDay2() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(d);
    }


    // 当前时间 ，yyyy-MM-dd HH:mm:ss
    public static String getCurrentTime() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(d);
    }


    // 当前时间 ，yyyy-MM-dd HH:mm
    public static String getCurrentTime1() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(d);
    }


    /**
     * Cuts at the first ".0", so "12:30:45.0" becomes "12:30:45", but an earlier match also cuts,
     * so "1.05" becomes "1". Text without ".0" comes back unchanged, and null throws
     * NullPointerException.
     */
    public static String formatDate(String dateStr) {
        String s = dateStr;
        if (dateStr.contains(".0")) {
            s = dateStr.substring(0, dateStr.indexOf(".0"));
        }
        return s;
    }

    /**
     * 计算两个时间相差的小时数
     *
     * @param startTime
     * @param endTime
     * @param format    yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd
     * @return 相差的小时数，解析失败时为 0
     */
    public static float compare(String startTime, String endTime, String format) {
        float hours = 0;
        try {
            System.out.println("startTime" + startTime + "endTime" + endTime);
            // An invalid pattern throws IllegalArgumentException, which is not caught; only a
            // ParseException yields the default 0.
            SimpleDateFormat sd = new SimpleDateFormat(format);
            long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
            long nh = 1000 * 60 * 60;// 一小时的毫秒数
            long nm = 1000 * 60;// 一分钟的毫秒数
            long ns = 1000;// 一秒钟的毫秒数

            long end = sd.parse(endTime).getTime();
            long start = sd.parse(startTime).getTime();
            long diff;// 获得两个时间的毫秒时间差异
            long day;// 计算差多少天
            long hour;// 计算差多少小时
            long min;// 计算差多少分钟
            long sec;// 计算差多少秒
            diff = end - start;
            day = diff / nd;
            hour = diff % nd / nh;
            min = diff % nd % nh / nm;
            sec = diff % nd % nh % nm / ns;
            // Seconds are dropped: 1 h 30 min 45 s gives 1 + 30/60 = 1.5. If end precedes start,
            // Java remainders keep the sign of diff and the result is negative.
            hours = (day * 24) + hour + min / 60f;
            System.out.println("时间相差：" + day + "天" + hour + "小时" + min + "分钟"
                    + sec + "秒。");

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return hours;
    }


    /**
     * 计算两个时间相差的分钟数
     *
     * @param startTime
     * @param endTime
     * @param format    yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd
     * @return 相差的分钟数，解析失败时为 0
     */
    public static long compareMin(String startTime, String endTime, String format) {
        long minutes = 0;
        try {
            System.out.println("startTime" + startTime + "endTime" + endTime);
            SimpleDateFormat sd = new SimpleDateFormat(format);
            long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
            long nh = 1000 * 60 * 60;// 一小时的毫秒数
            long nm = 1000 * 60;// 一分钟的毫秒数
            long ns = 1000;// 一秒钟的毫秒数

            long end = sd.parse(endTime).getTime();
            long start = sd.parse(startTime).getTime();
            long diff;// 获得两个时间的毫秒时间差异
            long day;// 计算差多少天
            long hour;// 计算差多少小时
            long min;// 计算差多少分钟
            long sec;// 计算差多少秒
            diff = end - start;
            day = diff / nd;
            hour = diff % nd / nh;
            min = diff % nd % nh / nm;
            sec = diff % nd % nh % nm / ns;
            // Whole minutes only: 1 day 2 h 3 min 4 s gives (24 + 2) * 60 + 3 = 1563.
            minutes = ((day * 24) + hour) * 60 + min;
            System.out.println("时间相差：" + day + "天" + hour + "小时" + min + "分钟"
                    + sec + "秒。");

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return minutes;
    }

    /**
     * Blocks on network I/O to read the Date header of a response from a fixed URL and formats it
     * as yyyy-MM-dd HH:mm:ss. If the header is absent, getDate returns 0, which formats to a
     * non-empty string, so no fallback happens then.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurNetTime() {
        URL url = null;
        String curNetTime = "";
        try {
            url = new URL("http://www.bjtime.cn");
            URLConnection uc;

            uc = url.openConnection();

            uc.connect();
            long time = uc.getDate();
            Date date = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            curNetTime = sdf.format(date);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 取不到网络时间时使用本机时间
            if (curNetTime == null || "".equals(curNetTime)) {
                curNetTime = getCurrentTime();
            }

        }
        return curNetTime;
    }


    /**
     * True only when both strings parse and the first is strictly earlier; equal times, a null or
     * empty argument, or a parse failure give false. parse reads from the start and ignores
     * trailing text, so a trailing :ss is dropped before comparing.
     */
    public static boolean isTimeBefore(String time1, String time2) {
        boolean result = false;
        Date date1 = null;
        Date date2 = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            if (!TextUtils.isEmpty(time1)) {
                date1 = sdf.parse(time1);
            }
            if (!TextUtils.isEmpty(time2)) {
                date2 = sdf.parse(time2);
            }
            result = date1 != null && date2 != null && date1.before(date2);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
}

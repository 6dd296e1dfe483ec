/*
 * Shared static SimpleDateFormat instances plus helpers that either format the current time,
 * optionally shifted by days or months, or re-parse a string in one layout and emit it in another.
 * On bad input the conversion helpers print the ParseException and hand back the input unchanged,
 * while getStartDate and getEndDate return an empty string. Patterns containing Chinese characters
 * use Locale.CHINA; the rest use the device's default locale.
 */
package net.telvonix.ycfd.util;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 一些日期格式化方法
 */
public class DateFormatUtil {

    public static final DateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd");

    public static final DateFormat formatw = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public static final DateFormat formatm = new SimpleDateFormat(
            "MM-dd HH:mm");

    public static final DateFormat formats = new SimpleDateFormat(
            "MM-dd");

    /**
     * EEEE prints the full weekday name, which Locale.CHINA renders in Chinese as in the
     * getNowDateWeek example.
     */
    public static final DateFormat formatrqxq = new SimpleDateFormat(
            "yyyy年MM月dd日 EEEE", Locale.CHINA);
    public static final DateFormat formatsj = new SimpleDateFormat(
            "HH:mm:ss");

    public static final DateFormat formatsjfz = new SimpleDateFormat(
            "HH:mm");

    public static final DateFormat formath24 = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    public static final DateFormat formatmd = new SimpleDateFormat(
            "MM月dd日", Locale.CHINA);
    public static final DateFormat formatymd = new SimpleDateFormat(
            "yyyy年MM月dd日", Locale.CHINA);
    public static final DateFormat formatymdSh = new SimpleDateFormat(
            "yyyy年MM月dd日 HH时mm分", Locale.CHINA);
    public static final DateFormat formatym = new SimpleDateFormat(
            "yyyy-MM");

    /**
     * 获取当前系统时间 年-月-日 周几
     *
     * @return 格式：2015年08月07日 星期五
     */
    public static String getNowDateWeek() {
        Date now = new Date();
        return formatrqxq.format(now);
    }

    /*
       传入一个Date对象
    */
    public static String getYMD(Date date) {
        return format.format(date);
    }

    /**
     * strDate为yyyy-MM-dd HH:mm:ss格式时间:format 得到 yyyy-MM-dd
     *
     * @param strDate
     * @return
     */
    public static String getYMD(String strDate) {
        try {
            // parse(String) reads from the start and ignores trailing text, so an input with a
            // time part keeps only its yyyy-MM-dd prefix.
            return format.format(format.parse(strDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * 将yyyy-MM-dd HH:mm:ss格式时间转换为HH:mm
     *
     * @return
     */
    public static String getHMS(String strdate) {
        // Reads yyyy-MM-dd HH:mm:ss but outputs only hours and minutes, so 09:50:45 becomes 09:50.
        try {
            Date date = formatw.parse(strdate);
            return formatsjfz.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strdate;
    }

    /**
     * Converts yyyy-MM-dd text to MM-dd, dropping the year; as in getYMD, a leading date prefix is
     * enough.
     */
    public static String parseToMD(String strDate) {
        try {
            Date date = format.parse(strDate);
            return formats.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * 得到当前时间,时间格式如：09:50:45
     *
     * @return
     */
    public static String getNowTime() {
        Date date = new Date();
        return formatsj.format(date);
    }

    /**
     * 得到当前时间,时间格式如：09:50
     *
     * @return
     */
    public static String getNowTimeFz() {
        Date date = new Date();
        return formatsjfz.format(date);
    }

    /**
     * 得到当前系统日期,yyyy-MM-dd HH:mm:ss
     *
     * @return
     */
    public static String getNowTimeString() {
        Date date = new Date();
        return formatw.format(date);
    }

    /**
     * 获取当天23:59:59的时间
     *
     * @return
     */
    public static String getNowTimeH24String() {
        // Appends a fixed end-of-day time to today's date, giving the last second of today in the
        // formatw layout.
        String date = getNowDateHString();
        return date + " 23:59:59";
    }

    /**
     * 得到当前系统日期,yyyy-MM-dd
     *
     * @return
     */
    public static String getNowDateHString() {
        Date date = new Date();
        return format.format(date);
    }

    /**
     * 获取下一天的日期
     *
     * @return
     */
    public static String getNextDateHString() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries over month and year ends, so on the last day of a month this
        // returns the first day of the next month.
        calendar.add(Calendar.DATE, 1);
        return format.format(calendar.getTime());
    }

    /**
     * 返回当前时间 MM月dd日
     *
     * @return
     */
    public static String getDayAndMonth() {
        Date date = new Date();
        return formatmd.format(date);
    }

    /**
     * 返回当前时间 yyyy年MM月dd日
     *
     * @return
     */
    public static String getYMD() {
        return formatymd.format(new Date());
    }

    /**
     * 返回多少天后的时间 yyyy年MM月dd日
     *
     * @return
     */
    public static String getDaysLaterYmd(int day) {
        // A negative day moves backwards, and the month and year roll over as needed.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, day);
        Date time = calendar.getTime();
        return formatymd.format(time);
    }

    /**
     * 返回多少天后的时间 yyyy-MM-dd
     *
     * @return
     */
    public static String getDaysLaterEn(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, day);
        Date time = calendar.getTime();
        return format.format(time);
    }

    /**
     * 返回多少天后的具体时间，格式:yyyy年MM月dd日 星期几
     *
     * @return
     */
    public static String getWeekDate(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, day);
        Date time = calendar.getTime();
        return formatrqxq.format(time);
    }

    /**
     * 获取当前时间
     *
     * @return 格式：2015年08月07日 09时43分
     */
    public static String getYmdHm() {
        return formatymdSh.format(new Date());
    }

    /**
     * 将yyyy年MM月dd日转换成yyyy-MM-dd
     *
     * @param yyyymmddStr
     * @return
     */
    public static String formatWithoutMh(String yyyymmddStr) {
        // Inverse of formatymd: text in the yyyy年MM月dd日 layout comes back as yyyy-MM-dd.
        try {
            return format.format(formatymd.parse(yyyymmddStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return yyyymmddStr;
    }

    /**
     * Converts the yyyy年MM月dd日 HH时mm分 layout to yyyy-MM-dd HH:mm:ss; the source has no seconds, so
     * the output always shows 00.
     */
    public static String formatWithMh(String yyyymmddStr) {
        try {
            return formatw.format(formatymdSh.parse(yyyymmddStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return yyyymmddStr;
    }

    /**
     * yyyy-MM-dd HH:mm 转换成 yyyy年MM月dd日
     *
     * @param str
     * @return
     */
    public static String fromatYmdToCh(String str) {
        // Only the date survives; the hour and minute of the input are dropped.
        try {
            str = formatymd.format(formath24.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String fromatYmdShToCh(String str) {
        try {

            // Logs the input before and after conversion; on a parse failure the second log is
            // skipped and the input comes back unchanged.
            Log.i("DateFormatUtil", "arg---str:"+str);
            str = formatymdSh.format(formath24.parse(str));
            Log.i("DateFormatUtil", "arg---str1:"+str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getYmdHmEn() {
        return formath24.format(new Date());
    }

    public static String getYM() {
        return formatym.format(new Date());
    }

    /**
     * Shifts by whole months, so diff -1 in January gives December of the previous year.
     */
    public static String getYm(int diff) {
        Calendar calendar = Calendar.getInstance();

        calendar.add(Calendar.MONTH, diff);
        return formatym.format(calendar.getTime());
    }

    /**
     * Expects a leading yyyy-MM-dd and keeps only the year and month.
     */
    public static String formatYm(String str) {

        try {
            return formatym.format(format.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Unlike getYm, this shifts by days, so i = -1 changes the month only when today is the first
     * of a month.
     */
    public static String getPreDayYm(int i) {
        Calendar calendar = Calendar.getInstance();

        calendar.add(Calendar.DATE, i);
        return formatym.format(calendar.getTime());
    }

    public static String getStartDate(String timeArea) {
        // The result is built by hand, so a parse failure leaves the builder empty and the method
        // returns "".
        StringBuilder sb = new StringBuilder();
        try {
            Date date = formatym.parse(timeArea);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int year = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence the + 1; months below 10 get a leading zero so
            // the output stays in yyyy-MM-01 form.
            int month = c.get(Calendar.MONTH) + 1;
            sb.append(year).append("-");
            if (month < 10) {
                sb.append("0").append(month);
            }else{
                sb.append(month);
            }
            sb.append("-").append("01");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sb.toString();

    }

    public static String getEndDate(String timeArea) {
        StringBuilder sb = new StringBuilder();
        try {
            Date date = formatym.parse(timeArea);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH) + 1;
            sb.append(year).append("-");
            if (month < 10) {
                sb.append("0").append(month);
            }else{
                sb.append(month);
            }
            // getActualMaximum gives the real length of the parsed month: 30 for April, 31 for
            // December and 29 for February in a leap year.
            int day = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            sb.append("-").append(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
    	 *  获取所给日期所在月的第一天和最后一天的日期
    	 *  @return array[0]:第一天的日期
    	 *  @return array[1]:最后一天的日期
    	 * */
  	public static String[] getMonthStartAndEndDay(Calendar calendar) {
  		// Reads the year, month and month length without modifying the given Calendar; for an
  		// April calendar the pair ends in -04-01 and -04-30.
  		int year = calendar.get(Calendar.YEAR);
  		int month = calendar.get(Calendar.MONTH)+1;
  		// format(month) resolves to the private int helper below, not to the DateFormat field of
  		// the same name.
  		String firstDay = year+"-"+format(month)+"-01";
      String lastDay = year+"-"+format(month)+"-"+calendar.getActualMaximum(Calendar.DATE);
  		return new String[]{firstDay,lastDay};
  	}

  	/**
  	 * Pads one-digit values with a zero: 7 becomes "07" and 12 stays "12".
  	 */
  	private static String format(int data){
  		String result = ""+data;
  		if(data < 10)
  			result = "0" + data;
  		return result;
  	}

}

/*
 * Turns a "yyyy-MM-dd HH:mm" timestamp into a relative label for times under 30 days old, and into
 * a full Chinese-format date otherwise.
 */
package net.telvonix.ycfd.ui.dynamic2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    /**
     * Returns null when parsing fails. Labels are "刚刚" under 5 minutes, then minutes, hours and
     * days; at 30 days or more, the reformatted date is returned.
     */
    public static String CompareTime(String time) {
        String dd = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );//定义格式，不显示毫秒
            SimpleDateFormat sdf2 = new SimpleDateFormat( "yyyy年MM月dd日 HH时mm分" );
            Date date=sdf.parse( time );
            dd = sdf2.format(date);

            long old = date.getTime() ;
            Calendar calendar = Calendar.getInstance();
            long curr = calendar.getTimeInMillis();
            // Whole minutes since the given time; a future time gives a negative value and so
            // falls into "刚刚". For example, 150 minutes is not under 60, and 150 / 60 = 2 gives
            // "2小时前".
            long distance = (curr - old) / 1000 / 60;
            if (distance < 5) {
                dd = "刚刚";
            } else if (distance < 60) {
                dd = distance + "分钟前";
            } else if ((distance = distance / 60) < 24) {
                dd = distance + "小时前";
            } else if ((distance = distance / 24) < 30) {
                dd = distance + "天前";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return  dd;
    }
}

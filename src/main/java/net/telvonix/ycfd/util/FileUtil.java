package net.telvonix.ycfd.util;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FileUtil {
    public static String getSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00"); // 两位小数
        String s = "";
        if (size >= 1024 * 1024 * 1024) {
            float temp = size / (1024.0f * 1024.0f * 1024.0f);
            s = df.format(temp) + " GB";
        } else if (size >= 1024 * 1024) {
            float temp = size / (1024.0f * 1024.0f);
            s = df.format(temp) + " MB";
        } else if (size >= 1024) {
            float temp = size / 1024.0f;
            s = df.format(temp) + " KB";
        } else {
            s = size + " B";
        }
        return s;
    }

    public static String getSize(int lenght) {
        String sizestr = getSize((long) lenght);
        return sizestr;
    }

    public static String getSize(File file) {
        String sizestr = getSize(file.length());
        return sizestr;
    }

    public static String getModifyTime(File file) {
        Calendar cal = Calendar.getInstance();
        long time = file.lastModified();
        cal.setTimeInMillis(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time_str = sf.format(cal.getTime());
        return time_str;
    }
}

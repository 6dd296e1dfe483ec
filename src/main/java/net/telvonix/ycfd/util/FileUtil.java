/*
 * Formats byte counts as human-readable sizes, and file timestamps as "yyyy-MM-dd HH:mm:ss" text,
 * for display.
 */
package net.telvonix.ycfd.util;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FileUtil {
    /**
     * Picks the largest binary unit the size reaches and shows two decimals: 1536 gives "1.50 KB"
     * and 1048576 gives "1.00 MB". Anything under 1024, including zero or negatives, prints plain
     * bytes such as "512 B".
     */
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
        return getSize((long) lenght);
    }

    public static String getSize(File file) {
        return getSize(file.length());
    }

    public static String getModifyTime(File file) {
        Calendar cal = Calendar.getInstance();
        // A missing file reports 0 here, which formats as the epoch in the device's time zone.
        long time = file.lastModified();
        cal.setTimeInMillis(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(cal.getTime());
    }
}

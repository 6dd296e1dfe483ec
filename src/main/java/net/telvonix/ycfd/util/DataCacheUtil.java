/*
 * Caches string payloads such as contact or organisation data in a named SharedPreferences file
 * and records when the file was last written. Each write stamps one shared "cachedate" key
 * alongside the value. computeTimeInerval reports the age of that stamp in seconds, so callers can
 * decide whether the cached data is stale.
 */
package net.telvonix.ycfd.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 类描述：缓存工具类
 */
public class DataCacheUtil {

    public static final String CACHE_ORG = "org";
    public static final String CACHE_CONTACT = "contact";
    public static final String CACHE_ORG_KEY = "orgkey";
    private static final String CACHE_DATE = "cachedate";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Context context;
    private static final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * fiename selects the preferences file; one editor is created here and reused by every write.
     */
    public DataCacheUtil(Context context, String fiename) {
        openOrCreateFile(context,fiename);
    }
    private void openOrCreateFile(Context context,String fiename){
        this.context = context;
        sharedPreferences = context.getSharedPreferences(fiename, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }
    /**
     * 写入缓存数据（联系人，组织结构等）
     * @param filename
     * @param value
     */
    public void write(String filename,String value){
        // The stamp belongs to the file, not to a key: writing any key resets the age of every
        // entry in the file.
        Calendar nowCalendar=Calendar.getInstance();
        //先写缓存日期
        editor.putString(CACHE_DATE, format.format(nowCalendar.getTime()));
        editor.putString(filename, value);
        editor.commit();
    }

    /**
     * 读取缓存文件数据
     * @param filename
     */
    public String read(String filename){
        // A missing key returns "" rather than null.
        return sharedPreferences.getString(filename, "");
    }

    /**
     * 获取缓存文件时间与当前时间创建时间间隔 单位:s
     * @return
     */
    public long computeTimeInerval(){
        // Without a stored stamp the default is the current time, so the result is 0; an
        // unparseable stamp also gives 0. Otherwise a stamp 90 seconds old gives 90, in whole
        // seconds.
        Calendar nowCalendar=Calendar.getInstance();
        Calendar modifyCalendar=Calendar.getInstance();
        String nowTime=format.format(nowCalendar.getTime());
        try {
            String modifyTime=sharedPreferences.getString(CACHE_DATE, nowTime);
            Date d2 = format.parse(modifyTime);
            modifyCalendar.setTime(d2);
            return (nowCalendar.getTimeInMillis()-modifyCalendar.getTimeInMillis())/1000;
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}

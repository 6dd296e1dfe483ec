/*
 * Stores calendar entries in a single SQLite table whose text columns mirror the fields of
 * DynamicInfoBean, and reads back the entries of one day. The columns array drives table creation,
 * inserts and queries, so its order must match the values array in insert and the cursor indexes
 * in queryBeans. Each method opens the database, runs one operation and closes it.
 */
package net.telvonix.ycfd.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.entity.DynamicInfoBean;

/**
 * 日程的本地存储：日历按天读取
 */
public class EventsDao {

    private static final String TB_NAME = "events";

    /**
     * Table creation, insert and query all use this order; adding or moving a name means changing
     * insert's values array and queryBeans' cursor indexes to match.
     */
    private static final String[] columns = {"no", "title", "content", "starttime", "endtime", "important", "allday",
            "following", "status", "responsorid", "responsorname", "comments", "creatorid", "creatorname"};

    private SQLiteOpenHelper helper;

    public EventsDao(Context context) {
        helper = new SQLiteOpenHelper(context, "events.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Produces create table events (_id integer primary key autoincrement, no text,
                // title text, ..., creatorname text); the autoincrement id records insertion
                // order.
                StringBuilder sql = new StringBuilder("create table " + TB_NAME + " (_id integer primary key autoincrement");
                for (String column : columns) {
                    sql.append(", ").append(column).append(" text");
                }
                db.execSQL(sql.append(")").toString());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void insert(DynamicInfoBean bean) {
        // Paired with columns by index, so bean.dayStartTime goes to starttime, bean.id to
        // responsorid and bean.name to responsorname.
        String[] values = {bean.no, bean.title, bean.content, bean.dayStartTime, bean.dayEndTime, bean.important, bean.allDay,
                bean.following, bean.status, bean.id, bean.name, bean.comment, bean.createrid, bean.creatername};
        ContentValues cv = new ContentValues();
        // Both arrays hold 14 entries; a shorter values array would make this loop throw.
        for (int i = 0; i < columns.length; i++) {
            cv.put(columns[i], values[i]);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert(TB_NAME, null, cv);
        db.close();
    }

    public List<DynamicInfoBean> queryBeans(String day) {
        List<DynamicInfoBean> beans = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        // The day is compared for exact equality with the title column, and rows come back in
        // insertion order by _id.
        Cursor cursor = db.query(TB_NAME, columns, "title = ?", new String[]{day}, null, null, "_id");
        while (cursor.moveToNext()) {
            DynamicInfoBean bean = new DynamicInfoBean();
            // Cursor indexes follow the columns array passed to query, from 0 for no to 13 for
            // creatorname.
            bean.no = cursor.getString(0);
            bean.title = cursor.getString(1);
            bean.content = cursor.getString(2);
            bean.dayStartTime = cursor.getString(3);
            bean.dayEndTime = cursor.getString(4);
            bean.important = cursor.getString(5);
            bean.allDay = cursor.getString(6);
            bean.following = cursor.getString(7);
            bean.status = cursor.getString(8);
            bean.id = cursor.getString(9);
            bean.name = cursor.getString(10);
            bean.comment = cursor.getString(11);
            bean.createrid = cursor.getString(12);
            bean.creatername = cursor.getString(13);
            beans.add(bean);
        }
        cursor.close();
        db.close();
        return beans;
    }

    public void delete(String no) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every row with this no; when nothing matches, nothing is deleted.
        db.delete(TB_NAME, "no = ?", new String[]{no});
        db.close();
    }

    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TB_NAME, null, null);
        db.close();
    }
}

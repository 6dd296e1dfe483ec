/*
 * Stores batch records in the SQLite table picis through a LogisticsHelper built from the
 * constructor's Context. insertOrUpdate calls isExist to look for a row with the same FLOWSTATUS,
 * PCJH_ID and PRO_NO, then calls update or insert. queryLogistics turns filtered rows back into
 * LogisticEntity objects. getLastProNo groups one flow status's rows by PRO_NO and keeps the last
 * group. Each method gets its own database handle from the helper, and the reading methods close
 * their cursor before returning.
 */
package net.telvonix.ycfd.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.entity.LogisticEntity;
import net.telvonix.ycfd.entity.ProEntity;

/**
 * Describe: 批次
 */
public class PiciDao {

    private static final String TB_NAME = "picis";

    private LogisticsHelper helper;

    /**
     * These are the columns queryLogistics reads back. PRO_NAME is written by insert but is not in
     * this list, so entities from queryLogistics never have it filled.
     */
    private static final String[] columns = {"FLOWSTATUS", "PCJH_ID", "PRO_NO", "JGGK_TYP", "MDGK_TYP", "JHQY_DTM", "HANGB_NAM"};

    public PiciDao(Context context) {
        helper = new LogisticsHelper(context);
    }

    /**
     * Upsert keyed on FLOWSTATUS, PCJH_ID and PRO_NO; it costs one lookup query plus one write.
     */
    public void insertOrUpdate(LogisticEntity entity) {
        if (isExist(entity)) {
            update(entity);
        } else {
            insert(entity);
        }
    }

    /**
     * Writes all eight columns, including the three key columns and PRO_NAME, as a new row.
     */
    public void insert(LogisticEntity entity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("FLOWSTATUS", entity.getFLOW_STA());
        values.put("PCJH_ID", entity.getPCJH_ID());
        values.put("PRO_NO", entity.getPRO_NO());
        values.put("PRO_NAME", entity.getPRO_NAME());
        values.put("JGGK_TYP", entity.getJGGK_TYP());
        values.put("MDGK_TYP", entity.getMDGK_TYP());
        values.put("JHQY_DTM", entity.getJHQY_DTM());
        values.put("HANGB_NAM", entity.getHANGB_NAM());

        db.insert(TB_NAME, null, values);
        db.close();
    }

    /**
     * Changes only the four descriptive columns. The three key columns choose the rows and are not
     * rewritten, so every stored row with that key gets the new values.
     */
    public void update(LogisticEntity entity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("JGGK_TYP", entity.getJGGK_TYP());
        values.put("MDGK_TYP", entity.getMDGK_TYP());
        values.put("JHQY_DTM", entity.getJHQY_DTM());
        values.put("HANGB_NAM", entity.getHANGB_NAM());

        String where = "FLOWSTATUS = ? and PCJH_ID = ? and PRO_NO = ?";
        String[] args = {entity.getFLOW_STA(), entity.getPCJH_ID(), entity.getPRO_NO()};

        db.update(TB_NAME, values, where, args);
        db.close();
    }

    /**
     * selects is a WHERE clause with ? placeholders, bound in order from strings; null for both
     * returns every row. Each row becomes a new LogisticEntity, added in cursor order.
     */
    public List<LogisticEntity> queryLogistics(String selects, String[] strings) {
        List<LogisticEntity> lists = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = db.query(TB_NAME, columns, selects, strings, null, null, null);
        while (cursor.moveToNext()) {
            LogisticEntity entity = new LogisticEntity();
            entity.setFLOW_STA(cursor.getString(cursor.getColumnIndex("FLOWSTATUS")));
            entity.setPCJH_ID(cursor.getString(cursor.getColumnIndex("PCJH_ID")));
            entity.setPRO_NO(cursor.getString(cursor.getColumnIndex("PRO_NO")));
            entity.setJGGK_TYP(cursor.getString(cursor.getColumnIndex("JGGK_TYP")));
            entity.setMDGK_TYP(cursor.getString(cursor.getColumnIndex("MDGK_TYP")));
            entity.setJHQY_DTM(cursor.getString(cursor.getColumnIndex("JHQY_DTM")));
            entity.setHANGB_NAM(cursor.getString(cursor.getColumnIndex("HANGB_NAM")));
            lists.add(entity);
        }
        cursor.close();
        db.close();

        return lists;
    }

    /**
     * Groups one flow status's rows by PRO_NO and returns the last group in cursor order. For
     * example, rows with PRO_NO A, A, B give two groups, and if B comes last its number and name
     * are returned. With no matching rows it returns a fresh ProEntity whose fields were never
     * set.
     */
    public ProEntity getLastProNo(String flow_sta) {
        ProEntity entity = new ProEntity();
        List<ProEntity> proEntities = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "select PRO_NO, PRO_NAME from " + TB_NAME + " where FLOWSTATUS = ? group by PRO_NO";
        String[] strings = {flow_sta};
        Cursor cursor = db.rawQuery(sql, strings);
        while (cursor.moveToNext()) {
            ProEntity proEntity = new ProEntity();
            proEntity.proNo = cursor.getString(cursor.getColumnIndex("PRO_NO"));
            proEntity.proName = cursor.getString(cursor.getColumnIndex("PRO_NAME"));
            proEntities.add(proEntity);
        }
        cursor.close();
        int size = proEntities.size();
        if (size > 0) {
            entity = proEntities.get(size - 1);
        }
        return entity;
    }

    /**
     * Returns true when at least one row matches all three key columns; a null cursor counts as no
     * match.
     */
    private boolean isExist(LogisticEntity entity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "select * from " + TB_NAME + " where FLOWSTATUS = ? and PCJH_ID = ? and PRO_NO = ?";
        String[] strings = new String[]{entity.getFLOW_STA(), entity.getPCJH_ID(), entity.getPRO_NO()};
        Cursor cursor = db.rawQuery(sql, strings);
        if (cursor == null) {
            return false;
        }
        boolean exists = cursor.getCount() != 0;
        cursor.close();
        return exists;
    }
}

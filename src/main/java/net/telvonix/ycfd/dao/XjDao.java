/*
 * Stores LogisticInfoEntity records in the SQLite table xiangjians through a LogisticsHelper built
 * from the constructor's Context. insertOrUpdate asks isExist whether a row with the same
 * FLOWSTATUS, PCJH_ID, PRO_NO and BZ_ID is stored, then updates that row or inserts a new one.
 * queryInfoList turns filtered rows back into entities. Each method gets its handle from the
 * helper, and queryInfoList closes its cursor before returning.
 */
package net.telvonix.ycfd.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.entity.LogisticInfoEntity;

public class XjDao {

    private static final String TB_NAME = "xiangjians";

    private LogisticsHelper helper;

    /**
     * queryInfoList reads all nine of these columns, including DATATIM and ZL_FLAG, although
     * insert writes only ZL_FLAG and update writes only DATATIM.
     */
    private static final String[] columns = {"FLOWSTATUS", "PCJH_ID", "PRO_NO", "BZ_ID", "CHMC_NAM", "VEN_NAM", "SCANSTATUS", "DATATIM", "ZL_FLAG"};

    public XjDao(Context context) {
        helper = new LogisticsHelper(context);
    }

    /**
     * The key has four columns, so two entities that differ only in BZ_ID end up as separate rows.
     */
    public void insertOrUpdate(LogisticInfoEntity entity) {
        if (isExist(entity)) {
            update(entity);
        } else {
            insert(entity);
        }
    }

    /**
     * A new row gets ZL_FLAG but no DATATIM; DATATIM is set only when the row is later updated.
     */
    public void insert(LogisticInfoEntity entity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("FLOWSTATUS", entity.getFLOW_STA());
        values.put("PCJH_ID", entity.getPCJH_ID());
        values.put("PRO_NO", entity.getPRO_NO());
        values.put("BZ_ID", entity.getBZ_ID());
        values.put("ZL_FLAG", entity.getZL_FLAG());
        values.put("CHMC_NAM", entity.getCHMC_NAM());
        values.put("VEN_NAM", entity.getVEN_NAM());
        values.put("SCANSTATUS", entity.getSCANSTATUS());

        db.insert(TB_NAME, null, values);
        db.close();
    }

    /**
     * Writes the key columns back with the values they were matched on, sets DATATIM and leaves
     * ZL_FLAG as stored, so the flag from the first insert survives later updates.
     */
    public void update(LogisticInfoEntity entity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("FLOWSTATUS", entity.getFLOW_STA());
        values.put("PCJH_ID", entity.getPCJH_ID());
        values.put("PRO_NO", entity.getPRO_NO());
        values.put("BZ_ID", entity.getBZ_ID());
        values.put("CHMC_NAM", entity.getCHMC_NAM());
        values.put("VEN_NAM", entity.getVEN_NAM());
        values.put("SCANSTATUS", entity.getSCANSTATUS());
        values.put("DATATIM", entity.getDATATIM());

        String where = "FLOWSTATUS = ? and PCJH_ID = ? and PRO_NO = ? and BZ_ID = ?";
        String[] args = {entity.getFLOW_STA(), entity.getPCJH_ID(), entity.getPRO_NO(), entity.getBZ_ID()};

        db.update(TB_NAME, values, where, args);
        db.close();
    }

    /**
     * selects and strings are a WHERE clause and its ? arguments, passed to SQLiteDatabase.query;
     * null for both returns all rows, mapped in cursor order.
     */
    public List<LogisticInfoEntity> queryInfoList(String selects, String[] strings) {
        List<LogisticInfoEntity> lists = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query(TB_NAME, columns, selects, strings, null, null, null);
        while (cursor.moveToNext()) {
            LogisticInfoEntity entity = new LogisticInfoEntity();
            entity.setFLOW_STA(cursor.getString(cursor.getColumnIndex("FLOWSTATUS")));
            entity.setPCJH_ID(cursor.getString(cursor.getColumnIndex("PCJH_ID")));
            entity.setPRO_NO(cursor.getString(cursor.getColumnIndex("PRO_NO")));
            entity.setBZ_ID(cursor.getString(cursor.getColumnIndex("BZ_ID")));
            entity.setCHMC_NAM(cursor.getString(cursor.getColumnIndex("CHMC_NAM")));
            entity.setVEN_NAM(cursor.getString(cursor.getColumnIndex("VEN_NAM")));
            entity.setSCANSTATUS(cursor.getString(cursor.getColumnIndex("SCANSTATUS")));
            entity.setDATATIM(cursor.getString(cursor.getColumnIndex("DATATIM")));
            entity.setZL_FLAG(cursor.getString(cursor.getColumnIndex("ZL_FLAG")));
            lists.add(entity);
        }
        cursor.close();
        db.close();

        return lists;
    }

    /**
     * Counts rows that match all four key columns; a null cursor is taken as no match.
     */
    private boolean isExist(LogisticInfoEntity entity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "select * from " + TB_NAME + " where FLOWSTATUS = ? and PCJH_ID = ? and PRO_NO = ? and BZ_ID = ?";
        String[] strings = new String[]{entity.getFLOW_STA(), entity.getPCJH_ID(), entity.getPRO_NO(), entity.getBZ_ID()};
        Cursor cursor = db.rawQuery(sql, strings);
        if (cursor == null) {
            return false;
        }
        boolean exists = cursor.getCount() != 0;
        cursor.close();
        return exists;
    }
}

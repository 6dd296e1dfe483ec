/*
 * Creates the offline logistics database with two text-only tables, picis for batches and
 * xiangjians for boxed items, which share the PCJH_ID and PRO_NO columns.
 */
package net.telvonix.ycfd.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 物流离线数据库：批次表 picis、箱件表 xiangjians
 */
public class LogisticsHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "logistics.db";
    private static final int VERSION = 1;

    public LogisticsHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // if not exists makes these statements harmless when the tables already exist; no primary
        // key or constraint is declared, so identical rows can be stored twice, and dates and
        // statuses are kept as text.
        db.execSQL("create table if not exists picis(FLOWSTATUS text, PCJH_ID text, PRO_NO text, PRO_NAME text,"
                + " JGGK_TYP text, MDGK_TYP text, JHQY_DTM text, HANGB_NAM text)");
        db.execSQL("create table if not exists xiangjians(FLOWSTATUS text, PCJH_ID text, PRO_NO text, BZ_ID text,"
                + " CHMC_NAM text, VEN_NAM text, SCANSTATUS text, DATATIM text, ZL_FLAG text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

/*
 * Creates the SQLite database netfilelog.db that holds transfer records: fileupdownlog for queued
 * and running uploads and downloads, and filedonelog for finished ones, which has the same columns
 * except virtualuplength and upfileuuid.
 */
package net.telvonix.ycfd.netfilemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NetFileDBOpenHelper extends SQLiteOpenHelper{
	private static final String DBNAME = "netfilelog.db";//下载文件完成信息数据库
	private static final int VERSION = 1;
	public NetFileDBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets onCreate run again from onUpgrade without failing on a table that is
		// already there.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "fileupdownlog"
				+ " (id integer primary key autoincrement," + " netpath varchar(100), "
				+ "localfile varchar(100), " + "downlength INTEGER, "
				+ "totallength INTEGER, modifytime varchar(100)," + " upordown INTEGER," + " state INTEGER," + "donetime varchar(100)," + "virtualuplength INTEGER," + "upfileuuid varchar(100),"+ "updownpath varchar(100)," + "priority INTEGER)");
		// 建立下载完成文件表
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "filedonelog"+ " (id integer primary key autoincrement," + " netpath varchar(100), "
				+ "localfile varchar(100), " + "downlength INTEGER, "
				+ "totallength INTEGER, modifytime varchar(100)," + " upordown INTEGER," + " state INTEGER," + "donetime varchar(100),"  + "updownpath varchar(100)," + "priority INTEGER)");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the two named tables and then reruns onCreate. Tables that already exist keep
		// their rows, because onCreate skips them.
		db.execSQL("DROP TABLE IF EXISTS " + "filedownlog");
		db.execSQL("DROP TABLE IF EXISTS " + "fileuplog");
		onCreate(db);
	}
}

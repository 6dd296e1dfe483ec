/*
 * Keeps the upload and download queue in a local SQLite database opened through
 * NetFileDBOpenHelper, and asks the App to stop transfer tasks when rows are paused or removed.
 * Active transfers live in fileupdownlog, keyed by the pair of netpath and localfile. An upordown
 * column separates the two directions, and a state column is moved between 2 (counted as running),
 * 3 (set when pausing), 4 (the waiting queue), 5 and 6 (finished). done copies a finished row into
 * filedonelog and then deletes the active row. Queries read rows back into new NetFileEntity
 * objects and close their cursors before returning.
 */
package net.telvonix.ycfd.netfilemanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.NetFileEntity;

/**
 * 文件下载/上传管理
 */

public class FileUpDownDao {
    /**
     * Created once per DAO, and every method asks it for a database on each call instead of
     * keeping one.
     */
    private NetFileDBOpenHelper openHelper;
    /**
     * The application object, used to stop running tasks and, in getDoneFile, to build the
     * download URL and folder.
     */
    private App app;

    public FileUpDownDao(Context context) {
        // getApplicationContext is cast to App, so this constructor throws ClassCastException
        // unless the application class is App or a subclass of it.
        this.app = (App) context.getApplicationContext();
        openHelper = new NetFileDBOpenHelper(context);
    }

    // 新增记录
    public void insert(NetFileEntity netFileEntity) {
        // Rows inserted here start at priority 9, which is a literal in the statement rather than
        // a bound value, and virtualuplength is not set.
        SQLiteDatabase db = openHelper.getReadableDatabase();
        db.execSQL("insert into fileupdownlog(netpath, localfile,downlength,totallength,modifytime,upordown,state,upfileuuid,updownpath,priority) values(?,?,?,?,?,?,?,?,?,9)",
                new Object[]{netFileEntity.netpath, netFileEntity.localfile, netFileEntity.downlength,
                        netFileEntity.totallength, netFileEntity.modifytime, netFileEntity.upordown,
                        netFileEntity.state, netFileEntity.upfileuuid,netFileEntity.updownpath});
    }

    // 更新已下载/上传长度(断点续传)
    public void updataLenth(NetFileEntity netFileEntity) {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // Rows are matched on both netpath and localfile, so the same URL saved to two local files
        // keeps two separate progress counters.
        db.execSQL("update fileupdownlog set downlength = ? where netpath =? and localfile = ?",
                new Object[]{netFileEntity.downlength, netFileEntity.netpath, netFileEntity.localfile});
    }

    public void updataVirtualLenth(NetFileEntity netFileEntity) {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // virtualuplength is stored apart from downlength and is read back by
        // queryVirtualuplength.
        db.execSQL("update fileupdownlog set virtualuplength = ? where netpath =? and localfile = ?",
                new Object[]{netFileEntity.virtualuplength, netFileEntity.netpath, netFileEntity.localfile});
    }

    public void updateState(NetFileEntity netFileEntity) {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // Only the column is written, so the caller must set state on the entity first, as
        // stopDoing and stopWaiting do.
        db.execSQL("update fileupdownlog set state = ? where netpath =? and localfile = ? ",
                new Object[]{netFileEntity.state, netFileEntity.netpath, netFileEntity.localfile});
    }

    // 暂停进行
    public void stopDoing(NetFileEntity netFileEntity) {
        // The database is updated before the task is stopped, so the stored state is already 3
        // when the App stops the runnable.
        netFileEntity.state = 3;
        updateState(netFileEntity);
        app.stopRunnable(netFileEntity);
    }

    // 暂停等待
    public void stopWaiting(NetFileEntity netFileEntity) {
        // Same steps as stopDoing, but the row is left at 4, the state queryWaiting selects, so
        // the item goes back to the waiting list.
        netFileEntity.state = 4;
        updateState(netFileEntity);
        app.stopRunnable(netFileEntity);
    }

    // 全部开始(上传、下载管理页面)
    public void startAll(int upordown) {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // Only the database changes here: every row of this direction becomes 4 and is then
        // returned by queryWaiting, but no task is started.
        db.execSQL("update fileupdownlog set state = ? where upordown = ? ",
                new Object[]{4, upordown});
    }

    // 全部暂停
    public void stopAll(int upordown) {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // The rows are marked 3 before stopAllRunnable stops the running tasks of this direction.
        db.execSQL("update fileupdownlog set state = ? where upordown = ? ",
                new Object[]{3, upordown});
        app.stopAllRunnable(upordown);
    }

    // 重新下载
    public void restart(NetFileEntity netFileEntity) {
        // Both the entity and the row are changed: progress goes back to 0 and priority to 9,
        // while totallength and modifytime are overwritten from the entity's current values.
        netFileEntity.state = 4;
        SQLiteDatabase db = openHelper.getReadableDatabase();
        db.execSQL("update fileupdownlog set state = ? ,downlength = 0,totallength = ?,modifytime =?,priority = 9 where netpath =? and localfile = ?",
                new Object[]{netFileEntity.state, netFileEntity.totallength,
                        netFileEntity.modifytime, netFileEntity.netpath, netFileEntity.localfile});
    }


    // 优先下载: 优先级-1, 优先级为0时开始下载
    public void updatePriority(NetFileEntity netFileEntity) {
        // Each call lowers priority by one and puts the row back to 4, so a row inserted at 9
        // needs nine calls before its priority reaches 0.
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // The App then stops this entry's runnable, and a second update sets state 5 only if the
        // priority is now 0; a row still above 0 stays at 4.
        db.execSQL("update fileupdownlog set priority = priority-1, state = ? where netpath =? and localfile = ?",
                new Object[]{4, netFileEntity.netpath, netFileEntity.localfile});
        //暂停正在下载的文件
        app.stopRunnable(netFileEntity);
        //开始下载优先级为0的文件
        db.execSQL("update fileupdownlog set state = ? where priority = 0 and netpath =? and localfile = ?",
                new Object[]{5, netFileEntity.netpath, netFileEntity.localfile});//state = 5

    }

    // 文件下载/上传完成后
    public void done(NetFileEntity netFileEntity) {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // donetime is stored as yyyy-MM-dd HH:mm:ss text, so queryDone's "order by donetime desc"
        // puts the newest completion first.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sf.format(new Date());
        // The filedonelog row gets state 6 and priority 0, and the active row is then removed by
        // delete, which also stops the entity's runnable.
        netFileEntity.state = 6;
        //插入完成记录
        db.execSQL(
                "insert into filedonelog(netpath, localfile,downlength,totallength,modifytime,upordown,state,donetime,updownpath,priority) values(?,?,?,?,?,?,?,?,?,0)",
                new Object[]{netFileEntity.netpath, netFileEntity.localfile, netFileEntity.downlength, netFileEntity.totallength,
                        netFileEntity.modifytime, netFileEntity.upordown, netFileEntity.state, time, netFileEntity.updownpath});
        //删除下载记录
        delete(netFileEntity);
    }

    // 更新文件总长度
    public void updateTotallength(NetFileEntity netFileEntity) {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // Overwrites only totallength, and isExists treats any stored value other than -1 as
        // present.
        db.execSQL("update fileupdownlog set totallength = ? where netpath =? and localfile = ?",
                new Object[]{netFileEntity.totallength, netFileEntity.netpath, netFileEntity.localfile});
    }

    /**
     * 查询指定文件信息
     */
    public NetFileEntity query(String netpath, int localfile) {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // localfile arrives here as an int and is matched as its decimal string, while every other
        // lookup passes localfile as a String.
        Cursor cursor = db.rawQuery("select * from fileupdownlog where netpath=? and localfile=?",
                new String[]{netpath, String.valueOf(localfile)});

        NetFileEntity netFileEntity = null;
        // Only the first matching row is read, and the method returns null when nothing matches.
        if (cursor.moveToNext()) {
            netFileEntity = new NetFileEntity();
            netFileEntity.netpath = cursor.getString(cursor.getColumnIndex("netpath"));
            netFileEntity.localfile = cursor.getString(cursor.getColumnIndex("localfile"));
            netFileEntity.downlength = cursor.getInt(cursor.getColumnIndex("downlength"));
            netFileEntity.totallength = cursor.getInt(cursor.getColumnIndex("totallength"));
            netFileEntity.modifytime = cursor.getString(cursor.getColumnIndex("modifytime"));
            netFileEntity.upordown = cursor.getInt(cursor.getColumnIndex("upordown"));
            netFileEntity.state = cursor.getInt(cursor.getColumnIndex("state"));
            netFileEntity.virtualuplength = cursor.getInt(cursor.getColumnIndex("virtualuplength"));
            netFileEntity.upfileuuid = cursor.getString(cursor.getColumnIndex("upfileuuid"));
            netFileEntity.updownpath = cursor.getString(cursor.getColumnIndex("updownpath"));
        }
        cursor.close();

        return netFileEntity;
    }

    // 删除全部
    public void deleteAll(int upordown, int state) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // state picks the table: 6 clears finished records for upordown 0 or 1 whatever upordown
        // was passed, and any other value clears the active rows of this direction.
        if (state == 6) {
            //已完成记录
            db.execSQL("delete from filedonelog where upordown=? or upordown=?", new Object[]{0,1});
        } else {
            //上传/下载记录
            db.execSQL("update fileupdownlog set state=? where upordown=? ", new Object[]{3, upordown});
            // The rows are marked 3 and the App's tasks for this direction are stopped before the
            // rows are deleted.
            app.stopAllRunnable(upordown);
            db.execSQL("delete from fileupdownlog where upordown=? ", new Object[]{upordown});
        }
    }

    /**
     * 删除对应文件记录
     * @param netFileEntity
     */
    public void delete(NetFileEntity netFileEntity) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.execSQL("delete from fileupdownlog where netpath=? and localfile=?",
                new Object[]{netFileEntity.netpath, netFileEntity.localfile});
        // After the row is removed the App stops the matching runnable, so deleting a running item
        // also stops its task.
        app.stopRunnable(netFileEntity);
    }

    /**
     * 删除对应已完成文件记录
     * @param netFileEntity
     */
    public void deleteDone(NetFileEntity netFileEntity) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // This touches only filedonelog and, unlike delete, does not call the App.
        db.execSQL("delete from filedonelog where netpath=? and localfile=?",
                new Object[]{netFileEntity.netpath, netFileEntity.localfile});
    }


    //查询未完成记录的网络地址
    public List<String> queryUndoneUrl(int upordown) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // DISTINCT folds rows that share a URL but differ in localfile, so each netpath appears
        // once.
        Cursor cursor = db.rawQuery(
                "select DISTINCT netpath from fileupdownlog where upordown = ?", new String[]{String.valueOf(upordown)});

        List<String> netpathList = new ArrayList<>();
        while (cursor.moveToNext()) {
            netpathList.add(cursor.getString(0));
        }
        cursor.close();

        return netpathList;
    }


    // 查询所有执行项目(上传、下载)
    public List<NetFileEntity> queryUndone(int upordown) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // Every row of the direction is returned whatever its state, in the order SQLite yields
        // them.
        Cursor cursor = db.rawQuery("select * from fileupdownlog where upordown = ?", new String[]{String.valueOf(upordown)});

        List<NetFileEntity> netpathList = new ArrayList<>();
        while (cursor.moveToNext()) {
            NetFileEntity netFileEntity = new NetFileEntity();
            netFileEntity.netpath = cursor.getString(cursor.getColumnIndex("netpath"));
            netFileEntity.localfile = cursor.getString(cursor.getColumnIndex("localfile"));
            netFileEntity.downlength = cursor.getInt(cursor.getColumnIndex("downlength"));
            netFileEntity.totallength = cursor.getInt(cursor.getColumnIndex("totallength"));
            netFileEntity.modifytime = cursor.getString(cursor.getColumnIndex("modifytime"));
            netFileEntity.upordown = cursor.getInt(cursor.getColumnIndex("upordown"));
            netFileEntity.state = cursor.getInt(cursor.getColumnIndex("state"));
            netFileEntity.virtualuplength = cursor.getInt(cursor.getColumnIndex("virtualuplength"));
            netFileEntity.upfileuuid = cursor.getString(cursor.getColumnIndex("upfileuuid"));
            netFileEntity.updownpath = cursor.getString(cursor.getColumnIndex("updownpath"));
            netpathList.add(netFileEntity);
        }
        cursor.close();

        return netpathList;
    }

    // 查询已完成列表
    public List<NetFileEntity> queryDone() {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // All directions are included because no upordown filter is applied.
        Cursor cursor = db.rawQuery("select * from filedonelog order by donetime desc", null);

        List<NetFileEntity> netpathList = new ArrayList<>();
        while (cursor.moveToNext()) {
            NetFileEntity netFileEntity = new NetFileEntity();
            netFileEntity.netpath = cursor.getString(cursor.getColumnIndex("netpath"));
            netFileEntity.localfile = cursor.getString(cursor.getColumnIndex("localfile"));
            netFileEntity.downlength = cursor.getInt(cursor.getColumnIndex("downlength"));
            netFileEntity.totallength = cursor.getInt(cursor.getColumnIndex("totallength"));
            netFileEntity.modifytime = cursor.getString(cursor.getColumnIndex("modifytime"));
            netFileEntity.upordown = cursor.getInt(cursor.getColumnIndex("upordown"));
            // The state is set to 6 rather than read, and virtualuplength and upfileuuid are not
            // read.
            netFileEntity.state = 6;
            netFileEntity.updownpath = cursor.getString(cursor.getColumnIndex("updownpath"));
            netpathList.add(netFileEntity);
        }
        cursor.close();

        return netpathList;
    }

    // 查询所有等待队列项目
    public List<NetFileEntity> queryWaiting(int upordown) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // Only state 4 rows are returned, highest priority first, so a row at 9 is listed before
        // one at 8.
        Cursor cursor = db.rawQuery("select * from fileupdownlog where upordown = ? and state = ? order by priority desc",
                new String[]{String.valueOf(upordown), String.valueOf(4)});

        List<NetFileEntity> netpathList = new ArrayList<>();
        while (cursor.moveToNext()) {
            NetFileEntity netFileEntity = new NetFileEntity();
            netFileEntity.netpath = cursor.getString(cursor.getColumnIndex("netpath"));
            netFileEntity.localfile = cursor.getString(cursor.getColumnIndex("localfile"));
            netFileEntity.downlength = cursor.getInt(cursor.getColumnIndex("downlength"));
            netFileEntity.totallength = cursor.getInt(cursor.getColumnIndex("totallength"));
            netFileEntity.modifytime = cursor.getString(cursor.getColumnIndex("modifytime"));
            netFileEntity.upordown = cursor.getInt(cursor.getColumnIndex("upordown"));
            netFileEntity.state = cursor.getInt(cursor.getColumnIndex("state"));
            netFileEntity.virtualuplength = cursor.getInt(cursor.getColumnIndex("virtualuplength"));
            netFileEntity.upfileuuid = cursor.getString(cursor.getColumnIndex("upfileuuid"));
            netFileEntity.updownpath = cursor.getString(cursor.getColumnIndex("updownpath"));
            netpathList.add(netFileEntity);
        }
        cursor.close();
        return netpathList;
    }

    // 队列中正在进行的项目个数
    public int queryDoing(int upordown) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from fileupdownlog where upordown = ? and state = ? ",
                new String[]{String.valueOf(upordown), String.valueOf(2)});
        // count(*) always yields exactly one row, so the result of moveToNext is not checked.
        cursor.moveToNext();
        int result = cursor.getInt(0);
        cursor.close();
        return result;
    }

    /**
     * 查询是否正在进行
     *
     * @param netFileEntity
     */
    public Boolean isDoing(NetFileEntity netFileEntity) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select state from fileupdownlog where  netpath=? and localfile=?",
                new String[]{netFileEntity.netpath, netFileEntity.localfile});
        // A missing row and a row in any state other than 2 both give false.
        boolean result = false;
        if (cursor.moveToNext()) {
            if (cursor.getInt(0) == 2) {
                result = true;
            }
        }
        cursor.close();
        return result;
    }

    /**
     * 查询文件总长度
     *
     * @param netFileEntity
     */
    public int queryTotallength(NetFileEntity netFileEntity) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select totallength from fileupdownlog  where netpath =? and localfile = ?",
                new String[]{netFileEntity.netpath, netFileEntity.localfile});
        // -1 marks a missing row and isExists depends on it, so a stored totallength of 0 still
        // counts as existing.
        int result = -1;
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * 判断记录是否存在
     *
     * @param netFileEntity
     */
    public boolean isExists(NetFileEntity netFileEntity) {
        return queryTotallength(netFileEntity) != -1;
    }

    /**
     * 查询文件已下载长度
     *
     * @param netFileEntity
     */
    public int queryDownlength(NetFileEntity netFileEntity) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select downlength from fileupdownlog  where netpath =? and localfile = ?",
                new String[]{netFileEntity.netpath, netFileEntity.localfile});
        // A missing row reads as 0, the same as a row with no progress.
        int result = 0;
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * 查询文件已上传长度
     *
     * @param netFileEntity
     */
    public int queryVirtualuplength(NetFileEntity netFileEntity) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select virtualuplength from fileupdownlog  where netpath =? and localfile = ?",
                new String[]{netFileEntity.netpath, netFileEntity.localfile});
        // A missing row also gives 0 here.
        int result = 0;
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * 查询文件优先级
     *
     * @param netFileEntity
     */
    public int queryPriority(NetFileEntity netFileEntity) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select priority from fileupdownlog  where netpath =? and localfile = ?",
                new String[]{netFileEntity.netpath, netFileEntity.localfile});
        // A missing row gives 0, the same value at which updatePriority moves a row to state 5.
        int result = 0;
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }


    // 查询已下载完成的本地文件路径, 未完成时返回空串
    public String getDoneFile(String fileno,String filename) {
        String result = "";
        // netpath comes from app.downloadFileUrl(fileno) and localfile is the download folder plus
        // File.separator plus filename, and a finished row must match both exactly.
        String netpath = app.downloadFileUrl(fileno);
        String localfile = app.getDownloadDir() + File.separator + filename;
        SQLiteDatabase db = openHelper.getReadableDatabase();

        // Only rows with upordown 0 are searched, and on a match the path built above is returned
        // rather than a column read from the row.
        Cursor cursor = db.rawQuery("select * from filedonelog where upordown = ? and netpath=? and localfile=?",
                new String[]{String.valueOf(0),netpath,localfile});
        if (cursor.moveToNext()) {
            result = localfile;
        }
        cursor.close();
        return result;
    }

}

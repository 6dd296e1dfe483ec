/*
 * Opens a file entity in SingleFileOpenActivity, first warning about mobile data use when the file
 * has no usable local copy. openFileDialog decides whether the warning is needed. It checks two
 * preference files and the cache and download directories, then shows a CheckDialog if needed.
 * Every path that goes ahead ends in openFile, which packs the entity's fields into the launch
 * intent.
 */
package net.telvonix.ycfd.ui.filemanager_activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;

import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.FileEntity;
import net.telvonix.ycfd.ui.view.CheckDialog;
import net.telvonix.ycfd.util.NetUtils;

/**
 * Description：文件打开工具类,打开【网络流量】提示在此处添加。
 */

public class FileOpenUtil {

    /**
     * 打开文件,添加【网络流量】提示。
     */
    public static void openFileDialog(final Context context, final FileEntity fileEntity, final String folderno, final int PRIMARYFOLDER) {
        final App app = ((App) context.getApplicationContext());
        // Starts true and is cleared only when a local copy is found, so the mobile data warning
        // is skipped for files that need no download.
        boolean noti = true;

        File openfileDir = app.getDiskCacheDir(folderno);
        File file = new File(openfileDir, fileEntity.filename);
        final SharedPreferences sharedPreferencesSingleFileOpen = context.getApplicationContext().getSharedPreferences("SingleFileOpen", Context.MODE_PRIVATE);

        // A cached copy counts only when SingleFileOpen stores -1 under its absolute path. A
        // cached file with any other stored value, or none (read as 0), still leads to the warning
        // unless a downloaded copy exists.
        if (file.exists() && sharedPreferencesSingleFileOpen.getInt(file.getAbsolutePath(), 0) == -1) {
            noti = false;
        } else if (new File(app.getDownloadDir() + File.separator + fileEntity.filename).exists()) {
            noti = false;
        }

        final SharedPreferences sharedPreferences = context.getSharedPreferences("NetstateIsxg", Context.MODE_PRIVATE);
        // The dialog appears only when all three hold: no local copy, the user has not ticked the
        // no-more-reminders box (OpenDownload), and NetUtils reports a mobile network. Otherwise
        // the file opens at once.
        if (noti
                && !sharedPreferences.getBoolean("OpenDownload", false)
                && NetUtils.is3GAvailable(context)) {

            String netstate = "当前为2G/3G/4G网络，继续打开将消耗您的流量，是否继续？";
            new CheckDialog(context, netstate, "不再提醒", false, new CheckDialog.CheckDialogListener() {
                @Override
                public void checkedPositiveClick() {// 选中时
                    SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("NetstateIsxg", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
                    // Saving OpenDownload as true makes every later call skip the dialog and open
                    // directly.
                    editor.putBoolean("OpenDownload", true);
                    editor.commit();// 提交修改
                    openFile(context, fileEntity, folderno, PRIMARYFOLDER);
                }


                @Override
                public void unchecPositiveClick() {// 未选中时点击了positive
                    openFile(context, fileEntity, folderno, PRIMARYFOLDER);
                }

                // Choosing the negative button closes the dialog and opens nothing.
                @Override
                public void negativeClick() {

                }
            }).show();
        } else {
            openFile(context, fileEntity, folderno, PRIMARYFOLDER);
        }
    }

    /**
     * 打开文件.
     */
    public static void openFile(Context context, FileEntity fileEntity, String folderno, int PRIMARYFOLDER) {

        Intent intent = new Intent(context, SingleFileOpenActivity.class);
        intent.putExtra("fileno", fileEntity.fileno);
        intent.putExtra("filename", fileEntity.filename);
        intent.putExtra("modifytime", fileEntity.modifytime);
        intent.putExtra("folderno", folderno);
        intent.putExtra("primaryfolder", PRIMARYFOLDER);
        context.startActivity(intent);
    }
}

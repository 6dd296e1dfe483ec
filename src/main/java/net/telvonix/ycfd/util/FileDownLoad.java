/*
 * Downloads an app update package to FILE_PATH, shows its progress in an ongoing status-bar
 * notification, then offers to install it. The constructor prepares the notification builder and
 * download() starts the asynchronous transfer. Its callbacks update notification id 0; when the
 * transfer ends or fails they cancel that notification and show a dialog whose confirm button
 * calls appInstall. The context must be able to host AlertDialogs, which in practice means an
 * Activity.
 */
package net.telvonix.ycfd.util;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.NotificationCompat;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import net.telvonix.ycfd.R;

public class FileDownLoad {
    private Context context;
    private String url;//文件下载路径
    private String FILE_PATH;
    private NotificationManager manager;
    /**
     * One builder is reused across progress callbacks, so each notify call replaces the same entry
     * rather than adding a new one.
     */
    NotificationCompat.Builder mBuilder;

    public FileDownLoad(Context context, String url, String FILE_PATH) {
        this.context = context;
        this.url = url;
        this.FILE_PATH = FILE_PATH;
        initNotify();
    }

    /**
     * 初始化 顶部通知
     */
    private void initNotify() {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // An ongoing notification cannot be swiped away by the user, so the explicit cancel(0)
        // calls in the callbacks are what remove it.
        mBuilder.setOngoing(true).setSmallIcon(R.drawable.icon);//系统状态栏显示的小图标
        mBuilder.setTicker("示例应用更新开始...");//第一次出现 能够显示

    }

    public void download() {
        HttpUtils httpUtils = new HttpUtils();
        // In xUtils the true and false flags ask to resume a partial download and to keep the
        // exact target name, so the file lands at FILE_PATH, where appInstall later looks for it.
        httpUtils.download(url, FILE_PATH,
                true, false, new RequestCallBack<File>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        manager.cancel(0);
                        new AlertDialog.Builder(context)
                                .setTitle("示例应用")
                                .setMessage("更新完成，立即安装？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        appInstall();
                                    }
                                }).show();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // If any file already exists at FILE_PATH, the user is still offered the
                        // install; otherwise a retry message is shown.
                        manager.cancel(0);
                        File file = new File(FILE_PATH);
                        if (file.exists()) {
                            new AlertDialog.Builder(context)
                                    .setTitle("示例应用")
                                    .setMessage("已下载更新包，是否安装？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            appInstall();
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                        } else {
                            new AlertDialog.Builder(context)
                                    .setTitle("示例应用")
                                    .setMessage("更新失败，请重试")
                                    .setPositiveButton("确定", null)
                                    .show();
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // The percentage comes from byte counts: 512 of 2048 bytes gives 25, and
                        // the multiplication is done in long before the cast.
                        int progress = (int) (current * 100 / total);
                        mBuilder.setContentTitle("示例应用");
                        mBuilder.setContentText("已下载" + progress + "%");
                        //true则为默认无进度效果，false反之
                        mBuilder.setProgress(100, progress, false);
                        manager.notify(0, mBuilder.build());
                    }
                });
    }

    /**
     * 安装应用
     */
    private void appInstall() {
        // Does nothing if the file is gone; otherwise it launches the intent that IntentUtils
        // builds for this file.
        File file = new File(FILE_PATH);
        if (file.exists()) {
            context.startActivity(IntentUtils.getInstallAppIntent(context, file));
        }
    }

}

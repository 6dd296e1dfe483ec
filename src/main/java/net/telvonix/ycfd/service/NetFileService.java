/*
 * Background service that drives file downloads and uploads from the local transfer table. A start
 * command whose UPORDOWN extra is UP or DOWN launches a polling thread for that direction. Each
 * pass of that thread reads the shared App task vector as the active count, reloads the unfinished
 * rows and keeps those in state 4. It then marks up to three of them as state 2 and hands them to
 * a fixed pool. A loop ends once nothing is active and nothing waits, or when onDestroy raises the
 * quit flags, and it clears the matching App busy flag on exit.
 */
package net.telvonix.ycfd.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.NetFileEntity;
import net.telvonix.ycfd.netfilemanager.FileUpDownDao;
import net.telvonix.ycfd.netfilemanager.filedownload.DownRunnable;
import net.telvonix.ycfd.netfilemanager.filedownload.UpRunnable;

/**
 * 本软件文件上传下载服务后台service
 */
public class NetFileService extends Service {
    /**
     * Shared pool of three threads behind SerialExecutor; each instance of that executor still
     * runs its own tasks one after another on it.
     */
    private static ExecutorService THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(3);
    private App application; // Application 类
    private FileUpDownDao fileUpDownDao; //本软件文件上传下载表 数据库操作类
    /**
     * Both quit flags start true, so no loop runs until onStartCommand clears the matching flag
     * just before starting its thread.
     */
    private boolean downloadQuit = true;// 退出线程
    private boolean uploadQuit = true;// 退出线程

    private List<NetFileEntity> downloadWaitingList = null; // 下载等待队列
    private List<NetFileEntity> uploadWaitingList = null; // 上传等待队列

    private ExecutorService downExecutor = Executors.newFixedThreadPool(3);
    private ExecutorService upExecutor = Executors.newFixedThreadPool(3);
    /**
     * Active transfer count, read from the App vector on each pass; at three the loop sleeps
     * instead of dispatching.
     */
    public int downloadControl = 0;
    public int uploadControl = 0;

    private Handler handler = new Handler();

    private Thread downloadThread = null;
    private Thread uploadThread = null;

    @Override
    public void onCreate() {
        super.onCreate();
        fileUpDownDao = new FileUpDownDao(getApplicationContext());
        application = (App) getApplication();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String upordown = "";
        if (intent != null)
            upordown = intent.getStringExtra("UPORDOWN");
        if ("UP".equals(upordown)) {
            App.UPLOADING = true;
            // A new thread starts only when none is alive, so repeated UP commands during a
            // running loop only set the busy flag again.
            if (uploadThread == null || !uploadThread.isAlive()) {
                uploadQuit = false;
                uploadThread = null;
                uploadThread = new Thread(uploadRunnable);
                uploadThread.start();
            }
        } else if ("DOWN".equals(upordown)) {
            App.DOWNLOADING = true;
            if (downloadThread == null || !downloadThread.isAlive()) {
                downloadQuit = false;
                downloadThread = null;
                downloadThread = new Thread(downloadRunnable);
                downloadThread.start();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Raising the flags lets each loop exit at its next check; tasks already handed to the
        // executors are not stopped here.
        downloadQuit = true;
        uploadQuit = true;
        App.DOWNLOADING = false;
        App.UPLOADING = false;
    }

    private Runnable downloadRunnable = new Runnable() {

        @Override
        public void run() {
            while (!downloadQuit) {
                // With all three slots busy the loop waits two seconds and checks the count again.
                downloadControl = App.DOWNVECTOR.size();
                if (downloadControl == 3) {
                    try {
                        Thread.sleep(2000);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Each pass reloads the unfinished rows and republishes them to the application
                // before filtering, so the shared list follows the table.
                List<NetFileEntity> undoneList = fileUpDownDao.queryUndone(0);
                application.setDownloadList(undoneList);
                downloadWaitingList = getWaitingList(application
                        .getDownloadList());
                // 没有任务时退出下载线程
                if (downloadControl == 0 && downloadWaitingList.size() == 0) {
                    downloadQuit = true;
                    App.DOWNLOADING = false;
                }
                if (downloadWaitingList.size() != 0) {
                    int size = downloadWaitingList.size();
                    // Fills only the free slots: with one active and five waiting, i stops before
                    // 2, so two tasks start and three wait for a later pass.
                    for (int i = 0; i < size && i < (3 - downloadControl); i++) {
                        NetFileEntity netFileEntitytemp = downloadWaitingList
                                .get(i);
                        DownRunnable runnable = new DownRunnable(getApplicationContext(), netFileEntitytemp);
                        // The task joins the vector and its row is stored as state 2 before
                        // execution, so the vector count includes it at once and its stored state
                        // is no longer 4.
                        App.DOWNVECTOR.add(runnable);
                        netFileEntitytemp.state = 2;
                        fileUpDownDao.updateState(netFileEntitytemp);
                        downExecutor.execute(runnable);
                    }

                }
            }
            App.DOWNLOADING = false;
        }
    };

    private Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            while (!uploadQuit) {
                uploadControl = App.UPVECTOR.size();
                if (uploadControl == 3) {
                    try {
                        Thread.sleep(2000);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                application.setUploadList(fileUpDownDao.queryUndone(1));
                uploadWaitingList = getWaitingList(application.getUploadList());
                // 没有任务时退出上传线程
                if (uploadControl == 0 && uploadWaitingList.size() == 0) {
                    uploadQuit = true;
                    App.UPLOADING = false;
                }
                if (uploadWaitingList.size() != 0) {
                    int size = uploadWaitingList.size();
                    // Same slot arithmetic as downloads, capped at three minus the active uploads.
                    for (int i = 0; i < size && i < (3 - uploadControl); i++) {
                        NetFileEntity netFileEntitytemp = uploadWaitingList
                                .get(i);
                        UpRunnable runnable = new UpRunnable(getApplicationContext(),
                                uploadWaitingList.get(i));
                        App.UPVECTOR.add(runnable);
                        netFileEntitytemp.state = 2;
                        fileUpDownDao.updateState(netFileEntitytemp);
                        upExecutor.execute(runnable);
                    }

                }
            }
            App.UPLOADING = false;
        }
    };

    /**
     * 创建一个准备下载或者上传的的list
     */
    public List<NetFileEntity> getWaitingList(List<NetFileEntity> argList) {
        // Keeps only entries in state 4, in their original order; an empty input gives an empty
        // list rather than null.
        List<NetFileEntity> resultList = new ArrayList<NetFileEntity>();
        for (NetFileEntity netFileEntity : argList) {
            if (netFileEntity.state == 4) {
                resultList.add(netFileEntity);
            }
        }
        return resultList;
    }

    /**
     * Runs submitted tasks strictly one after another: each is wrapped so that finishing, even by
     * exception, moves the next queued task onto the shared pool.
     */
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
        Runnable mActive;

        @Override
        public synchronized void execute(final Runnable r) {
            mTasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Only the first task into an idle executor starts the chain; later ones wait for the
            // running wrapper to call scheduleNext.
            if (mActive == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            if ((mActive = mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }
}

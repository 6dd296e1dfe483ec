/*
 * Application subclass that publishes itself through a static field and holds shared state. The
 * server base URL comes from the address preferences and the user's identity from the LoginUser
 * preferences. Cache and download folders are created on request. Transfer runnables sit in two
 * static vectors, and stopRunnable and stopAllRunnable kill them and remove them from those
 * vectors. init must run before ImageLoader is used, and getReactNativeHost builds its host on the
 * first call.
 */
package net.telvonix.ycfd.base;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;

import com.avoscloud.leanchatlib.entity.LoginUser;
import com.facebook.react.ReactNativeHost;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.telvonix.ycfd.config.IpConfig;
import net.telvonix.ycfd.entity.Company;
import net.telvonix.ycfd.entity.LogisticEntity;
import net.telvonix.ycfd.entity.NetFileEntity;
import net.telvonix.ycfd.netfilemanager.filedownload.DownRunnable;
import net.telvonix.ycfd.netfilemanager.filedownload.UpRunnable;

/**
 * 应用入口：当前登录用户、服务器地址、缓存目录及文件上传下载队列
 */
public class App extends Application {
    /**
     * Set in onCreate and null before the application object has been created.
     */
    public static App ctx;

    // 文件上传下载状态及正在执行的任务(NetFileService 最多同时执行3个)
    public static boolean DOWNLOADING = false;
    public static boolean UPLOADING = false;
    public static Vector<DownRunnable> DOWNVECTOR = new Vector<>();
    public static Vector<UpRunnable> UPVECTOR = new Vector<>();

    /**
     * The setters replace these lists as a whole and the getters return the same list object, so
     * every caller shares and changes one list.
     */
    private List<NetFileEntity> downloadList = new ArrayList<>();
    private List<NetFileEntity> uploadList = new ArrayList<>();
    private List<Company> companies = new ArrayList<>();
    private List<LogisticEntity> logisticEntities = new ArrayList<>();
    private ReactNativeHost reactNativeHost;

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = this;
    }

    /**
     * 权限通过后的初始化
     */
    public void init() {
        // The isInited check lets init run more than once without configuring the loader again.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    // 服务器地址
    public String getUrlPath() {
        SharedPreferences sp = getSharedPreferences("address", MODE_PRIVATE);
        String ip = sp.getString("ip", IpConfig.ipStr_out);
        String port = sp.getString("port", IpConfig.portStr_out);
        return "http://" + ip + ":" + port + "/Liems/";
    }

    public String getUrl(String name) {
        return getUrlPath() + "webservice/" + name;
    }

    // 带当前用户公共信息的请求参数
    public RequestParams getParams_2() {
        // Each value is added under two spellings, userId/userid and orgNo/orgno, so a service
        // reading either key finds it; both values are empty strings when no user is stored.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", getUserId_2());
        params.addBodyParameter("orgNo", getOrgNo());
        params.addBodyParameter("userid", getUserId_2());
        params.addBodyParameter("orgno", getOrgNo());
        return params;
    }

    /**
     * Every user getter reads this file on each call, so new values show up as soon as the file is
     * rewritten.
     */
    private SharedPreferences userPrefs() {
        return getSharedPreferences("LoginUser", MODE_PRIVATE);
    }

    public String getUserId_2() {
        return userPrefs().getString("userId", "");
    }

    public String getOrgNo() {
        return userPrefs().getString("orgNo", "");
    }

    public String getUserName() {
        return userPrefs().getString("userName", "");
    }

    public String getOrgverNo() {
        return userPrefs().getString("orgVerNo", "");
    }

    /**
     * Builds a new LoginUser from preferences on each call; a missing key gives an empty string,
     * while LoginIdentify leaves it null.
     */
    public LoginUser getLoginUser() {
        SharedPreferences sp = userPrefs();
        LoginUser user = new LoginUser();
        user.setResult(sp.getString("result", ""));
        user.setUserId(sp.getString("userId", ""));
        user.setUserName(sp.getString("userName", ""));
        user.setOrgNo(sp.getString("orgNo", ""));
        user.setOrgId(sp.getString("orgId", ""));
        user.setOrgVerNo(sp.getString("orgVerNo", ""));
        user.setOrgName(sp.getString("orgName", ""));
        user.setPositionNo(sp.getString("positionNo", ""));
        user.setPosition(sp.getString("position", ""));
        user.setDeptNo(sp.getString("deptNo", ""));
        user.setDeptName(sp.getString("deptName", ""));
        return user;
    }

    public List<Company> getCompanies() {
        return companies;
    }

    public void setCompanies(List<Company> companies) {
        this.companies = companies;
    }

    public List<LogisticEntity> getLogisticEntities() {
        return logisticEntities;
    }

    public void setLogisticEntities(List<LogisticEntity> logisticEntities) {
        this.logisticEntities = logisticEntities;
    }

    // 文件下载目录
    public File getDownloadDir() {
        // The folder is created on each call if it is missing; the boolean returned by mkdirs is
        // not checked.
        File dir = new File(getExternalFilesDir(null), "download");
        dir.mkdirs();
        return dir;
    }

    // 打开文件时的缓存目录
    public File getDiskCacheDir() {
        // Uses internal cache storage when external cache is unavailable, then takes its files
        // subfolder.
        File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "files");
        dir.mkdirs();
        return dir;
    }

    public File getDiskCacheDir(String folderno) {
        // One subfolder per folderno under the files cache; folderno 12 gives .../files/12.
        File dir = new File(getDiskCacheDir(), folderno);
        dir.mkdirs();
        return dir;
    }

    // 文件管理中文件的下载地址
    public String downloadFileUrl(String fileno) {
        // For fileno 7 the URL ends in mobileDownloadFileService?type=1&userid=<current
        // id>&orgno=<current org>&docId=7.
        return getUrl("mobileDownloadFileService") + "?type=1&userid=" + getUserId_2()
                + "&orgno=" + getOrgNo() + "&docId=" + fileno;
    }

    public List<NetFileEntity> getDownloadList() {
        return downloadList;
    }

    public void setDownloadList(List<NetFileEntity> downloadList) {
        this.downloadList = downloadList;
    }

    public List<NetFileEntity> getUploadList() {
        return uploadList;
    }

    public void setUploadList(List<NetFileEntity> uploadList) {
        this.uploadList = uploadList;
    }

    /**
     * 结束该文件的上传/下载任务，并移出执行队列(完成、暂停、删除时调用)
     */
    public void stopRunnable(NetFileEntity netFileEntity) {
        // A task is identified by the remote path joined to the local file name and matched
        // against each runnable's getUUID.
        String uuid = netFileEntity.netpath + netFileEntity.localfile;
        // The loop walks a copy, so it can remove from the vector without a
        // ConcurrentModificationException; every matching runnable is killed and removed, not just
        // the first.
        for (DownRunnable runnable : new ArrayList<>(DOWNVECTOR)) {
            if (runnable.getUUID().equals(uuid)) {
                runnable.killTread();
                DOWNVECTOR.remove(runnable);
            }
        }
        for (UpRunnable runnable : new ArrayList<>(UPVECTOR)) {
            if (runnable.getUUID().equals(uuid)) {
                runnable.killTread();
                UPVECTOR.remove(runnable);
            }
        }
    }

    /**
     * 结束全部任务 upordown 0:下载 1:上传
     */
    public void stopAllRunnable(int upordown) {
        // Any value other than 0 is treated as upload.
        if (upordown == 0) {
            for (DownRunnable runnable : new ArrayList<>(DOWNVECTOR)) {
                runnable.killTread();
            }
            DOWNVECTOR.clear();
        } else {
            for (UpRunnable runnable : new ArrayList<>(UPVECTOR)) {
                runnable.killTread();
            }
            UPVECTOR.clear();
        }
    }

    public int Dp2Px(int dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel; 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public ReactNativeHost getReactNativeHost() {
        // Created on the first call and returned unchanged on later calls.
        if (reactNativeHost == null) {
            reactNativeHost = new ReactNativeHost(this);
        }
        return reactNativeHost;
    }
}

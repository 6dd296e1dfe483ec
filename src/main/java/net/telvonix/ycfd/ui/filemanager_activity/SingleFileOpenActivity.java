/*
 * Shows one remote file, downloads it to a per-folder cache directory and lets the user open,
 * share, favourite, queue for download, delete or rename it. onCreate reads the file's identifiers
 * from the launching Intent and builds the views. It then reuses a finished cache copy or a
 * same-named file in the download directory, or else starts SingleFileOpenloader, whose progress
 * messages reach the Handler. Progress is kept in the "SingleFileOpen" preferences, keyed by the
 * local file's absolute path, where -1 means complete. Favourite, delete and rename are xUtils
 * POSTs whose callbacks report by Toast, and delete and rename also update the local copy and its
 * preference entry.
 */
package net.telvonix.ycfd.ui.filemanager_activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.NetFileEntity;
import net.telvonix.ycfd.netfilemanager.FileUpDownDao;
import net.telvonix.ycfd.netfilemanager.filedownload.SingleFileOpenloader;
import net.telvonix.ycfd.service.NetFileService;
import net.telvonix.ycfd.ui.view.CheckDialog;
import net.telvonix.ycfd.util.FileExtUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.NetUtils;
import net.telvonix.ycfd.util.OpenFileHelper;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleFileOpenActivity extends Activity implements View.OnClickListener {

    /**
     * Local copy this screen works on. It starts in the cache directory, and onCreate may switch
     * it to the download-directory copy. A successful rename may also repoint it. Its absolute
     * path is the preference key for progress.
     */
    private File file = null;

    private File openfileDir;
    private String fileno = "";            //文件唯一标识
    private String filename = "";        //文件名
    private String folderno = "";        //附件文件夹ID，用户存放本地缓存文件
    private String modifytime = "";
    /**
     * Total byte count from the loader's what==0 message. Each progress message is compared with
     * it to detect completion.
     */
    private int filelen = 0;            //文件长度

    private SingleFileOpenloader singleFileOpenloader;

    private App app;

    private FileUpDownDao fileUpDownDao;

    private Toast myToast = null;

    /**
     * Set when the file is handed to an external viewer, so onPause then closes this screen.
     */
    private boolean selfdestroy = false;

    private Button single_file_open_backBtn, single_file_open_cancel;
    private ImageView single_file_open_fileext;
    private TextView single_file_open_filename;
    private LinearLayout single_file_opening;
    private ProgressBar single_file_opening_progressBar;
    private Button single_file_opening_pause, single_file_open;
    private TextView single_file_opening_speed, single_file_opening_num, single_file_opening_totalnum;
    private LinearLayout single_file_open_tools;
    private Button single_file_fun_tools_share, single_file_fun_tools_download, single_file_fun_tools_collect, single_file_fun_tools_more;

    private ProgressDialog progressDialog;
    private String action;

    /**
     * Only the value -1 makes the share/download/favourite/more tool row visible. A missing extra
     * defaults to 0, which hides it.
     */
    private int primaryfolder;

    /**
     * True while a download is shown as running. showPopupWindow reads it and disables delete and
     * rename until the file is complete.
     */
    private boolean downloadingState = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_file_open_activity_layout);
        app = (App) getApplicationContext();
        fileUpDownDao = new FileUpDownDao(getApplicationContext());
        Intent intent = getIntent();
        fileno = intent.getStringExtra("fileno");
        filename = intent.getStringExtra("filename");
        folderno = intent.getStringExtra("folderno");
        modifytime = intent.getStringExtra("modifytime");
        primaryfolder = intent.getIntExtra("primaryfolder",0);

        // Views must exist before the branches below, because downloading() changes their
        // visibility right away.
        initView();
        initProgress();

        // Cache copies are grouped by folderno, so the same file name in different folders does
        // not collide.
        openfileDir = app.getDiskCacheDir(folderno);
        file = new File(openfileDir,filename);
        // The name comes straight from the Intent. If it resolves outside either the cache
        // directory or the download directory (for example through ".." parts), the screen closes
        // before any file is read or written.
        if (!isInside(openfileDir, file)
                || !isInside(new File(String.valueOf(app.getDownloadDir())), new File(app.getDownloadDir()+ File.separator + filename))) {
            finish();
            return;
        }
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("SingleFileOpen", Context.MODE_PRIVATE);
        // A cache copy that exists and is marked -1 finished downloading earlier, so the finished
        // layout is shown with no network access.
        if(file.exists()&&sharedPreferences.getInt(file.getAbsolutePath(),0)==-1)
        {
            downloading(false);
        }
        else {
            //下载目录中已存在同名文件时直接使用该文件
            File filetemp = new File(app.getDownloadDir()+ File.separator + filename);
            if(filetemp.exists()) {
                file = new File(app.getDownloadDir()+ File.separator + filename);
                downloading(false);
            }
            else
            {
                // The marker says finished but the cache file is gone, so the marker is reset to 0
                // before downloading again. Otherwise the saved byte count, or nothing, is left
                // for the loader.
                if(sharedPreferences.getInt(file.getAbsolutePath(),0)==-1)
                {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt(file.getAbsolutePath(), 0);      //置零
                    editor.commit();
                    downloading(true);
                    downloadfile(file);      //开始下载
                }
                else
                {
                    downloading(true);
                    downloadfile(file);      //开始下载
                }

            }

        }


    }

    /**
     * Checks whether target lies strictly below base after both paths are resolved to canonical
     * form. The separator is appended so a sibling with a longer name does not pass. Base /d/12
     * with target /d/123/x gives prefix "/d/12/", which does not match. The base itself also
     * fails, and any IOException counts as outside.
     */
    private static boolean isInside(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a Toast left on screen from this activity so it does not outlive the screen.
        if (myToast != null)
            myToast.cancel();
        if (selfdestroy)
            finish();
    }


    private void initView() {

        single_file_open_backBtn = (Button) findViewById(R.id.single_file_open_backBtn);
        single_file_open_backBtn.setOnClickListener(this);
        single_file_open_cancel = (Button) findViewById(R.id.single_file_open_cancel);
        single_file_open_cancel.setOnClickListener(this);
        single_file_open_fileext = (ImageView) findViewById(R.id.single_file_open_fileext);
        // Icon is picked from the file name's extension before the name is shortened below.
        single_file_open_fileext.setImageDrawable(getResources().getDrawable(FileExtUtil.getExtIcon(filename)));
        //去掉文件名中的key值前缀
        single_file_open_filename = (TextView) findViewById(R.id.single_file_open_filename);
        // Stored names may carry the file number plus "_" as a prefix. Fileno "A7" and filename
        // "A7_report.pdf" display as "report.pdf". replace removes every occurrence, not only the
        // leading one.
        String flag = fileno+"_";
        if(filename.contains(flag)) {
            String tempFilename = filename.replace(flag,"");
            single_file_open_filename.setText(tempFilename);
        }
        else
            single_file_open_filename.setText(filename);
        single_file_opening = (LinearLayout) findViewById(R.id.single_file_opening);
        single_file_opening_progressBar = (ProgressBar) findViewById(R.id.single_file_opening_progressBar);
        single_file_opening_pause = (Button) findViewById(R.id.single_file_opening_pause);
        single_file_opening_pause.setOnClickListener(this);
        single_file_opening_speed = (TextView) findViewById(R.id.single_file_opening_speed);
        single_file_opening_num = (TextView) findViewById(R.id.single_file_opening_num);
        single_file_opening_totalnum = (TextView) findViewById(R.id.single_file_opening_totalnum);
        single_file_open = (Button) findViewById(R.id.single_file_open);
        // The open button appears only once downloading(false) runs, so an unfinished file cannot
        // be opened.
        single_file_open.setVisibility(View.GONE);              //默认为隐藏
        single_file_open.setOnClickListener(this);

        single_file_open_tools = (LinearLayout) findViewById(R.id.single_file_open_tools);
        single_file_fun_tools_share = (Button) findViewById(R.id.single_file_fun_tools_share);
        single_file_fun_tools_share.setOnClickListener(this);
        single_file_fun_tools_share.setEnabled(true);
        single_file_fun_tools_download = (Button) findViewById(R.id.single_file_fun_tools_download);
        single_file_fun_tools_download.setOnClickListener(this);
        single_file_fun_tools_download.setEnabled(true);
        single_file_fun_tools_collect = (Button) findViewById(R.id.single_file_fun_tools_collect);
        single_file_fun_tools_collect.setOnClickListener(this);
        single_file_fun_tools_collect.setEnabled(true);
        single_file_fun_tools_more = (Button) findViewById(R.id.single_file_fun_tools_more);
        single_file_fun_tools_more.setOnClickListener(this);
        single_file_fun_tools_more.setEnabled(true);
    }

    /**
     * Spinner dialog shared by the server requests. Its initial message is replaced in
     * fileListCollect before it is shown. The delete and rename callbacks only dismiss it.
     */
    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
        progressDialog.setCanceledOnTouchOutside(true);// 设置在点击Dialog外是否取消Dialog进度条
        progressDialog.setMessage("正在登录...");
    }

    /**
     * Each call creates a new loader that reports to handler. The field keeps the latest one so
     * the pause button and back button can control it.
     */
    private void downloadfile(File file) {
        singleFileOpenloader = new SingleFileOpenloader(this, handler);
        singleFileOpenloader.download(app.downloadFileUrl(fileno), file);
    }


    /**
     * Switches between the downloading layout (progress panel shown, open and more hidden) and the
     * finished layout (progress hidden, open shown, more shown when tools are). The tool row
     * follows primaryfolder in both states.
     */
    private void downloading(boolean loading) {
        if (loading) {
            downloadingState = true;
            single_file_opening.setVisibility(View.VISIBLE);
            if(primaryfolder == -1){
                single_file_open_tools.setVisibility(View.VISIBLE);
            }else{
                single_file_open_tools.setVisibility(View.GONE);
            }
            single_file_fun_tools_more.setVisibility(View.GONE);
            single_file_open.setVisibility(View.GONE);
        } else {
            downloadingState = false;
            single_file_opening.setVisibility(View.GONE);
            if(primaryfolder == -1){
                single_file_open_tools.setVisibility(View.VISIBLE);
                single_file_fun_tools_more.setVisibility(View.VISIBLE);
            }else{
                single_file_open_tools.setVisibility(View.GONE);
            }
            single_file_open.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 下载进度处理，0为初始长度信息，1为下载进度
     */
    private Handler handler = new Handler() {
        // Runs on the thread that created this Handler. Message 0 carries the total length and the
        // bytes already present. Message 1 carries bytes done and the current speed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    filelen = msg.getData().getInt("filelen");
                    int done0 = msg.getData().getInt("done");
                    single_file_opening_progressBar.setMax(filelen);
                    single_file_opening_progressBar.setProgress(done0);
                    // Sizes are shown in whole kilobytes by integer division. A filelen of
                    // 2,049,000 shows as "2000KB".
                    single_file_opening_totalnum.setText(filelen / 1024 + "KB");
                    break;
                case 1:
                    int done = msg.getData().getInt("done");
                    int speed = msg.getData().getInt("speed");
                    single_file_opening_progressBar.setProgress(done);
                    single_file_opening_num.setText(done / 1024 + "KB");
                    single_file_opening_speed.setText(speed / 1024 + "KB");
                    // Every progress message writes the byte count to preferences under the file's
                    // path, so an interrupted download leaves its last count stored.
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("SingleFileOpen", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt(file.getAbsolutePath(), done);
                    editor.commit();
                    // Completion requires done to equal filelen exactly. The count is then
                    // overwritten with -1, which onCreate reads as finished, and the layout
                    // changes to show the open button.
                    if (done == filelen) {
                        Log.e("SingleFileOpenActivity", "下载完成");
                        sharedPreferences = getApplicationContext().getSharedPreferences("SingleFileOpen", Context.MODE_PRIVATE);
                        editor = sharedPreferences.edit();
                        editor.putInt(file.getAbsolutePath(), -1);
                        Log.e("SingleFileOpenActivity","file.getAbsolutePath():"+file.getAbsolutePath());
                        editor.commit();
                        downloading(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.single_file_fun_tools_share:
                fileListShare();
                break;
            case R.id.single_file_fun_tools_collect:
                if(Utils.isNetAvailable(SingleFileOpenActivity.this)) {
                    fileListCollect(1);
                }
                break;
            case R.id.single_file_fun_tools_download:
                downLoadDialog();
                break;
            case R.id.single_file_fun_tools_more:
                showPopupWindow();
                break;
            case R.id.single_file_open_backBtn:
                // The loader is null when an existing copy was reused, so the check avoids pausing
                // a download that never started.
                if (singleFileOpenloader != null)
                    singleFileOpenloader.pause();            //退出前暂停下载
                finish();
                break;
            case R.id.single_file_opening_pause:
                // Pause and resume are chosen from the button's current label. "暂停" (pause) pauses
                // and relabels it "启动" (start), and the opposite press resumes it.
                String temp = single_file_opening_pause.getText().toString();
                if (temp.equals("暂停")) {
                    singleFileOpenloader.pause();
                    single_file_opening_pause.setText("启动");
                } else if (temp.equals("启动")) {
                    singleFileOpenloader.resume();
                    single_file_opening_pause.setText("暂停");
                }
                break;
            case R.id.single_file_open:
                // The flag is set before the external viewer opens, so this screen finishes in
                // onPause once the viewer covers it.
                selfdestroy = true;
                OpenFileHelper.openFile(file, this);
                break;
            default:
                break;
        }
    }

    //文件管理相关操作
    /**
     * 用户分享
     * 将文件ID及类型打包，跳转到分享界面
     */
    private void fileListShare() {
        // Packs this single file as a one-element array of {fileno, filetype:"file"}, the same
        // shape the favourite and delete requests send.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject tempjson = new JSONObject();
            tempjson.put("fileno", fileno);
            tempjson.put("filetype", "file");
            jsonArray.put(tempjson);
        } catch (Exception e) {
            Log.e("FolderFuncActivity", "fileListCollect JSON ERROR");
            return;
        }
        Intent intent = new Intent(this, SharedFilesActivity.class);
        intent.putExtra("filenos", jsonArray.toString());
        startActivity(intent);
    }


    /**
     * 下载，将文件信息加入数据库，交由NetFileService下载
     */
    private void downLoadDialog() {
        // Warns only when the saved "Download" flag is false and NetUtils reports a mobile
        // connection. On Wi-Fi, or after the flag is set, the download is queued at once.
        if (!getSharedPreferences("NetstateIsxg", Context.MODE_PRIVATE).getBoolean("Download", false) && NetUtils.is3GAvailable(this)) {
            String netstate = "当前为2G/3G/4G网络，继续下载将消耗您的流量，是否继续？";
            CheckDialog synRecordCheckDialog = new CheckDialog(this, netstate, "不再提醒", false, new CheckDialog.CheckDialogListener() {
                @Override
                public void checkedPositiveClick() {
                    SharedPreferences sharedPreferences = getSharedPreferences("NetstateIsxg", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("Download", true);
                    editor.commit();
                    downLoadbyList();
                }

                @Override
                public void unchecPositiveClick() {
                    downLoadbyList();
                }

                @Override
                public void negativeClick() {

                }
            });
            synRecordCheckDialog.show();
        } else {
            downLoadbyList();
        }
    }

    private void downLoadbyList() {
        downLoadFileEntityList();
    }


    /**
     * 文件下载调用单个服务
     */
    private void downLoadFileEntityList() {
        // The row is inserted before the service is started. The file is queued for the download
        // directory, separate from the cache copy this screen shows.
        fileUpDownDao.insert(toNetFileEntity());
        Log.e("downLoadFileEntityList", "启动服务");
        myToast = Toast.makeText(this, "开始下载" + filename, Toast.LENGTH_SHORT);
        myToast.show();
        Intent intent = new Intent(this, NetFileService.class);
        intent.putExtra("UPORDOWN","DOWN");
        startService(intent);
    }

    /**
     * 将文件信息打包
     *
     * @return
     */
    private NetFileEntity toNetFileEntity() {
        // Builds the queued row. The target path is download directory plus the full stored
        // filename, prefix included. Both lengths start at 0, and upordown and state are set to
        // the fixed codes 0 and 4.
        NetFileEntity result = new NetFileEntity();
        result.netpath = app.downloadFileUrl(fileno);
        result.localfile = app.getDownloadDir() + File.separator + filename;
        result.updownpath = app.getDownloadDir().toString();
        result.modifytime = modifytime;
        result.upordown = 0;
        result.downlength = 0;
        result.totallength = 0;
        result.state = 4;
        return result;
    }

    /**
     * 对当前文件进行收藏操作
     *
     * @param collectorcancel 1为收藏，其它为取消收藏
     */
    private void fileListCollect(final int collectorcancel) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject tempjson = new JSONObject();
            tempjson.put("fileno", fileno);
            tempjson.put("filetype", "file");
            jsonArray.put(tempjson);
        } catch (Exception e) {
            Log.e("FolderFuncActivity", "fileListCollect JSON ERROR");
            return;
        }

        params.addBodyParameter("filenos", jsonArray.toString());
        // Only 1 is passed from this screen, so the request always adds to favourites, though the
        // callbacks also handle the cancel wording.
        params.addBodyParameter("collecttype", collectorcancel + "");

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("collectFiles"), params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (collectorcancel == 1)
                    progressDialog.setMessage("正在收藏...");
                else
                    progressDialog.setMessage("正在取消收藏...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    String jsonResult = jsonObject.getString("result");
                    if (jsonResult.equals("success")) {
                        if (collectorcancel == 1) {
                            myToast = Toast.makeText(SingleFileOpenActivity.this, "收藏成功", Toast.LENGTH_SHORT);
                            myToast.show();
                        } else {
                            myToast = Toast.makeText(SingleFileOpenActivity.this, "取消收藏成功", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                        // Marks the folder list stale after a change on the server, so
                        // MainFolderActivity reloads it.
                        MainFolderActivity.needRefresh = true;
                    } else if (jsonResult.equals("fail")) {
                        if (collectorcancel == 1) {
                            myToast = Toast.makeText(SingleFileOpenActivity.this, "收藏失败", Toast.LENGTH_SHORT);
                            myToast.show();
                        } else {
                            myToast = Toast.makeText(SingleFileOpenActivity.this, "取消收藏失败", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                myToast = Toast.makeText(SingleFileOpenActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }


    /**
     * 弹窗，删除、重命名
     */
    private void showPopupWindow() {
        // Popup holding delete and rename, anchored above the more button.
        View view = getLayoutInflater().inflate(R.layout.folderfun_popwindow, null);
        final PopupWindow pop = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        // Size and position are fixed pixel offsets. The popup is 240 px tall and is placed 240 +
        // 5 px above the button's top edge and 20 px to its left, so it sits just above the
        // button.
        pop.setWidth(this.single_file_fun_tools_more.getWidth() + 5);
        pop.setHeight(240);
        int[] location = new int[2];
        this.single_file_fun_tools_more.getLocationOnScreen(location);
        pop.showAtLocation(this.single_file_fun_tools_more, Gravity.NO_GRAVITY, location[0] - 20, location[1] - 240 - 5);

        TextView folder_popwindow_delete = (TextView) view.findViewById(R.id.folder_popwindow_delete);
        TextView folder_popwindow_rename = (TextView) view.findViewById(R.id.folder_popwindow_rename);

        // Both actions stay disabled while a download is shown as running, so the local copy is
        // not deleted or renamed mid-transfer.
        folder_popwindow_delete.setEnabled(!downloadingState);
        folder_popwindow_rename.setEnabled(downloadingState==true?false:true);

        folder_popwindow_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection the popup just closes and nothing is sent.
                if(Utils.isNetAvailable(SingleFileOpenActivity.this)) {
                        fileListDelete();
                }
                pop.dismiss();
            }
        });

        folder_popwindow_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosedFileRename();
                pop.dismiss();
            }
        });
    }


    /**
     * 对当前文件进行删除操作
     */
    private void fileListDelete() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject tempjson = new JSONObject();
            tempjson.put("fileno", fileno);
            tempjson.put("filetype", "file");
            jsonArray.put(tempjson);
        } catch (Exception e) {
            Log.e("FolderFuncActivity", "JSON ERROR");
            return;
        }
        // Delete sends the file array under the "files" key, while favourite sends it under
        // "filenos".
        params.addBodyParameter("files", jsonArray.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("deleteFiles"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    String jsonResult = jsonObject.getString("result");
                    if (jsonResult.equals("success")) {
                        myToast = Toast.makeText(SingleFileOpenActivity.this, "删除成功", Toast.LENGTH_SHORT);
                        myToast.show();
                        //删除本地文件
                        if (file != null)
                            deletecache(file);
                        MainFolderActivity.needRefresh = true;
                        finish();
                    } else if (jsonResult.equals("fail")) {
                        myToast = Toast.makeText(SingleFileOpenActivity.this, "删除失败", Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                myToast = Toast.makeText(SingleFileOpenActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    //删除缓存文件
    private void deletecache(File filetemp)
    {
        // Removes the file if present, then its preference key if present. Either step may do
        // nothing, and the key is built from the path passed in.
        if (filetemp.exists()) {
            filetemp.delete();
        }
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("SingleFileOpen", Context.MODE_PRIVATE);
        //key值存在，删除该key值
        if (sharedPreferences.contains(filetemp.getAbsolutePath())) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(filetemp.getAbsolutePath());
            editor.commit();
        }
    }

    //文件重命名
    private void choosedFileRename() {
        // The text box starts with the full stored name, including any fileno prefix that the
        // title hides.
        final EditText renameText = new EditText(this);
        renameText.setText(filename);
        new AlertDialog.Builder(this).setMessage("重命名").setView(renameText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The rename is only sent when a network is available. Otherwise the
                        // dialog closes with no message.
                        if(Utils.isNetAvailable(SingleFileOpenActivity.this))
                            fileRename(renameText.getText().toString());
                    }
                }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }

    private void fileRename(final String newname) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        JSONObject tempjson = new JSONObject();
        try {
            tempjson.put("fileno", fileno);
            tempjson.put("filetype", "file");
        } catch (Exception e) {
            Log.e("FolderFuncActivity", "getRequestParamFileno JSON ERROR");
            return;
        }
        // The file's {fileno, filetype} object goes under "folderno" and the new name under
        // "newfoldername" in a POST to the "renameFolder" endpoint.
        params.addBodyParameter("folderno", tempjson.toString());
        params.addBodyParameter("newfoldername", newname);

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("renameFolder"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    String jsonResult = jsonObject.getString("result");
                    if (jsonResult.equals("success")) {
                        myToast = Toast.makeText(SingleFileOpenActivity.this, "重命名成功", Toast.LENGTH_SHORT);
                        myToast.show();
                        if (file != null) {
                            //重命名本地文件并更新记录
                            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("SingleFileOpen", Context.MODE_PRIVATE);
                            // The local file is touched only when a progress entry exists for its
                            // path. Its old key is dropped before the move.
                            if (sharedPreferences.contains(file.getAbsolutePath())) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.remove(file.getAbsolutePath());
                                // The new location is always in the download directory, even when
                                // the copy was in the cache directory. If the name leaves that
                                // directory, or renameTo fails, file keeps its old path.
                                File renamedFile = new File(app.getDownloadDir()+ File.separator + newname);
                                if (isInside(new File(String.valueOf(app.getDownloadDir())), renamedFile) && file.renameTo(renamedFile))
                                    file = renamedFile;
                                // The -1 marker is written under whichever path file now holds, so
                                // it stays recorded as complete.
                                editor.putInt(file.getAbsolutePath(), -1);
                                editor.commit();
                            }
                        }
                        // The title shows newname exactly as typed, while initView's prefix
                        // stripping applied only at startup.
                        single_file_open_filename.setText(newname);
                        MainFolderActivity.needRefresh = true;
                    } else if (jsonResult.equals("fail")) {
                        myToast = Toast.makeText(SingleFileOpenActivity.this, "重命名失败", Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                myToast = Toast.makeText(SingleFileOpenActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }
}

/*
 * Lists the entries of a local directory, lets the user tick files, and queues the ticked files
 * for upload to a remote folder. The directory, the target folder number and the target display
 * path arrive as intent extras and must be read before initView, which shows them. initView must
 * run before initFileList, whose initListView call uses the adapter and ListView that initView
 * creates. Selection is held twice, as each FileEntity's check flag for drawing and as row indices
 * in chooseHashSet for counting and collecting, and choosechange syncs the title, counter and
 * toolbar after each change. Upload turns chosen rows into NetFileEntity records, saves them
 * through FileUpDownDao, starts NetFileService and opens UpDownLoaderActivity.
 */
package net.telvonix.ycfd.ui.filemanager_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.FileEntity;
import net.telvonix.ycfd.entity.NetFileEntity;
import net.telvonix.ycfd.netfilemanager.FileUpDownDao;
import net.telvonix.ycfd.service.NetFileService;
import net.telvonix.ycfd.ui.view.CheckDialog;
import net.telvonix.ycfd.util.FileUtil;
import net.telvonix.ycfd.util.NetUtils;

public class LocalFileChooseActivity extends Activity implements View.OnClickListener {

    private App app;
    private ProgressDialog progressDialog;
    private Button localfilechoose_backBtn;
    private TextView localfilechoose_titleView;
    private LinearLayout localfilechoose_rightContainer;
    private Button localfilechoose_all;
    private ListView listView;
    private LocalFileChooseListAdapter adapter;
    private RelativeLayout localfilechoose_tool;
    private LinearLayout localfilechoose_upload;
    private TextView localfilechoose_num;
    private TextView localfilechoose_netpath;
    private static final String MAINFOLDER="0";
    private static int FOLDERCOUNT=0;
    private String filepath="";//上传到的网络路径
    private String localfilepath="";//上传的本地路径
    private List<FileEntity> rows = new ArrayList<FileEntity>();
    private FileUpDownDao fileUpDownDao;

    /**
     * Indices into rows of the selected entries; the item-click and select-all handlers change
     * these together with the check flags, so the two must always be updated as a pair.
     */
    private HashSet<Integer> chooseHashSet = new HashSet<Integer>();

    private List<String> chooseList = new ArrayList<String>();
    /**
     * Remote folder number from the intent; it is passed unchanged to subfolder screens and stored
     * as each upload's netpath.
     */
    private String folderno = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_file_choose_activity_layout);
        app = (App) getApplication();
        fileUpDownDao = new FileUpDownDao(getApplicationContext());
        Intent intent=getIntent();
        folderno=intent.getStringExtra("folderno");
        Log.e("LocalFileChooseActivity","当前folderno: "+folderno);
        filepath=intent.getStringExtra("filepath");
        localfilepath=intent.getStringExtra("localfilepath");
        Log.e("LocalFileChooseActivity","当前localfilepath: "+localfilepath);
        initView();
        initFileList();
        initProgress();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because of this finish, opening a subfolder or any other screen closes this one instead
        // of keeping it on the back stack.
        finish();
    }

    private void initFileList(){
        File file=new File(localfilepath);
        // listFiles returns null when the path is not a readable directory; then no list is given
        // to the adapter and the screen stays empty. Rows keep the order that listFiles returns.
        File[] files=file.listFiles();
        if(files!=null){
            for(File filetemp:files){
                FileEntity fileEntity=new FileEntity();
                fileEntity.filename=filetemp.getName();
                if(filetemp.isFile()){
                    fileEntity.filetype="file";
                    fileEntity.fileext=getfileext(fileEntity.filename);
                    fileEntity.filesize=FileUtil.getSize(filetemp);
                    fileEntity.modifytime=FileUtil.getModifyTime(filetemp);
                    // Only files get a check value of "0"; folders keep a null check, which the
                    // item click never reads for folders.
                    fileEntity.check = "0";
                }else{
                    fileEntity.filetype="folder";
                }
                rows.add(fileEntity);
            }
            initListView(rows);
        }
    }
    //抽取文件类型
    private String getfileext(String filename){
        Pattern p;
        Matcher m;
        String filetype="";
        // Captures the text after the last dot up to the end: "a.tar.gz" gives "gz", while
        // "README" finds no match and the method returns an empty extension.
        p = Pattern.compile("\\.([^\\.]*)$");
        m = p.matcher(filename);
        if (m.find()) {
            filetype = m.group(1);
        }
        return filetype;
    }
    /**
     * 初始化View
     */
    private void initView() {
        localfilechoose_backBtn = (Button) findViewById(R.id.localfilechoose_backBtn);
        localfilechoose_backBtn.setOnClickListener(this);
        localfilechoose_titleView = (TextView) findViewById(R.id.localfilechoose_titleView);
        localfilechoose_titleView.setText(localfilepath);
        localfilechoose_rightContainer = (LinearLayout) findViewById(R.id.localfilechoose_rightContainer);
        localfilechoose_all = (Button) findViewById(R.id.localfilechoose_all);
        localfilechoose_all.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.localfilechoose_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a file toggles its check flag and its index in chooseHashSet together;
                // tapping a folder opens a new instance of this activity one level deeper,
                // carrying the same remote target.
                if(rows.get(i).filetype.equals("file")){
                    Log.e("listView","ItemClick");
                    //判断是否被选择
                    if (rows.get(i).check.equals("1")) {
                        //设置为未选择
                        rows.get(i).check = "0";
                        //取出相应位置的内容
                        chooseHashSet.remove(i);
                    } else {
                        //设置为选择状态
                        rows.get(i).check = "1";
                        //将这个select加入到HashSet中去
                        chooseHashSet.add(i);
                    }
                    choosechange();
                }else{
                    Intent intent=new Intent(LocalFileChooseActivity.this,LocalFileChooseActivity.class);
                    intent.putExtra("folderno",folderno);
                    intent.putExtra("filepath",filepath);
                    // The child path appends the folder name with the platform separator: for
                    // example, "dir" plus "Music" gives "dir/Music".
                    intent.putExtra("localfilepath",localfilepath+File.separator+rows.get(i).filename);
                    startActivity(intent);
                }
            }
        });
        adapter = new LocalFileChooseListAdapter(LocalFileChooseActivity.this);

        localfilechoose_tool = (RelativeLayout) findViewById(R.id.localfilechoose_tool);
        localfilechoose_upload = (LinearLayout) findViewById(R.id.localfilechoose_upload);
        localfilechoose_upload.setOnClickListener(this);
        localfilechoose_num= (TextView) findViewById(R.id.localfilechoose_num);
        localfilechoose_num.setText("");
        localfilechoose_netpath= (TextView) findViewById(R.id.localfilechoose_netpath);
        localfilechoose_netpath.setText(filepath);

    }

    /**
     * 初始化ProgressDialog
     */
    private void initProgress() {
        progressDialog = new ProgressDialog(LocalFileChooseActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在登录...");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            //返回按钮
            case R.id.localfilechoose_backBtn:
               finish();
                break;
            //全选按钮
            case R.id.localfilechoose_all:
                // The button text doubles as the mode. While it shows the select-all label, every
                // row, folders included, is marked and added to the set. Otherwise every flag is
                // reset and the set is cleared. The label then flips.
                if (localfilechoose_all.getText().toString().equals("全选")) {
                    //设置文本显示为取消
                    //遍历所有数据
                    int size = rows.size();
                    for (int i = 0; i < size; i++) {
                        rows.get(i).check = "1";
                        chooseHashSet.add(i);
                    }
                    localfilechoose_all.setText("取消");
                   choosechange();
                } else {
                    //设置文本显示为全选
                    //遍历所有数据,设置为未选择
                    int size = rows.size();
                    for (int i = 0; i < size; i++) {
                        rows.get(i).check = "0";
                    }
                    //设置hashset为空
                    chooseHashSet.clear();
                    localfilechoose_all.setText("全选");
                    choosechange();
                }
                break;
             //上传
            case R.id.localfilechoose_upload:
                // The static refresh flag on MainFolderActivity is set before any dialog appears,
                // so it stays set even if the user cancels.
                MainFolderActivity.needRefresh = true;
                final List<FileEntity> chooserows=getChooseList();
                // When the selection holds a folder, confirming uploads only the files in it and
                // skips the mobile-network prompt; cancelling does nothing.
                if(isExitsFolder(chooserows)){
                    new AlertDialog.Builder(LocalFileChooseActivity.this)
                            .setMessage("选项中包括文件夹，文件夹不能下载，是否继续")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    List<FileEntity> willDownFileEntity =getChoosedFileList(chooserows);
                                    upLoadFileEntityList(willDownFileEntity);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).create().show();
                }else{
                    Log.e("LocalFileChooseActivity",""+chooserows.size());
                    String netstate;
                    // A stored Upload flag in the NetstateIsxg preferences suppresses the
                    // mobile-network prompt; it defaults to false.
                    SharedPreferences sharePreferences = getSharedPreferences("NetstateIsxg", MODE_PRIVATE);
                    Boolean isxg = sharePreferences.getBoolean("Upload", false);
                    //未设置不再提醒且处于移动网络时提示
                    if (!isxg&&NetUtils.is3GAvailable(this)) {
                        netstate="当前为2G/3G/4G网络，继续上传将消耗您的流量，是否继续？";

                        // Positive with the box ticked saves the flag so later uploads skip this
                        // prompt; positive unticked only uploads; negative leaves the selection as
                        // it is.
                        CheckDialog checkDialog = new CheckDialog(this, netstate, "不再提醒", false, new CheckDialog.CheckDialogListener() {
                            @Override
                            public void checkedPositiveClick() {
                                SharedPreferences sharePreferences = getSharedPreferences("NetstateIsxg", MODE_PRIVATE);
                                SharedPreferences.Editor edit = sharePreferences.edit();
                                edit.putBoolean("Upload", true);
                                edit.commit();
                                upLoadFileEntityList(chooserows);
                            }

                            @Override
                            public void unchecPositiveClick() {
                                upLoadFileEntityList(chooserows);
                            }

                            @Override
                            public void negativeClick() {

                            }
                        });
                        checkDialog.show();
                    }else{
                        upLoadFileEntityList(chooserows);
                    }
                }

                break;
        }

    }

    private void initListView(List<FileEntity> list) {
        adapter.setList(list);
        listView.setAdapter(adapter);
    }

    private void choosechange(){
        Log.e("chooseHashSet",chooseHashSet.toString());
        // Counter, title and toolbar follow the set size. With 3 chosen, the title shows the
        // selected-count text with 3 and the toolbar appears; with 0 it reverts to localfilepath
        // and the toolbar hides. notifyDataSetChanged then redraws the checkboxes from the flags.
        localfilechoose_num.setText(chooseHashSet.size()+"");
        if (chooseHashSet.size() > 0) {
            //设置标题栏为已选择
            localfilechoose_titleView.setText("已选择" + chooseHashSet.size() + "项");
            //设置显示工具栏
            localfilechoose_tool.setVisibility(View.VISIBLE);
        } else {
            //设置标题栏为文件
            localfilechoose_titleView.setText(localfilepath);
            //设置工具栏不显示
            localfilechoose_tool.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }
    //选择的项
    private List<FileEntity> getChooseList() {
        // The result follows HashSet iteration order, not tap order; the indices stay valid
        // because rows is filled once in initFileList and never reordered afterwards.
        List<FileEntity> resultList = new ArrayList<FileEntity>();
        for (int i : chooseHashSet) {
            resultList.add(rows.get(i));
            Log.e("LocalFileChooseActivity", "getChooseList :" + rows.get(i).filename);
        }
        return resultList;
    }
   //得到选择的文件列表
    private List<FileEntity> getChoosedFileList(List<FileEntity> fileEntities) {
        List<FileEntity> resultList = new ArrayList<FileEntity>();
        for (FileEntity fileEntity : fileEntities) {
            // Keeps only entries whose filetype is "file"; folders, including those marked by
            // select-all, are dropped.
            if(fileEntity.filetype.equals("file")){
                resultList.add(fileEntity);
                Log.e("LocalFileChooseActivity", "getChoosedFileList :" + fileEntity.filename);
            }
        }
        return resultList;
    }
    //判断选取的项中是否存在文件夹
    private boolean isExitsFolder(List<FileEntity> fileEntities){
        boolean isexits=false;
        for(FileEntity temp:fileEntities){
            if(temp.filetype.equals("folder")){
                isexits=true;
                break;
            }
        }
        return isexits;
    }
    private List<NetFileEntity> toNetFileEntityList(List<FileEntity> fileEntities) {
        List<NetFileEntity> resultList = new ArrayList<NetFileEntity>();
        for (int i=0;i<fileEntities.size();i++) {
            NetFileEntity entity=toNetFileEntity(fileEntities.get(i));
            // Entities converted in the same millisecond share a base id, so the list index is
            // appended: bases X, X and X become X0, X1 and X2.
            entity.upfileuuid=entity.upfileuuid+i;
            Log.d("upfileuuid","upfileuuid is : "+entity.upfileuuid);
            resultList.add(entity);
        }
        return resultList;
    }
    private NetFileEntity toNetFileEntity(FileEntity fileEntity) {
        // Builds one upload record with these values: the remote folder number and display path
        // from the intent, the local file under localfilepath, upordown 1, nothing transferred
        // yet, and the total length read from disk.
        NetFileEntity result = new NetFileEntity();
        //netpath上传路径
        result.netpath=this.folderno;
        result.localfile=localfilepath+ File.separator+fileEntity.filename;
        Log.e("result.localfile",result.localfile);
        result.updownpath=this.filepath;
        result.modifytime=fileEntity.modifytime;
        result.upordown=1;
        //已传输的长度
        result.downlength=0;
        File file=new File(result.localfile);
        // File.length gives 0 for a missing file, and the long result is narrowed to int for the
        // record.
        result.totallength=(int)file.length();
        result.state = 0;
        //创建上传文件唯一标识
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String time=sf.format(new Date());
        // The base id is the device ANDROID_ID followed by a 17-digit timestamp in the
        // yyyyMMddHHmmssSSS pattern, precise to the millisecond.
        String filecode= Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        result.upfileuuid=filecode+time;
        return result;
    }
    /**
     * 开始上传多个文件
     * @param fileEntities
     */
    private void upLoadFileEntityList(List<FileEntity> fileEntities) {
        List<NetFileEntity> willDownNetFileEntity = toNetFileEntityList(fileEntities);
        for (NetFileEntity netFileEntity : willDownNetFileEntity) {
            // State 4 replaces the 0 set in toNetFileEntity before saving. If isExists finds a
            // matching record, only its state is updated; otherwise a new record is inserted.
            netFileEntity.state = 4;
            Log.e("downLoadFileEntityList", "插入数据库" + netFileEntity.localfile);
            if(fileUpDownDao.isExists(netFileEntity)){
                fileUpDownDao.updateState(netFileEntity);
            }else{
                fileUpDownDao.insert(netFileEntity);
            }
            Log.e("downLoadFileEntityList", "启动服务");
            // NetFileService is started once per record with UPORDOWN set to UP; an empty list
            // starts no service, but the transfer screen below still opens.
            Intent intent = new Intent();
            intent.setClass(this, NetFileService.class);
            intent.putExtra("UPORDOWN","UP");
            startService(intent);
        }
        // Opens the transfer list, passing the upload tab's view id as upordown.
        Intent intent=new Intent(this,UpDownLoaderActivity.class);
        intent.putExtra("upordown",R.id.updownloader_up);
        startActivity(intent);
    }

}

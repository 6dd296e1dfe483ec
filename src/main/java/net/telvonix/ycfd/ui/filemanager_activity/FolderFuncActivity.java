/*
 * Shows the rows of one folder, or of a search result, in a multi-select list and runs batch
 * actions on the rows the user picks. The launching intent supplies the rows, the paging state, an
 * optional pre-selected index and two mode codes, PRIMARYFOLDER and coopratecontrol. onResume uses
 * the two codes to choose which of the eight toolbars is visible, and choosechange keeps the
 * title, the button states and the list in step with the selection. The selection is held as
 * indexes into rows in chooseHashSet, mirrored by each row's check field, and each action turns
 * those indexes back into entities through getChooseList. An action either posts a JSON list of
 * fileno/filetype entries to a named server endpoint through xUtils HttpUtils and closes the
 * screen on a "success" result, or hands the list to another activity. Because onPause calls
 * finish, leaving this screen for any reason ends it.
 */
package net.telvonix.ycfd.ui.filemanager_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.FileEntity;
import net.telvonix.ycfd.entity.NetFileEntity;
import net.telvonix.ycfd.netfilemanager.FileUpDownDao;
import net.telvonix.ycfd.service.NetFileService;
import net.telvonix.ycfd.ui.view.CheckDialog;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.FileParseUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.NetUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so every toolbar button shares the single onClick switch
 * keyed by view id.
 */
public class FolderFuncActivity extends Activity implements View.OnClickListener{
    // 主文件夹
    private static final String MAINFOLDER = "0";
    private static final String[] popbtn = new String[]{"下载", "删除", "重命名"};
    /**
     * Application object that supplies the base request parameters (getParams_2), endpoint URLs
     * looked up by name (getUrl), per-file download URLs and the download directory.
     */
    private App app;
    /**
     * Stores queued downloads; downLoadFileEntityList inserts one record per file here before it
     * starts NetFileService.
     */
    private FileUpDownDao fileUpDownDao;

    /**
     * List with pull-up loading. The item listener treats each reported position as one more than
     * the matching index in rows, so it subtracts one before any lookup.
     */
    private XListView listView;
    private Button folderfunc_backBtn;
    private TextView folderfunc_titleView;
    private Button folderfunc_all;

    private FrameLayout folderfunc_tool;

    private LinearLayout folderfunc_rightContainer;

    private FolderFuncListAdapter adapter;

    /**
     * Paging state sent with each load, and both values can be overridden by the intent (defaults
     * 1 and 30). page only advances after a response shows that rows is still short of the
     * server's total.
     */
    private int page = 1;
    private int limit = 30;

    /**
     * Entities shown in the list. onCreate replaces this list with the one from the intent, a
     * first-page load replaces it again, and later pages append to it. Indexes into this list are
     * the selection keys, so anything that reorders or replaces it changes what chooseHashSet
     * points at.
     */
    private List<FileEntity> rows = new ArrayList<FileEntity>();
    //已选择的文件的checked
    private HashSet<Integer> chooseHashSet = new HashSet<Integer>();
    //已选择的文件列表
    private List<String> chooseList = new ArrayList<>();

    /**
     * Folder whose contents getFolderOrFiles pages through; it is also passed to MoveFileActivity
     * as the source folder.
     */
    private String folderno = "";
    /**
     * Describe the current folder and are read only outside search mode. They are forwarded
     * unchanged to MoveFileActivity. filepathno is also the path sent when shortcuts are created,
     * and the shortcut-delete button blanks it before it cancels shortcuts.
     */
    private String ownercreatefolder;
    private String foldername = "";
    private String filepath,filepathno;

    /**
     * When issearch is set, loads go to the searchFile endpoint with this text. foldername then
     * stays empty, so the title is blank while nothing is selected.
     */
    private String searchcontent = "";

    private boolean issearch;

    /**
     * Mode code from the intent, with -1 as the default. It picks the toolbar in onResume and is
     * handed to the adapter. It also gates the shortcut filtering done for -9 and the
     * file-or-folder rule applied to -6 together with coopratecontrol 5.
     */
    private int PRIMARYFOLDER;

    /**
     * One dialog shared by all requests. Each request that defines onStart sets its own message
     * before showing it, and every result callback dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * Index of a row to pre-select and scroll to. -100 is the default when the intent carries
     * none, and both -100 and -1 mean no pre-selection.
     */
    private int selected = -100;
    /**
     * Decides whether pull-up loading starts enabled. A load that reaches the server's total turns
     * loading off on the list.
     */
    private boolean loadenable;

    /**
     * Second mode code, with -1 as the default. It is only read when PRIMARYFOLDER is -2 or -6,
     * where it picks the toolbar and, for value 5, enforces the single-filetype selection rule.
     */
    private int coopratecontrol;

    /**
     * Most recent toast, kept so that onPause can cancel it when the screen closes.
     */
    private Toast myToast = null;

    /**
     * The eight toolbar groups each consist of a LinearLayout and its buttons. onResume shows at
     * most one group, while choosechange enables or disables the buttons of all groups together.
     */
    private LinearLayout folderfunc_myfile_tool;
    private Button file_fun_tools_share;
    private Button file_fun_tools_shortcut;
    private Button file_fun_tools_collect;
    private Button file_fun_tools_more;

    private LinearLayout folderfunc_collect_tool;
    private Button file_fun_tools_collect_share;
    private Button file_fun_tools_collect_cancel;
    private Button file_fun_tools_collect_download;

    private LinearLayout folderfunc_share_tool;
    private Button file_fun_tools_share_collect;
    private Button file_fun_tools_share_cancel;
    private Button file_fun_tools_share_download;
    private Button file_fun_tools_share_shortcut;

    private LinearLayout folderfunc_cooprate_myfolder_tool;
    private Button file_fun_tools_cooprate_myfolder_cooprate;
    private Button file_fun_tools_cooprate_myfolder_cancel;
    private Button file_fun_tools_cooprate_myfolder_shortcut;
    private Button file_fun_tools_cooprate_myfolder_more;

    private LinearLayout folderfunc_cooprate_myfile_tool;
    private Button file_fun_tools_cooprate_myfile_coop;
    private Button file_fun_tools_cooprate_myfile_collect;
    private Button file_fun_tools_cooprate_myfile_shortcut;
    private Button file_fun_tools_cooprate_myfile_more;

    private LinearLayout folderfunc_cooprate_othermy_tool;
    private Button file_fun_tools_cooprate_othermy_shortcut;
    private Button file_fun_tools_cooprate_othermy_rename;
    private Button file_fun_tools_cooprate_othermy_delete;

    private LinearLayout folderfunc_cooprate_other_tool;
    private Button file_fun_tools_cooprate_other_coop;
    private Button file_fun_tools_cooprate_other_collect;
    private Button file_fun_tools_cooprate_other_shortcut;
    private Button file_fun_tools_cooprate_other_more;

    private LinearLayout folderfunc_shortcut_tool;
    private Button file_fun_tools_shortcut_delete;
    private Button file_fun_tools_shortcut_collect;
    private Button file_fun_tools_shortcut_share;
    private Button file_fun_tools_shortcut_more;

    /**
     * Reads all state from the launching intent and applies the pre-selection. It then builds the
     * views, the progress dialog, the list and its listeners in that order. initView must run
     * first because the adapter and the list view it creates are used by initFileList and
     * initListViewListener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_func_activity_layout);
        app                             = (App) getApplication();
        fileUpDownDao = new FileUpDownDao(getApplicationContext());
        Intent intent                   = getIntent();
        // Search mode decides which extras are read: searchcontent in search mode, and the folder
        // name, owner and path extras otherwise.
        issearch                        = intent.getBooleanExtra("search",false);

        folderno                        = intent.getStringExtra("folderno");

        if(issearch){
            searchcontent                   = intent.getStringExtra("searchcontent");
        }else{
            foldername                      = intent.getStringExtra("foldername");
            ownercreatefolder               = intent.getStringExtra("ownercreatefolder");
            filepath                        = intent.getStringExtra("filepath");
            filepathno                        = intent.getStringExtra("filepathno");
        }

        // Both mode codes default to -1 when absent, and that value makes onResume show the
        // default file toolbar.
        PRIMARYFOLDER                   = intent.getIntExtra("primaryfolder",-1);
        coopratecontrol                 = intent.getIntExtra("coopratecontrol",-1);
        Log.e("FolderFuncActivity", " intent.getIntExtra(primaryfolder) = "+PRIMARYFOLDER);
        // page and limit from the intent are the values the next onLoadMore request sends.
        page                            = intent.getIntExtra("page",1);
        limit                           = intent.getIntExtra("limit",30);
        selected                        = intent.getIntExtra("selected",-100);
        loadenable                      = intent.getBooleanExtra("loadenable",true);
        // The intent must carry the rows list, because the size log just below dereferences it.
        rows                            = intent.getParcelableArrayListExtra("rows");
        Log.e("rows length" , "" + rows.size());

        // Marks the passed row as selected in both places that track selection. The title and
        // buttons reflect it once onResume calls choosechange.
        if (selected!=-100&&selected!=-1){
            rows.get(selected).check="1";
            chooseHashSet.add(selected);
        }
        initView();
        //初始化进度条
        initProgress();
        initFileList();
        initListViewListener();
    }

    /**
     * Hides every toolbar and then shows the one that matches PRIMARYFOLDER, and also
     * coopratecontrol for -2 and -6. choosechange then sets the title and the button states.
     * Because onPause finishes the activity, this runs once per instance.
     */
    @Override
    protected void onResume() {
        super.onResume();
        toolallgone();
        if (PRIMARYFOLDER==-1){
            folderfunc_myfile_tool.setVisibility(View.VISIBLE);
        }else  if(PRIMARYFOLDER==-2){
            // Only code 8 shows a toolbar here, and any other code leaves all toolbars hidden.
            switch (coopratecontrol){
                case 8:
                    folderfunc_collect_tool.setVisibility(View.VISIBLE);
                    break;
            }
        }else  if(PRIMARYFOLDER==-3){
            folderfunc_share_tool.setVisibility(View.VISIBLE);
        }else  if(PRIMARYFOLDER==-6){
            // A code outside 2 to 7 leaves every toolbar hidden.
            switch (coopratecontrol){
                case 2:
                    //文件夹阅读
                    folderfunc_cooprate_other_tool.setVisibility(View.VISIBLE);
                    // In this mode the toolbar keeps only its shortcut button.
                    file_fun_tools_cooprate_other_coop.setVisibility(View.GONE);
                    file_fun_tools_cooprate_other_collect.setVisibility(View.GONE);
                    file_fun_tools_cooprate_other_more.setVisibility(View.GONE);
                    break;
                case 3:
                    //文件夹读写
                    folderfunc_cooprate_myfolder_tool.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    //文件阅读不可例外
                    folderfunc_cooprate_myfile_tool.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    //文件读写可例外
                    folderfunc_all.setVisibility(View.INVISIBLE);
                    folderfunc_cooprate_myfile_tool.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    //文件读写不可例外
                    folderfunc_cooprate_myfile_tool.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    //文件阅读可例外
                    folderfunc_cooprate_other_tool.setVisibility(View.VISIBLE);
                    break;
            }
        }else  if(PRIMARYFOLDER==-8){
            folderfunc_shortcut_tool.setVisibility(View.VISIBLE);
        }else  if(PRIMARYFOLDER==-9){
        }else{
            // Any code not listed above, -9 excepted, gets the default file toolbar.
            folderfunc_myfile_tool.setVisibility(View.VISIBLE);
        }

        choosechange();
    }

    /**
     * Hides all eight toolbar groups so that the caller can show exactly one.
     */
    private void toolallgone(){
        folderfunc_myfile_tool.setVisibility(View.GONE);
        folderfunc_collect_tool.setVisibility(View.GONE);
        folderfunc_share_tool.setVisibility(View.GONE);
        folderfunc_cooprate_myfolder_tool.setVisibility(View.GONE);
        folderfunc_cooprate_myfile_tool.setVisibility(View.GONE);
        folderfunc_cooprate_othermy_tool.setVisibility(View.GONE);
        folderfunc_cooprate_other_tool.setVisibility(View.GONE);
        folderfunc_shortcut_tool.setVisibility(View.GONE);
    }

    /**
     * Drops the exit animation, cancels any visible toast and finishes. Starting another activity
     * from here, such as share, cooperate, move or the transfer list, therefore also closes this
     * screen, and the selection is not kept when the user comes back.
     */
    @Override
    protected void onPause() {
        overridePendingTransition(0,0);
        super.onPause();
        if (myToast!=null){
            myToast.cancel();
        }
        finish();
    }

    /**
     * 初始化进度条
     */
    private void initProgress() {
        // Can be cancelled with back or by a touch outside. The initial message is replaced by
        // each request's onStart before the dialog is shown.
        progressDialog                  = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在登录...");
    }

    private void initFileList() {
        initListView(rows);
    }

    /**
     * Looks up every view and registers this activity as the click listener for the back,
     * select-all and toolbar buttons. It must run before anything touches the toolbars or the
     * list. The title starts as foldername and is overwritten by choosechange while rows are
     * selected.
     */
    private void initView(){
        folderfunc_backBtn =(Button)findViewById(R.id.folderfunc_backBtn);
        folderfunc_backBtn.setOnClickListener(this);
        folderfunc_titleView=(TextView) findViewById(R.id.folderfunc_titleView);
        folderfunc_titleView.setText(foldername);

        folderfunc_rightContainer = (LinearLayout)findViewById(R.id.folderfunc_rightContainer);

        folderfunc_all =(Button)findViewById(R.id.folderfunc_all);
        folderfunc_all.setOnClickListener(this);

        listView=(XListView) findViewById(R.id.folderfunc_listview);

        // Created here but only bound to the list in initListView.
        adapter = new FolderFuncListAdapter(this,PRIMARYFOLDER);

        folderfunc_tool =(FrameLayout)findViewById(R.id.folderfunc_tool);

        folderfunc_myfile_tool = (LinearLayout)findViewById(R.id.folderfunc_myfile_tool);
        file_fun_tools_share = (Button)findViewById(R.id.file_fun_tools_share);
        file_fun_tools_share.setOnClickListener(this);
        file_fun_tools_shortcut = (Button)findViewById(R.id.file_fun_tools_shortcut);
        file_fun_tools_shortcut.setOnClickListener(this);
        file_fun_tools_collect = (Button)findViewById(R.id.file_fun_tools_collect);
        file_fun_tools_collect.setOnClickListener(this);
        file_fun_tools_more = (Button)findViewById(R.id.file_fun_tools_more);
        file_fun_tools_more.setText("更多");
        file_fun_tools_more.setOnClickListener(this);

        folderfunc_collect_tool = (LinearLayout)findViewById(R.id.folderfunc_collect_tool);
        file_fun_tools_collect_share = (Button)findViewById(R.id.file_fun_tools_collect_share);
        file_fun_tools_collect_share.setOnClickListener(this);
        file_fun_tools_collect_cancel = (Button)findViewById(R.id.file_fun_tools_collect_cancel);
        file_fun_tools_collect_cancel.setOnClickListener(this);
        file_fun_tools_collect_download = (Button)findViewById(R.id.file_fun_tools_collect_download);
        file_fun_tools_collect_download.setOnClickListener(this);

        folderfunc_share_tool = (LinearLayout)findViewById(R.id.folderfunc_share_tool);

        file_fun_tools_share_collect = (Button)findViewById(R.id.file_fun_tools_share_collect);
        file_fun_tools_share_collect.setOnClickListener(this);
        file_fun_tools_share_cancel = (Button)findViewById(R.id.file_fun_tools_share_cancel);
        file_fun_tools_share_cancel.setOnClickListener(this);
        file_fun_tools_share_download = (Button)findViewById(R.id.file_fun_tools_share_download);
        file_fun_tools_share_download.setOnClickListener(this);
        file_fun_tools_share_shortcut = (Button)findViewById(R.id.file_fun_tools_share_shortcut);
        file_fun_tools_share_shortcut.setOnClickListener(this);

        folderfunc_cooprate_myfolder_tool = (LinearLayout)findViewById(R.id.folderfunc_cooprate_myfolder_tool);
        file_fun_tools_cooprate_myfolder_cooprate = (Button)findViewById(R.id.file_fun_tools_cooprate_myfolder_cooprate);
        file_fun_tools_cooprate_myfolder_cooprate.setOnClickListener(this);
        file_fun_tools_cooprate_myfolder_cancel = (Button)findViewById(R.id.file_fun_tools_cooprate_myfolder_cancel);
        file_fun_tools_cooprate_myfolder_cancel.setOnClickListener(this);
        file_fun_tools_cooprate_myfolder_shortcut = (Button)findViewById(R.id.file_fun_tools_cooprate_myfolder_shortcut);
        file_fun_tools_cooprate_myfolder_shortcut.setOnClickListener(this);
        file_fun_tools_cooprate_myfolder_more = (Button)findViewById(R.id.file_fun_tools_cooprate_myfolder_more);
        file_fun_tools_cooprate_myfolder_more.setOnClickListener(this);

        folderfunc_cooprate_myfile_tool = (LinearLayout)findViewById(R.id.folderfunc_cooprate_myfile_tool);
        file_fun_tools_cooprate_myfile_coop = (Button)findViewById(R.id.file_fun_tools_cooprate_myfile_coop);
        file_fun_tools_cooprate_myfile_coop.setOnClickListener(this);

        file_fun_tools_cooprate_myfile_collect = (Button)findViewById(R.id.file_fun_tools_cooprate_myfile_collect);
        file_fun_tools_cooprate_myfile_collect.setOnClickListener(this);

        file_fun_tools_cooprate_myfile_shortcut = (Button)findViewById(R.id.file_fun_tools_cooprate_myfile_shortcut);
        file_fun_tools_cooprate_myfile_shortcut.setOnClickListener(this);

        file_fun_tools_cooprate_myfile_more = (Button)findViewById(R.id.file_fun_tools_cooprate_myfile_more);
        file_fun_tools_cooprate_myfile_more.setOnClickListener(this);

        folderfunc_cooprate_othermy_tool = (LinearLayout)findViewById(R.id.folderfunc_cooprate_othermy_tool);
        file_fun_tools_cooprate_othermy_shortcut = (Button)findViewById(R.id.file_fun_tools_cooprate_othermy_shortcut);
        file_fun_tools_cooprate_othermy_shortcut.setOnClickListener(this);
        file_fun_tools_cooprate_othermy_rename = (Button)findViewById(R.id.file_fun_tools_cooprate_othermy_rename);
        file_fun_tools_cooprate_othermy_rename.setOnClickListener(this);
        file_fun_tools_cooprate_othermy_delete = (Button)findViewById(R.id.file_fun_tools_cooprate_othermy_delete);
        file_fun_tools_cooprate_othermy_delete.setOnClickListener(this);

        folderfunc_cooprate_other_tool = (LinearLayout)findViewById(R.id.folderfunc_cooprate_other_tool);
        file_fun_tools_cooprate_other_coop = (Button)findViewById(R.id.file_fun_tools_cooprate_other_coop);
        file_fun_tools_cooprate_other_coop.setOnClickListener(this);
        file_fun_tools_cooprate_other_collect = (Button)findViewById(R.id.file_fun_tools_cooprate_other_collect);
        file_fun_tools_cooprate_other_collect.setOnClickListener(this);
        file_fun_tools_cooprate_other_shortcut = (Button)findViewById(R.id.file_fun_tools_cooprate_other_shortcut);
        file_fun_tools_cooprate_other_shortcut.setOnClickListener(this);
        file_fun_tools_cooprate_other_more = (Button)findViewById(R.id.file_fun_tools_cooprate_other_more);
        file_fun_tools_cooprate_other_more.setOnClickListener(this);

        folderfunc_shortcut_tool = (LinearLayout)findViewById(R.id.folderfunc_shortcut_tool);
        file_fun_tools_shortcut_delete = (Button)findViewById(R.id.file_fun_tools_shortcut_delete);
        file_fun_tools_shortcut_delete.setOnClickListener(this);
        file_fun_tools_shortcut_collect = (Button)findViewById(R.id.file_fun_tools_shortcut_collect);
        file_fun_tools_shortcut_collect.setOnClickListener(this);
        file_fun_tools_shortcut_share = (Button)findViewById(R.id.file_fun_tools_shortcut_share);
        file_fun_tools_shortcut_share.setOnClickListener(this);
        file_fun_tools_shortcut_more = (Button)findViewById(R.id.file_fun_tools_shortcut_more);
        file_fun_tools_shortcut_more.setOnClickListener(this);

    }

    /**
     * Wires three things: a tap that toggles selection, a long-press handler that does nothing,
     * and pull-up loading of further pages.
     */
    private void initListViewListener() {
        Log.e("listView","initListViewListener");
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("listView","ItemClick");
                // A tap on a selected row deselects it. A tap on an unselected row selects it,
                // subject to the file-or-folder rule below.
                if (rows.get(i-1).check.equals("1")){
                    rows.get(i-1).check="0";
                    chooseHashSet.remove(i-1);
                }else{
                    // With PRIMARYFOLDER -6 and coopratecontrol 5, all selected rows must share
                    // one filetype. The rule already holds for every row in the set, so comparing
                    // with any one of them, here the iterator's first, is enough. A mismatch shows
                    // a toast and leaves the selection unchanged.
                    if(PRIMARYFOLDER==-6&&coopratecontrol==5&&chooseHashSet.size()>0
                            &&!(rows.get(chooseHashSet.iterator().next()).filetype.equals(rows.get(i-1).filetype))){
                        myToast =  Toast.makeText(FolderFuncActivity.this,"不能同时操作文件夹和文件",Toast.LENGTH_SHORT);
                        myToast.show();
                        return;
                    }
                    rows.get(i-1).check="1";
                    chooseHashSet.add(i-1);
                }
                // Refreshes the title, button states and list after each toggle.
                choosechange();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("listView","setOnItemLongClickListener");
                // Returning false reports the long press as not handled.
                return false;
            }
        });

        // Pull-down refresh is disabled in initListView, so only onLoadMore does any work. It
        // requests the current page of folderno, or of the search, but only when the network check
        // passes.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            // 下拉刷新
            @Override
            public void onRefresh() {}
            // 上拉加载
            @Override
            public void onLoadMore() {
                if (Utils.isNetAvailable(FolderFuncActivity.this)) {
                    getFolderOrFiles(folderno);
                }
            }
        });
    }

    /**
     * Dispatches every button by view id. Several toolbars route to the same action method, so
     * changing one action affects every toolbar that offers it.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.folderfunc_backBtn:
                finish();
                break;
            case R.id.folderfunc_all:
                // The button's label doubles as the select-all state: the text "全选" selects, and
                // any other text clears.
                if (folderfunc_all.getText().toString().equals("全选")){
                    int size = rows.size();
                    for (int i=0;i<size;i++){
                        // Rows whose fileno is "-4" and whose filetype is folder are never
                        // selected here. Rows already selected stay selected, because adding an
                        // existing index to the set changes nothing.
                        if(!(rows.get(i).fileno.equals("-4")&&rows.get(i).filetype.equals("folder"))){
                            rows.get(i).check="1";
                            chooseHashSet.add(i);
                        }
                    }
                    folderfunc_all.setText("取消");
                    choosechange();
                }else{
                    int size = rows.size();
                    for (int i=0;i<size;i++){
                        // Clearing resets check on every row, not only on the selected ones, and
                        // then empties the set.
                        rows.get(i).check="0";
                    }
                    chooseHashSet.clear();
                    folderfunc_all.setText("全选");
                    choosechange();
                }
                break;
            case R.id.file_fun_tools_share:
                choosedFileShare();
                break;
            case R.id.file_fun_tools_collect:
                // The value becomes the collecttype parameter; the collect toolbar's cancel button
                // sends 2 instead.
                choosedFileCollect(1);
                break;
            case R.id.file_fun_tools_shortcut:
                //创建快捷方式
                choosedFileShortcut(1);
                break;
            case R.id.file_fun_tools_more:
                //显示弹窗
                showPopupWindow(4,true,file_fun_tools_more);
                break;
            case R.id.file_fun_tools_collect_share:
                choosedFileShare();
                break;
            case R.id.file_fun_tools_collect_cancel:
                //取消收藏
                choosedFileCollect(2);
                break;
            case R.id.file_fun_tools_collect_download:
                //下载
                download();
                break;
            case R.id.file_fun_tools_share_collect:
                //收藏
                choosedFileCollect(1);
                break;
            case R.id.file_fun_tools_share_shortcut:
                //创建快捷方式
                choosedFileShortcut(1);
                break;
            case R.id.file_fun_tools_share_cancel:
                // Cancel-share checks the network here, because cancelFilesShare does not check it
                // itself.
                if (Utils.isNetAvailable(this)){
                cancelFilesShare();
            }
                break;
            case R.id.file_fun_tools_share_download:
                //下载
                download();
                break;
            case R.id.file_fun_tools_cooprate_myfolder_cooprate:
                //协同
                choosedFileCooperate();
                break;
            case R.id.file_fun_tools_cooprate_myfolder_shortcut:
                //创建快捷方式
                choosedFileShortcut(1);
                break;
            case R.id.file_fun_tools_cooprate_myfolder_cancel:
                // Same network guard as cancel-share, because cancelFilesCooprate does not check
                // either.
                if (Utils.isNetAvailable(this)){
                    cancelFilesCooprate();
                }
                break;
            case R.id.file_fun_tools_cooprate_myfolder_more:
                // Layout 2 with true shows only delete and rename.
                showPopupWindow(2,true,file_fun_tools_cooprate_myfolder_more);
                break;
            case R.id.file_fun_tools_cooprate_myfile_coop:
                //协同
                choosedFileCoop();
                break;
            case R.id.file_fun_tools_cooprate_myfile_collect:
                choosedFileCollect(1);
                break;
            case R.id.file_fun_tools_cooprate_myfile_shortcut:
                //创建快捷方式
                choosedFileShortcut(1);
                break;
            case R.id.file_fun_tools_cooprate_myfile_more:
                //显示弹窗
                showPopupWindow(4,true,file_fun_tools_cooprate_myfile_more);
                break;
            case R.id.file_fun_tools_cooprate_othermy_shortcut:
                //创建快捷方式
                choosedFileShortcut(1);
                break;
            case R.id.file_fun_tools_cooprate_othermy_rename:
                //重命名
                choosedFileRename();
                break;
            case R.id.file_fun_tools_cooprate_othermy_delete:
                //删除
                choosedFileDelete();
                break;
            case R.id.file_fun_tools_cooprate_other_coop:
                choosedFileCoop();
                break;
            case R.id.file_fun_tools_cooprate_other_collect:
                choosedFileCollect(1);
                break;
            case R.id.file_fun_tools_cooprate_other_shortcut:
                //创建快捷方式
                choosedFileShortcut(1);
                break;
            case R.id.file_fun_tools_cooprate_other_more:
                //显示弹窗
                showPopupWindow(2,false,file_fun_tools_cooprate_other_more);
                break;
            case R.id.file_fun_tools_shortcut_delete:
                //取消快捷方式，其余删除
                MainFolderActivity.needRefresh = true;
                ArrayList<FileEntity> cancelList = new ArrayList<FileEntity>();
                ArrayList<FileEntity> deleteList = new ArrayList<FileEntity>();
                // Splits the selection: rows with shortcut "1" are cancelled through setShortCuts
                // with type 2, and all other rows are deleted through deleteFiles. Both requests
                // can be in flight at the same time, and either one's success closes the screen.
                for (int i : chooseHashSet){
                    FileEntity fileEntity = rows.get(i);
                    if(fileEntity.shortcut.equals("1")){
                        cancelList.add(fileEntity);
                    }else{
                        deleteList.add(fileEntity);
                    }
                }
                // Each half is sent only when it is non-empty and the network is available; a
                // failed check skips that half without a message.
                if (deleteList.size()>0&&Utils.isNetAvailable(this)){
                    fileListDelete(deleteList);
                }
                if (cancelList.size()>0&&Utils.isNetAvailable(this)){
                    // Cancelling shortcuts sends an empty path. This assignment also changes
                    // filepathno for the rest of this screen's life.
                    filepathno = "";
                    fileListShortcut(cancelList,2);
                }
                break;
            case R.id.file_fun_tools_shortcut_collect:
                // 筛选快捷
                ArrayList<FileEntity> collectfileList = getRealFileFromShortcut();
                if (collectfileList.size()>0&&Utils.isNetAvailable(this)){
                    fileListCollect(collectfileList,1);
                }else{
                    showChooseWrongDialog();
                }
                break;
            case R.id.file_fun_tools_shortcut_share:
                // 筛选快捷
                ArrayList<FileEntity> sharefileList = getRealFileFromShortcut();
                // Same filtering as collect. Sharing opens SharedFilesActivity instead of posting
                // a request, but the network check still applies.
                if (sharefileList.size()>0&&Utils.isNetAvailable(this)){
                    fileListShare(sharefileList);
                }else{
                    showChooseWrongDialog();
                }
                break;
            case R.id.file_fun_tools_shortcut_more:
                //显示弹窗
                showPopupWindow(8,false,file_fun_tools_shortcut_more);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the selected entities whose shortcut flag is not "1", in the set's iteration order.
     * For example, selecting two shortcuts and one folder yields just the folder.
     */
    private ArrayList<FileEntity> getRealFileFromShortcut(){
        ArrayList<FileEntity> fileList = new ArrayList<FileEntity>();
        for (FileEntity fileEntity:getChooseList()){
            if(!fileEntity.shortcut.equals("1")){
                fileList.add(fileEntity);
            }
        }
        return fileList;
    }

    /**
     * Shows a short toast, not a dialog, and stores it in myToast so that onPause can cancel it.
     */
    private void showChooseWrongDialog(){
        myToast =  Toast.makeText(FolderFuncActivity.this,"快捷方式不支持当前操作",Toast.LENGTH_SHORT);
        myToast.show();
    }

    /**
     * Binds rows to the adapter and the list. It is called at start-up and again when a first-page
     * load replaces rows, so each call re-applies the load flag and scrolls back to the
     * pre-selected row.
     */
    private void initListView(List<FileEntity> rows) {
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(loadenable);
        adapter.setList(rows);
        listView.setAdapter(adapter);
        if (selected!=-100&&selected!=-1){
            listView.setSelection(selected);
        }
    }


    /**
     * The one place that syncs the UI with chooseHashSet, so call it after any change to the
     * selection. In the -6/5 mode it first picks the toolbar from the selected filetype. It then
     * sets the title to a count or to foldername, toggles every toolbar button together, and
     * redraws the list so the check marks show.
     */
    private void choosechange(){

        Log.e("chooseHashSet", chooseHashSet.toString());

        //协同读写可例外时，按所选项的类型显示对应的工具栏
        if (PRIMARYFOLDER==-6&&coopratecontrol==5&&chooseHashSet.size()>0){
            // All three cooperation toolbars are hidden first so that only the matching one
            // remains. A filetype that is neither file nor folder leaves all three hidden. When
            // the selection is empty this block is skipped, so whichever toolbar was last shown
            // stays visible.
            folderfunc_cooprate_myfile_tool.setVisibility(View.GONE);
            folderfunc_cooprate_othermy_tool.setVisibility(View.GONE);
            folderfunc_cooprate_other_tool.setVisibility(View.GONE);
            if (rows.get(chooseHashSet.iterator().next()).filetype.equals("file")){
                folderfunc_cooprate_other_tool.setVisibility(View.VISIBLE);
            }else if(rows.get(chooseHashSet.iterator().next()).filetype.equals("folder")){
                folderfunc_cooprate_othermy_tool.setVisibility(View.VISIBLE);
            }
        }

        //  根据是否选中的状况改变button的显示信息
        if (chooseHashSet.size()>0){
            // For example, three selected rows give the title "已选择3项". Buttons on hidden toolbars
            // are enabled as well, which has no visible effect.
            folderfunc_titleView.setText("已选择" + chooseHashSet.size() + "项");
            file_fun_tools_share.setEnabled(true);
            file_fun_tools_shortcut.setEnabled(true);
            file_fun_tools_collect.setEnabled(true);
            file_fun_tools_more.setEnabled(true);
            file_fun_tools_collect_share.setEnabled(true);
            file_fun_tools_collect_cancel.setEnabled(true);
            file_fun_tools_collect_download.setEnabled(true);
            file_fun_tools_share_collect.setEnabled(true);
            file_fun_tools_share_cancel.setEnabled(true);
            file_fun_tools_share_download.setEnabled(true);
            file_fun_tools_share_shortcut.setEnabled(true);
            file_fun_tools_cooprate_myfolder_cooprate.setEnabled(true);
            file_fun_tools_cooprate_myfolder_cancel.setEnabled(true);
            file_fun_tools_cooprate_myfolder_shortcut.setEnabled(true);
            file_fun_tools_cooprate_myfolder_more.setEnabled(true);
            file_fun_tools_cooprate_myfile_coop.setEnabled(true);
            file_fun_tools_cooprate_myfile_collect.setEnabled(true);
            file_fun_tools_cooprate_myfile_shortcut.setEnabled(true);
            file_fun_tools_cooprate_myfile_more.setEnabled(true);
            file_fun_tools_cooprate_othermy_shortcut.setEnabled(true);
            file_fun_tools_cooprate_othermy_rename.setEnabled(true);
            file_fun_tools_cooprate_othermy_delete.setEnabled(true);
            file_fun_tools_cooprate_other_coop.setEnabled(true);
            file_fun_tools_cooprate_other_shortcut.setEnabled(true);
            file_fun_tools_cooprate_other_collect.setEnabled(true);
            file_fun_tools_cooprate_other_more.setEnabled(true);
            file_fun_tools_shortcut_delete.setEnabled(true);
            file_fun_tools_shortcut_share.setEnabled(true);
            file_fun_tools_shortcut_collect.setEnabled(true);
            file_fun_tools_shortcut_more.setEnabled(true);
        }else{
            // With nothing selected the title returns to foldername, which is empty in search
            // mode, and every toolbar action button is disabled. None of these buttons can
            // therefore start an action on an empty selection.
            folderfunc_titleView.setText(foldername);
            file_fun_tools_share.setEnabled(false);
            file_fun_tools_shortcut.setEnabled(false);
            file_fun_tools_collect.setEnabled(false);
            file_fun_tools_more.setEnabled(false);
            file_fun_tools_collect_share.setEnabled(false);
            file_fun_tools_collect_cancel.setEnabled(false);
            file_fun_tools_collect_download.setEnabled(false);
            file_fun_tools_share_collect.setEnabled(false);
            file_fun_tools_share_cancel.setEnabled(false);
            file_fun_tools_share_download.setEnabled(false);
            file_fun_tools_share_shortcut.setEnabled(false);
            file_fun_tools_cooprate_myfolder_cooprate.setEnabled(false);
            file_fun_tools_cooprate_myfolder_cancel.setEnabled(false);
            file_fun_tools_cooprate_myfolder_shortcut.setEnabled(false);
            file_fun_tools_cooprate_myfolder_more.setEnabled(false);
            file_fun_tools_cooprate_myfile_coop.setEnabled(false);
            file_fun_tools_cooprate_myfile_collect.setEnabled(false);
            file_fun_tools_cooprate_myfile_shortcut.setEnabled(false);
            file_fun_tools_cooprate_myfile_more.setEnabled(false);
            file_fun_tools_cooprate_othermy_shortcut.setEnabled(false);
            file_fun_tools_cooprate_othermy_rename.setEnabled(false);
            file_fun_tools_cooprate_othermy_delete.setEnabled(false);
            file_fun_tools_cooprate_other_coop.setEnabled(false);
            file_fun_tools_cooprate_other_shortcut.setEnabled(false);
            file_fun_tools_cooprate_other_collect.setEnabled(false);
            file_fun_tools_cooprate_other_more.setEnabled(false);
            file_fun_tools_shortcut_delete.setEnabled(false);
            file_fun_tools_shortcut_share.setEnabled(false);
            file_fun_tools_shortcut_collect.setEnabled(false);
            file_fun_tools_shortcut_more.setEnabled(false);
        }


        // Needed so that the adapter redraws rows whose check field changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取选中的文件列表
     */
    private ArrayList<FileEntity> getChooseList(){
        // Order follows the hash set, not the list, and every index must still be valid in rows.
        ArrayList<FileEntity> resultList = new ArrayList<>();
        for (int i:chooseHashSet){
            resultList.add(rows.get(i));
        }
        return resultList;
    }

    /**
     * 把fileEntity转为netFileEntity
     * @param fileEntities
     */
    private List<NetFileEntity> toNetFileEntityList(List<FileEntity> fileEntities){
        // Converts each entity with toNetFileEntity and keeps the input order.
        List<NetFileEntity> resultList = new ArrayList<>();
        for(FileEntity fileEntity:fileEntities){
            resultList.add(toNetFileEntity(fileEntity));
        }

        return resultList;
    }

    private NetFileEntity toNetFileEntity(FileEntity fileEntity){
        NetFileEntity result = new NetFileEntity();
        // The remote URL comes from the app, keyed by fileno. The local file is the download
        // directory plus only the last name segment of filename. For example, "docs/a.pdf" becomes
        // the download directory followed by a.pdf, so two files with the same name map to the
        // same local path.
        result.netpath = app.downloadFileUrl(fileEntity.fileno);
        result.localfile = app.getDownloadDir()+ File.separator+new File(fileEntity.filename).getName();
        result.updownpath = app.getDownloadDir().toString();
        // The record starts with zero lengths and state 0; downLoadFileEntityList then sets state
        // to 4 before inserting it.
        result.modifytime = fileEntity.modifytime;
        // 上传下载 0:下载 1:上传
        result.upordown = 0;
        // 已经下载或者上传的文件大小
        result.downlength = 0;
        // 文件的大小
        result.totallength = 0;
        // 状态	0: 未下载  1:下载中  2: 暂停下载  3:下载完成  4:等待下载
        result.state = 0;


        return result;
    }

    //获取选中项中的文件
    private ArrayList<FileEntity> getChoosedFileList(ArrayList<FileEntity> fileEntities){
        ArrayList<FileEntity> resultList =  new ArrayList<>();
        for(FileEntity fileEntity:fileEntities){
            if (fileEntity.filetype.equals("file")){
                resultList.add(fileEntity);
            }
        }
        return  resultList;
    }

    /**
     * Returns true as soon as one entry's filetype is "folder"; an empty list gives false.
     */
    private boolean isExitsFolder(List<FileEntity> fileEntities){
        for(FileEntity fileEntity:fileEntities){
            if (fileEntity.filetype.equals("folder")){
                return  true;
            }
        }
        return false;
    }

    /**
     * 获取文件夹下文件列表或搜索接口
     * @param folderno
     */
    private void getFolderOrFiles(final String folderno){
        HttpUtils httpUtils             = new HttpUtils();
        // Base parameters come from the app. folderno, page and limit are added for both
        // endpoints, plus searchcontent for the search endpoint.
        RequestParams params            = app.getParams_2();
        params.addBodyParameter("folderno",folderno);
        params.addBodyParameter("page","" + page);
        params.addBodyParameter("limit","" + limit);
        String urlstr = app.getUrl("getFolderOrFiles");
        if (issearch){
            params.addBodyParameter("searchcontent",searchcontent);
            urlstr = app.getUrl("searchFile");
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, urlstr, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result               = responseInfo.result;
                try {
                    JSONObject jsonObject   = new JSONObject(result);
                    // total is read before parsing, so a response without it goes straight to the
                    // JSONException branch and leaves rows untouched.
                    String total = jsonObject.getString("total");
                    ArrayList<FileEntity> datas = FileParseUtil.parseJsonToFileList(jsonObject);
                    // A first-page response replaces the list: rows is cleared, then replaced by
                    // the parsed list and rebound through initListView. A null parse result leaves
                    // the list empty and shows "没有文件".
                    if(page == 1){//刷新
                        rows.clear();
                        if(datas == null){
                            myToast =  Toast.makeText(FolderFuncActivity.this,"没有文件",Toast.LENGTH_SHORT);
                            myToast.show();
                        }else{
                            rows = datas;
                            initListView(rows);
                        }

                    }else{
                        // Later pages are appended to rows, and the adapter is notified.
                        rows.addAll(datas);
                        adapter.notifyDataSetChanged();
                    }
                    // Compares the loaded count with the server's total. With total 75 and limit
                    // 30, the count after each load is 30, then 60, then 75. page advances after
                    // the first two loads, and pull-up loading stops after the third.
                    if(rows.size() != Integer.parseInt(total)){
                        page++;
                    }else{
                        listView.setPullLoadEnable(false);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The loading indicators and the dialog are cleared even when parsing fails,
                // because these calls come after the try block.
                listView.stopRefresh();
                listView.stopLoadMore();
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                listView.stopRefresh();
                listView.stopLoadMore();
                myToast =  Toast.makeText(FolderFuncActivity.this,R.string.netnotavaliable,Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }


    /**
     * 点击共享按钮出发的事件
     */
    private void choosedFileShare() {

        List<FileEntity> chooserows = getChooseList();
        fileListShare(chooserows);
    }

    /**
     * Builds a JSON array of fileno/filetype objects and opens SharedFilesActivity with it as the
     * filenos extra. Nothing is sent to the server here. Opening that activity pauses this screen
     * and so finishes it.
     */
    private void fileListShare(List<FileEntity> fileEntities) {

        JSONArray jsonArray = new JSONArray();
        try {
            for (FileEntity fileEntity : fileEntities) {
                JSONObject tempjson = new JSONObject();
                tempjson.put("fileno", fileEntity.fileno);
                tempjson.put("filetype", fileEntity.filetype);
                jsonArray.put(tempjson);
            }
        }catch (Exception e){
            Log.e("FolderFuncActivity","fileListCollect JSON ERROR");
            return;
        }

        Intent intent = new Intent(FolderFuncActivity.this,SharedFilesActivity.class);
        intent.putExtra("filenos",jsonArray.toString());
        startActivity(intent);
    }


    /**
     * 取消共享
     */
    private void cancelFilesShare(){
        // Posts the selected items to shareFileCancel with an empty authorityowners value. On
        // "success" it flags the main list for refresh and closes this screen. On "fail" it only
        // shows a toast, and any other result value shows nothing.
        final List<FileEntity> chooserows = getChooseList();
        HttpUtils httpUtils             = new HttpUtils();
        RequestParams params            = app.getParams_2();
        JSONArray jsonArray = new JSONArray();
        try {
            for (FileEntity fileEntity : chooserows) {
                JSONObject tempjson = new JSONObject();
                tempjson.put("fileno", fileEntity.fileno);
                tempjson.put("filetype", fileEntity.filetype);
                jsonArray.put(tempjson);
            }
        }catch (Exception e){
            Log.e("FolderFuncActivity","fileListCollect JSON ERROR");
            return;
        }

        params.addBodyParameter("fileno",jsonArray.toString());
        params.addBodyParameter("authorityowners","");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("shareFileCancel"), params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // The message is set before the shared dialog is shown, so an earlier request's
                // text is not displayed for this one.
                super.onStart();
                progressDialog.setMessage("正在取消共享...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result               = responseInfo.result;
                try {
                    JSONObject jsonObject   = new JSONObject(result);
                    String jsonResult = jsonObject.getString("result");
                    if (jsonResult.equals("success")){
                        myToast =  Toast.makeText(FolderFuncActivity.this,"取消共享成功",Toast.LENGTH_SHORT);
                        myToast.show();
                        MainFolderActivity.needRefresh = true;
                        // finish() does not stop this method, so the dismiss call after the try
                        // block still runs.
                        finish();
                    }else if(jsonResult.equals("fail")){
                        myToast =  Toast.makeText(FolderFuncActivity.this,"取消共享失败",Toast.LENGTH_SHORT);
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
                myToast =  Toast.makeText(FolderFuncActivity.this,R.string.netnotavaliable,Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * 允许其他人协同多个文件及文件夹
     */
    private void choosedFileCooperate() {
        List<FileEntity> chooserows =  getChooseList();
        fileListCooperate(chooserows);
    }

    /**
     * Sends the same payload as sharing, handed to CooprateFilesActivity as the filenos extra.
     */
    private void fileListCooperate(List<FileEntity> fileEntities) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (FileEntity fileEntity : fileEntities) {
                JSONObject tempjson = new JSONObject();
                tempjson.put("fileno", fileEntity.fileno);
                tempjson.put("filetype", fileEntity.filetype);
                jsonArray.put(tempjson);
            }
        }catch (Exception e){
            Log.e("FolderFuncActivity","fileListCollect JSON ERROR");
            return;
        }

        Intent intent = new Intent(FolderFuncActivity.this,CooprateFilesActivity.class);
        intent.putExtra("filenos",jsonArray.toString());
        startActivity(intent);
    }


    /**
     * 取消协同
     */
    private void cancelFilesCooprate(){
        // Unlike the other batch requests, each array entry carries only fileno. The request fixes
        // permissiontype at "2" and sends an empty authorityowners value to cooperateFolderCancel.
        // Result handling is the same as in cancelFilesShare.
        List<FileEntity> chooserows = getChooseList();
        HttpUtils httpUtils             = new HttpUtils();
        RequestParams params            = app.getParams_2();
        JSONArray jsonArray = new JSONArray();
        try {
            for (FileEntity fileEntity : chooserows) {
                JSONObject tempjson = new JSONObject();
                tempjson.put("fileno", fileEntity.fileno);
                jsonArray.put(tempjson);
            }
        }catch (Exception e){
            Log.e("FolderFuncActivity","fileListCollect JSON ERROR");
            return;
        }
        
        params.addBodyParameter("fileno",jsonArray.toString());
        params.addBodyParameter("authorityowners","");
        params.addBodyParameter("permissiontype","2");
        Log.e("fileno", jsonArray.toString());
        Log.e("authorityowners", "");
        Log.e("permissiontype", "2");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("cooperateFolderCancel"), params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                progressDialog.setMessage("正在取消协同...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result               = responseInfo.result;
                Log.e("result",result);
                try {
                    JSONObject jsonObject   = new JSONObject(result);
                    String jsonResult = jsonObject.getString("result");
                    if (jsonResult.equals("success")){
                        myToast =  Toast.makeText(FolderFuncActivity.this,"取消协同成功",Toast.LENGTH_SHORT);
                        myToast.show();
                        MainFolderActivity.needRefresh = true;
                        finish();
                    }else if(jsonResult.equals("fail")){
                        myToast =  Toast.makeText(FolderFuncActivity.this,"取消协同失败",Toast.LENGTH_SHORT);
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
                myToast =  Toast.makeText(FolderFuncActivity.this,R.string.netnotavaliable,Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * 可以多选的协同及另存
     */
    private void choosedFileCoop(){

        // If any folder is selected, a confirm dialog offers to continue with the files alone, and
        // confirming with no files left only shows a toast. Without folders, the whole selection
        // goes to fileListCoop.
        final ArrayList<FileEntity> chooserows = getChooseList();
        if (isExitsFolder(chooserows)){
            final AlertDialog dialog = new AlertDialog.Builder(this).setMessage("选项中包括文件夹，文件夹不能收藏，是否继续")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ArrayList<FileEntity> willDownFileEntity = getChoosedFileList(chooserows);
                            if(willDownFileEntity.size() == 0){
                                myToast =  Toast.makeText(FolderFuncActivity.this,"请选择收藏文件",Toast.LENGTH_SHORT);
                                myToast.show();
                            }else{
                                fileListCoop(willDownFileEntity);
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).create();
            dialog.show();
        }else{
            fileListCoop(chooserows);
        }
    }

    /**
     * Inflates folderfun_coop_dialog and shows it as the body of an AlertDialog.
     */
    private void fileListCoop(ArrayList<FileEntity> fileEntities) {
        View view = getLayoutInflater().inflate(R.layout.folderfun_coop_dialog,null);
        TextView folderfun_coop_new = (TextView) view.findViewById(R.id.folderfun_coop_new);
        folderfun_coop_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        TextView folderfun_coop_edit = (TextView) view.findViewById(R.id.folderfun_coop_edit);
        folderfun_coop_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.show();
    }

    /**
     * 点击收藏按钮触发的事件
     */
    private void choosedFileCollect(int collectorcancel) {
        // No request is made when the network check fails. The check happens here because
        // fileListCollect does not repeat it.
        ArrayList<FileEntity> chooserows = getChooseList();

        if(Utils.isNetAvailable(this)){
            fileListCollect(chooserows,collectorcancel);
        }
    }

    /**
     * 多个文件收藏及取消收藏
     */

    private void fileListCollect(List<FileEntity> fileEntities, final int collectorcancel){
        // Posts fileno/filetype entries as filenos, together with collecttype, to collectFiles. A
        // collectorcancel of 1 picks the collect texts and any other value picks the cancel texts,
        // both for the progress message and for the toasts.
        HttpUtils httpUtils             = new HttpUtils();
        RequestParams params            = app.getParams_2();
        JSONArray jsonArray = new JSONArray();
        try {
            for (FileEntity fileEntity : fileEntities) {
                JSONObject tempjson = new JSONObject();
                tempjson.put("fileno", fileEntity.fileno);
                tempjson.put("filetype", fileEntity.filetype);
                jsonArray.put(tempjson);
            }
        }catch (Exception e){
            Log.e("FolderFuncActivity","fileListCollect JSON ERROR");
            return;
        }

        params.addBodyParameter("filenos",jsonArray.toString());
        params.addBodyParameter("collecttype",""+collectorcancel);

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("collectFiles"), params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                if (collectorcancel==1){
                    progressDialog.setMessage("正在收藏...");
                }else{
                    progressDialog.setMessage("正在取消收藏...");
                }
                progressDialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result               = responseInfo.result;
                try {
                    JSONObject jsonObject   = new JSONObject(result);
                    String jsonResult = jsonObject.getString("result");
                    if (jsonResult.equals("success")){
                        if (collectorcancel==1){
                            myToast =  Toast.makeText(FolderFuncActivity.this,"收藏成功",Toast.LENGTH_SHORT);
                            myToast.show();
                        }else{
                            myToast =  Toast.makeText(FolderFuncActivity.this,"取消收藏成功",Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                        // Success flags MainFolderActivity for refresh and closes this screen. A
                        // "fail" result only shows a toast, and the screen stays open.
                        MainFolderActivity.needRefresh = true;
                        finish();
                    }else if(jsonResult.equals("fail")){
                        if (collectorcancel==1){
                            myToast =  Toast.makeText(FolderFuncActivity.this,"收藏失败",Toast.LENGTH_SHORT);
                            myToast.show();
                        }else{
                            myToast =  Toast.makeText(FolderFuncActivity.this,"取消收藏失败",Toast.LENGTH_SHORT);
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
                myToast =  Toast.makeText(FolderFuncActivity.this,R.string.netnotavaliable,Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * 点击快捷方式触发的事件
     */
    private void choosedFileShortcut(int collectorcancel) {
        // The refresh flag is set before the network check, so it is set even when no request goes
        // out.
        MainFolderActivity.needRefresh = true;
        ArrayList<FileEntity> chooserows = getChooseList();
        if(Utils.isNetAvailable(this)){
            fileListShortcut(chooserows,collectorcancel);
        }
    }

    /**
     * 多个文件创建或取消快捷方式
     */

    private void fileListShortcut(List<FileEntity> fileEntities, final int collectorcancel){
        // Posts filenos, shortcuttype and path, taken from filepathno, to setShortCuts. On success
        // it sets shortcutRefresh instead of needRefresh and closes the screen. A value of 1 picks
        // the create texts and any other value picks the cancel texts.
        HttpUtils httpUtils             = new HttpUtils();
        RequestParams params            = app.getParams_2();
        JSONArray jsonArray = new JSONArray();
        try {
            for (FileEntity fileEntity : fileEntities) {
                JSONObject tempjson = new JSONObject();
                tempjson.put("fileno", fileEntity.fileno);
                tempjson.put("filetype", fileEntity.filetype);
                jsonArray.put(tempjson);
            }
        }catch (Exception e){
            Log.e("FolderFuncActivity","fileListCollect JSON ERROR");
            return;
        }

        params.addBodyParameter("filenos",jsonArray.toString());
        params.addBodyParameter("shortcuttype",""+collectorcancel);
        // In search mode filepathno is never read from the intent, so the concatenation sends the
        // text "null" unless the shortcut-delete button has already set it to "".
        params.addBodyParameter("path",""+filepathno);
        Log.e("filenos",jsonArray.toString());
        Log.e("shortcuttype",""+collectorcancel);
        Log.e("path",""+filepathno);

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("setShortCuts"), params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                if (collectorcancel==1){
                    progressDialog.setMessage("正在创建快捷...");
                }else{
                    progressDialog.setMessage("正在取消快捷...");
                }
                progressDialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result               = responseInfo.result;
                try {
                    JSONObject jsonObject   = new JSONObject(result);
                    String jsonResult = jsonObject.getString("result");
                    if (jsonResult.equals("success")){
                        if (collectorcancel==1){
                            myToast =  Toast.makeText(FolderFuncActivity.this,"创建快捷成功",Toast.LENGTH_SHORT);
                            myToast.show();
                        }else{
                            myToast =  Toast.makeText(FolderFuncActivity.this,"取消快捷成功",Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                        MainFolderActivity.shortcutRefresh = true;
                        finish();
                    }else if(jsonResult.equals("fail")){
                        if (collectorcancel==1){
                            myToast =  Toast.makeText(FolderFuncActivity.this,"创建快捷失败",Toast.LENGTH_SHORT);
                            myToast.show();
                        }else{
                            myToast =  Toast.makeText(FolderFuncActivity.this,"取消快捷失败",Toast.LENGTH_SHORT);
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
                myToast =  Toast.makeText(FolderFuncActivity.this,R.string.netnotavaliable,Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * 点击删除触发的事件
     */
    private void choosedFileDelete() {
        // Always asks for confirmation, with a different message when a folder is selected because
        // folders are deleted too. Confirming checks the network again and deletes the whole
        // selection captured when the dialog was built.
        final List<FileEntity> chooserows = getChooseList();
        if (isExitsFolder(chooserows)){
            final AlertDialog dialog = new AlertDialog.Builder(this).setMessage("选项中包括文件夹，文件夹也会被删除，是否继续？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if(Utils.isNetAvailable(FolderFuncActivity.this)){
                                fileListDelete(chooserows);
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).create();
            dialog.show();
        }else{
            final AlertDialog dialog = new AlertDialog.Builder(this).setMessage("是否确定删除文件？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if(Utils.isNetAvailable(FolderFuncActivity.this)){
                                fileListDelete(chooserows);
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).create();
            dialog.show();
        }
    }

    /**
     *  多个文件删除
     * @param fileEntities
     */
    private void fileListDelete(List<FileEntity> fileEntities){
        // Posts fileno/filetype entries as files to deleteFiles. This request has no onStart, so
        // it does not show the progress dialog, and its dismiss calls only take effect if another
        // request is showing it.
        HttpUtils httpUtils             = new HttpUtils();
        RequestParams params            = app.getParams_2();
        JSONArray jsonArray             = new JSONArray();
        try {
            for (FileEntity fileEntity : fileEntities) {
                JSONObject tempjson = new JSONObject();
                tempjson.put("fileno", fileEntity.fileno);
                tempjson.put("filetype", fileEntity.filetype);
                jsonArray.put(tempjson);
            }
        }catch (Exception e){
            Log.e("FolderFuncActivity", "JSON ERROR");
            return;
        }

        params.addBodyParameter("files",jsonArray.toString());

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("deleteFiles"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result               = responseInfo.result;
                try {
                    JSONObject jsonObject   = new JSONObject(result);
                    String jsonResult = jsonObject.getString("result");
                    if (jsonResult.equals("success")){
                        myToast =  Toast.makeText(FolderFuncActivity.this,"删除成功",Toast.LENGTH_SHORT);
                        myToast.show();
                        MainFolderActivity.needRefresh = true;
                        finish();
                    }else if(jsonResult.equals("fail")){
                        myToast =  Toast.makeText(FolderFuncActivity.this,"删除失败",Toast.LENGTH_SHORT);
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
                myToast =  Toast.makeText(FolderFuncActivity.this,R.string.netnotavaliable,Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /***
     * 重命名
     */
    private void choosedFileRename() {

        // The edit box starts with the filename at the iterator's first selected index; with one
        // row selected, that is the selected row. The same lookup runs again on confirm, so the
        // selection must not change while the dialog is open.
        final EditText renameText = new EditText(this);
        renameText.setText(rows.get(chooseHashSet.iterator().next()).filename);

        new AlertDialog.Builder(this).setMessage("重命名").setView(renameText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(Utils.isNetAvailable(FolderFuncActivity.this)){
                            fileRename(rows.get(chooseHashSet.iterator().next()),renameText.getText().toString());
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).create().show();
    }

    /**
     * 重命名操作
     * @param fileEntities
     */
    private void fileRename(FileEntity fileEntities,String newname){
        // Sends a JSON object with fileno and filetype as the folderno parameter, plus
        // newfoldername, to renameFolder, for files as well as folders. The new name is sent as
        // typed, without checks for empty or unchanged text.
        HttpUtils httpUtils             = new HttpUtils();
        RequestParams params            = app.getParams_2();
        JSONObject tempjson             = new JSONObject();
        try {
                tempjson.put("fileno", fileEntities.fileno);
                tempjson.put("filetype", fileEntities.filetype);
        }catch (Exception e){
            Log.e("FolderFuncActivity", "getRequestParamFileno JSON ERROR");
            return;
        }

        params.addBodyParameter("folderno",tempjson.toString());
        params.addBodyParameter("newfoldername",newname);

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("renameFolder"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result               = responseInfo.result;
                try {
                    JSONObject jsonObject   = new JSONObject(result);
                    String jsonResult = jsonObject.getString("result");
                    if (jsonResult.equals("success")){
                        myToast =  Toast.makeText(FolderFuncActivity.this,"重命名成功",Toast.LENGTH_SHORT);
                        myToast.show();
                        MainFolderActivity.needRefresh = true;
                        finish();
                    }else if(jsonResult.equals("fail")){
                        myToast =  Toast.makeText(FolderFuncActivity.this,"重命名失败",Toast.LENGTH_SHORT);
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
                myToast =  Toast.makeText(FolderFuncActivity.this,R.string.netnotavaliable,Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * 显示弹窗
     */
    private void showPopupWindow(int count,boolean coulddelete ,Button morebtn) {
        // Builds the "more" popup above morebtn. count picks both the entry layout (2, 3, 4 or 8)
        // and the popup height, and coulddelete only matters for layout 2.
        Log.e("FolderFuncActivity","1");
        View view = getLayoutInflater().inflate(R.layout.folderfun_popwindow,null);
        final PopupWindow pop           = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // the popup, or back, close it.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // 按按钮宽度和选项数设置弹窗大小，显示在按钮上方
        pop.setWidth(morebtn.getWidth()+5);
        // Height is 120 pixels per row slot, taken from count%5: layouts 2, 3 and 4 give 240, 360
        // and 480, and layout 8 gives 8%5 = 3, so 360 for its three entries. The y offset
        // subtracts this height plus 5 from the button's top, which places the popup just above
        // the button; x is shifted 20 to the left.
        pop.setHeight(120*(count%5));
        int[] location = new int[2];
        morebtn.getLocationOnScreen(location);
        pop.showAtLocation(morebtn,Gravity.NO_GRAVITY,location[0]-20, location[1] - 120*(count%5)-5);
        TextView folder_popwindow_move  = (TextView)view.findViewById(R.id.folder_popwindow_move);
        TextView folder_popwindow_line_1  = (TextView)view.findViewById(R.id.folder_popwindow_line_1);
        TextView folder_popwindow_download  = (TextView)view.findViewById(R.id.folder_popwindow_download);
        TextView folder_popwindow_line_2  = (TextView)view.findViewById(R.id.folder_popwindow_line_2);
        TextView folder_popwindow_delete = (TextView) view.findViewById(R.id.folder_popwindow_delete);
        TextView folder_popwindow_line_3  = (TextView)view.findViewById(R.id.folder_popwindow_line_3);
        TextView folder_popwindow_rename  = (TextView)view.findViewById(R.id.folder_popwindow_rename);

        // Move, download and delete are enabled only when something is selected, and rename only
        // when exactly one row is selected. Otherwise each entry keeps the state the layout gives
        // it.
        if (chooseHashSet.size()>0){
            folder_popwindow_move.setEnabled(true);
            folder_popwindow_download.setEnabled(true);
            folder_popwindow_delete.setEnabled(true);
        }

        if (chooseHashSet.size()==1){
            folder_popwindow_rename.setEnabled(true);
        }
        //移动
        folder_popwindow_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With PRIMARYFOLDER -9, shortcut rows are dropped and the rest are moved
                // directly, without the folder prompt that movefile shows.
                if (PRIMARYFOLDER==-9){
                    ArrayList<FileEntity> movefileList = getRealFileFromShortcut();
                    if (movefileList.size()>0&&Utils.isNetAvailable(FolderFuncActivity.this)){
                        fileListMove(movefileList);
                    }else{
                        showChooseWrongDialog();
                    }
                }else{
                    movefile();
                }
                // Each handler dismisses the popup after starting its action, so any dialog the
                // action opens stays on screen.
                pop.dismiss();
            }
        });

        //下载
        folder_popwindow_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //在快捷里只下载非快捷方式的项
                if (PRIMARYFOLDER==-9){
                    // Download from -9 skips the folder prompt but still drops shortcut rows and
                    // still goes through the is3GAvailable prompt in downLoadDialog.
                    ArrayList<FileEntity> downloadfileList = getRealFileFromShortcut();
                    if (downloadfileList.size()>0&&Utils.isNetAvailable(FolderFuncActivity.this)){
                        downLoadDialog(downloadfileList);
                    }else{
                        showChooseWrongDialog();
                    }
                }else{
                    download();
                }

                pop.dismiss();
            }
        });

        //删除
        folder_popwindow_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete goes through choosedFileDelete, so its confirmation dialog still appears.
                choosedFileDelete();
                pop.dismiss();
            }
        });
        //重命名
        folder_popwindow_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //不能重命名快捷文件
                if (PRIMARYFOLDER==-9&&rows.get(chooseHashSet.iterator().next()).shortcut.equals("1")){
                    showChooseWrongDialog();
                    pop.dismiss();
                }else{
                    // In every other case rename uses the iterator's first selected index; this
                    // entry is only enabled when exactly one row is selected.
                    choosedFileRename();
                    pop.dismiss();
                }

            }
        });

        // Any count outside 2, 3, 4 and 8 keeps the layout's default visibility for every entry.
        switch (count){
            case 2:
                //此处弹窗用于协同更多，可删除时只有删除和重命名，否则只有移动和下载
                if (coulddelete){
                    folder_popwindow_move.setVisibility(View.GONE);
                    folder_popwindow_line_1.setVisibility(View.GONE);
                    folder_popwindow_download.setVisibility(View.GONE);
                    folder_popwindow_line_2.setVisibility(View.GONE);
                    folder_popwindow_delete.setVisibility(View.VISIBLE);
                    folder_popwindow_line_3.setVisibility(View.VISIBLE);
                    folder_popwindow_rename.setVisibility(View.VISIBLE);
                }else{
                    folder_popwindow_move.setVisibility(View.VISIBLE);
                    folder_popwindow_line_1.setVisibility(View.VISIBLE);
                    folder_popwindow_download.setVisibility(View.VISIBLE);
                    folder_popwindow_line_2.setVisibility(View.GONE);
                    folder_popwindow_delete.setVisibility(View.GONE);
                    folder_popwindow_line_3.setVisibility(View.GONE);
                    folder_popwindow_rename.setVisibility(View.GONE);
                }
                break;
            case 3:
                //没有移动，其余都有
                folder_popwindow_move.setVisibility(View.GONE);
                folder_popwindow_line_1.setVisibility(View.GONE);
                folder_popwindow_download.setVisibility(View.VISIBLE);
                folder_popwindow_line_2.setVisibility(View.VISIBLE);
                folder_popwindow_delete.setVisibility(View.VISIBLE);
                folder_popwindow_line_3.setVisibility(View.VISIBLE);
                folder_popwindow_rename.setVisibility(View.VISIBLE);
                break;
            case 4:
                //所有选项都显示
                folder_popwindow_move.setVisibility(View.VISIBLE);
                folder_popwindow_line_1.setVisibility(View.VISIBLE);
                folder_popwindow_download.setVisibility(View.VISIBLE);
                folder_popwindow_line_2.setVisibility(View.VISIBLE);
                folder_popwindow_delete.setVisibility(View.VISIBLE);
                folder_popwindow_line_3.setVisibility(View.VISIBLE);
                folder_popwindow_rename.setVisibility(View.VISIBLE);
                break;
            case 8:
                //此处弹窗用于快捷更多，隐藏删除
                folder_popwindow_move.setVisibility(View.VISIBLE);
                folder_popwindow_line_1.setVisibility(View.VISIBLE);
                folder_popwindow_download.setVisibility(View.VISIBLE);
                folder_popwindow_line_2.setVisibility(View.VISIBLE);
                folder_popwindow_delete.setVisibility(View.GONE);
                folder_popwindow_line_3.setVisibility(View.GONE);
                folder_popwindow_rename.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 下载文件
     */
    private void download() {
        // If a folder is selected, the user can continue with the files alone, and a toast
        // replaces the download when no files remain. Otherwise all selected rows go to
        // downLoadDialog.
        final ArrayList<FileEntity> chooserows = getChooseList();
        if (isExitsFolder(chooserows)){
            final AlertDialog dialog = new AlertDialog.Builder(this).setMessage("选项中包括文件夹，文件夹不能下载，是否继续？")
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            List<FileEntity> willDownFileEntity = getChoosedFileList(chooserows);
                            if(willDownFileEntity.size() == 0){
                                myToast =  Toast.makeText(FolderFuncActivity.this,"请选择下载文件",Toast.LENGTH_SHORT);
                                myToast.show();
                            }else{
                                downLoadDialog(willDownFileEntity);
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).create();
            dialog.show();
        }else{
            downLoadDialog(chooserows);
        }
    }

    /**
     * 运营商下载提醒
     */
    private void downLoadDialog(final List<FileEntity> fileEntities){
        // Downloads at once when the "Download" flag in the NetstateIsxg preferences is set or
        // NetUtils.is3GAvailable returns false; otherwise CheckDialog asks first. Confirming with
        // the box checked stores the flag, so later downloads skip the prompt. Confirming without
        // it downloads this time only, and the negative choice does nothing.
        SharedPreferences sp        = getSharedPreferences("NetstateIsxg", Context.MODE_PRIVATE);
        String netstate ="当前为2G/3G/4G网络，继续下载将消耗您的流量，是否继续？";
        if(sp.getBoolean("Download", false) ||!NetUtils.is3GAvailable(this) ){
            downLoadbyList(fileEntities);
        }else{
            new CheckDialog(this, netstate,"不再提醒" ,false,new CheckDialog.CheckDialogListener() {

                @Override
                public void negativeClick() {
                }
                @Override
                public void checkedPositiveClick() {
                    SharedPreferences sharedPreferences = getSharedPreferences("NetstateIsxg",Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("Download",true);
                    // commit() writes the flag synchronously, before the download is queued.
                    editor.commit();
                    downLoadbyList(fileEntities);
                }

                @Override
                public void unchecPositiveClick() {
                    downLoadbyList(fileEntities);
                }
            }).show();
        }
    }

    /**
     * Queues the files and then opens UpDownLoaderActivity on its download tab by passing that
     * tab's view id. Opening it also closes this screen through onPause.
     */
    private void downLoadbyList(List<FileEntity> fileEntities){
        downLoadFileEntityList(fileEntities);
        Intent intent   = new Intent(this,UpDownLoaderActivity.class);
        intent.putExtra("upordown",R.id.updownloader_down);
        startActivity(intent);
    }

    /**
     * 利用已有的下载接口来将文件加入下载列表
     * @param fileEntities
     */
    private  void downLoadFileEntityList(List<FileEntity> fileEntities){
        // Each entry is marked state 4, inserted into the transfer table, and followed by a
        // startService call on NetFileService with UPORDOWN set to DOWN. startService is therefore
        // called once per file.
        List<NetFileEntity> willDownNetFileEntity = toNetFileEntityList(fileEntities);
        for(NetFileEntity netFileEntity:willDownNetFileEntity){
            netFileEntity.state = 4;
            Log.e("downLoadFileEntityList", "插入数据库成功" + netFileEntity.localfile);
            fileUpDownDao.insert(netFileEntity);
            Log.e("downLoadFileEntityList","启动服务");
            Intent intent = new Intent(this, NetFileService.class);
            intent.putExtra("UPORDOWN","DOWN");
            startService(intent);
        }

    }

    /**
     * Uses the same folder prompt as download: folders are left out once the user confirms, and an
     * empty remainder only shows a toast.
     */
    private void movefile() {
        final ArrayList<FileEntity> chooserows = getChooseList();
        if (isExitsFolder(chooserows)){
            final AlertDialog dialog = new AlertDialog.Builder(this).setMessage("选项中包括文件夹，文件夹不支持转存，是否继续？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            List<FileEntity> willDownFileEntity = getChoosedFileList(chooserows);
                            if(willDownFileEntity.size() == 0){
                                myToast =  Toast.makeText(FolderFuncActivity.this,"请选择转存文件",Toast.LENGTH_SHORT);
                                myToast.show();
                            }else{
                                fileListMove(willDownFileEntity);
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).create();
            dialog.show();
        }else{
            fileListMove(chooserows);
        }
    }

    /**
     * Entries carry only fileno. MoveFileActivity opens at folder "-1", named "我的文件", with the
     * root separator as its path. It also receives the current folder's number, name, path, path
     * number and ownercreatefolder as from-prefixed extras.
     */
    private void fileListMove(List<FileEntity> fileEntities) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (FileEntity fileEntity : fileEntities) {
                JSONObject tempjson = new JSONObject();
                tempjson.put("fileno", fileEntity.fileno);
                jsonArray.put(tempjson);
            }
        }catch (Exception e){
            Log.e("FolderFuncActivity","fileListCollect JSON ERROR");
            return;
        }

        Intent intent       = new Intent(this,MoveFileActivity.class);
        //初始文件夹状态
        intent.putExtra("folderno","-1");
        intent.putExtra("foldername","我的文件");
        intent.putExtra("filepath", File.separator);
        intent.putExtra("filenos",jsonArray.toString());
        //本来文件所在文件夹
        intent.putExtra("fromfolderno",folderno);
        intent.putExtra("fromfoldername",foldername);
        intent.putExtra("fromfilepathno",filepathno);
        intent.putExtra("fromownercreatefolder",ownercreatefolder);
        intent.putExtra("fromfilepath",filepath);
        startActivity(intent);


    }
}

/*
 * Shows one folder level of a remote file manager: the root level (folderno "0") shows a grid
 * built by FileParseUtil.getMainFolder() above a list, and every other level shows only a paged
 * list fetched over HTTP. Each folder tap starts a new instance of this activity, passing the
 * display path and the numeric path ("/a/b/c") down through intent extras. onResume parses that
 * numeric path into depth, first segment and second segment. Those values drive
 * getCooperateControl, which in turn decides which toolbar buttons, add options and long-click
 * actions are allowed. The list is reloaded on resume only when the static needRefresh flag is
 * set, and more pages load through XListView's pull-to-load callback.
 */
package net.telvonix.ycfd.ui.filemanager_activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.FileEntity;
import net.telvonix.ycfd.ui.MainActivity;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.FileParseUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFolderActivity extends Activity implements View.OnClickListener {
    private Button filemanager_backBtn;

    private TextView filemanager_titleView;
    private ImageView filemanager_order;
    private LinearLayout filemanager_rightContainer;
    private ImageView filemanager_add;
    private ImageView filemanager_func;

    private LinearLayout gatewayview;

    private LinearLayout filemanager_rightContainer_gateway;
    private ImageView filemanager_add_gateway;
    private ImageView filemanager_func_gateway;

    private Button filemanager_btn_mainfolder;
    private Button filemanager_btn_recentbrowse;
    private Button filemanager_btn_search;
    private Button filemanager_btn_updownload;
    private GridView main_folder_viewstub_grid;

    private XListView listView;
    private MainFolderListAdapter adapter;
    /**
     * 1-based page that the next getFolderOrFiles request asks for; it is reset to 1 before a full
     * reload and advanced in onSuccess while items remain.
     */
    private int page = 1;
    /**
     * Page size sent as "limit"; it is also forwarded to FolderFuncActivity together with page.
     */
    private int limit = 30;
    /**
     * Every item loaded so far across pages. On a first-page response it is replaced by the parsed
     * list, and on later pages that list is appended to. List click positions map to index
     * position-1.
     */
    private ArrayList<FileEntity> rows = new ArrayList<FileEntity>();
    /**
     * Static, so it is shared by every instance of this activity and settable from other screens;
     * when true, the next onResume rebuilds the adapter and reloads from page 1, then clears it.
     */
    public static boolean needRefresh = false;
    /**
     * Only a root-level instance (folderno "0") reads this: onResume turns it into needRefresh and
     * clears it, so a shortcut change reloads the root view.
     */
    public static boolean shortcutRefresh = false;

    /**
     * Server id of the folder shown; "0" marks the root level, which is sent to the server as "-8"
     * in list, create and add requests.
     */
    private String folderno = "";
    private String foldername = "";
    /**
     * Human-readable path built from folder names joined with File.separator, passed on to child
     * screens for display.
     */
    private String filepath = "";
    /**
     * Numeric path such as "/-6/-7/12": one "/"-prefixed id per level from the top. Only this
     * string is parsed to get the depth and folder ids.
     */
    private String filepathno = "";

    /**
     * Number of numeric segments in filepathno, set by analysisCurrentPath; 0 at the root.
     */
    private int FOLDERDEEP = 0;
    /**
     * First id in filepathno (0 at root); selects the adapter mode, the request URL and the
     * branches in getCooperateControl and showTopTool.
     */
    private int PRIMARYFOLDER = 0;
    /**
     * Second segment of filepathno, kept as a string because it is only compared with "-7".
     */
    private String SECONDFOLDER = "0";
    private String permission = "0";
    private String ownercreatefolder = "0";
    /**
     * Permission level from getCooperateControl, refreshed in each showTopTool call; -1 means no
     * level applies.
     */
    private int coopratecontrol = -1;
    private MainFolderGridAdapter MainFolderGridAdapter;
    /**
     * Items shown in the root grid; grid click positions index it directly, with no header offset.
     */
    private ArrayList<FileEntity> collectrows = new ArrayList<>();

    private LinearLayout file_open_dialog_layout;
    private Dialog addDialog;
    private LinearLayout file_open_dialog_picture;
    private LinearLayout file_open_dialog_file;
    private LinearLayout file_open_dialog_folder;
    private LinearLayout file_open_dialog_more;
    private Button file_open_dialog_cancel;

    private App app;

    private ProgressDialog progressDialog;
    /**
     * Holds the last toast shown, so onPause can cancel it when the screen leaves the foreground.
     */
    private Toast myToast = null;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_folder_activity_layout);
        app = (App) getApplication();

        Intent intent = getIntent();
        folderno = intent.getStringExtra("folderno");
        foldername = intent.getStringExtra("foldername");
        if (!folderno.equals("0")) {
            filepath = intent.getStringExtra("filepath") + File.separator + foldername;
            if (intent.getStringExtra("filepathno") == null || intent.getStringExtra("filepathno").equals("")) {
                filepathno = "/" + folderno;
            }else {
                filepathno = intent.getStringExtra("filepathno") + "/" + folderno;
            }
        }else {
            filepath = intent.getStringExtra("filepath");
        }

        ownercreatefolder = intent.getStringExtra("ownercreatefolder");
        permission = intent.getStringExtra("permission");

        initView();

        initProgress();
        initAddDialog();
        initListViewListener();

        needRefresh = true;
    }

    @Override
    protected void onPause () {
        super.onPause();
        if (addDialog != null) {
            addDialog.dismiss();
        }
        if (myToast != null) {
            myToast.cancel();
        }

    }

    @Override
    protected void onResume () {
        super.onResume();
        if (folderno.equals("0")) {
            FOLDERDEEP = 0;
            PRIMARYFOLDER =0;
            SECONDFOLDER = "0";
            filepathno = "";
            if (shortcutRefresh) {
                needRefresh = true;
                shortcutRefresh = false;
            }
        }else {
            analysisCurrentPath(filepathno);
        }

        Log.e("MainFolderActivity", "folderno = " + folderno);
        Log.e("MainFolderActivity", "PRIMARYFOLDER = " + PRIMARYFOLDER);
        Log.e("MainFolderActivity", "filepathno = " + filepathno);
        Log.e("MainFolderActivity", "filepath = " + filepath);
        if (PRIMARYFOLDER == -6) {
            if (file_open_dialog_more != null) {
                file_open_dialog_more.setVisibility(View.VISIBLE);
            }
        }else {
            if (file_open_dialog_more != null) {
                file_open_dialog_more.setVisibility(View.INVISIBLE);
            }
        }
        showTopTool();

        if (needRefresh) {
            adapter = new MainFolderListAdapter(this, PRIMARYFOLDER);
            initFileList();
            needRefresh = false;
        }
    }

    /**
     * Splits the numeric path on "/". Because the path starts with "/", element 0 is empty and the
     * ids start at index 1. Example: "/-6/-7/12" becomes ["", "-6", "-7", "12"], so FOLDERDEEP is
     * 3, PRIMARYFOLDER is -6 and SECONDFOLDER is "-7". A first segment that is not an integer
     * makes parseInt throw. Fields for depths the path does not reach keep their earlier values.
     */
    private void analysisCurrentPath(String path) {
        String[] pathno = path.split("/");
        FOLDERDEEP = pathno.length-1;
        if (FOLDERDEEP >= 1) {
            PRIMARYFOLDER = Integer.parseInt(pathno[1]);
        }
        if (FOLDERDEEP >= 2) {
            SECONDFOLDER = pathno[2];
        }

    }

    /**
     * At the root, the local grid is shown at once and the server list is fetched only if the
     * network is up. Elsewhere, nothing is loaded when offline. The progress spinner is shown only
     * on the non-root path, and it is closed by either request callback.
     */
    private void initFileList() {
        if (folderno.equals("0")) {
            filemanager_rightContainer.setVisibility(View.VISIBLE);
            collectrows = FileParseUtil.getMainFolder();
            initGridView(collectrows);
            if (Utils.isNetAvailable(this)) {
                getFolderOrFiles(folderno);
            }
        } else {
            if (Utils.isNetAvailable(this)) {
                filemanager_rightContainer.setVisibility(View.VISIBLE);
                this.page = 1;
                progressDialog.show();
                getFolderOrFiles(folderno);
            }
        }
    }

    /**
     * Spinner dialog for folder loads. It is cancelable by touch, so an in-flight request may
     * still finish after the user closes it.
     */
    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在获取文件...");
    }

    /**
     * Wires the toolbar and tab buttons to onClick and attaches a "no files" text as the list's
     * empty view. It is added over the content with full-size layout params and shown by the
     * ListView only when the adapter is empty. The order button is hidden at the root.
     */
    private void initView () {
        filemanager_backBtn = (Button) findViewById(R.id.filemanager_backBtn);
        filemanager_backBtn.setOnClickListener(this);
        filemanager_titleView = (TextView) findViewById(R.id.filemanager_titleView);
        filemanager_titleView.setText(foldername);
        filemanager_titleView.setOnClickListener(this);
        filemanager_order = (ImageView) findViewById(R.id.filemanager_order);
        filemanager_order.setOnClickListener(this);
        if (folderno.equals("0")) {
            filemanager_order.setVisibility(View.GONE);
        } else {
            filemanager_order.setVisibility(View.VISIBLE);
        }
        filemanager_rightContainer = (LinearLayout) findViewById(R.id.filemanager_rightContainer);
        filemanager_add = (ImageView) findViewById(R.id.filemanager_add);
        filemanager_add.setOnClickListener(this);

        filemanager_func = (ImageView) findViewById(R.id.filemanager_func);
        filemanager_func.setOnClickListener(this);

        listView = (XListView) findViewById(R.id.main_folder_activity_listview);

        TextView textView = new TextView(this);
        textView.setText("无文件");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.base_color_text_gray));
        textView.setBackgroundResource(R.color.tranparent);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        addContentView(textView,params);
        listView.setEmptyView(textView);

        adapter = new MainFolderListAdapter(this, PRIMARYFOLDER);

        filemanager_btn_mainfolder = (Button) findViewById(R.id.filemanager_btn_mainfolder);
        filemanager_btn_mainfolder.setOnClickListener(this);
        filemanager_btn_recentbrowse = (Button) findViewById(R.id.filemanager_btn_recentbrowse);
        filemanager_btn_recentbrowse.setOnClickListener(this);
        filemanager_btn_search = (Button) findViewById(R.id.filemanager_btn_search);
        filemanager_btn_search.setOnClickListener(this);
        filemanager_btn_updownload = (Button) findViewById(R.id.filemanager_btn_updownload);
        filemanager_btn_updownload.setOnClickListener(this);
    }

    /**
     * Looks up the root-only grid area and its own add and function buttons; initGridView calls it
     * only while gatewayview is still null, so listeners are attached once.
     */
    private void initViewStub() {
        gatewayview = (LinearLayout) findViewById(R.id.main_folder_viewstub_layout);
        filemanager_rightContainer_gateway = (LinearLayout) findViewById(R.id.filemanager_rightContainer_gateway);
        filemanager_add_gateway = (ImageView) findViewById(R.id.filemanager_add_gateway);
        filemanager_add_gateway.setOnClickListener(this);
        filemanager_func_gateway = (ImageView) findViewById(R.id.filemanager_func_gateway);
        filemanager_func_gateway.setOnClickListener(this);

        Log.e("MainFolderActivity", "viewStub.inflate()");
        main_folder_viewstub_grid = (GridView) gatewayview.findViewById(R.id.main_folder_viewstub_grid);
        main_folder_viewstub_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the tapped grid entry as a child level, forwarding this level's filepath
                // and filepathno so the child can extend them.
                FileEntity item = collectrows.get(i);
                Log.e("FOLDERDEEP", FOLDERDEEP + "");
                Log.e("PRIMARYFOLDER", PRIMARYFOLDER + "");
                Log.e("SECONDFOLDER", SECONDFOLDER + "");
                Intent intent = new Intent(MainFolderActivity.this, MainFolderActivity.class);
                intent.putExtra("folderno", item.fileno);
                intent.putExtra("foldername", item.filename);
                intent.putExtra("ownercreatefolder", item.owner);
                intent.putExtra("permission", item.permission);
                intent.putExtra("filepath", filepath);
                intent.putExtra("filepathno", filepathno);
                startActivity(intent);
            }
        });
    }

    /**
     * Add is visible for PRIMARYFOLDER -1 or -8, or for a control level from 3 to 6; otherwise it
     * is hidden but still takes up space (INVISIBLE). Example: depth 3 under -6 with permission
     * "1" gives level 5, so Add shows. The function button is hidden at the root level (0), for
     * -9, for level 9, and for -6 when no level applies.
     */
    private void showTopTool() {

        coopratecontrol = getCooperateControl();
        if (PRIMARYFOLDER == -1) {
            filemanager_add.setVisibility(View.VISIBLE);
        } else if (PRIMARYFOLDER == -8) {
            filemanager_add.setVisibility(View.VISIBLE);
        } else if (coopratecontrol == 3 || coopratecontrol == 4 || coopratecontrol == 5 || coopratecontrol == 6) {
            filemanager_add.setVisibility(View.VISIBLE);
        } else {
            filemanager_add.setVisibility(View.INVISIBLE);
        }

        if (PRIMARYFOLDER == 0 || (PRIMARYFOLDER == -6 && coopratecontrol == -1) || PRIMARYFOLDER == -9 || coopratecontrol == 9) {
            filemanager_func.setVisibility(View.INVISIBLE);
        } else {
            filemanager_func.setVisibility(View.VISIBLE);
        }
    }

    private void initListViewListener () {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i("listView", "ItemClick");
                // List positions are offset by one from rows, so position i reads rows[i-1].
                FileEntity file = rows.get(i-1);
                if (file.filetype.equals("folder")) {
                    // At the root, the child's numeric path is not built from this level. It is
                    // the item's own pathno for shortcut entries and "/-8" for all others, and the
                    // child appends its folderno in onCreate.
                    if (folderno.equals("0")) {
                        if (file.shortcut.equals("1")) {
                            filepathno = file.pathno;
                        }else {
                            filepathno = "/-8";
                        }
                    }
                    Log.i("MainFolderActivity", "FOLDERDEEP:" + FOLDERDEEP);
                    Log.i("MainFolderActivity", "PRIMARYFOLDER:" + PRIMARYFOLDER);
                    Log.i("MainFolderActivity", "SECONDFOLDER:" + SECONDFOLDER);
                    Intent intent = new Intent(MainFolderActivity.this, MainFolderActivity.class);
                    intent.putExtra("folderno", file.fileno);
                    intent.putExtra("foldername", file.filename);
                    intent.putExtra("ownercreatefolder", file.owner);
                    intent.putExtra("permission", file.permission);
                    intent.putExtra("filepath", filepath);
                    intent.putExtra("filepathno", filepathno);
                    startActivity(intent);
                } else if (file.filetype.equals("file")) {
                    // Files do not navigate; FileOpenUtil gets the item with the current folder
                    // and PRIMARYFOLDER to decide how to open it.
                    FileOpenUtil.openFileDialog(MainFolderActivity.this, file, folderno, PRIMARYFOLDER);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i("listView", "LongClick");
                Log.i("MainFolderActivity", "FOLDERDEEP:" + FOLDERDEEP);
                Log.i("MainFolderActivity", "PRIMARYFOLDER:" + PRIMARYFOLDER);
                Log.i("MainFolderActivity", "SECONDFOLDER:" + SECONDFOLDER);
                // Long-click acts only where the function button is visible or at the root. It
                // always returns true, so the click is consumed even when nothing opens.
                if (filemanager_func.getVisibility() == View.VISIBLE || folderno.equals("0")) {
                    Log.i("listView", "LongClick");
                    // Under -6 with level 5, rows that are neither owned ("1") nor files are
                    // skipped. These are exactly the rows getOwnerCooprateFolder leaves out, so
                    // tranlateSelected could not map them.
                    if (PRIMARYFOLDER == -6 && coopratecontrol == 5 && !rows.get(i - 1).owner.equals("1") && !rows.get(i - 1).filetype.equals("file")) {

                    } else {
                        initFucActivity(i - 1);
                    }
                }
                return true;
            }
        });

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                Log.e("MainFolderActivity", "onRefresh");
                if (Utils.isNetAvailable(MainFolderActivity.this)) {
                    // Pull-to-refresh restarts at page 1; onLoadMore below keeps the current page,
                    // which onSuccess has already advanced.
                    page = 1;
                    getFolderOrFiles(folderno);
                }
            }

            @Override
            public void onLoadMore() {
                if (Utils.isNetAvailable(MainFolderActivity.this)) {
                    getFolderOrFiles(folderno);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.filemanager_backBtn:
                // The root returns to MainActivity with CLEAR_TOP, which drops the folder
                // instances stacked above it; a deeper level just finishes to reveal its parent.
                if (folderno.equals("0")) {
                    Intent mIntent = new Intent(MainFolderActivity.this, MainActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                }else {
                    FOLDERDEEP --;
                    finish();
                }
                break;

            // 添加
            case R.id.filemanager_add:
                initAddView();
                break;
            case R.id.filemanager_func:
                initFucActivity(-1);
                break;

            case R.id.filemanager_titleView:
                showOrderPopupWindow();
                break;

            case R.id.filemanager_order:
                showOrderPopupWindow();
                break;

            case R.id.filemanager_add_gateway:
                initAddView();
                break;
            case R.id.filemanager_func_gateway:
                initFucActivity(-1);
                break;

            case R.id.filemanager_btn_mainfolder:  //跳转至主页面
                // Opens a root-level instance with CLEAR_TOP. The filepathno passed here is not
                // used, because onResume clears it for folderno "0".
                Intent mIntent = new Intent(MainFolderActivity.this, MainFolderActivity.class);
                mIntent.putExtra("folderno", "0");
                mIntent.putExtra("foldername", "文档管理");
                mIntent.putExtra("filepath", File.separator );
                mIntent.putExtra("filepathno", filepathno);
                mIntent.putExtra("ownercreatefolder", "0");
                mIntent.putExtra("permission", "0");
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                break;

            case R.id.filemanager_btn_recentbrowse:
                Intent intentRecentBrowseActivity = new Intent(MainFolderActivity.this, RecentBrowseActivity.class);
                startActivity(intentRecentBrowseActivity);
                break;

            case R.id.filemanager_btn_search:
                Intent intentsearch = new Intent(MainFolderActivity.this, FileSearcheActivity.class);
                intentsearch.putExtra("folderno", folderno);
                intentsearch.putExtra("primaryfolder", PRIMARYFOLDER);
                startActivity(intentsearch);
                break;

            case R.id.filemanager_btn_updownload:
                Intent intent1 = new Intent(MainFolderActivity.this, UpDownLoaderActivity.class);
                intent1.putExtra("upordown",R.id.updownloader_down);
                startActivity(intent1);
                break;

            default:
                break;
        }
    }

    /**
     * Starts FolderFuncActivity with this level's identity, the loaded rows and the paging state
     * (page, limit, whether more can load). The root is sent as folder "-8" with path "/-8"
     * instead of "0". selected is a rows index, or -1 when nothing is preselected; in that case no
     * "selected" extra is added. Under -6 with level 5, only the filtered rows are sent, so the
     * index is converted into that filtered list. overridePendingTransition(0, 0) turns off the
     * switch animation.
     */
    private void initFucActivity(int selected) {
        Intent intent = new Intent(MainFolderActivity.this, FolderFuncActivity.class);
        intent.putExtra("search", false);
        if (folderno.equals("0")) {
            intent.putExtra("folderno", "-8");
            intent.putExtra("foldername", "快捷方式");
            intent.putExtra("primaryfolder", -8);
            intent.putExtra("coopratecontrol", coopratecontrol);
            intent.putExtra("ownercreatefolder", ownercreatefolder);
            intent.putExtra("filepath", "快捷方式");
            intent.putExtra("filepathno", "/-8");
        } else {
            intent.putExtra("folderno", folderno);
            intent.putExtra("foldername", foldername);
            intent.putExtra("primaryfolder", PRIMARYFOLDER);
            intent.putExtra("coopratecontrol", coopratecontrol);
            intent.putExtra("ownercreatefolder", ownercreatefolder);
            intent.putExtra("filepath", filepath);
            intent.putExtra("filepathno", filepathno);
        }
        intent.putExtra("page", page);
        intent.putExtra("limit", limit);
        intent.putExtra("loadenable", listView.getPullLoadEnable());
        if (PRIMARYFOLDER == -6 && coopratecontrol == 5) {
            intent.putParcelableArrayListExtra("rows", getOwnerCooprateFolder());
            if (selected != -1) {
                selected = tranlateSelected(selected);
                intent.putExtra("selected", selected);
            }
        } else {
            intent.putParcelableArrayListExtra("rows", rows);
            if (selected != -1) {
                intent.putExtra("selected", selected);
            }
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Under -6 with level 3 or 5, the only add action offered is a new folder, so its dialog opens
     * directly; every other case shows the full add menu.
     */
    private void initAddView() {
        if (PRIMARYFOLDER == -6) {
            if (coopratecontrol == 3 || coopratecontrol == 5) {
                Log.e("coopratecontrol",coopratecontrol+"");
                initnewfolderDialog();
            } else {
                addDialog.show();
            }
        }else {
            addDialog.show();
        }
    }

    /**
     * Turns on both pull directions and binds the given list. It runs only on a first-page
     * response; later pages reuse the bound adapter.
     */
    private void initListView(List<FileEntity> rows) {
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        adapter.setList(rows);
        listView.setAdapter(adapter);
    }

    /**
     * Creates the grid views on first use, then replaces the grid adapter with one over the given
     * items.
     */
    private void initGridView(List<FileEntity> collectrows) {
        if (gatewayview == null) {
            initViewStub();
        }
        gatewayview.setVisibility(View.VISIBLE);
        MainFolderGridAdapter = new MainFolderGridAdapter(this, collectrows);
        main_folder_viewstub_grid.setAdapter(MainFolderGridAdapter);
    }

    /**
     * Keeps rows that are owned ("1") or are files, in their original order; tranlateSelected uses
     * the same test.
     */
    private ArrayList<FileEntity> getOwnerCooprateFolder() {
        ArrayList<FileEntity> result = new ArrayList<>();
        for (FileEntity file : rows) {
            if (file.owner.equals("1") || file.filetype.equals("file")) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * Converts an index into rows to the matching index in getOwnerCooprateFolder's list by
     * counting kept rows up to it. Example: rows [owned folder, not-owned folder, file] with
     * select 2 gives kept indexes 0 and 1, so the result is 1. If the selected row is itself
     * filtered out, the result is -1.
     */
    private int tranlateSelected(int select) {
        int result = -1;
        int tempcount = -1;
        for (int i=0; i<rows.size(); i++) {
            if (rows.get(i).owner.equals("1") || rows.get(i).filetype.equals("file")) {
                tempcount ++;
                if (i == select) {
                    result = tempcount;
                }
            }
        }
        return result;
    }

    /**
     * Works only from the path state and the permission and ownercreatefolder extras. Under -6:
     * depth 2 gives 3 if the second segment is "-7", else 2. Depth 3 gives 4 for "-7", else 5 when
     * permission is "1" and 7 otherwise. Depth 4 gives 6 or 7 by ownercreatefolder when the second
     * segment is not "-7", and stays -1 when it is. Other depths keep -1. Under -2, depth 1 gives
     * 8 and anything deeper gives 9.
     */
    private int getCooperateControl() {
        int result = -1;   // -1：任何权限都没有
        if (FOLDERDEEP > 0 && PRIMARYFOLDER == -6) {
            switch (FOLDERDEEP){
                case 2:
                    if (SECONDFOLDER.equals("-7")) {
                        result = 3;
                    }else {
                        result = 2;
                    }
                    break;
                case 3:
                    if (SECONDFOLDER.equals("-7")) {
                        result = 4;
                    }else {
                        if (permission.equals("1")) {
                            result = 5;
                        }else {
                            result = 7;
                        }
                    }
                    break;
                case 4:
                    if (SECONDFOLDER.equals("-7")) {

                    }else {
                        if (ownercreatefolder.equals("1")) {
                            result = 6;
                        }else {
                            result = 7;
                        }
                    }
                    break;
            }
        } else if (FOLDERDEEP > 0 && PRIMARYFOLDER == -2) {
            if (FOLDERDEEP == 1) {
                result = 8;
            }else {
                result = 9;
            }

        }
        return result;
    }


    /**
     * Default list request using order 1, the same value the popup's time option sends.
     */
    private void getFolderOrFiles (String folderno) {
        getFolderOrFiles(folderno, 1);
    }

    /**
     * POSTs the page request for the given folder. The root's "0" is sent as "-8", and the
     * endpoint switches to getProjectFolderOrFiles when PRIMARYFOLDER is -9. Paging uses the page
     * field as it is when the request is sent. onSuccess reads the page field again when it runs.
     */
    private void getFolderOrFiles (String folderno, final int order) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        if (folderno.equals("0")) {
            params.addBodyParameter("folderno", "-8");
        }else {
            params.addBodyParameter("folderno", folderno);
        }

        params.addBodyParameter("page", page+"");
        params.addBodyParameter("limit", limit+"");
        params.addBodyParameter("order", order+"");
        Log.e("params", params.toString());
        String urlstr = app.getUrl("getFolderOrFiles");
        if (PRIMARYFOLDER == -9) {
            urlstr = app.getUrl("getProjectFolderOrFiles");
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, urlstr, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("result", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String total = jsonObject.getString("total");
                    ArrayList<FileEntity> datas = FileParseUtil.parseJsonToFileList(jsonObject);

                    // On page 1 the loaded rows are cleared first. An empty result (null from the
                    // parser) leaves them empty and only shows a toast, so the adapter from an
                    // earlier bind is not updated in that branch.
                    if (page == 1) {
                        rows.clear();
                        if (datas == null) {
                            myToast = Toast.makeText(MainFolderActivity.this, "没有文件", Toast.LENGTH_SHORT);
                            myToast.show();

                        }else {
                            rows = datas;
                            initListView(rows);
                        }
                    } else {
                        rows.addAll(datas);
                        adapter.notifyDataSetChanged();
                    }

                    // Paging stops once the loaded count equals the server's total. Example: total
                    // 75 and limit 30 move page 1→2 (30 loaded) and 2→3 (60 loaded); the third
                    // response brings 75 and turns off load-more. A total that is not numeric
                    // makes parseInt throw, which this JSONException catch does not handle.
                    if (rows.size() != Integer.parseInt(total)) {
                        listView.setPullLoadEnable(true);
                        page ++;
                    }else {
                        listView.setPullLoadEnable(false);
                    }
                } catch (JSONException e1) {
                    Log.e("try reslut","error");
                    e1.printStackTrace();
                }
                // Both callbacks end the pull-to-refresh animation and close the spinner, whether
                // or not parsing succeeded.
                listView.stopRefresh();
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                listView.stopRefresh();
                myToast = Toast.makeText(MainFolderActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });

    }


    /**
     * Builds the add menu once and reuses it for each add tap. Each option closes the dialog after
     * acting, and a tap on the outer layout closes it too.
     */
    private void initAddDialog() {
        file_open_dialog_layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.file_open_dialog_layout, null);
        file_open_dialog_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDialog.dismiss();
            }
        });
        file_open_dialog_picture = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_picture);
        file_open_dialog_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainFolderActivity.this, LocalPictrueChooseActivity.class);
                // At the root, uploads target folder "-8", and the target path is built from a
                // fixed label instead of this level's filepath.
                if (folderno.equals("0")) {
                    intent.putExtra("folderno", "-8");
                    intent.putExtra("filepath", File.separator + "快捷方式");
                } else {
                    intent.putExtra("folderno", folderno);
                    intent.putExtra("filepath", filepath);
                }
                startActivity(intent);
                addDialog.dismiss();
            }
        });

        file_open_dialog_file = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_file);
        file_open_dialog_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "no SD card" toast appears only when external storage is not mounted and is
                // also removable. Otherwise the file picker opens rooted at the external storage
                // directory.
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())&&Environment.isExternalStorageRemovable()){
                    myToast = Toast.makeText(MainFolderActivity.this, "不存在sd卡！请确认。", Toast.LENGTH_SHORT);
                    myToast.show();
                }else {
                    String localfilepath = Environment.getExternalStorageDirectory().toString();
                    Log.e("MainFolderActivity", localfilepath);
                    Intent intent = new Intent(MainFolderActivity.this, LocalFileChooseActivity.class);
                    if (folderno.equals("0")) {
                        intent.putExtra("folderno", "-8");
                        intent.putExtra("filepath", File.separator + "快捷方式");
                    } else {
                        intent.putExtra("folderno", folderno);
                        intent.putExtra("filepath", filepath);
                    }
                    intent.putExtra("localfilepath", localfilepath);
                    startActivity(intent);
                }
                addDialog.dismiss();
            }
        });

        file_open_dialog_folder = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_folder);
        file_open_dialog_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scans loaded names for the largest number that ends a "新建文件夹<digits>" name;
                // names with no digits are skipped by the length check.
                int foldernum = 0;
                for (FileEntity file : rows) {
                    Pattern pattern = Pattern.compile("新建文件夹([0-9]*)\\z");
                    Matcher matcher = pattern.matcher(file.filename);
                    if (matcher.find() && matcher.group(1).length() > 0) {
                        if (Integer.parseInt(matcher.group(1)) > foldernum) {
                            foldernum = Integer.parseInt(matcher.group(1));
                        }
                    }
                }

                initnewfolderDialog();
                addDialog.dismiss();
            }
        });

        file_open_dialog_more = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_more);
        file_open_dialog_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a picker at folder "-1" and passes all of this level's identity as from*
                // extras so that screen can refer back here. The option is visible only when
                // PRIMARYFOLDER is -6, as set in onResume.
                Intent intent = new Intent(MainFolderActivity.this, CooprateResourceFileActivity.class);
                intent.putExtra("folderno", "-1");
                intent.putExtra("foldername", "我的文件");
                intent.putExtra("filepath", File.separator);
                intent.putExtra("fromfolderno", folderno);
                intent.putExtra("fromfoldername", foldername);
                intent.putExtra("fromfilepath", filepath);
                intent.putExtra("fromfilepathno", filepathno);
                intent.putExtra("fromownercreatefolder", ownercreatefolder);
                intent.putExtra("frompermission", permission);
                startActivity(intent);
                addDialog.dismiss();
            }
        });

        file_open_dialog_cancel = (Button) file_open_dialog_layout.findViewById(R.id.file_open_dialog_cancel);
        file_open_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDialog.dismiss();
            }
        });

        addDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        addDialog.getWindow().setWindowAnimations(R.style.FileManagerPopupAnimation);
        addDialog.setCanceledOnTouchOutside(true);
        addDialog.getWindow().setContentView(file_open_dialog_layout);
    }

    /**
     * Prompts for a folder name and rejects it when it matches the name of any loaded row exactly.
     * Only pages loaded so far are checked, so a clash on an unloaded page reaches the server. The
     * create request is sent only when the network is up.
     */
    private void initnewfolderDialog(){
        final EditText newfolderText = new EditText(this);
        newfolderText.setText("");
        new AlertDialog.Builder(this).setMessage("新建文件夹").setView(newfolderText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        boolean isused = false;
                        final String newname = newfolderText.getText().toString();
                        for (FileEntity file : rows) {
                            if (file.filename.equals(newname)) {
                                isused = true;
                            }
                        }
                        if (isused) {
                            myToast = Toast.makeText(MainFolderActivity.this, "文件名重复", Toast.LENGTH_SHORT);
                            myToast.show();
                        } else {
                            if (Utils.isNetAvailable(MainFolderActivity.this)) {
                                newfolder(newname);
                            }
                        }
                    }
                }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).create().show();
    }

    /**
     * POSTs addFolders under this folder, with the root mapped to "-8". If the result is
     * "success", the whole list is reloaded through initFileList; "fail" shows a toast, and any
     * other result does nothing. Reading "folderno" before the result is checked means a response
     * without it goes to the JSONException catch.
     */
    private void newfolder(final String newname) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        if (folderno.equals("0")) {
            Log.i("parentfolderno", "-8");
            params.addBodyParameter("parentfolderno", "-8");
        } else {
            params.addBodyParameter("parentfolderno", folderno);
        }
        params.addBodyParameter("foldername", newname);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("addFolders"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("result", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String jsonResult = jsonObject.getString("result");
                    String jsonfolderno = jsonObject.getString("folderno");
                    if (jsonResult.equals("success")) {

                        FileEntity newfolder = new FileEntity();
                        newfolder.fileno=jsonfolderno;
                        newfolder.filename=newname;
                        newfolder.filetype="folder";

                        initFileList();
                    } else if (jsonResult.equals("fail")) {
                        myToast = Toast.makeText(MainFolderActivity.this, "新建文件失败", Toast.LENGTH_SHORT);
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
                myToast = Toast.makeText(MainFolderActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }


    /**
     * Shows a fixed 270×260 sort menu under the title. The transparent background plus focusable
     * and outside-touch settings let a tap outside or the back key close it. The x offset is the
     * title's centre minus 130, which places the 270-wide popup about centred. Example: a title at
     * x=100 with width 200 gives x=70, and y is the title's bottom edge. Either choice restarts at
     * page 1 with order 0 (name item) or 1 (time item) and closes the popup. Later loads through
     * refresh or load-more go back to order 1.
     */
    private void showOrderPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.folder_order_popwindow, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable()); // 添加这句此pop窗体可获得焦点，否则无法获得焦点

        pop.setOutsideTouchable(true);// 添加这句此pop窗体以外的区域可点，否则无法设置outside监听
        pop.setFocusable(true);// 添加这句此pop中实现了自裁监听，可点击空白处或者返回键消失窗体
        pop.setWidth(270);
        pop.setHeight(260);

        int[] location = new int[2];
        filemanager_titleView.getLocationOnScreen(location);
        pop.showAtLocation(filemanager_titleView, Gravity.NO_GRAVITY, location[0] - 130 + filemanager_titleView.getWidth()/2, filemanager_titleView.getHeight() + location[1]);

        TextView folderorder_popwindow_name = (TextView) view.findViewById(R.id.folderorder_popwindow_name);
        TextView folderorder_popwindow_time = (TextView) view.findViewById(R.id.folderorder_popwindow_time);
        folderorder_popwindow_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page = 1;
                getFolderOrFiles(folderno, 0);
                pop.dismiss();   //隐藏
            }
        });

        folderorder_popwindow_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page = 1;
                getFolderOrFiles(folderno, 1);
                pop.dismiss();
            }
        });
    }

}

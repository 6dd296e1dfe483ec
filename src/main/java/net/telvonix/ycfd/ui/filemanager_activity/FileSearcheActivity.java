/*
 * Searches the server for files inside one folder and pages the results into an XListView. The
 * search button resets paging and calls searchFiles, which posts the query. On success it replaces
 * or extends the rows list and advances page until the row count reaches the server's total.
 * Pulling up to load more calls searchFiles again for the next page. Tapping a row opens a folder
 * or a file, while a long press or the function button hands the query, paging state and rows to
 * FolderFuncActivity.
 */
package net.telvonix.ycfd.ui.filemanager_activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.FileEntity;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.FileExtUtil;
import net.telvonix.ycfd.util.FileParseUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class FileSearcheActivity extends Activity implements View.OnClickListener {
    /**
     * Only attached to the list by initListView once a first page with rows arrives; from then on
     * its list is the same object as rows.
     */
    private MyAdapter adapter = new MyAdapter();
    private Button filesearch_backBtn;
    private TextView filesearch_titleView;
    private LinearLayout filesearch_rightContainer;
    private ImageView filesearch_func;
    private ImageView filesearch_search;
    private TextView filesearch_content;
    private XListView listView;
    private Button filesearch_btn_mainfolder;//文件管理
    private Button filesearch_btn_recentbrowse;//最近浏览
    private Button filesearch_btn_search;//取消搜索
    private Button filesearch_btn_updownload;//传输列表
    /**
     * Next page to request. Reset to 1 for a new search and advanced only by searchFiles after a
     * response that leaves rows short of the server total.
     */
    private int page = 1;
    /**
     * Page size sent to the server and passed on to FolderFuncActivity.
     */
    private int limit = 30;
    private ProgressDialog progressDialog;

    /**
     * Every row loaded so far for the current query; list positions index into it shifted by one.
     */
    private ArrayList<FileEntity> rows = new ArrayList<FileEntity>();

    private String folderno = "";
    /**
     * Static, so every instance reads the value set by the most recently created one; -1 when the
     * launching intent has no primaryfolder extra.
     */
    private static int PRIMARYFOLDER;
    private App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_search_activity_layout);
        app = (App) getApplication();
        Intent intent = getIntent();
        folderno = intent.getStringExtra("folderno");
        PRIMARYFOLDER = intent.getIntExtra("primaryfolder", -1);

        initView();

        initProgress();
        initListViewListener();
        page = 1;

    }

    /**
     * Kept so onPause can cancel a toast that is still showing when the screen is left.
     */
    private Toast myToast = null;

    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null) myToast.cancel();
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back or an outside touch only hides the dialog; nothing here stops the request, whose
        // callbacks dismiss the dialog again.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在搜索文件...");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        filesearch_backBtn = (Button) findViewById(R.id.filesearch_backBtn);
        filesearch_backBtn.setOnClickListener(this);
        filesearch_titleView = (TextView) findViewById(R.id.filesearch_titleView);
        filesearch_titleView.setText("文件搜索");
        filesearch_rightContainer = (LinearLayout) findViewById(R.id.filesearch_rightContainer);
        filesearch_func = (ImageView) findViewById(R.id.filesearch_func);
        filesearch_func.setOnClickListener(this);
        filesearch_func.setVisibility(View.GONE);

        filesearch_search = (ImageView) findViewById(R.id.filesearch_search);
        filesearch_search.setOnClickListener(this);
        filesearch_content = (TextView) findViewById(R.id.filesearch_content);
        listView = (XListView) findViewById(R.id.main_folder_activity_listview);
        // An empty-state label is added over the content and set as the list's empty view, so it
        // shows whenever the adapter is null or has no rows, such as before the first search.
        TextView textView = new TextView(this);
        textView.setText("无文件");
        textView.setTextColor(getResources().getColor(R.color.base_color_text_gray));
        textView.setGravity(Gravity.CENTER);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        addContentView(textView, layoutParams);
        listView.setEmptyView(textView);
        filesearch_btn_mainfolder = (Button) findViewById(R.id.filesearch_btn_mainfolder);
        filesearch_btn_mainfolder.setOnClickListener(this);
        filesearch_btn_recentbrowse = (Button) findViewById(R.id.filesearch_btn_recentbrowse);
        filesearch_btn_recentbrowse.setOnClickListener(this);
        filesearch_btn_search = (Button) findViewById(R.id.filesearch_btn_search);
        filesearch_btn_search.setOnClickListener(this);
        filesearch_btn_updownload = (Button) findViewById(R.id.filesearch_btn_updownload);
        filesearch_btn_updownload.setOnClickListener(this);
    }

    /**
     * 给listView添加点击事件,长按
     */
    private void initListViewListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("listView", "ItemClick");
                // List positions run one ahead of rows, so position 1 maps to rows.get(0).
                FileEntity fileEntity = rows.get(position - 1);
                Log.e("fileEntity", fileEntity.filename);
                // Only the types folder and file are handled; tapping a row with any other
                // filetype does nothing.
                if (fileEntity.filetype.equals("folder")) {
                    Intent intent = new Intent(FileSearcheActivity.this, MainFolderActivity.class);
                    intent.putExtra("folderno", fileEntity.fileno);
                    intent.putExtra("foldername", fileEntity.filename);
                    intent.putExtra("ownercreatefolder", fileEntity.owner);
                    intent.putExtra("permission", fileEntity.permission);
                    intent.putExtra("filepathno", fileEntity.pathno);
                    intent.putExtra("filepath", "");
                    startActivity(intent);
                } else if (fileEntity.filetype.equals("file")) {
                    Intent intent = new Intent(FileSearcheActivity.this, SingleFileOpenActivity.class);
                    // Files found by search are opened with the fixed folder number collect, not
                    // the searched folder.
                    intent.putExtra("folderno", "collect");
                    intent.putExtra("fileno", fileEntity.fileno);
                    intent.putExtra("filename", fileEntity.filename);
                    intent.putExtra("modifytime", fileEntity.modifytime);
                    startActivity(intent);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("listView", "LongClick");
                FileEntity fileEntity = rows.get(position - 1);
                // Passes the whole search state so FolderFuncActivity can work on the same query,
                // page, page size, load-more flag and loaded rows. coopratecontrol is fixed at -1
                // here.
                Intent intent = new Intent(FileSearcheActivity.this, FolderFuncActivity.class);
                intent.putExtra("search", true);
                intent.putExtra("folderno", folderno);
                intent.putExtra("searchcontent", filesearch_content.getText().toString());
                intent.putExtra("primaryfolder", PRIMARYFOLDER);
                intent.putExtra("coopratecontrol", -1);
                intent.putExtra("page", page);
                intent.putExtra("limit", limit);
                intent.putExtra("loadenable", listView.getPullLoadEnable());
                intent.putParcelableArrayListExtra("rows", rows);
                startActivity(intent);
                return true;
            }
        });

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Without a network nothing is loaded. page already names the next page, because
                // searchFiles advanced it after the previous response.
                if (Utils.isNetAvailable(FileSearcheActivity.this))
                    searchFiles();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.filesearch_backBtn:
                finish();
                break;
            case R.id.filesearch_func:
                Intent intent = new Intent(FileSearcheActivity.this, FolderFuncActivity.class);
                intent.putExtra("search", true);
                intent.putExtra("folderno", folderno);
                intent.putExtra("searchcontent", filesearch_content.getText().toString());
                intent.putExtra("primaryfolder", PRIMARYFOLDER);
                intent.putExtra("coopratecontrol", -1);
                intent.putExtra("page", page);
                intent.putExtra("limit", limit);
                intent.putExtra("loadenable", listView.getPullLoadEnable());
                intent.putParcelableArrayListExtra("rows", rows);
                startActivity(intent);
                break;
            case R.id.filesearch_search://搜索
                // A new search drops the old rows and detaches the adapter first so the response
                // is handled as page 1. searchFiles then reattaches the adapter through
                // initListView.
                rows.clear();
                page = 1;
                listView.setAdapter(null);
                searchFiles();
                break;
            case R.id.filesearch_btn_mainfolder:
                Intent mIntent = new Intent(FileSearcheActivity.this, MainFolderActivity.class);
                // Opens the root folder, number 0. CLEAR_TOP closes activities above an existing
                // MainFolderActivity in the task instead of stacking a new one.
                mIntent.putExtra("folderno", "0");
                mIntent.putExtra("foldername", "文件管理");
                mIntent.putExtra("filepath", File.separator);
                mIntent.putExtra("filepathno", "");
                mIntent.putExtra("ownercreatefolder", "0");
                mIntent.putExtra("permission", "0");
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                break;
            case R.id.filesearch_btn_search://取消搜索按钮
                // Clears the query text and results without contacting the server, which brings
                // back the empty view.
                rows.clear();
                filesearch_content.setText("");
                page = 1;
                listView.setAdapter(null);
                break;
            case R.id.filesearch_btn_updownload://传输列表
                Intent intent1 = new Intent(FileSearcheActivity.this, UpDownLoaderActivity.class);
                // The transfer list is told to open on its download tab by passing that tab's view
                // id.
                intent1.putExtra("upordown", R.id.updownloader_down);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the right-hand header container only when there are rows, turns load-more on and binds
     * the given list, which searchFiles passes as rows itself.
     */
    private void initListView(List<FileEntity> data) {
        if (data.size() > 0) {
            filesearch_rightContainer.setVisibility(View.VISIBLE);
        } else {
            filesearch_rightContainer.setVisibility(View.INVISIBLE);
        }
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        adapter.setList(data);
        listView.setAdapter(adapter);
    }

    /**
     * 访问网络，查询文件列表
     */
    private void searchFiles() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // Folder number 0 stands for the root and is sent to the server as an empty folderno.
        if (folderno.equals("0")) {
            params.addBodyParameter("folderno", "");
        } else {
            params.addBodyParameter("folderno", folderno);
        }
        params.addBodyParameter("searchcontent", filesearch_content.getText().toString());
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("limit", "" + limit);

        // Shown before sending and dismissed in both the success and failure callbacks.
        progressDialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("searchFiles"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("result", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String total = jsonObject.getString("total");
                    ArrayList<FileEntity> datas = FileParseUtil.parseJsonToFileList(jsonObject);
                    // The first page makes the parsed list object itself the new rows, so rows and
                    // the adapter share one list and later pages need only addAll plus
                    // notifyDataSetChanged.
                    if (page == 1) {
                        rows.clear();
                        // An empty first page leaves rows empty and the adapter not rebound, and
                        // shows only a toast.
                        if (datas == null || datas.size() == 0) {
                            myToast = Toast.makeText(FileSearcheActivity.this, "没有文件", Toast.LENGTH_SHORT);
                            myToast.show();
                        } else {
                            rows = datas;
                            initListView(rows);
                        }
                    } else {
                        rows.addAll(datas);
                        adapter.notifyDataSetChanged();
                    }
                    // Paging goes on while the loaded count differs from total. With total 75 and
                    // limit 30, pages 1 and 2 leave 30 and 60 rows and advance page; page 3 brings
                    // 75 and turns loading off.
                    if (rows.size() != Integer.parseInt(total)) {
                        listView.setPullLoadEnable(true);
                        page++;
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                } catch (JSONException e1) {
                    Log.e("try reslut", "error");
                    e1.printStackTrace();
                }
                listView.stopRefresh();
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                listView.stopRefresh();
                myToast = Toast.makeText(FileSearcheActivity.this, R.string.netnotavaliable,
                        Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * Caches a row's subviews in the row's tag so recycled rows skip findViewById. Each row has
     * both a file layout and a folder layout, and getView shows only one of them.
     */
    static class ViewHolder {
        public TextView folder_open_image;
        public TextView file_shared;
        public RelativeLayout folder_layout;
        public LinearLayout file_layout;
        public ImageView file_image;
        public TextView folder_name;
        public TextView folder_new_tip;
        public TextView file_name;
        public TextView file_modify_time;
        public TextView file_size;
    }

    /**
     * 适配器
     */
    class MyAdapter extends BaseAdapter {
        private List<FileEntity> list;

        public void setList(List<FileEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Returns 0 until setList is called, so the adapter can exist before any search
            // result.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row is inflated and its children looked up once; a recycled convertView brings
            // its holder back through the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.file_item, null);
                holder = new ViewHolder();
                holder.file_image = (ImageView) convertView.findViewById(R.id.file_image);
                holder.folder_open_image = (TextView) convertView.findViewById(R.id.folder_open_image);//打开图标
                holder.file_shared = (TextView) convertView.findViewById(R.id.file_shared);//共享图标

                holder.folder_layout = (RelativeLayout) convertView.findViewById(R.id.folder_layout);
                holder.folder_name = (TextView) convertView.findViewById(R.id.folder_name);
                holder.folder_new_tip = (TextView) convertView.findViewById(R.id.folder_new_tip);

                holder.file_layout = (LinearLayout) convertView.findViewById(R.id.file_layout);
                holder.file_name = (TextView) convertView.findViewById(R.id.file_name);
                holder.file_modify_time = (TextView) convertView.findViewById(R.id.file_modify_time);
                holder.file_size = (TextView) convertView.findViewById(R.id.file_size);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Log.e("filename 0", list.get(position).filename);
            final FileEntity fileEntity = list.get(position);

            // Any filetype other than file is drawn as a folder, with the folder icon and the open
            // icon shown.
            if (fileEntity.filetype.equals("file")) {
                holder.folder_layout.setVisibility(View.GONE);
                holder.file_layout.setVisibility(View.VISIBLE);
                holder.file_name.setText(fileEntity.filename);
                holder.file_modify_time.setText(fileEntity.modifytime);
                holder.file_size.setText(fileEntity.filesize);
                holder.file_image.setImageDrawable(getResources().getDrawable(FileExtUtil.getExtIcon(fileEntity.fileext)));
                holder.folder_open_image.setVisibility(View.INVISIBLE);
            } else {
                holder.folder_layout.setVisibility(View.VISIBLE);
                holder.file_layout.setVisibility(View.GONE);
                holder.folder_name.setText(fileEntity.filename);
                holder.file_image.setImageDrawable(getResources().getDrawable(R.drawable.icon_mainfolder_myfolder));
                holder.folder_open_image.setVisibility(View.VISIBLE);
            }

            //共享
            if (fileEntity.shared.equals("已共享")) {
                holder.file_shared.setVisibility(View.VISIBLE);
            } else {
                holder.file_shared.setVisibility(View.GONE);
            }
            // Rebound on every call so that, on a recycled row, the click edits the entity now
            // shown, not the one the row was first built for.
            holder.file_shared.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FileSearcheActivity.this, SharedFileEditActivity.class);
                    intent.putExtra("fileno", fileEntity.fileno);
                    intent.putExtra("filetype", fileEntity.filetype);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}

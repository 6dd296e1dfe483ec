/*
 * Lets the user walk the server's folder tree to pick where a set of files should go, then either
 * moves them there or returns to the folder they started from. Each folder level is its own
 * instance of this activity. Tapping a folder starts a new instance with that folder's number,
 * while the file numbers to move and the starting folder's details (the from* extras) are passed
 * down unchanged. On every resume the current folder's contents are fetched page by page with a
 * POST, and the adapter shows only the folders among them. Confirming sends the current folder as
 * the move target, and both confirming and cancelling reopen MainFolderActivity with CLEAR_TOP and
 * the starting folder's extras.
 */
package net.telvonix.ycfd.ui.filemanager_activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.FileEntity;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.FileParseUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own buttons, so onClick dispatches on the clicked view's
 * id.
 */
public class MoveFileActivity extends Activity implements View.OnClickListener  {
    private Button movefile_backBtn;
    private TextView movefile_titleView;
    private TextView movefile_add;
    private LinearLayout movefile_rightContainer;

    private XListView listView;
    /**
     * Created once and reused across reloads; each setList call swaps in a new folder-only copy of
     * the rows it is given.
     */
    private MyAdapter adapter = new MyAdapter();
    private App app;

    /**
     * Next page to request. initFileList resets it to 1, and it only advances after a successful
     * load that still leaves entries outstanding.
     */
    private int page = 1;
    /**
     * Page size sent to the server; the paging check in getFolderOrFiles compares the accumulated
     * count against the server's total, not against this value.
     */
    private int limit = 30 ;

    private static int PRIMARYFOLDER = 0;
    private static int FOLDERCOUNT = 0;

    /**
     * Every loaded entry, files and folders alike, in server order. The adapter keeps only a
     * filtered copy, while the duplicate-name check in createnewfolder reads this full list.
     */
    private ArrayList<FileEntity> rows = new ArrayList<FileEntity>();
    private ProgressDialog progressDialog;

    /**
     * Folder shown on this screen. It is sent as folderno when listing, as parentfolderno when
     * creating a folder, and as targetfileno when moving.
     */
    private String folderno = "";
    private String foldername = "";
    private String filepath = "";
    /**
     * Forwarded untouched to every deeper level and sent as is to setFilePath; it is never parsed
     * here.
     */
    private String filenos = "";
    /**
     * The from* values describe the folder the move started from. They are never changed here, are
     * forwarded to each deeper level, and are finally handed to MainFolderActivity on cancel or
     * after a successful move.
     */
    private String fromfolderno = "";  //起始目录号
    private String fromfoldername = "";
    private String fromownercreatefolder= "";
    private String fromfilepath = "";  //起始目录路径
    private String fromfilepathno = "";
    private Button movefile_btn_newfolder;
    private Button movefile_btn_ok;

    /**
     * Holds the last toast so onPause can cancel it. Each new toast replaces the reference without
     * cancelling the one before it.
     */
    private Toast myToast = null;
    /**
     * Reads all extras before initView, because the title is set from foldername.
     * initListViewListener needs the list view that initView looks up, so the three init calls
     * must run in this order. No data is loaded here; onResume starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.move_file_activity_layout);
        app = (App) getApplication();
        Intent intent = getIntent();
        folderno = intent.getStringExtra("folderno");
        foldername = intent.getStringExtra("foldername");
        // Each level appends its own name to the path it received. For example, a received path
        // "a" and a folder name "b" give "a/b" on Android, and a deeper level then receives "a/b".
        filepath = intent.getStringExtra("filepath")+File.separator+foldername;
        filenos = intent.getStringExtra("filenos");

        fromfolderno = intent.getStringExtra("fromfolderno");
        fromfoldername = intent.getStringExtra("fromfoldername");
        fromownercreatefolder = intent.getStringExtra("fromownercreatefolder");
        fromfilepath = intent.getStringExtra("fromfilepath");
        fromfilepathno = intent.getStringExtra("fromfilepathno");

        initView();
        initProgress();
        initListViewListener();
    }

    /**
     * Cancels the last toast so it does not keep showing after the user leaves this screen, for
     * example after starting a deeper level.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(myToast != null)
            myToast.cancel();
    }

    /**
     * Reloads from page 1 each time the screen becomes visible again, including on return from a
     * deeper level, so folders created or changed meanwhile show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initFileList();
    }

    /**
     * When the network is unavailable, nothing is requested and no message is shown; the list
     * keeps whatever it last displayed.
     */
    private void initFileList() {
        if (Utils.isNetAvailable(MoveFileActivity.this)) {
            movefile_rightContainer.setVisibility(View.VISIBLE);
            page = 1;
            progressDialog.show();
            getFolderOrFiles(folderno);
        }
    }

    /**
     * The dialog can be dismissed with back or an outside touch. That only hides it: the request
     * keeps running and its callbacks still call dismiss.
     */
    private void initProgress() {
        progressDialog =new ProgressDialog(MoveFileActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在获取文件...");
    }

    private void initView(){
        movefile_backBtn = (Button)findViewById(R.id.movefile_backBtn);
        movefile_backBtn.setOnClickListener(this);
        movefile_titleView = (TextView)findViewById(R.id.movefile_titleView);
        movefile_titleView.setText(foldername);
        movefile_rightContainer = (LinearLayout)findViewById(R.id.movefile_rightContainer);
        // Despite the field name, this is the cancel control; its clicks reach the movefile_cancel
        // case in onClick.
        movefile_add = (TextView)findViewById(R.id.movefile_cancel);
        movefile_add.setOnClickListener(this);
        listView = (XListView)findViewById(R.id.main_folder_activity_listview);
        TextView emptyText = new TextView(this);
        emptyText.setText("无文件");
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextColor(getResources().getColor(R.color.base_color_text_gray));
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        // The empty-state text is added over the content and shown by the list whenever the
        // adapter count is 0, which includes the time before the first load finishes.
        addContentView(emptyText, params);
        listView.setEmptyView(emptyText);
        movefile_btn_newfolder=(Button)findViewById(R.id.movefile_btn_newfolder);
        movefile_btn_newfolder.setOnClickListener(this);
        movefile_btn_ok=(Button)findViewById(R.id.movefile_btn_ok);
        movefile_btn_ok.setOnClickListener(this);
    }

    /**
     * Folder taps go one level deeper by starting a new instance instead of reloading this one, so
     * back returns to the parent level.
     */
    private void initListViewListener(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Log.e("listView","ItemClick");
                // Takes one off the clicked list position, so list position 1 maps to adapter item
                // 0.
                FileEntity fileEntity = (FileEntity) adapter.getItem(position - 1);
                // The adapter holds only folder entries, so this test passes for every data row it
                // returns.
                if(fileEntity.filetype.equals("folder")) {
                    Intent intent = new Intent(MoveFileActivity.this, MoveFileActivity.class);
                    intent.putExtra("folderno", fileEntity.fileno);
                    intent.putExtra("foldername", fileEntity.filename);
                    //拼接文件路径
                    intent.putExtra("filepath", filepath);
                    // The file numbers travel down every level unchanged, so the deepest screen
                    // can still send them in movefile.
                    intent.putExtra("filenos", filenos);
                    //从上一个activity传过来的参数
                    intent.putExtra("fromfolderno", fromfolderno);
                    intent.putExtra("fromfoldername", fromfoldername);
                    intent.putExtra("fromfilepathno", fromfilepathno);
                    intent.putExtra("fromownercreatefolder", fromownercreatefolder);
                    intent.putExtra("fromfilepath",fromfilepath);
                    startActivity(intent);
                }
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {
            // Left empty; initListView disables pull-to-refresh, and reloading happens through
            // onResume instead.
            @Override
            public void onRefresh() {
            }
            @Override
            public void onLoadMore() {
                if (Utils.isNetAvailable(MoveFileActivity.this)){
                    getFolderOrFiles(folderno);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Closes only this level and goes back to the parent folder's instance, or to whatever
            // screen launched the first level.
            case R.id.movefile_backBtn:
                finish();
                break;
            case R.id.movefile_cancel:
                //返回初始folderno
                Intent mIntent = new Intent(MoveFileActivity.this, MainFolderActivity.class);
                // 传数据
                mIntent.putExtra("folderno", fromfolderno);
                mIntent.putExtra("foldername",fromfoldername);
                mIntent.putExtra("filepath",fromfilepath);
                // Cuts the starting folder's own number plus one more character off the end. For
                // example, a 10-character value with a 2-character fromfolderno keeps the first
                // 10-1-2 = 7 characters. The value must be at least fromfolderno.length()+1
                // characters long, or substring throws.
                mIntent.putExtra("filepathno",fromfilepathno.substring(0,(fromfilepathno.length()-1)-fromfolderno.length()));
                mIntent.putExtra("ownercreatefolder",fromownercreatefolder);
                mIntent.putExtra("permission","0");
                // CLEAR_TOP makes Android remove all activities above an existing
                // MainFolderActivity in this task, which discards every folder level stacked up
                // while browsing.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // 启动
                startActivity(mIntent);
                break;
            case R.id.movefile_btn_newfolder:
                createnewfolder();
                break;
            case R.id.movefile_btn_ok:
                movefile();
                break;
        }
    }

    /**
     * Only called for a non-null first page. The pull-load setting chosen here is overwritten
     * right after by the total-count check in getFolderOrFiles.
     */
    private void initListView(ArrayList<FileEntity> rows){
        listView.setPullRefreshEnable(false);
        if(folderno.equals("0")) {
            listView.setPullLoadEnable(false);
        }
        else
            listView.setPullLoadEnable(true);
        // setList filters out non-folders before the adapter is attached.
        adapter.setList(rows);
        listView.setAdapter(adapter);
    }

    /**
     * Uses the page field as it stands, so callers must reset it to 1 for a fresh listing
     * (initFileList) or leave it alone to load the next page (onLoadMore).
     */
    private void getFolderOrFiles(String folderno){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = app.getParams_2();
        requestParams.addBodyParameter("folderno", folderno);
        requestParams.addBodyParameter("page", page + "");
        requestParams.addBodyParameter("limit", limit + "");
        Log.e("params", requestParams.toString() + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getFolderOrFiles"), requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("result", result);
                ArrayList<FileEntity> rows_temp;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String total = jsonObject.getString("total");
                    rows_temp = FileParseUtil.parseJsonToFileList(jsonObject);
                    // A first page replaces the list; any later page is appended to what is
                    // already loaded.
                    if (page == 1) {
                        rows.clear();
                        // When the server returns no entries, the adapter is not updated, so the
                        // list keeps its current contents and only a toast is shown.
                        if (rows_temp == null) {
                            myToast = Toast.makeText(MoveFileActivity.this, "没有文件", Toast.LENGTH_SHORT);
                            myToast.show();
                        } else {
                            // Points rows at the freshly parsed list instead of copying into the
                            // list cleared above.
                            rows = rows_temp;
                            initListView(rows);
                        }
                    } else {
                        rows.addAll(rows_temp);
                        adapter.setList(rows);
                        adapter.notifyDataSetChanged();
                    }
                    // The total counts all entries, files included, just like rows. For example,
                    // with total 75 and limit 30, loads give 30 (page becomes 2), then 60 (page
                    // becomes 3), then 75, which turns load-more off.
                    if (rows.size() != Integer.parseInt(total)) {
                        listView.setPullLoadEnable(true);
                        page++;
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                } catch (JSONException e) {
                    Log.e("try reslut", "error");
                    e.printStackTrace();
                }
                // Runs after both success and parse failure, so the spinner never stays open after
                // any response.
                listView.stopRefresh();
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                listView.stopRefresh();
                myToast = Toast.makeText(MoveFileActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * 筛选出列表中的文件夹
     */
    private ArrayList<FileEntity> getFolder(ArrayList<FileEntity> rows_temp){
        ArrayList<FileEntity> Datas;
        Datas=new ArrayList<FileEntity>();
        // Keeps server order and leaves the input list unchanged. The argument must be non-null.
        for(FileEntity fileEntity:rows_temp){
            if(fileEntity.filetype.equals("folder")){
                Datas.add(fileEntity);
            }
        }
        return Datas;
    }

    /**
     * Offers a text field and validates the name only against entries already loaded. Only a name
     * not already in use is passed on to newfolder.
     */
    private void createnewfolder() {
        final EditText newfolderText = new EditText(this);
        newfolderText.setText("");
        new AlertDialog.Builder(this)
                .setMessage("新建文件夹")
                .setView(newfolderText)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                boolean isused = false;
                                final String newname = newfolderText.getText().toString();
                                // This is an exact, case-sensitive comparison against files and
                                // folders alike, and it only covers pages loaded so far.
                                for (FileEntity fileEntity : rows) {
                                    if (fileEntity.filename.equals(newname)) {
                                        isused = true;
                                    }
                                }
                                if (isused) {
                                    myToast = Toast.makeText(MoveFileActivity.this, "文件名重复", Toast.LENGTH_SHORT);
                                    myToast.show();
                                } else {
                                    newfolder(newname);
                                }
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).create().show();
    }

    /**
     * Creates the folder under the folder shown here. On success the whole listing is reloaded,
     * rather than the new entry being inserted locally.
     */
    private void newfolder(final String newname) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = app.getParams_2();
        requestParams.addBodyParameter("parentfolderno", folderno);
        requestParams.addBodyParameter("foldername", newname);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("addFolders"), requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String jsonResult = jsonObject.getString("result");
                    // This is read before the result is checked, so a response without folderno
                    // throws JSONException, and neither branch below runs.
                    String jsonfolderno = jsonObject.getString("folderno");
                    if (jsonResult.equals("success")) {
                        FileEntity fileEntity = new FileEntity();
                        fileEntity.fileno = jsonfolderno;
                        fileEntity.filename = newname;
                        fileEntity.filetype = "folder";
                        // Resets to page 1 and refetches, so the new folder appears in server
                        // order.
                        initFileList();
                    } else if (jsonResult.equals("fail")) {
                        myToast = Toast.makeText(MoveFileActivity.this, "重命名失败", Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissing is harmless even though nothing here showed the dialog; initFileList
                // shows it again for the reload.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                myToast = Toast.makeText(MoveFileActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * Sends the folder shown on this screen as the destination for all the file numbers received.
     */
    private void movefile() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = app.getParams_2();
        requestParams.addBodyParameter("targetfileno",folderno);
        requestParams.addBodyParameter("filenos",filenos);
        Log.e("targetfileno", folderno);
        Log.e("filenos",filenos);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("setFilePath"), requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("result", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String jsonResult = jsonObject.getString("result");
                    // Only a success result leaves the picker. Any other result, or a JSON error,
                    // keeps the user on this level.
                    if (jsonResult.equals("success")) {
                        myToast = Toast.makeText(MoveFileActivity.this, "文件转存成功", Toast.LENGTH_SHORT);
                        myToast.show();
                        Intent mIntent = new Intent(MoveFileActivity.this, MainFolderActivity.class);
                        // 传数据
                        mIntent.putExtra("folderno", fromfolderno);
                        mIntent.putExtra("foldername",fromfoldername);
                        mIntent.putExtra("filepath",fromfilepath);
                        // Uses the same trimming as the cancel button, with the same
                        // minimum-length requirement.
                        mIntent.putExtra("filepathno",fromfilepathno.substring(0,(fromfilepathno.length()-1)-fromfolderno.length()));
                        mIntent.putExtra("ownercreatefolder",fromownercreatefolder);
                        mIntent.putExtra("permission","0");
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // 启动
                        startActivity(mIntent);
                    } else if (jsonResult.equals("fail")) {
                        myToast = Toast.makeText(MoveFileActivity.this, "文件转存失败", Toast.LENGTH_SHORT);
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
                myToast = Toast.makeText(MoveFileActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }
    /**
     * Lists only folders. The rows it is given are filtered on each setList call, and position i
     * in the adapter refers to that filtered list.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<FileEntity> list;

        /**
         * Stores a new filtered list rather than the caller's list, so later changes to rows show
         * up only after another setList call.
         */
        public void setList(ArrayList<FileEntity> list) {
            this.list = getFolder(list);
        }

        @Override
        public int getCount() {
            // Reports zero before the first setList, which makes the list show the empty-state
            // text.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0; nothing in this activity uses item ids.
            return 0;
        }

        /**
         * Reuses the row view and its holder when Android passes one in, and inflates and caches a
         * new one otherwise.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Looks views up only once per inflated row; recycled rows get their holder back from
            // the view tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.file_item, null);
                holder = new ViewHolder();
                holder.file_image = (ImageView) convertView.findViewById(R.id.file_image);

                holder.folder_layout = (RelativeLayout) convertView.findViewById(R.id.folder_layout);
                holder.folder_name = (TextView) convertView.findViewById(R.id.folder_name);
                holder.folder_new_tip = (TextView) convertView.findViewById(R.id.folder_new_tip);

                holder.file_layout = (LinearLayout) convertView.findViewById(R.id.file_layout);
                holder.file_name = (TextView) convertView.findViewById(R.id.file_name);
                holder.file_modify_time = (TextView) convertView.findViewById(R.id.file_modify_time);
                holder.file_size = (TextView) convertView.findViewById(R.id.file_size);
                holder.folder_open_image = (TextView)convertView.findViewById(R.id.folder_open_image);
                holder.file_shared = (TextView) convertView.findViewById(R.id.file_shared);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Log.e("filename 0", list.get(position).filename);
            FileEntity fileEntity = list.get(position);
            // Shows the folder layout and hides the file layout and shared marker. Since the list
            // holds only folders, every row takes this branch.
            if(fileEntity.filetype.equals("folder")){
                holder.folder_layout.setVisibility(View.VISIBLE);
                holder.file_layout.setVisibility(View.GONE);
                holder.folder_name.setText(fileEntity.filename);
                //文件夹的显示
                holder.file_image.setImageDrawable(getResources().getDrawable(R.drawable.icon_mainfolder_myfolder));
                holder.folder_open_image.setVisibility(View.VISIBLE);
                holder.file_shared.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Caches a row's child views so getView does not repeat findViewById on recycled rows.
     */
    static class ViewHolder {
        public ImageView file_image;

        public RelativeLayout folder_layout;
        public TextView folder_name;
        public TextView folder_new_tip;

        public LinearLayout file_layout;
        public TextView file_name;
        public TextView file_modify_time;
        public TextView file_size;

        public TextView folder_open_image;
        public TextView file_shared;
    }
}

/*
 * Shows one page-loaded folder listing from the server so the user can pick files and move them
 * into the folder named by the "from" extras. onResume reloads page 1 through getFolderOrFiles,
 * and the list's load-more event fetches later pages, appending to rows. Tapping a folder opens a
 * nested copy of this activity, passing the same "from" extras down. Tapping a file toggles it in
 * chooseHashSet, which stores indices into rows. The OK button sends those files through movefile
 * and then returns to MainFolderActivity.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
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
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.FileParseUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CooprateResourceFileActivity extends Activity implements View.OnClickListener {

    private XListView listView;
    private LocalFileChooseListAdapter adapter;
    private Button coopres_backBtn;
    private TextView coopres_titleView;
    private Toast myToast;
    private LinearLayout coopres_rightContainer;
    private TextView coopres_cancel;
    /**
     * Next page to request from the server. It is reset to 1 on each resume and advanced after
     * each response that still leaves items unloaded.
     */
    private int page = 1;
    /**
     * Page size sent with every listing request.
     */
    private int limit = 30;
    private ProgressDialog progressDialog;
    private App app;
    /**
     * Entries loaded so far, in server order. It is replaced on page 1 and appended to on later
     * pages.
     */
    private ArrayList<FileEntity> rows = new ArrayList<>();
    private LinearLayout coopres_tool;
    private Button coopres_btn_ok;
    private Button coopres_btn_newfolder;
    private static int PRIMARYFOLDER = 0;
    /**
     * Indices into rows of the files that are currently selected. It is cleared whenever page 1 is
     * reloaded, because old indices would no longer match the new rows.
     */
    private HashSet<Integer> chooseHashSet = new HashSet<>();
    private String folderno = "";
    private String foldername = "";
    private static int FOLDERCOUNT = 0;

    /**
     * Display path of this folder, built from the parent's path plus this folder's name.
     */
    private String filepath = "";
    /**
     * Extras that describe the destination folder and the screen to return to. Each nested
     * instance receives them unchanged.
     */
    private String fromfolderno = "";
    private String fromfoldername = "";
    private String fromownercreatefolder = "";
    private String fromfilepath = "";
    private String fromfilepathno = "";
    private String frompermission = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cooprate_resource_file_activity_layout);
        app = (App) getApplication();

        Intent intent = getIntent();
        folderno = intent.getStringExtra("folderno");
        foldername = intent.getStringExtra("foldername");

        // The path grows by one segment per nesting level. For example, a parent filepath "A" and
        // foldername "B" give "A" + separator + "B".
        filepath = intent.getStringExtra("filepath") + File.separator + foldername;

        fromfolderno = intent.getStringExtra("fromfolderno");
        fromfoldername = intent.getStringExtra("fromfoldername");
        fromownercreatefolder = intent.getStringExtra("fromownercreatefolder");
        fromfilepath = intent.getStringExtra("fromfilepath");
        fromfilepathno = intent.getStringExtra("fromfilepathno");
        frompermission = intent.getStringExtra("frompermission");

        initView();
        initProgress();
        initListViewListener();
    }

    /**
     * onPause的时候记得把toast干掉
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null) {
            myToast.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means that returning from a nested folder shows a fresh first page and
        // drops any selection.
        initFileList();
    }


    private void initFileList() {
        // Without a network connection nothing is requested, and the previous contents stay on
        // screen.
        if (Utils.isNetAvailable(this)) {
            coopres_rightContainer.setVisibility(View.VISIBLE);
            // Page 1 makes the response handler replace rows rather than append to them.
            page = 1;
            progressDialog.show();
            getFolderOrFiles(folderno);
        }
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在获取文件...");
    }

    private void initView() {
        coopres_backBtn = (Button) findViewById(R.id.coopres_backBtn);
        coopres_backBtn.setOnClickListener(this);
        coopres_titleView = (TextView) findViewById(R.id.coopres_titleView);
        coopres_titleView.setText(foldername);

        coopres_rightContainer = ((LinearLayout) findViewById(R.id.coopres_rightContainer));
        coopres_cancel = ((TextView) findViewById(R.id.coopres_cancel));
        coopres_cancel.setOnClickListener(this);

        listView = (XListView) findViewById(R.id.main_folder_activity_listview);
        // A full-size "no files" label is added on top of the content and registered as the list's
        // empty view, so it shows only while the adapter has no items.
        TextView textView = new TextView(this);
        textView.setText("无文件");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.base_color_text_gray));

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        addContentView(textView, params);
        listView.setEmptyView(textView);
        // The adapter is only attached to the list in initListView, after the first successful
        // page arrives.
        adapter = new LocalFileChooseListAdapter(this);

        coopres_tool = ((LinearLayout) findViewById(R.id.coopres_tool));
        coopres_btn_ok = ((Button) findViewById(R.id.coopres_btn_ok));
        coopres_btn_ok.setOnClickListener(this);
    }

    private void initListViewListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                Log.e("listView", "ItemClick");

                // Click positions are shifted down by one before indexing rows. For example,
                // position1 3 maps to rows.get(2).
                FileEntity mfileEntity = (FileEntity) rows.get(position1 - 1);

                // Folders open another instance of this activity for that folder. The
                // destination-related extras are forwarded so that the final move still targets
                // the original folder.
                if (mfileEntity.filetype.equals("folder")) {
                    Intent intent = new Intent(CooprateResourceFileActivity.this, CooprateResourceFileActivity.class);
                    intent.putExtra("folderno", mfileEntity.fileno);
                    intent.putExtra("foldername", mfileEntity.filename);
                    intent.putExtra("filepath", filepath);

                    intent.putExtra("fromfolderno", fromfolderno);
                    intent.putExtra("fromfoldername", fromfoldername);
                    intent.putExtra("fromfilepathno", fromfilepathno);
                    intent.putExtra("fromownercreatefolder", fromownercreatefolder);
                    intent.putExtra("fromfilepath", fromfilepath);
                    intent.putExtra("frompermission", frompermission);

                    startActivity(intent);

                } else if (rows.get(position1 - 1).filetype.equals("file")) {

                    Log.e("listView", "ItemClick");
                    // The entity's check flag ("1" or "0") and chooseHashSet are updated together,
                    // so the adapter's display and the selection count stay in step.
                    if (rows.get(position1 - 1).check.equals("1")) {
                        rows.get(position1 - 1).check = "0";
                        chooseHashSet.remove(position1 - 1);
                    } else {
                        rows.get(position1 - 1).check = "1";
                        chooseHashSet.add(position1 - 1);
                    }
                    choosechange();
                }
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Loads the page held in page, which the previous response already advanced.
                if (Utils.isNetAvailable(CooprateResourceFileActivity.this)) {
                    getFolderOrFiles(folderno);
                }
            }
        });
    }


    /**
     * Shows "N selected" in the title and enables OK while anything is selected. Otherwise it
     * restores the folder name and disables OK. The adapter is refreshed so that check marks
     * redraw.
     */
    private void choosechange() {
        Log.e("chooseHashSet", chooseHashSet.toString());
        if (chooseHashSet.size() > 0) {
            coopres_titleView.setText("已选择" + chooseHashSet.size() + "项");
            coopres_btn_ok.setEnabled(true);
        } else {
            coopres_titleView.setText(foldername);
            coopres_btn_ok.setEnabled(false);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Builds the selected entities in HashSet iteration order, which need not match list order.
     */
    private List<FileEntity> getChooseList() {
        List<FileEntity> resultList = new ArrayList<>();
        for (int i : chooseHashSet) {
            resultList.add(rows.get(i));
            Log.e("LocalFileChooseActivity", "getChooseList :" + rows.get(i).filename);
        }
        return resultList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coopres_backBtn:
                finish();
                break;
            case R.id.coopres_cancel:
                // Returns to MainFolderActivity for the destination folder.
                // FLAG_ACTIVITY_CLEAR_TOP clears the stacked instances of this activity when that
                // activity is already in the task.
                Intent mIntent = new Intent(CooprateResourceFileActivity.this, MainFolderActivity.class);
                mIntent.putExtra("folderno", fromfolderno);
                mIntent.putExtra("foldername", fromfoldername);
                mIntent.putExtra("filepath", fromfilepath);
                // Removes the last folder number and the one character before it from the path
                // numbers. For example, fromfilepathno "0/12/45" with fromfolderno "45" has length
                // 7 − 1 − 2 = 4, which gives "0/12".
                mIntent.putExtra("filepathno", fromfilepathno.substring(0, fromfilepathno.length() - 1 - fromfolderno.length()));
                mIntent.putExtra("ownercreatefolder", fromownercreatefolder);
                mIntent.putExtra("permission", frompermission);

                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                break;
            case R.id.coopres_btn_ok:
                // The OK button is already disabled when nothing is selected, and this check backs
                // that up.
                if (chooseHashSet.size() == 0) {
                    myToast = Toast.makeText(CooprateResourceFileActivity.this, "请先选择项目", Toast.LENGTH_SHORT);
                    myToast.show();
                    break;
                } else {
                    movefile();
                }
                break;
        }
    }

    /**
     * Disables pull-to-refresh and turns load-more off for folder "0", the root. The caller's
     * total check runs right after this and sets load-more again either way.
     */
    private void initListView(ArrayList<FileEntity> list) {
        listView.setPullRefreshEnable(false);
        if (folderno.equals("0")) { //根目录
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true); //默认允许上拉
        }
        adapter.setList(list);
        listView.setAdapter(adapter);
    }


    /**
     * Posts the folder number, page and limit to getFolderOrFiles. The response must contain a
     * "total" field and a list that FileParseUtil can parse.
     */
    private void getFolderOrFiles(String folderno) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("folderno", folderno);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        Log.e("params", params.toString() + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getFolderOrFiles"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("result", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String total = jsonObject.getString("total");
                    ArrayList<FileEntity> datas = FileParseUtil.parseJsonToFileList(jsonObject);

                    // The first page replaces everything and resets the selection and title. If it
                    // parses to null, only a toast appears and the adapter keeps its old data.
                    if (page == 1) {
                        rows.clear();
                        chooseHashSet.clear();
                        coopres_titleView.setText(foldername);
                        if (datas == null) {
                            myToast = Toast.makeText(CooprateResourceFileActivity.this, "没有文件", Toast.LENGTH_SHORT);
                            myToast.show();
                        } else {
                            rows = datas;
                            initListView(rows);
                        }
                    } else {
                        // Later pages append to rows and only notify the adapter, which was
                        // already attached by the page-1 response.
                        rows.addAll(datas);
                        adapter.notifyDataSetChanged();
                    }
                    // Load-more stays on until the loaded count equals total. For example, with
                    // total 70 and limit 30, the counts go 30 (page becomes 2), then 60 (page 3),
                    // then 70 (load-more off).
                    if (rows.size() != Integer.parseInt(total)) {
                        listView.setPullLoadEnable(true);
                        page = ++page;
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                } catch (JSONException e) {
                    Log.e("try reslut", "error");
                    e.printStackTrace();
                }
                // Both the success and parse-error paths reach this point, so the spinner and the
                // list's refresh state are always cleared after a response.
                listView.stopRefresh();
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure leaves page and rows unchanged, so the next load-more retries
                // the same page.
                progressDialog.dismiss();
                listView.stopRefresh();
                myToast = Toast.makeText(CooprateResourceFileActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();


            }
        });
    }


    /**
     * Returns only the entries whose filetype is "folder", in their original order. An empty input
     * gives an empty list.
     */
    private ArrayList<FileEntity> getFolder(ArrayList<FileEntity> fileEntities) {
        ArrayList<FileEntity> result = new ArrayList<>();
        for (FileEntity fileEntity : fileEntities) {
            if (fileEntity.filetype.equals("folder")) {
                result.add(fileEntity);
            }
        }
        return result;
    }


    /**
     * 加载文件
     */
    private void movefile() {
        // Sends the selection as a JSON array of {"fileno": …} objects. If building it throws, the
        // method returns without any request.
        JSONArray jsonArray = new JSONArray();
        List<FileEntity> chooseList = getChooseList();
        try {
            for (FileEntity fileEntity : chooseList) {
                JSONObject tempjson = new JSONObject();
                tempjson.put("fileno", fileEntity.fileno);
                jsonArray.put(tempjson);
            }
        } catch (Exception e) {
            Log.e("FolderFuncActivity", "fileListCollect JSON ERROR");
            return;
        }

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // The destination is fromfolderno, the folder this browsing started from, not the folder
        // currently shown.
        params.addBodyParameter("targetfileno", fromfolderno);
        params.addBodyParameter("filenos", jsonArray.toString());
        Log.e("targetfileno", fromfolderno);
        Log.e("filenos", jsonArray.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("setFilePath"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("result", result);
                try {
                    JSONObject object;
                    object = new JSONObject(result);
                    String jsonResult = object.getString("result");
                    // Only "success" navigates back, with the same extras and CLEAR_TOP as the
                    // cancel button. "fail" only shows a toast, and any other value shows nothing.
                    if (jsonResult.equals("success")) {
                        myToast = Toast.makeText(CooprateResourceFileActivity.this, "文件加载成功", Toast.LENGTH_SHORT);
                        myToast.show();

                        Intent mIntent = new Intent(CooprateResourceFileActivity.this, MainFolderActivity.class);
                        mIntent.putExtra("folderno", fromfolderno);
                        mIntent.putExtra("foldername", fromfoldername);
                        mIntent.putExtra("filepath", fromfilepath);
                        mIntent.putExtra("filepathno", fromfilepathno.substring(0, fromfilepathno.length() - 1 - fromfolderno.length()));
                        mIntent.putExtra("ownercreatefolder", fromownercreatefolder);
                        mIntent.putExtra("permission", frompermission);

                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mIntent);

                    } else if (jsonResult.equals("fail")) {
                        myToast = Toast.makeText(CooprateResourceFileActivity.this, "文件加载失败", Toast.LENGTH_SHORT);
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
                myToast = Toast.makeText(CooprateResourceFileActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }
}

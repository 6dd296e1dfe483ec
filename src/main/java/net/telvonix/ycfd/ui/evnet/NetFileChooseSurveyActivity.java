/*
 * Lets the user browse server folders and tick files to return as attachments. Each folder tap
 * starts another instance of this same screen for that folder, and any instance that gets
 * RESULT_OK back passes the result intent up and finishes, so a confirm or cancel deep in the tree
 * unwinds every level. Files are fetched page by page by getFolderOrFiles into rows. chooseHashSet
 * holds the indexes of ticked rows, and choosechange mirrors it into the title and the OK button.
 * onResume clears the selection and reloads page one whenever the network is available.
 */
package net.telvonix.ycfd.ui.evnet;

import android.app.Activity;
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

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.AttachEntity;
import net.telvonix.ycfd.entity.FileEntity;
import net.telvonix.ycfd.ui.filemanager_activity.LocalFileChooseListAdapter;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.FileParseUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功  能:网络文件选择,但是是客户端视图
 */

public class NetFileChooseSurveyActivity extends Activity implements View.OnClickListener{

    private XListView                   listView;
    private LocalFileChooseListAdapter  adapter;
    private App                         app;
    private CustomProgressDialog        progressDialog;
    /**
     * page is the next page to request: it resets to 1 on resume and advances after each page that
     * still leaves rows short of the server total. limit is the page size sent with every request.
     */
    private int                         page = 1,limit = 30;
    private ArrayList<FileEntity>       rows = new ArrayList<>();
    /**
     * Indexes into rows of the ticked files. They stay valid because later pages only append to
     * rows, and a page-one reload clears the set first.
     */
    private HashSet<Integer>            chooseHashSet = new HashSet<>();
    private Button                      netfilechooseservey_backBtn;
    private TextView                    netfilechooseservey_titleView;
    private LinearLayout                netfilechooseservey_rightContainer;
    private TextView                    netfilechooseservey_cancel;
    private LinearLayout                netfilechooseservey_tool;
    private Button                      netfilechooseservey_btn_newfolder;
    private Button                      netfilechooseservey_btn_ok;
    private String                      entry    = "";
    /**
     * Maximum number of attachments that may be returned, read from the intent with 8 when absent,
     * and passed unchanged to child folders.
     */
    private int                         limit1;
    private String                      folderno = "";
    private String                      foldername = "";
    private String                      filepath   = "";
    private Toast                       myToast    = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netfilechoosesurvey_activity_layout);
        app = (App) getApplication();
        Intent intent = getIntent();
        entry         = intent.getStringExtra("entry");
        limit1        = intent.getIntExtra("limit",8);
        folderno      = intent.getStringExtra("folderno");
        foldername    = intent.getStringExtra("foldername");
        // Each level appends its own folder name to the path it was given and passes the result to
        // its children, e.g. "a" with foldername "b" becomes "a/b".
        filepath      = intent.getStringExtra("filepath") + File.separator + foldername;
        initView();
        initListViewListener();
    }

    /**
     * The request code is not checked. Any RESULT_OK from a child, whether a selection or the
     * empty cancel list, is forwarded unchanged to this screen's caller, and this screen closes
     * too. Other result codes leave the screen open, and onResume then reloads it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK)
        {
            this.setResult(RESULT_OK,data);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a toast still on screen so it does not linger after the screen leaves the
        // foreground.
        if (myToast != null)
        {
            myToast.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initFileList();
    }

    /**
     * Without network nothing is reset, so the previous list and selection stay on screen.
     */
    private void initFileList()
    {
        if (Utils.isNetAvailable(this))
        {
            netfilechooseservey_rightContainer.setVisibility(View.VISIBLE);
            // The selection is dropped before page one is requested because its indexes would not
            // match the replacement rows.
            chooseHashSet.clear();
            choosechange();
            page = 1;
            getFolderOrFiles(folderno);
        }
    }

    private void initView() {
        netfilechooseservey_backBtn = (Button) findViewById(R.id.netfilechooseservey_backBtn);
        netfilechooseservey_backBtn.setOnClickListener(this);
        netfilechooseservey_titleView = (TextView) findViewById(R.id.netfilechooseservey_titleView);
        netfilechooseservey_titleView.setText(foldername);
        netfilechooseservey_rightContainer = (LinearLayout) findViewById(R.id.netfilechooseservey_rightContainer);
        netfilechooseservey_cancel = (TextView) findViewById(R.id.netfilechooseservey_cancel);
        netfilechooseservey_cancel.setOnClickListener(this);
        listView                 = (XListView)  findViewById(R.id.main_folder_activity_listview);
        TextView textView        = new TextView(this);
        textView.setText("无文件");
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView.setTextColor(getResources().getColor(R.color.base_color_text_gray));
        android.app.ActionBar.LayoutParams params = new android.app.ActionBar.LayoutParams(
                android.app.ActionBar.LayoutParams.MATCH_PARENT, android.app.ActionBar.LayoutParams.MATCH_PARENT);
        // The placeholder covers the whole content area and is registered as the list's empty
        // view, so it shows only while the list has no rows to display.
        addContentView(textView,params);
        listView.setEmptyView(textView);
        // The adapter is attached to the list only when page one arrives with data, in
        // initListView.
        adapter                  = new LocalFileChooseListAdapter(this);
        netfilechooseservey_tool = (LinearLayout) findViewById(R.id.netfilechooseservey_tool);
        netfilechooseservey_btn_ok = (Button) findViewById(R.id.netfilechooseservey_btn_ok);
        netfilechooseservey_btn_ok.setOnClickListener(this);
    }

    private void initListViewListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("listView","ItemClick");
                // position 0 is the list header
                FileEntity fileEntity = rows.get(i - 1);
                // Folders open a nested copy of this screen with request code 212. Files toggle
                // their check flag between "1" and "0" and add or remove the row index in
                // chooseHashSet at the same time.
                if (fileEntity.filetype.equals("folder")) {
                    Intent intent_local = new Intent(NetFileChooseSurveyActivity.this,NetFileChooseSurveyActivity.class);
                    intent_local.putExtra("limit",limit1);
                    intent_local.putExtra("folderno",fileEntity.fileno);
                    intent_local.putExtra("foldername",fileEntity.filename);
                    intent_local.putExtra("filepath",filepath);
                    startActivityForResult(intent_local,212);
                } else if (rows.get(i - 1).filetype.equals("file")) {
                    Log.e("listView","ItemClick");
                    if (rows.get(i - 1).check.equals("1")) {
                        rows.get(i - 1).check = "0";
                        chooseHashSet.remove(i - 1);
                    } else {
                        rows.get(i - 1).check = "1";
                        chooseHashSet.add(i - 1);
                    }
                    choosechange();
                }
            }
        });
        // Pull-to-refresh is turned off in initListView, so onRefresh has no work. Loading more
        // requests the page number currently kept in page, and does nothing when offline.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                if (Utils.isNetAvailable(NetFileChooseSurveyActivity.this))
                {
                    getFolderOrFiles(folderno);
                }
            }
        });
    }

    /**
     * While at least one file is ticked, the title shows the count and OK is enabled. Otherwise
     * the folder name returns and OK is disabled. The adapter is notified either way so visible
     * rows are rebuilt.
     */
    private void choosechange()
    {
        Log.e("chooseHashSet",chooseHashSet.toString());
        if (chooseHashSet.size() > 0)
        {
            netfilechooseservey_titleView.setText("已选择" + chooseHashSet.size() + "项");
            netfilechooseservey_btn_ok.setEnabled(true);
        }
        else
        {
            netfilechooseservey_titleView.setText(foldername);
            netfilechooseservey_btn_ok.setEnabled(false);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Converts each ticked row with toEventSurveyEntity. The order follows the HashSet's
     * iteration, not the order in which rows were tapped.
     */
    private ArrayList<AttachEntity> getChooseList()
    {
        ArrayList<AttachEntity> resultList = new ArrayList<>();
        for (int i:chooseHashSet)
        {
            resultList.add(rows.get(i).toEventSurveyEntity(this));
            Log.e("LocalFileChooseActivity","getChooseList :" + rows.get(i).filename );
        }
        return resultList;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.netfilechooseservey_backBtn : finish(); break;
            // Cancel still answers RESULT_OK, but with an empty AttachEntity list, so every parent
            // level also closes in onActivityResult and passes the empty list on.
            case R.id.netfilechooseservey_cancel:
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("AttachEntity",new ArrayList<AttachEntity>());
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                finish();
                break;
            }
            case R.id.netfilechooseservey_btn_ok:
            {
                ArrayList<AttachEntity> chooserows = getChooseList();
                // With limit1 3 and 4 files ticked, the toast is shown and the screen stays open.
                // With 3 or fewer, the list is returned under the key AttachEntity.
                if (chooserows.size() > limit1)
                {
                    myToast = Toast.makeText(this,"最多只可以再选" + limit1 + "个附件，超出限制",Toast.LENGTH_SHORT);
                    myToast.show();
                }
                else
                {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("AttachEntity",chooserows);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
            }
            default: break;
        }
    }

    /**
     * Pull-to-refresh stays off. The load-more setting chosen here from folderno is set again by
     * the row-count check that runs right after this call in onSuccess.
     */
    private void initListView(ArrayList<FileEntity> list) {
        listView.setPullRefreshEnable(false);
        if (folderno.equals("0"))
        {
            listView.setPullLoadEnable(false);
        }
        else
        {
            listView.setPullLoadEnable(true);
        }
        adapter.setList(list);
        // The adapter is reattached on every page-one load so the list binds to the freshly parsed
        // rows.
        listView.setAdapter(adapter);
    }

    /**
     * Posts one page request for the given folder, creating the progress dialog once and reusing
     * it. The callback replaces rows on page 1 or appends on later pages. It then compares the row
     * count with the server total to decide whether another page remains.
     */
    private void getFolderOrFiles(String folderno) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在获取文件...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("folderno" ,folderno);
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("limit", "" + limit);
        params.addBodyParameter("order", "1");
        Log.e("params",""+params.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getFolderOrFiles"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("result" ,result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String total = jsonObject.getString("total");
                    ArrayList<FileEntity> datas = FileParseUtil.parseJsonToFileList(jsonObject);
                    // Page one replaces the whole list. A null parse result leaves rows empty and
                    // shows a toast instead of attaching the adapter.
                    if (page == 1) {
                        rows.clear();
                        if (datas == null) {
                            myToast = Toast.makeText(NetFileChooseSurveyActivity.this,"没有文件",Toast.LENGTH_SHORT);
                            myToast.show();
                        } else {
                            // rows is replaced by the parsed list rather than filled, and that
                            // same object is handed to the adapter.
                            rows = datas;
                            initListView(rows);
                        }
                    } else {
                        rows.addAll(datas);
                        adapter.notifyDataSetChanged();
                    }
                    // With total 75 and limit 30: page 1 gives 30 rows, so load-more stays on and
                    // page becomes 2. Page 2 brings 60 and page becomes 3. Page 3 brings 75, which
                    // matches the total, so load-more turns off.
                    if (rows.size() != Integer.parseInt(total)) {
                        listView.setPullLoadEnable(true);
                        page++;
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and the dialog is still dismissed
                    // below.
                    Log.e("try reslut", "error");
                    e.printStackTrace();
                }
                listView.stopRefresh();
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the list keeps its current rows and page is not advanced,
                // so the next load-more asks for the same page again.
                progressDialog.dismiss();
                listView.stopRefresh();
                myToast = Toast.makeText(NetFileChooseSurveyActivity.this,R.string.netnotavaliable,Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }


    /**
     * Returns only entries whose filetype is "folder", keeping their order. An empty input gives
     * an empty list.
     */
    private ArrayList<FileEntity> getFolder(ArrayList<FileEntity> fileEntities)
    {
        ArrayList<FileEntity> result = new ArrayList<>();
        for (FileEntity fileEntity:fileEntities)
        {
            if (fileEntity.filetype.equals("folder"))
                result.add(fileEntity);
        }
        return result;
    }
}

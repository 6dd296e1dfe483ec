/*
 * Shows the users who hold sharing authority on one file or folder, named by the fileno and
 * filetype intent extras, and lets the user pick some and revoke their authority. onCreate builds
 * the views, the progress dialog and the item listener, then readAuthorityOwners posts to
 * shareFileAuthorityOwners and fills deptGroupEntities from the reply. Each row tap, or the
 * select-all button, flips isChecked on an entity and updates chooseHashSet to hold the positions
 * of the checked ones. choosechange then updates the title and shows the action button only while
 * something is selected. That button calls writeFilesShare, which posts the file and the selected
 * user ids to shareFileCancel and closes the screen on a success reply.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashSet;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.DeptGroupEntity;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 共享授权
* */
public class SharedFileEditActivity extends Activity implements View.OnClickListener {
    private App app;
    /**
     * One spinner is shared by both requests; it is cancelable, so the user can dismiss it while a
     * request is still running.
     */
    private ProgressDialog progressDialog;

    private Button sharedfileedit_backBtn;
    private TextView sharedfileedit_titleView;
    private LinearLayout sharedfileedit_rightContainer;

    private Button sharedfileedit_all;
    private ListView friendsList;

    private Button sharedfileedit_share;

    private DeptGroupAdapter deptGroupAdapter;
    /**
     * Loaded users in response order; list positions are the keys stored in chooseHashSet.
     */
    private ArrayList<DeptGroupEntity> deptGroupEntities = new ArrayList<DeptGroupEntity>();
    /**
     * Positions in deptGroupEntities whose entity is checked; kept in step with each isChecked
     * flag, so its size is the selection count.
     */
    private HashSet<Integer> chooseHashSet = new HashSet<Integer>();

    /**
     * Id and type of the item whose authority is being edited, read from the intent; both go into
     * every request body.
     */
    private String fileno = "";
    private String filetype = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shared_file_edit_activity_layout);
        app = (App) getApplication();

        Intent intent = getIntent();
        fileno = intent.getStringExtra("fileno");
        filetype = intent.getStringExtra("filetype");

        initView();
        initProgress();
        initListViewListener();

        // Runs after initProgress and initListViewListener, because its callbacks show the dialog
        // and fill the list that the listener reads.
        readAuthorityOwners();

    }
    @Override
    protected void onPause() {
        super.onPause();
        // The activity finishes whenever it is paused, so leaving it drops the selection and the
        // next visit reloads from the server.
        finish();
    }
    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
    }
    private void initView() {
        sharedfileedit_backBtn = (Button) findViewById(R.id.sharedfileedit_backBtn);
        sharedfileedit_backBtn.setOnClickListener(this);
        sharedfileedit_titleView = (TextView) findViewById(R.id.sharedfileedit_titleView);
        sharedfileedit_titleView.setText("共享授权");
        sharedfileedit_rightContainer = (LinearLayout) findViewById(R.id.sharedfileedit_rightContainer);

        sharedfileedit_all = (Button) findViewById(R.id.sharedfileedit_all);
        sharedfileedit_all.setOnClickListener(this);

        friendsList = (ListView) findViewById(R.id.sharedfileedit_listview);
        TextView textView = new TextView(this);
        textView.setText("无授权人员");
        textView.setTextColor(getResources().getColor(R.color.base_color_text_gray));
        textView.setGravity(Gravity.CENTER);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT);
        addContentView(textView, layoutParams);
        // Shown in place of the list while there is no adapter or the adapter is empty, for
        // example before the load returns or when no user holds authority.
        friendsList.setEmptyView(textView);

        sharedfileedit_share = (Button) findViewById(R.id.sharedfileedit_share);
        sharedfileedit_share.setOnClickListener(this);
    }
    private void initListViewListener() {
        Log.e("listView", "initListViewListener");
        friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("listView", "ItemClick");
                // Toggle: the entity's flag decides the direction and the set follows it, so a
                // second tap on the same row undoes the first.
                if(deptGroupEntities.get(i).getIsChecked()){//被点过了，现在取消
                    deptGroupEntities.get(i).setIsChecked(false);
                    chooseHashSet.remove(i);
                }else{//未被点过，现在点了
                    deptGroupEntities.get(i).setIsChecked(true);
                    chooseHashSet.add(i);
                }
                choosechange();
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sharedfileedit_backBtn:
                finish();
                break;
            case R.id.sharedfileedit_all:
                // The button's own text stores the mode: "全选" selects every row and switches the
                // label to "取消", and any other text clears everything. With three rows, the first
                // press leaves the set as {0, 1, 2} and the title reads "已选择3项".
                if(sharedfileedit_all.getText().toString().equals("全选")){
                    int size = deptGroupEntities.size();
                    for(int i = 0;i < size;i++){
                        deptGroupEntities.get(i).setIsChecked(true);
                        chooseHashSet.add(i);
                    }
                    sharedfileedit_all.setText("取消");
                    choosechange();
                }else{
                    int size = deptGroupEntities.size();
                    for(int i = 0;i < size;i++){
                        deptGroupEntities.get(i).setIsChecked(false);
                    }
                    chooseHashSet.clear();
                    sharedfileedit_all.setText("全选");
                    choosechange();
                }
                break;
            case R.id.sharedfileedit_share:
                writeFilesShare();
                break;
        }
    }
    /*
    * 勾选状态改变后UI需要变化
    * */
    private void choosechange() {
        Log.e("chooseHashSet", chooseHashSet.toString());
        // The adapter is null until the first successful load creates it; before that, only the
        // title and the button change.
        if(deptGroupAdapter != null){
            deptGroupAdapter.updateListView(deptGroupEntities);
        }
        // The action button is shown only while at least one row is selected and is hidden
        // otherwise.
        if(chooseHashSet.size() > 0){
            sharedfileedit_titleView.setText("已选择"+chooseHashSet.size()+"项");
            sharedfileedit_share.setVisibility(View.VISIBLE);
        }else{
            sharedfileedit_titleView.setText("共享授权");
            sharedfileedit_share.setVisibility(View.GONE);
        }
    }
    /*
    * 构建请求授权参数
    * fileno:文件id
    * filetype:类型,folder文件夹  file文件
    * */
    private String getRequestParamFileno() {
        // Builds a single object such as {"fileno":"12","filetype":"file"}, or returns null on a
        // JSON error, which makes readAuthorityOwners skip the request.
        JSONObject tempjson = new JSONObject();
        try {
            tempjson.put("fileno", fileno);
            tempjson.put("filetype", filetype);
        } catch (Exception e) {
            Log.e("FolderFuncActivity","getRequestParamFileno JSON ERROR");
            return null;
        }

        return tempjson.toString();
    }
    /*
    * 构建授权参数
    * fileno:文件id
    * filetype:类型,folder文件夹  file文件
    * */
    private String getRequestParamCancelFileno() {
        // Wraps the same object in a one-element array, such as
        // [{"fileno":"12","filetype":"file"}], which is the form sent to shareFileCancel.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject tempjson = new JSONObject();
            tempjson.put("fileno", fileno);
            tempjson.put("filetype", filetype);
            jsonArray.put(tempjson);
        } catch (Exception e) {
            Log.e("FolderFuncActivity","JSON ERROR");
            return null;
        }

        return jsonArray.toString();
    }

    /*
    *
    * 调取接口以获得共享授权人员的信息
    * */
    private void readAuthorityOwners() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // Requests a single page of up to 500 entries; no further pages are fetched.
        params.addBodyParameter("page", "1");
        params.addBodyParameter("limit", "500");
        // A null parameter means no request is sent, so the list stays empty and no dialog
        // appears.
        if (getRequestParamFileno() != null) {
            params.addBodyParameter("fileno", getRequestParamFileno());
            httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("shareFileAuthorityOwners"), params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                    progressDialog.setMessage("获取授权信息...");
                    progressDialog.show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    Log.e("SharedFileEditActivity", result);
                    // Cleared before parsing, so a reply replaces the list rather than appending
                    // to it.
                    deptGroupEntities.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("rows");
                        // Each row needs userId and username; a missing field throws
                        // JSONException, which stops the loop but keeps the entities parsed so
                        // far, and the adapter below is still installed.
                        if(jsonArray != null){
                            for(int i = 0;i < jsonArray.length();i++){
                                JSONObject tempobj = jsonArray.getJSONObject(i);
                                DeptGroupEntity deptGroupEntity = new DeptGroupEntity();
                                deptGroupEntity.setId(tempobj.getString("userId"));
                                deptGroupEntity.setName(tempobj.getString("username"));
                                deptGroupEntity.setIsChecked(false);
                                // Every loaded entity starts unchecked and is given deptgroup 2.
                                deptGroupEntity.setDeptgroup(2);

                                deptGroupEntities.add(deptGroupEntity);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A new adapter is built per load, bound to the same deptGroupEntities list
                    // that the click handlers index.
                    deptGroupAdapter = new DeptGroupAdapter(SharedFileEditActivity.this, deptGroupEntities);
                    friendsList.setAdapter(deptGroupAdapter);
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    progressDialog.dismiss();
                    Toast.makeText(SharedFileEditActivity.this,R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /*
    * 取消授权
    * */
    private void writeFilesShare() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();

        if (getRequestParamCancelFileno() != null) {
            params.addBodyParameter("fileno", getRequestParamCancelFileno());
            // Builds one {"userid": ...} object per selected position; HashSet iteration order is
            // unspecified, so the array order may differ from the list order.
            JSONArray jsonArray = new JSONArray();
            try {
                for (int i : chooseHashSet) {
                    Log.e("FolderFuncActivity", "" + i);
                    Log.e("FolderFuncActivity", "userid:" + deptGroupEntities.get(i).getId());
                    JSONObject tempjson = new JSONObject();
                    tempjson.put("userid", deptGroupEntities.get(i).getId());
                    jsonArray.put(tempjson);
                }
            } catch (Exception e) {
                Log.e("FolderFuncActivity", "JSON ERROR");
                // A JSON error returns without sending anything or showing the dialog.
                return;
            }
            params.addBodyParameter("authorityowners", jsonArray.toString());
            httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("shareFileCancel"), params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                    progressDialog.setMessage("正在取消授权...");
                    progressDialog.show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only "success" and "fail" are handled; any other result value shows no
                        // toast, and the dialog is dismissed either way.
                        String statue = jsonObject.getString("result");
                        if (statue.equals("success")) {
                            Toast.makeText(SharedFileEditActivity.this, "取消授权成功", Toast.LENGTH_SHORT).show();
                            // On success the screen closes, and the dismiss below still runs for
                            // the dialog.
                            finish();
                        } else if (statue.equals("fail")) {
                            Toast.makeText(SharedFileEditActivity.this, "取消授权失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    progressDialog.dismiss();
                    Toast.makeText(SharedFileEditActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

/*
 * A screen that lists the users who hold cooperative rights on one folder and lets the user change
 * those rights in bulk. onCreate reads the folder number and type from the launching intent. It
 * then loads the owners through readAuthorityOwners, which fills deptGroupEntities and builds a
 * new adapter. Row taps and the select-all button toggle each entity's checked flag and keep
 * chooseHashSet, a set of list positions, in step with it. The three toolbar buttons send the user
 * ids at those positions to the server through writeFilesShare, which reloads the list on success.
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
import java.util.Iterator;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.DeptGroupEntity;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CooprateFileEditActivity extends Activity implements View.OnClickListener {

    private Button coopratefileedit_backBtn;
    private TextView coopratefileedit_titleView;
    private LinearLayout coopratefileedit_rightContainer;
    private Button coopratefileedit_all;
    private ListView friendsList;
    private LinearLayout coopratefileedit_tool;
    private Button coopratefileedit_tool_ok,coopratefileedit_tool_cancel,coopratefileedit_tool_coopratecancel;

    private CoopratedListAdapter deptGroupAdapter;

    private ProgressDialog progressDialog;
    private App app;

    /**
     * Backing data for the list; it is rebuilt from scratch by every successful
     * readAuthorityOwners call, so positions are only meaningful for the current load.
     */
    private ArrayList<DeptGroupEntity> deptGroupEntities =new ArrayList<DeptGroupEntity>();
    /**
     * Holds list positions, not user ids, of checked rows. It mirrors each entity's isChecked flag
     * and must be cleared whenever deptGroupEntities is rebuilt, or stale positions would point at
     * different users.
     */
    private HashSet<Integer> chooseHashSet=new HashSet<Integer>();

    /**
     * Both values come from intent extras in onCreate and may end up null if the caller did not
     * supply them.
     */
    private String fileno="";
    private String filetype="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The steps below run in a fixed order: views must exist before the listener is attached,
        // and the progress dialog must exist before readAuthorityOwners, whose onStart callback
        // shows it.
        setContentView(R.layout.cooprate_file_edit_activity_layout);
        app=(App)getApplication();
        Intent intent=getIntent();
        fileno=intent.getStringExtra("fileno");
        filetype=intent.getStringExtra("filetype");
        initView();
        initProgress();
        initListViewListener();
        readAuthorityOwners();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The activity finishes whenever it is paused, so leaving the screen discards the
        // selection and the loaded list, and returning requires a fresh launch.
        finish();
    }

    private void initProgress(){
        progressDialog=new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The user can dismiss the spinner by tapping outside it, but that does not stop the
        // pending request, whose callbacks still run and dismiss it again.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
    }

    private void initView(){
        coopratefileedit_backBtn=(Button)findViewById(R.id.coopratefileedit_backBtn);
        coopratefileedit_backBtn.setOnClickListener(this);
        coopratefileedit_titleView=(TextView)findViewById(R.id.coopratefileedit_titleView);
        coopratefileedit_titleView.setText("协同授权");
        coopratefileedit_rightContainer=(LinearLayout)findViewById(R.id.coopratefileedit_rightContainer);

        coopratefileedit_all=(Button)findViewById(R.id.coopratefileedit_all);
        coopratefileedit_all.setOnClickListener(this);

        friendsList=(ListView)findViewById(R.id.coopratefileedit_listview);
        // This label is added on top of the content and registered as the list's empty view, so it
        // shows only while the adapter has no rows, including before the first load completes.
        TextView tv = new TextView(this);
        tv.setText("无授权人员");
        tv.setTextColor(getResources().getColor(R.color.base_color_text_gray));
        tv.setGravity(Gravity.CENTER);
        ActionBar.LayoutParams e = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        addContentView(tv, e);
        friendsList.setEmptyView(tv);
        coopratefileedit_tool=(LinearLayout)findViewById(R.id.coopratefileedit_tool);
        coopratefileedit_tool_ok=(Button)findViewById(R.id.coopratefileedit_tool_ok);
        coopratefileedit_tool_ok.setOnClickListener(this);
        coopratefileedit_tool_cancel=(Button)findViewById(R.id.coopratefileedit_tool_cancel);
        coopratefileedit_tool_cancel.setOnClickListener(this);
        coopratefileedit_tool_coopratecancel=(Button)findViewById(R.id.coopratefileedit_tool_coopratecancel);
        coopratefileedit_tool_coopratecancel.setOnClickListener(this);
    }

    private void initListViewListener(){
        Log.e("listView","initListViewListener");
        friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("listView","ItemClick");
                // The position i indexes deptGroupEntities directly, which holds because the list
                // has no header views. The checked flag and chooseHashSet are flipped together;
                // for example, tapping rows 0 and 2 leaves the set as {0, 2}.
                if(deptGroupEntities.get(i).getIsChecked()==true) {
                    deptGroupEntities.get(i).setIsChecked(false);
                    chooseHashSet.remove(i);
                }
                else {
                    deptGroupEntities.get(i).setIsChecked(true);
                    chooseHashSet.add(i);
                }
                choosechange();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id=view.getId();
        switch (id){
            case R.id.coopratefileedit_backBtn:
                finish();
                break;
            case R.id.coopratefileedit_all:
                // The button label decides the mode: while it reads the select-all text, every
                // position 0..size-1 is added and the label switches to the cancel text. Otherwise
                // all flags are cleared, the set is emptied, and the label switches back.
                if(coopratefileedit_all.getText().toString().equals("全选")){
                    for (int i =0,j=deptGroupEntities.size();i<j;i++){
                        deptGroupEntities.get(i).setIsChecked(true);
                        chooseHashSet.add(i);
                    }
                    coopratefileedit_all.setText("取消");
                    choosechange();
                }
                else{
                    for (int i =0,j=deptGroupEntities.size();i<j;i++){
                        deptGroupEntities.get(i).setIsChecked(false);
                    }
                    chooseHashSet.clear();
                    coopratefileedit_all.setText("全选");
                    choosechange();
                }
                break;
            case R.id.coopratefileedit_tool_ok:
                // All three actions share the same guard and differ only in the permissiontype
                // sent: 1 for grant, 0 for cancel authorization, 2 for cancel cooperation,
                // matching the progress and toast messages in writeFilesShare.
                if(chooseHashSet.size()==0){
                    Toast.makeText(this,"没有选择项，请选择",Toast.LENGTH_SHORT).show();
                }
                else{
                    writeFilesShare(1);
                }
                break;
            case R.id.coopratefileedit_tool_cancel:
                if(chooseHashSet.size()==0){
                    Toast.makeText(this,"没有选择项，请选择",Toast.LENGTH_SHORT).show();
                }
                else{
                    writeFilesShare(0);
                }
                break;
            case R.id.coopratefileedit_tool_coopratecancel:
                if(chooseHashSet.size()==0){
                    Toast.makeText(this,"没有选择项，请选择",Toast.LENGTH_SHORT).show();
                }
                else{
                    writeFilesShare(2);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Pushes the updated flags to the adapter and drives the header. With two rows chosen, the
     * title shows the count 2 and the action toolbar appears. With none chosen, the default title
     * returns and the toolbar is hidden.
     */
    private void choosechange(){
        Log.e("chooseHashSet",chooseHashSet.toString());
        if(deptGroupAdapter!=null){
            deptGroupAdapter.updateListView(deptGroupEntities);
        }
        if(chooseHashSet.size()>0){
            coopratefileedit_titleView.setText("已选择"+chooseHashSet.size()+"项");
            coopratefileedit_tool.setVisibility(View.VISIBLE);
        }
        else {
            coopratefileedit_titleView.setText("协同授权");
            coopratefileedit_tool.setVisibility(View.GONE);
        }
    }

    /**
     * Builds {"fileno":…,"filetype":…} and returns null only when JSON building throws.
     * readAuthorityOwners uses the result only as a null check and sends the raw fileno instead.
     */
    private String getRequestParamFileno(){
        JSONObject tempjson;
        tempjson=new JSONObject();
        try {
            tempjson.put("fileno",fileno);
            tempjson.put("filetype",filetype);
        }
        catch (Exception e){
            Log.e("FolderFuncActivity","getRequestParamFileno JSON ERROR");
            return null;
        }
        return tempjson.toString();
    }

    /**
     * Wraps the folder number in a one-element array, [{"fileno":…}], which writeFilesShare sends
     * as its fileno body parameter.
     */
    private String getRequestParamCancelFileno(){
        JSONObject tempjson;
        JSONArray jsonArray = new JSONArray();
        try {
            tempjson=new JSONObject();
            tempjson.put("fileno",fileno);
            jsonArray.put(tempjson);
        }
        catch (Exception e){
            Log.e("FolderFuncActivity","JSON ERROR");
            return null;
        }
        return jsonArray.toString();
    }


    private void readAuthorityOwners(){
        HttpUtils httpUtils=new HttpUtils();
        // Each call starts from a fresh parameter set from App and requests one page of up to 500
        // owners, so owners beyond that limit are not shown.
        RequestParams params=app.getParams_2();
        params.addBodyParameter("page","1");
        params.addBodyParameter("limit","500");
        if(getRequestParamFileno()!=null){
            params.addBodyParameter("folderno",fileno);
            httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("cooperateFolderAuthorityOwners"), params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    progressDialog.setMessage("获取授权信息...");
                    progressDialog.show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result=responseInfo.result;
                    Log.e("result",result);
                    // The old rows are dropped before parsing. A JSONException partway through
                    // keeps the rows parsed so far, and the adapter is still rebuilt from them.
                    deptGroupEntities.clear();
                    try {
                        // getJSONArray throws when "rows" is missing rather than returning null,
                        // so that case lands in the catch block with an empty list.
                        JSONArray jsonArray=new JSONObject(result).getJSONArray("rows");
                        if(jsonArray!=null){
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject tempobj=jsonArray.getJSONObject(i);
                                DeptGroupEntity deptGroupEntity=new DeptGroupEntity();
                                deptGroupEntity.setId(tempobj.getString("userId"));
                                deptGroupEntity.setName(tempobj.getString("username"));
                                // Only the exact string "1" in permission marks a user as able to
                                // modify. Any other value, such as "0", leaves the flag false.
                                if(tempobj.getString("permission").equals("1")){
                                    deptGroupEntity.setIsmodify(true);
                                }
                                else {
                                    deptGroupEntity.setIsmodify(false);
                                }
                                deptGroupEntity.setIsChecked(false);
                                deptGroupEntity.setDeptgroup(2);
                                deptGroupEntities.add(deptGroupEntity);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A new adapter is created on every load instead of updating the old one, so
                    // the reference choosechange uses always points at the current list.
                    deptGroupAdapter=new CoopratedListAdapter(CooprateFileEditActivity.this,deptGroupEntities);
                    friendsList.setAdapter(deptGroupAdapter);
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    progressDialog.dismiss();
                    Toast.makeText(CooprateFileEditActivity.this,R.string.netnotavaliable,Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * permissiontype selects the operation, 1, 0 or 2, and only changes the messages shown. All
     * three post to the same cooperateFolderCancel endpoint with the same body shape.
     */
    private void writeFilesShare(final int permissiontype){
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=app.getParams_2();
        if(getRequestParamCancelFileno()!=null){
            params.addBodyParameter("fileno",getRequestParamCancelFileno());
            JSONArray jsonArray=new JSONArray();
            JSONObject tempjson;
            try {
                // Ids are collected in HashSet iteration order, which need not match list order.
                // For chosen positions {0, 2} the body becomes [{"userid":id of row
                // 0},{"userid":id of row 2}].
                Iterator<Integer> iterator=chooseHashSet.iterator();
                while(iterator.hasNext()){
                    int i = iterator.next();
                    Log.e("FolderFuncActivity",""+i);
                    Log.e("FolderFuncActivity","userid:"+deptGroupEntities.get(i).getId());
                    tempjson=new JSONObject();
                    tempjson.put("userid",deptGroupEntities.get(i).getId());
                    jsonArray.put(tempjson);
                }
            }
            catch (Exception e){
                Log.e("FolderFuncActivity","JSON ERROR");
                // On a JSON error the method returns before any request is sent, so no dialog or
                // toast appears.
                return;
            }
            params.addBodyParameter("authorityowners",jsonArray.toString());
            params.addBodyParameter("permissiontype",""+permissiontype);
            httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("cooperateFolderCancel"), params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    if(permissiontype==1){
                        progressDialog.setMessage("正在授权...");
                    }
                    else if(permissiontype==0){
                        progressDialog.setMessage("正在取消授权...");
                    }
                    else if(permissiontype==2){
                        progressDialog.setMessage("正在取消协同...");
                    }
                    progressDialog.show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result=responseInfo.result;
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        String jsonResult=jsonObject.getString("result");
                        // On "success" the list is reloaded and the selection cleared. On "fail"
                        // only a toast is shown. Any other result value shows nothing, and in
                        // every case the dialog is dismissed below.
                        if(jsonResult.equals("success")){
                            // The reload runs asynchronously, so its onSuccess replaces
                            // deptGroupEntities after chooseHashSet has already been emptied here.
                            readAuthorityOwners();
                            chooseHashSet.clear();
                            if(permissiontype==1){
                                Toast.makeText(CooprateFileEditActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
                            }
                            else if(permissiontype==0){
                                Toast.makeText(CooprateFileEditActivity.this, "取消授权成功", Toast.LENGTH_SHORT).show();
                            }
                            else if(permissiontype==2){
                                Toast.makeText(CooprateFileEditActivity.this, "取消协同成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if(jsonResult.equals("fail")){
                            if(permissiontype==1){
                                Toast.makeText(CooprateFileEditActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                            }
                            else if(permissiontype==0){
                                Toast.makeText(CooprateFileEditActivity.this, "取消授权失败", Toast.LENGTH_SHORT).show();
                            }
                            else if(permissiontype==2){
                                Toast.makeText(CooprateFileEditActivity.this, "取消协同失败", Toast.LENGTH_SHORT).show();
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
                    // A transport failure leaves the selection and list untouched, so the user can
                    // retry the same action.
                    Toast.makeText(CooprateFileEditActivity.this,"网络不稳定",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

/*
 * Lets the user grant collaboration access on the files passed in the filenos extra to employees,
 * departments or user groups of a chosen company. The radio group picks the target kind, kept in
 * curRadio, and loads the matching list from the server into one ListView: employees through
 * readCompany and then readPersons, departments through readDept, and groups through readGroup.
 * The rows the user ticks are stored as positions in chooseHashSet, and choosechange mirrors that
 * set into the title and into whether the share button is visible. writeFilesShare sends each
 * chosen row with its modify permission, and after an employee share succeeds, createGroup can
 * save the same chosen employees as a named group. Because the set stores positions, each path
 * that reloads the list clears it first.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.DeptGroupEntity;
import net.telvonix.ycfd.entity.FileEntity;
import net.telvonix.ycfd.entity.SortUser;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.ReadNetData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CooprateFilesActivity extends Activity implements View.OnClickListener {
    /**
     * Sets what the modify-permission button does. When it is false, every chosen row is granted
     * modify permission; when it is true, every chosen row loses it. Being static, it is shared by
     * all instances of this screen.
     */
    private static boolean modifyall = false;

    private Button coopratefiles_backBtn;
    private TextView coopratefiles_titleView;
    private LinearLayout coopratefiles_rightContainer;
    private Button coopratefiles_all;
    private LinearLayout companyList;
    private TextView tvCompany;
    private RadioGroup radiogroup;
    private TextView coopratefiles_share_name;
    private ListView friendsList;
    private LinearLayout coopratefiles_add_groups;
    private TextView groupnameEdt;
    private Button coopratefiles_add_ok;
    private Button coopratefiles_share;
    private TextView coopratefiles_share_modify;
    private ProgressDialog progressDialog;

    /**
     * Employees of the current company, replaced as a whole by readPersons. For each employee the
     * email field holds "true" or "false". That field serves as the modify-permission flag, which
     * writeFilesShare sends as permissiontype 1 or 0.
     */
    private List<SortUser> friends = new ArrayList<SortUser>();
    /**
     * Departments or groups, shared by both modes. readDept and readGroup clear and refill this
     * same list, and the deptgroup value of each entry is 0 for a department and 1 for a group.
     */
    private ArrayList<DeptGroupEntity> deptGroupEntities = new ArrayList<DeptGroupEntity>();
    private List<FileEntity> rows = new ArrayList<FileEntity>();
    /**
     * Positions of the chosen rows: in friends when curRadio is 1, or in deptGroupEntities when it
     * is 2 or 3. As a set, it counts a row chosen twice only once, and the number shown in the
     * title is its size.
     */
    private HashSet<Integer> chooseHashSet = new HashSet<Integer>();
    private CooprateUserAuthorityAdapter userAdapter;
    private CooprateDeptGroupAdapter deptGroupAdapter;
    private String currNo = "-1";   //当前公司ID
    private int curRadio = 1;   //当前协同类型:1员工,2部门,3分组
    private App app;
    /**
     * File numbers taken from the launching intent and sent unchanged as the filenos parameter of
     * the share request.
     */
    private String filenos = "";
    /**
     * onActivityResult acts only on this request code combined with result code 12.
     */
    private final static int COM_REQUEST_ID = 112;  //传递的调整公司界面请求码

    //协同的时候修改权限监听
    private CooprateAuthorityChangeListener cooprateAuthorityChangeListener = new CooprateAuthorityChangeListener() {
        @Override
        public void cooprateAuthorityChange(int cooprate) {
            // The value the adapter reports is added to the selection as a row position, in the
            // same way the item click handler adds one, and the title and share button are then
            // refreshed. This listener only adds and never removes.
            chooseHashSet.add(cooprate);
            Log.e("CooprateFilesActivity", "choosechange before");
            choosechange();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cooprate_files_activity_layout);
        app = (App) getApplication();
        filenos = getIntent().getStringExtra("filenos");
        Log.e("rows length", "" + rows.size());
        // initView must run first, because the list listener and the network callbacks use the
        // views it looks up. initProgress must run before readPersons, because that request's
        // onStart shows the progress dialog.
        initView();
        initProgress();
        initListViewListener();
        // The stored organisation number replaces the -1 default, or "3" is used when nothing is
        // stored, so the first employee request is already filtered by company; curRadio starts at
        // 1 to match.
        currNo = getSharedPreferences("LoginUser", MODE_PRIVATE).getString("orgNo", "3");
        readPersons();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back or a touch outside dismisses the dialog, so a request can still finish after it is
        // gone; every callback dismisses it again, which has no further effect.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
    }

    private void initView() {
        coopratefiles_backBtn = (Button) this.findViewById(R.id.coopratefiles_backBtn);
        coopratefiles_backBtn.setOnClickListener(this);

        coopratefiles_titleView = (TextView) findViewById(R.id.coopratefiles_titleView);
        coopratefiles_titleView.setText("协同授权");

        coopratefiles_rightContainer = (LinearLayout) findViewById(R.id.coopratefiles_rightContainer);
        coopratefiles_all = (Button) findViewById(R.id.coopratefiles_all);
        coopratefiles_all.setOnClickListener(this);

        companyList = (LinearLayout) findViewById(R.id.coopratefiles_org_list);
        companyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the company picker with the current company number; the choice comes back
                // through onActivityResult under COM_REQUEST_ID.
                Intent intent = new Intent(CooprateFilesActivity.this, FileShareCompanyList.class);
                intent.putExtra("currNo", currNo);
                startActivityForResult(intent, COM_REQUEST_ID);
            }
        });

        tvCompany = (TextView) findViewById(R.id.coopratefiles_compang_name);

        //初始化radiogroup
        radiogroup = (RadioGroup) findViewById(R.id.coopratefiles_radiogroup);
        coopratefiles_share_name = (TextView) findViewById(R.id.coopratefiles_share_name);

        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The adapter and the selection are dropped before the new list loads. This keeps
                // positions chosen in one mode from indexing into another mode's list, and the
                // empty view shows while the request runs.
                friendsList.setAdapter(null);
                chooseHashSet.clear();
                switch (checkedId) {
                    case R.id.coopratefiles_user:
                        curRadio = 1;
                        coopratefiles_share_name.setText("员工姓名");
                        // Employee mode first refreshes the company list, and that request's
                        // success handler calls readPersons, so two requests run one after the
                        // other.
                        readCompany();
                        break;
                    case R.id.coopratefiles_dept:
                        curRadio = 2;
                        coopratefiles_share_name.setText("部门名称");
                        readDept();
                        break;
                    case R.id.coopratefiles_group:
                        curRadio = 3;
                        coopratefiles_share_name.setText("分组名称");
                        readGroup();
                        break;
                }
            }
        });

        friendsList = (ListView) findViewById(R.id.coopratefiles_listview);
        // The empty view is added over the whole content area. The ListView shows it in place of
        // rows whenever it has no adapter or an empty one.
        TextView emptyView = new TextView(this);
        emptyView.setText("无信息");
        emptyView.setTextColor(getResources().getColor(R.color.base_color_text_gray));
        emptyView.setGravity(Gravity.CENTER);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        addContentView(emptyView, params);
        friendsList.setEmptyView(emptyView);

        coopratefiles_add_groups = (LinearLayout) findViewById(R.id.coopratefiles_add_groups);
        coopratefiles_add_ok = (Button) findViewById(R.id.coopratefiles_add_ok);
        coopratefiles_add_ok.setOnClickListener(this);

        coopratefiles_share_modify = (TextView) findViewById(R.id.coopratefiles_share_modify);
        coopratefiles_share_modify.setOnClickListener(this);

        groupnameEdt = new EditText(this);
        coopratefiles_share = (Button) findViewById(R.id.coopratefiles_share);
        coopratefiles_share.setOnClickListener(this);

    }


    private void initListViewListener() {
        Log.e("listView", "initListViewListener");
        //listView点击事件
        friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("listView", "ItemClick");
                // A tap toggles choice and modify permission together: a newly chosen row starts
                // with modify permission, and an unchosen row loses it. For employees the flag is
                // the email string; for departments and groups it is ismodify.
                if (curRadio == 1) {
                    if (friends.get(position).getIsChecked()) {
                        friends.get(position).setIsChecked(false);
                        friends.get(position).setEmail("false");
                        chooseHashSet.remove(position);
                    } else {
                        friends.get(position).setIsChecked(true);
                        friends.get(position).setEmail("true");
                        chooseHashSet.add(position);
                    }
                } else if (curRadio == 2 || curRadio == 3) {
                    if (deptGroupEntities.get(position).getIsChecked()) {
                        deptGroupEntities.get(position).setIsChecked(false);
                        deptGroupEntities.get(position).setIsmodify(false);
                        chooseHashSet.remove(position);
                    } else {
                        deptGroupEntities.get(position).setIsChecked(true);
                        deptGroupEntities.get(position).setIsmodify(true);
                        chooseHashSet.add(position);
                    }
                }
                choosechange();
            }
        });

    }

    @Override
    public void onClick(View v) {
        int whichViewId = v.getId();

        switch (whichViewId) {
            case R.id.coopratefiles_backBtn:
                this.finish();
                break;
            case R.id.coopratefiles_all:
                // The button's own label holds the toggle state: "全选" means select every row, and
                // any other label means clear the selection. For example, with three employees,
                // selecting all puts 0, 1 and 2 in the set and the title reads 已选择3项.
                if (coopratefiles_all.getText().toString().equals("全选")) {
                    if (curRadio == 1) {
                        for (int i = 0, length = friends.size(); i < length; i++) {
                            friends.get(i).setIsChecked(true);
                            friends.get(i).setEmail("true");
                            chooseHashSet.add(i);
                        }
                    } else if (curRadio == 2 || curRadio == 3) {
                        for (int i = 0, length = deptGroupEntities.size(); i < length; i++) {
                            deptGroupEntities.get(i).setIsChecked(true);
                            deptGroupEntities.get(i).setIsmodify(true);
                            chooseHashSet.add(i);
                        }
                    }
                    coopratefiles_all.setText("取消");
                    choosechange();
                } else {
                    // Clearing unticks every row and removes its permission before the set is
                    // emptied, so no row keeps modify permission without being chosen.
                    if (curRadio == 1) {
                        for (int i = 0, length = friends.size(); i < length; i++) {
                            friends.get(i).setIsChecked(false);
                            friends.get(i).setEmail("false");
                        }
                    } else if (curRadio == 2 || curRadio == 3) {
                        for (int i = 0, length = deptGroupEntities.size(); i < length; i++) {
                            deptGroupEntities.get(i).setIsChecked(false);
                            deptGroupEntities.get(i).setIsmodify(false);
                        }
                    }
                    chooseHashSet.clear();
                    coopratefiles_all.setText("全选");
                    choosechange();
                }

                break;

            case R.id.coopratefiles_add_ok:
                // The group panel hides once tapped. The name typed in the dialog goes to
                // createGroup together with the employees still in the selection.
                coopratefiles_add_groups.setVisibility(View.GONE);
                // A fresh EditText is built each time the dialog opens, because a view already
                // placed in one dialog cannot be added to another.
                groupnameEdt = new EditText(this);
                new AlertDialog.Builder(this).setMessage("新建分组").setView(groupnameEdt).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String groupname = groupnameEdt.getText().toString();
                        createGroup(groupname);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }).create().show();
                break;
            case R.id.coopratefiles_share_modify:
                //说明是修改权限
                if (!modifyall) {
                    for (int i : chooseHashSet) {
                        if (curRadio == 1) {
                            friends.get(i).setEmail("true");
                        } else if (curRadio == 2 || curRadio == 3) {
                            deptGroupEntities.get(i).setIsmodify(true);
                        }
                    } //for
                    choosechange();
                } else {
                    for (int i : chooseHashSet) {
                        if (curRadio == 1) {
                            friends.get(i).setEmail("false");
                        } else if (curRadio == 2 || curRadio == 3) {
                            deptGroupEntities.get(i).setIsmodify(false);
                        }
                    } //for
                    choosechange();
                }


                break;
            case R.id.coopratefiles_share:
                // The folder screen's refresh flag is set before the request is sent, so it ends
                // up set whatever the outcome.
                MainFolderActivity.needRefresh = true;
                writeFilesShare();
                break;
        }
    }


    /**
     * Pushes the current mode's list back into its adapter if one has been built. It then shows
     * the count of chosen rows in the title, and shows the share button only while at least one
     * row is chosen; with nothing chosen, the title falls back to 协同授权.
     */
    private void choosechange() {
        Log.e("chooseHashSet", chooseHashSet.toString());
        if (curRadio == 1) {
            if (userAdapter != null) {
                userAdapter.updateDatas(friends);
            }
        } else if (curRadio == 2 || curRadio == 3) {
            if (deptGroupAdapter != null) {
                deptGroupAdapter.updateListView(deptGroupEntities);
            }
        }
        if (chooseHashSet.size() > 0) {
            coopratefiles_titleView.setText("已选择" + chooseHashSet.size() + "项");
            coopratefiles_share.setVisibility(View.VISIBLE);
        } else {
            coopratefiles_titleView.setText("协同授权");
            coopratefiles_share.setVisibility(View.GONE);
        }
        Log.e("chang", "over");
    }

    private void readCompany() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // Fetches the company list into the application object, then labels the current company
        // and chains into readPersons. On failure only a toast appears, so after a radio change
        // the list stays empty.
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("orginfo"), params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                progressDialog.setMessage("获取公司信息...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                /**
                 * 解析从网络读取的数据
                 */
                app.setCompanies(ReadNetData.parseJsonToCom(result));
                setCompanyName(currNo);
                readPersons();
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                Toast.makeText(CooprateFilesActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void readDept() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // The orgNo filter is added only when a company is known; with -1 the request goes out
        // without it.
        if (!currNo.equals("-1")) {
            params.addBodyParameter("orgNo", currNo);        }httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getdept"), params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                progressDialog.setMessage("获取部门信息...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                /**
                 * 解析从网络读取的数据
                 */
                deptGroupEntities.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("dept");
                    if (jsonArray != null) {
                        DeptGroupEntity deptGroupEntity;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject tempobj = jsonArray.getJSONObject(i);
                            deptGroupEntity = new DeptGroupEntity();
                            // cstno becomes the id that writeFilesShare sends and cstnam becomes
                            // the shown name; each row starts unchosen and without modify
                            // permission.
                            deptGroupEntity.setId(tempobj.getString("cstno"));
                            deptGroupEntity.setName(tempobj.getString("cstnam"));
                            deptGroupEntity.setIsChecked(false);
                            deptGroupEntity.setDeptgroup(0);
                            deptGroupEntities.add(deptGroupEntity);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                deptGroupAdapter = new CooprateDeptGroupAdapter(CooprateFilesActivity.this, deptGroupEntities, cooprateAuthorityChangeListener);
                friendsList.setAdapter(deptGroupAdapter);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                Toast.makeText(CooprateFilesActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void readGroup() {

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        if (!currNo.equals("-1")) {
            params.addBodyParameter("orgNo", currNo);        }
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getUserGroups"), params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                progressDialog.setMessage("获取分组信息...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                /**
                 * 解析从网络读取的数据
                 */
                deptGroupEntities.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String length = jsonObject.getString("rowLength");
                    // rowLength gates parsing: an empty value or "0" skips the rows array, which
                    // leaves the list empty so the empty view shows.
                    if (length != null && !length.equals("") && !length.equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("rows");
                        DeptGroupEntity deptGroupEntity;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject tempobj = jsonArray.getJSONObject(i);
                            deptGroupEntity = new DeptGroupEntity();
                            // groupId becomes the id sent when sharing, and deptgroup 1 marks the
                            // entry as a group.
                            deptGroupEntity.setId(tempobj.getString("groupId"));
                            deptGroupEntity.setName(tempobj.getString("groupname"));
                            deptGroupEntity.setIsChecked(false);
                            deptGroupEntity.setDeptgroup(1);
                            deptGroupEntities.add(deptGroupEntity);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                deptGroupAdapter = new CooprateDeptGroupAdapter(CooprateFilesActivity.this, deptGroupEntities, cooprateAuthorityChangeListener);
                friendsList.setAdapter(deptGroupAdapter);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                Toast.makeText(CooprateFilesActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void readPersons() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // With a known company, the request carries it as currNo with level 3; with -1, neither
        // parameter is sent.
        if (!currNo.equals("-1")) {
            params.addBodyParameter("currNo", currNo);
            params.addBodyParameter("level", "3");
        }
        Log.e("orgno", getSharedPreferences("LoginUser", MODE_PRIVATE).getString("orgNo", "00"));
        Log.e("currNo", currNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("orgnaizinfo"), params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                progressDialog.setMessage("获取员工信息...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("result", result);
                // friends is replaced by a new list, so the old positions are cleared with it and
                // a new adapter is bound. choosechange then resets the title and hides the share
                // button.
                friends = ReadNetData.parseJsonToList(result,"users");
                chooseHashSet.clear();
                userAdapter = new CooprateUserAuthorityAdapter(CooprateFilesActivity.this, friends, cooprateAuthorityChangeListener);
                friendsList.setAdapter(userAdapter);
                choosechange();
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                Toast.makeText(CooprateFilesActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * 设置分享
     */
    private void writeFilesShare() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        JSONObject tempjson;
        // Builds one JSON object per chosen position, holding the row id and permissiontype 1 when
        // modify is allowed, or 0 otherwise. For example, with employees 0 and 2 chosen, the first
        // marked "true" and the second "false", the array holds two objects, with permissiontype 1
        // and 0.
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i : chooseHashSet) {
                tempjson = new JSONObject();
                if (curRadio == 1) {
                    tempjson.put("id", friends.get(i).getUserId());
                    tempjson.put("permissiontype", friends.get(i).getEmail().equals("true") ? 1 : 0);
                } else if (curRadio == 2 || curRadio == 3) {
                    tempjson.put("id", deptGroupEntities.get(i).getId());
                    tempjson.put("permissiontype", deptGroupEntities.get(i).getIsmodify() ? 1 : 0);
                }
                jsonArray.put(tempjson);
            }
        } catch (Exception e) {
            Log.e("FolderFuncActivity", "JSON ERROR");
            return;
        }

        params.addBodyParameter("filenos", filenos);
        // cooperatetype tells the server what kind of ids it receives: 1 for employees, 2 for
        // departments, 3 for groups.
        params.addBodyParameter("cooperatetype", ""+curRadio);
        params.addBodyParameter("authorityids", jsonArray.toString());

        Log.e("filenos", filenos);
        Log.e("cooperatetype", curRadio + "");
        Log.e("authorityids", jsonArray.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("cooperateFolder"), params, new RequestCallBack<String>() {
            /**
             * 请求成功
             */
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String jsonResult = jsonObject.getString("result");
                    if (jsonResult.equals("success")) {
                        Toast.makeText(CooprateFilesActivity.this, "协同成功", Toast.LENGTH_SHORT).show();
                        // After an employee share the screen stays open and shows the panel for
                        // saving the chosen employees as a group, while department and group
                        // shares close it. A result other than success or fail shows nothing.
                        if (curRadio == 1) {
                            coopratefiles_add_groups.setVisibility(View.VISIBLE);
                        } else {
                            CooprateFilesActivity.this.finish();
                        }
                    } else if (jsonResult.equals("fail")) {
                        Toast.makeText(CooprateFilesActivity.this, "协同失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            /**
             * 请求失败
             */
            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                Toast.makeText(CooprateFilesActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void createGroup(final String groupname) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        JSONObject tempjson;
        JSONArray jsonArray = new JSONArray();
        Log.e("curRadio", "" + curRadio);
        try {
            // Only employee ids are collected. In department or group mode, the first chosen row
            // ends the method with no request. With nothing chosen, the loop never runs and an
            // empty array is sent.
            for (int i : chooseHashSet) {
                tempjson = new JSONObject();
                if (curRadio == 1) {
                    tempjson.put("id", friends.get(i).getUserId());
                } else if (curRadio == 2 || curRadio == 3) {
                    //部门或分组不能新建分组
                    return;
                }
                jsonArray.put(tempjson);
            }
        } catch (Exception e) {
            Log.e("FolderFuncActivity", "JSON ERROR");
            return;
        }

        // The name is sent as typed, including empty text.
        params.addBodyParameter("groupname", "" + groupname);
        params.addBodyParameter("groupuserids", jsonArray.toString());

        Log.e("groupname", groupname);
        Log.e("groupuserids", jsonArray.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("saveUserGroup"), params, new RequestCallBack<String>() {
            /**
             * 请求成功
             */
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("result", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String jsonResult = jsonObject.getString("result");
                    // A created group closes the screen; a fail result leaves it open with a
                    // toast.
                    if (jsonResult.equals("success")) {
                        Toast.makeText(CooprateFilesActivity.this, "分组" + groupname + "创建成功", Toast.LENGTH_SHORT).show();
                        CooprateFilesActivity.this.finish();
                    } else if (jsonResult.equals("fail")) {
                        Toast.makeText(CooprateFilesActivity.this, "分组" + groupname + "创建失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            /**
             * 请求失败
             */
            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                Toast.makeText(CooprateFilesActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a pick from the company list with result code 12 counts, and the reply must carry
        // CompanyId. The selection is cleared before the current mode's list is reloaded for the
        // new company; in employee mode only the employees are reloaded, not the company list.
        if (requestCode == COM_REQUEST_ID && resultCode == 12) {
            currNo = data.getStringExtra("CompanyId");
            setCompanyName(currNo);
            chooseHashSet.clear();
            choosechange();
            if (curRadio == 2) {
                readDept();
            } else if (curRadio == 3) {
                readGroup();
            } else {
                readPersons();
            }
        }
    }

    private void setCompanyName(String currNo) {
        // Scans the cached companies for the given id and sets the label at each match, so the
        // last match wins. Without a match, the label keeps its previous text.
        for (int i = 0; i < app.getCompanies().size(); i++) {
            if (currNo.equals(app.getCompanies().get(i).getId())) {
                tvCompany.setText(app.getCompanies().get(i).getCompanyName());
            }
        }
    }
}

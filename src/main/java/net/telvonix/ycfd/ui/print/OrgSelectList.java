/*
 * Lets the user pick one organisation from one level of a hierarchy and returns its name and id.
 * The intent extras "title", "currNo" and "level" set the header title and the request body.
 * onRefresh posts these to the "orgnaizinfo" URL and replaces rows with the parsed company list.
 * Tapping a row moves the single check mark, and the header's right-hand button returns "deptname"
 * and "deptno" with RESULT_OK. Tapping a row's arrow opens another instance of this screen for
 * that company's children. When the child instance returns RESULT_OK, this one forwards the same
 * data and finishes, so a pick at any depth unwinds the whole chain back to the first caller.
 */
package net.telvonix.ycfd.ui.print;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.Company;
import net.telvonix.ycfd.entity.Organize;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.ReadNetData;

public class OrgSelectList extends BaseActivity{
    App app;
    ListView deptListView;
    private HeaderLayout mHeaderLayout;
    private View headerView;
    private OrgSelectAdapter mAdapter;
    private Organize organize;

    /**
     * Starts as an empty list handed to the adapter and is replaced by the parsed list once
     * loading succeeds; the listeners read this field, so they always see the latest list.
     */
    private List<Company> rows = new ArrayList<Company>();        //公司数据
    /**
     * Index in rows of the checked company, or -1 when none is checked.
     */
    private int select = -1;

    private Toast myToast = null;

    /**
     * These defaults are overwritten in getIntentData, and getStringExtra gives null for any extra
     * the caller did not supply.
     */
    String title="";
    String currNo="";
    String level="";

    CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orgselectlist);
        deptListView = (ListView) findViewById(R.id.dept_list);
        app = (App) getApplicationContext();
        // Must run before the header and the refresh, which read title, currNo and level.
        getIntentData();
        initHeaderView();
        initListView();
        onRefresh();
    }

    private void getIntentData(){
        Intent intent  = getIntent();
        title = intent.getStringExtra("title");
        currNo = intent.getStringExtra("currNo");
        level = intent.getStringExtra("level");
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();//给头部布局底部的返回键布局添上点击事件

            mHeaderLayout.showTitle(title);
            mHeaderLayout.setRightText("确定");
            mHeaderLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With nothing selected, a toast is shown and the screen stays open.
                    if(select==-1){//没有点击任何
                        myToast = Toast.makeText(OrgSelectList.this, "当前未选择，请选择", Toast.LENGTH_SHORT);
                        myToast.show();
                    }else{//选中了公司的某一条
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The name and id of the checked company are returned under the "deptname"
                        // and "deptno" keys.
                        bundle.putString("deptname",rows.get(select).getCompanyName());
                        bundle.putString("deptno", rows.get(select).getId());
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
    }

    private void initListView() {
        mAdapter = new OrgSelectAdapter(this,rows,new OrgSelectAdapter.ChildListener() {
            @Override
            public void jumpToChild(int position) {
                // Only companies whose leafage is "0" open a child level. The child always
                // receives level "1", whatever the current depth.
                if(rows.get(position).getLeafage().equals("0")){//有下一级
                    Intent intent = new Intent(OrgSelectList.this,OrgSelectList.class);
                    intent.putExtra("currNo",rows.get(position).getId());
                    intent.putExtra("level","1");
                    intent.putExtra("title",rows.get(position).getCompanyName());
                    // Request code 0; onActivityResult does not check it, so any OK result from a
                    // child is forwarded.
                    startActivityForResult(intent,0);
                }
            }
        });
        deptListView.setAdapter(mAdapter);
        deptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unchecking the previous row keeps at most one company checked. For example, with
                // select 2 and a tap on row 5, rows[2] is unchecked, rows[5] is checked and select
                // becomes 5.
                if(OrgSelectList.this.select!=-1){
                    rows.get(OrgSelectList.this.select).setCheck(false);
                }
                OrgSelectList.this.select = position;
                rows.get(OrgSelectList.this.select).setCheck(true);
                // Passing the same list only triggers a redraw so the checkboxes reflect the new
                // flags.
                mAdapter.setList(rows);
            }
        });
    }

    /**
     * 数据加载
     */
    public void onRefresh() {
        if(progressDialog == null){
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params =new RequestParams();
        getSharedPreferences("LoginUser", MODE_PRIVATE);
        params.addBodyParameter("currNo",currNo);
        params.addBodyParameter("level",level);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("orgnaizinfo"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.e("OrgSelectList","result=="+result);
                        // The parsed company list replaces rows, and the adapter is pointed at it.
                        organize = ReadNetData.parseJsonToOrg(result);
                        rows = organize.getCompanyList();
                        mAdapter.setList(rows);
                        // The dialog is dismissed only after the list is in place.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure the rows already shown are left unchanged.
                        progressDialog.dismiss();
                        Toast.makeText(OrgSelectList.this,"网络不稳定", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A non-OK result, such as the user backing out of the child, keeps this level open for
        // another choice.
        if(resultCode == RESULT_OK){
            OrgSelectList.this.setResult(RESULT_OK, data);
            OrgSelectList.this.finish();
        }
    }
}

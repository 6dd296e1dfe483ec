/*
 * Lets the user pick one project from a server-supplied list, opening nested levels by restarting
 * this same activity, and returns the chosen project's name and number to its caller. onCreate
 * reads the title and parent number from the intent, builds the header and list, then posts the
 * parent number to getProjectListForTravelFee. parseResult refills the shared rows list and hands
 * it to the adapter. Row taps either open a child level for result or toggle a single selection
 * tracked in select. The header's right text button returns that selection, and a child's
 * RESULT_OK is passed straight up, so the pick travels back through every open level.
 */
package net.telvonix.ycfd.ui.travelfee;

import android.app.Activity;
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

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.SelectSubInfo;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.evnet.ProjectSelectSubAdapter;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectActivity extends BaseActivity {
    private static final String Tag="ProjectActivity";
    private String title;
    private HeaderLayout mHeaderLayout;
    private App app;
    private ListView listview;
    /**
     * Filled by parseResult and handed to the adapter by reference; click handlers index into it
     * by list position.
     */
    private ArrayList<SelectSubInfo> rows = new ArrayList<SelectSubInfo>();
    private ProjectSelectSubAdapter adapter;
    private CustomProgressDialog progressDialog;
    private Toast myToast = null;
    /**
     * Parent number sent as "parentno"; the top level gets it from the caller and each nested
     * level from the tapped row's no.
     */
    private String subparentno = "";
    /**
     * Index in rows of the one checked entry, or -1 when nothing is checked; at most one row is
     * checked at a time.
     */
    private int select=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eventtypeselect_activity_layout);
        app = (App)getApplication();
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        subparentno=intent.getStringExtra("subparentno");
        initHeaderView();
        initView();
        getDataFromService(subparentno);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null) {
            myToast.cancel();
        }
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(title);

        mHeaderLayout.setRightText("确定");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing checked, a toast is shown and the screen stays open.
                if(select==-1)
                {
                    myToast = Toast.makeText(ProjectActivity.this,"当前未选择，请选择", Toast.LENGTH_SHORT);
                    myToast.show();
                }else {
                    Intent i = new Intent();
                    Bundle bundle = new Bundle();
                    // The result bundle carries only the checked row's name and number under
                    // projectname and projectno.
                    bundle.putString("projectname", rows.get(select).name);
                    bundle.putString("projectno", rows.get(select).no);

                    i.putExtras(bundle);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child level finished with a choice, so its data is forwarded unchanged and this level
        // closes too; a cancelled child leaves this level open.
        if(resultCode==Activity.RESULT_OK)
        {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.operateteam_listview);
        initListViewListener();
        adapter = new ProjectSelectSubAdapter(this);
        listview.setAdapter(adapter);
    }

    private void initListViewListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                // sub holds the row's "type" field from the server: "0" opens another level below
                // this row, and any other value makes the row selectable.
                SelectSubInfo s=rows.get(pos);
                if(s.sub.equals("0"))
                {
                    // A type-"0" row with an empty number does nothing, because there is no parent
                    // number to query.
                    if(!s.no.equals("")){
                        Intent intent = new Intent(ProjectActivity.this, ProjectActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("subparentno", rows.get(pos).no);
                        // Started for result so that onActivityResult can pass the child's choice
                        // back up.
                        startActivityForResult(intent, 0);
                    }
                }
                else{
                    Log.e("select",""+select);
                    Log.e("pos",""+pos);
                    // Example: with select at 2, tapping row 5 unchecks row 2, checks row 5 and
                    // sets select to 5; tapping row 5 again takes this branch, unchecks it and
                    // resets select to -1.
                    if(select==-1||select==pos) {
                        rows.get(pos).ck = !rows.get(pos).ck;
                        if(rows.get(pos).ck)
                        select = pos;
                        else select=-1;
                    }
                    else{
                        rows.get(select).ck=false;
                        rows.get(pos).ck = !rows.get(pos).ck;
                        if(rows.get(pos).ck)
                            select = pos;
                        else select=-1;
                    }
                    // Rebinding the same list makes the adapter redraw the changed check marks.
                    adapter.setList(rows);

                }
            }
        });
    }

    private void getDataFromService(String subparentno) {
        if (myToast != null) {
            myToast.cancel();
        }

        // The dialog is created on first use and reused for later loads.
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show("正在加载数据...");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // The parent number is sent as is, and is null if the caller gave no "subparentno" extra.
        params.addBodyParameter("parentno",subparentno);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getProjectListForTravelFee"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(ProjectActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                        myToast.show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg) {
                        progressDialog.dismiss();
                        Log.e(Tag, "result = " + arg.result);
                        parseResult(arg.result);
                    }
                });
    }

    private void parseResult(String result) {
        try {
             // Cleared before parsing, so a malformed reply leaves an empty list rather than stale
             // rows; the finally block refreshes the adapter either way.
             rows.clear();
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                // A missing or empty "rows" array gives an empty list with no error toast.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.optJSONObject(i);
                        SelectSubInfo selectSubInfo = new SelectSubInfo();
                        selectSubInfo.no = jsonObj.optString("no");
                        selectSubInfo.name = jsonObj.optString("name");
                        selectSubInfo.sub = jsonObj.optString("type");
                        rows.add(selectSubInfo);
                    }
                }
        } catch (Exception e) {
            myToast = Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT);
            myToast.show();
        } finally {
            adapter.setList(rows);
        }
    }

}

package net.telvonix.ycfd.ui.approval;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;
import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.ApprovelGridItem;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
    private HeaderLayout mHeaderLayout;
    private LinearLayout rightContainer;
    private RadioButton approvalhome_undone;
    private RadioButton approvalhome_done;
    private RadioButton approvalhome_create;
    private EditText approvalhome_content;
    private ImageView approvalhome_search;

    private GridView gridView;
    private ApprovalGridAdapter adapter;

    private ArrayList<ApprovelGridItem> rows = new ArrayList<ApprovelGridItem>();

    private App app;
    private static final String TAG = "ApprovalHomeActivity" ;
    private static final String Tag = "ApprovalHome" ;
    /**
     * Static, so the last chosen tab outlives this instance and onResume can restore it: 0 is
     * pending, 1 is done, 2 is started.
     */
    public static int type = 0 ;
    private CustomProgressDialog progressDialog;
    private Toast myToast = null;
    String service = "getWorkFlowTodoList" ;
    /**
     * Endpoint name handed to ApprovalListActivity so the list it opens matches the current tab.
     */
    String listService = "getWorkFlowTaskList";
    private boolean todo = true ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approvalhome_activity_layout);
        app = (App) getApplication();
        initHeaderView();

        initGridView();
        // The first load uses the default pending-tab service, before any tab is clicked.
        getDataByNetwork();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // performClick on an unchecked button checks it, which fires onCheckedChanged and
        // refetches; clicking an already checked RadioButton does not change it. A type outside 0
        // to 2 restores nothing.
        if(type == 0){
            approvalhome_undone.performClick() ;
        }else if(type == 1){
            approvalhome_done.performClick() ;
        }else if(type == 2){
            approvalhome_create.performClick() ;
        }
    }

    private void initHeaderView(){
        mHeaderLayout = (HeaderLayout) this.findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("流程审批");
        rightContainer = mHeaderLayout.getRightContainer();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent and attached to the header's right container at the end of
        // this method.
        View v = inflater.inflate(R.layout.eventhome_header_rightcontainer_layout, null);
        ImageView eventhome_rightcontainer_seach = (ImageView) v.findViewById(R.id.eventhome_rightcontainer_seach);
        eventhome_rightcontainer_seach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ApprovalHomeActivity.this,ApprovalSearchActivity.class);
                intent.putExtra("tblName", "");
                intent.putExtra("type", "0");
                intent.putExtra("todo",todo);
                startActivity(intent);
            }
        });
        // The search icon is hidden, so its click handler above runs only if the visibility
        // changes.
        eventhome_rightcontainer_seach.setVisibility(View.GONE) ;
        ImageView eventhome_rightcontainer_filter = (ImageView) v.findViewById(R.id.eventhome_rightcontainer_filter);
        eventhome_rightcontainer_filter.setImageResource(R.drawable.header_swift_1);
        eventhome_rightcontainer_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ApprovalHomeActivity.this,ApprovalHomeListActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);//关闭动画
            }
        });
        eventhome_rightcontainer_filter.setVisibility(View.VISIBLE) ;
        ImageView eventhome_rightcontainer_add = (ImageView) v.findViewById(R.id.eventhome_rightcontainer_add);
        eventhome_rightcontainer_add.setVisibility(View.GONE);
        rightContainer.addView(v);

        RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.approvalhome_tabs);
        radioGroup.setOnCheckedChangeListener(this);
        approvalhome_undone = (RadioButton) this.findViewById(R.id.approvalhome_undone);
        approvalhome_done = (RadioButton) this.findViewById(R.id.approvalhome_done);
        approvalhome_create = (RadioButton) this.findViewById(R.id.approvalhome_create);
        approvalhome_content = (EditText) this.findViewById(R.id.approvalhome_content);
        approvalhome_search = (ImageView) this.findViewById(R.id.approvalhome_search);
        approvalhome_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The object is created before any put, so if a later put throws, the partly
                // filled object is still sent.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("startUser", "");
                    // Only the typed text carries a value, URL-encoded as UTF-8, so "a b" is sent
                    // as "a+b"; type is fixed at "1".
                    jsonObject.put("content", URLEncoder.encode(approvalhome_content.getText().toString(), "UTF-8"));
                    jsonObject.put("pgmId", "");
                    jsonObject.put("tblName", "");
                    jsonObject.put("startDtm", "");
                    jsonObject.put("endDtm", "");
                    jsonObject.put("type", "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String s = "";
                if (jsonObject != null) {
                    s = jsonObject.toString();
                }
                Intent intent = new Intent();
                Log.e("000", s);
                intent.setClass(ApprovalHomeActivity.this, ApprovalListActivity.class);
                intent.putExtra("pgmName", "");
                intent.putExtra("pgmId", "");
                intent.putExtra("tblName", "");
                intent.putExtra("todo", todo);
                intent.putExtra("searchParams", s);
                intent.putExtra("listService", listService);
                startActivity(intent);
            }
        });
    }

    private void initGridView(){
        gridView = (GridView) this.findViewById(R.id.approvalhome_grid);
        // The adapter gets its data later, in initListData, once a reply arrives.
        adapter = new ApprovalGridAdapter(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ApprovalHomeActivity.this, ApprovalListActivity.class);
                // position indexes rows, the same list object the adapter was given, so the grid
                // and the clicks see the same items.
                intent.putExtra("pgmName", rows.get(position).pgmName);
                intent.putExtra("pgmId", rows.get(position).pgmId);
                intent.putExtra("tblName", rows.get(position).tblName);
                intent.putExtra("todo", todo);
                intent.putExtra("searchParams", "");
                intent.putExtra("listService", listService);
                startActivity(intent);
            }
        });
    }
    private void initListData(ArrayList<ApprovelGridItem> rows){
        adapter.setList(rows);
        // setAdapter is called again on every successful load, which rebinds the grid to the
        // refreshed rows.
        gridView.setAdapter(adapter);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch(checkedId){
            case R.id.approvalhome_undone :
                type = 0 ;
                service = "getWorkFlowTodoList" ;
                listService = "getWorkFlowTaskList" ;
                todo = true ;
                break ;
            case R.id.approvalhome_done :
                type = 1 ;
                service = "getWorkFlowDoneList" ;
                listService = "getWorkFlowTaskDoneList" ;
                todo = false ;
                break ;
            case R.id.approvalhome_create :
                type = 2 ;
                service = "getWorkFlowStartList" ;
                listService = "getWorkFlowTaskStartList" ;
                todo = false ;
                break ;
        }
        getDataByNetwork();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a failure toast that may still be showing, so it does not linger after the
        // screen is left.
        if (myToast != null) {
            myToast.cancel();
        }
    }

    private void getDataByNetwork() {
        // The dialog is created once and reused for every later fetch.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在获取数据...");

        // Clears the previous failure toast before a new request starts.
        if (myToast != null) {
            myToast.cancel();
        }

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // langId is fixed at "CHZ" and searchParams is empty. The endpoint comes from
        // app.getUrl(service), so the current tab decides the URL.
        params.addBodyParameter("userId", app.getUserId_2());
        params.addBodyParameter("langId", "CHZ");
        params.addBodyParameter("searchParams", "");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl(service), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both callbacks dismiss the dialog, so it closes whether the request succeeds or
                // fails.
                progressDialog.dismiss();
                Log.e(Tag, "result: " + responseInfo.result);
                parseJsonToNewsList(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                // The toast is kept in myToast so that onPause or the next fetch can cancel it.
                myToast = Toast.makeText(ApprovalHomeActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    private void parseJsonToNewsList(String result) {
        try {
            // rows is cleared only after the reply parses as an array, so a reply that is not an
            // array keeps the old grid.
            JSONArray jsonArray = new JSONArray(result);
            rows.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                // A missing pgmId, pgmName or tblName throws here. That leaves rows partly filled
                // and skips initListData, so the grid is not rebound.
                JSONObject tempobj = jsonArray.getJSONObject(i);
                ApprovelGridItem item = new ApprovelGridItem();
                item.pgmId = tempobj.getString("pgmId");
                item.pgmName = tempobj.getString("pgmName");
                item.tblName = tempobj.getString("tblName");
                // count is optional; when it is absent, item.count keeps its default value.
                if(tempobj.has("count"))
                    item.count = tempobj.getString("count");
                rows.add(item);
            }
            // The shared rows field is passed on, so the adapter and the click handler both read
            // the same list.
            initListData(rows);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

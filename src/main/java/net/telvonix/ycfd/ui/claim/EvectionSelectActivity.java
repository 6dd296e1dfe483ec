/*
 * Shows a paged list of trip records for the owner id passed in "claimorid" and returns the one
 * the user taps to the calling screen. Each resume resets paging, empties rows and posts a fetch.
 * parseResponse fills rows from the JSON reply and passes the list to EvectionSelectAdapter, which
 * renders that same list object. A tap marks the row checked and finishes with its reason, number
 * and id as the result. Pull refresh and pull load start disabled, and parseResponse switches
 * load-more on only while more pages remain on the server.
 */
package net.telvonix.ycfd.ui.claim;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import net.telvonix.ycfd.entity.TravelfeeEvection;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvectionSelectActivity extends BaseActivity implements XListView.IXListViewListener{
    private HeaderLayout mHeaderLayout;
    private ImageView eventsearch_search;
    private EditText eventsearch_content;
    private XListView listview;
    private List<TravelfeeEvection> rows = new ArrayList<TravelfeeEvection>();
    private int page=1;
    private int limit=15;
    private static final String TAG = "EventSearchActivity";

    private CustomProgressDialog progressDialog;
    private Toast myToast = null;

    private App app;
    private EvectionSelectAdapter mAdapter;
    private String claimorid = "";
    private String title = "";
    private static final String Tag = "EvectionSelectActivity";
    /**
     * Index in rows of the last picked record, or -1 before any pick; it is used to clear the old
     * check flag.
     */
    private int select = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projectselect_activity_layout);
        app = (App)getApplication();
        Intent intent=getIntent();
        claimorid = intent.getStringExtra("claimorid");
        title = intent.getStringExtra("title");

        initHeaderView();
        initListView();
    }

    /**
     * Resets to the first page and clears the visible rows before every fetch, so coming back to
     * the screen never shows stale or duplicated pages.
     */
    protected void onResume() {
        super.onResume();
        page=1;
        limit=15;
        rows.clear();
        mAdapter.setList(rows);


        getDataFromService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(myToast!=null){
            myToast.cancel();
        }
    }

    private void initHeaderView(){
        mHeaderLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(title);
    }
    /**
     * Puts the picked row's reason, number and id into the result under RESULT_OK and closes;
     * select must already point into rows.
     */
    private void activityReturn(){
        Intent intent = new Intent();
        Bundle bundle=new Bundle();
        bundle.putString("evectionreason", rows.get(select).evectionreason);
        bundle.putString("evectionno", rows.get(select).evectionno);
        bundle.putString("evectionid", rows.get(select).evectionid);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
    private void initListView(){
        listview= (XListView)findViewById(R.id.projectselect_list);

        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new EvectionSelectAdapter(this);
        listview.setAdapter(mAdapter);



        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(select!=-1){
                    rows.get(select).check=false;
                }
                // List positions run one ahead of rows, so position 1 maps to rows index 0.
                select = position-1;
                rows.get(select).check=true;
                mAdapter.setList(rows);
                activityReturn();
            }
        });
    }
    @Override
    public void onRefresh() {
        this.page=1;
        getDataFromService();
    }
    @Override
    public void onLoadMore() {
        // page is advanced before the request here, while onRefresh resets it to 1.
        this.page++;
        getDataFromService();
    }



    private void getDataFromService(){
        if(myToast!=null){
            myToast.cancel();
        }



        // The dialog is created once and reused; both callbacks dismiss it.
        if(progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();
        // Starts from the app's shared request params and adds owner, page and limit as POST body
        // fields.
        RequestParams params = app.getParams_2();
        params.addBodyParameter("ownerid",""+claimorid);
        params.addBodyParameter("page", ""+page);
        params.addBodyParameter("limit", ""+limit);

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getMyEvectionList"),params,new RequestCallBack<String>(){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e(Tag, "result = "+responseInfo.result);
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String arg1) {
                progressDialog.dismiss();
                myToast = 	Toast.makeText(EvectionSelectActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();

            }});
    }


    private void parseResponse(String result){
        if(!TextUtils.isEmpty(result)){
            try {
                // Only page 1 discards earlier rows; later pages append.
                if(page==1){
                    rows.clear();
                }
                JSONObject jsonObject = new  JSONObject(result);
                int totals = Integer.parseInt(jsonObject.optString("total"));
                // Load-more stays on only while the fetched pages fall short of the total. With
                // limit 15 and a total of 40, page 1 gives 15 < 40, so it is enabled; page 3 gives
                // 45 >= 40, so it is turned off.
                listview.setPullLoadEnable((page*limit>=totals)?false:true);
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject temp = jsonArray.getJSONObject(i);
                    TravelfeeEvection entity = new TravelfeeEvection();
                    entity.evectionno  = temp.optString("evectionno");
                    entity.evectionid = temp.optString("evectionid");
                    entity.evectionreason  = temp.optString("evectionreason");
                    entity.evectionplace   = temp.optString("evectionplace");
                    entity.evectiontime  = temp.optString("evectiontime");
                    rows.add(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAdapter.setList(rows);
        }
    }
}

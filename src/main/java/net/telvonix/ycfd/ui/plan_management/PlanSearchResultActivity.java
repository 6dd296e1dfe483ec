/*
 * Shows the results of a plan detail search. It takes the filter values from the launching intent
 * and posts them to one of three server endpoints, chosen by the selected tab: ungrouped plans,
 * plans grouped by project, or plans grouped by cstno. Each tab keeps its own row list and
 * adapter, and the shared page counter and the grouptype string decide which request runs and
 * which page it asks for. A reload resets page to 1, and the active tab's parse method then clears
 * its list, puts its adapter on the single XListView, appends the rows and advances page. Tapping
 * an ungrouped row opens that plan's detail, while tapping a group row opens a second search
 * screen narrowed to that project or cstno.
 */
package net.telvonix.ycfd.ui.plan_management;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.PlanEntity;
import net.telvonix.ycfd.entity.PlanSearchSpecialEntity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpRequestLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanSearchResultActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {
    private static final String TAG = PlanSearchResultActivity.class.getSimpleName();
    private HeaderLayout mHeaderLayout;
    private RadioGroup plansearch_tabs;
    private RadioButton plansearch_tabs_nogroup;
    private View plansearch_tabs_projectgroup_line;
    private RadioButton plansearch_tabs_projectgroup;
    private View plansearch_tabs_deptgroup_line;
    private RadioButton plansearch_tabs_deptgroup;
    /**
     * Search filters copied from the launching intent. They are sent unchanged with every request
     * of every tab, except startdate and enddate, which getParams_2 replaces with an empty string
     * when null.
     */
    private String startdate,enddate,detailcategory,projectno,projectperiod,projecttype,cstno,creatorid,cooperatorid,ismeeting,plancontent,planplace;
    private XListView listview;
    /**
     * Result rows for tab "0". parseResponse appends each page here and clears the list when page
     * 1 arrives, and the click handler indexes it by list position.
     */
    private List<PlanEntity> rows = new ArrayList<PlanEntity>();
    /**
     * Rows for tab "1", by project; cgrows below holds the rows for tab "2", by cstno. Both follow
     * the same clear-on-page-1 and append lifecycle in their own parse methods.
     */
    private List<PlanSearchSpecialEntity> pgrows = new ArrayList<PlanSearchSpecialEntity>();
    private List<PlanSearchSpecialEntity> cgrows = new ArrayList<PlanSearchSpecialEntity>();
    /**
     * Three adapters are created once in initListView. Only one is set on the list at a time,
     * swapped in when a page-1 response for its tab is parsed.
     */
    private PlanSearchResultAdapter nogroupadapter;
    private PlanSearchResultAdapter_group pgroupadapter;
    private PlanSearchResultAdapter_group1 cgroupadapter;
    private App app;
    private CustomProgressDialog progressDialog;
    /**
     * Last error toast. It is cancelled at the start of each request so an old message does not
     * stay on screen.
     */
    private Toast myToast = null;
    /**
     * Next page number to request. reloadListData sets it to 1 and each successful parse
     * increments it after reading the rows, so onLoadMore asks for the following page.
     */
    private int page = 1;
    /**
     * Page size sent to the server and used in the page * limit < total test that decides whether
     * load-more stays enabled.
     */
    private int limit = 30;
    private boolean isRefresh = true;
    /**
     * Selected tab: "0" ungrouped, "1" grouped by project, "2" grouped by cstno. It is compared by
     * string equality in every dispatch.
     */
    private String grouptype="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_search_result);
        app=(App) getApplication();
        // Filters are read and the list is built here, so both exist by the time onResume issues
        // the first request.
        getIntentData();
        initHeaderView();
        initView();
        initListView();
    }

    private void getIntentData() {
        Intent intent=getIntent();
        startdate=intent.getStringExtra("startdate");
        enddate=intent.getStringExtra("enddate");
        detailcategory=intent.getStringExtra("detailcategory");
        projectno=intent.getStringExtra("projectno");
        projectperiod=intent.getStringExtra("projectperiod");
        projecttype=intent.getStringExtra("projecttype");
        cstno=intent.getStringExtra("cstno");
        creatorid=intent.getStringExtra("creatorid");
        cooperatorid=intent.getStringExtra("cooperatorid");
        ismeeting=intent.getStringExtra("ismeeting");
        plancontent=intent.getStringExtra("plancontent");
        planplace=intent.getStringExtra("planplace");

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again whenever the user comes back, for example from a detail
        // screen, so the current tab is reloaded from page 1 each time. Clearing rows here empties
        // the ungrouped list even when another tab is active.
        rows.clear();
        reloadListData();
    }
    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts the active tab from page 1.
        reloadListData();
    }
    @Override
    public void onLoadMore() {
        // Fetches the current value of page for the active tab. The footer that triggers this is
        // only enabled when the last parse found more rows remaining.
        if(grouptype.equals("0")){
            getDataFromService();
        }
        if(grouptype.equals("1")){
            getProjectDataFromService();
        }
        if(grouptype.equals("2")){
            getCstDataFromService();
        }
    }
    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("计划明细查询结果");
        mHeaderLayout.showLeftBackButton();
    }
    private void initView() {
        plansearch_tabs=(RadioGroup) findViewById(R.id.plansearch_tabs);
        plansearch_tabs.setOnCheckedChangeListener(this);
        plansearch_tabs_nogroup=(RadioButton)findViewById(R.id.plansearch_tabs_nogroup);

        plansearch_tabs_projectgroup_line=findViewById(R.id.plansearch_tabs_projectgroup_line);
        plansearch_tabs_projectgroup=(RadioButton)findViewById(R.id.plansearch_tabs_projectgroup);

        plansearch_tabs_deptgroup_line=findViewById(R.id.plansearch_tabs_deptgroup_line);
        plansearch_tabs_deptgroup=(RadioButton)findViewById(R.id.plansearch_tabs_deptgroup);
    }
    private void initListView() {
        listview = (XListView) findViewById(R.id.plansearch_list);
        listview.setPullRefreshEnable(true);
        // Load-more starts off and is switched on by the parse methods once a response's total
        // shows that further pages exist.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);

        nogroupadapter = new PlanSearchResultAdapter(this);
        pgroupadapter=new PlanSearchResultAdapter_group(this);
        cgroupadapter=new PlanSearchResultAdapter_group1(this);
        listview.setAdapter(nogroupadapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.e("ItemClick", "ItemClick");
                // position - 1 skips the list's pull-to-refresh header
                if(grouptype.equals("0")){
                    Intent intent = new Intent(PlanSearchResultActivity.this,PlanCategoryDetailActivity.class);
                    intent.putExtra("detailplanno",rows.get(position-1).detailplanno);
                    intent.putExtra("planno",rows.get(position-1).planno);
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(PlanSearchResultActivity.this,PlanGroupSearchResultActivity.class);
                    intent.putExtra("startdate",startdate);
                    intent.putExtra("enddate",enddate);
                    intent.putExtra("detailcategory",detailcategory);
                    intent.putExtra("creatorid",creatorid);
                    intent.putExtra("cooperatorid",cooperatorid);
                    intent.putExtra("ismeeting",ismeeting);
                    intent.putExtra("plancontent",plancontent);
                    intent.putExtra("planplace",planplace);
                    // The tapped project's projectno replaces the search's projectno, while cstno
                    // from the search is kept; the "2" branch does the reverse. grouptype is sent
                    // as an int extra, not as the string used in this class.
                    if(grouptype.equals("1")){
                        intent.putExtra("grouptype",1);
                        intent.putExtra("projectno",pgrows.get(position-1).projectno);
                        intent.putExtra("projectperiod",projectperiod);
                        intent.putExtra("projecttype",projecttype);
                        intent.putExtra("cstno",cstno);
                    }else if(grouptype.equals("2")){
                        intent.putExtra("grouptype",2);
                        intent.putExtra("cstno",cgrows.get(position-1).cstno);
                        intent.putExtra("projectno",projectno);
                        intent.putExtra("projectperiod",projectperiod);
                        intent.putExtra("projecttype",projecttype);
                    }
                    startActivity(intent);
                }
            }
        });
        // Shows the placeholder text while the list has no rows.
        ListEmptyFiller.fill(this, listview, "暂无数据");
    }
    private void reloadListData() {
        // Resetting page makes the parse method treat the next response as a fresh first page: it
        // clears the tab's list and reattaches that tab's adapter.
        page = 1;
        // grouptype holds a single value, so exactly one of the three requests runs; any other
        // value sends none.
        if(grouptype.equals("0")){
            getDataFromService();
        }else if(grouptype.equals("1")){
            getProjectDataFromService();
        }
        if(grouptype.equals("2")){
            getCstDataFromService();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab change sets grouptype and reloads from page 1. The previous tab's rows stay on
        // screen until the new response swaps in the new tab's adapter.
        switch (checkedId) {
            case R.id.plansearch_tabs_nogroup:
                grouptype="0";
                reloadListData();
                break;
            case R.id.plansearch_tabs_projectgroup:
                grouptype="1";
                reloadListData();
                break;
            case R.id.plansearch_tabs_deptgroup:
                grouptype="2";
                reloadListData();
                break;
            default:
                break;
        }
    }

    private void getDataFromService() {
        if (null != myToast) {
            myToast.cancel();
        }
        // One dialog is created lazily and shared by all three request methods; every callback
        // dismisses it.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(PlanSearchResultActivity.this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = getParams_2();
        HttpRequestLog.e("1111111", app.getUrl("searchDetailPlanWithoutGroup"), params);
        // The request is asynchronous. The callbacks run later, parse the result into this tab's
        // list, and stop the refresh header on both success and failure.
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("searchDetailPlanWithoutGroup"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("PlanSearchResult", responseInfo.result);
                        progressDialog.dismiss();
                        listview.stopRefresh();
                        parseResponse(responseInfo.result,isRefresh);
                        isRefresh = false;
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        listview.stopRefresh();
                        // On failure the list and page are left as they were, so a later load-more
                        // or refresh requests the same page again.
                        myToast = Toast.makeText(PlanSearchResultActivity.this, "无法连接到网络", Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }
    private void parseResponse(String response, boolean isRefresh) {
        // An empty body leaves the list, page and adapter untouched.
        if (!TextUtils.isEmpty(response)) {
            try {
                // page is still 1 only for the first response after a reload, so older rows are
                // dropped and this tab's adapter is attached here.
                if (page == 1) {
                    rows.clear();
                    listview.setAdapter(nogroupadapter);
                }
                JSONObject json = new JSONObject(response);
                // If total is missing or not a number, parseInt throws and the catch below logs
                // it. No rows are added and page does not advance, but on page 1 the list has
                // already been cleared.
                int total = Integer.parseInt(json.optString("total"));
                // Uses the page just fetched. With limit 30 and total 75, page 1 gives 30 < 75 and
                // page 2 gives 60 < 75, so the footer stays on; page 3 gives 90 < 75, false, and
                // the footer is turned off.
                listview.setPullLoadEnable(page * limit < total ? true : false);
                JSONArray planArray = json.optJSONArray("rows");

                // If rows is missing, optJSONArray returns null and the length call throws into
                // the catch. A non-object entry also throws there, keeping the rows added before
                // it but leaving page unchanged.
                for (int i = 0; i < planArray.length(); i++) {
                    JSONObject json_plan = planArray.getJSONObject(i);
                    PlanEntity infoBean = new PlanEntity();
                    infoBean.plancontent=json_plan.optString("plancontent");
                    infoBean.startdate=json_plan.optString("startdate");
                    infoBean.enddate=json_plan.optString("enddate");
                    infoBean.planno=json_plan.optString("planno");
                    infoBean.detailplanno=json_plan.optString("detailplanno");
                    infoBean.detailcategory=json_plan.optString("detailcategory");
                    infoBean.detailstatus=json_plan.optString("detailstatus");
                    infoBean.creator=json_plan.optString("creator");
                    infoBean.needcooperration=json_plan.optString("needcooperration");
                    rows.add(infoBean);
                }
                // Advanced only after the whole array is parsed, so page again names the next page
                // to request.
                page++;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Runs even after an exception, so the adapter gets the current list, including
            // whatever was parsed before the failure.
            nogroupadapter.setList(rows);
        }
    }
    /**
     * Fetches project-grouped results with the same filters and paging as the ungrouped request,
     * but from its own endpoint.
     */
    private void getProjectDataFromService() {
        if (null != myToast) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(PlanSearchResultActivity.this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = getParams_2();
        HttpRequestLog.e("22222222", app.getUrl("searchDetailPlanWithProjectGroup"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("searchDetailPlanWithProjectGroup"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("PlanSearchResult", responseInfo.result);
                        progressDialog.dismiss();
                        parseProResponse(responseInfo.result);
                        listview.stopRefresh();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        listview.stopRefresh();
                        progressDialog.dismiss();
                        myToast = Toast.makeText(PlanSearchResultActivity.this,"无法连接到网络", Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }
    /**
     * Same paging as parseResponse, but builds project groups holding only projectname and
     * projectno; projectno is passed on when a group row is tapped.
     */
    private void parseProResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                if (page == 1) {
                    pgrows.clear();
                    listview.setAdapter(pgroupadapter);
                }
                JSONObject json = new JSONObject(response);
                int total = Integer.parseInt(json.optString("total"));
                listview.setPullLoadEnable(page * limit < total ? true : false);
                JSONArray planArray = json.optJSONArray("rows");
                for (int i = 0; i < planArray.length(); i++) {
                    JSONObject json_plan = planArray.getJSONObject(i);
                    PlanSearchSpecialEntity infoBean = new PlanSearchSpecialEntity();
                    infoBean.projectname=json_plan.optString("projectname");
                    infoBean.projectno=json_plan.optString("projectno");
                    pgrows.add(infoBean);
                }
                page++;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            pgroupadapter.setList(pgrows);
        }
    }
    /**
     * Fetches cstno-grouped results with the same flow as the other two requests.
     */
    private void getCstDataFromService() {
        if (null != myToast) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(PlanSearchResultActivity.this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = getParams_2();
        HttpRequestLog.e("33333333", app.getUrl("searchDetailPlanWithCstGroup"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("searchDetailPlanWithCstGroup"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("PlanSearchResult", responseInfo.result);
                        progressDialog.dismiss();
                        parseCstResponse(responseInfo.result);
                        listview.stopRefresh();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        listview.stopRefresh();
                        progressDialog.dismiss();
                        myToast = Toast.makeText(PlanSearchResultActivity.this,"无法连接到网络", Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }
    /**
     * Same as parseProResponse for cstno groups, filling cgrows with cstname and cstno.
     */
    private void parseCstResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                if (page == 1) {
                    cgrows.clear();
                    listview.setAdapter(cgroupadapter);
                }
                JSONObject json = new JSONObject(response);
                int total = Integer.parseInt(json.optString("total"));
                listview.setPullLoadEnable(page * limit < total ? true : false);
                JSONArray planArray = json.optJSONArray("rows");
                for (int i = 0; i < planArray.length(); i++) {
                    JSONObject json_plan = planArray.getJSONObject(i);
                    PlanSearchSpecialEntity infoBean = new PlanSearchSpecialEntity();
                    infoBean.cstname=json_plan.optString("cstname");
                    infoBean.cstno=json_plan.optString("cstno");
                    cgrows.add(infoBean);
                }
                page++;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            cgroupadapter.setList(cgrows);
        }
    }



    private RequestParams getParams_2() {
        // Starts from the application's base parameters and adds every filter plus the paging
        // values.
        RequestParams params = app.getParams_2();
        // The null checks write back to the fields, so every later request also sends the empty
        // string.
        if(startdate==null){
            startdate="";
        }
        if(enddate==null){
            enddate="";
        }
        params.addBodyParameter("startdate", startdate);
        params.addBodyParameter("enddate", enddate);
        params.addBodyParameter("detailcategory", detailcategory);
        params.addBodyParameter("projectno", projectno);
        params.addBodyParameter("projectperiod", projectperiod);
        params.addBodyParameter("projecttype", projecttype);
        params.addBodyParameter("cstno", cstno);
        params.addBodyParameter("creatorid", creatorid);
        params.addBodyParameter("cooperatorid", cooperatorid);
        params.addBodyParameter("ismeeting", ismeeting);
        params.addBodyParameter("plancontent", plancontent);
        params.addBodyParameter("planplace", planplace);
        // page is the next page to fetch, which is 1 right after a reload.
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));
        return params;
    }
}

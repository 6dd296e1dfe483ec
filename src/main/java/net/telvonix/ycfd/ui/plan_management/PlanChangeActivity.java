/*
 * Loads an existing plan from the server, lets the user edit its header fields and its list of
 * detail rows, and posts the whole edited plan back. onCreate starts two independent requests: one
 * for the plan-type and detail-category option lists, and one for the plan itself, which
 * parseDetailResult turns into header text and PlanDetailChange rows in changerows. The inner
 * adapter draws changerows directly, and each row's widgets write user edits back into that row's
 * object. Deleted rows that already exist on the server move to deleterows, and both lists are
 * serialised together when saving. Picking collaborators or project fields goes through
 * startActivityForResult, with the fields pos, type and activitytype recording which row and which
 * field the result belongs to; getPlanNumber then fetches each collaborator's plans for the row's
 * date range.
 */
package net.telvonix.ycfd.ui.plan_management;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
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
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.DateTimeChooseView;
import net.telvonix.ycfd.ui.view.ExpandGridView;
import net.telvonix.ycfd.ui.view.ExpandListView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.util.HttpRequestLog;
import net.telvonix.ycfd.util.SplitUtil;
import net.telvonix.ycfd.util.UserUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Content:修改计划界面
 */
public class PlanChangeActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "PlanChangeActivity";
    /**
     * Application object that supplies the base request parameters (getParams_2) and the endpoint
     * URLs (getUrl) for every request in this screen.
     */
    private App app;

    private HeaderLayout mHeaderLayout;
    /**
     * One dialog shared by the load, save and collaborator-plan requests; it is created lazily by
     * whichever runs first, and any of their callbacks dismisses it, so overlapping requests close
     * it when the first one finishes.
     */
    private CustomProgressDialog progressDialog;

    private ScrollView scrollview;
    private LinearLayout plancreate_types_layout;
    private LinearLayout plancreate_starttime_layout;
    /**
     * startTextView and plancreate_starttime are bound to the same view id, as are endTextView and
     * plancreate_endtime; the save and validation code reads the dates through startTextView and
     * endTextView.
     */
    private TextView startTextView;
    private LinearLayout plancreate_endtime_layout;
    private TextView endTextView;
    private EditText plancreate_name;//计划名称
    private TextView plancreate_types;//计划类型
    private TextView plancreate_starttime;//计划开始时间
    private TextView plancreate_endtime;//计划结束时间

    private ExpandListView plancreateagenda_listview;//计划明细
    private RelativeLayout plancreate_new_agenda;//添加计划明细

    private NewPlanAgendaAdapter adapter;
    /**
     * Holds the last "server request failed" toast from getPLanDetail so that a new load can
     * cancel it before showing progress.
     */
    private Toast myToast=null;

    /**
     * Read from the launching intent; the same number is sent to getPlanInfo to load the plan and
     * to addPlan to save it.
     */
    private String planno = "";//计划的唯一编号
    private String statusCode = "";//状态

    /**
     * Set to 2 when a row's grid launches the collaborator picker; onActivityResult applies a
     * REQUEST_CONTACT result only while it is 2 and then resets it to 0.
     */
    private int activitytype = 0;

    /**
     * plancreatetypeList holds plan-type labels and plancreateNo holds their codes at the same
     * index, so the label at index i belongs to the code at index i; plancreateSelectno is the
     * code sent as plancategory on save.
     */
    private ArrayList<String> plancreatetypeList = new ArrayList<String>();
    private ArrayList<String> plancreateNo = new ArrayList<String>();
    private String plancreateSelectno = "";

    //计划明细类别选择框
    private ArrayList<String> detailcategoryList = new ArrayList<String>();
    /**
     * Same parallel layout as the plan-type lists: label at index i in detailcategoryList, code at
     * index i here.
     */
    private ArrayList<String> detailcategoryNo = new ArrayList<String>();
    private String detailcategorySelectno = "";

    private SpinerPopWindow plancategorySpinerPopWindow = null;//添加计划的计划明细选择类别布局
    private SpinerPopWindow plancreatetypeSpinerPopWindow = null;//添加计划的计划类型选择布局

    private List<PlanDetail> plans = new ArrayList<PlanDetail>();//计划明细的列表

    /**
     * Rows currently on screen, in display order; the adapter uses the list position as the row
     * index, and rows are added, edited and removed here directly.
     */
    private ArrayList<PlanDetailChange> changerows = new ArrayList<PlanDetailChange>();
    /**
     * Only rows that already carried a detailplanno when deleted are kept here, each with
     * editstatus "1", so the server learns about the removal; rows created on this screen are just
     * dropped.
     */
    private ArrayList<PlanDetailChange> deleterows = new ArrayList<PlanDetailChange>();//存放删除的记录

    private static final int REQUEST_PROJECT = 0;//选择项目
    private static final int REQUEST_CONTACT = 1;//选择联系人

    /**
     * Index into changerows of the row that launched a picker, read back in onActivityResult to
     * know which row to update.
     */
    private int pos = -1;
    /**
     * Selects which project field a REQUEST_PROJECT result fills: 0 sets project id and name, 1
     * sets period id and name, 2 sets project type id and name.
     */
    int type;
    private boolean ischange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_change);
        app = (App) getApplication();
        // The option lists arrive asynchronously; until they do, the type popup is empty and new
        // detail rows get no default category.
        getFieldOptionFromService();

        // Plan number and status come from the extras "planno" and "status".
        Intent intent=getIntent();
        planno = intent.getStringExtra("planno");
        statusCode = intent.getStringExtra("status");
        initHeaderView();
        // The scroll runs in a posted Runnable, so it only executes after onCreate returns; by
        // then initView has assigned scrollview even though it is called afterwards.
        scrollToTop();
        initView();
        // Hands the plancreatetypeList object to the popup; parseFieldOptionResponse clears and
        // refills this same list object rather than replacing it.
        initSpinnerdata();
        // Loads the plan and fills the header views and changerows once the response arrives.
        getPLanDetail(planno);
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("编辑计划");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightText("保存");

        // The header's right text acts as the save button; addNewPlan performs the name check and
        // isDataValid before any request is sent.
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewPlan(planno);
            }
        });
    }

    public void scrollToTop() {
        // Posting to a Handler on the main thread delays the scroll until the current message,
        // onCreate, has finished and the views exist.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    private void initView() {
        scrollview = (ScrollView) findViewById(R.id.meeting_scroll);
        plancreate_types_layout = (LinearLayout) findViewById(R.id.plancreate_types_layout);
        plancreate_types_layout.setOnClickListener(this);
        plancreate_starttime_layout = (LinearLayout) findViewById(R.id.plancreate_starttime_layout);
        plancreate_starttime_layout.setOnClickListener(this);
        plancreate_endtime_layout = (LinearLayout) findViewById(R.id.plancreate_endtime_layout);
        plancreate_endtime_layout.setOnClickListener(this);
        plancreate_name = (EditText) findViewById(R.id.plancreate_name);
        plancreate_types = (TextView) findViewById(R.id.plancreate_types);
        startTextView = (TextView) findViewById(R.id.plancreate_starttime);
        endTextView = (TextView) findViewById(R.id.plancreate_endtime);
        plancreate_starttime = (TextView) findViewById(R.id.plancreate_starttime);
        plancreate_endtime = (TextView) findViewById(R.id.plancreate_endtime);

        plancreateagenda_listview = (ExpandListView) findViewById(R.id.newplancreate_listview);
        adapter = new NewPlanAgendaAdapter(this);
        plancreateagenda_listview.setAdapter(adapter);

        plancreate_new_agenda = (RelativeLayout) findViewById(R.id.plancreate_new_agenda);
        plancreate_new_agenda.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plancreate_types_layout:
                // The popup is built in initSpinnerdata and matched to the width of the type text
                // so the drop-down lines up under it.
                if (plancreatetypeSpinerPopWindow != null) {
                    Log.e("Click", "importantSpinerPopWindow");
                    plancreatetypeSpinerPopWindow.setWidth(plancreate_types.getWidth());
                    plancreatetypeSpinerPopWindow.showAsDropDown(plancreate_types);
                }
                break;
            case R.id.plancreate_starttime_layout:
                // The plan dates are read back from these text views when validating and saving,
                // so the picked value must land in their text.
                DateChooseView.pickDate(this,startTextView);
                break;
            case R.id.plancreate_endtime_layout:
                DateChooseView.pickDate(this,endTextView);
                break;
            case R.id.plancreate_new_agenda:
                // A new row takes the first detail category as its default only when the options
                // have loaded; otherwise its category stays empty until the user picks one.
                PlanDetailChange value = new PlanDetailChange();
                if (detailcategoryNo.size()>0){
                    value.detailplannoid = detailcategoryNo.get(0);
                    value.planagendatype = detailcategoryList.get(0);
                }
                // editstatus "0" marks a row created here: the adapter shows its delete button,
                // and with no detailplanno a delete just drops it instead of sending it to the
                // server.
                value.editstatus = "0";
                value.meeting = "0";
                changerows.add(value);
                adapter.notifyDataSetChanged();
                // The 500 ms delay gives the list time to lay out the new row before scrolling to
                // the bottom to reveal it.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 500);
                break;
            default:
                break;
        }
    }

    private void initSpinnerdata() {
        plancreatetypeSpinerPopWindow = new SpinerPopWindow(this);
        plancreatetypeSpinerPopWindow.refreshData(plancreatetypeList, 0);
        plancreatetypeSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The picked index selects both the visible label and the code at the same index
                // from the parallel lists.
                if (pos >= 0 && pos <= plancreatetypeList.size()) {
                    plancreate_types.setText(plancreatetypeList.get(pos));
                    plancreateSelectno = plancreateNo.get(pos);
                }
            }
        });
    }

    //提交计划修改请求
    private void addNewPlan(String planno) {
        // Sends the edited plan to addPlan; an empty name only shows a toast, and a failed
        // isDataValid has already shown its own dialog, so in both cases no request is made.
        String plancreate_content = plancreate_name.getText().toString();
        if (TextUtils.isEmpty(plancreate_content)){
            Toast.makeText(this,"请输入计划名称",Toast.LENGTH_SHORT).show();
        }else if (isDataValid()){
            // Shows the header's refresh indicator while the save is in flight; both callbacks
            // hide it again.
            mHeaderLayout.isShowRefresh(this, true);
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(this);
            }
            progressDialog.show();
            HttpUtils httpUtils = new HttpUtils();
            // Starts from the application's base parameters and adds the plan header fields as
            // body parameters.
            RequestParams params = app.getParams_2();
            params.addBodyParameter("planno",planno);
            params.addBodyParameter("planname",plancreate_content);
            params.addBodyParameter("plancategory",plancreateSelectno);
            params.addBodyParameter("planstartdate",startTextView.getText().toString());
            params.addBodyParameter("planenddate",endTextView.getText().toString());
            // All detail rows, including deleted ones, go as one JSON array string built by
            // objectToJson.
            params.addBodyParameter("plans",objectToJson());
            HttpRequestLog.e("addplan", app.getUrl("addPlan"), params);
            httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("addPlan"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Sets the home screen's refresh flag as soon as any response arrives, before
                    // its result is checked.
                    PlanHomeActivity.fresh = true;
                    mHeaderLayout.isShowRefresh(PlanChangeActivity.this, false);
                    Log.e("DynamicAddActivity", responseInfo.result);
                    try {
                        JSONObject jsonObject=new JSONObject(responseInfo.result);
                        String result=jsonObject.optString("result");
                        String planno=jsonObject.optString("planno");
                        // Only a result of "success" closes the screen with RESULT_OK; any other
                        // result keeps the screen open so the user can retry.
                        if (result.equals("success")){
                            progressDialog.dismiss();
                            PlanHomeActivity.fresh = true;
                            Toast.makeText(PlanChangeActivity.this, "添加计划成功", 0).show();
                            final Intent intent = new Intent();
                            intent.putExtra("123","123");
                            setResult(RESULT_OK, intent);
                            finish();
                        }else {
                            progressDialog.dismiss();
                            Toast.makeText(PlanChangeActivity.this, "添加计划失败", 0).show();
                        }
                    }catch (Exception e){
                        progressDialog.dismiss();
                        Toast.makeText(PlanChangeActivity.this,"提交失败",0).show();
                    }

                }

                // Network or HTTP failure: dismiss progress, hide the refresh indicator and show
                // the generic request-failed message.
                @Override
                public void onFailure(HttpException e, String s) {
                    progressDialog.dismiss();
                    mHeaderLayout.isShowRefresh(PlanChangeActivity.this, false);
                    Toast.makeText(PlanChangeActivity.this, R.string.request_failed, 0).show();
                }
            });
        }
    }


    /**
     * Serialises changerows followed by deleterows into one JSON array for the addPlan request.
     */
    private String objectToJson() {
        JSONArray jsonArray = new JSONArray();
        // Rows loaded from the server never get an editstatus, so they go out as an empty string;
        // new rows send "0" and deleted rows "1".
        List<PlanDetailChange> rows = new ArrayList<PlanDetailChange>();
        rows.addAll(changerows);
        rows.addAll(deleterows);
        try {
            for (PlanDetailChange beanlist : rows) {
                JSONObject obj = new JSONObject();
                obj.put("detailplanno", getSafeString(beanlist.detailplanno));
                obj.put("editstatus", getSafeString(beanlist.editstatus));//修改状态
                obj.put("detailcategory", getSafeString(beanlist.detailplannoid));//计划明细类别
                // Dates are put without empty-string normalisation, and org.json drops a key whose
                // value is null, so a row without a date is sent without that key.
                obj.put("startdate",beanlist.planstarttime);
                obj.put("enddate",beanlist.planendtime);
                // Category code "0" marks a project row, which carries project number, period and
                // type; every other row sends these three as empty strings.
                if ("0".equals(beanlist.detailplannoid)){
                    obj.put("projectno", getSafeString(beanlist.planprojectid));
                    String stateid = getSafeString(beanlist.planprojectstateid);
                    // Keeps the text after the first underscore, e.g. a period id "12_3" sends
                    // "3"; with no underscore indexOf returns -1, so the whole id is sent, and an
                    // empty id sends "".
                    obj.put("projectperiod", getSafeString(stateid.substring(stateid.indexOf('_') + 1, stateid.length())));
                    if (TextUtils.isEmpty(beanlist.planprojecttypesid)) {//项目类型
                        obj.put("projecttype", getSafeString(""));
                    } else {
                        // Same underscore rule as the period, applied to the project type id; an
                        // empty type id sends "".
                        obj.put("projecttype", getSafeString(beanlist.planprojecttypesid.substring(beanlist.planprojecttypesid.indexOf('_') + 1, beanlist.planprojecttypesid.length())));
                    }
                }else {
                    obj.put("projectno","");
                    obj.put("projectperiod","");
                    obj.put("projecttype","");
                }

                obj.put("plancontent", getSafeString(beanlist.plancontent));//工作内容
                obj.put("planplace", getSafeString(beanlist.planlocation));
                obj.put("meetingstarttime", getSafeString(beanlist.meetingtime));
                obj.put("ismeeting", getSafeString(beanlist.meeting));
                // The collaboration checkbox state is sent as "1" or "0".
                obj.put("needcooperration", getSafeString(beanlist.ck?"1":"0"));
                obj.put("participants",getSafeString(UserUtil.getUserid(beanlist.selectuserid)));
                jsonArray.put(obj);
            }

        } catch (Exception e) {
            // Any exception stops the loop, and the rows already placed in the array are still
            // returned and sent.
            e.printStackTrace();
        }
        System.out.println("params is " + jsonArray.toString());
        return jsonArray.toString();
    }

    private String getSafeString(String str) {
        // Turns null or empty into "" so every serialised field is a string.
        return TextUtils.isEmpty(str) ? "" : str;
    }

    //获取字段选项
    private void getFieldOptionFromService() {
        // Requests both option lists in one call; the two names in tblfields match the objects and
        // arrays that parseFieldOptionResponse reads.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("tblfields", "OAPLANMST@@PLAN_TYP,OAPLANDTLLIN@@DETAIL_TYP");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getFieldOption"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("DynamicMessageActivity", "response = " + responseInfo.result);
                parseFieldOptionResponse(responseInfo.result);
            }

            // On failure the lists stay empty, so the type popup shows nothing and new rows get no
            // default category.
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * Expects an object with OAPLANMST.PLAN_TYP and OAPLANDTLLIN.DETAIL_TYP arrays of value/label
     * pairs; any parse error is swallowed, which can leave the lists partly filled.
     */
    private void parseFieldOptionResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                // Clearing all four lists first keeps a repeated response from appending
                // duplicates, and keeps the list objects the popups already hold.
                detailcategoryNo.clear();
                detailcategoryList.clear();
                plancreateNo.clear();
                plancreatetypeList.clear();

                JSONObject jsonObject = new JSONObject(response);
                JSONObject temp;
                JSONObject objectOAPLANMST = jsonObject.getJSONObject("OAPLANMST");
                JSONArray jsonArrayEVT_FROM = objectOAPLANMST.getJSONArray("PLAN_TYP");
                for (int i = 0; i < jsonArrayEVT_FROM.length(); i++) {
                    temp = jsonArrayEVT_FROM.getJSONObject(i);
                    // Value and label are appended in the same iteration so the code and label
                    // lists stay index-aligned.
                    plancreateNo.add(temp.optString("value"));
                    plancreatetypeList.add(temp.optString("label"));
                }

                JSONObject objectEVT_EMCY = jsonObject.getJSONObject("OAPLANDTLLIN");
                JSONArray jsonArrayEVT_EMCY = objectEVT_EMCY.getJSONArray("DETAIL_TYP");
                for (int i = 0; i < jsonArrayEVT_EMCY.length(); i++) {
                    temp = jsonArrayEVT_EMCY.getJSONObject(i);
                    detailcategoryNo.add(temp.optString("value"));
                    detailcategoryList.add(temp.optString("label"));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 修改时：获取计划详情
     * @param planno
     */
    private void getPLanDetail(String planno){
        // Cancels the previous failure toast before the new load starts.
        if(myToast!=null){
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("planno", planno);
        HttpRequestLog.e("0000", app.getUrl("getPlanInfo"), params);
        // The progress dialog is dismissed in both callbacks; success hands the body to
        // parseDetailResult.
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getPlanInfo"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("PlanChangeActivity", "response = " + responseInfo.result);
                        parseDetailResult(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(PlanChangeActivity.this, "请求服务器失败", 0);
                        myToast.show();
                    }
                });
    }

    /**
     * Parse jsondata to entity
     *
     * @param result
     */
    private void parseDetailResult(String result) {
        // Fills the header fields from the response and rebuilds changerows from the grouped
        // "plans" array, then asks for collaborator plans per row.
        System.out.println("leave detail result is: " + result);
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject outerObject = new JSONObject(result);
            String state = outerObject.optString("result");
            // A result of "fail" returns before any view is touched, leaving the form empty.
            if ("fail".equals(state)) {
                return;
            }
            // The combined category value is split: one part is kept as the code sent on save, the
            // other is shown as the plan type.
            String category = outerObject.optString("plancategory", "");
            plancreateSelectno = SplitUtil.getIdBy1(category);
            plancreate_types.setText(SplitUtil.getNameBy1(category));
            plancreate_name.setText(outerObject.optString("planname", ""));
            startTextView.setText(outerObject.optString("planstartdate", ""));
            endTextView.setText(outerObject.optString("planenddate", ""));
            // A missing "plans" array throws here and is caught below; the header views are
            // already filled, but changerows stays as it was.
            JSONArray jsonArray = outerObject.getJSONArray("plans");
            // Clearing first makes a reload replace the rows instead of appending to them.
            changerows.clear();

            // Each entry groups rows by category label; only the three labels checked below are
            // read, and entries with any other label are skipped.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String tabNam =SplitUtil.getNameBy1(jsonObject.optString("detailcategory"));
                if (tabNam.equals("工程类")){
                    // Project rows are nested two levels deep: rows, then items inside each row,
                    // and every item becomes one PlanDetailChange.
                    JSONArray projectrowsarray = jsonObject.getJSONArray("rows");
                    for (int j=0;j<projectrowsarray.length();j++) {
                        JSONObject projectrowobject = projectrowsarray.getJSONObject(j);
                        JSONArray projectarray = projectrowobject.getJSONArray("items");
                        for (int s=0;s<projectarray.length();s++){
                            JSONObject projectobject = projectarray.getJSONObject(s);
                            PlanDetailChange value = new PlanDetailChange();
                            value.planprojectid = projectobject.optString("projectno","");
                            value.planprojectname = projectobject.optString("projectname","");
                            value.detailplanno = projectobject.optString("detailplanno","");//计划明细编号
                            value.planagendatype = SplitUtil.getNameBy1(projectobject.optString("detailcategory",""));//计划明细类型
                            value.detailplannoid = SplitUtil.getIdBy1(projectobject.optString("detailcategory",""));//计划明细类型编号
                            value.planprojectstate = SplitUtil.getNameBy1(projectobject.optString("projectperiod",""));//项目期次
                            value.planprojectstateid = SplitUtil.getIdBy1(projectobject.optString("projectperiod",""));//项目期次编号

                            value.planprojecttypes = SplitUtil.getNameBy1(projectobject.optString("projecttype",""));//项目类型
                            value.planprojecttypesid = SplitUtil.getIdBy1(projectobject.optString("projecttype",""));//项目类型编号
                            value.planstarttime = projectobject.optString("startdate","");//开始时间
                            value.planendtime = projectobject.optString("enddate","");//结束时间

                            value.plancontent = projectobject.optString("plancontent","");//工作内容
                            value.planlocation = projectobject.optString("planplace","");//工作地点
                            value.meeting = projectobject.optString("ismeeting","");//是否会议
                            value.meetingtime = projectobject.optString("meetingstarttime","");//会议开始时间

                            // detailstatus is stored on the row but not sent by objectToJson.
                            value.detailstatus = projectobject.optString("detailstatus","");//状态

                            // optJSONArray returns null when participants is missing; getArrayList
                            // handles that case.
                            JSONArray participantarray = projectobject.optJSONArray("participants");
                            getArrayList(participantarray, value);
                            changerows.add(value);
                        }
                    }
                }
                // The "综合类" and "其他" groups have one flat rows array and no project fields.
                if (tabNam.equals("综合类")){
                    JSONArray synthesisarray = jsonObject.getJSONArray("rows");
                    for (int j=0;j<synthesisarray.length();j++){
                        PlanDetailChange value = new PlanDetailChange();
                        JSONObject synthesisobject = synthesisarray.getJSONObject(j);
                        value.detailplanno = synthesisobject.optString("detailplanno","");//计划明细编号
                        value.planagendatype = SplitUtil.getNameBy1(synthesisobject.optString("detailcategory",""));//计划明细类型
                        value.detailplannoid = SplitUtil.getIdBy1(synthesisobject.optString("detailcategory",""));//计划明细类型编号
                        value.planstarttime = synthesisobject.optString("startdate","");//开始时间
                        value.planendtime = synthesisobject.optString("enddate","");//结束时间

                        value.plancontent = synthesisobject.optString("plancontent","");//工作内容
                        value.planlocation = synthesisobject.optString("planplace","");//工作地点
                        value.meeting = synthesisobject.optString("ismeeting","");//是否会议
                        value.meetingtime = synthesisobject.optString("meetingstarttime","");//会议开始时间

                        value.detailstatus = synthesisobject.optString("detailstatus","");//状态

                        JSONArray participantarray = synthesisobject.optJSONArray("participants");
                        getArrayList(participantarray, value);
                        changerows.add(value);
                    }
                }
                if (tabNam.equals("其他")){
                    JSONArray synthesisarray = jsonObject.getJSONArray("rows");
                    for (int j=0;j<synthesisarray.length();j++){
                        PlanDetailChange value = new PlanDetailChange();
                        JSONObject synthesisobject = synthesisarray.getJSONObject(j);
                        value.detailplanno = synthesisobject.optString("detailplanno","");//计划明细编号
                        value.planagendatype = SplitUtil.getNameBy1(synthesisobject.optString("detailcategory",""));//计划明细类型
                        value.detailplannoid = SplitUtil.getIdBy1(synthesisobject.optString("detailcategory",""));//计划明细类型编号
                        value.planstarttime = synthesisobject.optString("startdate","");//开始时间
                        value.planendtime = synthesisobject.optString("enddate","");//结束时间

                        value.plancontent = synthesisobject.optString("plancontent","");//工作内容
                        value.planlocation = synthesisobject.optString("planplace","");//工作地点
                        value.meeting = synthesisobject.optString("ismeeting","");//是否会议
                        value.meetingtime = synthesisobject.optString("meetingstarttime","");//会议开始时间

                        value.detailstatus = synthesisobject.optString("detailstatus","");//状态

                        JSONArray participantarray = synthesisobject.optJSONArray("participants");
                        getArrayList(participantarray, value);
                        changerows.add(value);
                    }
                }
            }

            // setList only triggers a redraw; the adapter always reads changerows itself.
            adapter.setList(changerows);
            // One getPlanNumber request per row; rows without collaborators return at once without
            // a request.
            for (int i=0;i<changerows.size();i++){
                getPlanNumber(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将协作人信息保存到bean
     * @param array
     * @param value
     */
    private void getArrayList(JSONArray array,PlanDetailChange value){
        // Copies participants into the row: ck becomes true only for a non-null, non-empty array.
        try{
            value.ck = (array != null) && (array.length() > 0);
            // For a null array ck is already false and this length call throws, which the empty
            // catch absorbs, so nothing is added.
            for (int i = 0; i < array.length(); i++) {
                JSONObject objects = array.getJSONObject(i);
                // Ids and names are appended in the same step so index i of selectuserid matches
                // index i of selectusername; an entry missing "id" or "name" ends the loop.
                value.selectuserid.add(objects.getString("id"));
                value.selectusername.add(objects.getString("name"));
            }
        }catch (Exception e){

        }

    }

    //选择项目、协作人返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Applies results from the project-field picker and the collaborator picker to the row at
        // pos.
        Bundle bundle;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PROJECT && resultCode == RESULT_OK) {
            bundle = data.getExtras();
            // Each branch writes the picked "selectno" and "selectname" into one id/name pair of
            // the row, chosen by type, then redraws the list.
            if (type==0){
                PlanDetailChange value = changerows.get(pos);
                String planprojectId = bundle.getString("selectno");
                String planprojectNam = bundle.getString("selectname");
                value.planprojectid = planprojectId;
                value.planprojectname = planprojectNam;
                adapter.notifyDataSetChanged();
            }else if (type==1){
                PlanDetailChange value = changerows.get(pos);
                String projectprogress = bundle.getString("selectno");
                String planprojectSta = bundle.getString("selectname");
                value.planprojectstateid = projectprogress;
                value.planprojectstate = planprojectSta;
                adapter.notifyDataSetChanged();
            }else if (type==2){
                PlanDetailChange value = changerows.get(pos);
                String plantype = bundle.getString("selectno");
                String planprojectTye = bundle.getString("selectname");
                value.planprojecttypesid = plantype;
                value.planprojecttypes = planprojectTye;
                adapter.notifyDataSetChanged();
            }


        }else if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
            // Collaborator results arrive as parallel "userids" and "usernames" lists.
            bundle = data.getExtras();
            // Only the row grid sets activitytype to 2, so a contact result from any other launch
            // is ignored.
            if (activitytype == 2) {
                PlanDetailChange value = changerows.get(pos);
                ArrayList<String> selectuseridresult = bundle.getStringArrayList("userids");
                ArrayList<String> selectusernameresult = bundle.getStringArrayList("usernames");
                // The picked ids and names are combined into the row's own lists by
                // UserUtil.filterUser.
                UserUtil.filterUser(selectuseridresult,selectusernameresult,
                        value.selectuserid,value.selectusername);
                // The row's collaborators may have changed, so their plans for its date range are
                // fetched again.
                getPlanNumber(pos);
                adapter.notifyDataSetChanged();
            }
            activitytype = 0;
        }
    }



    /**
     * 填写所有明细中，若有一个数据未填写，则提示
     * 1、明细开始时间<=明细结束时间
     * 2、明细开始时间>=计划开始时间
     * 3、计划开始时间<=计划结束时间
     * 4、计划内容不能为空
     * 5、如果会议为是，明细必须填写会议时间
     * @return
     */
    private boolean isDataValid() {
        // Checks the plan dates and then each row in order; the first failure shows its message in
        // one shared dialog and returns false.
        AlertDialog dialog = new AlertDialog.Builder(this).setPositiveButton("确定", null).create();
        // Dates are compared as strings, so ordering holds only for equal-width, zero-padded
        // values; an empty plan start compares below any end and passes.
        if (startTextView.getText().toString().compareTo(endTextView.getText().toString()) <=0){
            // Row numbers in the messages are 1-based, matching the "计划明细(n)" titles drawn by the
            // adapter.
            for (int i=0;i<changerows.size();i++){
                PlanDetailChange value = changerows.get(i);
                // Start and end must be present before the string comparisons below, which would
                // otherwise fail on null.
                if (TextUtils.isEmpty(value.planstarttime)){
                    dialog.setMessage("计划明细（" + (i+1) + "）的开始时间不能为空！");
                    dialog.show();
                    return false;
                }
                if (TextUtils.isEmpty(value.planendtime)){
                    dialog.setMessage("计划明细（" + (i+1) + "）的结束时间不能为空！");
                    dialog.show();
                    return false;
                }
                if (value.planstarttime.compareTo(value.planendtime)>0){
                    dialog.setMessage("计划明细（" + (i+1) + "）的开始时间不能大于结束时间！");
                    dialog.show();
                    return false;
                }
                // A row may not start before the plan's start date.
                if (value.planstarttime.compareTo(startTextView.getText().toString())<0){
                    dialog.setMessage("计划明细（" + (i+1) + "）的开始时间不能小于计划开始时间！");
                    dialog.show();
                    return false;
                }
                if (value.planstarttime.compareTo(value.planendtime)>0){
                    dialog.setMessage("计划明细（" + (i+1) + "）的开始时间不能大于结束时间！");
                    dialog.show();
                    return false;
                }
                if (TextUtils.isEmpty(value.plancontent)){
                    dialog.setMessage("请输入计划明细（" + (i+1) + "）的计划内容！");
                    dialog.show();
                    return false;
                }
                // A meeting time is required only when the row is a meeting and collaboration is
                // on; getView forces ck to true for meeting rows.
                if ("1".equals(value.meeting) && value.ck){
                    if (TextUtils.isEmpty(value.meetingtime)) {
                        dialog.setMessage("请填写计划明细（" + (i + 1) + "）会议时间！");
                        dialog.show();
                        return false;
                    }
                }
            }
        }else {
            dialog.setMessage("计划的开始时间不能大于结束时间！");
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * 获取协作人在该明细时间段内的计划情况
     * @param pos 选中计划明细项的位置
     */
    private void getPlanNumber(final int pos) {
        // Fetches, for each collaborator of row pos, their plans inside the row's start and end
        // dates and stores them through parseResponse.
        final PlanDetailChange value = changerows.get(pos);
        // A row with no collaborators needs no lookup and shows no progress dialog.
        if (TextUtils.isEmpty(getUserid(value))) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // All collaborator ids go in one comma-joined parameter, built by getUserid.
        params.addBodyParameter("users",getUserid(value));
        params.addBodyParameter("startdate",value.planstarttime);
        params.addBodyParameter("enddate", value.planendtime);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("getPlanNumberOfUser"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("PlanChangeActivity", "result = " + responseInfo.result);
                        // pos is captured when the request starts, and the response is stored into
                        // whatever row is at that index when it returns.
                        parseResponse(responseInfo.result,pos);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        Toast.makeText(PlanChangeActivity.this, R.string.request_failed, 0).show();
                    }
                });
    }

    /**
     * 解析获取到的数据
     *
     * @param result
     */
    private void parseResponse(String result,int pos) {
        // Expects a "users" object keyed by user id, each holding an array of plan entries for
        // that user.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            String state = jsonObject.optString("result");
            if ("fail".equals(state)) {
                return;
            }
            // A missing "users" object gives null here, and the first lookup below then throws and
            // is caught.
            JSONObject userobjects = jsonObject.optJSONObject("users");
            PlanDetailChange value = changerows.get(pos);
            for (int j=0;j<value.selectuserid.size();j++){
                // A selected user with no key in the response gives null, and the length call
                // throws, so the remaining users are skipped.
                JSONArray useridarray = userobjects.optJSONArray(value.selectuserid.get(j));
                List<PlanEntity> infoBeenList = new ArrayList<PlanEntity>();
                for (int i = 0; i < useridarray.length(); i++) {
                    JSONObject bean = useridarray.getJSONObject(i);
                    PlanEntity infoBean = new PlanEntity();
                    infoBean.plancontent = bean.optString("plancontent");
                    infoBean.startdate = bean.optString("startdate");
                    infoBean.enddate = bean.optString("enddate");
                    infoBean.planno = bean.optString("planno");
                    infoBean.detailplanno = bean.optString("detailplanno");
                    infoBean.detailcategory = bean.optString("detailcategory");
                    infoBean.detailstatus = bean.optString("detailstatus");
                    infoBean.creator = bean.optString("creator");
                    infoBean.needcooperration = bean.optString("needcooperration");
                    infoBean.comments = bean.optString("comments");
                    infoBean.events = bean.optString("events");
                    infoBeenList.add(infoBean);
                }
                // put replaces any earlier list for that user, so a repeated lookup does not
                // accumulate entries.
                value.userPlans.put(value.selectuserid.get(j),infoBeenList);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取该明细选中的协作人id
     *
     * @param value
     * @return
     */
    private String getUserid(PlanDetailChange value) {
        // Joins the row's collaborator ids with commas, e.g. ["a","b","c"] gives "a,b,c"; with no
        // collaborators it returns "".
        String userid = "";
        for (int i = 0; i < value.selectuserid.size(); i++) {
            if (i == 0) {
                userid = value.selectuserid.get(0);
            } else {
                userid = userid + "," + value.selectuserid.get(i);
            }
        }
        return userid;
    }
    /**
     * Draws one editable card per entry in changerows and binds its widgets and listeners to that
     * row's PlanDetailChange.
     */
    class NewPlanAgendaAdapter extends BaseAdapter {
        private List<PlanDetail> rows;
        private Context context;

        public NewPlanAgendaAdapter(Context context) {
            this.context = context;
        }

        /**
         * The argument is not stored; the call only redraws from changerows.
         */
        public void setList(List<PlanDetailChange> rows) {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The item count comes straight from changerows, so removing a row and calling
            // notifyDataSetChanged shortens the list.
            return changerows == null ? 0 : changerows.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call, so each redraw attaches fresh listeners to
            // that row's object.
            View view = LayoutInflater.from(context).inflate(R.layout.plan_new_inner_adapter, null);
            final RelativeLayout plancreate_planparticipant_layout = (RelativeLayout) view.findViewById(R.id.plancreate_planparticipant_layout);
            final RelativeLayout plancreate_adapter_meeting_starttime_layout = (RelativeLayout) view.findViewById(R.id.plancreate_adapter_meeting_starttime_layout);
            final TextView plancreate_adapter_starttime = (TextView) view.findViewById(R.id.plancreate_adapter_starttime);
            final TextView plancreate_adapter_endtime = (TextView) view.findViewById(R.id.plancreate_adapter_endtime);

            TextView titleTextView = (TextView) view.findViewById(R.id.plangagenda_new_item_title_text);
            final TextView deleteTextView = (TextView) view.findViewById(R.id.planagenda_new_item_title_delete);
            final TextView typeTextView = (TextView) view.findViewById(R.id.plancreate_agenda_type);//计划明细类型

            final TextView plancreate_adapter_meeting_starttime = (TextView) view.findViewById(R.id.plancreate_adapter_meeting_starttime);
            final EditText planinner_newcontent = (EditText) view.findViewById(R.id.plancreate_adapter_content);
            final EditText planinner_newlocation = (EditText) view.findViewById(R.id.plancreate_location);
            final ExpandGridView plan_add_gridview = (ExpandGridView) view.findViewById(R.id.plancreate_planparticipant_gridview);
            final CheckBox plancreate_needhelp = (CheckBox) view.findViewById(R.id.plancreate_needhelp);
            final CheckBox plancreate_ismeeting = (CheckBox) view.findViewById(R.id.plancreate_ismeeting);

            // The participant area starts hidden and is shown below only when the row's ck flag is
            // set.
            plancreate_planparticipant_layout.setVisibility(View.GONE);
            // Text is set before the watchers are attached further down, so filling the views does
            // not write back into the row.
            final PlanDetailChange value = changerows.get(position);
            titleTextView.setText("计划明细(" + ((position + 1)) + ")");
            planinner_newcontent.setText(value.plancontent);
            planinner_newlocation.setText(value.planlocation);
            typeTextView.setText(value.planagendatype);
            plancreate_adapter_starttime.setText(value.planstarttime);
            plancreate_adapter_meeting_starttime.setText(value.meetingtime);
            plancreate_adapter_endtime.setText(value.planendtime);
            plancreate_needhelp.setChecked(value.ck);
            plancreate_ismeeting.setChecked("1".equals(value.meeting));
            // New rows ("0") show the delete button, "2" hides it, and any other status keeps the
            // layout's own visibility.
            if ("0".equals(changerows.get(position).editstatus)) {
                deleteTextView.setVisibility(View.VISIBLE);
            }else if ("2".equals(changerows.get(position).editstatus)){
                deleteTextView.setVisibility(View.GONE);
            }
            // Each row gets its own participant grid adapter, fed with the row's ids, names and
            // fetched collaborator plans.
            final PlanCreateParticipantAdapter eventCreateParticipantAdapter = new PlanCreateParticipantAdapter(context);
            eventCreateParticipantAdapter.setList(value.selectuserid, value.selectusername,value.userPlans);
            plan_add_gridview.setAdapter(eventCreateParticipantAdapter);

            if (value.ck) {
                plancreate_planparticipant_layout.setVisibility(View.VISIBLE);
            } else {
                plancreate_planparticipant_layout.setVisibility(View.GONE);
            }

            // A meeting row shows its meeting-time field and forces ck to true, since a meeting
            // needs collaborators.
            if ("1".equals(value.meeting)) {
                plancreate_adapter_meeting_starttime_layout.setVisibility(View.VISIBLE);
                value.ck = true;
            } else {
                plancreate_adapter_meeting_starttime_layout.setVisibility(View.GONE);
            }

            //计划明细类型选择框
            final SpinerPopWindow plancategorySpinerPopWindow = new SpinerPopWindow(PlanChangeActivity.this);
            // Each row builds its own category popup over the shared detail-category labels.
            plancategorySpinerPopWindow.refreshData(detailcategoryList, 0);
            plancategorySpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // A pick stores both the category code and its label on the row, then redraws
                    // so the new label appears.
                    if (pos >= 0 && pos <= detailcategoryList.size()) {
                        value.detailplannoid = detailcategoryNo.get(pos);//明细类型编号
                        value.planagendatype = detailcategoryList.get(pos);//明细类型
                        notifyDataSetChanged();
                    }
                }
            });

            // Unchecking collaboration on a meeting row is refused: a dialog explains why and the
            // box is checked again.
            plancreate_needhelp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AlertDialog dialog = new AlertDialog.Builder(context).setPositiveButton("确定", null).create();
                    if ("1".equals(value.meeting) && !isChecked) {
                        dialog.setMessage("会议必须需要协作人员");
                        dialog.show();
                        // Re-checking calls this listener again with isChecked true; neither
                        // branch matches that case, so nothing more happens.
                        plancreate_needhelp.setChecked(true);
                    } else if (!"1".equals(value.meeting)) {
                        value.ck = isChecked;
                        notifyDataSetChanged();
                    }
                }
            });
            plancreate_ismeeting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Stores the meeting flag as "1" or "0" and redraws so the meeting-time field
                    // and the forced ck take effect.
                    value.meeting = isChecked ? "1" : "0";
                    notifyDataSetChanged();
                }
            });
            // Deletion asks for confirmation first, naming the row by its 1-based number.
            deleteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context).setMessage("是否删除计划明细(" + ((position + 1)) + ")?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A row with a detailplanno exists on the server, so it is
                                    // marked "1" and kept in deleterows to be sent; a row without
                                    // one is simply discarded.
                                    if (!TextUtils.isEmpty(changerows.get(position).detailplanno)) {
                                        changerows.get(position).editstatus = "1";
                                        deleterows.add(changerows.get(position));
                                    }
                                    // Removing shifts the following rows down one index, and the
                                    // redraw renumbers their titles.
                                    changerows.remove(position);
                                    notifyDataSetChanged();
                                }
                            }).setNegativeButton("取消", null).create().show();
                }
            });
            typeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (plancategorySpinerPopWindow != null) {
                        plancategorySpinerPopWindow.setWidth(typeTextView.getWidth());
                        plancategorySpinerPopWindow.showAsDropDown(typeTextView);
                    }
                }
            });

            // Picked dates land in the row's text views; the watchers below copy them into the
            // row.
            plancreate_adapter_starttime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateChooseView.pickDate(PlanChangeActivity.this,plancreate_adapter_starttime);
                }
            });
            plancreate_adapter_endtime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateChooseView.pickDate(PlanChangeActivity.this,plancreate_adapter_endtime);
                }
            });
            plancreate_adapter_meeting_starttime_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateTimeChooseView.getInstance().pickDate(PlanChangeActivity.this,plancreate_adapter_meeting_starttime);
                }
            });
            // The watchers copy each change into the row object, so edits survive the redraws that
            // recreate these views.
            planinner_newcontent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    value.plancontent = planinner_newcontent.getText().toString();
                }
            });
            planinner_newlocation.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    value.planlocation = planinner_newlocation.getText().toString();
                }
            });
            // The start and end watchers keep planstarttime and planendtime in step with the
            // pickers; validation and the collaborator lookup read those fields.
            plancreate_adapter_starttime.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    value.planstarttime = plancreate_adapter_starttime.getText().toString();
                }
            });
            plancreate_adapter_endtime.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    value.planendtime = plancreate_adapter_endtime.getText().toString();
                }
            });
            plancreate_adapter_meeting_starttime.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    value.meetingtime = plancreate_adapter_meeting_starttime.getText().toString();
                }
            });

            // Clicking the grid either adds collaborators or shows one collaborator's fetched
            // plans.
            plan_add_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                    AlertDialog dialog = new AlertDialog.Builder(context).setPositiveButton("确定", null).create();
                    // Both row dates are required first because the collaborator plan lookup
                    // queries that date range.
                    if (TextUtils.isEmpty(value.planstarttime) || TextUtils.isEmpty(value.planendtime)) {
                        dialog.setMessage("请先选择计划明细（" + (position + 1) + "）的日期");
                        dialog.show();
                        return;
                    }
                    // The cell whose index equals the number of selected users is the add cell; it
                    // records the row index and activitytype 2 before opening the picker.
                    if (postion == value.selectuserid.size()) {
                        pos = position;
                        activitytype = 2;
                        Intent intent = new Intent();
                        intent.setClass(PlanChangeActivity.this, SelectPersonActivity.class);
                        intent.putExtra("type", activitytype);
                        intent.putExtra("title", "选择协作人");
                        startActivityForResult(intent, REQUEST_CONTACT);
                    } else {
                        // Any other cell opens the list of plans fetched for that collaborator
                        // from userPlans.
                        Intent intent = new Intent(PlanChangeActivity.this, PlanGroupSearchResultActivity.class);
                        intent.putParcelableArrayListExtra("PlanEntity", (ArrayList) value.userPlans.get(value.selectuserid.get(postion)));
                        startActivity(intent);
                    }
                }
            });
            // Long-pressing a collaborator offers to remove them; the add cell does nothing.
            plan_add_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                    if (pos != value.selectuserid.size()) {
                        new AlertDialog.Builder(PlanChangeActivity.this).setMessage("是否删除" + value.selectusername.get(pos) + "?")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Removing the id and the name at the same index keeps the
                                        // two lists aligned.
                                        value.selectuserid.remove(pos);
                                        value.selectusername.remove(pos);
                                        Log.e("selectuserid", "" + value.selectuserid.size());
                                        eventCreateParticipantAdapter.setList(value.selectuserid, value.selectusername,value.userPlans);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                    }
                    // Returns true, consuming the long press, for collaborator cells and false for
                    // the add cell so it is not consumed.
                    return pos != value.selectuserid.size();
                }
            });

            return view;
        }
    }
}

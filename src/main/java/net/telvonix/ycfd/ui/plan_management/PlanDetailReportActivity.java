/*
 * A screen that submits a written execution report and a chosen status for one plan detail. The
 * plan and detail numbers arrive in the launching intent. A header action triggers
 * createReportPLan, which checks the text and POSTs it to createExecuteFromPlanDetail. The status
 * picker is filled with three fixed code/label pairs and defaults to "1" (进行中). A successful reply
 * returns RESULT_OK, sets PlanHomeActivity.fresh and closes the screen.
 */
package net.telvonix.ycfd.ui.plan_management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.util.HttpRequestLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanDetailReportActivity extends Activity implements View.OnClickListener{

    private static final int REQUEST_EXCUTION = 2;
    private EditText plandetail_zx_zongjie;
    private HeaderLayout mHeaderLayout;
    private App app;
    private CustomProgressDialog progressDialog;
    /**
     * The empty defaults are replaced in onCreate by getStringExtra, which yields null when the
     * launching intent lacks the extra.
     */
    private String detailplanno = "",planno = "";
    /**
     * Keeps the last toast shown so that a new submit can cancel it first.
     */
    private Toast myToast = null;

    private TextView plancreate_zx_status;
    private LinearLayout plandetail_zx_status_layout;
    /**
     * Status labels pair by index with the codes in planstatusNo: label at index i goes with code
     * at index i.
     */
    private ArrayList<String> planstatusList=new ArrayList<>();
    private ArrayList<String> planstatusNo=new ArrayList<>();
    /**
     * Empty until initSpinnerDefaultData sets it to "1"; this is the value sent as detailstatus.
     */
    private String planstatusSelectno="";
    private SpinerPopWindow planstatusSpinerPopWindow=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_detail_report);
        app = (App) getApplicationContext();
        Intent intent = getIntent();
        detailplanno = intent.getStringExtra("detailplanno");
        planno = intent.getStringExtra("planno");

        initHeaderView();
        // initView must run before initSpinnerdata, because the default selection writes into
        // plancreate_zx_status, which initView looks up.
        initView();
        initSpinnerdata();
    }

    private void initHeaderView() {

        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("执行汇报");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightText("提交");

        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createReportPLan();
            }
        });
    }

    private void initView() {
        plandetail_zx_zongjie = (EditText) findViewById(R.id.plandetail_zx_zongjie);
        plancreate_zx_status = (TextView) findViewById(R.id.plancreate_zx_status);
        plandetail_zx_status_layout = (LinearLayout) findViewById(R.id.plandetail_zx_status_layout);
        plandetail_zx_status_layout.setOnClickListener(this);
    }

    private void initSpinnerdata() {
        planstatusNo.add("0");planstatusNo.add("1");planstatusNo.add("2");
        planstatusList.add("未开始");planstatusList.add("进行中");planstatusList.add("已完成");

        planstatusSpinerPopWindow=new SpinerPopWindow(this);
        planstatusSpinerPopWindow.refreshData(planstatusList, 0);
        planstatusSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // A pick updates both the shown label and the code to send, taking them from the
                // same index.
                if (pos >= 0 && pos <= planstatusList.size()) {
                    plancreate_zx_status.setText(planstatusList.get(pos));
                    planstatusSelectno = planstatusNo.get(pos);
                }
            }
        });
        initSpinnerDefaultData();
    }

    private void initSpinnerDefaultData() {
        if (planstatusNo.size() > 0) {
            // Index 1 pairs label 进行中 with code "1", so a report submitted without touching the
            // picker carries status "1".
            plancreate_zx_status.setText(planstatusList.get(1));  // 默认选中“进行中”
            planstatusSelectno = planstatusNo.get(1);
        }
    }
    //提交执行汇报
    private void createReportPLan() {

        String zongjiecontent = plandetail_zx_zongjie.getText().toString();

        // Empty text stops here with a toast, and no request is sent.
        if(TextUtils.isEmpty(zongjiecontent)){
            Toast.makeText(this,"请输入执行汇报内容",Toast.LENGTH_SHORT).show();
        }else{

            if (myToast != null) {
                myToast.cancel();
            }

            // The progress dialog is created once and reused on later submits.
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(this);
            }
            progressDialog.show();

            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = app.getParams_2();
            params.addBodyParameter("planno", planno);
            params.addBodyParameter("detailplanno", detailplanno);
            params.addBodyParameter("reportcontent", zongjiecontent);
            params.addBodyParameter("detailstatus",planstatusSelectno);
            HttpRequestLog.e("0000",app.getUrl("createExecuteFromPlanDetail"),params);
            httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("createExecuteFromPlanDetail"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    progressDialog.dismiss();
                    Log.e("NewDailyActivity","result = " + responseInfo.result);
                    // Success is decided by a plain substring test: any body whose text includes
                    // "success" counts, with no JSON parsing.
                    if(responseInfo.result.contains("success")){
                        try{
                            Intent intent = new Intent();
                            intent.putExtra("123","123");
                            // The caller receives RESULT_OK and an intent carrying one extra.
                            setResult(RESULT_OK,intent);
                            myToast = Toast.makeText(PlanDetailReportActivity.this, "执行汇报成功", Toast.LENGTH_SHORT);
                            myToast.show();
                            PlanHomeActivity.fresh=true;
                            finish();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        myToast = Toast.makeText(PlanDetailReportActivity.this, "执行汇报失败", Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // The dialog is dismissed on both outcomes, so a failed request does not leave
                    // the screen blocked.
                    progressDialog.dismiss();
                    myToast = Toast.makeText(PlanDetailReportActivity.this, "请求网络失败", Toast.LENGTH_SHORT);
                    myToast.show();
                }
            });

        }

    }


    //自定义字典表获取数据
    private void getFieldOptionFromService() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // Asks for the PLAN_STA options of OAPLANMST, the same keys that parseFieldOptionResponse
        // reads back.
        params.addBodyParameter("tblfields", "OAPLANMST@@PLAN_STA");

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getFieldOption"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("DynamicMessageActivity","response = " + responseInfo.result);
                parseFieldOptionResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 解析字典表信息
     */
    private void parseFieldOptionResponse(String result) {
        // Options are appended after whatever the two lists already hold. An exception partway
        // through the array keeps the pairs added before it.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject fieldOptions = new JSONObject(result);
                JSONObject planMst = fieldOptions.getJSONObject("OAPLANMST");
                JSONArray planStaArray = planMst.getJSONArray("PLAN_STA");
                for (int i = 0;i < planStaArray.length();i++){
                    JSONObject temp = planStaArray.getJSONObject(i);
                    planstatusNo.add(temp.optString("value"));
                    planstatusList.add(temp.optString("label"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.plandetail_zx_status_layout:
                // The popup is sized to the status text's current width and opened just below it.
                if(planstatusSpinerPopWindow != null){
                    Log.e("Click","importantSpinerPopWindow");
                    planstatusSpinerPopWindow.setWidth(plancreate_zx_status.getWidth());
                    planstatusSpinerPopWindow.showAsDropDown(plancreate_zx_status);
                }
                break;
        }
    }
}

/*
 * Shows a form for creating a new plan entry under a parent item, or for editing an existing one,
 * and posts it to the server's addWBSOfProject endpoint. The launching Intent sets the edit flag.
 * That flag decides which plan object is loaded, the header title, and which of two fill methods
 * puts values into the form. The header's submit text runs the empty-field check and then sends
 * the request. Only a reply containing "success" closes the screen.
 */
package net.telvonix.ycfd.ui.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.PlanEntity2;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

/**
 * 计划新建修改
 */
public class PlanAddActivity extends Activity implements View.OnClickListener {
    private static String TAG = "PlanAddActivity";
    /**
     * Supplies the base request parameters and resolves the endpoint URL for the submit call.
     */
    App app ;
    private HeaderLayout headerLayout;

    private EditText  planadd_wbstitle;
    private TextView planadd_parentwbs;
    private EditText   planadd_plandays;
    private EditText   planadd_planhours;
    private TextView   planadd_startdate;
    private TextView planadd_enddate;

    /**
     * Sent to the server as the parent number; it comes from the Intent in create mode and from
     * the loaded plan in edit mode.
     */
    private String  parentwbsno="";
    /**
     * Used only as the parent label shown in create mode.
     */
    private String  parentwbs="";

    private boolean  edit=false;//是否编辑
    /**
     * Reused as the header title, inside the progress message and as the prefix of the result
     * toasts.
     */
    private String tips="";
    /**
     * In create mode this default object carries an empty wbsno and the Intent's projectno into
     * the request; in edit mode it is replaced by the Intent's object.
     */
    private PlanEntity2 currentPlan=new PlanEntity2();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.planadd_activity);
        app=(App)getApplicationContext();
        // Must run before the header and views are built, because both read the edit flag and tips
        // set here.
        getIntentData();
        initHeaderView();
        initView();
    }


    private void getIntentData() {
        Intent intent=getIntent();
        edit=intent.getBooleanExtra("edit",false);
        if(edit){
            // Edit mode expects a serialized PlanEntity2 extra under the key "PlanEntity".
            currentPlan=(PlanEntity2)intent.getSerializableExtra("PlanEntity");
            parentwbsno=currentPlan.parentwbsno;
            tips="编辑计划";
        }else{
            // An empty wbsno is sent in create mode; edit mode sends the existing plan's number to
            // the same endpoint.
            currentPlan.wbsno="";
            tips="新建计划";
            currentPlan.projectno=intent.getStringExtra("projectno");
            parentwbsno=intent.getStringExtra("parentwbsno");
            parentwbs=intent.getStringExtra("parentwbs");
        }

    }

    //初始化头部
    private void initHeaderView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(tips);
        headerLayout.setRightText("提交");

        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWBSOfProject();
            }
        });
    }




    private void initView() {
        planadd_wbstitle=(EditText) findViewById(R.id.planadd_wbstitle);
        planadd_parentwbs=(TextView) findViewById(R.id.planadd_parentwbs);
        planadd_plandays=(EditText) findViewById(R.id.planadd_plandays);
        planadd_planhours=(EditText) findViewById(R.id.planadd_planhours);
        planadd_startdate=(TextView) findViewById(R.id.planadd_startdate);
        planadd_enddate=(TextView) findViewById(R.id.planadd_enddate);
        // fillDefaultData and initEditData test opposite values of edit, so exactly one of them
        // fills the form.
        fillDefaultData();
        addViewListener();
        initEditData();
    }

    private void addViewListener() {
        planadd_startdate.setOnClickListener(this);
        planadd_enddate.setOnClickListener(this);
    }

    private void fillDefaultData() {
        if(!edit){
            // New plans default to a start from DateFormatUtil.getNowDateHString and an end from
            // getNextDateHString; the user can change both.
            planadd_startdate.setText(DateFormatUtil.getNowDateHString());
            planadd_enddate.setText(DateFormatUtil.getNextDateHString());

            planadd_parentwbs.setText(parentwbs);
        }
    }

    private void initEditData() {
        if(edit){

            planadd_wbstitle.setText(currentPlan.wbstitle);
            planadd_parentwbs.setText(currentPlan.parentwbs);
            // Plan days are filled here, but addWBSOfProject does not read this field.
            planadd_plandays.setText(currentPlan.plandays);
            planadd_planhours.setText(currentPlan.planhours);
            planadd_startdate.setText(currentPlan.startdate);
            planadd_enddate.setText(currentPlan.enddate);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            Log.e(TAG, "activity 无返回值");
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.planadd_startdate://选择开始日期

                // The tapped TextView is passed to the picker, and its text is read back later by
                // checkEmpty and addWBSOfProject.
                DateChooseView.pickDate(this, planadd_startdate);
                break;

            case R.id.planadd_enddate://选择结束日期

                DateChooseView.pickDate(this, planadd_enddate);
                break;
        }
    }

    /**
     * The else-if chain checks title, hours, start and end in that order, so only the first empty
     * field gets a toast before false is returned.
     */
    private boolean checkEmpty() {
        boolean ret=true;
        if(TextUtils.isEmpty(planadd_wbstitle.getText().toString())){
            Toast.makeText(this,"请输入计划标题",Toast.LENGTH_SHORT).show();
            ret=false;
        }else if(TextUtils.isEmpty(planadd_planhours.getText().toString())){
            Toast.makeText(this,"请选择计划工时",Toast.LENGTH_SHORT).show();
            ret=false;
        }else if(TextUtils.isEmpty(planadd_startdate.getText().toString())){
            Toast.makeText(this,"请输入计划开始日期",Toast.LENGTH_SHORT).show();
            ret=false;
        } else if(TextUtils.isEmpty(planadd_enddate.getText().toString())){
            Toast.makeText(this,"请输入计划结束日期",Toast.LENGTH_SHORT).show();
            ret=false;
        }
        return ret;
    }

    private void addWBSOfProject() {
        if(!checkEmpty())
            return ;
        final CustomProgressDialog progressDialog=new CustomProgressDialog(this);
        progressDialog.show("正在"+tips+"...");
        HttpUtils httpUtils=new HttpUtils();
        // Starts from the application's shared parameter set, and the form fields are added on top
        // of it as body parameters.
        RequestParams params=app.getParams_2();
        params.addBodyParameter("wbsno",currentPlan.wbsno);
        params.addBodyParameter("wbstitle",planadd_wbstitle.getText().toString());
        params.addBodyParameter("projectno",currentPlan.projectno);
        params.addBodyParameter("parentwbsno",parentwbsno);
        params.addBodyParameter("planhours",planadd_planhours.getText().toString());
        params.addBodyParameter("startdate",planadd_startdate.getText().toString());
        params.addBodyParameter("enddate",planadd_enddate.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("addWBSOfProject"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("result", responseInfo.result);
                // Success is a plain substring test on the response text, so any reply containing
                // "success" counts as success.
                if (responseInfo.result.contains("success")) {
                    Toast.makeText(PlanAddActivity.this,tips+"成功",Toast.LENGTH_SHORT).show();
                    // Closing happens only on success; on a failure reply the form stays open with
                    // its input so the user can submit again.
                    PlanAddActivity.this.finish();
                } else {
                    Toast.makeText(PlanAddActivity.this, tips + "失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The dialog is dismissed in both callbacks, so it closes whether the request
                // succeeds or fails.
                progressDialog.dismiss();
                Toast.makeText(PlanAddActivity.this,R.string.request_failed,Toast.LENGTH_SHORT).show();
            }
        });
    }





}

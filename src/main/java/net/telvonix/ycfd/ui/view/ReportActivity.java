/*
 * Shows a report form whose title, labels, service name, POST parameter keys and record key all
 * come from intent extras. onCreate reads the extras first, then builds the header with a confirm
 * action and fills in the labels, the logged-in user's name and the current date. The progress row
 * is shown only when a "progress" extra was passed. Confirm checks that content is non-empty and,
 * when progress is shown, that the new progress is not below the current value. It then posts the
 * values to the service URL and closes the screen only on a response containing "success".
 */
package net.telvonix.ycfd.ui.view;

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

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

public class ReportActivity extends Activity {
    private App app;
    private HeaderLayout headerLayout;
    private TextView report_name_label;
    private TextView report_name;
    private TextView report_date_label;
    private TextView report_date;
    private TextView report_content_label;
    private EditText report_content;
    private LinearLayout report_progress_lnr;
    private TextView report_progress_label;
    private EditText report_progress;
    private String pkvalue = "";
    private String title = "";
    private String name_label = "";
    private String date_label = "";
    private String content_label = "";
    private String progress_label = "";
    /**
     * -1 is the sentinel for "no progress extra given"; progressable is derived from it in
     * getIntentData.
     */
    private int progress = -1;
    private String tip = "";
    private String paramkey_pkvalue = "";
    private String paramkey_content = "";
    private String paramkey_progress = "";
    private String service = "";
    /**
     * Holds the failure or network-error toast so onPause can cancel it; the success toast is not
     * stored because the activity finishes right after it.
     */
    private Toast myToast = null;
    private CustomProgressDialog progressDialog;
    private boolean progressable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activity);
        // Must run before initHeadView and initView, since they read title, the labels and
        // progressable from the fields set here.
        getIntentData();
        app = (App) getApplication();
        progressDialog = new CustomProgressDialog(this);
        initHeadView();
        initView();
        // initView already calls initData, so this call sets the same name and date a second time.
        initData();
    }

    /**
     * 获取所传的lable等数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        /**
         * 名字 日期 内容 进度 标签
         */
        title = intent.getStringExtra("title");
        name_label = intent.getStringExtra("name_label");//标题 名字
        date_label = intent.getStringExtra("date_label");
        content_label = intent.getStringExtra("content_label");
        progress_label = intent.getStringExtra("progress_label");
        progress = intent.getIntExtra("progress", -1);
        // Example: no "progress" extra gives -1 and false, so the progress row is hidden; an extra
        // of 30 gives true.
        progressable = progress != -1 ? true : false;
        tip = intent.getStringExtra("tip");//活动弹出提示框
        service = intent.getStringExtra("service");
        paramkey_pkvalue = intent.getStringExtra("paramkey_pkvalue");
        paramkey_content = intent.getStringExtra("paramkey_content");
        paramkey_progress = intent.getStringExtra("paramkey_progress");
        pkvalue = intent.getStringExtra("pkvalue");
    }

    /**
     * 设置标题
     */
    private void initHeadView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.isShowBackButton(true);
        headerLayout.showTitle(title);
        headerLayout.isShowRightText(true);
        // The right-hand header text acts as the submit button and triggers postDataToService.
        headerLayout.setRightText("确定");
        headerLayout.setRightTextSize(16f);
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postDataToService();
            }
        });
    }

    /**
     * 初始化View
     */
    private void initView() {
        /****************名字name**************/
        report_name_label = (TextView) findViewById(R.id.report_name_label);
        report_name = (TextView) findViewById(R.id.report_name);
        /*****************日期******************/
        report_date_label = (TextView) findViewById(R.id.report_date_label);
        report_date = (TextView) findViewById(R.id.report_date);
        /******************内容*****************/
        report_content_label = (TextView) findViewById(R.id.report_content_label);
        report_content = (EditText) findViewById(R.id.report_content);
        /******************进度reportProgress*****************/
        report_progress_lnr = (LinearLayout) findViewById(R.id.report_progress_lnr);
        report_progress_label = (TextView) findViewById(R.id.report_progress_label);
        report_progress = (EditText) findViewById(R.id.report_progress);
        /**
         * 填充数据
         */
        fillData();//根据是否有labels，填充到TextView中
        initData();//填充其余数据

    }

    /**
     * 根据是否有labels，填充到TextView中
     */
    private void fillData() {
        report_name_label.setText(name_label);
        report_date_label.setText(date_label);
        report_content_label.setText(content_label);
        // When shown, the progress field starts empty with the current value only as a hint, so
        // the user must type a new value before submitting.
        if (!progressable) {// progress=-1时隐藏进度那一栏
            report_progress_lnr.setVisibility(View.GONE);
        } else {//Progress!=-1，显示进度那一栏
            report_progress_lnr.setVisibility(View.VISIBLE);
            report_progress_label.setText(progress_label);//进度 label
            report_progress.setHint("当前进度为：" + progress);//当前进度
        }
    }

    private void initData() {
        // The name comes from the "LoginUser" preferences and is an empty string if no userName is
        // stored there.
        String userName = getSharedPreferences("LoginUser", MODE_PRIVATE).getString("userName", "");
        report_name.setText(userName);
        // The date is display-only; postDataToService does not send it.
        report_date.setText(DateFormatUtil.getNowDateHString());
    }

    /**
     * 提交数据
     */
    private void postDataToService() {
        String reportContent = report_content.getText().toString();
        String reportProgress = report_progress.getText().toString();
        if (TextUtils.isEmpty(reportContent)) {
            Toast.makeText(this, "填写内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (progressable) {
            // Equal progress is allowed. Example: with current progress 30, an entry of 25 is
            // rejected and 30 is accepted. Text that is not a plain integer makes Integer.parseInt
            // throw NumberFormatException.
            if (TextUtils.isEmpty(reportProgress) || Integer.parseInt(reportProgress) < progress) {
                Toast.makeText(this, "进度不能为空,不能小于当前进度" + progress, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // tip is the action word reused in every message, here as "正在" + tip + "…" and later with
        // "成功" or "失败" appended.
        progressDialog.show("正在" + tip + "…");
        HttpUtils httpUtils = new HttpUtils();
        // Starts from the App's parameter set, then adds the record key and content under the
        // parameter names the caller passed in the intent.
        RequestParams params = app.getParams_2();
        params.addBodyParameter(paramkey_pkvalue, pkvalue);
        params.addBodyParameter(paramkey_content, reportContent);
        // The progress value is sent only when the progress row is shown, matching the validation
        // above.
        if (progressable) {
            params.addBodyParameter(paramkey_progress, reportProgress);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl(service), params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.d("Event", "response = " + responseInfo.result);
                        // Success is judged by the substring "success" appearing anywhere in the
                        // response body.
                        if (responseInfo.result.contains("success")) {
                            Toast.makeText(ReportActivity.this, tip + "成功", Toast.LENGTH_SHORT).show();
                            // The screen closes only on success, so after a failure the typed
                            // content stays and the user can press confirm again.
                            finish();
                        } else {
                            myToast = Toast.makeText(ReportActivity.this, tip + "失败", Toast.LENGTH_SHORT);
                            myToast.show();
                            return;
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        // A transport failure shows the network-unavailable string rather than the
                        // tip-based failure message.
                        myToast = Toast.makeText(ReportActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a stored failure or network toast when the screen goes to the background.
        if (myToast != null) {
            myToast.cancel();
        }
    }
}

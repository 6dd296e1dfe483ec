/*
 * Lets the user pick a project and a date range, asks the server for the matching logistics
 * batches, and saves them locally. The project list and flow state arrive in the launching Intent.
 * onCreate picks the default project, and onClick routes the taps. The download button calls
 * getLogistics, which posts the query; parseLogistics checks the JSON reply; DbOperateAsyncTask
 * writes each batch and its detail items through PiciDao and XjDao. That task then finishes the
 * screen with RESULT_OK. The shared progress dialog is shown once per download and dismissed on
 * every ending path.
 */
package net.telvonix.ycfd.ui.logistics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.dao.PiciDao;
import net.telvonix.ycfd.dao.XjDao;
import net.telvonix.ycfd.entity.LogisticEntity;
import net.telvonix.ycfd.entity.LogisticInfoEntity;
import net.telvonix.ycfd.entity.LogisticTotalEntity;
import net.telvonix.ycfd.entity.ProEntity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

public class LogisticsOfflineActivity extends BaseActivity implements View.OnClickListener{

    private HeaderLayout headerLayout;
    private TextView proText,startText,endText;
    private View dateView = null;
    /**
     * Project list from the "ProList" extra; it may be null or empty, and the code checks for both
     * before indexing it.
     */
    private List<ProEntity> proEntities = new ArrayList<>();//项目
    /**
     * Batches from the last successful reply; parseLogistics refills it and DbOperateAsyncTask
     * reads it.
     */
    private List<LogisticEntity> logistics = new ArrayList<>();
    /**
     * Project number sent as the proNo request parameter; it stays "" when there is no project.
     */
    private String proNo = "";
    /**
     * Index into proEntities of the shown project, also passed to and returned from
     * ProSelectActivity.
     */
    private int selectedId = 0;
    private CustomProgressDialog progressDialog;
    /**
     * Flow state from the "FlowSta" extra; it picks the node label, is sent to the server and is
     * stamped on every saved row.
     */
    private String flow_sta = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics_offline_activity);
        proEntities = (List<ProEntity>) getIntent().getSerializableExtra("ProList");
        // Must run before initView, which reads selectedId to show the project name.
        getMlPro(proEntities);
        initTitle();
        initView();
    }

    /**
     * 默认选中编号为"3"的项目
     * @param entities
     */
    private void getMlPro(List<ProEntity> entities) {
        // With no projects, proNo stays empty and initView shows "无项目".
        if (entities == null || entities.size() == 0) {
            selectedId = 0;
            proNo = "";
            return;
        }
        // The first entry whose proNo equals "3" wins; for proNo values ["1","3","3"] the result
        // is selectedId 1, proNo "3". Without a match, index 0 is used.
        for (int i=0;i<entities.size();i++) {
            ProEntity entity = entities.get(i);
            if ("3".equals(entity.proNo)) {
                selectedId = i;
                proNo = entity.proNo;
                return;
            }
        }
        selectedId = 0;
        proNo = entities.get(0).proNo;
    }

    private void initTitle() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(R.string.offline_title);
    }

    private void initView() {
        dateView = LayoutInflater.from(this).inflate(R.layout.wheel_layout, null);
        TextView  flowText = (TextView) findViewById(R.id.flow_node);
        flow_sta = getIntent().getStringExtra("FlowSta");
        // Only "11" gives "装船离港"; any other value, including null, gives "到港卸货".
        flowText.setText("11".equals(flow_sta)?"装船离港":"到港卸货");
        proText = (TextView) findViewById(R.id.pro_name);
        startText = (TextView) findViewById(R.id.start_date);
        endText = (TextView) findViewById(R.id.end_date);

        // The default range runs from today to 30 days later, as formatted by DateFormatUtil.
        startText.setText(DateFormatUtil.getYMD());
        endText.setText(DateFormatUtil.getDaysLaterYmd(30));

        // selectedId is 0 here when the list is empty, so the guard alone keeps get from running
        // on an empty or null list.
        proText.setText(proEntities == null || proEntities.size() == 0? "无项目" : proEntities.get(selectedId).proName);

        RelativeLayout proLayout = (RelativeLayout) findViewById(R.id.pro_layout);
        RelativeLayout startLayout = (RelativeLayout) findViewById(R.id.download_start_layout);
        RelativeLayout endLayout = (RelativeLayout) findViewById(R.id.download_end_layout);
        TextView downloadText = (TextView) findViewById(R.id.download_btn);

        proLayout.setOnClickListener(this);
        startLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        downloadText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.pro_layout://选择项目
                // Request code 0 is the one onActivityResult matches.
                intent = new Intent(LogisticsOfflineActivity.this,ProSelectActivity.class);
                intent.putExtra("SelectedId",selectedId);
                intent.putExtra("ProList", (Serializable) proEntities);
                startActivityForResult(intent, 0);
                break;
            case R.id.download_start_layout://选择开始日期
                // Both date rows reuse the one dateView inflated in initView and differ only in
                // the TextView they target.
                initWheelDefaultDate(dateView, startText, true);
                showWheelDialog(dateView);
                break;
            case R.id.download_end_layout://选择结束日期
                initWheelDefaultDate(dateView, endText, true);
                showWheelDialog(dateView);
                break;
            case R.id.download_btn://下载
                getLogistics();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0://项目
                    // A missing extra falls back to 0. The labels and proNo change only when the
                    // index differs from the current one.
                    int receiveId = data.getIntExtra("SelectedId", 0);
                    if (selectedId != receiveId) {
                        selectedId = receiveId;
                        proText.setText(proEntities.get(selectedId).proName);
                        proNo = proEntities.get(selectedId).proNo;
                    }
                    break;
            }
        }
    }

    /**
     * 获取物流批次
     */
    private void getLogistics() {
        // Created lazily once and reused by later downloads.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("flowSta", flow_sta);
        // Sent as the fixed value "12" on every request.
        params.addBodyParameter("xjSta", "12");
        // The dates are read back from the TextViews and reformatted by formatWithoutMh before
        // sending.
        params.addBodyParameter("beginDt", DateFormatUtil.formatWithoutMh(startText.getText().toString()));
        params.addBodyParameter("endDt", DateFormatUtil.formatWithoutMh(endText.getText().toString()));
        params.addBodyParameter("proNo", proNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // The dialog stays up here; parseLogistics or the database task dismisses it.
                parseLogistics(result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure ends the flow here with a toast, and nothing is written.
                progressDialog.dismiss();
                Toast.makeText(LogisticsOfflineActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 解析物流批次信息
     * @param result 服务器返回json
     */
    private void parseLogistics(String result) {
        // An empty body is treated the same as a reply with no batches.
        if (TextUtils.isEmpty(result)) {
            progressDialog.dismiss();
            Toast.makeText(this,"没有需要下载的离线批次", Toast.LENGTH_SHORT).show();
        } else {
            try {
                LogisticTotalEntity entity = JSON.parseObject(result, LogisticTotalEntity.class);
                // The result string "0" is the only one accepted as success; any other value gives
                // the request-failed toast.
                if ("0".equals(entity.getResult())) {
                    // Clearing first means a repeated download never keeps batches from an earlier
                    // reply.
                    logistics.clear();
                    if (entity.getItem() != null && entity.getItem().size() > 0) {
                        logistics.addAll(entity.getItem());
                        new DbOperateAsyncTask().execute(logistics);
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(this,"没有需要下载的离线批次", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    private String getUrl() {
        // The host and port come from the private "address" preferences. The path is fixed.
        SharedPreferences sharedPreferences = getSharedPreferences("address",Context.MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        return "http://" + tempIp + ":" + tempPort + "/Liems/webservice/getPcjhAndXjInfoBySta";
    }

    /**
     * 将批次及其明细信息保存到本地数据库
     */
    class DbOperateAsyncTask extends AsyncTask<List<LogisticEntity> ,Void  ,Void> {

        private PiciDao piciDao;
        private XjDao xjDao;
        private String proName = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            piciDao = new PiciDao(LogisticsOfflineActivity.this);
            xjDao = new XjDao(LogisticsOfflineActivity.this);
            // The project name is read here on the UI thread, because doInBackground may not touch
            // views.
            proName = proText.getText().toString().trim();
        }

        @Override
        protected Void doInBackground(List<LogisticEntity>... lists) {
            // The loop walks the activity's logistics list, which parseLogistics filled just
            // before execute; the lists argument is not read.
            for (int i=0;i<logistics.size();i++) {
                LogisticEntity entity = logistics.get(i);
                entity.setFLOW_STA(flow_sta);
                entity.setPRO_NAME(proName);
                // Each batch row is stamped with the flow state and shown project name before its
                // insertOrUpdate.
                piciDao.insertOrUpdate(entity);
                List<LogisticInfoEntity> entities = entity.getItem();
                if (entities != null && entities.size() > 0) {
                    for (int j=0;j<entities.size();j++) {
                        LogisticInfoEntity info = entities.get(j);
                        info.setFLOW_STA(flow_sta);
                        // Each detail item takes its parent batch's PCJH_ID and PRO_NO, which link
                        // it to the batch row just saved.
                        info.setPCJH_ID(entity.getPCJH_ID());
                        info.setPRO_NO(entity.getPRO_NO());
                        xjDao.insertOrUpdate(info);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            Intent intent = new Intent();
            // The caller gets RESULT_OK with an empty Intent, and the screen closes right after
            // the writes.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}

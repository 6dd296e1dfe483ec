/*
 * Shows one leave application: its type, period, day totals, status and the list of leave
 * segments. onCreate reads the username and leaveno extras and builds the header and the workflow
 * command pop-up through WorkFlowUtil. It then posts the stored org number and user id, together
 * with leaveno, to a URL assembled from saved host settings. A successful response is parsed with
 * fastjson into LeaveTotalDetailInfo and shown in the text views and list adapter. It is then
 * announced as a sticky FlowInfoEvent carrying the table name and leaveno.
 */
package net.telvonix.ycfd.ui.leave;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.approval.FlowInfoEvent;
import net.telvonix.ycfd.ui.approval.WorkFlowUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请假申请的详细信息
 */
public class LeaveDetailActivity extends BaseActivity {
    private HeaderLayout mHeaderLayout;

    private TextView dtmTextView;
    private TextView idTextView;
    private TextView nameTextView;
    private TextView stateTextView;
    private TextView leaveTypeTextView;
    private TextView totalDayTextView;
    private TextView leftDayTextView;
    private TextView usedDayTextView;
    private String username;
    private TextView leavePeriodTextView;
    private CustomProgressDialog progressDialog;
    private ListView leaveDetailListView;
    private LeaveDetailAdapter detailAdapter;
    private String currNode;
    private View parentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_detail);
        // This may be null or empty, either of which picks the default title in initView.
        username = getIntent().getStringExtra("username");
        initView();
        // Runs after initView because the response handler fills the views that initView looks up.
        getLeaveDetail();
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        // An empty or missing username gives the fixed own-application title; otherwise the name
        // is prefixed, so A gives A的休假申请.
        mHeaderLayout.showTitle(TextUtils.isEmpty(username) ? "我的休假申请" : username + "的休假申请");
        // Needs mHeaderLayout, so it runs right after the header is set up.
        showOperatorPop();

        leaveTypeTextView = (TextView) findViewById(R.id.leave_type);
        leavePeriodTextView = (TextView) findViewById(R.id.leave_period);
        View dayView = findViewById(R.id.day_layout);
        totalDayTextView = (TextView) dayView.findViewById(R.id.total_day);
        leftDayTextView = (TextView) dayView.findViewById(R.id.left_day);
        usedDayTextView = (TextView) dayView.findViewById(R.id.used_day);

        nameTextView = (TextView) findViewById(R.id.leave_name);
        idTextView = (TextView) findViewById(R.id.leave_id);
        dtmTextView = (TextView) findViewById(R.id.leave_apply_dtm);
        stateTextView = (TextView) findViewById(R.id.leave_node);
        leaveDetailListView = (ListView) findViewById(R.id.leave_detail_list);
        detailAdapter = new LeaveDetailAdapter(this);
        leaveDetailListView.setAdapter(detailAdapter);
        leaveDetailListView.setFocusable(false);

        parentView = findViewById(R.id.parentView);
    }

    private void getLeaveDetail() {
        // The dialog is created once and reused if the request is made again.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The org number and user id come from the LoginUser preferences; absent keys are sent as
        // empty strings.
        SharedPreferences sp = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        params.addBodyParameter("orgno", sp.getString("orgNo", ""));
        params.addBodyParameter("userid", sp.getString("userId", ""));
        params.addBodyParameter("leaveno", getIntent().getStringExtra("leaveno"));
        // Both callbacks dismiss the dialog. A failure only shows a toast and leaves the views as
        // they are.
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                String result = responseInfo.result;
                parseDetailResult(result);

            }
            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Utils.showCustomToast(LeaveDetailActivity.this, R.string.request_failed);
            }
        });
    }

    /**
     * Builds sample leave detail data as a JSON string.
     */
    private String initInfo() {
        // Builds the shape that parseDetailResult reads: result, info with two identical leave
        // segments, currentnode, and nodes with two identical entries.
        JSONObject result = new JSONObject();
        try {
            result.put("result", "success");
            JSONObject info = new JSONObject();
            info.put("leaveno", "2");
            info.put("leaveid", "TH228190SD");
            info.put("status", "审批中");
            info.put("leavename", "休假申请");
            info.put("leavetime", "2016-03-30 08:00");
            info.put("leavetype", "病假");
            info.put("checkperiod", "2016考勤期间");
            info.put("leavetotaldays", "10");
            info.put("leaveleft", "6");
            info.put("leaveused", "4");
            JSONArray leaves = new JSONArray();
            for (int i = 0; i < 2; i++) {
                JSONObject leave = new JSONObject();
                leave.put("leavestarttime", "2016-03-30 08:00");
                leave.put("leaveendtime", "2016-04-06 08:00");
                leave.put("leavedays", "7");
                leave.put("leavereason", "病假");
                leave.put("worktransfer", "张三");
                leave.put("phonenum", "110");
                leaves.put(leave);
            }
            info.put("leaves", leaves);
            result.put("info", info);

            JSONObject currentnode = new JSONObject();
            currentnode.put("approvenode", "部门秘书query");
            currentnode.put("handler", "张三");
            currentnode.put("handlerid", "zs");
            result.put("currentnode", currentnode);

            JSONArray nodes = new JSONArray();
            for (int i = 0; i < 2; i++) {
                JSONObject node = new JSONObject();
                node.put("approvenode", "流程审批中");
                node.put("handler", "李四");
                node.put("handlerid", "lisi");
                node.put("handletime", "2016-04-01 08:00");
                node.put("handleway", "详情测试");
                node.put("handlemessage", "工作没做完");
                nodes.put(node);
            }
            result.put("nodes", nodes);

        } catch (Exception e) {

        }
        // If a put throws, building stops and whatever was added so far is returned as text.
        return result.toString();
    }

    private void parseDetailResult(String result) {
        System.out.println("leave detail result is: " + result);
        try {
            // fastjson fills only the response fields whose names match LeaveTotalDetailInfo's.
            // Malformed text throws and lands in the catch below.
            LeaveTotalDetailInfo totalInfo = JSON.parseObject(result, LeaveTotalDetailInfo.class);
            // Any result other than success leaves the screen unchanged and posts no event.
            if ("success".equals(totalInfo.result)) {
                if (totalInfo.info != null) {
                    LeaveInfo leaveInfo = totalInfo.info;
                    leaveTypeTextView.setText(leaveInfo.leavetype);
                    leavePeriodTextView.setText(leaveInfo.checkperiod);
                    nameTextView.setText(leaveInfo.leavename);
                    idTextView.setText(leaveInfo.leaveid);
                    dtmTextView.setText(leaveInfo.leavetime);
                    stateTextView.setText(leaveInfo.status);
                    totalDayTextView.setText(leaveInfo.leavetotaldays);
                    leftDayTextView.setText(leaveInfo.leaveleft);
                    usedDayTextView.setText(leaveInfo.leaveused);
                    // An empty or absent leaves array keeps the adapter's current list.
                    if (leaveInfo.leaves != null && leaveInfo.leaves.size() > 0) {
                        detailAdapter.setLeaves(leaveInfo.leaves);
                    }
                }
                // Posted whenever the result is success, even without info. Because it is sticky,
                // a subscriber that registers later still receives the latest one.
                FlowInfoEvent flowInfoEvent = new FlowInfoEvent();
                flowInfoEvent.tblNam = "HRVACATIONAPPMST";
                // Reads leaveno from the intent again, matching the value sent in the request and
                // passed to WorkFlowUtil.
                flowInfoEvent.pkValue = getIntent().getStringExtra("leaveno");
                EventBus.getDefault().postSticky(flowInfoEvent);
            }
        } catch (Exception e) {
            // Any exception, including one thrown while setting views, is only printed.
            System.out.println("parse error " + e.getMessage());
        }
    }


    /**
     * show pop_operator view
     */
    private void showOperatorPop() {
    	// The leaveno extra serves as pkValue, the same key later put in FlowInfoEvent. The header
    	// layout is passed for both view arguments.
    	String pkValue=this.getIntent().getStringExtra("leaveno");
    	String clazz=LeaveListActivity.class.getName();
    	new WorkFlowUtil(this, mHeaderLayout, "B1HRM13104", "HRVACATIONAPPMST", pkValue, clazz, currNode, mHeaderLayout).ShowCommandAndJump();
    }

    /**
     * Builds the URL of the leave detail request.
     */
    private String getUrl() {
        // Host and port come from the address preferences, and a missing key concatenates as the
        // text null. For example, ip h and port 80 give scheme http, host h and port 80, followed
        // by the fixed service path.
        SharedPreferences sharedPreferences = getSharedPreferences("address", Context.MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        return "http://" + tempIp + ":" + tempPort + "/Liems/webservice/getLeaveInfo";
    }
}

package net.telvonix.ycfd.ui.approval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.BottomPopupItemClickListener;
import net.telvonix.ycfd.ui.view.BottomPopupWindow;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;
import net.telvonix.ycfd.workflow.OperationCmd;
import net.telvonix.ycfd.workflow.WorkflowImpl;
import net.telvonix.ycfd.workflow.WorkflowOprRes;
import net.telvonix.ycfd.workflow.WorkflowParseCallback;
import net.telvonix.ycfd.workflow.WorkflowReq;

import org.json.JSONObject;

public class ApprovalDetailActivity_new extends BaseActivity {
    private ApprovalDetailActivity_new context = this;
    private HeaderLayout mHeaderLayout;

    private LinearLayout rightContainer;
    private View rightContainerLayout;
    private TextView approval_rightcontainer_operate;
    private FrameLayout approval_rightcontainer_fujian;
    private TextView approval_rightcontainer_fujian_tip;
    private ImageView approval_rightcontainer_approval;

    /**
     * Labels for the operation popup: operName[i] is always arys.get(i).operName. Both stay null
     * until the operations request succeeds, and the operate button that reads them is only shown
     * after that.
     */
    private String[] operName;
    private List<OperationCmd> arys;

    private static final String Tag = "ApprovalDetail";
    private String approvalno = "";
    private String module = "";

    /**
     * These fields start as "", but getIntentData overwrites each one with getStringExtra, which
     * yields null when the extra is absent.
     */
    public String tblNam = "";
    public String pgmId = "";
    public String pkValue = "";
    public String title = "";
    public String righttext = "";
    public String currentnode = "";
    public String toDoListNo = "";
    public String pgmNam = "";
    public boolean todo = true;

    public CustomProgressDialog progressDialog;
    private App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.err.println("detail activity create");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approval_fragment_activity);
        app = (App) getApplicationContext();
        // This must run first, because initView, getCommandList and getFiles all read the fields
        // it fills.
        getIntentData();
        initHeaderView();
        initView();

        //获取按钮集合
        getCommandList();

        //附件数量
        getFiles();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        righttext = intent.getStringExtra("righttext");
        module = intent.getStringExtra("module");
        pgmId = intent.getStringExtra("pgmId");
        tblNam = intent.getStringExtra("tblNam");
        pkValue = intent.getStringExtra("pkValue");
        currentnode = intent.getStringExtra("currentnode");
        toDoListNo = intent.getStringExtra("toDoListNo");
        pgmNam = intent.getStringExtra("pgmNam");
        todo = intent.getBooleanExtra("todo", true);
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();

        rightContainer = mHeaderLayout.getRightContainer();
        rightContainerLayout = LayoutInflater.from(this)
                .inflate(R.layout.approval_header_rightcontainer, null);

        approval_rightcontainer_fujian = (FrameLayout) rightContainerLayout.findViewById(R.id.approval_rightcontainer_fujian);
        approval_rightcontainer_fujian_tip = (TextView) rightContainerLayout.findViewById(R.id.approval_rightcontainer_fujian_tip);
        approval_rightcontainer_fujian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retargets this activity's own launching intent rather than building a new one,
                // so every extra it arrived with is forwarded to the attachment screen.
                Intent intent = getIntent();
                intent.setClass(ApprovalDetailActivity_new.this, ApprovalDetailFJActivity.class);
                startActivity(intent);
            }
        });
        // Stays hidden until parseResponse sees a successful reply with a positive total.
        approval_rightcontainer_fujian.setVisibility(View.GONE);

        approval_rightcontainer_approval = (ImageView) rightContainerLayout.findViewById(R.id.approval_rightcontainer_approval);
        approval_rightcontainer_approval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                intent.setClass(ApprovalDetailActivity_new.this, ApprovalDetailSPActivity.class);
                startActivity(intent);
            }
        });

        approval_rightcontainer_operate = (TextView) rightContainerLayout.findViewById(R.id.approval_rightcontainer_operate);
        // Shown only by showRightButton, once a non-empty operation list has arrived.
        approval_rightcontainer_operate.setVisibility(View.GONE);

        rightContainer.addView(rightContainerLayout);
    }

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager already holds the restored fragment under this
        // tag, so adding another would stack a duplicate.
        if (fm.findFragmentByTag("ApprovalDetailXQFragment") != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("pgmId", pgmId);
        bundle.putString("tblNam", tblNam);
        bundle.putString("pkValue", pkValue);
        bundle.putString("pgmNam", pgmNam);
        bundle.putBoolean("todo", todo);
        bundle.putString("module", module);
        bundle.putString("toDoListNo", toDoListNo);
        ApprovalDetailXQFragment surveyFragment = new ApprovalDetailXQFragment();
        surveyFragment.setArguments(bundle);
        ft.add(R.id.approval_fragment_container, surveyFragment, "ApprovalDetailXQFragment");
        ft.show(surveyFragment);
        ft.commit();
    }

    private void getCommandList() {
        if (todo) {
            WorkflowImpl iWorkflowEngine = new WorkflowImpl();
            WorkflowReq workflowReq = new WorkflowReq();
            workflowReq.pgmId = pgmId;
            workflowReq.tblNam = tblNam;
            workflowReq.pkValue = pkValue;
            workflowReq.toDoListNo = toDoListNo;
            iWorkflowEngine.getWorkflowOperations(workflowReq, new WorkflowParseCallback<WorkflowOprRes>() {
                @Override
                public void onComplete(Exception e, WorkflowOprRes res) {
                    // On error or a null result, only a toast is shown; arys and operName keep
                    // their previous values.
                    if (e != null || res == null) {
                        Utils.showCustomToast(ctx, R.string.request_failed);
                        return;
                    }
                    arys = res.arys;
                    int length = arys.size();
                    operName = new String[length];
                    for (int i = 0; i < length; i++) {
                        operName[i] = arys.get(i).operName;
                    }
                    // For example, three operations give a three-entry operName and a visible
                    // button; zero operations leave the button hidden.
                    if (length > 0)
                        visiableRightButton();
                }
            });
        }
    }

    private void visiableRightButton() {
        showRightButton();
    }

    private void showRightButton() {
        approval_rightcontainer_operate.setVisibility(View.VISIBLE);
        approval_rightcontainer_operate.setText("操作");
        approval_rightcontainer_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOperPop();
            }
        });
    }

    private void showOperPop() {
        // The popup lists operName, and the index it reports is used directly into arys, which
        // relies on both being built in the same loop.
        new BottomPopupWindow().showPopupWindow(context, mHeaderLayout, operName,
                new BottomPopupItemClickListener() {
                    public void onItemClick(int index) {
                        // operTyp is matched as a literal string. "12" posts to the stopWorkFlow
                        // service and "95" posts to commitorStopWorkFlow. Every other type opens
                        // ApprovalActivity.
                        if (arys.get(index).operTyp.equals("12")) { //强制结束
                            stopWorkFlow(context, "强制结束", "stopWorkFlow", pgmId, tblNam, pkValue);
                        } else if (arys.get(index).operTyp.equals("95")) { //结束流程
                            stopWorkFlow(context, "结束流程", "commitorStopWorkFlow", pgmId, tblNam, pkValue);
                        } else {
                            Intent intent = new Intent(context, ApprovalActivity.class);
                            intent.putExtra("pgmId", pgmId);
                            intent.putExtra("tblNam", tblNam);
                            intent.putExtra("pkValue", pkValue);
                            // The cast selects the Serializable overload of putExtra so the whole
                            // command object travels in the intent.
                            intent.putExtra("OperationCmd", (Serializable) arys.get(index));//OperationCmd是一个序列化实体类
                            intent.putExtra("approveNode", currentnode);
                            // A module of exactly "NotificationOpenHelper" is forwarded as ""; any
                            // other value, including null, is passed through unchanged.
                            intent.putExtra("module", "NotificationOpenHelper".equals(module) ? "" : module);
                            intent.putExtra("toDoListNo", toDoListNo);
                            // Request code 0 is the one onActivityResult checks before closing
                            // this screen.
                            startActivityForResult(intent, 0);
                        }
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK ends this screen; a cancelled or other result leaves the user on the
        // details.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            this.finish();
        }
    }

    private void stopWorkFlow(final Activity context, final String title, final String service, String pgmId, String tblNam, String pkValue) {
        // The dialog is created lazily once and reused for later stop requests.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在" + title + "...");
        final App app = (App) context.getApplicationContext();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", app.getUserId_2());
        params.addBodyParameter("pgmId", pgmId);
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("todoNo", toDoListNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl(service), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("result", service + " ---  " + responseInfo.result);
                // Success is a plain substring test. Any body containing the text true, wherever
                // it appears, shows the success toast and finishes the screen.
                if (responseInfo.result.contains("true")) {
                    Toast.makeText(context, title + "成功", Toast.LENGTH_SHORT).show();
                    context.finish();
                } else {
                    Toast.makeText(context, title + "失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the attachment list only for its count, which feeds the header badge. A failure does
     * nothing, so the badge keeps its hidden state.
     */
    private void getFiles() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The body key sent to getAttachList is spelled tblName, although the value comes from the
        // tblNam field.
        params.addBodyParameter("tblName", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getAttachList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("result", "getAttachList ---  " + responseInfo.result);
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    public void parseResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String ret = jsonObject.optString("result");
            // optString gives "" when total is absent, and Integer.valueOf("") throws. That
            // exception is caught below, so the badge keeps its earlier visibility.
            int total = Integer.valueOf(jsonObject.optString("total"));
            // For example, a reply with result "success" and total "2" shows the badge with the
            // text 2.
            if ("success".equals(ret) && (total > 0)) {
                approval_rightcontainer_fujian.setVisibility(View.VISIBLE);
                approval_rightcontainer_fujian_tip.setText("" + total);
            } else {
                // A non-success result or a total of zero or less hides the attachment button.
                approval_rightcontainer_fujian.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

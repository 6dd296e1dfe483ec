/*
 * Shows one workflow record as swipeable detail pages and offers its workflow operations from the
 * header. onCreate reads the record key and labels from the launching intent, builds the header
 * and a two- or three-page pager chosen by module, and then asks the workflow engine for the
 * record's operations. When operations come back, a header button may open a bottom list of their
 * names. Choosing an entry either posts a stop request to the server or passes the command to
 * ApprovalManager. The tab radio group and the pager update each other, and pgmId, tblNam and
 * pkValue are shared by the fragments, the operation query and the stop request.
 */
package net.telvonix.ycfd.ui.approval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import net.telvonix.ycfd.service.ApprovalManager;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.claim.ExpenseClaimDetailFragment;
import net.telvonix.ycfd.ui.travelfee.TravelfeeDetailFragment;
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

/**
 * 审批详情页面
 */
public class ApprovalDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    private static final String Tag = "ApprovalDetail";
    /**
     * Kept so anonymous listeners can reach the activity, since inside them "this" is the listener
     * object.
     */
    private ApprovalDetailActivity context = this;
    private HeaderLayout mHeaderLayout;
    private RadioGroup tabs;
    RadioButton approvaldetail_tabs_xq, approvaldetail_tabs_sp, approvaldetail_tabs_fj;
    private int[] tab_ids = {R.id.approvaldetail_tabs_xq, R.id.approvaldetail_tabs_sp, R.id.approvaldetail_tabs_fj};
    private ViewPager viewpager;
    private PageFragmentAdapter adapter;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    private String approvalno = "";
    private String module = "";
    /**
     * Record key and labels copied from the intent; the same three key values go into fragment
     * arguments, the operation query and the stop request.
     */
    public String tblNam = "";
    public String pgmId = "";
    public String pkValue = "";
    public String title = "";
    public String righttext = "";
    public String currentnode = "";

    /**
     * Parallel data: operName[i] is the name of arys.get(i), so a popup row index maps straight
     * back to its command. Both stay null until the operation callback fills them.
     */
    private List<OperationCmd> arys;
    private String[] operName;
    private App app;
    /**
     * Created lazily on the first stop request and reused after that.
     */
    public CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approvaldetail_activity);
        app = (App) getApplicationContext();
        // Order matters: the intent values must be read before the header (title) and pager
        // (module, bundle) are built, and the header must exist before the async operation
        // callback can change its right button.
        getIntentData();
        initHeaderView();
        initView();
        getCommandList();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        righttext = intent.getStringExtra("righttext");
        // module must be present, because initViewPager calls contains on it; an empty string
        // selects the three-page layout.
        module = intent.getStringExtra("module");
        pgmId = intent.getStringExtra("pgmId");
        tblNam = intent.getStringExtra("tblNam");
        pkValue = intent.getStringExtra("pkValue");
        currentnode = intent.getStringExtra("currentnode");
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(title + "详情");
        // The right label starts with a click listener that does nothing; showRightButton later
        // replaces both the text and the listener.
        if (!TextUtils.isEmpty(righttext)) {
            mHeaderLayout.setRightText(righttext);
            mHeaderLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    private void initView() {
        tabs = (RadioGroup) findViewById(R.id.approvaldetail_tabs);
        tabs.setOnCheckedChangeListener(this);
        approvaldetail_tabs_xq = (RadioButton) findViewById(R.id.approvaldetail_tabs_xq);
        approvaldetail_tabs_sp = (RadioButton) findViewById(R.id.approvaldetail_tabs_sp);
        approvaldetail_tabs_fj = (RadioButton) findViewById(R.id.approvaldetail_tabs_fj);
        viewpager = (ViewPager) findViewById(R.id.approvaldetail_viewpager);
        viewpager.setOnPageChangeListener(this);
        initViewPager();
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        // One Bundle instance is given to every fragment, so all pages read the same record key.
        Bundle bundle = new Bundle();
        bundle.putString("pgmId", pgmId);
        bundle.putString("tblNam", tblNam);
        bundle.putString("pkValue", pkValue);
        // Substring match: for example, a module ending in "TravelfeeActivity" gets the travel-fee
        // detail plus the approval page. The attachment tab is hidden, so only pages 0 and 1
        // exist.
        if (module.contains("TravelfeeActivity")) {
            TravelfeeDetailFragment surveyFragment1 = new TravelfeeDetailFragment();
            surveyFragment1.setArguments(bundle);
            fragmentList.add(surveyFragment1);
            ApprovalDetailSPFragment surveyFragment2 = new ApprovalDetailSPFragment();
            surveyFragment2.setArguments(bundle);
            fragmentList.add(surveyFragment2);
            approvaldetail_tabs_fj.setVisibility(View.GONE);
        } else if (module.contains("ExpenseClaimActivity")) {
            ExpenseClaimDetailFragment surveyFragment1 = new ExpenseClaimDetailFragment();
            surveyFragment1.setArguments(bundle);
            fragmentList.add(surveyFragment1);
            ApprovalDetailSPFragment surveyFragment2 = new ApprovalDetailSPFragment();
            surveyFragment2.setArguments(bundle);
            fragmentList.add(surveyFragment2);
            approvaldetail_tabs_fj.setVisibility(View.GONE);
        } else {
            ApprovalDetailXQFragment surveyFragment1 = new ApprovalDetailXQFragment();
            surveyFragment1.setArguments(bundle);
            fragmentList.add(surveyFragment1);
            ApprovalDetailSPFragment surveyFragment2 = new ApprovalDetailSPFragment();
            surveyFragment2.setArguments(bundle);
            fragmentList.add(surveyFragment2);
            ApprovalDetailFJFragment surveyFragment3 = new ApprovalDetailFJFragment();
            surveyFragment3.setArguments(bundle);
            fragmentList.add(surveyFragment3);
        }
        adapter = new PageFragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewpager.setAdapter(adapter);
        // Page 0 is the detail page in all three layouts.
        viewpager.setCurrentItem(0);
    }

    /**
     * 获取申请单号
     */
    public String getApprovalNo() {
        return approvalno;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Maps the checked tab id to a page index; in the two-page layouts the third tab is
        // hidden, so index 2 is only reached in the default layout.
        switch (i) {
            case R.id.approvaldetail_tabs_xq:
                viewpager.setCurrentItem(0);
                break;
            case R.id.approvaldetail_tabs_sp:
                viewpager.setCurrentItem(1);
                break;
            case R.id.approvaldetail_tabs_fj:
                viewpager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    // viewpage改变回调
    @Override
    public void onPageSelected(int i) {
        // Swiping checks the matching tab through performClick. That fires onCheckedChanged, which
        // selects the page that is already showing, so tabs and pages stay in step.
        switch (i) {
            case 0:
                approvaldetail_tabs_xq.performClick();
                break;
            case 1:
                approvaldetail_tabs_sp.performClick();
                break;
            case 2:
                approvaldetail_tabs_fj.performClick();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 获取流程操作列表。
     */
    private void getCommandList() {
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmId;
        workflowReq.tblNam = tblNam;
        workflowReq.pkValue = pkValue;
        workflowReq.toDoListNo = "-1";
        iWorkflowEngine.getWorkflowOperations(workflowReq, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception e, WorkflowOprRes t) {
                // An error or a missing result only shows a toast; the header keeps whatever right
                // text it had.
                if (e != null || t == null) {
                    Utils.showCustomToast(ctx, R.string.request_failed);
                    return;
                }
                arys = t.arys;
                int lenth = arys.size();
                operName = new String[lenth];
                for (int i = 0; i < lenth; i++) {
                    operName[i] = arys.get(i).operName;
                }
                // An empty operation list leaves the header unchanged, so the popup can never open
                // with no rows.
                if (lenth > 0) {
                    visiableRightButton();
                }
            }
        });
    }

    private void visiableRightButton() {
        // With a module set, the button appears only if some command has operTyp "10" and operIdx
        // "1". Several matches just repeat the same setup. With no module, any non-empty list
        // shows it.
        if (!TextUtils.isEmpty(module)) {
            for (int i = 0; i < arys.size(); i++) {
                if (arys.get(i).operTyp.equals("10") && arys.get(i).operIdx.equals("1")) {
                    showRightButton();
                }
            }
        } else {
            showRightButton();
        }
    }

    private void showRightButton() {
        mHeaderLayout.setRightText("操作");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOperPop();
            }
        });
    }

    private void showOperPop() {
        BottomPopupWindow _popupDoc = new BottomPopupWindow();
        _popupDoc.showPopupWindow(context, mHeaderLayout, operName,
                new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int itemIdx) {
                        // itemIdx indexes arys directly because operName was built in the same
                        // order.
                        OperationCmd cmd = arys.get(itemIdx);
                        // Types "12" and "95" call different server services through stopWorkFlow;
                        // every other type is handed to ApprovalManager together with the current
                        // node and module.
                        if (cmd.operTyp.equals("12")) { // 强制结束
                            stopWorkFlow(context, "强制结束", "stopWorkFlow", pgmId, tblNam, pkValue);
                        } else if (cmd.operTyp.equals("95")) { // 结束流程
                            stopWorkFlow(context, "结束流程", "commitorStopWorkFlow", pgmId, tblNam, pkValue);
                        } else {
                            ApprovalManager.handler(context, pgmId, tblNam, pkValue, cmd, currentnode, module);
                        }
                    }
                });
    }

    /**
     * 结束流程/强制结束
     */
    private void stopWorkFlow(final Activity context, final String title, String service, String pgmId, String tblNam, String pkValue) {
        // The parameters shadow the fields of the same names, so the request uses the values the
        // popup passed in.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在" + title + "...");
        App app = (App) context.getApplicationContext();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The user id comes from the App instance of the given activity; the endpoint URL is
        // resolved from the service name by app.getUrl.
        params.addBodyParameter("userId", app.getUserId_2());
        params.addBodyParameter("pgmId", pgmId);
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("todoNo", "-1");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl(service), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("result", responseInfo.result);
                // Success is judged by the raw response containing the text "true". On success the
                // activity finishes and returns to the previous screen; otherwise it stays open
                // with a failure toast that names the action.
                if (responseInfo.result.contains("true")) {
                    Toast.makeText(context, title + "成功", Toast.LENGTH_SHORT).show();
                    context.finish();
                } else {
                    Toast.makeText(context, title + "失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure dismisses the dialog and keeps the page open, so the user
                // can try again.
                progressDialog.dismiss();
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

}

/*
 * Shows one defect record, lets the user edit the fields that the workflow unlocks, saves it and
 * runs workflow operations on it. onCreate reads the intent extras, builds the views and an
 * approval-history fragment, then starts three independent async requests: reference lists, defect
 * detail and workflow commands. The detail and reference callbacks meet through isLoadFinish, so
 * initData runs only after both have delivered non-null data. Picker activities report back
 * through onActivityResult, which writes codes into bean and names into the views. saveLimInfo
 * builds its request from those bean codes plus the text of some views.
 */
package net.telvonix.ycfd.ui.defectmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.http.entity.request.DefectSaveRequest;
import net.telvonix.ycfd.http.entity.response.DefectDetailBean;
import net.telvonix.ycfd.http.entity.response.RefrenceCollection;
import net.telvonix.ycfd.http.util.parser.ParseCallback;
import net.telvonix.ycfd.http.util.request.DefectReqUtil;
import net.telvonix.ycfd.ui.approval.ApprovalActivity;
import net.telvonix.ycfd.ui.approval.ApprovalDetailSPFragment;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.print.CustomTextWatcher;
import net.telvonix.ycfd.ui.view.BottomPopupItemClickListener;
import net.telvonix.ycfd.ui.view.BottomPopupWindow;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateTimeChooseView;
import net.telvonix.ycfd.ui.view.ExpandGridView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.util.Utils;
import net.telvonix.ycfd.workflow.OperationCmd;
import net.telvonix.ycfd.workflow.WorkflowImpl;
import net.telvonix.ycfd.workflow.WorkflowOprRes;
import net.telvonix.ycfd.workflow.WorkflowParseCallback;
import net.telvonix.ycfd.workflow.WorkflowReq;

/**
 * 缺陷管理-缺陷详情
 */

public class DefectDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its right-hand text, once shown by updateCmdView, opens the command popup through
     * OnCommandClickListener.
     */
    private HeaderLayout headerLayout;
    /**
     * initData fills these from bean; most are also tap targets routed to onClick, while lim_code,
     * lim_sta, check_dtm and crw_usr_nam get no click listener here.
     */
    private TextView lim_code, lim_sta, elc_nam, rmfurna_nam, skl_nam, flt_nam, sym_nam, lim_typ, dutpla_nam, dut_crw_nam,
            crw_usr_nam, clend_dtm, check_dtm, fun_dept, fun_crw, fun_per, fun_dtm;
    /**
     * Free-text description: autoSetLimSht appends to it, and saveLimInfo sends its current text
     * rather than a bean field.
     */
    private EditText lim_sht;
    private View attach_relative, attach_divide;
    private ExpandGridView photo_grid;
    private DefectPhotoGridAdapter photo_adapter;
    /**
     * Holds the codes being edited: onActivityResult writes them and saveLimInfo reads them; stays
     * null until getDefectDetail succeeds, and several handlers do nothing while it is null.
     */
    private DefectDetailBean bean = null;
    /**
     * Source of the picker lists; onClick ignores every tap while this is null.
     */
    private RefrenceCollection refrenceCollection;
    private CustomProgressDialog progressDialog;
    /**
     * Meeting flag for the two loaders: the first to succeed sets it, and the second sees true and
     * calls initData. Example: reference data arrives first, which sets the flag; detail then
     * arrives and renders.
     */
    private boolean isLoadFinish = false;
    /**
     * Intent extras; lim_NO is the record key used by every request, the others are passed on to
     * the workflow and approval screens.
     */
    private String lim_NO, className, todoNo, nodeSht;
    private OnCommandClickListener onCommandClickListener;
    /**
     * PGMID and TABLE_NAME identify this record type to the workflow engine, the approval fragment
     * and ApprovalActivity.
     */
    private static final String PGMID = "B1RMG20010";
    private static final String TABLE_NAME = "RMLIMMST";
    /**
     * Kept so unBlockText can search the whole layout by tag.
     */
    private View rootView;
    private DefectReqUtil requestUtil = new DefectReqUtil();
    // 工作流操作命令
    private List<OperationCmd> cmds = new ArrayList<OperationCmd>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentData must run before initView because the approval fragment needs lim_NO;
        // initView must run before the requests because their callbacks use progressDialog and the
        // views.
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.activity_defect_detail, null);
        setContentView(rootView);
        getIntentData();
        initView();
        getDataFromService();
        getDefectDetail();
        getCommandList();
    }

    private void getIntentData(){
        // getStringExtra returns null for an absent key, so these fields can be null.
        lim_NO = getIntent().getStringExtra("lim_NO");
        className = getIntent().getStringExtra("className");
        todoNo = getIntent().getStringExtra("todoNo");
        nodeSht = getIntent().getStringExtra("nodeSht");
    }

    private void initView(){
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("详情");
        headerLayout.showLeftBackButton();
        onCommandClickListener = new OnCommandClickListener();
        headerLayout.setRightTextListener(onCommandClickListener);
        progressDialog = new CustomProgressDialog(this);
        lim_code = (TextView) findViewById(R.id.lim_code);
        lim_sta = (TextView) findViewById(R.id.lim_sta);
        elc_nam = (TextView) findViewById(R.id.elc_nam);
        rmfurna_nam = (TextView) findViewById(R.id.rmfurna_nam);
        skl_nam = (TextView) findViewById(R.id.skl_nam);
        flt_nam = (TextView) findViewById(R.id.flt_nam);
        sym_nam = (TextView) findViewById(R.id.sym_nam);
        lim_typ = (TextView) findViewById(R.id.lim_typ);
        lim_sht = (EditText) findViewById(R.id.lim_sht);
        dutpla_nam = (TextView) findViewById(R.id.dutpla_nam);
        dut_crw_nam = (TextView) findViewById(R.id.dut_crw_nam);
        crw_usr_nam = (TextView) findViewById(R.id.crw_usr_nam);
        clend_dtm = (TextView) findViewById(R.id.clend_dtm);
        check_dtm = (TextView) findViewById(R.id.check_dtm);
        fun_dept = (TextView) findViewById(R.id.fun_dept);
        fun_crw = (TextView) findViewById(R.id.fun_crw);
        fun_per = (TextView) findViewById(R.id.fun_per);
        fun_dtm = (TextView) findViewById(R.id.fun_dtm);
        attach_relative = findViewById(R.id.attach_relative);
        attach_divide = findViewById(R.id.attach_divide);
        photo_grid = (ExpandGridView) findViewById(R.id.photo_grid);
        // Starts with no paths; getDefectDetail supplies them later.
        photo_adapter = new DefectPhotoGridAdapter(null);
        photo_grid.setAdapter(photo_adapter);

        // Each of these goes to onClick, which switches on the view id.
        elc_nam.setOnClickListener(this);
        rmfurna_nam.setOnClickListener(this);
        skl_nam.setOnClickListener(this);
        flt_nam.setOnClickListener(this);
        sym_nam.setOnClickListener(this);
        lim_typ.setOnClickListener(this);
        dutpla_nam.setOnClickListener(this);
        dut_crw_nam.setOnClickListener(this);
        crw_usr_nam.setOnClickListener(this);
        clend_dtm.setOnClickListener(this);
        fun_dept.setOnClickListener(this);
        fun_crw.setOnClickListener(this);
        fun_per.setOnClickListener(this);
        fun_dtm.setOnClickListener(this);

        // 初始化审批流程列表View
        ApprovalDetailSPFragment detailSPFragment = ApprovalDetailSPFragment.newInstance(TABLE_NAME,
                PGMID, lim_NO, false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.wflist_container, detailSPFragment);
        transaction.commit();
    }

    private void getDefectDetail(){
        // Shown before the request and dismissed at the start of the callback, on both success and
        // error.
        progressDialog.show();
        requestUtil.getDefectDetail(lim_NO, new ParseCallback<DefectDetailBean>() {
            @Override
            public void complete(Exception e, DefectDetailBean defectDetailBean) {
                progressDialog.dismiss();
                if(e != null){
                    Utils.showCustomToast(DefectDetailActivity.this, e.getMessage());
                } else {
                    if(defectDetailBean != null){
                        // A null result with no exception leaves bean null and the flag untouched.
                        bean = defectDetailBean;
                        // The paths are set before initPhotoRelative, which only checks
                        // bean.fjMsg.
                        photo_adapter.setPathList(bean.fjMsg);
                        initPhotoRelative();
                        // Whichever of this callback and the reference callback finishes second
                        // renders the data.
                        if(isLoadFinish){
                            initData();
                        } else {
                            isLoadFinish = true;
                        }
                    }
                }
            }
        });
    }

    private void initPhotoRelative(){
        // Hides the attachment block when the list is null or empty; no branch here makes it
        // visible.
        if(bean.fjMsg == null || bean.fjMsg.size() == 0){
            attach_divide.setVisibility(View.GONE);
            attach_relative.setVisibility(View.GONE);
        }
    }

    private void initData(){
        // The texts are set before the watchers are attached, so loading these values does not
        // trigger autoSetLimSht.
        if(bean != null){
            lim_code.setText(bean.LIM_ID);
            lim_sta.setText(bean.LIM_STANAM);
            elc_nam.setText(bean.ELC_NAME);
            rmfurna_nam.setText(bean.JZNAM);
            skl_nam.setText(bean.SKL_NAM);
            flt_nam.setText(bean.FLT_NAM);
            sym_nam.setText(bean.SYM_NAM);
            lim_typ.setText(bean.LIMTYPNAM);
            lim_sht.setText(bean.LIM_SHT);
            dutpla_nam.setText(bean.DUTPLA_NAME);
            dut_crw_nam.setText(bean.DUT_CRWNAME);
            clend_dtm.setText(bean.CLEND_DTM);
            check_dtm.setText(bean.LOG_DTM);
            fun_dept.setText(bean.PLA_NAME);
            fun_crw.setText(bean.FUN_CRWNAME);
            fun_per.setText(bean.FUN_PERNAME);
            fun_dtm.setText(bean.FUM_DTM);

            // 自动添加故障和症状
            flt_nam.addTextChangedListener(new CustomTextWatcher(flt_nam, new CustomTextWatcher.OnTextChanged() {
                @Override
                public void onTextChanged(View view) {
                    autoSetLimSht();
                }
            }));
            sym_nam.addTextChangedListener(new CustomTextWatcher(sym_nam, new CustomTextWatcher.OnTextChanged() {
                @Override
                public void onTextChanged(View view) {
                    autoSetLimSht();
                }
            }));
        }
    }

    private void autoSetLimSht(){
        // Acts only when both fault and symptom are non-empty. Example: with description "A",
        // fault "X" and symptom "Y", the result is "A；故障：X，症状：Y"; picking the same pair again
        // changes nothing because of the contains check.
        if(!TextUtils.isEmpty(flt_nam.getText().toString()) && !TextUtils.isEmpty(sym_nam.getText().toString())){
            StringBuilder sb = new StringBuilder(lim_sht.getText().toString());
            String autoText = "故障："+ flt_nam.getText().toString() + "，症状：" + sym_nam.getText().toString();
            if(sb.length() == 0){
                sb.append(autoText);
            } else if(!sb.toString().contains(autoText)){
                sb.append("；").append(autoText);
            }
            // lim_sht has no watcher, so this setText does not loop back here.
            lim_sht.setText(sb.toString());
        }
    }

    private void getDataFromService(){
        // The reference lists are fetched for the current organization, with no progress dialog.
        requestUtil.getDefectInitValues(Utils.getOrgNo(), new ParseCallback<RefrenceCollection>() {
            @Override
            public void complete(Exception e, RefrenceCollection refrenceCollection) {
                if(e != null){
                    Utils.showCustomToast(DefectDetailActivity.this, e.getMessage());
                } else {
                    if(refrenceCollection != null){
                        // The parameter shadows the field, so the outer instance is named
                        // explicitly.
                        DefectDetailActivity.this.refrenceCollection = refrenceCollection;
                        if(isLoadFinish){
                            initData();
                        } else {
                            isLoadFinish = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取工作流命令
     */
    private void getCommandList() {
        // Runs independently of the two loaders; on error or a null result the header's right text
        // is left as it was.
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = PGMID;
        workflowReq.tblNam = TABLE_NAME;
        workflowReq.pkValue = lim_NO;
        workflowReq.toDoListNo = todoNo;
        iWorkflowEngine.getWorkflowOperations(workflowReq, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception e, WorkflowOprRes result) {
                if (e == null && result != null) {
                    updateCmdView(result);
                }
            }
        });
    }

    /**
     * 接受服务器返回数据后,更新命令控件列表
     */
    private void updateCmdView(WorkflowOprRes workflowOprRes) {
        // The list is rebuilt from scratch on each response.
        cmds.clear();
        // Only views whose tag equals one of the returned field names are enabled; all others keep
        // their layout state.
        unBlockText(workflowOprRes.getOprFlds());
        List<OperationCmd> operationCmds = workflowOprRes.arys;
        if (operationCmds != null && operationCmds.size() > 0) {
            // The save entry is added only when the server returns at least one command. Example:
            // server commands [A, B] give cmds [保存, A, B], at positions 0 to 2.
            OperationCmd operationCmd = new OperationCmd();
            operationCmd.operName = "保存";
            operationCmd.operTyp = "-1";
            cmds.add(operationCmd);
            cmds.addAll(operationCmds);
        }
        headerLayout.setRightText("操作");
        // The right text is shown only when there is at least one command.
        headerLayout.isShowRightText(cmds.size() > 0);
    }

    /**
     * 可编辑的字段
     *
     */
    private void unBlockText(List<String> OprFlds) {
        if (OprFlds != null) {
            for (String blockId : OprFlds) {
                // findViewWithTag searches the whole tree from rootView, matching tags with
                // equals.
                View blockView = rootView.findViewWithTag(blockId);
                if (blockView != null) {
                    blockView.setEnabled(true);
                }
            }
        }
    }

    /**
     * 弹出审批按钮列表
     *
     */
    private void showOperPop(final List<String> operlist) {
        BottomPopupWindow popupWindow = new BottomPopupWindow();
        // Positions index straight into cmds, which relies on OnCommandClickListener building
        // operlist in the same order.
        popupWindow.showPopupWindow(this, headerLayout, operlist, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                OperationCmd operationCmd = cmds.get(position);
                // "-1" is the locally added save entry; "12" and "95" end the workflow here; any
                // other type opens ApprovalActivity with this record's keys.
                if("-1".equals(operationCmd.operTyp)){
                    saveLimInfo();
                } else if("12".equals(operationCmd.operTyp)){
                    stopWorkflow("强制结束", operationCmd.operTyp);
                } else if("95".equals(operationCmd.operTyp)){
                    stopWorkflow("结束流程", operationCmd.operTyp);
                } else {
                    // 跳转审批页面
                    Intent approvalintent = new Intent(DefectDetailActivity.this, ApprovalActivity.class);
                    approvalintent.putExtra("pgmId", PGMID);
                    approvalintent.putExtra("tblNam", TABLE_NAME);
                    approvalintent.putExtra("pkValue", lim_NO);
                    approvalintent.putExtra("OperationCmd", operationCmd);
                    approvalintent.putExtra("approveNode", nodeSht);
                    approvalintent.putExtra("module", className);
                    approvalintent.putExtra("toDoListNo", todoNo);
                    startActivityForResult(approvalintent, 0);
                }
            }
        });
    }

    private void stopWorkflow(final String title, final String operTyp) {
        // Recreated if absent before showing the message.
        if(progressDialog == null){
            progressDialog = new CustomProgressDialog(this);
        }
        // The message is built from the title, for example "正在强制结束...".
        progressDialog.show("正在"+title+"...");
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = PGMID;
        workflowReq.tblNam = TABLE_NAME;
        workflowReq.pkValue = lim_NO;
        workflowReq.operTyp = operTyp;
        workflowReq.toDoListNo = todoNo;
        iWorkflowEngine.operateWorkflow(workflowReq, new WorkflowParseCallback<String>() {
            @Override
            public void onComplete(Exception e, String result) {
                progressDialog.dismiss();
                if (e == null) {
                    // Success is detected by the substring "true" anywhere in the response text.
                    if(result.contains("true")){
                        Utils.showCustomToast(DefectDetailActivity.this, title + "成功");
                    } else {
                        Utils.showCustomToast(DefectDetailActivity.this, title + "失败");
                    }
                } else {
                    // On a request exception a fixed string resource is shown instead of the
                    // exception message.
                    Utils.showCustomToast(DefectDetailActivity.this, R.string.request_failed);
                }
            }
        });
    }

    /**
     * Reads cmds at click time, so the popup always reflects the latest updateCmdView.
     */
    class OnCommandClickListener implements View.OnClickListener {
        @Override
        public void onClick(View titlebutton) {
            // The names are listed in cmds order so that popup positions line up with cmds
            // indices.
            List<String> operNames = new ArrayList<String>();
            for (OperationCmd cmd : cmds) {
                operNames.add(cmd.operName);
            }

            showOperPop(operNames);
        }
    }

    @Override
    public void onClick(View v) {
        // Until reference data has loaded, every tap, including the equipment search, is ignored.
        if(refrenceCollection != null){
            // One intent is reused by the pickers; each case adds its own extras, and the person
            // picker swaps the target class with setClass.
            Intent intent = new Intent(this, RefrenceSelectActivity.class);
            switch (v.getId()) {
                case R.id.elc_nam:
                    // The equipment search returns "elc_no" and "elc_nam" under request code 9.
                    startActivityForResult(new Intent(this, ElcSearchActivity.class), 9);
                    break;
                case R.id.rmfurna_nam:
                    intent.putExtra("selectTyp", 0);
                    intent.putExtra("selTitle", "选择机组");
                    intent.putExtra("referenceList", (Serializable) refrenceCollection.getRMFURNA_NO());
                    startActivityForResult(intent, 0);
                    break;
                case R.id.skl_nam:
                    intent.putExtra("selectTyp", 1);
                    intent.putExtra("selTitle", "选择专业");
                    intent.putExtra("referenceList", (Serializable) refrenceCollection.getSKL_NO());
                    startActivityForResult(intent, 1);
                    break;
                case R.id.flt_nam:
                    // Fault and symptom pickers are scoped by the current bean.ELC_NO.
                    if(bean == null) break;
                    intent.putExtra("selectTyp", 14);
                    intent.putExtra("selTitle", "选择故障");
                    intent.putExtra("elcNo", bean.ELC_NO);
                    startActivityForResult(intent, 14);
                    break;
                case R.id.sym_nam:
                    if(bean == null) break;
                    intent.putExtra("selectTyp", 15);
                    intent.putExtra("selTitle", "选择症状");
                    intent.putExtra("elcNo", bean.ELC_NO);
                    startActivityForResult(intent, 15);
                    break;
                case R.id.lim_typ:
                    intent.putExtra("selectTyp", 2);
                    intent.putExtra("selTitle", "选择缺陷类型");
                    intent.putExtra("referenceList", (Serializable) refrenceCollection.getLIM_TYP());
                    startActivityForResult(intent, 2);
                    break;
                // The department picker reuses selectTyp 3 in both places; the request code (7
                // here, 5 for the finding department) decides which bean field onActivityResult
                // updates.
                case R.id.dutpla_nam:
                    intent.putExtra("selectTyp", 3);
                    intent.putExtra("selTitle", "选择检修部门");
                    intent.putExtra("referenceList", (Serializable) refrenceCollection.getPlaInfos());
                    startActivityForResult(intent, 7);
                    break;
                case R.id.dut_crw_nam:
                    if(bean == null) break;
                    // The repair crew list depends on the chosen department, so a department code
                    // must be set first.
                    if(TextUtils.isEmpty(bean.DUTPLA_NO)){
                        Toast.makeText(this, "请先选择检修部门", Toast.LENGTH_SHORT).show();
                    } else {
                        intent.putExtra("selectTyp", 4);
                        intent.putExtra("selTitle", "选择检修班组");
                        intent.putExtra("referenceList", (Serializable) refrenceCollection.getCrwInfosByPla(bean.DUTPLA_NO));
                        startActivityForResult(intent, 8);
                    }
                    break;
                case R.id.clend_dtm:
                    // The date picker writes straight into the view; saveLimInfo later reads that
                    // view's text.
                    DateTimeChooseView.getInstance().pickDate(this, clend_dtm);
                    break;
                case R.id.fun_dept:
                    intent.putExtra("selectTyp", 3);
                    intent.putExtra("selTitle", "选择发现部门");
                    intent.putExtra("referenceList", (Serializable) refrenceCollection.getPlaInfos());
                    startActivityForResult(intent, 5);
                    break;
                case R.id.fun_crw:
                    if(bean == null) break;
                    if(TextUtils.isEmpty(bean.PLA_NO)){
                        Toast.makeText(this, "请先选择发现部门", Toast.LENGTH_SHORT).show();
                    } else {
                        intent.putExtra("selectTyp", 4);
                        intent.putExtra("selTitle", "选择发现班组");
                        intent.putExtra("referenceList", (Serializable) refrenceCollection.getCrwInfosByPla(bean.PLA_NO));
                        startActivityForResult(intent, 6);
                    }
                    break;
                case R.id.fun_per:
                    // The person picker has its own extras ("type", "title") and answers under
                    // request code 11.
                    intent.setClass(this, SelectPersonActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", "选择发现人");
                    startActivityForResult(intent, 11);
                    break;
                case R.id.fun_dtm:
                    DateTimeChooseView.getInstance().pickDate(this, fun_dtm);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, and results that arrive before bean is loaded, are dropped.
        if(resultCode == Activity.RESULT_OK){
            if(data != null && bean != null){
                switch (requestCode){
                    case 0:
                        bean.RMFURNA_NO = data.getStringExtra("value");
                        rmfurna_nam.setText(data.getStringExtra("name"));
                        break;
                    case 1:
                        bean.SKL_NO = data.getStringExtra("value");
                        skl_nam.setText(data.getStringExtra("name"));
                        break;
                    case 2:
                        bean.LIM_TYP = data.getStringExtra("value");
                        lim_typ.setText(data.getStringExtra("name"));
                        break;
                    // Changing the finding department clears its crew in both the view and bean,
                    // so a crew from the old department cannot be saved.
                    case 5:
                        bean.PLA_NO = data.getStringExtra("value");
                        fun_dept.setText(data.getStringExtra("name"));
                        fun_crw.setText("");
                        bean.FUN_CRW = "";
                        bean.FUN_CRWNAME = "";
                        break;
                    case 6:
                        bean.FUN_CRW = data.getStringExtra("value");
                        fun_crw.setText(data.getStringExtra("name"));
                        break;
                    // Same rule for the repair department and its crew.
                    case 7:
                        bean.DUTPLA_NO = data.getStringExtra("value");
                        dutpla_nam.setText(data.getStringExtra("name"));
                        dut_crw_nam.setText("");
                        bean.DUT_CRW = "";
                        bean.DUT_CRWNAME = "";
                        break;
                    case 8:
                        bean.DUT_CRW = data.getStringExtra("value");
                        dut_crw_nam.setText(data.getStringExtra("name"));
                        break;
                    // A new equipment clears fault and symptom, because those lists are filtered
                    // by ELC_NO.
                    case 9:
                        bean.ELC_NO = data.getStringExtra("elc_no");
                        elc_nam.setText(data.getStringExtra("elc_nam"));
                        flt_nam.setText("");
                        sym_nam.setText("");
                        bean.FLT_NO = "";
                        bean.SYM_NO = "";
                        break;
                    case 11:
                        // The person picker returns parallel id and name lists; only the first
                        // entry of each is used.
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            ArrayList<String> userids = bundle.getStringArrayList("userids");
                            ArrayList<String> usernames = bundle.getStringArrayList("usernames");
                            if (userids != null && userids.size() > 0) {
                                bean.FUN_PER = userids.get(0);
                            }
                            if (usernames != null && usernames.size() > 0) {
                                fun_per.setText(usernames.get(0));
                            }
                        }
                        break;
                    case 14:
                        bean.FLT_NO = data.getStringExtra("value");
                        flt_nam.setText(data.getStringExtra("name"));
                        break;
                    case 15:
                        bean.SYM_NO = data.getStringExtra("value");
                        sym_nam.setText(data.getStringExtra("name"));
                        break;
                }
            }
        }
    }

    /**
     * 保存缺陷信息
     */
    private void saveLimInfo(){
        // Does nothing before the detail has loaded.
        if(bean == null){
            return;
        }
        // A save requires bean.DUT_CRW to be non-empty; otherwise a toast is shown and no request
        // is sent.
        if(TextUtils.isEmpty(bean.DUT_CRW)){
            Toast.makeText(this, "请选择检修部门", Toast.LENGTH_SHORT).show();
        } else {
            progressDialog.show();
            DefectSaveRequest requestDto = new DefectSaveRequest();
            requestDto.elcNo = bean.ELC_NO;
            requestDto.rmfurnaNo = bean.RMFURNA_NO;
            requestDto.sklNo = bean.SKL_NO;
            requestDto.fltNo = bean.FLT_NO;
            requestDto.symNo = bean.SYM_NO;
            requestDto.limTyp = bean.LIM_TYP;
            // Description and dates come from the view text, so manual edits and date picks are
            // saved; the other fields are codes from bean.
            requestDto.limSht = lim_sht.getText().toString();
            requestDto.dutPlaNo = bean.DUTPLA_NO;
            requestDto.dutCrw = bean.DUT_CRW;
            requestDto.crwUsrId = bean.CRWUSR_ID;
            requestDto.clendDtm = clend_dtm.getText().toString();
            requestDto.plaNo = bean.PLA_NO;
            requestDto.funCrw = bean.FUN_CRW;
            requestDto.fumDtm = fun_dtm.getText().toString();
            requestDto.saveTyp = "01";
            requestDto.funPer = bean.FUN_PER;
            requestDto.limNo = bean.LIM_NO;
            // The response string is not inspected; any call without an exception is reported as
            // success.
            requestUtil.saveOrUpdateDefect(requestDto, new ParseCallback<String>() {
                @Override
                public void complete(Exception e, String s) {
                    progressDialog.dismiss();
                    if(e != null){
                        Utils.showCustomToast(DefectDetailActivity.this, e.getMessage());
                    } else {
                        Utils.showCustomToast(DefectDetailActivity.this, "操作成功");
                    }
                }
            });
        }
    }
}

/*
 * Shows a work bill screen that either creates a new bill (no bill number in the launch intent) or
 * displays and edits an existing one. onCreate starts three independent requests: reference data,
 * bill detail and workflow commands. Their callbacks share detailBean and billRefrence, and
 * updateInfoByReference merges the two only once both are set. Non-draft bills inflate an extra
 * section and disable every leaf view; the workflow response then re-enables only the views whose
 * tag the server lists as editable. Pickers started from onClick report back through
 * onActivityResult by request code, and saveBillInfo turns the bean, screen text, safety options
 * and danger points into one JSON body.
 */
package net.telvonix.ycfd.ui.workbill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.http.entity.response.RefrenceBean;
import net.telvonix.ycfd.http.entity.response.TtkRes;
import net.telvonix.ycfd.http.util.parser.ParseCallback;
import net.telvonix.ycfd.http.util.request.WorkbillReqUtil;
import net.telvonix.ycfd.ui.approval.ApprovalActivity;
import net.telvonix.ycfd.ui.approval.ApprovalDetailSPFragment;
import net.telvonix.ycfd.ui.approval.WorkFlowUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.defectmanager.DefectListActivity;
import net.telvonix.ycfd.ui.defectmanager.RefrenceSelectActivity;
import net.telvonix.ycfd.ui.view.BottomPopupItemClickListener;
import net.telvonix.ycfd.ui.view.BottomPopupWindow;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateTimeChooseView;
import net.telvonix.ycfd.ui.view.ExpandListView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.ui.workbill.util.DangerPointActivity;
import net.telvonix.ycfd.ui.workbill.util.DangerPointItem;
import net.telvonix.ycfd.ui.workbill.util.MemberSelectActivity;
import net.telvonix.ycfd.ui.workbill.util.SafeOptActivity;
import net.telvonix.ycfd.ui.workbill.util.SafeOptAdapter;
import net.telvonix.ycfd.ui.workbill.util.SafeOptBean;
import net.telvonix.ycfd.ui.workbill.util.SafeOptItem;
import net.telvonix.ycfd.util.SplitUtil;
import net.telvonix.ycfd.util.Utils;
import net.telvonix.ycfd.workflow.OperationCmd;
import net.telvonix.ycfd.workflow.WorkflowImpl;
import net.telvonix.ycfd.workflow.WorkflowOprRes;
import net.telvonix.ycfd.workflow.WorkflowParseCallback;
import net.telvonix.ycfd.workflow.WorkflowReq;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the fragment's OnCompleteCallback so the embedded approval fragment can report
 * through onUserHandler whether the current user handles this bill.
 */
public class WorkBillInfoActivity extends BaseActivity implements View.OnClickListener, ApprovalDetailSPFragment.OnCompleteCallback {
	private HeaderLayout headerLayout;
	private LinearLayout billHeadLayout;
	private TextView billIdText, billStatusText;
	/**
	 * Editable bill fields. memberDscText is cast to EditText in the text watcher, so the layout
	 * must supply an EditText for TTKPER_DSC.
	 */
	private TextView dutPlaText, dutCrwText, dutPerText, memberDscText, memberLbText, chooseText, workPlaceText,
			workInfoText, workConText, planBegText, planEndText, dangerNumText, monitorText;
	/**
	 * These belong to the stub section and are looked up only in updateDiffView, so they stay null
	 * for drafts.
	 */
	private TextView perSignedText, signDtmText, perRecvText, recvDtmText, annoOverDtmText, allowWorkDtmText;
	private TextView perAllowText, perDutyText, delayDtmText, delayMonitorText, delayPerAllowText, delayPerDutyText;
	private TextView overDtmText, overPerText;
	private ExpandListView safeListView;
	private LinearLayout dangerLayout;
	private SafeOptAdapter safeOptAdapter;
	private WorkbillReqUtil reqUtil;
	/**
	 * Safety-option groups shown by the adapter. Items are looked up by list position in
	 * turnToSafeActivity and matched by TTKTYP_NO when a result comes back.
	 */
	private List<SafeOptBean> SAFE_OPT = new ArrayList<SafeOptBean>();
	/**
	 * Stays null until parseSAFDGR runs or a danger-point result arrives; parseDangerPointToJSON
	 * treats null as an empty list.
	 */
	private ArrayList<DangerPointItem> DANGER_POINT = null;
	/**
	 * A new bill gets an empty bean in initData; an existing bill gets the server's bean. onClick
	 * ignores every click while this is null.
	 */
	private WorkBillDetailBean detailBean;
	/**
	 * Reference lists from the init-values request. saveBillInfo refuses to save and refetches
	 * while this is null.
	 */
	private WorkBillRefrence billRefrence;
	private CustomProgressDialog progressDialog;
	private ViewStub diffStub;
	/**
	 * Overwritten in initData by the intent extra, which may be null.
	 */
	private String pgmId = "";
	private String todoNo = "";
	private String ttkNo;
	private String ttkTyp;
	private String nodeSht = "";
	private String ttkName;
	private boolean isDraft;
	/**
	 * Set by the approval fragment through onUserHandler. While it is false, every non-draft
	 * safety group opens locked.
	 */
	private boolean isTake;
	/**
	 * Kept in step with the popup names by index; updateCmdView puts a local save entry at index
	 * 0.
	 */
	private List<OperationCmd> cmds = new ArrayList<OperationCmd>();
	private View rootView;
	/**
	 * Comma-joined ids of removed safety and danger lines, built up over repeated sub-screen
	 * visits and sent with every save.
	 */
	private String deleteSaf = "";
	private String deleteDgr = "";
	private static final String PGM_ID = "pgmId";
	private static final String TODO_NO = "todoNo";
	private static final String TTK_NO = "ttkNo";
	private static final String TTK_TYP = "ttkTyp";
	private static final String TTK_NAME = "ttkName";
	private static final String NODE_SHT = "nodeSht";
	private static final String IS_DRAFT = "isDraft";

	/**
	 * @param isDraft
	 *            是否是草稿
	 */
	public static void launchBillInfoActivity(Context ctx, String pgmId, String ttkNo, String todoNo, String ttkTyp,
			String ttkName, String nodeSht, boolean isDraft) {
		Intent intent = new Intent(ctx, WorkBillInfoActivity.class);
		intent.putExtra(PGM_ID, pgmId);
		intent.putExtra(TTK_NO, ttkNo);
		intent.putExtra(TODO_NO, todoNo);
		intent.putExtra(TTK_TYP, ttkTyp);
		intent.putExtra(TTK_NAME, ttkName);
		intent.putExtra(NODE_SHT, nodeSht);
		intent.putExtra(IS_DRAFT, isDraft);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept because unBlockText searches it by tag.
		rootView = getLayoutInflater().inflate(R.layout.activity_workbill_info, null);
		setContentView(rootView);
		// initData must run before initView, because initView branches on ttkTyp, isDraft and
		// ttkNo.
		initData();
		initView();
		// Requests start only after the views exist, because their callbacks write straight into
		// them.
		getWorkBillInfo();
	}

	private void initData() {
		reqUtil = new WorkbillReqUtil();
		pgmId = getIntent().getStringExtra(PGM_ID);
		ttkTyp = getIntent().getStringExtra(TTK_TYP);
		ttkName = getIntent().getStringExtra(TTK_NAME);
		ttkNo = getIntent().getStringExtra(TTK_NO);
		todoNo = getIntent().getStringExtra(TODO_NO);
		isDraft = getIntent().getBooleanExtra(IS_DRAFT, false);
		nodeSht = getIntent().getStringExtra(NODE_SHT);
		// Only a new bill gets a blank bean here, so clicks and the reference merge work without a
		// server detail.
		if (TextUtils.isEmpty(ttkNo)) {
			detailBean = new WorkBillDetailBean();
		}
	}

	private void initView() {
		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root_layout);
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showLeftBackButton();
		headerLayout.showTitle(TextUtils.isEmpty(ttkNo) ? "新建" : "详情");
		// Header right-text clicks arrive in onClick under right_sure_text.
		headerLayout.setRightTextListener(this);
		billHeadLayout = (LinearLayout) findViewById(R.id.bill_header_layout);
		billIdText = (TextView) findViewById(R.id.TTK_ID);
		billStatusText = (TextView) findViewById(R.id.TTK_STA);
		dutPlaText = (TextView) findViewById(R.id.PLA_NO);
		dutCrwText = (TextView) findViewById(R.id.OTCRW_NO);
		dutPerText = (TextView) findViewById(R.id.TTKPER_ID);
		memberLbText = (TextView) findViewById(R.id.label_bill_menber);
		memberDscText = (TextView) findViewById(R.id.TTKPER_DSC);
		chooseText = (TextView) findViewById(R.id.chose_per);
		workPlaceText = (TextView) findViewById(R.id.ADR_DSC);
		workInfoText = (TextView) findViewById(R.id.TTK_ADR);
		workConText = (TextView) findViewById(R.id.TTK_CON);
		planBegText = (TextView) findViewById(R.id.PLABEG_DTM);
		planEndText = (TextView) findViewById(R.id.PLAEND_DTM);
		safeListView = (ExpandListView) findViewById(R.id.safe_opt_listview);
		safeOptAdapter = new SafeOptAdapter(this);
		safeListView.setAdapter(safeOptAdapter);
		dangerLayout = (LinearLayout) findViewById(R.id.ll_bill_dangerous);
		dangerNumText = (TextView) findViewById(R.id.danger_point_num);
		// The work content row is shown only for bill type "DQ2".
		if (!"DQ2".equals(ttkTyp)) {
			findViewById(R.id.ttk_con_line).setVisibility(View.GONE);
			findViewById(R.id.ttk_con_rl).setVisibility(View.GONE);
		}
		// Non-draft bills inflate the stub and then disable every leaf view. Only the fields later
		// named by the workflow response become editable again.
		if (!isDraft) {
			diffStub = (ViewStub) findViewById(R.id.diff_stub);
			diffStub.setVisibility(View.VISIBLE);
			LinearLayout diffLayout = (LinearLayout) findViewById(R.id.diff_layout);
			blockAllView(rootLayout);
			blockAllView(diffLayout);
		} else {
			// A draft gets a commit button. A new draft hides the id and status header because
			// neither exists yet.
			headerLayout.setRightText(getString(R.string.commit));
			billHeadLayout.setVisibility(TextUtils.isEmpty(ttkNo) ? View.GONE : View.VISIBLE);
		}
		addFlowView();
		initListener();
	}

	private void initListener() {
		dutPlaText.setOnClickListener(this);
		dutCrwText.setOnClickListener(this);
		dutPerText.setOnClickListener(this);
		chooseText.setOnClickListener(this);
		planBegText.setOnClickListener(this);
		planEndText.setOnClickListener(this);
		dangerLayout.setOnClickListener(this);
		// Runs on every change, including setText from updateView and from the member picker. It
		// keeps the cursor at the end and recomputes the member label.
		memberDscText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				((EditText) memberDscText).setSelection(s.toString().length());
				memberLbText.setText("工作班成员(" + calculateMemberCount() + ")人");
			}
		});
		// The clicked row position is used directly as an index into the safety-option group
		// lists.
		safeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				turnToSafeActivity(position);
			}

		});
	}

	/**
	 * The three requests run at the same time, and their responses may arrive in any order.
	 */
	private void getWorkBillInfo() {
		getInitValues();
		getBillDetail();
		getFlowCommands();
	}

	private void getInitValues() {
		// Only this request shows the progress dialog; the detail and workflow requests run
		// without one.
		showProgressDialog();
		reqUtil.getWorkbillInitValues(ttkTyp, new ParseCallback<WorkBillRefrence>() {
			@Override
			public void complete(Exception e, WorkBillRefrence workBillRefrence) {
				closeProgressDialog();
				if (e == null) {
					billRefrence = workBillRefrence;
					updateInfoByReference();
				} else {
					Utils.showCustomToast(WorkBillInfoActivity.this, e.getMessage());
				}
			}
		});
	}

	private void getBillDetail() {
		// A new bill has no number to fetch, so detailBean keeps the blank instance from initData.
		if (!TextUtils.isEmpty(ttkNo)) {

			reqUtil.getWorkbillDetail(ttkNo, new ParseCallback<WorkBillDetailBean>() {
				@Override
				public void complete(Exception e, WorkBillDetailBean bean) {
					if (e == null) {
						detailBean = bean;
						updateView();
					} else {
						Utils.showCustomToast(WorkBillInfoActivity.this, e.getMessage());
					}
				}
			});
		}
	}

	private void getFlowCommands() {
		// Workflow commands need both a program id and a bill number, so a new bill gets none
		// until its first save.
		if (!TextUtils.isEmpty(pgmId) && !TextUtils.isEmpty(ttkNo)) {
			WorkflowImpl workflow = new WorkflowImpl();
			WorkflowReq req = new WorkflowReq();
			req.pgmId = pgmId;
			// "RMTTKMST" is the table name used for this bill type in every workflow call in this
			// class.
			req.tblNam = "RMTTKMST";
			req.pkValue = ttkNo;
			req.toDoListNo = todoNo;
			workflow.getWorkflowOperations(req, new WorkflowParseCallback<WorkflowOprRes>() {
				@Override
				public void onComplete(Exception e, WorkflowOprRes workflowOprRes) {
					// Errors are ignored here, so no operation menu appears when this request
					// fails.
					if (e == null && workflowOprRes != null) {
						updateCmdView(workflowOprRes);
					}
				}
			});
		}
	}

	private void updateView() {
		if (detailBean != null) {
			billIdText.setText(detailBean.getTTK_ID());
			billStatusText.setText(detailBean.getTTK_STANAM());
			// Does nothing if the reference data has not arrived yet; the init-values callback
			// performs the merge later.
			updateInfoByReference();
			dutPerText.setText(detailBean.getTTKPER_NAM());
			memberDscText.setText(detailBean.getTTKPER_DSC());
			// Overrides the count the text watcher computed from the setText call just above, so
			// the server's PER_NUM is what gets shown.
			memberLbText.setText("工作班成员(" + detailBean.getPER_NUM() + ")人");
			workPlaceText.setText(detailBean.getADR_DSC());
			workInfoText.setText(detailBean.getTTK_ADR());
			workConText.setText(detailBean.getTTK_CON());
			planBegText.setText(detailBean.getPLABEG_DTM());
			planEndText.setText(detailBean.getPLAEND_DTM());
			// The stub is visible only for non-draft bills, so only they fill the extra section.
			if (diffStub != null && diffStub.getVisibility() == View.VISIBLE) {
				updateDiffView();
			}
		}
	}

	/**
	 * Called from both request callbacks. The first block needs both the detail and the reference
	 * data, so for an existing bill it does its work in whichever callback arrives second.
	 */
	private void updateInfoByReference() {
		if (detailBean != null && billRefrence != null) {
			WBDutNoRefrence wbPla = billRefrence.getWbPla(detailBean.getPLA_NO());
			WBDutCrewRefrence wbCrw = wbPla.getWbCrw(detailBean.getOTCRW_NO());
			dutPlaText.setText(wbPla.getName());
			dutCrwText.setText(wbCrw.getName());
			parseSAFDGR();
		}
		// For a new bill the adapter gets the reference groups directly, replacing the list set at
		// the end of parseSAFDGR.
		if (billRefrence != null && TextUtils.isEmpty(ttkNo)) {
			safeOptAdapter.setSAFE_OPT(billRefrence.getSAFE_OPT());
		}
	}

	/**
	 * Groups the detail's safety lines under the reference group with the same TTKTYP_NO. Example:
	 * groups A and B, lines (A,x), (B,y), (A,z) give A items x,z and B item y. Lines whose type
	 * matches no group are dropped, and a group with no match gets an empty list.
	 */
	private void parseSAFDGR() {
		if (detailBean.SAF_LIN != null && billRefrence.SAFE_OPT != null) {
			for (int i = 0; i < billRefrence.SAFE_OPT.size(); i++) {
				ArrayList<SafeOptItem> safeOptItems = new ArrayList<SafeOptItem>();
				for (int j = 0; j < detailBean.SAF_LIN.size(); j++) {
					if (billRefrence.SAFE_OPT.get(i).TTKTYP_NO.equals(detailBean.SAF_LIN.get(j).getTTKTYP_NO())) {
						SafeOptItem item = new SafeOptItem();
						item.setSaf_no(detailBean.SAF_LIN.get(j).getSAF_NO());
						item.setSaf_typ(detailBean.SAF_LIN.get(j).getTTKTYP_NO());
						item.setSaf_flg(detailBean.SAF_LIN.get(j).getSAFAPP_FLG());
						item.setSaf_dsc(detailBean.SAF_LIN.get(j).getSAF_SHT());
						// Marks every item loaded from the server with edit flag "01".
						item.setSaf_edit("01");
						safeOptItems.add(item);
					}

				}
				System.err.println("safe items size = " + safeOptItems.size());
				billRefrence.SAFE_OPT.get(i).safeOptItems = safeOptItems;
			}
		}
		if (billRefrence.SAFE_OPT != null) {
			// addAll copies references, so edits to a group's safeOptItems made through SAFE_OPT
			// also show in billRefrence.SAFE_OPT. The draft branch of turnToSafeActivity reads
			// from that list.
			SAFE_OPT.addAll(billRefrence.SAFE_OPT);
		}
		safeOptAdapter.setSAFE_OPT(SAFE_OPT);
		// The danger list is rebuilt from DGR_LIN each time, and its size is shown as "(n项)".
		DANGER_POINT = new ArrayList<DangerPointItem>();
		if (detailBean.DGR_LIN != null) {
			for (int i = 0; i < detailBean.DGR_LIN.size(); i++) {
				DangerPointItem item = new DangerPointItem();
				item.setDanger_no(detailBean.DGR_LIN.get(i).getDGR_NO());
				// DANGER_SHT maps to the description and DANGER_DSC to the measure;
				// parseDangerPointToJSON maps them back the same way.
				item.setDanger_dsc(detailBean.DGR_LIN.get(i).getDANGER_SHT());
				item.setDanger_opt(detailBean.DGR_LIN.get(i).getDANGER_DSC());
				DANGER_POINT.add(item);
			}
		}
		dangerNumText.setText("(" + DANGER_POINT.size() + "项)");
	}

	/**
	 * These views exist only after the stub has been inflated, so they are looked up here rather
	 * than in initView.
	 */
	private void updateDiffView() {
		perSignedText = (TextView) findViewById(R.id.SCRATCH_USR_ID);
		signDtmText = (TextView) findViewById(R.id.SCRATCH_USR_DTM);
		perRecvText = (TextView) findViewById(R.id.RECDC_ID);
		recvDtmText = (TextView) findViewById(R.id.REC_DAT);
		monitorText = (TextView) findViewById(R.id.AUDIT_DL_ID);
		annoOverDtmText = (TextView) findViewById(R.id.CONFEND_DTM);
		allowWorkDtmText = (TextView) findViewById(R.id.PERMBEG_DTM);
		perAllowText = (TextView) findViewById(R.id.AGREE_USR_ID);
		perDutyText = (TextView) findViewById(R.id.AGREE_TTKPER_ID);
		delayDtmText = (TextView) findViewById(R.id.TTKEXT_DTM);
		delayMonitorText = (TextView) findViewById(R.id.EXTDL_ID);
		delayPerAllowText = (TextView) findViewById(R.id.SCRATCH_IC_USR);
		delayPerDutyText = (TextView) findViewById(R.id.EXT_TTKPER_ID);
		overDtmText = (TextView) findViewById(R.id.ENDEND_DTM);
		overPerText = (TextView) findViewById(R.id.END_AGREE_USR);

		// blockAllView has already disabled these views, so their clicks reach onClick only after
		// unBlockText re-enables them by tag.
		perSignedText.setOnClickListener(this);
		signDtmText.setOnClickListener(this);
		perRecvText.setOnClickListener(this);
		recvDtmText.setOnClickListener(this);
		monitorText.setOnClickListener(this);
		annoOverDtmText.setOnClickListener(this);
		allowWorkDtmText.setOnClickListener(this);
		perAllowText.setOnClickListener(this);
		perDutyText.setOnClickListener(this);
		delayDtmText.setOnClickListener(this);
		delayMonitorText.setOnClickListener(this);
		delayPerAllowText.setOnClickListener(this);
		delayPerDutyText.setOnClickListener(this);
		overDtmText.setOnClickListener(this);
		overPerText.setOnClickListener(this);
		// Only display names are shown here; the matching ids go into detailBean when a picker
		// result arrives.
		perSignedText.setText(detailBean.getSCRATCH_USR_NAM());
		signDtmText.setText(detailBean.getSCRATCH_USR_DTM());
		perRecvText.setText(detailBean.getRECDC_NAM());
		recvDtmText.setText(detailBean.getREC_DAT());
		monitorText.setText(detailBean.getAUDIT_DL_NAM());
		annoOverDtmText.setText(detailBean.getCONFEND_DTM());
		allowWorkDtmText.setText(detailBean.getPERMBEG_DTM());
		perAllowText.setText(detailBean.getAGREE_USR_NAM());
		perDutyText.setText(detailBean.getAGREE_TTKPER_NAM());
		delayDtmText.setText(detailBean.getTTKEXT_DTM());
		delayMonitorText.setText(detailBean.getEXTDL_NAM());
		delayPerAllowText.setText(detailBean.getSCRATCH_IC_USRNAM());
		delayPerDutyText.setText(detailBean.getEXT_TTKPER_NAM());
		overDtmText.setText(detailBean.getENDEND_DTM());
		overPerText.setText(detailBean.getEND_AGREE_USRNAM());
	}

	/**
	 * 开放权限及流程相关信息
	 * 
	 * @param oprRes
	 */
	private void updateCmdView(WorkflowOprRes oprRes) {
		// Clearing first keeps popup indexes matched to this response alone.
		cmds.clear();
		// 解铐状态,文本框编辑不可见问题（添加标记）
		unBlockText(oprRes.getOprFlds());

		List<OperationCmd> operationCmds = oprRes.arys;
		// The local save entry is added only when the server returns at least one command. With
		// none, cmds stays empty and the right text is hidden.
		if (operationCmds != null && operationCmds.size() > 0) {
			OperationCmd cmd = new OperationCmd();
			cmd.operName = "保存";
			// operTyp "-1" is the marker showOperPop checks to save locally instead of calling the
			// workflow.
			cmd.operTyp = "-1";
			cmds.add(cmd);
			cmds.addAll(operationCmds);
		}
		headerLayout.setRightText("操作");
		headerLayout.isShowRightText(cmds.size() > 0);

	}

	/**
	 * Tags with no matching view under rootView are skipped. Only the matched view itself is
	 * enabled; a matched container does not pass this on to its children.
	 */
	private void unBlockText(List<String> oprFlds) {
		if (oprFlds != null) {
			for (String tag : oprFlds) {
				System.err.println("view tag is " + tag);
				View view = rootView.findViewWithTag(tag);
				if (view != null) {
					view.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Depth-first pass that disables leaf views only; containers stay enabled, which is why
	 * unBlockText's tags must name leaf views.
	 */
	private void blockAllView(ViewGroup rootLayout) {
		for (int i = 0; i < rootLayout.getChildCount(); i++) {
			if (rootLayout.getChildAt(i) instanceof ViewGroup) {
				blockAllView((ViewGroup) rootLayout.getChildAt(i));
			} else {
				rootLayout.getChildAt(i).setEnabled(false);
			}
		}
	}

	private void addFlowView() {
		// Embeds the approval-flow fragment for this table, program and bill. replace keeps a
		// single instance in the container.
		ApprovalDetailSPFragment detailSPFragment = ApprovalDetailSPFragment.newInstance("RMTTKMST", pgmId, ttkNo,
				false);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.wflist_container, detailSPFragment);
		transaction.commit();
	}

	private void showProgressDialog() {
		// Created once and reused. stopWorkflow relies on it existing, and getInitValues creates
		// it during onCreate.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show();
	}

	private void closeProgressDialog() {
		// Does nothing if the dialog was never created.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

	}

	/**
	 * Opens the safety-option editor for one group with request code 21 and passes "type" "01" for
	 * drafts and "02" otherwise. Which positions may be edited comes from the string stored under
	 * ttkTyp in SafeOptData.jsonSafeOpt, read as empty when that key is absent.
	 */
	private void turnToSafeActivity(int position) {
		if (isDraft) {
			// This is a substring test on the position. An empty string blocks every row, and for
			// a string "0,12" both row 1 and row 2 pass.
			if (!SafeOptData.jsonSafeOpt.optString(ttkTyp, "").contains(
					String.valueOf(position))) {
				Toast.makeText(this, "编辑状态，此项不可填写", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent intent = new Intent(this, SafeOptActivity.class);
				intent.putExtra("TTK_SHT", billRefrence.SAFE_OPT.get(position).TTK_SHT);
				intent.putExtra("TTKTYP_NO", billRefrence.SAFE_OPT.get(position).TTKTYP_NO);
				intent.putParcelableArrayListExtra("opt_items", SAFE_OPT.get(position).safeOptItems);
				intent.putExtra("type", "01");
				startActivityForResult(intent, 21);
			}
		} else {
			Intent intent = new Intent(this, SafeOptActivity.class);
			// Non-draft bills read the group from SAFE_OPT and also pass the reference type number
			// and bill number.
			intent.putExtra("TTK_SHT", SAFE_OPT.get(position).TTK_SHT);
			intent.putExtra("TTKTYP_NO", SAFE_OPT.get(position).TTKTYP_NO);
			intent.putExtra("TKP_NO", billRefrence.TTK_TYPNO);
			intent.putExtra("TTK_NO", ttkNo);
			intent.putParcelableArrayListExtra("opt_items", SAFE_OPT
					.get(position).safeOptItems);
			intent.putExtra("type", "02");
			if ("RJ2".equals(ttkTyp)) {
				intent.putExtra("isRJ2", true);
			}
			// 如果当前单据已经结束，则该页面全部可见不可编辑
			String jsonOpt = SafeOptData.jsonSafeOpt.optString(ttkTyp, "");
			// Status "09" always opens read-only. Otherwise a user who is not the handler gets
			// "locked". A handler on "RJ2" is locked unless the status is "03" and the row is not
			// listed. For other types, a status other than "03" or "05", or a listed row, gives
			// "notEdit" on status "04" and "locked" otherwise. Example: handler, type "DQ2",
			// status "05", row unlisted gives no flag, so the row is editable.
			if ("09".equals(detailBean.getTTK_STA())) {
				intent.putExtra("locked", true);
			} else {
				if (isTake) {
					if ("RJ2".equals(ttkTyp)) {
						if (!"03".equals(detailBean.getTTK_STA())
								|| jsonOpt.contains(String.valueOf(position))) {
							intent.putExtra("locked", true);
						}
					} else {
						if ((!"03".equals(detailBean.getTTK_STA()) && !"05"
								.equals(detailBean.getTTK_STA()))
								|| jsonOpt.contains(String.valueOf(position))) {
							if ("04".equals(detailBean.getTTK_STA())) {
								intent.putExtra("notEdit", true);
							} else {
								intent.putExtra("locked", true);
							}
						}
					}
				} else {
					intent.putExtra("locked", true);
				}
			}
			startActivityForResult(intent, 21);
		}
	}

	@Override
	public void onClick(View v) {
		if (detailBean != null) {
			Intent intent = new Intent(this, RefrenceSelectActivity.class);
			switch (v.getId()) {
				// Department picker: selectTyp 3 and request code 3; nothing opens until the
				// reference data has loaded.
				case R.id.PLA_NO: {
					if (billRefrence != null) {
						intent.putExtra("selectTyp", 3);
						intent.putExtra("selTitle", "选择检修部门");
						intent.putExtra("referenceList", (Serializable) billRefrence.getPlaInfos());
						startActivityForResult(intent, 3);
					}
					break;
				}
				case R.id.chose_per:
					// The member picker needs both a department and a crew. It lists the names of
					// that crew's people and returns under request code 13.
					if (TextUtils.isEmpty(detailBean.getPLA_NO())
							|| TextUtils.isEmpty(detailBean.getOTCRW_NO())) {
						Toast.makeText(this, "当前登录人没有部门或专业信息", Toast.LENGTH_SHORT).show();
					} else {
						if (billRefrence != null) {
							List<RefrenceBean> list = billRefrence.getTtkPeople(
									detailBean.getPLA_NO(), detailBean.getOTCRW_NO());
							ArrayList<String> names = new ArrayList<String>();
							for (int i = 0; i < list.size(); i++) {
								names.add(list.get(i).name);
							}
							intent.setClass(this, MemberSelectActivity.class);
							intent.putStringArrayListExtra("names", names);
							intent.putExtra("title", "选择工作班成员");
							startActivityForResult(intent, 13);
						}
						break;
					}
					break;
				case R.id.OTCRW_NO: {
					// The crew picker needs a department first and lists only that department's
					// crews.
					if (TextUtils.isEmpty(detailBean.getPLA_NO())) {
						Toast.makeText(this, "请先选择检修部门", Toast.LENGTH_SHORT).show();
						break;
					}
					if (billRefrence != null) {

						intent.putExtra("selectTyp", 4);
						intent.putExtra("selTitle", "选择检修班组");
						intent.putExtra("referenceList", (Serializable) billRefrence.getCrwInfosByPla(detailBean.getPLA_NO()));
						startActivityForResult(intent, 4);
					}
					break;
				}
				case R.id.TTKPER_ID: {
					// The responsible-person picker needs a crew and lists the people of the
					// chosen department and crew.
					if (TextUtils.isEmpty(detailBean.getOTCRW_NO())) {
						Toast.makeText(this, "请先选择检修班组", Toast.LENGTH_SHORT).show();
						break;
					}
					if (billRefrence != null) {
						intent.putExtra("selectTyp", 11);
						intent.putExtra("selTitle", "选择责任人");
						intent.putExtra("referenceList", (Serializable) billRefrence.getTtkPeople(detailBean.getPLA_NO(),
							detailBean.getOTCRW_NO()));
						startActivityForResult(intent, 11);
					}
					break;
				}
				case R.id.ll_bill_dangerous: {
					intent.setClass(this, DangerPointActivity.class);
					if (DANGER_POINT != null) {
						intent.putParcelableArrayListExtra("danger_items",
								DANGER_POINT);
					}
					// Sends "01" for a new bill and "02" otherwise, and opens read-only when the
					// bill is not a draft.
					intent.putExtra("type", TextUtils.isEmpty(ttkNo) ? "01"
							: "02");
					// 是否允许编辑
					intent.putExtra("locked", !isDraft);
					startActivityForResult(intent, 20);

				}
				break;
				case R.id.PLABEG_DTM:
					// Plan dates go only into the text views; saveBillInfo reads them from there
					// rather than from detailBean.
					DateTimeChooseView.getInstance().pickDate(this, planBegText);
					break;
				case R.id.PLAEND_DTM:
					DateTimeChooseView.getInstance().pickDate(this, planEndText);
					break;
				case R.id.right_sure_text:
					// A new bill saves directly. An existing bill shows a popup whose rows follow
					// cmds one-to-one, so the popup is empty when cmds is empty.
					if (TextUtils.isEmpty(ttkNo)) {
						saveBillInfo();
					} else {
						List<String> operNames = new ArrayList<String>();
						for (OperationCmd cmd : cmds) {
							operNames.add(cmd.operName);
						}
						showOperPop(operNames);
					}
					break;
				case R.id.SCRATCH_USR_ID:
					// Person pickers use type 1; onActivityResult reads the first entries of
					// "userids" and "usernames".
					intent.setClass(this, SelectPersonActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("title", "选择签发人");
					startActivityForResult(intent, 22);
					break;
				case R.id.SCRATCH_USR_DTM:
					// The picker callback reads the chosen value from the clicked view's tag and
					// stores it in detailBean as well as in the text view.
					DateTimeChooseView.getInstance()
							.pickDate(this, signDtmText, new View.OnClickListener() {
										 @Override
										 public void onClick(View v) {
											 detailBean.setSCRATCH_USR_DTM((String) v
													 .getTag());
										 }
									 }
							);
					break;
				case R.id.RECDC_ID:
					intent.setClass(this, SelectPersonActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("title", "选择接收人");
					startActivityForResult(intent, 23);
					break;
				case R.id.REC_DAT:
					DateTimeChooseView.getInstance()

							.pickDate(this, recvDtmText, new View.OnClickListener() {
										 @Override
										 public void onClick(View v) {
											 System.err.println("time is "
													 + v.getTag());
											 detailBean.setREC_DAT((String) v
													 .getTag());
										 }
									 }
							);
					break;
				case R.id.AUDIT_DL_ID:
					intent.setClass(this, SelectPersonActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("title", "选择值长");
					startActivityForResult(intent, 30);
					break;
				case R.id.CONFEND_DTM:
					DateTimeChooseView.getInstance().pickDate(this,
							annoOverDtmText,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									detailBean.setCONFEND_DTM((String) v
											.getTag());
								}
							});
					break;
				case R.id.PERMBEG_DTM:
					DateTimeChooseView.getInstance().pickDate(this,
							allowWorkDtmText, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									detailBean.setPERMBEG_DTM((String) v.getTag());
								}
							});
					break;
				case R.id.AGREE_USR_ID:
					intent.setClass(this, SelectPersonActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("title", "选择许可人");
					startActivityForResult(intent, 24);
					break;
				case R.id.AGREE_TTKPER_ID:
					intent.setClass(this, SelectPersonActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("title", "选择负责人");
					startActivityForResult(intent, 25);
					break;
				case R.id.TTKEXT_DTM:
					DateTimeChooseView.getInstance().pickDate(this,
							delayDtmText, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									detailBean.setTTKEXT_DTM((String) v.getTag());
								}
							});
					break;
				case R.id.EXTDL_ID:
					intent.setClass(this, SelectPersonActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("title", "选择值长");
					startActivityForResult(intent, 26);
					break;
				// Requests 27 and 28 update only the text in onActivityResult, not detailBean.
				case R.id.SCRATCH_IC_USR:
					intent.setClass(this, SelectPersonActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("title", "选择许可人");
					startActivityForResult(intent, 27);
					break;
				case R.id.EXT_TTKPER_ID:
					intent.setClass(this, SelectPersonActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("title", "选择负责人");
					startActivityForResult(intent, 28);
					break;
				case R.id.ENDEND_DTM:
					DateTimeChooseView.getInstance().pickDate(this, overDtmText,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									detailBean.setENDEND_DTM((String) v.getTag());
								}
							});
					break;
				case R.id.END_AGREE_USR:
					intent.setClass(this, SelectPersonActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("title", "选择许可人");
					startActivityForResult(intent, 29);
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {
			String value = data.getStringExtra("value");
			String name = data.getStringExtra("name");
			String userid = "";
			String username = "";
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				ArrayList<String> userids = bundle.getStringArrayList("userids");
				ArrayList<String> usernames = bundle.getStringArrayList("usernames");
				if (userids != null && userids.size() > 0) {
					userid = userids.get(0);
				}
				if (usernames != null && usernames.size() > 0) {
					username = usernames.get(0);
				}
			}
			switch (requestCode) {
				case 3: // 检修部门
					// Changing the department clears the crew and responsible person in both the
					// bean and the text, because those choices depend on the department.
					detailBean.setPLA_NO(value);
					dutPlaText.setText(name);
					dutCrwText.setText("");
					dutPerText.setText("");
					// 去掉选中的班组
					detailBean.setOTCRW_NO("");
					// 去掉选中的人
					detailBean.setTTKPER_ID("");
					break;
				case 4: // 检修班组
					// Changing the crew clears the responsible person for the same reason.
					detailBean.setOTCRW_NO(value);
					dutCrwText.setText(name);
					dutPerText.setText("");
					// 去掉选中的人
					detailBean.setTTKPER_ID("");
					break;
				case 11: // 责任人
					dutPerText.setText(name);
					detailBean.setTTKPER_ID(value);
					break;
				case 13:
					// Appends the picked names to the existing text. Example: "A,B" plus ["C","D"]
					// builds "A,B,C,D," and the trailing comma is removed. The setText call
					// triggers the watcher's recount.
					ArrayList<String> tmpNames = data
							.getStringArrayListExtra("names");
					StringBuilder sb = new StringBuilder(memberDscText.getText()
							.toString());
					if (sb.length() > 0) {
						sb.append(",");
					}
					for (String tmp : tmpNames) {
						sb.append(tmp).append(",");
					}
					if (sb.length() > 0) {
						sb = sb.deleteCharAt(sb.length() - 1);
					}
					memberDscText.setText(sb.toString());
					break;
				case 20:
					// Replaces the danger list with the returned one and appends the ids of
					// removed lines to deleteDgr.
					DANGER_POINT = data
							.getParcelableArrayListExtra("dangers");
					deleteDgr = SplitUtil.joinComma(deleteDgr, data.getStringExtra("deleteDgr"));
					dangerNumText.setText("(" + DANGER_POINT.size() + "项)");
					break;
				case 21:
					ArrayList<SafeOptItem> tmpOpts = data
							.getParcelableArrayListExtra("options");
					String TTKTYP_NO = data.getStringExtra("TTKTYP_NO");
					// Appends removed ids, then replaces the items of the first group whose
					// TTKTYP_NO matches.
					deleteSaf = SplitUtil.joinComma(deleteSaf, data.getStringExtra("deleteSaf"));
					for (int i = 0; i < SAFE_OPT.size(); i++) {
						if (SAFE_OPT.get(i).TTKTYP_NO.equals(TTKTYP_NO)) {
							SAFE_OPT.get(i).safeOptItems = tmpOpts;
							break;
						}
					}
					safeOptAdapter.notifyDataSetChanged();
					break;
				case 22:
					perSignedText.setText(username);
					detailBean.setSCRATCH_USR_ID(userid);
					break;
				case 23:
					perRecvText.setText(username);
					detailBean.setRECDC_ID(userid);
					break;
				case 24:
					perAllowText.setText(username);
					detailBean.setAGREE_USR_ID(userid);
					break;
				case 25:
					perDutyText.setText(username);
					detailBean.setAGREE_TTKPER_ID(userid);
					break;
				case 26:
					delayMonitorText.setText(username);
					detailBean.setEXTDL_ID(userid);
					break;
				case 27:
					delayPerAllowText.setText(username);
					break;
				case 28:
					delayPerDutyText.setText(username);
					break;
				case 29:
					overPerText.setText(username);
					detailBean.setEND_AGREE_USR(userid);
					break;
				case 30:
					monitorText.setText(username);
					detailBean.setAUDIT_DL_ID(userid);
					break;
			}
		}
	}

	private void showOperPop(List<String> operNames) {
		// Popup row i maps to cmds.get(i). "-1" saves, "12" and "95" end the flow directly, and
		// any other command opens the approval screen with request code 0, which onActivityResult
		// has no case for.
		new BottomPopupWindow().showPopupWindow(this, headerLayout, operNames,
				new BottomPopupItemClickListener() {
					@Override
					public void onItemClick(int i) {
						OperationCmd cmd = cmds.get(i);
						if ("-1".equals(cmd.operTyp)) {
							saveBillInfo();
						} else if ("12".equals(cmd.operTyp)) {
							stopWorkflow("强制结束", cmd.operTyp);
						} else if ("95".equals(cmd.operTyp)) {
							stopWorkflow("结束流程", cmd.operTyp);
						} else {
							Intent intent = new Intent(
									WorkBillInfoActivity.this,
									ApprovalActivity.class);
							intent.putExtra("pgmId", pgmId);
							intent.putExtra("tblNam", "RMTTKMST");
							intent.putExtra("pkValue", ttkNo);
							intent.putExtra("OperationCmd", cmd);
							intent.putExtra("approveNode", "");
							intent.putExtra("module",
									WorkBillListActivity.class.getName());
							intent.putExtra("toDoListNo", todoNo);
							startActivityForResult(intent, 0);
						}
					}
				});
	}

	private void saveBillInfo() {
		// Without reference data there is no bill type to send, so the method refetches and
		// returns; the user must save again.
		if (billRefrence == null) {
			Utils.showCustomToast(WorkBillInfoActivity.this, R.string.request_failed);
			getInitValues();
			return;
		}
		JSONObject totalJson = new JSONObject();
		try {
			// A JSONException is only printed, and the request is still sent with whatever keys
			// were added before it.
			totalJson.put("TTK_NO", ttkNo);
			totalJson.put("TTK_TYP", billRefrence.TTK_TYPNO);
			totalJson.put("PLA_NO", detailBean.getPLA_NO());
			totalJson.put("OTCRW_NO", detailBean.getOTCRW_NO());
			totalJson.put("TTKPER_ID", detailBean.getTTKPER_ID());
			totalJson.put("ADR_DSC", workPlaceText.getText().toString());
			totalJson.put("TTK_ADR", workInfoText.getText().toString());
			totalJson.put("TTK_CON", workConText.getText().toString());
			totalJson.put("PLABEG_DTM", planBegText.getText().toString());
			totalJson.put("PLAEND_DTM", planEndText.getText().toString());
			totalJson.put("SAF_LIN", parseSafeOptToJSON());
			totalJson.put("DGR_LIN", parseDangerPointToJSON());
			totalJson.put("deleteSaf", deleteSaf);
			totalJson.put("deleteDgr", deleteDgr);
			// 获取工作班成员及数量
			totalJson.put("TTKPER_DSC", memberDscText.getText().toString());
			// Sends the same count calculateMemberCount shows in the label.
			totalJson.put("PER_NUM", calculateMemberCount());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.err.println("total json is " + totalJson.toString());
		showProgressDialog();
		// The first argument is "01" for every save from this screen.
		new WorkbillReqUtil().saveOrUpdateWorkbill("01", totalJson.toString(),
				new ParseCallback<TtkRes>() {
					@Override
					public void complete(Exception e, TtkRes res) {
						closeProgressDialog();
						if (e == null) {
							if ("true".equals(res.success)) {
								Utils.showCustomToast(WorkBillInfoActivity.this,
										"保存成功");
								// Flags the list screen to reload, with index 7.
								WorkBillListActivity.isneedRefresh = true;
								WorkBillListActivity.index = 7;
								// After the first save the bill has a number. It is stored in
								// ttkNo, and WorkFlowUtil takes over to show the workflow
								// commands.
								if (TextUtils.isEmpty(ttkNo)) {// 如果是第一次保存，则调整
									ttkNo = res.TTK_NO;
									String clazz = WorkBillListActivity.class.getName();
									WorkFlowUtil util = new WorkFlowUtil(WorkBillInfoActivity.this, headerLayout, pgmId, "RMTTKMST", ttkNo, clazz, nodeSht);
									util.ShowCommandAndJump();
								}
							} else {
								Utils.showCustomToast(WorkBillInfoActivity.this,
										"保存失败");
							}
						} else {
							Utils.showCustomToast(WorkBillInfoActivity.this,
									e.getMessage());
						}
					}
				});
	}

	/**
	 * Builds one entry per safety item, plus one placeholder for each group that has no items.
	 * Example: groups with 2, 0 and 1 items give entries 0–1, a placeholder at 2 and an item at 3.
	 */
	private JSONArray parseSafeOptToJSON() {
		String jsonOpt = SafeOptData.jsonSafeOpt.optString(ttkTyp, "");
		int index = 0;
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < SAFE_OPT.size(); i++) {
			if (SAFE_OPT.get(i).safeOptItems != null
					&& SAFE_OPT.get(i).safeOptItems.size() != 0) {
				for (SafeOptItem item : SAFE_OPT.get(i).safeOptItems) {
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("SAF_NO", item.getSaf_no());
						jsonObject.put("TKP_NO", billRefrence.TTK_TYPNO);
						jsonObject.put("TTKTYP_NO", item.getSaf_typ());
						jsonObject.put("SAF_SHT", item.getSaf_dsc());
						jsonObject.put("TTK_NO", ttkNo);
						jsonArray.put(index, jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					index++;
				}
			} else {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("SAF_NO", "");
					jsonObject.put("TKP_NO", billRefrence.TTK_TYPNO);
					jsonObject.put("TTKTYP_NO", SAFE_OPT.get(i).TTKTYP_NO);
					// The placeholder text is "无补充" when the group index is not in the configured
					// string and "无" when it is, using the same substring test as
					// turnToSafeActivity.
					if (!jsonOpt.contains(String.valueOf(i))) {
						jsonObject.put("SAF_SHT", "无补充");
					} else {
						jsonObject.put("SAF_SHT", "无");
					}
					jsonObject.put("TTK_NO", ttkNo);
					jsonArray.put(index, jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				index++;
			}

		}

		return jsonArray;
	}

	/**
	 * Builds one entry per danger point with WJS_NO always empty; a null list gives an empty
	 * array.
	 */
	private JSONArray parseDangerPointToJSON() {
		int index = 0;
		JSONArray jsonArray = new JSONArray();
		if (DANGER_POINT != null) {
			for (DangerPointItem item : DANGER_POINT) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("DGR_NO", item.getDanger_no());
					jsonObject.put("WJS_NO", "");
					jsonObject.put("DANGER_SHT", item.getDanger_dsc());
					jsonObject.put("DANGER_DSC", item.getDanger_opt());
					jsonObject.put("TTK_NO", ttkNo);
					jsonArray.put(index, jsonObject);
					index++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return jsonArray;
	}

	/**
	 * 强制结束流程，结束流程等
	 */
	private void stopWorkflow(final String oprName, String oprTyp) {
		// Sends the end command with this bill's keys and its to-do number.
		WorkflowImpl iWorkflowEngine = new WorkflowImpl();
		WorkflowReq workflowReq = new WorkflowReq();
		workflowReq.pgmId = pgmId;
		workflowReq.tblNam = "RMTTKMST";
		workflowReq.pkValue = ttkNo;
		workflowReq.operTyp = oprTyp;
		workflowReq.toDoListNo = todoNo;
		iWorkflowEngine.operateWorkflow(workflowReq,
				new WorkflowParseCallback<String>() {
					@Override
					public void onComplete(Exception e, String result) {
						// Dismisses the dialog created by getInitValues during onCreate, even
						// though this method never shows it.
						progressDialog.dismiss();
						if (e == null) {

							// Success is judged by the result text containing "true". On success
							// the list is flagged to reload and this screen closes.
							if (result.contains("true")) {
								Utils.showCustomToast(WorkBillInfoActivity.this,
										oprName + "成功");
								WorkBillListActivity.isneedRefresh = true;
								WorkBillListActivity.index = 7;
								finish();
							} else {
								Utils.showCustomToast(WorkBillInfoActivity.this,
										oprName + "失败");
							}
						} else {
							Utils.showCustomToast(WorkBillInfoActivity.this,
									R.string.request_failed);
						}
					}
				});
	}

	/**
	 * Counts comma-separated names and adds one. Examples: empty text gives 1, "A,B" gives 3, and
	 * "A," gives 2 because String.split drops trailing empty entries.
	 */
	private int calculateMemberCount() {
		String desc = memberDscText.getText().toString();
		return TextUtils.isEmpty(desc) ? 1 : desc.split(",").length + 1;
	}

	@Override
	public void onUserHandler(boolean isHandler) {
		isTake = isHandler;
	}
}

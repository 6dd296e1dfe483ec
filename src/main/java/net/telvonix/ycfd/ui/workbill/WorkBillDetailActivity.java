/*
 * Shows one work ticket's details and lets its workflow move forward. onCreate reads the ticket
 * number and type from the intent and starts two async loads: reference values for the ticket
 * type, and the ticket detail. Whichever finishes second fills the views, builds the
 * safety-measure and danger-point lists, and posts message 292 to the handler. On the second
 * 291/292 message the handler marks the allowed time fields editable and fetches the workflow
 * operations. Those operations fill cmds behind a bottom popup, which can end the flow or open the
 * approval screen.
 */
package net.telvonix.ycfd.ui.workbill;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.http.util.parser.ParseCallback;
import net.telvonix.ycfd.http.util.request.WorkbillReqUtil;
import net.telvonix.ycfd.ui.approval.ApprovalActivity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.BottomPopupItemClickListener;
import net.telvonix.ycfd.ui.view.BottomPopupWindow;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateTimeChooseView;
import net.telvonix.ycfd.ui.view.ExpandListView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.ui.workbill.util.DangerPointActivity;
import net.telvonix.ycfd.ui.workbill.util.DangerPointItem;
import net.telvonix.ycfd.ui.workbill.util.DetailSafeOptAdapter;
import net.telvonix.ycfd.ui.workbill.util.SafeOptActivity;
import net.telvonix.ycfd.ui.workbill.util.SafeOptBean;
import net.telvonix.ycfd.ui.workbill.util.SafeOptItem;
import net.telvonix.ycfd.util.DateFormatUtil;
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
 * 工作票详情界面
 */

public class WorkBillDetailActivity extends BaseActivity implements View.OnClickListener,AbstractSpinerAdapter.IOnItemSelectListener {
    /**
     * Sent as tblNam with PGMID and TTK_NO in every workflow request, so the engine can find this
     * ticket's row.
     */
    public static final String TABLE_NAME = "RMTTKMST";

    private HeaderLayout headerLayout;

    private String billTyp;

    /**
     * Server-side date format; it parses what the server sends and formats what is posted back.
     */
    SimpleDateFormat sdf_normal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Display format for every date TextView. Its fields are fixed-width, zero-padded and
     * year-first, so two non-empty values compare in time order as plain strings, which
     * saveTTKWithWorkFlow depends on.
     */
    SimpleDateFormat sdf_china = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");


    /**
     * 工作票基本信息
     */
    private String ttkTyp;                               //工作票类型
    /**
     * Gates editing. It is set only by message 291 in the handler; while false, setViewEditable
     * enables no date field and every safety-measure screen opens locked.
     */
    private boolean isTake;


    /**
     * 跳转页面的请求码
     */
    public final int REQUEST_CODE_SAFE_OPT = 0;
    /**
     * Request codes are matched in onActivityResult; REQUEST_CODE_SAFE_OPT is 0, the same code
     * showOperPop uses to start ApprovalActivity.
     */
    public final int REQUEST_CODE_DANGER_POINT = 1;
    /**
     * The adapter holds this same list, so it is only appended to or has items replaced, then the
     * adapter is notified; it is never reassigned.
     */
    private List<SafeOptBean> SAFE_OPT = new ArrayList<SafeOptBean>();
    /**
     * Stays null until parseSAFDGR runs, which is why onClick checks it before passing it on.
     */
    private ArrayList<DangerPointItem> DANGER_POINT = null;
    /**
     * Primary key of the ticket. If it is null, the detail request is skipped.
     */
    private String TTK_NO = null;

    /**
     * Both are filled by separate async callbacks; setServiceDataToView runs only after both have
     * succeeded.
     */
    private WorkBillRefrence refrence;
    private WorkBillDetailBean bean;

    /**
     * 下拉选择弹出框
     */
    private SpinerPopWindow spinerPopWindow;

    /**
     * Created in initView with the ticket type so its rows can show type-specific content.
     */
    private DetailSafeOptAdapter safeOptAdapter;
    /**
     * Created lazily by showProgressDialog or stopWorkflow and shared by every request on this
     * screen.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Set by whichever load callback succeeds first, so the second one knows both results are
     * ready. If either load fails, setServiceDataToView never runs.
     */
    private boolean isLoadComplete = false;

    /*********
     * 视图
     **********/
    private TextView work_bill_no;            //工作票编号
    private TextView work_bill_state;            //工作票状态
    private TextView per_response_nam;            //责任人
    private TextView work_bill_menber;            //工作成员
    private TextView dutpla_nam;            //检修部门
    private TextView dut_crw_nam;            //检修班组
    private TextView work_place;                //工作地点
    private TextView work_content;            //工作内容
    private TextView work_ttk_con;            //工作票内容
    private TextView plant_start_dtm;            //计划开始时间
    private TextView plant_end_dtm;                //计划结束时间

    private TextView per_signed;                //签发人
    private TextView per_recv;                    //接收人
    private TextView per_duty;                    //值班人
    private TextView signed_dtm;                //签发时间
    private TextView recv_dtm;                    //接收时间
    private TextView anno_over_dtm;                //批准结束时间
    private TextView safe_opt_per_allow;        //安全措施许可人
    private TextView safe_opt_respon_per;        //安全措施负责人
    private TextView safe_opt_allow_dtm;        //许可工作时间
    private TextView bill_delay_dtm;            //工作票延期时间
    private TextView work_over_allow_per;        //完工许可人
    private TextView work_over_dtm;                //终结结束时间

    private TextView danger_point_num;            //危险点

    /**
     * Rows are filled only in parseSAFDGR, so a row click always comes after both refrence and
     * bean are loaded.
     */
    private ExpandListView safe_opt_listview;

    /**
     * Kept so unBlockText can look up views by tag across the whole layout.
     */
    private View rootView;

    private TextView EXTDL_NAM;
    private TextView SCRATCH_IC_USRNAM;
    private TextView EXT_TTKPER_NAM;

    // 流程相关
    private OnCommandClickListener onCommandClickListener = null;
    /**
     * Builds the names in the same order as cmds, so a popup index i maps straight to cmds.get(i)
     * in showOperPop.
     */
    class OnCommandClickListener implements View.OnClickListener {
        @Override
        public void onClick(View titlebutton) {
            List<String> operNames = new ArrayList<String>();
            for (OperationCmd cmd:cmds){
                operNames.add(cmd.operName);
            }
            showOperPop(operNames);
        }
    }
    /**
     * Workflow program id from the intent, used in every workflow and approval request.
     */
    private String PGMID;


    @Override
    public void onItemClick(View view, int pos) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in a field before setContentView so tag lookups can use it
        // later.
        rootView = getLayoutInflater().inflate(R.layout.activity_workbill_detaile, null);
        setContentView(rootView);
        // Intent values must come first, because initView reads ttkTyp and billTyp, and initView
        // must create cmds and the adapter before any load callback can touch them.
        getIntentValue();
        initView();
        initSpiner();
        initData();
    }

    /**
     * Gets the ticket number, ticket type code, display type name and workflow program id; any of
     * them may be null.
     */
    private void getIntentValue() {
        Intent intent = getIntent();
        TTK_NO = intent.getStringExtra("TTK_NO");
        ttkTyp = intent.getStringExtra("ttkTyp");
        billTyp = intent.getStringExtra("billTyp");
        PGMID = getIntent().getStringExtra("PGMID");
    }


    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        // With no billTyp the title falls back to the generic detail title; otherwise it is the
        // type name plus the detail suffix.
        headerLayout.showTitle(TextUtils.isEmpty(billTyp)?"工作票详情":billTyp+"详情");

        /********基本信息***********/
        work_bill_no = (TextView) findViewById(R.id.work_bill_no);
        work_bill_state = (TextView) findViewById(R.id.work_bill_state);
        dutpla_nam = (TextView) findViewById(R.id.dutpla_nam);
        dut_crw_nam = (TextView) findViewById(R.id.dut_crw_nam);
        per_response_nam = (TextView) findViewById(R.id.per_response_nam);
        work_bill_menber = (TextView) findViewById(R.id.work_bill_menber);
        work_place = (TextView) findViewById(R.id.work_place);
        work_content = (TextView) findViewById(R.id.work_content);
        work_ttk_con = (TextView) findViewById(R.id.work_ttk_con);
        // The ticket-content row is shown only for type DQ2.
        if (!"DQ2".equals(ttkTyp)) {
            findViewById(R.id.ttk_con_ll).setVisibility(View.GONE);
        }
        // RJ2 tickets have no signer, signing time, duty person, approved end time or extension
        // rows, so these are hidden.
        if("RJ2".equals(ttkTyp)){
            //隐藏一些布局
            int[] ids = {R.id.per_signed_ll, R.id.signed_dtm_ll, R.id.per_duty_line, R.id.per_duty_ll, R.id.anno_over_dtm_ll, R.id.ll_bill_delay_dtm};
            for (int i=0;i<ids.length;i++){
                findViewById(ids[i]).setVisibility(View.GONE);
            }
        }

        plant_start_dtm = (TextView) findViewById(R.id.plant_start_dtm);
        plant_end_dtm = (TextView) findViewById(R.id.plant_end_dtm);

        /********签发信息***********/
        per_signed = (TextView) findViewById(R.id.per_signed);
        per_recv = (TextView) findViewById(R.id.per_recv);
        per_duty = (TextView) findViewById(R.id.per_duty);
        signed_dtm = (TextView) findViewById(R.id.signed_dtm);
        recv_dtm = (TextView) findViewById(R.id.recv_dtm);
        anno_over_dtm = (TextView) findViewById(R.id.anno_over_dtm);
        safe_opt_per_allow = (TextView) findViewById(R.id.safe_opt_per_allow);
        safe_opt_respon_per = (TextView) findViewById(R.id.safe_opt_respon_per);
        safe_opt_allow_dtm = (TextView) findViewById(R.id.safe_opt_allow_dtm);
        bill_delay_dtm = (TextView) findViewById(R.id.bill_delay_dtm);
        work_over_allow_per = (TextView) findViewById(R.id.work_over_allow_per);
        work_over_dtm = (TextView) findViewById(R.id.work_over_dtm);
        EXTDL_NAM = (TextView) findViewById(R.id.EXTDL_NAM);
        SCRATCH_IC_USRNAM = (TextView) findViewById(R.id.SCRATCH_IC_USRNAM);
        EXT_TTKPER_NAM = (TextView) findViewById(R.id.EXT_TTKPER_NAM);

        danger_point_num = (TextView) findViewById(R.id.danger_point_num);

        // cmds must exist before updateCmdView clears it, even if no operations ever arrive.
        onCommandClickListener = new OnCommandClickListener();
        cmds = new ArrayList<OperationCmd>();

        /*******安全措施************/
        safe_opt_listview = (ExpandListView) findViewById(R.id.safe_opt_listview);
        // The adapter wraps SAFE_OPT directly, so later addAll calls show up after
        // notifyDataSetChanged.
        safeOptAdapter = new DetailSafeOptAdapter(this, SAFE_OPT, ttkTyp);
        safe_opt_listview.setAdapter(safeOptAdapter);
        safe_opt_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Opens one safety-measure category with its items, the reference type number and
                // the ticket number. The extras locked or notEdit decide how much the next screen
                // lets the user change.
                Intent intent = new Intent(WorkBillDetailActivity.this, SafeOptActivity.class);
                intent.putExtra("TTK_SHT", SAFE_OPT.get(position).TTK_SHT);
                intent.putExtra("TTKTYP_NO", SAFE_OPT.get(position).TTKTYP_NO);
                intent.putExtra("TKP_NO", refrence.TTK_TYPNO);
                intent.putExtra("TTK_NO", TTK_NO);
                intent.putParcelableArrayListExtra("opt_items", SAFE_OPT.get(position).safeOptItems);
                intent.putExtra("type", "02");
                if ("RJ2".equals(ttkTyp)) {
                    intent.putExtra("isRJ2", true);
                }

                // Stored text for this ticket type, or empty if there is none; positions found in
                // it as substrings lock that row.
                String jsonOpt = SafeOptData.jsonSafeOpt.optString(ttkTyp, "");

                // Rules, checked in order: state 09 always locks. Without isTake everything is
                // locked. RJ2 in state 03, or other types in 03 or 05, stay open unless the row
                // position appears in jsonOpt. Other types in 04 get notEdit. Any other state
                // locks.
                if ("09".equals(bean.getTTK_STA())) {
                    intent.putExtra("locked", true);
                } else {
                    if (isTake) {
                        if ("RJ2".equals(ttkTyp)) {
                            if ("03".equals(bean.getTTK_STA())) {
                                if (jsonOpt.contains(String.valueOf(position))) {
                                    intent.putExtra("locked", true);
                                }
                            } else {
                                intent.putExtra("locked", true);
                            }
                        } else {
                            if ("03".equals(bean.getTTK_STA()) || "05".equals(bean.getTTK_STA())) {
                                if (jsonOpt.contains(String.valueOf(position))) {
                                    intent.putExtra("locked", true);
                                }
                            } else if ("04".equals(bean.getTTK_STA())) {
                                intent.putExtra("notEdit", true);
                            } else {
                                intent.putExtra("locked", true);
                            }
                        }
                    } else {
                        intent.putExtra("locked", true);
                    }
                }
                // The result comes back through onActivityResult under request code 0 and replaces
                // this category's items.
                startActivityForResult(intent, REQUEST_CODE_SAFE_OPT);

            }

        });
    }

    /**
     * The spinner popup reports its selection back to this activity's onItemClick.
     */
    private void initSpiner() {
        spinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindow.setItemListener(this);
    }

    /**
     * The progress dialog opened here is closed only by the reference-value callback.
     */
    private void initData() {
        showProgressDialog();
        getInitDataFromService();
        getDatailFromService();
    }

    private void getInitDataFromService() {
        WorkbillReqUtil reqUtil = new WorkbillReqUtil();
        // Runs in parallel with the detail request; each callback stores its own result, and only
        // the later one of the two fills the views.
        reqUtil.getWorkbillInitValues(ttkTyp, new ParseCallback<WorkBillRefrence>() {
            @Override
            public void complete(Exception e, WorkBillRefrence workBillRefrence) {
                // The dialog is closed whether the call succeeded or failed.
                closeProgressDialog();
                if (e == null) {
                    refrence = workBillRefrence;
                    // If the detail already arrived, both results are ready now; if not, the flag
                    // tells the detail callback to do the filling.
                    if (isLoadComplete) {
                        setServiceDataToView();
                    } else {
                        isLoadComplete = true;
                    }
                } else {
                    Utils.showCustomToast(WorkBillDetailActivity.this, e.getMessage());
                }
            }
        });
    }

    private void getDatailFromService() {
        // With no ticket number the detail is never loaded, so isLoadComplete gets set only once
        // and the views are never filled.
        if (TTK_NO == null) {
            return;
        }
        WorkbillReqUtil reqUtil = new WorkbillReqUtil();
        reqUtil.getWorkbillDetail(TTK_NO, new ParseCallback<WorkBillDetailBean>() {
            @Override
            public void complete(Exception e, WorkBillDetailBean workBillDetailBean) {
                if (e == null) {
                    bean = workBillDetailBean;
                    // Same handshake as the reference callback: the second success fills the
                    // views.
                    if (isLoadComplete) {
                        setServiceDataToView();
                    } else {
                        isLoadComplete = true;
                    }
                } else {
                    Utils.showCustomToast(WorkBillDetailActivity.this, e.getMessage());
                }
            }
        });

    }

    /**
     * 服务器数据取回之后，设置视图数据
     */
    private void setServiceDataToView() {
        // Handled in place rather than posted. The first 291/292 message only sets isHandle, and a
        // later one runs setViewEditable, which needs bean to be loaded.
        Message message = Message.obtain();
        message.what = 292;
        handler.handleMessage(message);

        // Department and crew names are looked up in the reference lists, then safety measures and
        // danger points are built, before the plain text fields are filled.
        parseDUTCRW();
        parseSAFDGR();

        /*****基本信息*********/
        work_bill_no.setText(bean.getTTK_ID());
        work_bill_state.setText(bean.getTTK_STANAM());
        per_response_nam.setText(bean.getTTKPER_NAM());
        work_bill_menber.setText(bean.getTTKPER_DSC() + "(" + bean.getPER_NUM() + "人)");
        work_place.setText(bean.getADR_DSC());
        work_content.setText(bean.getTTK_ADR());
        work_ttk_con.setText(bean.getTTK_CON());
        dateFormatTranslate(plant_start_dtm, bean.getPLABEG_DTM());
        dateFormatTranslate(plant_end_dtm, bean.getPLAEND_DTM());

        /*****签发信息********/
        per_signed.setText(bean.getSCRATCH_USR_NAM());
        per_recv.setText(bean.getRECDC_NAM());
        per_duty.setText(bean.getAUDIT_DL_NAM());
        dateFormatTranslate(signed_dtm, bean.getSCRATCH_USR_DTM());
        dateFormatTranslate(recv_dtm, bean.getREC_DAT());
        dateFormatTranslate(anno_over_dtm, bean.getCONFEND_DTM());
        safe_opt_per_allow.setText(bean.getAGREE_USR_NAM());
        safe_opt_respon_per.setText(bean.getAGREE_TTKPER_NAM());
        EXTDL_NAM.setText(bean.getEXTDL_NAM());
        SCRATCH_IC_USRNAM.setText(bean.getSCRATCH_IC_USRNAM());
        EXT_TTKPER_NAM.setText(bean.getEXT_TTKPER_NAM());
        work_over_allow_per.setText(bean.getEND_AGREE_USRNAM());
        dateFormatTranslate(safe_opt_allow_dtm, bean.getPERMBEG_DTM());
        dateFormatTranslate(bill_delay_dtm, bean.getTTKEXT_DTM());
        dateFormatTranslate(work_over_dtm, bean.getENDEND_DTM());

    }

    /**
     * Turns a server date like yyyy-MM-dd HH:mm:ss into the display form yyyy年MM月dd日 HH时mm分,
     * dropping the seconds. An empty value or one that fails to parse leaves the TextView
     * unchanged.
     */
    private void dateFormatTranslate(TextView target, String dtm) {
        if (!TextUtils.isEmpty(dtm)) {
            try {
                target.setText(sdf_china.format(sdf_normal.parse(dtm)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reverse of dateFormatTranslate: it reads the display text back into server format and
     * returns null if the text does not parse, including when it is empty.
     */
    private String StringFormatTranslate(TextView target) {
        String date = null;
        try {
            date = sdf_normal.format(sdf_china.parse(target.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * 解析检修部门和检修班组
     */
    private void parseDUTCRW() {
        // Stays -1 until a department value matches the ticket's PLA_NO; the loop does not break,
        // so the last match wins.
        int choseDutPlaIndex = -1;
        if (refrence.DUT_PLA == null) {
            Toast.makeText(this, "检修部门数据异常", Toast.LENGTH_SHORT).show();
            return;
        }

        for (int i = 0; i < refrence.DUT_PLA.size(); i++) {
            if (bean.getPLA_NO().equals(refrence.DUT_PLA.get(i).value)) {
                dutpla_nam.setText(refrence.DUT_PLA.get(i).name);
                choseDutPlaIndex = i;
            }
        }

        // With no matching department the crew name is left blank, since crews come from the
        // chosen department's list.
        if (choseDutPlaIndex == -1) {
            Toast.makeText(this, "未找到对应的检修部门", Toast.LENGTH_SHORT).show();
            return;
        }


        List<WBDutCrewRefrence> DUT_CRW = null;

        // The crew list belongs to the matched department, so the ticket's crew number is only
        // looked up among that department's crews.
        DUT_CRW = refrence.DUT_PLA.get(choseDutPlaIndex).DUT_CRW;
        if (DUT_CRW == null) {
            Toast.makeText(this, "检修班组数据异常", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Every crew whose value equals the ticket's crew number writes the name, so the last
            // match is the one shown.
            for (int i = 0; i < DUT_CRW.size(); i++) {
                if (bean.getOTCRW_NO().equals(DUT_CRW.get(i).value)) {
                    dut_crw_nam.setText(DUT_CRW.get(i).name);

                }
            }
        }
    }


    /**
     * 解析安全措施和危险点
     */
    private void parseSAFDGR() {
        // Groups the ticket's safety lines under the reference categories. With categories A and B
        // and lines typed A, B, A, category A gets two items and B gets one. If SAF_LIN is null,
        // each category keeps whatever items it already had.
        if (bean.SAF_LIN != null) {
            for (int i = 0; i < refrence.SAFE_OPT.size(); i++) {
                ArrayList<SafeOptItem> safeOptItems = new ArrayList<SafeOptItem>();
                for (int j = 0; j < bean.SAF_LIN.size(); j++) {
                    if (refrence.SAFE_OPT.get(i).TTKTYP_NO.equals(bean.SAF_LIN.get(j).getTTKTYP_NO())) {
                        SafeOptItem item = new SafeOptItem();
                        item.setSaf_no(bean.SAF_LIN.get(j).getSAF_NO());
                        item.setSaf_typ(bean.SAF_LIN.get(j).getTTKTYP_NO());
                        item.setSaf_flg(bean.SAF_LIN.get(j).getSAFAPP_FLG());
                        item.setSaf_dsc(bean.SAF_LIN.get(j).getSAF_SHT());
                        // Each item built from loaded lines gets the edit flag 01.
                        item.setSaf_edit("01");
                        safeOptItems.add(item);
                    }
                }
                // Each category's item list is replaced, not merged, so a category with no
                // matching lines ends up with an empty list.
                refrence.SAFE_OPT.get(i).safeOptItems = safeOptItems;
            }
        }

        // The categories are sorted only for RJ2, using SafeOptBean's natural order, which happens
        // before they are copied into the adapter's list.
        sortSafeOpt(refrence.SAFE_OPT);

        // Appends to the shared list; a second call would show each category twice.
        SAFE_OPT.addAll(refrence.SAFE_OPT);
        safeOptAdapter.notifyDataSetChanged();

        // Rebuilt from DGR_LIN on each call; when there are no lines the count reads zero items.
        DANGER_POINT = new ArrayList<DangerPointItem>();
        if (bean.DGR_LIN != null) {
            for (int i = 0; i < bean.DGR_LIN.size(); i++) {
                DangerPointItem item = new DangerPointItem();
                item.setDanger_no(bean.DGR_LIN.get(i).getDGR_NO());
                item.setDanger_dsc(bean.DGR_LIN.get(i).getDANGER_SHT());
                item.setDanger_opt(bean.DGR_LIN.get(i).getDANGER_DSC());
                DANGER_POINT.add(item);
            }
        }

        danger_point_num.setText("(" + DANGER_POINT.size() + "项)");

    }

    // 接收操作返回的结果
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are used only when the called screen returned RESULT_OK with data; a cancel
        // leaves the lists unchanged.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_CODE_SAFE_OPT:        /**返回安全措施列表**/
                        // The new items replace those of the first category with the same
                        // TTKTYP_NO; if none matches, the list is unchanged apart from the
                        // refresh.
                        ArrayList<SafeOptItem> tmpOpts = data.getParcelableArrayListExtra("options");
                        String TTKTYP_NO = data.getStringExtra("TTKTYP_NO");

                        for (int i = 0; i < SAFE_OPT.size(); i++) {
                            if (SAFE_OPT.get(i).TTKTYP_NO.equals(TTKTYP_NO)) {
                                SAFE_OPT.get(i).safeOptItems = tmpOpts;
                                break;
                            }
                        }
                        safeOptAdapter.notifyDataSetChanged();
                        break;
                    // The returned list replaces DANGER_POINT completely, and the count label is
                    // recomputed from it.
                    case REQUEST_CODE_DANGER_POINT:
                        DANGER_POINT = data.getParcelableArrayListExtra("dangers");
                        danger_point_num.setText("(" + DANGER_POINT.size() + "项)");
                        break;

                    default:
                        break;
                }
            }
        }


    }

    /**
     * Handles the danger-point row and the four date fields, which get this listener only through
     * setViewEditable.
     */
    @Override
    public void onClick(View v) {

        Intent intent;

        switch (v.getId()) {            //危险点
            case R.id.ll_bill_dangerous:
                intent = new Intent(this, DangerPointActivity.class);
                if (DANGER_POINT != null) {
                    intent.putParcelableArrayListExtra("danger_items", DANGER_POINT);
                }
                // Danger points are always opened read-only from this screen.
                intent.putExtra("locked", true);
                intent.putExtra("TTK_NO", TTK_NO);
                intent.putExtra("type", "02");
                startActivityForResult(intent, REQUEST_CODE_DANGER_POINT);
                break;
            //流程放开的时间字段，选定后按本页的格式显示
            case R.id.anno_over_dtm:
            // Picked dates are shown in this screen's display format so the checks and parsing in
            // saveTTKWithWorkFlow can read them.
            case R.id.safe_opt_allow_dtm:
            case R.id.bill_delay_dtm:
            case R.id.work_over_dtm:
                final TextView dtm = (TextView) v;
                // The picker reports the chosen time as a String tag on the view it passes back;
                // that tag is parsed with DateFormatUtil.formath24 and reformatted for display.
                DateTimeChooseView.getInstance().pickDate(this, dtm, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // A tag that fails to parse leaves the field's old text in place.
                            dtm.setText(sdf_china.format(DateFormatUtil.formath24.parse((String) view.getTag())));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;

            default:
                break;
        }
    }


    /**
     * Created with the no-argument constructor during field setup, so it is bound to the thread
     * that builds the activity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null) {
                // Messages 291 and 292 both count toward isHandle: whichever comes first only sets
                // the flag, and the one after it calls setViewEditable.
                switch (msg.what) {
                    // Message 291 carries a String in obj, from which isTake is set before the
                    // edit check.
                    case 291:
                        isTake = ((String) msg.obj).contains("");
                        if (isHandle) {
                            setViewEditable();
                        }
                        isHandle = true;
                        break;
                    // Sent from setServiceDataToView once the ticket detail is available.
                    case 292:
                        if (isHandle) {
                            setViewEditable();
                        }
                        isHandle = true;
                        break;
                }
            }
        }

        ;
    };
    /**
     * Server operations for the current ticket, with a local save entry first; rebuilt on each
     * updateCmdView.
     */
    private List<OperationCmd> cmds;
    /**
     * False until the first 291 or 292 message; see the handler.
     */
    private boolean isHandle = false;

    /**
     * 设置控件是否可点击
     */
    private void setViewEditable() {
        // REGINFO lists the time field names that the current workflow step lets the user fill in,
        // matched by substring.
        String reginfo = bean.getREGINFO();
        Drawable drawable = getResources().getDrawable(R.drawable.dailyreport_rili);
        System.out.println("reginfo== " + reginfo);
        // A field becomes editable only when both isTake holds and its name appears in REGINFO; it
        // then gets a calendar icon and a click listener that opens the picker.
        if (isTake && reginfo.contains("CONFEND_DTM")) {
            anno_over_dtm.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            anno_over_dtm.setOnClickListener(this);
        }
        if (isTake && reginfo.contains("PERMBEG_DTM")) {
            safe_opt_allow_dtm.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            safe_opt_allow_dtm.setOnClickListener(this);
        }
        if (isTake&& reginfo.contains("TTKEXT_DTM")) {
            bill_delay_dtm.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            bill_delay_dtm.setOnClickListener(this);
        }
        if (isTake && reginfo.contains("ENDEND_DTM")) {
            work_over_dtm.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            work_over_dtm.setOnClickListener(this);
        }

        // The workflow operations are fetched whether or not any field was made editable.
        getCommandList();
    }

    /**
     * 工作票保存（涉及到流程）
     */
    private void saveTTKWithWorkFlow() {
        // A REGINFO of -1 means no field is open for this step, so nothing is checked or sent.
        String reginfo = bean.getREGINFO();
        if ("-1".equals(reginfo)) {
            return;
        }
        JSONObject saveDateJson = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // The plan times were written by dateFormatTranslate, so they are in the display format or
        // empty.
        String plant_start_dtm_str = plant_start_dtm.getText().toString();
        String plant_end_dtm_str = plant_end_dtm.getText().toString();
        //校验各时间字段的填写情况，不能有未执行的安全措施
        try {
            // Each field that is open must be filled and must fall inside its allowed range before
            // it is added; the first check that fails shows a toast and stops the save.
            if (reginfo.contains("CONFEND_DTM")) {
                String str = anno_over_dtm.getText().toString();
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(this, "请填写批准结束时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                // String comparison stands in for date comparison because of the fixed-width
                // display format. A non-empty value is always greater than an empty plan start,
                // while an empty plan end makes the second check fail, since any non-empty text
                // compares as at or after it.
                if (str.compareTo(plant_start_dtm_str) <= 0) {
                    Toast.makeText(this, "批准结束时间需要大于计划开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (str.compareTo(plant_end_dtm_str) >= 0) {
                    Toast.makeText(this, "批准结束时间需要小于计划结束时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Each field is sent as a name/value pair, with the value converted back to the
                // server format.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", "CONFEND_DTM");
                jsonObject.put("value", sdf_normal.format(sdf_china.parse(anno_over_dtm.getText().toString())));
                jsonArray.put(0, jsonObject);
            }
            // Before the permit time is taken, every category's items must all carry SAF_FLG 1. A
            // null list is skipped and an empty list passes, since zero flagged items equals size
            // zero.
            if (reginfo.contains("PERMBEG_DTM")) {

                for (int i = 0; i < SAFE_OPT.size(); i++) {
                    ArrayList<SafeOptItem> items = SAFE_OPT.get(i).safeOptItems;
                    if (items == null) {
                        continue;
                    }
                    // For example, three items with flags 1, 1 and 0 give flag 2 against size 3,
                    // which blocks the save for every type except RJ2.
                    int size = items.size();
                    int flag = 0;
                    for (int j = 0; j < size; j++) {
                        if ("1".equals(items.get(j).getSaf_flg())) {
                            flag += 1;
                        }
                    }
                    if (flag != size) {
                        if (!"RJ2".equals(ttkTyp)) {   //RJ2不校验安全措施是否全部执行
                            Toast.makeText(this, "安全措施未执行完全", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                }
                String str = safe_opt_allow_dtm.getText().toString();
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(this, "请填写许可工作时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (str.compareTo(plant_start_dtm_str) <= 0) {
                    Toast.makeText(this, "许可工作时间需要大于计划开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (str.compareTo(plant_end_dtm_str) >= 0) {
                    Toast.makeText(this, "许可工作时间需要小于计划结束时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", "PERMBEG_DTM");
                jsonObject.put("value", sdf_normal.format(sdf_china.parse(safe_opt_allow_dtm.getText().toString())));
                jsonArray.put(0, jsonObject);
            }
            // The extension time must be later than the approved end time shown on screen; if that
            // text is empty, any non-empty value passes.
            if (reginfo.contains("TTKEXT_DTM")) {
                String str = bill_delay_dtm.getText().toString();
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(this, "请填写工作票延期时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                String anno_str = anno_over_dtm.getText().toString();
                if (str.compareTo(anno_str) <= 0) {
                    Toast.makeText(this, "工作票延期时间需要大于批准结束时间", Toast.LENGTH_SHORT).show();
                    return;
                }


                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", "TTKEXT_DTM");
                jsonObject.put("value", sdf_normal.format(sdf_china.parse(bill_delay_dtm.getText().toString())));
                jsonArray.put(0, jsonObject);
            }
            // The end time is only checked for being filled, not against any other time.
            if (reginfo.contains("ENDEND_DTM")) {
                String str = work_over_dtm.getText().toString();
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(this, "请填写终结结束时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", "ENDEND_DTM");
                jsonObject.put("value", sdf_normal.format(sdf_china.parse(work_over_dtm.getText().toString())));
                jsonArray.put(0, jsonObject);
            }


            // Parse errors from any conversion above land in the catch below, which shows a
            // generic failure toast and sends nothing.
            saveDateJson.put("saveDate", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // Posts the user, organisation, current ticket state, ticket number and the collected
        // fields as a form body.
        showProgressDialog();
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", Utils.getUserId());
        params.addBodyParameter("orgNo", Utils.getOrgNo());
        params.addBodyParameter("ttkSta", bean.getTTK_STA());
        params.addBodyParameter("ttkNo", TTK_NO);
        params.addBodyParameter("saveDateJson", saveDateJson.toString());
        System.out.println("saveDateJson==" + saveDateJson.toString());
        // The endpoint URL comes from the app context under the key saveTTKWithWorkFlow.
        utils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("saveTTKWithWorkFlow"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                closeProgressDialog();
                Toast.makeText(WorkBillDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // showProgressDialog ran just before the request, so progressDialog is non-null
                // here.
                progressDialog.dismiss();
                System.out.println("saveTTKWithWorkFlow==" + arg0.result);
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    // The reply counts as success only when its success field reads as the string
                    // true; otherwise its msg text is shown. A reply that is not JSON or lacks
                    // these keys gives the generic failure toast.
                    String check = jsonObject.getString("success");
                    if ("true".equals(check)) {
                        Toast.makeText(WorkBillDetailActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    } else {
                        String infoString = jsonObject.getString("msg");
                        Toast.makeText(WorkBillDetailActivity.this, "保存失败," + infoString, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(WorkBillDetailActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

    /**流程相关**/

    private void getCommandList() {
        // Asks the workflow engine which operations the current user has on this ticket row; the
        // -1 to-do number is sent as-is.
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = PGMID;
        workflowReq.tblNam = TABLE_NAME;
        workflowReq.pkValue = TTK_NO;
        workflowReq.toDoListNo = "-1";

        // Errors and empty replies are dropped, so the header action button stays as it was.
        iWorkflowEngine.getWorkflowOperations(workflowReq, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception e, WorkflowOprRes workflowOprRes) {
                if (e == null && workflowOprRes != null) {
                    updateCmdView(workflowOprRes);
                }
            }
        });
    }


    /**
     * Rebuilds the command list from a server reply and enables the views the workflow step opens
     * up.
     */
    private void updateCmdView(WorkflowOprRes oprRes) {
        // Cleared first, so repeated calls do not stack entries.
        cmds.clear();
        // 启用流程允许编辑的字段
        unBlockText(oprRes.getOprFlds());

        // The local save entry is added only when the server offers at least one operation, so an
        // empty reply leaves cmds empty and hides the header action.
        List<OperationCmd> operationCmds = oprRes.arys;
        if (operationCmds != null && operationCmds.size() > 0) {
            // The save entry uses operType -1, which showOperPop treats as doing nothing.
            OperationCmd cmd = new OperationCmd();
            cmd.operName = "保存";
            cmd.operTyp = "-1";
            cmds.add(cmd);

            cmds.addAll(operationCmds);
        }

        // The right-hand header text is set every time but shown only when there is at least one
        // command.
        headerLayout.setRightText("操作");
        headerLayout.isShowRightText(cmds.size() > 0);
    }

    // 按标签启用对应的文本控件
    private void unBlockText(List<String> textTags){
        // Each tag from the server is looked up anywhere under rootView; a missing tag or a view
        // that is not a TextView is ignored.
        if (textTags != null){
            for (String tag : textTags){
                View view = rootView.findViewWithTag(tag);
                if (view != null && view instanceof TextView){
                    view.setEnabled(true);
                }
            }
        }
    }

    /**
     * The popup lists operNames in cmds order, so the clicked index selects the same command.
     */
    private void showOperPop(List<String> operNames) {
        new BottomPopupWindow().showPopupWindow(WorkBillDetailActivity.this, headerLayout, operNames, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // Dispatch is by operation type: -1 is save, 12 forces an end, 95 ends the flow,
                // and any other type opens the approval screen.
                OperationCmd cmd = (OperationCmd) cmds.get(i);
                String operName = cmd.operTyp;
                if ("-1".equals(operName)) {//保存：此处不做处理
                } else if ("12".equals(operName)) {//强制结束
                    // Both end actions call the engine directly, passing the display title for the
                    // progress text and the result toast.
                    stopWorkflow("强制结束", cmd.operTyp);
                } else if ("95".equals(operName)) {
                    stopWorkflow("结束流程", cmd.operTyp);
                } else {
                    // The approval screen gets the same program, table and key as the workflow
                    // request, plus the chosen command; it is started with request code 0.
                    Intent intent = new Intent(WorkBillDetailActivity.this, ApprovalActivity.class);
                    intent.putExtra("pgmId", PGMID);
                    intent.putExtra("tblNam", TABLE_NAME);
                    intent.putExtra("pkValue", TTK_NO);
                    intent.putExtra("OperationCmd", cmd);
                    intent.putExtra("approveNode", "");
                    intent.putExtra("module", "");
                    intent.putExtra("toDoListNo", "");
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    /**
     * Shows progress with the title, then asks the engine to apply the given operation type to
     * this ticket.
     */
    private void stopWorkflow(final String title, String operTyp) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在" + title + "...");

        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = PGMID;
        workflowReq.tblNam = TABLE_NAME;
        workflowReq.pkValue = TTK_NO;
        workflowReq.operTyp = operTyp;
        workflowReq.toDoListNo = "";

        iWorkflowEngine.operateWorkflow(workflowReq, new WorkflowParseCallback<String>() {
            @Override
            public void onComplete(Exception e, String result) {
                progressDialog.dismiss();
                if (e == null) {
                    // Success is judged by the substring true anywhere in the reply; a request
                    // error shows the generic request-failed message.
                    if (result.contains("true")) {
                        Utils.showCustomToast(WorkBillDetailActivity.this, title + "成功");
                    } else {
                        Utils.showCustomToast(WorkBillDetailActivity.this, title + "失败");
                    }
                } else {
                    Utils.showCustomToast(WorkBillDetailActivity.this, R.string.request_failed);
                }
            }
        });
    }


    /**
     * Sorts in place only for RJ2 tickets; other types keep the server's order.
     */
    private void sortSafeOpt(List<SafeOptBean> SAFE_OPT) {
        if ("RJ2".equals(ttkTyp)) {
            Collections.sort(SAFE_OPT);
        }
    }


    /**
     * Reuses one dialog so that every request shows and dismisses the same instance.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
    }

    /**
     * Safe to call before any dialog exists; it then does nothing.
     */
    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}

/*
 * Edits an existing work ticket. Two requests run in parallel: one loads the ticket detail into
 * bean, the other loads reference data into refrence (departments, crews, responsible persons and
 * safety-measure categories). The form is filled only after both have returned. A department, crew
 * and person are chosen as a cascade tracked by choseDutPlaIndex and choseDutCrwIndex, while
 * safety measures, danger points and members are edited in child activities whose results come
 * back through onActivityResult. A workflow request fills cmds for a bottom popup. Its extra local
 * "保存" entry posts the whole form as one JSON to the save endpoint.
 */
package net.telvonix.ycfd.ui.workbill;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.http.entity.response.RefrenceBean;
import net.telvonix.ycfd.http.util.parser.ParseCallback;
import net.telvonix.ycfd.http.util.request.WorkbillReqUtil;
import net.telvonix.ycfd.ui.approval.ApprovalActivity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.defectmanager.RefrenceSelectActivity;
import net.telvonix.ycfd.ui.view.BottomPopupItemClickListener;
import net.telvonix.ycfd.ui.view.BottomPopupWindow;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.ExpandListView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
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
 * 工作票编辑
 */

public class WorkBillEditActivity extends BaseActivity implements View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener, View.OnFocusChangeListener {
    private View dateView;

    /**
     * The text views show dates in the sdf_china pattern, while the matching strings hold the
     * sdf_normal form that is sent to the server.
     */
    private TextView plant_start_dtm, plant_end_dtm;
    private String plant_start_dtm_str, plant_end_dtm_str;

    private TextView danger_point_num;
    /**
     * sdf_normal is the exchange format used with the server. sdf_china is the display format.
     * saveTtk converts from display back to exchange before posting.
     */
    SimpleDateFormat sdf_normal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat sdf_china = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");

    // 获取service中的返回值
    private WorkBillRefrence refrence;
    /**
     * Ticket detail from the detail request. Both this and refrence must be non-null before
     * setServiceDataToView runs.
     */
    private WorkBillDetailBean bean;

    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult. Code 0 is also
     * passed when ApprovalActivity is launched, and its case does nothing.
     */
    public final int REQUEST_CODE_WORKMENBER = 0;
    public final int REQUEST_SELECT_PLA_NO = 1;
    public final int REQUEST_SELECT_DUT_CRW = 2;
    public final int REQUEST_SELECT_TTK_PER = 3;
    public final int REQUEST_CODE_SAFE_OPT = 4;
    public final int REQUEST_CODE_DANGER_POINT = 5;
    public final int REQUEST_SELECT_MEMBER = 6;

    private HeaderLayout headerLayout;
    private TextView dutpla_nam, dut_crw_nam, per_response_nam;
    /**
     * Codes sent to the server. The matching *_nam views hold the display names, and checkParamer
     * validates those names rather than these codes.
     */
    private String dutpla_no, dut_crw_no, per_response_no;
    private EditText work_place, work_content, work_ttk_con;
    private EditText menber;
    /**
     * Work-team member names, not counting the responsible person; parseMemberToString removes
     * that name. Every headcount shown or sent is size() + 1, adding the responsible person.
     */
    private Set<String> people_selects = new HashSet<String>();
    private TextView label_bill_menber;
    private ExpandListView safe_opt_listview;

    private SpinerPopWindow spinerPopWindow;
    /**
     * Same list instance the adapter was built with, so changes here followed by
     * notifyDataSetChanged update the list view.
     */
    private List<SafeOptBean> SAFE_OPT = new ArrayList<>();
    private SafeOptAdapter safeOptAdapter;

    /**
     * Stays null until the detail is parsed. saveTtk refuses to save while this is null or empty.
     */
    private ArrayList<DangerPointItem> DANGER_POINT = null;

    /**
     * Ticket type from the intent; it selects type-specific rules. "DQ2" shows and requires
     * TTK_CON. "RJ2" sorts the safety categories and limits planned work to 8 hours.
     */
    private String ttkTyp;

    /**
     * -1 means nothing chosen. These are indices into refrence.DUT_PLA and into that department's
     * DUT_CRW list, and later lookups go through them.
     */
    private int choseDutPlaIndex = -1, choseDutCrwIndex = -1;

    private CustomProgressDialog progressDialog;

    /**
     * Sent as the saveTyp body parameter. This class never reassigns it.
     */
    private String saveTyp = "01";

    /**
     * Primary key from the intent. Without it initData loads nothing, and getCommandList is never
     * called either.
     */
    private String TTK_NO = null, billTyp;

    /**
     * Rendezvous flag for the two parallel loads. Whichever callback finishes first sets it, and
     * the second sees true and fills the form.
     */
    private boolean isLoadComplete = false;

    /**
     * Comma-joined ids of items deleted in the child screens. They build up across edits and are
     * sent with the save.
     */
    private String deleteSaf = "", deleteDgr = "";

    private OnCommandClickListener onCommandClickListener;

    /**
     * Popup entries in display order. Popup position i maps directly to cmds.get(i).
     */
    private List<OperationCmd> cmds = new ArrayList<>();

    private LinearLayout comand_LL;

    /**
     * Kept so that unBlockText can look up views by tag across the whole layout.
     */
    private View rootView;
    private String PGMID;
    private String actObjNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = getLayoutInflater().inflate(R.layout.activity_workbill_edit, null);
        setContentView(rootView);

        // Extras are read before initView because it uses billTyp for the title and ttkTyp for
        // field visibility.
        TTK_NO = getIntent().getStringExtra("TTK_NO");
        ttkTyp = getIntent().getStringExtra("ttkTyp");
        billTyp = getIntent().getStringExtra("billTyp");
        PGMID = getIntent().getStringExtra("PGMID");

        // Views must exist before initData, because initData writes default dates into them and
        // starts the loads whose callbacks fill them.
        initView();
        initSpiner();
        initData();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle(TextUtils.isEmpty(billTyp) ? "编辑工作票" : "编辑" + billTyp);
        // Placeholder text. updateCmdView replaces it with "操作" and shows it only when workflow
        // commands exist.
        headerLayout.setRightText("提交");

        onCommandClickListener = new OnCommandClickListener();

        dutpla_nam = (TextView) findViewById(R.id.dutpla_nam);
        dut_crw_nam = (TextView) findViewById(R.id.dut_crw_nam);
        per_response_nam = (TextView) findViewById(R.id.per_response_nam);
        work_place = (EditText) findViewById(R.id.work_place);
        work_content = (EditText) findViewById(R.id.work_content);
        work_ttk_con = (EditText) findViewById(R.id.work_ttk_con);
        // The TTK_CON row is shown only for the "DQ2" type. checkParamer requires it only for that
        // type too.
        if (!"DQ2".equals(ttkTyp)) {
            findViewById(R.id.ttk_con_line).setVisibility(View.GONE);
            findViewById(R.id.ttk_con_rl).setVisibility(View.GONE);
        }
        plant_start_dtm = (TextView) findViewById(R.id.plant_start_dtm);
        plant_end_dtm = (TextView) findViewById(R.id.plant_end_dtm);
        danger_point_num = (TextView) findViewById(R.id.danger_point_num);
        menber = (EditText) findViewById(R.id.menber);
        // When the member field loses focus, onFocusChange reparses the typed names into
        // people_selects.
        menber.setOnFocusChangeListener(this);
        label_bill_menber = (TextView) findViewById(R.id.label_bill_menber);

        safe_opt_listview = (ExpandListView) findViewById(R.id.safe_opt_listview);
        safeOptAdapter = new SafeOptAdapter(this, SAFE_OPT);
        safe_opt_listview.setAdapter(safeOptAdapter);

        safe_opt_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A row can be edited only if its position, as a decimal string, appears in the
                // per-type config string. For a config of "0,2", tapping position 1 only shows the
                // toast.
                if (!SafeOptData.jsonSafeOpt.optString(ttkTyp, "").contains(String.valueOf(i))) {
                    Toast.makeText(WorkBillEditActivity.this, "编辑状态，此项不可填写", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(WorkBillEditActivity.this, SafeOptActivity.class);
                // Positions in refrence.SAFE_OPT line up with SAFE_OPT because parseSAFDGR sorts
                // refrence.SAFE_OPT in place before copying it in.
                intent.putExtra("TTK_SHT", refrence.SAFE_OPT.get(i).TTK_SHT);
                intent.putExtra("TTKTYP_NO", refrence.SAFE_OPT.get(i).TTKTYP_NO);
                // The current items of the category go to the editor. They come back under
                // "options" together with "TTKTYP_NO", and onActivityResult uses that to find the
                // category.
                intent.putParcelableArrayListExtra("opt_items", SAFE_OPT.get(i).safeOptItems);
                intent.putExtra("type", "01");
                startActivityForResult(intent, REQUEST_CODE_SAFE_OPT);
            }
        });
    }

    private void initSpiner() {
        spinerPopWindow = new SpinerPopWindow(WorkBillEditActivity.this);
        spinerPopWindow.setItemListener(this);
    }

    private void initData() {
        // Both dates default to now, so the form shows valid times until the detail replaces them.
        plant_start_dtm_str = sdf_normal.format(new Date());
        plant_end_dtm_str = plant_start_dtm_str;
        try {
            // Formatting then parsing then formatting again turns the exchange-format string into
            // the display pattern.
            plant_start_dtm.setText(sdf_china.format(sdf_normal.parse(plant_start_dtm_str)));
            plant_end_dtm.setText(sdf_china.format(sdf_normal.parse(plant_end_dtm_str)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Without a key the screen only shows a toast. It stays with defaults, and every field
        // click is ignored because refrence stays null.
        if (TTK_NO == null) {
            Toast.makeText(WorkBillEditActivity.this, "缺少记录主键", Toast.LENGTH_SHORT).show();
        } else {
            // All three requests start at once and may finish in any order. The isLoadComplete
            // flag joins the first two.
            getDatailFromService();
            getDataFromService();
            getCommandList();
        }
    }

    private void getDataFromService() {
        // The loading dialog is shown only here, but both load callbacks close it.
        showProgressDialog();
        new WorkbillReqUtil().getWorkbillInitValues(ttkTyp, new ParseCallback<WorkBillRefrence>() {
            @Override
            public void complete(Exception ex, WorkBillRefrence result) {
                closeProgressDialog();
                if (ex == null) {
                    refrence = result;
                    // Whichever of this callback and the detail callback finishes second calls
                    // setServiceDataToView. The first only sets the flag.
                    if (isLoadComplete)
                        setServiceDataToView();
                    else
                        isLoadComplete = true;
                } else {
                    // If either load fails the flag is never completed twice, so the form stays
                    // unfilled.
                    Utils.showCustomToast(WorkBillEditActivity.this, ex.getMessage());
                }
            }
        });
    }

    /**
     * 安全措施，检修班组，危险点信息从详情接口中获取，otcrw_no, pla_no ,ttkper_id这3项，可能会在DUT_PLA，DUT_CRW，TTK_PER这几个
     * IList中查不到相应的信息，这种情况应该是出现了异常，但是为了防止空指针出现，我还是判断一下这3个字段不仅不为空，而且是存在的
     * 才给他们赋值以及set服务器中对应的值
     */
    private void getDatailFromService() {
        // No dialog is shown here; this load relies on the one opened by getDataFromService, which
        // is started right after it.
        new WorkbillReqUtil().getWorkbillDetail(TTK_NO, new ParseCallback<WorkBillDetailBean>() {
            @Override
            public void complete(Exception ex, WorkBillDetailBean result) {
                closeProgressDialog();
                if (ex == null) {
                    bean = result;
                    if (isLoadComplete)
                        setServiceDataToView();
                    else
                        isLoadComplete = true;
                } else {
                    Utils.showCustomToast(WorkBillEditActivity.this, ex.getMessage());
                }
            }
        });
    }

    /**
     * Needs both bean and refrence. The order matters: the cascade first, then the safety and
     * danger lists, then the members.
     */
    private void setServiceDataToView() {
        parseDUTCRW();
        parseSAFDGR();
        parseStringToMember();

        // ADR_DSC maps to the work place field and TTK_ADR to the work content field. saveTtk
        // sends them back under the same keys.
        work_place.setText(bean.getADR_DSC());
        work_content.setText(bean.getTTK_ADR());
        work_ttk_con.setText(bean.getTTK_CON());

        // If a server date fails to parse, the text views keep their earlier text. saveTtk later
        // rebuilds these strings from that text.
        plant_start_dtm_str = bean.getPLABEG_DTM();
        plant_end_dtm_str = bean.getPLAEND_DTM();

        try {
            plant_start_dtm.setText(sdf_china.format(sdf_normal.parse(plant_start_dtm_str)));
            plant_end_dtm.setText(sdf_china.format(sdf_normal.parse(plant_end_dtm_str)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the stored department, crew and person codes into list positions and names by
     * searching the reference tree level by level.
     */
    private void parseDUTCRW() {
        String defaultPlaNo = bean.getPLA_NO();
        String defaultCrwNo = bean.getOTCRW_NO();
        String defaultPer = bean.getTTKPER_ID();

        // Linear search by value where the first match wins. If the code is empty or not found,
        // the index stays -1 and the name stays blank.
        if (!TextUtils.isEmpty(defaultPlaNo) && refrence.DUT_PLA != null)
            for (int i = 0; i < refrence.DUT_PLA.size(); i++)
                if (refrence.DUT_PLA.get(i).value.equals(defaultPlaNo)) {
                    dutpla_no = defaultPlaNo;
                    dutpla_nam.setText(refrence.DUT_PLA.get(i).name);
                    choseDutPlaIndex = i;
                    break;
                }
        // A crew is looked up only inside the matched department, and a person only inside the
        // matched crew. One failed level leaves every level below it blank.
        if (choseDutPlaIndex != -1) {
            List<WBDutCrewRefrence> DUT_CRW = refrence.DUT_PLA.get(choseDutPlaIndex).DUT_CRW;
            if (!TextUtils.isEmpty(defaultCrwNo) && DUT_CRW != null)
                for (int i = 0; i < DUT_CRW.size(); i++)
                    if (DUT_CRW.get(i).value.equals(defaultCrwNo)) {
                        dut_crw_no = defaultCrwNo;
                        dut_crw_nam.setText(DUT_CRW.get(i).name);
                        choseDutCrwIndex = i;
                        break;
                    }
            if (choseDutCrwIndex != -1) {
                // No index is kept for the person; only its code and name are stored.
                List<RefrenceBean> TTK_PER = refrence.DUT_PLA.get(choseDutPlaIndex).DUT_CRW.get(choseDutCrwIndex).TTK_PER;
                if (!TextUtils.isEmpty(defaultPer) && TTK_PER != null)
                    for (int i = 0; i < TTK_PER.size(); i++)
                        if (TTK_PER.get(i).value.equals(defaultPer)) {
                            per_response_no = defaultPer;
                            per_response_nam.setText(TTK_PER.get(i).name);
                            break;
                        }
            }
        }
    }

    /**
     * Groups the ticket's SAF_LIN rows into the reference categories by TTKTYP_NO. For example,
     * two rows with type A both go under category A. Rows whose type matches no category are
     * dropped.
     */
    private void parseSAFDGR() {
        if (bean.SAF_LIN != null && refrence.SAFE_OPT != null)
            for (int i = 0; i < refrence.SAFE_OPT.size(); i++) {
                ArrayList<SafeOptItem> safeOptItems = new ArrayList<SafeOptItem>();
                for (int j = 0; j < bean.SAF_LIN.size(); j++) {
                    if (refrence.SAFE_OPT.get(i).TTKTYP_NO.equals(bean.SAF_LIN.get(j).getTTKTYP_NO())) {
                        SafeOptItem item = new SafeOptItem();
                        item.setSaf_no(bean.SAF_LIN.get(j).getSAF_NO());
                        item.setSaf_typ(bean.SAF_LIN.get(j).getTTKTYP_NO());
                        item.setSaf_flg(bean.SAF_LIN.get(j).getSAFAPP_FLG());
                        item.setSaf_dsc(bean.SAF_LIN.get(j).getSAF_SHT());
                        item.setSaf_edit("01");
                        safeOptItems.add(item);
                    }
                }
                // Every category gets a fresh list, which may be empty, replacing whatever it had
                // before.
                refrence.SAFE_OPT.get(i).safeOptItems = safeOptItems;
            }
        if (refrence.SAFE_OPT != null) {
            // Sorting happens before the copy so that adapter positions match refrence.SAFE_OPT
            // indices in the item click handler.
            sortSafeOpt(refrence.SAFE_OPT);
            SAFE_OPT.addAll(refrence.SAFE_OPT);
        }
        safeOptAdapter.notifyDataSetChanged();

        // Always non-null from here on, and empty when the detail has no DGR_LIN.
        DANGER_POINT = new ArrayList<DangerPointItem>();
        if (bean.DGR_LIN != null)
            for (int i = 0; i < bean.DGR_LIN.size(); i++) {
                DangerPointItem item = new DangerPointItem();
                item.setDanger_no(bean.DGR_LIN.get(i).getDGR_NO());
                item.setDanger_dsc(bean.DGR_LIN.get(i).getDANGER_SHT());
                // DANGER_SHT goes into danger_dsc and DANGER_DSC into danger_opt.
                // parseDangerPointToJSON reverses this mapping.
                item.setDanger_opt(bean.DGR_LIN.get(i).getDANGER_DSC());
                DANGER_POINT.add(item);
            }
        danger_point_num.setText("(" + DANGER_POINT.size() + "项)");
    }

    private void parseStringToMember() {
        // Full-width commas are normalised first. For example, "A，B,C" gives {A, B, C} and a label
        // of 4 people.
        String[] peoples = bean.getTTKPER_DSC().replace('，', ',').split(",");
        people_selects.clear();
        for (String people : peoples) {
            people_selects.add(people);
        }
        // The + 1 counts the responsible person, who is not in people_selects.
        label_bill_menber.setText("工作班成员(" + (people_selects.size() + 1) + "人)");
        menber.setText(bean.getTTKPER_DSC());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled screens and empty results are ignored, so each case can read extras without a
        // null check on data.
        if (data == null || resultCode != RESULT_OK)
            return;
        int pos;
        switch (requestCode) {
            // Also reached when ApprovalActivity returns, since it was started with request code
            // 0.
            case REQUEST_CODE_WORKMENBER:

                break;
            // A new department clears the shown crew and person names and resets the crew index.
            // The old codes stay in place, but checkParamer checks the names, so saving is blocked
            // until they are picked again.
            case REQUEST_SELECT_PLA_NO:
                pos = data.getIntExtra("position", 0);// 默认第一个
                dut_crw_nam.setText(null);
                per_response_nam.setText(null);
                pos = data.getIntExtra("position", 0);// 默认第一个
                // The picker returns the chosen position in the names list built in onClick, which
                // follows refrence.DUT_PLA order.
                dutpla_nam.setText(refrence.DUT_PLA.get(pos).name);
                dutpla_no = refrence.DUT_PLA.get(pos).value;
                choseDutPlaIndex = pos;
                choseDutCrwIndex = -1;
                break;
            case REQUEST_SELECT_DUT_CRW:
                // A new crew clears only the person name. The person list is then taken from this
                // crew.
                per_response_nam.setText(null);
                pos = data.getIntExtra("position", 0);// 默认第一个
                dut_crw_nam.setText(refrence.DUT_PLA.get(choseDutPlaIndex).DUT_CRW.get(pos).name);
                dut_crw_no = refrence.DUT_PLA.get(choseDutPlaIndex).DUT_CRW.get(pos).value;
                choseDutCrwIndex = pos;
                break;
            case REQUEST_SELECT_TTK_PER:
                pos = data.getIntExtra("position", 0);// 默认第一个
                // Uses both indices set by the earlier picks. onClick blocks this picker until
                // choseDutCrwIndex is set.
                per_response_nam.setText(refrence.DUT_PLA.get(choseDutPlaIndex).DUT_CRW.get(choseDutCrwIndex).TTK_PER.get(pos).name);
                per_response_no = refrence.DUT_PLA.get(choseDutPlaIndex).DUT_CRW.get(choseDutCrwIndex).TTK_PER.get(pos).value;
                break;
            case REQUEST_CODE_SAFE_OPT:
                // The edited items replace those of the category whose TTKTYP_NO matches. If none
                // matches, the list stays unchanged.
                ArrayList<SafeOptItem> tmpOpts = data.getParcelableArrayListExtra("options");
                String TTKTYP_NO = data.getStringExtra("TTKTYP_NO");
                // Deleted safety ids from this edit are added to the earlier ones through
                // SplitUtil.joinComma.
                deleteSaf = SplitUtil.joinComma(deleteSaf, data.getStringExtra("deleteSaf"));
                for (int i = 0; i < SAFE_OPT.size(); i++) {
                    if (SAFE_OPT.get(i).TTKTYP_NO.equals(TTKTYP_NO)) {
                        SAFE_OPT.get(i).safeOptItems = tmpOpts;
                        break;
                    }
                }
                safeOptAdapter.notifyDataSetChanged();
                break;
            case REQUEST_CODE_DANGER_POINT:
                // The returned list replaces the whole danger list, and the count label is updated
                // from it.
                DANGER_POINT = data.getParcelableArrayListExtra("dangers");
                deleteDgr = SplitUtil.joinComma(deleteDgr, data.getStringExtra("deleteDgr"));
                danger_point_num.setText("(" + DANGER_POINT.size() + "项)");
                break;
            case REQUEST_SELECT_MEMBER:
                ArrayList<String> tmpNames = data.getStringArrayListExtra("names");
                // Picked names are merged into the set, so duplicates collapse.
                // parseMemberToString then drops the responsible person's name.
                people_selects.addAll(tmpNames);

                menber.setText(parseMemberToString());
                label_bill_menber.setText("工作班成员(" + (people_selects.size() + 1) + "人)");
                break;
            default:
                break;
        }
    }

    /**
     * Builds SAF_LIN with one row per safety item, or one placeholder row for each empty category.
     * For example, categories [A with 2 items, B empty] give rows 0, 1 and 2.
     */
    private JSONArray parseSafeOptToJSON() {
        String jsonOpt = SafeOptData.jsonSafeOpt.optString(ttkTyp, "");
        JSONArray jsonArray = new JSONArray();
        int index = 0;
        for (int i = 0; i < SAFE_OPT.size(); i++) {
            if (SAFE_OPT.get(i).safeOptItems == null || SAFE_OPT.get(i).safeOptItems.size() == 0) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("SAF_NO", "");
                    jsonObject.put("TKP_NO", refrence.TTK_TYPNO);
                    jsonObject.put("TTKTYP_NO", SAFE_OPT.get(i).TTKTYP_NO);
                    // The placeholder text depends on the same per-type config as row editing:
                    // positions that cannot be edited get "无补充" and editable ones get "无".
                    if (!jsonOpt.contains(String.valueOf(i)))
                        jsonObject.put("SAF_SHT", "无补充");
                    else
                        jsonObject.put("SAF_SHT", "无");
                    if (TTK_NO != null)
                        jsonObject.put("TTK_NO", TTK_NO);
                    else
                        jsonObject.put("TTK_NO", "");
                    // index counts output rows separately from i and j, so the rows stay packed
                    // across categories.
                    jsonArray.put(index, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The placeholder counts as one row, and continue skips the item loop for this
                // category.
                index++;
                continue;
            }
            for (int j = 0; j < SAFE_OPT.get(i).safeOptItems.size(); j++) {
                SafeOptItem item = SAFE_OPT.get(i).safeOptItems.get(j);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("SAF_NO", item.getSaf_no());
                    jsonObject.put("TKP_NO", refrence.TTK_TYPNO);
                    jsonObject.put("TTKTYP_NO", item.getSaf_typ());
                    jsonObject.put("SAF_SHT", item.getSaf_dsc());
                    if (TTK_NO != null)
                        jsonObject.put("TTK_NO", TTK_NO);
                    else
                        jsonObject.put("TTK_NO", "");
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
     * Builds DGR_LIN with one row per danger point. When the list is null the array is empty.
     */
    private JSONArray parseDangerPointToJSON() {
        JSONArray jsonArray = new JSONArray();
        int index = 0;
        if (DANGER_POINT != null)
            for (int i = 0; i < DANGER_POINT.size(); i++) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("DGR_NO", DANGER_POINT.get(i).getDanger_no());
                    jsonObject.put("WJS_NO", "");
                    jsonObject.put("DANGER_SHT", DANGER_POINT.get(i).getDanger_dsc());
                    jsonObject.put("DANGER_DSC", DANGER_POINT.get(i).getDanger_opt());
                    if (TTK_NO != null)
                        jsonObject.put("TTK_NO", TTK_NO);
                    else
                        jsonObject.put("TTK_NO", "");
                    jsonArray.put(index, jsonObject);
                    // index advances only after a successful put, so a failed row leaves no gap in
                    // the array.
                    index++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        return jsonArray;
    }

    /**
     * Joins the set with commas after removing null and the responsible person's displayed name.
     * HashSet order is not defined, so names may come out in a different order than they were
     * entered.
     */
    private String parseMemberToString() {
        StringBuilder sb = new StringBuilder();
        String allPeople = "";
        // These removals change people_selects itself, so headcounts read afterwards already leave
        // these names out.
        people_selects.remove(null);
        people_selects.remove(per_response_nam.getText().toString());
        Iterator<String> iterator = people_selects.iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next());
            sb.append(',');
        }
        System.out.println("abc sb.toString = " + sb.toString());
        if (sb.length() > 0)
            allPeople = sb.substring(0, sb.length() - 1);
        return allPeople;
    }

    /**
     * A non-null intent is started only after a successful save. The popup's save entry passes
     * null.
     */
    private void saveTtk(final Intent intent) {
        // The danger-point check runs before the required-field check, so its toast is shown
        // first.
        if (DANGER_POINT == null || DANGER_POINT.size() == 0) {
            Toast.makeText(WorkBillEditActivity.this, "请填写危险点", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkParamer()) {
            Toast.makeText(WorkBillEditActivity.this, "您有必填项未填写", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // The dates are read back from the display text. If parsing fails, the range checks
            // are skipped and the previous strings are sent.
            Date plant_start_date = sdf_china.parse(plant_start_dtm.getText().toString());
            Date plant_end_date = sdf_china.parse(plant_end_dtm.getText().toString());

            plant_start_dtm_str = sdf_normal.format(plant_start_date);
            plant_end_dtm_str = sdf_normal.format(plant_end_date);

            // Difference in milliseconds. Equal start and end times pass the check.
            long limit = plant_end_date.getTime() - plant_start_date.getTime();
            if (limit < 0) {
                Toast.makeText(WorkBillEditActivity.this, "计划开始时间必须小于计划结束时间", Toast.LENGTH_SHORT).show();
                return;
            }
            // 8 * 60 * 60 * 1000 = 28,800,000 ms. Exactly eight hours passes; one minute more
            // fails.
            if ("RJ2".equals(ttkTyp) && limit > 8 * 60 * 60 * 1000) {
                Toast.makeText(WorkBillEditActivity.this, "计划工作时间长度应不超过8小时", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        JSONObject totalJson = new JSONObject();
        try {
            // TTK_ID is always sent empty. TTK_NO falls back to "" when there is no key.
            if (TTK_NO != null) {
                totalJson.put("TTK_NO", TTK_NO);
                totalJson.put("TTK_ID", "");
            } else {
                totalJson.put("TTK_NO", "");
                totalJson.put("TTK_ID", "");
            }
            // The type number comes from the reference data, not from the ttkTyp extra.
            totalJson.put("TTK_TYP", refrence.TTK_TYPNO);
            totalJson.put("PLA_NO", dutpla_no);
            totalJson.put("OTCRW_NO", dut_crw_no);
            totalJson.put("TTKPER_ID", per_response_no);
            totalJson.put("ADR_DSC", work_place.getText());
            totalJson.put("TTK_ADR", work_content.getText());
            totalJson.put("TTK_CON", work_ttk_con.getText());
            totalJson.put("PLABEG_DTM", plant_start_dtm_str);
            totalJson.put("PLAEND_DTM", plant_end_dtm_str);
            totalJson.put("SAF_LIN", parseSafeOptToJSON());
            totalJson.put("DGR_LIN", parseDangerPointToJSON());

            totalJson.put("deleteSaf", deleteSaf);
            totalJson.put("deleteDgr", deleteDgr);
            totalJson.put("TTKPER_DSC", menber.getText().toString());
            // The headcount is sent as a string and includes the responsible person.
            totalJson.put("PER_NUM", "" + (people_selects.size() + 1));

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        System.out.println("save content==" + totalJson.toString());

        showProgressDialog();
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Form body parameters, with the whole ticket carried as a single JSON string in
        // totalJson.
        params.addBodyParameter("userId", Utils.getUserId());
        params.addBodyParameter("orgNo", Utils.getOrgNo());
        params.addBodyParameter("saveTyp", saveTyp);
        params.addBodyParameter("totalJson", totalJson.toString());
        System.out.println("abc totalJson = " + totalJson.toString());

        // The endpoint URL is looked up by its key through App.ctx.getUrl.
        utils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("saveOrUpdateWB"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Toast.makeText(WorkBillEditActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                closeProgressDialog();
                System.out.println("result==" + stringResponseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                    // getString coerces a boolean, so both true and "true" count as success.
                    if ("true".equals(jsonObject.getString("success"))) {
                        Toast.makeText(WorkBillEditActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        if (intent != null)
                            startActivity(intent);
                    } else {
                        // If msg is missing, a JSONException is thrown and the plain failure toast
                        // is shown instead.
                        String infoString = jsonObject.getString("msg");
                        Toast.makeText(WorkBillEditActivity.this, "保存失败," + infoString, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(WorkBillEditActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Checks the display names, not the codes, along with the text fields and dates. TTK_CON
     * counts only for "DQ2".
     */
    private boolean checkParamer() {
        return !(TextUtils.isEmpty(dutpla_nam.getText())
                || TextUtils.isEmpty(dut_crw_nam.getText())
                || TextUtils.isEmpty(per_response_nam.getText())
                || TextUtils.isEmpty(work_place.getText())
                || TextUtils.isEmpty(work_content.getText())
                || ("DQ2".equals(ttkTyp) && TextUtils.isEmpty(work_ttk_con.getText()))
                || TextUtils.isEmpty(plant_start_dtm.getText())
                || TextUtils.isEmpty(plant_end_dtm.getText()));
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing until the reference data has loaded.
        if (refrence == null)
            return;
        ArrayList<String> names = new ArrayList<>();
        // One picker intent serves the department, crew and person cases. It returns the chosen
        // "position" under that case's request code.
        Intent intent = new Intent(WorkBillEditActivity.this, RefrenceSelectActivity.class);
        List<RefrenceBean> TTK_PER;
        switch (view.getId()) {
            case R.id.ll_dutpla:
                if (refrence.DUT_PLA == null) {
                    Toast.makeText(this, "检修部门数据异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                for (int i = 0; i < refrence.DUT_PLA.size(); i++) {
                    names.add(refrence.DUT_PLA.get(i).name);
                }
                intent.putStringArrayListExtra("names", names);
                intent.putExtra("title", "选择检修部门");
                startActivityForResult(intent, REQUEST_SELECT_PLA_NO);
                break;
            case R.id.ll_dut_crw:
                // Crews come from the chosen department, so a department must be picked first.
                if (choseDutPlaIndex == -1) {
                    Toast.makeText(WorkBillEditActivity.this, "请先选择检修部门", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<WBDutCrewRefrence> DUT_CRW = refrence.DUT_PLA.get(choseDutPlaIndex).DUT_CRW;
                if (DUT_CRW == null) {
                    Toast.makeText(this, "检修班组数据异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                for (int i = 0; i < DUT_CRW.size(); i++) {
                    names.add(DUT_CRW.get(i).name);
                }
                intent.putStringArrayListExtra("names", names);
                intent.putExtra("title", "选择检修机组");
                startActivityForResult(intent, REQUEST_SELECT_DUT_CRW);
                break;
            case R.id.ll_per_response:
                // Persons come from the chosen crew, so a crew must be picked first.
                if (choseDutCrwIndex == -1) {
                    Toast.makeText(WorkBillEditActivity.this, "请先选择检修班组", Toast.LENGTH_SHORT).show();
                    return;
                }
                TTK_PER = refrence.DUT_PLA.get(choseDutPlaIndex).DUT_CRW.get(choseDutCrwIndex).TTK_PER;
                if (TTK_PER == null) {
                    Toast.makeText(WorkBillEditActivity.this, "没有负责人", Toast.LENGTH_SHORT).show();
                    return;
                }
                for (int i = 0; i < TTK_PER.size(); i++) {
                    names.add(TTK_PER.get(i).name);
                }
                intent.putStringArrayListExtra("names", names);
                intent.putExtra("title", "选择负责人");
                startActivityForResult(intent, REQUEST_SELECT_TTK_PER);
                break;
            // Member candidates are the persons of the chosen crew. The result comes back as
            // "names" and is merged in onActivityResult.
            case R.id.chose_per:// 选择班组成员
                if (choseDutPlaIndex == -1 || choseDutCrwIndex == -1) {
                    Toast.makeText(WorkBillEditActivity.this, "当前登录人没有部门或专业信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                TTK_PER = refrence.DUT_PLA.get(choseDutPlaIndex).DUT_CRW.get(choseDutCrwIndex).TTK_PER;
                if (TTK_PER == null) {
                    Toast.makeText(WorkBillEditActivity.this, "当前登录人所在的专业没有人员信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                for (int i = 0; i < TTK_PER.size(); i++) {
                    names.add(TTK_PER.get(i).name);
                }
                Intent intent3 = new Intent(this, MemberSelectActivity.class);
                intent3.putStringArrayListExtra("names", names);
                intent3.putExtra("title", "选择工作班成员");
                startActivityForResult(intent3, REQUEST_SELECT_MEMBER);
                break;
            // The danger editor gets the current list and returns the whole edited list along with
            // any deleted ids.
            case R.id.ll_bill_dangerous:
                Intent intent2 = new Intent(this, DangerPointActivity.class);
                if (DANGER_POINT != null)
                    intent2.putParcelableArrayListExtra("danger_items", DANGER_POINT);
                intent2.putExtra("type", "01");
                startActivityForResult(intent2, REQUEST_CODE_DANGER_POINT);
                break;
        }
    }

    /**
     * The spinner item callback is required by the interface and does nothing here.
     */
    @Override
    public void onItemClick(View view, int pos) {

    }

    /**
     * When focus leaves, the typed text is parsed again. Empty tokens are dropped, so "A,,B，"
     * becomes {A, B}, and then the text is rewritten in normalised form.
     */
    @Override
    public void onFocusChange(View view, boolean isFocus) {
        // The cast holds because this listener is registered only on the member field.
        EditText et = ((EditText) view);
        String s = et.getText().toString();
        if (!isFocus) {
            String[] strs = s.replace('，', ',').split(",");
            people_selects.clear();
            for (String people : strs) {
                if (!TextUtils.isEmpty(people))
                    people_selects.add(people);
            }

            menber.setText(parseMemberToString());
            label_bill_menber.setText("工作班成员(" + (people_selects.size() + 1) + "人)");
        }
    }

    /**
     * Builds names in cmds order so that a popup position indexes cmds directly.
     */
    class OnCommandClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            List<String> operNames = new ArrayList<>();
            for (OperationCmd cmd : cmds)
                operNames.add(cmd.operName);
            showOperPop(operNames);
        }
    }

    /**
     * Asks the workflow engine which operations are allowed on this ticket. Errors and null
     * results are ignored.
     */
    private void getCommandList() {
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = PGMID;
        workflowReq.tblNam = "RMTTKMST";
        workflowReq.pkValue = TTK_NO;
        workflowReq.toDoListNo = "-1";
        iWorkflowEngine.getWorkflowOperations(workflowReq, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception e, WorkflowOprRes workflowOprRes) {
                if (e == null && workflowOprRes != null)
                    updateCmdView(workflowOprRes);
            }
        });
    }

    /**
     * Enables the fields the workflow names by tag, then rebuilds cmds with a local save entry in
     * front.
     */
    private void updateCmdView(WorkflowOprRes oprRes) {
        cmds.clear();
        unBlockText(oprRes.getOprFlds());

        List<OperationCmd> operationCmds = oprRes.arys;
        // The save entry is added only when the server returns at least one operation. Otherwise
        // cmds is empty and the right text is hidden.
        if (operationCmds != null && operationCmds.size() > 0) {
            OperationCmd cmd = new OperationCmd();
            cmd.operName = "保存";
            cmd.operTyp = "-1";
            cmds.add(cmd);

            cmds.addAll(operationCmds);
        }

        headerLayout.setRightText("操作");
        headerLayout.isShowRightText(cmds.size() > 0);
    }

    private void unBlockText(List<String> textTags) {
        if (textTags == null)
            return;
        for (String tag : textTags) {
            // A tag with no matching view is skipped.
            View view = rootView.findViewWithTag(tag);
            if (view == null)
                continue;
            // Only TextViews and their subclasses, such as EditText, are enabled. Other views with
            // the tag are left as they are.
            if (view instanceof TextView) {
                ((TextView) view).setEnabled(true);
            }
        }
    }

    private void showOperPop(List<String> operNames) {
        BottomPopupWindow bottomPopupWindow = new BottomPopupWindow();
        bottomPopupWindow.showPopupWindow(this, headerLayout, operNames, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int i) {
                OperationCmd cmd = cmds.get(i);
                // "-1" is the local save entry. "12" and "95" end the workflow with different
                // titles, and every other type opens ApprovalActivity.
                if ("-1".equals(cmd.operTyp)) {
                    saveTtk(null);
                    return;
                }

                if ("12".equals(cmd.operTyp)) {
                    stopWorkflow("强制结束", cmd.operTyp);
                    return;
                }

                if ("95".equals(cmd.operTyp)) {
                    stopWorkflow("结束流程", cmd.operTyp);
                    return;
                }

                Intent intent = new Intent(WorkBillEditActivity.this, ApprovalActivity.class);
                intent.putExtra("pgmId", PGMID);
                intent.putExtra("tblNam", "RMTTKMST");
                intent.putExtra("pkValue", TTK_NO);
                intent.putExtra("OperationCmd", cmd);
                intent.putExtra("approveNode", "");
                intent.putExtra("module", "");
                intent.putExtra("toDoListNo", "");

                // Request code 0 lands in the empty REQUEST_CODE_WORKMENBER case, so the result
                // changes nothing here.
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Shares the lazily created progressDialog with the loads and the save, and shows a message
     * built from the title.
     */
    private void stopWorkflow(final String title, String operTyp) {
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show("正在" + title + "...");
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = PGMID;
        workflowReq.tblNam = "RMTTKMST";
        workflowReq.pkValue = TTK_NO;
        workflowReq.operTyp = operTyp;
        workflowReq.toDoListNo = "";
        iWorkflowEngine.operateWorkflow(workflowReq, new WorkflowParseCallback<String>() {
            @Override
            public void onComplete(Exception e, String result) {
                progressDialog.dismiss();
                if (e == null) {
                    // Success is judged by finding "true" anywhere in the raw result string.
                    if (result.contains("true"))
                        Utils.showCustomToast(WorkBillEditActivity.this, title + "成功");
                    else
                        Utils.showCustomToast(WorkBillEditActivity.this, title + "失败");
                } else {
                    Utils.showCustomToast(WorkBillEditActivity.this, R.string.request_failed);
                }
            }
        });
    }

    /**
     * Only the "RJ2" type is sorted, using SafeOptBean's natural ordering. Other types keep the
     * order the server sent.
     */
    private void sortSafeOpt(List<SafeOptBean> SAFE_OPT) {
        if ("RJ2".equals(ttkTyp))
            Collections.sort(SAFE_OPT);
    }

    /**
     * Creates the dialog on first use and reuses that one instance for every later load or save.
     */
    private void showProgressDialog() {
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show();
    }

    /**
     * Safe to call before any dialog exists. Both load callbacks call it, even though only one
     * dialog was shown.
     */
    private void closeProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

}

/*
 * Lets the user fill in and save a work ticket, either new or loaded by number for editing.
 * onCreate reads the ticket number, type and title from the Intent, and initData then starts the
 * requests: reference values always, and ticket detail too when a number was given. When editing,
 * the two callbacks share isLoadComplete so that whichever arrives second fills the form, because
 * that step needs both results. Selection screens send back list positions, which onActivityResult
 * maps into the plant, crew and person tree held in refrence. The header menu calls onItemClick,
 * which sets saveTyp and runs saveTtk; saveTtk validates the form, builds one JSON object and
 * posts it.
 */
package net.telvonix.ycfd.ui.workbill;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.http.entity.response.RefrenceBean;
import net.telvonix.ycfd.http.util.parser.ParseCallback;
import net.telvonix.ycfd.http.util.request.WorkbillReqUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.defectmanager.RefrenceSelectActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateTimeChooseView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建工作票
 */
public class WorkBillCreateActivity extends BaseActivity implements View.OnClickListener,
        AbstractSpinerAdapter.IOnItemSelectListener, View.OnFocusChangeListener {

    /**
     * Server format. Times are stored in this format and shown in sdf_china, which has no seconds,
     * so a round trip through the label drops them: 10:05:37 is shown as 10时05分 and read back as
     * 10:05:00.
     */
    SimpleDateFormat sdf_normal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat sdf_china = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
    /**
     * Request codes that onActivityResult matches to the screen that returned a result.
     */
    public final int REQUEST_CODE_WORKMENBER = 0;
    public final int REQUEST_SELECT_PLA_NO = 1;
    public final int REQUEST_SELECT_DUT_CRW = 2;
    public final int REQUEST_SELECT_TTK_PER = 3;
    public final int REQUEST_CODE_SAFE_OPT = 4;
    public final int REQUEST_CODE_DANGER_POINT = 5;
    public final int REQUEST_SELECT_MEMBER = 6;

    private ExpandListView safe_opt_listview;

    private SafeOptAdapter safeOptAdapter;


    private TextView dutpla_nam;//专业
    private TextView dut_crw_nam;//检修班组
    private TextView per_response_nam;//负责人

    private EditText work_place;//作业地点
    private EditText work_content;//作业内容
    private EditText work_ttk_con;
    private TextView plant_start_dtm;//作业开始时间
    private TextView plant_end_dtm;//作业结束时间

    private TextView danger_point_num;//危险点数量

    private EditText menber;//工作班人员

    private TextView label_bill_menber;

    private String dutpla_no;//专业编号
    private String dut_crw_no;//检修班组
    private String per_response_no;//负责人

    private String plant_start_dtm_str;
    private String plant_end_dtm_str;

    private CustomProgressDialog progressDialog;

    private SpinerPopWindow spinerPopWindow;

    /**
     * Work-team members, not counting the responsible person. The set drops duplicate names and
     * keeps no order, and the member labels show size()+1 to count the responsible person too.
     */
    private Set<String> people_selects = new HashSet<String>();   //便于查重

    /**
     * Backing list given to safeOptAdapter at construction. It is filled with addAll, followed by
     * notifyDataSetChanged.
     */
    private List<SafeOptBean> SAFE_OPT = new ArrayList<SafeOptBean>();
    /**
     * Stays null until edit data is parsed or the danger-point screen returns; saveTtk refuses to
     * save while it is null or empty.
     */
    private ArrayList<DangerPointItem> DANGER_POINT = null;

    /**
     * Index into refrence.DUT_PLA, and index into that plant's DUT_CRW; -1 means nothing chosen.
     * The crew index only has meaning for the current plant index, so a new plant resets it.
     */
    private int choseDutPlaIndex = -1;
    private int choseDutCrwIndex = -1;

    private String ttkTyp;
    private String billTyp;
    /**
     * "01" by default; onItemClick sets "02" for any menu position other than 0.
     */
    private String saveTyp = "01";
    private String TTK_NO = null;
    /**
     * Set by whichever of the two edit-mode callbacks finishes first, so the second one knows both
     * bean and refrence are ready.
     */
    private boolean isLoadComplete =false;

    private WorkBillRefrence refrence;
    private WorkBillDetailBean bean;
    /**
     * These accumulate, through SplitUtil.joinComma, the deletion strings sent back by each visit
     * to the measure or danger screens, so deletions from several visits all reach the save
     * request.
     */
    private String deleteSaf = "";      //删除的补充措施
    private String deleteDgr = "";      //删除的危险点

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbill_create);

        // A null ticket number means a new ticket; any other value switches initData and the JSON
        // builders into edit mode.
        TTK_NO = getIntent().getStringExtra("TTK_NO");
        ttkTyp = getIntent().getStringExtra("ttkTyp");
        billTyp = getIntent().getStringExtra("billTyp");

        initView();
        initSpiner();
        initData();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle(TextUtils.isEmpty(billTyp)?"创建工作票":"创建"+billTyp);
        headerLayout.showLeftBackButton();
        headerLayout.setRightText("提交");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> cmdList = new ArrayList<String>();
                cmdList.add("保存草稿");
                // "提交流程" is offered only when the current user is the responsible person; with a
                // null per_response_no, equals returns false. Menu position 0 is therefore always
                // the draft and position 1 is the submit.
                if (Utils.getUserId().equals(per_response_no)) {
                    cmdList.add("提交流程");
                }
                spinerPopWindow.refreshData(cmdList, 0);
                spinerPopWindow.showAsDropDown(v);
            }
        });

        dutpla_nam = (TextView) findViewById(R.id.dutpla_nam);
        dut_crw_nam = (TextView) findViewById(R.id.dut_crw_nam);
        per_response_nam = (TextView) findViewById(R.id.per_response_nam);

        work_place = (EditText) findViewById(R.id.work_place);
        work_content = (EditText) findViewById(R.id.work_content);
        work_ttk_con = (EditText) findViewById(R.id.work_ttk_con);
        // The content row is shown only for type "DQ2", and checkParamer requires work_ttk_con
        // only for that type.
        if(!"DQ2".equals(ttkTyp)){
            findViewById(R.id.ttk_con_line).setVisibility(View.GONE);
            findViewById(R.id.ttk_con_rl).setVisibility(View.GONE);
        }
        plant_start_dtm = (TextView) findViewById(R.id.plant_start_dtm);
        plant_end_dtm = (TextView) findViewById(R.id.plant_end_dtm);

        danger_point_num = (TextView) findViewById(R.id.danger_point_num);

        menber = (EditText) findViewById(R.id.menber);
        // On focus loss, onFocusChange re-parses what the user typed into people_selects and
        // rewrites the text in normalised form.
        menber.setOnFocusChangeListener(this);
        label_bill_menber = (TextView) findViewById(R.id.label_bill_menber);

        safe_opt_listview = (ExpandListView) findViewById(R.id.safe_opt_listview);
        safeOptAdapter = new SafeOptAdapter(WorkBillCreateActivity.this, SAFE_OPT);
        // 为ListView组件绑定内容适配器
        safe_opt_listview.setAdapter(safeOptAdapter);
        safe_opt_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // An entry is editable only when the decimal text of its position occurs somewhere
                // in the string configured for this ticket type; position 2 passes if that string
                // contains "2".
                if(!SafeOptData.jsonSafeOpt.optString(ttkTyp,"").contains(String.valueOf(position))) {
                    Toast.makeText(WorkBillCreateActivity.this, "编辑状态，此项不可填写", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(WorkBillCreateActivity.this, SafeOptActivity.class);
                    // Reads refrence.SAFE_OPT by the same position as SAFE_OPT. The two line up
                    // because SAFE_OPT is filled by addAll from refrence.SAFE_OPT after that list
                    // has been sorted in place.
                    intent.putExtra("TTK_SHT", refrence.SAFE_OPT.get(position).TTK_SHT);
                    intent.putExtra("TTKTYP_NO", refrence.SAFE_OPT.get(position).TTKTYP_NO);
                    intent.putParcelableArrayListExtra("opt_items", SAFE_OPT.get(position).safeOptItems);
                    // The measure screen and the danger screen both get "01" here.
                    intent.putExtra("type", "01");
                    startActivityForResult(intent, REQUEST_CODE_SAFE_OPT);
                }
            }

        });
    }

    private void initSpiner() {
        //init save spiner
        spinerPopWindow = new SpinerPopWindow(WorkBillCreateActivity.this);
        spinerPopWindow.setItemListener(this);
    }

    private void initData() {
        // Both times default to the current moment, so a new ticket starts with a zero-length
        // span, which saveTtk accepts.
        plant_start_dtm_str = sdf_normal.format(new Date());
        plant_end_dtm_str = plant_start_dtm_str;
        try {
            // Formats the time and parses it back to get the display text.
            plant_start_dtm.setText(sdf_china.format(sdf_normal.parse(plant_start_dtm_str)));
            plant_end_dtm.setText(sdf_china.format(sdf_normal.parse(plant_end_dtm_str)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // In edit mode the detail request starts first, but the two requests run concurrently and
        // may complete in either order.
        if(TTK_NO!=null) {
            getDatailFromService();
        }
        getDataFromService();
    }

    private void getDataFromService() {
        // Only this request opens the dialog; both callbacks close it, so in edit mode the first
        // reply dismisses it.
        showProgressDialog();
        WorkbillReqUtil reqUtil = new WorkbillReqUtil();
        reqUtil.getWorkbillInitValues(ttkTyp, new ParseCallback<WorkBillRefrence>() {
            @Override
            public void complete(Exception e, WorkBillRefrence workBillRefrence) {
                closeProgressDialog();
                if (e == null) {
                    refrence = workBillRefrence;
                    // New ticket: the measure list and default selections can be set up at once.
                    // Edit mode waits for the detail response through isLoadComplete.
                    if(TTK_NO == null) {
                        if (refrence.SAFE_OPT != null) {
                            sortSafeOpt(refrence.SAFE_OPT);
                            SAFE_OPT.addAll(refrence.SAFE_OPT);
                        }
                        safeOptAdapter.notifyDataSetChanged();

                        //新建流程，设置默认专业和检修班组
                        setDefaultPlaAndCrw();
                    }else if (isLoadComplete) {
                        setServiceDataToView();
                    }else {
                        isLoadComplete = true;
                    }
                } else {
                    Utils.showCustomToast(WorkBillCreateActivity.this, e.getMessage());
                }
            }
        });

    }

    /**
     * Preselects in three cascading steps from refrence.defaultPlaAndCrw: the plant whose value
     * matches, then the crew in that plant, then the current user among that crew's people. Each
     * step runs only if the one before it matched. A match shows the name, stores the number and
     * records the index, the same way a manual pick in onActivityResult does.
     */
    private void setDefaultPlaAndCrw(){
        String defaultPlaNo = refrence.defaultPlaAndCrw.getPLA_NO();
        String defaultCrwNo = refrence.defaultPlaAndCrw.getCRW_NO();
        if (!TextUtils.isEmpty(defaultPlaNo)&&refrence.DUT_PLA != null){
            for (int i= 0;i<refrence.DUT_PLA.size();i++ ){
                if (refrence.DUT_PLA.get(i).value.equals(defaultPlaNo)){
                    dutpla_no = defaultPlaNo;
                    dutpla_nam.setText(refrence.DUT_PLA.get(i).name);
                    choseDutPlaIndex = i;
                    break;
                }
            }
        }
        // The crew lookup searches only the matched plant, so if no plant matched, both crew and
        // person stay empty.
        if (choseDutPlaIndex != -1){
            List<WBDutCrewRefrence> DUT_CRW = refrence.DUT_PLA.get(choseDutPlaIndex).DUT_CRW;
            if (!TextUtils.isEmpty(defaultCrwNo)&&DUT_CRW != null){
                for (int i = 0;i<DUT_CRW.size();i++){
                    if (DUT_CRW.get(i).value.equals(defaultCrwNo)){
                        dut_crw_no = defaultCrwNo;
                        dut_crw_nam.setText(DUT_CRW.get(i).name);
                        choseDutCrwIndex = i;
                        break;
                    }
                }
            }
            if (choseDutCrwIndex != -1){
                List<RefrenceBean> TTK_PER = refrence.DUT_PLA.get(choseDutPlaIndex).DUT_CRW.get(choseDutCrwIndex).TTK_PER;
                if (TTK_PER != null){
                    for (int i= 0;i<TTK_PER.size();i++ ){
                        // The current user becomes responsible person only if listed in the chosen
                        // crew; that match is also what makes "提交流程" appear in the menu.
                        if (TTK_PER.get(i).value.equals(Utils.getUserId())){
                            per_response_no = Utils.getUserId();
                            per_response_nam.setText(TTK_PER.get(i).name);
                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Fetches an existing ticket. Its callback shares the rendezvous on isLoadComplete with
     * getDataFromService.
     */
    private void getDatailFromService(){
        if(TTK_NO != null) {
            WorkbillReqUtil reqUtil = new WorkbillReqUtil();
            reqUtil.getWorkbillDetail(TTK_NO, new ParseCallback<WorkBillDetailBean>() {
                @Override
                public void complete(Exception e, WorkBillDetailBean workBillDetailBean) {
                    closeProgressDialog();
                    if (e == null) {
                        bean = workBillDetailBean;
                        if(isLoadComplete) {
                            setServiceDataToView();
                        }else {
                            isLoadComplete =true;
                        }
                    } else {
                        Utils.showCustomToast(WorkBillCreateActivity.this, e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Needs both bean and refrence; the callbacks call it only after both have arrived.
     */
    private void setServiceDataToView() {
        parseDUTCRW();
        parseSAFDGR();
        parseStringToMember();

        work_place.setText(bean.getADR_DSC());
        work_content.setText(bean.getTTK_ADR());
        work_ttk_con.setText(bean.getTTK_CON());
        // Server times are expected in sdf_normal format. If parsing fails, the labels keep their
        // defaults while the stored strings already hold the server values.
        plant_start_dtm_str = bean.getPLABEG_DTM();
        plant_end_dtm_str=bean.getPLAEND_DTM();
        try {
            plant_start_dtm.setText(sdf_china.format(sdf_normal.parse(plant_start_dtm_str)));
            plant_end_dtm.setText(sdf_china.format(sdf_normal.parse(plant_end_dtm_str)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置专业组信息
     */
    private void parseDUTCRW() {
        // Same cascade as setDefaultPlaAndCrw, but keyed by the saved ticket's plant, crew and
        // person numbers instead of the defaults and the current user.
        String defaultPlaNo = bean.getPLA_NO();
        String defaultCrwNo = bean.getOTCRW_NO();
        String defaultPer = bean.getTTKPER_ID();
        if (!TextUtils.isEmpty(defaultPlaNo)&&refrence.DUT_PLA != null){
            for (int i= 0;i<refrence.DUT_PLA.size();i++ ){
                if (refrence.DUT_PLA.get(i).value.equals(defaultPlaNo)){
                    dutpla_no = defaultPlaNo;
                    dutpla_nam.setText(refrence.DUT_PLA.get(i).name);
                    choseDutPlaIndex = i;
                    break;
                }
            }
        }
        if (choseDutPlaIndex != -1){
            List<WBDutCrewRefrence> DUT_CRW = refrence.DUT_PLA.get(choseDutPlaIndex).DUT_CRW;
            if (!TextUtils.isEmpty(defaultCrwNo)&&DUT_CRW != null){
                for (int i = 0;i<DUT_CRW.size();i++){
                    if (DUT_CRW.get(i).value.equals(defaultCrwNo)){
                        dut_crw_no = defaultCrwNo;
                        dut_crw_nam.setText(DUT_CRW.get(i).name);
                        choseDutCrwIndex = i;
                        break;
                    }
                }
            }
            if (choseDutCrwIndex != -1){
                List<RefrenceBean> TTK_PER = refrence.DUT_PLA.get(choseDutPlaIndex).DUT_CRW.get(choseDutCrwIndex).TTK_PER;
                if (!TextUtils.isEmpty(defaultPer)&&TTK_PER != null){
                    for (int i= 0;i<TTK_PER.size();i++ ){
                        if (TTK_PER.get(i).value.equals(defaultPer)){
                            per_response_no = defaultPer;
                            per_response_nam.setText(TTK_PER.get(i).name);
                            break;
                        }
                    }
                }
            }
        }

    }

    /**
     * Groups the saved measure lines by TTKTYP_NO under the matching refrence.SAFE_OPT entry. For
     * example, two lines of one type go under that entry as two items, and entries with no
     * matching line get an empty list.
     */
    private void parseSAFDGR() {
        if(bean.SAF_LIN != null && refrence.SAFE_OPT != null){
            for(int j=0;j<refrence.SAFE_OPT.size();j++){
                ArrayList<SafeOptItem> safeOptItems = new ArrayList<SafeOptItem>();
                for(int k=0;k<bean.SAF_LIN.size();k++){
                    if (refrence.SAFE_OPT.get(j).TTKTYP_NO.equals(bean.SAF_LIN.get(k).getTTKTYP_NO())){
                        SafeOptItem safeOptItem = new SafeOptItem();
                        safeOptItem.setSaf_no(bean.SAF_LIN.get(k).getSAF_NO());
                        safeOptItem.setSaf_typ(bean.SAF_LIN.get(k).getTTKTYP_NO());
                        safeOptItem.setSaf_flg(bean.SAF_LIN.get(k).getSAFAPP_FLG());
                        safeOptItem.setSaf_dsc(bean.SAF_LIN.get(k).getSAF_SHT());
                        // Loaded items carry edit flag "01".
                        safeOptItem.setSaf_edit("01");
                        safeOptItems.add(safeOptItem);
                    }
                }
                refrence.SAFE_OPT.get(j).safeOptItems = safeOptItems;
            }
        }
        // Sorting runs before addAll so that positions in SAFE_OPT and refrence.SAFE_OPT stay
        // equal for the item click handler.
        if (refrence.SAFE_OPT != null) {
            sortSafeOpt(refrence.SAFE_OPT);
            SAFE_OPT.addAll(refrence.SAFE_OPT);
        }
        safeOptAdapter.notifyDataSetChanged();

        // Maps DGR_NO, DANGER_SHT and DANGER_DSC onto number, description and measure;
        // parseDangerPointToJSON maps them back under the same keys.
        DANGER_POINT = new ArrayList<DangerPointItem>();
        if(bean.DGR_LIN != null){
            for(int m = 0;m < bean.DGR_LIN.size();m++){
                DangerPointItem item = new DangerPointItem();
                item.setDanger_no(bean.DGR_LIN.get(m).getDGR_NO());
                item.setDanger_dsc(bean.DGR_LIN.get(m).getDANGER_SHT());
                item.setDanger_opt(bean.DGR_LIN.get(m).getDANGER_DSC());
                DANGER_POINT.add(item);
            }
        }
        danger_point_num.setText("("+DANGER_POINT.size()+"项)");
    }

    /**
     * 解析工作成员
     */
    private void parseStringToMember() {
        // Full-width commas become ASCII ones before splitting, and empty pieces are skipped:
        // "A，B,," yields two members and a label of 3 people.
        String[] peoples = bean.getTTKPER_DSC().replace('，', ',').split(",");
        people_selects.clear();
        for(String people : peoples) {
            if (!TextUtils.isEmpty(people)) {
                people_selects.add(people);
            }
        }
        label_bill_menber.setText("工作班成员("+ (people_selects.size()+1)+"人)");
        // The field shows the server text as it came; it is only normalised when the field loses
        // focus.
        menber.setText(bean.getTTKPER_DSC());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled screens and results without data are ignored; a missing "position" extra reads
        // as 0.
        if (data != null && resultCode == RESULT_OK) {
            int pos ;
            switch (requestCode) {
                // A new plant clears the crew and person labels and resets the crew index.
                // checkParamer tests label text, so saving is blocked until both are chosen again.
                case REQUEST_SELECT_PLA_NO:
                    int Selectpos = data.getIntExtra("position", 0);
                    dut_crw_nam.setText(null);
                    per_response_nam.setText(null);

                    pos = data.getIntExtra("position", 0);
                    dutpla_nam.setText(refrence.DUT_PLA.get(pos).name);
                    dutpla_no = refrence.DUT_PLA.get(pos).value;

                    choseDutPlaIndex = pos;
                    choseDutCrwIndex = -1;
                    break;
                // The position indexes the crew list of the plant chosen earlier; onClick blocks
                // this screen while no plant is chosen.
                case REQUEST_SELECT_DUT_CRW:
                    per_response_nam.setText(null);
                    pos = data.getIntExtra("position", 0);
                    dut_crw_nam.setText(refrence.DUT_PLA.get(choseDutPlaIndex).DUT_CRW.get(pos).name);
                    dut_crw_no = refrence.DUT_PLA.get(choseDutPlaIndex).DUT_CRW.get(pos).value;

                    choseDutCrwIndex = pos;
                    break;
                // Indexes the people of the current plant and crew; onClick opens this screen only
                // once a crew index is set.
                case REQUEST_SELECT_TTK_PER:
                    pos = data.getIntExtra("position", 0);
                    per_response_nam.setText(refrence.DUT_PLA.get(choseDutPlaIndex).DUT_CRW.get(choseDutCrwIndex).TTK_PER.get(pos).name);
                    per_response_no = refrence.DUT_PLA.get(choseDutPlaIndex).DUT_CRW.get(choseDutCrwIndex).TTK_PER.get(pos).value;

                    break;
                // Replaces the items of the first entry whose TTKTYP_NO matches the returned type,
                // then refreshes the list.
                case REQUEST_CODE_SAFE_OPT:
                    ArrayList<SafeOptItem> tmpOpts = data.getParcelableArrayListExtra("options");
                    String TTKTYP_NO = data.getStringExtra("TTKTYP_NO");
                    deleteSaf = SplitUtil.joinComma(deleteSaf, data.getStringExtra("deleteSaf"));
                    for(int i = 0;i < SAFE_OPT.size(); ++i){
                        if(SAFE_OPT.get(i).TTKTYP_NO.equals(TTKTYP_NO)) {
                            SAFE_OPT.get(i).safeOptItems = tmpOpts;
                            break;
                        }
                    }

                    safeOptAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_CODE_DANGER_POINT:
                    // The returned list replaces the old one completely, and the count label is
                    // recomputed from it.
                    DANGER_POINT = data.getParcelableArrayListExtra("dangers");
                    deleteDgr = SplitUtil.joinComma(deleteDgr, data.getStringExtra("deleteDgr"));
                    danger_point_num.setText("("+DANGER_POINT.size()+"项)");
                    break;
                case REQUEST_SELECT_MEMBER:
                    ArrayList<String> tmpNames = data.getStringArrayListExtra("names");
                    // New names join the existing set, so repeated names collapse. The responsible
                    // person is removed again while the text is rebuilt.
                    people_selects.addAll(tmpNames);
                    menber.setText(parseMemberToString());
                    label_bill_menber.setText("工作班成员(" + (people_selects.size()+1) + "人)");

                    break;
            }
        }
    }

    /**
     * Sends one object per measure item, and one placeholder per entry without items, numbered in
     * a single running index. For example, entries with 2, 0 and 1 items give four objects at
     * 0..3. A placeholder has an empty SAF_NO, and its SAF_SHT depends on the same configured
     * position string used by the click handler.
     */
    private JSONArray parseSafeOptToJSON(){

        int index = 0;
        JSONArray jsonArray = new JSONArray();
        String jsonOpt = SafeOptData.jsonSafeOpt.optString(ttkTyp,"");
        for(int i=0;i<SAFE_OPT.size();i++){
            if(SAFE_OPT.get(i).safeOptItems!=null && SAFE_OPT.get(i).safeOptItems.size()!=0){
                for(int j=0;j<SAFE_OPT.get(i).safeOptItems.size();j++){
                    SafeOptItem item = SAFE_OPT.get(i).safeOptItems.get(j);
                    try
                    {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("SAF_NO", item.getSaf_no());
                        // Every line gets the ticket type code from refrence, and TTK_NO is empty
                        // for a new ticket.
                        jsonObject.put("TKP_NO", refrence.TTK_TYPNO);
                        jsonObject.put("TTKTYP_NO", item.getSaf_typ());
                        jsonObject.put("SAF_SHT", item.getSaf_dsc());
                        if(TTK_NO!=null) {
                            jsonObject.put("TTK_NO", TTK_NO);
                        }else{
                            jsonObject.put("TTK_NO","");
                        }
                        jsonArray.put(index, jsonObject);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    // The index advances even when building the object threw.
                    index++;
                }
            }else{
                try
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("SAF_NO", "");
                    jsonObject.put("TKP_NO", refrence.TTK_TYPNO);
                    jsonObject.put("TTKTYP_NO", SAFE_OPT.get(i).TTKTYP_NO);
                    if(!jsonOpt.contains(String.valueOf(i))){
                        jsonObject.put("SAF_SHT", "无补充");
                    }else{
                        jsonObject.put("SAF_SHT", "无");
                    }

                    if(TTK_NO!=null) {
                        jsonObject.put("TTK_NO", TTK_NO);
                    }else{
                        jsonObject.put("TTK_NO","");
                    }
                    jsonArray.put(index, jsonObject);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                index++;
            }
        }
        return jsonArray;
    }

    /**
     * WJS_NO is always sent empty. The index advances only after a successful put, so the array
     * has no gaps.
     */
    private JSONArray parseDangerPointToJSON(){
        int index = 0;
        JSONArray jsonArray = new JSONArray();
        if(DANGER_POINT!=null){
            for(int i=0;i<DANGER_POINT.size();i++){
                JSONObject jsonObject = null;
                try
                {
                    jsonObject = new JSONObject();
                    jsonObject.put("DGR_NO", DANGER_POINT.get(i).getDanger_no());
                    jsonObject.put("WJS_NO", "");
                    jsonObject.put("DANGER_SHT", DANGER_POINT.get(i).getDanger_dsc());
                    jsonObject.put("DANGER_DSC", DANGER_POINT.get(i).getDanger_opt());
                    if(TTK_NO!=null) {
                        jsonObject.put("TTK_NO", TTK_NO);
                    }else{
                        jsonObject.put("TTK_NO","");
                    }
                    jsonArray.put(index, jsonObject);
                    index++;

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }

    /**
     * 将工作班成员（不含负责人）拼接为逗号分隔的字符串
     *
     * @return 成员字符串
     */
    private String parseMemberToString() {
        StringBuilder sb = new StringBuilder();
        String allPeople = "";
        people_selects.remove(null);
        people_selects.remove(per_response_nam.getText().toString());

        for (String s : people_selects) {
            sb.append(s).append(',');
        }
        System.out.println("abc sb.toString = " + sb.toString());
        if (sb.length() > 0) {
            // Drops the trailing comma: members A and B give "A,B".
            allPeople = sb.substring(0, sb.length() - 1);
        }
        return allPeople;
    }

    /**
     * Checks run in this order: danger points, required fields, then times. The first failure
     * shows a toast and aborts.
     */
    private void saveTtk() {
        if(DANGER_POINT==null||DANGER_POINT.size()==0){
            Toast.makeText(WorkBillCreateActivity.this, "请填写危险点", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!checkParamer()){
            Toast.makeText(WorkBillCreateActivity.this, "您有必填项未填写", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Times are read back from the display labels in sdf_china format and converted to the
            // server format.
            Date plant_start_date = sdf_china.parse(plant_start_dtm.getText().toString());
            Date plant_end_date = sdf_china.parse(plant_end_dtm.getText().toString());
            plant_start_dtm_str = sdf_normal.format(plant_start_date);
            plant_end_dtm_str = sdf_normal.format(plant_end_date);
            long limit = plant_end_date.getTime() - plant_start_date.getTime();
            // An end before the start is rejected; equal times pass.
            if(limit < 0){
                Toast.makeText(WorkBillCreateActivity.this, "计划开始时间必须小于计划结束时间", Toast.LENGTH_SHORT).show();
                return;
            }
            //限制RJ2计划工作时长
            if("RJ2".equals(ttkTyp) && limit > 8 * 60 * 60 * 1000L){
                Toast.makeText(WorkBillCreateActivity.this, "计划工作时间长度应不超过8小时", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        JSONObject totalJson = new JSONObject();
        try {
            // TTK_ID is sent empty in both branches; only TTK_NO tells an edit from a new ticket.
            if(TTK_NO!=null) {
                totalJson.put("TTK_NO", TTK_NO);
                totalJson.put("TTK_ID", "");
            }else{
                totalJson.put("TTK_NO", "");
                totalJson.put("TTK_ID", "");
            }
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
            // The head count includes the responsible person, matching the labels.
            totalJson.put("PER_NUM",""+(people_selects.size()+1));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        System.out.println("save content=="+totalJson.toString());
        showProgressDialog();
        WorkbillReqUtil reqUtil = new WorkbillReqUtil();
        reqUtil.saveOrUpdateWorkbill(saveTyp, totalJson.toString(), new ParseCallback<Boolean>() {
            @Override
            public void complete(Exception e, Boolean aBoolean) {
                closeProgressDialog();
                if(e == null){
                    // On success the list screen is flagged through its static fields to refresh
                    // and select index 7, and this screen closes.
                    if(aBoolean){
                        Utils.showCustomToast(WorkBillCreateActivity.this,"保存成功");
                        WorkBillListActivity.isneedRefresh = true;
                        WorkBillListActivity.index = 7;
                        finish();
                    }else{
                        Utils.showCustomToast(WorkBillCreateActivity.this,"保存失败");
                    }
                }else{
                    Utils.showCustomToast(WorkBillCreateActivity.this,e.getMessage());
                }
            }
        });
    }

    /**
     * Checks the visible label and field text, not the stored numbers. The content field counts
     * only for "DQ2".
     */
    private boolean checkParamer() {
        return !TextUtils.isEmpty(dutpla_nam.getText())
                && !TextUtils.isEmpty(dut_crw_nam.getText())
                && !TextUtils.isEmpty(per_response_nam.getText())
                && !TextUtils.isEmpty(work_place.getText())
                && !TextUtils.isEmpty(work_content.getText())
                &&(!"DQ2".equals(ttkTyp) || !TextUtils.isEmpty(work_ttk_con.getText()))
                && !TextUtils.isEmpty(plant_start_dtm.getText())
                && !TextUtils.isEmpty(plant_end_dtm.getText());
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until the reference data has loaded.
        if (refrence == null) {
            return;
        }
        ArrayList<String> names = new ArrayList<String>();
        Intent intent = new Intent(this, RefrenceSelectActivity.class);
        List<RefrenceBean> TTK_PER;
        switch (v.getId()) {
            case R.id.ll_dutpla:
                if(refrence.DUT_PLA == null){
                    Toast.makeText(WorkBillCreateActivity.this, "检修部门数据异常", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Names are listed in list order, so the position that comes back indexes the same
                // list in onActivityResult.
                for (int i = 0; i < refrence.DUT_PLA.size(); i++) {
                    names.add(refrence.DUT_PLA.get(i).name);
                }
                intent.putStringArrayListExtra("names", names);
                intent.putExtra("title", "选择检修部门");
                startActivityForResult(intent, REQUEST_SELECT_PLA_NO);
                break;
            case R.id.ll_dut_crw:
                // Selection order is enforced: plant, then crew, then responsible person.
                if(choseDutPlaIndex == -1){
                    Toast.makeText(WorkBillCreateActivity.this, "请先选择检修部门", Toast.LENGTH_SHORT).show();
                    break;
                }
                List<WBDutCrewRefrence> DUT_CRW = refrence.DUT_PLA.get(choseDutPlaIndex).DUT_CRW;
                if(DUT_CRW == null){
                    Toast.makeText(WorkBillCreateActivity.this, "检修班组数据异常", Toast.LENGTH_SHORT).show();
                    break;
                }

                for (int i = 0; i < DUT_CRW.size(); i++) {
                    names.add(DUT_CRW.get(i).name);
                }
                intent.putStringArrayListExtra("names", names);
                intent.putExtra("title", "选择检修机组");
                startActivityForResult(intent, REQUEST_SELECT_DUT_CRW);
                break;
            case R.id.ll_per_response:
                if(choseDutCrwIndex == -1){
                    Toast.makeText(WorkBillCreateActivity.this, "请先选择检修班组", Toast.LENGTH_SHORT).show();
                    break;
                }
                TTK_PER = refrence.DUT_PLA.get(choseDutPlaIndex).DUT_CRW.get(choseDutCrwIndex).TTK_PER;
                if (TTK_PER == null) {
                    Toast.makeText(this, "没有负责人", Toast.LENGTH_SHORT).show();
                    break;
                }
                for (int i = 0; i < TTK_PER.size(); i++) {
                    names.add(TTK_PER.get(i).name);
                }
                intent.putStringArrayListExtra("names", names);
                intent.putExtra("title", "选择负责人");
                startActivityForResult(intent, REQUEST_SELECT_TTK_PER);
                break;
            case R.id.chose_per:
                // Member candidates are the people of the chosen crew, so both indices must be
                // set.
                if(choseDutPlaIndex == -1 || choseDutCrwIndex == -1){
                    Toast.makeText(WorkBillCreateActivity.this, "当前登录人没有部门或专业信息", Toast.LENGTH_SHORT).show();
                    break;
                }
                TTK_PER = refrence.DUT_PLA.get(choseDutPlaIndex).DUT_CRW.get(choseDutCrwIndex).TTK_PER;
                if (TTK_PER == null) {
                    Toast.makeText(this, "当前登录人所在的专业没有人员信息", Toast.LENGTH_SHORT).show();
                    break;
                }
                for (int i = 0; i < TTK_PER.size(); i++) {
                    names.add(TTK_PER.get(i).name);
                }
                Intent intent3 = new Intent(this, MemberSelectActivity.class);
                intent3.putStringArrayListExtra("names", names);
                intent3.putExtra("title", "选择工作班成员");
                startActivityForResult(intent3, REQUEST_SELECT_MEMBER);
                break;
            case R.id.ll_plant_start:
                // The picker receives the label itself; saveTtk later parses the label's text.
                DateTimeChooseView.getInstance().pickDate(this, plant_start_dtm);
                break;
            case R.id.ll_plant_end:
                DateTimeChooseView.getInstance().pickDate(this, plant_end_dtm);
                break;
            case R.id.ll_bill_dangerous:
                Intent intent2 = new Intent(WorkBillCreateActivity.this,DangerPointActivity.class);
                // The current danger list is passed when one exists, and the screen returns the
                // full edited list.
                if(DANGER_POINT != null){
                    intent2.putParcelableArrayListExtra("danger_items",DANGER_POINT);
                }
                intent2.putExtra("type", "01");
                startActivityForResult(intent2, REQUEST_CODE_DANGER_POINT);
                break;

        }
    }

    @Override
    public void onItemClick(View anchorView, int pos) {
        // Menu position 0 saves a draft ("01"); position 1, present only for the responsible
        // person, submits ("02").
        if (pos == 0) {
            saveTyp = "01";
        } else {
            saveTyp = "02";
        }
        saveTtk();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast relies on this listener being registered only on the member EditText.
        String s = ((EditText) v).getText().toString();

        // Replaces the whole set with what the user typed, then writes back the deduplicated text
        // without the responsible person.
        if (!hasFocus) {
            String[] strs = s.replace('，', ',').split(",");
            people_selects.clear();
            for (String people : strs) {
                if (!TextUtils.isEmpty(people)) {
                    people_selects.add(people);
                }
            }
            menber.setText(parseMemberToString());
            label_bill_menber.setText("工作班成员(" + (people_selects.size() + 1) + "人)");
        }
    }
    /**
     * Only "RJ2" reorders the list, in place and by SafeOptBean's natural ordering; callers sort
     * before copying into SAFE_OPT.
     */
    private void sortSafeOpt(List<SafeOptBean> SAFE_OPT){
        if("RJ2".equals(ttkTyp)){
            Collections.sort(SAFE_OPT);
        }
    }
    private void showProgressDialog() {
        // A single dialog is created on first use and reused afterwards.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(WorkBillCreateActivity.this);
        }
        progressDialog.show();
    }

    private void closeProgressDialog() {
        // Does nothing if no dialog was ever shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}

/*
 * Builds a defect search form, loads its pick lists and starts searches from it. On create it asks
 * DefectReqUtil for the reference lists of the user's unit and caches each loaded collection by
 * unit number. Clicking a field opens a picker with a request code, and onActivityResult writes
 * the chosen code into the shared DefectSearchParam and its name into the view. Search copies the
 * typed fields into that param and opens DefectResultActivity. Save asks for a name and stores the
 * param as a quick search, and onResume redraws the short history list from what Utils has stored.
 */
package net.telvonix.ycfd.ui.defectmanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.http.entity.response.RefrenceCollection;
import net.telvonix.ycfd.http.util.parser.ParseCallback;
import net.telvonix.ycfd.http.util.request.DefectReqUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.contact.CompanyList;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.Utils;

/**
 * 缺陷查询
 */
public class DefectQueryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    // 单位
    private TextView orgTextView;

    // 缺陷编号
    private EditText limIdEditText;

    // 缺陷简述
    private EditText limShtEditText;

    // 缺陷状态

    private TextView limStaTextView;

    // 机组
    private TextView uniTextView;

    // 缺陷种类
    private TextView limTypTextView;

    // 开始检修时间
    private TextView begDtmTextView;

    // 结束检修时间
    private TextView endDtmTextView;

    // 检修部门
    private TextView dutPlaTextView;

    // 检修班组
    private TextView dutCrwTextView;

    /**
     * The one mutable search state shared by every handler: pickers write codes into it, and
     * initSearchInfo copies the typed fields just before a search or save.
     */
    private DefectSearchParam param = new DefectSearchParam();
    /**
     * Lists for the currently selected unit; null until a load succeeds or after switching to a
     * unit not yet cached, and onClick ignores the picker fields while it is null.
     */
    private RefrenceCollection refrenceCollection = null;
    /**
     * Loaded collections keyed by unit number, so switching back to a unit reuses its lists
     * instead of requesting them again.
     */
    private Map<String, RefrenceCollection> ref_maps = new HashMap<String, RefrenceCollection>();

    // 缺陷查询
    private TextView searchTextView;

    // 缺陷保存
    private TextView saveTextView;

    /**
     * Number of history entries shown inline; when more are stored, the more link appears.
     */
    private static final int limit = 3;

    private TextView moreTextView;

    private ListView searchListView;
    private DefectSearchAdapter searchAdapter;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defect_query_layout);
        initView();
        initData();
        initListener();
        // Runs after initData, so the unit requested here matches param.orgNo.
        getQxInitInfo(Utils.getOrgNo());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the list shows whatever Utils holds at that
        // moment.
        initSearchParam();
    }

    private void initView() {
        progressDialog = new CustomProgressDialog(this);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle(R.string.defect_query);
        headerLayout.showLeftBackButton();
        moreTextView = (TextView) findViewById(R.id.search_more_text);
        // 单位
        orgTextView = (TextView) findViewById(R.id.org_text);
        // 缺陷编号
        limIdEditText = (EditText) findViewById(R.id.lim_id_edittext);
        // 缺陷简述
        limShtEditText = (EditText) findViewById(R.id.lim_sht_edittext);
        // 缺陷状态
        limStaTextView = (TextView) findViewById(R.id.lim_sta_text);
        // 机组
        uniTextView = (TextView) findViewById(R.id.rmfurna_nam_text);
        // 缺陷种类
        limTypTextView = (TextView) findViewById(R.id.lim_typ_text);
        // 开始检修时间
        begDtmTextView = (TextView) findViewById(R.id.fun_start_dtm);
        // 结束检修时间
        endDtmTextView = (TextView) findViewById(R.id.fun_end_dtm);
        // 检修部门
        dutPlaTextView = (TextView) findViewById(R.id.dutpla_nam_text);
        // 检修班组
        dutCrwTextView = (TextView) findViewById(R.id.dut_crw_nam_text);
        // 缺陷查询
        searchTextView = (TextView) findViewById(R.id.info_search_text);
        // 缺陷保存
        saveTextView = (TextView) findViewById(R.id.info_save_text);

        // 缺陷查询历史
        searchListView = (ListView) findViewById(R.id.search_listview);
        searchAdapter = new DefectSearchAdapter(this);
        searchListView.setAdapter(searchAdapter);

        // The label comes from getOrgName while initData takes the code from getOrgNo, so both
        // describe the same starting unit.
        orgTextView.setText(Utils.getOrgName());
    }

    private void initListener() {
        moreTextView.setOnClickListener(this);
        orgTextView.setOnClickListener(this);
        limStaTextView.setOnClickListener(this);
        uniTextView.setOnClickListener(this);
        limTypTextView.setOnClickListener(this);
        begDtmTextView.setOnClickListener(this);
        endDtmTextView.setOnClickListener(this);
        dutPlaTextView.setOnClickListener(this);
        dutCrwTextView.setOnClickListener(this);
        searchTextView.setOnClickListener(this);
        saveTextView.setOnClickListener(this);
        searchListView.setOnItemClickListener(this);

    }

    private void initData() {
        param.orgNo = Utils.getOrgNo();
    }

    /**
     * 展示查询历史
     */
    private void initSearchParam() {
        List<DefectSearchParam> searchParams = Utils.getAllSearchParams();
        // With 5 saved entries, 5 > 3 shows the more link and the adapter gets 3 entries; with
        // exactly 3, the link stays hidden.
        moreTextView.setVisibility(searchParams.size() > limit ? View.VISIBLE : View.GONE);
        searchAdapter.setParams(Utils.getLimitSearchParams(limit));
    }

    // 获取缺陷信息
    private void getQxInitInfo(final String orgNo) {
        // Shown before the request and dismissed in the callback on both the error and success
        // paths.
        progressDialog.show();
        DefectReqUtil reqUtil = new DefectReqUtil();
        reqUtil.getDefectInitValues(orgNo, new ParseCallback<RefrenceCollection>() {

            @Override
            public void complete(Exception e, RefrenceCollection refrenceCollection) {
                progressDialog.dismiss();
                if (e != null) {
                    Utils.showCustomToast(DefectQueryActivity.this, e.getMessage());
                } else {
                    // Stores the new lists, clears selections made from the previous unit's lists,
                    // and caches under the orgNo captured by this call rather than whatever
                    // param.orgNo holds when the reply arrives.
                    DefectQueryActivity.this.refrenceCollection = refrenceCollection;
                    formatInfos();
                    ref_maps.put(orgNo, DefectQueryActivity.this.refrenceCollection);
                }
            }
        });
    }

    /**
     * 清空查询缺陷条件中的文字
     */
    private void formatInfos() {
        // Clears both the codes and labels of the five list-based fields; the typed number,
        // summary and dates are kept.
        param.limSta = null;
        param.rmfurnaNo = null;
        param.limTyp = null;
        param.dutPla = null;
        param.dutCrw = null;
        limStaTextView.setText(null);
        uniTextView.setText(null);
        limTypTextView.setText(null);
        dutPlaTextView.setText(null);
        dutCrwTextView.setText(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The picker fields ignore clicks until the lists are loaded, while the more, unit, search
        // and save controls always respond; tapping status before loading finishes does nothing.
        if (refrenceCollection != null || id == R.id.search_more_text || id == R.id.org_text
                || id == R.id.info_search_text || id == R.id.info_save_text) {
            // Built on every click; the list pickers use it as is, the unit case retargets it to
            // CompanyList, and the other cases leave it unused.
            Intent intent = new Intent(this, RefrenceSelectActivity.class);
            switch (v.getId()) {
                case R.id.search_more_text:
                    startActivity(new Intent(this, DefectSearchParamActivity.class));
                    break;
                // 单位
                case R.id.org_text:
                    intent.putExtra("currNo", param.orgNo);
                    intent.setClass(this, CompanyList.class);
                    // Request code 16 is what onActivityResult matches for a unit choice.
                    startActivityForResult(intent, 16);
                    break;
                // 缺陷状态
                case R.id.lim_sta_text:
                    // For status, unit and type, selectTyp equals the request code, but department
                    // and crew send selectTyp 3 and 4 with request codes 7 and 8; onActivityResult
                    // switches on the request code only.
                    intent.putExtra("selectTyp", 10);
                    intent.putExtra("selTitle", "选择缺陷状态");
                    intent.putExtra("referenceList", (Serializable) refrenceCollection.getLIM_STA());
                    startActivityForResult(intent, 10);
                    break;
                // 机组
                case R.id.rmfurna_nam_text:
                    intent.putExtra("selectTyp", 0);
                    intent.putExtra("selTitle", "选择机组");
                    intent.putExtra("referenceList", (Serializable) refrenceCollection.getRMFURNA_NO());
                    startActivityForResult(intent, 0);
                    break;
                // 缺陷种类
                case R.id.lim_typ_text:
                    intent.putExtra("selectTyp", 2);
                    intent.putExtra("selTitle", "选择缺陷类型");
                    intent.putExtra("referenceList", (Serializable) refrenceCollection.getLIM_TYP());
                    startActivityForResult(intent, 2);
                    break;
                // 开始检修时间
                case R.id.fun_start_dtm:
                    DateChooseView.pickDate(this, begDtmTextView);
                    break;
                // 结束检修时间
                case R.id.fun_end_dtm:
                    DateChooseView.pickDate(this, endDtmTextView);
                    break;
                // 检修部门
                case R.id.dutpla_nam_text:
                    intent.putExtra("selectTyp", 3);
                    intent.putExtra("selTitle", "选择检修部门");
                    intent.putExtra("referenceList", (Serializable) refrenceCollection.getPlaInfos());
                    startActivityForResult(intent, 7);
                    break;
                // 检修班组
                case R.id.dut_crw_nam_text:
                    // Crew lists are looked up by department, so a department must be chosen
                    // first; the return leaves without opening a picker.
                    if (TextUtils.isEmpty(param.dutPla)) {
                        Toast.makeText(this, "请先选择检修部门", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    intent.putExtra("selectTyp", 4);
                    intent.putExtra("selTitle", "选择检修班组");
                    intent.putExtra("referenceList", (Serializable) refrenceCollection.getCrwInfosByPla(param.dutPla));
                    startActivityForResult(intent, 8);
                    break;
                // 缺陷查询
                case R.id.info_search_text:
                    // Reading the typed fields here makes the param match the screen at the moment
                    // of the search.
                    initSearchInfo();
                    turnToResult(param);
                    break;
                // 缺陷保存
                case R.id.info_save_text:
                    showInputDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取查询缺陷信息
     */
    private void initSearchInfo() {
        // Dates come from the text DateChooseView put in the views; untouched fields yield empty
        // strings.
        param.limId = limIdEditText.getText().toString();
        param.limDsc = limShtEditText.getText().toString();
        param.funDtmBeg = begDtmTextView.getText().toString();
        param.funDtmEnd = endDtmTextView.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Because && binds tighter than ||, this accepts RESULT_OK for any request, plus result
        // code 10 for the unit request 16; a null data intent is always ignored.
        if ((resultCode == RESULT_OK || requestCode == 16 && resultCode == 10) && data != null) {
            switch (requestCode) {
                // 单位
                case 16:
                    String tmpOrgNo = data.getStringExtra("CompanyId");
                    orgTextView.setText(data.getStringExtra("CompanyName"));

                    // Picking the same unit with lists loaded keeps every selection; if its lists
                    // are still null, for example after a failed load, it falls through and
                    // requests them again.
                    if (param.orgNo.equals(tmpOrgNo) && refrenceCollection != null)
                        return;
                    param.orgNo = tmpOrgNo;
                    // On a cache hit, the cached lists are reused and the old selections cleared.
                    // On a miss, the lists stay null and the pickers stay disabled until the
                    // request succeeds and clears them.
                    refrenceCollection = ref_maps.get(param.orgNo);
                    if (refrenceCollection == null) {
                        getQxInitInfo(param.orgNo);
                    } else {
                        formatInfos();
                    }
                    break;
                // 缺陷类型
                case 2:
                    param.limTyp = data.getStringExtra("value");
                    limTypTextView.setText(data.getStringExtra("name"));
                    break;
                // 机组
                case 0:
                    param.rmfurnaNo = data.getStringExtra("value");
                    uniTextView.setText(data.getStringExtra("name"));
                    break;
                // 状态
                case 10:
                    param.limSta = data.getStringExtra("value");
                    limStaTextView.setText(data.getStringExtra("name"));
                    break;
                // 检修部门
                case 7:
                    param.dutPla = data.getStringExtra("value");
                    dutPlaTextView.setText(data.getStringExtra("name"));
                    // The old crew belonged to the previous department's list, so it is cleared in
                    // both the view and the param.
                    dutCrwTextView.setText("");
                    param.dutCrw = "";
                    break;
                // 检修班组
                case 8:
                    param.dutCrw = data.getStringExtra("value");
                    dutCrwTextView.setText(data.getStringExtra("name"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 保存快捷查询输入框
     */
    private void showInputDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DefectQueryActivity.this);
        View view = View.inflate(DefectQueryActivity.this, R.layout.quick_search_layout, null);
        final EditText nameEditText = (EditText) view.findViewById(R.id.name_text);
        builder.setView(view);
        builder.setTitle("保存为快捷查询");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes first; an empty name then only shows a toast and saves
                // nothing.
                dialog.cancel();
                String name = nameEditText.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Utils.showCustomToast(getApplicationContext(), "快捷查询名称不能为空");
                    return;
                }
                // 缺陷需要保存的查询条件
                initSearchInfo();
                param.quickName = name;
                param.time = System.currentTimeMillis();
                Utils.saveSearchParams(name,param);
                initSearchParam();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A history entry goes straight to the results screen and leaves the form's own param
        // untouched.
        turnToResult((DefectSearchParam)searchAdapter.getItem(position));
    }

    private void turnToResult(DefectSearchParam param){
        Intent intent = new Intent(this,DefectResultActivity.class);
        // The whole param travels as the "param" extra, so DefectResultActivity reads the search
        // from it rather than from this screen.
        intent.putExtra("param",param);
        startActivity(intent);
    }
}

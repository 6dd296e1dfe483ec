/*
 * Builds and submits a new expense claim: a header (claimant, trip application, claiming
 * department, claim type, date, cost-bearing department, reason, total) plus a growing list of fee
 * detail rows. onCreate starts the field-option request, binds the views, seeds one blank detail
 * row and fills defaults from the logged-in user. Picker screens report back through
 * onActivityResult, which sets both the shown name and the id that is later posted. The `rows`
 * list is shared by the inner adapter, the validation, the JSON serialisation and the total; each
 * card's text watchers copy edits straight into its TravelfeeDetail. Submitting validates, posts
 * everything, and on a "success" reply hands the returned record keys to WorkFlowUtil.
 */
package net.telvonix.ycfd.ui.claim;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.avoscloud.leanchatlib.entity.LoginUser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.SortUser;
import net.telvonix.ycfd.entity.TravelfeeDetail;
import net.telvonix.ycfd.ui.approval.WorkFlowUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.ExpandListView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.OrgSelectList;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick in this activity dispatches on view id for every header row and for the add-row
 * button; the header's submit text and the per-card views use their own listeners.
 */
public class NewExpenseClaimActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Application object that supplies the logged-in user, the org number, the base request
     * parameters and the endpoint URLs used below.
     */
    private App app;

    /**
     * Created on the first submit and reused for later submits.
     */
    private CustomProgressDialog progressDialog;

    private NewExpenseClaimAdapter adapter;

    /**
     * 申请人, 出差申请, 报销部门, 项目, 费用承担部门
     */
    private String creatorid = "";
    /**
     * Stays "" unless the trip application picker returns a result, and is posted as is.
     */
    private String evectionno = "";
    private String deptno = "";
    private String projectno = "";
    private String costcenterno = "";

    /**
     * Request codes passed to startActivityForResult; onActivityResult matches on them to tell
     * which picker answered.
     */
    private static final int REQUEST_CREATOR = 0;
    private static final int REQUEST_EVENTION = 1;
    private static final int REQUEST_DEPT = 2;
    private static final int REQUEST_PROJECT = 3;
    private static final int REQUEST_PAYEE = 4;
    private static final int REQUEST_COSTCENTER = 5;

    /**
     * One entry per detail card. initView seeds one blank entry, so the list starts non-empty; the
     * adapter, checkdetailrow, getDetailrow and caclTotalFee all read it.
     */
    private List<TravelfeeDetail> rows = new ArrayList<TravelfeeDetail>();
    private float tempfee = 0;
    /**
     * claimtype_List and claimtype_No are parallel lists: the label at index i belongs to the code
     * at index i. parseFieldOptionResponse fills both.
     */
    private ArrayList<String> claimtype_List = new ArrayList<String>();
    private ArrayList<String> claimtype_No = new ArrayList<String>();
    private String claimtypeno = "";
    /**
     * Parallel label and code lists for the detail fee types, filled in the same way and shared by
     * every detail card.
     */
    private ArrayList<String> feetype_List = new ArrayList<String>();
    private ArrayList<String> feetype_No = new ArrayList<String>();

    /**
     * Holds the last toast shown so that onPause and a new submit can cancel it.
     */
    private Toast myToast = null;

    private ScrollView scrollview;

    /**
     * The scroll is posted to the main thread rather than run directly, so it runs after the work
     * already queued there, including the pending layout of the views just created.
     */
    public void scrollToTop() {
        new Handler().post(new Runnable() {
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expenseclaim_new_activity);
        app = (App) getApplication();

        // This only starts the request; the reply is parsed later in a callback that uses adapter
        // and claim_claimtype, both of which initView creates.
        getFieldOptionFromService();
        initHeaderView();
        initView();
        scrollToTop();
    }

    private HeaderLayout mHeaderLayout;

    /**
     * Sets up the title bar. Its right-hand "submit" text calls addTravelFee; that method hides
     * the text while a request is in flight and shows it again on any failure.
     */
    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("新建费用报销单");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightText("提交");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTravelFee("");
            }
        });
    }

    /**
     * Each branch needs RESULT_OK and non-null data, so a cancelled picker leaves the previous
     * name and id untouched. Every branch updates both the displayed label and the id field that
     * addTravelFee posts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CREATOR && resultCode == RESULT_OK) {
            if (data != null) {
                // Only the first user in the returned "users" list is used.
                SortUser sortUser = data.getExtras().<SortUser>getParcelableArrayList("users").get(0);
                claim_creator.setText(sortUser.getUserName());
                creatorid = sortUser.getUserId();
            }
        } else if (requestCode == REQUEST_EVENTION && resultCode == RESULT_OK) {
            if (data != null) {
                // Picking a trip application replaces whatever reason text was already typed with
                // the trip's reason. The row shows the "evectionid" extra, while evectionno keeps
                // the "evectionno" extra that is submitted.
                claim_claimreason.setText(data.getExtras().getString("evectionreason"));
                claim_evectionno.setText(data.getExtras().getString("evectionid"));
                evectionno = data.getExtras().getString("evectionno");
            }
        } else if (requestCode == REQUEST_DEPT && resultCode == RESULT_OK) {
            if (data != null) {
                // The claiming department and the cost-bearing department pickers both return
                // "deptname" and "deptno"; only the request code decides which pair of fields is
                // written.
                claim_deptno.setText(data.getExtras().getString("deptname"));
                deptno = data.getExtras().getString("deptno");
            }
        } else if (requestCode == REQUEST_COSTCENTER && resultCode == RESULT_OK) {
            if (data != null) {
                claim_costcenterno.setText(data.getExtras().getString("deptname"));
                costcenterno = data.getExtras().getString("deptno");
            }
        }
    }

    private RelativeLayout claim_new_rlv;
    private LinearLayout claim_creator_layout;
    private TextView claim_creator;
    private LinearLayout claim_evectionno_layout;
    private TextView claim_evectionno;
    private LinearLayout claim_deptno_layout;
    private TextView claim_deptno;
    private LinearLayout claim_claimtype_layout;
    private TextView claim_claimtype;
    private LinearLayout claim_creatordate_layout;
    private TextView claim_creatordate;
    private LinearLayout claim_costcenterno_layout;
    private TextView claim_costcenterno;
    private EditText claim_claimreason;
    private LinearLayout claim_totalfee_layout;
    private TextView claim_totalfee;

    private ExpandListView claim_listview;

    /**
     * Binds every header row and registers this activity as its click listener, stamps today's
     * date, builds the detail list, and finally applies the logged-in user's defaults.
     */
    private void initView() {
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        claim_creator_layout = (LinearLayout) findViewById(R.id.newexpenseclaim_creator_layout);
        claim_creator_layout.setOnClickListener(this);
        claim_creator = (TextView) findViewById(R.id.newexpenseclaim_creator);
        claim_evectionno_layout = (LinearLayout) findViewById(R.id.newexpenseclaim_evectionno_layout);
        claim_evectionno_layout.setOnClickListener(this);
        claim_evectionno = (TextView) findViewById(R.id.newexpenseclaim_evectionno);
        claim_deptno_layout = (LinearLayout) findViewById(R.id.newexpenseclaim_deptno_layout);
        claim_deptno_layout.setOnClickListener(this);
        claim_deptno = (TextView) findViewById(R.id.newexpenseclaim_deptno);
        claim_claimtype_layout = (LinearLayout) findViewById(R.id.newexpenseclaim_claimtype_layout);
        claim_claimtype_layout.setOnClickListener(this);
        claim_claimtype = (TextView) findViewById(R.id.newexpenseclaim_claimtype);
        claim_creatordate_layout = (LinearLayout) findViewById(R.id.newexpenseclaim_creatordate_layout);
        claim_creatordate_layout.setOnClickListener(this);
        claim_creatordate = (TextView) findViewById(R.id.newexpenseclaim_creatordate);
        // Pattern year-month-day with zero-padded month and day; the same text is later posted as
        // creatordate.
        claim_creatordate.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        claim_costcenterno_layout = (LinearLayout) findViewById(R.id.newexpenseclaim_costcenterno_layout);
        claim_costcenterno_layout.setOnClickListener(this);
        claim_costcenterno = (TextView) findViewById(R.id.newexpenseclaim_costcenterno);
        claim_claimreason = (EditText) findViewById(R.id.newexpenseclaim_claimreason);
        claim_totalfee_layout = (LinearLayout) findViewById(R.id.newexpenseclaim_totalfee_layout);
        claim_totalfee = (TextView) findViewById(R.id.newexpenseclaim_totalfee);

        claim_listview = (ExpandListView) findViewById(R.id.newexpenseclaim_listview);
        adapter = new NewExpenseClaimAdapter(this);
        // The blank row is added before the adapter is attached, so the first layout already shows
        // one detail card.
        rows.add(new TravelfeeDetail());
        claim_listview.setAdapter(adapter);

        claim_new_rlv = (RelativeLayout) findViewById(R.id.newexpenseclaim_new_rlv);
        claim_new_rlv.setOnClickListener(this);

        setDefaultData();
    }

    /**
     * All three values are set as display text and as ids, so the claimant and both department
     * checks in ennableAddNewEvent pass unless a picker later replaces them.
     */
    private void setDefaultData() {
        LoginUser loginUser = app.getLoginUser();
        claim_creator.setText(loginUser.getUserName()); //申请人默认本人
        creatorid = loginUser.getUserId();
        claim_deptno.setText(loginUser.getDeptName()); //部门默认本部门
        deptno = loginUser.getDeptNo();
        claim_costcenterno.setText(loginUser.getDeptName()); //费用承担部门默认本部门
        costcenterno = loginUser.getDeptNo();
    }

    @Override
    public void onClick(View v) {
        Log.e("onClick", "Click");
        Intent intent = new Intent();
        switch (v.getId()) {
            // Adds a blank row and refreshes the list. The scroll to the bottom waits 500 ms so
            // that the new card is laid out first and the scroll reaches it.
            case R.id.newexpenseclaim_new_rlv:  //新建一条明细
                rows.add(new TravelfeeDetail());
                adapter.notifyDataSetChanged();
                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }, 500
                );
                break;
            case R.id.newexpenseclaim_creator_layout:  //申请人
                intent.setClass(this, SelectPersonActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "选择申请人");
                // With this flag the picker answers with a "users" parcelable list, which
                // onActivityResult reads.
                intent.putExtra("ReturnObject", true);
                startActivityForResult(intent, REQUEST_CREATOR);
                break;
            case R.id.newexpenseclaim_deptno_layout:  //报销部门
                intent.setClass(this, OrgSelectList.class);
                // Both department pickers start from the app's org number at level "0"; their
                // results are told apart only by the request code.
                intent.putExtra("currNo", app.getOrgNo());
                intent.putExtra("level", "0");
                intent.putExtra("title", "选择报销部门");
                startActivityForResult(intent, REQUEST_DEPT);
                break;
            case R.id.newexpenseclaim_creatordate_layout:  //申请日期
                DateChooseView.pickDate(this, claim_creatordate);
                break;
            case R.id.newexpenseclaim_claimtype_layout:  //报销类型
                // The popup exists only after the field options have arrived, so until then
                // tapping this row does nothing.
                if (claimtypeSpinerPopWindow != null) {
                    claimtypeSpinerPopWindow.showAsDropDown(claim_claimtype);
                }
                break;
            case R.id.newexpenseclaim_evectionno_layout:  //出差申请单
                intent.setClass(this, EvectionSelectActivity.class);
                // Passes the current claimant id under "claimorid", so the list offered depends on
                // who is claimant at the moment of the tap.
                intent.putExtra("claimorid", creatorid);
                intent.putExtra("title", "出差申请列表");
                startActivityForResult(intent, REQUEST_EVENTION);
                break;
            case R.id.newexpenseclaim_costcenterno_layout: //费用承担部门
                intent.setClass(this, OrgSelectList.class);
                intent.putExtra("currNo", app.getOrgNo());
                intent.putExtra("level", "0");
                intent.putExtra("title", "选择费用承担部门");
                startActivityForResult(intent, REQUEST_COSTCENTER);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Cancels any pending toast so it does not keep showing over the next screen.
        super.onPause();
        if (myToast != null)
            myToast.cancel();
    }

    /**
     * Serialises every row into a JSON array of objects with keys detaildate (from starttime),
     * description, feetypeid and trd_amt1; amounts stay as the typed strings. For example, one row
     * with description "taxi" and amount "12.5" becomes an object holding those two strings plus
     * its date and fee code.
     */
    private String getDetailrow() {
        JSONArray jsonarray = new JSONArray();
        try {
            for (int i = 0; i < rows.size(); i++) {
                TravelfeeDetail brd = rows.get(i);
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("detaildate", brd.starttime);
                jsonobject.put("description", brd.description);
                jsonobject.put("feetypeid", brd.feetypeid);
                jsonobject.put("trd_amt1", brd.trd_amt1);
                jsonarray.put(jsonobject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("jsonarray", jsonarray.toString());
        return jsonarray.toString();
    }

    /**
     * Checks the header in a fixed order and stops at the first failure, showing one toast for it;
     * the detail rows are checked only once every header field passes. Claim type and trip
     * application are not checked here.
     */
    private boolean ennableAddNewEvent() {
        boolean check = true;
        if (creatorid.equals("")) {
            myToast = Toast.makeText(this, "请选择报销人", Toast.LENGTH_SHORT);
            myToast.show();
            check = false;
        } else if (TextUtils.isEmpty(deptno)) {
            myToast = Toast.makeText(this, "请选择报销部门", Toast.LENGTH_SHORT);
            myToast.show();
            check = false;
        } else if (costcenterno.equals("")) {
            myToast = Toast.makeText(this, "请选择费用承担部门", Toast.LENGTH_SHORT);
            myToast.show();
            check = false;
        } else if (claim_claimreason.getText().toString().trim().equals("")) {
            myToast = Toast.makeText(this, "请输入报销说明", Toast.LENGTH_SHORT);
            myToast.show();
            check = false;
        } else if (claim_creatordate.getText().toString().trim().equals("")) {
            myToast = Toast.makeText(this, "请输入报销日期", Toast.LENGTH_SHORT);
            myToast.show();
            check = false;
        } else if (!checkdetailrow()) {
            check = false;
        }
        return check;
    }

    /**
     * Unlike the header checks, this loop does not stop at the first bad row. Every incomplete row
     * shows its own toast numbered from 1, and myToast ends up holding the last one. Example: with
     * rows 1 and 3 incomplete, toasts for 1 and 3 are shown and false is returned.
     */
    private boolean checkdetailrow() {
        boolean check = true;
        for (int i = 0; i < rows.size(); i++) {
            TravelfeeDetail brd = rows.get(i);
            if (TextUtils.isEmpty(brd.starttime) || TextUtils.isEmpty(brd.description) || TextUtils.isEmpty(brd.feetypeid) || TextUtils.isEmpty(brd.trd_amt1)) {
                myToast = Toast.makeText(this, "请把费用明细" + (i + 1) + "填写完成", Toast.LENGTH_SHORT);
                myToast.show();
                check = false;
            }
        }
        return check;
    }

    /**
     * Validates, then posts the header ids, the displayed date, reason and total, and the detail
     * JSON. The submit text is hidden before sending, so it cannot be tapped again until a reply
     * comes back; every failure path shows it again.
     */
    private void addTravelFee(String groupid) {
        Log.e("NewTravelfeeActivity", "getDetailrow() = " + getDetailrow());
        if (ennableAddNewEvent()) {
            // Clears any toast left over from an earlier failed validation before the progress
            // dialog appears.
            if (myToast != null)
                myToast.cancel();
            if (progressDialog == null)
                progressDialog = new CustomProgressDialog(this);
            progressDialog.show("正在提交费用报销单...");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = app.getParams_2();
            params.addBodyParameter("creatorid", creatorid);
            params.addBodyParameter("evectionno", evectionno);
            params.addBodyParameter("deptno", deptno);
            params.addBodyParameter("claimtypeno", claimtypeno);
            params.addBodyParameter("creatordate", claim_creatordate.getText().toString());
            params.addBodyParameter("costcenterno", costcenterno);
            params.addBodyParameter("claimreason", claim_claimreason.getText().toString());
            // Sends the total exactly as displayed, which caclTotalFee formats with two decimals
            // after each amount edit or row deletion.
            params.addBodyParameter("totalfee", claim_totalfee.getText().toString());
            params.addBodyParameter("detailrow", getDetailrow());
            mHeaderLayout.isShowRightText(false);
            httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("addExpenseClaimFee"),
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            progressDialog.dismiss();
                            Log.e("NewTravelfeeActivity", "result = " + responseInfo.result);
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                String result = jsonObject.optString("result");
                                // The record keys are read before result is checked, so they are
                                // replaced on every parsed reply, successful or not.
                                tblNam = jsonObject.optString("tblNam");
                                pkValue = jsonObject.optString("pkValue");
                                pgmid = jsonObject.optString("pgmId");
                                // On success the submit text stays hidden and control passes to
                                // the workflow step in showPop.
                                if (result.equals("success")) {
                                    Toast.makeText(NewExpenseClaimActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                    showPop();
                                } else {
                                    mHeaderLayout.isShowRightText(true);
                                    myToast = Toast.makeText(NewExpenseClaimActivity.this, "提交失败", Toast.LENGTH_SHORT);
                                    myToast.show();
                                }
                            } catch (Exception e) {
                                mHeaderLayout.isShowRightText(true);
                                Log.e("result", "addNewEvent 解析失败");
                                myToast = Toast.makeText(NewExpenseClaimActivity.this, "提交失败", Toast.LENGTH_SHORT);
                                myToast.show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            mHeaderLayout.isShowRightText(true);
                            progressDialog.dismiss();
                            myToast = Toast.makeText(NewExpenseClaimActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    });
        }
    }

    private void getFieldOptionFromService() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("tblfields", "OABXDMST@@BXLX_TYP,OABXDLIN@@FYXM_TYP");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getFieldOption"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("NewTravelfeeActivity", "result = " + responseInfo.result);
                        parseFieldOptionResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    /**
     * Expects an object of the form {OABXDLIN:{FYXM_TYP:[{value,label},…]},
     * OABXDMST:{BXLX_TYP:[…]}}. All four lists are cleared first, so a repeated reply replaces
     * entries rather than duplicating them. optString yields "" for a missing value or label.
     */
    private void parseFieldOptionResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                feetype_No.clear();
                feetype_List.clear();
                claimtype_No.clear();
                claimtype_List.clear();
                JSONObject jsonObject = new JSONObject(result);
                // Fee types are read first. If either table or field key is missing, getJSONObject
                // or getJSONArray throws, and the adapter refresh and popup setup below are
                // skipped.
                JSONArray jsonArrayEVT_FROM = jsonObject.getJSONObject("OABXDLIN").getJSONArray("FYXM_TYP");
                for (int i = 0; i < jsonArrayEVT_FROM.length(); i++) {
                    JSONObject temp = jsonArrayEVT_FROM.getJSONObject(i);
                    feetype_No.add(temp.optString("value"));
                    feetype_List.add(temp.optString("label"));
                }
                JSONArray jsonArrayEVT_CATG = jsonObject.getJSONObject("OABXDMST").getJSONArray("BXLX_TYP");
                for (int i = 0; i < jsonArrayEVT_CATG.length(); i++) {
                    JSONObject temp = jsonArrayEVT_CATG.getJSONObject(i);
                    claimtype_No.add(temp.optString("value"));
                    claimtype_List.add(temp.optString("label"));
                }
                adapter.notifyDataSetChanged(); //刷新明细中的费用类型
                // The claim type popup is built only here, after the labels are known.
                initSpinnerData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    SpinerPopWindow claimtypeSpinerPopWindow;

    /**
     * Builds a new claim type popup over the current labels. A pick copies the label to the row
     * and the code at the same index to claimtypeno, then updates the trip application row.
     */
    private void initSpinnerData() { //设置报销类型
        claimtypeSpinerPopWindow = new SpinerPopWindow(NewExpenseClaimActivity.this);
        claimtypeSpinerPopWindow.refreshData(claimtype_List, 0);
        claimtypeSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            //对话框中选择某一项值时，执行这里
            @Override
            public void onItemClick(View v, int position) {
                if (position >= 0 && position <= claimtype_List.size()) {
                    claim_claimtype.setText(claimtype_List.get(position));
                    claimtypeno = claimtype_No.get(position);
                    showEvectionno();
                }
            }
        });
        // When at least one type exists, the first is selected without user action, so claimtypeno
        // is set before submit. With an empty list claimtypeno stays "".
        if (claimtype_List.size() > 0) { //默认显示第0个
            claim_claimtype.setText(claimtype_List.get(0));
            claimtypeno = claimtype_No.get(0);
            showEvectionno();
        }
    }

    /**
     * The trip application row is shown only when the selected claim type code is "CL"; any other
     * code hides it.
     */
    private void showEvectionno() {
        if (claimtypeno.equals("CL")) {
            claim_evectionno_layout.setVisibility(View.VISIBLE);
        } else {
            claim_evectionno_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Keys of the saved record, taken from the submit reply and passed to the workflow step.
     */
    private String tblNam = "";
    private String pkValue = "";
    private String pgmid = "";

    /**
     * Passes the record keys, the header and the class name of ExpenseClaimActivity to
     * WorkFlowUtil, then calls its ShowCommandAndJump.
     */
    private void showPop() {
        String clazz = ExpenseClaimActivity.class.getName();
        WorkFlowUtil workFlowUtil = new WorkFlowUtil(NewExpenseClaimActivity.this, mHeaderLayout, pgmid, tblNam, pkValue, clazz, "");
        workFlowUtil.ShowCommandAndJump();
    }

    /**
     * Inner adapter that reads the outer rows and fee type lists directly and builds one detail
     * card per row.
     */
    class NewExpenseClaimAdapter extends BaseAdapter {

        private Context context;

        public NewExpenseClaimAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return rows == null ? 0 : rows.size();
        }

        @Override
        public Object getItem(int i) {
            return rows == null ? null : rows.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh view is inflated on every call instead of reusing the given one, so the
            // watchers and listeners attached below belong to this row alone.
            view = LayoutInflater.from(context).inflate(R.layout.expenseclaim_new_inner_adapter, null);

            TextView titleTextView = (TextView) view.findViewById(R.id.expenseclaim_new_item_title_text);
            TextView deleteTextView = (TextView) view.findViewById(R.id.expenseclaim_new_item_title_delete);
            final TextView inner_starttime = (TextView) view.findViewById(R.id.expenseclaim_new_item_starttime);
            final EditText inner_description = (EditText) view.findViewById(R.id.expenseclaim_new_item_description);
            LinearLayout inner_feetype_layout = (LinearLayout) view.findViewById(R.id.expenseclaim_new_item_feetype_layout);
            final TextView inner_feetype = (TextView) view.findViewById(R.id.expenseclaim_new_item_feetype);
            final EditText inner_trd_amt1 = (EditText) view.findViewById(R.id.expenseclaim_new_item_trd_amt1);

            //不显示删除按钮当只剩一个条目的时候
            if (rows.size() == 1) {
                deleteTextView.setVisibility(View.GONE);
            } else {
                deleteTextView.setVisibility(View.VISIBLE);
            }

            // The row object is captured here, so the watchers and the fee type popup write
            // straight into the element of rows at this position.
            final TravelfeeDetail detail = rows.get(i);
            titleTextView.setText("费用明细（" + (i + 1) + "）");
            // These initial setText calls run before any watcher is attached, so binding a card
            // does not write back into the row or recompute the total.
            inner_starttime.setText(detail.starttime);
            inner_description.setText(detail.description);
            inner_feetype.setText(detail.feetype);
            inner_trd_amt1.setText(detail.trd_amt1);

            //删除条目
            deleteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for confirmation and then removes the row at the position captured when
                    // this card was built. The total is recomputed and the list refreshed, which
                    // renumbers the titles: deleting card 2 of 3 makes the old card 3 show as (2).
                    new AlertDialog.Builder(context)
                            .setMessage("是否删除费用明细（" + (i + 1) + "）?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    rows.remove(i);
                                    claim_totalfee.setText(caclTotalFee());
                                    notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create()
                            .show();
                }
            });

            //设置费用明细日期
            inner_starttime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The start-time watcher below copies whatever text ends up in this view into
                    // detail.starttime.
                    DateChooseView.pickDate(NewExpenseClaimActivity.this, inner_starttime);
                }
            });

            //费用类型
            final SpinerPopWindow feetypeSpinerPopWindow = new SpinerPopWindow(NewExpenseClaimActivity.this);
            // Each card gets its own popup over the shared fee labels. A pick stores both the code
            // and the label in the row, so a rebuilt card can show the label again.
            feetypeSpinerPopWindow.refreshData(feetype_List, 0);
            feetypeSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                //对话框中选择某一项值时，执行这里
                @Override
                public void onItemClick(View v, int position) {
                    if (position >= 0 && position <= feetype_List.size()) {
                        inner_feetype.setText(feetype_List.get(position));
                        detail.feetypeid = feetype_No.get(position);
                        detail.feetype = feetype_List.get(position);
                    }
                }
            });
            inner_feetype_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feetypeSpinerPopWindow != null)
                        feetypeSpinerPopWindow.showAsDropDown(inner_feetype);
                }
            });
            //默认显示第一个
            if (feetype_No.size() > 0 && TextUtils.isEmpty(detail.feetypeid)) {
                // Applies only when the options have loaded and the row has no type yet. Rows
                // created before the reply get the first type when parseFieldOptionResponse
                // refreshes the adapter, and a type the user already chose is never overwritten.
                detail.feetypeid = feetype_No.get(0);
                detail.feetype = feetype_List.get(0);
                inner_feetype.setText(detail.feetype);
            }

            // Each change to the date or description text is mirrored into the row, which is where
            // validation and serialisation read it.
            inner_starttime.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    detail.starttime = inner_starttime.getText().toString();
                }
            });
            inner_description.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    detail.description = inner_description.getText().toString();
                }
            });
            inner_trd_amt1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Amount rules, keyed on the first and last '.' positions. "1.2.3" has two
                    // different positions and is rejected with a toast and not stored. Text with
                    // no '.' is stored as is. An empty string is stored too and counts as 0 in the
                    // total.
                    String trd_amt1 = inner_trd_amt1.getText().toString();
                    int f = trd_amt1.indexOf('.');
                    int ff = trd_amt1.lastIndexOf('.');
                    if (f != ff) {
                        Utils.toast("格式有误");
                    } else if (f == -1) {
                        detail.trd_amt1 = trd_amt1;
                        claim_totalfee.setText(caclTotalFee());
                    } else if (f == 0) {
                        // A leading '.' is prefixed with "0" and the cursor is moved to the end.
                        // Setting the text runs this watcher again, so ".5" becomes "0.5" and is
                        // then stored by the last branch.
                        inner_trd_amt1.setText("0" + trd_amt1);
                        inner_trd_amt1.setSelection(inner_trd_amt1.getText().length());
                    } else if (trd_amt1.length() - f > 3) {
                        // More than two decimals are cut to two and the watcher runs again on the
                        // shorter text: for "12.345" the dot is at index 2 and 6 - 2 = 4 > 3, so
                        // the text becomes "12.34".
                        inner_trd_amt1.setText(trd_amt1.substring(0, f + 3));
                        inner_trd_amt1.setSelection(inner_trd_amt1.getText().length());
                        Utils.toast("格式有误");
                    } else {
                        // One '.' not at the start and at most two decimals: "12." and "12.5" are
                        // both stored and the total is refreshed.
                        detail.trd_amt1 = trd_amt1;
                        claim_totalfee.setText(caclTotalFee());
                    }
                }
            });
            return view;
        }
    }

    /**
     * Always two decimals and at least one integer digit: 0 gives "0.00" and 12.5 gives "12.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Sums every row's amount as a float. A row whose amount is null, empty or not a number
     * throws, is caught and skipped, so it counts as 0. Example: amounts "12.5", "" and "3" give
     * 15.5, returned as "15.50".
     */
    private String caclTotalFee() {
        float totalfee = 0;
        for (int i = 0; i < rows.size(); i++) {
            try {
                float trd_amt1 = Float.parseFloat(rows.get(i).trd_amt1);
                totalfee = totalfee + trd_amt1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decimalFormat.format(totalfee);
    }
}

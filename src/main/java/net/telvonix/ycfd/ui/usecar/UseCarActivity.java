/*
 * Builds and submits a vehicle-use request form. The form starts blank for a new request, or is
 * filled from the server when an existing request key arrives in the "pkValue" extra. onCreate
 * reads the key, wires the header's submit text, binds the views, then loads data from the
 * logged-in user or from getUseCarInfo. Company, department and applicant are chosen in child
 * screens that return through onActivityResult; each view keeps the display name as its text and
 * the id as its tag. Submission validates the texts in a fixed order, sends tags and texts through
 * addNewUCW, and on success hands the saved record to WorkFlowUtil for the approval step.
 */
package net.telvonix.ycfd.ui.usecar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.avoscloud.leanchatlib.entity.LoginUser;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.approval.WorkFlowUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateTimeChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.OrgSelectList;
import net.telvonix.ycfd.util.ActionUtil.ActionRequestUtil;
import net.telvonix.ycfd.util.ActionUtil.ParseCallback;
import net.telvonix.ycfd.util.responseBean.AddNewUseCarBean;
import net.telvonix.ycfd.util.responseBean.UseCarWorkInfoBean;

/**
 * 新建车辆申请页面
 */
public class UseCarActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell which child screen returned: applicant,
     * department, or company.
     */
    private final int REQUEST_SQR = 1;
    private final int REQUEST_SSBM = 2;
    private final int REQUEST_COM = 3;
    private static final String TAG = "UseCarActivity";
    private HeaderLayout mHeaderLayout;
    private CustomProgressDialog progressDialog;

    /**
     * Always the logged-in user's id and sent as the submitter on save. setData replaces useridStr
     * but never this field.
     */
    private String orderempId;

    private ScrollView business_scroll;
    private TextView orgNo;
    private TextView orderusrNam;
    private TextView personSht;
    private TextView reasonSht;
    private TextView forestartDtm;
    private TextView foreendDtm;
    private TextView leaveplaceSht;
    private TextView arriveplaceSht;
    private TextView carordeNot;
    private TextView persons;
    private EditText leaveTogether;

    /**
     * Static, so the value is shared by every instance and outlives the activity. initData sets it
     * from the login user, a company pick overwrites it, and getUseCarDetailInfo sends it with its
     * request.
     */
    private static String orgnoStr = ""; //企业编号
    private String useridStr; //申请人编号

    /**
     * Null for a new request. When set, initData loads the existing record, and addNewUCW receives
     * it as the record key.
     */
    private String carordeNo; //车辆申请主键编号

    private View parentView;
    private String currNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usecar_activity_layout);
        // Order matters: initIntent must set carordeNo before initData chooses between defaults
        // and a server load, and initView must bind the views before initData writes to them.
        initIntent();
        initHeaderView();
        initView();
        initData();
        scrollToTop();
    }

    private void initIntent() {
        carordeNo = getIntent().getStringExtra("pkValue");
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("新建车辆申请");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightText("提交");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewUserCarWork();
            }
        });
    }

    private void initView() {
        parentView = (View) findViewById(R.id.parentView);

        business_scroll = (ScrollView) findViewById(R.id.business_scroll);

        orgNo = (TextView) findViewById(R.id.orgNo);
        orderusrNam = (TextView) findViewById(R.id.orderusrNam);
        personSht = (TextView) findViewById(R.id.personSht);
        persons = (TextView) findViewById(R.id.persons);
        reasonSht = (TextView) findViewById(R.id.reasonSht);
        forestartDtm = (TextView) findViewById(R.id.forestartDtm);
        foreendDtm = (TextView) findViewById(R.id.foreendDtm);
        leaveplaceSht = (TextView) findViewById(R.id.leaveplaceSht);
        arriveplaceSht = (TextView) findViewById(R.id.arriveplaceSht);
        carordeNot = (TextView) findViewById(R.id.carordeNot);
        leaveTogether = (EditText) findViewById(R.id.leave_together);

        // clickIds is an instance field initialiser, so it is already filled when onCreate runs,
        // even though it is declared further down.
        for (int id : clickIds)
            findViewById(id).setOnClickListener(this);
    }

    private void initData() {
        LoginUser user = App.ctx.getLoginUser();
        orgnoStr = user.getOrgNo();
        useridStr = user.getUserId();
        orderempId = user.getUserId();
        // New request: defaults come from the login user, with each name shown as text and its id
        // kept as the tag that submission reads.
        if (carordeNo == null) {
            orgNo.setText(user.getOrgName());
            orgNo.setTag(user.getOrgNo());
            persons.setText(user.getUserName());
            persons.setTag(user.getUserId());
            orderusrNam.setText(user.getDeptName());
            orderusrNam.setTag(user.getDeptNo());
        } else {
            getUseCarDetailInfo();
        }
    }

    private void getUseCarDetailInfo() {
        // The views are updated only on success. On failure the form keeps what initView left and
        // the error message is shown.
        ActionRequestUtil.getUseCarInfo(useridStr, orgnoStr, carordeNo, new ParseCallback<UseCarWorkInfoBean>() {
            @Override
            public void complete(Exception e, UseCarWorkInfoBean result) {
                if (e != null)
                    toast(e.getMessage());
                else
                    setData(result);
            }
        });
    }

    private void setData(UseCarWorkInfoBean bean) {
        // When a time string has at least 19 characters, only its first 16 are kept, so a
        // 19-character value loses its last three. Shorter strings pass unchanged.
        if (bean.forestartDtm != null && bean.forestartDtm.length() >= 19)
            bean.forestartDtm = bean.forestartDtm.substring(0, 16);
        if (bean.foreendDtm != null && bean.foreendDtm.length() >= 19)
            bean.foreendDtm = bean.foreendDtm.substring(0, 16);
        // Only useridStr follows the loaded record; orderempId stays the current user's id.
        useridStr = bean.orderempId;
        orgNo.setText(bean.orgName);
        orgNo.setTag(bean.orgNo);
        orderusrNam.setText(bean.orderusrNamNam);
        orderusrNam.setTag(bean.orderusrNam);
        persons.setText(bean.personsNam);
        persons.setTag(bean.persons);
        reasonSht.setText(bean.reasonSht);
        personSht.setText(bean.personSht);
        leaveplaceSht.setText(bean.leaveplaceSht);
        arriveplaceSht.setText(bean.arriveplaceSht);
        forestartDtm.setText(bean.forestartDtm);
        foreendDtm.setText(bean.foreendDtm);
        carordeNot.setText(bean.carordeNot);
        leaveTogether.setText(bean.leaveTogether);
    }

    /**
     * Rows whose taps reach onClick. Each id must exist in the layout, since initView calls
     * setOnClickListener directly on the lookup result.
     */
    private int clickIds[] = {R.id.ll_orgNo, R.id.ll_orderusrNam, R.id.ll_persons, R.id.ll_forestartDtm, R.id.ll_foreendDtm};

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_orgNo:
                intent = new Intent(this, CompanyActivity.class);
                startActivityForResult(intent, REQUEST_COM);
                break;
            case R.id.ll_orderusrNam:
                intent = new Intent(this, OrgSelectList.class);
                intent.putExtra("title", "选择所属部门");
                // orgNo's tag must hold a company id before this row is tapped, because toString
                // is called on it and the department list is scoped to that id.
                intent.putExtra("currNo", orgNo.getTag().toString()); //传进公司的id，
                intent.putExtra("level", "0");
                startActivityForResult(intent, REQUEST_SSBM);
                break;
            case R.id.ll_persons:
                intent = new Intent(this, SelectPersonActivity.class);
                // type 1 and the company id configure SelectPersonActivity, whose result comes
                // back as parallel lists of ids and names.
                intent.putExtra("type", 1);
                intent.putExtra("title", "选择申请人");
                intent.putExtra("currNo", orgNo.getTag().toString());
                startActivityForResult(intent, REQUEST_SQR);
                break;
            case R.id.ll_forestartDtm:
                // 选择开始结束日期
                DateTimeChooseView.getInstance().pickDate(this, forestartDtm);
                break;
            case R.id.ll_foreendDtm:
                DateTimeChooseView.getInstance().pickDate(this, foreendDtm);
                break;
        }
    }

    public void scrollToTop() {
        // Posting defers the scroll to a later main-thread message, after onCreate has returned
        // and the content can be laid out, so fullScroll works on measured children.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                business_scroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Holds the last validation toast so a successful submit can cancel it.
     */
    private Toast myToast = null;
    /**
     * Starts empty, so the first company pick with any non-empty id counts as a change and clears
     * the department and applicant text, including the defaults set by initData.
     */
    private String lastOrgnoStr = "";

    /**
     * Returns true only when every check passes. Checks run top to bottom and stop at the first
     * failure, so only one message is shown.
     */
    private boolean ennableAddNewEvent() {

        if (TextUtils.isEmpty(orgNo.getText())) {
            myToast = Toast.makeText(this, "请输入公司", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (TextUtils.isEmpty(orderusrNam.getText())) {
            myToast = Toast.makeText(this, "请输入用车部门", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (TextUtils.isEmpty(persons.getText())) {
            myToast = Toast.makeText(this, "请输入用车人", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (TextUtils.isEmpty(leaveTogether.getText())) {
            myToast = Toast.makeText(this, "请填写同车人，如果没有请填无", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (TextUtils.isEmpty(personSht.getText())) {
            myToast = Toast.makeText(this, "请输入用车人数", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (Integer.valueOf(personSht.getText().toString()) <= 0) {
            myToast = Toast.makeText(this, "用车人数为正整数", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (TextUtils.isEmpty(reasonSht.getText())) {
            myToast = Toast.makeText(this, "请输入用车事由", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (TextUtils.isEmpty(leaveplaceSht.getText())) {
            myToast = Toast.makeText(this, "请输入出发地", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (TextUtils.isEmpty(arriveplaceSht.getText())) {
            myToast = Toast.makeText(this, "请输入目的地", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (TextUtils.isEmpty(forestartDtm.getText())) {
            myToast = Toast.makeText(this, "请选择用车开始时间", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (TextUtils.isEmpty(foreendDtm.getText())) {
            myToast = Toast.makeText(this, "请选择用车结束时间", Toast.LENGTH_SHORT);
            myToast.show();
        } else {
            // Plain string comparison, which orders the times correctly only when both share the
            // same fixed-width digit layout. An equal start and end also fails.
            if (forestartDtm.getText().toString().compareTo(foreendDtm.getText().toString()) >= 0) {
                // This toast is not stored in myToast, so a later submit does not cancel it.
                Toast.makeText(this, "结束日期应大于开始日期", Toast.LENGTH_SHORT).show();
            } else
                return true;
        }
        return false;
    }

    /**
     * 新增
     */
    private void addNewUserCarWork() {
        if (ennableAddNewEvent()) {
            if (myToast != null)
                myToast.cancel();

            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(this);
            }
            progressDialog.show("正在提交请假申请...");
            // Hiding the submit text blocks a second tap while the request runs. Both failure
            // paths restore it; on success it stays hidden.
            mHeaderLayout.isShowRightText(false);

            // Company, department and applicant are sent by tag (their ids), the other fields by
            // text. carordeNo is null for a new request, and the trailing nulls fill the remaining
            // request parameters.
            ActionRequestUtil.addNewUCW(carordeNo, (String) orgNo.getTag(), (String) orderusrNam.getTag(), orderempId,
                    personSht.getText().toString(), leaveTogether.getText().toString(),
                    (String) persons.getTag(), reasonSht.getText().toString(), forestartDtm
                            .getText().toString(), foreendDtm
                            .getText().toString(), leaveplaceSht.getText().toString(),
                    arriveplaceSht.getText().toString(),
                    carordeNot.getText().toString(), null, null, null, null
                    , null, null, null, null, null, null, new ParseCallback<AddNewUseCarBean>() {
                        @Override
                        public void complete(Exception e, AddNewUseCarBean result) {
                            progressDialog.dismiss();
                            if (e != null) {
                                mHeaderLayout.isShowRightText(true);
                                toast(e.getMessage());
                            } else if (result.result.equals("success")) {
                                showPop(result);//审批选择弹窗
                            } else {
                                mHeaderLayout.isShowRightText(true);
                                toast(result.result);
                            }
                        }
                    });
        }
    }

    private void showPop(AddNewUseCarBean bean) {
        // WorkFlowUtil receives the list screen's class name together with the program id, table
        // name and record key from the save response.
        String clazz = UseCarListActivity.class.getName();
        WorkFlowUtil workFlowUtil = new WorkFlowUtil(
                UseCarActivity.this, parentView, bean.pgmId,
                bean.tblNam, bean.carordeNo, clazz, currNode);
        workFlowUtil.ShowCommandAndJump();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Cancelled results and results without data are ignored, leaving the form unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_SQR: // 申请人
                    String userId;
                    String userName;
                    List<String> idlist = data
                            .getStringArrayListExtra("userids");
                    List<String> namelist = data
                            .getStringArrayListExtra("usernames");

                    // Only the first selected person is used, since persons shows a single name
                    // and id.
                    userId = idlist.get(0);
                    userName = namelist.get(0);

                    persons.setTag(userId);
                    persons.setText(userName);
                    break;
                case REQUEST_SSBM: // 所属部门

                    String currNo = data.getStringExtra("currNo");
                    String companyName = data.getStringExtra("companyName");
                    // 如果点了不同的公司则重置数据
                    if (!currNo.equals(lastOrgnoStr)) {
                        orgNo.setTag(currNo);
                        orgNo.setText(companyName);

                        persons.setText("");
                        lastOrgnoStr = currNo;
                    }
                    String deptname = data.getStringExtra("deptname");
                    String deptno = data.getStringExtra("deptno");

                    orderusrNam.setText(deptname);
                    orderusrNam.setTag(deptno);
                    break;
                case REQUEST_COM: // 企业
                    String companyId = data.getStringExtra("companyId");
                    String companyName2 = data.getStringExtra("companyName");

                    // Only the text is cleared and the old tags stay. Because validation checks
                    // text, a new department and applicant must be picked before submitting.
                    if (!lastOrgnoStr.equals(companyId)) {
                        orderusrNam.setText("");
                        persons.setText("");
                    }

                    lastOrgnoStr = companyId;
                    orgNo.setText(companyName2);
                    orgNo.setTag(companyId);
                    // Only a company pick updates orgnoStr; the department branch changes orgNo's
                    // tag but leaves this field as it was.
                    orgnoStr = companyId;
                    break;
            }
        }
    }
}

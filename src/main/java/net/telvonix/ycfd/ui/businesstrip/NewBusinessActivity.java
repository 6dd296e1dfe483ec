/*
 * Android screen where the user fills in and submits a new business-trip application. onCreate
 * fills in the applicant and department from the logged-in user and fetches the trip-type and
 * transport option lists in the background, defaulting each to its first entry. Picker rows either
 * open a person or organisation selection activity, whose answer arrives in onActivityResult, or
 * show the shared spinner popup. Each picker TextView shows a display name and keeps the value
 * sent to the server in its tag. Submitting checks the required fields, hides the submit text
 * while addNewEvection runs, and on success passes the saved record to WorkFlowUtil.
 */
package net.telvonix.ycfd.ui.businesstrip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.avoscloud.leanchatlib.entity.LoginUser;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.approval.WorkFlowUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.OrgSelectList;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.util.ActionUtil.ActionRequestUtil;
import net.telvonix.ycfd.util.ActionUtil.ParseCallback;
import net.telvonix.ycfd.util.responseBean.AddNewEvectionBean;
import net.telvonix.ycfd.util.responseBean.FieldOptionBean;
import net.telvonix.ycfd.util.responseBean.NameValueBean;

//出差申请新建
public class NewBusinessActivity extends BaseActivity implements View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener {
    private App app;
    private HeaderLayout mHeaderLayout;
    /**
     * Each field's text is what the user sees; sqr, ssbm, business_types and business_trip_tools
     * also hold the id or code that is submitted in their view tag.
     */
    private TextView sqr, ssbm, business_types, business_trip_tools, business_place, tongxing, start_date, end_date, business_reason, business_aim;
    private ScrollView business_scroll;
    private View parentView;
    /**
     * Request codes that tell onActivityResult which picker is answering.
     */
    private final int
            REQUEST_SQR = 1,
            REQUEST_SSBM = 2;
    /**
     * The most recent validation toast, kept so addNewEvent can cancel it once a submission
     * starts.
     */
    private Toast myToast = null;
    private CustomProgressDialog progressDialog;
    private String currNode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_business);
        app = (App) getApplication();
        initHeaderView();
        initView();
        // The option fetch is asynchronous, so the type and transport fields stay empty until its
        // callback runs.
        getFieldOptionFromService();
        scrollToTop();
    }

    public void scrollToTop() {
        // Posting the scroll defers it until after the pending layout pass, so fullScroll acts on
        // measured content rather than on an empty view tree.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                business_scroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("新建出差申请");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightText("提交");
        // Submitting is driven by the header's right text rather than a button in the form;
        // addNewEvent hides this text while a request is running.
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewEvent();
            }
        });
    }

    private void initView() {
        parentView = findViewById(R.id.parentView);
        business_scroll = (ScrollView) findViewById(R.id.business_scroll);
        sqr = (TextView) findViewById(R.id.sqr);
        ssbm = (TextView) findViewById(R.id.ssbm);
        business_types = (TextView) findViewById(R.id.business_types);
        business_trip_tools = (TextView) findViewById(R.id.business_trip_tools);
        business_place = (TextView) findViewById(R.id.business_place);
        tongxing = (TextView) findViewById(R.id.tongxing);
        start_date = (TextView) findViewById(R.id.start_date);
        end_date = (TextView) findViewById(R.id.end_date);
        business_reason = (TextView) findViewById(R.id.business_reason);
        business_aim = (TextView) findViewById(R.id.business_aim);

        // clickIds is declared further down but, being a field initializer, is already filled when
        // onCreate runs.
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }
        business_place.setEditableFactory(Editable.Factory.getInstance());

        spinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindow.setItemListener(this);

        // The applicant and department default to the logged-in user, with the user id and
        // department number stored as the tags that get submitted.
        LoginUser loginUser = App.ctx.getLoginUser();
        sqr.setText(loginUser.getUserName());
        sqr.setTag(loginUser.getUserId());
        ssbm.setText(loginUser.getDeptName());
        ssbm.setTag(loginUser.getDeptNo());

    }

    /**
     * Rows whose taps are routed to onClick; the place, companion, reason and aim fields are not
     * listed and are edited directly.
     */
    private
    int clickIds[] = {R.id.ll_sqr, R.id.ll_ssbm, R.id.business_trip_types_layout, R.id.business_trip_tools_layout,
            R.id.start_date_layout, R.id.end_date_layout};

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_sqr:
                Intent sqr_request = new Intent(this, SelectPersonActivity.class);
                // The person picker returns parallel "userids" and "usernames" lists, which
                // onActivityResult reads.
                sqr_request.putExtra("type", 1);
                sqr_request.putExtra("title", "选择申请人");
                startActivityForResult(sqr_request, REQUEST_SQR);
                break;
            case R.id.ll_ssbm:
                Intent ssbm = new Intent(this, OrgSelectList.class);
                ssbm.putExtra("title", "选择所属部门");
                // The organisation picker opens at the user's organisation number with level "0"
                // and returns "deptname" and "deptno".
                ssbm.putExtra("currNo", App.ctx.getOrgNo());
                ssbm.putExtra("level", "0");
                startActivityForResult(ssbm, REQUEST_SSBM);
                break;
            case R.id.business_trip_types_layout:
                // The name list is built once from the option beans and cached. Before the fetch
                // completes, the source list is the empty initial ArrayList, so the popup shows
                // nothing.
                if (business_trip_types_select_name == null) {
                    business_trip_types_select_name = new ArrayList<>();
                    for (NameValueBean nameValueBean : business_trip_types_select) {
                        business_trip_types_select_name.add(nameValueBean.name);
                    }
                }
                spinerPopWindow.refreshData(business_trip_types_select_name, 0);
                // onItemClick tells the two lists apart by matching the view id it receives
                // against business_types and business_trip_tools, the anchors used here.
                spinerPopWindow.showAsDropDown(business_types);
                break;
            case R.id.business_trip_tools_layout:
                if (business_trip_tools_select_name == null) {
                    business_trip_tools_select_name = new ArrayList<>();
                    for (NameValueBean nameValueBean : business_trip_tools_select) {
                        business_trip_tools_select_name.add(nameValueBean.name);
                    }
                }
                spinerPopWindow.refreshData(business_trip_tools_select_name, 0);
                spinerPopWindow.showAsDropDown(business_trip_tools);
                break;
            case R.id.start_date_layout:
                DateChooseView.pickDate(this, start_date);
                break;
            case R.id.end_date_layout:
                DateChooseView.pickDate(this, end_date);
                break;
        }
    }

    private SpinerPopWindow spinerPopWindow = null;
    /**
     * Initialised empty so a tap before the fetch returns iterates an empty list instead of a null
     * one; the fetch callback replaces both lists.
     */
    private ArrayList<NameValueBean> business_trip_tools_select = new ArrayList<>(), business_trip_types_select = new ArrayList<>();
    private ArrayList<String> business_trip_types_select_name, business_trip_tools_select_name;

    /**
     * pos indexes the same option list whose names were displayed, so the name and the submitted
     * value come from one bean.
     */
    @Override
    public void onItemClick(View view, int pos) {
        switch (view.getId()) {
            case R.id.business_types:
                business_types.setText(business_trip_types_select.get(pos).name);
                business_types.setTag(business_trip_types_select.get(pos).value);
                break;
            case R.id.business_trip_tools:
                business_trip_tools.setText(business_trip_tools_select.get(pos).name);
                business_trip_tools.setTag(business_trip_tools_select.get(pos).value);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers or results with no data leave the previous selection in place.
        if (resultCode == RESULT_OK && null != data) {
            switch (requestCode) {
                case REQUEST_SQR:
                    ArrayList<String> userids = data.getStringArrayListExtra("userids");
                    ArrayList<String> usernames = data.getStringArrayListExtra("usernames");
                    // Only the first chosen person is used; with usernames ["A","B"] and userids
                    // ["1","2"], sqr shows "A" with tag "1".
                    sqr.setText(usernames.get(0));
                    sqr.setTag(userids.get(0));
                    break;
                case REQUEST_SSBM:
                    String deptname = data.getStringExtra("deptname");
                    String deptno = data.getStringExtra("deptno");
                    ssbm.setText(deptname);
                    ssbm.setTag(deptno);
                    break;
            }
        }
    }

    /**
     * Returns true only when every required field is non-empty and the start sorts before the end.
     * Checks run in order and only the first failure's message is shown. The companion field is
     * optional.
     */
    private boolean ennableAddNewEvent() {
        boolean flag = false;
        if (TextUtils.isEmpty(sqr.getText())) {
            myToast = Toast.makeText(this, "请输入申请人", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (TextUtils.isEmpty(ssbm.getText())) {
            myToast = Toast.makeText(this, "请输入所属部门", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (TextUtils.isEmpty(business_types.getText())) {
            myToast = Toast.makeText(this, "请输入出差类型", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (TextUtils.isEmpty(business_trip_tools.getText())) {
            myToast = Toast.makeText(this, "请输入出行工具", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (TextUtils.isEmpty(business_place.getText())) {
            myToast = Toast.makeText(this, "请输入出差地点", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (TextUtils.isEmpty(start_date.getText())) {
            myToast = Toast.makeText(this, "请输入出差开始时间", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (TextUtils.isEmpty(end_date.getText())) {
            myToast = Toast.makeText(this, "请输入出差结束时间", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (TextUtils.isEmpty(business_reason.getText())) {
            myToast = Toast.makeText(this, "请输入出差事由", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (TextUtils.isEmpty(business_aim.getText())) {
            myToast = Toast.makeText(this, "请输入行程规划", Toast.LENGTH_SHORT);
            myToast.show();
        } else if (start_date.getText().toString().compareTo(end_date.getText().toString()) >= 0) { //开始日期必须早于结束日期
            Toast.makeText(this, "结束日期应大于开始日期", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }


    private void addNewEvent() {
        if (ennableAddNewEvent()) {
            // Clears a validation message that may still be on screen from an earlier failed
            // attempt.
            if (myToast != null)
                myToast.cancel();
            // One progress dialog is created lazily and reused for later submissions.
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(this);
            }
            progressDialog.show("正在提交出差申请...");

            // Hiding the submit text stops a second tap from sending a duplicate request; only the
            // failure branches show it again, because on success the workflow step takes over.
            mHeaderLayout.isShowRightText(false);
            // Picker fields send their tags (ids or codes), while free-text fields and dates send
            // their visible text; the companion text may be empty.
            ActionRequestUtil.addNewEvection((String) sqr.getTag(),
                    (String) ssbm.getTag(),
                    (String) business_types.getTag(),
                    (String) business_trip_tools.getTag(),
                    business_place.getText().toString(),
                    tongxing.getText().toString(),
                    start_date.getText().toString(),
                    end_date.getText().toString(),
                    business_reason.getText().toString(),
                    business_aim.getText().toString(),
                    new ParseCallback<AddNewEvectionBean>() {
                        @Override
                        public void complete(Exception exception, AddNewEvectionBean bean) {
                            // The dialog is dismissed first, whatever the outcome.
                            progressDialog.dismiss();
                            if (exception != null) {
                                mHeaderLayout.isShowRightText(true);
                                toast(exception.getMessage());
                            } else if (bean.result.equals("success")) {
                                showPop(bean);
                            } else {
                                mHeaderLayout.isShowRightText(true);
                                toast("保存失败");
                            }
                        }
                    });
        }
    }

    private void getFieldOptionFromService() {

        // The two arrays are paired by index, and the response's fields[0] and fields[1] are read
        // back in that order as trip types and transport tools.
        ActionRequestUtil.getFieldOption(
                new String[]{"BTAPPLYMST", "BTAPPLYMST"},
                new String[]{"BSTPAS_TYP", "CCGJ_TYP"},
                new ParseCallback<FieldOptionBean>() {
                    @Override
                    public void complete(Exception exception, FieldOptionBean fieldOptionBean) {
                        if (exception != null) {
                            toast(exception.getMessage());
                            return;
                        }
                        business_trip_types_select = fieldOptionBean.fields[0];
                        business_trip_tools_select = fieldOptionBean.fields[1];
                        // Clearing the cached name lists makes onClick rebuild them from the new
                        // option lists.
                        business_trip_types_select_name = null;
                        business_trip_tools_select_name = null;
                        // The first option is preselected so that the required-field check passes
                        // without the user opening the popup; an empty list leaves the field
                        // blank.
                        if (business_trip_types_select.size() > 0) {
                            business_types.setText(business_trip_types_select.get(0).name);
                            business_types.setTag(business_trip_types_select.get(0).value);
                        }
                        if (business_trip_tools_select.size() > 0) {
                            business_trip_tools.setText(business_trip_tools_select.get(0).name);
                            business_trip_tools.setTag(business_trip_tools_select.get(0).value);
                        }
                    }
                });
    }

    private String pkValue = "";

    /**
     * Hands the saved record's pgmId, tblNam and pkValue, together with the class name of
     * BusinessTripActivity and the root parentView, to WorkFlowUtil, then calls
     * ShowCommandAndJump.
     */
    private void showPop(AddNewEvectionBean bean) {
        String clazz = BusinessTripActivity.class.getName();
        WorkFlowUtil WorkFlowUtil = new WorkFlowUtil(this, parentView, bean.pgmId, bean.tblNam, bean.pkValue, clazz, currNode);
        WorkFlowUtil.ShowCommandAndJump();
    }

}

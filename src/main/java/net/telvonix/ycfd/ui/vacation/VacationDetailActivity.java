/*
 * Shows one leave request in full. onCreate reads the request number, applicant name and current
 * approval node from the launching Intent, binds the header and eleven text fields, then asks the
 * server for that request. When the reply's result is "success", it fills every field, posts a
 * sticky FlowInfoEvent with the table name and request number on the default EventBus, and builds
 * a WorkFlowUtil to show the approval and jump commands; any other reply shows a toast. The Intent
 * must be read before the views are set up, because the title depends on the applicant name.
 */
package net.telvonix.ycfd.ui.vacation;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.approval.FlowInfoEvent;
import net.telvonix.ycfd.ui.approval.WorkFlowUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.ActionUtil.ActionRequestUtil;
import net.telvonix.ycfd.util.ActionUtil.ParseCallback;
import net.telvonix.ycfd.util.responseBean.VacationDetailBean;

/**
 * 请假详情
 */
public class VacationDetailActivity extends BaseActivity {
    private HeaderLayout mHeaderLayout;
    /**
     * Overwritten in initIntent by getStringExtra, which returns null when the extra is absent, so
     * this empty default does not outlast onCreate.
     */
    private String vacateno="";
    private String approvenodestr="";
    private TextView business_number,business_zhuangtai,sqr,ssbm,qjxss,qjkssj,
            qjjssj,jqlx,jjlxdh,gzjjr,xxsm;
    private String username;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacation_detail);
        // Order matters: the title in initView needs username, and getBusinessDetail must run
        // after the views are bound because its callback writes into them.
        initIntent();
        initView();
        getBusinessDetail();
    }

    private void initIntent() {
        username=getIntent().getStringExtra("username");
        vacateno=getIntent().getStringExtra("vacateno");
        approvenodestr=getIntent().getStringExtra("approvenode");
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        // With username "X" the title reads "X的请假申请"; a null or empty name gives the generic
        // "请假申请详情".
        mHeaderLayout.showTitle(TextUtils.isEmpty(username)?"请假申请详情":(username+"的请假申请"));

        business_number= (TextView) findViewById(R.id.business_number);
        business_zhuangtai= (TextView) findViewById(R.id.business_zhuangtai);
        sqr= (TextView) findViewById(R.id.sqr);
        ssbm= (TextView) findViewById(R.id.ssbm);
        qjxss= (TextView) findViewById(R.id.qjxss);
        qjkssj= (TextView) findViewById(R.id.qjkssj);
        qjjssj= (TextView) findViewById(R.id.qjjssj);
        jqlx= (TextView) findViewById(R.id.jqlx);
        jjlxdh= (TextView) findViewById(R.id.jjlxdh);
        gzjjr= (TextView) findViewById(R.id.gzjjr);
        xxsm= (TextView) findViewById(R.id.xxsm);

    }
    private void getBusinessDetail() {
        // A failed request toasts the exception message and leaves the fields blank; a completed
        // one goes to setData, which checks the result itself.
        ActionRequestUtil.getVacationInfo(vacateno, new ParseCallback<VacationDetailBean>() {
            @Override
            public void complete(Exception e, VacationDetailBean bean) {
                if (e != null) {
                    toast(e.getMessage());
                } else {
                    setData(bean);
                }
            }
        });
    }
    private void setData(VacationDetailBean bean) {
        // Comparing from the constant side sends a null result to the else branch instead of
        // throwing.
        if ("success".equals(bean.result)) {
            business_number.setText(bean.vacid);
            business_zhuangtai.setText(bean.status);
            sqr.setText(bean.username);
            ssbm.setText(bean.deptname);
            qjxss.setText(bean.daynum);
            qjkssj.setText(bean.startdtm);
            qjjssj.setText(bean.enddtm);
            jqlx.setText(bean.vacname);
            jjlxdh.setText(bean.emernum);
            gzjjr.setText(bean.chargename);
            xxsm.setText(bean.detailexplain);

            // Sticky posting keeps the event on the bus, so a subscriber that registers after this
            // call still receives it.
            FlowInfoEvent event = new FlowInfoEvent();
            event.tblNam = bean.tblNam;
            // The key comes from the Intent's request number, not from a bean field.
            event.pkValue = vacateno;
            EventBus.getDefault().postSticky(event);
            showOperatorPop(bean.pgmId,bean.tblNam);
        } else {
            toast("数据异常");
        }
    }

    /**
     * 显示审批流程跳转操作浮框
     */
    private void showOperatorPop(String pgmId,String tblNam) {
        // Passes the request number, the list screen's class name and the node from the Intent,
        // together with the program id and table name from the reply.
        String pk_value=vacateno;
        String listActivityName= VacationListActivity.class.getName();
        //显示审批操作框和跳转操作框
        new WorkFlowUtil(this, mHeaderLayout, pgmId, tblNam, pk_value, listActivityName,approvenodestr,mHeaderLayout).ShowCommandAndJump();
    }
}

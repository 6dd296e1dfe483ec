/*
 * Shows one business trip request. The trip number and the approval node arrive as Intent extras,
 * and the detail is fetched with ActionRequestUtil.getEvectionInfo; on a "success" result each
 * field is copied into its TextView. After filling the views it posts a sticky FlowInfoEvent
 * carrying the table name and the trip number, then hands the same identifiers plus the approval
 * node to WorkFlowUtil to offer approval actions. onCreate fixes the call order: extras are read
 * first because the title depends on username, and views are bound before the request so the
 * callback can write to them.
 */
package net.telvonix.ycfd.ui.businesstrip;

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
import net.telvonix.ycfd.util.responseBean.EvectionDetailBean;

public class BusinessDetailActivity extends BaseActivity{

    private HeaderLayout mHeaderLayout;

    private TextView business_number,//出差单号
                     business_zhuangtai,//出差状态
                     sqr,//申请人
                     ssbm,//所属部门
                     cclx,//出差类型
                     ccgj,//出差工具
                     ccdd,//出差地点
                     txry,//同行人员
                     cckssj,//开始时间
                     ccjssj,//结束时间
                     ccsy,//出差事由
                     xcgh;//行程过会
    private String username;//申请人姓名
    /**
     * Defaults to empty, but initIntent overwrites it with the extra, which is null when the
     * caller did not supply one.
     */
    private String evectionno="";

    private String approvenodestr="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_detail);
        initIntent();
        initView();
        getBusinessDetail();
    }

    private void initIntent(){
        username=getIntent().getStringExtra("username");
        evectionno=getIntent().getStringExtra("evectionno");//出差id
        approvenodestr=getIntent().getStringExtra("approvenode");//审批节点
    }

    private void initView(){
        mHeaderLayout=(HeaderLayout)this.findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        // Falls back to a generic title when no username extra was passed; for a non-empty name
        // the title is the name followed by 的出差申请.
        mHeaderLayout.showTitle(TextUtils.isEmpty(username)?"出差申请详情":username+"的出差申请");

        business_number=(TextView)findViewById(R.id.business_number);
        business_zhuangtai=(TextView)findViewById(R.id.business_zhuangtai);
        sqr=(TextView)findViewById(R.id.sqr);
        ssbm=(TextView)findViewById(R.id.ssbm);
        cclx=(TextView)findViewById(R.id.cclx);
        ccgj=(TextView)findViewById(R.id.ccgj);
        ccdd=(TextView)findViewById(R.id.ccdd);
        txry=(TextView)findViewById(R.id.txry);
        cckssj=(TextView)findViewById(R.id.cckssj);
        ccjssj=(TextView)findViewById(R.id.ccjssj);
        ccsy=(TextView)findViewById(R.id.ccsy);
        xcgh=(TextView)findViewById(R.id.xcgh);
    }

    /**
     * 获取出差单据详情
     */
    private void getBusinessDetail(){
        ActionRequestUtil.getEvectionInfo(evectionno,new ParseCallback<EvectionDetailBean>() {
            @Override
            public void complete(Exception exception, EvectionDetailBean bean) {
                // A failed request only shows the exception message, and the views are left
                // unchanged.
                if (exception!=null){
                    toast(exception.getMessage());
                }else{
                    setData(bean);
                }
            }
        });
    }

    private void setData(EvectionDetailBean bean){
        if("success".equals(bean.result)){
            business_number.setText(bean.evectionid);
            business_zhuangtai.setText(bean.status);
            sqr.setText(bean.ownernam);
            ssbm.setText(bean.ownercstnam);
            cclx.setText(bean.evectiontype);
            ccgj.setText(bean.evectionway);
            ccdd.setText(bean.evectionplace);
            txry.setText(bean.participant);
            cckssj.setText(bean.evectionstarttime);
            ccjssj.setText(bean.evectionendtime);
            ccsy.setText(bean.evectionreason);
            xcgh.setText(bean.evectiongoal);

            FlowInfoEvent event = new FlowInfoEvent();
            event.tblNam=bean.tblNam;
            // The primary key comes from the Intent extra rather than the response, so it matches
            // what was requested; postSticky keeps the event for subscribers that register after
            // this point.
            event.pkValue=evectionno;
            EventBus.getDefault().postSticky(event);

            showOperatorPop(bean.pgmId,bean.tblNam);
        }else{
            toast("数据异常");
        }
    }

    /**
     * 审批跳转操作
     */
    private void showOperatorPop(String pgmId,String tblNam){
        String pkValue=evectionno;
        String clazz=BusinessTripActivity.class.getName();
        // Passes the list screen's class name and the approval node from the Intent alongside the
        // pgmId and tblNam taken from the response.
        WorkFlowUtil util=new WorkFlowUtil(BusinessDetailActivity.this,mHeaderLayout,pgmId,tblNam,pkValue,clazz,approvenodestr,mHeaderLayout);
        util.ShowCommandAndJump();
    }

}

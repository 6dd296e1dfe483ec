/*
 * Detail screen for one instruction, opened through goMyActivity with the list row's bean as an
 * extra. onCreate reads that bean before getDetail because the request posts its instruction
 * number. The success callback copies fields of the returned info object into the text views and
 * the attachment grid. It then posts a sticky FlowInfoEvent for the approval-flow code and builds
 * a WorkFlowUtil to show workflow actions. A failed request only shows a toast.
 */
package net.telvonix.ycfd.ui.instruction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.AttachEntity;
import net.telvonix.ycfd.entity.InstructionBean;
import net.telvonix.ycfd.ui.approval.FlowInfoEvent;
import net.telvonix.ycfd.ui.approval.WorkFlowUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.AttachmentShowView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.SplitUtil;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONObject;

public class InstructionDetailActivity extends BaseActivity {

    /**
     * Extra key shared by goMyActivity, which writes the bean, and onCreate, which reads it.
     */
    private static final String KEY_INSTRUCTION_BEAN = "key_instruction_bean";

    private HeaderLayout mHeaderLayout;
    private TextView noText;
    private TextView orgText;
    private TextView deptText;
    private TextView leaderText;
    private TextView secretText;
    private TextView levelText;
    private TextView titleText;
    private TextView contentText;
    private TextView writerText;
    private TextView dateText;
    private AttachmentShowView attachGridView;

    private InstructionBean instructionBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction_detail);
        // Must come before getDetail and showOperatorPop, because both read the instruction
        // number, and the latter also reads the status, from this bean.
        instructionBean = (InstructionBean) getIntent().getSerializableExtra(KEY_INSTRUCTION_BEAN);
        initView();
        getDetail();
    }

    /**
     * Static entry point that keeps the extra key private to this class.
     */
    public static void goMyActivity(Context context, InstructionBean instructionBean) {
        Intent intent = new Intent(context, InstructionDetailActivity.class);
        intent.putExtra(KEY_INSTRUCTION_BEAN, instructionBean);
        context.startActivity(intent);
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("内部请示详情");
        noText = (TextView) findViewById(R.id.activity_instruction_detail_noText);
        orgText = (TextView) findViewById(R.id.activity_instruction_detail_orgText);
        deptText = (TextView) findViewById(R.id.activity_instruction_detail_deptText);
        leaderText = (TextView) findViewById(R.id.activity_instruction_detail_leaderText);
        secretText = (TextView) findViewById(R.id.activity_instruction_detail_secretText);
        levelText = (TextView) findViewById(R.id.activity_instruction_detail_levelText);
        titleText = (TextView) findViewById(R.id.activity_instruction_detail_titleText);
        contentText = (TextView) findViewById(R.id.activity_instruction_detail_contentText);
        writerText = (TextView) findViewById(R.id.activity_instruction_detail_writerText);
        dateText = (TextView) findViewById(R.id.activity_instruction_detail_dateText);
        attachGridView = (AttachmentShowView) findViewById(R.id.activity_instruction_detail_attachGridView);
    }

    private void getDetail() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("instructionno", instructionBean.getInstructionno());

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getInstructionDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // A non-success result shows the server's own errormsg text instead of a fixed
                    // message.
                    if (!"success".equals(obj.optString("result"))) {
                        Utils.toast(obj.optString("errormsg"));
                    } else {
                        // getJSONObject throws when info is absent; the catch below then prints a
                        // trace and no view is updated.
                        JSONObject infoJsonObj = obj.getJSONObject("info");
                        noText.setText(infoJsonObj.optString("instructionid"));
                        orgText.setText(infoJsonObj.optString("instructionorgname"));
                        deptText.setText(infoJsonObj.optString("deptname"));
                        leaderText.setText(infoJsonObj.optString("leadername"));
                        // File level and degree pass through SplitUtil.getNameBy1 before display,
                        // as the list adapter does for status.
                        secretText.setText(SplitUtil.getNameBy1(infoJsonObj.optString("filelevel")));
                        levelText.setText(SplitUtil.getNameBy1(infoJsonObj.optString("degree")));
                        titleText.setText(infoJsonObj.optString("title"));
                        contentText.setText(infoJsonObj.optString("content"));
                        writerText.setText(infoJsonObj.optString("creatername"));
                        dateText.setText(infoJsonObj.optString("createdate"));
                        //附件
                        attachGridView.updateData(JSON.parseArray(infoJsonObj.optString("attachments"), AttachEntity.class));

                        //审批流上送eventbus
                        FlowInfoEvent flowInfoEvent = new FlowInfoEvent();
                        // Posted sticky so that a subscriber registering after this point still
                        // receives the table name, with the instruction number as pkValue.
                        flowInfoEvent.tblNam = infoJsonObj.optString("tblNam");
                        flowInfoEvent.pkValue = instructionBean.getInstructionno();
                        EventBus.getDefault().postSticky(flowInfoEvent);

                        // Called only on success, because it needs pgmId and tblNam from the
                        // response.
                        showOperatorPop(infoJsonObj.optString("pgmId"), infoJsonObj.optString("tblNam"));
                    }

                } catch (Exception e) {
                    // Also catches parse errors in the body and in the attachments array; nothing
                    // is shown to the user in that case.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.toast("网络请求失败");
            }
        });
    }

    private void showOperatorPop(String pgmId, String tblNam) {
        // The list activity's class name is passed as the program name, not this detail screen's.
        String pgmname = InstructionActivity.class.getName();
        // The status id comes from the bean handed over by the list, not from the detail response;
        // mHeaderLayout is passed in two argument positions.
        WorkFlowUtil workFlowUtil = new WorkFlowUtil(InstructionDetailActivity.this, mHeaderLayout, pgmId, tblNam, instructionBean.getInstructionno(), pgmname, SplitUtil.getIdBy1(instructionBean.getStatus()), mHeaderLayout);
        workFlowUtil.ShowCommandAndJump();
    }
}

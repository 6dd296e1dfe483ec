/*
 * Shows one work bill's issue, receipt, guardian, permit, extension and closing people and times
 * in fifteen text views, and lets some of them be edited. The bill travels serialized in the
 * fragment arguments from newInstance and is read back in initData. It is written to the views
 * when the fragment is first visible, and again whenever updateDiffView supplies a new bill.
 * Picker callbacks and onActivityResult write edits back into that same bill object, so whoever
 * holds it sees the changes.
 */
package net.telvonix.ycfd.ui.workbill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseLzFragment;
import net.telvonix.ycfd.ui.view.DateTimeChooseView;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.ui.workbill.util.ViewManager;

public class WorkbillDiffFragment extends BaseLzFragment implements View.OnClickListener {
    /**
     * Request code for the issuer person picker, matched again in onActivityResult; it shares its
     * name with the layout id R.id.SCRATCH_USR_ID, but the switch in onClick tests the resource id
     * and this constant is only the request code.
     */
    private static final int SCRATCH_USR_ID = 0;
    /**
     * Shared state: read by onUserFirstVisible, replaced by updateDiffView, and mutated in place
     * by the date callbacks and by onActivityResult.
     */
    private WorkBillDetailBean detailBean;// 当前详情
    /**
     * The same container goes to ViewManager for both blocking and unblocking, so tags given to
     * unBlockView are looked up among its children.
     */
    private LinearLayout diffLayout;   //遮盖层
    private TextView perSignedText;// 签发人
    private TextView signDtmText; //签发时间
    private TextView perRecvText;   //接收人
    private TextView recvDtmText;   //接收时间
    private TextView monitorText;  //监护人
    private TextView annoOverDtmText;   //通告终结时间
    private TextView allowWorkDtmText;  //允许工作时间
    private TextView perAllowText;  //允许人
    private TextView perDutyText;     //运行值班
    private TextView delayDtmText;  //延期时间
    private TextView delayMonitorText;  //继续监护人
    private TextView delayPerAllowText;//延期批准人
    private TextView delayPerDutyText; // 延期值班人
    private TextView overPerText; // 结束时间 批准人
    private TextView overDtmText;//结束时间

    /**
     * Bundle key written by newInstance and read by initData; both must use this constant or the
     * bill is lost.
     */
    private static final String WORKBILL = "workBill";

    /**
     * @param detailBean 当前开工单详情
     * @return 新的碎片实例
     */
    public static WorkbillDiffFragment newInstance(WorkBillDetailBean detailBean) {
        // Passing the bill through the arguments Bundle instead of a constructor lets initData
        // recover it when the framework recreates the fragment; the bean must therefore be
        // Serializable.
        WorkbillDiffFragment fragment = new WorkbillDiffFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(WORKBILL, detailBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        //获取父View传入的参数
        Bundle bundle = getArguments();
        // With no arguments detailBean stays null, and onUserFirstVisible then leaves every view
        // at its layout default.
        if (bundle != null) {
            detailBean = (WorkBillDetailBean) bundle.getSerializable(WORKBILL);
        }
    }

    @Override
    protected void onUserFirstVisible() {
        // The views show names from the *_NAM getters, while the issuer picker result stores an ID
        // through setSCRATCH_USR_ID; display text and stored value come from different bean
        // fields.
        if (detailBean != null) {
            perSignedText.setText(detailBean.getSCRATCH_USR_NAM());// 签发人
            signDtmText.setText(detailBean.getSCRATCH_USR_DTM());// 签发时间
            perRecvText.setText(detailBean.getRECDC_NAM());//接收人
            recvDtmText.setText(detailBean.getREC_DAT());//接收时间
            monitorText.setText(detailBean.getAUDIT_DL_NAM());// 监护人
            annoOverDtmText.setText(detailBean.getCONFEND_DTM());//通告终结时间
            allowWorkDtmText.setText(detailBean.getPERMBEG_DTM());//允许工作时间
            // Name of the person who allowed the work.
            perAllowText.setText(detailBean.getAGREE_USR_NAM());
            perDutyText.setText(detailBean.getAGREE_TTKPER_NAM());//运行值班人
            delayDtmText.setText(detailBean.getTTKEXT_DTM());// 延期时间
            delayMonitorText.setText(detailBean.getEXTDL_NAM());// 延期监护人
            delayPerAllowText.setText(detailBean.getSCRATCH_IC_USRNAM());// 延期 批准人
            delayPerDutyText.setText(detailBean.getEXT_TTKPER_NAM()); // 延期 值班人
            overDtmText.setText(detailBean.getENDEND_DTM()); //结束时间
            overPerText.setText(detailBean.getEND_AGREE_USRNAM()); // 结束时间批准人
        }
    }

    //布局
    @Override
    protected int getContentViewLayoutID() {
        // Supplies the layout that initViewAndEvents later searches with findViewById.
        return R.layout.workbill_create_detail_diff;
    }

    // 视图 绑定
    @Override
    protected void initViewAndEvents(final View view) {
        // Each field is bound by the id of the bean field it shows; onClick switches on these same
        // ids to pick the editor.
        diffLayout = (LinearLayout) view.findViewById(R.id.diff_layout);
        perSignedText = (TextView) view.findViewById(R.id.SCRATCH_USR_ID);
        signDtmText = (TextView) view.findViewById(R.id.SCRATCH_USR_DTM);
        perRecvText = (TextView) view.findViewById(R.id.RECDC_ID);
        recvDtmText = (TextView) view.findViewById(R.id.REC_DAT);
        monitorText = (TextView) view.findViewById(R.id.AUDIT_DL_ID);
        annoOverDtmText = (TextView) view.findViewById(R.id.CONFEND_DTM);
        allowWorkDtmText = (TextView) view.findViewById(R.id.PERMBEG_DTM);
        perAllowText = (TextView) view.findViewById(R.id.AGREE_USR_ID);
        perDutyText = (TextView) view.findViewById(R.id.AGREE_TTKPER_ID);
        delayDtmText = (TextView) view.findViewById(R.id.TTKEXT_DTM);
        delayMonitorText = (TextView) view.findViewById(R.id.EXTDL_ID);
        delayPerAllowText = (TextView) view.findViewById(R.id.SCRATCH_IC_USR);
        delayPerDutyText = (TextView) view.findViewById(R.id.EXT_TTKPER_ID);
        overDtmText = (TextView) view.findViewById(R.id.ENDEND_DTM);
        overPerText = (TextView) view.findViewById(R.id.END_AGREE_USR);
        // All fifteen views get this fragment as listener, but onClick handles only seven ids; a
        // click on any other view reaches the default branch and does nothing.
        perSignedText.setOnClickListener(this);
        signDtmText.setOnClickListener(this);
        perRecvText.setOnClickListener(this);
        recvDtmText.setOnClickListener(this);
        monitorText.setOnClickListener(this);
        annoOverDtmText.setOnClickListener(this);
        allowWorkDtmText.setOnClickListener(this);
        perAllowText.setOnClickListener(this);
        perDutyText.setOnClickListener(this);
        delayDtmText.setOnClickListener(this);
        delayMonitorText.setOnClickListener(this);
        delayPerAllowText.setOnClickListener(this);
        delayPerDutyText.setOnClickListener(this);
        overDtmText.setOnClickListener(this);
        overPerText.setOnClickListener(this);

        // Runs after the listeners are attached, so whatever ViewManager applies to diffLayout
        // covers views that are already wired; unBlockView later acts on selected children by tag.
        ViewManager.getManager().blockAllChildView(diffLayout);
    }

    /**
     * 刷新数据
     *
     * @param detailBean
     */
    public void updateDiffView(WorkBillDetailBean detailBean) {
        // A null bill is ignored, keeping both the previous bean and the current view text; a
        // non-null one replaces the bean before the same fifteen fields are rewritten as in
        // onUserFirstVisible.
        if (detailBean != null) {
            this.detailBean = detailBean;

            perSignedText.setText(detailBean.getSCRATCH_USR_NAM());// 签发人
            signDtmText.setText(detailBean.getSCRATCH_USR_DTM());// 签发时间
            perRecvText.setText(detailBean.getRECDC_NAM());//接收人
            recvDtmText.setText(detailBean.getREC_DAT());//接收时间
            monitorText.setText(detailBean.getAUDIT_DL_NAM());// 监护人
            annoOverDtmText.setText(detailBean.getCONFEND_DTM());//通告终结时间
            allowWorkDtmText.setText(detailBean.getPERMBEG_DTM());//允许工作时间
            perAllowText.setText(detailBean.getAGREE_USR_NAM());
            perDutyText.setText(detailBean.getAGREE_TTKPER_NAM());//运行值班人
            delayDtmText.setText(detailBean.getTTKEXT_DTM());// 延期时间
            delayMonitorText.setText(detailBean.getEXTDL_NAM());// 延期监护人
            delayPerAllowText.setText(detailBean.getSCRATCH_IC_USRNAM());// 延期 批准人
            delayPerDutyText.setText(detailBean.getEXT_TTKPER_NAM()); // 延期 值班人
            overDtmText.setText(detailBean.getENDEND_DTM()); //结束时间
            overPerText.setText(detailBean.getEND_AGREE_USRNAM()); // 结束时间批准人
        }
    }

    /**
     * 按标签解锁遮盖层中的视图
     *
     * @param tags
     */
    public void unBlockView(List<String> tags) {
        // Delegates to ViewManager with the same container that initViewAndEvents passed to
        // blockAllChildView.
        ViewManager.getManager().unBlockView(diffLayout, tags);
    }

    @Override
    public void onClick(View v) {
        // One Intent is created per click, but only the issuer case fills it in and starts an
        // activity; the date cases never use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.SCRATCH_USR_ID://签发人
                intent.setClass(getActivity(), SelectPersonActivity.class);
                // Extras read by SelectPersonActivity; its reply arrives in onActivityResult under
                // request code SCRATCH_USR_ID.
                intent.putExtra("type", 1);
                intent.putExtra("title", "选择签发人");
                startActivityForResult(intent, SCRATCH_USR_ID);
                break;
            case R.id.SCRATCH_USR_DTM: //签发时间
                // pickDate is given the text view to update; when a time is chosen, the callback
                // receives a view whose tag holds that time as a String, which is copied into the
                // bean so the edit survives beyond the display. The callback's v shadows the
                // clicked view.
                DateTimeChooseView.getInstance().pickDate(getActivity(), signDtmText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailBean.setSCRATCH_USR_DTM((String) v.getTag());
                    }
                });
                break;
            case R.id.REC_DAT: //接收时间
                DateTimeChooseView.getInstance().pickDate(getActivity(), recvDtmText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Echoes the chosen receive time to standard error before storing it.
                        System.err.println("time is " + (String) v.getTag());
                        detailBean.setREC_DAT((String) v.getTag());
                    }
                });
                break;
            // The remaining date cases follow the same pattern: each pairs one text view with one
            // bean setter.
            case R.id.CONFEND_DTM: //通告终结时间
                DateTimeChooseView.getInstance().pickDate(getActivity(), annoOverDtmText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailBean.setCONFEND_DTM((String) v.getTag());
                    }
                });
                break;
            case R.id.PERMBEG_DTM: // 允许工作时间
                DateTimeChooseView.getInstance().pickDate(getActivity(), allowWorkDtmText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailBean.setPERMBEG_DTM((String) v.getTag());
                    }
                });
                break;
            case R.id.TTKEXT_DTM: // 延期时间
                DateTimeChooseView.getInstance().pickDate(getActivity(), delayDtmText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailBean.setTTKEXT_DTM((String) v.getTag());
                    }
                });
                break;
            case R.id.ENDEND_DTM: // 结束时间
                DateTimeChooseView.getInstance().pickDate(getActivity(), overDtmText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailBean.setENDEND_DTM((String) v.getTag());
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the issuer request, a RESULT_OK outcome and a non-null Intent; cancelled
        // or unrelated results fall through after the superclass call.
        if (requestCode == SCRATCH_USR_ID && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> userids = data.getStringArrayListExtra("userids");
            ArrayList<String> usernames = data.getStringArrayListExtra("usernames");
            // Both lists must be non-empty; their lengths are not compared and only index 0 of
            // each is used, e.g. userids ["A1","B2"] with usernames ["Ann","Bo"] shows "Ann" and
            // stores "A1".
            if (userids != null && userids.size() > 0 && usernames != null && usernames.size() > 0) {
                perSignedText.setText(usernames.get(0));
                detailBean.setSCRATCH_USR_ID(userids.get(0));
            }
        }
    }
}

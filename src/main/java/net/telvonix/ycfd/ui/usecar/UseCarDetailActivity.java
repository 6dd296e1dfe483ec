/*
 * Shows one car-use order and lets the current workflow step edit only the fields the server
 * unlocks, then resubmit the order and pick a workflow command. Startup reads the launch extras,
 * binds views, then starts three separate asynchronous requests: workflow commands and fields, the
 * order itself, and the car and driver option lists. The workflow reply decides whether an "操作"
 * header button appears and which inputs are enabled. Pressing it validates and saves the order
 * when editable fields exist, or goes straight to the command popup. A chosen command either ends
 * the workflow over HTTP or opens the approval screen. Date-times live both in views and in the
 * final* strings, and only the strings are validated and submitted.
 */
package net.telvonix.ycfd.ui.usecar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.approval.ApprovalActivity;
import net.telvonix.ycfd.ui.approval.ApprovalDetailFJActivity;
import net.telvonix.ycfd.ui.approval.ApprovalDetailSPActivity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.BottomPopupItemClickListener;
import net.telvonix.ycfd.ui.view.BottomPopupWindow;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateTimeChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.util.ActionUtil.ActionRequestUtil;
import net.telvonix.ycfd.util.ActionUtil.ParseCallback;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;
import net.telvonix.ycfd.util.responseBean.AddNewUseCarBean;
import net.telvonix.ycfd.util.responseBean.FieldOptionBean;
import net.telvonix.ycfd.util.responseBean.NameValueBean;
import net.telvonix.ycfd.util.responseBean.UseCarWorkInfoBean;
import net.telvonix.ycfd.workflow.OperationCmd;
import net.telvonix.ycfd.workflow.OprFiled;
import net.telvonix.ycfd.workflow.WorkflowImpl;
import net.telvonix.ycfd.workflow.WorkflowOprRes;
import net.telvonix.ycfd.workflow.WorkflowParseCallback;
import net.telvonix.ycfd.workflow.WorkflowReq;

/**
 * Acts as the click listener for every id in clickIds and as the item listener of the shared
 * spinner popup, so both callbacks branch on view ids.
 */
public class UseCarDetailActivity extends BaseActivity implements View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener{

    private static final String TAG = "UseCarDetailActivity";

    private ScrollView mScrollView;

    private float density;
    private LinearLayout ll_detail_forestartDtm ;
    private LinearLayout ll_detail_foreendDtm;
    private Activity mActivity = null;
    private TextView forestartDtm, foreendDtm , cardrivNo, realstartDtm,realendDtm;
    /**
     * Date-time strings that validation and submission read; the TextViews only display them. They
     * are compared as plain strings in ennableAddNewEvent, so ordering is chronological only while
     * all of them share one fixed-width format.
     */
    private String finalForestartDtm = "",finalForeendDtm = "",finalRealstartDtm = "",finalRealendDtm = "";
    private Toast myToast;
    private EditText  reasonSht ,leaveplaceSht, arriveplaceSht,
    lcs, stpcAmt,puscAmt,thrcAmt,etcAmt,othcAmt,carordeNot,personSht;
    private TextView orderempIdNam,fstusrDtm,carordeId,orderusrNamNam,personsNam,leaveTogether;
    /**
     * carNoTag and cardrivNoTag hold the value codes sent to the server, while the carNo and
     * cardrivNo TextViews show the matching display names.
     */
    private String orderempId,orderusrNamStr, useridStr, orgnoStr, carNoTag, cardrivNoTag;
    private String finalFstusrDtm;
    private TextView detail_realstartDtm_title,detail_realendDtm_title,detail_lcs_title,detail_stpcAmt_title,
            detail_puscAmt_title,detail_thrcAmt_title,detail_etcAmt_title,detail_othcAmt_title;

    private TextView detail_forestartDtm_title,detail_foreendDtm_title,detail_carNo_title,detail_cardrivNo_title;
    /**
     * Ids wired to this activity in initView; each one must exist in the inflated layout, because
     * every lookup result is given a listener directly.
     */
    private int[] clickIds = {
            R.id.detail_carNo,
            R.id.detail_cardrivNo,
            R.id.detail_forestartDtm,
            R.id.detail_foreendDtm,
            R.id.detail_realstartDtm,
            R.id.detail_realendDtm,
            R.id.rl_detail_expand_orderempId,
            R.id.rl_detail_expand_assessor,
            R.id.rl_detail_expand_driver
    };
    private TextView carNo;
    private ImageView detail_expand_orderempId;

    /**
     * The *_name lists are built lazily from the NameValueBean lists on first click, in the same
     * order, so a spinner position indexes both lists alike.
     */
    private ArrayList<String> carNo_select_name ;private ArrayList<NameValueBean>carNo_select = new ArrayList<>();
    private ArrayList<String> cardrivNo_select_name ; private ArrayList<NameValueBean>cardrivNo_select = new ArrayList<>();
    private SpinerPopWindow spinerPopWindow;
    private CustomProgressDialog progressDialog;
    private HeaderLayout mHeaderLayout;

    /**
     * Set only by updateCmdView when the workflow reply arrives, so they stay null until then;
     * entities holds the commands offered, flds the fields this step may edit.
     */
    private List<OperationCmd> entities;
    private List<OprFiled> flds ;
    private String currNode;
    private String pgmId;
    private String tblNam;
    private String todoNo;
    private LinearLayout rightContainer;
    private View rightContainerLayout;
    private FrameLayout approval_rightcontainer_fujian;
    private TextView approval_rightcontainer_fujian_tip;
    private ImageView approval_rightcontainer_approval;
    private TextView approval_rightcontainer_operate;

    private String carordeNo;
    /**
     * Inputs whose tags matched unlocked field names; ennableAddNewEvent rejects submission while
     * any of them is empty. Entries are only appended, never cleared.
     */
    private List<TextView> fileOperView = new ArrayList<>();

    /**
     * Kept so unBlockText can look up inputs by tag across the whole screen.
     */
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated by hand rather than by layout id so the root view stays available for
        // findViewWithTag.
        rootView = getLayoutInflater().inflate(R.layout.usecar_detail_activity_layout, null);
        setContentView(rootView);
        // Order matters: the intent extras feed every request in initData, and initView must bind
        // the views before any request callback writes into them.
        initIntent();
        initView();
        initData();
    }

    private void initData(){
        // Start from the logged-in user and organisation; setData later replaces both with values
        // from the loaded order.
        useridStr = App.ctx.getUserId_2();
        orgnoStr = App.ctx.getOrgNo();
        // The three requests run independently and may complete in any order; each callback
        // touches only its own state.
        getCommandList();
        getUseCarDetailInfo();
        getFieldOptionFromService();
    }


    private void getUseCarDetailInfo() {
        // Loads the order whose key came in as "pkValue"; on error only a toast is shown and the
        // views stay empty.
        ActionRequestUtil.getUseCarInfo(useridStr, orgnoStr,  carordeNo,
                new ParseCallback<UseCarWorkInfoBean>() {
                    @Override
                    public void complete(Exception e, UseCarWorkInfoBean bean) {
                        if(e!=null){
                            toast(e.getMessage());
                        }else {
                            setData(bean);
                        }
                    }
                });
    }

    private void getFieldOptionFromService() {
        // Requests the option lists for the car and driver pickers, passing parameter names and
        // values as two parallel arrays.
        ActionRequestUtil.getCarFieldOption(new String[]{"userid","orgno"},new String[]{useridStr,orgnoStr},
                    new ParseCallback<FieldOptionBean>() {
                @Override
                public void complete(Exception e, FieldOptionBean fieldOptionBean) {

                    if(e!=null){
                        toast(e.getMessage());
                    }else {
                        // The first option group fills the car picker and the second the driver
                        // picker, as onClick and onItemClick use them.
                        carNo_select = fieldOptionBean.fields[0];
                        cardrivNo_select = fieldOptionBean.fields[1];
                        // Dropping the cached name lists makes the next click rebuild them from
                        // the fresh options.
                        carNo_select_name = null;
                        cardrivNo_select_name = null;
                    }
                }
            });
    }

    /**
     * Copies the loaded order into fields and views; the codes kept here (organisation, orderer,
     * persons, car, driver) are the ones addNewUserCarWork sends back.
     */
    private void setData(UseCarWorkInfoBean bean) {
        orgnoStr = bean.orgNo ;
        orderusrNamStr = bean.orderusrNam;
        orderempId = bean.orderempId;
        useridStr = bean.persons;

        finalForestartDtm = bean.forestartDtm;
        finalForeendDtm = bean.foreendDtm;
        finalFstusrDtm = bean.fstusrDtm;
        finalRealstartDtm = bean.realstartDtm;
        finalRealendDtm = bean.realendDtm;


        if(!TextUtils.isEmpty(finalForestartDtm)){
            // A value of 19 or more characters keeps only its first 16, so a 19-character value
            // loses its last 3; shorter values pass unchanged.
            if (finalForestartDtm.length() >= 19)
                finalForestartDtm = finalForestartDtm.substring(0, 16);

            // The planned end time is trimmed only inside the start-time check, so it keeps its
            // full length when the start time is empty.
            if (finalForeendDtm.length() >= 19)
                finalForeendDtm = finalForeendDtm.substring(0, 16);

            forestartDtm.setText(finalForestartDtm);
            foreendDtm.setText(finalForeendDtm);
        }

        // The first-use time follows the same 16-character cut and is only displayed, never
        // submitted.
        if(!TextUtils.isEmpty(finalFstusrDtm)){
            if (finalFstusrDtm.length() >= 19)
                finalFstusrDtm = finalFstusrDtm.substring(0, 16);
        }
        carNo.setText(bean.carNoNam);
        // Store the codes behind the shown names; onItemClick overwrites them when the user picks
        // another car or driver.
        carNoTag = bean.carNo ;
        cardrivNoTag = bean.cardrivNo ;
        cardrivNo.setText(bean.cardrivNoNam);
        // Actual times are trimmed and shown only when an actual start exists.
        if(!TextUtils.isEmpty(finalRealstartDtm)){
            if (finalRealstartDtm.length() >= 19)
                finalRealstartDtm = finalRealstartDtm.substring(0, 16);
            if (finalRealendDtm.length() >= 19)
                finalRealendDtm = finalRealendDtm.substring(0, 16);
            realstartDtm.setText(finalRealstartDtm);
            realendDtm.setText(finalRealendDtm);
        }
        // Shows the orderer name and the bean's cstNam joined by a hyphen.
        orderempIdNam.setText(bean.orderempIdNam + "-" + bean.cstNam);
        fstusrDtm.setText(finalFstusrDtm);
        carordeId.setText(bean.carordeId);
        orderusrNamNam.setText(bean.orderusrNamNam);
        personsNam.setText(bean.personsNam);
        // The tag carries the persons code, which addNewUserCarWork reads back instead of the
        // displayed names.
        personsNam.setTag(bean.persons);
        reasonSht.setText(bean.reasonSht);
        personSht.setText(bean.personSht);
        leaveplaceSht.setText(bean.leaveplaceSht);
        arriveplaceSht.setText(bean.arriveplaceSht);
        // Set again outside the earlier check, so an empty planned start still writes its (empty)
        // value into both fields.
        forestartDtm.setText(finalForestartDtm);
        foreendDtm.setText(finalForeendDtm);
        carordeNot.setText(bean.carordeNot);
        leaveTogether.setText(bean.leaveTogether);
        lcs.setText(bean.lcs);
        stpcAmt.setText(bean.stpcAmt);
        puscAmt.setText(bean.puscAmt);
        thrcAmt.setText(bean.thrcAmt);
        etcAmt.setText(bean.etcAmt);
        othcAmt.setText(bean.othcAmt);
    }

    private void initIntent(){
        // The order key arrives as "pkValue"; "status" becomes the current workflow node passed on
        // to the approval screen.
        carordeNo = getIntent().getStringExtra("pkValue");
        pgmId = getIntent().getStringExtra("pgmId");
        tblNam = getIntent().getStringExtra("tblNam");
        todoNo = getIntent().getStringExtra("todoNo");
        currNode = getIntent().getStringExtra("status");
    }

    private void initView(){
        mActivity = this;
        // A plain Toast kept only so it can be cancelled before a submission starts.
        myToast = new Toast(this);
        progressDialog = new CustomProgressDialog(this);
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("用车申请单详情");

        mScrollView = (ScrollView) findViewById(R.id.business_scroll);

        // Registers this activity for the pickers, date fields and collapsible section headers
        // listed in clickIds.
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }

        // One popup serves both the car and driver lists; refreshData swaps its contents before
        // each showing.
        spinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindow.setItemListener(this);
        density = getResources().getDisplayMetrics().density;


        detail_expand_orderempId = (ImageView)findViewById(R.id.detail_expand_orderempId);
        detail_expand_assesstor = (ImageView)findViewById(R.id.detail_expand_assessor);
        detail_expand_driver = (ImageView)findViewById(R.id.detail_expand_driver);

        ll_detail_forestartDtm = (LinearLayout) findViewById(R.id.ll_detail_forestartDtm);
        ll_detail_foreendDtm = (LinearLayout) findViewById(R.id.ll_detail_foreendDtm);
        ll_detail_expand_orderempId= (LinearLayout)findViewById(R.id.ll_detail_expand_orderempId);
        ll_detail_expand_assesstor = (LinearLayout) findViewById(R.id.ll_detail_expand_assessor_hidder);
        ll_detail_expand_driver = (LinearLayout) findViewById(R.id.ll_detail_expand_driver_hidder);


        orderempIdNam = (TextView)findViewById(R.id.detail_orderempId);
        fstusrDtm = (TextView)findViewById(R.id.detail_fstusrDtm) ;
        carordeId = (TextView)findViewById(R.id.detail_carordeId);
        orderusrNamNam = (TextView)findViewById(R.id.detail_orderusrNam);
        personSht = (EditText)findViewById(R.id.detail_personSht);
        personsNam = (TextView)findViewById(R.id.detail_persons);
        reasonSht= (EditText)findViewById(R.id.detail_reasonSht);
        forestartDtm = (TextView) findViewById(R.id.detail_forestartDtm);
        foreendDtm = (TextView) findViewById(R.id.detail_foreendDtm);

        leaveplaceSht= (EditText)findViewById(R.id.detail_leaveplaceSht);
        arriveplaceSht= (EditText)findViewById(R.id.detail_arriveplaceSht);

        carNo = (TextView)findViewById(R.id.detail_carNo);
        leaveTogether = (TextView) findViewById(R.id.leave_together);

        detail_forestartDtm_title = (TextView) findViewById(R.id.detail_forestartDtm_title);
        detail_foreendDtm_title = (TextView) findViewById(R.id.detail_foreendDtm_title);
        detail_carNo_title = (TextView) findViewById(R.id.detail_carNo_title);
        detail_cardrivNo_title = (TextView) findViewById(R.id.detail_cardrivNo_title);
        detail_realstartDtm_title= (TextView) findViewById(R.id.detail_realstartDtm_title);
        detail_realendDtm_title = (TextView) findViewById(R.id.detail_realendDtm_title);
        detail_lcs_title = (TextView) findViewById(R.id.detail_lcs_title);
        detail_stpcAmt_title= (TextView) findViewById(R.id.detail_stpcAmt_title);
        detail_puscAmt_title= (TextView) findViewById(R.id.detail_puscAmt_title);
        detail_thrcAmt_title= (TextView) findViewById(R.id.detail_thrcAmt_title);
        detail_etcAmt_title= (TextView) findViewById(R.id.detail_etcAmt_title);
        detail_othcAmt_title= (TextView) findViewById(R.id.detail_othcAmt_title);
        cardrivNo = (TextView)findViewById(R.id.detail_cardrivNo);
        realstartDtm = (TextView) findViewById(R.id.detail_realstartDtm);
        realendDtm = (TextView) findViewById(R.id.detail_realendDtm);
        lcs= (EditText)findViewById(R.id.detail_lcs);
        stpcAmt= (EditText)findViewById(R.id.detail_stpcAmt);
        puscAmt= (EditText)findViewById(R.id.detail_puscAmt);
        thrcAmt= (EditText)findViewById(R.id.detail_thrcAmt);
        etcAmt= (EditText)findViewById(R.id.detail_etcAmt);
        othcAmt= (EditText)findViewById(R.id.detail_othcAmt);
        carordeNot= (EditText)findViewById(R.id.detail_carordeNot);

        // The header's right side gets the attachment, approval and operate controls from a
        // separate inflated layout.
        rightContainer =  mHeaderLayout.getRightContainer();
        rightContainerLayout = LayoutInflater.from(this).inflate(R.layout.approval_header_rightcontainer,null);
        approval_rightcontainer_fujian = (FrameLayout)rightContainerLayout.findViewById(R.id.approval_rightcontainer_fujian);
        approval_rightcontainer_fujian_tip = (TextView)rightContainerLayout.findViewById(R.id.approval_rightcontainer_fujian_tip);
        approval_rightcontainer_fujian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the launching intent with a new target class, so the attachment screen
                // receives the same extras this screen got.
                Intent intent = UseCarDetailActivity.this.getIntent();
                intent.setClass(UseCarDetailActivity.this, ApprovalDetailFJActivity.class);
                UseCarDetailActivity.this.startActivity(intent);
            }
        });
        // The attachment entry starts hidden and nothing shown here makes it visible again.
        approval_rightcontainer_fujian.setVisibility(View.GONE);
        approval_rightcontainer_approval = (ImageView)rightContainerLayout.findViewById(R.id.approval_rightcontainer_approval);
        approval_rightcontainer_approval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The approval-detail icon also forwards the launching intent and its extras
                // unchanged.
                Intent intent = UseCarDetailActivity.this.getIntent();
                intent.setClass(UseCarDetailActivity.this, ApprovalDetailSPActivity.class);
                UseCarDetailActivity.this.startActivity(intent);
            }
        });

        approval_rightcontainer_operate = (TextView)rightContainerLayout.findViewById(R.id.approval_rightcontainer_operate);
        // The operate button stays hidden until a workflow reply with at least one command calls
        // showRightButton.
        approval_rightcontainer_operate.setVisibility(View.GONE);
        rightContainer.addView(rightContainerLayout);


    }

    /**
     * Saves the edited order: validation runs first, and on success the command popup opens so the
     * user can push the workflow on. The header's right text is hidden while the request runs and
     * restored on either failure path.
     */
    private void addNewUserCarWork() {
        if(ennableAddNewEvent()){
        if(myToast!=null){
            myToast.cancel();
        }
        // Guard for a missing dialog before showing it; the dialog is dismissed in the callback
        // whatever the outcome.
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show("正在提交请假申请...");
        mHeaderLayout.isShowRightText(false);

        // 未填写的实际时间按 null 提交
        if(TextUtils.isEmpty(finalRealstartDtm))
            finalRealstartDtm = null ;
        // Same rule for the actual end time: an empty string is sent as null.
        if(TextUtils.isEmpty(finalRealendDtm))
            finalRealendDtm = null;

        // Arguments are positional and must follow addNewUCW's parameter order; picked items are
        // sent as codes (persons tag, carNoTag, cardrivNoTag) and typed fields as raw text.
        ActionRequestUtil.addNewUCW(carordeNo, orgnoStr,  orderusrNamStr, orderempId,
                    personSht.getText().toString(),leaveTogether.getText().toString(),
                (String)personsNam.getTag(), reasonSht.getText().toString(),
                finalForestartDtm, finalForeendDtm,
                    leaveplaceSht.getText().toString(),
                    arriveplaceSht.getText().toString(),
                    carordeNot.getText().toString(), carNoTag, cardrivNoTag, finalRealstartDtm, finalRealendDtm,
                    lcs.getText().toString(), stpcAmt.getText().toString(),
                puscAmt.getText().toString(), thrcAmt.getText().toString(),
                etcAmt.getText().toString(), othcAmt.getText().toString(),
                new ParseCallback<AddNewUseCarBean>() {
            @Override
            public void complete(Exception e, AddNewUseCarBean bean) {
                progressDialog.dismiss();
                if(e!=null){
                    mHeaderLayout.isShowRightText(true);
                    toast(e.getMessage());
                }else {
                    // Only the exact result "success" counts; any other result text is shown to
                    // the user as the error.
                    if (bean.result.equals("success")) {
                        showPopCommand();

                    } else {
                        mHeaderLayout.isShowRightText(true);
                        toast(bean.result);
                    }
                }
            }
        });
    }}



    /**
     * Returns false, after a toast, when any unlocked input is empty or a start time does not sort
     * strictly before its end time.
     */
    private boolean ennableAddNewEvent(){

        boolean enable = true;
        // Logs every editable field name; it reads flds, so it relies on the workflow reply having
        // arrived first.
        for(int i=0;i<flds.size();i++)
            Log.i(TAG, "ennableAddNewEvent: 可编辑字段"+flds.get(i).fldid);
        // The first empty unlocked input stops the check at once with the "complete the red areas"
        // message.
        for(int i = 0 ; i < fileOperView.size() ; i++){
            TextView tv = fileOperView.get(i);
            if(TextUtils.isEmpty(tv.getText().toString())){
                Toast.makeText(UseCarDetailActivity.this, "请补全红色区域的信息", Toast.LENGTH_SHORT).show();

                return false;
            }
        }

        // Plain string comparison: identical start and end strings give compareTo 0 and are
        // rejected, so the end must sort strictly after the start. The check is skipped when no
        // planned start exists.
        if(!TextUtils.isEmpty(finalForestartDtm)&& (finalForestartDtm.compareTo(finalForeendDtm)>=0))
            {
            Toast.makeText(UseCarDetailActivity.this, "结束时间应该大于开始时间", Toast.LENGTH_SHORT).show();
            enable =  false ;
        }
        else if(!TextUtils.isEmpty(finalRealstartDtm)&& (TextUtils.isEmpty(finalRealendDtm) || finalRealstartDtm.compareTo(finalRealendDtm)>=0)){
            Toast.makeText(UseCarDetailActivity.this, "结束时间应该大于开始时间", Toast.LENGTH_SHORT).show();
            enable =  false ;
        }

        return enable;
    }

    /**
     * Turns an expand arrow from 0 to 180 degrees in 100 ms; pivot type 1 is
     * Animation.RELATIVE_TO_SELF, so 0.5f on both axes rotates about the icon centre.
     */
    private void animationIconOpen(ImageView button){
        RotateAnimation rotateAnimation=new RotateAnimation(0,180, 1,0.5f, 1,0.5f);
        // Fill-after keeps the arrow at its final angle instead of snapping back when the
        // animation ends.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(100);
        button.startAnimation(rotateAnimation);
    }

    private void animationIconClose(ImageView button){
        // Mirror of animationIconOpen, running from -180 back to 0 so the arrow returns to its
        // resting angle.
        RotateAnimation rotateAnimation = new RotateAnimation(-180, 0, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(100);
        button.startAnimation(rotateAnimation);
    }

    /**
     * Arrow icons and collapsible bodies for the sections, bound in initView and toggled in
     * onClick.
     */
    private ImageView detail_expand_assesstor;
    private ImageView detail_expand_driver;
    private LinearLayout ll_detail_expand_orderempId, ll_detail_expand_assesstor ,ll_detail_expand_driver;
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rl_detail_expand_assessor:
                // Collapsed sections open and rotate their arrow; open ones rotate back and hide.
                if (ll_detail_expand_assesstor.getVisibility() == View.GONE) {
                    ll_detail_expand_assesstor.setVisibility(View.VISIBLE);
                    animationIconOpen(detail_expand_assesstor);
                    // The 500 ms delay lets the newly visible section lay out before the
                    // ScrollView jumps to its bottom.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 500);
                } else {
                    animationIconClose(detail_expand_assesstor);
                    ll_detail_expand_assesstor.setVisibility(View.GONE);
                }
                break;

            case R.id.detail_carNo:
                // Names are built once per option load; getFieldOptionFromService nulls the cache
                // so the next click rebuilds it.
                if(carNo_select_name == null) {
                    carNo_select_name = new ArrayList<>();
                        for(NameValueBean bean:carNo_select){
                            carNo_select_name.add(bean.name);
                        }
                }
                // Shows the car names in the shared popup, anchored under the car field.
                spinerPopWindow.refreshData(carNo_select_name, 0);
                spinerPopWindow.showAsDropDown(carNo);
                break;

            case R.id.detail_cardrivNo:

                // Same lazy build for driver names, kept separately from the car list.
                if(cardrivNo_select_name == null) {
                    cardrivNo_select_name = new ArrayList<>();
                        for(NameValueBean bean:cardrivNo_select){
                            cardrivNo_select_name.add(bean.name);
                        }
                }
                spinerPopWindow.refreshData(cardrivNo_select_name, 0);
                spinerPopWindow.showAsDropDown(cardrivNo);
                break;

            // The driver section toggles without the delayed scroll the other two sections use.
            case R.id.rl_detail_expand_driver:
                if (ll_detail_expand_driver.getVisibility() == View.GONE) {
                    animationIconOpen(detail_expand_driver);
                    ll_detail_expand_driver.setVisibility(View.VISIBLE);
                } else {
                    animationIconClose(detail_expand_driver);
                    ll_detail_expand_driver.setVisibility(View.GONE);
                }

                break;

            // Each date case opens the shared picker on its TextView and, in the callback, copies
            // the text it wrote into the matching final* string, which validation and submission
            // then read.
            case R.id.detail_realstartDtm:
                // 真实开始时间
                DateTimeChooseView.getInstance().pickDate(this, realstartDtm, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finalRealstartDtm = realstartDtm.getText().toString();
                    }
                });
                break;

            case R.id.detail_realendDtm:
                DateTimeChooseView.getInstance().pickDate(this, realendDtm, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finalRealendDtm = realendDtm.getText().toString();
                    }
                });
                break;

            case R.id.rl_detail_expand_orderempId:
                // Orderer section toggles the same way as the assessor section, including the
                // delayed scroll to the bottom.
                if (ll_detail_expand_orderempId.getVisibility() == View.GONE) {
                    ll_detail_expand_orderempId.setVisibility(View.VISIBLE);
                    animationIconOpen(detail_expand_orderempId);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 500);
                } else {
                    animationIconClose(detail_expand_orderempId);
                    ll_detail_expand_orderempId.setVisibility(View.GONE);
                }
                break;


            case R.id.detail_forestartDtm:
                DateTimeChooseView.getInstance().pickDate(this, forestartDtm, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finalForestartDtm = forestartDtm.getText().toString();
                    }
                });
                break;
            case R.id.detail_foreendDtm:
                DateTimeChooseView.getInstance().pickDate(this, foreendDtm, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finalForeendDtm = foreendDtm.getText().toString();
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int pos) {

        switch (view.getId()) {
            case R.id.detail_carNo:
                carNo.setText(carNo_select.get(pos).name);
                // The code is what gets submitted; the TextView keeps only the display name.
                carNoTag = carNo_select.get(pos).value;
                break;

            case R.id.detail_cardrivNo:
                cardrivNo.setText(cardrivNo_select.get(pos).name);
                cardrivNoTag = cardrivNo_select.get(pos).value;
                break;
            default:
                break;
        }
    }


    /**
     * 获取流程命令/字段
     */
    public void getCommandList() {

        // Asks the workflow engine which commands and editable fields apply to this order at this
        // to-do step.
        WorkflowImpl engine = new WorkflowImpl();

        WorkflowReq req=new WorkflowReq();
        req.pgmId = pgmId;
        req.tblNam = tblNam;
        req.pkValue = carordeNo;
        req.toDoListNo = todoNo;
        engine.getWorkflowOperations(req, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception e, WorkflowOprRes res) {

                // A reply counts only with no exception and a non-null result; anything else shows
                // a generic failure toast.
                if(e==null && res!=null){
                    updateCmdView(res);
                }else{
                    Utils.showCustomToast(UseCarDetailActivity.this, R.string.request_failed);
                }
            }
        });
    }

    /**
     * 命令初始化以及事件注册
     */
    private void updateCmdView(WorkflowOprRes oprRes){

        // Stores the commands and editable fields that showRightButton, ennableAddNewEvent and
        // showPopCommand read later.
        entities = oprRes.arys;
        this.flds = oprRes.flds;

        // With no commands the operate button stays hidden and every input stays locked.
        if(entities.size()>0){
            showRightButton();
            unBlockText(oprRes.getOprFlds());
        }

    }

    //设置右侧按钮
    private void showRightButton(){
        // The header button's click chooses its path from flds: with editable fields it saves
        // first, and showPopCommand runs only after a successful save.
        approval_rightcontainer_operate.setVisibility(View.VISIBLE);
        approval_rightcontainer_operate.setText("操作");
        approval_rightcontainer_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without editable fields nothing needs saving, so the command list opens
                // directly.
                if(flds.size()>0 ){
                addNewUserCarWork();
                }
                else{
                    showPopCommand();
                }
            }
        });

    }

    /**
     * Enables inputs named by the server's field list and marks their rows. Unknown names are
     * ignored, and a null list unlocks nothing.
     */
    private void unBlockText( List<String> fldOprArray) {
        if (fldOprArray != null)
            for (String fldStr : fldOprArray) {
                Log.i(TAG, "unBlockText: 可解锁字段："+fldStr);
                // Layout views are tagged with the server field names; any match is cast to
                // TextView and becomes a required input for ennableAddNewEvent.
                View v = rootView.findViewWithTag(fldStr);
                if(v!=null)fileOperView.add((TextView)v);
                // Unlocking the planned start also restyles the planned-end title and row, so the
                // end-time branch only enables its view.
                if (fldStr.equals("FORESTART_DTM")) {
                    forestartDtm.setEnabled(true);
                    detail_forestartDtm_title.setTextColor(getResources().getColor(R.color.event_detail_text));
                    detail_foreendDtm_title.setTextColor(getResources().getColor(R.color.event_detail_text));
                    ll_detail_forestartDtm.setBackgroundColor(getResources().getColor(R.color.selectedFiled_bg));
                    ll_detail_foreendDtm.setBackgroundColor(getResources().getColor(R.color.selectedFiled_bg));
                    continue;
                }
                if(fldStr.equals("FOREEND_DTM")) {
                    foreendDtm.setEnabled(true);
                    continue;
                }
                // The car field styles the whole assessor section and both car and driver titles;
                // the driver branch below only enables its picker.
                if(fldStr.equals("CAR_NO")) {
                    ll_detail_expand_assesstor.setBackgroundColor(getResources().getColor(R.color.selectedFiled_bg));
                    detail_carNo_title.setTextColor(getResources().getColor(R.color.event_detail_text));
                    detail_cardrivNo_title.setTextColor(getResources().getColor(R.color.event_detail_text));
                    carNo.setEnabled(true);
                    carNo.setHint("请选择（必填）");
                    continue;
                }
                if(fldStr.equals("CARDRIV_NO")) {
                    cardrivNo.setEnabled(true);
                    cardrivNo.setHint("请选择（必填）");
                    continue;
                }
                // The actual start restyles the driver section and both actual-time titles, and
                // the actual end branch only enables its view.
                if(fldStr.equals("REALSTART_DTM")) {
                    ll_detail_expand_driver.setBackgroundColor(getResources().getColor(R.color.selectedFiled_bg));
                    detail_realstartDtm_title.setTextColor(getResources().getColor(R.color.event_detail_text));
                    detail_realendDtm_title.setTextColor(getResources().getColor(R.color.event_detail_text));
                    realstartDtm.setEnabled(true);
                    realstartDtm.setHint("请选择（必填）");
                    continue;
                }
                if(fldStr.equals("REALEND_DTM")){
                    realendDtm.setEnabled(true);
                    realendDtm.setHint("请选择（必填）");
                    continue;
                }
                if(fldStr.equals("LCS")){
                    detail_lcs_title.setTextColor(getResources().getColor(R.color.event_detail_text));
                    lcs.setEnabled(true);
                    lcs.setHint("请输入里程数");
                    continue;

                }
                if(fldStr.equals("STPC_AMT")){
                    detail_stpcAmt_title.setTextColor(getResources().getColor(R.color.event_detail_text));
                    stpcAmt.setEnabled(true);
                    stpcAmt.setHint("请输入返回里程数");
                    continue;
                }
                if(fldStr.equals("PUSC_AMT")){
                    detail_puscAmt_title.setTextColor(getResources().getColor(R.color.event_detail_text));
                    puscAmt.setEnabled(true);
                    puscAmt.setHint("请输入洗车费");
                    continue;
                }
                if(fldStr.equals("THRC_AMT")){
                    detail_thrcAmt_title.setTextColor(getResources().getColor(R.color.event_detail_text));
                    thrcAmt.setEnabled(true);
                    thrcAmt.setHint("请输入过路费");
                }
                if(fldStr.equals("ETC_AMT")){
                    detail_etcAmt_title.setTextColor(getResources().getColor(R.color.event_detail_text));
                    etcAmt.setEnabled(true);
                    etcAmt.setHint("请输入加油费");
                }
                if(fldStr.equals("OTHC_AMT")){
                    detail_othcAmt_title.setTextColor(getResources().getColor(R.color.event_detail_text));
                    othcAmt.setEnabled(true);
                    othcAmt.setHint("请输入其他费用");
                }

            }
    }

    /**
     * 展示命令
     */
    public void showPopCommand() {
        // Does nothing when the workflow offered no commands.
        if(entities.size()==0) return ; //无命令不响应.

        // Popup labels follow the order of entities, so a popup position indexes the matching
        // command.
        String[] strOperates = new String[entities.size()];
        for(int i= 0 ;i<strOperates.length ; i++){
            strOperates[i] = entities.get(i).operName;
        }

        BottomPopupWindow popupWindow = new BottomPopupWindow();
        // Bottom popup anchored to the header; the chosen index goes straight to
        // jumpToApprovalActivity.
        popupWindow.showPopupWindow(mActivity,mHeaderLayout,strOperates,new BottomPopupItemClickListener(){
            @Override
            public void onItemClick(int position) {
                jumpToApprovalActivity(entities, position);
            }
        });
    }

    /**
     * 跳转到审批页面
     */
    public void jumpToApprovalActivity(List<OperationCmd> entities, int i) {

        // Operation types "12" and "95" end the workflow through stopWorkFlow with different
        // services; every other type opens the approval screen.
        OperationCmd cmd = entities.get(i);

        if (cmd.operTyp.equals("12"))
            //强制结束
            stopWorkFlow(this, "强制结束", "stopWorkFlow", pgmId, tblNam, carordeNo);
        else if (entities.get(i).operTyp.equals("95"))
            //结束流程
            stopWorkFlow(this, "结束流程", "commitorStopWorkFlow", pgmId, tblNam, carordeNo);
        else {
            // Passes the module class, program, table, order key, current node and chosen command
            // to the approval screen.
            Intent intent = new Intent(mActivity, ApprovalActivity.class);
            intent.putExtra("module", UseCarListActivity.class.getName());
            intent.putExtra("pgmId", pgmId);
            intent.putExtra("tblNam", tblNam);
            intent.putExtra("pkValue", carordeNo);
            intent.putExtra("approveNode", currNode);
            intent.putExtra("OperationCmd", entities.get(i));
            if(!todoNo.equals("-1"))
                intent.putExtra("toDoListNo", todoNo);
            startActivityForResult(intent, 0);
        }

    }

    // 结束流程
    private void  stopWorkFlow(final Activity context, final String title,
                               final String service, final String pgmId,
                               final String tblNam, final String pkvalue){

        // Posts an end-of-workflow request to the named service and finishes the given activity on
        // success.
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show("正在" + title + "...");

        // The request always carries the logged-in user id, whatever the order itself holds.
        App app = (App) context.getApplicationContext();
        HttpUtils httpUtils = new HttpUtils();
       final RequestParams parms = new RequestParams();
        parms.addBodyParameter("userId", app.getUserId_2());
        parms.addBodyParameter("pgmId", pgmId);
        parms.addBodyParameter("tblNam", tblNam);
        parms.addBodyParameter("pkValue", pkvalue);
        parms.addBodyParameter("todoNo", todoNo);

        // POSTs to the URL the App resolves for the service name; both callbacks dismiss the
        // progress dialog first.
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl(service), parms, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
               progressDialog.dismiss();
                Log.e("result", service+" ---  " + responseInfo.result);
                // Success is decided by the raw response body containing "true" anywhere; the
                // toast then closes this screen.
                if(responseInfo.result.contains("true")){
                    Toast.makeText(context,title+"成功", Toast.LENGTH_SHORT).show();
                    context.finish();
                    return;
                }else
                    Toast.makeText(context,title+"失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFailure(HttpException e, String s) {
               progressDialog.dismiss();
                Toast.makeText(context, R.string.request_failed,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }


}

/*
 * Loads one seal application, identified by the cm_no extra, from the getAppliedPrintDetail
 * service and shows it read-only together with its attachments. onCreate builds the views,
 * attaching the workflow helper to the header, and then requests the detail. parseDetail fills the
 * text views and the attachment grid, then posts a sticky FlowInfoEvent carrying the table name
 * and record key for any subscriber. Tapping an attachment opens it through FileOpenUtil.
 */
package net.telvonix.ycfd.ui.print;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.AttachEntity;
import net.telvonix.ycfd.http.CustomCallBack;
import net.telvonix.ycfd.http.CustomHttpClient;
import net.telvonix.ycfd.ui.approval.FlowInfoEvent;
import net.telvonix.ycfd.ui.approval.WorkFlowUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.evnet.EventCreateSurveyAdapter1;
import net.telvonix.ycfd.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.ExpandGridView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 印章申请详情页面
 */
public class PrintDetailActivity extends BaseActivity {

    private HeaderLayout mHeaderLayout;
    private TextView cmUserTextView;
    private TextView cmDateTextView;
    private TextView cmCstTextView;
    private TextView cmNameTextView;
    private TextView fileTypTextView;
    private TextView keyUserTextView;
    private TextView cmMmuchTextView;
    private TextView cmOrgTextView;
    private TextView cmContentTextView;
    private ExpandGridView photoGridView;
    private EventCreateSurveyAdapter1 eventCreateSurveyAdapter;
    /**
     * Attachments parsed from the response. A tapped grid position is used as an index into this
     * list.
     */
    private ArrayList<AttachEntity> rows = new ArrayList<AttachEntity>();
    private CustomProgressDialog progressDialog;

    private View parentView;
    private String currNode;//当前流程节点
     private String pkValue;//印章事件编号
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_detail);
        // getDetailInfo and showOperatorPop read this same key again straight from the intent.
        pkValue = getIntent().getStringExtra("cm_no");
        initView();
        getDetailInfo();
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("印章信息");
        mHeaderLayout.showLeftBackButton();

        // Runs before the remaining views are looked up. It uses only the header layout, which is
        // found just above.
        showOperatorPop();

        parentView=findViewById(R.id.parentView);
        photoGridView = (ExpandGridView) findViewById(R.id.attachment_grid);

        cmUserTextView = (TextView) findViewById(R.id.cm_user_text);
        cmCstTextView = (TextView) findViewById(R.id.cm_cst_text);
        cmDateTextView = (TextView) findViewById(R.id.cm_date_text);
        cmNameTextView = (TextView) findViewById(R.id.cm_name_text);
        fileTypTextView = (TextView) findViewById(R.id.file_typ_text);
        keyUserTextView = (TextView) findViewById(R.id.cm_keuser_text);
        cmMmuchTextView = (TextView) findViewById(R.id.cm_much_text);
        cmOrgTextView = (TextView) findViewById(R.id.cm_org_text);
        cmContentTextView = (TextView) findViewById(R.id.cm_content_text);
        eventCreateSurveyAdapter = new EventCreateSurveyAdapter1(this);
        photoGridView.setAdapter(eventCreateSurveyAdapter);


        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes rows, the same list the adapter displays, so the tapped cell
                // and the opened file match.
                FileOpenUtil.openFileDialog(PrintDetailActivity.this, rows.get(position).toFileEntity(), "tripdoc", -100);
            }
        });
    }

    private void getDetailInfo() {
        // The dialog is created once and reused if the request runs again.
        if (progressDialog==null){
            progressDialog=new CustomProgressDialog(this);
        }
        progressDialog.show();
        CustomHttpClient client = new CustomHttpClient(Utils
                .getServiceUrl("getAppliedPrintDetail"));
        client.addParams("orgno", Utils.getOrgNo());
        client.addParams("userid", Utils.getUserId());
        client.addParams("cmno", getIntent().getStringExtra("cm_no"));
        System.out.println("detail cm_no is " + getIntent().getStringExtra("cm_no"));
        client.excutePost(new CustomCallBack() {
            @Override
            public void onFailure(String errMgs) {
                progressDialog.dismiss();
                Utils.showCustomToast(PrintDetailActivity.this, R.string.request_failed);
            }

            @Override
            public void onSuccess(String result) {
                System.out.println("print detail result is " + result);
                // Dismissed before parsing, so it closes whether or not parseDetail succeeds.
                progressDialog.dismiss();
                parseDetail(result);
            }
        });
    }

    private void parseDetail(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            // optString returns an empty string for an absent key, so a missing field shows blank
            // instead of aborting the parse.
            cmUserTextView.setText(obj.optString("cm_usr_desc"));
            cmCstTextView.setText(obj.optString("cm_cst_desc"));
            cmDateTextView.setText(obj.optString("cm_date"));
            cmNameTextView.setText(obj.optString("cm_name_desc"));
            fileTypTextView.setText(obj.optString("file_typ_desc"));
            keyUserTextView.setText(obj.optString("cm_keyusr_desc"));
            cmMmuchTextView.setText(obj.optString("cm_much"));
            cmOrgTextView.setText(obj.optString("cm_org"));
            cmContentTextView.setText(obj.optString("cm_content"));

            // Unlike the lookups above, getJSONArray throws when attachments is absent. The catch
            // then skips the grid update and the event post below.
            JSONArray array = obj.getJSONArray("attachments");
            for (int i = 0; i < array.length(); i++){
                JSONObject attach = array.getJSONObject(i);
                AttachEntity entity = new AttachEntity();

                // Each attachment field defaults to an empty string when absent.
                entity.fileno = attach.optString("fileno","");
                entity.filename = attach.optString("filename","");
                entity.uploadtime = attach.optString("uploadtime","");
                entity.fileext = attach.optString("fileext","");
                entity.filesize = attach.optString("filesize","");
                entity.modifytime = attach.optString("modifytime","");
                entity.ownerid = attach.optString("ownerid","");
                entity.ownername = attach.optString("ownername","");

                rows.add(entity);
            }
            eventCreateSurveyAdapter.setList(rows);
            // Posted sticky, so a subscriber that registers later still receives this last event.
            // The table name matches the one given to WorkFlowUtil in showOperatorPop.
            FlowInfoEvent event = new FlowInfoEvent();
            event.tblNam = "COMAPPMST";
            event.pkValue = pkValue;
            EventBus.getDefault().postSticky(event);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 弹出操作列表
     */
    private void showOperatorPop() {
        // Uses the cm_no extra, the same key onCreate stores in pkValue. The header layout is
        // passed both as the anchor view and again as the last argument.
        String  pkValue = getIntent().getStringExtra("cm_no");
        String  clazz=PrintListActivity.class.getName();
        WorkFlowUtil util=new WorkFlowUtil(PrintDetailActivity.this,mHeaderLayout, "B1CAG00015",
                "COMAPPMST",pkValue,clazz,currNode,mHeaderLayout);
        util.ShowCommandAndJump();

    }
}

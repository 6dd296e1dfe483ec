/*
 * Collects a seal-use application, validates it, posts it to the commitPrintInfo service, and then
 * uploads each attached file against the record key the server returns. onClick launches the
 * picker screens for applicant, department, seal and file type. onActivityResult writes each
 * choice into both a text view and an id field, and commitData sends those id fields rather than
 * the visible text. The record key pkValue, the success counter and the set of failed attachment
 * indexes are shared between commitData, parseCommitResult and the upload callbacks, so pressing
 * submit after a failed upload retries only the failed files. When every attachment has uploaded,
 * or there were none, showPop passes the record to WorkFlowUtil.
 */
package net.telvonix.ycfd.ui.print;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.AttachEntity;
import net.telvonix.ycfd.entity.SortUser;
import net.telvonix.ycfd.http.CustomCallBack;
import net.telvonix.ycfd.http.CustomHttpClient;
import net.telvonix.ycfd.ui.approval.WorkFlowUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.evnet.EventCreateSurveyAdapter1;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.ExpandGridView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.FileParseUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONObject;

/**
 * 印章管理 新建页面
 */
public class PrintCreateActivity extends BaseActivity implements OnClickListener {

    /**
     * Request codes given to startActivityForResult. onActivityResult switches on them, so each
     * must stay distinct.
     */
    private static final int USER_SEL = 0;
    private static final int CST_SEL = 1;
    private static final int PRINT_SEL = 2;
    private static final int FILE_SEL = 3;
    private static final int PHOTO_SEL = 4;
    private HeaderLayout mHeaderLayout;
    private TextView cmUserTextView;//申请人
    private TextView cmDateTextView;//申请时间
    private TextView cmCstTextView;//申请部门
    private TextView cmNameTextView;//印章
    private TextView fileTypTextView;//文件类型
    private TextView keUserTextView;//印章保管人
    private EditText cmMuchEditText;//印章枚数
    private EditText cmOrgEditText;//发往单位
    private EditText cmContentEditText;//内容
    private ExpandGridView expandGridView;
    /**
     * Attachments in grid order. uploadLocalFile and the failure set refer to entries by their
     * index in this list.
     */
    private ArrayList<AttachEntity> surveyList = new ArrayList<AttachEntity>();
    /**
     * Indexes into surveyList whose latest upload failed. When this set is non-empty and pkValue
     * is non-empty, commitData re-sends only these files instead of posting the form again.
     */
    private HashSet<Integer> uploadfailure = new HashSet<Integer>();

    private EventCreateSurveyAdapter1 eventCreateSurveyAdapter;
    private String cmUserId; //申请人编号
    private String cmCstNo;//申请部门编号
    private String cmNameNo;//印章编号
    private String fileTypNo;//文件类型编号
    private String keUserId;//印章保管人编号
    private static final String table = "COMAPPMST";
    private CustomProgressDialog progressDialog;
    /**
     * Counts successful uploads across every attempt, including retries, and is never reset;
     * showPop runs when it equals surveyList.size(). Example: with 3 files where one fails, the
     * count reaches 2, and the retry of that file brings it to 3.
     */
    private int uploadFileSuccess =0;
    /**
     * Stays empty until the server accepts the form and returns the record key. It selects the
     * retry branch in commitData and the activity result in onPause.
     */
    private String pkValue="";//印章事件编号

    private String currNode;//当前流程节点
    private  View  parentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_create);
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A result is set only while the activity is finishing: RESULT_CANCELED (0) if no record
        // was created, or RESULT_OK (-1) once a pkValue was returned.
        if (isFinishing()){
            setResult(TextUtils.isEmpty(pkValue) ? 0 : -1);
        }
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("印章盖用申请");
        mHeaderLayout.setRightText("提交");
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightTextListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submission starts only after checkValid passes. commitData hides this button,
                // and the failure paths show it again.
                if (checkValid())
                    commitData();
            }
        });

        parentView = findViewById(R.id.parentView);
        cmUserTextView = (TextView) findViewById(R.id.cm_user_text);
        cmCstTextView = (TextView) findViewById(R.id.cm_cst_text);
        cmDateTextView = (TextView) findViewById(R.id.cm_date_text);
        cmNameTextView = (TextView) findViewById(R.id.cm_name_text);
        fileTypTextView = (TextView) findViewById(R.id.file_type_text);
        keUserTextView = (TextView) findViewById(R.id.cm_keuser_text);
        cmMuchEditText = (EditText) findViewById(R.id.cm_much_text);
        cmOrgEditText = (EditText) findViewById(R.id.cm_org_text);
        cmContentEditText = (EditText) findViewById(R.id.cm_content_text);

        expandGridView = (ExpandGridView) findViewById(R.id.attachment_grid);
        // The applicant, department and date default to the logged-in user and the current time,
        // matching the ids initData already stored, so an untouched form sends a consistent user
        // and department.
        cmUserTextView.setText(Utils.getUserName());
        cmCstTextView.setText(Utils.getCstName());
        cmDateTextView.setText(DateFormatUtil.getNowDateHString());
        eventCreateSurveyAdapter = new EventCreateSurveyAdapter1(this);
        expandGridView.setAdapter(eventCreateSurveyAdapter);
    }

    /**
     * Seeds the applicant and department ids that commitData sends. The applicant and department
     * pickers overwrite them.
     */
    private void initData() {
        cmUserId = Utils.getUserId();
        cmCstNo = Utils.getCstNo();
    }

    private void initListener() {

        cmUserTextView.setOnClickListener(this);
        cmCstTextView.setOnClickListener(this);
        cmDateTextView.setOnClickListener(this);
        cmNameTextView.setOnClickListener(this);
        fileTypTextView.setOnClickListener(this);
        RelativeLayout addLayout = (RelativeLayout) findViewById(R.id.add_attachment_layout);
        addLayout.setOnClickListener(this);

        // A long press asks before deleting. pos is final, so the confirm callback removes the
        // entry that was pressed and then hands the list to the adapter again to redraw. Returning
        // true consumes the long press.
        expandGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                final AlertDialog dialog = new AlertDialog.Builder(PrintCreateActivity.this)
                        .setMessage("是否删除" + surveyList.get(pos).filename + "?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                surveyList.remove(pos);
                                eventCreateSurveyAdapter.setList(surveyList);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
                dialog.show();

                return true;
            }
        });

    }

    /**
     * Checks the required fields in a fixed order, shows a toast for only the first empty one, and
     * returns false in that case. Applicant, department and date are prefilled, and the keeper is
     * set together with the seal, so none of these is checked here.
     */
    private boolean checkValid() {
        boolean isValid = false;

        if (TextUtils.isEmpty(cmNameTextView.getText().toString())) {
            Utils.showCustomToast(this, "请选择申请印章");
        } else if (TextUtils.isEmpty(fileTypTextView.getText().toString())) {
            Utils.showCustomToast(this, "请选择文件类型");
        } else if (TextUtils.isEmpty(cmMuchEditText.getText().toString())) {
            Utils.showCustomToast(this, "请输入盖印枚数");
        } else if (TextUtils.isEmpty(cmOrgEditText.getText().toString())) {
            Utils.showCustomToast(this, "请输入发往单位");
        } else if (TextUtils.isEmpty(cmContentEditText.getText().toString())) {
            Utils.showCustomToast(this, "请输入文件内容");
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void commitData() {
        // The progress dialog is created once and reused on later submits.
        if (progressDialog==null){
            progressDialog=new CustomProgressDialog(this);
        }
        progressDialog.show();
        System.out.println("开始提交数据");
        // Retry branch: the record already exists, so only the indexes still in uploadfailure are
        // uploaded again, and the form is not reposted.
        if (!TextUtils.isEmpty(pkValue)&&uploadfailure.size()!=0){
            for (Integer i:uploadfailure){
                uploadLocalFile(table,pkValue,i);
            }
            return;
        }


        // Applicant, department, seal, file type and keeper are sent as the ids stored by the
        // pickers. The date, count, destination and content are sent as displayed text.
        CustomHttpClient client = new CustomHttpClient(Utils
                .getServiceUrl("commitPrintInfo"));
        client.addParams("orgno", Utils.getOrgNo());
        client.addParams("userid",Utils.getUserId());
        client.addParams("cm_usr_id", cmUserId);
        client.addParams("cm_cst_no", cmCstNo);
        client.addParams("cm_date", cmDateTextView.getText().toString());
        client.addParams("cm_name_no", cmNameNo);
        client.addParams("file_typ", fileTypNo);
        client.addParams("cm_keusr_id", keUserId);
        client.addParams("cm_much", cmMuchEditText.getText().toString());

        String org = cmOrgEditText.getText().toString();
        System.out.println("发往单位是："+org);
        String content = cmContentEditText.getText().toString();
        System.out.println("内容是："+content);
        client.addParams("cm_org_no", org);
        client.addParams("cm_content", content);

        System.out.println("request params is cm_usr_id = " + cmUserId + " , cm_cst_no = "
        + cmCstNo + " , cm_name_no = " + cmNameNo + " , file_typ = " + fileTypNo +
        " , cm_keusr_id = " + keUserId);

        // Hidden before the request so the form cannot be posted twice while it is pending.
        // onFailure, the failure branch of parseCommitResult and the upload callbacks show it
        // again.
        mHeaderLayout.isShowRightText(false);
        client.excutePost(new CustomCallBack() {

            @Override
            public void onFailure(String errMgs) {
                mHeaderLayout.isShowRightText(true);
                progressDialog.dismiss();
                Utils.showCustomToast(PrintCreateActivity.this,
                        R.string.request_failed);
            }

            @Override
            public void onSuccess(String result) {
                System.out.println("commit result is " + result);
                parseCommitResult(result);
            }
        });
    }

    /**
     * 解析提交结果
     *
     * @param result
     */
    private void parseCommitResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            System.out.println("abc result=" + result);
            // Only a result of "success" counts. pkValue is stored first because every upload and
            // the later workflow step use it. With no attachments, the flow goes straight to
            // showPop. Otherwise all uploads start at once, and the success callback that brings
            // the counter to the list size calls showPop.
            if ("success".equals(obj.optString("result"))) {
                pkValue= obj.optString("pkValue");
                if (surveyList != null && surveyList.size() > 0) {
                    for (int i=0;i<surveyList.size();i++){
                        uploadLocalFile(table,pkValue,i);
                    }
                }else {
                    progressDialog.dismiss();
                    showPop();
                }

            } else {
                progressDialog.dismiss();
                mHeaderLayout.isShowRightText(true);
                Utils.showCustomToast(this, "提交失败");
            }

        } catch (Exception e) {
            // A response that is not valid JSON lands here. The submit button is shown again so
            // the user can try once more.
            mHeaderLayout.isShowRightText(true);
            e.printStackTrace();
        }
    }

    /**
     * Sends one attachment, identified by its index i in surveyList, as a multipart body together
     * with the table name and the record key.
     */
    private void uploadLocalFile(String table, String pkValue, final int i) {
        final File file = new File(surveyList.get(i).filepath);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("table", table);
        params.addBodyParameter("pkvalue", pkValue);
        params.addBodyParameter("filename", file.getName());
        params.addBodyParameter("file", file);

        SharedPreferences shared=getApplicationContext().getSharedPreferences("address", MODE_PRIVATE);
        String tempIp=shared.getString("ip",null);
        String tempPort=shared.getString("port",null);
        SharedPreferences orgVerNofd = this.getSharedPreferences("LoginUser",MODE_PRIVATE);
        String orgVerNo=orgVerNofd.getString("orgVerNo","");
        String tempUrl = "http://"+tempIp+":"+tempPort+"/Liems/uploadBlockFile?orgVerNo="+orgVerNo;

        httpUtils.send(HttpRequest.HttpMethod.POST, tempUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", "response = " + responseInfo.result);
                        // Index i leaves the failure set on any HTTP success and is added back
                        // below if the server reports failure, so the set holds only files whose
                        // latest attempt failed.
                        if(uploadfailure.size()!=0){
                           uploadfailure.remove(i);
                        }
                        try {
                            JSONObject obj = new JSONObject(responseInfo.result);
                            String result = obj.optString("result");
                            String fileNo = obj.optString("fileno");
                            if (result.equals("success")) {
                                uploadFileSuccess++;
                                Log.e("uploadLocalFile", "发送成功文件数"+uploadFileSuccess);
                                // Callbacks can arrive in any order. Comparing the running count
                                // with the list size lets only the final success open the workflow
                                // step.
                                if (uploadFileSuccess==surveyList.size()){
                                    progressDialog.dismiss();
                                    showPop();
                                }
                            } else {
                                // Server-side rejection: the index is kept for the retry branch in
                                // commitData, and the submit button is re-enabled.
                                uploadfailure.add(i);
                                progressDialog.dismiss();
                                mHeaderLayout.isShowRightText(true);
                                Utils.showCustomToast(PrintCreateActivity.this, file.getName() + "提交失败");
                            }
                        } catch (Exception e) {
                            Log.e("uploadLocalFile", "解析json失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error,
                                          String errMsg) {
                        // A network failure is handled like a rejection, so the next submit
                        // retries this file.
                        uploadfailure.add(i);
                        progressDialog.dismiss();
                        mHeaderLayout.isShowRightText(true);
                        Utils.showCustomToast(PrintCreateActivity.this,
                                R.string.request_failed);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cm_user_text://用印申请人
                Intent usrIntent = new Intent(this, SelectPersonActivity.class);
                usrIntent.putExtra("type", 1);
                usrIntent.putExtra("title", "选择申请人");
                usrIntent.putExtra("ReturnObject", true);
                startActivityForResult(usrIntent, USER_SEL);
                break;
            case R.id.cm_cst_text://申请部门
                Intent cstIntent = new Intent(this, OrgSelectList.class);
                cstIntent.putExtra("title", "选择部门");
                cstIntent.putExtra("currNo", Utils.getOrgNo());
                cstIntent.putExtra("level", "0");
                startActivityForResult(cstIntent, CST_SEL);
                break;
            case R.id.cm_date_text://申请时间
                DateChooseView.pickDate(this, cmDateTextView);
                break;
            case R.id.cm_name_text://印章类型
                Intent printIntent = new Intent(this, PrintSelectActivity.class);
                startActivityForResult(printIntent, PRINT_SEL);
                break;
            case R.id.file_type_text://文件类型
                Intent fileIntent = new Intent(this, FileTypeSelectActivity.class);
                startActivityForResult(fileIntent, FILE_SEL);
                break;
            case R.id.add_attachment_layout: {
                Intent intent = new Intent(this, PhotoSelectorActivity.class);
                // The picker's limit is what remains of eight attachments. For example, with 3
                // already attached it allows 5 more.
                final int maxFiles = 8;
                intent.putExtra("limit", maxFiles - surveyList.size());
                startActivityForResult(intent, PHOTO_SEL);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled picker or missing result data leaves the form unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case USER_SEL://选择申请人
                    Bundle bundle = data.getExtras();
                    ArrayList<SortUser> users = bundle
                            .getParcelableArrayList("users");
                    // Only the first selected user is used. Choosing an applicant also replaces
                    // the department with that user's department and department number.
                    SortUser user = users.get(0);
                    cmUserId = user.getUserId();
                    cmUserTextView.setText(user.getUserName());
                    cmCstTextView.setText(user.getDept());
                    cmCstNo = user.getCstNo();
                    break;
                case CST_SEL://选择申请部门
                    Bundle b = data.getExtras();
                    cmCstTextView.setText(b.getString("deptname"));
                    cmCstNo = b.getString("deptno");
                    break;
                case PRINT_SEL://选择印章类型
                    // The seal choice also fills the keeper name and id, and the id is sent as
                    // cm_keusr_id.
                    PrintTypeInfo info = (PrintTypeInfo) data.getSerializableExtra("printType");

                    System.out.println("print type is " + info.toString());
                    cmNameTextView.setText(info.pr_name);
                    cmNameNo = info.pr_no;
                    keUserTextView.setText(info.pr_keusr_name);
                    keUserId = info.pr_keusr_id;
                    break;
                case FILE_SEL://选择文件类型
                    fileTypTextView.setText(data.getStringExtra("name"));
                    fileTypNo = data.getStringExtra("value");
                    break;
                case PHOTO_SEL: {
                    @SuppressWarnings("unchecked")
                    List<PhotoModel> photos = (List<PhotoModel>) data.getExtras()
                            .getSerializable("photos");

                    // New photos are converted to attachments and appended, so earlier selections
                    // are kept.
                    List<AttachEntity> resultList = FileParseUtil.toEventSurveyEntityList(photos);
                    surveyList.addAll(resultList);
                    eventCreateSurveyAdapter.setList(surveyList);

                }
                break;
                default:
                    break;
            }
        }
    }
    /**
     * 弹出操作列表
     */
    private void showPop() {
         // Passes the list screen's class name, the table and the record key to WorkFlowUtil with
         // parentView as its view, then calls ShowCommandAndJump.
         String clazz=PrintListActivity.class.getName();
        WorkFlowUtil util=new WorkFlowUtil(PrintCreateActivity.this,parentView, "B1CAG00015",table,pkValue,clazz,currNode);
        util.ShowCommandAndJump();
    }


}

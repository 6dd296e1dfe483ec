/*
 * An Android screen for filling in and submitting a new internal request, then handing the saved
 * record to the approval workflow. onCreate finds the views and prefills company, department,
 * drafter and today's date from the logged-in user. It then loads the secrecy and urgency options
 * from the server. Picker screens report back through onActivityResult, which keeps the shown
 * names and the stored ids in step. Submitting checks the form, posts it, uploads any attachments
 * against the returned key, and finally calls showPop. The status field records how far this has
 * got, so a retry after a failed upload only repeats the upload.
 */
package net.telvonix.ycfd.ui.instruction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.avoscloud.leanchatlib.entity.LoginUser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.FileBean;
import net.telvonix.ycfd.ui.approval.WorkFlowUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.usecar.CompanyActivity;
import net.telvonix.ycfd.ui.view.AttachmentAddView;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.OrgSelectList;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.util.ActionUtil.ActionRequestUtil;
import net.telvonix.ycfd.util.ActionUtil.ParseCallback;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;
import net.telvonix.ycfd.util.responseBean.FieldOptionBean;
import net.telvonix.ycfd.util.responseBean.NameValueBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建内部请示
 */

public class InstructionNewActivity extends BaseActivity {
    /**
     * Root of the layout; showPop passes it to WorkFlowUtil together with the record keys.
     */
    private View rootView;
    private HeaderLayout mHeaderLayout;
    private ScrollView scrollView;
    private View companyLyt,deptLyt,secretLyt,levelLyt,writerLyt,dateLyt;
    private TextView companyText,deptText,secretText,levelText,writerText,dateText;
    private AttachmentAddView attachmentAddView;
    private EditText leaderEdit,titleEdit,contentEdit;
    private CustomProgressDialog progressDialog;

    /**
     * Request codes that onActivityResult uses to tell the company, department and drafter pickers
     * apart.
     */
    private final int REQUEST_COMPANY = 111;
    private final int REQUEST_DEPT = 112;
    private final int REQUEST_CONTACT = 113;

    /**
     * These stay null until the option request returns a non-empty list, so the secrecy and
     * urgency rows do nothing when tapped before then.
     */
    private SpinerPopWindow secretSpinner = null;
    private SpinerPopWindow levelSpinner = null;
    /**
     * Starts empty and is replaced by the server's list in getFieldOptionFromService; spinner
     * positions index straight into it.
     */
    private ArrayList<NameValueBean> secretList = new ArrayList<>();
    private ArrayList<NameValueBean> levelList = new ArrayList<>();

    //http返回参数
    private String pgmId,tblNam,pkValue;

    //流程状态,0:草稿箱，1:表单已提交  2:已提交
    private int status = 0;//默认草稿状态

    /**
     * Ids sent on submit, while the matching TextViews show the names; onActivityResult clears an
     * id together with its text so the two never disagree.
     */
    private String orgNo,deptNo,writerId,writerName;
    /**
     * Set only from the loaded options, so if a list comes back empty the value stays null and the
     * matching text stays empty, and checkDate then blocks submission.
     */
    private String levelNo,secretNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initEvent because the listeners are attached to views found
        // there, and before the option request because its callback writes to those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction_new);
        initView();
        initEvent();
        getFieldOptionFromService();
        scrollToTop();
    }

    /**
     * The scroll is posted to a Handler created on the main thread, so it runs after the current
     * layout pass and fullScroll acts on measured content instead of an empty ScrollView.
     */
    public void scrollToTop() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    private void initView(){
        rootView = findViewById(R.id.activity_instruction_new_rootView);
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("新建内部请示");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.isShowRightText(true);
        // The header's right text is the submit button; addNewInstruction hides it while a request
        // is in flight and the failure paths show it again.
        mHeaderLayout.setRightText("提交");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewInstruction();
            }
        });

        scrollView = (ScrollView) findViewById(R.id.activity_instruction_new_scrollView);

        companyLyt = findViewById(R.id.activity_instruction_new_companyLyt);
        companyText = (TextView) findViewById(R.id.activity_instruction_new_companyText);
        deptLyt = findViewById(R.id.activity_instruction_new_deptLyt);
        deptText = (TextView) findViewById(R.id.activity_instruction_new_deptText);
        leaderEdit = (EditText) findViewById(R.id.activity_instruction_new_leaderEdit);
        secretLyt = findViewById(R.id.activity_instruction_new_secretLyt);
        secretText = (TextView) findViewById(R.id.activity_instruction_new_secretText);
        levelLyt = findViewById(R.id.activity_instruction_new_levelLyt);
        levelText = (TextView) findViewById(R.id.activity_instruction_new_levelText);
        titleEdit = (EditText) findViewById(R.id.activity_instruction_new_titleEdit);
        contentEdit = (EditText) findViewById(R.id.activity_instruction_new_contentEdit);
        writerLyt = findViewById(R.id.activity_instruction_new_writerLyt);
        writerText = (TextView) findViewById(R.id.activity_instruction_new_writerText);
        dateLyt = findViewById(R.id.activity_instruction_new_dateLyt);
        dateText = (TextView) findViewById(R.id.activity_instruction_new_dateText);
        // The date defaults to today in yyyy-MM-dd, and the same text is sent as createdate, for
        // example "2024-03-05".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        dateText.setText(sdf.format(new Date()));

        attachmentAddView = (AttachmentAddView) findViewById(R.id.activity_instruction_new_attachAddGrid);
        // Restricts attachments to images only.
        attachmentAddView.setFileTypeArray(new FileBean.FileType[]{FileBean.FileType.IMAGE});

        // Prefill from the logged-in user, so a form left untouched is submitted for the user's
        // own company, department and name.
        LoginUser loginUser = App.ctx.getLoginUser();
        orgNo = loginUser.getOrgNo();
        deptNo = loginUser.getDeptNo();
        writerId = loginUser.getUserId();
        writerName = loginUser.getUserName();

        companyText.setText(loginUser.getOrgName());
        deptText.setText(loginUser.getDeptName());
        writerText.setText(loginUser.getUserName());

    }

    private void initEvent() {
        companyLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstructionNewActivity.this, CompanyActivity.class);
                startActivityForResult(intent,REQUEST_COMPANY);
            }
        });

        deptLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstructionNewActivity.this, OrgSelectList.class);
                // The picker is opened at the currently chosen company through currNo, and level
                // "0" is the default the existing comment refers to.
                intent.putExtra("title", "选择所属部门");
                intent.putExtra("currNo", orgNo);
                intent.putExtra("level", "0");//默认
                startActivityForResult(intent,REQUEST_DEPT);
            }
        });

        secretLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secretSpinner != null) {
                    secretSpinner.showAsDropDown(secretLyt);
                }
            }
        });

        levelLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (levelSpinner != null) {
                    levelSpinner.showAsDropDown(levelLyt);
                }
            }
        });

        writerLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstructionNewActivity.this, SelectPersonActivity.class);
                //单选type设置为1
                intent.putExtra("type", 1);
                intent.putExtra("title", "选择拟稿人");
                startActivityForResult(intent, REQUEST_CONTACT);
            }
        });

        dateLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DateChooseView writes the picked date straight into dateText; submit reads that
                // text, so no separate field holds the date.
                DateChooseView.pickDate(InstructionNewActivity.this,dateText);
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the attachment view first, whatever its request code, so
        // images it asked for are handled there before the switch below.
        attachmentAddView.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_COMPANY:
                    String companyId = data.getStringExtra("companyId");
                    String companyName = data.getStringExtra("companyName");
                    // Choosing the company that is already selected returns early, so the
                    // department and drafter are kept; choosing a different one clears both,
                    // because they belonged to the old company.
                    if (companyId.equals(orgNo)) {
                        return;
                    }
                    companyText.setText(companyName);
                    deptText.setText("");
                    writerText.setText("");
                    deptNo = null;
                    writerId = null;
                    writerName = null;
                    orgNo = companyId;
                    break;
                case REQUEST_DEPT:
                    // The department picker also reports the company it browsed; if that differs
                    // from orgNo, the company is switched and the drafter cleared, while the
                    // department is always replaced.
                    String currNo = data.getStringExtra("currNo");
                    String companyNma = data.getStringExtra("companyName");
                    //有公司层级的话
                    if (!currNo.equals(orgNo)) {
                        companyText.setText(companyNma);
                        writerText.setText("");
                        orgNo = currNo;
                        writerId = null;
                        writerName = null;
                    }
                    String deptname = data.getStringExtra("deptname");
                    String deptno = data.getStringExtra("deptno");
                    deptText.setText(deptname);
                    deptNo = deptno;

                    break;
                case REQUEST_CONTACT:
                    final Bundle re = data.getExtras();
                    // The drafter picker was opened as a single choice with type 1, so only the
                    // first entry of each list is read.
                    String userId = re.getStringArrayList("userids").get(0);
                    String userName = re.getStringArrayList("usernames").get(0);
                    writerText.setText(userName);
                    writerId = userId;
                    writerName = userName;
                    break;
            }
        }
    }

    /**
     * 检查提交的信息
     * @return
     */
    private boolean checkDate() {
        // Fields are checked in form order and only the first empty one is reported; the check
        // reads the displayed text rather than the ids, which works because the ids are cleared
        // together with their text.
        boolean checked = false;
        if (TextUtils.isEmpty(companyText.getText())) {
            Utils.toast("请选择公司");
        } else if (TextUtils.isEmpty(deptText.getText())) {
            Utils.toast("请选择部门");
        } else if (TextUtils.isEmpty(leaderEdit.getText())) {
            Utils.toast("请输入主送领导");
        } else if (TextUtils.isEmpty(secretText.getText())) {
            Utils.toast("请选择文件密级");
        } else if (TextUtils.isEmpty(levelText.getText())) {
            Utils.toast("请选择紧急程度");
        } else if (TextUtils.isEmpty(titleEdit.getText())) {
            Utils.toast("请输入标题");
        } else if (TextUtils.isEmpty(contentEdit.getText())) {
            Utils.toast("请输入正文内容");
        } else if (TextUtils.isEmpty(writerText.getText())) {
            Utils.toast("请选择拟稿人");
        } else if (TextUtils.isEmpty(dateText.getText())) {
            Utils.toast("请选择拟稿时间");
        } else {
            checked = true;
        }
        return checked;
    }


    /**
     * 提交内部请示
     */
    private void addNewInstruction() {
        //表单已提交,重新上传附件
        if (status == 1) {
            uploadFile();
            return;
        }

        if (!checkDate()) {
            return;
        }

        // The dialog is created on the first submit and reused later; uploadFile relies on this,
        // since status only becomes 1 after this point has run.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在提交内部请示...");
        // Hiding the submit text prevents a second tap while the request is pending.
        mHeaderLayout.isShowRightText(false);
        final HttpUtils httpUtils = new HttpUtils();
        // Base parameters come from App.ctx.getParams_2, and the form fields are added to them;
        // the ids come from the fields above, not from the displayed names.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("instructionorgno",orgNo);//需传orgno
        params.addBodyParameter("deptno",deptNo);
        params.addBodyParameter("leadername",leaderEdit.getText().toString());
        params.addBodyParameter("filelevel",secretNo);
        params.addBodyParameter("degree",levelNo);
        params.addBodyParameter("title",titleEdit.getText().toString());
        params.addBodyParameter("content",contentEdit.getText().toString());
        params.addBodyParameter("createrid",writerId);
        params.addBodyParameter("creatername",writerName);
        params.addBodyParameter("createdate",dateText.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("addInstruction"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is dismissed before the reply is parsed, so every outcome below
                // starts with it closed.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String result = jsonObject.optString("result");
                    // Any result other than "success" (case ignored) shows the server's errormsg
                    // and re-enables submit; status stays 0, so the next tap posts the whole form
                    // again.
                    if (!"success".equalsIgnoreCase(result)) {
                        String errorMsg = jsonObject.optString("errormsg");
                        Utils.toast(errorMsg);
                        mHeaderLayout.isShowRightText(true);
                    }else{
                        // The caller is told of success as soon as the record exists, even if the
                        // attachment upload later fails.
                        setResult(RESULT_OK);
                        status = 1;
                        // The returned record key, program id and table name are kept in fields
                        // because uploadFile and showPop both need them, possibly on a later tap.
                        pkValue = jsonObject.optString("instructionno");
                        pgmId = jsonObject.optString("pgmId");
                        tblNam = jsonObject.optString("tblNam");

                        // With no attachments the upload is skipped, status jumps to 2 and the
                        // submit text is removed for good before the workflow choice is shown.
                        if (attachmentAddView.gridAdapter.getCount() == 0) {
                            status = 2;
                            mHeaderLayout.isShowRightText(false);
                            mHeaderLayout.setRightText("");
                            showPop(pgmId,tblNam,pkValue);
                        } else {
                            uploadFile();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Utils.toast("网络请求失败");
                mHeaderLayout.isShowRightText(true);
            }
        });

    }
    /**
     * 上传文件
     */
    private void uploadFile() {
        // Shows the same dialog created in addNewInstruction, now with the upload message.
        progressDialog.show("正在上传文件...");
        // Files are uploaded against the table name and record key returned by the submit, which
        // links them to the saved record.
        attachmentAddView.uploadFiles(tblNam, pkValue, new AttachmentAddView.OnUploadListener() {

            @Override
            public void onSuccess(int current, int totalCount) {

            }

            @Override
            public void onFinish() {
                // Once the upload finishes, status 2 marks everything as submitted, and the
                // workflow choice follows just as in the path without attachments.
                status = 2;
                progressDialog.dismiss();
                showPop(pgmId, tblNam, pkValue);
            }

            @Override
            public void onFailed() {
                // On failure status stays 1 and submit is shown again, so the next tap goes
                // straight back to uploadFile.
                progressDialog.dismiss();
                Utils.toast("文件上传失败");
                mHeaderLayout.isShowRightText(true);
            }
        });
    }

    /**
     * 从服务器获取配置模板
     */
    private void getFieldOptionFromService() {
        // Both options come from the same table; the order of the two field names fixes the result
        // order, so fields[0] is the secrecy list and fields[1] the urgency list.
        ActionRequestUtil.getFieldOption(new String[]{"OADOCQBDMST", "OADOCQBDMST"},
                new String[]{"SECURE_NO", "EMERGEN_NO"},
                new ParseCallback<FieldOptionBean>() {
                    @Override
                    public void complete(Exception ex, FieldOptionBean result) {
                        if (ex != null) {
                            // On error only a toast is shown; the spinners stay null and the texts
                            // stay empty, so the form cannot pass checkDate until the screen is
                            // reopened.
                            toast(ex.getMessage());
                        } else {
                            secretList = result.fields[0];
                            levelList = result.fields[1];

                            //初始化密级数据
                            if (secretList.size() > 0) {
                                // The first option is preselected, so a user who never opens the
                                // spinner still submits a valid code.
                                secretText.setText(secretList.get(0).name);
                                secretNo = secretList.get(0).value;

                                // The spinner shows only the names; a tap returns a position that
                                // indexes back into secretList to fetch the matching value.
                                List<String> secretStrList = new ArrayList<String>();
                                for (NameValueBean nameValueBean : secretList) {
                                    secretStrList.add(nameValueBean.name);
                                }
                                secretSpinner = new SpinerPopWindow(InstructionNewActivity.this);
                                secretSpinner.refreshData(secretStrList, 0);
                                secretSpinner.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                                    @Override
                                    public void onItemClick(View pos, int position) {
                                        secretText.setText(secretList.get(position).name);
                                        secretNo = secretList.get(position).value;

                                    }
                                });
                            }

                            //初始化紧急度
                            if (levelList.size() > 0) {
                                // Same preselection as for secrecy: the first urgency option fills
                                // both the text and levelNo.
                                levelText.setText(levelList.get(0).name);
                                levelNo = levelList.get(0).value;

                                List<String> levelStrList = new ArrayList<String>();
                                for (NameValueBean nameValueBean : levelList) {
                                    levelStrList.add(nameValueBean.name);
                                }
                                // Built like the secrecy spinner: names in the list, and the
                                // tapped position maps back to levelList for the code.
                                levelSpinner = new SpinerPopWindow(InstructionNewActivity.this);
                                levelSpinner.refreshData(levelStrList, 0);
                                levelSpinner.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                                    @Override
                                    public void onItemClick(View pos, int position) {
                                        levelText.setText(levelList.get(position).name);
                                        levelNo = levelList.get(position).value;

                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * 显示审批选项，是否审批
     * @param pgmId
     * @param tblNam
     * @param pkValue
     */
    private void showPop(String pgmId,String tblNam,String pkValue) {
        // The class name of InstructionActivity is passed to WorkFlowUtil along with the record
        // keys from the submit reply; the last argument is an empty string.
        String clazz = InstructionActivity.class.getName();
        WorkFlowUtil util = new WorkFlowUtil(this, rootView, pgmId, tblNam, pkValue, clazz,"");
        util.ShowCommandAndJump();
    }

}

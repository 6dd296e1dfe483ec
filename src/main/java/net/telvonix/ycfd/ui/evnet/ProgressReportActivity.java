/*
 * Screen for writing a progress report or a task summary for an event, attaching files to it, and
 * submitting it, or for editing or deleting an existing report. Intent extras set the mode.
 * Submitting first posts the report text, and the reply supplies table and pkValue.
 * uploadAfterSaved then sends the network-file list in one request and each local file in its own
 * request. Attachments live in surveyList and are split into netFileList and localFileList at
 * submit time. uploadFileSuccess counts finished uploads and uploadfailure records failed ones.
 * Once table is set, pressing submit again only retries the uploads listed in uploadfailure and
 * does not post the report again.
 */
package net.telvonix.ycfd.ui.evnet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.AttachEntity;
import net.telvonix.ycfd.ui.task.TaskProgressFragment;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ViewInject fields below stay null until ViewUtils.inject runs in onCreate, so no view may be
 * touched before that call.
 */
@ContentView(R.layout.activity_progress_report)
public class ProgressReportActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.headerLayout)
    private HeaderLayout headerLayout;

    @ViewInject(R.id.report_time)
    private TextView report_time;

    @ViewInject(R.id.report_name)
    private TextView report_name;

    @ViewInject(R.id.report_date)
    private TextView report_date;

    @ViewInject(R.id.report_people)
    private TextView report_people;

    @ViewInject(R.id.report_content)
    private EditText report_content;

    @ViewInject(R.id.report_content_label)
    private TextView report_content_label;

    @ViewInject(R.id.progress_percent)
    private EditText progress_percent;

    @ViewInject(R.id.eventcreate_survey_layout)
    private RelativeLayout eventcreate_survey_layout;

    @ViewInject(R.id.eventcreate_survey_gridview)
    private GridView eventcreate_survey_gridview;

    private String eventNo;
    private App app;
    private String percentNumber;
    @ViewInject(R.id.percent_layout)
    private LinearLayout percent_layout;
    @ViewInject(R.id.percent_devi)
    private View percent_devi;

    /**
     * Request code shared by the picture, local-file and network-file pickers; onActivityResult
     * appends whatever any of them returns to surveyList.
     */
    private static final int REQUEST_SURVEY = 212;
    private EventCreateSurveyAdapter eventCreateSurveyAdapter;
    /**
     * Every attachment shown in the grid. Entries with a non-empty fileno are network files and
     * entries with a non-empty filepath are local files; seperateFileList splits them on these
     * fields.
     */
    public ArrayList<AttachEntity> surveyList = new ArrayList<>();
    private Boolean isSummary = false;
    private Boolean isModify = false;
    /**
     * Set only in modify mode, from the reportText extra; supplies reportno and the initial field
     * values.
     */
    private ReportText reportText = null;

    /**
     * Network attachments taken from surveyList at submit time; their count is added to
     * uploadFileSuccess in one step when the network batch succeeds.
     */
    private ArrayList<AttachEntity> netFileList = new ArrayList<>();
    /**
     * Attachments that were already on the report and were removed in the grid; getNetFilenos
     * sends them with status "2".
     */
    private ArrayList<AttachEntity> netFileDeleteList = new ArrayList<>();
    /**
     * Local attachments taken from surveyList at submit time; uploadLocalFile and the
     * uploadfailure entries refer to them by index.
     */
    private ArrayList<AttachEntity> localFileList = new ArrayList<>();
    private Toast myToast = null;
    private CustomProgressDialog progressDialog;
    /**
     * When true, onPause finishes the activity.
     */
    private boolean exit = false;
    /**
     * Empty until a report post returns; once non-empty, the submit handlers switch from posting
     * the report to retrying failed uploads.
     */
    private String table = "";
    private String pkValue = "";
    /**
     * Holds -1 for a failed network-file batch, and the localFileList index for each failed local
     * upload; the set ignores duplicates.
     */
    private HashSet<Integer> uploadfailure = new HashSet<>();
    /**
     * Completion counter compared with surveyList.size(). Example: 2 network plus 3 local files;
     * the network success adds 2, and the third local success brings it to 5, which equals the
     * size, so the screen closes.
     */
    private int uploadFileSuccess = 0;
    /**
     * Action word used in the progress and result messages; the modify header handlers set it, and
     * postDataToService sets it to the submit wording.
     */
    private String sta = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // A taskNo extra takes priority over eventNo; either one is sent as the eventno parameter.
        eventNo = getIntent().hasExtra("taskNo") ? getIntent().getStringExtra("taskNo") : getIntent().getStringExtra("eventNo");
        isSummary = getIntent().getBooleanExtra("isSummary", false);
        // Only used in the progress field hint, so it stays null when the extra is absent.
        if (getIntent().hasExtra("percent")) {
            percentNumber = getIntent().getStringExtra("percent");
        }
        isModify = getIntent().getBooleanExtra("isModify", false);
        app = (App) getApplication();
        surveyList.clear();
        // Summaries carry no progress percent, so the percent row and its divider are hidden and
        // the date, person and content labels are relabelled.
        if (isSummary) {
            percent_devi.setVisibility(View.GONE);
            percent_layout.setVisibility(View.GONE);
            report_people.setText("总结人:");
            report_date.setText("总结日期:");
            report_content_label.setText("总结:");
        }
        initHeadView();
        // Builds the attachment chooser that the grid's add cell opens and that onPause dismisses.
        initAddDialog();
        initView();
        initData();
        // initData has already filled the name and the current time; initModifyData runs after it
        // so the stored report values overwrite them.
        if (isModify) {
            initModifyData();
        } else {
            if (getIntent().hasExtra("groupId")) {
                String groupid = getIntent().getStringExtra("groupId");
                setConversation(groupid);
            }
        }
    }

    public void setConversation(String groupid) {

    }

    /**
     * Sets the title by mode and wires the right-hand text to submit; modify mode changes the
     * title and routes both header actions through postModifyDataToService.
     */
    private void initHeadView() {
        headerLayout.isShowBackButton(true);
        if (isSummary) {
            headerLayout.showTitle("任务总结");
        } else {
            headerLayout.showTitle("进展汇报");
        }

        headerLayout.isShowRightText(true);
        headerLayout.setRightText("提交");
        headerLayout.setRightTextSize((float) 16);
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postDataToService();
            }
        });
        // In modify mode delete passes 1 and save passes 0, and each sets sta first so its
        // messages name the action.
        if (isModify) {
            headerLayout.showTitle("汇报修改");
            headerLayout.isShowDeleteText(true);
            headerLayout.setDeleteTextSize((float) 16);
            headerLayout.setDeleteTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sta = "删除汇报";
                    postModifyDataToService(1);
                }
            });
            headerLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sta = "修改汇报";
                    postModifyDataToService(0);
                }
            });
        }
    }

    private void initView() {
        // The hint shows the current percent, while the text is preset to "0" so an untouched
        // field submits 0 as eventprogress.
        progress_percent.setHint("当前项目进度" + percentNumber + "%");
        progress_percent.setText("0");
        report_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseView.pickDate(ProgressReportActivity.this, report_time);
            }
        });

        eventcreate_survey_layout.setOnClickListener(this);

        eventCreateSurveyAdapter = new EventCreateSurveyAdapter(this);
        eventCreateSurveyAdapter.setList(surveyList);
        eventcreate_survey_gridview.setAdapter(eventCreateSurveyAdapter);
        // The adapter shows one cell beyond the attachments; a tap at position equal to
        // surveyList.size() is that extra cell and opens the chooser.
        eventcreate_survey_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                if (position == surveyList.size()) {
                    addDialog.show();
                }
            }
        });

        eventcreate_survey_gridview
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    // A long press on a real attachment asks to remove it; the extra add cell is
                    // ignored.
                    public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                        if (pos != surveyList.size()) {
                            new AlertDialog.Builder(ProgressReportActivity.this).setMessage("是否删除" + surveyList.get(pos).filename + "?")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            // caozuo "0" marks attachments loaded with an existing
                                            // report (see changeState), so the server must be told
                                            // to unlink them; newly added ones are simply dropped.
                                            if (surveyList.get(pos).caozuo.equals("0")) {
                                                netFileDeleteList.add(surveyList.get(pos));
                                            }
                                            surveyList.remove(pos);
                                            Log.e("selectuserid", surveyList.size() + "");
                                            // The same list is handed back so the adapter redraws
                                            // without the removed item.
                                            eventCreateSurveyAdapter.setList(surveyList);
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();
                        }
                        return false;
                    }
                });
    }

    /**
     * The user name comes from the LoginUser preferences, defaulting to empty, and the report time
     * defaults to now.
     */
    private void initData() {
        SharedPreferences preferences = getSharedPreferences("LoginUser",
                MODE_PRIVATE);
        String username = preferences.getString("userName", "");

        report_name.setText(username);
        report_time.setText(DateFormatUtil.getNowDateHString());
    }

    private void initModifyData() {
        // The reportText extra is required in modify mode; without it the reads below throw
        // NullPointerException.
        reportText = (ReportText) getIntent().getSerializableExtra("reportText");
        if (getIntent().hasExtra("attachment")) {
            ArrayList<AttachEntity> attachEntities = getIntent().getParcelableArrayListExtra("attachment");
            // The entities added to surveyList are the same objects that changeState marks "0", so
            // marking them after adding still affects the grid entries.
            initSurveyGridview(attachEntities);
            //附件fileno置flag为原有任务非新增
            changeState(attachEntities, "0");
        }
        report_name.setText(reportText.reportname);
        report_time.setText(reportText.reporttime);
        report_content.setText(reportText.reportcontent);
    }

    /**
     * 修改汇报服务提交   1-删除链接
     */
    private void postModifyDataToService(final int delete) {
        // A non-empty table means the report was already saved by an earlier press. Each recorded
        // failure is retried: -1 resends the whole network list and any other value resends that
        // local file. An empty set does nothing.
        if (!table.equals("")) {
            for (Integer ii : uploadfailure) {
                if (ii == -1) {
                    uploadNetFile(table, pkValue, getNetFilenos());
                } else {
                    uploadLocalFile(table, pkValue, ii);
                }
            }
        } else {
            final String report_Content = report_content.getText().toString();
            if (TextUtils.isEmpty(report_Content)) {
                Toast.makeText(this, "填写内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // Only progress reports send the typed percent; summaries send "0" below.
                String scheSchedule = "";
                if (!isSummary) {
                    scheSchedule = progress_percent.getText().toString().trim();
                }
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(this);
                }
                progressDialog.show("正在" + sta + "...");
                // The split is taken now, so attachments added after this press are not part of
                // this upload round.
                netFileList = seperateFileList(true);
                localFileList = seperateFileList(false);

                final HttpUtils httpUtils = new HttpUtils();
                RequestParams params = new RequestParams();
                SharedPreferences SP = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
                params.addBodyParameter("userid", SP.getString("userId", ""));
                params.addBodyParameter("orgno", SP.getString("orgNo", ""));
                params.addBodyParameter("eventno", eventNo);
                // Identifies which stored report is changed or deleted.
                params.addBodyParameter("reportno", reportText.reportno);
                // The delete flag is sent as type, 1 for delete and 0 for save.
                params.addBodyParameter("type", delete + "");
                params.addBodyParameter("reportcontent", report_Content);
                params.addBodyParameter("reporttime", report_time.getText().toString());
                // Type "01" marks a summary with progress "0", and "00" marks a progress report
                // with the entered percent.
                if (isSummary) {
                    params.addBodyParameter("type", "01");
                    params.addBodyParameter("eventprogress", "0");
                } else {
                    params.addBodyParameter("type", "00");
                    params.addBodyParameter("eventprogress", scheSchedule);
                }
                httpUtils.send(
                        HttpRequest.HttpMethod.POST,
                        app.getUrl("modifyReport"),
                        params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                progressDialog.dismiss();
                                myToast = Toast.makeText(ProgressReportActivity.this,
                                        R.string.netnotavaliable, Toast.LENGTH_SHORT);
                                myToast.show();
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> arg0) {
                                progressDialog.dismiss();
                                Log.d("Event", "response = " + arg0.result);
                                try {
                                    // optString returns an empty string for a missing key, so a
                                    // reply without table leaves the next press in report-posting
                                    // mode.
                                    JSONObject jsObj = new JSONObject(arg0.result);
                                    String result = jsObj.optString("result");
                                    table = jsObj.optString("table");
                                    pkValue = jsObj.optString("pkValue");
                                    if (result.equals("success")) {
                                        // Only a success result moves on to attachments; table and
                                        // pkValue are stored before the check either way.
                                        uploadAfterSaved();
                                    } else {
                                        myToast = Toast.makeText(ProgressReportActivity.this, sta + "失败", Toast.LENGTH_SHORT);
                                        myToast.show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    myToast = Toast.makeText(ProgressReportActivity.this, sta + "失败", Toast.LENGTH_SHORT);
                                    myToast.show();
                                }
                            }
                        });
            }
        }
    }

    /**
     * 新增汇报提交
     */
    private void postDataToService() {
        // Same retry branch as the modify path: with a saved report, only the entries recorded in
        // uploadfailure are resent.
        if (!table.equals("")) {
            for (Integer ii : uploadfailure) {
                if (ii == -1) {
                    uploadNetFile(table, pkValue, getNetFilenos());
                } else {
                    uploadLocalFile(table, pkValue, ii);
                }
            }
        } else {
            final String report_Content = report_content.getText().toString();
            if (TextUtils.isEmpty(report_Content)) {
                Toast.makeText(this, "填写内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                String scheSchedule = "";
                if (!isSummary) {
                    scheSchedule = progress_percent.getText().toString().trim();
                }
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(this);
                }
                // Set here because the success and failure messages in uploadAfterSaved and its
                // callees reuse sta.
                sta = "提交";
                progressDialog.show("正在提交...");
                netFileList = seperateFileList(true);
                localFileList = seperateFileList(false);

                final HttpUtils httpUtils = new HttpUtils();
                RequestParams params = new RequestParams();
                SharedPreferences SP = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
                params.addBodyParameter("userid", SP.getString("userId", ""));
                params.addBodyParameter("orgno", SP.getString("orgNo", ""));
                params.addBodyParameter("eventno", eventNo);
                params.addBodyParameter("reportcontent", report_Content);
                params.addBodyParameter("reporttime", report_time.getText().toString());
                if (isSummary) {
                    params.addBodyParameter("type", "01");
                    params.addBodyParameter("eventprogress", "0");
                } else {
                    params.addBodyParameter("type", "00");
                    params.addBodyParameter("eventprogress", scheSchedule);
                }
                // Attachments are never sent with the report itself; they follow in separate
                // requests once table and pkValue are known.
                params.addBodyParameter("files", "");
                httpUtils.send(
                        HttpRequest.HttpMethod.POST,
                        getUrl(true),
                        params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                progressDialog.dismiss();
                                myToast = Toast.makeText(ProgressReportActivity.this,
                                        R.string.netnotavaliable, Toast.LENGTH_SHORT);
                                myToast.show();
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> arg0) {
                                progressDialog.dismiss();
                                Log.d("Event", "response = " + arg0.result);
                                try {
                                    JSONObject jsObj = new JSONObject(arg0.result);
                                    String result = jsObj.optString("result");
                                    table = jsObj.optString("table");
                                    pkValue = jsObj.optString("pkValue");
                                    if (result.equals("success")) {
                                        uploadAfterSaved();
                                    } else {
                                        myToast = Toast.makeText(ProgressReportActivity.this, "提交失败", Toast.LENGTH_SHORT);
                                        myToast.show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    myToast = Toast.makeText(ProgressReportActivity.this, "提交失败", Toast.LENGTH_SHORT);
                                    myToast.show();
                                }
                            }
                        });
            }
        }

    }

    /**
     * 汇报保存成功后提交附件，没有附件则结束
     */
    private void uploadAfterSaved() {
        // Sets the static refresh flags on both progress fragments before any upload starts.
        ProgressFragment.refresh = true;
        TaskProgressFragment.refresh = true;
        // Files go in order: the network batch runs first if getNetFilenos gives a non-empty
        // string, and its success callback starts the local uploads. Otherwise every local file is
        // sent at once, and with no files at all the screen shows success and closes.
        String filenos = getNetFilenos();
        if (!filenos.equals("")) {
            uploadNetFile(table, pkValue, filenos);
        } else {
            if (localFileList.size() != 0) {
                Log.e("result", "report progress 成功后提交本地附件 ");
                // Uploads run in parallel; the last successful callback closes the screen through
                // the uploadFileSuccess check.
                for (int i = 0; i < localFileList.size(); i++) {
                    uploadLocalFile(table, pkValue, i);
                }
            } else {
                Toast.makeText(ProgressReportActivity.this, sta + "成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Builds the URL from the ip and port in the address preferences; a missing value is
     * concatenated as the text null. true gives setReport and false gives uploadServerFile.
     */
    private String getUrl(boolean isCompany) {
        SharedPreferences sp1 = this.getSharedPreferences("address", MODE_PRIVATE);
        String tempIp = sp1.getString("ip", null);
        String tempPort = sp1.getString("port", null);
        String tempUrl;
        if (isCompany) {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/setReport";
        } else {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/uploadServerFile";
            Log.d("tempUrl", tempUrl);
        }
        return tempUrl;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eventcreate_survey_layout:
                // 0 is View.VISIBLE, so tapping the attachment row only reveals the grid when it
                // is hidden.
                if (eventcreate_survey_gridview.getVisibility() != 0) {
                    eventcreate_survey_gridview.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Pickers return their choices under the AttachEntity key; cancelled picks are
            // ignored, so data is only read on RESULT_OK.
            case REQUEST_SURVEY:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    ArrayList<AttachEntity> result = bundle.getParcelableArrayList("AttachEntity");
                    initSurveyGridview(result);
                }
                break;
        }
    }

    /**
     * Appends rather than replaces, so repeated picks accumulate; the adapter is set again so the
     * grid redraws.
     */
    private void initSurveyGridview(ArrayList<AttachEntity> result) {
        surveyList.addAll(result);
        eventCreateSurveyAdapter.setList(surveyList);
        eventcreate_survey_gridview.setAdapter(eventCreateSurveyAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the chooser and any pending toast so they do not linger after the screen leaves
        // the foreground.
        if (addDialog != null) {
            addDialog.dismiss();
        }
        if (myToast != null) {
            myToast.cancel();
        }
        if (exit) {
            finish();
        }
    }

    private Dialog addDialog;
    private LinearLayout file_open_dialog_layout;
    private LinearLayout file_open_dialog_picture;
    private LinearLayout file_open_dialog_file;
    private LinearLayout file_open_dialog_folder;
    private LinearLayout file_open_dialog_more;
    private LinearLayout file_open_dialog_more1;
    private Button file_open_dialog_cancel;

    /**
     * Builds a full-screen chooser dialog whose backdrop tap dismisses it. Each picker is started
     * with REQUEST_SURVEY and a limit of 8 minus the current attachment count, so 3 attachments
     * allow 5 more.
     */
    private void initAddDialog() {
        file_open_dialog_layout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.file_open_dialog_layout, null);
        file_open_dialog_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });

        file_open_dialog_picture = (LinearLayout) file_open_dialog_layout
                .findViewById(R.id.file_open_dialog_picture);
        file_open_dialog_picture
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //打开相册选择图片
                        Intent intent = new Intent(
                                ProgressReportActivity.this,
                                LocalPictrueChooseSurveyActivity.class);
                        intent.putExtra("entry", "ProgressReportActivity");
                        intent.putExtra("limit", 8 - surveyList.size());
                        startActivityForResult(intent, REQUEST_SURVEY);
                        addDialog.dismiss();
                    }
                });

        file_open_dialog_file = (LinearLayout) file_open_dialog_layout
                .findViewById(R.id.file_open_dialog_file);
        file_open_dialog_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开本地文件选择文件
                if (!Environment.MEDIA_MOUNTED.equals(Environment
                        .getExternalStorageState())
                        && Environment.isExternalStorageRemovable()) {
                    myToast = Toast.makeText(ProgressReportActivity.this,
                            "不存在sd卡！请确认。", Toast.LENGTH_SHORT);
                    myToast.show();
                } else {
                    final String localfilepath = Environment
                            .getExternalStorageDirectory().toString();

                    Intent intent = new Intent(ProgressReportActivity.this,
                            LocalFileChooseSurveyActivity.class);
                    intent.putExtra("entry", "ProgressReportActivity");
                    intent.putExtra("limit", 8 - surveyList.size());
                    intent.putExtra("localfilepath", localfilepath);
                    startActivityForResult(intent, REQUEST_SURVEY);
                }
                addDialog.dismiss();
            }
        });

        file_open_dialog_folder = (LinearLayout) file_open_dialog_layout
                .findViewById(R.id.file_open_dialog_folder);
        // The folder option is removed from the layout, while more1 is INVISIBLE so it still holds
        // its space.
        file_open_dialog_folder.setVisibility(View.GONE);

        file_open_dialog_more = (LinearLayout) file_open_dialog_layout
                .findViewById(R.id.file_open_dialog_more);
        file_open_dialog_more1 = (LinearLayout) file_open_dialog_layout
                .findViewById(R.id.file_open_dialog_more1);
        file_open_dialog_more1.setVisibility(View.INVISIBLE);

        file_open_dialog_more.setVisibility(View.VISIBLE);
        file_open_dialog_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开网络文件选择
                Intent intent = new Intent(ProgressReportActivity.this,
                        NetFileChooseSurveyActivity.class);
                intent.putExtra("entry", "ProgressReportActivity");
                intent.putExtra("limit", 8 - surveyList.size());
                // The network picker opens at folder "-1" with the root separator as its path.
                intent.putExtra("folderno", "-1");

                intent.putExtra("foldername", "我的文件");
                intent.putExtra("filepath", File.separator);
                startActivityForResult(intent, REQUEST_SURVEY);

                addDialog.dismiss();
            }
        });
        file_open_dialog_cancel = (Button) file_open_dialog_layout
                .findViewById(R.id.file_open_dialog_cancel);
        file_open_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });

        addDialog = new Dialog(ProgressReportActivity.this,
                R.style.Dialog_Fullscreen);
        addDialog.getWindow().setWindowAnimations(
                R.style.FileManagerPopupAnimation);
        addDialog.setCanceledOnTouchOutside(true);
        addDialog.getWindow().setContentView(file_open_dialog_layout);
    }

    /**
     * 获取网络文件的FileNos
     */
    private String getNetFilenos() {
        String result = "";
        JSONArray array = null;
        for (int i = 0; i < netFileList.size(); i++) {
            if (array == null) {
                array = new JSONArray();
            }
            try {
                JSONObject obj = new JSONObject();
                obj.put("fileno", netFileList.get(i).fileno);
                obj.put("status", netFileList.get(i).caozuo);
                // A JSONException drops only that entry; the rest of the array is still built.
                array.put(obj);
            } catch (Exception e) {
            }
        }
        for (int i = 0; i < netFileDeleteList.size(); i++) {
            if (array == null) {
                array = new JSONArray();
            }
            try {
                JSONObject obj = new JSONObject();
                obj.put("fileno", netFileDeleteList.get(i).fileno);
                obj.put("status", "2");
                array.put(obj);
            } catch (Exception e) {
            }
        }
        if (array != null) {
            result = array.toString();
        }
        return result;
    }

    /**
     * 上传网络文件
     */
    private void uploadNetFile(final String table, final String pkvalue, String filenos) {
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在上传文件...");

        HttpUtils httpUtils = new HttpUtils(600000);

        RequestParams params = app.getParams_2();
        params.addBodyParameter("table", table);
        params.addBodyParameter("pkvalue", pkvalue);
        params.addBodyParameter("filenos", filenos);

        // This query-string URL is only logged; the request goes to http_url with body parameters.
        String url = app.getUrl("uploadServerFile") + "?orgno=2&userid=SYS&table=" + table + "&pkValue=" + pkvalue + "&filenos=" + filenos;
        Log.e("url", url);

        SharedPreferences sp = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        params.addBodyParameter("userid", sp.getString("userId", ""));
        params.addBodyParameter("orgno", sp.getString("orgNo", ""));

        String http_url = app.getUrl("uploadServerFile");

        httpUtils.send(HttpRequest.HttpMethod.POST, http_url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // Recording -1 makes the next submit resend the whole network list.
                uploadfailure.add(-1);
                progressDialog.dismiss();
                myToast = Toast.makeText(ProgressReportActivity.this,
                        R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                progressDialog.dismiss();
                Log.e("uploadNetFile result", "response = " + arg0.result);

                // -1 is cleared on any reply and added back if the reply is not a success;
                // recorded local indexes are kept.
                if (uploadfailure.size() != 0) {                //第一次提交网络文件要先移除集合中提交失败的标签-1  上传失败的本地文件不移除
                    uploadfailure.remove(-1);
                }
                // Success is judged by the substring anywhere in the raw body, not by parsing
                // JSON.
                if (arg0.result.contains("success")) {
                    Log.e("uploadLocalFile", "网络附件提交成功，共" + netFileList.size() + "个");
                    uploadFileSuccess = uploadFileSuccess + netFileList.size();
                    Log.e("uploadLocalFile", "发送成功文件数" + uploadFileSuccess);
                    // After the batch succeeds, earlier failed local uploads are retried if any
                    // are recorded; otherwise all local files are sent, and with none the screen
                    // closes directly.
                    if (uploadfailure.size() != 0) {//网络文件已上传成功，重传上次失败的本地文件
                        for (int ii : uploadfailure) {
                            uploadLocalFile(table, pkvalue, ii);
                        }
                    } else if (localFileList.size() != 0) { //检测有没有本地文件 没有直接成功
                        for (int i = 0; i < localFileList.size(); i++) {
                            uploadLocalFile(table, pkvalue, i);
                        }
                    } else {
                        finish();
                    }
                } else {
                    uploadfailure.add(-1);  //提交网络文件失败添加标签-1
                    myToast = Toast.makeText(ProgressReportActivity.this, "提交失败", Toast.LENGTH_SHORT);
                    myToast.show();
                    progressDialog.dismiss();
                }

            }
        });
    }

    /**
     * 上传本地文件
     */
    private void uploadLocalFile(String table, String pkvalue, final int i) {
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在上传文件...");
        final File file = new File(localFileList.get(i).filepath);

        HttpUtils httpUtils = new HttpUtils(600000);

        RequestParams params = app.getParams_2();
        params.addBodyParameter("table", table);
        params.addBodyParameter("pkvalue", pkvalue);
        params.addBodyParameter("filename", file.getName());
        params.addBodyParameter("file", file);

        // Built only for logging; the upload goes to the uploadBlockFile URL below.
        String url = app.getUrl("getEventList") + "?orgno=2&userid=sys&table=" + table + "&pkValue=" + pkvalue + "&filename=" + file.getName();
        Log.e("url", url);

        SharedPreferences sp1 = getApplicationContext().getSharedPreferences("address", Context.MODE_PRIVATE);
        String tempIp = sp1.getString("ip", null);
        String tempPort = sp1.getString("port", null);
        // Uses the stored ip, port and orgVerNo from the address preferences.
        String http_url = "http://" + tempIp + ":" + tempPort + "/Liems/uploadBlockFile" + "?orgVerNo=" + sp1.getString("orgVerNo", "");


        httpUtils.send(HttpRequest.HttpMethod.POST, http_url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // Records this index so the next submit retries only this file.
                uploadfailure.add(i);
                progressDialog.dismiss();
                myToast = Toast.makeText(ProgressReportActivity.this,
                        R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                progressDialog.dismiss();
                Log.e("result", "response = " + arg0.result);
                // The index is removed before the reply is judged and added back below if the
                // server reports failure.
                if (uploadfailure.size() != 0) {            //上传后先从失败集合中移除该本地文件
                    uploadfailure.remove(i);
                }
                try {
                    JSONObject jsObj = new JSONObject(arg0.result);
                    String result = jsObj.optString("result");
                    jsObj.optString("fileno");
                    if (result.equals("success")) {
                        uploadFileSuccess++;//统计成功文件数
                        Log.e("uploadLocalFile", "发送成功文件数" + uploadFileSuccess);
                        // The screen closes only when the count equals the full attachment count.
                        // With network files present, this relies on the batch having already
                        // added netFileList.size().
                        if (uploadFileSuccess == surveyList.size()) {
                            progressDialog.dismiss();
                            myToast = Toast.makeText(ProgressReportActivity.this, "提交成功", Toast.LENGTH_SHORT);
                            myToast.show();
                            finish();
                        }
                    } else {
                        uploadfailure.add(i);
                        myToast = Toast.makeText(ProgressReportActivity.this, file.getName() + "提交失败", Toast.LENGTH_SHORT);
                        progressDialog.dismiss();
                        myToast.show();
                    }
                } catch (Exception e) {
                    Log.e("uploadLocalFile", "解析json失败");

                }

            }
        });
    }

    /**
     * @param isNetFile true为所有网络文件，false为所有本地文件
     */
    private ArrayList<AttachEntity> seperateFileList(boolean isNetFile) {
        ArrayList<AttachEntity> list = new ArrayList<AttachEntity>();
        for (int i = 0; i < surveyList.size(); i++) {
            if (isNetFile) {
                if (surveyList.get(i).fileno != null) {
                    if (!surveyList.get(i).fileno.equals("")) {
                        Log.e("surveyList.fileno", surveyList.get(i).fileno);
                        list.add(surveyList.get(i));
                    }
                }
            } else {
                if (surveyList.get(i).filepath != null) {
                    if (!surveyList.get(i).filepath.equals("")) {
                        Log.e("surveyList.filepath", surveyList.get(i).filepath);
                        list.add(surveyList.get(i));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Overwrites caozuo in place on each given entity.
     */
    private void changeState(ArrayList<AttachEntity> eventSurveyEntities, String state) {
        for (int i = 0; i < eventSurveyEntities.size(); i++) {
            eventSurveyEntities.get(i).caozuo = state;
        }
    }
}

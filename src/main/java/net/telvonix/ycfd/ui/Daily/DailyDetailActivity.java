/*
 * Shows one report fetched by the "reportno" intent extra, with its related tasks, attachments and
 * comment thread, and lets the user post comments, reply to a comment or delete their own
 * comments. onCreate builds the views and starts the getReportInfo request. parseResponse fills
 * the list header, the task adapter (rows1) and the comment adapter (rows) from the JSON reply.
 * Every comment action works on the shared draft commentInfoBean: a tap on a comment turns it into
 * a reply, sendDailyComment posts it, and initComment resets it. A successful add or delete
 * updates rows and the count labels locally, without fetching the report again.
 */
package net.telvonix.ycfd.ui.Daily;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avoscloud.leanchatlib.view.EmotionEditText;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.AttachEntity;
import net.telvonix.ycfd.entity.DailyInfoBean;
import net.telvonix.ycfd.entity.DynamicCommentInfoBean;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.AttachmentShowView;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.ExpandListView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpRequestLog;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DailyDetailActivity";
    private App app;
    private HeaderLayout mHeaderLayout;
    private ExpandListView daily_detai_Listview;
    private ListView listview;
    /**
     * Adapter for the related-task rows inside the list header; it starts out holding the same
     * list object as rows1.
     */
    private TaskRelatedAdapter participantAdapter;
    private RelativeLayout dynamicdetail_header;
    /**
     * Count label in the floating header that appears while scrolling; always set together with
     * dynamicdetail_listheader_replynum so both show the same number.
     */
    private TextView dynamicdetail_replynum;
    private TextView dynamicdetail_listheader_replynum;
    private EmotionEditText dynamicdetail_comment;
    private Button dynamicdetail_reply;
    private List<DailyItemBean> beans = new ArrayList<DailyItemBean>();
    private DailyCommentReponseAdapter mDynamicAdapter;
    /**
     * Comments shown in the main list. The inflated header takes list position 0, so list position
     * p maps to rows.get(p - 1).
     */
    private List<DynamicCommentInfoBean> rows = new ArrayList<DynamicCommentInfoBean>();
    /**
     * Related tasks; reuses DynamicCommentInfoBean, filling only taskno, tasktitle, workhour and
     * progress.
     */
    private List<DynamicCommentInfoBean> rows1 = new ArrayList<DynamicCommentInfoBean>();
    /**
     * Draft of the next comment to send. commenttype "0" means a comment on the report and "1" a
     * reply to commentno. initComment replaces it with a fresh object after each successful send.
     */
    private DynamicCommentInfoBean commentInfoBean = new DynamicCommentInfoBean();
    private TextView dailydetail_time;
    private TextView dailydetail_location;
    private TextView dailydetail_type;
    private TextView dailydetail_title;
    private TextView daily_detail_today;
    private TextView daily_detail_tomorrow;
    private TextView daily_detail_advice;
    private TextView dailydetail_py_user;
    private TextView today_zongjie;
    private TextView tomorrow_plan;
    private CustomProgressDialog progressDialog;//加载进度条
    /**
     * Last toast shown, kept so it can be cancelled before a new request starts and in onPause.
     */
    private android.widget.Toast myToast = null;
    /**
     * Created lazily on the first parse, then reused and overwritten field by field.
     */
    private DailyInfoBean currentDynamicInfoBean;
    private String userid;
    private View listHeader,renwu_view;
    private String reportno = "";
    /**
     * When the input stops starting with replyComment, afterTextChanged clears both.
     * sendDailyComment treats input equal to replyComment as no comment.
     */
    private String replyCommentNo = "",replyComment = "";
    private RelativeLayout renwu_layout;
    private View attachViewBottomLine;
    private AttachmentShowView attachmentShowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_detail);
        app = (App) getApplication();
        // Must be read before getDataFromService and initComment, because both use it.
        reportno = getIntent().getStringExtra("reportno");
        userid = app.getUserId_2();
        initHeaderView();
        initBodyView();
        getDataFromService();
        // Runs right after the request is started, and the response arrives later through a
        // callback, so the draft exists before any comment can be tapped.
        initComment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Cancelling the pending toast keeps it from staying on screen after the user leaves this
        // screen.
        super.onPause();
        if(myToast != null){
            myToast.cancel();
        }
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("报告详情");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.isShowRightText(false);
    }

    private void initBodyView() {
        dynamicdetail_header = (RelativeLayout) findViewById(R.id.dailydetail_header);
        dynamicdetail_replynum = (TextView) findViewById(R.id.dailydetail_replynum);
        listview = (ListView) findViewById(R.id.dailydetail_list);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the list header, which has no comment behind it.
                if (i == 0)
                    return;
                if (rows.size() == 0)
                    return;
                // Subtracting one skips the header row: tapping list position 3 targets
                // rows.get(2).
                final DynamicCommentInfoBean clickbean = rows.get(i - 1);
                // Turns the draft into a reply. The hint shows "reply to <commenter>:" and
                // commenttype "1" later makes sendDailyComment send commentno instead of reportno.
                commentInfoBean.commentno = clickbean.commentno;
                commentInfoBean.tasktitle = "回复" + clickbean.commenter + "：";
                dynamicdetail_comment.setHint(commentInfoBean.tasktitle);
                commentInfoBean.be_commenterId = clickbean.commenterId;
                commentInfoBean.be_commenter = clickbean.commenter;
                commentInfoBean.commenttype = "1";
            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the user's own comments (commenterId equal to userid) open the delete
                // popup. The listener always returns true, which consumes the long press so no
                // item click follows it.
                if (i != 0) {
                    if (rows.size() == 0)
                        return true;
                    if (rows.get(i - 1).commenterId.equals(userid)) {
                        showPopupWindow(i - 1);
                    }
                }
                return true;
            }
        });


        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        View listHeader = LayoutInflater.from(this).inflate(R.layout.dailydetail_list_header_layout, null);
        initListHeader(listHeader);
        listview.addHeaderView(listHeader);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The floating header appears once positions 0 and 1 are scrolled off the top. For
                // example, firstVisibleItem 2 shows it, and 0 or 1 hides it.
                if (firstVisibleItem > 1) {
                    dynamicdetail_header.setVisibility(View.VISIBLE);
                } else {
                    dynamicdetail_header.setVisibility(View.GONE);
                }

            }
        });
        // The adapter starts with the same list object as rows, so changes to rows reach it after
        // setListData.
        mDynamicAdapter = new DailyCommentReponseAdapter(this, rows);
        listview.setAdapter(mDynamicAdapter);

        dynamicdetail_comment = (EmotionEditText) findViewById(R.id.dailydetail_comment);
        dynamicdetail_comment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Drops the reply prefix state as soon as the user edits the text so that it no
                // longer starts with that prefix.
                if (!dynamicdetail_comment.getText().toString().startsWith(replyComment)) {
                    replyCommentNo = "";
                    replyComment = "";
                }
            }
        });
        dynamicdetail_reply = (Button) findViewById(R.id.dailydetail_reply);
        dynamicdetail_reply.setOnClickListener(this);
        // 取得InputMethodManager类
        InputMethodManager imm = (InputMethodManager) dynamicdetail_comment.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏键盘
        imm.hideSoftInputFromWindow(dynamicdetail_comment.getWindowToken(), 0);

    }

    /**
     * All lookups go through the inflated header view, not the activity layout, because these
     * widgets live inside the list header.
     */
    private void initListHeader(View listHeader) {
        renwu_layout = (RelativeLayout) listHeader.findViewById(R.id.renwu_listhead_layout);
        dailydetail_title = (TextView) listHeader.findViewById(R.id.add_daily_listhead_title);
        dailydetail_time = (TextView) listHeader.findViewById(R.id.start_listhead_date);
        dailydetail_type = (TextView) listHeader.findViewById(R.id.add_daily_listhead_type);
        dailydetail_location = (TextView) listHeader.findViewById(R.id.add_daily_listhead_place);
        dailydetail_py_user = (TextView) listHeader.findViewById(R.id.add__listhead_py_user);
        daily_detail_today = (TextView) listHeader.findViewById(R.id.daily_detail_listhead_today);
        // Lets a long summary scroll inside its own TextView instead of only growing the header.
        daily_detail_today.setMovementMethod(ScrollingMovementMethod.getInstance());
        daily_detail_tomorrow = (TextView) listHeader.findViewById(R.id.daily_detail_listhead_tomorrow);
        daily_detail_advice = (TextView) listHeader.findViewById(R.id.daily_detail_listhead_advice);
        //任务相关
        renwu_view = listHeader.findViewById(R.id.renwu_view);
        today_zongjie = (TextView) listHeader.findViewById(R.id.head_today_zongjie);
        tomorrow_plan = (TextView) listHeader.findViewById(R.id.head_tomorrow_plan);
        // Task list nested inside the header of the comment list; its adapter is fed from rows1.
        daily_detai_Listview = (ExpandListView) listHeader.findViewById(R.id.daily_detail_renwu_list);

        participantAdapter = new TaskRelatedAdapter(this, rows1);
        daily_detai_Listview.setAdapter(participantAdapter);

        dynamicdetail_listheader_replynum = (TextView) listHeader.findViewById(R.id.daily_detail_replynum);
        //附件
        attachmentShowView = (AttachmentShowView) listHeader.findViewById(R.id.daily_detail_attachmentShowView);
        attachViewBottomLine = listHeader.findViewById(R.id.daily_detail_attachView_bottom_line);
    }

    /**
     * Posts reportno to the getReportInfo endpoint with the app's base parameters. The progress
     * dialog is created once and reused across requests, and both callbacks dismiss it before
     * doing anything else.
     */
    private void getDataFromService() {
        if(myToast != null){
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("reportno", reportno);
        HttpRequestLog.e("0000", app.getUrl("getReportInfo"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getReportInfo"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e(TAG, "response = " + responseInfo.result);
                        // Response parsing and all list updates happen in parseResponse.
                        parseResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(DailyDetailActivity.this, "请求服务器失败", Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    /**
     * Expects a JSON object with "result", an "info" object and the arrays "tasks", "comments" and
     * "attachments". An exception stops parsing at that point, but the adapter updates after the
     * catch still run. For example, if "attachments" is absent, getJSONArray throws, yet the tasks
     * and comments already parsed are still shown.
     */
    private void parseResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                // Clearing first makes a new parse replace the comment list instead of appending
                // to it.
                rows.clear();
                JSONObject jsonObject = new JSONObject(result);
                String ret = jsonObject.optString("result");
                if (currentDynamicInfoBean == null) {
                    currentDynamicInfoBean = new DailyInfoBean();
                }
                // This return sits inside the try, so it leaves the whole method and also skips
                // the adapter and label updates after the catch.
                if ("fail".equals(ret)) {
                    return;
                }
                // getJSONObject throws if "info" is missing, which jumps straight to the catch and
                // skips the tasks, comments and attachments.
                JSONObject infoObject = jsonObject.getJSONObject("info");
                currentDynamicInfoBean.title = infoObject.optString("title");
                currentDynamicInfoBean.location = infoObject.optString("location");
                currentDynamicInfoBean.date = infoObject.optString("date");
                currentDynamicInfoBean.type = infoObject.optString("type");
                currentDynamicInfoBean.currentsummary = infoObject.optString("currentsummary");
                currentDynamicInfoBean.nextplan = infoObject.optString("nextplan");
                currentDynamicInfoBean.advice = infoObject.optString("advice");
                currentDynamicInfoBean.status = infoObject.optString("status");
                currentDynamicInfoBean.pyusernam = infoObject.optString("pyusernam");
                fillListHeader(currentDynamicInfoBean);

                //任务相关
                JSONArray jsonArraytask = jsonObject.optJSONArray("tasks");
                for (int j = 0; j < jsonArraytask.length(); j++) {
                    JSONObject itemObjecttask = jsonArraytask.getJSONObject(j);
                    DynamicCommentInfoBean infoBean = new DynamicCommentInfoBean();
                    infoBean.taskno = itemObjecttask.optString("taskno");
                    infoBean.tasktitle = itemObjecttask.optString("tasktitle");
                    infoBean.workhour = itemObjecttask.optString("workhour");
                    infoBean.progress = itemObjecttask.optString("progress");
                    rows1.add(infoBean);
                }

                JSONArray jsonArray = jsonObject.optJSONArray("comments");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    DynamicCommentInfoBean infoBean = new DynamicCommentInfoBean();
                    // The comment's "no" value is stored in reportno.
                    infoBean.reportno = itemObject.optString("no");
                    infoBean.commentno = itemObject.optString("commentno");
                    infoBean.commenter = itemObject.optString("commenter");
                    infoBean.commenterId = itemObject.optString("commenterid");
                    infoBean.be_commenter = itemObject.optString("be_commenter");
                    infoBean.be_commenterId = itemObject.optString("be_commenterid");
                    infoBean.content = itemObject.optString("content");
                    infoBean.commenttype = itemObject.optString("commenttype");
                    infoBean.time = itemObject.optString("time");
                    rows.add(infoBean);
                }

                //任务附件
                JSONArray jsonArrayAttach = jsonObject.getJSONArray("attachments");
                List<AttachEntity> attachList = new ArrayList<>();
                for (int i = 0; i < jsonArrayAttach.length(); i++) {
                    JSONObject object1 = jsonArrayAttach.getJSONObject(i);
                    AttachEntity eventSurveyEntity = new AttachEntity();
                    eventSurveyEntity.fileno = object1.optString("fileno", "");
                    eventSurveyEntity.filename = object1.optString("filename", "");
                    eventSurveyEntity.uploadtime = object1.optString("uploadtime", "");
                    eventSurveyEntity.fileext = object1.optString("fileext", "");
                    eventSurveyEntity.filesize = object1.optString("filesize", "");
                    eventSurveyEntity.modifytime = object1.optString("modifytime", "");
                    eventSurveyEntity.ownerid = object1.optString("ownerid", "");
                    eventSurveyEntity.ownername = object1.optString("ownername", "");
                    attachList.add(eventSurveyEntity);
                }
                attachmentShowView.updateData(attachList);
                // The divider under the attachment view is shown only when at least one attachment
                // exists.
                attachViewBottomLine.setVisibility(attachList.size() == 0 ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after a parse failure, so partial results are still shown.
            participantAdapter.setListData(rows1);
            // With no tasks, the whole task section and its separator are hidden.
            if (rows1.size() == 0) {
                renwu_layout.setVisibility(View.GONE);
                renwu_view.setVisibility(View.GONE);
            }
            mDynamicAdapter.setListData(rows);
            // Labels change only when comments exist. Three comments, for example, give "评论 (3)".
            if (rows.size() != 0) {
                dynamicdetail_listheader_replynum.setText("评论 (" + rows.size() + ")");
                dynamicdetail_replynum.setText("评论 (" + rows.size() + ")");
            }
        }
    }

    /**
     * Fills the header texts, then maps the type code: "RB" daily, "ZB" weekly and "YB" monthly,
     * each with matching summary and plan headings. Any other code keeps the raw type text and the
     * headings from the layout. type comes from optString, which gives "" rather than null, so
     * equals cannot fail on null.
     */
    private void fillListHeader(DailyInfoBean currentDynamicInfoBean) {
        dailydetail_title.setText(currentDynamicInfoBean.title);
        dailydetail_type.setText(currentDynamicInfoBean.type);
        dailydetail_time.setText(currentDynamicInfoBean.date);
        dailydetail_location.setText(currentDynamicInfoBean.location);
        daily_detail_today.setText(currentDynamicInfoBean.currentsummary);
        daily_detail_tomorrow.setText(currentDynamicInfoBean.nextplan);
        daily_detail_advice.setText(currentDynamicInfoBean.advice);
        dailydetail_py_user.setText(currentDynamicInfoBean.pyusernam);
        if (currentDynamicInfoBean.type.equals("RB")) {
            dailydetail_type.setText("日报");
            today_zongjie.setText("今日总结:");
            tomorrow_plan.setText("明日计划:");
        }
        if (currentDynamicInfoBean.type.equals("ZB")) {
            dailydetail_type.setText("周报");
            today_zongjie.setText("本周总结:");
            tomorrow_plan.setText("下周计划:");

        }
        if (currentDynamicInfoBean.type.equals("YB")) {
            dailydetail_type.setText("月报");
            today_zongjie.setText("本月总结:");
            tomorrow_plan.setText("下月计划:");

        }
    }

    @Override
    public void onClick(View view) {
        Intent myIntent = new Intent();
        switch (view.getId()) {
            // Only the reply button is handled; clicks from other views fall through to default.
            case R.id.dailydetail_reply:
                sendDailyComment();
                break;

            default:
                break;
        }

    }

    /**
     * Validates the input, URL-encodes it as UTF-8 and posts it to addMyReportComment. A top-level
     * comment sends reportno with an empty commentno, and a reply sends commentno with an empty
     * reportno. On success the new comment is appended locally rather than reloading the report.
     */
    private void sendDailyComment() {

        // The draft keeps the raw text, so the comment added locally shows unencoded content even
        // though the server receives the encoded form.
        commentInfoBean.content = dynamicdetail_comment.getText().toString();
        // Input that is empty, or that holds only the reply prefix, is rejected with a "please
        // fill in a comment" toast.
        if (TextUtils.isEmpty(dynamicdetail_comment.getText().toString())
                || dynamicdetail_comment.getText().toString().equals(replyComment)) {
            myToast = Toast.makeText(this, "请填写评论！", Toast.LENGTH_SHORT);
            myToast.show();
        } else {
            if(myToast != null){
                myToast.cancel();
            }
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(this);
            }
            progressDialog.show();
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = app.getParams_2();

            String content = dynamicdetail_comment.getText().toString();
            try {
                // If encoding throws, the empty catch leaves the raw text in content and the
                // request still goes out.
                content = URLEncoder.encode(content, "UTF-8");
            } catch (Exception e) {
            }
            params.addBodyParameter("content", content);
            Log.e("commenttype", commentInfoBean.commenttype);
            if (commentInfoBean.commenttype.equals("0")) {
                params.addBodyParameter("commentno", "");
                params.addBodyParameter("reportno", reportno);
            } else {
                params.addBodyParameter("reportno", "");
                params.addBodyParameter("commentno", commentInfoBean.commentno);
            }

            HttpRequestLog.e("0000", app.getUrl("addMyReportComment"), params);
            httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("addMyReportComment"), params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            progressDialog.dismiss();
                            Log.e("result", responseInfo.result);
                            // Success is a substring test on the raw body. The following JSON
                            // parse must then find "commentno", or the catch skips every UI
                            // update.
                            if (responseInfo.result.contains("success")) {
                                try {
                                    DynamicCommentInfoBean addcomment = new DynamicCommentInfoBean();
                                    // The new row is built from the draft with cloneObject, then
                                    // given the server's commentno and the local current time
                                    // instead of a server time.
                                    addcomment.cloneObject(commentInfoBean);
                                    addcomment.commentno = new JSONObject(responseInfo.result).getString("commentno");
                                    addcomment.time = DateFormatUtil.getNowTimeString();
                                    rows.add(addcomment);
                                    mDynamicAdapter.setListData(rows);
                                    if (rows.size() != 0) {
                                        dynamicdetail_listheader_replynum.setText("评论 (" + rows.size() + ")");
                                        dynamicdetail_replynum.setText("评论 (" + rows.size() + ")");
                                    }
                                    dynamicdetail_comment.setText("");
                                    // Because the header sits at position 0, the newest comment is
                                    // at list position rows.size(). With 4 comments it is position
                                    // 4.
                                    listview.smoothScrollToPosition(rows.size());
                                    // Resets the draft to a top-level comment, so the next send
                                    // goes to the report unless another comment is tapped.
                                    initComment();
                                    // Raised after every successful add or delete.
                                    DailyActivity.fresh = true;
                                    myToast = Toast.makeText(DailyDetailActivity.this, "评论成功", Toast.LENGTH_SHORT);
                                    myToast.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                myToast = Toast.makeText(DailyDetailActivity.this, "评论失败", Toast.LENGTH_SHORT);
                                myToast.show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            progressDialog.dismiss();
                            myToast = Toast.makeText(DailyDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    });
        }
    }

    /**
     * Creates a new object rather than clearing the old one, so the bean just cloned into rows is
     * never changed by the next draft.
     */
    private void initComment() {
        commentInfoBean = new DynamicCommentInfoBean();
        commentInfoBean.reportno = reportno;
        commentInfoBean.commenterId = userid;
        commentInfoBean.commenter = app.getUserName();
        commentInfoBean.commenttype = "0";
        commentInfoBean.tasktitle = "";
    }

    /**
     * 删除所选的评论
     *
     */
    private void deleteDynamic(final int selected) {
        if(myToast != null){
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // Only the comment's commentno is sent; the server decides whether the delete is allowed.
        params.addBodyParameter("commentno", rows.get(selected).commentno);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("deleteMyReportComment"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        if (responseInfo.result.contains("success")) {
                            myToast = Toast.makeText(DailyDetailActivity.this, "评论删除成功", Toast.LENGTH_SHORT);
                            myToast.show();
                            // selected is an int, so the remove(int) overload applies and the row
                            // is removed by index, not by value.
                            rows.remove(selected);
                            mDynamicAdapter.setListData(rows);
                            DailyActivity.fresh = true;
                            // Labels are rewritten only while comments remain.
                            if (rows.size() != 0) {
                                dynamicdetail_listheader_replynum.setText("评论 (" + rows.size() + ")");
                                dynamicdetail_replynum.setText("评论 (" + rows.size() + ")");
                            }
                        } else {
                            myToast = Toast.makeText(DailyDetailActivity.this, "评论删除失败", Toast.LENGTH_SHORT);
                            myToast.show();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(DailyDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    /**
     * Opens a popup the size of the display with a delete action for comment index selected.
     * dynamicdetail_reply serves only as the anchor that supplies the window token, and the popup
     * sits at (0, 0).
     */
    private void showPopupWindow(final int selected) {
        Log.e("FolderFuncActivity", "1");
        View view = getLayoutInflater().inflate(R.layout.dynamicdetail_popwindow, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a background drawable is what lets outside touches and back presses dismiss a
        // PopupWindow on older Android versions.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        pop.setWidth(displayMetrics.widthPixels);
        pop.setHeight(displayMetrics.heightPixels);
        pop.showAtLocation(dynamicdetail_reply, Gravity.NO_GRAVITY, 0, 0);

        TextView folder_popwindow_delete = (TextView) view.findViewById(R.id.dynamicdetail_popwindow_delete);

        // Starts the delete request first, then dismisses the popup; the result is reported later
        // by toast.
        folder_popwindow_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDynamic(selected);
                pop.dismiss();
            }
        });

    }

    //任务相关适配器
    public class TaskRelatedAdapter extends BaseAdapter {
        /**
         * Renders each task row as title, work hours and progress. Rows are reused through a
         * ViewHolder kept in the view tag.
         */
        private LayoutInflater mInflater;
        private List<DynamicCommentInfoBean> infoBeanList;
        private Context context;

        public TaskRelatedAdapter(Context context, List<DynamicCommentInfoBean> infoBeanList) {
            this.context = context;
            this.infoBeanList = infoBeanList;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Swaps in the given list object and redraws the rows.
         */
        public void setListData(List<DynamicCommentInfoBean> rows) {
            infoBeanList = rows;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return infoBeanList.size();
        }

        /**
         * Returns no item; getView reads infoBeanList directly.
         */
        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view; otherwise the cached
            // holder avoids repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(DailyDetailActivity.this).inflate(R.layout.task_item_adapter, null);
                holder.daily_task_title = (TextView) convertView.findViewById(R.id.daily_task_title);
                holder.daily_task_workhour = (TextView) convertView.findViewById(R.id.daily_task_workhour);
                holder.daily_task_progress = (TextView) convertView.findViewById(R.id.daily_task_progress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DynamicCommentInfoBean infoBean = (DynamicCommentInfoBean) infoBeanList.get(position);
            holder.daily_task_title.setText(infoBean.tasktitle);
            holder.daily_task_workhour.setText(infoBean.workhour);
            // Progress is shown as a percentage, so a progress of "40" displays as "40%".
            holder.daily_task_progress.setText(infoBean.progress + "%");
            return convertView;
        }

        /**
         * Caches the three text views of a task row.
         */
        class ViewHolder {
            public TextView daily_task_title, daily_task_workhour, daily_task_progress;
        }

    }


    /**
     * On ACTION_DOWN, hides the keyboard when the focused view is an EditText and the touch lies
     * above it, then dispatches the event normally. Other actions are offered first to the
     * window's generic-motion dispatch, and the event counts as consumed if that returns true.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                onFocusChanged(false);
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchGenericMotionEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs 100 ms later on the main thread through a Handler. true focuses the input and toggles
     * the keyboard, and false hides it. In the code shown, only dispatchTouchEvent calls it,
     * always with false.
     */
    private void onFocusChanged(final boolean hasFocus) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) dynamicdetail_comment.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    dynamicdetail_comment.requestFocus();
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    imm.hideSoftInputFromWindow(dynamicdetail_comment.getWindowToken(), 0);

                }
            }
        }, 100);
    }

    /**
     * Uses the EditText's top in window coordinates, moved up by 50 pixels, as a threshold. Only a
     * touch above that line counts. For example, with the top at 1700 the threshold is 1650, so a
     * touch at y 1600 hides the keyboard and one at 1660 does not. Touches beside or below the
     * field never hide it.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1] - 50;
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // 触点在输入框上方时隐藏键盘
            if (event.getY() < top) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}

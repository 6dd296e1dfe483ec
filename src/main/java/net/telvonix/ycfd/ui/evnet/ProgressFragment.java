/*
 * Shows and edits the progress of one event inside EventDetailActivity. A list header holds the
 * percentage, a ring and a normal/delayed state, and below it runs a flat list of reports, each
 * followed by its attachments. onCreateView builds the list and sets the static refresh flag, and
 * onResume then fetches the progress JSON, which parseResponse flattens into list rows while
 * keeping the bare percentage in percentNumber. The two header buttons go through onClick, either
 * to launch ProgressReportActivity or to open a dialog that posts a new percentage and updates the
 * header when the post succeeds.
 */
package net.telvonix.ycfd.ui.evnet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.AttachEntity;
import net.telvonix.ycfd.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.ycfd.ui.view.CircleView;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the pull-to-refresh listener for its XListView and as the click listener for the two
 * header buttons.
 */
public class ProgressFragment extends Fragment implements XListView.IXListViewListener, View.OnClickListener {

    /**
     * Set in onAttach by casting the host activity, so hosting this fragment elsewhere fails with
     * ClassCastException; it supplies eventDetailEntity, userId and shared preferences.
     */
    private EventDetailActivity eventDetailActivity;

    private XListView report_list_view;
    private View headView;
    private TextView number_progress;//当前进展
    private TextView project_state;//项目状态
    private CircleView circleView;
    private TextView circle_number;
    // 按钮布局文件
    private LinearLayout report_progress;
    private LinearLayout modify_progress;

    private String eventNo;
    /**
     * Static, so one flag is shared by every instance; onCreateView sets it and onResume consumes
     * it, and being public it can also be set from outside this class.
     */
    public static boolean refresh = false;
    private App app;

    private ReportListViewAdapter adapter;
    /**
     * Flat rows in display order: a report row, then one row per attachment of that report, then
     * the next report.
     */
    private ArrayList<ReportItem> list = new ArrayList<ReportItem>();

    /**
     * Null until the first load; after a load it holds digits without the '%' sign, e.g. "45", and
     * is passed to ProgressReportActivity as the "percent" extra.
     */
    private String percentNumber;
    private CustomProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate; without a bundle eventNo stays null and is
        // sent that way as the eventno parameter.
        Bundle bundle = getArguments();
        if (null != bundle) {
            eventNo = bundle.getString("eventno");
            Log.d("FragmentTest", "testData==" + eventNo);
        }
        super.onCreate(savedInstanceState);

        Log.d("ProgressFragment", "onCreate");
    }


    /**
     * Becomes true only after a response parses without an exception; nothing shown here sets it
     * back to false.
     */
    public boolean praseDataFinish = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity() returns the same object as the activity parameter once super.onAttach has
        // run.
        eventDetailActivity = (EventDetailActivity) getActivity();
        app = (App) eventDetailActivity.getApplication();

        Log.d("ProgressFragment", "onAttach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes are not applied.
        View rootView = inflater.inflate(R.layout.fragment_progress, null);
        report_list_view = (XListView) rootView.findViewById(R.id.report_list_view);
        initListView();
        // Makes the following onResume load the data, both on first creation and whenever the view
        // is rebuilt.
        refresh = true;
        return rootView;
    }

    public void reportProgress(View view) {
        if (eventDetailActivity.eventDetailEntity != null) {
            // Falls back to an empty user id when no login is stored.
            String userId = eventDetailActivity.getSharedPreferences("LoginUser", Context.MODE_PRIVATE).getString("userId","");
            Log.d("participants",eventDetailActivity.eventDetailEntity.participants);
            Log.d("eventmanager",eventDetailActivity.eventDetailEntity.eventmanager);
            Log.d("userId","userId");
            // participants is a string of quoted ids, so matching "\"u7\"" with the quotes keeps
            // user u7 from matching inside u71; the event manager may report as well.
            if(eventDetailActivity.eventDetailEntity.participants.contains("\"" + userId + "\"")||eventDetailActivity.eventDetailEntity.eventmanagerid.equals(userId)) {
                // percentNumber holds the value without the trailing '%' once loaded
                if("100%".equals(percentNumber) || "100".equals(percentNumber)) {
                    Toast.makeText(eventDetailActivity,"进展已到100%",Toast.LENGTH_SHORT).show();
                }else{
                    // isModify false tells ProgressReportActivity to create a new report, and the
                    // current bare percentage is passed along.
                    Intent intent = new Intent(eventDetailActivity, ProgressReportActivity.class);
                    intent.putExtra("percent",percentNumber);
                    intent.putExtra("eventNo", eventNo);
                    intent.putExtra("groupId", eventDetailActivity.eventDetailEntity.groupid);
                    intent.putExtra("isSummary", false);
                    intent.putExtra("isModify", false);
                    startActivity(intent);
                }
            }else{
                Toast.makeText(eventDetailActivity,"您不是参与人不能汇报",Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void modifyProgress(View view) {
        if (eventDetailActivity.eventDetailEntity != null) {
            modifyEventProgress();
        }

    }

    /**
     * Builds a numeric-only input dialog and posts the entered value; the watcher below keeps the
     * value within 0–100 while the user types.
     */
    private void modifyEventProgress() {

        final EditText progressText = new EditText(eventDetailActivity);
        progressText.setInputType(InputType.TYPE_CLASS_NUMBER);//只能输入数字
        progressText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(progressText.getText().toString())) {
                    // Typing 1, 0, 1 yields 101, so the field is cleared and a toast shown; the
                    // number input type already blocks signs and decimals.
                    if (Long.parseLong(progressText.getText().toString().trim()) > 100) {
                        Toast.makeText(eventDetailActivity,"进度不能超过100",Toast.LENGTH_SHORT).show();
                        // Clearing the text calls afterTextChanged again with an empty value,
                        // which the isEmpty check above skips.
                        progressText.setText("");
                    }
                }

            }
        });

        new AlertDialog.Builder(eventDetailActivity)
                .setMessage("修改进度")
                .setView(progressText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty input is rejected; anything else is sent as typed, e.g. "60".
                        String progressstr = progressText.getText().toString().trim();
                        if (TextUtils.isEmpty(progressstr)) {
                            Toast.makeText(eventDetailActivity, "填写进度不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            postDataToService(progressstr);
                        }
                    }
                })

                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data reloads only while the flag is set, so returning from another activity does not
        // refetch unless something sets refresh to true.
        if (refresh) {
            initData();
            refresh = false;
        }
        Log.d("ProgressFragment", "onResume");
    }

    // 初始化下拉刷新listview
    private void initListView() {
        // Pull-to-refresh is on and load-more is off, which is why onLoadMore is empty.
        report_list_view.setPullRefreshEnable(true);
        report_list_view.setPullLoadEnable(false);
        report_list_view.setXListViewListener(this);

        headView = LayoutInflater.from(getActivity()).inflate(R.layout.report_list_head_view, null);
        number_progress = (TextView) headView.findViewById(R.id.number_progress);
        project_state = (TextView) headView.findViewById(R.id.project_state);
        circleView = (CircleView) headView.findViewById(R.id.circle_progress);
        circle_number = (TextView) headView.findViewById(R.id.circle_number);
        report_progress = (LinearLayout) headView.findViewById(R.id.report_progress);
        report_progress.setOnClickListener(this);
        modify_progress = (LinearLayout) headView.findViewById(R.id.modify_progress);
        modify_progress.setOnClickListener(this);

        // The header is added before setAdapter because older platform ListViews require that
        // order.
        report_list_view.addHeaderView(headView);

        adapter = new ReportListViewAdapter(getActivity(), list);
        report_list_view.setAdapter(adapter);

        report_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("000000000", "0000000000");
                // Two header rows come before the data, so ListView position p maps to list index
                // p - 2, and positions 0 and 1 are ignored.
                if (position >= 2) {
                    if (!list.get(position - 2).isReportText) {
                        // An attachment row opens the file dialog for that attachment.
                        FileOpenUtil.openFileDialog(eventDetailActivity, list.get(position - 2).attachmentBean.toFileEntity(), "eventdoc", -100);
                    } else { //报告头部
                        Log.e("000000000", "111111");
                        // A report row is editable only by the user who wrote it, and only while
                        // the event is not finished ("已完成").
                        if (list.get(position - 2).reportText.reportid.equals(eventDetailActivity.userId)
                                && !eventDetailActivity.eventDetailEntity.eventprogress.equals("已完成")) {
                            Log.e("000000000", "222222");
                            Intent intent = new Intent(eventDetailActivity, ProgressReportActivity.class);
                            intent.putExtra("percent", percentNumber);
                            intent.putExtra("eventNo", eventNo);
                            intent.putExtra("isSummary", false);
                            intent.putExtra("isModify", true);
                            intent.putExtra("reportText", list.get(position - 2).reportText);

                            ArrayList<AttachEntity> entities = new ArrayList<AttachEntity>();
                            // Collects the attachment rows that follow the clicked report,
                            // stopping at the next report or at the end of the list; for rows [R0,
                            // A, A, R1], clicking R0 at position 2 adds indices 1 and 2 and stops
                            // at index 3.
                            for (int i = 1; position + i - 2 < list.size(); i++) {
                                if (list.get(position + i - 2).isReportText) {
                                    break;
                                } else {
                                    entities.add(list.get(position + i - 2).attachmentBean.toEventSurveyEntity());
                                }
                            }

                            // The "attachment" extra is added only when there is at least one
                            // attachment, so the receiver finds no key otherwise.
                            if (entities.size() != 0) {
                                intent.putParcelableArrayListExtra("attachment", entities);
                            }
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // Uses eventDetailEntity as it stands now; if it is still null, modify is disabled and
        // report is left unchanged.
        enableReport();
    }

    public void enableReport() {
        if (eventDetailActivity.eventDetailEntity != null) {
            // 已完成的事件不能汇报
            if (eventDetailActivity.eventDetailEntity.eventprogress.equals("已完成")) {
                // For finished events the report button stops taking clicks; otherwise it stays
                // clickable because setOnClickListener made it so.
                report_progress.setClickable(false);
            }
        }
        // 不为已完成的事件可以汇报，只有事件的创建人与负责人和参与人可以修改进度，其他人不可以
        if (eventDetailActivity.eventDetailEntity != null) {
            if (!eventDetailActivity.eventDetailEntity.eventprogress.equals("已完成")) {
                // The creator, the manager or a listed participant (using the same quoted-id
                // match) may modify progress.
                if (eventDetailActivity.eventDetailEntity.eventcreatorid.equals(eventDetailActivity.userId) ||
                        eventDetailActivity.eventDetailEntity.eventmanagerid.equals(eventDetailActivity.userId) ||
                        eventDetailActivity.eventDetailEntity.participants.contains("\"" + eventDetailActivity.userId + "\"")) {
                    modify_progress.setClickable(true);
                } else {
                    modify_progress.setClickable(false);
                }
            } else {
                modify_progress.setClickable(false);
            }
        } else {
            modify_progress.setClickable(false);
        }
    }

    // 获取服务器数据
    private void initData() {
        getDataFromService();
    }

    private void getDataFromService() {
        // One dialog is created lazily and reused for both fetching and submitting.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity());
        }
        progressDialog.show("正在获取数据...");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        SharedPreferences sharedPreferences = eventDetailActivity.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        // User and organisation ids come from the LoginUser preferences, with empty-string
        // defaults.
        params.addBodyParameter("userid", sharedPreferences.getString("userId", ""));
        params.addBodyParameter("orgno", sharedPreferences.getString("orgNo", ""));
        params.addBodyParameter("eventno", eventNo);
        // getUrl(true) picks the getEventProgress endpoint.
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(true), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(eventDetailActivity, R.string.request_failed, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    private void parseResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // 进展
                percentNumber = jsonObject.optString("progresspercent", "0%");
                if (percentNumber.equals("%")) {
                    percentNumber = "0%";
                }
                number_progress.setText("当前进展：" + percentNumber);
                circle_number.setText(percentNumber);
                // Cuts at the first '%', so "45%" becomes "45"; a value with no '%' makes indexOf
                // return -1, substring throws, and the catch block below shows the failure toast.
                percentNumber = percentNumber.substring(0, percentNumber.indexOf('%'));
                // A non-integer such as "45.5" makes Integer.valueOf throw, and that is handled by
                // the same catch.
                circleView.setValue(Integer.valueOf(percentNumber), R.color.event_detail_orange, R.color.base_color_text_gray);
                Log.d("ProgressFragment", "circleView.setValue==" + Integer.valueOf(percentNumber));
                // 项目状况：0正常，其他为延期
                if (jsonObject.optString("progress", "0").charAt(0) == '0') {
                    project_state.setText("项目正常");
                } else {
                    project_state.setText("项目延期");
                }
                // Cleared before rebuilding so a refresh replaces the rows instead of appending to
                // them.
                list.clear();
                // 进展
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject temp = jsonArray.getJSONObject(i);

                    ReportText bean = new ReportText();
                    bean.reporttype = temp.optString("reporttype", "");
                    bean.reportno = temp.optString("reportno", "");
                    bean.reportid = temp.optString("reportid", "");
                    bean.reportname = temp.optString("reportname", "");
                    bean.reportcontent = temp.optString("reportcontent", "");
                    String time = temp.optString("reporttime", "");
                    // Keeps only the first ten characters of the time; shorter strings are kept
                    // whole.
                    if (time != null && time.length() >= 10) {
                        time = time.substring(0, 10);
                    }
                    bean.reporttime = time;
                    ReportItem item = new ReportItem();
                    item.isReportText = true;
                    item.reportText = bean;
                    list.add(item);
                    // 附件
                    JSONArray jsonArray1 = temp.optJSONArray("attachments");
                    if (jsonArray1 != null && jsonArray1.length() > 0) {
                        // fastjson maps each attachment to an AttachmentBean, and each one becomes
                        // its own row right after its report.
                        ArrayList<AttachmentBean> tmpList = (ArrayList<AttachmentBean>) JSON.parseArray(jsonArray1.toString(),
                                AttachmentBean.class);
                        for (int j = 0; j < tmpList.size(); j++) {
                            ReportItem item2 = new ReportItem();
                            item2.isReportText = false;
                            item2.attachmentBean = tmpList.get(j);
                            list.add(item2);
                        }

                    }
                }
                adapter.notifyDataSetChanged();
                progressDialog.dismiss();
                praseDataFinish = true;
            } catch (Exception e) {
                e.printStackTrace();
                adapter.notifyDataSetChanged();
                progressDialog.dismiss();
                Toast.makeText(eventDetailActivity, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the URL from the ip and port in the "address" preferences; if either is absent the
     * word "null" ends up in the URL, and the only call in this class passes true.
     */
    private String getUrl(boolean isCompany) {
        SharedPreferences sharedPreferences = eventDetailActivity.getSharedPreferences("address", Activity.MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        String tempUrl;
        if (isCompany) {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/getEventProgress";
        } else {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/updateMyFollowingUser";
            Log.d("tempUrl", tempUrl);
        }
        return tempUrl;
    }


    private void postDataToService(final String progress) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity());
        }
        progressDialog.show("正在提交...");
        HttpUtils httpUtils = new HttpUtils();
        // Parameters and the URL come from App here, not from the LoginUser and address
        // preferences used by the fetch.
        RequestParams params = app.getParams_2();
        params.addBodyParameter("eventno", eventNo);
        params.addBodyParameter("eventprogress", progress);

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("modEventProgress"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.d("Event", "response = " + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.optString("result").equals("success")) {
                        // On success the header is updated locally without refetching: "60" shows
                        // as "60%" and percentNumber ends up as "60".
                        percentNumber = progress + "%";
                        number_progress.setText("当前进展：" + percentNumber);
                        circle_number.setText(percentNumber);
                        percentNumber = percentNumber.substring(0, percentNumber.indexOf('%'));
                        circleView.setValue(Integer.valueOf(percentNumber), R.color.event_detail_orange, R.color.base_color_text_gray);
                        Toast.makeText(eventDetailActivity, "提交成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(eventDetailActivity, "提交失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // A body that is not JSON is only printed, with no toast, although the dialog
                    // was already dismissed above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                Toast.makeText(eventDetailActivity, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The pull indicator closes right away, and the progress dialog then covers the reload.
        report_list_view.stopRefresh();
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onClick(View v) {
        // Routes by view id; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.report_progress:
                reportProgress(v);
                break;
            case R.id.modify_progress:
                modifyProgress(v);
                break;
        }
    }
}

/*
 * Builds and submits a new leave application made of one or more leave detail rows. On creation it
 * loads the leave types and check periods from the server, picks the first type, and fetches that
 * type's total, remaining and used day counts for the period shown. The inner adapter turns each
 * LeaveDetail in the shared leaves list into an editable row, and its watchers write edits
 * straight back into that list. Submitting first validates every row, then posts the list as a
 * JSON array and, on success, hands the returned key to WorkFlowUtil.
 */
package net.telvonix.ycfd.ui.leave;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.approval.WorkFlowUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateTimeChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新建休假申请
 */
public class LeaveApplicationActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEditText;
    private TextView typeTextView;
    private EditText periodTextView;
    private TextView totalDayTextView;
    private TextView leftDayTextView;
    private TextView usedDayTextView;
    private ListView applyDetailListView;
    private HeaderLayout mHeaderLayout;
    private ScrollView scrollView;
    private View parentView;

    /**
     * Renders leaves; it must be refreshed, and the list height recomputed, after every change to
     * leaves.
     */
    private LeaveApplyAdapter applyAdapter;
    private View dateView = null;
    /**
     * Single source of row data: the adapter reads it, the row watchers write to it, and
     * objectToJson serializes it on submit.
     */
    private List<LeaveDetail> leaves = new ArrayList<LeaveDetail>();
    /**
     * Filled by parseTypeAndPeriod and handed whole to LeaveTypeSelectActivity, whose returned
     * index points back into this same list.
     */
    private List<LeaveType> types = new ArrayList<LeaveType>();
    private List<LeaveType> periods = new ArrayList<LeaveType>();
    //修改人员工作交接人时用到
    private int pos = -1;

    /**
     * Id of the chosen leave type, sent as "leavetype" both when fetching day counts and when
     * submitting; empty until types load.
     */
    private String typeId = "";
    private String periodId = "";

    private CustomProgressDialog progressDialog;
    /**
     * Key returned by a successful submit and passed on to the workflow step in showPop.
     */
    private String pkValue;
    private String currNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_apply);
        // Views and the first default row must exist before getLeaveType, because its response
        // writes into typeTextView and the day-count views.
        initView();
        getLeaveType();
    }

    private void initView() {
        mHeaderLayout = findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("新建休假申请");
        mHeaderLayout.setRightText("提交");
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightTextListener(this);

        parentView = findViewById(R.id.parentView);
        scrollView = findViewById(R.id.detail_scrollview);

        nameEditText = findViewById(R.id.leave_name);
        typeTextView = findViewById(R.id.leave_type);
        periodTextView = findViewById(R.id.leave_period);

        // Preset to the current year because getLeavesDays sends this text as the check period
        // before the user has chosen one.
        periodTextView.setText(Calendar.getInstance().get(Calendar.YEAR) + "");

        totalDayTextView = findViewById(R.id.total_day);
        leftDayTextView = findViewById(R.id.left_day);
        usedDayTextView = findViewById(R.id.used_day);

        applyDetailListView =  findViewById(R.id.create_detail_list);

        LeaveDetail leaveDetail = new LeaveDetail();
        // Default row runs from now to the same time on the next day with leavedays "1"; ":00"
        // adds seconds so the text matches the form the row watchers store.
        leaveDetail.leavestarttime =  DateFormatUtil.getNowDateHString() + " " + DateFormatUtil.getNowTimeFz() + ":00";


        leaveDetail.leaveendtime =  DateFormatUtil.getNextDateHString() + " " + DateFormatUtil.getNowTimeFz() + ":00";
        leaveDetail.leavedays = "1";
        leaves.add(leaveDetail);
        applyAdapter = new LeaveApplyAdapter(this);
        applyDetailListView.setAdapter(applyAdapter);
        // Called after every change to leaves, as in the add and delete paths, so the list inside
        // the ScrollView gets a height that fits all its rows.
        Utils.setListViewHeightBasedOnChildren(applyDetailListView);
        applyDetailListView.setFocusable(false);
        dateView = LayoutInflater.from(this).inflate(R.layout.wheel_layout, null);
        typeTextView.setOnClickListener(this);

        LinearLayout addLayout = findViewById(R.id.add_detail_layout);
        addLayout.setOnClickListener(this);
    }

    /**
     * First request of the screen: posts the stored org number and user id, and on success
     * parseTypeAndPeriod may chain into getLeavesDays.
     */
    private void getLeaveType() {
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        SharedPreferences sp = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        // Missing login values are sent as empty strings rather than being left out.
        params.addBodyParameter("orgno", sp.getString("orgNo", ""));
        params.addBodyParameter("userid", sp.getString("userId", ""));
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(true), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseTypeAndPeriod(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (!LeaveApplicationActivity.this.isFinishing())
                    progressDialog.dismiss();
                Utils.showCustomToast(LeaveApplicationActivity.this, R.string.request_failed);
            }
        });
    }

    /**
     * Fills types and periods from the "leavetype" and "checkperiod" arrays, each entry giving
     * NAME and ID. If either array is missing, optJSONArray returns null, the loop throws, and the
     * catch ends parsing with the lists only partly filled and no type selected.
     */
    private void parseTypeAndPeriod(String result) {
        System.out.println("type and period is " + result);

        // The dialog is dismissed before parsing so that getLeavesDays can show it again for its
        // own request.
        if (!isFinishing())
            progressDialog.dismiss();

        try {
            JSONObject object = new JSONObject(result);
            JSONArray typeArr = object.optJSONArray("leavetype");
            JSONArray periodArr = object.optJSONArray("checkperiod");
            int i;
            for (i = 0; i < typeArr.length(); i++) {
                JSONObject obj = typeArr.optJSONObject(i);
                LeaveType type = new LeaveType();
                type.name = obj.optString("NAME");
                type.id = obj.optString("ID");
                types.add(type);
            }
            for (i = 0; i < periodArr.length(); i++) {
                JSONObject obj = periodArr.optJSONObject(i);
                LeaveType period = new LeaveType();
                period.name = obj.optString("NAME");
                period.id = obj.optString("ID");
                periods.add(period);
            }
            // Selecting the first type here lets the day counts load without user input; with an
            // empty list the type stays blank and isDataValid later rejects the form.
            if (types.size() > 0) {
                typeId = types.get(0).id;
                typeTextView.setText(types.get(0).name);
                getLeavesDays();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the day counts for the current typeId and the period text; called after the first
     * type is chosen and again whenever the user picks another type.
     */
    private void getLeavesDays() {
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        SharedPreferences sp = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        params.addBodyParameter("orgno", sp.getString("orgNo", ""));
        params.addBodyParameter("userid", sp.getString("userId", ""));
        params.addBodyParameter("leavetype", typeId);
        params.addBodyParameter("checkperiod", periodTextView.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(false), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                parseDayResult(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Utils.showCustomToast(LeaveApplicationActivity.this, R.string.request_failed);
            }
        });
    }

    /**
     * Copies the three counts into their views as plain text; keys absent from the response show
     * as empty text, and invalid JSON leaves the previous values.
     */
    private void parseDayResult(String result) {
        System.out.println("day result is " + result);
        try {
            JSONObject object = new JSONObject(result);
            totalDayTextView.setText(object.optString("currentperioddays"));
            leftDayTextView.setText(object.optString("lefttotaldays"));
            usedDayTextView.setText(object.optString("useddays"));

        } catch (Exception e) {
        }
    }

    /**
     * Checks name, type and period first, then each row in order, and stops at the first problem
     * with a dialog naming the 1-based row number. worktransfer is not required.
     */
    private boolean isDataValid() {
        boolean isValid = false;
        AlertDialog dialog = new AlertDialog.Builder(this).setPositiveButton("确定", null).create();
        if (TextUtils.isEmpty(nameEditText.getText().toString())) {
            dialog.setMessage("请填写休假单名称！");
            dialog.show();
        } else if (TextUtils.isEmpty(typeTextView.getText().toString())) {
            dialog.setMessage("请选择休假类别！");
            dialog.show();
        } else if (TextUtils.isEmpty(periodTextView.getText().toString())) {
            dialog.setMessage("请选择假期年度！");
            dialog.show();
        } else {
            for (int i = 0; i < leaves.size(); i++) {
                LeaveDetail detail = leaves.get(i);
                if (TextUtils.isEmpty(detail.leavestarttime) || TextUtils.isEmpty(detail.leaveendtime)
                        || TextUtils.isEmpty(detail.leavedays) || TextUtils.isEmpty(detail.leavereason)
                        || TextUtils.isEmpty(detail.phonenum)) {
                    dialog.setMessage("休假明细（" + (i + 1) + "）的信息不完整！");
                    dialog.show();
                    return isValid;
                } else {
                    // 判断开始时间和结束时间大小
                    if (detail.leavestarttime.compareTo(detail.leaveendtime) > 0) {
                        dialog.setMessage("休假明细（" + (i + 1) + "）的开始时间不能大于结束时间！");
                        dialog.show();
                        return isValid;
                    } else {
                        boolean zeroDays;
                        try {
                            // Any value that parses to zero, such as "0" or "0.0", is rejected,
                            // and text that does not parse as a number is treated the same way.
                            zeroDays = Float.parseFloat(detail.leavedays) == 0;
                        } catch (NumberFormatException e) {
                            zeroDays = true;
                        }
                        if (zeroDays) {
                            dialog.setMessage("休假明细（" + (i + 1) + "）的休假天数必须大于0！");
                            dialog.show();
                            return isValid;
                        }
                    }
                }
            }
            // Reached only when every row passed all three checks.
            isValid = true;
        }
        return isValid;
    }

    /**
     * Does nothing past validation when isDataValid has already shown its dialog.
     */
    private void submitApplication() {
        if (isDataValid()) {
            if (progressDialog == null)
                progressDialog = new CustomProgressDialog(this);
            progressDialog.show();
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            SharedPreferences sp = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
            params.addBodyParameter("orgno", sp.getString("orgNo", ""));
            params.addBodyParameter("userid", sp.getString("userId", ""));
            params.addBodyParameter("leavetype", typeId);
            params.addBodyParameter("checkperiod", periodTextView.getText().toString());
            params.addBodyParameter("leavename", nameEditText.getText().toString());
            // All rows travel as one JSON array string in a single form field.
            params.addBodyParameter("leaves", objectToJson());
            SharedPreferences sharedPreferences = getSharedPreferences("address", MODE_PRIVATE);
            String tempIp = sharedPreferences.getString("ip", null);
            String tempPort = sharedPreferences.getString("port", null);
            String tempUrl;
            // Host and port come from the "address" preferences as in getUrl; an unset value
            // becomes the text "null" in the URL.
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/addNewLeave";

            // Hides the submit text while the request is running so it cannot be sent twice; every
            // failure path below shows it again, but success leaves it hidden because the screen
            // moves on to the workflow step.
            mHeaderLayout.isShowRightText(false);
            httpUtils.send(HttpRequest.HttpMethod.POST, tempUrl, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    progressDialog.dismiss();
                    try {
                        JSONObject obj = new JSONObject(responseInfo.result);
                        String isSuccess = obj.optString("result");
                        // Only the exact string "success" counts; any other result, or a missing
                        // one, is treated as a failed creation.
                        if ("success".equals(isSuccess)) {
                            pkValue = obj.optString("pkValue");
                            showPop();
                        } else {
                            mHeaderLayout.isShowRightText(true);
                            Utils.showCustomToast(LeaveApplicationActivity.this, "新建失败");
                        }
                    } catch (Exception e) {
                        mHeaderLayout.isShowRightText(true);
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    mHeaderLayout.isShowRightText(true);
                    progressDialog.dismiss();
                    Utils.showCustomToast(LeaveApplicationActivity.this, R.string.request_failed);
                }
            });
        }

    }

    /**
     * Builds one JSON object per row in list order, using the same keys the server expects for
     * each detail.
     */
    private String objectToJson() {
        JSONArray array = new JSONArray();
        try {
            for (LeaveDetail detail : leaves) {
                JSONObject object = new JSONObject();
                // getSafeString turns null into "" so every key is always present; JSONObject.put
                // with a null value would drop the key.
                object.put("leavestarttime", getSafeString(detail.leavestarttime));
                object.put("leaveendtime", getSafeString(detail.leaveendtime));
                object.put("leavedays", getSafeString(detail.leavedays));
                object.put("leavereason", getSafeString(detail.leavereason));
                // Sends the selected handover person's id; the display name in workerNam is not
                // sent.
                object.put("worktransfer", getSafeString(detail.worktransfer));
                object.put("phonenum", getSafeString(detail.phonenum));
                array.put(object);
            }
        } catch (Exception e) {
        }
        System.out.println("params is " + array.toString());
        return array.toString();
    }

    private String getSafeString(String text) {
        if (TextUtils.isEmpty(text)) return "";
        return text;
    }

    /**
     * Hands the new record's pkValue, together with the list screen's class name, to WorkFlowUtil,
     * which carries the application into the workflow.
     */
    private void showPop() {
        String clazz = LeaveListActivity.class.getName();
        WorkFlowUtil util = new WorkFlowUtil(this, parentView, "B1HRM13104", "HRVACATIONAPPMST",
                pkValue, clazz, currNode);
        util.ShowCommandAndJump();
    }

    @Override
    public void onClick(View view) {
        // One listener serves every clickable view, told apart by view id; requests 1 and 2 come
        // back in onActivityResult as indexes into types and periods.
        Intent intent = new Intent(this, LeaveTypeSelectActivity.class);
        switch (view.getId()) {
            case R.id.leave_type:
                // The list is passed whole as a Serializable extra so the chooser can show the
                // names and return an index into this same list.
                intent.putExtra("TypePeriod", (Serializable) types);
                intent.putExtra("title", "休假类型");
                startActivityForResult(intent, 1);
                break;
            case R.id.leave_period:
                intent.putExtra("TypePeriod", (Serializable) periods);
                intent.putExtra("title", "考勤期间");
                startActivityForResult(intent, 2);
                break;
            case R.id.add_detail_layout:
                // New rows get the same defaults as the first row built in initView.
                LeaveDetail leaveDetail = new LeaveDetail();
                leaveDetail.leavestarttime =  DateFormatUtil.getNowDateHString() + " " + DateFormatUtil.getNowTimeFz() + ":00";
                leaveDetail.leaveendtime =  DateFormatUtil.getNextDateHString() + " " + DateFormatUtil.getNowTimeFz() + ":00";
                leaveDetail.leavedays = "1";
                leaves.add(leaveDetail);
                applyAdapter.notifyDataSetChanged();
                Utils.setListViewHeightBasedOnChildren(applyDetailListView);
                // Scrolling is delayed by 500 ms so that it happens after the list has taken its
                // new height; scrolling at once could stop short of the new row.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }, 500);
                break;
            case R.id.right_sure_text:
                submitApplication();
                break;
        }

    }

    /**
     * Picks between the two lookup endpoints: true for the type and period lists, false for the
     * day counts.
     */
    private String getUrl(boolean isType) {
        SharedPreferences sharedPreferences = getSharedPreferences("address", MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        String tempUrl;
        if (isType) {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/getLeaveTypeAndCheckPeriodList";
        } else {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/getLeaveDays";
        }
        return tempUrl;
    }

    /**
     * Builds every row from scratch on each call rather than reusing the passed-in view, so each
     * row always gets fresh listeners bound to its own LeaveDetail.
     */
    class LeaveApplyAdapter extends BaseAdapter {
        private Context context;

        public LeaveApplyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return leaves == null ? 0 : leaves.size();
        }

        @Override
        public Object getItem(int i) {
            return leaves == null ? null : leaves.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // The recycled view argument is ignored, so no listener from an earlier binding can
            // fire on a row that now shows another detail.
            View view1 = LayoutInflater.from(context).inflate(R.layout.leave_apply_item, null);
            final TextView titleTextView = view1.findViewById(R.id.title_text);
            final TextView deleteTextView = view1.findViewById(R.id.title_delete);
            final TextView startTextView = view1.findViewById(R.id.apply_start_time);
            final TextView endTextView = view1.findViewById(R.id.apply_end_time);
            final EditText dayTextView = view1.findViewById(R.id.apply_day);
            final EditText reasonTextView = view1.findViewById(R.id.apply_reason);
            final TextView exchangerTextView = view1.findViewById(R.id.job_exchanger);
            final EditText phoneTextView = view1.findViewById(R.id.phone_numbers);
            // Captured as final so that all the listeners below write into this row's object, not
            // into whatever row the index holds later.
            final LeaveDetail detail = leaves.get(i);
            titleTextView.setText("休假明细（" + (i + 1) + "）");
            // Fields are filled before any watcher is added, so binding a row does not trigger the
            // watchers and recompute its days.
            startTextView.setText(detail.leavestarttime);
            endTextView.setText(detail.leaveendtime);
            dayTextView.setText(detail.leavedays);
            reasonTextView.setText(detail.leavereason);
            exchangerTextView.setText(detail.workerNam);
            phoneTextView.setText(detail.phonenum);
            // Delete is offered only when there is more than one row, so the user cannot remove
            // the last detail.
            deleteTextView.setVisibility(leaves.size() == 1 ? View.GONE : View.VISIBLE);
            deleteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(context).setMessage("是否删除休假明细（" + (i + 1) + "）?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i2) {
                            // Removes by the position this row had when it was bound, then rebinds
                            // all rows so the titles renumber and the height is recomputed.
                            leaves.remove(i);
                            LeaveApplyAdapter.this.notifyDataSetChanged();
                            Utils.setListViewHeightBasedOnChildren(applyDetailListView);
                        }
                    }).setNegativeButton("取消", null).create().show();
                }
            });
            startTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DateTimeChooseView.getInstance().pickDate(LeaveApplicationActivity.this, startTextView);
                }
            });
            endTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DateTimeChooseView.getInstance().pickDate(LeaveApplicationActivity.this, endTextView);
                }
            });
            exchangerTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Remembers which row asked for a handover person, because the result comes
                    // back through onActivityResult with request code 0 and no row index.
                    pos = i;
                    Intent intent = new Intent(LeaveApplicationActivity.this, SelectPersonActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", "工作交接人");
                    startActivityForResult(intent, 0);
                }
            });
            startTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Appends ":00" to the picked text so it carries seconds like the defaults;
                    // days are then recomputed, and the full rebind shows the new count.
                    detail.leavestarttime = startTextView.getText()
                            .toString() + ":00";

                    detail.leavedays = caculateDayOff(detail.leavestarttime, detail.leaveendtime);
                    LeaveApplyAdapter.this.notifyDataSetChanged();
                }
            });
            endTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    detail.leaveendtime = endTextView.getText()
                            .toString() + ":00";

                    // Same as for the start time: a new end time overwrites any day count the user
                    // typed by hand.
                    detail.leavedays = caculateDayOff(detail.leavestarttime, detail.leaveendtime);
                    LeaveApplyAdapter.this.notifyDataSetChanged();
                }
            });

            dayTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // A hand-typed day count is stored as typed and checked only at submit time.
                    detail.leavedays = dayTextView.getText().toString();
                }
            });
            reasonTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Reason and phone are saved on every keystroke, so the data is current even
                    // if the row is rebuilt mid-edit.
                    detail.leavereason = charSequence.toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            phoneTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    detail.phonenum = charSequence.toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            return view1;
        }

        class ViewHolder {
            public TextView titleTextView;
            public TextView deleteTextView;
            public TextView startTextView;
            public TextView endTextView;
            public EditText dayTextView;
            public EditText reasonTextView;
            public TextView exchangerTextView;
            public EditText phoneTextView;
        }
    }

    /**
     * Returns whole days between the two times as text, "0" if either is empty or cannot be
     * parsed. The gap is divided by 86,400,000 ms in long arithmetic and so rounded down: from
     * 09:00 on one day to 15:00 two days later is 54 hours, which gives "2". The absolute value
     * makes a reversed range give the same positive count.
     */
    private String caculateDayOff(String start, String end) {
        String dayOff = "0";
        if (TextUtils.isEmpty(start)) return dayOff;
        if (TextUtils.isEmpty(end)) return dayOff;

        try {
            Date startDate = DateFormatUtil.format.parse(start);
            Date endDate = DateFormatUtil.format.parse(end);
            Calendar cal = Calendar.getInstance();
            cal.setTime(startDate);
            long time1 = cal.getTimeInMillis();
            cal.setTime(endDate);
            long time2 = cal.getTimeInMillis();
            // 1000 * 3600 * 24 is 86,400,000, small enough that the int product does not overflow
            // before it is widened for the long division.
            long between_days = Math.abs((time1 - time2) / (1000 * 3600 * 24));
            dayOff = String.valueOf(between_days);
        } catch (Exception e) {
        }
        return dayOff;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // pos was set by the row's handover click; only the first entry of each returned
                // list is used, as the id to send and the name to show.
                LeaveDetail detail = leaves.get(pos);
                Bundle bundle = data.getExtras();
                String workerId = bundle.getStringArrayList("userids").get(0);
                String workerNam = bundle.getStringArrayList("usernames").get(0);
                detail.worktransfer = workerId;
                detail.workerNam = workerNam;
                applyAdapter.notifyDataSetChanged();
            } else if (requestCode == 1) {
                // -1 means the chooser returned no index, and the current type is kept.
                int i = data.getIntExtra("index", -1);
                if (i > -1) {
                    typeId = types.get(i).id;
                    typeTextView.setText(types.get(i).name);
                    // A new type has its own counts, so they are fetched again with the new
                    // typeId.
                    getLeavesDays();
                }

            } else if (requestCode == 2) {
                int i = data.getIntExtra("index", -1);
                if (i > -1) {
                    // Only the shown period text changes here; the day counts are not fetched
                    // again until the next type change.
                    periodId = periods.get(i).id;
                    periodTextView.setText(periods.get(i).name);
                }
            }
        }
    }
}

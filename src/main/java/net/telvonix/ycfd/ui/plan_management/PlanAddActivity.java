/*
 * Builds a form for creating a plan with a name, a plan category, an overall start and end date,
 * and one or more detail entries, then posts it all to the server in one request. On creation it
 * asks the server for the plan category and detail category options, and fills parallel
 * label/value lists that the drop-downs read from. Each detail row is drawn by the inner adapter,
 * whose listeners write every edit straight back into the matching PlanDetail in plans, so that
 * list is the single source for validation and serialization. Picking participants for a row
 * stores the row index in pos, starts a selection screen, and on return fetches those users'
 * existing plans for the row's dates. Saving runs isDataValid, serializes plans with objectToJson
 * and finishes with RESULT_OK when the server answers "success".
 */
package net.telvonix.ycfd.ui.plan_management;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.PlanEntity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.DateTimeChooseView;
import net.telvonix.ycfd.ui.view.ExpandGridView;
import net.telvonix.ycfd.ui.view.ExpandListView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpRequestLog;
import net.telvonix.ycfd.util.UserUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanAddActivity extends BaseActivity implements OnClickListener {
    private static final String TAG = "PlanAddActivity";
    private LinearLayout plancreate_types_layout, plancreate_starttime_layout, plancreate_endtime_layout;
    private EditText plancreate_name;
    private ExpandListView plancreateagenda_listview;
    private TextView plancreate_types, startTextView, endTextView;
    private ScrollView scrollview;
    private Calendar calendar;
    private Toast myToast = null;

    /**
     * Set to 2 just before the participant picker is launched; onActivityResult applies a
     * REQUEST_CONTACT result only when it is 2, then resets it to 0.
     */
    private int activitytype = 0;

    private CustomProgressDialog progressDialog;
    private App app;

    /**
     * Display labels for plan categories; plancreateNo holds the server values at the same
     * indexes, and parseFieldOptionResponse fills both together.
     */
    private ArrayList<String> plancreatetypeList = new ArrayList<>();
    private ArrayList<String> plancreateNo = new ArrayList<>();
    /**
     * Server value of the chosen plan category, sent as "plancategory"; it stays empty if the
     * option request fails or returns no categories.
     */
    private String plancreateSelectno = "";

    /**
     * Labels of detail categories, index-aligned with detailcategoryNo; a row stores the value in
     * detailplannoid and the label in planagendatype.
     */
    private ArrayList<String> detailcategoryList = new ArrayList<>();
    private ArrayList<String> detailcategoryNo = new ArrayList<>();

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int REQUEST_PROJECT = 0;
    private final static int REQUEST_CONTACT = 1;
    private NewPlanAgendaAdapter adapter;
    private RelativeLayout plancreate_new_agenda;
    private SpinerPopWindow plancreatetypeSpinerPopWindow = null;
    private HeaderLayout mHeaderLayout;

    /**
     * Backing list for the agenda adapter and the payload of objectToJson; initView seeds it with
     * one empty entry, and the delete control is hidden while it holds only one.
     */
    private List<PlanDetail> plans = new ArrayList<>();
    /**
     * Index in plans of the row whose participant selection is in progress; getUserid,
     * getPlanNumber, parseResponse and onActivityResult all read plans.get(pos), so it must be set
     * before any of them run.
     */
    private int pos = -1;
    /**
     * Chooses which pair of fields a REQUEST_PROJECT result fills: 0 project, 1 project state, 2
     * project types.
     */
    int type;

    /**
     * The option request starts first, but its response is handled after onCreate has finished, by
     * which time initView has created the adapter and text views it updates. scrollToTop can
     * likewise run before initView because its Runnable only executes after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_add);
        app = (App) getApplication();
        getFieldOptionFromService();
        initHeaderView();
        scrollToTop();
        initView();
        initSpinnerdata();
    }

    /**
     * The right-hand text in the header acts as the save button and calls addNewPlan.
     */
    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("添加计划");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightText("保存");
        mHeaderLayout.setRightTextListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewPlan();
            }
        });

    }

    /**
     * Posting defers fullScroll until the current message, including the rest of onCreate, is
     * done, so scrollview has been assigned by initView before it is used.
     */
    public void scrollToTop() {
        new Handler().post(new Runnable() {
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    private void initView() {
        scrollview = (ScrollView) findViewById(R.id.meeting_scroll);

        plancreate_types_layout = (LinearLayout) findViewById(R.id.plancreate_types_layout);
        plancreate_types_layout.setOnClickListener(this);
        plancreate_starttime_layout = (LinearLayout) findViewById(R.id.plancreate_starttime_layout);
        plancreate_starttime_layout.setOnClickListener(this);
        plancreate_endtime_layout = (LinearLayout) findViewById(R.id.plancreate_endtime_layout);
        plancreate_endtime_layout.setOnClickListener(this);

        plancreate_name = (EditText) findViewById(R.id.plancreate_name);
        plancreate_types = (TextView) findViewById(R.id.plancreate_types);
        startTextView = (TextView) findViewById(R.id.plancreate_starttime);
        endTextView = (TextView) findViewById(R.id.plancreate_endtime);

        // Both overall dates start as the current date formatted by DateFormatUtil.format; detail
        // rows start with empty dates.
        calendar = Calendar.getInstance();
        startTextView.setText(DateFormatUtil.format.format(calendar.getTime()));
        endTextView.setText(DateFormatUtil.format.format(calendar.getTime()));

        plancreateagenda_listview = (ExpandListView) findViewById(R.id.newplancreate_listview);
        // One detail row is present from the start, so the form never opens with an empty agenda.
        PlanDetail leaveDetail = new PlanDetail();
        plans.add(leaveDetail);
        adapter = new NewPlanAgendaAdapter(this);
        plancreateagenda_listview.setAdapter(adapter);

        plancreate_new_agenda = (RelativeLayout) findViewById(R.id.plancreate_new_agenda);
        plancreate_new_agenda.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The drop-down exists only after initSpinnerdata, which onCreate calls after
            // initView; its width is matched to the category text view.
            case R.id.plancreate_types_layout:
                if (plancreatetypeSpinerPopWindow != null) {
                    Log.e("Click", "importantSpinerPopWindow");
                    plancreatetypeSpinerPopWindow.setWidth(plancreate_types.getWidth());
                    plancreatetypeSpinerPopWindow.showAsDropDown(plancreate_types);
                }
                break;
            case R.id.plancreate_starttime_layout:
                DateChooseView.pickDate(this, startTextView);
                break;
            case R.id.plancreate_endtime_layout:
                DateChooseView.pickDate(this, endTextView);
                break;
            // A new row takes the first detail category as its default once the options have
            // loaded; otherwise its category stays unset until the user picks one.
            case R.id.plancreate_new_agenda:
                PlanDetail detail = new PlanDetail();
                if (detailcategoryNo.size()> 0){
                    detail.detailplannoid = detailcategoryNo.get(0);
                    detail.planagendatype= detailcategoryList.get(0);
                }
                plans.add(detail);
                adapter.notifyDataSetChanged();
                // The 500 ms delay lets the list lay out the added row before scrolling to the
                // bottom, so the new row comes into view.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(View.FOCUS_DOWN);
                    }
                }, 500);

                break;
            default:
                break;
        }
    }

    /**
     * Hands the drop-down the same plancreatetypeList instance that parseFieldOptionResponse later
     * clears and refills; a chosen index sets both the shown label and plancreateSelectno from the
     * two parallel lists.
     */
    private void initSpinnerdata() {
        plancreatetypeSpinerPopWindow = new SpinerPopWindow(this);
        plancreatetypeSpinerPopWindow.refreshData(plancreatetypeList,
                0);
        plancreatetypeSpinerPopWindow
                .setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                    public void onItemClick(View pos, int pos2) {

                        if (pos2 >= 0 && pos2 <= plancreatetypeList.size()) {
                            plancreate_types.setText(plancreatetypeList.get(pos2));
                            plancreateSelectno = plancreateNo.get(pos2);
                        }
                    }
                });
    }

    /**
     * Sends the comma-joined participant ids of row pos together with that row's start and end
     * dates, which is why the grid click that leads here first checks that both dates are set. The
     * progress dialog is created once and reused, and both callbacks dismiss it.
     */
    private void getPlanNumber() {
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("users", getUserid());
        PlanDetail detail = plans.get(pos);
        params.addBodyParameter("startdate", getSafeString(detail.planstarttime));
        params.addBodyParameter("enddate", getSafeString(detail.planendtime));
        HttpRequestLog.e("0000", app.getUrl("getPlanNumberOfUser"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getPlanNumberOfUser"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e(TAG, "result = " + responseInfo.result);
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Toast.makeText(PlanAddActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Expects an object whose "result" is anything other than "fail" and whose "users" object maps
     * each participant id to an array of plan objects. For every selected id of row pos, it builds
     * a list of PlanEntity and stores it in userPlans under that id, replacing any earlier list.
     * An exception for one id ends the parse, but the lists already stored for earlier ids remain.
     */
    private void parseResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String ret = jsonObject.optString("result");
                if (!"fail".equals(ret)) {
                    JSONObject object = jsonObject.optJSONObject("users");
                    PlanDetail detail = plans.get(pos);
                    for (int j = 0;j < detail.selectuserid.size();j++){

                        JSONArray jsonArray = object.optJSONArray(detail.selectuserid.get(j));
                        List<PlanEntity> entities = new ArrayList<>();
                        // Each array element becomes one PlanEntity with its fields copied by
                        // optString, so a missing key yields an empty string rather than an error.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            PlanEntity infoBean = new PlanEntity();
                            infoBean.plancontent = itemObject.optString("plancontent");
                            infoBean.startdate = itemObject.optString("startdate");
                            infoBean.enddate = itemObject.optString("enddate");
                            infoBean.planno = itemObject.optString("planno");
                            infoBean.detailplanno = itemObject.optString("detailplanno");
                            infoBean.detailcategory = itemObject.optString("detailcategory");
                            infoBean.detailstatus = itemObject.optString("detailstatus");
                            infoBean.creator = itemObject.optString("creator");
                            infoBean.needcooperration = itemObject.optString("needcooperration");
                            infoBean.comments = itemObject.optString("comments");
                            infoBean.events = itemObject.optString("events");
                            entities.add(infoBean);
                        }
                        detail.userPlans.put(detail.selectuserid.get(j),entities) ;
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins the selected ids of row pos with commas: ids u1, u2, u3 give "u1,u2,u3", a single id
     * gives just that id, and an empty list gives an empty string.
     */
    private String getUserid() {
        PlanDetail detail = plans.get(pos);
        String result = "";
        for (int i = 0; i < detail.selectuserid.size(); i++) {
            if (i == 0) {
                result = detail.selectuserid.get(0);
            } else {
                result = result + "," + detail.selectuserid.get(i);
            }
        }

        return result;
    }
    /**
     * Nothing is sent unless the plan name is non-empty and isDataValid passes. Once sending
     * starts, the header refresh indicator and the progress dialog stay up until one of the
     * callbacks clears them.
     */
    private void addNewPlan() {
        String plancreate_content = plancreate_name.getText().toString();
        if (TextUtils.isEmpty(plancreate_content)) {
            Toast.makeText(PlanAddActivity.this, "请输入计划名称", Toast.LENGTH_SHORT).show();
        } else {
            if (isDataValid()) {
                mHeaderLayout.isShowRefresh(PlanAddActivity.this,true);
                if (progressDialog == null)
                    progressDialog = new CustomProgressDialog(this);
                progressDialog.show();
                HttpUtils httpUtils = new HttpUtils();
                RequestParams params = app.getParams_2();
                params.addBodyParameter("planno", "");
                params.addBodyParameter("planname", plancreate_content);
                params.addBodyParameter("plancategory", plancreateSelectno);
                params.addBodyParameter("planstartdate", startTextView.getText().toString());
                params.addBodyParameter("planenddate", endTextView.getText().toString());
                params.addBodyParameter("plans", objectToJson());

                HttpRequestLog.e("addplan", app.getUrl("addPlan"), params);
                httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("addPlan"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // This flag is set for any response that reaches onSuccess, before the
                        // result field is checked.
                        PlanHomeActivity.fresh = true;
                        mHeaderLayout.isShowRefresh(PlanAddActivity.this,false);
                        Log.e("DynamicAddActivity", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String result = jsonObject.optString("result");
                            jsonObject.optString("planno");
                            // Only the exact text "success" closes the screen with RESULT_OK; any
                            // other result keeps the form open so the user can try again.
                            if (result.equals("success")) {
                                progressDialog.dismiss();
                                PlanHomeActivity.fresh= true;
                                Toast.makeText(PlanAddActivity.this, "添加计划成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.putExtra("123", "123");
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(PlanAddActivity.this, "添加计划失败", Toast.LENGTH_SHORT).show();

                            }


                        } catch (Exception e) {
                            // A response body that is not valid JSON ends up here and is reported
                            // as a failed submit.
                            progressDialog.dismiss();
                            Toast.makeText(PlanAddActivity.this, "提交失败", 0).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        mHeaderLayout.isShowRefresh(PlanAddActivity.this,false);
                        Toast.makeText(PlanAddActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }
    }

    /**
     * Turns each PlanDetail into one JSON object, in list order. The category value comes from
     * detailplannoid, the two check boxes become "1" or "0", and the participant ids are formatted
     * by UserUtil.getUserid. Dates are added without getSafeString because isDataValid has already
     * required them to be non-empty. If a put throws, the objects added so far are still returned.
     */
    private String objectToJson() {
        JSONArray array = new JSONArray();
        try {
            for (PlanDetail detail : plans) {
                JSONObject object = new JSONObject();
                object.put("detailplanno",getSafeString(detail.detailplanno));
                object.put("editstatus",getSafeString(detail.editstatus));
                object.put("detailcategory",getSafeString(detail.detailplannoid));
                object.put("startdate", detail.planstarttime);
                object.put("enddate", detail.planendtime);
                object.put("plancontent",getSafeString( detail.plancontent));
                object.put("planplace",getSafeString( detail.planlocation));
                object.put("meetingstarttime",getSafeString( detail.meetingtime));
                object.put("ismeeting",getSafeString( detail.ismeeting?"1":"0"));
                object.put("needcooperration", getSafeString(detail.ck?"1":"0"));
                object.put("participants",getSafeString( UserUtil.getUserid(detail.selectuserid)));
                array.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("params is " + array.toString());
        return array.toString();
    }

    /**
     * Maps both null and the empty string to "", so every field is sent as a string.
     */
    private String getSafeString(String text){
        return TextUtils.isEmpty(text)?"":text;
    }

    /**
     * Asks for two option sets in one call, each named by a table and a field joined with "@@". A
     * failure is ignored: the category lists stay empty, the drop-downs show nothing and no
     * default category is applied.
     */
    private void getFieldOptionFromService() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("tblfields", "OAPLANMST@@PLAN_TYP,OAPLANDTLLIN@@DETAIL_TYP");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getFieldOption"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("DynamicMessageActivity", "response = " + responseInfo.result);
                parseFieldOptionResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * Clearing first means a repeated response replaces the lists instead of appending to them. A
     * missing object or array throws and is swallowed, leaving only whatever was filled before the
     * throw.
     */
    private void parseFieldOptionResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                detailcategoryNo.clear();
                detailcategoryList.clear();
                plancreateNo.clear();
                plancreatetypeList.clear();
                JSONObject jsonObject = new JSONObject(result);
                JSONObject object = jsonObject.getJSONObject("OAPLANMST");
                JSONArray jsonArrayEVT_FROM = object.getJSONArray("PLAN_TYP");
                for (int i = 0; i < jsonArrayEVT_FROM.length(); i++) {
                    JSONObject temp = jsonArrayEVT_FROM.getJSONObject(i);
                    plancreateNo.add(temp.optString("value"));
                    plancreatetypeList.add(temp.optString("label"));
                }

                JSONObject object1 = jsonObject.getJSONObject("OAPLANDTLLIN");
                JSONArray jsonArrayEVT_EMCY = object1.getJSONArray("DETAIL_TYP");
                for (int i = 0; i < jsonArrayEVT_EMCY.length(); i++) {
                    JSONObject temp = jsonArrayEVT_EMCY.getJSONObject(i);
                    detailcategoryNo.add(temp.optString("value"));
                    detailcategoryList.add(temp.optString("label"));
                }
                adapter.notifyDataSetChanged();
                // Every existing row, including the one seeded by initView, gets the first detail
                // category as its default, overriding any earlier choice.
                for (PlanDetail detail:plans){
                    // Because this returns rather than breaks, the plan category default below is
                    // also skipped when no detail categories came back and rows exist.
                    if (detailcategoryNo.size() == 0){
                        return;
                    }
                    if (detailcategoryNo.size()> 0){
                        detail.detailplannoid = detailcategoryNo.get(0);
                        detail.planagendatype= detailcategoryList.get(0);
                    }
                }
                // The first plan category becomes the default, both shown and submitted.
                if (plancreateNo.size() > 0) {
                    plancreate_types.setText(plancreatetypeList.get(0));
                    plancreateSelectno = plancreateNo.get(0);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * A REQUEST_PROJECT result carries "selectno" and "selectname", which are stored into row pos
     * as the id and name of the field chosen by type. A REQUEST_CONTACT result is merged into row
     * pos only when activitytype is 2, and the row's existing plans are then fetched for the
     * updated participants. A result other than RESULT_OK leaves all state untouched, including
     * activitytype.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PROJECT) {

            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();

                if (type == 0) {
                    PlanDetail detail = plans.get(pos);
                    String planprojectId = bundle.getString("selectno");
                    String planprojectNam = bundle.getString("selectname");
                    detail.planprojectid = planprojectId;
                    detail.planprojectname = planprojectNam;
                    adapter.notifyDataSetChanged();
                } else if (type == 1) {
                    PlanDetail detail = plans.get(pos);
                    String projectprogress = bundle.getString("selectno");
                    String planprojectSta = bundle.getString("selectname");
                    detail.planprojectstateid = projectprogress;
                    detail.planprojectstate = planprojectSta;
                    adapter.notifyDataSetChanged();
                } else if (type == 2) {
                    PlanDetail detail = plans.get(pos);
                    String plantype = bundle.getString("selectno");
                    String planprojectTye = bundle.getString("selectname");
                    detail.planprojecttypesid = plantype;
                    detail.planprojecttypes = planprojectTye;
                    adapter.notifyDataSetChanged();
                }

            }
        } else if (requestCode == REQUEST_CONTACT) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (activitytype == 2) {
                    PlanDetail detail = plans.get(pos);
                    ArrayList<String> selectuseridresult = bundle.getStringArrayList("userids");
                    ArrayList<String> selectusernameresult = bundle.getStringArrayList("usernames");
                    // UserUtil.filterUser receives the returned ids and names together with the
                    // row's own lists, which getPlanNumber then reads through getUserid.
                    UserUtil.filterUser(selectuseridresult, selectusernameresult, detail.selectuserid, detail.selectusername);
                    getPlanNumber();
                    adapter.notifyDataSetChanged();
                }
                activitytype = 0;
            }
        }
    }


    /**
     * Renders one card per PlanDetail; its listeners capture the row's PlanDetail and position at
     * bind time and update plans directly.
     */
    class NewPlanAgendaAdapter extends BaseAdapter {
        private Context context;

        public NewPlanAgendaAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return plans == null ? 0 : plans.size();
        }

        @Override
        public Object getItem(int i) {
            return plans == null ? null : plans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A fresh view is inflated on every call, without reusing the supplied view, so all
            // the listeners below are bound anew each time notifyDataSetChanged redraws the list.
            View view1 = LayoutInflater.from(context).inflate(R.layout.plan_new_inner_adapter, null);
            final RelativeLayout plancreate_planparticipant_layout = (RelativeLayout) view1.findViewById(R.id.plancreate_planparticipant_layout);
            final RelativeLayout plancreate_adapter_meeting_starttime_layout = (RelativeLayout) view1.findViewById(R.id.plancreate_adapter_meeting_starttime_layout);
            final TextView plancreate_adapter_starttime;
            final TextView plancreate_adapter_endtime;
            final TextView plancreate_adapter_meeting_starttime;
            TextView titleTextView = (TextView) view1.findViewById(R.id.plangagenda_new_item_title_text);
            TextView deleteTextView = (TextView) view1.findViewById(R.id.planagenda_new_item_title_delete);
            final TextView typeTextView = (TextView) view1.findViewById(R.id.plancreate_agenda_type);
            plancreate_adapter_starttime = (TextView) view1.findViewById(R.id.plancreate_adapter_starttime);
            plancreate_adapter_endtime = (TextView) view1.findViewById(R.id.plancreate_adapter_endtime);
            plancreate_adapter_meeting_starttime = (TextView) view1.findViewById(R.id.plancreate_adapter_meeting_starttime);
            final EditText planinner_newcontent = (EditText) view1.findViewById(R.id.plancreate_adapter_content);
            final EditText planinner_newlocation = (EditText) view1.findViewById(R.id.plancreate_location);
            final ExpandGridView plan_add_gridview = (ExpandGridView) view1.findViewById(R.id.plancreate_planparticipant_gridview);
            final CheckBox plancreate_needhelp = (CheckBox) view1.findViewById(R.id.plancreate_needhelp);
            final CheckBox plancreate_ismeeting = (CheckBox) view1.findViewById(R.id.plancreate_ismeeting);
            plancreate_planparticipant_layout.setVisibility(View.GONE);
            // The row's PlanDetail is fetched once and captured by every listener below, so edits
            // go to this entry even when other rows change.
            final PlanDetail detail = plans.get(position);
            titleTextView.setText("计划明细(" + (position + 1) + ")");
            // Values are set from detail before any listener is attached, so filling the widgets
            // does not fire the text watchers or the check-change listeners.
            planinner_newcontent.setText(detail.plancontent);
            planinner_newlocation.setText(detail.planlocation);
            typeTextView.setText(detail.planagendatype);
            plancreate_adapter_starttime.setText(detail.planstarttime);
            plancreate_adapter_endtime.setText(detail.planendtime);
            plancreate_adapter_meeting_starttime.setText(detail.meetingtime);
            plancreate_needhelp.setChecked(detail.ck);
            plancreate_ismeeting.setChecked(detail.ismeeting);
            // Hiding delete on the only row keeps plans from ever becoming empty.
            deleteTextView.setVisibility(plans.size() == 1 ? View.GONE : View.VISIBLE);
            if (detail.ck){
                plancreate_planparticipant_layout.setVisibility(View.VISIBLE);
            }else {
                plancreate_planparticipant_layout.setVisibility(View.GONE);
            }
            // A meeting row shows the meeting time field and forces ck on, since a meeting needs
            // collaborators.
            if (detail.ismeeting){
                plancreate_adapter_meeting_starttime_layout.setVisibility(View.VISIBLE);
                detail.ck = true;
            }else {
                plancreate_adapter_meeting_starttime_layout.setVisibility(View.GONE);
            }
            // Each row gets its own drop-down over detailcategoryList; the picked index sets both
            // the value and the label from the parallel lists, then redraws.
            final SpinerPopWindow plancategorySpinerPopWindow = new SpinerPopWindow(PlanAddActivity.this);
            plancategorySpinerPopWindow.refreshData(detailcategoryList,
                    0);
            plancategorySpinerPopWindow
                    .setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                        public void onItemClick(View pos2, int pos) {

                            if (pos >= 0 && pos <= detailcategoryList.size()) {
                                Log.e("0000",""+position);
                                detail.detailplannoid = detailcategoryNo.get(pos);
                                detail.planagendatype = detailcategoryList.get(pos);
                                notifyDataSetChanged();
                            }
                        }
                    });

            // When the row is a meeting, unchecking is refused with a dialog and the box is
            // checked again. That re-check fires this listener once more with true, which changes
            // nothing, because a meeting row keeps ck true. Otherwise the new state is stored and
            // the list redraws to show or hide the participants.
            plancreate_needhelp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    AlertDialog dialog = new AlertDialog.Builder(context).setPositiveButton("确定", null).create();
                    if (detail.ismeeting && b == false){
                        dialog.setMessage("会议必须需要协作人员");
                        dialog.show();
                        plancreate_needhelp.setChecked(true);
                    }else {
                        if (!detail.ismeeting){
                            detail.ck = b;
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            // Storing the flag and redrawing lets getView apply the meeting rules on the next
            // render.
            plancreate_ismeeting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        detail.ismeeting = b;
                        notifyDataSetChanged();
                }
            });

            // Removes the entry at the position captured when this view was bound; the redraw
            // renumbers the titles of the remaining rows.
            deleteTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(context).setMessage("是否删除计划明细(" + (position + 1) + ")?").
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    plans.remove(position);
                                    notifyDataSetChanged();
                                }
                            }).setNegativeButton("取消", null).create().show();
                }
            });

            typeTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (plancategorySpinerPopWindow != null) {
                        plancategorySpinerPopWindow.setWidth(typeTextView.getWidth());
                        plancategorySpinerPopWindow.showAsDropDown(typeTextView);
                    }
                }
            });

            // The date pickers write into the text views, and the text watchers below copy that
            // text into detail.
            plancreate_adapter_starttime.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DateChooseView.pickDate(PlanAddActivity.this, plancreate_adapter_starttime);
                }
            });

            plancreate_adapter_endtime.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DateChooseView.pickDate(PlanAddActivity.this, plancreate_adapter_endtime);
                }
            });

            plancreate_adapter_meeting_starttime_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DateTimeChooseView.getInstance().pickDate(PlanAddActivity.this, plancreate_adapter_meeting_starttime);
                }
            });

            // Each watcher copies its field into detail after every edit, so typed text survives
            // the repeated rebuilds done by getView.
            planinner_newcontent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    detail.plancontent = planinner_newcontent.getText().toString();
                }
            });
            planinner_newlocation.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    detail.planlocation = planinner_newlocation.getText().toString();
                }
            });

            plancreate_adapter_starttime.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    detail.planstarttime = plancreate_adapter_starttime.getText().toString();
                }
            });

            plancreate_adapter_endtime.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    detail.planendtime = plancreate_adapter_endtime.getText().toString();
                }
            });

            plancreate_adapter_meeting_starttime.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    detail.meetingtime = plancreate_adapter_meeting_starttime.getText().toString();
                }
            });
            // The grid shows the row's participants followed by an add cell at index
            // selectuserid.size().
            final PlanCreateParticipantAdapter eventCreateParticipantAdapter;
            eventCreateParticipantAdapter = new PlanCreateParticipantAdapter(context);
            eventCreateParticipantAdapter.setList(detail.selectuserid, detail.selectusername, detail.userPlans);
            plan_add_gridview.setAdapter(eventCreateParticipantAdapter);
            plan_add_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    AlertDialog dialog = new AlertDialog.Builder(context).setPositiveButton("确定", null).create();
                    // Dates are required first because the plan lookup after selection sends this
                    // row's start and end dates.
                    if (TextUtils.isEmpty(detail.planstarttime) || TextUtils.isEmpty(detail.planendtime)) {
                        dialog.setMessage("请先选择计划明细（" + (position + 1) + "）的日期");
                        dialog.show();
                        return;
                    }
                    // The last grid cell is the "add participant" entry
                    if (i == detail.selectuserid.size()) {
                        // pos and activitytype must be set before launching, so that
                        // onActivityResult knows which row to update.
                        pos = position;
                        activitytype = 2;
                        Intent intent = new Intent();
                        intent.setClass(PlanAddActivity.this, SelectPersonActivity.class);
                        intent.putExtra("type", activitytype);
                        intent.putExtra("title", "选择协作人");
                        startActivityForResult(intent, REQUEST_CONTACT);
                    } else{
                        // Any other cell opens that participant's plans, as parseResponse fetched
                        // them into userPlans.
                        Intent intent = new Intent(PlanAddActivity.this,PlanGroupSearchResultActivity.class);
                        intent.putParcelableArrayListExtra("PlanEntity", (ArrayList<PlanEntity>) detail.userPlans.get(detail.selectuserid.get(i)));
                        startActivity(intent);
                    }
                }
            });

            // The parameter pos shadows the activity field pos, which this listener leaves
            // unchanged. Only participant cells offer deletion: the id and the name at the same
            // index are removed together to keep the two lists aligned, and the grid adapter is
            // given the lists again. Returning true reports the long press as handled only for
            // those cells.
            plan_add_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(final AdapterView<?> adapterView, View view, final int pos, long l) {
                    if (pos != detail.selectuserid.size()) {
                        new AlertDialog.Builder(PlanAddActivity.this).setMessage("是否删除" + detail.selectusername.get(pos) + "?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                detail.selectuserid.remove(pos);
                                detail.selectusername.remove(pos);
                                Log.e("selectuserid", "" + detail.selectuserid.size());
                                eventCreateParticipantAdapter.setList(detail.selectuserid, detail.selectusername,detail.userPlans);

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).create().show();

                    }

                    return pos != detail.selectuserid.size();
                }
            });


            return view1;
        }
    }

    /**
     * Runs on save. Overall and detail dates are compared as strings with compareTo, so their
     * order is the character order of the formatted text, and equal dates pass because compareTo
     * returns 0. Row by row, it requires a start, an end, a start not after the end, a start not
     * before the plan start, non-empty content and, for meetings, a meeting time. The first
     * failure shows its message in a dialog and returns false; the result is true only when every
     * row passes.
     */
    private boolean isDataValid() {
        boolean isVaid = false;
        AlertDialog dialog = new AlertDialog.Builder(this).setPositiveButton("确定", null).create();
        if (startTextView.getText().toString().compareTo(endTextView.getText().toString()) <=0 ){
            for (int i=0;i < plans.size();i++){
                PlanDetail detail = plans.get(i);
                if (TextUtils.isEmpty(detail.planstarttime)){
                    dialog.setMessage("计划明细（"+(i+1)+"）的开始时间不能为空！");
                    dialog.show();
                    return isVaid;
                }

                if (TextUtils.isEmpty(detail.planendtime)){
                    dialog.setMessage("计划明细（"+(i+1)+"）的结束时间不能为空！");
                    dialog.show();
                    return isVaid;
                }

                if (detail.planstarttime.compareTo(detail.planendtime) > 0){
                    dialog.setMessage("计划明细（"+(i+1)+"）的开始时间不能大于结束时间！");
                    dialog.show();
                    return isVaid;
                }
                if (detail.planstarttime.compareTo(startTextView.getText().toString()) < 0){
                    dialog.setMessage("计划明细（"+(i+1)+"）的开始时间不能小于计划开始时间！");
                    dialog.show();
                    return isVaid;
                }
                if (detail.planstarttime.compareTo(detail.planendtime) > 0){
                    dialog.setMessage("计划明细（"+(i+1)+"）的开始时间不能大于结束时间！");
                    dialog.show();
                    return isVaid;
                }

                if (TextUtils.isEmpty(detail.plancontent)){
                    dialog.setMessage("请输入计划明细（"+(i+1)+"）的计划内容！");
                    dialog.show();
                    return isVaid;
                }
                if (detail.ismeeting && TextUtils.isEmpty(detail.meetingtime)){
                    dialog.setMessage("请填写计划明细（"+(i+1)+"）会议时间！");
                    dialog.show();
                    return isVaid;
                }

            }
            isVaid = true;
        }else {
            // An overall start later than the overall end is reported before any row is checked.
            dialog.setMessage("计划的开始时间不能大于结束时间！");
            dialog.show();
            return isVaid;
        }
        return isVaid;

    }

}

/*
 * Android screen that gathers filters for a multi-condition task search and hands them to a
 * results screen. Category, source and urgency options arrive as parallel name/code lists in the
 * launching intent; if the category names are missing or empty, all three are fetched with a POST,
 * parsed, and the category dropdown is then built. Project, project stage, task type, creator and
 * department are picked in separate screens started for a result, and onActivityResult copies each
 * returned code and name back into fields and labels. The fields type and activitytype record
 * which picker was opened, because three pickers share one request code. Some choices must come
 * first: category before project, and project stage before task type. The search button packs the
 * typed text, shown dates and chosen codes into an intent for the results screen.
 */
package net.telvonix.ycfd.ui.evnet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.EventDetailEntity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.IntervalDateChooseView;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工作任务多条件查询界面
 */
public class EventMultiSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult. REQUEST_PROJECT is shared by the project,
     * project-stage and task-type pickers, so onActivityResult tells them apart through the type
     * field.
     */
    private static final int REQUEST_PROJECT = 0;
    private static final int REQUEST_CONTACT = 1;
    private static final int REQUEST_DEPT = 2;
    private App app;
    private HeaderLayout mHeaderLayout;//头部
    private RelativeLayout eventMultisearch_category_layout, eventMultisearch_createtime_layout, eventMultisearch_endtime_layout, eventMultisearch_projectname_layout, eventMultisearch_noprogress_layout;
    private TextView eventMultisearch_category, eventMultisearch_projectname, eventMultisearch_createtime, eventMultisearch_endtime, eventMultisearch_noprogress;
    private LinearLayout eventMultisearch_projectdetail_layout;//项目详细信息布局
    private TextView eventMultisearch_search;
    private EditText eventMultisearch_name, eventMultisearch_content;//查询条件的输入框
    private RelativeLayout eventMultisearch_projectprogress_layout, eventMultisearch_eventtype_layout, eventMultisearch_creator_layout, eventMultisearch_creatdept_layout;//查询条件的布局
    private TextView eventMultisearch_creator, eventMultisearch_creatdept, eventMultisearch_projectprogress, eventMultisearch_eventtype;//查询条件
    /**
     * Code of the chosen project, set when the project picker returns; it stays empty until then
     * and is sent as "projectno".
     */
    private String projectselectno = "";//选中的项目编号
    private List<String> projectprogressList = new ArrayList<String>();//项目阶段列表
    private List<String> projectprogressNo = new ArrayList<String>();//项目阶段编号列表
    /**
     * Set by the project-stage picker. While it is empty the task-type row only shows a hint,
     * because this code is that picker's "parentno".
     */
    private String projectprogressSelectno = "";//选中的项目阶段
    private List<String> eventtypeList = new ArrayList<String>();//任务类型列表
    private List<String> eventtypeNo = new ArrayList<String>();//任务类型编号列表
    private String eventtypeSelectno = "";//选中的任务类型
    /**
     * Each name list is parallel to its code list, so index i in one matches index i in the other.
     * onCreate replaces these lists with intent extras, which may be null.
     */
    private ArrayList<String> eventcategoryList = new ArrayList<String>();//任务分类
    private ArrayList<String> eventcategoryNo = new ArrayList<String>();//任务分类的编码
    /**
     * Empty until a dropdown item is picked. While it is empty the project row only shows a hint;
     * once set, it is passed to the project picker as "sublogTyp".
     */
    private String eventcategorySelectno = "";//选中的任务分类
    private ArrayList<String> eventfromList = new ArrayList<String>();//任务来源
    private ArrayList<String> eventfromNo = new ArrayList<String>();//任务来源的编码
    private String eventfromSelectno = "";//选中的任务来源
    private ArrayList<String> eventdegreeList = new ArrayList<String>();//紧急程度
    private ArrayList<String> eventdegreeNo = new ArrayList<String>();//紧急程度的编码
    private String eventdegreeSelectno = "";//选中的紧急程度
    /**
     * Which REQUEST_PROJECT picker was opened last: 0 for project name, 1 for project stage, 2 for
     * task type. onClick sets it just before the launch and onActivityResult reads it to route the
     * result.
     */
    int type;
    private CustomProgressDialog progressDialog;//加载控件
    /**
     * Created only by initSpinnerdata, once category names exist; while it is null, taps on the
     * category row do nothing.
     */
    private SpinerPopWindow eventcategorySpinerPopWindow = null;//任务分类的列表
    private ArrayList<String> selectuserid = new ArrayList<String>();//选中的用户id
    private String selectdeptno = "";//选中的部门编号
    /**
     * Id of the chosen creator, taken from the first entry the person picker returns; sent as
     * "eventcreatorid".
     */
    private String eventmanagerid = "";//选中的创建人id
    /**
     * Set to 1 while the creator picker is open. onActivityResult accepts a contact result only in
     * that state and then resets it to 0.
     */
    private int activitytype = 0;//用户界面的类型
    /**
     * Last hint toast shown, kept so onPause can cancel it.
     */
    private Toast myToast = null;//toast
    private boolean exit = false;//暂停时是否结束界面
    private HashSet<Integer> uploadfailure = new HashSet<Integer>();
    private boolean edit = false;
    private EventDetailEntity eventDetailEntity = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eventmultisearch_activity_layout);
        app = (App) getApplication();
        /**
         * 获取以下信息
         */
        Intent intent = getIntent();
        // getStringArrayListExtra returns null when an extra is absent, so any of these six lists
        // may be null from here on; parseFieldOptionResponse recreates the null ones.
        eventcategoryList = intent.getStringArrayListExtra("eventcategoryList");//获取的是名字
        eventcategoryNo = intent.getStringArrayListExtra("eventcategoryNo");//获取的是编码
        eventfromList = intent.getStringArrayListExtra("eventfromList");//获取的是名字
        eventfromNo = intent.getStringArrayListExtra("eventfromNo");//获取的是编码
        eventdegreeList = intent.getStringArrayListExtra("eventdegreeList");//获取的是名字
        eventdegreeNo = intent.getStringArrayListExtra("eventdegreeNo");//获取的是编码
        initHeaderView();//初始化头部
        // Views are bound before either branch below, because the dropdown listener writes to the
        // category label and the project detail layout.
        initView();
        // Only the category names are checked; when they are present, the source and urgency
        // extras are kept as passed, even if they are null.
        if (eventcategoryList == null || eventcategoryList.size() == 0) {//为空时从服务端获取
            // The request is asynchronous, so the dropdown exists only after the response is
            // parsed; until then the category row ignores taps.
            getFieldOptionFromService();

        } else {//不等于空
            initSpinnerdata();//初始化任务分类列表

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results that are not RESULT_OK, such as backing out of a picker, match no branch and
        // leave every selection unchanged.
        if (requestCode == REQUEST_PROJECT && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // Example: tapping the project-stage row sets type to 1, so the returned "selectno"
            // goes into projectprogressSelectno and "selectname" into the stage label.
            if (type == 0) {//选择的是项目的名字
                projectselectno = bundle.getString("selectno");
                eventMultisearch_projectname.setText(bundle.getString("selectname"));

            } else if (type == 1) {//项目的状态
                projectprogressSelectno = bundle.getString("selectno");
                eventMultisearch_projectprogress.setText(bundle.getString("selectname"));

            } else if (type == 2) {//选择的是任务类型
                eventtypeSelectno = bundle.getString("selectno");
                eventMultisearch_eventtype.setText(bundle.getString("selectname"));

            }

        } else if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {//选中用户时
            Bundle bundle = data.getExtras();
            if (activitytype == 1) {
                // Only the first entry of the returned "userids" and "usernames" lists is used;
                // get(0) throws if a list is empty.
                eventmanagerid = bundle.getStringArrayList("userids").get(0);
                eventMultisearch_creator.setText(bundle.getStringArrayList("usernames").get(0));
            }
            // Reset so that a later contact result is ignored unless the creator row started it.
            activitytype = 0;
        } else if (requestCode == REQUEST_DEPT && resultCode == RESULT_OK) {//选中部门时
            Bundle bundle = data.getExtras();
            // The department picker returns its choice in the same "selectno" and "selectname"
            // keys as the project pickers.
            selectdeptno = bundle.getString("selectno");
            eventMultisearch_creatdept.setText(bundle.getString("selectname"));

        }
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("任务查询");
        mHeaderLayout.showLeftBackButton();
    }

    /**
     * Looks up each filter view and registers this activity as the click listener of every
     * tappable row and of the search button; onClick then branches on the view id.
     */
    private void initView() {
        eventMultisearch_name = (EditText) findViewById(R.id.eventMultisearch_name);//任务名称
        eventMultisearch_content = (EditText) findViewById(R.id.eventMultisearch_content);//任务内容
        eventMultisearch_endtime_layout = (RelativeLayout) findViewById(R.id.eventMultisearch_endtime_layout);//截止时间的布局
        eventMultisearch_endtime = (TextView) findViewById(R.id.eventMultisearch_endtime);//截止时间的控件
        eventMultisearch_endtime_layout.setOnClickListener(this);//截止时间的点击
        eventMultisearch_category_layout = (RelativeLayout) findViewById(R.id.eventMultisearch_category_layout);//任务分类的布局
        eventMultisearch_category_layout.setOnClickListener(this);//任务分类的点击
        eventMultisearch_category = (TextView) findViewById(R.id.eventMultisearch_category);//任务分类的控件
        eventMultisearch_projectdetail_layout = (LinearLayout) findViewById(R.id.eventMultisearch_projectdetail_layout);//项目明细布局
        eventMultisearch_projectname_layout = (RelativeLayout) findViewById(R.id.eventMultisearch_projectname_layout);//项目名称布局
        eventMultisearch_projectname_layout.setOnClickListener(this);
        eventMultisearch_projectname = (TextView) findViewById(R.id.eventMultisearch_projectname);//项目名称控件
        eventMultisearch_projectprogress_layout = (RelativeLayout) findViewById(R.id.eventMultisearch_projectprogress_layout);//项目阶段的布局
        eventMultisearch_projectprogress_layout.setOnClickListener(this);
        eventMultisearch_projectprogress = (TextView) findViewById(R.id.eventMultisearch_projectprogress);//项目阶段的控件
        eventMultisearch_eventtype_layout = (RelativeLayout) findViewById(R.id.eventMultisearch_eventtype_layout);//任务类型的布局
        eventMultisearch_eventtype_layout.setOnClickListener(this);
        eventMultisearch_eventtype = (TextView) findViewById(R.id.eventMultisearch_eventtype);//任务类型的控件
        eventMultisearch_createtime = (TextView) findViewById(R.id.eventMultisearch_createtime);//创建时间的控件
        eventMultisearch_createtime_layout = (RelativeLayout) findViewById(R.id.eventMultisearch_createtime_layout);//创建时间的布局
        eventMultisearch_createtime_layout.setOnClickListener(this);
        eventMultisearch_createtime = (TextView) findViewById(R.id.eventMultisearch_createtime);//创建时间
        eventMultisearch_createtime_layout = (RelativeLayout) findViewById(R.id.eventMultisearch_createtime_layout);//创建时间的布局
        eventMultisearch_createtime_layout.setOnClickListener(this);
        eventMultisearch_noprogress = (TextView) findViewById(R.id.eventMultisearch_noprogress);//滞后进度
        eventMultisearch_noprogress_layout = (RelativeLayout) findViewById(R.id.eventMultisearch_noprogress_layout);//滞后进度的布局
        eventMultisearch_noprogress_layout.setOnClickListener(this);
        eventMultisearch_creator = (TextView) findViewById(R.id.eventMultisearch_creator);//创建人
        eventMultisearch_creator_layout = (RelativeLayout) findViewById(R.id.eventMultisearch_creator_layout);//创建人的布局
        eventMultisearch_creator_layout.setOnClickListener(this);
        eventMultisearch_creatdept = (TextView) findViewById(R.id.eventMultisearch_creatdept);//创建人所属部门
        eventMultisearch_creatdept_layout = (RelativeLayout) findViewById(R.id.eventMultisearch_creatdept_layout);//创建人所属部门
        eventMultisearch_creatdept_layout.setOnClickListener(this);
        eventMultisearch_search = (TextView) findViewById(R.id.eventMultisearch_search);//查询
        eventMultisearch_search.setOnClickListener(this);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any hint still on screen so that it does not linger over the next screen.
        if (myToast != null)
            myToast.cancel();

        // When exit is true, the screen finishes as soon as it is paused.
        if (exit == true) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        Log.e("onClick", "Click");
        // Shared by the branches that launch a screen; the project-stage branch builds its own
        // intent instead.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.eventMultisearch_category_layout://任务分类
                if (eventcategorySpinerPopWindow != null) {
                    Log.e("Click", "eventcategorySpinerPopWindow");
                    // Matching the popup width to the category label lines the dropdown up with
                    // the row it opens from.
                    eventcategorySpinerPopWindow.setWidth(eventMultisearch_category.getWidth());
                    eventcategorySpinerPopWindow.showAsDropDown(eventMultisearch_category);
                }
                break;
            case R.id.eventMultisearch_projectname_layout://项目名称
                // The project list is filtered by the chosen category code, sent as "sublogTyp",
                // so a category must be chosen first; otherwise only the hint is shown.
                if (TextUtils.isEmpty(eventcategorySelectno)) {
                    myToast = Toast.makeText(this, "请先选择任务类型", Toast.LENGTH_SHORT);
                    myToast.show();
                } else {
                    type = 0;
                    intent.setClass(this, ProjectDetailSelectActivity.class);
                    intent.putExtra("title", "项目列表");
                    intent.putExtra("type", type);
                    intent.putExtra("sublogTyp", eventcategorySelectno);
                    this.startActivityForResult(intent, REQUEST_PROJECT);
                }
                break;
            case R.id.eventMultisearch_projectprogress_layout://项目状态
                // Project stage has no prerequisite; its code then gates the task-type picker.
                type = 1;
                Intent intent2 = new Intent();
                intent2.setClass(this, PrjtypSelectActivity.class);
                intent2.putExtra("title", "项目状态选择");
                intent2.putExtra("type", type);
                this.startActivityForResult(intent2, REQUEST_PROJECT);
                break;
            case R.id.eventMultisearch_eventtype_layout://任务类型
                // Task types are listed under the chosen stage, which is passed as "parentno" with
                // an empty "subparentno".
                if (TextUtils.isEmpty(projectprogressSelectno)) {
                    myToast = Toast.makeText(this, "请先选择工程阶段", Toast.LENGTH_SHORT);
                    myToast.show();
                } else {
                    type = 2;
                    intent.setClass(this, ProjectSelectSubActivity.class);
                    intent.putExtra("parentno", projectprogressSelectno);
                    intent.putExtra("title", "任务类型选择");
                    intent.putExtra("type", type);
                    intent.putExtra("subparentno", "");
                    this.startActivityForResult(intent, REQUEST_PROJECT);
                }
                break;
            case R.id.eventMultisearch_createtime_layout://任务创建时间
                // The date picker writes the chosen date straight into the text view; the search
                // later reads it from that view, so no field holds the date.
                IntervalDateChooseView.getInstance().pickDate(this, eventMultisearch_createtime);//选择时间
                break;
            case R.id.eventMultisearch_endtime_layout://任务截止时间
                IntervalDateChooseView.getInstance().pickDate(this, eventMultisearch_endtime);//选择时间
                break;
            case R.id.eventMultisearch_creator_layout:
                // The value 1 marks the creator picker for onActivityResult and is also sent to
                // the picker as its "type" extra.
                activitytype = 1;
                intent.setClass(this, net.telvonix.ycfd.ui.view.SelectPersonActivity.class);
                intent.putExtra("type", activitytype);
                intent.putExtra("title", "选择创建人");
                intent.putExtra("selectcompany", true);
                this.startActivityForResult(intent, REQUEST_CONTACT);
                break;
            case R.id.eventMultisearch_creatdept_layout://选择部门
                intent.setClass(this, DepartmentSelectActivity.class);
                intent.putExtra("title", "部门选择");
                // Department picker opened with type 0; its result arrives under REQUEST_DEPT.
                intent.putExtra("type", 0);
                this.startActivityForResult(intent, REQUEST_DEPT);
                break;
            case R.id.eventMultisearch_search:
                // Every filter is sent as a string. Filters never chosen go as their initial empty
                // string, and the dates and lag field go as whatever text their views show.
                intent.setClass(this, EventMultiSearchResultActivity.class);
                intent.putExtra("eventtitle", eventMultisearch_name.getText().toString());//任务名称
                intent.putExtra("eventcontent", eventMultisearch_content.getText().toString());//任务内容
                intent.putExtra("noprogress", eventMultisearch_noprogress.getText().toString());//滞后进度
                intent.putExtra("eventcreattime", eventMultisearch_createtime.getText().toString());//任务创建时间
                intent.putExtra("eventendtime", eventMultisearch_endtime.getText().toString());//任务截止时间
                intent.putExtra("eventcreatorid", eventmanagerid);//创建人id
                intent.putExtra("eventdeptid", selectdeptno);//所属部门id
                intent.putExtra("eventcategory", eventcategorySelectno);//任务分类
                intent.putExtra("projectno", projectselectno);//项目编号
                intent.putExtra("projectperiod", projectprogressSelectno);//项目阶段
                intent.putExtra("eventtype", eventtypeSelectno);//任务类型

                // The six option lists are forwarded as they stand; they can be null if neither
                // the extras nor the server filled them.
                intent.putStringArrayListExtra("eventcategoryList", eventcategoryList);//任务分类，分类名字
                intent.putStringArrayListExtra("eventcategoryNo", eventcategoryNo);//任务分类的编码
                intent.putStringArrayListExtra("eventfromList", eventfromList);//任务来源，分类名字
                intent.putStringArrayListExtra("eventfromNo", eventfromNo);//任务来源的编码
                intent.putStringArrayListExtra("eventdegreeList", eventdegreeList);//紧急程度名字
                intent.putStringArrayListExtra("eventdegreeNo", eventdegreeNo);//紧急程度的编码

                startActivity(intent);
                break;
        }
    }

    /**
     * 任务分类的初始化
     */
    private void initSpinnerdata() {
        // A new popup is built on each call, so calling this again after a server reload replaces
        // the earlier one.
        eventcategorySpinerPopWindow = new SpinerPopWindow(this);//任务分类的适配器
        eventcategorySpinerPopWindow.refreshData(eventcategoryList, 0);//任务分类的刷新
        // The tapped position indexes both parallel lists. For example, after a server load,
        // position 1 gives the name "项目实施" and the code "10".
        eventcategorySpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View view, int pos) {//点击事件
                // Negative positions are ignored and leave the current choice unchanged.
                if (pos < 0 || pos > eventcategoryList.size()) {
                } else {
                    eventMultisearch_category.setText(eventcategoryList.get(pos));
                    eventcategorySelectno = eventcategoryNo.get(pos);
                    // The project detail section stays hidden until a category has been chosen.
                    eventMultisearch_projectdetail_layout.setVisibility(View.VISIBLE);//显示项目明细
                }
            }
        });
    }

    private void getFieldOptionFromService() {
        HttpUtils httpUtils = new HttpUtils();
        // Base request parameters come from App; only the field list is added here.
        RequestParams params = app.getParams_2();
        // Requests three option fields of the OAEVENTMST table, written as table@@field and
        // separated by commas.
        params.addBodyParameter("tblfields", "OAEVENTMST@@EVT_FROM,OAEVENTMST@@EVT_CATG,OAEVENTMST@@EVT_EMCY");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getFieldOption"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("Event", "response = " + responseInfo.result);

                // The raw response body is handed to the parser unchanged.
                parseFieldOptionResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    private void parseFieldOptionResponse(String response) {
        // A null or empty response is skipped, and the lists keep their earlier contents.
        if (!TextUtils.isEmpty(response)) {
            try {
                //未从上个界面传入时列表为null
                if (eventfromNo == null) eventfromNo = new ArrayList<String>();
                if (eventfromList == null) eventfromList = new ArrayList<String>();
                if (eventcategoryNo == null) eventcategoryNo = new ArrayList<String>();
                if (eventcategoryList == null) eventcategoryList = new ArrayList<String>();
                if (eventdegreeNo == null) eventdegreeNo = new ArrayList<String>();
                if (eventdegreeList == null) eventdegreeList = new ArrayList<String>();
                // Clearing first means a repeated load replaces the entries instead of appending a
                // second copy.
                eventfromNo.clear();
                eventfromList.clear();
                eventcategoryNo.clear();
                eventcategoryList.clear();
                eventdegreeNo.clear();
                eventdegreeList.clear();

                // Expected shape: an "OAEVENTMST" object holding the arrays "EVT_FROM" and
                // "EVT_EMCY", whose elements carry "value" (the code) and "label" (the name).
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonObjectOAEVENTMST = jsonObject.getJSONObject("OAEVENTMST");

                JSONArray jsonArrayEVT_FROM = jsonObjectOAEVENTMST.getJSONArray("EVT_FROM");
                for (int i = 0; i < jsonArrayEVT_FROM.length(); i++) {
                    JSONObject temp = jsonArrayEVT_FROM.getJSONObject(i);
                    // optString yields an empty string for a missing key, so an element without
                    // "value" or "label" still adds one entry to each list and keeps them aligned.
                    eventfromNo.add(temp.optString("value"));
                    eventfromList.add(temp.optString("label"));
                }

                // Categories come from these six fixed pairs, not from the response, so the
                // dropdown order is 60, 10, 20, 30, 40, 50, starting with "其他".
                eventcategoryNo.add("60");
                eventcategoryList.add("其他");
                eventcategoryNo.add("10");
                eventcategoryList.add("项目实施");
                eventcategoryNo.add("20");
                eventcategoryList.add("市场营销");
                eventcategoryNo.add("30");
                eventcategoryList.add("运维服务");
                eventcategoryNo.add("40");
                eventcategoryList.add("产品研发");
                eventcategoryNo.add("50");
                eventcategoryList.add("综合运营");

                // If "OAEVENTMST" or either array is missing, getJSONObject or getJSONArray throws
                // and control jumps to the catch block; the lists keep whatever was added before
                // the throw.
                JSONArray jsonArrayEVT_EMCY = jsonObjectOAEVENTMST.getJSONArray("EVT_EMCY");
                for (int i = 0; i < jsonArrayEVT_EMCY.length(); i++) {
                    JSONObject temp = jsonArrayEVT_EMCY.getJSONObject(i);
                    eventdegreeNo.add(temp.optString("value"));
                    eventdegreeList.add(temp.optString("label"));
                }
                // Reached only when parsing completes; after a throw no dropdown is built, and the
                // category row keeps ignoring taps unless an earlier popup exists.
                initSpinnerdata();
            } catch (Exception e) {
            }
        }
    }


}

/*
 * Builds a search form for plan details and passes the chosen criteria to PlanSearchResultActivity
 * as intent extras. onCreate wires the header, views and click handler, asks the server for the
 * detail-type options, then builds the two drop-down lists; the server reply later rebuilds them.
 * A click opens a date picker or drop-down in place, or launches a picker activity for a result,
 * and onActivityResult stores the returned code in a field and shows the returned name. The search
 * sends those stored codes, not the displayed text, except for the dates and the two free-text
 * boxes, which are read straight from the views.
 */
package net.telvonix.ycfd.ui.plan_management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.evnet.EventCreateParticipantAdapter;
import net.telvonix.ycfd.ui.evnet.ProjectSelectSubActivity;
import net.telvonix.ycfd.ui.evnet.SelectPersonActivity;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;

import org.json.JSONArray;
import org.json.JSONObject;

//计划明细搜索页面
public class PlanSeachActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request codes for the picker activities. The project, stage and type pickers all share
     * REQUEST_PROJECT, so onActivityResult tells them apart by the type field, not by this code.
     */
    private final static int REQUEST_PROJECT=0;//工程项目
    private final static int REQUEST_CONTACT=1;//人员选择
    private final static int REQUEST_DEPT=2;//部门选择
    private final static int REQUEST_CONTACT_XZ=3;//协助人选择
    private HeaderLayout mHeaderLayout;
    private RelativeLayout plansearch_starttime_layout,plansearch_endtime_layout,plansearch_type_layout,plansearch_projectname_layout,plansearch_projectprogress_layout,plansearch_plantype_layout;
    private RelativeLayout plansearch_createdepts_layout,plansearch_createpeople_layout,plansearch_helppeople_layout,plansearch_ismeeting_layout;
    private Button plansearch_button;
    private ImageView expand_bar_img;//详细条件展开按钮
    private RelativeLayout expand_bar_lnr;//展开项目详细的布局
    private LinearLayout projectdetail_expand,plansearch_projectdetail_layout;
    private TextView expand_bar_tv,plansearch_starttime,plansearch_endtime,plansearch_type,plansearch_projectname,plansearch_projectprogress,plansearch_plantype,plansearch_createdept,plansearch_createpeople,plansearch_helppeople,plansearch_ismeeting;
    private EditText plansearch_content,plansearch_location;

    private App app;
    private EventCreateParticipantAdapter participantAdapter;

    /**
     * Codes sent to the search. An empty string means no filter for that criterion, and
     * clearSearch puts each one back to empty.
     */
    private String selectdeptno="",selectcreateid="",cooperatorid="";
    private ArrayList<String> selectuserid = new ArrayList<String>();
    private ArrayList<String> selectusername = new ArrayList<String>();

    /**
     * Code of the chosen project; it is also passed as parentno when the stage picker opens, so
     * stages are listed under this project.
     */
    private String projectselectno="";
    private List<String> projectprogressList = new ArrayList<String>();
    private List<String> projectprogressNo = new ArrayList<String>();
    /**
     * Code of the chosen stage; it is passed as parentno when the type picker opens, giving the
     * chain project, then stage, then type.
     */
    private String projectprogressSelectno="";
    private List<String> plantypeList = new ArrayList<String>();
    private List<String> plantypeNo = new ArrayList<String>();
    private String plantypeSelectno="";


    /**
     * Parallel lists filled from the server reply: index i of the List holds the label shown, and
     * the same index of the No list holds the value sent.
     */
    private ArrayList<String> detailcategoryList = new ArrayList<String>();
    private ArrayList<String> detailcategoryNo = new ArrayList<String>();
    private String detailcategorySelectno="";
    /**
     * Parallel lists for the meeting-minutes drop-down, filled locally in initSpinnerdata rather
     * than from the server.
     */
    private ArrayList<String> plansearchmeetingList = new ArrayList<String>();
    private ArrayList<String> plansearchmeetingNo = new ArrayList<String>();
    private String plansearchmeetingSelectno="";
    // 下拉框的实现
    private SpinerPopWindow detailcategorySpinerPopWindow=null;
    private SpinerPopWindow plansearchmeetingSpinerPopWindow=null;

    /**
     * Which ProjectSelectSubActivity picker was opened last (0 project, 1 stage, 2 type); it is
     * set just before launch and read when the result comes back.
     */
    int type;
    /**
     * Set to 1 before a person picker opens and reset to 0 once its result is handled; a person
     * result is applied only while this is 1.
     */
    private int activitytype=0;

    private Toast myToast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_seach);
        app = (App) this.getApplication();
        initHeaderView();
        initView();
        // The request is asynchronous, so initSpinnerdata below first builds the type drop-down
        // with an empty list, and parseFieldOptionResponse rebuilds it when the reply arrives.
        getFieldOptionFromService();
        initSpinnerdata();
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("计划明细查询");
        mHeaderLayout.showLeftBackButton();
        // The right-hand header text acts as a reset button that clears every criterion through
        // clearSearch.
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightText("重置");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSearch();
            }
        });
    }

    /**
     * Every row layout and the search button use this activity as their listener, so each click
     * goes through the view-id switch in onClick.
     */
    private void initView() {
        plansearch_starttime_layout = (RelativeLayout) findViewById(R.id.plansearch_starttime_layout);
        plansearch_starttime_layout.setOnClickListener(this);
        plansearch_endtime_layout = (RelativeLayout) findViewById(R.id.plansearch_endtime_layout);
        plansearch_endtime_layout.setOnClickListener(this);
        plansearch_type_layout = (RelativeLayout) findViewById(R.id.plansearch_type_layout);
        plansearch_type_layout.setOnClickListener(this);
        plansearch_projectname_layout = (RelativeLayout) findViewById(R.id.plansearch_projectname_layout);
        plansearch_projectname_layout.setOnClickListener(this);
        plansearch_projectprogress_layout = (RelativeLayout) findViewById(R.id.plansearch_projectprogress_layout);
        plansearch_projectprogress_layout.setOnClickListener(this);
        plansearch_plantype_layout = (RelativeLayout) findViewById(R.id.plansearch_plantype_layout);
        plansearch_plantype_layout.setOnClickListener(this);
        plansearch_createdepts_layout = (RelativeLayout) findViewById(R.id.plansearch_createdepts_layout);
        plansearch_createdepts_layout.setOnClickListener(this);
        plansearch_createpeople_layout = (RelativeLayout) findViewById(R.id.plansearch_createpeople_layout);
        plansearch_createpeople_layout.setOnClickListener(this);
        plansearch_helppeople_layout = (RelativeLayout) findViewById(R.id.plansearch_helppeople_layout);
        plansearch_helppeople_layout.setOnClickListener(this);
        plansearch_ismeeting_layout = (RelativeLayout) findViewById(R.id.plansearch_ismeeting_layout);
        plansearch_ismeeting_layout.setOnClickListener(this);

        plansearch_button = (Button) findViewById(R.id.plansearch_button);
        plansearch_button.setOnClickListener(this);


        projectdetail_expand = (LinearLayout) findViewById(R.id.projectdetail_expand);
        expand_bar_lnr = (RelativeLayout) findViewById(R.id.expand_bar_lnr);
        expand_bar_lnr.setOnClickListener(this);
        expand_bar_img = (ImageView) findViewById(R.id.expand_bar_img);
        expand_bar_tv = (TextView) findViewById(R.id.expand_bar_tv);

        // Holds the project name, stage and type rows; it is shown only when the detail type
        // labelled "工程类" is chosen.
        plansearch_projectdetail_layout = (LinearLayout) findViewById(R.id.plansearch_projectdetail_layout);
        plansearch_starttime = (TextView) findViewById(R.id.plansearch_starttime);
        plansearch_endtime = (TextView) findViewById(R.id.plansearch_endtime);
        plansearch_type = (TextView) findViewById(R.id.plansearch_type);
        plansearch_projectname = (TextView) findViewById(R.id.plansearch_projectname);
        plansearch_projectprogress = (TextView) findViewById(R.id.plansearch_projectprogress);
        plansearch_plantype = (TextView) findViewById(R.id.plansearch_plantype);
        plansearch_createdept = (TextView) findViewById(R.id.plansearch_createdept);
        plansearch_createpeople = (TextView) findViewById(R.id.plansearch_createpeople);
        plansearch_helppeople = (TextView) findViewById(R.id.plansearch_helppeople);
        plansearch_ismeeting = (TextView) findViewById(R.id.plansearch_ismeeting);
        plansearch_content = (EditText) findViewById(R.id.plansearch_content);
        plansearch_location = (EditText) findViewById(R.id.plansearch_location);

    }

    //选择控件点击事件
    @Override
    public void onClick(View view) {
        Log.e("onClick", "Click");
        // One intent shared by the picker cases; the search button builds its own.
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.plansearch_starttime_layout:
                // pickDate writes the chosen date into the TextView, and the search later reads it
                // back as plain text.
                DateChooseView.pickDate(PlanSeachActivity.this,plansearch_starttime);
                break;
            case R.id.plansearch_endtime_layout:
                DateChooseView.pickDate(PlanSeachActivity.this,plansearch_endtime);
                break;
            case R.id.plansearch_type_layout:
                if (detailcategorySpinerPopWindow != null) {
                    Log.e("Click", "eventcategorySpinerPopWindow");
                    // The drop-down is sized to the text view's current width so it lines up
                    // directly beneath it.
                    detailcategorySpinerPopWindow.setWidth(plansearch_type.getWidth());
                    detailcategorySpinerPopWindow.showAsDropDown(plansearch_type);
                }
                break;
            case R.id.plansearch_projectname_layout:
                // type is set before launch so onActivityResult knows which field to fill; an
                // empty parentno asks for the top-level project list.
                type=0;
                intent.setClass(this, ProjectSelectSubActivity.class);
                intent.putExtra("parentno","");
                intent.putExtra("title","工程名称选择");
                intent.putExtra("type",type);
                intent.putExtra("subparentno","");
                startActivityForResult(intent,REQUEST_PROJECT);
                break;
            case R.id.plansearch_projectprogress_layout:
                type=1;
                intent.setClass(this, ProjectSelectSubActivity.class);
                // Stages are scoped to the chosen project; if no project has been chosen, parentno
                // is an empty string.
                intent.putExtra("parentno",projectselectno);
                intent.putExtra("title","工程阶段选择");
                intent.putExtra("type",type);
                intent.putExtra("subparentno","");
                startActivityForResult(intent,REQUEST_PROJECT);
                break;
            case R.id.plansearch_plantype_layout:
                intent.setClass(this, ProjectSelectSubActivity.class);
                // Types are scoped to the chosen stage in the same way.
                intent.putExtra("parentno",projectprogressSelectno);
                type=2;
                intent.putExtra("title","类型选择");
                intent.putExtra("type",type);
                intent.putExtra("subparentno","");
                startActivityForResult(intent,REQUEST_PROJECT);
                break;
            case R.id.plansearch_createdepts_layout:
                intent.setClass(this, OrgSelectList.class);
                // The department picker starts at the app's own organisation number, at level "0".
                intent.putExtra("currNo", app.getOrgNo());
                intent.putExtra("level", "0");
                intent.putExtra("title", "部门选择");
                intent.putExtra("type", 0);
                startActivityForResult(intent, REQUEST_DEPT);
                break;
            case R.id.plansearch_createpeople_layout:
                activitytype=1;
                intent.setClass(this, SelectPersonActivity.class);
                intent.putExtra("type",activitytype);
                intent.putExtra("title","选择创建人");
                // Only the creator picker passes selectcompany, so the two person pickers can
                // behave differently.
                intent.putExtra("selectcompany",true);
                startActivityForResult(intent,REQUEST_CONTACT);
                break;
            case R.id.plansearch_helppeople_layout:
                activitytype=1;
                intent.setClass(this, SelectPersonActivity.class);
                intent.putExtra("type",activitytype);
                intent.putExtra("title","选择协作人");
                startActivityForResult(intent,REQUEST_CONTACT_XZ);
                break;
            case R.id.plansearch_ismeeting_layout:
                if (plansearchmeetingSpinerPopWindow != null) {
                    Log.e("Click", "eventcategorySpinerPopWindow");
                    plansearchmeetingSpinerPopWindow.setWidth(plansearch_ismeeting.getWidth());
                    plansearchmeetingSpinerPopWindow.showAsDropDown(plansearch_ismeeting);
                }
                break;
            case R.id.plansearch_button:
                // Each criterion goes out as a string extra, with unset ones as empty strings; for
                // example, choosing "需要" in the meeting drop-down sends ismeeting "1".
                Intent mIntent = new Intent();
                mIntent.setClass(PlanSeachActivity.this, PlanSearchResultActivity.class);
                mIntent.putExtra("startdate", plansearch_starttime.getText().toString());
                mIntent.putExtra("enddate", plansearch_endtime.getText().toString());
                mIntent.putExtra("detailcategory", detailcategorySelectno);
                mIntent.putExtra("projectno", projectselectno);
                mIntent.putExtra("projectperiod", projectprogressSelectno);
                mIntent.putExtra("projecttype", plantypeSelectno);
                mIntent.putExtra("cstno", selectdeptno);
                mIntent.putExtra("creatorid", selectcreateid);
                mIntent.putExtra("cooperatorid", cooperatorid);
                mIntent.putExtra("ismeeting", plansearchmeetingSelectno);
                mIntent.putExtra("plancontent", plansearch_content.getText().toString());
                mIntent.putExtra("planplace", plansearch_location.getText().toString());
                startActivity(mIntent);

                break;
            case R.id.expand_bar_lnr:
                // Toggles the extra criteria: if they are visible, they are hidden and the bar
                // shows the down arrow and "更多查询条件"; otherwise they are shown with the up arrow
                // and "收起".
                if( projectdetail_expand .getVisibility() == View.VISIBLE ) {
                    projectdetail_expand .setVisibility(View.GONE);
                    expand_bar_img.setBackgroundResource(R.drawable.expand_bar_down);
                    expand_bar_tv.setText("更多查询条件");
                } else {
                    projectdetail_expand .setVisibility(View.VISIBLE);
                    expand_bar_img.setBackgroundResource(R.drawable.expand_bar_up);
                    expand_bar_tv.setText("收起");
                }
                break;
        }
    }


    /**
     * Called once from onCreate and again after each parsed server reply. Each call makes new
     * popup windows that replace the old ones and adds the two meeting options again, so the
     * meeting lists must be cleared first, as parseFieldOptionResponse does, or the options would
     * repeat.
     */
    private void initSpinnerdata() {
        //类型
        detailcategorySpinerPopWindow = new SpinerPopWindow(PlanSeachActivity.this);
        detailcategorySpinerPopWindow.refreshData(detailcategoryList, 0);
        detailcategorySpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // A selection copies the label into the view and the matching value into
                // detailcategorySelectno, using the same index in both parallel lists.
                if (pos >= 0 && pos <= detailcategoryList.size()) {
                    plansearch_type.setText(detailcategoryList.get(pos));
                    detailcategorySelectno = detailcategoryNo.get(pos);
                    // Exact label match. Any other type hides the project rows and clears the
                    // project, stage and type codes and texts, so hidden criteria are not sent
                    // with the search.
                    if(detailcategoryList.get(pos).equals("工程类"))
                    {
                        plansearch_projectdetail_layout.setVisibility(View.VISIBLE);
                    }else
                    {
                        plansearch_projectdetail_layout.setVisibility(View.GONE);
                        //选择非工程类，工程名称、工程阶段、工程分类置为空
                        plansearch_projectname.setText("");
                        // The codes are cleared as well as the text, because the search sends the
                        // codes.
                        projectselectno="";
                        plansearch_projectprogress.setText("");
                        projectprogressSelectno="";
                        plansearch_plantype.setText("");
                        plantypeSelectno="";
                    }
                }
            }
        });
        //是否要写会议纪要
        plansearchmeetingList.add("需要");
        plansearchmeetingList.add("不需要");
        // Codes are matched by index: "需要" maps to "1" and "不需要" to "0".
        plansearchmeetingNo.add("1");
        plansearchmeetingNo.add("0");
        plansearchmeetingSpinerPopWindow = new SpinerPopWindow(PlanSeachActivity.this);
        plansearchmeetingSpinerPopWindow.refreshData(plansearchmeetingList, 0);
        plansearchmeetingSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View v, int pos) {
                if (pos >= 0 && pos <= plansearchmeetingList.size()) {
                    plansearch_ismeeting.setText(plansearchmeetingList.get(pos));
                    plansearchmeetingSelectno = plansearchmeetingNo.get(pos);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other result code, such as a cancelled picker, are ignored, so the
        // previous selection stays as it was.
        if (requestCode == REQUEST_PROJECT
                && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            //项目名称
            if (type == 0) {
                // The shared type field routes one result to the project, stage or type field.
                projectselectno = bundle.getString("selectno");
                plansearch_projectname.setText(bundle.getString("selectname"));
            }
            //项目阶段
            else if (type == 1) {
                projectprogressSelectno = bundle.getString("selectno");
                plansearch_projectprogress.setText(bundle.getString("selectname"));
            }
            //类型
            else if (type == 2) {
                plantypeSelectno = bundle.getString("selectno");
                plansearch_plantype.setText(bundle.getString("selectname"));
            }
        } else if (requestCode == REQUEST_CONTACT
                && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (activitytype == 1) {

                // Only the first entry of each returned list is used, so a single creator is kept
                // even if the picker returns several.
                selectcreateid = (String) bundle.getStringArrayList("userids").get(0);
                plansearch_createpeople.setText((String) bundle.getStringArrayList("usernames").get(0));
            }
            // Reset so that a later result is applied only after a new launch sets this back to 1.
            activitytype=0;
        } else if (requestCode == REQUEST_CONTACT_XZ
                && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (activitytype == 1) {
                // The cooperator result is handled like the creator one: the first id and name are
                // kept and activitytype is reset.
                cooperatorid = (String) bundle.getStringArrayList("userids").get(0);
                plansearch_helppeople.setText((String) bundle.getStringArrayList("usernames").get(0));
            }
            activitytype=0;
        } else if (requestCode == REQUEST_DEPT
                && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            // The department picker returns a single code and name, read as deptno and deptname.
            selectdeptno = bundle.getString("deptno");
            plansearch_createdept.setText(bundle.getString("deptname"));
        }
    }

    //getFieldOption 获取 类型
    private void getFieldOptionFromService() {
        // A new HttpUtils is used for each call. The shared app params get the tblfields key and
        // are posted to the getFieldOption URL. Failures are ignored, so the type drop-down stays
        // as it was last built.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("tblfields", "OAPLANDTLLIN@@DETAIL_TYP");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getFieldOption"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("DynamicMessageActivity", "response = " + responseInfo.result);
                        parseFieldOptionResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    // 处理getFieldOption返回结果
    private void parseFieldOptionResponse(String content) {
        // A null or empty reply leaves the lists and drop-downs untouched.
        if (!TextUtils.isEmpty(content)) {
            try {
                // All four lists are cleared before parsing, so a repeated reply replaces the
                // options instead of adding to them.
                detailcategoryNo.clear();
                detailcategoryList.clear();
                plansearchmeetingList.clear();
                plansearchmeetingNo.clear();
                JSONObject jsonResult = new JSONObject(content);
                // The expected shape is an object OAPLANDTLLIN holding an array DETAIL_TYP of
                // entries with value and label keys.
                JSONObject jsonObject = jsonResult.getJSONObject("OAPLANDTLLIN");
                JSONArray jsonArrayEVT_CATG = jsonObject.getJSONArray("DETAIL_TYP");
                for (int i = 0; i < jsonArrayEVT_CATG.length(); i++) {
                    JSONObject temp = jsonArrayEVT_CATG.getJSONObject(i);
                    // optString returns an empty string when a key is missing, so an entry without
                    // value or label still adds a row and keeps the two lists the same length.
                    detailcategoryNo.add(temp.optString("value"));
                    detailcategoryList.add(temp.optString("label"));
                }
                // The drop-downs are rebuilt only after the whole array has been read.
                initSpinnerdata();
            } catch (Exception e) {
                // A parse failure that happens after the clearing leaves the lists empty or partly
                // filled, and initSpinnerdata is not called.
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears every displayed criterion and every stored code, so a search run right after a reset
     * sends empty strings for every criterion.
     */
    private void clearSearch(){
        plansearch_starttime.setText("");
        plansearch_endtime.setText("");
        plansearch_type.setText("");
        plansearch_projectname.setText("");
        plansearch_projectprogress.setText("");
        plansearch_plantype.setText("");
        plansearch_ismeeting.setText("");
        selectcreateid="";
        plansearch_createpeople.setText("");
        detailcategorySelectno="";
        plansearch_content.setText("");
        selectdeptno="";
        plansearch_createdept.setText("");
        plansearch_location.setText("");
        cooperatorid="";
        plansearch_helppeople.setText("");

        plansearchmeetingSelectno="";
        projectselectno = "";
        projectprogressSelectno = "";
        plantypeSelectno = "";
    }
}

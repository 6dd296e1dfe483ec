/*
 * Form screen that creates or edits a project, with the mode taken from the "edit" intent extra.
 * Project type options are loaded by SpinnerValue from "getProjectInitValue", and the chosen type
 * id is kept in the first entry of spinnerSelectList. The responsible person and the department
 * default to the logged-in user in create mode. They can be changed through SelectPersonActivity
 * (request 1) and OrgSelectList (request 2). Participants live in two parallel lists shown in an
 * ExpandGridView whose extra last cell opens a multi-person picker. Submitting validates the
 * fields and POSTs them to "addProject"; on success it sets ProjectHomeActivity.fresh and
 * finishes.
 */
package net.telvonix.ycfd.ui.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.avoscloud.leanchatlib.entity.LoginUser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.ProjectEntity;
import net.telvonix.ycfd.entity.SimpleResponeInfo;
import net.telvonix.ycfd.entity.SpinnerSelectedInfo;
import net.telvonix.ycfd.entity.TwoInfo1;
import net.telvonix.ycfd.ui.evnet.EventCreateParticipantAdapter;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.ExpandGridView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.OrgSelectList;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.SpinnerValue;
import net.telvonix.ycfd.util.SplitUtil;
import net.telvonix.ycfd.util.UserUtil;

/**
 * 项目新建修改
 */
public class ProjectAddActivity extends Activity implements View.OnClickListener {
    /**
     * Log tag used when a started activity returns no data.
     */
    private static String TAG = "ProjectAdd";
    App app;
    private HeaderLayout headerLayout;

    private EditText  projectadd_projecttitle;
    private EditText  projectadd_projectcontent;
    private TextView projectadd_projecttype;
    private EditText   projectadd_budget;
    private TextView   projectadd_startdate;
    private TextView projectadd_enddate;
    private TextView projectadd_responsor;
    private TextView projectadd_cstname;
    private ExpandGridView  gridview;
    /**
     * Shows the participants from the two lists; the cell at position selectuserid.size() is the
     * add button handled by the grid click listener.
     */
    private EventCreateParticipantAdapter participantAdapter;

    /**
     * Parallel lists: index i in both refers to the same person, so every add or remove must
     * change both at the same index.
     */
    private ArrayList<String> selectuserid = new ArrayList<String>();
    private ArrayList<String> selectusername = new ArrayList<String>();//参与人
    /**
     * Both person pickers use request code 1, so this value tells onActivityResult which one
     * answered: 1 for the responsible person, 2 for participants, reset to 0 after handling.
     */
    private int userSelectType=1;//单人选择还是多人选择


    /**
     * Entry 0 is the project type, bound to projectadd_projecttype; its selectNo holds the chosen
     * type id read by checkEmpty and addProject.
     */
    ArrayList<SpinnerSelectedInfo> spinnerSelectList=new ArrayList<SpinnerSelectedInfo>();
    SpinerPopWindow projecttypeSpinerPopWindow;


    /**
     * Ids that are submitted; the matching TextViews show only the names.
     */
    private String   responsorid="";
    private String   cstno="";

    private boolean  edit=false;//是否编辑
    /**
     * Used as is in create mode; in edit mode getIntentData replaces it with the serialized
     * entity.
     */
    private ProjectEntity currentProject=new ProjectEntity();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projectadd_activity);
        app=(App)getApplicationContext();
        // Must run first, because the header title and the choice between defaults and edit data
        // depend on the edit flag.
        getIntentData();
        initHeaderView();
        initView();
    }


    private void getIntentData() {
        Intent intent=getIntent();
        edit=intent.getBooleanExtra("edit",false);
        if(edit){
            currentProject=(ProjectEntity)intent.getSerializableExtra("ProjectEntity");
        }else{
            // An empty projectno is what the request sends for a new project.
            currentProject.projectno="";
        }

    }

    //初始化头部
    private void initHeaderView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        if(edit){
            headerLayout.showTitle("编辑项目");
        }else{
            headerLayout.showTitle("新建项目");
        }
        headerLayout.setRightText("提交");

        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addProject();
            }
        });
    }




    private void initView() {
        projectadd_projecttitle=(EditText) findViewById(R.id.projectadd_projecttitle);
        projectadd_projectcontent=(EditText) findViewById(R.id.projectadd_projectcontent);
        projectadd_projecttype=(TextView) findViewById(R.id.projectadd_projecttype);
        projectadd_budget=(EditText) findViewById(R.id.projectadd_budget);
        projectadd_startdate=(TextView) findViewById(R.id.projectadd_startdate);
        projectadd_enddate=(TextView) findViewById(R.id.projectadd_enddate);
        projectadd_responsor=(TextView) findViewById(R.id.projectadd_responsor);
        projectadd_cstname=(TextView) findViewById(R.id.projectadd_cstname);

        gridview = (ExpandGridView) findViewById(R.id.projectadd_gridview);
        participantAdapter = new EventCreateParticipantAdapter(this);
        // The adapter is given the same list instances; setList is called again after each change
        // so the grid reflects it.
        participantAdapter.setList(selectuserid, selectusername);
        gridview.setAdapter(participantAdapter);
        // initEditData writes spinnerSelectList.get(0), and that entry is only added in
        // initSinnerData, so reversing the order would throw IndexOutOfBoundsException when
        // editing.
        initSinnerData();//先初始化下拉控件再填数据
        fillDefaultData();
        addViewListener();
        initEditData();
    }

    private void addViewListener() {
        projectadd_projecttype.setOnClickListener(this);
        projectadd_startdate.setOnClickListener(this);
        projectadd_enddate.setOnClickListener(this);
        projectadd_responsor.setOnClickListener(this);
        projectadd_cstname.setOnClickListener(this);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                //若点击按钮，则进入联系人选择页面
                if (position == selectuserid.size()) {
                    // Marks a multi-person choice, so onActivityResult merges the result into the
                    // participant lists instead of setting the responsible person.
                    userSelectType=2;
                    Intent intent = new Intent();
                    intent.setClass(ProjectAddActivity.this,SelectPersonActivity.class);
                    intent.putExtra("type",userSelectType);
                    intent.putExtra("title","选择参与人");
                    startActivityForResult(intent,1);
                }
            }
        });

        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                // A long press on the add cell does nothing; any other cell asks for confirmation
                // before removing that participant.
                if(pos!=selectuserid.size()) {
                    new AlertDialog.Builder(ProjectAddActivity.this)
                            .setMessage("是否删除" + selectusername.get(pos) + "?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the same index from both lists to keep them aligned,
                                    // then reloads the adapter.
                                    selectuserid.remove(pos);
                                    selectusername.remove(pos);
                                    participantAdapter.setList(selectuserid, selectusername);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create()
                            .show();
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

    }

    private void fillDefaultData() {
        if(!edit){
            // In create mode the dates default to now and the next day, and the logged-in user and
            // their department become the responsible person and owning department.
            projectadd_startdate.setText(DateFormatUtil.getNowDateHString());
            projectadd_enddate.setText(DateFormatUtil.getNextDateHString());
            LoginUser user=app.getLoginUser();

            responsorid=user.getUserId();
            projectadd_responsor.setText(user.getUserName());
            cstno=user.getDeptNo();
            projectadd_cstname.setText(user.getDeptName());

        }
    }

    private void initEditData() {
        if(edit){

            projectadd_projecttitle.setText(currentProject.projecttitle);
            projectadd_projectcontent.setText(currentProject.projectcontent);

            // The value from SplitUtil.getIdBy1 becomes the submitted type selection, and the
            // value from getNameBy1 becomes the text shown in the field.
            spinnerSelectList.get(0).selectNo=SplitUtil.getIdBy1(currentProject.projecttype);
            projectadd_projecttype.setText(SplitUtil.getNameBy1(currentProject.projecttype));
            projectadd_budget.setText(currentProject.budget);
            projectadd_startdate.setText(currentProject.startdate);
            projectadd_enddate.setText(currentProject.enddate);
            responsorid=currentProject.responsorid;
            projectadd_responsor.setText(currentProject.responsorname);

            cstno=currentProject.cstno;
            projectadd_cstname.setText(currentProject.cstname);

            // Fills the two participant lists from the entity's participants value, then rebinds
            // the adapter so the grid shows them.
            UserUtil.parseJsonArray2List(currentProject.participants,selectuserid,selectusername);
            participantAdapter.setList(selectuserid,selectusername);
            gridview.setAdapter(participantAdapter);
        }
    }

    /**
     * Builds one pop window for project type, request parameters userid and orgno, and a response
     * mapping that reads "projecttype" with "id" and "name" keys. SpinnerValue is handed the pop
     * window list and spinnerSelectList, which links the "projecttype" key to its TextView.
     */
    private void initSinnerData() {
        projecttypeSpinerPopWindow = new SpinerPopWindow(this);
        ArrayList<SpinerPopWindow> spinnerlist=new ArrayList<SpinerPopWindow>();
        spinnerlist.add(projecttypeSpinerPopWindow);
        ArrayList<TwoInfo1> params=new ArrayList<TwoInfo1>();
        params.add(new TwoInfo1("userid",app.getUserId_2()));
        params.add(new TwoInfo1("orgno",app.getOrgNo()));
        ArrayList<SimpleResponeInfo> responeInfos=new ArrayList<SimpleResponeInfo>();
        responeInfos.add(new SimpleResponeInfo("projecttype","id","name"));
        spinnerSelectList.add(new SpinnerSelectedInfo("projecttype",projectadd_projecttype));
        SpinnerValue spinnerValue=new SpinnerValue(this,"getProjectInitValue",params,responeInfos,spinnerlist,spinnerSelectList);
        spinnerValue.initSpinnerDateFromService(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result, e.g. when a picker is left with back, is only logged and changes no
        // state.
        if (data == null) {
            Log.e(TAG, "activity 无返回值");
        }else if (requestCode == 2
                && resultCode == RESULT_OK) {//归属部门选择
            // The department picker returns "deptname" for the label and "deptno" as the id that
            // is submitted.
            projectadd_cstname.setText(data.getExtras().getString("deptname"));
            cstno=data.getExtras().getString("deptno");

        }else if(requestCode == 1
                && resultCode == RESULT_OK){//参与人选择或负责人选择

            // Both person pickers return "userids" and "usernames" lists; the single choice uses
            // element 0 of each.
            Bundle bundleResult=data.getExtras();
            if(userSelectType==1){
                responsorid=bundleResult.getStringArrayList("userids").get(0);
                projectadd_responsor.setText(bundleResult.getStringArrayList("usernames").get(0));
            }else if(userSelectType==2){
                ArrayList<String> tmpids=bundleResult.getStringArrayList("userids");
                ArrayList<String> tmpnames=bundleResult.getStringArrayList("usernames");
                // The picked ids and names are passed to UserUtil.filterUser together with the
                // current lists, and the adapter is then reloaded from selectuserid and
                // selectusername.
                UserUtil.filterUser(tmpids,tmpnames,selectuserid,selectusername);
                participantAdapter.setList(selectuserid, selectusername);
            }
            // Reset so that a later result with request code 1 is ignored unless a picker was
            // opened again and set the type first.
            userSelectType=0;
        }

    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.projectadd_startdate://选择开始日期
                DateChooseView.pickDate(this, projectadd_startdate);
                break;
            case R.id.projectadd_enddate://选择结束日期
                DateChooseView.pickDate(this, projectadd_enddate);
                break;
            // Single choice (type 1), answered through request code 1 and written to responsorid.
            case R.id.projectadd_responsor//选择项目负责人
                    :userSelectType=1;
                intent.setClass(this,SelectPersonActivity.class);
                intent.putExtra("type",userSelectType);//单人选择
                intent.putExtra("title","选择负责人");
                startActivityForResult(intent, 1);
                break;
            // Opens the department picker at the app's org number with level "0", answered through
            // request code 2.
            case R.id.projectadd_cstname:
                intent.setClass(this,OrgSelectList.class);
                intent.putExtra("currNo",app.getOrgNo());
                intent.putExtra("level","0");
                intent.putExtra("title","归属部门");
                startActivityForResult(intent, 2);
                break;
        }
    }

    /**
     * Checks title, type id, start date, end date, responsible person and department in that
     * order, and shows one toast for the first one missing. Content, budget and participants are
     * not required.
     */
    private boolean checkEmpty() {
        boolean ret=true;
        if(TextUtils.isEmpty(projectadd_projecttitle.getText().toString())){
            Toast.makeText(this,"请输入项目标题",Toast.LENGTH_SHORT).show();
            ret=false;
        }else if(TextUtils.isEmpty(spinnerSelectList.get(0).selectNo)){
            Toast.makeText(this,"请选择项目类型",Toast.LENGTH_SHORT).show();
            ret=false;
        }else if(TextUtils.isEmpty(projectadd_startdate.getText().toString())){
            Toast.makeText(this,"请输入开始日期",Toast.LENGTH_SHORT).show();
            ret=false;
        } else if(TextUtils.isEmpty(projectadd_enddate.getText().toString())){
            Toast.makeText(this,"请输入结束日期",Toast.LENGTH_SHORT).show();
            ret=false;
        } else if(TextUtils.isEmpty(responsorid)){
            Toast.makeText(this,"请选择负责人",Toast.LENGTH_SHORT).show();
            ret=false;
        } else if(TextUtils.isEmpty(cstno)){
            Toast.makeText(this,"请选择归属部门",Toast.LENGTH_SHORT).show();
            ret=false;
        }
        return ret;
    }

    private void addProject() {
        if(!checkEmpty())
            return ;
        final CustomProgressDialog progressDialog=new CustomProgressDialog(this);
        progressDialog.show("新建项目...");
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=app.getParams_2();
        params.addBodyParameter("projectno",currentProject.projectno);
        params.addBodyParameter("projecttitle",projectadd_projecttitle.getText().toString());
        params.addBodyParameter("projectcontent",projectadd_projectcontent.getText().toString());
        params.addBodyParameter("projecttype",spinnerSelectList.get(0).selectNo);

        params.addBodyParameter("budget",projectadd_budget.getText().toString());
        params.addBodyParameter("startdate",projectadd_startdate.getText().toString());
        params.addBodyParameter("enddate",projectadd_enddate.getText().toString());
        params.addBodyParameter("responsorid", responsorid);
        params.addBodyParameter("cstno",cstno);

        // The participant id list is converted by UserUtil.getUserid into the single value the
        // request sends.
        params.addBodyParameter("participants", UserUtil.getUserid(selectuserid));
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("addProject"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("result", responseInfo.result);
                // Success is decided by a substring match on the raw response body; otherwise the
                // form stays open for another attempt.
                if (responseInfo.result.contains("success")) {
                    Toast.makeText(ProjectAddActivity.this,edit?"修改项目成功":"添加项目成功",Toast.LENGTH_SHORT).show();
                    // Static flag set before finish, so it is already true when the previous
                    // screen resumes.
                    ProjectHomeActivity.fresh=true;
                    ProjectAddActivity.this.finish();
                } else {
                    Toast.makeText(ProjectAddActivity.this, edit?"修改项目失败":"添加项目失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network or HTTP error, as opposed to a server reply that lacks "success".
                progressDialog.dismiss();
                Toast.makeText(ProjectAddActivity.this,R.string.request_failed,Toast.LENGTH_SHORT).show();
            }
        });
    }





}

package net.telvonix.ycfd.ui.approval;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.EventDetailEntity;
import net.telvonix.ycfd.entity.TwoInfo1;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;

import org.json.JSONObject;

public class ApprovalSearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText approvalsearch_creator;
    private EditText approvalsearch_content;
    private TextView approvalsearch_category;
    private LinearLayout approvalsearch_category_layout;
    private TextView approvalsearch_createtime;
    private LinearLayout approvalsearch_createtime_layout;
    private TextView approvalsearch_endtime;
    private LinearLayout approvalsearch_endtime_layout;
    private LinearLayout approvalsearch_creator_layout;
    private TextView approvalsearch_search;
    private HeaderLayout mHeaderLayout;

    private App app;
    private CustomProgressDialog progressDialog;
    /**
     * User id chosen in the person picker; set in onActivityResult, while the search JSON takes
     * the creator field's text.
     */
    private String eventmanagerid = "";  //事件管理人
    /**
     * Marks which picker launched REQUEST_CONTACT: 1 means the creator picker. onActivityResult
     * resets it to 0 after any contact result.
     */
    private int activitytype = 0;
    private Toast myToast = null;
    private boolean exit = false; //退出标志
    private HashSet<Integer> uploadfailure = new HashSet<Integer>();
    private boolean edit = false; //是否是编辑状态
    private EventDetailEntity eventDetailEntity = null;
    private static final int REQUEST_CATEGORY = 0x00;
    private static final int REQUEST_CONTACT = 0x01;
    /**
     * pgmId and tblName are sent as empty strings if search is pressed before a business type is
     * picked.
     */
    private String pgmId = "";
    private String tblName = "";
    private String type = "0";
    private boolean todo = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approvalsearch_activity);
        app = (App) getApplication();
        getIntentData();
        initHeaderView();
        initView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // type becomes null when the launching intent has no type extra.
        type = intent.getStringExtra("type");
        todo = intent.getBooleanExtra("todo", true);
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result keys no, name and other are the first elements of the response_params pairs
        // sent in onClick, paired there with pgmId, pgmName and tblNam.
        if (requestCode == REQUEST_CATEGORY && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            pgmId = extras.getString("no");
            approvalsearch_category.setText(extras.getString("name"));
            tblName = extras.getString("other");
        } else if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            // Only the first selected user is used, from the parallel userids and usernames lists;
            // the name fills the creator field, which is what the search sends.
            if (activitytype == 1) {
                eventmanagerid = extras.getStringArrayList("userids").get(0);
                approvalsearch_creator.setText(extras.getStringArrayList("usernames").get(0));
            }
            activitytype = 0;
        }

    }

    //初始化标题栏
    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) this.findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("流程审批查询");
        mHeaderLayout.showLeftBackButton();
    }

    private void initView() {

        approvalsearch_category_layout = (LinearLayout) this.findViewById(R.id.approvalsearch_category_layout);
        approvalsearch_category_layout.setOnClickListener(this);
        approvalsearch_category = (TextView) this.findViewById(R.id.approvalsearch_category);
        approvalsearch_createtime = (TextView) this.findViewById(R.id.approvalsearch_createtime);
        approvalsearch_createtime_layout = (LinearLayout) this.findViewById(R.id.approvalsearch_createtime_layout);
        approvalsearch_createtime_layout.setOnClickListener(this);
        approvalsearch_endtime = (TextView) this.findViewById(R.id.approvalsearch_endtime);
        approvalsearch_endtime_layout = (LinearLayout) this.findViewById(R.id.approvalsearch_endtime_layout);
        approvalsearch_endtime_layout.setOnClickListener(this);
        approvalsearch_creator = (EditText) this.findViewById(R.id.approvalsearch_creator);
        approvalsearch_creator_layout = (LinearLayout) this.findViewById(R.id.approvalsearch_creator_layout);
        approvalsearch_content = (EditText) this.findViewById(R.id.approvalsearch_content);
        approvalsearch_search = (TextView) this.findViewById(R.id.approvalsearch_search);
        approvalsearch_search.setOnClickListener(this);
    }

    protected void onPause() {
        super.onPause();
        // Cancels any pending toast when the screen pauses, and finishes the activity on pause
        // when exit is set.
        if (null != myToast) {
            myToast.cancel();
        }
        if (exit) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        Log.e("onClick", "Click");
        // One Intent is reused by whichever case launches a screen.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.approvalsearch_createtime_layout:
                // pickDate is given the target TextView; the search later reads that text as-is
                // for startDtm and endDtm.
                DateChooseView.pickDate(ApprovalSearchActivity.this, approvalsearch_createtime);
                break;
            case R.id.approvalsearch_endtime_layout:
                DateChooseView.pickDate(ApprovalSearchActivity.this, approvalsearch_endtime);
                break;
            case R.id.approvalsearch_category_layout:
                intent.setClass(ApprovalSearchActivity.this, SelectForeignActivity.class);
                ArrayList<TwoInfo1> request_params = new ArrayList<>();
                // Request parameters handed to the picker: the current user id and a fixed
                // language id.
                request_params.add(new TwoInfo1("userId", app.getUserId_2()));
                request_params.add(new TwoInfo1("langId", "CHZ"));
                ArrayList<TwoInfo1> response_params = new ArrayList<>();
                response_params.add(new TwoInfo1("no", "pgmId"));
                response_params.add(new TwoInfo1("name", "pgmName"));
                response_params.add(new TwoInfo1("other", "tblNam"));
                intent.putExtra("title", "选择业务类型");
                intent.putExtra("rows", "");
                intent.putParcelableArrayListExtra("response_params", response_params);
                intent.putParcelableArrayListExtra("request_params", request_params);
                intent.putExtra("request_action", "getBusinessTypList");
                startActivityForResult(intent, REQUEST_CATEGORY);
                break;
            case R.id.approvalsearch_creator_layout:
                // Set before launching so onActivityResult knows the contact result belongs to the
                // creator field.
                activitytype = 1;
                intent.setClass(ApprovalSearchActivity.this, SelectPersonActivity.class);
                intent.putExtra("type", activitytype);
                intent.putExtra("title", "选择创建人");
                intent.putExtra("selectcompany", true);
                startActivityForResult(intent, REQUEST_CONTACT);
                break;
            case R.id.approvalsearch_search: {
                JSONObject jsonObject = null;
                // Creator and content are URL-encoded as UTF-8, so "a b" becomes "a+b"; the dates,
                // pgmId and tblName go in unencoded.
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("startUser", URLEncoder.encode(approvalsearch_creator.getText().toString(), "UTF-8"));
                    jsonObject.put("content", URLEncoder.encode(approvalsearch_content.getText().toString(), "UTF-8"));
                    jsonObject.put("pgmId", pgmId);
                    jsonObject.put("tblName", tblName);
                    jsonObject.put("startDtm", approvalsearch_createtime.getText().toString());
                    jsonObject.put("endDtm", approvalsearch_endtime.getText().toString());
                    jsonObject.put("type", "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String searchParams = "";
                if (jsonObject != null) {
                    searchParams = jsonObject.toString();
                }
                Log.e("000" ,searchParams );
                intent.setClass(ApprovalSearchActivity.this, ApprovalListActivity.class);
                // The displayed category text goes as pgmName, so with no type picked it is
                // whatever the layout shows.
                intent.putExtra("pgmName", approvalsearch_category.getText().toString());
                intent.putExtra("pgmId", pgmId);
                intent.putExtra("tblName", tblName);
                intent.putExtra("todo", todo);
                intent.putExtra("searchParams", searchParams);
                startActivity(intent);
            }
            break;
        }
    }
}

/*
 * Builds and submits one workflow action (approve, start, return, add-signer, read and so on) for
 * one record or a batch, chosen by the operation type passed in the launching Intent. The
 * operation type sets which form parts are shown and which server service is called. It can also
 * start a request for next-step nodes or return-to nodes, whose JSON replies fill the
 * next-handler, notify and return-node lists. The user edits those lists through
 * SelectPersonActivity results and item taps. The header button then validates the form and posts
 * everything to the chosen service, and on success the screen returns to the caller or to a named
 * screen.
 */
package net.telvonix.ycfd.ui.approval;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.NextNodeEntity;
import net.telvonix.ycfd.entity.SelectInfo;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.ExpandListView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SelectAdapter;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.workflow.OperationCmd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 审批
 */
public class ApprovalActivity extends BaseActivity {

    private EditText approval_comm;
    private View approval_comm_line;
    private CheckBox approval_rapid;
    private LinearLayout approval_multinexthandler_lnr;
    private ImageView approval_notify;
    /**
     * Adapter for the notify list; its rows come from notifyrows and it is created in initView.
     */
    private SelectAdapter notifyadapter;
    private SelectAdapter backnodeadapter;
    /**
     * Semicolon-separated record keys for batch processing; when non-empty the batch service
     * replaces the per-operation service and the batch result is counted from it.
     */
    private String pkValues;
    private String toDoListNos;

    /**
     * People to notify; each row's check is "1" or "0" and only "1" rows are sent.
     */
    private List<SelectInfo> notifyrows = new ArrayList<SelectInfo>();
    /**
     * Nodes the record can be returned to, filled from the getGoBackNodeList reply.
     */
    private  List<SelectInfo> backnoderows= new ArrayList<SelectInfo>();
    /**
     * Index into backnoderows of the single chosen return node, or -1 while none is chosen;
     * validation blocks submission at -1 when the return list is shown.
     */
    private int backnodeselect = -1;

    /**
     * Fully qualified class name of the screen to open after success; empty means finish with
     * RESULT_OK instead.
     */
    private String module = "";
    private String operTyp = "";
    private String operName = "";
    private String operIdx = "";
    /**
     * "1" makes the comment mandatory in validation and changes the comment hint.
     */
    private String isHascomm = "";
    private String approveNode = "";
    private String pgmId = "";
    private String tblNam = "";
    private String pkValue = "";
    /**
     * Server endpoint name passed to app.getUrl when submitting; set by getOperaterStat.
     */
    private String service ="";
    private String toDoListNo = "";

    /**
     * Visibility and submission flags, all set together by getOperaterStat from operTyp; each one
     * both shows a form part and decides whether its parameter is sent.
     */
    private boolean commable = false;
    private boolean rapidable = false;
    private boolean nexthandlerable = false;
    private boolean addnexthandlerable = false;
    private boolean notifyable = false;
    private boolean backnodeable = false;
    private boolean addsignable = false;

    private ExpandListView approval_notify_listview;
    private ExpandListView approval_backnode_listview;
    private LinearLayout approval_notify_lnr;
    private LinearLayout approval_backnode_lnr;
    private CustomProgressDialog progressDialog;
    private App app;

    /**
     * Request codes for SelectPersonActivity; only the notify and multi-node codes are handled in
     * onActivityResult.
     */
    private static final int REQUEST_CONTACT = 1;
    private static final int REQUEST_CONTACT_NOTIFY = 2;
    private static final int REQUEST_CONTACT_MULTI = 3;

    /**
     * One entry per next-step node with its own selected flag and candidate user list; the child
     * views of approval_multinexthandler_lnr are added in the same order, so index i here matches
     * child i there.
     */
    private List<NextNodeEntity> nextNodeEntities = new ArrayList<NextNodeEntity>();
    /**
     * Index of the node whose add button last opened the person picker; onActivityResult uses it
     * to find the entity and its list view.
     */
    private int multiType = 0;
    /**
     * Last toast shown, kept so onPause can cancel it.
     */
    private Toast myToast = null;
    /**
     * Order matters: getIntentData also runs getOperaterStat, which sets the flags and the title
     * text before initView reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.approval_activity);
        app = (App) getApplicationContext();

        getIntentData();

        initHeaderView();

        initView();

    }

    /**
     * Cancels any pending toast so it does not keep showing after the screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        if (myToast != null)
            myToast.cancel();
        super.onPause();
    }

    /**
     * Reads record identity and the operation from the Intent; if no OperationCmd is present
     * operTyp stays "" and getOperaterStat falls to its default branch.
     */
    private void getIntentData(){
        Intent intent = getIntent();
        module = intent.getStringExtra("module");
        pgmId = intent.getStringExtra("pgmId");
        tblNam = intent.getStringExtra("tblNam");
        pkValue = intent.getStringExtra("pkValue");
        approveNode = intent.getStringExtra("approveNode");
        OperationCmd operationCmd = (OperationCmd) intent.getSerializableExtra("OperationCmd");
        if (operationCmd != null) {
            operName = operationCmd.operName;
            operTyp = operationCmd.operTyp;
            operIdx = operationCmd.operIdx;
            isHascomm = operationCmd.isHascomm;
            Log.d("abc", operationCmd.operName + "#" + operationCmd.operTyp + "#" + operationCmd.operIdx + "#" + operationCmd.isHascomm);
        }
        if (intent.hasExtra("toDoListNo")) {
            toDoListNo = intent.getStringExtra("toDoListNo");
        }

        pkValues = intent.getStringExtra("pkValues");
        toDoListNos = intent.getStringExtra("toDoListNos");

        // Must run after the fields above are read, because it branches on operTyp and may start a
        // request that uses pgmId, tblNam and pkValue.
        getOperaterStat();
    }

    private void initHeaderView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(operName);
        mHeaderLayout.setRightText("确定");
        // The right header text is the submit action; all validation happens inside setApproval.
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setApproval();
            }
        });
    }

    /**
     * Finds the views and creates the adapters; these must exist before any request reply is
     * parsed, since the parse methods call notifyadapter and backnodeadapter.
     */
    private void initView() {

        TextView approval_operName = (TextView) findViewById(R.id.approval_operName);
        approval_operName.setText(approveNode);

        approval_rapid = (CheckBox) findViewById(R.id.approval_rapid);

        approval_comm = (EditText) findViewById(R.id.approval_comm);
        approval_comm_line = findViewById(R.id.approval_comm_line);

        approval_multinexthandler_lnr = (LinearLayout) findViewById(R.id.approval_multinexthandler_lnr);

        approval_notify_lnr = (LinearLayout) findViewById(R.id.approval_notify_lnr);
        approval_notify = (ImageView) findViewById(R.id.approval_notify);
        approval_notify_listview = (ExpandListView) findViewById(R.id.approval_notify_listview);
        notifyadapter = new SelectAdapter(this);
        approval_notify_listview.setAdapter(notifyadapter);

        approval_backnode_lnr = (LinearLayout) findViewById(R.id.approval_backnode_lnr);
        approval_backnode_listview = (ExpandListView) findViewById(R.id.approval_backnode_listview);
        backnodeadapter = new SelectAdapter(this);
        approval_backnode_listview.setAdapter(backnodeadapter);

        setViewListener();

        // Runs last so the flags set earlier decide visibility; for add-sign, "07" and "14" it
        // also builds the single local next-handler node.
        visibleView();

    }

    /**
     * Wires the notify picker, notify row toggling and removal, and the single-choice return node
     * list.
     */
    private void setViewListener() {

        approval_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ApprovalActivity.this, SelectPersonActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("title","请选择人员");
                startActivityForResult(intent, REQUEST_CONTACT_NOTIFY);
            }
        });

        // Tapping a notify row flips its check between "0" and "1"; re-checking a row first asks
        // hasused whether the person is already taken.
        approval_notify_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (notifyrows.get(position).check.equals("0") && hasused(notifyrows.get(position).no)) {
                    toast("人员不可重复选择");
                } else {
                    notifyrows.get(position).check = notifyrows.get(position).check.equals("0") ? "1" : "0";
                    notifyadapter.setList(notifyrows);
                }
            }
        });

        // Long press removes the row from notifyrows outright, so that person is no longer sent at
        // all rather than just unchecked.
        approval_notify_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(ApprovalActivity.this,"移除"+ notifyrows.get(position).name +"成功",Toast.LENGTH_SHORT).show();
                notifyrows.remove(position);
                notifyadapter.notifyDataSetChanged();
                return false;
            }
        });

        // Single choice: the previously chosen row is reset to "0" before the tapped row is set to
        // "1". For example choosing row 2 after row 0 leaves only row 2 checked and backnodeselect
        // at 2.
        approval_backnode_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (backnodeselect != -1) {
                    backnoderows.get(backnodeselect).check = "0";
                }

                backnodeselect = position;
                backnoderows.get(backnodeselect).check = "1";
                backnodeadapter.setList(backnoderows);
            }
        });

    }

    /**
     * Merges people picked in SelectPersonActivity into either the notify list or the user list of
     * node multiType; other codes and cancelled results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (REQUEST_CONTACT_NOTIFY == requestCode && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            ArrayList<String> userids = bundle.getStringArrayList("userids");
            ArrayList<String> usernames = bundle.getStringArrayList("usernames");
            // type 0 drops people already in notifyrows, so picking the same person twice adds
            // them only once.
            notifyrows.addAll(revertSelectInfo(userids,usernames,0));

            notifyadapter.setList(notifyrows);
        } else if (REQUEST_CONTACT_MULTI == requestCode && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            ArrayList<String> userids = bundle.getStringArrayList("userids");
            ArrayList<String> usernames = bundle.getStringArrayList("usernames");

            // In add-sign mode the picked people replace the node's list instead of being
            // appended.
            if(addsignable){ // 加签模式
                nextNodeEntities.get(multiType).userlist.clear();
            }

            // type 1 dedups against the current node's list, which after the clear above is empty,
            // so in add-sign mode everything picked is kept.
            nextNodeEntities.get(multiType).userlist.addAll(revertSelectInfo(userids, usernames, 1));

            SelectAdapter adapter = new SelectAdapter(this);
            adapter.setList(nextNodeEntities.get(multiType).userlist);

            // The child at multiType carries its ExpandListView as its tag (set in
            // getMultiNextHandlerView); a fresh adapter is attached so the new rows appear.
            View viewt = approval_multinexthandler_lnr.getChildAt(multiType);
            ExpandListView listView = (ExpandListView) viewt.getTag();
            listView.setAdapter(adapter);
            viewt.setTag(listView);

        }
    }

    /**
     * Turns parallel id and name lists into checked SelectInfo rows, skipping ids already present
     * in the target list (notify for type 0, node multiType for type 1). Names are read by the
     * same index, so usernames must be at least as long as userids. Duplicates inside the incoming
     * lists themselves are not filtered.
     */
    private List<SelectInfo> revertSelectInfo(ArrayList<String> userids,ArrayList<String> usernames,int type){
        List<SelectInfo> rows = new ArrayList<SelectInfo>();
        for(int i=0;i<userids.size();i++){
            boolean ishas = false;
            if (type == 0) {
                for (SelectInfo selectInfo : notifyrows) {
                    if (userids.get(i).equals(selectInfo.no)) {
                        ishas = true;
                        break;
                    }
                }
            }
            if (type == 1) {
                for (SelectInfo selectInfo : nextNodeEntities.get(multiType).userlist) {
                    if (userids.get(i).equals(selectInfo.no)) {
                        ishas = true;
                        break;
                    }
                }
            }
            if(!ishas){
                SelectInfo selectInfo = new SelectInfo();
                selectInfo.no = userids.get(i);
                selectInfo.name = usernames.get(i);
                selectInfo.check = "1";
                rows.add(selectInfo);
            }

        }
        return rows;
    }


    private boolean hasused(String no){
        return false;
    }

    /**
     * True when the server returned no next-step nodes; then no node views are added and
     * validation skips the next-handler checks.
     */
    private boolean isover = false;
    /**
     * Asks the server for the possible next nodes and their candidate users; the reply is parsed
     * on success, and nothing happens on failure.
     */
    private void getNextMultiNode() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", app.getUserId_2());
        params.addBodyParameter("pgmId", pgmId);
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("operTyp", operTyp);
        params.addBodyParameter("operIdx", operIdx);

        // An empty to-do number is replaced by "-1" and stored back into the field, so later
        // requests see the same value.
        toDoListNo = TextUtils.isEmpty(toDoListNo) ? "-1" : toDoListNo;
        params.addBodyParameter("todoNo", toDoListNo);

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getNextNodes"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", "getNextNodes  --  " + responseInfo.result);
                        parseNextMultiNode(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }
    /**
     * Parses {"nodes":[...],"noticeUserList":[...]} into nextNodeEntities and notifyrows, then
     * builds the node views. Any exception, such as a missing "nodes" or "userlist" array, stops
     * parsing where it fails and is only printed, leaving entries added so far in place.
     */
    private void parseNextMultiNode(String result) {
        System.out.println("leave detail result is: " + result);
        try {
            JSONObject json = new JSONObject(result);

            JSONArray array = json.getJSONArray("nodes");
            for(int i = 0;i < array.length();i++) {
                NextNodeEntity nextNodeEntity = new NextNodeEntity();
                JSONObject jsonobject = array.getJSONObject(i);
                nextNodeEntity.nextObjectNo = jsonobject.optString("nextObjectNo");
                nextNodeEntity.nextObjectSht = jsonobject.optString("nextObjectSht", "");
                // Only the exact string "true" enables the add-person button for this node.
                if(jsonobject.optString("isCanConfig", "").equals("true")){
                    nextNodeEntity.addnexthandlerable = true;
                }

                String allcheck = jsonobject.optString("isCheckAll", "");
                // A node starts selected only when isCheckAll is exactly "true".
                nextNodeEntity.selected = allcheck.equals("true");

                if(allcheck.equals("true")){

                }

                JSONArray jsonArray = jsonobject.getJSONArray("userlist");
                // A node with exactly one candidate has that user pre-checked; with two or more
                // (or zero) every candidate starts unchecked. For example two users give check "0"
                // for both.
                allcheck = jsonArray.length() == 1 ? "1" : "0";

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject item = jsonArray.getJSONObject(j);
                    SelectInfo entity = new SelectInfo();
                    entity.no = item.optString("userId", "");
                    entity.name = item.optString("userNam", "");
                    entity.check = allcheck;

                    nextNodeEntity.userlist.add(entity);
                }
                nextNodeEntities.add(nextNodeEntity);
            }

            // 默认第一个多节点选择

            if(nextNodeEntities.size() > 0) {
                // If no node came back selected, the first one is selected by default; if some
                // node was already selected, node 0 keeps its own value.
                nextNodeEntities.get(0).selected = existSelected() ? nextNodeEntities.get(0).selected : true;
                // With a single node there is nothing to choose between, so its checkbox is hidden
                // while it stays selected.
                if (nextNodeEntities.size() == 1) {
                    nextNodeEntities.get(0).showSelect = false;
                }
            }else{
                // No nodes at all marks the flow as finished for this step.
                isover = true;
            }

            // Notify users from the server are appended checked; a missing noticeUserList throws
            // here, after the nodes were stored but before the node views are built.
            JSONArray noticejsonArray = json.getJSONArray("noticeUserList");
            for (int j = 0; j < noticejsonArray.length(); j++) {
                JSONObject item = noticejsonArray.getJSONObject(j);
                SelectInfo entity = new SelectInfo();
                entity.no = item.optString("userId", "");
                entity.name = item.optString("userNam", "");
                entity.check = "1";
                notifyrows.add(entity);
            }
            notifyadapter.setList(notifyrows);

            // Adds one view per node; this runs on every call, so a second parse would add another
            // set of views.
            changeMultiVisibleView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True if at least one node is selected; false for an empty list.
     */
    private boolean existSelected(){
        for(NextNodeEntity nextNodeEntity : nextNodeEntities){
            if (nextNodeEntity.selected){
                return true;
            }
        }
        return false;
    }

    /**
     * Requests the nodes the record may be returned to; the reply is parsed on success.
     */
    private void getGoBackNodeList() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", app.getUserId_2());
        params.addBodyParameter("pgmId", pgmId);
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        toDoListNo = TextUtils.isEmpty(toDoListNo) ? "-1" : toDoListNo;
        params.addBodyParameter("todoNo", toDoListNo);
        params.addBodyParameter("langId", "CHZ");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getGoBackNodeList"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", "getGoBackNodeList  --  " + responseInfo.result);
                        parseGoBackNodeList(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }
    /**
     * Expects a bare JSON array of {nodeNo, nodeSht}; rows are added without a check value, and a
     * parse error is only printed.
     */
    private void parseGoBackNodeList(String result) {
        System.out.println("leave detail result is: " + result);
        try {

            JSONArray array = new JSONArray(result);
            for(int i = 0;i < array.length();i++) {
                JSONObject jsonobject = array.getJSONObject(i);
                SelectInfo entity = new SelectInfo();
                entity.no = jsonobject.optString("nodeNo", "");
                entity.name = jsonobject.optString("nodeSht", "");
                backnoderows.add(entity);
            }
            backnodeadapter.setList(backnoderows);
        } catch (Exception e) {
            System.out.println("parse error " + e.getMessage());
        }
    }

    /**
     * Maps operTyp to flags and the service name, and for some types starts the node request.
     * Types "16", "07" and "14" get their single next-handler node locally in visibleView instead.
     * An unmatched type, including "", uses executeWorkFlow with the full form.
     */
    private void getOperaterStat() {
        // The start action also replaces the node label that initView shows.
        if (operTyp.equals("10")) { // 启动流程
            commable = false;
            rapidable = true;
            nexthandlerable = true;
            notifyable = true;
            backnodeable = false;
            service = "startWorkFlow";
            approveNode = "启动流程";
            getNextMultiNode();
        } else if (operTyp.equals("04")) { // 退回
            commable = true;
            rapidable = true;
            nexthandlerable = false;
            notifyable = true;
            backnodeable = true;
            service = "backWorkFlow";
            // The return action chooses a return node instead of next handlers, so it loads the
            // return list rather than next nodes.
            getGoBackNodeList();
        } else if (operTyp.equals("00") || operTyp.equals("01") ||
                operTyp.equals("02") || operTyp.equals("03")) {
            commable = true;
            rapidable = true;
            nexthandlerable = true;
            notifyable = true;
            backnodeable = false;
            service = "executeWorkFlowBranch";
            getNextMultiNode();
        }else if(operTyp.equals("16")){ // 加签
            // The add-sign action: addsignable switches the person picker type and makes picked
            // people replace the node's list.
            commable = true;
            rapidable = true;
            nexthandlerable = true;
            notifyable = true;
            backnodeable = false;
            addsignable = true;
            service = "addSignWorkFlow";
        } else if (operTyp.equals("11")) { // 回滚到第一个点
            commable = true;
            rapidable = true;
            nexthandlerable = false;
            notifyable = false;
            backnodeable = false;
            service = "backWorkFlowToFirst";
        } else if (operTyp.equals("15")) { // 已阅 readWorkFlow
            commable = true;
            rapidable = false;
            nexthandlerable = false;
            notifyable = false;
            backnodeable = false;
            service = "readWorkFlow";
        }
        else if ("07".equals(operTyp)) {
            commable = true;
            rapidable =  true;
            nexthandlerable = true;
            notifyable = false;
            backnodeable = false;
            service ="cooperateWorkFlow";

        }
        else if ("08".equals(operTyp))
        {
            commable = true;
            rapidable =  false;
            nexthandlerable = false;
            notifyable = false;
            backnodeable = false;
            service ="cooperateTodoWorkFlow";


        }
        else if ("14".equals(operTyp))
        {
            commable = true;
            rapidable =  true;
            nexthandlerable = true;
            notifyable = false;
            backnodeable = false;
            service ="notifyWorkFlow";
        }
        else {
            commable = true;
            rapidable = true;
            nexthandlerable = true;
            notifyable = true;
            backnodeable = false;
            service = "executeWorkFlow";
            getNextMultiNode();
        }
        // Batch mode swaps only the service name; the flags from the branch above still decide
        // which fields are sent.
        if (!TextUtils.isEmpty(pkValues)) { // 说明有批量
            service = "batchExecuteWorkFlow";
        }

    }

    /**
     * Applies the flags from getOperaterStat to the form; approval_multinexthandler_lnr is not
     * toggled here and only receives node views when nodes exist.
     */
    private void visibleView() {
        approval_comm.setVisibility(commable ? View.VISIBLE : View.GONE);
        approval_comm_line.setVisibility(commable ? View.VISIBLE : View.GONE);
        approval_rapid.setVisibility(rapidable ? View.VISIBLE : View.GONE);
        approval_notify_lnr.setVisibility(notifyable ? View.VISIBLE : View.GONE);
        approval_backnode_lnr.setVisibility(backnodeable ? View.VISIBLE : View.GONE);
        if ("1".equals(isHascomm)) {
            approval_comm.setHint("请输入处理意见(必填)");
        }

        // These types get one local node with no users, a configurable add button and a fixed
        // label, parsed by the same code as a server reply so the rest of the form treats it the
        // same.
        if(addsignable || "07".equals(operTyp) || "14".equals(operTyp) ){
            String json = " {\"nodes\":[{\"userlist\":[],\"isCheckAll\":\"false\",\"nextObjectNo\":\"\",\"isCanConfig\":\"true\",\"nextObjectSht\":\"处理人\"}],\"noticeUserList\":[]}";
            parseNextMultiNode(json);
        }
    }


    /**
     * Inflates one row per node in nextNodeEntities order; skipped when isover.
     */
    private void changeMultiVisibleView(){
        if(!isover){
            for(int i=0;i<nextNodeEntities.size();i++){
                approval_multinexthandler_lnr.addView(getMultiNextHandlerView(i), i);
            }
        }

    }

    /**
     * Builds the view for node postion: a selection checkbox, the node label, an add button and
     * its user list, all bound to the same NextNodeEntity so edits write straight into the data
     * sent later.
     */
    private View getMultiNextHandlerView(final int postion) {

        View view = LayoutInflater.from(this).inflate(R.layout.approval_multinext_item, null);
        final CheckBox multinext_selected = (CheckBox) view.findViewById(R.id.approval_multinext_selected);
        final TextView multinext_operName = (TextView) view.findViewById(R.id.approval_multinext_operName);
        final ImageView multinext_add = (ImageView) view.findViewById(R.id.approval_multinext_add);
        final ExpandListView multinext_listview = (ExpandListView) view.findViewById(R.id.approval_multinext_listview);

        final NextNodeEntity nextNodeEntity = nextNodeEntities.get(postion);

        multinext_operName.setText(nextNodeEntity.nextObjectSht);

        multinext_selected.setChecked(nextNodeEntity.selected);
        multinext_selected.setVisibility(nextNodeEntity.showSelect ? View.VISIBLE: View.GONE);
        // Unchecking a node hides its users and drops it from commitNodeJson, which only includes
        // selected nodes.
        multinext_selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                nextNodeEntity.selected = b;
                multinext_listview.setVisibility(nextNodeEntity.selected ? View.VISIBLE : View.GONE);
            }
        });

        multinext_add.setVisibility(nextNodeEntity.addnexthandlerable ? View.VISIBLE : View.GONE);
        multinext_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding people always selects the node first; setChecked also fires the listener
                // above, which keeps the list visible.
                nextNodeEntity.selected = true;
                multinext_listview.setVisibility(View.VISIBLE);
                multinext_selected.setChecked(nextNodeEntity.selected);

                // Remembered so onActivityResult knows which node the returned people belong to.
                multiType = postion;
                Intent intent = new Intent();
                intent.setClass(ApprovalActivity.this, SelectPersonActivity.class);
                intent.putExtra("type", addsignable ? 1 : 2);
                intent.putExtra("title","请选择人员");
                startActivityForResult(intent, REQUEST_CONTACT_MULTI);

            }
        });

        // The node's own userlist backs the adapter, so toggling a row's check changes what
        // getMultiPersonParam and getPersonParam send.
        SelectAdapter adapter = new SelectAdapter(this);
        adapter.setList(nextNodeEntity.userlist);
        multinext_listview.setAdapter(adapter);
        multinext_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (nextNodeEntity.userlist.get(position).check.equals("0") && hasused(nextNodeEntity.userlist.get(position).no)){
                    toast("人员不可重复选择");
                } else {
                    nextNodeEntity.userlist.get(position).check = nextNodeEntity.userlist.get(position).check.equals("0") ? "1" : "0";
                    ((BaseAdapter)multinext_listview.getAdapter()).notifyDataSetChanged();
                }
            }
        });

        // onActivityResult reads this tag to reach the list view and replace its adapter.
        view.setTag(multinext_listview);
        return view;
    }

    /**
     * Returns true only when the form may be sent, showing one toast for the first problem found.
     * Checks run in order: required comment, then (when next handlers apply and nodes exist) at
     * least one selected node and at least one checked user per selected node, then a chosen
     * return node.
     */
    private boolean isValiable() {
        if ("1".equals(isHascomm) && commable && TextUtils.isEmpty(approval_comm.getText().toString())) {
            myToast = Toast.makeText(ApprovalActivity.this, "请填写处理意见", Toast.LENGTH_SHORT);
            myToast.show();
        }else if(nexthandlerable && !isover){
            if(!existSelected()){
                myToast = Toast.makeText(ApprovalActivity.this, "请选择（或添加）后续处理人", Toast.LENGTH_SHORT);
                myToast.show();
            }else{
                // A selected node whose users are all unchecked gives an empty getPersonParam
                // result and blocks submission with that node's label in the message.
                for(NextNodeEntity nextNodeEntity : nextNodeEntities){
                    if(nextNodeEntity.selected && TextUtils.isEmpty(getPersonParam(nextNodeEntity.userlist))){
                        myToast = Toast.makeText(ApprovalActivity.this, "请选择（或添加）"+ nextNodeEntity.nextObjectSht +"后续处理人", Toast.LENGTH_SHORT);
                        myToast.show();
                        return false;
                    }
                }
                if(backnodeable && backnodeselect == -1){
                    myToast = Toast.makeText(ApprovalActivity.this, "请选择回退节点", Toast.LENGTH_SHORT);
                    myToast.show();
                }else {
                    return true;
                }
            }

        } else if(backnodeable && backnodeselect == -1){
            // Reached when next handlers are not in use, which includes the return action.
            myToast = Toast.makeText(ApprovalActivity.this, "请选择回退节点", Toast.LENGTH_SHORT);
            myToast.show();
        } else {
            return true;
        }

        return false;
    }

    /**
     * Validates, then posts the form to the service chosen by getOperaterStat; each optional
     * parameter is added only when its flag is set.
     */
    private void setApproval() {

        if (isValiable()) {

            // Normalizes an empty to-do number to "-1", as the list requests do.
            toDoListNo = TextUtils.isEmpty(toDoListNo) ? "-1" : toDoListNo;

            // One dialog is created lazily and reused across repeated submits.
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(this);
            }
            progressDialog.show("正在提交...");

            // Built with the value 120000 (2 * 60 * 1000), unlike the other requests in this
            // class, which use the no-argument constructor.
            HttpUtils httpUtils = new HttpUtils(2 * 60 * 1000);
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", app.getUserId_2());
            params.addBodyParameter("pgmId", pgmId);
            params.addBodyParameter("tblNam", tblNam);
            params.addBodyParameter("pkValue", pkValue);
            params.addBodyParameter("todoNo", toDoListNo);
            params.addBodyParameter("operIdx", operIdx);
            params.addBodyParameter("operTyp", operTyp);

            if (!TextUtils.isEmpty(pkValues)) {
                params.addBodyParameter("pkValues", pkValues);
                params.addBodyParameter("todoNos", toDoListNos);
            }

            if (rapidable) {
                params.addBodyParameter("rapid", approval_rapid.isChecked() ? "1" : "0");
            }
            if (commable) {
                params.addBodyParameter("comm", approval_comm.getText().toString());
            }
            if (nexthandlerable) {
                if(nextNodeEntities.size() >0 ) {
                    params.addBodyParameter("todoUser", getPersonParam(nextNodeEntities.get(0).userlist));
                }else{
                    params.addBodyParameter("todoUser", "");
                }
                params.addBodyParameter("commitNodeJson", getMultiPersonParam());
            }
            if (backnodeable) {
                // Validation guarantees backnodeselect is not -1 when backnodeable, so this index
                // is in range.
                params.addBodyParameter("backObjectNo", backnoderows.get(backnodeselect).no);
            }
            if (notifyable) {
                params.addBodyParameter("noticeUserList", getPersonParam(notifyrows));
            }
            httpUtils.send(HttpRequest.HttpMethod.POST,app.getUrl(service),
                    params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.e("result", responseInfo.result);
                            progressDialog.dismiss();
                            // A single record succeeds when the reply text contains "true"
                            // anywhere; the screen then leaves, otherwise it stays for another
                            // try.
                            if (TextUtils.isEmpty(pkValues)) {
                                if (responseInfo.result.contains("true")) {
                                    myToast = Toast.makeText(ApprovalActivity.this, operName + "成功", Toast.LENGTH_SHORT);
                                    myToast.show();
                                    returntoActivity();
                                }
                                else {
                                    myToast = Toast.makeText(ApprovalActivity.this, operName + "失败", Toast.LENGTH_SHORT);
                                    myToast.show();
                                }
                            }
                            else {
                                try {
                                    // A batch reply must be an object whose "result" array lists
                                    // the failed items; no array means a server error.
                                    JSONObject json = new JSONObject(responseInfo.result);
                                    JSONArray array = json.optJSONArray("result");
                                    if (array == null) { // 服务异常
                                        myToast = Toast.makeText(ApprovalActivity.this, "服务错误", Toast.LENGTH_SHORT);
                                        myToast.show();
                                    }
                                    else { // 解析成功，数组中为失败项
                                        // Totals come from the key count. For example pkValues
                                        // "a;b;c" with one failed item gives 2 succeeded and 1
                                        // failed, and the screen stays open unless nothing failed.
                                        int allCount = pkValues.split(";").length;
                                        int failCount = array.length();
                                        if (failCount == 0) {
                                            myToast = Toast.makeText(ApprovalActivity.this, "批量处理成功", Toast.LENGTH_SHORT);
                                            myToast.show();
                                            returntoActivity();
                                        }
                                        else {
                                            myToast = Toast.makeText(ApprovalActivity.this, "批量处理成功"+(allCount - failCount)+"个，失败"+failCount+"个", Toast.LENGTH_SHORT);
                                            myToast.show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    myToast = Toast.makeText(ApprovalActivity.this, "服务错误", Toast.LENGTH_SHORT);
                                    myToast.show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A network failure dismisses the dialog and keeps the form so it can
                            // be resubmitted.
                            progressDialog.dismiss();
                            myToast = Toast.makeText(ApprovalActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    });
        }
    }


    /**
     * Posts FlowSubmitEvent to the default EventBus so subscribers can refresh, then leaves the
     * screen.
     */
    private void returntoActivity(){
        EventBus.getDefault().post(new FlowSubmitEvent());
        if (!TextUtils.isEmpty(module)) {
            try {
                // module is loaded as a class name; if loading fails the exception is printed and
                // the activity stays open.
                Class mclass = this.getClassLoader().loadClass(module);
                Intent mIntent = new Intent();
                mIntent.setClass(this, mclass);
                // CLEAR_TOP brings back an existing instance of that screen and removes the
                // activities above it.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // Without a module the caller receives RESULT_OK with an empty Intent.
            Intent mIntent = new Intent();
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }


    /**
     * Builds commitNodeJson from selected nodes only, for example
     * [{"objNo":"N1","users":["u1","u2"]}] when N1 is selected with u1 and u2 checked; a selected
     * node with nothing checked gives an empty users array, and no selected nodes give "[]".
     */
    private String getMultiPersonParam(){
        JSONArray userArray = new JSONArray();
        try {
            for(NextNodeEntity nextNodeEntity : nextNodeEntities){
                if(nextNodeEntity.selected) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("objNo", nextNodeEntity.nextObjectNo);
                    JSONArray itemArray = new JSONArray();
                    for (int i = 0; i < nextNodeEntity.userlist.size(); i++) {
                        if (nextNodeEntity.userlist.get(i).check.equals("1")) {
                            itemArray.put(nextNodeEntity.userlist.get(i).no);
                        }
                    }
                    jsonObject.put("users", itemArray);
                    userArray.put(jsonObject);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.e("000", userArray.toString());
        return userArray.toString();
    }

    /**
     * Joins the ids of rows whose check is "1" with ";". For example rows A (1), B (0), C (1) give
     * "A;C", and a list with nothing checked gives "", which validation treats as missing.
     */
    private String getPersonParam(List<SelectInfo> list) {
        String content = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).check.equals("1")) {

                // The first id has no leading separator; each later id is prefixed with ";".
                if(TextUtils.isEmpty(content)){
                    content = list.get(i).no;
                }else {
                    content += ";" + list.get(i).no;
                }

            }
        }
        return content;
    }
}

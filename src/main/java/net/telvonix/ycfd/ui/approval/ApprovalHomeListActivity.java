/*
 * Shows a paged list of workflow tasks under three radio tabs, each tied to its own list service,
 * and lets the user check several items and run one workflow operation on all of them. A tab
 * change, a search or a pull-to-refresh resets page to 1 and calls getNetDataByNo, whose response
 * goes through parseJsonToNewsList into rows and then the adapter. In edit mode the adapter
 * reports back through the EditModeListener callbacks. checkItems then collects the checked items
 * into the shared pkValue and pkValues fields, getCommandList fetches the allowed operations, and
 * showOperPop either batch-executes the chosen one through stopWorkFlow or opens ApprovalActivity.
 * The selected tab is stored in the static ApprovalHomeActivity.type so that onResume can select
 * it again.
 */
package net.telvonix.ycfd.ui.approval;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.ApprovalItem;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.BottomPopupItemClickListener;
import net.telvonix.ycfd.ui.view.BottomPopupWindow;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;
import net.telvonix.ycfd.workflow.OperationCmd;
import net.telvonix.ycfd.workflow.WorkflowImpl;
import net.telvonix.ycfd.workflow.WorkflowOprRes;
import net.telvonix.ycfd.workflow.WorkflowParseCallback;
import net.telvonix.ycfd.workflow.WorkflowReq;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalHomeListActivity extends BaseActivity implements XListView.IXListViewListener,
        EditModeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "ApprovalListActivity";
    private static final String Tag = "ApprovalList";
    private XListView listview;
    private ApprovalListAdapter adapter;
    /**
     * page is the number of the next page to request: it is reset to 1 by onRefresh and raised
     * only after a response parses. limit is the page size sent with every request.
     */
    private int page = 1, limit = 15;
    /**
     * Holds every item loaded since the last page-1 request, so later pages are appended to it.
     * The whole list is handed to the adapter after each parse.
     */
    private ArrayList<ApprovalItem> rows = new ArrayList<ApprovalItem>();
    private CustomProgressDialog progressDialog;
    private Toast myToast = null;
    private App app;
    private HeaderLayout mHeaderLayout;
    private LinearLayout rightContainer;
    ImageView eventhome_rightcontainer_filter;
    private RadioButton approvalhomelist_undone;
    private RadioButton approvalhomelist_done;
    private RadioButton approvalhomelist_create;
    private LinearLayout approvalhomelist_tops;
    private EditText approvalhomelist_content;
    private ImageView approvalhomelist_search;

    /**
     * Search JSON sent with each list request. It stays empty until the first fetch fills in the
     * defaults, and after a search it keeps the typed content for every later fetch, including
     * fetches after a tab switch.
     */
    private String searchParams = "";
    /**
     * Service name passed to app.getUrl. The default matches tab 0, and onCheckedChanged swaps it
     * per tab.
     */
    private String listService = "getWorkFlowTaskList";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approvalhomelist_activity_layout);
        // Registered here and unregistered in onDestroy, so FlowSubmitEvent posts reach onEvent
        // for the whole life of the activity.
        EventBus.getDefault().register(this);
        app = (App) getApplication();
        initHeaderView();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Selects the tab last stored in the static type by clicking its radio button. When the
        // click changes the checked button, the group listener picks the service and reloads page
        // 1.
        if(ApprovalHomeActivity.type==0){
            approvalhomelist_undone.performClick();
        }else if(ApprovalHomeActivity.type==1){
            approvalhomelist_done.performClick();
        }else if(ApprovalHomeActivity.type==2){
            approvalhomelist_create.performClick();
        }
    }

    /**
     * EventBus delivers this after stopWorkFlow finishes a batch, so the list leaves edit mode
     * once the operation has run.
     */
    public void onEvent(FlowSubmitEvent event) {
        if (adapter != null) adapter.exitEditMode();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("流程审批");
        rightContainer = mHeaderLayout.getRightContainer();
        View rightContainerLayout = LayoutInflater.from(this).inflate(R.layout.eventhome_header_rightcontainer_layout, null);
        ImageView eventhome_rightcontainer_seach = (ImageView) rightContainerLayout.findViewById(R.id.eventhome_rightcontainer_seach);
        eventhome_rightcontainer_seach.setVisibility(View.GONE);
        eventhome_rightcontainer_filter = (ImageView) rightContainerLayout.findViewById(R.id.eventhome_rightcontainer_filter);
        eventhome_rightcontainer_filter.setImageResource(R.drawable.header_swift_2);
        // The swap icon in the header just closes this screen and returns to whatever started it.
        eventhome_rightcontainer_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        eventhome_rightcontainer_filter.setVisibility(View.VISIBLE);
        ImageView eventhome_rightcontainer_add = (ImageView) rightContainerLayout.findViewById(R.id.eventhome_rightcontainer_add);
        eventhome_rightcontainer_add.setVisibility(View.GONE);
        rightContainer.addView(rightContainerLayout);

        RadioGroup radioGroup=(RadioGroup)findViewById(R.id.approvalhomelist_tabs);
        radioGroup.setOnCheckedChangeListener(this);
        approvalhomelist_undone=(RadioButton)findViewById(R.id.approvalhomelist_undone);
        approvalhomelist_done=(RadioButton)findViewById(R.id.approvalhomelist_done);
        approvalhomelist_create=(RadioButton)findViewById(R.id.approvalhomelist_create);
        approvalhomelist_tops=(LinearLayout)findViewById(R.id.approvalhomelist_tops);
        approvalhomelist_content=(EditText)findViewById(R.id.approvalhomelist_content);
        approvalhomelist_search=(ImageView)findViewById(R.id.approvalhomelist_search);
        // Search builds the same JSON as getSearchParams, except that the typed text is
        // URL-encoded as UTF-8 into content. It then reloads from page 1 with that filter.
        approvalhomelist_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonParam = null;
                try {
                    jsonParam = new JSONObject();
                    jsonParam.put("startUser", "");
                    jsonParam.put("content", URLEncoder.encode(approvalhomelist_content.getText().toString(), "UTF-8"));
                    jsonParam.put("pgmId", "");
                    jsonParam.put("tblName", "");
                    jsonParam.put("startDtm", "");
                    jsonParam.put("endDtm", "");
                    jsonParam.put("type", "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the JSONObject could not be built, searchParams falls back to empty, and
                // getNetDataByNo then replaces it with the defaults.
                searchParams = jsonParam != null ? jsonParam.toString() : "";
                onRefresh();
            }
        });
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.approvalhomelist_list);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        // The adapter gets this activity twice, once as context and once as the EditModeListener
        // that receives the edit-mode and check-change callbacks.
        adapter = new ApprovalListAdapter(this, this, true);
        listview.setAdapter(adapter);

        // The empty view is added over the content with full-size layout params, and XListView
        // shows it whenever the adapter has no rows.
        TextView empty = new TextView(this);
        empty.setText("无数据");
        empty.setGravity(Gravity.CENTER);
        empty.setTextColor(getResources().getColor(R.color.base_color_text_gray));
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT);
        addContentView(empty, layoutParams);
        listview.setEmptyView(empty);
    }

    private void initListData(ArrayList<ApprovalItem> list) {
        adapter.setList(list, false);
        listview.setAdapter(adapter);
    }

    private void getListData() {
        getNetDataByNo();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        onCheckedChanged(i);
    }

    /**
     * Maps the checked radio id to the stored tab index, the list service and the adapter's to-do
     * flag, which is true only for the first tab. For example, checking approvalhomelist_done sets
     * type 1 and selects getWorkFlowTaskDoneList. An unknown id changes nothing, but the list
     * still leaves edit mode and reloads from page 1.
     */
    public void onCheckedChanged(int checkedId){
        switch (checkedId) {
            case R.id.approvalhomelist_undone:
                ApprovalHomeActivity.type=0;
                listService = "getWorkFlowTaskList";
                adapter.setTodo(true);
                break;
            case R.id.approvalhomelist_done:
                ApprovalHomeActivity.type=1;
                listService = "getWorkFlowTaskDoneList";
                adapter.setTodo(false);
                break;
            case R.id.approvalhomelist_create:
                ApprovalHomeActivity.type=2;
                listService = "getWorkFlowTaskStartList";
                adapter.setTodo(false);
                break;
            default:
                break;
        }
        adapter.exitEditMode();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 also makes parseJsonToNewsList clear rows instead of appending to
        // them.
        page = 1;
        getListData();
    }

    @Override
    public void onLoadMore() {
        // Load-more reuses the current page value, which the previous successful parse already
        // advanced.
        getListData();
    }

    @Override
    protected void onPause() {
        // Turns off the transition animation before the activity closes. Because finish() follows,
        // this screen closes whenever it is paused, for example after starting ApprovalActivity.
        overridePendingTransition(0, 0);
        super.onPause();
        if (myToast != null) myToast.cancel();
        finish();
    }

    /**
     * Posts page, limit, user id, language and searchParams to the current tab's service. The
     * dialog is created once and reused, and any toast still showing from an earlier failure is
     * cancelled first.
     */
    private void getNetDataByNo() {
        if (progressDialog == null) progressDialog = new CustomProgressDialog(this);
        progressDialog.show("正在获取数据...");
        if (myToast != null) myToast.cancel();

        // Only an empty value is replaced with the defaults, so a search that is already stored
        // keeps being sent.
        if(TextUtils.isEmpty(searchParams)){
            searchParams = getSearchParams();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("limit", "" + limit);
        params.addBodyParameter("userId", app.getUserId_2());
        params.addBodyParameter("langId", "CHZ");
        params.addBodyParameter("searchParams", searchParams);
        Log.e("searchParams",searchParams);
        // Both callbacks stop the pull-refresh and load-more indicators and dismiss the dialog.
        // Only failure shows a toast, and it leaves rows and page as they were.
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl(listService), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e(Tag, "---result---:" + result);
                parseJsonToNewsList(result);

                listview.stopRefresh();
                listview.stopLoadMore();
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                listview.stopRefresh();
                listview.stopLoadMore();
                myToast = Toast.makeText(ApprovalHomeListActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * Fills rows from the response and advances page. Worked example with limit 15 and total 40:
     * page 1 gives 15<40, so load-more stays on and page becomes 2; page 2 gives 30<40 and page
     * becomes 3; page 3 gives 45<40, which is false, so load-more is turned off.
     */
    private void parseJsonToNewsList(String result) {
        boolean isCheckAll = false;
        ApprovalItem newsEntity = null;
        try {
            // A page-1 load replaces the list. On later pages, isCheckAll is true only while the
            // header button shows the deselect-all label, meaning everything was checked, and that
            // flag is passed to setList with the appended rows.
            if (page == 1) {
                rows.clear();
            } else {
                if (editRight.getVisibility() == View.VISIBLE && "全不选".equals(editRight.getText().toString()))
                    isCheckAll = true;
            }
            JSONObject rootObj = new JSONObject(result);
            // A response without total returns before page is advanced and before setList is
            // called, so the adapter keeps its previous list.
            if (!rootObj.has("total")) {
                return;
            }
            int count = Integer.parseInt(rootObj.optString("total"));
            // This is computed with the page just loaded, before page++, so page*limit is the
            // number of items fetched so far.
            listview.setPullLoadEnable(page * limit < count);
            JSONArray obs = rootObj.getJSONArray("rows");
            for (int i = 0; i < obs.length(); i++) {
                JSONObject tempobj = obs.getJSONObject(i);
                newsEntity = new ApprovalItem();
                newsEntity.tblName = (tempobj.getString("tblName"));
                newsEntity.pkValue = (tempobj.getString("pkValue"));
                newsEntity.pgmId = (tempobj.getString("pgmId"));
                newsEntity.instNo = (tempobj.getString("instNo"));
                if (tempobj.has("isHurry")) newsEntity.isHurry = (tempobj.getString("isHurry"));
                newsEntity.content = (tempobj.getString("content"));
                newsEntity.startUsrId = (tempobj.getString("startUsrId"));
                newsEntity.nodeSht = (tempobj.getString("nodeSht"));
                newsEntity.arrivedDtm = (tempobj.getString("arrivedDtm"));
                newsEntity.pgmNam = (tempobj.getString("pgmNam"));
                if (tempobj.has("toDoListNo")) newsEntity.toDoListNo = (tempobj.getString("toDoListNo"));

                // optString yields an empty string for a missing key, so the combined type always
                // has two '#' separators. For example, objectNo X, isAviso 1 and isColl 0 give
                // "X#1#0", and three missing keys give "##".
                String objectNo = tempobj.optString("objectNo");
                String isAviso = tempobj.optString("isAviso");
                String isColl = tempobj.optString("isColl");
                newsEntity.itemType = objectNo + "#" + isAviso + "#" + isColl;

                rows.add(newsEntity);
            }
            // Advanced only after the whole array has parsed. A JSONException skips this step, and
            // the rows gathered before the error are still passed to setList below.
            page++;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.setList(rows, isCheckAll);
    }

    /**
     * Default filter sent when no search has been run: type 1 with all other fields empty.
     */
    private String getSearchParams() {
        JSONObject jsonParam = null;
        try {
            jsonParam = new JSONObject();
            jsonParam.put("startUser", "");
            jsonParam.put("content", "");
            jsonParam.put("pgmId", "");
            jsonParam.put("tblName", "");
            jsonParam.put("startDtm", "");
            jsonParam.put("endDtm", "");
            jsonParam.put("type", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonParam != null ? jsonParam.toString() : "";
    }

    private TextView editLeft, editRight, editSure;
    private View editModeFoot;

    @Override
    public void isShowEditMode(View headView, boolean isShow) {
        if (editModeFoot == null) {
            editLeft = (TextView) mHeaderLayout.findViewById(R.id.right_delete_text);
            editRight = (TextView) mHeaderLayout.findViewById(R.id.right_sure_text);
            editLeft.setText("取消");
            editLeft.setOnClickListener(this);
            editModeFoot = findViewById(R.id.edit_mode_foot_view);
            editSure = (TextView) editModeFoot.findViewById(R.id.sure);
            editSure.setOnClickListener(this);
        }
        if (isShow) {
            editRight.setOnClickListener(this);
            editRight.setText("全选");
            editLeft.setVisibility(View.VISIBLE);
            editRight.setVisibility(View.VISIBLE);
            editModeFoot.setVisibility(View.VISIBLE);
            editLeft.setVisibility(View.INVISIBLE);
            eventhome_rightcontainer_filter.setVisibility(View.GONE);
            mHeaderLayout.showLeftBackButtonWithControl("取消", 1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editLeft.performClick();
                }
            });
        } else {
            editLeft.setVisibility(View.GONE);
            editRight.setVisibility(View.GONE);
            editModeFoot.setVisibility(View.GONE);
            eventhome_rightcontainer_filter.setVisibility(View.VISIBLE);
            mHeaderLayout.showLeftBackButtonWithControl("", 0, null);
        }
    }

    @Override
    public void onItemCheckChange(View v, final boolean isCheckAll) {
        if (isCheckAll) {
            editRight.setText("全不选");
        } else {
            editRight.setText("全选");
        }
        editRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.checkAll(!isCheckAll);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_delete_text:
                adapter.exitEditMode();
                break;
            case R.id.right_sure_text:
                adapter.checkAll(true);
                break;
            // The confirm button in the footer fetches operations only when checkItems finds at
            // least one checked item. Otherwise it shows a toast asking the user to select at
            // least one.
            case R.id.sure:
                if (checkItems()) {
                    getCommandList();
                } else Utils.showCustomToast(ctx, "至少选中一项");
                break;
        }
    }

    /**
     * These fields are filled by checkItems and read later by the asynchronous callbacks in
     * getCommandList, showOperPop and stopWorkFlow, so they hold the selection from the most
     * recent confirm.
     */
    private String pgmId, tblName, pkValue, toDoListNo, nodeSht;
    private String pkValues, toDoListNos;

    private boolean checkItems() {
        boolean hasCheck = false;
        nodeSht = pkValue = toDoListNo = null;
        pkValues = "";
        toDoListNos = "";
        pgmId = "";
        tblName = "";
        ArrayList<ApprovalItem> list = adapter.getDataList();
        for (ApprovalItem task : list) {
            if (task.isChecked) {
                pkValues += task.pkValue + ";";
                toDoListNos += task.toDoListNo + ";";
                pgmId = task.pgmId;
                tblName = task.tblName;
                if (TextUtils.isEmpty(pkValue)) {
                    pkValue = task.pkValue;
                    toDoListNo = task.toDoListNo;
                    nodeSht = task.nodeSht;
                }
            }
        }
        if (!TextUtils.isEmpty(pkValue)) {
            hasCheck = true;
            pkValues = pkValues.substring(0, pkValues.length() - 1);
            toDoListNos = toDoListNos.substring(0, toDoListNos.length() - 1);
        }
        return hasCheck;
    }

    /**
     * arys and operName are parallel arrays: the popup shows operName, and the same position
     * indexes arys for the chosen command.
     */
    private List<OperationCmd> arys;
    private String[] operName;

    private void showOperPop() {
        BottomPopupWindow bottomPopupWindow = new BottomPopupWindow();
        bottomPopupWindow.showPopupWindow(this, mHeaderLayout, operName, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Commands with operTyp 12 or 95 are run at once on the whole batch through
                // batchExecuteWorkFlow. Any other command opens ApprovalActivity with the first
                // checked item's keys plus the joined batch strings.
                if (arys.get(position).operTyp.equals("12") || arys.get(position).operTyp.equals("95")) {
                    stopWorkFlow(ApprovalHomeListActivity.this, "结束流程", "batchExecuteWorkFlow", pgmId, tblName, pkValues, toDoListNos, arys.get(position).operTyp, arys.get(position).operIdx);
                } else {
                    Intent it = new Intent(ctx, ApprovalActivity.class);
                    it.putExtra("pgmId", pgmId);
                    it.putExtra("tblNam", tblName);
                    it.putExtra("pkValue", pkValue);
                    it.putExtra("operName", operName[position]);
                    it.putExtra("OperationCmd", (Serializable) arys.get(position));
                    it.putExtra("approveNode", nodeSht);
                    it.putExtra("module", "");
                    it.putExtra("toDoListNo", toDoListNo);
                    if (!TextUtils.isEmpty(pkValues)) {
                        it.putExtra("pkValues", pkValues);
                        it.putExtra("toDoListNos", toDoListNos);
                    }
                    startActivity(it);
                }
            }
        });
    }

    /**
     * Operations are requested for the first checked item's pgmId, table, pkValue and to-do number
     * only. The same list is then offered for the whole batch.
     */
    private void getCommandList() {
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmId;
        workflowReq.tblNam = tblName;
        workflowReq.pkValue = pkValue;
        workflowReq.toDoListNo = toDoListNo;
        iWorkflowEngine.getWorkflowOperations(workflowReq, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception e, WorkflowOprRes workflowOprRes) {
                // An error or a null result shows a request-failed toast. An empty command list
                // shows a toast saying there are no operation commands, and no popup opens.
                if (e == null && workflowOprRes != null) {
                    arys = workflowOprRes.arys;
                    int size = arys.size();
                    operName = new String[size];
                    for (int i = 0; i < size; i++)
                        operName[i] = arys.get(i).operName;
                    if (size > 0) showOperPop();
                    else Utils.showCustomToast(ctx, "没有操作命令");
                } else Utils.showCustomToast(ctx, R.string.request_failed);

            }
        });
    }

    private void stopWorkFlow(final Activity context, String title, final String service, String pgmId, String tblNam, String pkValue, String
            toDoListNo, String operTyp, String operIdx) {

        if (progressDialog == null) progressDialog = new CustomProgressDialog(this);
        progressDialog.show("正在" + title + "...");
        App app = (App) context.getApplicationContext();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", app.getUserId_2());
        params.addBodyParameter("pgmId", pgmId);
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("todoNo", toDoListNo);
        params.addBodyParameter("operTyp", operTyp);
        params.addBodyParameter("operIdx", operIdx);
        if (!TextUtils.isEmpty(pkValues)) {
            params.addBodyParameter("pkValues", pkValues);
            params.addBodyParameter("todoNos", toDoListNos);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl(service), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("result", service + " --- " + " " + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A missing result array is treated as a service error: a toast is shown and
                    // the list is neither refreshed nor taken out of edit mode.
                    JSONArray results = jsonObject.optJSONArray("result");
                    if (results == null) {
                        myToast = Toast.makeText(ApprovalHomeListActivity.this, "服务错误", Toast.LENGTH_SHORT);
                        myToast.show();
                    } else {
                        // The length of result is taken as the number of failed items. For
                        // example, pkValues "A;B;C" with one entry gives a success count of 2 and
                        // a failure count of 1, while an empty array reports that the whole batch
                        // succeeded.
                        int pkSize = pkValues.split(";").length;
                        int resSize = results.length();
                        if (resSize == 0) {
                            myToast = Toast.makeText(ApprovalHomeListActivity.this, "批量处理成功", Toast.LENGTH_SHORT);
                            myToast.show();
                        } else {
                            myToast = Toast.makeText(ApprovalHomeListActivity.this, "批量处理成功" + (pkSize - resSize) + "个，失败" + resSize + "个", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                        // After any parsed result, the event takes the list out of edit mode and
                        // the refresh reloads page 1 so the list reflects the executed operation.
                        EventBus.getDefault().post(new FlowSubmitEvent());
                        onRefresh();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    myToast = Toast.makeText(ApprovalHomeListActivity.this, "服务错误", Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure only dismisses the dialog and shows a toast. The list stays in
                // edit mode with the same selection.
                progressDialog.dismiss();
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

}

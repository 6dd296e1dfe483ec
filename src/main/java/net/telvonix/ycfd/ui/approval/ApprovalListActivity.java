package net.telvonix.ycfd.ui.approval;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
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

/**
 * Serves as the list's pull-refresh and load-more listener, the adapter's edit-mode listener and
 * the click handler for the edit-mode header and footer buttons.
 */
public class ApprovalListActivity extends BaseActivity implements XListView.IXListViewListener, EditModeListener, View.OnClickListener {
    /**
     * 审批列表activity
     */
    private static final String Tag = "ApprovalList";
    private static final String TAG = "ApprovalListActivity";
    private XListView listview;
    private ApprovalListAdapter adapter;
    /**
     * 1-based number of the next page to request; onRefresh resets it to 1 and a successful parse
     * advances it by one.
     */
    private int page = 1;
    /**
     * Page size sent as the limit parameter, and used together with page to decide whether more
     * pages remain.
     */
    private int limit = 15;
    private HeaderLayout mHeaderLayout;
    private App app;

    /**
     * Items collected across all loaded pages; the list is cleared only when page 1 is parsed.
     */
    private ArrayList<ApprovalItem> rows = new ArrayList<ApprovalItem>();
    /**
     * Last toast shown by this screen, kept so a new request or onPause can cancel it.
     */
    private Toast myToast = null;
    private boolean search = false;
    private String creator = "";
    private String category = "";
    private String creattime = "";
    private String title = "";
    /**
     * Key of the first checked item, set by checkItems and used for the single-item operation
     * request.
     */
    private String pkValue;
    private String pkValues;//复选框选中的值拼接用；分割
    private String toDoListNos;//对应pkValues的待办任务号
    private CustomProgressDialog progressDialog;

    private String pgmName = "";
    private String pgmId = "";
    private String tblName = "";
    private String toDoListNo;
    /**
     * JSON filter string sent with every list request; if the intent supplies none,
     * getSearchParams builds a default on the first request and that value is reused afterwards.
     */
    private String searchParams = "";


    private boolean todo = true; //是否是代办
    private View editModeFoot;
    private TextView editSure;
    private TextView editLeft, editRight;
    private String nodeSht;//审批环节
    /**
     * Service name passed to app.getUrl to form the list endpoint, so one screen can serve
     * different list requests.
     */
    private String listService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approvallist_activity_layout);
        // Registration lets onEvent receive FlowSubmitEvent; onDestroy unregisters to balance it.
        EventBus.getDefault().register(this);
        app = (App) getApplication();
        getIntentData();
        initHeaderView();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, including the first one after onCreate, so no
        // separate initial load is needed.
        onRefresh();
    }

    /**
     * Leaves multi-select mode when a submission event arrives, e.g. the one stopWorkFlow posts
     * after a batch request.
     */
    public void onEvent(FlowSubmitEvent event) {
        if (adapter != null) adapter.exitEditMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取意图数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        pgmName = getIntent().getStringExtra("pgmName");
        title = pgmName;
        pgmId = intent.getStringExtra("pgmId");
        tblName = intent.getStringExtra("tblName");

        todo = intent.getBooleanExtra("todo", true);

        searchParams = intent.getStringExtra("searchParams");
        listService = intent.getStringExtra("listService");//根据不同请求列表不同
        // A non-empty searchParams extra means the list is a search result, so a suffix is
        // appended to the title shown by initHeaderView.
        if (!TextUtils.isEmpty(searchParams)) {
            title += "搜索结果";
        }
    }

    /**
     * 初始化头部
     */
    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(title);
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        listview = (XListView) findViewById(R.id.approval_list);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        adapter = new ApprovalListAdapter(this, this, todo);
        listview.setAdapter(adapter);
        // The "no data" label is added over the content and registered as the list's empty view,
        // so the list shows it whenever the adapter has no items.
        TextView textView = new TextView(this);
        textView.setText("无数据");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.base_color_text_gray));
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        addContentView(textView, params);

        listview.setEmptyView(textView);
    }

    /**
     * 初始化数据
     *
     * @param ary
     */
    private void initListData(final ArrayList<ApprovalItem> ary) {
        // Replaces the adapter's data with the given list, passing false for the check-all state,
        // and reattaches the adapter.
        adapter.setList(ary, false);
        listview.setAdapter(adapter);
    }


    /**
     * 获取数据
     */
    private void getListData() {
        getNetDataByNo();
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Resetting to page 1 makes parseJsonToNewsList clear rows before adding the new results.
        page = 1;
        getListData();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Requests the page that the previous successful parse already advanced to.
        getListData();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here keeps a pending toast from showing over the next screen.
        if (myToast != null) {
            myToast.cancel();
        }
    }


    /**
     * 获取网络数据 任务号
     */
    private void getNetDataByNo() {
        // The dialog is created once and shared with stopWorkFlow.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在获取数据...");

        if (myToast != null) {
            myToast.cancel();
        }

        // Only fills in the default filter when neither the intent nor an earlier request supplied
        // one.
        if (TextUtils.isEmpty(searchParams)) {
            searchParams = getSearchParams();
        }

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // For example the second page is requested as page=2 and limit=15.
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        params.addBodyParameter("userId", app.getUserId_2());
        params.addBodyParameter("langId", "CHZ");
        params.addBodyParameter("searchParams", searchParams);
        Log.e("searchParams", searchParams);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl(listService), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.e(Tag, "---result---:" + result);
                        parseJsonToNewsList(result);
                        // Both indicators are stopped in each callback because either a
                        // pull-refresh or a load-more may have started the request.
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        // On failure rows and page are left unchanged, so the next pull or scroll
                        // asks for the same page again.
                        myToast = Toast.makeText(ApprovalListActivity.this,
                                R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    /**
     * json数据解析
     *
     * @param result
     */
    private void parseJsonToNewsList(String result) {
        boolean isCheckAll = false;
        try {
            // Page 1 replaces the list; for later pages, a header label of "全不选" means select-all
            // is active, and that flag is passed to setList together with the grown list.
            if (page == 1) {
                rows.clear();
            } else if (editRight != null && editRight.getVisibility() == View.VISIBLE && "全不选".equals(editRight.getText().toString())) {
                isCheckAll = true;
            }
            JSONObject jsonObject = new JSONObject(result);
            // Without a total field the method returns before setList and before page++, so the
            // adapter keeps its previous contents.
            if (!jsonObject.has("total")) return;
            int total = Integer.parseInt(jsonObject.optString("total"));
            // Load-more stays enabled only while pages remain: with limit 15 and total 40, page 2
            // gives 30 < 40 so it stays on, and page 3 gives 45 >= 40 so it turns off.
            listview.setPullLoadEnable(page * limit < total);

            JSONArray jsonArray = jsonObject.getJSONArray("rows");
            for (int i = 0; i < jsonArray.length(); i++) {
                // getString throws JSONException when a required key is missing; the catch below
                // then ends the loop, keeping the rows added so far and leaving page unchanged.
                JSONObject tempobj = (JSONObject) jsonArray.getJSONObject(i);
                ApprovalItem newsEntity = new ApprovalItem();
                newsEntity.tblName = tempobj.getString("tblName");
                newsEntity.pkValue = tempobj.getString("pkValue");
                newsEntity.pgmId = tempobj.getString("pgmId");
                newsEntity.instNo = tempobj.getString("instNo");
                if (tempobj.has("isHurry"))
                    newsEntity.isHurry = tempobj.getString("isHurry");
                newsEntity.content = tempobj.getString("content");
                newsEntity.startUsrId = tempobj.getString("startUsrId");//流程启动人
                newsEntity.nodeSht = tempobj.getString("nodeSht");
                newsEntity.arrivedDtm = tempobj.getString("arrivedDtm");
                newsEntity.pgmNam = tempobj.getString("pgmNam");
                // Items without a to-do number get "-1".
                newsEntity.toDoListNo = tempobj.optString("toDoListNo", "-1");
                String objectNo = tempobj.optString("objectNo");
                String isAviso = tempobj.optString("isAviso");
                String isColl = tempobj.optString("isColl");
                // Joins three optional fields with '#'; absent fields become empty strings, so
                // objectNo "7", isAviso "1" and no isColl give "7#1#".
                newsEntity.itemType = objectNo + "#" + isAviso + "#" + isColl;
                rows.add(newsEntity);
            }
            // The page advances only after every row of the response parsed.
            page++;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after a JSONException as well, so partially parsed rows still reach the adapter.
        adapter.setList(rows, isCheckAll);
    }

    /**
     * 获取搜索参数
     *
     * @return
     */
    private String getSearchParams() {
        // Default filter: empty user, content and date fields, the program and table from the
        // intent, and type "1".
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("startUser", "");
            jsonObject.put("content", "");
            jsonObject.put("pgmId", pgmId);
            jsonObject.put("tblName", tblName);
            jsonObject.put("startDtm", "");
            jsonObject.put("endDtm", "");
            jsonObject.put("type", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to an empty string if building the object failed.
        return jsonObject != null ? jsonObject.toString() : "";
    }


    @Override
    public void isShowEditMode(View v, boolean isShow) {
        // The edit-mode views are looked up and wired once, with editModeFoot acting as the
        // first-call guard.
        if (editModeFoot == null) {
            editLeft = (TextView) mHeaderLayout.findViewById(R.id.right_delete_text);
            editRight = (TextView) mHeaderLayout.findViewById(R.id.right_sure_text);
            editLeft.setText("取消");
            editLeft.setOnClickListener(this);
            editModeFoot = findViewById(R.id.edit_mode_foot_view);
            editSure = (TextView) editModeFoot.findViewById(R.id.sure);
            editSure.setOnClickListener(this);
        }
        // Entering edit mode resets the header button to "全选" and routes it to onClick, and
        // replaces the back button with a "取消" control that clicks editLeft, which exits edit mode
        // through the adapter.
        if (isShow) {
            editRight.setOnClickListener(this);
            editRight.setText("全选");
            editLeft.setVisibility(View.VISIBLE);
            editRight.setVisibility(View.VISIBLE);
            editModeFoot.setVisibility(View.VISIBLE);
            editLeft.setVisibility(View.INVISIBLE);
            mHeaderLayout.showLeftBackButtonWithControl("取消", 1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editLeft.performClick();
                }
            });
        } else {
            // Leaving edit mode hides the header buttons and footer and restores the plain back
            // button.
            editLeft.setVisibility(View.GONE);
            editRight.setVisibility(View.GONE);
            editModeFoot.setVisibility(View.GONE);
            mHeaderLayout.showLeftBackButtonWithControl("", 0, null);
        }
    }

    @Override
    public void onItemCheckChange(View v, boolean isCheckAll) {
        // The label shows the action a tap will take: "全不选" when every item is checked, otherwise
        // "全选".
        if (isCheckAll) {
            editRight.setText("全不选");
        } else {
            editRight.setText("全选");
        }
        // Replaces the listener set in isShowEditMode, so a tap now sets every item to the
        // opposite of the current all-checked state.
        editRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.checkAll(!isCheckAll);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_delete_text:
                adapter.exitEditMode();
                break;
            case R.id.right_sure_text:
                adapter.checkAll(true);
                break;
            case R.id.sure:
                // checkItems fills the selection fields that getCommandList and showOperPop read.
                if (checkItems()) {
                    getCommandList();
                } else {
                    Utils.showCustomToast(ctx, "至少选中一项");
                }
                break;
        }
    }

    /**
     * 检查列表项选中
     *
     * @return 是否有选中项
     */
    private boolean checkItems() {
        boolean hasChecked = false;
        nodeSht = null;
        pkValue = null;
        toDoListNo = null;
        pkValues = "";
        toDoListNos = "";
        ArrayList<ApprovalItem> list = adapter.getDataList();
        for (ApprovalItem item : list) {
            if (item.isChecked) {
                pkValues += item.pkValue + ";";
                toDoListNos += item.toDoListNo + ";";
                // An empty pkValue counts as "none found yet", so a checked item with an empty key
                // does not become the first item.
                if (TextUtils.isEmpty(pkValue)) {
                    pkValue = item.pkValue;
                    toDoListNo = item.toDoListNo;
                    nodeSht = item.nodeSht;
                }
            }
        }
        // The trailing ';' is removed only when a first item was found, and only then does the
        // method report a selection.
        if (!TextUtils.isEmpty(pkValue)) {
            pkValues = pkValues.substring(0, pkValues.length() - 1);
            toDoListNos = toDoListNos.substring(0, toDoListNos.length() - 1);
            hasChecked = true;
        }
        return hasChecked;
    }

    /**
     * Filled in parallel by getCommandList; index i of arys and operName refer to the same
     * operation, matching the popup position.
     */
    private List<OperationCmd> arys;//操作命令列表
    private String[] operName;

    /**
     * 获取指令列表
     */
    private void getCommandList() {
        // Operations are requested for the first selected item only, using its key and to-do
        // number.
        WorkflowImpl workflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmId;
        workflowReq.tblNam = tblName;
        workflowReq.pkValue = pkValue;
        workflowReq.toDoListNo = toDoListNo;
        workflowEngine.getWorkflowOperations(workflowReq, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception e, WorkflowOprRes result) {
                // Both a null error and a non-null result are required; any other outcome shows
                // the request-failed toast.
                if (e == null && result != null) {
                    arys = result.arys;
                    int len = arys.size();
                    operName = new String[len];
                    for (int i = 0; i < len; i++) {
                        operName[i] = arys.get(i).operName;
                    }
                    if (len > 0) {//显示操作命令菜单
                        showOperPop();
                    } else {
                        Utils.showCustomToast(ctx, "没有操作命令");
                    }
                } else {
                    Utils.showCustomToast(ctx, R.string.request_failed);
                }
            }
        });
    }

    //显示操作命令菜单
    private void showOperPop() {
        new BottomPopupWindow().showPopupWindow(this, mHeaderLayout,
                operName, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // These two operation codes are sent directly to the batch service for all
                        // selected items without opening a form; every other code opens
                        // ApprovalActivity.
                        if (arys.get(position).operTyp.equals("12")
                                || arys.get(position).operTyp.equals("95")) {//结束流程
                            String service = "batchExecuteWorkFlow";
                            stopWorkFlow(ApprovalListActivity.this, "结束流程", service, pgmId, tblName, pkValues,
                                    toDoListNos, arys.get(position).operTyp, arys.get(position).operIdx);
                        } else {
                            // The detail screen receives the first item's key, node and to-do
                            // number, plus the joined lists for a batch.
                            Intent it = new Intent(ctx, ApprovalActivity.class);
                            it.putExtra("pgmId", pgmId);
                            it.putExtra("tblNam", tblName);
                            it.putExtra("pkValue", pkValue);
                            it.putExtra("operName", operName[position]);
                            it.putExtra("OperationCmd", (Serializable) arys.get(position));
                            it.putExtra("approveNode", nodeSht);
                            it.putExtra("module", "");
                            it.putExtra("toDoListNo", toDoListNo);
                            // After a successful checkItems pkValues holds at least one key, so
                            // the joined lists are sent.
                            if (!TextUtils.isEmpty(pkValues)) {
                                it.putExtra("pkValues", pkValues);
                                it.putExtra("toDoListNos", toDoListNos);
                            }
                            startActivity(it);
                        }
                    }
                });
    }


    //结束流程
    private void stopWorkFlow(final Activity context, String title, final String service, String pgmId, String tblNam, String pkValue,
                              String toDoListNo, String operTyp, String operIdx) {
        // Posts the command with the key and to-do number passed in as single values, while the
        // batch lists are read from the activity fields.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在" + title + "...");

        App app = (App) context.getApplicationContext();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", app.getUserId_2());
        params.addBodyParameter("pgmId", pgmId);
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("todoNo", toDoListNo);//待办任务号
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
                String result = responseInfo.result;
                Log.e("result", service + " --- " + " " + result);
                try {
                    // A missing result array is reported as a service error; otherwise its length
                    // is treated as the number of failed items.
                    JSONArray jsonArray = new JSONObject(result).optJSONArray("result");
                    if (jsonArray == null) {
                        myToast = Toast.makeText(ApprovalListActivity.this, "服务错误", Toast.LENGTH_SHORT);
                        myToast.show();
                        return;
                    }
                    // With pkValues "a;b;c" and one entry in the result array, the toast reports 2
                    // succeeded and 1 failed.
                    int allCount = pkValues.split(";").length;
                    int failCount = jsonArray.length();
                    if (failCount == 0) {
                        myToast = Toast.makeText(ApprovalListActivity.this, "批量处理成功", Toast.LENGTH_SHORT);
                        myToast.show();
                    } else {
                        myToast = Toast.makeText(ApprovalListActivity.this, "批量处理成功" + (allCount - failCount) + "个，失败" + failCount + "个", Toast.LENGTH_SHORT);
                        myToast.show();
                    }

                    // The event makes onEvent leave edit mode, and onRefresh reloads the list from
                    // page 1.
                    EventBus.getDefault().post(new FlowSubmitEvent());
                    onRefresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                    myToast = Toast.makeText(ApprovalListActivity.this, "服务错误", Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                // This failure toast uses the passed context and is not stored in myToast, so
                // onPause does not cancel it.
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

}

/*
 * Shows the current user's vehicle requests in a paged, pull-to-refresh list split into three
 * tabs, and lets the user open, create or delete entries. The tab choice sets type, and every
 * reload goes through getDataFromSevice. That method asks ActionRequestUtil for one page and
 * either replaces or extends the shared beans list, which backs both click handlers and the
 * adapter. Page 1 is requested on each resume, tab change, pull-down and successful delete, while
 * load-more asks for whatever page the last success advanced to. Long press offers deletion only
 * to the creator, and only while no workflow instance exists.
 */
package net.telvonix.ycfd.ui.usecar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.avoscloud.leanchatlib.entity.LoginUser;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.ActionUtil.ActionRequestUtil;
import net.telvonix.ycfd.util.ActionUtil.ParseCallback;
import net.telvonix.ycfd.util.responseBean.UseCarWorkItemBean;

public class UseCarListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {

    private static final String TAG = "UseCarListActivity";
    private RadioGroup usecarlist_tabs;
    private HeaderLayout mHeaderLayout;
    private String orgnoStr;
    private String useridStr;
    private CustomProgressDialog progressDialog;
    private XListView mUseCarListView;
    /**
     * Rows from every page loaded so far, in server order; cleared only when a page-1 response
     * succeeds, and indexed directly by the click handlers.
     */
    private List<UseCarWorkItemBean> beans = new ArrayList<>();// 初始化数据
    private UseCarListAdapter mAdapter;

    /**
     * Changed only by onCheckedChanged; the value is sent unchanged in every list request.
     */
    private int type = 2;// item 0是我的申请，1全部申请。 2是待办
    /**
     * Next page to request, starting at 1; advanced only after a successful response, so a failed
     * load-more retries the same page.
     */
    private int page = 1;
    private int limit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usecarlist_activity_layout);

        initView();
    }

    /*
     * 初始化界面
     */
    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        usecarlist_tabs = (RadioGroup) findViewById(R.id.usecarlist_tabs);

        // User identity is read once here; both ids go into every list and delete request, and
        // useridStr decides who may delete.
        LoginUser user = App.ctx.getLoginUser();
        orgnoStr = user.getOrgNo();
        useridStr = user.getUserId();

        usecarlist_tabs.setOnCheckedChangeListener(this);
        mHeaderLayout.showTitle("车辆申请");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UseCarListActivity.this, UseCarActivity.class);
                startActivity(intent);
            }
        });

        mUseCarListView = (XListView) findViewById(R.id.usecar_listview);
        mUseCarListView.setPullRefreshEnable(true);
        mUseCarListView.setPullLoadEnable(false);
        mUseCarListView.setXListViewListener(this);

        mUseCarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // List positions are treated as one higher than indexes into beans, so position 3
                // reads beans.get(2); position 0 is left as 0.
                if (pos > 0) pos--;
                UseCarWorkItemBean item = beans.get(pos);
                Intent intent = new Intent();
                Log.i(TAG, "onItemClick: item.instNo = " + item.instNo);
                if (!"00".equals(item.staTYP)) {// 非00状态进入编辑页，00状态进入详情页
                    intent.setClass(ctx, UseCarActivity.class);
                } else {
                    intent.setClass(ctx, UseCarDetailActivity.class);
                    intent.putExtra("pgmId", item.pgmId);
                    intent.putExtra("tblNam", item.tblNam);
                    intent.putExtra("todoNo", item.todoNo);
                    intent.putExtra("status", item.status);
                }
                // Both target pages get the request number as pkValue; only the detail page also
                // receives the workflow fields above.
                intent.putExtra("pkValue", item.carordeNo);
                startActivity(intent);
            }
        });

        mUseCarListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
                if (pos > 0) pos--;
                UseCarWorkItemBean item = beans.get(pos);
                // Deleting needs both that the current user created the request and that no
                // workflow instance number is set; every other case only shows a toast.
                if (useridStr.equals(item.userId)) {
                    if (TextUtils.isEmpty(item.instNo)) {// 流程实例没id 可以进行删除操作
                        showDeleteDialog(item.carordeNo);
                    } else {
                        Toast.makeText(ctx, "流程已启动", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ctx, "非创建人不可操作", Toast.LENGTH_SHORT).show();
                }
                // Returning true consumes the long press so the normal item click does not also
                // fire.
                return true;
            }
        });

        mAdapter = new UseCarListAdapter(UseCarListActivity.this);
        mUseCarListView.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, mUseCarListView, "暂无数据");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.my_willdo_usecarlist:
                type = 2;
                break;
            case R.id.my_application_usecarlist:
                type = 0;
                break;
            case R.id.all_application_usecarlist:
                type = 1;
                break;
            default:
                break;
        }

        System.err.println("radio changed");

        // Switching tabs restarts at page 1 so the new tab's rows replace, not extend, the old
        // ones.
        page = 1;
        getDataFromSevice();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the first load as well as the reload
        // after returning from the create, edit or detail page.
        page = 1;
        getDataFromSevice();
    }

    private void getDataFromSevice() {
        // The one progress dialog is created lazily and shared with deleteCarByNo.
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show();
        ActionRequestUtil.getUseCarList(useridStr, orgnoStr, type, limit, page, new ParseCallback<UseCarListItem>() {
            @Override
            public void complete(Exception e, UseCarListItem bean) {
                // Both pull indicators are stopped on every outcome, since this callback serves
                // refresh and load-more alike.
                mUseCarListView.stopLoadMore();
                mUseCarListView.stopRefresh();

                progressDialog.dismiss();

                if (e != null) {
                    toast(e.getMessage());
                } else if ("success".equals(bean.result)) {
                    // Only a page-1 result clears beans; later pages append.
                    if (page == 1) {
                        beans.clear();
                    }
                    // Load-more stays on while rows remain: with limit 10 and total 25, page 1
                    // gives 10 < 25 (on), page 2 gives 20 < 25 (on), page 3 gives 30 < 25 (off).
                    mUseCarListView.setPullLoadEnable(page * limit < bean.total);
                    beans.addAll(bean.rows);
                    mAdapter.setBeans(beans);
                    // Advanced after the rows are handed to the adapter, so onLoadMore next
                    // requests the following page.
                    page++;
                } else {
                    toast("数据异常");
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        page = 1;
        getDataFromSevice();
    }

    @Override
    public void onLoadMore() {
        // No reset here: page already points to the page after the last successful load.
        getDataFromSevice();
    }

    private void showDeleteDialog(final String carordeNo) {
        final AlertDialog.Builder alterDialog = new AlertDialog.Builder(this);
        alterDialog.setMessage("确定将所选记录从列表中删除?");
        alterDialog.setNegativeButton("取消", null);
        alterDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteCarByNo(carordeNo);
            }
        });
        alterDialog.create().show();
    }

    private void deleteCarByNo(String carordeNo) {
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show();

        ActionRequestUtil.deleteCarByNo(useridStr, orgnoStr, carordeNo, new ParseCallback<String>() {
            @Override
            public void complete(Exception e, String result) {
                progressDialog.dismiss();
                if (e != null) {
                    toast(e.getMessage());
                } else if ("{\"result\":\"success\"}".equals(result)) {
                    toast("删除成功");
                    // Reloads from page 1 so the deleted row disappears.
                    onRefresh();
                } else {
                    toast("删除失败");
                }
            }
        });

    }

}

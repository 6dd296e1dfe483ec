/*
 * Lists leave requests from the server, 15 per page, starting at page 1. Each onResume clears the
 * shared rows list and reloads from page 1. Pull-to-refresh also resets to page 1, and load-more
 * asks for the next page; all three go through getDataFromService. The activity owns rows and
 * hands that same list to VacationListAdapter, so changing it and calling setBeans redraws the
 * list. Load-more is switched on only while the pages loaded so far are fewer than the server's
 * total. Tapping a row opens VacationDetailActivity with that row's number and status.
 */
package net.telvonix.ycfd.ui.vacation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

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
import net.telvonix.ycfd.util.responseBean.VacationItemBean;
import net.telvonix.ycfd.util.responseBean.VacationListBean;

/**
 * 请假申请列表
 */
public class VacationListActivity extends BaseActivity implements XListView.IXListViewListener {
    private HeaderLayout mHeaderLayout;
    private List<VacationItemBean> rows = new ArrayList<VacationItemBean>();
    private XListView listview;
    private VacationListAdapter mAdapter;
    private CustomProgressDialog progressDialog;
    /**
     * Holds the next page to request; it is raised only after a successful reply.
     */
    private int page = 1;// 第一页默认从1开始
    private int limit = 15;// 默认每页显示15条
    private Toast myToast = null;
    private App app;

    /**
     * 通知本Activity是否需要刷新
     */
    public static boolean fresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacation_list);
        app = (App) getApplication();
        initHeaderView();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes a return from the detail or new-request screen show
        // current data.
        page = 1;
        rows.clear();
        // Pushing the emptied list before the request clears stale rows from the screen while the
        // load runs.
        mAdapter.setBeans(rows);
        getDataFromService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null) {
            myToast.cancel();
        }
    }

    /**
     * 主页Header标题初始化
     */
    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("请假申请列表");
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_add_icon,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VacationListActivity.this,
                                NewVacationActivity.class);
                        startActivity(intent);
                    }
                });
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.businesstrip_list);
        listview.setPullRefreshEnable(true);// 可以刷新
        listview.setPullLoadEnable(false);// 不可以加载更多
        listview.setXListViewListener(this);

        mAdapter = new VacationListAdapter(this);
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, listview, "无数据");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(VacationListActivity.this, VacationDetailActivity.class);
                // The click position is one ahead of the rows index, so position 1 maps to
                // rows.get(0).
                intent.putExtra("vacateno", rows.get(arg2 - 1).vacateno);
                // The row's status is passed as the current approval node that the detail screen
                // hands to its workflow commands.
                intent.putExtra("approvenode", rows.get(arg2 - 1).status);//当前审批节点
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Unlike onResume, rows is not cleared here; old rows stay visible until the reply arrives
        // and the page == 1 branch clears them.
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // No page change is needed, because page was already advanced after the previous
        // successful load.
        getDataFromService();
    }

    private void getDataFromService() {
        // 取消成功弹框
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在加载数据...");
        ActionRequestUtil.getVacationList(Integer.toString(page), Integer.toString(limit), new ParseCallback<VacationListBean>() {
            @Override
            public void complete(Exception e, VacationListBean bean) {
                // Both indicators are stopped whichever gesture started the load, and before the
                // error check, so a failed request does not leave a spinner running.
                listview.stopLoadMore();
                listview.stopRefresh();
                progressDialog.dismiss();
                if (e != null) {
                    toast(e.getMessage());
                    return;
                }
                if ("success".equals(bean.result)) {
                    if (page == 1) {
                        rows.clear();
                    }
                    // Checked before page++; with limit 15 and total 40, page 2 gives 30 < 40 so
                    // load-more stays on, and page 3 gives 45 < 40 so it is turned off.
                    listview.setPullLoadEnable(page * limit < bean.total);
                    rows.addAll(bean.rows);
                    mAdapter.setBeans(rows);
                    // Because page rises only on success, a failed load-more asks for the same
                    // page again next time.
                    page++;
                } else {
                    toast("数据异常");
                }


            }
        });


    }
}
